/*
 * Binder interface for a one-way result callback. Proxy turns onReceiveResult into transaction 1
 * on a remote binder, Stub.onTransact decodes that transaction and calls the local implementation,
 * and asInterface returns the local object when caller and Stub share a process, otherwise wraps
 * the binder in a Proxy. The descriptor string used by the token, attachInterface,
 * queryLocalInterface and enforceInterface must be identical everywhere, or the two sides stop
 * recognizing each other.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void onReceiveResult(int code, Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements IResultReceiver {
        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            // Writes the call in the layout that Stub.onTransact reads back
            @Override
            public void onReceiveResult(int code, Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    parcel.writeInt(code);
                    // A presence flag of 1 or 0 precedes the Bundle so a null Bundle survives the
                    // trip.
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is
                    // passed; the finally block recycles the parcel even if transact throws.
                    this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
        }

        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iin != null && (iin instanceof IResultReceiver)) {
                return (IResultReceiver) iin;
            }
            return new Proxy(obj);
        }

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it and
            // in-process callers skip marshalling.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle resultData;
            switch (code) {
                case 1:
                    // Throws SecurityException if the caller's token differs; the reads below must
                    // follow the writer's order of code, flag, then Bundle.
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    if (data.readInt() != 0) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    onReceiveResult(resultCode, resultData);
                    return true;
                case 1598968902:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
