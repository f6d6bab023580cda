/*
 * Exercises app-wide behaviour reached from the launcher: options menus on four screens, prompts
 * tied to particular run counts, the exit dialog, the daily-verse alarm and notification, and the
 * dynamic shortcuts. Helpers route every start through SplashActivity and then BookListActivity,
 * and read started intents from the application shadow, so intents from any screen arrive in one
 * queue. Preferences and the run counter persist within a test, so the order of launches matters.
 * BillingClient's paid flag is static and is reset after every test.
 */
package the.newking.james.bible.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.newking.james.bible.free.Screens.app;
import static the.newking.james.bible.free.Screens.prefs;
import static the.newking.james.bible.free.Screens.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import billing.BillingClient;
import the.newking.james.bible.free.covenantsthere.ChildrenBrother;
import the.newking.james.bible.free.covenantsthere.EphahTimotheus;
import the.newking.james.bible.free.covenantsthere.ForasmuchBaptism;
import the.newking.james.bible.free.covenantsthere.PreachingGlory;
import the.newking.james.bible.free.covenantsthere.StrengthEarnestly;
import the.newking.james.bible.free.covenantsthere.ThereofAgainst;
import the.newking.james.bible.free.covenantsthere.WhenceGrace;
import the.newking.james.bible.free.severpassover.AppHelper;
import the.newking.james.bible.free.severpassover.FireSeeing;

