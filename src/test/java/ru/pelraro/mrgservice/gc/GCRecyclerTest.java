/*
 * Exercises the GC recycler classes in a RecyclerView of fixed-size items. It checks
 * GCAvatarListLayoutManager's scaling of the child nearest the middle and its scroll lock. It also
 * checks whether the two snap helpers center the item they report after a fling. list() builds and
 * lays out the view inside a fresh activity, and settle() advances the main looper so layout,
 * scrolling and snap animations finish before assertions.
 */
package ru.pelraro.mrgservice.gc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.gc.recycler.GCAvatarListLayoutManager;
import ru.pelraro.mrgservice.gc.recycler.GCItemSnapHelper;
import ru.pelraro.mrgservice.gc.recycler.GCItemsPagerSnapHelper;

@RunWith(RobolectricTestRunner.class)
public class GCRecyclerTest {
    /**
     * Holds the positions the snap helpers report. JUnit makes a new test instance per test, so
     * the list starts empty each time.
     */
    private final List<Integer> snaps = new ArrayList<>();

    /** A horizontal list 320 px wide, the whole window, of 20 items 100 px wide. */
    private static RecyclerView list(RecyclerView.LayoutManager layoutManager) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Twenty items are far more than fit in the window, leaving room to scroll and
                // fling.
                return 20;
            }
        });
        activity.setContentView(list);
        settle();
        return list;
    }

    private static void settle() {
        // Advances three seconds of clock time on the main looper, long enough for a fling and its
        // snap to come to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The adapter position of the child most in front, and that child's left edge. */
    private static String highlighted(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Returns the first child at full scale and opacity. Every child before it must be
            // shrunk to 0.8 and faded to 0.7; children after it are not checked.
            if (child.getScaleX() == 1f && child.getAlpha() == 1f) {
                return list.getChildAdapterPosition(child) + "@" + child.getLeft();
            }
            assertEquals(0.8f, child.getScaleY(), 0f);
            assertEquals(0.7f, child.getAlpha(), 0f);
        }
        return "none";
    }

    @Test
    public void theChildNearestTheMiddleStandsOutAndScrollingWaitsToBeUnlocked() {
        GCAvatarListLayoutManager layoutManager = new GCAvatarListLayoutManager(null, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView list = list(layoutManager);
        // Items start at 0, 100 and 200, so item 1's middle at 150 is 10 px from the window's
        // middle at 160. That is nearer than item 0's 50 or item 2's 250.
        assertEquals("1@100", highlighted(list));
        assertFalse(layoutManager.canScrollHorizontally());
        // Until setScrolling(true) the list refuses to scroll, so this moves nothing and item 1
        // keeps its place.
        list.scrollBy(100, 0);
        assertEquals("1@100", highlighted(list));
        layoutManager.setScrolling(true);
        // Item 2 now spans 70 to 170: its middle is the nearest to 160.
        list.scrollBy(130, 0);
        assertEquals("2@70", highlighted(list));
    }

    private void assertFlingSnaps(SnapHelper helper) {
        RecyclerView list = list(new LinearLayoutManager(null, LinearLayoutManager.HORIZONTAL, false));
        helper.attachToRecyclerView(list);
        // A fling of 3000 px per second to the right must be accepted.
        assertTrue(list.fling(3000, 0));
        settle();
        // The listener hears exactly one position, and that item ends centered: its middle equals
        // half the list's width.
        assertEquals(1, snaps.size());
        View snapped = list.getLayoutManager().findViewByPosition(snaps.get(0));
        assertEquals(list.getWidth() / 2, (snapped.getLeft() + snapped.getRight()) / 2);
    }

    @Test
    public void aFlingSnapsToTheItemTheListenerHears() {
        assertFlingSnaps(new GCItemSnapHelper(snaps::add));
    }

    @Test
    public void aPagerFlingSnapsToTheItemTheListenerHears() {
        assertFlingSnaps(new GCItemsPagerSnapHelper(snaps::add));
    }
}
