/*
 * Sends one report to the server and reports the outcome to a Handler. run builds a JSON body from
 * the selected reasons, the optional text and the target ids, then posts it to the report URL. On
 * API success with a handler present it sends message 1034. Otherwise it sends 1035 with an error
 * code in arg1 when a handler exists, then clears the shared report reasons.
 */
package com.ss.android.application.article.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportThread extends AbsApiThread {
	private List<ReportItem> reasons;
	private String content;
	private ItemIdInfo itemInfo;
	private int type;
	private final Handler handler;
	private final Context appContext;
	
	public ReportThread(Context ctx, Handler handler, List<ReportItem> reasons, String content, ItemIdInfo itemInfo, int type) {
	    // Keeps only the application context; a null ctx leaves it null.
	    appContext = null == ctx ? null : ctx.getApplicationContext();
        this.handler = handler;
		this.reasons = reasons;
		this.content = content;
		this.itemInfo = itemInfo;
		this.type = type;
	}
	
	@Override
	public void run() {
		int errCode;
		// A labeled block: break request skips the HTTP call and goes straight to the failure
		// message with errCode 18.
		request:
		try {
			JSONObject data = new JSONObject();
			JSONArray types = new JSONArray();
			// Only reasons marked as selected are sent, as their types.
			for (ReportItem item : reasons) {
				if (item.isSelected()) {
					types.put(item.type);
				}
			}
			data.put("report_types", types);
			if (!StringUtils.isEmpty(content)) {
				data.put("report_content", content);
			}
			// Default failure code for an empty response or an unsuccessful API result.
			errCode = 17;
			// Type 2 targets a user. itemInfo is not null-checked on this path, so a null value
			// throws and the catch turns it into an error code.
			if (type == 2) {
				data.put("report_user_id", itemInfo.mItemId);
				data.put("aggr_type", itemInfo.mAggrType);
				data.put("target_type", "source_info");
			} else {
				if (itemInfo == null || itemInfo.mGroupId <= 0) {
					errCode = 18;
					break request;
				}
				data.put("group_id", itemInfo.mGroupId);
				data.put("item_id", itemInfo.mItemId);
				data.put("aggr_type", itemInfo.mAggrType);
				// A positive comment id makes the target a comment; otherwise the target is the
				// article.
				if (itemInfo.mCommentId > 0) {
					data.put("comment_id", itemInfo.mCommentId);
					data.put("target_type", "comment");
				} else {
					data.put("target_type", "article");
				}
			}
			String response = HttpClient.getInstance()
                .post(ApiUrls.REPORT_URL, data.toString());
			if (!StringUtils.isEmpty(response)) {
				JSONObject res = new JSONObject(response);
				if (!isApiSuccess(res)) {
					Logger.d("ReportThread", "report error " + response);
				} else if (handler != null){
					handler.sendEmptyMessage(1034);
					// Returns before clearAll, so on success the reason lists are left as they
					// are.
					return;
				} else {
					errCode = 18;
				}
			}
		} catch (Throwable t) {
			// Any throwable, including JSON errors, is converted into an error code for the
			// failure message.
			errCode = NetworkErrorReporter.getErrorCode(appContext, t);
		}
		if (handler != null) {
		    Message msg = handler.obtainMessage(1035);
		    msg.arg1 = errCode;
		    handler.sendMessage(msg);
		}
		ReportReasons.getInstance().clearAll();
	}
}
