/*
 * Pager-style snapping that shares GCItemSnapHelper's listener type and the same scroll listener,
 * which records direction once attached. It finds the current item by comparing child edges with a
 * list centre nudged one pixel according to that direction. It works out fling targets itself
 * rather than through the pager base: the current item, or the one before it when the layout is
 * reversed and the velocity is positive. Like the other helper, attachToRecyclerView must run with
 * a RecyclerView that already has a layout manager before any snapping, because it sets the
 * orientation helper and context.
 */
package ru.pelraro.mrgservice.gc.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class GCItemsPagerSnapHelper extends PagerSnapHelper {
    private final GCItemSnapHelper.OnSnapListener listener;
    /**
     * Set in attachToRecyclerView from the layout manager's scroll axis at that moment.
     */
    private OrientationHelper orientationHelper;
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
     * The listener is called on every findTargetSnapPosition call that reaches a current position.
     */
    public GCItemsPagerSnapHelper(GCItemSnapHelper.OnSnapListener listener) {
        this.listener = listener;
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
                    // Zero-delta callbacks leave the recorded direction as it was.
                    if (dx != 0 || dy != 0) {
                        mScrolled = true;

                        // Remember the scroll direction along the scrollable axis.
                        if (recyclerView.getLayoutManager().canScrollHorizontally()) {
                            // Only the layout manager's scroll axis counts, and zero or negative
                            // movement is recorded as backward.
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
            return null;
        }

        View closestView = null;
        int center;
        if (layoutManager.getClipToPadding()) {
            // With padding clipped, the centre is the middle of the padded area; otherwise it is
            // half of the end.
            center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
        } else {
            center = orientationHelper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;
        // The centre moves one pixel back when moving forward and one pixel on when moving
        // backward, for example 520 becomes 519 or 521.
        if (forwardDirection) center--;
        else center++;

        for (int i = 0; i < childCount; ++i) {
            View child = layoutManager.getChildAt(i);
            int childStart = orientationHelper.getDecoratedStart(child);
            int childEnd = orientationHelper.getDecoratedEnd(child);
            int childEdge;
            // Moving forward measures each child's start edge and moving backward its end edge.
            if (forwardDirection) {
                childEdge = childStart;
            } else {
                childEdge = childEnd;
            }

            int childSize = layoutManager.canScrollHorizontally() ? child.getWidth() : child.getHeight();
            // Moving forward, a child at or before the start edge gets its start rebuilt as end
            // minus undecorated size.
            if (forwardDirection && childStart <= 0) {
                childEdge = childEnd - childSize;
            }
            // Moving backward, a child reaching the end edge gets its end rebuilt as start plus
            // size, for example start 900 and width 200 give 1100.
            if (!forwardDirection && childEnd >= orientationHelper.getEnd()) {
                childEdge = childStart + childSize;
            }

            int absDistanceToCenter = Math.abs(childEdge - center);

            // Strict comparison keeps the lower-indexed child on a tie.
            if (absDistanceToCenter < absClosest) {
                absClosest = absDistanceToCenter;
                closestView = child;
            }
        }
        return closestView;
    }

    @Nullable
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) return null;

        View startView = null;
        int greatestStart = Integer.MIN_VALUE;

        for (int i = 0; i < childCount; ++i) {
            View child = layoutManager.getChildAt(i);
            int childStart = orientationHelper.getDecoratedStart(child);
            int childEnd = orientationHelper.getDecoratedEnd(child);
            int childEdge = childStart;

            int childSize = layoutManager.canScrollHorizontally() ? child.getWidth() : child.getHeight();
            if (childStart <= 0) {
                childEdge = childEnd - childSize;
            }

            // Strictly greater, so the lower-indexed child wins a tie.
            if (childEdge > greatestStart) {
                greatestStart = childEdge;
                startView = child;
            }
        }
        return startView;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (null != this.recyclerView) {
            // The scroll listener is taken off the old list so its scrolls stop changing the
            // recorded direction.
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (null != recyclerView) {
            if (recyclerView.getLayoutManager().canScrollVertically()) {
                this.orientationHelper = OrientationHelper.createVerticalHelper(recyclerView.getLayoutManager());
            } else {
                this.orientationHelper = OrientationHelper.createHorizontalHelper(recyclerView.getLayoutManager());
            }
            this.context = recyclerView.getContext();

            this.scroller = new Scroller(context, new DecelerateInterpolator());
            recyclerView.addOnScrollListener(scrollListener);
        }

        // Called after the fields are set, because the base attach can ask for the snap view at
        // once.
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The view the pager snaps to is the one whose direction-dependent edge is nearest the
        // nudged centre.
        return findCenterView(layoutManager, orientationHelper);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final int adapterItemCount = layoutManager.getItemCount();
        // An empty adapter has no target, so the listener is not called.
        if (adapterItemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = findCenterView(layoutManager, orientationHelper);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        int direction;
        if (layoutManager.canScrollHorizontally()) {
            // Only positive velocity along the scroll axis gives 1; zero and negative both give 0.
            direction = velocityX > 0 ? 1 : 0;
        } else {
            direction = velocityY > 0 ? 1 : 0;
        }

        boolean reverseLayout = false;
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            // The layout counts as reversed when the vector toward the last item points toward
            // lower coordinates on either axis.
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(adapterItemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }

        // The listener always receives the current position, even when a different value is
        // returned.
        listener.onSnapToPosition(currentPosition);
        // The target steps back only for a reversed layout and a positive fling, for example
        // current position 4 gives 3 there and 4 in every other case.
        return (reverseLayout && direction != 0) ? currentPosition - 1 : currentPosition;
    }

}
