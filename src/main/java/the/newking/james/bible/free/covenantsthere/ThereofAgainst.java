/*
 * Displays one chapter's verses in a list fed by a CursorLoader with id 112, and lets the reader
 * highlight, favorite, annotate, copy and share verses, filter them by search, listen through
 * TextToSpeech and step to neighbouring chapters. onCreate reads book and chapter from the
 * launching intent, opens the database, builds the row adapter and starts the loader; many edits
 * write to the database and then restart loader 112 so onLoadFinished swaps in a fresh cursor.
 * Speech runs on one static engine that startSpeech builds and that speakChapter and speakVerse
 * queue utterances on, with ttsReady, ttsIndex and ttsCount shared between them and the utterance
 * callbacks. An ad chain moves between AdMob and Facebook formats, counting failures in loadStep
 * until it falls back to a web banner. Chapter moves start a new instance of this screen with
 * extras, and the lifecycle methods stop speech and close the dialogs this screen opened.
 */
package the.newking.james.bible.free.covenantsthere;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import adapter.VerseCursorAdapter2;
import base.BaseActivity;
import dialog.ChapterPickerManager;
import dialog.FontSizeManager;
import notes.NotesManager;
import database.BibleDatabase;
import helper.ChapterSwipeListener;
import android.text.method.LinkMovementMethod;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import the.newking.james.bible.free.BookListActivity;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.WisdomPrayed;
import the.newking.james.bible.free.severpassover.BroughtAmong;
import the.newking.james.bible.free.severpassover.FireSeeing;
import the.newking.james.bible.free.severpassover.AppHelper;
import the.newking.james.bible.free.severpassover.AnalyticsTracker;

/**
 * ThereofAgainst
 * Shows the verses of a chapter.
 * User can copy verse, share verse, bookmark verse, share as image, highlight the verse,
 * add notes to a verse, move to next, prev chapter and listen to chapter/verse
 * with TextToSpeech.
 * Implements the SearchView query listener to filter the verses of the chapter.
 * As the system takes time in instantiating TTS, a progress dialog is shown to the user.
 */

