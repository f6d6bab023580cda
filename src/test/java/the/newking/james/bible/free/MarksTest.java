/*
 * Checks highlights, favourites and notes end to end. Actions taken in the reader's bottom sheet
 * or long-press menu are written to BibleDatabase, the reader's list cursor is replaced, and the
 * highlight, favourites and notes screens list the results. Most steps go through reload, which
 * records the adapter's cursor, runs the action and waits until a new cursor is in place, so
 * assertions read rows drawn from fresh data. Snackbar messages are waited out one at a time, and
 * the SnackbarManager singleton is cleared before each test.
 */
package the.newking.james.bible.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.newking.james.bible.free.Screens.app;
import static the.newking.james.bible.free.Screens.idleUntil;
import static the.newking.james.bible.free.Screens.reader;
import static the.newking.james.bible.free.Screens.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import database.BibleDatabase;
import the.newking.james.bible.free.covenantsthere.ChildrenBrother;
import the.newking.james.bible.free.covenantsthere.ForasmuchBaptism;
import the.newking.james.bible.free.covenantsthere.PreachingGlory;
import the.newking.james.bible.free.covenantsthere.ThereofAgainst;
import the.newking.james.bible.free.severpassover.AppHelper;

// Highlights, favourites and notes, driven through the reader and the three list screens.
@RunWith(RobolectricTestRunner.class)
public class MarksTest {

    /**
     * Screens place their list under either android.R.id.list or athereofKnowledge; the first one
     * found is returned.
     */
    private static ListView list(Activity a) {
        ListView l = a.findViewById(android.R.id.list);
        return l != null ? l : a.findViewById(R.id.athereofKnowledge);
    }

    /**
     * Unwraps a HeaderViewListAdapter to reach the CursorAdapter inside it; any other adapter type
     * fails the cast.
     */
    private static Cursor cursor(ListView list) {
        ListAdapter a = list.getAdapter();
        return ((CursorAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a)).getCursor();
    }

