/*
 * Keeps an answer's text draft and its captured images as files under the app cache directory, in
 * one folder per signed-in user id and question id. saveDraft writes in the background through
 * SaveDraftTask, which tells the DraftListener on the main thread before and after the write.
 * readDraft, clearDraft and createImageFile run on the caller's thread. Every method finds its
 * folder through getDraftDir, which returns null only when no cache root was found, so each public
 * method then returns null or does nothing. The draft text is a file named after the question id,
 * inside that same folder.
 */
package com.ss.android.wenda.editor.image;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.io.FileDeleter;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.common.util.StorageUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class AnswerDraftCache {
    /**
     * Stays null when the storage helper returns an empty path; getDraftDir and writeDraft treat
     * that as having no storage.
     */
    private String cacheRoot;
    private DraftListener listener;

    public AnswerDraftCache(DraftListener listener) {
        this.listener = listener;
        String cacheRootPath = StorageUtils.getCacheDirPath(BaseApplication.getInstance2());
        if (!StringUtils.isEmpty(cacheRootPath)) {
            this.cacheRoot = cacheRootPath + "/wenda/";
        }
    }

    public void setListener(DraftListener listener) {
        this.listener = listener;
    }

    public void saveDraft(String qid, String text) {
        // Each call starts a new task; the text is the single execute argument and is read back as
        // params[0].
        new SaveDraftTask(qid).execute(text);
    }

    public String readDraft(String qid) {
        File draftDir = getDraftDir(qid);
        if (draftDir == null) {
            return null;
        }
        // Reading a question that was never saved creates an empty file, so the result is ""
        // rather than null; null means no storage or an I/O failure.
        File file = getOrCreateFile(draftDir, qid);
        if (file != null) {
            FileReader reader = null;
            try {
                StringBuilder builder = new StringBuilder();
                reader = new FileReader(file);
                // Reads in 1024-char chunks; the loop ends on the first non-positive count, which
                // is -1 at end of file.
                char[] chars = new char[1024];
                int read = reader.read(chars);
                while (read > 0) {
                    builder.append(chars, 0, read);
                    read = reader.read(chars);
                }
                reader.close();
                return builder.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    public void clearDraft(String qid) {
        File draftDir = getDraftDir(qid);
        if (draftDir != null) {
            // Deletes the whole question folder, so images made by createImageFile for this
            // question go with the text.
            FileDeleter.delete(draftDir.getPath());
        }
    }

    public File createImageFile(String qid) {
        File draftDir = getDraftDir(qid);
        if (draftDir == null) {
            return null;
        }
        // The name has one-second resolution: two calls in the same second give the same name, and
        // the existing file is returned because createNewFile runs only when the file is absent.
        String formatTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = TextUtils.concat("IMG_", formatTime, ".jpg").toString();
        File file = new File(draftDir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    /**
     * Builds cacheRoot/userId/qid/. The user id is read on every call, so switching accounts moves
     * to another folder. The File is returned whether or not mkdirs succeeded.
     */
    private File getDraftDir(String qid) {
        if (StringUtils.isEmpty(cacheRoot)) {
            Logger.w("AnswerDraftHelper", "cache dir path is empty");
            return null;
        }
        String userId = String.valueOf(AccountManager2.getInstance().getUserId());
        String path = new StringBuilder(this.cacheRoot).append(File.separator).append(userId).append(File.separator)
                .append(qid).append(File.separator).toString();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns null only when createNewFile throws; an existing file is reused and its content
     * stays until it is overwritten.
     */
    private File getOrCreateFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            file = null;
        }
        return file;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and writeDraft on a background thread;
     * the result is true only when the text was written and flushed.
     */
    public class SaveDraftTask extends AsyncTask<String, Integer, Boolean> {
        private final String draftName;

        public SaveDraftTask(String qid) {
            draftName = qid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (AnswerDraftCache.this.listener != null) {
                AnswerDraftCache.this.listener.onSaveStart(draftName);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return writeDraft(params);
        }

        protected Boolean writeDraft(String... params) {
            if (StringUtils.isEmpty(AnswerDraftCache.this.cacheRoot)) {
                return Boolean.valueOf(false);
            }
            File draftDir = getDraftDir(draftName);
            if (draftDir == null) {
                return Boolean.valueOf(false);
            }
            // keep at most 10 drafts: drop the oldest one
            if (draftDir.exists() && draftDir.getParentFile().listFiles().length > 10) {
                File[] files = draftDir.getParentFile().listFiles();
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((File) o1, (File) o2);
                    }

                    public int compareFiles(File file1, File file2) {
                        long m1 = file1.lastModified();
                        long m2 = file2.lastModified();
                        // Reversed order: the larger lastModified sorts first, so the oldest entry
                        // ends up last.
                        return m1 < m2 ? 1 : (m1 == m2 ? 0 : -1);
                    }
                });

                FileDeleter.delete(files[files.length - 1].getAbsolutePath());
            }
            FileWriter writer = null;
            boolean result = false;
            try {
                File file = getOrCreateFile(draftDir, draftName);
                if (file != null) {
                    writer = new FileWriter(file);
                    // FileWriter truncates the file, so each save replaces the previous draft.
                    writer.write(params[0]);
                    writer.flush();
                    result = true;
                }
            } catch (IOException e) {
                result = false;
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
            return Boolean.valueOf(result);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            notifyResult(aBoolean);
        }

        /**
         * Runs AsyncTask's own onPostExecute, then passes the result to the listener with the
         * question id.
         */
        protected void notifyResult(Boolean result) {
            super.onPostExecute(result);
            if (AnswerDraftCache.this.listener != null) {
                AnswerDraftCache.this.listener.onSaveFinished(draftName, result);
            }
        }
    }

    public interface DraftListener {
        void onSaveStart(String qid);
        void onSaveFinished(String qid, boolean success);
    }

}
