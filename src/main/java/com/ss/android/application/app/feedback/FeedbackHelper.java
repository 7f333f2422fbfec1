package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends the user's feedback messages from the feedback page: a text from the comment dialog, or
 * a picked image. On success the page's conversation is reloaded.
 */
public class FeedbackHelper implements MessageHandler2.MessageCallback {

    private static final String TAG = "FeedbackHelper";
    static final int REQUEST_PICK_IMAGE = 1001;

    private final MyFeedbackActivity activity;
    private final MessageHandler2 handler = new MessageHandler2(Looper.getMainLooper(), this);
    private String questionId;

    public FeedbackHelper(MyFeedbackActivity activity) {
        this.activity = activity;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /** Opens the gallery to pick an image to send. */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            Logger.e(TAG, "no image picker: " + e);
        }
    }

    /** The picked image of a gallery result, or null for any other result. */
    public Uri getImageUri(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getData();
    }

    /** Sends the picked image as a message (copied to a file first, as the upload takes a file). */
    public void onImageSelected(Uri uri) {
        File file = new File(activity.getCacheDir(), "feedback_image_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger.e(TAG, "image not readable: " + e);
            activity.onFeedbackFail();
            return;
        }
        submit(null, file.getAbsolutePath());
    }

    /** Sends a text message; an empty one is not sent. */
    public void sendFeedback(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        submit(content, null);
    }

    private void submit(String content, String imagePath) {
        FeedbackSubmitParams params = new FeedbackSubmitParams();
        Intent intent = activity.getIntent();
        String appKey = intent == null ? null : intent.getStringExtra("key_appkey");
        params.appKey = appKey == null ? "" : appKey;
        params.content = content;
        params.imagePath = imagePath;
        params.questionId = questionId;
        AccountManager2 account = AccountManager2.getInstance();
        if (account.isLoggedIn()) {
            params.userId = account.getUserId();
        }
        new FeedbackTask(handler, activity, params).start();
    }

    @Override
    public void handleMsg(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 10) {
            activity.onFeedbackSuccess();
            activity.refreshFeedbackFragment();
        } else {
            activity.onFeedbackFail();
        }
    }
}
