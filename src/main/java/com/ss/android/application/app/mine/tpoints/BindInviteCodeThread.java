/*
 * Binds an invite code on a background thread. run() posts the code as a JSON body to the bind
 * endpoint, adding the inviting user id when one was given. Only when the server reports success
 * with data.result 0 does it store the code and the returned schema in TPointModel and open the
 * invite-friend page on the current activity. Any other outcome, including exceptions, ends run()
 * without changing state; exceptions only have their stack trace printed.
 */
package com.ss.android.application.app.mine.tpoints;

import android.text.TextUtils;

import com.ss.android.application.app.alert.AlertData;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.application.app.mine.tpoints.model.TPointModel;
import com.ss.android.application.app.mine.tpoints.tasks.TPointNavigator;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.api.AbsApiThread;

import org.json.JSONObject;

/**
 * 绑定邀请码
 */
public class BindInviteCodeThread extends AbsApiThread {

  private String code;
  private String inviteUserId;
  private String from;

  public static int defaultType = 1;

  /**
   * Leaves inviteUserId null, so run() sends only the code.
   */
  public BindInviteCodeThread(String code, String from) {
    this.code = code;
    this.from = from;
  }

  public BindInviteCodeThread(String code, String inviteUserId, String from) {
    this.inviteUserId = inviteUserId;
    this.code = code;
    this.from = from;
  }

  @Override
  public void run() {
    JSONObject requestJson = new JSONObject();
    try {
      // A null or empty id is left out of the body instead of being sent as an empty value.
      if (!TextUtils.isEmpty(inviteUserId)) {
        requestJson.put("invite_user_id", inviteUserId);
      }
      requestJson.put("code", code);
      String body = requestJson.toString();
      String response = HttpClient.getInstance().post(ExtendedApiUrls.BIND_INVITE_CODE_URL, body);
      // No response means nothing happened on the client side: the model keeps its previous invite
      // code and no page opens.
      if (response == null) {
        return;
      }
      JSONObject json = new JSONObject(response);
      if (json.optString("message").equals("success")) {
        JSONObject jsonData = json.getJSONObject("data");
        int status = jsonData.optInt("result");
        if (status == 0) {
          // 服务端返回成功，则进行对应弹窗
          AlertData.SchemaAlert alert = new AlertData.SchemaAlert();
          // getString throws when schema is missing, which jumps to the catch before the model is
          // updated, so a success without a schema binds nothing locally.
          alert.schema = jsonData.getString("schema");
          // 绑定成功，更新绑定邀请码的状态及对应的弹窗跳转样式
          TPointModel.getInstance().setInviteCode(code);
          TPointModel.getInstance().inviteSchema.setValue(alert.schema);
          // from is passed through unchanged so the opened page knows where the bind started.
          TPointNavigator.create().openInviteFriend(AppData.getInstance().getCurrentActivity(), from, true);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
