/*
 * Checks the home screen and its tile widget. The home screen shows six captioned tiles, and a
 * tile opens the laws list. The first back returns home and the second finishes the activity. A
 * CircleImageView measures square, gets its primary tint back after a cancelled touch, and works
 * with no image.
 */
package com.torvenia.lexuz.mobile;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lexuz.mobile.framents.LawsListFragment;
import com.torvenia.lexuz.mobile.framents.MainFragment;
import com.torvenia.lexuz.mobile.widgets.CircleImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void homeScreenShowsSixCaptionedTilesAndBackReturnsThenLeaves() {
        start();
        assertTrue(screen() instanceof MainFragment);
        assertEquals(activity.getString(R.string.main_title), activity.toolbar.getTitle().toString());
        int[] tiles = {R.id.constitution, R.id.law, R.id.search, R.id.calendar, R.id.newsFeed, R.id.codec};
        int[] captions = {R.string.constitution, R.string.laws, R.string.search_more, R.string.calendar, R.string.news, R.string.codecs};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile's caption is the second child of the tile's parent group.
            ViewGroup tile = (ViewGroup) activity.findViewById(tiles[i]).getParent();
            assertEquals(activity.getString(captions[i]), ((TextView) tile.getChildAt(1)).getText().toString());
        }

        // The laws list asks for years when it opens, so a one-year answer is set up before the
        // click.
        answer("GetYears", "<ArrayOfLEXYears><LEXYears><Year>2025</Year><Kol>1</Kol><Uz>1</Uz><Ru>0</Ru></LEXYears></ArrayOfLEXYears>");
        click(R.id.law);
        assertTrue(screen() instanceof LawsListFragment);

        activity.onBackPressed();
        assertTrue(screen() instanceof MainFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tileMeasuresSquareOnItsSmallerSideTakesBackItsColourOnACancelledTouchAndNeedsNoImage() {
        start();
        CircleImageView tile = activity.findViewById(R.id.law);
        // An exact width of 100 and a height of at most 500 give 100 × 100: the tile takes its
        // smaller side.
        tile.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(100, tile.getMeasuredWidth());
        assertEquals(100, tile.getMeasuredHeight());

        ColorFilter primary = new PorterDuffColorFilter(activity.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        touch(tile, MotionEvent.ACTION_DOWN);
        // Pressing moves the drawable off the primary SRC_IN tint; ACTION_CANCEL must put that
        // tint back on both the drawable and the background.
        assertNotEquals(primary, tile.getDrawable().getColorFilter());
        touch(tile, MotionEvent.ACTION_CANCEL);
        assertEquals(primary, tile.getDrawable().getColorFilter());
        assertEquals(primary, tile.getBackground().getColorFilter());

        // A tile built in code has no image, so only its background tint is checked, after a full
        // press and release.
        CircleImageView plain = new CircleImageView(activity);
        touch(plain, MotionEvent.ACTION_DOWN);
        touch(plain, MotionEvent.ACTION_UP);
        assertEquals(primary, plain.getBackground().getColorFilter());
    }

    private static void touch(View view, int action) {
        // The event sits at (5, 5) with a down time and event time of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }
}