// Menus, launch prompts, exit, the daily verse and the shortcuts, driven from the launcher.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Resets the static paid flag so that a test which sets it cannot affect later tests in the
     * same process.
     */
    @After
    public void unpaid() {
        BillingClient.setPaidForTest(false);
    }

    /**
     * Pops the oldest started intent not yet read from the application-wide queue; returns null
     * when the queue is empty.
     */
    private static Intent next() {
        return shadowOf((Application) app()).getNextStartedActivity();
    }

    /**
     * Starts the splash with an ExtraData extra, as a shortcut would, checks that it forwarded to
     * home with Ref set to Splash, and returns the home controller so callers can pause and resume
     * it. A null extraData gives a plain launcher start.
     */
    private static ActivityController<BookListActivity> open(String extraData) {
        Intent shortcut = new Intent(app(), SplashActivity.class).putExtra("ExtraData", extraData);
        Robolectric.buildActivity(SplashActivity.class, shortcut).setup();
        Intent home = next();
        assertEquals("Splash", home.getStringExtra("Ref"));
        return start(BookListActivity.class, home);
    }

    private static BookListActivity launch(String extraData) {
        return open(extraData).get();
    }

    /**
     * Chapter screen for book 1; the prompt test relies on it showing its own tip on the second
     * run.
     */
    private static Activity chapters() {
        return start(StrengthEarnestly.class, new Intent().putExtra("Book", 1).putExtra("BookName", "Genesis")).get();
    }

    /**
     * Drains earlier intents first, so the returned intent is the one this menu item started
     * rather than a leftover from an earlier step; returns null if the item starts nothing.
     */
    private static Intent click(Activity screen, int id) {
        while (next() != null) ;
        screen.onOptionsItemSelected(new RoboMenuItem(id));
        return next();
    }

    /**
     * Builds the screen's options menu into a fresh MenuBuilder so item visibility can be read
     * without an action bar.
     */
    private static Menu menu(Activity screen) {
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Message of the newest AlertDialog; fails with an exception if no alert dialog has been
     * shown.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void menusStartTheirScreens() {
        // Home, chapters, the highlights list and the notes list all share the feedback, settings
        // and remove-ads items.
        Activity[] screens = {launch(null), chapters(), start(ChildrenBrother.class, new Intent()).get(),
                start(ForasmuchBaptism.class, new Intent()).get()};
        for (Activity screen : screens) {
            Intent feedback = click(screen, R.id.menu_feedback);
            assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
            // The chooser wraps the mail intent; the test checks that intent's first recipient and
            // its rfc822 type.
            Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("message/rfc822", mail.getType());
            assertEquals(FireSeeing.class.getName(), click(screen, R.id.menu_settings).getComponent().getClassName());
            assertEquals(EphahTimotheus.class.getName(), click(screen, R.id.menu_ads).getComponent().getClassName());
        }
        // Only home and chapters carry rate, more, share and the favourites, notes and highlights
        // items; on the two list screens, the item that would open the screen itself is hidden.
        for (Activity screen : new Activity[]{screens[0], screens[1]}) {
            assertTrue(menu(screen).findItem(R.id.menu_rateus).isVisible());
            assertEquals("market://details?id=" + app().getPackageName(), click(screen, R.id.menu_rateus).getDataString());
            assertEquals(app().getString(R.string.efeebleDesolate), click(screen, R.id.menu_more).getDataString());
            Intent share = click(screen, R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app().getPackageName()));
            assertEquals(PreachingGlory.class.getName(), click(screen, R.id.menu_fav).getComponent().getClassName());
            assertEquals(ForasmuchBaptism.class.getName(), click(screen, R.id.menu_notes).getComponent().getClassName());
            assertEquals(ChildrenBrother.class.getName(), click(screen, R.id.menu_high).getComponent().getClassName());
        }
        assertFalse(menu(screens[2]).findItem(R.id.menu_high).isVisible());
        assertFalse(menu(screens[3]).findItem(R.id.menu_notes).isVisible());
        // Each target screen also starts on its own, from an empty intent, without finishing.
        for (Class<? extends Activity> target : new Class[]{PreachingGlory.class, ForasmuchBaptism.class,
                ChildrenBrother.class, FireSeeing.class, EphahTimotheus.class}) {
            assertFalse(start(target, new Intent()).get().isFinishing());
        }
    }

    @Test
    public void storeAndVideoShowOnlyWhenEnabled() {
        Activity[] screens = {launch(null), chapters(), start(ChildrenBrother.class, new Intent()).get(),
                start(ForasmuchBaptism.class, new Intent()).get()};
        for (Activity screen : screens) {
            assertFalse(menu(screen).findItem(R.id.menu_store).isVisible());
            assertFalse(menu(screen).findItem(R.id.menu_video).isVisible());
        }
        // The store and video items stay hidden until the str and vid preferences are true; the
        // menu is rebuilt on each check, so it picks up the change.
        prefs().edit().putBoolean("str", true).putBoolean("vid", true).apply();
        for (Activity screen : screens) {
            assertTrue(menu(screen).findItem(R.id.menu_store).isVisible());
            assertTrue(menu(screen).findItem(R.id.menu_video).isVisible());
            assertEquals(app().getString(R.string.core_store_url), click(screen, R.id.menu_store).getDataString());
            assertEquals(app().getString(R.string.core_video_url), click(screen, R.id.menu_video).getDataString());
        }
    }

    @Test
    public void removeAdsStaysUnpaidOnTheStandInsAnswer() {
        // Opens the remove-ads screen from the home menu and clicks the second child of its root
        // layout. While BillingClient is not set as paid, isPurchased stays false and the reader
        // still shows the ssennacheribDinah view.
        Intent intent = click(launch(null), R.id.menu_ads);
        EphahTimotheus shop = start(EphahTimotheus.class, intent).get();
        ViewGroup root = (ViewGroup) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().getBoolean("isPurchased", false));
        ThereofAgainst reader = Screens.reader(1, 1, "Genesis", 50);
        assertFalse(prefs().getBoolean("isPurchased", false));
        assertTrue(reader.findViewById(R.id.ssennacheribDinah).isShown());

        // Once the paid flag is set, the same click stores isPurchased.
        BillingClient.setPaidForTest(true);
        root.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean("isPurchased", false));
    }

    @Test
    public void startsTwoAndThreeShowTheirPrompts() {
        // The first launcher start shows no prompt. The second shows the tool tip on home and the
        // dial tip on chapters, with no shortcuts yet. The third shows the rate prompt, and
        // chapters then publishes five shortcuts, each aimed at the splash with an ExtraData
        // value.
        launch(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch(null);
        assertEquals(app().getString(R.string.core_tip_tool), message());
        chapters();
        assertEquals(app().getString(R.string.core_tip_dial), message());
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(app()).isEmpty());
        launch(null);
        assertEquals(app().getString(R.string.core_rate_message), message());
        chapters();
        List<String> targets = new ArrayList<>();
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getDynamicShortcuts(app())) {
            assertEquals(SplashActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
            targets.add(shortcut.getIntent().getStringExtra("ExtraData"));
        }
        assertEquals(Arrays.asList("Daily", "Random", "Favorites", "Notes", "Settings"), targets);
        // Once the shortcuts are removed, opening chapters again does not publish them a second
        // time.
        ShortcutManagerCompat.removeAllDynamicShortcuts(app());
        chapters();
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(app()).isEmpty());
        while (next() != null) ;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + app().getPackageName(), next().getDataString());
        // The fifth launcher start shows the tool tip again.
        launch(null);
        launch(null);
        assertEquals(app().getString(R.string.core_tip_tool), message());
    }

    @Test
    public void homeExitClosesOrOffersTheReview() {
        // Pressing "yes" on the exit dialog finishes home, and a home screen started afterwards
        // without the splash finishes at once.
        BookListActivity home = launch(null);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
        assertTrue(start(BookListActivity.class, new Intent()).get().isFinishing());

        home = launch(null);
        home.onBackPressed();
        // The dialog's "more" button opens the more-apps link and also finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        assertEquals(app().getString(R.string.efeebleDesolate), next().getDataString());
        assertTrue(home.isFinishing());

        home = launch(null);
        // After a chapter has been read, the second "yes" on exit in this test (exits reaches 2)
        // shows the review prompt instead of closing; declining the prompt then finishes home.
        Screens.reader(1, 1, "Genesis", 50);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.core_exit_review), message());
        assertEquals(2, prefs().getInt("exits", 0));
        review.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void readersTenthBackPressOpensTheExitDialog() {
        // Nine back presses from the reader each just finish it. The tenth shows the exit dialog,
        // and "yes" there finishes the reader and resets WisdomPrayed.backPressCount to 0. The
        // counter is static, so it carries across reader instances.
        for (int i = 0; i < 9; i++) {
            ThereofAgainst reader = start(ThereofAgainst.class, Screens.chapter(1, 1, "Genesis", 50)).get();
            reader.onBackPressed();
            assertTrue(reader.isFinishing());
        }
        ThereofAgainst reader = start(ThereofAgainst.class, Screens.chapter(1, 1, "Genesis", 50)).get();
        reader.onBackPressed();
        assertFalse(reader.isFinishing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.yes).performClick();
        assertTrue(reader.isFinishing());
        assertEquals(0, WisdomPrayed.backPressCount);
    }

    @Test
    public void dailyAlarmPostsTheVerseThatOpensTheReader() {
        // With verTime set, the first launch requests the notification permission. The alarm found
        // after exit is at 07:05, the time set before that first launch, although verTime was
        // changed to 9:30 before the second launch; the alarm repeats daily.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("verTime", "07:05").apply();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(launch(null)).getLastRequestedPermission().requestedPermissions[0]);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("verTime", "9:30").apply();
        BookListActivity home = launch(null);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Firing the alarm posts the notification with id 3010, whose text is field 1 of the daily
        // verse. Tapping it opens the reader with Daily set to 1 and with the verse and chapter
        // taken from fields 4 and 5.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(3010);
        ArrayList<String> verse = AppHelper.kbreathCaused.getDailyVerse(app());
        assertEquals(verse.get(1), shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ThereofAgainst.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("Daily", 0));
        assertEquals(Integer.parseInt(verse.get(4)), tap.getIntExtra("Ver", 0));
        assertEquals(Integer.parseInt(verse.get(5)), tap.getIntExtra("Chap", 0));
        // The reader's home button cancels that notification and starts a home screen that stays
        // open.
        Robolectric.buildActivity(ThereofAgainst.class, tap).setup().get().findViewById(R.id.home).performClick();
        assertNull(shadowOf(manager).getNotification(3010));
        assertFalse(start(BookListActivity.class, next()).get().isFinishing());

        // The settings change listener rejects "730" and accepts "21:45", and accepting replaces
        // the single scheduled alarm with one at 21:45.
        FireSeeing settings = start(FireSeeing.class, new Intent()).get();
        Preference time = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0)).findPreference("verTime");
        assertFalse(time.callChangeListener("730"));
        assertTrue(time.callChangeListener("21:45"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        at.setTimeInMillis(alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
    }

    @Test
    public void shortcutsLandOnTheirScreensOnce() {
        // Each ExtraData value is paired with the screen home should forward to; only Daily adds
        // v_text.
        Object[][] cases = {{"Daily", WhenceGrace.class}, {"Random", WhenceGrace.class}, {"Favorites", PreachingGlory.class},
                {"Notes", ForasmuchBaptism.class}, {"Settings", FireSeeing.class}};
        shadowOf((Application) app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        for (Object[] c : cases) {
            ActivityController<BookListActivity> home = open((String) c[0]);
            Intent target = next();
            assertEquals(((Class<?>) c[1]).getName(), target.getComponent().getClassName());
            assertEquals(c[0].equals("Daily"), target.hasExtra("v_text"));
            assertFalse(start((Class<? extends Activity>) c[1], target).get().isFinishing());
            // Pausing and resuming the same home must not forward the shortcut again, so each
            // shortcut is acted on once.
            home.pause().resume();
            assertNull(next());
        }
        // An unknown ExtraData value starts nothing beyond home.
        launch("Unknown");
        assertNull(next());
    }
}
