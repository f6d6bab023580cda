/*
 * Gathers the app's shared behaviour behind one instance, kbreathCaused. Every stored setting
 * lives in the single "BiblePreferences" file, so keys such as "rated", "appClosed", "isPurchased"
 * and "noBanner" are written by one method and read by another. The rating, exit and purchase
 * methods feed canShowPrompt, shouldFinish and canShowAds. getDailyVerse supplies the
 * position-ordered list that DailyVerseReceiver reads, and scheduleAlarm sets the alarm that fires
 * that receiver. initializeServices copies whatever purchase state initBilling stored before it
 * ran into the ad flags.
 */
package the.newking.james.bible.free.severpassover;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import billing.BillingClient;
import database.BibleDatabase;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.SplashActivity;
import the.newking.james.bible.free.WisdomPrayed;
import the.newking.james.bible.free.covenantsthere.ThereofAgainst;

// Shared helpers of the screens: settings, dialogs, sharing, colours, ads, alarm and shortcuts.
public class AppHelper {

    public static final AppHelper kbreathCaused = new AppHelper();

    /**
     * Web store page prefix, with the package name appended. It serves as the rating fallback and
     * goes into shared text.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * COLORS and HEX are parallel: the name at index i has the hex value HEX[i]. Colour codes are
     * index plus one, so reordering either list changes what stored codes mean.
     */
    private static final List<String> COLORS = Arrays.asList("SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue",
            "SoftMarineblue", "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown");
    private static final String[] HEX = {"#E0E0E0", "#BBDEFB", "#F8BBD0", "#B3E5FC", "#9FA8DA", "#FFF59D",
            "#FFCC80", "#D1C4E9", "#C8E6C9", "#D7CCC8"};

    private Application application;

