/*
 * Stores a SavedStateRegistryOwner on a view under the ViewTagIds.tagKey tag, first rejecting a
 * null view through Kotlin's parameter check.
 */
package app.viewtags;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

import kotlin.jvm.internal.Intrinsics;

public final class ViewTagsKt {


    public static final void setViewTag(View view,SavedStateRegistryOwner value){
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(ViewTagIds.tagKey, value);
    }


}
