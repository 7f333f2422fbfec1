package com.ss.android.article.ugc.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.article.ugc.upload.model.UgcItemInfo;

import java.util.List;

/**
 * The upload service's binder interface: UgcUploadService hands out its UploadManagerStub, and
 * UgcUploadDispatcher calls it through asInterface.
 */
public interface UploadManager extends IInterface {
    /** Stops every upload; delete is only logged. */
    void setPaused(boolean delete) throws RemoteException;

    void addTask(UgcItemInfo info) throws RemoteException;

    /** Stops (or, with delete, drops) the task of this item. */
    void addTask(UgcItemInfo info, boolean delete) throws RemoteException;

    UgcUploadTask findTask(UgcItemInfo info) throws RemoteException;

    List<UgcUploadTask> getTasks() throws RemoteException;

    void registerCallback(UploadCallback callback) throws RemoteException;

    void unregisterCallback(UploadCallback callback) throws RemoteException;

    void cancelAll() throws RemoteException;

    /**
     * The service runs in the app's process (no android:process in the manifest), so the binder
     * that a connection gets is this stub itself.
     */
    abstract class UploadManagerStub extends Binder implements UploadManager {
        private static final String DESCRIPTOR = "com.ss.android.article.ugc.upload.UploadManager";

        public UploadManagerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static UploadManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UploadManager) {
                return (UploadManager) local;
            }
            throw new IllegalStateException("UploadManager binder from another process: " + binder);
        }
    }
}
