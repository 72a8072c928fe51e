package jobs.schoolops;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's WebView takes the size and place its parent gives it, as a device's does
 * (Robolectric's stays 0 x 0, so nothing could draw it into a report page).
 */
@Implements(WebView.class)
public class MeasuredWebView extends ShadowWebView {
    @RealObject WebView real;

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(heightSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        ReflectionHelpers.setField(View.class, real, "mLeft", left);
        ReflectionHelpers.setField(View.class, real, "mTop", top);
        ReflectionHelpers.setField(View.class, real, "mRight", right);
        ReflectionHelpers.setField(View.class, real, "mBottom", bottom);
        return true;
    }
}
