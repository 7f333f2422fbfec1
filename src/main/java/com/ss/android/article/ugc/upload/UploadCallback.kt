/*
 * Defines a one-method Binder interface for reporting task changes across processes, in the usual
 * AIDL shape. Stub is the receiving side: onTransact unpacks the parcel and calls onTaskChanged.
 * Proxy is the sending side: it writes the interface token, a presence flag and the task, then
 * makes a blocking transact. asInterface returns the local object when the binder lives in the
 * same process and wraps it in a Proxy otherwise.
 */
package com.ss.android.article.ugc.upload

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

interface UploadCallback : IInterface {
    @Throws(RemoteException::class)
    fun onTaskChanged(task: UgcUploadTask?)

    abstract class Stub : Binder(), UploadCallback {
        init {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface returns
            // it directly within the same process.
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder {
            return this
        }

        @Throws(RemoteException::class)
        public override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            when (code) {
                IBinder.INTERFACE_TRANSACTION -> {
                    reply!!.writeString(DESCRIPTOR)
                    return true
                }
                TRANSACTION_onTaskChanged -> {
                    // Fails if the caller's token differs from DESCRIPTOR; Proxy writes that token
                    // with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR)
                    onTaskChanged(
                        if (data.readInt() != 0) {
                            UgcUploadTask.CREATOR.createFromParcel(data)
                        } else {
                            null
                        }
                    )
                    reply!!.writeNoException()
                    return true
                }
            }
            // Unknown transaction codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags)
        }

        private class Proxy(private val remote: IBinder) : UploadCallback {
            override fun asBinder(): IBinder {
                return remote
            }

            @Throws(RemoteException::class)
            override fun onTaskChanged(task: UgcUploadTask?) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    if (task != null) {
                        data.writeInt(1)
                        task.writeToParcel(data, 0)
                    } else {
                        data.writeInt(0)
                    }
                    // Flags 0 makes the call synchronous, so this waits for the receiving side to
                    // finish.
                    remote.transact(getTransactionCode(), data, reply, 0)
                    // Rethrows any exception the receiving side wrote into the reply.
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
        }

        companion object {
            private const val DESCRIPTOR = "com.ss.android.article.ugc.upload.IUploadCallback"
            private const val TRANSACTION_onTaskChanged = IBinder.FIRST_CALL_TRANSACTION + 0

            fun getTransactionCode(): Int {
                return TRANSACTION_onTaskChanged
            }

            fun asInterface(binder: IBinder?): UploadCallback? {
                if (binder == null) {
                    return null
                }
                val ii = binder.queryLocalInterface(DESCRIPTOR)
                return if (ii != null && ii is UploadCallback) {
                    ii
                } else Proxy(binder)
            }
        }
    }
}
