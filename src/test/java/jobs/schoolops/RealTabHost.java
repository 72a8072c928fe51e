package jobs.schoolops;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** The host's own tab host: tabs get their indicator views, as on a device (Robolectric's keeps only the specs). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The host's own tab spec, which the tab host above reads. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
