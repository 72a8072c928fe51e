/*
 * Wraps a single int so it can cross a Parcel in SafeParcelable form. writeToParcel stores it as
 * field 1 inside an object header, and CREATOR, an IntParcelCreator, reads that layout back.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "IntParcelCreator")
public class IntParcel extends AbstractSafeParcelable {
    @SafeParcelable.Field(id = 1)
    public final int value;

    @RecentlyNonNull
    public static final Parcelable.Creator<IntParcel> CREATOR = new IntParcelCreator();

    @SafeParcelable.Constructor
    public IntParcel(@SafeParcelable.Param(id = 1) int value) {
        this.value = value;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // beginObjectHeader returns the header position, and finishObjectHeader uses it to record
        // the object's length. The field write must sit between these two calls.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.value);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
