/*
 * Parses a JSON response and groups its "commands" entries by command_type. Item removal and
 * update commands go to AppData together, and one open_url command goes to its handler. It then
 * reads "server_time" to store a clock offset. The group map is instance state that groupCommands
 * fills, applyCommands reads and dispatch clears afterwards, so each dispatch starts empty.
 */
package com.ss.android.application.app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.collection.ArrayMap;

import com.ss.android.application.app.notify.util.ClientTimeFix;

public class CommandDispatcher {

  private final Map<String, List<JSONObject>> commandsByType = new ArrayMap<>();

  /**
   * 分发从后端接口传回的指令，目前可支持需求有：
   * <li>1.修改或去除某些item</li>
   * <li>2.触发打开网页</li>
   */
  public void dispatch(String responseString) {
    // Any JSONException, such as a "commands" value that is not an array, ends the whole dispatch,
    // so server_time is then skipped as well.
    try {
      JSONObject json = new JSONObject(responseString);
      if (json.has("commands")) {
        JSONArray commandArray = json.getJSONArray("commands");
        groupCommands(commandArray);
        applyCommands();
        commandsByType.clear();
      }

      if (json.has("server_time")) {
        handleServerTime(json.optString("server_time"));
      }
    } catch (JSONException e) {
      // ignored
    }
  }

  private void handleServerTime(String serverTimeString) {
    // A server_time that Double.valueOf cannot parse throws before ClientTimeFix is called, so
    // neither step runs; the offset itself is stored later on the main thread.
    try {
      // 处理后端传过来的时间
      rx.Observable.just(Double.valueOf(serverTimeString))
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object serverTime) {
              Double aFloat = (Double) serverTime;
              if (aFloat > 0) {
                // Seconds become milliseconds minus local now: "12.5" gives 12500 minus the
                // current millis. Zero or negative times are ignored.
                final long diff = ((long) (aFloat * 1000))
                    - System.currentTimeMillis();
                AppData.getInstance().setServerTimeDiff(diff);
              }
            }
          });
      // 处理后端传过来的时间与本地不一致
      ClientTimeFix.syncServerTime(serverTimeString);
    } catch (Exception e) {
      // ignored
    }
  }

  private void groupCommands(JSONArray commandArray) {
    commandsByType.clear();

    // Walks backwards, so each group holds its commands in reverse of response order;
    // handleOpenUrl relies on this.
    for (int i = commandArray.length() - 1; i >= 0; --i) {
      try {
        JSONObject singleCommand = commandArray.getJSONObject(i);
        if (singleCommand != null) {
          String type = singleCommand.optString("command_type");
          List<JSONObject> targetCommandGroup = commandsByType.get(type);
          if (targetCommandGroup == null) {
            targetCommandGroup = new ArrayList<>();
            commandsByType.put(type, targetCommandGroup);
          }

          targetCommandGroup.add(singleCommand);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void applyCommands() {
    applyItemChanges();
    handleOpenUrl();
  }

  private void applyItemChanges() {
    List<JSONObject> applicableCommands = new ArrayList<>();

    // Removals go into the list ahead of updates, and AppData gets both in one call only when at
    // least one exists.
    final List<JSONObject> removeCommands = commandsByType.get("item_remove");
    if (removeCommands != null) {
      applicableCommands.addAll(removeCommands);
    }

    final List<JSONObject> updateCommands = commandsByType.get("item_update");
    if (updateCommands != null) {
      applicableCommands.addAll(updateCommands);
    }

    if (!applicableCommands.isEmpty()) {
      AppData.getInstance().handleGroupCommands(applicableCommands);
    }
  }

  private void handleOpenUrl() {
    final List<JSONObject> openUrlCommands = commandsByType.get("open_url");
    if (openUrlCommands == null || openUrlCommands.isEmpty()) {
      return;
    }

    // 处理最后一条
    for (int i = 0; i < openUrlCommands.size(); i++) {
      // Because the groups are reversed, the first non-null entry is the last open_url command in
      // the response; only that one is handled.
      JSONObject lastCmd = openUrlCommands.get(i);
      if (lastCmd != null) {
        AppData.getInstance().getOpenUrlHandler().handle(lastCmd);
        break;
      }
    }
  }
}
