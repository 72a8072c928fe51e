/*
 * Binder interface whose createDetector takes a wrapped object and an IntParcel and returns a
 * wrapped object. Every call, including start and release, can throw RemoteException.
 */
package app.barcode;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.dynamic.IObjectWrapper;


public interface BarcodeDetectorCreator extends IInterface {
    @RecentlyNonNull
    IObjectWrapper createDetector(@RecentlyNonNull IObjectWrapper iObjectWrapper, @RecentlyNonNull IntParcel params) throws RemoteException;

    void start() throws RemoteException;

    void release() throws RemoteException;
}
