package app.viewtags;

import android.view.View;

import k6.i_2;

public final class ViewTagsKt {


    public static final void setViewTag(View view,TagValue value){
        i_2.e(view, "<this>");
        // The value goes under a keyed tag, so the view's plain tag is left untouched.
        view.setTag(ViewTagIds.tagKey, value);
    }


}
