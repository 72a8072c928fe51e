package app.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Links a {@link DrawerLayout} with the activity's action bar home-as-up indicator,
 * sliding the indicator while the drawer moves.
 */
@Deprecated
public class DrawerToggle implements DrawerLayout.DrawerListener {

    /**
     * Read back at index 0 in getThemeUpIndicator, so the order of this array fixes that index.
     */
    private static final int[] UP_INDICATOR_ATTRS = {
            android.R.attr.homeAsUpIndicator
    };

    private final DrawerLayout mDrawerLayout;

    private final int mArrowResDrawable;
    private Drawable mArrowDrawable;

    /**
     * Starts false because the constructor never installs mSlider as the indicator itself;
     * calling setDrawerIndicatorEnabled(true) installs it.
     */
    private boolean mDrawerIndicatorEnabled = false;

    // Top level Activity
    final Activity activity;

    private final ToggleDelegate delegate;

    private SlideDrawable mSlider;
    /**
     * Captured once in the constructor and put back whenever the drawer indicator is disabled.
     */
    private Drawable mHomeAsUpIndicator;

    private final int mOpenDrawerDescRes;
    private final int mCloseDrawerDescRes;

    /**
     * Wraps the arrow with a zero inset and shifts it sideways by width * offset * progress each
     * time it is drawn.
     */
    private class SlideDrawable extends InsetDrawable {
        private final boolean mHasMirroring = true;
        private float mOffset;
        private float mPosition;
        private final Rect mTmpRect = new Rect();

        SlideDrawable(Drawable wrapped) {
            super(wrapped, 0);
        }

        public void setOffset(float offset) {
            mOffset = offset;
            invalidateSelf();
        }

        public void setProgress(float position) {
            mPosition = position;
            invalidateSelf();
        }

        public float getProgress() {
            return mPosition;
        }

