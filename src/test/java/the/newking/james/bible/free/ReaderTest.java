/*
 * Drives the reader screens through Robolectric: the book grid, the chapter grid, the verse list,
 * and their buttons, menus, swipes and pickers. Each test builds screens with the Screens helpers
 * and acts on them as a user would. It then checks the Intent each action starts, the rows the
 * verse adapter builds, or what was written to the shared preferences. Results from background
 * loaders only appear once the main looper is drained, so most steps wait with idleUntil before
 * asserting. Preferences, the database and some static state carry over between actions within a
 * test, and the tests rely on that.
 */
package the.newking.james.bible.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.newking.james.bible.free.Screens.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collection;
import java.util.Locale;

import adapter.VerseCursorAdapter2;
import database.BibleDatabase;
import the.newking.james.bible.free.covenantsthere.StrengthEarnestly;
import the.newking.james.bible.free.covenantsthere.ThereofAgainst;
import the.newking.james.bible.free.severpassover.FireSeeing;

// Chapters, reading and moving through the text.
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Asks the adapter for a new row view at the position, passing no recycled view, and reads the
     * view holder from its tag. This works for any position, including rows that are not laid out
     * on screen.
     */
    private static VerseCursorAdapter2.VerseViewHolder row(Activity reader, int position) {
        ListView list = reader.findViewById(android.R.id.list);
        return (VerseCursorAdapter2.VerseViewHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    /**
     * Removes and returns the oldest Intent the screen started that has not yet been read, or null
     * when there is none. Each call consumes one Intent, so an assertion must read Intents in the
     * order they were started.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The dialog is posted to the main looper, so idling first makes sure the latest dialog is the
     * one just opened. The click then goes to its list at the given zero-based position.
     */
    private static void pick(int position) {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /**
     * Checks that the Intent opens the verse screen with the four chapter extras. A missing int
     * extra reads as 0 and a missing name as null, so any missing extra fails here.
     */
    private static void assertChapter(Intent intent, int book, int chapter, String name, int count) {
        assertEquals(ThereofAgainst.class.getName(), intent.getComponent().getClassName());
        assertEquals(book, intent.getIntExtra("Book", 0));
        assertEquals(chapter, intent.getIntExtra("Chap", 0));
        assertEquals(name, intent.getStringExtra("BookName"));
        assertEquals(count, intent.getIntExtra("ChapQuant", 0));
    }

    @Test
    public void bookOpensItsChaptersWithTheLastReadSelected() {
        // The last-read chapter is stored as a string under "last" plus the book name. Here "3"
        // should select zero-based grid position 2.
        prefs().edit().putString("lastGenesis", "3").apply();
        BookListActivity home = start(BookListActivity.class, new Intent()).get();
        GridView books = home.findViewById(R.id.nstrangeWhether);
        idleUntil(() -> books.getCount() > 0);
        // Position 0 of the book grid is expected to be Genesis, and the click should start the
        // chapter screen.
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, books.getItemIdAtPosition(0));
        Intent chapters = next(home);
        assertEquals(StrengthEarnestly.class.getName(), chapters.getComponent().getClassName());

        StrengthEarnestly screen = start(StrengthEarnestly.class, chapters).get();
        GridView grid = screen.findViewById(R.id.jthreshingSwelling);
        idleUntil(() -> grid.getCount() > 0);
        assertEquals(50, grid.getCount());
        // Building the view for position 2 is what lets the adapter mark the stored chapter as
        // checked. The test asserts that check right after.
        grid.getAdapter().getView(2, null, grid);
        assertEquals(2, grid.getCheckedItemPosition());
        // Position 4 is chapter 5. The choice should start the reader and overwrite lastGenesis
        // from "3" to "5".
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, grid.getItemIdAtPosition(4));
        assertChapter(next(screen), 1, 5, "Genesis", 50);
        assertEquals("5", prefs().getString("lastGenesis", null));
    }

    @Test
    public void chapterShowsVersesWithNumbersAndCommentary() {
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        assertEquals(10, ((ListView) reader.findViewById(android.R.id.list)).getCount());
        VerseCursorAdapter2.VerseViewHolder first = row(reader, 0);
        assertEquals("1", first.verseNumber.getText().toString());
        assertEquals(View.VISIBLE, first.verseNumber.getVisibility());
        assertTrue(first.verseText.getText().toString().startsWith("In the beginning"));
        // In the test data, only the first verse of Genesis 1 has commentary. Row 1 checks that a
        // verse without commentary hides the view entirely.
        assertEquals(View.VISIBLE, first.comment.getVisibility());
        assertTrue(first.comment.getText().toString().startsWith("Creation."));
        assertEquals("The Creation", first.commentator.getText().toString());
        assertEquals(View.GONE, row(reader, 1).comment.getVisibility());
    }

    @Test
    public void switchesToggleAndAreRemembered() {
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        // The notes switch shows a confirmation snackbar. The snackbar is posted, so the test
        // waits for its text view to exist before reading it.
        reader.findViewById(R.id.notes).performClick();
        idleUntil(() -> reader.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = reader.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(reader.getString(R.string.zphilippiCommanded), message.getText().toString());
        assertTrue(prefs().getBoolean("showNotes", true));

        // Writes a note for verse id 1 straight to the database. The reopened reader must read it
        // from there, not from any state held by the screen.
        BibleDatabase.getInstance(app()).setNote(1, "My note");
        // Turns commentary, notes and verse numbers off, the last one through the options menu
        // rather than the button. A second reader is then opened to prove the choices were stored.
        reader.findViewById(R.id.comments).performClick();
        reader.findViewById(R.id.notes).performClick();
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.numbers));
        ThereofAgainst again = reader(1, 1, "Genesis", 50);
        assertEquals(View.GONE, row(again, 0).comment.getVisibility());
        assertEquals(View.GONE, row(again, 0).note.getVisibility());
        // Hidden verse numbers stay INVISIBLE rather than GONE, while commentary and notes are
        // GONE.
        assertEquals(View.INVISIBLE, row(again, 0).verseNumber.getVisibility());

        // Turns the three switches back on using the opposite route from before: menu for
        // commentary and notes, button for numbers. Both routes must change the same setting.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.comen));
        again.onOptionsItemSelected(new RoboMenuItem(R.id.note));
        again.findViewById(R.id.numbers).performClick();
        ListView list = again.findViewById(android.R.id.list);
        // Switching numbers back on reloads the list, so the test waits for rows before checking
        // them.
        idleUntil(() -> list.getCount() > 0);
        assertEquals(View.VISIBLE, row(again, 0).comment.getVisibility());
        assertEquals("My note", row(again, 0).note.getText().toString());
        assertEquals(View.VISIBLE, row(again, 0).verseNumber.getVisibility());
    }

    @Test
    public void chaptersTitleOpensBookChooser() {
        StrengthEarnestly screen = start(StrengthEarnestly.class, new Intent().putExtra("Book", 1).putExtra("BookName", "Genesis")).get();
        ((View) screen.findViewById(R.id.hmultitudeJerusalem)).performClick();
        // Zero-based item 39 of the book chooser is book 40. The test expects it to reopen the
        // chapter screen for Matthew.
        pick(39);
        Intent chapters = next(screen);
        assertEquals(StrengthEarnestly.class.getName(), chapters.getComponent().getClassName());
        assertEquals(40, chapters.getIntExtra("Book", 0));
        assertEquals("Matthew", chapters.getStringExtra("BookName"));
    }

    @Test
    public void nextAndPreviousCrossBookEnds() {
        // Chapter 4 is the last chapter of book 39. Next must cross into book 40 chapter 1, carry
        // that book's own chapter count of 28, and record lastMatthew.
        ThereofAgainst malachi = reader(39, 4, "Malachi", 4);
        malachi.findViewById(R.id.next).performClick();
        assertChapter(next(malachi), 40, 1, "Matthew", 28);
        assertEquals("1", prefs().getString("lastMatthew", null));

        ThereofAgainst genesis = reader(1, 1, "Genesis", 50);
        genesis.findViewById(R.id.prev).performClick();
        // Previous on the first chapter of the first book starts nothing, so next() returns null.
        assertNull(next(genesis));
        genesis.findViewById(R.id.next).performClick();
        assertChapter(next(genesis), 1, 2, "Genesis", 50);

        ThereofAgainst matthew = reader(40, 1, "Matthew", 28);
        matthew.findViewById(R.id.prev).performClick();
        // Previous from the first chapter of Matthew goes back to the last chapter of Malachi,
        // with chapter 4 of 4.
        assertChapter(next(matthew), 39, 4, "Malachi", 4);
        assertEquals("4", prefs().getString("lastMalachi", null));
    }

    /**
     * Sends a horizontal drag at y = 200, starting at x = 300. Four moves each advance dx/4 at 10
     * ms steps, and the up event lands at x + dx after 50 ms. With dx = -250 the finger ends at x
     * = 50.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, 200, 0));
    }

    @Test
    public void swipesMoveLikeNextAndPrevious() {
        ThereofAgainst reader = reader(40, 1, "Matthew", 28);
        View list = reader.findViewById(android.R.id.list);
        // A leftward drag acts like next and a rightward drag like previous. From Matthew 1,
        // previous crosses back to Malachi 4.
        swipe(list, -250);
        assertChapter(next(reader), 40, 2, "Matthew", 28);
        swipe(list, 250);
        assertChapter(next(reader), 39, 4, "Malachi", 4);
    }

    @Test
    public void chapterPickerOpensTheChosenChapter() {
        ThereofAgainst reader = reader(19, 23, "Psalms", 150);
        ((View) reader.findViewById(R.id.hmultitudeJerusalem)).performClick();
        // Picking zero-based 22, which is chapter 23, still starts a reader even though it is the
        // chapter already shown.
        pick(22);
        assertChapter(next(reader), 19, 23, "Psalms", 150);
        // The same picker opened from the options menu. Choosing position 0 opens chapter 1 and
        // records it as lastPsalms.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.chapters));
        pick(0);
        assertChapter(next(reader), 19, 1, "Psalms", 150);
        assertEquals("1", prefs().getString("lastPsalms", null));
    }

    @Test
    public void homeAndInitOpenTheBookList() {
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        // Both the home button and the init menu item must start the book list.
        reader.findViewById(R.id.home).performClick();
        assertEquals(BookListActivity.class.getName(), next(reader).getComponent().getClassName());
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.init));
        assertEquals(BookListActivity.class.getName(), next(reader).getComponent().getClassName());
    }

    @Test
    public void searchLeavesOnlyMatchingVerses() {
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        ListView list = reader.findViewById(android.R.id.list);
        // Tapping numbers reloads the list. The test waits for the new cursor before touching the
        // search item.
        reader.findViewById(R.id.numbers).performClick();
        idleUntil(() -> ((CursorAdapter) list.getAdapter()).getCursor() != null);
        Toolbar bar = reader.findViewById(androidx.appcompat.R.id.action_bar);
        android.view.MenuItem item = bar.getMenu().findItem(R.id.nastonishmentScribes);
        // Expanding search swaps in a new cursor. The old one is kept so the test can wait until
        // the adapter holds a different one. Typing before that swap could be undone by the
        // reload.
        Cursor verses = ((CursorAdapter) list.getAdapter()).getCursor();
        item.expandActionView();
        idleUntil(() -> ((CursorAdapter) list.getAdapter()).getCursor() != verses);
        SearchView search = (SearchView) item.getActionView();
        search.setQuery("da", false);
        // Waits until the filter has removed rows. Four of the ten verses contain "da", compared
        // case-insensitively.
        idleUntil(() -> list.getCount() < 10);
        assertEquals(4, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(row(reader, i).verseText.getText().toString().toLowerCase().contains("da"));
        }
        // An empty query must bring back all ten verses.
        search.setQuery("", false);
        idleUntil(() -> list.getCount() == 10);
        assertEquals(10, list.getCount());
    }

    @Test
    public void largerFontIsAppliedAfterReopening() {
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        assertEquals(1.0f, reader.getResources().getConfiguration().fontScale, 0.001f);
        // The text-size choice finishes this reader and starts a new one for the same chapter. The
        // larger scale, 1.3 for item 3, only shows in the new instance.
        reader.findViewById(R.id.text).performClick();
        pick(3);
        assertTrue(reader.isFinishing());
        Intent reopened = next(reader);
        assertChapter(reopened, 1, 1, "Genesis", 50);
        ThereofAgainst again = start(ThereofAgainst.class, reopened).get();
        assertEquals(1.3f, again.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void nightModeSurvivesARestart() {
        // A new process: AppCompat knows no screens of earlier tests (Robolectric keeps its statics).
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Starts the reader through start() rather than reader() so the controller stays at hand
        // for the lifecycle calls below.
        ActivityController<ThereofAgainst> reader = start(ThereofAgainst.class, chapter(1, 1, "Genesis", 50));
        ListView first = reader.get().findViewById(android.R.id.list);
        idleUntil(() -> first.getCount() > 0);
        reader.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        ShadowLooper.idleMainLooper();
        // The night choice is stored as modType 2, and the list must still hold its ten verses
        // after the mode change.
        assertEquals(2, prefs().getInt("modType", 0));
        assertEquals(10, ((ListView) reader.get().findViewById(android.R.id.list)).getCount());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                reader.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Tears down the reader and clears AppCompat's default mode. That way only the stored
        // preference can turn night mode on again when the book list starts.
        reader.pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ActivityController<BookListActivity> home = start(BookListActivity.class, new Intent());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                home.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        home.pause().stop().destroy();
        // The default night mode is static and outlives this test, so it is reset to keep later
        // tests in day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    @Test
    public void settingChangedInFireSeeingIsReadByTheReader() {
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        Intent open = next(reader);
        assertEquals(FireSeeing.class.getName(), open.getComponent().getClassName());
        FireSeeing settings = start(FireSeeing.class, open).get();
        // The settings screen is expected to host a single preference fragment.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        ListPreference lang = fragment.findPreference("pref_audio_lang");
        // The change listener must accept "es", and setValue then stores it where the reader reads
        // it.
        assertTrue(lang.callChangeListener("es"));
        lang.setValue("es");
        // The location preference must ask for coarse location.
        fragment.findPreference("pref_perm_location").performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        // Pressing sound creates a speech engine. The shadow never calls its init listener, so the
        // test fires SUCCESS by hand, after which the reader applies the stored language.
        reader.findViewById(R.id.sound).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("es"), shadowOf(tts).getCurrentLanguage());
    }
}
