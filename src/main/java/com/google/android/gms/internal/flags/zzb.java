/*
 * Service-side Binder base that registers itself under a descriptor and routes transactions. Codes
 * above 16777215 are offered to Binder's own onTransact first, while lower codes must carry the
 * matching interface token before reaching U. Unlike zab, the base U returns false, reporting the
 * code as unhandled.
 */
package com.google.android.gms.internal.flags;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzb extends Binder implements IInterface {
    protected zzb(String descriptor) {
        attachInterface(this, descriptor);
    }

    public IBinder asBinder() {
        return this;
    }

    protected boolean U(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    public boolean onTransact(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        if (code > 16777215) {
            handled = super.onTransact(code, source, reply, flags);
        } else {
            source.enforceInterface(getInterfaceDescriptor());
        }
        return handled ? true : U(code, source, reply, flags);
    }
}
