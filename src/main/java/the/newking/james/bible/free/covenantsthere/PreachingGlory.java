/*
 * Lists favourite verses. onCreate builds the title bar, a ListView and an empty-text view in
 * code, and each onStart restarts a CursorLoader on the favourites URI so the list reloads
 * whenever the screen returns. A row shows the book name with chapter:verse above the verse text,
 * and a tap opens that verse through openChapter. The screen holds one BibleDatabase use from
 * onCreate to onDestroy.
 */
package the.newking.james.bible.free.covenantsthere;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import base.BaseActivity;
import database.BibleDatabase;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.severpassover.AppHelper;
import the.newking.james.bible.free.severpassover.BroughtAmong;

public class PreachingGlory extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private BibleDatabase bibleDb;
    private SimpleCursorAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    /**
     * Other screens call this to apply the saved night mode from modType and set up the window. It
     * then replaces the action bar title with a custom view showing the given text.
     * setDefaultNightMode is app-wide, so the mode affects every activity, not only the caller.
     */
    public static void showTitle(AppCompatActivity activity, CharSequence title) {
        AppCompatDelegate.setDefaultNightMode(activity.getSharedPreferences("BiblePreferences", MODE_PRIVATE).getInt("modType", 1));
        AppHelper.kbreathCaused.setupWindow(activity, activity.getWindow());
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.nations_jephunneh, null);
        ((TextView) view.findViewById(R.id.hmultitudeJerusalem)).setText(title);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(this, getString(R.string.scr_fav_title));
        bibleDb = BibleDatabase.getInstance(this);
        bibleDb.open();

        // Starts with no cursor; onLoadFinished supplies one, and the favourites query returns the
        // nombre and texto columns mapped here.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"nombre", "texto"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int column) {
                // Only the title line is customised, and returning false lets the adapter bind
                // text2 normally. A row with nombre Genesis, capitulo 1 and numero 3 reads
                // "Genesis 1:3".
                if (view.getId() != android.R.id.text1) {
                    return false;
                }
                ((TextView) view).setText(cursor.getString(column) + " " + cursor.getInt(cursor.getColumnIndexOrThrow("capitulo"))
                        + ":" + cursor.getInt(cursor.getColumnIndexOrThrow("numero")));
                return true;
            }
        });
        listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the adapter's cursor moved to this position, so the reads below
                // refer to the tapped row.
                Cursor cursor = (Cursor) adapter.getItem(position);
                // The book's chapter count is read directly from the database before the chapter
                // is opened.
                int book = cursor.getInt(cursor.getColumnIndexOrThrow("libro"));
                AppHelper.kbreathCaused.openChapter(PreachingGlory.this, cursor.getString(cursor.getColumnIndexOrThrow("nombre")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("capitulo")), book,
                        cursor.getInt(cursor.getColumnIndexOrThrow("numero")), bibleDb.getChapterCount(book), 0);
            }
        });
        emptyView = new TextView(this);
        emptyView.setText(R.string.scr_fav_empty);
        emptyView.setGravity(Gravity.CENTER);
        // Hidden until the first load attaches it, so the empty message does not flash before data
        // arrives.
        emptyView.setVisibility(View.GONE);

        FrameLayout root = new FrameLayout(this);
        root.addView(listView);
        root.addView(emptyView);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // restartLoader throws away the old loader, so every return to the screen runs the query
        // again. While the screen is started, the cursor's notification URI also reloads the list
        // on changes.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return new CursorLoader(this, BroughtAmong.getInstance().favoritesUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // Attaching the empty view only now lets ListView show it when the loaded cursor has no
        // rows.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor before the loader closes it, so the list never reads a closed
        // cursor.
        adapter.swapCursor(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the open in onCreate, passing the class name as the owner.
        bibleDb.close(getClass().getSimpleName());
    }
}
