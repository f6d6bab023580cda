/*
 * Exercises sharing, copying, third-party sending, image sharing and speech from the verse screen,
 * the highlights screen and the notes screen. The helpers wait for a list to lay out its rows,
 * then either long-press a row and click an item in its context menu or tap the row and press a
 * button in the dialog it opens. They then check the chooser Intent, the clipboard, the started
 * Intent or the speech engine. Expected words are read from the database through verse(), so the
 * assertions follow the data. Engine replaces the default speech shadow for every test in the
 * class.
 */
package the.newking.james.bible.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import database.BibleDatabase;
import the.newking.james.bible.free.covenantsthere.ChildrenBrother;
import the.newking.james.bible.free.covenantsthere.ForasmuchBaptism;
import the.newking.james.bible.free.covenantsthere.ThereofAgainst;
import the.newking.james.bible.free.covenantsthere.WhenceGrace;

// Share, copy, WhatsApp, Facebook, share as image and listen from the reader, highlights and notes screens.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTest.Engine.class)
public class ShareTest {

    // A speech engine as a device has one: a null text is refused, and it speaks until stopped.
    @Implements(TextToSpeech.class)
    public static class Engine extends ShadowTextToSpeech {
        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            // Returning ERROR for a null text lets the app's handling of refused utterances run
            // instead of the shadow recording a null.
            return text == null ? TextToSpeech.ERROR : super.speak(text, queueMode, params, utteranceId);
        }

