/*
 * Snaps a linear list by comparing child edges with the list centre rather than child centres, and
 * picks the edge from the direction of the latest scroll. On attach it stores the orientation
 * helper and context and installs a scroll listener that records that direction, so
 * attachToRecyclerView must run, with a RecyclerView that already has a layout manager, before
 * findSnapView or createScroller is used. Fling targets come from the base LinearSnapHelper and
 * are reported to an OnSnapListener. The smooth scroller it creates moves at a fixed speed per
 * inch and caps its duration.
 */
package ru.pelraro.mrgservice.gc.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class GCItemSnapHelper extends LinearSnapHelper {

    /**
     * The number of milliseconds it should take to scroll an inch.
     */
    private final float MILLISECONDS_PER_INCH = 100f;

    /**
     * The max amount of time in milliseconds that a fling animation may take to scroll
     * a roughly pageful of items.
     */
    private final int MAX_SCROLL_ON_FLING_DURATION_MS = 1000;

    /**
     * Receives every fling target position the base helper finds.
     */
    private final OnSnapListener listener;
    /**
     * Set only in attachToRecyclerView; the axis is fixed at attach time and is not recomputed if
     * the layout manager later changes.
     */
    private OrientationHelper orientationHelper;
    /**
     * Taken from the attached RecyclerView and passed to the LinearSmoothScroller in
     * createScroller.
     */
    private Context context;
    // The list that holds scrollListener, so that it can be taken off again.
    private RecyclerView recyclerView;

    // Scroller with a decelerating interpolator, created on attach.
    private Scroller scroller;

    private int maxScrollDistance = 0;

    // Whether the latest scroll moved forwards (right for horizontal
    // scrolling, down for vertical scrolling).
    private boolean forwardDirection = true;

    /**
     * The listener is called from findTargetSnapPosition whenever a fling yields a position.
     */
    public GCItemSnapHelper(@NonNull OnSnapListener listener) {
        this.listener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when snap to new position.
     */
    public interface OnSnapListener {
        /**
         * Called when snap position is changed.
         *
         * @param position New snap position
         */
        void onSnapToPosition(int position);
    }

    /**
     * Records the direction of the latest scroll in {@link #forwardDirection}.
     */
    private final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                boolean mScrolled = false;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The scrolling has stopped.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                        mScrolled = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Callbacks with zero deltas leave the recorded direction unchanged.
                    if (dx != 0 || dy != 0) {
                        mScrolled = true;

                        // Remember the scroll direction along the scrollable axis.
                        if (recyclerView.getLayoutManager().canScrollHorizontally()) {
                            // Only the axis the layout manager scrolls on counts, and a zero delta
                            // on that axis counts as backward.
                            forwardDirection = dx > 0;
                        } else {
                            forwardDirection = dy > 0;
                        }
                    }
                }
            };

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            // An empty list has nothing to snap to, so the base helper gets null.
            return null;
        }

        View closestView = null;
        int center;
        // The centre is the middle of the padded area when padding is clipped, for example start
        // padding 20 and total space 1000 give 520; otherwise it is half of the end.
        if (layoutManager.getClipToPadding()) {
            center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
        } else {
            center = orientationHelper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        for (int position = 0; position < childCount; position++) {
                View currentView = layoutManager.getChildAt(position);
                int childStart = orientationHelper.getDecoratedStart(currentView);
                int childEnd = orientationHelper.getDecoratedEnd(currentView);
                int childEdge;
                // Moving forward compares each child's start edge with the centre, and moving
                // backward compares its end edge.
                if (forwardDirection) {
                    childEdge = childStart;
                } else {
                    childEdge = childEnd;
                }

                // The size is undecorated, while start and end come from decorated bounds.
                int childSize = layoutManager.canScrollHorizontally() ? currentView.getWidth() : currentView.getHeight();
                // For a child at or before the start edge, its start rebuilt from end minus size
                // replaces the edge in either direction, for example end 150 and width 200 give
                // -50.
                if (childStart <= 0) {
                    childEdge = childEnd - childSize;
                }

                int absDistanceToCenter = Math.abs(childEdge - center);

                // Strict comparison keeps the lower-indexed child on a tie.
                if (absDistanceToCenter < absClosest) {
                    absClosest = absDistanceToCenter;
                    closestView = currentView;
                }
        }
        return closestView;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The listener is removed from the previous list so that list's scrolls no longer change
        // the direction recorded here.
        if (null != this.recyclerView) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        // The RecyclerView must already have a layout manager, because its result is dereferenced
        // here. Null only detaches.
        if (null != recyclerView) {
            // Vertical is chosen whenever the layout manager can scroll vertically; otherwise the
            // helper is horizontal.
            if (recyclerView.getLayoutManager().canScrollVertically()) {
                this.orientationHelper = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
            } else {
                this.orientationHelper = OrientationHelper.createHorizontalHelper(recyclerView.getLayoutManager());
            }
            this.context = recyclerView.getContext();

            this.scroller = new Scroller(context, new DecelerateInterpolator());
            recyclerView.addOnScrollListener(scrollListener);
        }

        // The base attach runs last because it can look for the snap view straight away, and that
        // lookup uses the orientation helper set above.
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    @Nullable
    protected RecyclerView.SmoothScroller createScroller(final RecyclerView.LayoutManager layoutManager) {
        // The custom scroller is built only for layout managers that supply scroll vectors;
        // otherwise the base helper decides.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return new LinearSmoothScroller(context) {
                @Override
                protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                    // The base helper's remaining distance to the snap position for the target
                    // view, as x and y.
                    int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
                    final int dx = snapDistances[0];
                    final int dy = snapDistances[1];
                    // The duration comes from the straight-line length, for example dx 300 and dy
                    // 400 give 500 pixels.
                    final int time = calculateTimeForDeceleration(Math.abs((int) Math.sqrt(dx * dx + dy * dy)));
                    // The duration is clamped to between 1 and 1000 ms, so long snaps never take
                    // longer than a second and a zero-length one still gets a valid step.
                    action.update(dx, dy, Math.max(1, Math.min(MAX_SCROLL_ON_FLING_DURATION_MS, time)), mDecelerateInterpolator);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // 100 ms per inch divided by the screen density, for example 100 / 320 dpi
                    // gives 0.3125 ms per pixel.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };
        }
        return super.createScroller(layoutManager);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Uses the orientation helper stored at attach instead of choosing one per call.
        return findCenterView(layoutManager, orientationHelper);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // The listener hears the target as soon as the fling is handled, before the snap animation
        // ends.
        if (snapPosition != RecyclerView.NO_POSITION) {
            listener.onSnapToPosition(snapPosition);
        }
        return snapPosition;
    }

}
