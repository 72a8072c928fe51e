/*
 * Snaps a LinearLayoutManager list so that one item's start edge lines up with the list's padded
 * start, page by page. After a scroll, the RecyclerView snap machinery asks findSnapView which
 * item to settle on, then asks calculateDistanceToFinalSnap how far to scroll to reach it.
 * findSnapView picks the horizontal or vertical OrientationHelper and passes it to findCenterView.
 * That method keeps the first visible item if at least half of it still shows, and otherwise moves
 * on to the next one. Other layout managers fall back to LinearSnapHelper's centring.
 */
package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PageSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Built on first use and reused on later calls; the vertical getter below works the same way.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager)
        {
            int firstVisibleItemPosition=((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            int lastVisibleItemPosition=((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();

            // When the last item is fully visible, no snap target is chosen, so the list stays
            // where the scroll left it.
            boolean isLastItem=lastVisibleItemPosition==layoutManager.getItemCount()-1;

            // Returning null means no snap. This happens when firstVisibleItemPosition is -1 or
            // when lastVisibleItemPosition equals getItemCount() - 1.
            if (firstVisibleItemPosition==-1 || isLastItem) {
                return null;
            } else {
                View firstChild=layoutManager.findViewByPosition(firstVisibleItemPosition);

                // snap to the first child, or else to the one after it
                if (helper.getDecoratedEnd(firstChild) >= helper.getDecoratedMeasurement(firstChild) / 2 && helper.getDecoratedEnd(firstChild) > 0) {
                    return firstChild;
                }

                //if the last item is visible
                if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                }

                return layoutManager.findViewByPosition(firstVisibleItemPosition + 1);
            }
        }
        else
        {
            return super.findSnapView(layoutManager); //return super implementation

        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] is the horizontal distance and out[1] the vertical one. An axis whose canScrollHorizontally() or canScrollVertically()
        // check is false stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceFromStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceFromStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
        }
        else {
            return super.findSnapView(layoutManager);

        }
    }

    /**
     * Example: a decorated start of 120 with start padding 16 gives 104, a forward scroll that
     * puts the item's edge on the padding line; a negative value scrolls back.
     */
    private int distanceFromStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // Only delegates; once attached, the base class calls findSnapView and
        // calculateDistanceToFinalSnap when scrolling settles.
        super.attachToRecyclerView(recyclerView);
    }

}
