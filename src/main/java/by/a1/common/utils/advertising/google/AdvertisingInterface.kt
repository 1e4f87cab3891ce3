/*
 * Talks to the Google advertising ID service over a raw IBinder by writing Parcels by hand. Each
 * call writes the service's interface token and any arguments, then transacts with a fixed code.
 * It rethrows any remote exception and reads the reply. Both parcels are recycled in `finally`, on
 * success and on failure. The binder usually comes from AdvertisingConnection.
 */
package by.a1.common.utils.advertising.google

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

class AdvertisingInterface(private val remote: IBinder) : IInterface {
    override

    fun asBinder(): IBinder {
        return this.remote
    }

    @Throws(RemoteException::class)
    fun getAdvertisingId(): String {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The token must match the remote service's descriptor, or the service rejects the
            // call; code 1 asks for the ID.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            this.remote.transact(1, data, reply, 0)
            // Rethrows an exception written by the remote side before any reply data is read.
            reply.readException()
            // A null string in the reply becomes "".
            return reply.readString() ?: ""
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    @Throws(RemoteException::class)
    fun setOptOutEnabled(optOutEnabled: Boolean): Boolean {
        var mValue = 0
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            // The boolean travels as an int, 1 or 0; code 2 selects this call, and a non-zero
            // reply int means true.
            data.writeInt(if (optOutEnabled) 1 else 0)
            this.remote.transact(2, data, reply, 0)
            reply.readException()
            mValue = reply.readInt()
            return mValue != 0
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}