    /**
     * The name argument is ignored, so every caller gets the same preferences file.
     */
    public SharedPreferences getPreferences(Context ctx, String name) {
        return ctx.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    public void setupWindow(Context ctx, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ctx, R.color.iciliciaBurnt)));
    }

    /**
     * Setting scaledDensity to scale times density makes sp sizes follow the new scale at once: at
     * density 2 and scale 1.5, 10sp becomes 30 pixels.
     */
    public void applyFontScale(Context ctx, Configuration config, float scale) {
        config.fontScale = scale;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        metrics.scaledDensity = scale * metrics.density;
        ctx.getResources().updateConfiguration(config, metrics);
    }

    /**
     * Both ad flags take the same answer from canShowAds. servicesInitialized is set last, only
     * after the book count is stored under "bookTotal".
     */
    public void initializeServices(Context ctx) {
        WisdomPrayed.admobEnabled = canShowAds(ctx);
        WisdomPrayed.facebookEnabled = canShowAds(ctx);
        Cursor books = ctx.getContentResolver().query(BroughtAmong.getInstance().allBooksUri, null, null, null, null);
        getPreferences(ctx, "").edit().putInt("bookTotal", books.getCount()).apply();
        books.close();
        WisdomPrayed.servicesInitialized = true;
    }

    public void initializeLibraries(Context ctx) {
        // Location is read only when coarse location is granted; otherwise WisdomPrayed.location
        // is null. The last known network fix can itself be null.
        boolean granted = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        WisdomPrayed.location = granted ? ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        WisdomPrayed.librariesInitialized = true;
    }

    public void bindApplication(Application app) {
        application = app;
    }

    public boolean isSectionEnabled(Context ctx, String key) {
        return getPreferences(ctx, key).getBoolean(key, false);
    }

    /**
     * Key "str" opens the store address resource; any other key opens the video address.
     */
    public void openSection(Context ctx, String key) {
        openLink(ctx, ctx.getString(key.equals("str") ? R.string.core_store_url : R.string.core_video_url));
    }

    public void openLink(Context ctx, String url) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void rateApp(Context ctx) {
        // The app is marked rated before any launch, so the prompt stops even if no store app
        // opens.
        getPreferences(ctx, "").edit().putBoolean("rated", true).apply();
        try {
            openLink(ctx, "market://details?id=" + ctx.getPackageName());
        } catch (ActivityNotFoundException e) {
            // No handler exists for the market scheme, so the web store page opens instead.
            openLink(ctx, STORE + ctx.getPackageName());
        }
    }

    // "DEFAULT", the only style any setting gives, leaves the text as it is.
    public String formatText(String text, String style) {
        return text;
    }

    /**
     * Codes are one-based: "SoftGray" gives 1, "SoftBrown" 10 and an unknown name 0. getColorName
     * reverses this, so code 2 gives "SoftBlue".
     */
    public int getColorCode(String name) {
        return COLORS.indexOf(name) + 1;
    }

    public String getColorName(int code) {
        return COLORS.get(code - 1);
    }

    /**
     * "SoftPink" is at index 2, so it parses "#F8BBD0".
     */
    public int getColorByName(Context ctx, String name) {
        return Color.parseColor(HEX[COLORS.indexOf(name)]);
    }

    /**
     * The flag is stored inverted: running true writes appClosed false, and shouldFinish reads it
     * with false as the default.
     */
    public void setAppRunning(Context ctx, boolean running) {
        getPreferences(ctx, "").edit().putBoolean("appClosed", !running).apply();
    }

    public boolean shouldFinish(Activity activity) {
        return getPreferences(activity, "").getBoolean("appClosed", false);
    }

    public void updateActivityState(boolean active, Activity activity) {
        // Only a screen that is going away for good marks the app closed; a pause that keeps the
        // screen leaves the flag alone.
        if (!active && activity.isFinishing()) {
            setAppRunning(activity, false);
        }
    }

    public void animateView(View view, int duration) {
        // Alpha is forced to 0 first, so the fade always runs from invisible to opaque over
        // duration milliseconds.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    public void animateBackground(Context ctx, View view, int colorFrom, int colorTo, int duration, int daily) {
        // The "backgroundColor" property drives setBackgroundColor with colours blended in ARGB;
        // ctx and daily play no part.
        ObjectAnimator.ofArgb(view, "backgroundColor", colorFrom, colorTo).setDuration(duration).start();
    }

    public void showMessage(Context ctx, View view, String text, String length, int kind) {
        // Only "LONG" gives the long duration; any other value shows briefly, and kind is not
        // used.
        Snackbar.make(view, text, length.equals("LONG") ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public String buildShareText(Context ctx, String type, String book, String chapter, String verse, String text) {
        // Gives, for example, "John 3:16\ntext". The "FB" type leaves off the store link that
        // every other type appends on a new line.
        String share = book + " " + chapter + ":" + verse + "\n" + text;
        return type.equals("FB") ? share : share + "\n" + STORE + ctx.getPackageName();
    }

    public View getViewByPosition(int position, ListView listView) {
        // ListView keeps child views only for visible rows. With first 10 and 5 children, position
        // 12 is child 2, while position 20 gets a fresh detached view from the adapter.
        int first = listView.getFirstVisiblePosition();
        if (position < first || position >= first + listView.getChildCount()) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    public int dpToPx(Context ctx, float dp) {
        // 16 dp at density 2.75 is 44 px, rounded to the nearest pixel.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Shared by openChapter and DailyVerseReceiver, so both launch ThereofAgainst with the same
     * extras keys.
     */
    Intent chapterIntent(Context ctx, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily) {
        return new Intent(ctx, ThereofAgainst.class).putExtra("Book", bookId).putExtra("Chap", chapter)
                .putExtra("Ver", verse).putExtra("ChapQuant", chapterCount).putExtra("BookName", bookName)
                .putExtra("Daily", daily);
    }

    public void openChapter(Context ctx, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily) {
        ctx.startActivity(chapterIntent(ctx, bookName, chapter, bookId, verse, chapterCount, daily));
    }

    public boolean isWhatsAppInstalled(Context ctx) {
        try {
            // A presence test only: NameNotFoundException means the package is not installed.
            ctx.getPackageManager().getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getImageBackground(Context ctx) {
        // Returns 0 to 5, one value per entry in WhenceGrace's six colours.
        return new Random().nextInt(6);
    }

    public String getLastChapter(Context ctx, String bookName) {
        // Null when nothing was stored for that book.
        return getPreferences(ctx, "").getString("last" + bookName, null);
    }

    public Dialog showDialog(Context ctx, String kind) {
        return new AlertDialog.Builder(ctx)
                .setMessage(kind.equals("tool") ? R.string.core_tip_tool : R.string.core_tip_dial)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public boolean canShowPrompt(Context ctx) {
        // True until rateApp has run once.
        return !getPreferences(ctx, "").getBoolean("rated", false);
    }

    public Dialog showRatingDialog(final Context ctx, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.core_rate_message)
                .setPositiveButton(R.string.core_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(ctx);
                    }
                })
                .setNegativeButton(R.string.core_later, null)
                .show();
    }

    public void showExitReview(int exitCount, final Context ctx, final Activity activity) {
        // The stored exit counter is set to one less than the value passed in before the dialog
        // shows.
        getPreferences(ctx, "").edit().putInt("exits", exitCount - 1).apply();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.core_exit_review)
                .setPositiveButton(R.string.core_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(ctx);
                    }
                })
                .setNegativeButton(R.string.core_exit, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Every way of closing the dialog ends here, including the rate button.
                        // The app is marked closed and the whole task finishes.
                        setAppRunning(ctx, false);
                        activity.finishAffinity();
                    }
                })
                .show();
    }

    public boolean shouldShowSpeechNotice(Context ctx) {
        // One-shot: the first call returns true and sets the flag; every later call returns false.
        SharedPreferences prefs = getPreferences(ctx, "");
        boolean show = !prefs.getBoolean("speechNotice", false);
        prefs.edit().putBoolean("speechNotice", true).apply();
        return show;
    }

    public ArrayList<String> getDailyVerse(Context ctx) {
        ArrayList<String> verse = new ArrayList<>();
        BibleDatabase db = BibleDatabase.getInstance(ctx);
        // Day of year modulo the verse count, plus one, stays within 1..count: day 45 gives verse
        // 46 whenever the count exceeds 45.
        int id = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % db.getVerseCount() + 1;
        Cursor c = db.getVerse(id);
        if (c.moveToFirst()) {
            int book = c.getInt(c.getColumnIndexOrThrow("libro"));
            // Positions are fixed, and DailyVerseReceiver reads them by index: 0 chapter count, 1
            // text, 2 book id, 3 book name, 4 verse number, 5 chapter, 6 verse id, 7 background.
            // An empty cursor leaves the list empty.
            verse.addAll(Arrays.asList(String.valueOf(db.getChapterCount(book)), c.getString(c.getColumnIndexOrThrow("texto")),
                    String.valueOf(book), db.getBookName(book), c.getString(c.getColumnIndexOrThrow("numero")),
                    c.getString(c.getColumnIndexOrThrow("capitulo")), String.valueOf(id), String.valueOf(getImageBackground(ctx))));
        }
        c.close();
        return verse;
    }

    public String getDefaultVerseTime() {
        // Hour and minute without padding, in the "H:M" form that scheduleAlarm splits; this means
        // 08:00.
        return "8:0";
    }

    public void scheduleAlarm(int interval, String time, Context ctx, String unit, String action, int requestCode, String prefKey) {
        String[] hourMinute = time.split(":");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        at.set(Calendar.SECOND, 0);
        // A time already past today moves to tomorrow: at 09:30, "8:0" fires tomorrow at 08:00.
        if (at.before(Calendar.getInstance())) {
            at.add(Calendar.DATE, 1);
        }
        // The same request code and action match the earlier PendingIntent, so rescheduling
        // replaces the old alarm. It then repeats every interval days; unit and prefKey are not
        // used.
        PendingIntent pending = PendingIntent.getBroadcast(ctx, requestCode, new Intent(action).setClass(ctx, DailyVerseReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                at.getTimeInMillis(), AlarmManager.INTERVAL_DAY * interval, pending);
    }

    public int getShortcutVersion(Context ctx) {
        return 1;
    }

    public boolean canAddShortcut(Context ctx) {
        // The five shortcuts added below need room for five per activity.
        return ShortcutManagerCompat.getMaxShortcutCountPerActivity(ctx) >= 5;
    }

    public void addShortcut(Context ctx) {
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        // Each target name serves as the shortcut id, its label and the "ExtraData" extra sent to
        // SplashActivity. Setting dynamic shortcuts replaces any earlier set.
        for (String target : new String[]{"Daily", "Random", "Favorites", "Notes", "Settings"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setClass(ctx, SplashActivity.class).putExtra("ExtraData", target);
            shortcuts.add(new ShortcutInfoCompat.Builder(ctx, target).setShortLabel(target).setIntent(intent).build());
        }
        ShortcutManagerCompat.setDynamicShortcuts(ctx, shortcuts);
        // Stores the shortcut version under "ShorcutInstalled".
        getPreferences(ctx, "").edit().putInt("ShorcutInstalled", getShortcutVersion(ctx)).apply();
    }

    public boolean canShowAds(Context ctx) {
        SharedPreferences prefs = getPreferences(ctx, "");
        // Ads need both no purchase and the banner option off.
        return !prefs.getBoolean("isPurchased", false) && !prefs.getBoolean("noBanner", false);
    }

    public int getAdProvider(Context ctx) {
        // A stored "adProvider" wins over the resource default.
        return getPreferences(ctx, "").getInt("adProvider", ctx.getResources().getInteger(R.integer.core_ad_provider));
    }

    public int getAdmobNativeType(Context ctx) {
        return getPreferences(ctx, "").getInt("admobNative", 1);
    }

    public boolean isFacebookAdsEnabled(Context ctx) {
        return getPreferences(ctx, "").getBoolean("facebookAds", true);
    }

    public AdSize getBannerAdSize(Context ctx, Activity activity) {
        return AdSize.BANNER;
    }

    public void populateNativeAdView(NativeAd ad, NativeAdView view, boolean withMedia) {
        TextView headline = view.findViewById(R.id.ad_headline);
        TextView body = view.findViewById(R.id.ad_body);
        TextView action = view.findViewById(R.id.ad_call_to_action);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        action.setText(ad.getCallToAction());
        // The asset views are registered and setNativeAd is called last, as the Mobile Ads library
        // expects, so clicks on them are tracked; withMedia is unused.
        view.setHeadlineView(headline);
        view.setBodyView(body);
        view.setCallToActionView(action);
        view.setNativeAd(ad);
    }

    public void initBilling(Context ctx, Activity activity) {
        // Saves the purchase state that canShowAds later reads.
        boolean paid = BillingClient.getInstance(ctx).isPurchased(ctx.getString(R.string.ycounsellorsRepaired));
        getPreferences(ctx, "").edit().putBoolean("isPurchased", paid).apply();
    }
}
