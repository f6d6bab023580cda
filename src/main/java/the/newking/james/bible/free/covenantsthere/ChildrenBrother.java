/*
 * Shows the user's highlighted verses in a list fed by a CursorLoader on the highlights content
 * URI, with a title header row, a loading overlay and actions on each row. onCreate builds the
 * views and starts loader 112, and onLoadFinished swaps the cursor into an anonymous
 * VerseCursorAdapter whose getView colours each row from its "mark" column, adds commentary and
 * footnotes from BibleDatabase, and wires the open, menu and share taps. A long press or the row's
 * menu icon opens a context menu, built in onCreateContextMenu and handled in
 * onContextItemSelected, which reads the row's text from its view holder and cursor. Favourite and
 * mark changes restart the same loader so the list refreshes, and the BibleDatabase opened in
 * onCreate is closed in onDestroy.
 */
package the.newking.james.bible.free.covenantsthere;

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
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import base.BaseActivity;
import adapters.VerseCursorAdapter;
import database.BibleDatabase;
import notes.NotesManager;
import the.newking.james.bible.free.BookListActivity;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.WisdomPrayed;
import the.newking.james.bible.free.severpassover.AnalyticsTracker;
import the.newking.james.bible.free.severpassover.AppHelper;
import the.newking.james.bible.free.severpassover.BroughtAmong;
import the.newking.james.bible.free.severpassover.FireSeeing;

