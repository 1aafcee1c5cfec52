/*
 * Emphasises the child nearest the middle of the list. After each scroll step and after each
 * completed layout it shrinks and dims every attached child, then gives full size and opacity back
 * to the one whose midpoint lies closest to the midpoint of the visible area. A scrolling flag
 * gates both canScroll methods. onLayoutChildren turns the flag on before the base layout runs.
 * onLayoutCompleted scales the children first and then turns the flag off, so the list reports
 * that it cannot scroll until the next layout or a call to setScrolling(true).
 */
package ru.pelraro.mrgservice.gc.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GCAvatarListLayoutManager extends LinearLayoutManager {
    /**
     * Scale and alpha given to every child except the one nearest the middle, which gets 1.
     */
    private final float scale = 0.8f;
    private final float alpha = 0.7f;
    /**
     * Read by both canScroll methods, so false blocks scrolling on either axis even when the base
     * orientation allows it.
     */
    private boolean scrolling = true;

    /**
     * Both helpers are built whatever the orientation, and callers pass scaleChildren the one that
     * matches the axis they scroll on.
     */
    private final OrientationHelper horizontalHelper;
    private final OrientationHelper verticalHelper;

    /**
     * Creates a GCAvatarListLayoutManager.
     *
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation.
     *                      Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public GCAvatarListLayoutManager(Context context, int orientation,
                                     boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.horizontalHelper = OrientationHelper.createHorizontalHelper(this);
        this.verticalHelper = OrientationHelper.createVerticalHelper(this);
    }

    /**
     * Passing true for horizontal means child width is used as the size, otherwise child height.
     * The helper must match that axis. Does nothing when there are no children.
     */
    private void scaleChildren(boolean horizontal, OrientationHelper helper) {
        int childCount = getChildCount();
        if (0 == childCount) {
            return;
        }
        int midpoint;
        // With padding clipping the midpoint is the centre of the padded area, for example start
        // padding 20 and total space 1000 give 520; without it the midpoint is half of the end.
        if (getClipToPadding()) {
            midpoint = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            midpoint = helper.getEnd() / 2;
        }
        int minDistance = Integer.MAX_VALUE;
        View nearestChild = null;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);

            // reset
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(alpha);

            // Distance is measured from each child's midpoint, so the child whose centre sits
            // nearest the list midpoint wins.
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            int childSize = horizontal ? child.getWidth() : child.getHeight();
            // A child at or before the start edge gets its start rebuilt from its end minus its
            // undecorated size, for example end 150 and width 200 give a start of -50.
            if (childStart <= 0) {
                childStart = childEnd - childSize;
            }
            int childMidpoint = childStart + childSize / 2;
            int distance = Math.abs(childMidpoint - midpoint);
            // Strict comparison means that on a tie the child with the lower index keeps the
            // emphasis.
            if (distance < minDistance) {
                minDistance = distance;
                nearestChild = child;
            }
        }
        // apply result
        if (null != nearestChild){
            nearestChild.setScaleX(1);
            nearestChild.setScaleY(1);
            nearestChild.setAlpha(1f);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrolling && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrolling && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrolling must be on here because the base layout and the later onLayoutCompleted both
        // ask canScrollHorizontally.
        setScrolling(true);
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The axis is read while the flag is still true; if setScrolling(false) ran first, both
        // checks would be false and the vertical helper would always be used.
        scaleChildren(canScrollHorizontally(),
                canScrollHorizontally() ? horizontalHelper : verticalHelper);
        setScrolling(false);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Children are scaled only after the base class has moved them, so the distances use their
        // new positions.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren(true, horizontalHelper);
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren(false, verticalHelper);
        return scrolled;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }
}
