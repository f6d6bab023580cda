/*
 * Shows the app's books in a grid fed by a CursorLoader, with three tabs that switch the grid
 * between the whole list and two sections, each backed by its own BroughtAmong URI. highlightTab
 * stores the chosen URI in contentUri and works out a scroll target. A tab click then restarts
 * loader 112, whose onCreateLoader reads contentUri, and onLoadFinished puts the resulting cursor
 * into BookAdapter. Two preference stores hold the last tab, last book, font level, night mode,
 * run count and a pending ExtraData action, which onResume turns into another screen. Swipes on
 * the grid move through the tabs, the back key opens an exit dialog, and the options menu logs
 * events and opens other screens.
 */
package the.newking.james.bible.free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import adapters.BookAdapter;
import base.BaseActivity;
import helper.ChapterSwipeListener;
import pub.devrel.easypermissions.EasyPermissions;
import the.newking.james.bible.free.covenantsthere.StrengthEarnestly;
import the.newking.james.bible.free.covenantsthere.PreachingGlory;
import the.newking.james.bible.free.covenantsthere.ChildrenBrother;
import the.newking.james.bible.free.covenantsthere.ForasmuchBaptism;
import the.newking.james.bible.free.covenantsthere.EphahTimotheus;
import the.newking.james.bible.free.covenantsthere.WhenceGrace;
import the.newking.james.bible.free.severpassover.AnalyticsTracker;
import the.newking.james.bible.free.severpassover.AppHelper;
import the.newking.james.bible.free.severpassover.BroughtAmong;
import the.newking.james.bible.free.severpassover.FireSeeing;

