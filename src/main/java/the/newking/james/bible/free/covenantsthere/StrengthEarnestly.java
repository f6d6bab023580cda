/*
 * Shows the chapters of one book as a grid and opens the chosen chapter in the reading screen.
 * onCreate reads the book extras and starts a loader. onCreateLoader queries the chapters URI, and
 * onLoadFinished hands the cursor to the adapter and keeps its row count. The adapter highlights
 * the last-read chapter, and a tap saves the chapter in preferences before starting ThereofAgainst
 * with the book, chapter, count and name. The options menu logs each choice, toggles day and night
 * mode, and launches the app's other screens or external share, mail and store intents.
 */
package the.newking.james.bible.free.covenantsthere;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.ChapterCursorAdapter;
import base.BaseActivity;
import chooser.BookChooser;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.WisdomPrayed;
import the.newking.james.bible.free.severpassover.AnalyticsTracker;
import the.newking.james.bible.free.severpassover.AppHelper;
import the.newking.james.bible.free.severpassover.BroughtAmong;
import the.newking.james.bible.free.severpassover.FireSeeing;

public class StrengthEarnestly extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Taken from the static field of AnalyticsTracker; every logging call below first checks it
     * for null.
     */
    private final AnalyticsTracker analytics = AnalyticsTracker.kbreathCaused;
    private final AppHelper appHelper = AppHelper.kbreathCaused;
    private GridView gridView;
    private Integer bookId;
    private String bookName;

    /**
     * Null until onLoadFinished runs; then it holds the cursor's row count and is passed on as the
     * "ChapQuant" extra.
     */
    private Integer chapterCount;
    /**
     * Chapter number as text; each grid cell's label is compared with it for highlighting, and it
     * is parsed for the initial scroll.
     */
    private String lastChapter;
    private ChapterCursorAdapter adapter;
    private Context context;
    private SharedPreferences preferences;
    /**
     * modType is 1 for day and 2 for night; fontSize is appended after "1." to build the font
     * scale in onResume.
     */
    private int modType, fontSize;
    private TextView selectedView, titleView;
    /**
     * When nonzero, this screen finishes itself before starting the reader.
     */
    private Integer dailyFlag;
    /**
     * Set once the title has opened the book chooser, so onStop and onDestroy know to dismiss it.
     */
    private boolean cacheDirty;
    private Dialog shownDialog;
    /**
     * Overwritten on every getView call, so it refers to the most recently bound cell only.
     */
    private ChapterCursorAdapter.ViewHolder selectedHolder;


    /**
     * Maps the cursor column "capitulo" onto the cell's text view; both arrays go to the adapter
     * constructor.
     */
    String[] columns = new String[]{"capitulo"};
    int[] viewIds = new int[] { R.id.jjiphthahelRighteousnes };

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> cursorLoader) {
        // The adapter exists only when onCreate found intent extras, hence the null check; the
        // cursor handed back by swapCursor is closed here.
        if (adapter != null) {
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor c) {
        adapter.swapCursor(c);
        // The row count of the new cursor becomes the chapter count sent to the reader.
        chapterCount = c.getCount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.strengthen_fleece);
        context = this;
        appHelper.setupWindow(this, getWindow());
        WisdomPrayed.openCount = 0;
        ActionBar ab = getSupportActionBar();
        if (analytics != null)
            analytics.logScreen(this, "Chapters");
        // The loader, preferences, action bar and grid are set up only when the launching intent
        // carries extras.
        Bundle extraBundle = getIntent().getExtras();
        if (extraBundle != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent "Daily" reads as 0.
            bookId = extraBundle.getInt("Book");
            bookName = extraBundle.getString("BookName");
            dailyFlag = extraBundle.getInt("Daily");
            // initLoader reuses an existing loader with id 112 if there is one, otherwise it calls
            // onCreateLoader; results come back to this activity's callbacks.
            LoaderManager.getInstance(this).initLoader(112, null,
                    this);

            preferences = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            lastChapter = appHelper.getLastChapter(context, bookName);
            // Missing keys default to day mode (1) and font index 0.
            modType = preferences.getInt("modType", 1);
            fontSize = preferences.getInt("fontSize", 0);
            int shorcut = preferences.getInt("ShorcutInstalled", 0);
            int runs = preferences.getInt("numRun", 0);

            // With runs 0 or 1 nothing happens; with 2, 4, 6 the dialog is shown; with 3, 5, 7 a
            // shortcut is added if the installed shortcut version differs from the helper's and
            // adding is allowed.
            if (runs >= 2) {
                if (runs % 2 == 0) {
                    shownDialog = appHelper.showDialog(context, "dial");
                } else if (shorcut != appHelper.getShortcutVersion(context)) {
                    if (appHelper.canAddShortcut(context)) {
                        appHelper.addShortcut(context);
                    }
                }
            }
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
                LayoutInflater mInflater = LayoutInflater.from(this);
                @SuppressLint("InflateParams")
                View mCustomView = mInflater.inflate(R.layout.nations_jephunneh, null);
                titleView = mCustomView.findViewById(R.id.hmultitudeJerusalem);
                ab.setCustomView(mCustomView);
                ab.setDisplayShowCustomEnabled(true);
                titleView.setText(bookName);
            }

            gridView = findViewById(R.id.jthreshingSwelling);
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            // Created with a null cursor; the real cursor arrives later through onLoadFinished.
            adapter = new ChapterCursorAdapter(this, R.layout.pangs_jerusalem, null,
                    columns, viewIds, 2) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    selectedHolder = (ViewHolder) view.getTag();

                    if (selectedHolder != null) {

                        TextView tvSel = selectedHolder.label;
                        // Both branches restyle the label because grid views are recycled, so a
                        // reused view could still carry a previous highlight; e.g. with
                        // lastChapter "5" only the cell labeled "5" is checked and drawn white on
                        // the highlight background.
                        if (tvSel.getText().toString().equals(lastChapter)) {
                            gridView.setItemChecked(position, true);
                            tvSel.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.concubines_remember));
                            tvSel.setTextColor(getResources().getColor(android.R.color.white));
                        } else {
                            tvSel.setBackground(ContextCompat.getDrawable(context,
                                    R.drawable.twelve_eliakim));
                            tvSel.setTextColor(getResources().getColor(R.color.cfoundationsRejoice));
                        }
                    }
                    return view;
                }
            };

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("CommitPrefEdits")
                public void onItemClick(AdapterView<?> parent,
                                        final View view, int position, long id) {

                    selectedView = view.findViewById(R.id.jjiphthahelRighteousnes);
                    // The chapter is read from the cell's label text rather than from the
                    // position; Integer.valueOf throws if the label is not numeric.
                    Integer chap = Integer.valueOf(selectedView.getText().toString());

                    view.setSelected(true);

                    selectedView.setBackgroundResource(R.drawable.stretched_benjamin);
                    selectedView.setTextColor(getResources().getColor(android.R.color.white));

                    // Stores the choice under "last" plus the book name, e.g. key "lastGenesis"
                    // with value "3"; apply writes asynchronously.
                    SharedPreferences.Editor e = preferences.edit();
                    e.putString("last" + bookName, String.valueOf(chap));
                    e.apply();

                    Intent intent = new Intent(StrengthEarnestly.this, ThereofAgainst.class);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("Chap", chap);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    // finish only schedules the close, so startActivity below still runs.
                    if (dailyFlag != 0)
                        finish();
                    startActivity(intent);
                }
            });
        }


        // Tapping the title opens the book chooser for the current book and flags it for later
        // dismissal.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookChooser.kbreathCaused.show(context, bookId);
                cacheDirty = true;
            }
        });

        if (lastChapter != null) {
            // Posting defers setSelection until the grid has been laid out; the stored chapter
            // number is used directly as the adapter position.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(Integer.parseInt(lastChapter));
                }
            });
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.stopped_together, menu);
        MenuItem night = menu.findItem(R.id.menu_night);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem video = menu.findItem(R.id.menu_video);
        // The store and video items stay visible only when the helper reports their sections as
        // enabled.
        if (!appHelper.isSectionEnabled(context, "str")) {
            store.setVisible(false);
        }
        if (!appHelper.isSectionEnabled(context, "vid")) {
            video.setVisible(false);
        }
        // In night mode the night item is retitled from a string resource.
        if (modType == 2) {
            night.setTitle(getResources().getString(R.string.rgreatMoreover));
        }
        return true;
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the adapter's cursor reference and then detaches the adapter from the grid.
            adapter.swapCursor(null);
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }

        if (selectedHolder != null) {
            selectedHolder = null;
        }
        // Dismisses the chooser only if this screen opened it.
        if (cacheDirty) {
            BookChooser.kbreathCaused.dismiss();
        }
        if (shownDialog != null) {
            shownDialog.dismiss();
            shownDialog.cancel();
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Branches that finish their own work return early; the others leave an intent here for
        // the single startActivity at the end.
        Intent i = null;
        int itemId = item.getItemId();
        if (itemId == R.id.menu_fav) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Favorites");
            i = new Intent(this, PreachingGlory.class);
        } else if (itemId == R.id.menu_notes) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Notes");
            i = new Intent(this, ForasmuchBaptism.class);
        } else if (itemId == R.id.menu_high) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Marked");
            i = new Intent(this, ChildrenBrother.class);
        } else if (itemId == R.id.menu_night) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Night");
            // 1 is the day mode, 2 the night mode
            if (modType != 2 && modType == 1) {
                AppCompatDelegate.setDefaultNightMode(2);
                modType = 2;
            } else {
                AppCompatDelegate.setDefaultNightMode(1);
                modType = 1;
            }
            // Saved before recreate so that the rebuilt activity reads the new mode in onCreate.
            preferences.edit().putInt("modType", modType).apply();
            recreate();
            return true;

        } else if (itemId == R.id.menu_rateus) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Rate Us");
            appHelper.rateApp(context);
            return true;
        } else if (itemId == R.id.menu_more) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "More apps");
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getResources().getString(R.string.efeebleDesolate)));
        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Feedback");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dprovincesAngels)});
            // The subject is a string resource followed by ": " and the package name.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rbroughtFathers) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            i = Intent.createChooser(emailIntent, getResources().getString(R.string.cchamberlainThrone));
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Settings");
            i = new Intent(this, FireSeeing.class);
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Remove ads");
            String adsid = context.getResources().getString(R.string.ycounsellorsRepaired);
            String adsu = context.getResources().getString(R.string.opractisedThereof);
            // The remove-ads screen opens only when both string resources are non-empty; otherwise
            // the click is consumed with no action.
            if (!adsid.equals("") && !adsu.equals(""))
                i = new Intent(this, EphahTimotheus.class);
            else
                return true;
        } else if (itemId == R.id.menu_share) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Share app");
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.vcontainedDancing));
            // The shared text is a string resource, a newline and the Play Store listing address
            // built from this app's package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.xhearingEver)
                            + "\n"
                            + " https://play.google.com/store/apps/details?id="
                            + this.getApplicationContext().getPackageName());
            shareIntent.setType("text/plain");
            i = Intent.createChooser(shareIntent, getResources().getString(R.string.whearkenedPeople));
        } else if (itemId == R.id.menu_store) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Store");
            appHelper.openSection(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Video");
            appHelper.openSection(context, "vid");
            return true;
        } else if (itemId == android.R.id.home) {
            // Back navigation runs first, and the item is then still passed to the superclass.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(i);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this screen finishes it and starts it again with the same intent, so
        // onCreate rereads the preferences, e.g. the last chapter, mode and font size.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The index becomes the fraction part of the scale: fontSize 0 gives "1.0f", i.e. 1.0, and
        // 2 gives "1.2f", i.e. 1.2; Float.parseFloat accepts the trailing f.
        String applyTo = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(applyTo));
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the chooser when leaving the screen, but only if the title tap opened it.
        if (cacheDirty) {
            BookChooser.kbreathCaused.dismiss();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri;
        // Projection, selection and selection arguments are all null below, so the book id is the
        // only per-book value the provider receives.
        baseUri = BroughtAmong.getInstance().chaptersUri;
        // the book id goes in the sort order argument
        return new CursorLoader(this, baseUri, null, null, null,
                String.valueOf(bookId));
    }

}