    // Runs an action that reloads the list and waits for the new rows.
    private static void reload(ListView list, Runnable action) {
        Cursor before = cursor(list);
        action.run();
        // Compares by identity, so the wait ends only when the adapter holds a different, non-null
        // cursor; then 400 ms more of main-looper time lets delayed posts run.
        idleUntil(() -> cursor(list) != before && cursor(list) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Converts an adapter position to a child index; only rows currently laid out can be reached,
     * and any other position gives null.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Assumes every row background is a ColorDrawable; an unhighlighted row has one too, as the
     * plain colour read in the tests shows.
     */
    private static int color(ListView list, int position) {
        return ((ColorDrawable) row(list, position).getBackground()).getColor();
    }

    /**
     * Resolves a colour name through the app's own lookup, so expected colours match what the app
     * draws without being hard-coded.
     */
    private static int color(String name) {
        return AppHelper.kbreathCaused.getColorByName(app(), name);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    // Long-presses a row and picks the context menu item with that id; returns it (title as shown).
    private static MenuItem menu(ListView list, int position, int id) {
        list.showContextMenuForChild(row(list, position));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        // The loop has no bound; an id that is not in the menu ends when getItem fails past the
        // last item, which fails the test.
        for (int i = 0; ; i++) {
            MenuItem item = (MenuItem) items.getItem(i);
            if (item.getItemId() == id) {
                shadowOf(dialog).clickOnItem(i);
                return item;
            }
        }
    }

    // Opens the reader with an intent the app sent and waits for its rows.
    private static ListView open(Intent intent) {
        ListView list = list(start(ThereofAgainst.class, intent).get());
        idleUntil(() -> list.getCount() > 0);
        // Gives posted work 100 ms more, such as scrolling to the requested verse, which callers
        // check through getFirstVisiblePosition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /**
     * Tapping a reader row must open a BottomSheetDialog, and the chosen button's click must
     * replace the list cursor, or reload keeps waiting.
     */
    private static void sheet(ListView list, int position, int button) {
        tap(list, position);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        reload(list, () -> sheet.findViewById(button).performClick());
    }

    // A new process has no snackbar queued, but material's SnackbarManager outlives a Robolectric test.
    @Before
    public void noQueuedMessage() throws Exception {
        // The manager and its fields are reached by reflection; clearing both slots lets a test's
        // first message show at once.
        Object manager = ReflectionHelpers.callStaticMethod(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "getInstance");
        ReflectionHelpers.setField(manager, "currentSnackbar", null);
        ReflectionHelpers.setField(manager, "nextSnackbar", null);
    }

    @Test
    public void highlightsAreSavedShownListedAndCleared() {
        // Reader rows 0 to 2 hold verses 1 to 3 of Genesis 1. Blue and green go on rows 0 and 2,
        // and row 1's colour before any mark is kept as the plain colour.
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        ListView list = list(reader);
        sheet(list, 0, R.id.blue);
        sheet(list, 2, R.id.green);
        assertEquals(color("SoftBlue"), color(list, 0));
        int plain = color(list, 1);
        sheet(list, 1, R.id.gray);
        assertEquals(color("SoftGray"), color(list, 1));
        // Tapping an already highlighted row removes the highlight without a sheet and reloads,
        // bringing row 1 back to the plain colour.
        reload(list, () -> tap(list, 1));
        assertEquals(plain, color(list, 1));
        // Row 1 is marked brown, and the long-press menu then offers "Remove highlight"; choosing
        // it reloads, so the reopened reader shows row 1 plain again.
        sheet(list, 1, R.id.brown);
        reload(list, () -> assertEquals("Remove highlight", menu(list, 1, R.id.mark).getTitle().toString()));

        ThereofAgainst again = reader(1, 1, "Genesis", 50);
        ListView read = list(again);
        assertEquals(color("SoftBlue"), color(read, 0));
        assertEquals(color("SoftGreen"), color(read, 2));
        assertEquals(plain, color(read, 1));

        // Gives verse id 1 a note before the highlights screen opens; that list has three rows,
        // with blue at position 1 and green (verse 3) at position 2.
        BibleDatabase.getInstance(app()).setNote(1, "Light");
        again.onOptionsItemSelected(new RoboMenuItem(R.id.highlighted));
        ChildrenBrother marks = start(ChildrenBrother.class, shadowOf(again).getNextStartedActivity()).get();
        ListView hl = list(marks);
        idleUntil(() -> hl.getCount() == 3);
        assertEquals(3, hl.getCount());
        assertEquals(color("SoftBlue"), color(hl, 1));
        assertEquals(color("SoftGreen"), color(hl, 2));
        assertEquals("Genesis", text(hl, 2, R.id.verse_book));
        assertEquals("3", text(hl, 2, R.id.ver_num));

        // From the highlights list, the long-press menu favourites verse 1 and opens the note
        // dialog. The neutral button with empty text sends an intent with From set to 2, and the
        // menu then offers "Add note" again.
        menu(hl, 1, R.id.fav);
        assertTrue(BibleDatabase.getInstance(app()).isFavorite("1"));
        menu(hl, 1, R.id.note);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        reload(hl, () -> writeNote("", DialogInterface.BUTTON_NEUTRAL));
        assertEquals(2, shadowOf(marks).getNextStartedActivity().getIntExtra("From", 0));
        assertEquals("Add note", menu(hl, 1, R.id.note).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Removing a highlight from the list drops it to two rows.
        reload(hl, () -> menu(hl, 1, R.id.mark));
        assertEquals(2, hl.getCount());

        // Clicking the green row opens the reader at verse 3, and the reopened list is scrolled so
        // that position 2 is the first visible row.
        row(hl, 1).performClick();
        Intent open = shadowOf(marks).getNextStartedActivity();
        assertEquals(ThereofAgainst.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("Ver", 0));
        ListView at = open(open);
        assertEquals(2, at.getFirstVisiblePosition());
        assertEquals(color("SoftGreen"), color(at, 2));
    }

    // Waits for the snackbar message on the screen, then lets it time out so the next one is not queued behind it.
    private static void message(Activity a, String text) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Checks every child of the content view after each of up to ten 400 ms steps, so a
        // message must appear within 4 s of simulated time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            for (int j = 0; j < content.getChildCount(); j++) {
                TextView shown = content.getChildAt(j).findViewById(com.google.android.material.R.id.snackbar_text);
                if (shown != null && shown.getText().toString().equals(text)) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                    return;
                }
            }
        }
        throw new AssertionError("no message " + text);
    }

    /**
     * Opens favourites through the given screen's options menu; its list is the first child of the
     * content view's first child. The list may be empty, so only the presence of a cursor is
     * awaited.
     */
    private static ListView favourites(Activity from) {
        from.onOptionsItemSelected(new RoboMenuItem(R.id.favorites));
        Activity fav = start(PreachingGlory.class, shadowOf(from).getNextStartedActivity()).get();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) fav.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        idleUntil(() -> cursor(list) != null);
        return list;
    }