public class ThereofAgainst extends BaseActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Both point at this instance and are assigned first thing in onCreate; ad callbacks, dialogs,
     * toasts and the adapter read them later, so nothing that uses them may run before that
     * assignment.
     */
    private Context context;
    private AppCompatActivity activity;
    /**
     * Preferences fetched through appHelper under this class's simple name; they hold the display
     * toggles, night mode, font size, last-read chapters and, between highlightVerse and
     * ealienatedTherein, the verse picked for the color sheet.
     */
    private SharedPreferences prefs;
    /**
     * Shown by a downward swipe on the list and hidden by an upward one.
     */
    private LinearLayout bottomMenu;
    private LinearLayout adContainer;
    /**
     * Full-size overlay holding the spinner; onCreate adds it to the content root and
     * onLoadFinished makes it invisible, so it covers the list only until a load returns.
     */
    private RelativeLayout loadingContainer;
    private ListView listView;
    /**
     * Written by getView, by row taps and by context item selection; onDestroy closes it only when
     * the activity is finishing.
     */
    private Cursor currentCursor;
    private WebView webView;
    /**
     * Color sheet opened by highlightVerse; navigation, ealienatedTherein, onPause, onResume and
     * onDestroy dismiss it and set the field to null.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Shown when a non-empty search query is typed, and hidden by toggleOption and by collapsing
     * the search view.
     */
    private TextView emptyView;
    private TextView headerText;
    /**
     * Set by startSpeech to the listener on the current engine, and set to null by onPause, onStop
     * and stopAndReleaseTts.
     */
    private UtteranceProgressListener utteranceListener;
    /**
     * Created anew by each startSpeech call and closed by engine init, the utterance callbacks and
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    private VerseCursorAdapter2 cursorAdapter;
    private ImageView soundIcon;
    private ImageView numbersIcon;
    private ImageView notesIcon;
    private ImageView commentsIcon;
    private AdView adView;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdContainer;
    /**
     * Holder of the row most recently built by getView.
     */
    private VerseCursorAdapter2.VerseViewHolder currentHolder;
    /**
     * Delayed message posted by onNewIntent; kept so onPause and onDestroy can remove it from the
     * handler before it runs.
     */
    private Runnable pendingRunnable;
    private ViewGroup rootView;
    private Dialog exitDialog;
    /**
     * Kept from onCreateOptionsMenu so toggleOption can retitle the comment, note and number
     * items; null until the menu has been created.
     */
    private Menu optionsMenu;
    /**
     * Opened in onCreate and closed in onDestroy; row building, speech, filtering and every mark,
     * favorite and note action query it.
     */
    private BibleDatabase bibleDb;

    private static SoftReference<TextToSpeech> ttsRef;

    /**
     * True after an engine init succeeded; a failed init or an utterance error sets it false. Play
     * requests branch on it: true speaks at once, false goes through startSpeech to build a new
     * engine.
     */
    private boolean ttsReady;
    /**
     * Set while the search view is expanded or a query is typed; speakChapter and speakVerse show
     * a toast and queue nothing while it is true.
     */
    private boolean searchActive;
    private boolean showComments;
    /**
     * Display toggles read from preferences in onCreate with default true, flipped and saved by
     * toggleOption.
     */
    private boolean showNotes;
    private boolean showNumbers;
    /**
     * Each flag records that this screen opened the matching shared dialog manager, so the
     * lifecycle methods dismiss only the managers it used.
     */
    private boolean notesChanged;
    private boolean chapterChanged;
    private boolean fontChanged;

    private String bookName;
    private String audioLang;
    private String audioVoices;

    /**
     * Rate and pitch computed from preferences in startSpeech and applied to the engine in onInit.
     */
    private double speechRate;
    private double speechPitch;

    /**
     * Font size step from preferences; onResume turns it into a font scale.
     */
    private int fontSize;
    private int chapter;
    /**
     * Verse from the Ver extra; 0 when the extra is absent, which means no scroll target and no
     * marked row.
     */
    private int verseNumber;
    /**
     * Daily extra; any nonzero value makes chapter navigation finish this instance, and 1 also
     * paints the target verse in the list.
     */
    private int dailyMode;
    private int bookId;
    /**
     * Book key for commentary, commentator and note lookups, resolved from bookId once in
     * onCreate; the loader and navigation use bookId instead.
     */
    private int bookRef;
    private int imageBg;
    /**
     * Number of books from preferences, default 0; it bounds forward navigation across books and
     * decides when the next button is grayed.
     */
    private int bookTotal;
    private int chapterCount;
    /**
     * ttsIndex is the row where the next chapter reading starts and ttsCount the row count of that
     * reading; the utterance listener moves ttsIndex and speakChapter reads from it.
     */
    private int ttsIndex;
    private int ttsCount;
    /**
     * 1 or 2, handed to AppCompatDelegate.setDefaultNightMode and saved under modType; 2 also
     * switches marked rows to night colors.
     */
    private int nightMode;
    /**
     * Theme colors read once in onCreate and used for row coloring and highlight animations; a
     * night mode change recreates the activity, which reads them again.
     */
    private int backgroundColor;
    private int primaryTextColor;
    private int accentColor;
    private int secondaryColor;
    private int noteTextColor;

    /**
     * Columns and views pair by index: numero binds to the first view id and texto to the second.
     */
    private final String[] fromColumns = new String[] {"numero", "texto"};
    private final int[] toViews = new int[] {R.id.otestifiedNumbered, R.id.yramothgileadPhilistines};

    /**
     * Posts the delayed message from onNewIntent.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private final AnalyticsTracker analytics = AnalyticsTracker.kbreathCaused;
    private final AppHelper appHelper = AppHelper.kbreathCaused;

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    /**
     * Counter for the ad fallback chain; it starts at 1, grows on each counted failure, and once
     * it passes 6 every entry point of the chain shows the web banner.
     */
    private int loadStep = 1;

    /**
     * First step of the AdMob branch of the ad chain. While loadStep is at most 6 it loads a
     * native ad when the helper reports native type 1 and otherwise a banner; with AdMob off or no
     * container it advances loadStep and hands over to showFacebookNative. Trace with every load
     * failing from loadStep 1: native fails to 2, banner to 3, Facebook to 4, native to 5, banner
     * to 6, Facebook to 7, and the next call here shows the web banner.
     */
    @SuppressLint("InflateParams")
    private void showAdmobNative() {
        if (loadStep <= 6) {
            if (WisdomPrayed.admobEnabled && adContainer != null) {
                // Type 1 selects the native format; any other value goes straight to the banner
                // without advancing loadStep.
                if (appHelper.getAdmobNativeType(context) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.vbelieveWives));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            // A loaded ad that arrives once the screen is finishing or changing
                            // configuration, or is already destroyed on API 17 and up, is
                            // destroyed at once and never attached.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                                return;
                            }
                            // Only one native ad is held at a time: the previous one is destroyed
                            // before the field is replaced.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }

                            nativeAd = unifiedNativeAd;
                            // Inflated fresh for each loaded ad and filled by appHelper before it
                            // replaces whatever the container held.
                            nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.house_wickedness, null);
                            appHelper.populateNativeAdView(unifiedNativeAd, nativeAdView, false);
                            adContainer.removeAllViews();
                            adContainer.addView(nativeAdView);
                        }
                    });

                    // Video inside the native ad starts muted.
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();

                    builder.withNativeAdOptions(adOptions);

                    AdRequest.Builder builder2 = new AdRequest.Builder();
                    // The shared location, when present, is attached to the request.
                    if (WisdomPrayed.location != null) {
                        builder2.setLocation(WisdomPrayed.location);
                    }

                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(context, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(context, "Admob", "Native", "Closed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            // Removes the native view, logs the error, advances loadStep and
                            // continues with the banner, so each native failure costs one step.
                            adContainer.removeView(nativeAdView);
                            analytics.logEvent(context, "Admob", "Native", "Error: " + errorCode.toString());
                            incrementLoadStep();
                            showAdmobBanner();
                        }
                    }).build().loadAd(builder2.build());
                } else {
                    showAdmobBanner();
                }
            } else {
                incrementLoadStep();
                showFacebookNative();
            }
        } else {
            showWebBanner();
        }
    }

    /**
     * Facebook branch of the same chain. When the helper allows Facebook ads, the shared flag is
     * on and adContainer exists, it loads a native banner whose listener fills a NativeAdLayout
     * from the activity layout; otherwise it advances loadStep and calls showAdmobNative. Once
     * loadStep passes 6 it shows the web banner instead.
     */
    private void showFacebookNative() {
        if (loadStep <= 6) {
            if (appHelper.isFacebookAdsEnabled(this) && WisdomPrayed.facebookEnabled && adContainer != null) {
                nativeBannerAd = new NativeBannerAd(context, getString(R.string.ofornicationConcerning));

                NativeAdListener nativeAdListener = new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        analytics.logEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());

                        // Native ad failed to load
                        adContainer.removeView(nativeAdContainer);
                        // A load error advances loadStep and hands back to showAdmobNative.
                        incrementLoadStep();
                        showAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // If the field was cleared before the callback, the chain moves to
                        // showAdmobNative without advancing loadStep.
                        if (nativeBannerAd == null) {
                            analytics.logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                            // Native ad failed to load
                            adContainer.removeView(nativeAdContainer);
                            showAdmobNative();
                            return;
                        }
                        // Drops any earlier view registration before the new views are registered
                        // below.
                        nativeBannerAd.unregisterView();

                        // The ad goes into a NativeAdLayout found in the activity layout rather
                        // than into adContainer, and that layout is made visible here.
                        nativeAdLayout = findViewById(R.id.mplagueServants);
                        nativeAdLayout.setVisibility(View.VISIBLE);

                        // Add the ad view to the activity layout
                        LayoutInflater inflater = LayoutInflater.from(ThereofAgainst.this);
                        nativeAdContainer = (LinearLayout) inflater.inflate(R.layout.answered_sennacherib, nativeAdLayout, false);

                        // If either view is missing, the ad stays loaded but nothing is attached.
                        if (nativeAdContainer == null || nativeAdLayout == null) {
                            return;
                        }
                        nativeAdLayout.addView(nativeAdContainer);

                        // Create native UI using the ad metadata.
                        MediaView nativeAdIcon = nativeAdContainer.findViewById(R.id.wprovideYoungest);
                        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.yhandmaidHousehold);
                        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.ystrengthenBenjamin);
                        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.pgreatnessUnderstandin);

                        // Set the Text.
                        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                        nativeAdBody.setText(nativeBannerAd.getAdBodyText());
                        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

                        // Add adOptionsView
                        LinearLayout adChoicesContainer = findViewById(R.id.cnoontideOffering);
                        // The choices icon is tinted, shown as a single 14 dp icon and placed
                        // first in its container after the container is cleared.
                        AdOptionsView adOptionsView = new AdOptionsView(ThereofAgainst.this, nativeBannerAd, nativeAdLayout);
                        adOptionsView.setIconColor(ContextCompat.getColor(context, R.color.gdisturbsBuffeted));
                        adOptionsView.setSingleIcon(true);
                        adOptionsView.setIconSizeDp(14);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);

                        // Register the icon, title, body and CTA button to listen for clicks.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdIcon);
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdBody);
                        clickableViews.add(nativeAdCallToAction);
                        // The icon, title, body and call-to-action button all respond to clicks;
                        // the media view is passed as the icon view.
                        nativeBannerAd.registerViewForInteraction(nativeAdContainer, nativeAdIcon, clickableViews);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        analytics.logEvent(context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                // load the ad
                nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } else {
                // With Facebook ads unavailable the step still counts, which keeps the chain
                // bounded even when both networks are off.
                incrementLoadStep();
                showAdmobNative();
            }
        } else {
            showWebBanner();
        }
    }

    /**
     * Stops current and queued speech but keeps the engine, so ttsReady stays as it is and the
     * next play can speak at once; stopAndReleaseTts also shuts the engine down.
     */
    private void stopSpeech() {
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
        }
    }

    /**
     * Builds a new engine and, once it reports success, applies language, pitch, rate and an
     * optional saved voice, sets ttsReady and dispatches on radio: 1 reads the whole chapter, 2
     * reads the given verse, any other value only closes the progress dialog. The verse and number
     * arguments matter only for radio 2; callers pass empty strings for radio 1.
     */
    private void startSpeech(final int radio, final String verse, final String verseNumber) {
        progressDialog = new ProgressDialog(context);
        // A null or empty verse number picks the chapter title, anything else the verse title.
        progressDialog.setTitle(
                verseNumber == null || verseNumber.equals("") ? getResources().getString(R.string.bhorsemenUnderstandin) :
                        getResources().getString(R.string.krevealedCause));
        progressDialog.setMessage(getResources().getString(R.string.esupportersOffspring));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // The dialog is shown only while the activity is not finishing.
        if (activity != null && !activity.isFinishing()) {
            progressDialog.show();
        }

        // get user prefs
        SharedPreferences audioPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Settings are reread on each start, so a changed language, voice, speed or pitch takes
        // effect with the next new engine.
        audioLang = audioPrefs.getString("pref_audio_lang", getString(R.string.bmastersHundred));
        audioVoices = audioPrefs.getString("pref_audio_voices", null);
        speechRate = audioPrefs.getInt("pref_audio_speed", 0);
        speechPitch = audioPrefs.getInt("pref_audio_voice", 0);

        // Stored values are tenths, with 0 meaning unset: speed 0 gives rate 1.1 and speed 15
        // gives 1.5; pitch 0 gives 0.8 and pitch 12 gives 1.2.
        speechRate = (speechRate == 0 ? 1.1 : (float)speechRate / 10F);
        speechPitch = (speechPitch == 0 ? 0.8 : (float)speechPitch / 10F);
        // The engine lives in a static SoftReference. It outlives this activity instance, and the
        // collector may clear it under memory pressure, so every use checks get() != null. It is
        // built on the application context, and the third argument names the engine package to
        // use. An engine left by a failed start is shut down before a new one replaces it.
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().shutdown();
        }
        ttsRef = new SoftReference<>(new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                // Within startSpeech, speaking starts only from this callback, after the engine
                // has reported its status.
                if (status == TextToSpeech.SUCCESS) {

                    try {

                        if (ttsRef != null && ttsRef.get() != null) {

                            // Only the language code of the locale comes from the setting.
                            ttsRef.get().setLanguage(new Locale(audioLang));
                            ttsRef.get().setPitch((float) speechPitch);
                            ttsRef.get().setSpeechRate((float) speechRate);
                        }

                        // 21 and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (audioVoices != null &&
                                audioVoices.contains(";"))) {

                            // A saved voice is a semicolon list read by position: name, locale as
                            // language_country, quality, latency, network flag, and a feature list
                            // wrapped in one character at each end. For example
                            // name;en_US;400;200;false;[a,b] gives locale en-US, quality 400,
                            // latency 200, no network needed and features a and b.
                            String[] audioVoice = audioVoices.split(";");
                            String[] voiceLocale = audioVoice[1].split("_");
                            String voiceFeatures = audioVoice[5].substring(1, audioVoice[5].length() - 1);
                            String[] voiceFeat = voiceFeatures.split(",");
                            Set<String> voiceFeaturesSet = new HashSet<>(Arrays.asList(voiceFeat));

                            // The name is tested for male first and then female, and the first
                            // matching word joins the feature set.
                            if (audioVoice[0].contains("male")) {
                                voiceFeaturesSet.add("male");
                            } else if (audioVoice[0].contains("female")) {
                                voiceFeaturesSet.add("female");
                            }
                            Voice ttsVoice = new Voice(
                                    audioVoice[0],
                                    new Locale(voiceLocale[0], voiceLocale[1]),
                                    Integer.parseInt(audioVoice[2]),
                                    Integer.parseInt(audioVoice[3]),
                                    Boolean.parseBoolean(audioVoice[4]),
                                    voiceFeaturesSet);

                            if (ttsRef != null && ttsRef.get() != null) {

                                ttsRef.get().setVoice(ttsVoice);
                            }
                        }

                        // The flag is set before the dispatch, so later play requests skip
                        // startSpeech and speak on this engine.
                        ttsReady = true;

                        // Radio 1 reads from the adapter's current cursor, starting at row
                        // ttsIndex.
                        switch (radio) {
                            case 1:
                                speakChapter(cursorAdapter.getCursor());
                                break;
                            case 2:
                                speakVerse(verse, verseNumber);
                                break;
                            default:
                                progressDialog.dismiss();
                                break;
                        }
                    } catch (NullPointerException ignored) {
                        // ignored exception
                    }

                } else if (status == TextToSpeech.ERROR) {
                    // A failed init leaves ttsReady false, so the next play request builds another
                    // engine.
                    ttsReady = false;
                    progressDialog.dismiss();
                    Toast.makeText(activity, getResources().getStringArray(R.array.psorrowBrother)[0],
                            Toast.LENGTH_LONG).show();
                }
            }
        }, "com.google.android.tts"));

        // The progress listener is attached right after construction, before onInit has run, and
        // is also stored in utteranceListener.
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().setOnUtteranceProgressListener(utteranceListener = new UtteranceProgressListener() {

                // The progress dialog closes as soon as any utterance starts or reports a range.
                @Override
                public void onStart(String utteranceId) {

                    progressDialog.dismiss();
                }

                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {

                    progressDialog.dismiss();
                }

                @Override
                public void onError(String utteranceId) {

                    // An error resets the index and the ready flag, so the next play starts over
                    // with a new engine. The message is posted, as this callback is not on the UI
                    // thread.
                    ttsIndex = 0;
                    ttsReady = false;
                    progressDialog.dismiss();
                    listView.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity, getResources().getStringArray(R.array.psorrowBrother)[0],
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Every finished utterance with an id lands here, header and silence entries
                // included. A Verse utterance, or any utterance once ttsIndex equals ttsCount,
                // restores the sound icon and resets ttsIndex to 0; every other one adds 1 to
                // ttsIndex. The icon update goes through listView.post to reach the UI thread.
                @Override
                public void onDone(String utteranceId) {

                    progressDialog.dismiss();
                    if (ttsIndex == ttsCount || utteranceId.equals("Verse")) {

                        listView.post(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
                                } catch (Exception ignored) {

                                    // ignored exception
                                }
                            }
                        });
                        ttsIndex = 0;

                    } else {
                        ttsIndex++;
                    }
                }
            });
        }
    }

    /**
     * The action bar's up arrow behaves exactly like the back key, including the speech shutdown
     * and exit-dialog counting in onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    /**
     * Called by the ad chain after each counted failure; the threshold of 6 is checked by the
     * three chain methods.
     */
    private void incrementLoadStep() {

        loadStep = loadStep + 1;
    }

    /**
     * Last link of the ad chain. When the helper allows ads it reveals the layout's WebView,
     * enables JavaScript, DOM storage, app cache and multiple windows, and loads a banner page
     * built from a base resource, a/, the package name and .banner.html. Nothing happens when the
     * helper refuses ads or the layout has no such view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebBanner() {
        if (!appHelper.canShowAds(this)) {
            return;
        }
        webView = findViewById(R.id.ywrathJesus);

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);

            // hardware layer support
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Hardware layer from KitKat up, software layer below.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            WebSettings webSettings = webView.getSettings();

            // accept third party cookies
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop up, third-party cookies are accepted for this view.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setSupportMultipleWindows(true);

            webView.setWebViewClient(new WebViewClient() {

                // Links with http, https or market schemes go to appHelper.openLink and are kept
                // out of the view, unless they end in .banner.html; every other URL, the banner
                // page included, loads inside the WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url
                            .startsWith("market://"))) {
                        if (!url.endsWith(".banner.html")) {
                            appHelper.openLink(context, url);
                            return true;
                        }
                    }
                    return false;
                }
            });
            webView.loadUrl(getResources().getString(R.string.bpeopleFourteen) + "a/" + getPackageName() + ".banner.html");
        }
    }

    /**
     * Builds the legacy parameter map whose only entry is the utterance id; onDone tells a
     * single-verse reading apart from the rest by the id Verse.
     */
    private HashMap<String, String> utteranceParams(String utteranceId) {

        // tts utterance parameters
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        return params;
    }

    /**
     * Queues a chapter on the engine starting at row ttsIndex of the given cursor: a spoken header
     * and one second of silence when starting from row 0, then for each row its commentator text
     * with 900 ms of silence and its verse text with 800 ms of silence. Every item uses QUEUE_ADD,
     * so it plays after whatever is already queued.
     */
    private void speakChapter(Cursor cursor) {

        if (analytics != null) {
            analytics.logEvent(context, "Chapter", "TTS", bookName + " " + chapter);
        }

        // Not ready or searching gives a toast; if ttsReady is true but the soft reference was
        // cleared, nothing is queued and no message appears.
        if (!ttsReady || searchActive) {
            Toast.makeText(activity, getResources().getStringArray(R.array.psorrowBrother)[0],
                    Toast.LENGTH_LONG).show();
        } else if (ttsRef != null && ttsRef.get() != null) {

            HashMap<String, String> taText = utteranceParams("Chapter");
            HashMap<String, String> taHeader = utteranceParams("Header");
            HashMap<String, String> taSilence = utteranceParams("Silence");

            // The helper decides whether the speech notice appears this time.
            if (appHelper.shouldShowSpeechNotice(context)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.odiscreetlyServant)), "SHORT", 4);
            }

            // The icon takes the playing tint; onDone, a stop request and the lifecycle methods
            // put the normal tint back.
            soundIcon.setColorFilter(getResources().getColor(R.color.cfoundationsRejoice));

            // The header and its silence are queued only for a fresh start at row 0.
            if (ttsIndex == 0) {

                ttsRef.get().speak(bookName + " " + chapter, TextToSpeech.QUEUE_ADD, taHeader);
                ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, taSilence);
            }

            // A null or closed cursor queues only the header. ttsCount takes the row count, and a
            // ttsIndex beyond the last row makes moveToPosition fail, so no verse is queued.
            if (cursor != null && !cursor.isClosed()) {

                // total verses to read
                ttsCount = cursor.getCount();

                // iterate & read verses
                if (cursor.moveToPosition(ttsIndex)) {

                    do {

                        // read commentator text
                        int verseNum = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                        // Commentator text is looked up per row from the numero column, using
                        // bookRef rather than bookId.
                        String comments = bibleDb.getCommentator(bookRef, chapter, verseNum);

                        // commentary null?
                        if (comments != null && !comments.equals("")) {
                            // The commentator utterance is queued with no parameter map, so it
                            // carries no utterance id.
                            ttsRef.get().speak(comments, TextToSpeech.QUEUE_ADD, null);
                            ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, taSilence);
                        }

                        // A null or empty verse text is skipped together with its silence.
                        String verseText = cursor.getString(cursor.getColumnIndexOrThrow("texto"));

                        if (verseText != null && !verseText.equals("")) {
                            ttsRef.get().speak(verseText, TextToSpeech.QUEUE_ADD, taText);
                            ttsRef.get().playSilence(800, TextToSpeech.QUEUE_ADD, taSilence);
                        }

                    } while (cursor.moveToNext());
                }
                ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, taText);
            }
        }
    }

    /**
     * Flips one display flag by menuType: 1 for comments, 2 for notes, 3 for numbers; any other
     * value flips nothing but still rebuilds the list. Each flip retints the bottom-bar icon,
     * retitles the matching menu item when the menu exists, and saves the flag in preferences.
     */
    private void toggleOption(int menuType) {

        // The empty view is hidden before the list is rebuilt.
        emptyView.setVisibility(View.GONE);
        MenuItem comItem = null, noteItem = null, numberItem = null;

        if (optionsMenu != null) {

            comItem = optionsMenu.findItem(R.id.comen);
            noteItem = optionsMenu.findItem(R.id.note);
            numberItem = optionsMenu.findItem(R.id.numbers);
        }

        switch (menuType) {

            // commentary
            case 1:

                if (showComments) {

                    showComments = false;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.qcompanionBefore));
                    if (comItem != null) {
                        comItem.setTitle(getResources().getString(R.string.cclaudiusMidst));
                    }
                } else {

                    showComments = true;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
                    if (comItem != null) {
                        comItem.setTitle(getResources().getString(R.string.dgallowsBelshazzar));
                    }
                }
                prefs.edit().putBoolean("showComments", showComments).apply();
                break;

            // notes
            case 2:

                // Notes toggle only when the database holds at least one note; with zero notes a
                // message shows and showNotes keeps its value. The counting cursor is closed right
                // after use.
                Cursor notesCursor = bibleDb.getNotes();
                int notesCount = notesCursor.getCount();
                notesCursor.close();

                if (notesCount == 0) {

                    appHelper.showMessage(context, rootView, String.valueOf(getResources()
                            .getText(R.string.zphilippiCommanded)), "LONG", 2);
                } else {

                    if (showNotes) {

                        showNotes = false;
                        notesIcon.setColorFilter(getResources().getColor(R.color.qcompanionBefore));
                        if (noteItem != null) {
                            noteItem.setTitle(getResources().getString(R.string.spatienceHaving));
                        }
                    } else {

                        showNotes = true;
                        notesIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
                        if (noteItem != null) {
                            noteItem.setTitle(getResources().getString(R.string.xsittingChoose));
                        }
                    }
                    prefs.edit().putBoolean("showNotes", showNotes).apply();
                }
                break;

            // numbers
            case 3:

                if (showNumbers) {

                    showNumbers = false;
                    numbersIcon.setColorFilter(getResources().getColor(R.color.qcompanionBefore));

                    if (numberItem != null) {
                        numberItem.setTitle(getResources().getString(R.string.mhallowedTerrified));
                    }
                } else {
                    showNumbers = true;

                    numbersIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
                    if (numberItem != null) {
                        numberItem.setTitle(getResources().getString(R.string.gegyptiansMorning));
                    }
                }

                prefs.edit().putBoolean("showNumbers", showNumbers).apply();
                break;

            default:
                break;
        }

        // createAdapter captures the three flags as finals, so a flag change only shows up in a
        // new adapter. That adapter starts with no cursor, and re-running loader 112 below fills
        // it through onLoadFinished. The search filter is handed on to it.
        FilterQueryProvider searchProvider = cursorAdapter.getFilterQueryProvider();
        cursorAdapter = createAdapter(showComments, showNotes, showNumbers);
        cursorAdapter.setFilterQueryProvider(searchProvider);
        listView.setAdapter(cursorAdapter);
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
        appHelper.animateView(listView, 650);
        cursorAdapter.notifyDataSetChanged();
    }

    /**
     * Every back press first shuts the speech engine down and counts up the shared back counter.
     * From the tenth press on, an exit dialog takes over: yes ends the task, more opens a link
     * from resources and then ends it, no goes back normally. Each button resets the counter;
     * closing the dialog by touching outside or with back leaves it at 10 or more, so the next
     * press shows the dialog again.
     */
    @Override
    public void onBackPressed() {

        stopAndReleaseTts();
        WisdomPrayed.backPressCount++; // increment back click counter

        // exit with prompt dialog
        if (WisdomPrayed.backPressCount >= 10) {

            // The dialog uses a theme without a title bar and a layout with yes, more and no
            // buttons.
            exitDialog = new Dialog(this, R.style.popupRationaleStyle);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setCancelable(true);
            LayoutInflater inflater = LayoutInflater.from(this);
            final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.adonijah_forgive, null);
            Button btYes = layout.findViewById(R.id.yes);
            Button btMore = layout.findViewById(R.id.more);
            Button btNo = layout.findViewById(R.id.no);
            exitDialog.setContentView(layout);
            // It is shown only while the activity is not finishing; the button listeners are
            // attached either way.
            if (activity != null && !activity.isFinishing()) {
                exitDialog.show();
            }

            btYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    exitDialog.dismiss();
                    exitDialog.cancel();
                    WisdomPrayed.backPressCount = 0; // reset counter
                    // The app-running flag is cleared before finishAffinity closes this activity
                    // and those below it in the task that share its affinity.
                    appHelper.setAppRunning(getApplicationContext(), false);
                    finishAffinity();
                }
            });

            btMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    exitDialog.dismiss();
                    exitDialog.cancel();
                    WisdomPrayed.backPressCount = 0; // reset counter
                    if (analytics != null) {
                        analytics.logEvent(context, "Exit menu", "Button", "More");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.efeebleDesolate)));
                    startActivity(intent);
                    // The link opens first, then the app-running flag is cleared and the
                    // activities are closed as with yes.
                    appHelper.setAppRunning(getApplicationContext(), false);
                    finishAffinity();
                }
            });

            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WisdomPrayed.backPressCount = 0; // reset counter
                    exitDialog.dismiss();
                    // Calls the superclass directly, so this press neither counts again nor
                    // reopens the dialog.
                    ThereofAgainst.super.onBackPressed();
                }
            });
        } else {

            super.onBackPressed();
        }
    }

    /**
     * Banner link of the chain. With AdMob enabled and a container it creates a banner sized by
     * appHelper, centers it in the container and loads it; a failed load removes it, advances
     * loadStep and calls showFacebookNative. With AdMob off it calls showFacebookNative without
     * advancing; past step 6 it shows the web banner.
     */
    private void showAdmobBanner() {

        if (loadStep <= 6) {

            if (!WisdomPrayed.admobEnabled || adContainer == null) {
                showFacebookNative();
            } else {

                // programmatically create admob ad view
                adView = new AdView(context);
                adView.setAdSize(appHelper.getBannerAdSize(context, activity)); // using custom AdSize here
                adView.setAdUnitId(getString(R.string.imephiboshethHimself));

                // center adview
                adContainer.setGravity(Gravity.CENTER);

                // build the ad request
                AdRequest.Builder builder = new AdRequest.Builder();

                if (WisdomPrayed.location != null) {
                    builder.setLocation(WisdomPrayed.location);
                }

                // add to container
                adContainer.addView(adView);
                adView.loadAd(builder.build());

                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClicked() {
                        analytics.logEvent(context, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdClosed() {
                        analytics.logEvent(context, "Admob", "Banner", "Closed");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        adContainer.removeView(adView);
                        analytics.logEvent(context, "Admob", "Banner", "Error: " + errorCode.toString());
                        incrementLoadStep();
                        // continue chain if fails
                        showFacebookNative();
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
            }
        } else {

            // last banner call
            showWebBanner();
        }
    }

    /**
     * Stops and shuts down the engine, sets the static reference and the listener field to null,
     * and restores the sound icon's normal tint; ttsReady is not touched here.
     */
    private void stopAndReleaseTts() {

        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
            ttsRef.get().shutdown();
            ttsRef = null;
        }

        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        }
    }

    /**
     * A null cursor leaves the current rows in place. The first rows of an adapter scroll to the
     * target verse (verseNumber 0 means none), posted so they are laid out first. List positions
     * count from 0: verse 5 is row 4.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The loading overlay is hidden on every finished load, a null cursor included.
        loadingContainer.setVisibility(View.INVISIBLE);
        if (cursor != null && cursorAdapter.swapCursor(cursor) == null && verseNumber != 0) {
            listView.post(new Runnable() {

                @Override
                public void run() {

                    listView.setSelection(verseNumber - 1);
                }
            });
        }
    }

    /**
     * Releases what this screen holds: speech, the three ad objects and the web view, the ad
     * container's children, the list adapter and its cursor, the pending message, open dialogs and
     * any shared dialog managers this screen opened, then the database. The superclass call comes
     * last.
     */
    @Override
    public void onDestroy() {

        stopAndReleaseTts();

        // cancel ad
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        if (webView != null) {
            webView.destroy();
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        if (currentHolder != null) {
            currentHolder = null;
        }

        if (listView != null) {
            listView.setAdapter(null); // adapter
        }

        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }

        // On a recreate the retained loader hands this cursor to the new screen, so it stays open.
        if (currentCursor != null && isFinishing()) {
            currentCursor.close();
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }

        if (progressDialog != null) {

            progressDialog.dismiss();
            progressDialog.cancel();
        }

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // Only the managers this screen opened are told to dismiss.
        if (notesChanged) {
            NotesManager.kbreathCaused.dismiss();
        }

        if (chapterChanged) {
            ChapterPickerManager.kbreathCaused.dismiss();
        }

        if (fontChanged) {
            FontSizeManager.kbreathCaused.dismiss();
        }

        // The database is closed with this class's simple name as the argument.
        if (bibleDb != null) {
            bibleDb.close(activity.getClass().getSimpleName());
        }
        super.onDestroy();
    }

    /**
     * Moves to a neighbouring chapter by starting a new instance of this screen with Book, Chap,
     * ChapQuant and BookName extras and a direction-specific transition; any other navType does
     * nothing. Speech is stopped, the color sheet closed and the target chapter saved as the last
     * read one for its book. No Ver extra is sent, so the new screen opens at the top. In daily
     * mode the current instance finishes first; otherwise it stays below the new one on the back
     * stack.
     */
    public void navigateChapter(String navType) {

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        int nextBook;
        String bookTarget;

        switch (navType) {
            // next click
            case "next":

                // first stop spk
                stopSpeech();
                // Within a book the next chapter is chapter + 1, with the same chapter count.
                if (chapter != chapterCount) {

                    prefs.edit().putString("last" + bookName, String.valueOf(chapter + 1)).apply();
                    Intent chapterNext = new Intent(this, ThereofAgainst.class);
                    chapterNext.putExtra("Book", bookId);
                    chapterNext.putExtra("Chap", chapter + 1);
                    chapterNext.putExtra("ChapQuant", chapterCount);
                    chapterNext.putExtra("BookName", bookName);
                    if (dailyMode != 0) {
                        finish();
                    }
                    startActivity(chapterNext);

                } else {

                    // From the last chapter it crosses into the next book at chapter 1, its name
                    // formatted with the current text style and its chapter count read from the
                    // database. Beyond bookTotal it returns without moving; with bookTotal at its
                    // default 0 that return always happens.
                    nextBook = bookId + 1;

                    if (nextBook > bookTotal) {
                        return;
                    }

                    bookTarget = appHelper.formatText(bibleDb.getBookName(nextBook), WisdomPrayed.textStyle);
                    int chapQuant2 = bibleDb.getChapterCount(nextBook);
                    prefs.edit().putString("last" + bookTarget, String.valueOf(1)).apply();
                    Intent bookNext = new Intent(this, ThereofAgainst.class);
                    bookNext.putExtra("Book", nextBook);
                    bookNext.putExtra("Chap", 1);
                    bookNext.putExtra("ChapQuant", chapQuant2);
                    bookNext.putExtra("BookName", bookTarget);
                    if (dailyMode != 0) {
                        finish();
                    }
                    startActivity(bookNext);
                }
                // Forward and backward moves use different transition pairs.
                overridePendingTransition(R.anim.understood_offering, R.anim.preached_things);
                break;
            case "prev":
                // first stop spk
                stopSpeech();
                // From chapter 1 it goes to the previous book's last chapter, so Chap and
                // ChapQuant both carry that book's chapter count; book 0 means there is none and
                // nothing happens. Example: chapter 1 of book 2 opens book 1 at its final chapter.
                if (chapter != 1) {

                    prefs.edit().putString("last" + bookName, String.valueOf(chapter - 1)).apply();
                    Intent chapterPrev = new Intent(this, ThereofAgainst.class);
                    chapterPrev.putExtra("Book", bookId);
                    chapterPrev.putExtra("Chap", chapter - 1);
                    chapterPrev.putExtra("ChapQuant", chapterCount);
                    chapterPrev.putExtra("BookName", bookName);
                    if (dailyMode != 0) {
                        finish();
                    }
                    startActivity(chapterPrev);

                } else {

                    nextBook = bookId - 1;
                    if (nextBook == 0) {
                        return;
                    }
                    bookTarget = appHelper.formatText(bibleDb.getBookName(nextBook), WisdomPrayed.textStyle);
                    int chapQuant = bibleDb.getChapterCount(nextBook);

                    prefs.edit().putString("last" + bookTarget, String.valueOf(chapQuant)).apply();
                    Intent bookPrev = new Intent(this, ThereofAgainst.class);
                    bookPrev.putExtra("Book", nextBook);
                    bookPrev.putExtra("Chap", chapQuant);
                    bookPrev.putExtra("ChapQuant", chapQuant);
                    bookPrev.putExtra("BookName", bookTarget);
                    if (dailyMode != 0) {
                        finish();
                    }
                    startActivity(bookPrev);
                }
                overridePendingTransition(R.anim.drink_evermore, R.anim.laboured_kingdom);
                break;
            default:break;
        }
    }

    /**
     * Inflates two menu resources, wires the search view to this activity's searchable info and
     * query listener, sets item titles to match the current flags and night mode, and stores the
     * menu for toggleOption.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuCompat.setGroupDividerEnabled(menu, true);
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bethel_trouble, menu);
        inflater.inflate(R.menu.egyptian_iniquity, menu);
        // get the searchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.nastonishmentScribes);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // The hint names the current book and chapter after a resource prefix.
        searchView.setQueryHint(getResources().getString(R.string.kdesolationDaughters) + " " + bookName + " " + chapter + "...");
        // Without a SearchManager the view still shows but has no searchable info, submit button
        // or query listener.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
        }

        final MenuItem comItem = menu.findItem(R.id.comen);
        final MenuItem noteItem = menu.findItem(R.id.note);
        final MenuItem numberItem = menu.findItem(R.id.numbers);
        final MenuItem modeItem = menu.findItem(R.id.menu_night);

        // Titles are changed only for flags that are on or night mode 2; the other states keep the
        // titles from the menu resource.
        if (showComments) {
            comItem.setTitle(getResources().getString(R.string.dgallowsBelshazzar));
        }

        if (showNotes) {
            noteItem.setTitle(getResources().getString(R.string.xsittingChoose));
        }

        if (showNumbers) {
            numberItem.setTitle(getResources().getString(R.string.gegyptiansMorning));
        }

        if (nightMode == 2) {
            modeItem.setTitle(getResources().getString(R.string.rgreatMoreover));
        }

        // Expanding search sets searchActive and dims the sound icon, which makes both speak
        // methods refuse; collapsing clears the flag, hides the empty view and restores the icon.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem arg0) {

                searchActive = false;
                emptyView.setVisibility(View.INVISIBLE);
                soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));

                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem arg0) {

                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Click", "Search");
                }
                searchActive = true;
                soundIcon.setColorFilter(getResources().getColor(R.color.qcompanionBefore));

                return true; // Return true to expand action view
            }
        });

        optionsMenu = menu;
        return true;
    }

    /**
     * Items that open another screen fill i and fall through to a single startActivity; items
     * handled here return true themselves, and unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        Intent i = null;
        if (itemId == R.id.init) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Home");
            }
            i = new Intent(this, BookListActivity.class);
        } else if (itemId == R.id.favorites) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Favorites");
            }
            i = new Intent(this, PreachingGlory.class);
        } else if (itemId == R.id.notes) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Notes");
            }
            i = new Intent(this, ForasmuchBaptism.class);
        } else if (itemId == R.id.highlighted) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Highlighted");
            }
            i = new Intent(this, ChildrenBrother.class);
        } else if(itemId == R.id.chapters) {
            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Chap modal");
            }
            // The chapter picker is shared; chapterChanged marks it for dismissal in onPause and
            // onDestroy.
            ChapterPickerManager.kbreathCaused.show(context, bookId, chapterCount, bookName);
            chapterChanged = true;
            return true;
        } else if (itemId == R.id.listen) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Listen");
            }

            // Listen acts as a toggle: while speaking it stops and the icon returns to normal; a
            // ready engine reads the chapter from the adapter's cursor; otherwise a new engine is
            // built and reads the chapter once initialized.
            if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {

                ttsRef.get().stop();
                soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
            } else if (ttsReady) {
                speakChapter(cursorAdapter.getCursor());
            } else {
                startSpeech(1, "", "");
            }
            return true;
        } else if (itemId == R.id.comen) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show comments");
            }
            toggleOption(1);
            return true;
        } else if (itemId == R.id.note) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show notes");
            }
            toggleOption(2);
            return true;
        } else if (itemId == R.id.numbers) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show numbers");
            }
            toggleOption(3);
            return true;
        } else if (itemId == R.id.text_size) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Text size");
            }
            // The font dialog gets the current position and daily mode, and fontChanged marks it
            // for dismissal in onStop and onDestroy.
            FontSizeManager.kbreathCaused.show(context, verseNumber, bookId, chapter, chapterCount, bookName, dailyMode);
            fontChanged = true;
            return true;
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Remove ads");
            }
            i = new Intent(this, EphahTimotheus.class);
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Settings");
            }
            i = new Intent(this, FireSeeing.class);
        } else if (itemId == R.id.menu_night) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Night");
            }

            // Mode 1 switches to 2 and every other value to 1, matching AppCompatDelegate's
            // MODE_NIGHT_NO and MODE_NIGHT_YES; the choice is saved and the activity recreated,
            // with speech shut down first.
            if(nightMode == 2 || nightMode != 1) {
                AppCompatDelegate.setDefaultNightMode(1);
                nightMode = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(2);
                nightMode = 2;
            }

            prefs.edit().putInt("modType", nightMode).apply();
            stopAndReleaseTts();
            recreate();
            return true;
        }
        if (i == null) {
            return super.onOptionsItemSelected(item);
        }

        startActivity(i);
        return true;
    }

    /**
     * Sets up in this order: shared services and libraries, action bar header, preferences,
     * billing when not purchased, ads, theme colors and night mode, intent extras, list and
     * loading overlay, loader 112, database, adapter, bottom-bar buttons, row taps, search filter
     * and swipes. The loader starts before the database is opened and before the adapter exists;
     * its cursor reaches the adapter later through onLoadFinished.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dishonours_sought);
        context = this;
        activity = this;

        // Each initializer runs only while its shared flag says it has not run yet.
        if (!WisdomPrayed.servicesInitialized) {
            appHelper.initializeServices(getApplicationContext());
        }

        if (!WisdomPrayed.librariesInitialized) {
            appHelper.initializeLibraries(context.getApplicationContext());
        }
        ActionBar ab = this.getSupportActionBar();
        appHelper.setupWindow(context, getWindow());
        rootView = findViewById(android.R.id.content);
        bottomMenu = findViewById(R.id.qseparatedWhereof);
        adContainer = findViewById(R.id.ssennacheribDinah);
        emptyView = findViewById(android.R.id.empty);

        if (ab != null) {

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            // The custom header view replaces the action bar title, and its text view later shows
            // book and chapter and opens the chapter picker on tap.
            View viewHeader = LayoutInflater.from(this).inflate(R.layout.nations_jephunneh, null);
            headerText = viewHeader.findViewById(R.id.hmultitudeJerusalem);
            ab.setCustomView(viewHeader);
            ab.setDisplayShowCustomEnabled(true);
        }

        prefs = appHelper.getPreferences(context, this.getClass().getSimpleName());

        // init preferences
        fontSize = prefs.getInt("fontSize", 0);
        bookTotal = prefs.getInt("bookTotal", 0);

        // All three display toggles default to on.
        showComments = prefs.getBoolean("showComments", true);
        showNotes = prefs.getBoolean("showNotes", true);
        showNumbers = prefs.getBoolean("showNumbers", true);

        boolean adsDisabled = prefs.getBoolean("noBanner", false);
        // Night mode defaults to 1 and is applied further down with setDefaultNightMode.
        nightMode = prefs.getInt("modType", 1);
        boolean isPurchased = prefs.getBoolean("isPurchased", false);
        prefs.getInt("ShorcutInstalled", 0);
        prefs.getInt("numRun", 0);
        WisdomPrayed.openCount += 1;

        // default book name
        WisdomPrayed.textStyle = prefs.getString("pazmsteadfastMidst", "DEFAULT");

        // purchase iab
        if (!isPurchased) {
            appHelper.initBilling(context, activity);
        }

        if (analytics != null) {
            analytics.logScreen(this, "Verses");
        }

        LinearLayout conteni = findViewById(R.id.contenido);

        // Ads load only when the helper allows them and neither the no-banner flag nor the
        // purchase flag is set. Provider 0 hides and empties adContainer and removes the content
        // padding, then still starts with the Facebook native banner, which uses its own layout; 1
        // starts with Facebook, 2 with AdMob native, 3 with the web banner.
        if (appHelper.canShowAds(context) && !adsDisabled && !isPurchased) {

            int adType = appHelper.getAdProvider(this);
            switch (adType) {

                case 0:

                    // remove native layout
                    if (adContainer != null)
                    {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                        conteni.setPadding(0, 0, 0, 0);
                    }
                    showFacebookNative();
                    break;
                // Admob native
                case 2:
                    showAdmobNative();
                    break;
                // FB native
                case 1:
                    showFacebookNative();
                    break;
                // web banner
                case 3:
                    showWebBanner();
                    break;
                default:break;
            }
        }

        // hide ads container
        if (adsDisabled || isPurchased) {

            // With ads switched off or bought, the container is hidden and the content padding
            // removed.
            adContainer.setVisibility(View.GONE);
            conteni.setPadding(0, 0, 0, 0);
        }

        // theme colors
        backgroundColor = getResources().getColor(R.color.iciliciaBurnt);
        primaryTextColor = getResources().getColor(R.color.cfoundationsRejoice);
        accentColor = getResources().getColor(R.color.gdisturbsBuffeted);
        secondaryColor = getResources().getColor(R.color.upossessEnquire);
        noteTextColor = getResources().getColor(R.color.nhammedathaPerceive);

        // set night
        AppCompatDelegate.setDefaultNightMode(nightMode);

        // Missing extras leave the ints at 0 and bookName null; Ver is optional and 0 means no
        // verse to scroll to or paint.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // get extras
            bookId = extras.getInt("Book");
            chapter = extras.getInt("Chap");
            verseNumber = extras.getInt("Ver");
            chapterCount = extras.getInt("ChapQuant");
            bookName = extras.getString("BookName");
            dailyMode = extras.getInt("Daily");

            // Daily mode 1 marks the app as running, stores this chapter as the last read one for
            // the book together with lastBook, and cancels the notification posted under the id
            // used here.
            if (dailyMode == 1) {
                appHelper.setAppRunning(getApplicationContext(), true);

                // update last visit
                prefs.edit().putString("last" + bookName, String.valueOf(chapter)).putInt("lastBook", bookId).apply();

                // clear notification
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(3010);
                }
            }
        }

        // listview
        listView = findViewById(android.R.id.list);
        // Single-choice mode with a selector color; the text filter is enabled, and filtering goes
        // through the adapter's FilterQueryProvider set further down.
        listView.setTextFilterEnabled(true);
        listView.setOnScrollListener(scrollListener);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(R.color.ftomorrowJerusalem);

        // The overlay has the theme background and a centered 100 by 100 pixel spinner; the same
        // ProgressBar is also registered as the list's empty view.
        loadingContainer = new RelativeLayout(context);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.iciliciaBurnt));

        // loading animation
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        listView.setEmptyView(progressBar);

        // add loader view to holder
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(100, 100);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(progressBar, rlp);

        // add loading view
        rootView.addView(loadingContainer);

        // Every reload in this class reuses id 112; restartLoader with that id reruns
        // onCreateLoader with the current book and chapter.
        LoaderManager.getInstance(activity).initLoader(112, null, this);

        // init bible db
        bibleDb = BibleDatabase.getInstance(context);
        bibleDb.open();

        headerText.setText(MessageFormat.format("{0} {1}", bookName, chapter));
        // bookRef is resolved once here and drives every commentary, commentator and note lookup.
        bookRef = bibleDb.getBookReference(bookId);
        // The adapter starts without a cursor; onLoadFinished fills it.
        cursorAdapter = createAdapter(showComments, showNotes, showNumbers);
        listView.setAdapter(cursorAdapter);

        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ThereofAgainst.this, BookListActivity.class);
                startActivity(intent);
            }
        });

        // Previous is grayed only on chapter 1 of book 1 and next only on the last chapter of book
        // bookTotal; both buttons stay clickable, and navigateChapter itself returns at those
        // ends.
        ImageView previous = findViewById(R.id.prev);
        // gray out previous button on the first chapter
        if (bookId == 1 && chapter == 1) {
            previous.setColorFilter(getResources().getColor(R.color.fperplexedCould));
        } else {
            previous.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        }

        ImageView next = findViewById(R.id.next);
        // gray out next button on the last chapter
        if (bookId == bookTotal && chapter == chapterCount) {
            next.setColorFilter(getResources().getColor(R.color.fperplexedCould));
        } else {
            next.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        }
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                navigateChapter("prev");
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                navigateChapter("next");
            }
        });

        soundIcon = findViewById(R.id.sound);
        soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        soundIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same three-way toggle as the Listen menu item.
                if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {

                    ttsRef.get().stop();
                    soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
                } else if (ttsReady) {
                    speakChapter(cursorAdapter.getCursor());
                } else {
                    startSpeech(1, "", "");
                }
            }
        });

        commentsIcon = findViewById(R.id.comments);
        // A resource flag of 0 removes the comments icon entirely; otherwise its tint follows
        // showComments and a tap calls toggleOption(1). The notes icon below follows the same rule
        // with its own flag and toggleOption(2).
        if (getResources().getString(R.string.taeneasJudah).equals("0")) {
            commentsIcon.setVisibility(View.GONE);
        } else {

            if (showComments) {
                commentsIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
            } else {
                commentsIcon.setColorFilter(getResources().getColor(R.color.qcompanionBefore));
            }

            commentsIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    toggleOption(1);
                }
            });
        }

        notesIcon = findViewById(R.id.notes);

        if (getResources().getString(R.string.ounderstoodRemember).equals("0")) {
            notesIcon.setVisibility(View.GONE);
        } else {

            if (showNotes) {
                notesIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
            } else {
                notesIcon.setColorFilter(getResources().getColor(R.color.qcompanionBefore));
            }
            notesIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    toggleOption(2);
                }
            });
        }

        numbersIcon = findViewById(R.id.numbers);

        // The numbers icon has no resource flag and is always shown, tinted by showNumbers.
        if (showNumbers) {
            numbersIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        } else {
            numbersIcon.setColorFilter(getResources().getColor(R.color.qcompanionBefore));
        }
        numbersIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toggleOption(3);
            }
        });

        // The text icon opens the shared font-size dialog, and fontChanged marks it for dismissal
        // in onStop and onDestroy.
        ImageView text = findViewById(R.id.text);
        text.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Click", "Font");
                }
                FontSizeManager.kbreathCaused.show(context, verseNumber, bookId, chapter, chapterCount, bookName, dailyMode);
                fontChanged = true;
            }
        });

        // list contextual menu
        registerForContextMenu(listView);

        // A tap on a row toggles its highlight: an unmarked verse opens the color sheet, a marked
        // one is reset to 0 in the database and animated back to the theme background. Either way
        // the row is selected and loader 112 reruns.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long itemID) {

                currentCursor = (Cursor) cursorAdapter.getItem(position);
                if (currentCursor != null) {

                    VerseCursorAdapter2.VerseViewHolder holder = (VerseCursorAdapter2.VerseViewHolder) arg1.getTag();
                    String verseText = String.valueOf(holder.verseText.getText());
                    String verseNum = String.valueOf(holder.verseNumber.getText());
                    String verseID = String.valueOf(itemID);

                    // get verse mark
                    String currentMark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                    // The row's current background color is the animation start and is stored as
                    // the prior color for the sheet.
                    ColorDrawable verseDrawable = (ColorDrawable) arg1.getBackground();
                    int colorFrom = verseDrawable.getColor();

                    if (currentMark.equals("0")) {

                        highlightVerse(verseID, position, colorFrom, verseNum, verseText);
                    } else {

                        bibleDb.updateMark(verseID, 0);
                        appHelper.animateBackground(context, arg1, colorFrom, backgroundColor, 300, dailyMode);
                        appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.urewardOfferings)), "SHORT", 3);
                    }
                    arg1.setSelected(true);
                    LoaderManager.getInstance(activity).restartLoader(112, null, ThereofAgainst.this);
                }
            }
        });

        // search filter
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            // An empty constraint keeps the current cursor, one character reloads the whole
            // chapter, and two or more search the chapter: typing l gives every verse, lo gives
            // the verses matching lo.
            @Override
            public Cursor runQuery(CharSequence constraint) {
                if (constraint == null || constraint.length() == 0) {
                    return cursorAdapter.getCursor();
                }
                if (constraint.length() > 1) {
                    return bibleDb.searchVerses(bookId, chapter, constraint.toString());
                }
                return bibleDb.getChapterVerses(bookId, chapter);
            }
        });

        // Tapping the header title opens the same chapter picker as the menu item.
        headerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // open chapter picker
                ChapterPickerManager.kbreathCaused.show(context, bookId, chapterCount, bookName);
                chapterChanged = true;
            }
        });

        // swipe gestures on the list
        listView.setOnTouchListener(new ChapterSwipeListener(context) {

            // Horizontal swipes move between chapters and vertical ones show or hide the bottom
            // menu: left goes to the next chapter, right to the previous, down shows the menu, up
            // hides it.
            @Override
            public void onSwipeLeft() {

                navigateChapter("next");
            }

            @Override
            public void onSwipeRight() {
                navigateChapter("prev");
            }

            @Override
            public void onSwipeDown() {
                bottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipeUp() {
                bottomMenu.setVisibility(View.GONE);
            }
        });

        // image background
        imageBg = appHelper.getImageBackground(context);
    }

    /**
     * When the loader's data goes away, the adapter gives up its cursor and the returned one is
     * closed.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        if(cursorAdapter != null) {

            Cursor old = cursorAdapter.swapCursor(null);
            if(old != null) {
                old.close();
            }
        }
    }

    /**
     * Handles a relaunch of this instance; the new intent replaces getIntent. A non-zero From
     * extra reloads loader 112 and, 300 ms later, shows one of two messages: From 1 picks the
     * first, any other non-zero value the second. Book and chapter extras are not reread here.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();

        if(extras != null) {

            final int cameFrom = extras.getInt("From");

            if(cameFrom != 0) {

                LoaderManager.getInstance(activity).restartLoader(112, null, this);

                final int titleRes = cameFrom == 1 ? R.string.dconceivedEgypt : R.string.rteachingJericho;
                pendingRunnable = new Runnable() {

                    @Override
                    public void run() {

                        appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(titleRes)), "LONG", 2);
                    }
                };
                // The runnable is kept in pendingRunnable so onPause and onDestroy can cancel it
                // before it runs.
                handler.postDelayed(pendingRunnable, 300); // delay before showing the message
            }
        }
    }

    /**
     * Queries the verses URI from BroughtAmong with no projection and no selection arguments; the
     * chapter travels in the selection argument and the book id in the sort order argument. For
     * book 3, chapter 7 the loader sends selection 7 and sort order 3.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // async cursor loader
        Uri tvContentUri = BroughtAmong.getInstance().versesUri;
        return new CursorLoader(context, tvContentUri, null, String.valueOf(chapter), null, String.valueOf(bookId));
    }

    /**
     * Inflates the verse menu for a long-pressed row and adapts it from the row's holder texts and
     * background color; onContextItemSelected acts on the chosen item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);
        getMenuInflater().inflate(R.menu.eyes_because, menu);
        MenuItem fItem = menu.findItem(R.id.fav);
        MenuItem mItem = menu.findItem(R.id.mark);
        MenuItem wItem = menu.findItem(R.id.whats);
        MenuItem nItem = menu.findItem(R.id.note);
        MenuItem cCItem = menu.findItem(R.id.copycom);

        // info on item that's been long-clicked
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout layout = (LinearLayout)info.targetView;
        VerseCursorAdapter2.VerseViewHolder holder = (VerseCursorAdapter2.VerseViewHolder)layout.getTag();
        TextView commentText = holder.comment;
        TextView notesText = holder.note;
        String comments = String.valueOf(commentText.getText());
        String userid = String.valueOf(info.id);
        String userNote = String.valueOf(notesText.getText());

        // disable cc item if not applicable
        if (getResources().getString(R.string.taeneasJudah).equals("0")) {
            cCItem.setVisible(false);
        }

        // Copy-commentary is hidden when comments are disabled by resource, when the row's comment
        // is empty, or when it equals a resource text.
        if (comments.equals("") || comments.contentEquals(context.getResources().getText(R.string.ldarknessAfterward))) {
            cCItem.setVisible(false);
        }

        if(getResources().getString(R.string.ounderstoodRemember).equals("0")) {
            nItem.setVisible(false);
        } else {

            // highlight notes
            if (!userNote.equals("") && !userNote.contentEquals(context.getResources().getText(R.string.pisraelitePerished))) {
                // A note that is neither empty nor equal to a resource text renames the note item
                // and adds item 7777 at order 9, which copies the note in onContextItemSelected.
                nItem.setTitle(getResources().getText(R.string.whorsesEntreaty));
                menu.add(0, 7777, 9, context.getResources().getText(R.string.wwroughtRecompense));
            }
        }

        // show WhatsApp only when available
        wItem.setVisible(appHelper.isWhatsAppInstalled(context));

        // check to remove from favorites
        if(bibleDb.isFavorite(userid)) {
            fItem.setTitle(getResources().getText(R.string.glettersBenjamin));
        }

        // check to remove highlight
        ColorDrawable layoutDrawable = (ColorDrawable) layout.getBackground();
        int layoutColor = layoutDrawable.getColor();

        // A row whose background equals the theme background gets one mark title, any colored row
        // the other.
        if(layoutColor == backgroundColor) {
            mItem.setTitle(getResources().getText(R.string.yremovedDeath));
        } else {
            mItem.setTitle(getResources().getText(R.string.sbaalimStrength));
        }
    }

    /**
     * Acts on the long-pressed row using its adapter info and view holder, and hands over to the
     * superclass when the adapter has no cursor or no rows. The three share strings built up front
     * differ only in the target type passed to appHelper.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // get item in listview
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int currentPosition = info.position;
        // verify cursor
        currentCursor = cursorAdapter.getCursor();

        if(currentCursor == null || currentCursor.getCount() == 0) {
            return super.onContextItemSelected(item);
        }
        LinearLayout listLayout = (LinearLayout)info.targetView;
        String verseID = String.valueOf(info.id);

        VerseCursorAdapter2.VerseViewHolder holder = (VerseCursorAdapter2.VerseViewHolder) listLayout.getTag();
        TextView txt_verse_number = holder.verseNumber;
        TextView txt_verse_text = holder.verseText;
        TextView commenText = holder.comment;
        TextView notesText = holder.note;

        String v_number = String.valueOf(txt_verse_number.getText());
        String v_text = String.valueOf(txt_verse_text.getText());
        String v_comment = String.valueOf(commenText.getText());
        String v_note = String.valueOf(notesText.getText());

        // prepare share text
        String share = appHelper.buildShareText(context, "FB", bookName, String.valueOf(chapter), v_number, v_text);
        String shareGen = appHelper.buildShareText(context, "Other", bookName, String.valueOf(chapter), v_number, v_text);
        String shareWhats = appHelper.buildShareText(context, "WA", bookName, String.valueOf(chapter), v_number, v_text);

        final int item_id = item.getItemId();

        if (item_id == R.id.fav) {
            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Favorites");
            }

            // toggleFavorite reports which way the favorite went and the matching message is
            // shown; the reload refreshes the list.
            if (bibleDb.toggleFavorite(verseID)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.drepairedJehoiakim)), "SHORT", 1);
            } else {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.oedomiteBahurim)), "SHORT", 1);
            }
            // reload fav
            LoaderManager.getInstance(activity).restartLoader(112, null, ThereofAgainst.this);
            return true;

            // toggle mark
        } else if (item_id == R.id.mark) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Mark");
            }
            ColorDrawable verseDrawable = (ColorDrawable) listLayout.getBackground();
            int colorTo = verseDrawable.getColor();
            // Mark 0 opens the color sheet for this row; any other value clears the mark and
            // animates to the theme background, here always with daily mode 0.
            String markText = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));

            if (markText.equals("0")) {
                // update highlight
                highlightVerse(verseID, currentPosition, colorTo, v_number, v_text);
            } else {
                // reset mark
                bibleDb.updateMark(verseID, 0);
                // animate highlight color to background color
                appHelper.animateBackground(context, listLayout, colorTo, backgroundColor, 300, 0);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.urewardOfferings)), "SHORT", 3);
            }

            // reload verses & fav
            LoaderManager.getInstance(activity).restartLoader(112, null, ThereofAgainst.this);
            return true;
            // toggle listen
        } else if (item_id == R.id.listen) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Listen");
            }

            // Same three-way toggle as the menu, but for this one verse: a ready engine speaks it,
            // otherwise startSpeech with radio 2 builds an engine and speaks it after init.
            if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {

                ttsRef.get().stop();
                soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
            } else if (ttsReady) {
                // speak verse
                speakVerse(v_text, v_number);
            } else {
                startSpeech(2, v_text, v_number);
            }
            return true;
        } else if (item_id == R.id.note) {
            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Notes");
            }
            // The verse id parsed from the row id opens the shared notes dialog, and notesChanged
            // marks it for dismissal in onDestroy.
            NotesManager.kbreathCaused.show(context, Integer.parseInt(verseID), 0);
            notesChanged = true;
            return true;
        } else if (item_id == 7777) {

            // Item 7777 copies the row's note text, with the app name as clip label.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            if (clipboard != null) {

                clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), v_note));
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
            }
            return true;

        } else if (item_id == R.id.whats) {

            // The send is scoped to one messaging package and attempted only when the helper finds
            // it installed; a missing activity is swallowed.
            if (appHelper.isWhatsAppInstalled(context)) {

                Intent sendIntent;

                try {

                    if(analytics != null) {
                        analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                    }
                    sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareWhats);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {

                    // WhatsApp not available
                }
            }
            return true;
        } else if (item_id == R.id.share) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share");
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tcapernaumConsumed));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareGen);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.ydepartEscaped)));

            return true;
        } else if (item_id == R.id.face) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Facebook");
            }

            // The Facebook share dialog gets the built quote plus a store link whose referrer
            // carries this package name.
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setQuote(share)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?" +
                            "id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                    .build();
            ShareDialog share_dialog_Button = new ShareDialog(ThereofAgainst.this);
            share_dialog_Button.show(shareLinkContent);
            return true;
        } else if (item_id == R.id.copy) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), shareGen));
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
            }
            return true;
        } else if (item_id == R.id.copycom) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy commentary");
            }

            if (!v_comment.equals("")) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                if (clipboard != null) {

                    clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), v_comment));
                    appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
                }
            }
            return true;
        } else if (item_id == R.id.share_as_img) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share with img");
            }

            // The image-share screen gets the verse, book, chapter, ids and background image; the
            // verse number text must parse as an int.
            Intent intent_ = new Intent(context, WhenceGrace.class);
            intent_.putExtra("ChapQuant", chapterCount);
            intent_.putExtra("v_text", v_text);
            intent_.putExtra("b_name", bookName);
            intent_.putExtra("v_number", Integer.parseInt(v_number));
            intent_.putExtra("c_number", chapter);
            intent_.putExtra("b_id", bookId);
            intent_.putExtra("imgBg", imageBg);
            intent_.putExtra("ref", "Verses");
            intent_.putExtra("from", "verse");
            // The current time as action makes each launch intent differ from the previous one.
            intent_.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent_);
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Receive filtered results from SearchView
     *
     * @param query Query string by user for search
     *
     * @return Boolean
     */
    @Override
    public synchronized boolean onQueryTextChange(String query) {

        // Any typed text shows the empty view and marks search as active, which blocks speech.
        // Clearing the query resets the filter, clears searchActive and reloads loader 112 so the
        // full chapter returns; other text runs the adapter filter, whose provider from onCreate
        // picks between the full chapter and a search.
        if (query != null && !query.equals("")) {
            emptyView.setVisibility(View.VISIBLE);
        }
        searchActive = true;

        if (query != null && query.equals("")) {

            cursorAdapter.getFilter().filter("");
            // set to normal view.
            searchActive = false;
            LoaderManager.getInstance(activity).restartLoader(112, null, ThereofAgainst.this);

        } else {
            cursorAdapter.getFilter().filter(query);
        }
        return true;
    }

    /**
     * Returning false leaves submission to the SearchView's own handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        // search on enter
        return false;
    }

    /**
     * Saves the chosen verse's id, list position, prior background color, number and text in
     * preferences, then opens the color sheet on the UI thread. ealienatedTherein reads those keys
     * back when a sheet button is pressed, since it receives only the pressed view. Lollipop and
     * up use one sheet layout, older versions another.
     */
    public void highlightVerse(final String verseID, final int position, final int colorFrom, final String verse_number, final String verse_text) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // store selected verse properties
                prefs.edit()
                        .putString("ver_id_color", verseID)
                        .putInt("ver_position_color", position)
                        .putInt("ver_prior_color", colorFrom)
                        .putString("ver_number", verse_number)
                        .putString("ver_text", verse_text)
                        .apply();

                int chooseColorLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        R.layout.amalekites_commandedst : R.layout.jesus_abimelech;
                View sheetView = getLayoutInflater().inflate(chooseColorLayout, null);
                bottomSheet = new BottomSheetDialog(ThereofAgainst.this);
                bottomSheet.setContentView(sheetView);
                // The sheet is shown only while the activity is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    // Verse highlight color and bottom menu click
    public void ealienatedTherein(View v) {

        // dismiss the bottom sheet
        if (bottomSheet != null) {

            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // get verse id and highlight color
        String id_color = prefs.getString("ver_id_color", "1");
        // Values saved by highlightVerse are read back; with nothing saved the id and number
        // default to 1, the text to empty, the position to 0 and the prior color to the theme
        // background.
        String verse_number = prefs.getString("ver_number", "1");
        String verse_text = prefs.getString("ver_text", "");
        int pos_color = prefs.getInt("ver_position_color", 0);
        int clr_from = prefs.getInt("ver_prior_color", backgroundColor);
        // The row view is found by the saved list position and is the target of the color
        // animation.
        View highlighted = appHelper.getViewByPosition(pos_color, listView);
        String shareExtra = appHelper.buildShareText(this.context, "Other", this.bookName, String.valueOf(this.chapter), verse_number, verse_text);

        int id = v.getId();

        // highlight colors: animate to the color when the mark is saved, else back to the prior color
        if (id == R.id.gray) {

            // Each color button saves its color code as the verse mark; the returned flag picks
            // the animation direction and whether the saved message shows. The nine other colors
            // below repeat this with their own color names.
            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftGray"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftGray"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftGray"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.blue) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftBlue"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftBlue"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftBlue"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.pink) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftPink"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftPink"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftPink"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.skyblue) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftSkyblue"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftSkyblue"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftSkyblue"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.marineblue) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftMarineblue"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftMarineblue"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftMarineblue"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.yellow) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftYellow"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftYellow"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftYellow"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.orange) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftOrange"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftOrange"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftOrange"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.violet) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftViolet"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftViolet"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftViolet"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.green) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftGreen"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftGreen"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftGreen"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.brown) {

            if (bibleDb.updateMark(id_color, appHelper.getColorCode("SoftBrown"))) {
                appHelper.animateBackground(context, highlighted, clr_from, appHelper.getColorByName(context, "SoftBrown"), 300, this.dailyMode);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context, highlighted, appHelper.getColorByName(context, "SoftBrown"), clr_from, 300, this.dailyMode);
            }
        } else if (id == R.id.dafflictionsWhich || id == R.id.txt_copy) {

            // Copy, favorite, note, image and share each answer to two view ids, so both buttons
            // of a pair act alike; copy puts only the verse text on the clipboard.
            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), verse_text));
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
            }

        } else if (id == R.id.aunrighteousBrought || id == R.id.txt_favorites) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
            }
            // Favorites toggle on the saved verse id.
            if (bibleDb.toggleFavorite(id_color)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.drepairedJehoiakim)), "SHORT", 1);
            } else {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.oedomiteBahurim)), "SHORT", 1);
            }
        } else if (id == R.id.oovercameJeroboam || id == R.id.txt_note) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
            }
            // The saved id must parse as an int to open the notes dialog.
            NotesManager.kbreathCaused.show(context, Integer.parseInt(id_color), 0);
            notesChanged = true;

        } else if (id == R.id.qnotwithstandLicence || id == R.id.txt_img) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share as img");
            }
            Intent intent = new Intent(context, WhenceGrace.class);
            intent.putExtra("ChapQuant", chapterCount);
            intent.putExtra("v_text", verse_text);
            intent.putExtra("b_name", bookName);
            // The saved verse number must parse as an int for the image screen.
            intent.putExtra("v_number", Integer.parseInt(verse_number));
            intent.putExtra("c_number", chapter);
            intent.putExtra("b_id", bookId);
            intent.putExtra("imgBg", imageBg);
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            intent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent);
        } else if (id == R.id.oeverlastingPortions || id == R.id.cbloodConducted) {

            if(analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share");
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tcapernaumConsumed));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareExtra);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.ydepartEscaped)));
        }

        // Whichever button was pressed is marked selected, and loader 112 reruns so new marks and
        // favorites show.
        v.setSelected(true);
        // re-run loader
        LoaderManager.getInstance(activity).restartLoader(112, null, ThereofAgainst.this);
    }

    /**
     * Stops speech without shutting the engine, sets the listener field to null, restores the
     * sound icon, pauses the web view and banner, dismisses the chapter picker if opened, cancels
     * the delayed message and closes the color sheet.
     */
    @Override
    public void onPause() {

        super.onPause();
        stopSpeech();

        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        }

        // pause webview
        if (appHelper.canShowAds(this)) {
            if (webView != null) {
                webView.onPause();
            }
        }

        // dismiss chapter picker
        if (chapterChanged) {

            ChapterPickerManager.kbreathCaused.dismiss();
        }

        if (adView != null) {
            adView.pause();
        }

        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (bottomSheet != null) {

            // dismiss
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // apply font size
        String sizeFont = "1." + fontSize + "f";
        // The scale is built as text: fontSize 3 becomes 1.3f and parses to 1.3, fontSize 0 gives
        // 1.0, and fontSize 12 gives 1.12.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(sizeFont));

        if (adView != null) {
            adView.resume();
        }
        // resume webview
        if (appHelper.canShowAds(this)) {
            if (webView != null) {
                webView.onResume();
            }
        }

        // A color sheet still referenced at resume is closed, so it does not reappear when the
        // screen returns.
        if (bottomSheet != null) {

            // dismiss
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops speech and resets the icon as onPause does, destroys the AdMob native ad, and
     * dismisses the font dialog after the superclass call when this screen opened it.
     */
    @Override
    protected void onStop() {

        stopSpeech();
        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.gdisturbsBuffeted));
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onStop();

        if (fontChanged) {

            FontSizeManager.kbreathCaused.dismiss();
        }
    }

    // speak header > commentator text > verse text
    public void speakVerse(String verseText, String verseNum) {

        // Speaks only with a ready engine and no active search; otherwise a toast shows. The queue
        // is a header with book, chapter and verse number, one second of silence, optional
        // commentator text with 900 ms of silence, then the verse under id Verse, whose onDone
        // resets ttsIndex.
        if (ttsReady && !searchActive && ttsRef != null && ttsRef.get() != null) {

            // utterance parameters
            HashMap<String, String> taText = utteranceParams("Verse");
            HashMap<String, String> taHeader = utteranceParams("Header");
            HashMap<String, String> taSilence = utteranceParams("Silence");

            if(appHelper.shouldShowSpeechNotice(context)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.odiscreetlyServant)), "SHORT", 4);
            }
            soundIcon.setColorFilter(getResources().getColor(R.color.cfoundationsRejoice));
            ttsRef.get().speak(bookName + " " + chapter + " " + verseNum, TextToSpeech.QUEUE_ADD, taHeader);
            ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, taSilence);

            // read commentator text
            String comments = bibleDb.getCommentator(bookRef, chapter, Integer.parseInt(verseNum));

            // commentary null?
            if (comments != null && !comments.equals("")) {

                // The commentator utterance carries no parameter map and so no utterance id.
                ttsRef.get().speak(comments, TextToSpeech.QUEUE_ADD, null);
                ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, taSilence);
            }
            ttsRef.get().speak(verseText, TextToSpeech.QUEUE_ADD, taText);
            ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, taText); // finally add null to last speak
        } else {

            Toast.makeText(activity, getResources().getStringArray(R.array.psorrowBrother)[0],
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the row adapter with the three display flags captured. Each getView lets the base
     * adapter bind the number and text columns, then formats the row: HTML verse text,
     * commentator, comment and note lines fetched per verse from the database, background and text
     * colors from the mark, the daily target and night mode, italics from the bis column, and
     * click handlers for the note and share views.
     */
    public VerseCursorAdapter2 createAdapter(final boolean enableComments, final boolean enableNotes, final boolean enableNums) {
        return new VerseCursorAdapter2(context, R.layout.darkened_service, null, fromColumns, toViews, 2) {

            @Override
            public View getView(final int position, View view, ViewGroup parent) {

                // Each row build repoints currentCursor and currentHolder at the adapter's cursor
                // and this row's holder.
                currentCursor = this.getCursor();
                // super.getView will use existing bindView/newView methods to return view item
                View listItem = super.getView(position, view, parent);
                // view holder of this row
                currentHolder = (VerseCursorAdapter2.VerseViewHolder) listItem.getTag();

                // retrieve objects
                TextView txt_verse_text = currentHolder.verseText;
                TextView txt_verse_number = currentHolder.verseNumber;
                final TextView txt_verse_comment = currentHolder.comment;
                TextView txt_verse_note = currentHolder.note;
                TextView txt_commentator = currentHolder.commentator;
                ImageView overFlow = currentHolder.overflow;
                final ImageView shareIcon = currentHolder.share;

                // verse text
                final String verse_text = String.valueOf(txt_verse_text.getText());
                // The bound verse text is parsed again as HTML, so tags in the texto column render
                // as formatting.
                txt_verse_text.setText(Html.fromHtml(verse_text)); // accepts HTML tags
                overFlow.setColorFilter(context.getResources().getColor(R.color.gdisturbsBuffeted));
                shareIcon.setColorFilter(context.getResources().getColor(R.color.qdeceitfullyPriests));

                // get verse mark and italic flag
                String verse_mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                // mark holds 0 for an unhighlighted verse or a color code otherwise; bis equal to
                // 1 sets italics.
                String italic = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
                // The bound number text must parse as an int; it keys the database lookups and the
                // target-verse test.
                final int verse_num = Integer.parseInt(txt_verse_number.getText().toString());
                // The adapter's item id is the verse id the notes dialog receives.
                final int verseId = (int) cursorAdapter.getItemId(position);

                // is commentator text applicable
                if (context.getResources().getString(R.string.qbreathedHosts).equals("1")) {

                    // init commentator text
                    String commentary = bibleDb.getCommentator(bookRef, chapter, verse_num);

                    // A resource flag of 1 enables the commentator line; a null result hides it,
                    // while an empty string still shows an empty line.
                    if (commentary != null) {

                        txt_commentator.setVisibility(View.VISIBLE);
                        txt_commentator.setText(commentary);
                    } else
                        txt_commentator.setVisibility(View.GONE);
                } else
                    txt_commentator.setVisibility(View.GONE);

                // are comments applicable
                txt_verse_comment.setText("");
                // Comments need the resource flag, the captured enableComments and the live
                // showComments; the text is cleared first so a recycled row never keeps an old
                // comment, and links in it respond to taps.
                if (context.getResources().getString(R.string.taeneasJudah).equals("1") && enableComments) {

                    // support clickable URLs
                    txt_verse_comment.setMovementMethod(LinkMovementMethod.getInstance());
                    // init comment
                    String comment = bibleDb.getCommentary(bookRef, chapter, verse_num);

                    if (comment != null && showComments) {

                        txt_verse_comment.setVisibility(View.VISIBLE);
                        txt_verse_comment.setText(Html.fromHtml(comment));
                    } else
                        txt_verse_comment.setVisibility(View.GONE);
                } else
                    txt_verse_comment.setVisibility(View.GONE);

                // are notes applicable
                txt_verse_note.setText("");
                // Notes follow the same three-part rule as comments, and the text is cleared first
                // for the same reason.
                if (context.getResources().getString(R.string.ounderstoodRemember).equals("1") && enableNotes) {

                    // init note
                    String note = bibleDb.getNote(bookRef, chapter, verse_num);

                    if (note != null && showNotes) {

                        txt_verse_note.setVisibility(View.VISIBLE);
                        // Only the part before the first pipe is shown: a stored note hello|extra
                        // displays hello.
                        String[] splitNote = note.split("\\|");
                        txt_verse_note.setText(splitNote[0]);
                    } else
                        txt_verse_note.setVisibility(View.GONE);
                } else
                    txt_verse_note.setVisibility(View.GONE);

                // In daily mode 1 the target verse, when unmarked, gets the accent background with
                // inverted text and icon colors; every other row starts from the theme colors.
                if(dailyMode == 1 && verse_num == verseNumber && verse_mark.equals("0")) {

                    listItem.setBackgroundColor(accentColor);
                    txt_verse_text.setTextColor(backgroundColor);
                    txt_verse_number.setTextColor(secondaryColor);
                    overFlow.setColorFilter(secondaryColor);
                    txt_commentator.setTextColor(secondaryColor);
                    shareIcon.setColorFilter(context.getResources().getColor(R.color.adoingsHaste));
                } else {

                    listItem.setBackgroundColor(backgroundColor);
                    txt_verse_text.setTextColor(primaryTextColor);
                    txt_verse_number.setTextColor(accentColor);
                    overFlow.setColorFilter(accentColor);
                    txt_commentator.setTextColor(noteTextColor);
                    shareIcon.setColorFilter(context.getResources().getColor(R.color.qdeceitfullyPriests));

                    // set bg
                    int v_mark_int = Integer.parseInt(verse_mark);

                    // highlighted verse
                    if (!verse_mark.equals("0")) {

                        listItem.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(v_mark_int)));

                        // night mode colors
                        if (nightMode == 2) {

                            // On marked rows in night mode 2, the commentator, number and overflow
                            // take a secondary color and the share icon the primary text color.
                            txt_commentator.setTextColor(context.getResources().getColor(R.color.upossessEnquire));
                            shareIcon.setColorFilter(context.getResources().getColor(R.color.cfoundationsRejoice));
                            overFlow.setColorFilter(context.getResources().getColor(R.color.upossessEnquire));
                            txt_verse_number.setTextColor(context.getResources().getColor(R.color.upossessEnquire));
                        }
                    } else {
                        // An unmarked row whose number equals verseNumber gets a separate target
                        // color.
                        listItem.setBackgroundColor((verse_num == verseNumber) ? getResources().getColor(R.color.dafterwardBehaved) : backgroundColor);
                    }
                }

                if(italic.equals("1")) {
                    txt_verse_text.setTypeface(null, Typeface.ITALIC);
                } else {
                    txt_verse_text.setTypeface(null, Typeface.NORMAL);
                }

                // show verse number
                if (!showNumbers && !enableNums) {
                    // Numbers are hidden only when both showNumbers and enableNums are false,
                    // leaving a 10 dp invisible column; toggleOption passes showNumbers as
                    // enableNums, so the two agree.
                    txt_verse_number.setWidth(appHelper.dpToPx(context, 10.0F));
                    txt_verse_number.setVisibility(View.INVISIBLE);
                }

                // Tapping a note opens the notes dialog for that verse id and marks the manager
                // for dismissal.
                txt_verse_note.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        NotesManager.kbreathCaused.show(context, verseId, 0);
                        notesChanged = true;
                    }
                });

                overFlow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        openContextMenu(v);
                    }
                });

                // The share icon posts this verse through the Facebook share dialog with the same
                // store link as the context menu's Facebook item.
                shareIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String share = appHelper.buildShareText(context, "FB", bookName, String.valueOf(chapter), String.valueOf(verse_num), verse_text);
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                .setQuote(share)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?" +
                                        "id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        ShareDialog share_dialog_View = new ShareDialog(ThereofAgainst.this);
                        share_dialog_View.show(shareLinkContent);
                    }
                });
                return listItem;
            }
        };
    }

    /**
     * Handler bound to the looper of the thread that constructs the activity; it runs the delayed
     * message from onNewIntent.
     */
    private static class WeakHandler extends Handler {

        public WeakHandler(ThereofAgainst activity) {
            @SuppressWarnings("unused") WeakReference<ThereofAgainst> verseWeakReference = new WeakReference<>(activity);
        }
    }
}
