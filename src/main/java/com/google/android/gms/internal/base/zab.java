/*
 * Service-side Binder base that registers itself under a descriptor and routes incoming
 * transactions. Codes above 16777215 go first to Binder's own onTransact; lower codes must carry
 * the matching interface token. Anything still unhandled reaches v0, whose base version throws
 * NullPointerException, so handling depends on an override.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    protected zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    public final IBinder asBinder() {
        return this;
    }

    protected boolean v0(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    public final boolean onTransact(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        if (code > 16777215) {
            if (super.onTransact(code, source, reply, flags)) {
                return true;
            }
        } else {
            source.enforceInterface(getInterfaceDescriptor());
        }
        return v0(code, source, reply, flags);
    }
}
