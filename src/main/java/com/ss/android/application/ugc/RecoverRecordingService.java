/*
 * Backs a PreferenceStore with the UGC upload config from UgcManager: getValue reads the upload
 * host, setValue writes the upload token, and commit reports whether a host is set. The
 * skipRecover flag, set by setFlag and cleared by commit(true), makes setValue drop incoming
 * values.
 */
package com.ss.android.application.ugc;

import android.text.TextUtils;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.PreferenceStore;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;
import com.ss.android.utils.kit.Logger;

public class RecoverRecordingService implements PreferenceStore {
    /**
     * When true, setValue returns early. Only setFlag sets it, and only commit with async true
     * clears it.
     */
    private boolean skipRecover;

    @Override
    public boolean commit(boolean async) {
        if (async) {
            skipRecover = false;
        }

        UgcUploadConfig uploader = UgcManager.getInstance().getUploadConfig();
        // Returns false when there is no config or the host is empty.
        return uploader != null && !TextUtils.isEmpty(uploader.getUploadHost());
    }

    @Override
    public String getValue() {
        UgcUploadConfig uploader = UgcManager.getInstance().getUploadConfig();
        return uploader != null ? uploader.getUploadHost() : "";
    }


    @Override
    public void setFlag(boolean showNormalToast) {
        Logger.log("recoverRecording","clearRecoverRecordingInfo");
        UgcUploadConfig uploader = UgcManager.getInstance().getUploadConfig();
        if (uploader != null) {
            // With an empty host the method returns before touching skipRecover, so the flag keeps
            // its old value.
            if (TextUtils.isEmpty(uploader.getUploadHost())) {
                return;
            }
            uploader.setUploadToken("");
        }
        // Also reached when the config is null, so the flag still changes even though no token was
        // cleared.
        skipRecover = showNormalToast;
    }

    @Override
    public void setValue(String result) {
        Logger.log("recoverRecording", "setPossibleRecoverInfo 1");
        if (skipRecover) {
            return;
        }

        Logger.log("recoverRecording", "setPossibleRecoverInfo 2");
        UgcUploadConfig uploader = UgcManager.getInstance().getUploadConfig();
        if (uploader != null) {
            uploader.setUploadToken(result);
        }
    }
}