        @Implementation
        protected boolean isSpeaking() {
            // Stays true after speak() until stop() is called, so a second press of the sound
            // button sees speech in progress.
            return !isStopped() && !getSpokenTextList().isEmpty();
        }
    }

    // The host's part: wait for a screen's list, long-press a row and pick from its context menu, tap a row's sheet button.
    private static ListView list(Activity screen, int id) {
        // Waits for more than one row in both the adapter and the laid-out children. The helpers
        // below reach rows with getChildAt, which only sees laid-out rows.
        ListView list = screen.findViewById(id);
        Screens.idleUntil(() -> list.getCount() > 1 && list.getChildCount() > 1);
        return list;
    }

    private static AlertDialog menu(ListView list, int position) {
        // Child indexes are relative to the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition().
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Looks up a menu item by id rather than by place, so items that are shown only sometimes do
     * not shift the lookup. Returns -1 when the item is absent.
     */
    private static int indexOf(AlertDialog menu, int itemId) {
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    private static void choose(ListView list, int position, int itemId) {
        AlertDialog menu = menu(list, position);
        shadowOf(menu).clickOnItem(indexOf(menu, itemId));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tapping a row opens a dialog. After idling so it is the latest dialog, the button with the
     * given id is pressed in it.
     */
    private static void sheet(ListView list, int position, int buttonId) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Sharing wraps an ACTION_SEND in a chooser. Its text must begin with the reference, a
     * newline, then the verse words, and may carry more after that.
     */
    private static void assertShared(Activity screen, String reference, String words) {
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(screen.getString(R.string.tcapernaumConsumed), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(reference + "\n" + words));
    }

    /**
     * Searches the view tree depth first for a TextView whose text matches exactly, including
     * views inside dialogs or snackbars attached to the decor view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertCopied(Activity screen, String text) {
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the start of the clip is compared, so text appended after the expected words still
        // passes.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(text));
        // The confirmation message is posted, so the looper is drained before searching the window
        // for it.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.ldarknessAfterward)));
        // Clearing the clip makes the next assertCopied fail if nothing new was copied, rather
        // than passing on the old text.
        clipboard.clearPrimaryClip();
    }

    // Psalm 23's verse n: its id and its words.
    private static String[] verse(int n) {
        // Verse n sits at cursor position n - 1. Its id and text are read from the _id and texto
        // columns, and the cursor is closed before returning.
        Cursor c = BibleDatabase.getInstance(Screens.app()).getChapterVerses(19, 23);
        c.moveToPosition(n - 1);
        String[] verse = {c.getString(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("texto"))};
        c.close();
        return verse;
    }

    @Test
    public void shareSendsEachVersesOwnTextWithTheSubject() {
        ThereofAgainst reader = Screens.reader(19, 23, "Psalms", 150);
        ListView verses = list(reader, android.R.id.list);
        // Shares verse 1 through the context menu and verse 2 through the row's dialog. Both
        // routes must send each verse's own text.
        choose(verses, 0, R.id.share);
        assertShared(reader, "Psalms 23:1", verse(1)[1]);
        sheet(verses, 1, R.id.oeverlastingPortions);
        assertShared(reader, "Psalms 23:2", verse(2)[1]);

        // Marks verse 3 and notes verse 4 by id, so the highlights and notes screens have those
        // verses to list.
        BibleDatabase.getInstance(Screens.app()).updateMark(verse(3)[0], 2);
        BibleDatabase.getInstance(Screens.app()).setNote(Integer.parseInt(verse(4)[0]), "Comfort");
        ChildrenBrother highlights = Screens.start(ChildrenBrother.class, new Intent()).get();
        choose(list(highlights, R.id.athereofKnowledge), 1, R.id.share);
        assertShared(highlights, "Psalms 23:3", verse(3)[1]);
        ForasmuchBaptism notes = Screens.start(ForasmuchBaptism.class, new Intent()).get();
        // On the notes screen, the mark item opens a dialog whose share button sends the noted
        // verse.
        choose(list(notes, R.id.athereofKnowledge), 1, R.id.mark);
        ShadowDialog.getLatestDialog().findViewById(R.id.oeverlastingPortions).performClick();
        assertShared(notes, "Psalms 23:4", verse(4)[1]);
    }

    @Test
    public void copyPutsVerseCommentaryAndNoteOnTheClipboard() {
        BibleDatabase.getInstance(Screens.app()).setNote(Integer.parseInt(verse(2)[0]), "Green pastures");
        BibleDatabase.getInstance(Screens.app()).updateMark(verse(1)[0], 2);
        ThereofAgainst reader = Screens.reader(19, 23, "Psalms", 150);
        ListView verses = list(reader, android.R.id.list);
        choose(verses, 0, R.id.copy);
        assertCopied(reader, "Psalms 23:1\n" + verse(1)[1]);
        // The copycom item copies the verse's commentary. Item id 7777 on row 1 copies that
        // verse's note.
        choose(verses, 0, R.id.copycom);
        assertCopied(reader, "The good shepherd. The LORD feeds, leads and keeps his flock.");
        choose(verses, 1, 7777);
        assertCopied(reader, "Green pastures");

        ChildrenBrother highlights = Screens.start(ChildrenBrother.class, new Intent()).get();
        choose(list(highlights, R.id.athereofKnowledge), 1, R.id.copy);
        assertCopied(highlights, "Psalms 23:1\n" + verse(1)[1]);
        ForasmuchBaptism notes = Screens.start(ForasmuchBaptism.class, new Intent()).get();
        choose(list(notes, R.id.athereofKnowledge), 1, 7777);
        // On the notes screen the same item copies the note wrapped in quotation marks.
        assertCopied(notes, "\"Green pastures\"");
    }

    @Test
    public void whatsAppIsOfferedOnlyWhenInstalledAndGetsTheVerse() {
        ThereofAgainst reader = Screens.reader(19, 23, "Psalms", 150);
        ListView verses = list(reader, android.R.id.list);
        // Before the com.whatsapp package exists, the menu has no whats item. The dialog is
        // dismissed so the next menu() call returns a new one.
        assertEquals(-1, indexOf(menu(verses, 0), R.id.whats));
        ShadowDialog.getLatestDialog().dismiss();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        // Registers the package with the shadow package manager. The reopened menu must then offer
        // the item and send the verse straight to that package.
        shadowOf(Screens.app().getPackageManager()).installPackage(whatsApp);
        choose(verses, 0, R.id.whats);
        Intent send = next(reader);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Psalms 23:1\n" + verse(1)[1]));
    }

    @Test
    public void facebookOpensTheShareDialog() {
        // The Facebook share dialog is started only when the INTERNET permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        BibleDatabase.getInstance(Screens.app()).updateMark(verse(1)[0], 2);
        ThereofAgainst reader = Screens.reader(19, 23, "Psalms", 150);
        ListView verses = list(reader, android.R.id.list);
        choose(verses, 0, R.id.face);
        assertEquals("com.facebook.FacebookActivity", next(reader).getComponent().getClassName());
        // The share button inside a row opens the same screen as the context-menu item, on both
        // the reader and the highlights screen.
        verses.getChildAt(1).findViewById(R.id.verse_share).performClick();
        assertEquals("com.facebook.FacebookActivity", next(reader).getComponent().getClassName());
        ChildrenBrother highlights = Screens.start(ChildrenBrother.class, new Intent()).get();
        list(highlights, R.id.athereofKnowledge).getChildAt(1).findViewById(R.id.verse_share).performClick();
        assertEquals("com.facebook.FacebookActivity", next(highlights).getComponent().getClassName());
    }

    @Test
    public void shareAsImageSharesAPictureOfTheVerse() throws Exception {
        ThereofAgainst reader = Screens.reader(19, 23, "Psalms", 150);
        // The dialog's image button opens the image screen with the verse text, book name, verse
        // number and chapter number as extras.
        sheet(list(reader, android.R.id.list), 1, R.id.qnotwithstandLicence);
        Intent open = next(reader);
        assertEquals(WhenceGrace.class.getName(), open.getComponent().getClassName());
        assertEquals(verse(2)[1], open.getStringExtra("v_text"));
        assertEquals("Psalms", open.getStringExtra("b_name"));
        assertEquals(2, open.getIntExtra("v_number", 0));
        assertEquals(23, open.getIntExtra("c_number", 0));
        WhenceGrace image = Screens.start(WhenceGrace.class, open).get();
        // The first child of the content view is the layout root. Its second child is the control
        // that shares the picture.
        ViewGroup root = (ViewGroup) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shows(image.getWindow().getDecorView(), "Psalms 23:2"));
        root.getChildAt(1).performClick();
        Intent chooser = next(image);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("the.newking.james.bible.free.fileprovider", stream.getAuthority());
        // The picture is written to images/verse.png in the cache directory and handed out through
        // the file provider's authority. Decoding it back must give a width of 1080 pixels.
        assertTrue(new File(image.getCacheDir(), "images/verse.png").exists());
        Bitmap shared = BitmapFactory.decodeStream(image.getContentResolver().openInputStream(stream));
        assertEquals(1080, shared.getWidth());
    }

    @Test
    public void listenReadsTheChapterOrOneVerseWithTheSettingsAndASecondPressStops() throws Exception {
        // commit() writes synchronously, so the reader reads these speech settings when it starts.
        PreferenceManager.getDefaultSharedPreferences(Screens.app()).edit().putString("pref_audio_lang", "en")
                .putString("pref_audio_voices", "v1;en_US;400;200;false;[a,b]")
                .putInt("pref_audio_speed", 15).putInt("pref_audio_voice", 8).commit();
        ThereofAgainst reader = Screens.reader(19, 23, "Psalms", 150);
        View sound = reader.findViewById(R.id.sound);
        sound.performClick();
        // A failed init must show the first string of that array as a toast.
        Shadow.<Engine>extract(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(reader.getResources().getStringArray(R.array.psorrowBrother)[0], ShadowToast.getTextOfLatestToast());

        // The second press builds a new engine. Once init succeeds, the whole chapter is queued:
        // heading, superscription, then the six verses in order.
        sound.performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Engine engine = Shadow.extract(tts);
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        List<String> chapter = new ArrayList<>(Arrays.asList("Psalms 23", "A Psalm of David."));
        for (int n = 1; n <= 6; n++) {
            chapter.add(verse(n)[1]);
        }
        assertEquals(chapter, engine.getSpokenTextList());
        assertEquals(new Locale("en"), engine.getCurrentLanguage());
        assertEquals("v1", engine.getCurrentVoice().getName());
        // The speech parameters are kept in a private field, so they are read by reflection. Speed
        // 15 is expected as rate 150 and voice 8 as pitch 80.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        // A third press while speaking stops the engine and queues nothing new.
        sound.performClick();
        assertTrue(engine.isStopped());
        assertEquals(chapter.size(), engine.getSpokenTextList().size());

        // Listening to row 2 speaks "Psalms 23 3" and then verse 3. With heading and
        // superscription at indexes 0 and 1, verse 3 is chapter.get(4). The listen menu item then
        // stops it.
        choose(list(reader, android.R.id.list), 2, R.id.listen);
        List<String> spoken = engine.getSpokenTextList();
        assertEquals(Arrays.asList("Psalms 23 3", chapter.get(4)), spoken.subList(chapter.size(), spoken.size()));
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.listen));
        assertTrue(engine.isStopped());

        // The engine reports a failed utterance on its own thread, which has no message loop.
        Throwable[] thrown = new Throwable[1];
        // Any exception thrown by the callback on a thread without a looper is caught, so the
        // assertion below can report it.
        Thread binder = new Thread(() -> {
            try {
                engine.getUtteranceProgressListener().onError("Chapter");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        binder.start();
        binder.join();
        // The toast count is taken before idling. The error toast must arrive only through a
        // message posted to the main looper.
        int toasts = ShadowToast.shownToastCount();
        ShadowLooper.idleMainLooper();
        assertNull(thrown[0]);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
