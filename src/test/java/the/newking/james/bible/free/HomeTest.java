/*
 * Drives the home book grid through Robolectric. Each test launches SplashActivity as the launcher
 * would, takes the intent it started, and builds BookListActivity from that intent via
 * Screens.start, so run counting and the Ref extra follow the same path as a real start. Tab
 * clicks and synthetic flings change how many books the grid holds (66, 39 or 27), and grid()
 * waits for that count before asserting. Preferences read through Screens.prefs carry numRun,
 * lastTab, lastBook and appClosed between starts within one test.
 */
package the.newking.james.bible.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.newking.james.bible.free.Screens.idleUntil;
import static the.newking.james.bible.free.Screens.prefs;
import static the.newking.james.bible.free.Screens.start;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import the.newking.james.bible.free.covenantsthere.StrengthEarnestly;

// The home screen: start from the launcher, tabs, swipes, opening a book and the exit dialog.
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Intent the splash started on the latest home() call; it is null until home() runs and is
     * overwritten by each later call.
     */
    private Intent launched;

    /**
     * Sets up the splash with a MAIN/LAUNCHER intent, then starts home from exactly the intent the
     * splash sent, so both screens see a single launcher start.
     */
    private BookListActivity home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        launched = shadowOf(splash).getNextStartedActivity();
        return start(BookListActivity.class, launched).get();
    }

    /**
     * The grid is filled after a tab change rather than at once, so this waits until the adapter
     * reports the expected count; the assert gives a clear failure if idleUntil returns without
     * reaching it.
     */
    private static GridView grid(BookListActivity home, int books) {
        GridView grid = home.findViewById(R.id.nstrangeWhether);
        idleUntil(() -> grid.getCount() == books);
        assertEquals(books, grid.getCount());
        return grid;
    }

    /**
     * Sends a down, a midway move and an up 20 ms apart, starting at (300, 300) and sharing the
     * down time t as one gesture needs; for dx -400 the finger ends at (-100, 300), a fast
     * horizontal swipe.
     */
    private static void fling(GridView grid, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 300, y = 300;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void launcherOpensHomeAndCountsTheRun() {
        home();
        assertEquals(BookListActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("Splash", launched.getStringExtra("Ref"));
        assertEquals(1, prefs().getInt("numRun", 0));
        // A home screen started directly, without the splash, leaves numRun at 1; only the second
        // launcher start raises it to 2.
        start(BookListActivity.class, new Intent());
        assertEquals(1, prefs().getInt("numRun", 0));
        home();
        assertEquals(2, prefs().getInt("numRun", 0));
    }

    @Test
    public void tabsShowAllBooksAndEachSection() {
        BookListActivity home = home();
        GridView grid = grid(home, 66);
        // Item ids start at 1 on the all-books tab, so an id is the book number.
        assertEquals(1, grid.getItemIdAtPosition(0));
        home.findViewById(R.id.ssanctuaryServants).performClick();
        grid(home, 39);
        assertEquals(39, grid.getItemIdAtPosition(38));
        home.findViewById(R.id.ydishesManasseh).performClick();
        grid(home, 27);
        // The first section ends at id 39 and the second starts at id 40, so ids run on across
        // sections instead of restarting.
        assertEquals(40, grid.getItemIdAtPosition(0));
        home.findViewById(R.id.bbeforehandBranches).performClick();
        grid(home, 66);
    }

    @Test
    public void swipesMoveBetweenTabs() {
        BookListActivity home = home();
        GridView grid = grid(home, 66);
        // A negative dx moves to the next tab and a positive dx to the previous one; a further
        // positive swipe from the all-books tab wraps round to the 27-book tab.
        fling(grid, -400, 0);
        grid(home, 39);
        fling(grid, -400, 0);
        grid(home, 27);
        fling(grid, 400, 0);
        grid(home, 39);
        fling(grid, 400, 0);
        grid(home, 66);
        fling(grid, 400, 0);
        grid(home, 27);
        // A vertical fling and a short one only scroll.
        fling(grid, 150, 400);
        fling(grid, -60, 0);
        grid(home, 27);
        // The tab left selected by the swipes is stored under lastTab as the name of its view id.
        assertEquals("ydishesManasseh", prefs().getString("lastTab", ""));
    }

    @Test
    public void lastTabIsShownOnNextStart() {
        BookListActivity first = home();
        grid(first, 66);
        first.findViewById(R.id.ydishesManasseh).performClick();
        grid(first, 27);
        first.finish();
        // A fresh launcher start that reads the same preferences restores the 27-book tab chosen
        // before finishing.
        grid(home(), 27);
    }

    @Test
    public void tappingABookOpensItsChapters() {
        BookListActivity home = home();
        home.findViewById(R.id.ydishesManasseh).performClick();
        GridView grid = grid(home, 27);
        // Clicks the first entry of the 27-book tab, whose id is 40. The started intent carries
        // that book id and its name, lastBook is stored, and the chapter screen built from the
        // intent lists 28 chapters.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getItemIdAtPosition(0));
        Intent chapters = shadowOf(home).getNextStartedActivity();
        assertEquals(StrengthEarnestly.class.getName(), chapters.getComponent().getClassName());
        assertEquals(40, chapters.getIntExtra("Book", 0));
        assertEquals("Matthew", chapters.getStringExtra("BookName"));
        assertEquals(40, prefs().getInt("lastBook", 0));
        GridView chapterGrid = start(StrengthEarnestly.class, chapters).get().findViewById(R.id.jthreshingSwelling);
        idleUntil(() -> chapterGrid.getCount() > 0);
        assertEquals(28, chapterGrid.getCount());
    }

    @Test
    public void backAsksBeforeClosing() {
        BookListActivity home = home();
        // The first back press only shows the exit dialog: "no" dismisses it and leaves the
        // activity running, while a second press followed by "yes" finishes it and sets appClosed.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
        assertTrue(prefs().getBoolean("appClosed", false));
    }
}
