package com.ss.android.framework.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ProcessCheck {

  private static boolean pushProcess;
  private static boolean initialized;
  private static boolean multidexProcess;
  private static boolean mainProcess;
  private static boolean previewWebProcess;

  private static String processName;


  /**
   * Records which kind of process this is, judged by its name.
   */
  public static void init(String procName, Context context) {
    // A null or empty name returns before initialized is set, so the getters log an error and
    // report false.
    if (TextUtils.isEmpty(procName)) {
      return;
    }
    Log.i("Process","init, procName:" + procName);
    // Flags are only ever set to true, so a second init adds flags but never clears earlier ones.
    initialized = true;

    if (procName != null) {
      processName = procName;
    }

    // A name without ':' is treated as the main process.
    if (!procName.contains(":")) {
      mainProcess = true;
    }

    // Only the first matching suffix sets a flag. ":pushservice" also contains ":push", so it sets
    // pushProcess.
    if (procName.contains(":push")) {
      pushProcess = true;
    } else if (procName.contains(":leakcanary")) {
      // nothing is flagged for the leakcanary process
    } else if (procName.contains(":multidex")) {
      multidexProcess = true;
    } else if (procName.contains(":preload_web")) {
      previewWebProcess = true;
    }

  }

  public static String getProcessName() {
    if (processName != null) {
      return processName;
    }

    return null;
  }

  public static boolean isPushProcess() {
    checkInitialized(initialized, "ProcessCheck is not inited");
    return pushProcess;
  }

  public static boolean isMultidexProcess() {
    checkInitialized(initialized, "ProcessCheck not initialized.");
    return multidexProcess;
  }

  public static boolean isMainProcess() {
    checkInitialized(initialized, "ProcessCheck is not inited");
    return mainProcess;
  }

  /**
   * Any process other than the main one.
   */
  public static boolean isBackgroundProcess() {
    checkInitialized(initialized, "ProcessCheck is not inited");
    return initialized && !mainProcess;
  }

  /**
   * Is a :push process but not a :pushservice process.
   */
  public static boolean isPushProcessStrict() {
    checkInitialized(initialized, "ProcessCheck is not inited");
    // For example, "app:push" gives true but "app:pushservice" gives false.
    return pushProcess && !TextUtils.isEmpty(processName) && !processName.contains(":pushservice");
  }


  /**
   * Logs the message when the state is false.
   *
   * @param initState
   * @param msg
   */
  private static void checkInitialized(boolean initState, String msg) {
    // This only logs. The caller still gets the current, possibly unset, flag.
    if (!initState) {
      Log.e("ProcessCheck", msg);
    }
  }
}