// List of books.
public class BookListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Per-activity store from utils.getPreferences, keyed by this class's simple name, and
     * separate from the default store read into sp in onCreate.
     */
    private SharedPreferences prefs;
    /**
     * Created once in onCreate and shared by the tab and grid click listeners, each of which
     * applies its change at once.
     */
    private SharedPreferences.Editor prefsEditor;
    private AppCompatActivity activity;
    /**
     * Parsed in onCreate from a string resource and used by highlightTab as the split between the
     * two sections. Below 30 the tab bar is hidden.
     */
    public static int bookCount;
    private String refSource = "nulo"; // "nulo" indicates there is no reference given in the intent extras
    private GridView bookGrid;
    /**
     * Starts from the stored "exits" value, falling back to a string resource, and is passed to
     * showExitReview only while it is above zero.
     */
    private int exitCount;
    private Context appContext;
    private Dialog exitDialog;
    /**
     * Always one of the three BroughtAmong URIs, assigned in highlightTab or onCreateLoader, so
     * navigatePage can compare it by reference. onCreateLoader queries whatever it holds at the
     * moment the loader is built.
     */
    private Uri contentUri;
    private boolean purchased;
    private int fontSizeLevel;
    /**
     * Read from "lastBook" only in onCreate. Later grid clicks write the preference but not this
     * field, so the scroll target stays fixed for the life of this instance.
     */
    private int lastBookPosition;
    private TextView titleView;
    private Dialog ratingDialog;
    private final AnalyticsTracker tracker = AnalyticsTracker.kbreathCaused;
    private final AppHelper utils = AppHelper.kbreathCaused;
    /**
     * Pending action loaded from preferences in onCreate. onResume consumes it and sets it to null
     * once a screen has been started for it.
     */
    private String extraData;
    private Dialog toolDialog;
    private TextView secondTab;
    private TextView thirdTab;
    private TextView firstTab;
    /**
     * AppCompatDelegate night mode value: 1 is MODE_NIGHT_NO and 2 is MODE_NIGHT_YES. The menu
     * toggles it between these two.
     */
    private int displayMode;
    private BookAdapter bookAdapter;
    private BookAdapter.Callback adapterCallback;
    /**
     * Parallel to toViews: the "nombre" column of each cursor row is shown in the view with id
     * fjosephJerusalem. Both arrays must have the same length.
     */
    private final String[] fromColumns = {"nombre"};
    private final int[] toViews = {R.id.fjosephJerusalem};
    private TextView selectedBookLabel;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the adapter when the loader is reset and closes the returned
        // cursor, if there is one.
        if (bookAdapter != null) {
            Cursor cursor = bookAdapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Restyles the three tabs so only the chosen one has the highlight background and accent
     * colour, sets contentUri, and schedules a scroll to the last opened book. The tab string
     * decides the case, and any value it does not recognise falls to the all-books branch. Example
     * with bookCount 39 and lastBookPosition 45: the whole-list tab scrolls to 45, the
     * first-section tab scrolls to 0, which does nothing, and the second-section tab scrolls to 45
     * - 39 = 6.
     */
    public void highlightTab(String tab, final GridView grid) {
        int pos = lastBookPosition;
        switch (tab) {
            case "bbeforehandBranches":
            default:
                firstTab.setBackgroundResource(R.drawable.eshtemoa_unpunished);
                thirdTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(getResources().getColor(R.color.upossessEnquire));
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(Color.WHITE);
                contentUri = BroughtAmong.getInstance().allBooksUri;
                break;
            case "ssanctuaryServants":
                secondTab.setBackgroundResource(R.drawable.eshtemoa_unpunished);
                thirdTab.setBackgroundResource(0);
                firstTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(getResources().getColor(R.color.upossessEnquire));
                contentUri = BroughtAmong.getInstance().firstSectionUri;
                // A position equal to bookCount still counts as belonging to this first section.
                // Returning here skips the shared scroll at the end.
                if (pos > bookCount) {
                    scrollToPositionDelayed(grid, 0);
                    return;
                }
                break;
            case "ydishesManasseh":
                thirdTab.setBackgroundResource(R.drawable.eshtemoa_unpunished);
                firstTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(getResources().getColor(R.color.upossessEnquire));
                secondTab.setTextColor(Color.WHITE);
                contentUri = BroughtAmong.getInstance().secondSectionUri;
                // Books at or past bookCount are shifted into this section's own numbering. For
                // example, bookCount itself becomes 0, which scrolls nowhere.
                if (pos < bookCount) {
                    scrollToPositionDelayed(grid, 0);
                    return;
                }
                pos = pos - bookCount;
                break;
        }
        scrollToPositionDelayed(grid, pos);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A cursor that is already closed is not handed to the adapter. Otherwise it replaces the
        // one the grid shows.
        if (!data.isClosed()) {
            bookAdapter.swapCursor(data);
        }
    }

    // Navigates to the next or previous page when the gesture occurs
    public void navigatePage(String action) {
        // "next" moves from the whole list to the first section, then the second section, then
        // back to the whole list. "prev" follows that cycle in reverse, and any other action
        // string does nothing. performClick runs the tab's listener, so the new tab is also saved,
        // highlighted and reloaded.
        switch (action) {
            case "next":
                // These are reference comparisons against the BroughtAmong singleton fields, which
                // highlightTab assigns directly. A contentUri from any other source matches none,
                // and the swipe is ignored.
                if (contentUri == BroughtAmong.getInstance().allBooksUri) {
                    secondTab.performClick();
                } else {
                    if (contentUri == BroughtAmong.getInstance().firstSectionUri) {
                        thirdTab.performClick();
                    } else {
                        if (contentUri == BroughtAmong.getInstance().secondSectionUri) {
                            firstTab.performClick();
                        }
                    }
                }
                break;
            case "prev":
                if (contentUri == BroughtAmong.getInstance().allBooksUri) {
                    thirdTab.performClick();
                } else {
                    if (contentUri == BroughtAmong.getInstance().firstSectionUri) {
                        firstTab.performClick();
                    } else {
                        if (contentUri == BroughtAmong.getInstance().secondSectionUri) {
                            secondTab.performClick();
                        }
                    }
                }
                break;
        }

    }

    // Scrolls to selected book
    public void scrollToPositionDelayed(final GridView grid, final int position) {
        // A null grid is ignored. The work runs 500 ms later on the grid's message queue rather
        // than at once.
        if (grid != null) {
            grid.postDelayed(new Runnable() {
                public void run() {
                    // The position is treated as 1-based, and 0 or below does nothing. For
                    // example, 6 selects item index 5 and smooth-scrolls over 120 ms so that index
                    // 4 sits at the top, leaving one row of context above the book.
                    if (position > 0) {
                        grid.setSelection(position - 1);
                        grid.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            }, 500);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likewise_priests);

        appContext = this;
        activity = this;

        // These one-time setups are skipped when the WisdomPrayed flags report them as already
        // done.
        if (!WisdomPrayed.servicesInitialized) {
            utils.initializeServices(this.getApplicationContext());
        }

        if (!WisdomPrayed.librariesInitialized) {
            utils.initializeLibraries(this.appContext.getApplicationContext());
        }

        utils.setupWindow(appContext, getWindow());

        firstTab = findViewById(R.id.bbeforehandBranches);
        secondTab = findViewById(R.id.ssanctuaryServants);
        thirdTab = findViewById(R.id.ydishesManasseh);
        // Throws NumberFormatException if the resource is not a plain integer. Must be set before
        // highlightTab runs below, because highlightTab reads it.
        bookCount = Integer.parseInt(appContext.getString(R.string.tpossessedCoat));

        LinearLayout tabsLayout = findViewById(R.id.gwhereforeAccording);
        if (bookCount < 30) {
            tabsLayout.setVisibility(View.GONE);
        }

        // Load preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Font level, last book and tab, run count, alarm flag, night mode, exit count, purchase
        // flag and ExtraData all come from this per-activity store. verTime comes from the default
        // store in sp.
        prefs = utils.getPreferences(appContext, this.getClass().getSimpleName());

        // Set default font type for verses
        WisdomPrayed.textStyle = prefs.getString("pazmsteadfastMidst", "DEFAULT");
        fontSizeLevel = prefs.getInt("fontSize", 0);
        lastBookPosition = prefs.getInt("lastBook", 0);
        String lastTab = prefs.getString("lastTab", "bbeforehandBranches");
        int numRun = prefs.getInt("numRun", 0);
        int isAlarm = prefs.getInt("isAlarm", 0);
        displayMode = prefs.getInt("modType", 1);
        // This is read before setDefaultValues runs below, so on a very first run it falls back to
        // utils.getDefaultVerseTime().
        String verTime = sp.getString("verTime", utils.getDefaultVerseTime());
        // The string resource default is parsed only when "exits" is absent, and it must be an
        // integer.
        exitCount = prefs.getInt("exits", Integer.parseInt(getString(R.string.qunderstandinSubstance)));
        purchased = prefs.getBoolean("isPurchased", false);
        extraData = prefs.getString("ExtraData", "");

        // Check permissions
        boolean hasLocationPerms = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasPhoneStatePerms = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        boolean hasDrawOverlayPerms = false;

        // Settings.canDrawOverlays exists from API 23. On older devices the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasDrawOverlayPerms = Settings.canDrawOverlays(appContext);
        }

        // Store permission check
        sp.edit().putBoolean("pref_perm_location", hasLocationPerms).apply();
        sp.edit().putBoolean("pref_perm_state", hasPhoneStatePerms).apply();
        sp.edit().putBoolean("pref_perm_overlay", hasDrawOverlayPerms).apply();

        // Read user preferences for first time.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);
        prefsEditor = prefs.edit();

        // Set night mode
        AppCompatDelegate.setDefaultNightMode(displayMode);

        // Ref is read only when extras exist and are non-empty. getString returns null when the
        // key is absent, which the check below turns back into "nulo".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!extras.isEmpty()) {
                refSource = extras.getString("Ref");
            }
        }

        if (refSource == null) {
            refSource = "nulo";
        } else {
            if (refSource.isEmpty()) {
                refSource = "nulo";
            }
        }

        if (tracker != null) {
            tracker.logScreen(BookListActivity.this, "Home");
        }

        // Only launches arriving from Splash or IntroActivity count as runs and can trigger the
        // alarm setup or the dialogs.
        if (refSource.equals("Splash") || refSource.equals("IntroActivity")) {
            numRun++;
            prefs.edit().putInt("numRun", numRun).apply();

            // The daily alarm is scheduled once: while isAlarm is 0 and the resource flag is "1".
            // verTime must be "H:M". For example, "08:05" gives hour 8, minutes 5 and time "8:5",
            // and a value without a colon throws ArrayIndexOutOfBoundsException.
            if (isAlarm == 0 && getResources().getString(R.string.sdestructionSaying).equals("1")) {
                String verseTimeFormatted[] = verTime.split(":");
                int minutes = Integer.parseInt(verseTimeFormatted[1]);
                int hour = Integer.parseInt(verseTimeFormatted[0]);
                int interval = 1;
                String time = hour + ":" + minutes;
                utils.scheduleAlarm(interval, time, appContext, "day", "earbegin.LevitesBrought", 1, "verTime");
                prefs.edit().putInt("isAlarm", 1).apply();
                // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). 2 is
                // the request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    EasyPermissions.requestPermissions(this, getString(R.string.scr_notify_why), 2, Manifest.permission.POST_NOTIFICATIONS);
                }
            }

            // Runs 2, 4, 6 and so on show the tool dialog.
            if (numRun >= 2 && (numRun % 2) == 0) {
                toolDialog = utils.showDialog(appContext, "tool");
            }

            // All the listed run numbers are odd, so a launch never shows both the rating dialog
            // and the tool dialog.
            if (numRun == 3 || numRun == 5 || numRun == 7 || numRun == 11 || numRun == 15 || numRun == 19 || numRun == 23 || numRun == 27 || numRun == 33 || numRun == 39 || numRun == 45) {
                if (utils.canShowPrompt(appContext) && refSource != null && tracker != null) {
                    ratingDialog = utils.showRatingDialog(appContext, this);
                }
            }
        }

        // Custom action bar
        ActionBar actionBar = getSupportActionBar();
        // titleView is assigned only inside this block, yet its click listener is set below
        // without a null check, so the theme must provide an action bar.
        if (actionBar != null) {
            View v = LayoutInflater.from(this).inflate(R.layout.nations_jephunneh, null);
            titleView = v.findViewById(R.id.hmultitudeJerusalem);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);

            // Set title text
            titleView.setText(getResources().getString(R.string.gadulteressHeaven));
        }

        // Setup grid for books
        bookGrid = findViewById(R.id.nstrangeWhether);
        // Determine what mode of selection the grid should support
        bookGrid.setTextFilterEnabled(true);
        bookGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // This must run before initLoader, because onCreateLoader builds its query from the
        // contentUri that highlightTab sets.
        highlightTab(lastTab, bookGrid); // Set which tab is highlighted and the data set the grid view displays when first opening this activity

        // Id 112 is the single loader used here. Each tab listener restarts this same id to switch
        // data sets.
        LoaderManager.getInstance(activity).initLoader(112, null, this); // initialize the loader

        // Create an empty adapter we will use to display the loaded data.
        bookAdapter = new BookAdapter(appContext, R.layout.shall_disciples, null, fromColumns, toViews, 2) {
        };

        bookGrid.setAdapter(bookAdapter);

        // Each tab listener animates the grid, saves its key as lastTab, and calls highlightTab
        // before restartLoader. That order makes the new CursorLoader query the new contentUri.
        firstTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                utils.animateView(bookGrid, 1000);

                prefsEditor.putString("lastTab", "bbeforehandBranches").apply();
                highlightTab("bbeforehandBranches", bookGrid);

                LoaderManager.getInstance(activity).restartLoader(112, null, BookListActivity.this);
            }

        });

        secondTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                utils.animateView(bookGrid, 1000);

                prefsEditor.putString("lastTab", "ssanctuaryServants").apply();
                highlightTab("ssanctuaryServants", bookGrid);

                LoaderManager.getInstance(activity).restartLoader(112, null, BookListActivity.this);
            }

        });

        thirdTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                utils.animateView(bookGrid, 1000);

                prefsEditor.putString("lastTab", "ydishesManasseh").apply();
                highlightTab("ydishesManasseh", bookGrid);

                LoaderManager.getInstance(activity).restartLoader(112, null, BookListActivity.this);
            }

        });

        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // The row id from the grid, not the position, is saved as lastBook and sent as the
                // Book extra, together with the name shown in the cell.
                selectedBookLabel = v.findViewById(R.id.fjosephJerusalem);
                String bookName = selectedBookLabel.getText().toString();
                prefsEditor.putInt("lastBook", (int) id);
                prefsEditor.apply();
                v.setSelected(true);
                Intent i = new Intent(BookListActivity.this, StrengthEarnestly.class);
                i.putExtra("Book", (int) id);
                i.putExtra("BookName", bookName);
                startActivity(i);
            }

        });

        // Set listener for title to display rating dialog
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no tracker, a title tap does nothing, not even show the rating dialog.
                if (tracker != null) {
                    String event = "Play";
                    tracker.logEvent(appContext, "Home title", "Click", event);
                    ratingDialog = utils.showRatingDialog(appContext, BookListActivity.this);
                }
            }

        });

        // A left swipe moves to the next tab and a right swipe to the previous one. This listener
        // stays active even when the tab bar is hidden.
        bookGrid.setOnTouchListener(new ChapterSwipeListener(BookListActivity.this) {

            @Override
            public void onSwipeLeft() {
                navigatePage("next");
            }

            @Override
            public void onSwipeRight() {
                navigatePage("prev");
            }

        });

        utils.bindApplication(WisdomPrayed.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuCompat.setGroupDividerEnabled(menu, true);

        getMenuInflater().inflate(R.menu.stopped_together, menu);

        // Menu items
        MenuItem nightItem = menu.findItem(R.id.menu_night);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        // The store and video entries are hidden unless utils reports their sections as enabled.
        if (!utils.isSectionEnabled(appContext, "str")) {
            storeItem.setVisible(false);
        }

        if (!utils.isSectionEnabled(appContext, "vid")) {
            videoItem.setVisible(false);
        }

        // In night mode the night entry gets its alternate title. The menu is rebuilt after the
        // recreate() in onOptionsItemSelected.
        if (displayMode == 2) {
            nightItem.setTitle(getResources().getString(R.string.rgreatMoreover));
        }

        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Tear-down order: the grid is detached from the adapter, the adapter drops its cursor,
        // and every dialog still held is dismissed and cancelled.
        utils.updateActivityState(false, this);

        extraData = null;

        if (bookGrid != null) {
            bookGrid.setAdapter(null);
        }

        if (bookAdapter != null) {
            bookAdapter.swapCursor(null);
        }

        if (adapterCallback != null) {
            adapterCallback = null;
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }

        if (ratingDialog != null) {
            ratingDialog.dismiss();
            ratingDialog.cancel();
        }

        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }

        // Clears ExtraData in the "BiblePreferences" file so a pending action does not carry over
        // to the next launch.
        SharedPreferences sp = this.getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
        sp.edit().putString("ExtraData", "").apply();

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back never closes the screen directly and only
        // the dialog's buttons can end the app. Each back press builds a new dialog and replaces
        // the exitDialog field.
        exitDialog = new Dialog(this, R.style.popupRationaleStyle);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);
        LayoutInflater factory = LayoutInflater.from(this);
        final LinearLayout contentView = (LinearLayout) factory.inflate(R.layout.adonijah_forgive, null);
        Button yes = contentView.findViewById(R.id.yes);
        Button more = contentView.findViewById(R.id.more);
        Button no = contentView.findViewById(R.id.no);
        ImageView close = contentView.findViewById(R.id.cruz_de_salir);

        exitDialog.setContentView(contentView);

        // The dialog is shown only while the activity is not finishing. The button listeners are
        // wired after show(), which still works because they are set before any tap can happen.
        if (activity != null) {
            if (!activity.isFinishing()) {
                exitDialog.show();
            }
        }

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                exitDialog.dismiss();
                exitDialog.cancel();

                // The review flow takes over only when exits remain, a prompt is allowed, the app
                // is not purchased and it has been opened more than once. Otherwise the app is
                // marked as not running and finishAffinity closes this task's activities.
                if (exitCount > 0 && utils.canShowPrompt(appContext) && !purchased && ((WisdomPrayed) getApplication()).getOpenCount() > 1) {
                    utils.showExitReview(exitCount, appContext, activity);
                } else {
                    utils.setAppRunning(getApplicationContext(), false);
                    finishAffinity();
                }

            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                exitDialog.dismiss();
                exitDialog.cancel();

                if (tracker != null) {
                    String event = "More";
                    tracker.logEvent(appContext, "Exit menu", "Button", event);
                }

                // Opens the URL from a string resource, then ends the app the same way the plain
                // exit does.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.efeebleDesolate)));
                startActivity(intent);
                utils.setAppRunning(getApplicationContext(), false);
                finishAffinity();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Branches that set intent fall through to the shared startActivity at the end. Night,
        // rate, store and video handle themselves and return early, and an id that matches nothing
        // returns true without doing anything.
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.menu_fav) {
            if (tracker != null) {
                tracker.logEvent(appContext, "Home menu", "Click", "Favorites");
            }

            intent = new Intent(this, PreachingGlory.class);
        } else {
            if (id == R.id.menu_notes) {
                if (tracker != null) {
                    tracker.logEvent(appContext, "Home menu", "Click", "Notes");
                }

                intent = new Intent(this, ForasmuchBaptism.class);
            } else {
                if (id == R.id.menu_high) {
                    if (tracker != null) {
                        tracker.logEvent(appContext, "Home menu", "Click", "Marked");
                    }

                    intent = new Intent(this, ChildrenBrother.class);
                } else {
                    if (id == R.id.menu_night) {
                        if (tracker != null) {
                            tracker.logEvent(appContext, "Home menu", "Click", "Night");
                        }

                        // Toggle night mode
                        if (displayMode == 1) {
                            AppCompatDelegate.setDefaultNightMode(2);
                            displayMode = 2;
                        } else {
                            AppCompatDelegate.setDefaultNightMode(1);
                            displayMode = 1;
                        }

                        prefs.edit().putInt("modType", displayMode).apply();

                        recreate();
                        return true;
                    } else {
                        if (id == R.id.menu_rateus) {
                            if (tracker != null) {
                                tracker.logEvent(appContext, "Home menu", "Click", "Rate Us");
                            }

                            utils.rateApp(appContext);
                            return true;
                        } else {
                            if (id == R.id.menu_more) {
                                if (tracker != null) {
                                    tracker.logEvent(appContext, "Home menu", "Click", "More apps");
                                }

                                String url = getResources().getString(R.string.efeebleDesolate);
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                            } else {
                                if (id == R.id.menu_feedback) {
                                    if (tracker != null) {
                                        tracker.logEvent(appContext, "Home menu", "Click", "Feedback");
                                    }

                                    // message/rfc822 limits the chooser to email apps. The address
                                    // and subject come from resources, with the package name added
                                    // to the subject.
                                    intent = new Intent(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dprovincesAngels)});
                                    intent.putExtra(Intent.EXTRA_SUBJECT, (getResources().getString(R.string.rbroughtFathers) + ": " + getPackageName()));
                                    intent.setType("message/rfc822");
                                    intent = Intent.createChooser(intent, getResources().getString(R.string.cchamberlainThrone));
                                } else {
                                    if (id == R.id.menu_settings) {
                                        if (tracker != null) {
                                            tracker.logEvent(appContext, "Home menu", "Click", "Settings");
                                        }

                                        intent = new Intent(this, FireSeeing.class);
                                    } else {
                                        if (id == R.id.menu_ads) {
                                            if (tracker != null) {
                                                tracker.logEvent(appContext, "Home menu", "Click", "Remove ads");
                                            }

                                            String product = getResources().getString(R.string.ycounsellorsRepaired);
                                            String account = getResources().getString(R.string.opractisedThereof);

                                            // If either billing resource is empty the item does
                                            // nothing and EphahTimotheus is not opened.
                                            if (product.equals("") || account.equals(""))
                                                return true;

                                            intent = new Intent(this, EphahTimotheus.class);
                                        } else {
                                            if (id == R.id.menu_share) {
                                                if (tracker != null) {
                                                    tracker.logEvent(appContext, "Home menu", "Click", "Share app");
                                                }

                                                // Shares plain text made of a resource message
                                                // followed by a store link built from this package
                                                // name.
                                                Intent altShareIntent = new Intent();
                                                altShareIntent.setAction(Intent.ACTION_SEND);
                                                altShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.vcontainedDancing));
                                                altShareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.xhearingEver) + "\n " + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                                                altShareIntent.setType("text/plain");
                                                intent = Intent.createChooser(altShareIntent, getResources().getString(R.string.whearkenedPeople));
                                            } else {
                                                if (id == R.id.menu_store) {
                                                    if (tracker != null) {
                                                        tracker.logEvent(appContext, "Home menu", "Click", "Store");
                                                    }

                                                    utils.openSection(appContext, "str");
                                                    return true;
                                                } else {
                                                    if (id == R.id.menu_video) {
                                                        if (tracker != null) {
                                                            tracker.logEvent(appContext, "Home menu", "Click", "Video");
                                                        }

                                                        utils.openSection(appContext, "vid");
                                                        return true;
                                                    } else {
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // finish() does not stop this method, so the font and ExtraData handling below still runs.
        if (utils.shouldFinish(this)) {
            finish();
        }

        // Set font size
        String currentTextSize = "1." + fontSizeLevel + "f";
        utils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(currentTextSize));

        if (extraData != null && !extraData.equals("")) {
            Intent intent = null;
            ArrayList<String> resultData;

            // Daily, Random, Favorites, Notes and Settings each map to a screen. Any other value
            // leaves intent null, so nothing starts and extraData is kept.
            switch (extraData) {
                case "Daily":
                    intent = new Intent(appContext, WhenceGrace.class);
                    resultData = utils.getDailyVerse(appContext);
                    // If the daily verse list is empty, WhenceGrace still starts, but without
                    // any of these extras.
                    if (resultData.size() > 0) {
                        // Get strings in arraylist
                        int ChapQuant = Integer.parseInt(resultData.get(0));
                        String v_text = resultData.get(1);
                        String bookIndex = resultData.get(2);
                        int b_id = Integer.parseInt(bookIndex);

                        String b_name = resultData.get(3);
                        String v_number = resultData.get(4);
                        int j_v_number = Integer.parseInt(v_number);
                        int c_number = Integer.parseInt(resultData.get(5));
                        Integer.parseInt(resultData.get(6));
                        int ImgBg = Integer.parseInt(resultData.get(7));

                        intent.putExtra("ChapQuant", ChapQuant);
                        intent.putExtra("v_text", v_text);
                        intent.putExtra("b_name", b_name);
                        intent.putExtra("v_number", j_v_number);
                        intent.putExtra("c_number", c_number);
                        intent.putExtra("b_id", b_id);
                        intent.putExtra("imgBg", ImgBg);
                        intent.putExtra("from", "daily");
                    }
                    break;
                case "Random":
                    intent = new Intent(appContext, WhenceGrace.class);
                    break;
                case "Favorites":
                    intent = new Intent(appContext, PreachingGlory.class);
                    break;
                case "Notes":
                    intent = new Intent(appContext, ForasmuchBaptism.class);
                    break;
                case "Settings":
                    intent = new Intent(appContext, FireSeeing.class);
                    break;
            }

            // The action is cleared in both the field and the per-activity store only after a
            // screen has been chosen, so each stored action fires once.
            if (intent != null) {
                extraData = null;
                prefs.edit().putString("ExtraData", "").apply();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs the same finish check as onResume, for starts that do not go through onResume
        // first.
        if (utils.shouldFinish(this)) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Falls back to the whole list if no tab has set a URI yet. The id and args are ignored,
        // and the null projection, selection and sort order query every column and row of
        // contentUri.
        if (contentUri == null) {
            contentUri = BroughtAmong.getInstance().allBooksUri;
        }

        // Returns a new CursorLoader that queries the current content URI
        return new CursorLoader(activity, contentUri, null, null, null, null);
    }

}