    @Test
    public void favouritesToggleFromMenuAndSheetAndAreListed() {
        ThereofAgainst reader = reader(1, 1, "Genesis", 50);
        ListView list = list(reader);
        // The returned title shows the state before the toggle: "Add to favorites" first, then
        // "Remove from favorites".
        assertEquals("Add to favorites", menu(list, 1, R.id.fav).getTitle().toString());
        message(reader, "Added to favorites");
        assertEquals("Remove from favorites", menu(list, 1, R.id.fav).getTitle().toString());
        message(reader, "Removed from favorites");
        // The sheet's favourite button adds verse 3, and favourites then lists that single entry
        // as "Genesis 1:3".
        sheet(list, 2, R.id.aunrighteousBrought);
        message(reader, "Added to favorites");

        ListView fav = favourites(reader);
        assertEquals(1, fav.getCount());
        assertEquals("Genesis 1:3", text(fav, 0, android.R.id.text1));
        fav.performItemClick(row(fav, 0), 0, fav.getItemIdAtPosition(0));
        Intent open = shadowOf((Activity) fav.getContext()).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("Ver", 0));
        ListView verses = open(open);
        assertEquals(2, verses.getFirstVisiblePosition());
        // A button in the opened reader's sheet removes the entry again, leaving favourites empty.
        sheet(verses, 2, R.id.txt_favorites);
        message((Activity) verses.getContext(), "Removed from favorites");
        assertEquals(0, favourites((Activity) verses.getContext()).getCount());
    }

    /**
     * Fills the EditText in the dialog's custom area and presses the given button, then runs the
     * main looper so the click's work finishes before the caller reads the started intent.
     */
    private static void writeNote(String text, int button) {
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notesAreWrittenShownListedEditedAndDeleted() {
        // Keeps the controller because the note dialog answers by starting ThereofAgainst with a
        // From extra; the test feeds that intent back through newIntent, which triggers the reload
        // and the "Note saved" message.
        ActivityController<ThereofAgainst> rc = start(ThereofAgainst.class, Screens.chapter(1, 1, "Genesis", 50));
        ThereofAgainst reader = rc.get();
        ListView list = list(reader);
        idleUntil(() -> list.getCount() > 0);
        menu(list, 0, R.id.note);
        writeNote("Let there be light", DialogInterface.BUTTON_POSITIVE);
        Intent back = shadowOf(reader).getNextStartedActivity();
        // From is 1 after a save and 2 after a deletion.
        assertEquals(1, back.getIntExtra("From", 0));
        reload(list, () -> rc.newIntent(back));
        message(reader, "Note saved");
        assertEquals("Let there be light", text(list, 0, R.id.verse_note));
        assertEquals("Edit note", menu(list, 0, R.id.note).getTitle().toString());
        writeNote("Light was good", DialogInterface.BUTTON_POSITIVE);
        reload(list, () -> rc.newIntent(shadowOf(reader).getNextStartedActivity()));
        message(reader, "Note saved");
        assertEquals("Light was good", text(list, 0, R.id.verse_note));
        // This sheet button opens the same note dialog for row 1.
        sheet(list, 1, R.id.oovercameJeroboam);
        writeNote("Second", DialogInterface.BUTTON_POSITIVE);
        reload(list, () -> rc.newIntent(shadowOf(reader).getNextStartedActivity()));
        message(reader, "Note saved");
        menu(list, 1, R.id.note);
        // A note of a single space counts as empty: the result is From 2, the message "Note
        // deleted", no stored note for verse 2, and a hidden note line.
        writeNote(" ", DialogInterface.BUTTON_POSITIVE);
        Intent empty = shadowOf(reader).getNextStartedActivity();
        assertEquals(2, empty.getIntExtra("From", 0));
        reload(list, () -> rc.newIntent(empty));
        message(reader, "Note deleted");
        assertNull(BibleDatabase.getInstance(app()).getNote(2));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.verse_note).getVisibility());
        assertEquals("Add note", menu(list, 1, R.id.note).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The notes screen lists two rows, showing the note in quotes with a non-empty date.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.notes));
        ActivityController<ForasmuchBaptism> nc = start(ForasmuchBaptism.class, shadowOf(reader).getNextStartedActivity());
        ListView notes = list(nc.get());
        idleUntil(() -> notes.getCount() == 2);
        assertEquals(2, notes.getCount());
        assertEquals("\"Light was good\"", text(notes, 1, R.id.verse_note));
        assertFalse(text(notes, 1, R.id.note_date).isEmpty());
        // On the notes list, the mark item opens a dialog whose favourites view adds verse 1. The
        // neutral button with empty text then deletes the note, and feeding that intent back
        // leaves one row.
        menu(notes, 1, R.id.mark);
        reload(notes, () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_favorites).performClick());
        assertTrue(BibleDatabase.getInstance(app()).isFavorite("1"));
        menu(notes, 1, R.id.note);
        writeNote("", DialogInterface.BUTTON_NEUTRAL);
        Intent deleted = shadowOf(nc.get()).getNextStartedActivity();
        assertEquals(2, deleted.getIntExtra("From", 0));
        reload(notes, () -> nc.newIntent(deleted));
        assertEquals(1, notes.getCount());
    }
}
