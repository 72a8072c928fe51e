/*
 * Parcelable that carries a result callback between processes as a binder. Writing it creates a
 * ReceiverStub once and writes that stub's binder; reading it back wraps the binder with
 * IResultReceiver.Stub.asInterface. Results arriving on the stub go to deliverResult, which has an
 * empty body here, so only a subclass that overrides it receives them.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        @Override // android.os.Parcelable.Creator
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override // android.os.Parcelable.Creator
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    /**
     * handler is a final null, so ReceiverStub always calls deliverResult directly on the thread
     * that delivered the call and never posts a ResultRunnable.
     */
    final Handler handler = null;
    final boolean local = false;
    IResultReceiver receiver;

    class ReceiverStub extends IResultReceiver.Stub {
        ReceiverStub() {
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            Handler handler = ResultReceiver.this.handler;
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.deliverResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final Bundle resultData;
        final int resultCode;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.deliverResult(this.resultCode, this.resultData);
        }
    }

    protected void deliverResult(int resultCode, Bundle resultData) {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Synchronized so concurrent writes share one stub and every parcel carries the same
        // binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ReceiverStub();
            }
            dest.writeStrongBinder(this.receiver.asBinder());

        }
    }

    ResultReceiver(Parcel in) {

        // On the reading side receiver becomes the sender's own stub when in the same process,
        // otherwise a Proxy.
        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());

    }
}
