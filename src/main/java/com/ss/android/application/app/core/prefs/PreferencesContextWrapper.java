/*
 * Wraps a Context so that, when compat mode is on, getSharedPreferences returns FilePrefs objects
 * it creates itself instead of the platform ones. The mode is decided once in the constructor.
 * Both the wrapped and the innermost context must be set, and either the fixed lowercased name
 * contains "private" or the device is an older one that matches a listed brand and model. The
 * preference file is found in a shared_prefs directory inside the data directory, which is read by
 * reflection from the innermost context, with reflective fallbacks when that fails. Opened files
 * are cached in a static map that all instances share.
 */
package com.ss.android.application.app.core.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreferencesContextWrapper extends ContextWrapper {
    private final static List<DeviceRule> legacyDeviceRules = new ArrayList<>();
    /**
     * Keyed by preference name only, so every wrapper in the process shares one FilePrefs per
     * name, whatever mode later callers pass.
     */
    private final static HashMap<String, FilePrefs> sharedPrefsCache;
    private File prefsDir;
    private final Object dirLock = new Object();

    private Context rootContext;
    private Context baseContext;

    private final boolean useCompat;

    static {
        // Each rule pairs a model with a brand; one model appears twice so that either brand
        // spelling matches.
        legacyDeviceRules.add(new DeviceRule("Medias U N-02E", "NEC"));
        legacyDeviceRules.add(new DeviceRule("Medias U N-02E One Piece", "NEC"));
        legacyDeviceRules.add(new DeviceRule("N-02E One Piece", "NEC"));
        legacyDeviceRules.add(new DeviceRule("Disney Mobile on docomo N-03E", "NEC"));
        legacyDeviceRules.add(new DeviceRule("Disney Mobile on docomoN-03E", "NEC"));
        legacyDeviceRules.add(new DeviceRule("GzOne Type-L CAL21", "Casio"));
        legacyDeviceRules.add(new DeviceRule("Regza T-02D", "NTT DoCoMo"));
        legacyDeviceRules.add(new DeviceRule("ARROWS A SoftBank 101F", "FUJITSU"));
        legacyDeviceRules.add(new DeviceRule("ARROWS A SoftBank 101F", "FUJITSU MOBILE COMMUNICATIONS LIMITED"));

        sharedPrefsCache = new HashMap<>();
    }

    public PreferencesContextWrapper(Context base) {
        super(base);

        attachContext(base);
        // Evaluated after attachContext, once both contexts are set
        useCompat = shouldUseCompat();

        if (useCompat) {
            attachContext(base);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        if (useCompat)
            attachContext(base);
    }

    private void attachContext(Context base) {
        baseContext = base;

        rootContext = baseContext;
        // Unwraps every ContextWrapper layer down to the innermost context, whose class the
        // reflective lookups below inspect.
        while ((rootContext != null) && (rootContext instanceof ContextWrapper)) {
            rootContext = ((ContextWrapper) rootContext).getBaseContext();
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (!useCompat) {
            return super.getSharedPreferences(name, mode);
        }

        SharedPreferences preferences = null;
        try {
            // Any failure on the compat path, including a reflection error, falls back to the
            // platform preferences.
            preferences = getPrefs(name, mode);
        } catch (Exception ex) {
            ex.printStackTrace();
            preferences = super.getSharedPreferences(name, mode);
        }

        return preferences;
    }

    private boolean shouldUseCompat() {
        boolean use_compat = (baseContext != null && rootContext != null)
                && ("com.example.newsreader.en".toLowerCase().contains("private") || isLegacyDevice());
        return use_compat;
    }

    private boolean isLegacyDevice() {
        // Only devices below Jelly Bean with a non-empty model can qualify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return false;

        if (TextUtils.isEmpty(Build.MODEL)) {
            return false;
        }

        for (DeviceRule rule : legacyDeviceRules) {
            if (rule.matches()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Open a preferences file
     *
     * @param name Name of the file
     * @param mode Mode to open it with
     * @return SharedPreferences object corresponding to the file
     * @throws Exception
     */
    private SharedPreferences getPrefs(String name, int mode) throws Exception {
        FilePrefs prefs;

        // The lookup and the insert share one lock, so two threads cannot create separate
        // FilePrefs for the same name; a new entry is returned without a reload.
        synchronized (sharedPrefsCache) {
            prefs = sharedPrefsCache.get(name);
            if (prefs == null) {
                File prefsFile = getPrefsFile(name);
                prefs = new FilePrefs(prefsFile, mode);
                sharedPrefsCache.put(name, prefs);
                return prefs;
            }
        }

        // Only cached entries are reloaded, outside the lock, when the caller asks for
        // multi-process mode or the app targets an SDK below Honeycomb.
        if ((mode & Context.MODE_MULTI_PROCESS) != 0
                || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            // Another process may have changed the file, so reload it
            prefs.reload();
        }
        return prefs;
    }

    /**
     * Get the underlying File object for a preferences file
     *
     * @param name The name of the preferences file
     * @return The underlying File object
     * @throws Exception
     */
    public File getPrefsFile(String name) throws Exception {
        try {
            // For "settings" this yields shared_prefs/settings.xml. A name with a path separator
            // throws in resolveFile and falls through to the root context's public
            // getSharedPrefsFile.
            return resolveFile(getPrefsDir(), name + ".xml");
        } catch (Exception ex) {
            Class cls = rootContext.getClass();
            Method m = cls.getMethod("getSharedPrefsFile", String.class);
            return (File) m.invoke(rootContext, name);
        }
    }

    private File resolveFile(File first, String second) {
        if (second.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException("File " + second
                    + " contains a path separator");
        }

        return new File(first, second);
    }

    /**
     * Get the preferences directory.
     *
     * @return The directory where shared preferences are stored
     * @throws Exception
     */
    private File getPrefsDir() throws Exception {
        try {
            synchronized (dirLock) {
                // Resolved once and cached under dirLock. The fallback result below is not cached,
                // so after a failure each call repeats the reflection.
                if (prefsDir == null) {
                    prefsDir = new File(getDataDirFile(), "shared_prefs");
                }

                return prefsDir;
            }
        } catch (Exception ex) {
            Class callee = rootContext.getClass();
            Method getPreferencesDir = callee.getDeclaredMethod("getPreferencesDir");
            getPreferencesDir.setAccessible(true);
            return (File) getPreferencesDir.invoke(rootContext);
        }
    }

    private File getDataDirFile() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class callee = rootContext.getClass();
        // getDeclaredMethod finds only methods declared on the root context's own class, not
        // inherited ones.
        Method getDataDir = callee.getDeclaredMethod("getDataDirFile");
        getDataDir.setAccessible(true);
        return (File) getDataDir.invoke(rootContext);
    }

    /**
     * Set the file creation mode for the specified file
     *
     * @param file Name of the file to set the mode of
     * @param mode Mode to set the file to
     */
    @SuppressLint({"WorldWriteableFiles", "WorldReadableFiles"})
    public static void applyFileMode(String file, int mode, int existingMode) {
        // Owner and group read and write are always added to the existing bits, plus world read or
        // world write for each mode flag: existing 0 with MODE_WORLD_READABLE gives 0664.
        int perms = existingMode | 0660;

        if ((mode & Context.MODE_WORLD_READABLE) != 0)
            perms = perms | 0004;
        if ((mode & Context.MODE_WORLD_WRITEABLE) != 0)
            perms = perms | 0002;

        FilePermissions.setPermissions(file, perms, -1, -1);
    }

    private static class DeviceRule {
        final String model;
        final String brand;

        DeviceRule(String model, String brand) {
            // Stored in lowercase, though matches compares ignoring case anyway; a null or empty
            // brand or model never matches.
            this.model = model == null ? null : model.toLowerCase();
            this.brand = brand == null ? null : brand.toLowerCase();
        }

        boolean matches() {
            return !TextUtils.isEmpty(brand) &&
                    !TextUtils.isEmpty(model) &&
                    brand.equalsIgnoreCase(Build.BRAND) &&
                    model.equalsIgnoreCase(Build.MODEL);
        }
    }
}