        @Override
        public void draw(Canvas canvas) {
            copyBounds(mTmpRect);
            // The save/restore pair keeps the translate and flip from leaking into whatever the
            // canvas draws next.
            canvas.save();

            // Layout direction 1 is right-to-left
            boolean isLayoutRTL = ViewCompat.getLayoutDirection(activity.getWindow().getDecorView()) == 1;
            int canvasOffset = isLayoutRTL ? -1 : 1;

            // Example: width 48, offset 1/3, progress 1 gives -16 px in left-to-right and +16 px
            // in right-to-left. Offset 0 or progress 0 leaves the glyph in place.
            float offsetX = mTmpRect.width() * -mOffset * mPosition * canvasOffset;

            canvas.translate(offsetX, 0);

            // Flip horizontally when RTL and the drawable is not mirrored
            if (isLayoutRTL && !mHasMirroring) {
                canvas.translate(mTmpRect.width(), 0);
                canvas.scale(-1, 1);
            }
            super.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Implemented by an activity that supplies its own {@link ToggleDelegate}.
     */
    @Deprecated
    public interface DelegateProvider {

        /**
         * @return Delegate to use for toggling, or null to use the activity's action bar.
         */
        ToggleDelegate getDrawerToggleDelegate();

    }

    /**
     * Sets and reads the up indicator in place of the activity's action bar.
     */
    @Deprecated
    public interface ToggleDelegate {

        /**
         * Set the up indicator drawable
         *
         * @param upDrawable indicator drawable
         * @param contentDescRes Content description resource to use
         */
        void setThemeUpIndicator(Drawable upDrawable, int contentDescRes);

        /**
         * Return the current up indicator
         */
        Drawable getThemeUpIndicator();
    }

    /**
     * Construct a new DrawerToggle for the given DrawerLayout; the indicator is offset
     * only for apps targeting an SDK below 21.
     *
     * @param drawerLayout The DrawerLayout to link to
     * @param arrowDrawableRes A Drawable resource to use for the Drawer Arrow
     * @param openDrawerContentDescRes A String resource to use for the "open drawer" descriptor
     * @param closeDrawerContentDescRes A String resource to use for the "close drawer" descriptor
     */
    public DrawerToggle(
            Activity activity,
            DrawerLayout drawerLayout,
            int arrowDrawableRes,
            int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        // The glyph slides only when the app targets an SDK below 21. Otherwise the offset is 0.
        this(activity, drawerLayout, !isTargetSdkLollipopOrNewer(activity),
                arrowDrawableRes, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    private static boolean isTargetSdkLollipopOrNewer(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Construct a new DrawerToggle for the given DrawerLayout.
     *
     * @param activity The activity whose action bar shows the indicator
     * @param drawerLayout The DrawerLayout to link to
     * @param animate If true, the indicator slides by a third of its width as the drawer moves
     * @param arrowDrawableRes A Drawable resource to use for the Drawer Arrow
     * @param openDrawerContentDescRes A String resource to use for the "open drawer" descriptor
     * @param closeDrawerContentDescRes A String resource to use for the "close drawer" descriptor
     */
    public DrawerToggle(
            Activity activity,
            DrawerLayout drawerLayout,
            boolean animate,
            int arrowDrawableRes,
            int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        this.activity = activity;
        if (activity instanceof DelegateProvider) {
            delegate = ((DelegateProvider) activity).getDrawerToggleDelegate();
        } else {
            delegate = null;
        }
        mDrawerLayout = drawerLayout;
        mArrowResDrawable = arrowDrawableRes;
        mOpenDrawerDescRes = openDrawerContentDescRes;
        mCloseDrawerDescRes = closeDrawerContentDescRes;

        // Must run after delegate is assigned, because getThemeUpIndicator asks the delegate
        // first.
        mHomeAsUpIndicator = getThemeUpIndicator();
        mArrowDrawable = ContextCompat.getDrawable(activity, arrowDrawableRes);
        mSlider = new SlideDrawable(mArrowDrawable);
        // 0.33333334f is the float nearest one third, giving the slide of a third of the width. 0
        // keeps the glyph still.
        mSlider.setOffset(animate ? 0.33333334f : 0f);
    }

    private Drawable getThemeUpIndicator() {
        if (delegate != null) {
            return delegate.getThemeUpIndicator();
        }

        // With no delegate and no action bar, the attribute is read from the activity's own theme.
        final ActionBar actionBar = activity.getActionBar();

        final Context themedContext;
        if (actionBar != null) {
            themedContext = actionBar.getThemedContext();
        } else {
            themedContext = activity;
        }
        // The array is recycled once index 0 is read. The result is null when the theme sets no
        // indicator.
        final TypedArray array = themedContext.obtainStyledAttributes(null, UP_INDICATOR_ATTRS,
                android.R.attr.actionBarStyle, 0);
        final Drawable result = array.getDrawable(0);
        array.recycle();
        return result;
    }

    private void setThemeUpIndicator(Drawable themeUpIndicator, int contentDescRes) {
        if (delegate != null) {
            delegate.setThemeUpIndicator(themeUpIndicator, contentDescRes);
        } else {
            // With no delegate and no action bar, this call changes nothing.
            final ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(themeUpIndicator);
                actionBar.setHomeActionContentDescription(contentDescRes);
            }
        }
    }

    /**
     * Progress only rises while slideOffset is above 0.5 and only falls at or below it, so the
     * glyph moves in one half of the drag. Opening from 0: offset 0.4 keeps 0, 0.75 gives 0.5, 1.0
     * gives 1. Closing from 1: offset 0.75 keeps 1, 0.4 gives 0.8, 0 gives 0.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        float glyphOffset = mSlider.getProgress();
        if (slideOffset > 0.5f) {
            glyphOffset = Math.max(glyphOffset, Math.max(0.f, slideOffset - 0.5f) * 2);
        } else {
            glyphOffset = Math.min(glyphOffset, slideOffset * 2);
        }
        mSlider.setProgress(glyphOffset);
    }

    /**
     * Opening and closing are ignored like state changes; the slide offsets have moved the glyph.
     */
    @Override
    public void onDrawerOpened(View drawerView) { }

    @Override
    public void onDrawerClosed(View drawerView) { }

    /**
     * State changes are ignored; only slide offsets move the glyph.
     */
    @Override
    public void onDrawerStateChanged(int newState) { }

    /**
     * Does nothing when the state is unchanged. Enabling picks the close description when
     * mDrawerLayout.isDrawerOpen(GravityCompat.START) is true and the open description otherwise. Disabling
     * restores the saved indicator with description resource 0.
     */
    public void setDrawerIndicatorEnabled(boolean enable) {
        if (enable != mDrawerIndicatorEnabled) {
            if (enable) {
                setThemeUpIndicator(mSlider, mDrawerLayout.isDrawerOpen(GravityCompat.START)
                        ? mCloseDrawerDescRes : mOpenDrawerDescRes);
            } else {
                setThemeUpIndicator(mHomeAsUpIndicator, 0);
            }
            mDrawerIndicatorEnabled = enable;
        }
    }

}