public class ChildrenBrother extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Stored font step read from "fontSize" in onCreate; onResume turns it into a scale factor.
     */
    private int fontSize;
    private ListView listView;
    private VerseCursorAdapter verseAdapter;
    /**
     * Holder and cursor of the row most recently bound in getView, overwritten on every bind;
     * onDestroy closes currentCursor and clears currentHolder.
     */
    private VerseCursorAdapter.VerseViewHolder currentHolder;
    private TextView headerText;

    private Cursor currentCursor;
    /**
     * List position to scroll to on start, from the "Ver" intent extra; 0 means no scroll.
     */
    private int startVerse;
    private final AnalyticsTracker analytics = AnalyticsTracker.kbreathCaused;
    private final AppHelper utils = AppHelper.kbreathCaused;

    private BibleDatabase bibleDb;
    /**
     * Every query, change notification and loader restart in this class uses this one URI.
     */
    private final Uri contentUri = BroughtAmong.getInstance().highlightsUri;
    public Context context;
    /**
     * Set once a note dialog has been shown, so onDestroy knows to dismiss it through
     * NotesManager.
     */
    private boolean notesChanged;
    /**
     * Always this activity; it is used as the LoaderManager owner and, in onDestroy, for the class
     * name passed to the database close.
     */
    private AppCompatActivity loaderOwner;

    /**
     * Parallel to toViews: cursor column i is bound to view id i, so "texto" goes to the verse
     * text view, "numero" to ver_num and "capitulo" to ver_chap. The two arrays must keep the same
     * length and order.
     */
    String[] fromColumns = new String[]{"texto", "numero", "capitulo"};
    int[] toViews = new int[]{R.id.yramothgileadPhilistines, R.id.ver_num, R.id.ver_chap};
    private ViewGroup rootView;
    private SharedPreferences prefs;
    private RelativeLayout loadingContainer;

    /**
     * Background given to unmarked rows; onCreateContextMenu compares a row's background against
     * it to pick the mark item's title.
     */
    private int highlightColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.providence_hundred);
        context = this;
        loaderOwner = this;

        utils.setupWindow(this, getWindow());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // The action bar shows an inflated custom view in place of the default title, and
            // headerText points into it.
            View view1 = LayoutInflater.from(this).inflate(R.layout.nations_jephunneh, null);
            headerText = view1.findViewById(R.id.hmultitudeJerusalem);
            actionBar.setCustomView(view1);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // Resets a static counter on WisdomPrayed each time this screen is created.
        WisdomPrayed.openCount = 0;

        if (analytics != null) {
            analytics.logScreen(this, "Highlighted");
        }
        headerText.setText(getResources().getString(R.string.kexecisesBrethren));

        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontSize", 0);
        // Static text style that getView passes to formatText for verse text and book names.
        WisdomPrayed.textStyle = prefs.getString("pazmsteadfastMidst", "DEFAULT");

        // Loader id 112 is used again by every restartLoader call below. The cursor is delivered
        // to onLoadFinished, which relies on loadingContainer and verseAdapter, both created
        // further down in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this);

        // Read once here so every row bind and context menu compares against the same colour
        // value.
        highlightColor = getResources().getColor(R.color.iciliciaBurnt);

        rootView = findViewById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras without a "Ver" key give 0, which leaves startVerse at no-scroll.
            startVerse = extras.getInt("Ver");
        }

        bibleDb = BibleDatabase.getInstance(context);
        // The database stays open for this activity's lifetime, since getView and the context menu
        // query it on demand; onDestroy closes it.
        bibleDb.open();

        listView = findViewById(R.id.athereofKnowledge);
        // Single choice mode lets onItemClick mark one row as selected at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Full-screen overlay with a centred spinner, added on top of the content root. It stays
        // visible until the first onLoadFinished sets it INVISIBLE.
        loadingContainer = new RelativeLayout(this);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.iciliciaBurnt));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        // The same spinner is also the list's empty view, so it shows while the adapter has no
        // cursor.
        listView.setEmptyView(progressBar);

        // These sizes are raw pixels, not dp: a 100 by 100 pixel box centred in the overlay.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(100, 100);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(progressBar, lParams);

        rootView.addView(loadingContainer);

        TextView textView = new TextView(this);

        String string = getResources().getString(R.string.kexecisesBrethren);
        textView.setText(string);
        textView.setTextSize(34);
        textView.setTextColor(getResources().getColor(R.color.gdisturbsBuffeted));
        // Padding of 15 dp on the start, top and bottom, converted to pixels by dpToPx; the end
        // padding is 0.
        textView.setPadding(utils.dpToPx(context, 15), utils.dpToPx(context, 15), 0,
                utils.dpToPx(context, 15));
        textView.setGravity(Gravity.START);
        // A view that is not yet attached usually has no layout params, so the else branch builds
        // AbsListView params; a ListView header needs that params type.
        AbsListView.LayoutParams listParams = (AbsListView.LayoutParams)
                textView.getLayoutParams();
        if (listParams != null) {
            listParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            listParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            listParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        textView.setLayoutParams(listParams);

        // A non-selectable header at list position 0. Every adapter row is therefore one position
        // later in the list, which is why onContextItemSelected moves the cursor to position - 1.
        listView.addHeaderView(textView, null, false);

        // The adapter starts with no cursor; onLoadFinished supplies it through swapCursor.
        verseAdapter = new VerseCursorAdapter(this, R.layout.should_inhabited, null, fromColumns, toViews, 2, 1) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView binds the mapped columns into the holder's views, and the reads
                // below depend on that binding.
                View view = super.getView(position, convertView, parent);

                currentHolder = (VerseCursorAdapter.VerseViewHolder) view.getTag();
                currentCursor = getCursor();

                TextView verseTextView = currentHolder.verseText;
                TextView numberTextView = currentHolder.verseNumber;
                TextView chapterTextView = currentHolder.chapterText;
                TextView bookTextView = currentHolder.bookText;
                TextView comment = currentHolder.commentaryText;
                TextView footnotes = currentHolder.noteText;

                ImageView menuIcon = currentHolder.menuButton;
                ImageView shareIcon = currentHolder.shareButton;

                // These values must be read before chapterTextView gets its trailing ":" below.
                // super.getView rebinds the plain number on each call, so the parse succeeds again
                // on recycled rows.
                String capVal = chapterTextView.getText().toString();
                String versValue = numberTextView.getText().toString();
                String textoVal = utils.formatText(verseTextView.getText().toString(), WisdomPrayed.textStyle);

                // getColumnIndexOrThrow throws IllegalArgumentException if the highlights query
                // lacks a "mark", "bis" or "libro" column.
                String markVal = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String bisVal = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));

                // Both parses throw NumberFormatException unless the bound chapter and verse text
                // are plain integers.
                int ChapVal = Integer.parseInt(capVal);

                int textoValInt = Integer.parseInt(versValue);

                // bookId keys the name and chapter-count lookups, while the index from
                // getBookReference keys the commentary and footnote lookups.
                int bookId = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
                int bookRef = bibleDb.getBookReference(bookId);

                String bookName = utils.formatText(bibleDb.getBookName(bookId), WisdomPrayed.textStyle);

                verseTextView.setText(Html.fromHtml(textoVal));
                bookTextView.setText(bookName);
                // Example: chapter "3" is shown as "3:" before the book name;
                // onContextItemSelected strips the colon again.
                chapterTextView.setText(String.format("%s:", capVal));

                // A mark of "0" means the row is not coloured and gets highlightColor. Any other
                // value is parsed as an integer and mapped through getColorName.
                // onCreateContextMenu compares the background against highlightColor, so unmarked
                // rows must keep exactly this colour.
                if (!markVal.equals("0")) {
                    view.setBackgroundColor(utils.getColorByName(context, utils.getColorName(Integer.parseInt(markVal))));
                    // Theme value 2 recolours the icons and reference text for marked rows only;
                    // under other themes marked rows keep whatever tint the view already had.
                    int themeMode = prefs.getInt("modType", 1);
                    if (themeMode == 2) {
                        shareIcon.setColorFilter(context.getResources().getColor(R.color.cfoundationsRejoice));
                        menuIcon.setColorFilter(context.getResources().getColor(R.color.upossessEnquire));
                        chapterTextView.setTextColor(context.getResources().getColor(R.color.upossessEnquire));
                        numberTextView.setTextColor(context.getResources().getColor(R.color.upossessEnquire));
                        bookTextView.setTextColor(context.getResources().getColor(R.color.upossessEnquire));
                    }
                } else {
                    view.setBackgroundColor(highlightColor);
                    shareIcon.setColorFilter(context.getResources().getColor(R.color.qdeceitfullyPriests));
                    menuIcon.setColorFilter(context.getResources().getColor(R.color.gdisturbsBuffeted));
                    chapterTextView.setTextColor(context.getResources().getColor(R.color.cfoundationsRejoice));
                    numberTextView.setTextColor(context.getResources().getColor(R.color.cfoundationsRejoice));
                    bookTextView.setTextColor(context.getResources().getColor(R.color.cfoundationsRejoice));
                }

                // A "bis" value of "1" shows the verse in italics; any other value resets to
                // normal, which matters because recycled views keep the previous row's typeface.
                if (bisVal.equals("1")) {
                    verseTextView.setTypeface(null, Typeface.ITALIC);
                } else {
                    verseTextView.setTypeface(null, Typeface.NORMAL);
                }

                // A string resource acts as a build-time switch: "1" enables commentary lookup.
                // The text is also cleared whenever it is hidden, because onCreateContextMenu
                // treats empty text as no commentary.
                String showCommentary = getResources().getString(R.string.taeneasJudah);
                if (showCommentary.equals("1")) {
                    String theComm = bibleDb.getCommentary(bookRef, ChapVal, textoValInt);
                    if (theComm != null) {
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(Html.fromHtml(theComm));
                    } else {
                        comment.setVisibility(View.GONE);
                        comment.setText("");
                    }
                } else {
                    comment.setVisibility(View.GONE);
                    comment.setText("");
                }

                String showFootnote = getResources().getString(R.string.ounderstoodRemember);
                if (showFootnote.equals("1")) {
                    String theNote = bibleDb.getNote(bookRef, ChapVal, textoValInt);
                    if (theNote != null) {
                        footnotes.setVisibility(View.VISIBLE);
                        // Only the part before the first "|" is shown; for example "See verse
                        // 4|xref" shows "See verse 4". A note with no "|" is shown whole.
                        String[] noteParts = theNote.split("\\|");
                        footnotes.setText(noteParts[0]);
                    } else {
                        footnotes.setVisibility(View.GONE);
                        footnotes.setText("");
                    }
                } else {
                    footnotes.setVisibility(View.GONE);
                    footnotes.setText("");
                }

                // Listeners are set again on every bind so a recycled view captures this row's
                // book, chapter and verse rather than an earlier row's.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the chapter at this verse, passing the book's chapter count
                        // fetched on click from bookId.
                        utils.openChapter(context, bookName, ChapVal, bookId, textoValInt, bibleDb.getChapterCount(bookId), 0);
                    }
                });

                menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the activity's context menu from the icon itself, as a long press
                        // on the row would.
                        openContextMenu(v);
                    }
                });

                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share text uses the chapter value read before the trailing colon was
                        // added, so it holds the bare number.
                        String fbText = utils.buildShareText(context, "FB", bookName, capVal, versValue, textoVal);
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }
                        // Builds a link-share for the Facebook share dialog with the verse text as
                        // the quote and the app's store page as the link.
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fbText)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        new ShareDialog(ChildrenBrother.this).show(content);
                    }
                });

                return view;
            }

        };
        listView.setAdapter(verseAdapter);

        // Long presses on list rows now reach onCreateContextMenu with an AdapterContextMenuInfo
        // describing the row.
        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                arg1.setSelected(true);
                // Reloads the highlights query from the content URI; the new cursor arrives again
                // through onLoadFinished.
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, ChildrenBrother.this);
            }

        });

        if (startVerse != 0) {
            // Posted so the selection runs after the list has been laid out. The position counts
            // the header as position 0.
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setSelection(startVerse);

                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.eyes_because, menu);

        // All items come from the inflated menu resource; the code below only hides them, renames
        // them or adds one item.
        MenuItem menuFav = menu.findItem(R.id.fav);
        MenuItem menuMark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem menuNote = menu.findItem(R.id.note);
        MenuItem menuCopyCom = menu.findItem(R.id.copycom);

        MenuItem menuListen = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Assumes the long-pressed row's root view is a LinearLayout carrying its VerseViewHolder
        // as its tag.
        LinearLayout listLayout = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseViewHolder currentHolder = (VerseCursorAdapter.VerseViewHolder) listLayout.getTag();
        TextView comment = currentHolder.commentaryText;
        TextView footnotes = currentHolder.noteText;
        // The adapter's row id, used as the key for favourite, note and mark lookups in
        // BibleDatabase.
        String screenid = String.valueOf(info.id);

        String theComment = String.valueOf(comment.getText());
        String theFoot = String.valueOf(footnotes.getText());

        // The listen item is always hidden on this screen.
        menuListen.setVisible(false);
        String showCommentary = getResources().getString(R.string.taeneasJudah);
        if (showCommentary.equals("0")) {    // Commentary disabled: hide the copy-commentary item
            menuCopyCom.setVisible(false);
        }

        // Also hidden when the commentary text is empty or equals one specific string resource,
        // that is, when there is nothing to copy.
        if (theComment.equals("") || theComment.contentEquals(context.getResources().getText(R.string.ldarknessAfterward))) {
            menuCopyCom.setVisible(false);
        }

        String showFootnote = getResources().getString(R.string.ounderstoodRemember);
        if (showFootnote.equals("0")) {
            menuNote.setVisible(false);
        } else if (!theFoot.equals("") && !theFoot.contentEquals(context.getResources().getText(R.string.pisraelitePerished))) {
            menuNote.setTitle(getResources().getText(R.string.whorsesEntreaty));
            menu.add(0, 7777, 9, context.getResources().getText(R.string.wwroughtRecompense));
        }

        // The send item shows only when isWhatsAppInstalled reports true.
        whats.setVisible(utils.isWhatsAppInstalled(context));

        if (bibleDb.isFavorite(screenid)) {
            menuFav.setTitle(getResources().getText(R.string.glettersBenjamin));

        }

        // getView always calls setBackgroundColor on rows, which leaves a ColorDrawable
        // background, so the cast holds for rows bound by this adapter.
        ColorDrawable viewColor = (ColorDrawable) listLayout.getBackground();
        if (viewColor.getColor() == highlightColor) {
            menuMark.setTitle(getResources().getText(R.string.yremovedDeath));
        } else {
            menuMark.setTitle(getResources().getText(R.string.sbaalimStrength));
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // A list position that includes the header row.
        int position = info.position;

        currentCursor = verseAdapter.getCursor();
        // Row 0 of the list is the header view
        currentCursor.moveToPosition(position - 1);

        // An empty cursor falls back to the default handling, so none of the actions below run.
        if ((currentCursor.getCount() == 0) || (currentCursor == null)) {
            return super.onContextItemSelected(item);
        }

        LinearLayout listLayout = (LinearLayout) info.targetView;

        VerseCursorAdapter.VerseViewHolder currentHolder = (VerseCursorAdapter.VerseViewHolder) listLayout.getTag();

        TextView textoView = currentHolder.verseText;
        TextView verssView = currentHolder.verseNumber;
        TextView capitulView = currentHolder.chapterText;
        TextView libroView = currentHolder.bookText;
        TextView comment = currentHolder.commentaryText;
        TextView footnotes = currentHolder.noteText;
        String screenid = String.valueOf(info.id);
        String vnumst = String.valueOf(verssView.getText());
        // Removes the colon getView appended, so a shown "3:" becomes "3" and can be parsed for
        // the image share.
        String chapterst = String.valueOf(capitulView.getText()).replace(":", "");
        String textost = String.valueOf(textoView.getText());
        String bookName = String.valueOf(libroView.getText());

        String theComment = String.valueOf(comment.getText());
        String theFoot = String.valueOf(footnotes.getText());

        // The same reference is built in three formats: one for the Facebook dialog, one for copy
        // and the generic share, and one for the messaging app.
        String fbHighlight = utils.buildShareText(context, "FB", bookName, chapterst, vnumst, textost);
        String copyHighlight = utils.buildShareText(context, "Other", bookName, chapterst, vnumst, textost);
        String WaHighlight = utils.buildShareText(context, "WA", bookName, chapterst, vnumst, textost);

        int itemId = item.getItemId();
        if (itemId == R.id.fav) {
            // toggleFavorite's result picks between two messages; the loader then reloads so rows
            // reflect the change.
            if (bibleDb.toggleFavorite(screenid)) {
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.drepairedJehoiakim)), "SHORT", 1);
            } else {
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.oedomiteBahurim)), "SHORT", 1);
            }
            LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
            return true;
        } else if (itemId == R.id.share) {
            Intent sendIntent2 = new Intent();
            sendIntent2.setAction(Intent.ACTION_SEND);
            sendIntent2.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tcapernaumConsumed));
            sendIntent2.putExtra(Intent.EXTRA_TEXT, copyHighlight);
            sendIntent2.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent2, getResources().getString(R.string.ydepartEscaped)));
            return true;
        } else if (itemId == R.id.whats) {
            // Checked again because the app can be removed after the menu was built; an
            // ActivityNotFoundException from the send is ignored.
            if (utils.isWhatsAppInstalled(this.context)) {

                try {
                    if (analytics != null) {
                        analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Restricting the intent to one package skips the chooser and sends straight
                    // to that app.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, WaHighlight);
                    intent.setType("text/plain");
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }

            } else {
                return true;
            }
            return true;
        } else if (itemId == R.id.face) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Facebook");
            }

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(fbHighlight)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                    .build();

            new ShareDialog(this).show(content);

            return true;
        } else if (itemId == R.id.note) {
            // The row id is passed as an int, so it must be numeric. Setting notesChanged makes
            // onDestroy dismiss the note dialog.
            NotesManager.kbreathCaused.show(context, Integer.parseInt(screenid), 3);
            notesChanged = true;
            return true;
        } else if (itemId == R.id.copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), copyHighlight);
                clipboard.setPrimaryClip(clip);
                // Confirms the copy with a short message; if the clipboard service is unavailable
                // nothing is copied and nothing is shown.
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
            }
            return true;
        } else if (itemId == R.id.copycom) {

            if (!theComment.equals("")) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), theComment);
                    clipboard.setPrimaryClip(clip);

                    utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
                }
            }

            return true;
        } else if (itemId == 7777) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), theFoot);
                clipboard.setPrimaryClip(clip);

                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
            }

            return true;
        } else if (itemId == R.id.mark) { // Remove highlight
            // Writes mark 0, the value getView treats as unmarked. The change notification on the
            // highlights URI plus the loader restart refresh this list.
            bibleDb.updateMark(screenid, 0);

            utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.urewardOfferings)), "SHORT", 0);

            this.context.getContentResolver().notifyChange(contentUri, null);
            LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);

            return true;
        } else if (itemId == R.id.share_as_img) {
            String number = verssView.getText().toString();
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share with img");
            }

            // Reads "libro" from the cursor moved to this row at the start of the method, so the
            // book id matches the pressed row.
            int b_idVal = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));

            Intent intent2 = new Intent(this.context, WhenceGrace.class);
            intent2.putExtra("ChapQuant", bibleDb.getChapterCount(b_idVal));
            intent2.putExtra("v_text", textost);
            intent2.putExtra("b_name", bookName);
            intent2.putExtra("v_number", Integer.parseInt(number));
            intent2.putExtra("c_number", Integer.parseInt(chapterst));
            intent2.putExtra("b_id", b_idVal);
            intent2.putExtra("imgBg", utils.getImageBackground(context));
            intent2.putExtra("ref", "Verses");
            intent2.putExtra("from", "verse");
            // A distinct action string on every launch, built from the current time in
            // milliseconds.
            intent2.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent2);
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tempest_looking, menu);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem video = menu.findItem(R.id.menu_video);

        MenuItem high = menu.findItem(R.id.menu_high);

        // Store and video entries appear only when isSectionEnabled allows that section; the
        // highlights entry is always hidden, since this screen already shows highlights.
        if (!utils.isSectionEnabled(context, "str")) {
            store.setVisible(false);
        }
        if (!utils.isSectionEnabled(context, "vid")) {
            video.setVisible(false);
        }

        high.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Intent intent;
        if (itemId == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Favorites");
            }
            intent = new Intent(this,
                    PreachingGlory.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Notes");
            }
            intent = new Intent(this, ForasmuchBaptism.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Feedback");
            }

            Intent emailIntent = new Intent(
                    Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{getResources().getString(R.string.dprovincesAngels)});
            emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.rbroughtFathers) + ": "
                            + getPackageName());
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent,
                    getResources().getString(R.string.cchamberlainThrone)));
            return true;
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Settings");
            }
            intent = new Intent(this,FireSeeing.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Store");
            }
            utils.openSection(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Video");
            }
            utils.openSection(context, "vid");
            return true;
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Remove ads");
            }
            String AdId = context.getResources().getString(R.string.ycounsellorsRepaired);
            String key = context.getResources().getString(R.string.opractisedThereof);

            // If either the ad id or the key resource is empty, the item does nothing but still
            // reports the click as handled.
            if (AdId.equals("") || key.equals("")) {
                return true;
            }
            intent = new Intent(this, EphahTimotheus.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Home");
            }
            intent = new Intent(this,
                    BookListActivity.class);
            startActivity(intent);
            return true;
        } else {
            if (itemId == android.R.id.home) {
                // The up arrow behaves like back, after which the event is also passed to the
                // superclass.
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored size n becomes the scale factor "1.n"
        float fontScale = Float.parseFloat("1." + fontSize + "f");
        utils.applyFontScale(this, getResources().getConfiguration(), fontScale);

        // Clears the "ExtraData" preference every time this screen resumes.
        prefs.edit().putString("ExtraData", "").apply();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // No projection, selection or sort order: all columns of the highlights URI in the
        // provider's default order.
        return new CursorLoader(context, contentUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hides the loading overlay on every delivery, including an empty result.
        loadingContainer.setVisibility(View.INVISIBLE);
        verseAdapter.swapCursor(cursor);
        // With no highlights, a long message is shown over the empty list.
        if (cursor.getCount() == 0) {
            utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.xoppositePeople)), "LONG", 0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (verseAdapter != null) {
            // Detaches the cursor from the adapter and closes the one it returns.
            Cursor oldCursor = verseAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (verseAdapter != null) {
            // The adapter is detached from its cursor before the last bound cursor is closed and
            // the list drops its adapter.
            verseAdapter.swapCursor(null);
        }
        if (currentCursor != null) {
            currentCursor.close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (currentHolder != null) {
            currentHolder = null;
        }
        if (notesChanged) {
            NotesManager.kbreathCaused.dismiss();
        }
        if (bibleDb != null) {
            // The database is closed with this activity's simple class name as its argument.
            bibleDb.close(loaderOwner.getClass().getSimpleName());
        }
    }

}
