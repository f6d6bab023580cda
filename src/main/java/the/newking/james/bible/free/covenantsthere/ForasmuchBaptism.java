/*
 * Lists verses that carry user notes and lets the user mark, favourite, copy, share or annotate
 * each one. Rows come from a CursorLoader (id 112) over a content URI; onLoadFinished swaps the
 * cursor into a custom adapter whose getView formats each row and looks up commentary and notes in
 * BibleDatabase. Actions from the context menu or the colour bottom sheet write to BibleDatabase
 * and then restart loader 112, so the list is rebuilt from the provider. showColorSheet saves the
 * chosen verse under "ver_*" keys in SharedPreferences, and ealienatedTherein reads them back when
 * a sheet button is clicked. The prefs, bibleDb and adapter fields are set in onCreate, and every
 * handler below depends on them.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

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

/**
 * Implements the loader callbacks itself, so one loader id, 112, serves both the first load in
 * onCreate and every reload after an edit.
 */
public class ForasmuchBaptism extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set to this in onCreate and passed to every helper that needs a Context.
     */
    public Context context;
    /**
     * The same instance as context, used for LoaderManager calls, the finishing check before
     * showing the sheet, and the class name passed to bibleDb.close.
     */
    private AppCompatActivity activity;
    private TextView headerText;
    private SharedPreferences prefs;
    /**
     * Read from the "fontSize" pref (default 0) and turned into a scale string in onResume.
     */
    private int fontSize;
    private ViewGroup rootView;
    /**
     * Background of an unmarked row; onCreateContextMenu compares a row's background with it to
     * pick the mark item title.
     */
    private int highlightColor;
    private BibleDatabase bibleDb;
    /**
     * List position from the "Ver" extra; 0 means no scroll. Positions include the header row at
     * 0.
     */
    private int startVerse;
    private final AnalyticsTracker analytics = AnalyticsTracker.kbreathCaused;
    private final AppHelper utils = AppHelper.kbreathCaused;
    private ListView listView;
    private VerseCursorAdapter verseAdapter;
    /**
     * Paired with toViews by index: "texto" binds into the first view id, "numero" into ver_num,
     * and so on. Both arrays must keep the same order and length.
     */
    String[] fromColumns = {
            "texto",
            "numero",
            "capitulo",
            "notas",
            "date"};
    int[] toViews = {R.id.yramothgileadPhilistines,
            R.id.ver_num,
            R.id.ver_chap,
            R.id.wexpiredVoice,
            R.id.note_date
    };

    /**
     * Overlay holding a spinner, added over the content root in onCreate and hidden when the first
     * cursor arrives.
     */
    private RelativeLayout loadingContainer;
    /**
     * Holds at most one open sheet; the click handler, onPause and onDestroy each dismiss it and
     * set it back to null.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Created in the constructor because it is final; used only to post the delayed message in
     * onNewIntent.
     */
    private final ForasmuchBaptism.UiHandler handler;
    /**
     * The last runnable posted to handler, kept so onPause and onDestroy can remove it before it
     * shows a message on a left screen.
     */
    private Runnable pendingRunnable;
    /**
     * Holder of the row most recently built by getView; cleared in onDestroy.
     */
    private VerseCursorAdapter.VerseViewHolder currentHolder;
    /**
     * Reassigned from the adapter in getView and in onContextItemSelected, so it always points at
     * the adapter's latest cursor; closed in onDestroy.
     */
    private Cursor cursor;
    /**
     * Set once the notes dialog has been shown, so onDestroy dismisses it only in that case.
     */
    private boolean notesChanged;


    public ForasmuchBaptism() {
        handler = new ForasmuchBaptism.UiHandler(this);
    }


    // Click handler for the buttons of the colour bottom sheet, bound from its layout.
    public void ealienatedTherein(View v) {
        // The sheet is closed before any action runs, so a tap on a colour or an action both close
        // it.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // The verse is described by the values showColorSheet saved, not by the clicked view; if
        // no sheet was opened the defaults apply, for example id "1" and empty text.
        String id = prefs.getString("ver_id_color", "1");
        String number = prefs.getString("ver_number", "1");
        String text = prefs.getString("ver_text", "");
        String bookName = prefs.getString("ver_nombre_libro", "");
        int position = prefs.getInt("ver_position_color", 0);
        // Prior row colour, falling back to the unmarked colour when none was saved.
        int selectedColor = prefs.getInt("ver_prior_color", highlightColor);
        int chapter = prefs.getInt("ver_capitulo", 0);
        int bookId = prefs.getInt("ver_id_libro", 0);
        // The saved position includes the header row and finds the row view to animate; msg on the
        // next line is used only by the share branch.
        View parent = utils.getViewByPosition(position, listView);
        String msg = utils.buildShareText(context, "Other", bookName, String.valueOf(chapter), number, text);

        // Each colour button passes the same name to getColorCode for the database value and to
        // getColorByName for the animation colour.
        int clickedId = v.getId();
        if (clickedId == R.id.gray) {
            // If updateMark returns false, the row's background is animated from the chosen colour
            // back to the prior colour. If it returns true, the background is animated from the
            // prior colour to the chosen one and a message is shown. Every colour branch below
            // follows this same rule.
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftGray"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftGray"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftGray"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.blue) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftBlue"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftBlue"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftBlue"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.pink) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftPink"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftPink"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftPink"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.skyblue) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftSkyblue"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftSkyblue"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftSkyblue"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.marineblue) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftMarineblue"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftMarineblue"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftMarineblue"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.yellow) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftYellow"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftYellow"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftYellow"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.orange) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftOrange"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftOrange"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftOrange"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.violet) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftViolet"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftViolet"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftViolet"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }
        } else if (clickedId == R.id.green) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftGreen"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftGreen"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftGreen"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }

        } else if (clickedId == R.id.brown) {
            if (!bibleDb.updateMark(id, utils.getColorCode("SoftBrown"))) {
                utils.animateBackground(context, parent, utils.getColorByName(context, "SoftBrown"), selectedColor, 300, 0);
            } else {
                utils.animateBackground(context, parent, selectedColor, utils.getColorByName(context, "SoftBrown"), 300, 0);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ehabitationsBreastplate)), "SHORT", 3);
            }

        } else if (clickedId == R.id.aunrighteousBrought || clickedId == R.id.txt_favorites) {
            // The icon id and the label id trigger the same favourite action; the message shown
            // depends on whether toggleFavorite returns true or false.
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
            }
            if (bibleDb.toggleFavorite(id)) {
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.drepairedJehoiakim)), "SHORT", 1);

            } else {
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.oedomiteBahurim)), "SHORT", 1);
            }
        } else if (clickedId == R.id.dafflictionsWhich || clickedId == R.id.txt_copy) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy");
            }
            // Copies the bare verse text saved in prefs, while the context menu copy puts in the
            // built share text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), text);
                clipboard.setPrimaryClip(clip);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);
            }

        } else if (clickedId == R.id.oovercameJeroboam || clickedId == R.id.txt_note) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
            }
            // The saved id is parsed as an int, so a non-numeric id throws NumberFormatException
            // here.
            NotesManager.kbreathCaused.show(context, Integer.parseInt(id), 2);
            notesChanged = true;

        } else if (clickedId == R.id.qnotwithstandLicence || clickedId == R.id.txt_img) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share as img");
            }
            // The chapter count of the saved book goes to the image screen as "ChapQuant",
            // together with the verse fields read from prefs.
            int chapterCount = bibleDb.getChapterCount(bookId);

            Intent i_img = new Intent(context, WhenceGrace.class);
            i_img.putExtra("ChapQuant", chapterCount);
            i_img.putExtra("v_text", text);
            i_img.putExtra("b_name", bookName);
            i_img.putExtra("v_number", Integer.parseInt(number));
            i_img.putExtra("c_number", chapter);
            i_img.putExtra("b_id", bookId);
            i_img.putExtra("imgBg", utils.getImageBackground(context));
            i_img.putExtra("ref", "Verses");
            i_img.putExtra("from", "verse");
            // The action is the current time in milliseconds, so each launch intent carries a
            // different action string.
            i_img.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(i_img);

        } else if (clickedId == R.id.oeverlastingPortions || clickedId == R.id.cbloodConducted) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share");
            }
            // Plain-text share through a chooser, using the msg built from the saved book,
            // chapter, number and text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tcapernaumConsumed));
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.ydepartEscaped)));
        }
        // Marks the clicked view selected and then reloads the list, even after a copy or share
        // that changed no data.
        v.setSelected(true);
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the adapter and closes the cursor that swapCursor hands back,
        // when there is one.
        if (verseAdapter != null) {
            Cursor oldCursor = verseAdapter.swapCursor(null);
            if (oldCursor != null) oldCursor.close();
        }
    }

    /**
     * Saves the verse's id, list position, current colour, chapter, book, number, text and book
     * name under "ver_*" keys, then opens the colour sheet. A button in that sheet later calls
     * ealienatedTherein, which reads these keys back. The apply call updates the in-memory prefs
     * at once, so the values are readable by the time a button is tapped.
     */
    public void showColorSheet(final String vId, final int position, final int colorFrom, final String num, final String text, final String m_lbName, final int num_cap, final int bookId) {

        // Posted to the UI thread, so callers on any thread can open the sheet.
        runOnUiThread(new Runnable() {
            public void run() {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", vId);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", colorFrom);
                editor.putInt("ver_capitulo", num_cap);
                editor.putInt("ver_id_libro", bookId);
                editor.putString("ver_number", num);
                editor.putString("ver_text", text);
                editor.putString("ver_nombre_libro", m_lbName);
                editor.apply();

                View contentView;

                int chooseColorLayout =  R.layout.jesus_abimelech;
                // API 21 and above use the second layout; older devices use the first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    chooseColorLayout =  R.layout.amalekites_commandedst;
                }

                contentView = getLayoutInflater().inflate(chooseColorLayout, null);


                bottomSheet = new BottomSheetDialog(ForasmuchBaptism.this);
                bottomSheet.setContentView(contentView);
                // The sheet is shown only while the activity is not finishing, but it is stored in
                // the field either way.
                if (activity != null && !activity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The list has a header at position 0, so cursor row = position - 1; for example, the
        // first verse has position 1 and maps to cursor row 0.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int i = info.position;
        cursor = verseAdapter.getCursor();
        cursor.moveToPosition(i - 1);
        // With an empty cursor no item is handled here and the call falls through to super.
        if (cursor.getCount() != 0) {
            if (cursor != null) {
                LinearLayout layout = (LinearLayout) info.targetView;
                // Values come from the row's holder views. The chapter view shows "3:" after
                // getView, and the colon is stripped here to give "3".
                VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) layout.getTag();
                TextView numberTextView = holder.verseNumber;
                TextView textVerse = holder.verseText;
                TextView textComment = holder.commentaryText;
                TextView textNote = holder.noteText;
                TextView textChapter = holder.chapterText;
                TextView textBook = holder.bookText;

                // The adapter row id serves as the verse id for every database call below.
                String g_id_m_Ver = String.valueOf(info.id);

                String g_num_m_Ver = String.valueOf(numberTextView.getText());
                String g_nombre_en = String.valueOf(textChapter.getText()).replace(":", "");
                String g_cap_m_Ver = String.valueOf(textVerse.getText());
                String g_nombre_libro = String.valueOf(textBook.getText());
                String g_com_m_Ver = String.valueOf(textComment.getText());
                String g_note_m_Ver = String.valueOf(textNote.getText());

                // Builds three variants of the share text, "FB", "Other" and "WA", from the same
                // book, chapter, number and verse text.
                String msgFb = utils.buildShareText(context, "FB", g_nombre_libro, g_nombre_en, g_num_m_Ver, g_cap_m_Ver);
                String msg = utils.buildShareText(context, "Other", g_nombre_libro, g_nombre_en, g_num_m_Ver, g_cap_m_Ver);
                String msgWs = utils.buildShareText(context, "WA", g_nombre_libro, g_nombre_en, g_num_m_Ver, g_cap_m_Ver);

                int itemId = item.getItemId();

                if (itemId == R.id.fav) {
                    // Toggles the favourite, shows the message that matches the result, then
                    // reloads the list.
                    if (bibleDb.toggleFavorite(g_id_m_Ver)) {
                        utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.drepairedJehoiakim)), "SHORT", 1);
                    } else {
                        utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.oedomiteBahurim)), "SHORT", 1);
                    }

                    LoaderManager.getInstance(activity).restartLoader(112, null, this);

                    return true;

                } else if (itemId == R.id.share) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tcapernaumConsumed));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.ydepartEscaped)));
                    return true;
                } else if (itemId == R.id.whats) {
                    // The WhatsApp intent is sent only when the app is installed; a missing
                    // activity is caught, and the item counts as handled either way.
                    if (utils.isWhatsAppInstalled(context)) {
                        try {
                            if (analytics != null) {
                                analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                            }
                            Intent sendIntentWt = new Intent();
                            sendIntentWt.setAction(Intent.ACTION_SEND);
                            sendIntentWt.setPackage("com.whatsapp");
                            sendIntentWt.putExtra(Intent.EXTRA_TEXT, msgWs);
                            sendIntentWt.setType("text/plain");
                            startActivity(sendIntentWt);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    return true;

                } else if (itemId == R.id.face) {
                    if (analytics != null) {
                        analytics.logEvent(context, "Chapter", "Menu", "Facebook");
                    }
                    // Shares a quote with a store link built from this package name, which also
                    // appears in the referrer's term field.
                    ShareLinkContent content = new ShareLinkContent.Builder().setQuote(msgFb).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                    ShareDialog shareDialog = new ShareDialog(this);
                    shareDialog.show(content);
                    return true;

                } else if (itemId == R.id.note) {
                    // Opens the notes dialog for this verse id and sets the flag that lets
                    // onDestroy dismiss it.
                    NotesManager.kbreathCaused.show(context, Integer.parseInt(g_id_m_Ver), 2);
                    notesChanged = true;
                    return true;

                } else if (itemId == R.id.copy) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // Copies the "Other" share text, not only the verse words.
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), msg);
                        clipboard.setPrimaryClip(clip);
                        utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);

                    }

                    return true;
                } else if (itemId == R.id.copycom) {
                    // Copies the commentary only when the row shows some; the item is still
                    // reported as handled.
                    if (!g_com_m_Ver.equals("")) {
                        ClipboardManager clipboard2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (clipboard2 != null) {
                            ClipData clip2 = ClipData.newPlainText(getResources().getText(R.string.app_name), g_com_m_Ver);
                            clipboard2.setPrimaryClip(clip2);
                            utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);

                        }

                    }
                    return true;

                } else if (itemId == 7777) {
                    // Item added in onCreateContextMenu: copies the verse note line
                    ClipboardManager clipboardUs = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies the note text as displayed, including the quotes getView adds around
                    // it.
                    if (clipboardUs != null) {
                        ClipData clip2 = ClipData.newPlainText(getResources().getText(R.string.app_name), g_note_m_Ver);
                        clipboardUs.setPrimaryClip(clip2);
                        utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ldarknessAfterward)), "SHORT", 0);

                    }

                    return true;

                } else if (itemId == R.id.mark) {
                    // The row background is a ColorDrawable set by getView; its colour becomes the
                    // prior colour for the sheet or the start of the clearing animation.
                    int color = ((ColorDrawable) layout.getBackground()).getColor();
                    // A mark value of "0" opens the colour sheet for this row. Any other value
                    // resets the mark to 0 and animates the row back to the unmarked colour.
                    String isMark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                    int Book = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                    if (isMark.equals("0")) {
                        // Passes the list position i, which includes the header, because
                        // ealienatedTherein resolves the row view by that same position.
                        showColorSheet(g_id_m_Ver, i, color, g_num_m_Ver, g_cap_m_Ver, g_nombre_libro, Integer.parseInt(g_nombre_en), Book);

                    } else {
                        bibleDb.updateMark(g_id_m_Ver, 0);
                        utils.animateBackground(context, layout, color, highlightColor, 300, 0);
                        utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.urewardOfferings)), "SHORT", 3);


                    }
                    // Reloads whether the row was cleared or the sheet was opened; a colour chosen
                    // later triggers its own reload.
                    LoaderManager.getInstance(activity).restartLoader(112, null, this);

                    return true;

                } else if (itemId == R.id.share_as_img) {
                    if (analytics != null) {
                        analytics.logEvent(context, "Chapter", "Menu", "Share with img");
                    }
                    // The book id is read from the cursor's "libro" column; chapter and verse
                    // number are parsed from the row's text.
                    int Book2 = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                    int chapterCount = bibleDb.getChapterCount(Book2);
                    Intent i_imgs = new Intent(context, WhenceGrace.class);
                    i_imgs.putExtra("ChapQuant", chapterCount);
                    i_imgs.putExtra("v_text", g_cap_m_Ver);
                    i_imgs.putExtra("b_name", g_nombre_libro);
                    i_imgs.putExtra("v_number", Integer.parseInt(g_num_m_Ver));
                    i_imgs.putExtra("c_number", Integer.parseInt(g_nombre_en));
                    i_imgs.putExtra("b_id", Book2);
                    i_imgs.putExtra("imgBg", utils.getImageBackground(context));
                    i_imgs.putExtra("ref", "Verses");
                    i_imgs.putExtra("from", "verse");
                    i_imgs.setAction(Long.toString(System.currentTimeMillis()));
                    startActivity(i_imgs);
                    return true;

                }
            }
        }
        // Reached when no item matched or the cursor was empty.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the context fields before anything uses utils, the prefs or the loader.
        setContentView(R.layout.therefore_trumpet);
        context = this;
        activity = this;
        utils.setupWindow(this, getWindow());

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            // The custom action bar view supplies headerText, which is set a few lines below.
            View view = inflater.inflate(R.layout.nations_jephunneh, null);
            headerText = view.findViewById(R.id.hmultitudeJerusalem);
            ab.setCustomView(view);
            ab.setDisplayShowCustomEnabled(true);
        }
        WisdomPrayed.openCount = 0;
        if (analytics != null) {
            analytics.logScreen(this, "Notes");
        }
        headerText.setText(getResources().getString(R.string.xpleaseTheir));
        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontSize", 0);
        // Stores the text style in a static field of WisdomPrayed; getView reads it for every row
        // it formats.
        WisdomPrayed.textStyle = prefs.getString("pazmsteadfastMidst", "DEFAULT");
        // Starts loader 112; its cursor arrives later in onLoadFinished, which hides the overlay
        // and fills the adapter.
        LoaderManager.getInstance(this).initLoader(112, null, this);
        highlightColor = getResources().getColor(R.color.iciliciaBurnt);
        rootView = findViewById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "Ver" is absent, which leaves the list unscrolled.
            startVerse = extras.getInt("Ver");
        }
        // Opens the shared database instance; onDestroy closes it, passing this class's simple
        // name.
        bibleDb = BibleDatabase.getInstance(context);
        bibleDb.open();

        listView = findViewById(R.id.athereofKnowledge);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // The spinner serves as the list's empty view and also sits centred at 100×100 px inside
        // the overlay.
        loadingContainer = new RelativeLayout(this);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.iciliciaBurnt));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        listView.setEmptyView(progressBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(progressBar, params);
        // The overlay covers the content while the first cursor loads.
        rootView.addView(loadingContainer);

        // The title text is also added as a non-selectable header, which shifts every adapter
        // position by one; onContextItemSelected corrects for this.
        TextView headerTextView = new TextView(this);
        headerTextView.setText(getResources().getString(R.string.xpleaseTheir));
        headerTextView.setTextSize(34);
        headerTextView.setTextColor(getResources().getColor(R.color.gdisturbsBuffeted));
        headerTextView.setPadding(utils.dpToPx(context, 15f), utils.dpToPx(context, 15f), 0, utils.dpToPx(context, 15f));
        headerTextView.setGravity(Gravity.START);
        // A new TextView usually has no layout params yet, so the else branch creates the
        // AbsListView params a list header needs.
        AbsListView.LayoutParams hparams = (AbsListView.LayoutParams) headerTextView.getLayoutParams();
        if (hparams != null) {
            hparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            hparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            hparams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headerTextView.setLayoutParams(hparams);
        listView.addHeaderView(headerTextView, null, false);

        int itemLayout =  R.layout.midian_harosheth;

        // Created with a null cursor; the real one is swapped in when the loader finishes.
        verseAdapter = new VerseCursorAdapter(this, itemLayout, null, fromColumns, toViews, 2, 2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Refreshes the shared cursor field. The mark, bis and libro columns below are
                // read from it right after super.getView binds the row.
                cursor = getCursor();

                convertView = super.getView(position, convertView, parent);
                currentHolder = (VerseCursorAdapter.VerseViewHolder) convertView.getTag();

                TextView verseTextView = currentHolder.verseText;
                TextView numberTextView = currentHolder.verseNumber;
                TextView chapterTextView = currentHolder.chapterText;
                TextView bookTextView = currentHolder.bookText;
                TextView commentaryLine = currentHolder.commentaryText;
                TextView noteLine = currentHolder.noteText;

                ImageView overflowmenu = currentHolder.menuButton;
                ImageView sharemenu = currentHolder.shareButton;

                // Chapter and verse number come from the bound text views and are parsed as ints,
                // so non-numeric text would throw.
                String capitulo = chapterTextView.getText().toString();
                String n_um_Ver = numberTextView.getText().toString();
                // The verse text is restyled with the stored style and then rendered as HTML.
                String s_cr_Ver = utils.formatText(verseTextView.getText().toString(), WisdomPrayed.textStyle);

                String m_mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String m_is_bis = cursor.getString(cursor.getColumnIndexOrThrow("bis"));

                final int c_num_Ver = Integer.parseInt(capitulo);
                final int n_num_Ver = Integer.parseInt(n_um_Ver);


                final int libro = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // Commentary and note lookups use bookRef, while names and chapter counts use libro.
                int bookRef = bibleDb.getBookReference(libro);
                String n_libro_Ver = bibleDb.getBookName(libro);
                final String n_libr_Ver = utils.formatText(n_libro_Ver, WisdomPrayed.textStyle);
                int colorT;

                verseTextView.setText(Html.fromHtml(s_cr_Ver));
                bookTextView.setText(n_libr_Ver);
                // Shows the chapter with a trailing colon, which the context menu handler strips
                // again.
                chapterTextView.setText(String.format("%s:", capitulo));

                // A non-zero mark is a colour code, mapped through getColorName to the row colour.
                // Icon and text colours change only when the "modType" pref is 2 (default 1).
                if (!m_mark.equals("0")) {
                    convertView.setBackgroundColor(utils.getColorByName(context, utils.getColorName(Integer.parseInt(m_mark))));
                    if (prefs.getInt("modType", 1) == 2) {
                        sharemenu.setColorFilter(context.getResources().getColor(R.color.cfoundationsRejoice));
                        overflowmenu.setColorFilter(context.getResources().getColor(R.color.upossessEnquire));
                        colorT = R.color.upossessEnquire;
                        chapterTextView.setTextColor(context.getResources().getColor(colorT));
                        numberTextView.setTextColor(context.getResources().getColor(colorT));
                        bookTextView.setTextColor(context.getResources().getColor(colorT));
                    }
                } else {
                    // Unmarked rows use highlightColor, the same value onCreateContextMenu and the
                    // mark action compare against.
                    convertView.setBackgroundColor(highlightColor);
                    colorT = R.color.cfoundationsRejoice;
                    sharemenu.setColorFilter(context.getResources().getColor(R.color.qdeceitfullyPriests));
                    overflowmenu.setColorFilter(context.getResources().getColor(R.color.gdisturbsBuffeted));
                    chapterTextView.setTextColor(context.getResources().getColor(colorT));
                    numberTextView.setTextColor(context.getResources().getColor(colorT));
                    bookTextView.setTextColor(context.getResources().getColor(colorT));
                }

                // A "bis" value of "1" sets the verse in italic; any other value sets it normal.
                if (m_is_bis.equals("1")) {
                    verseTextView.setTypeface(null, Typeface.ITALIC);
                } else {
                    verseTextView.setTypeface(null, Typeface.NORMAL);
                }

                String mLine;
                // Commentary is shown only when the resource flag is "1" and a commentary exists.
                // The lookup uses the book number from getBookReference, not the raw libro column.
                if (getResources().getString(R.string.taeneasJudah).equals("1") && (mLine = bibleDb.getCommentary(bookRef, c_num_Ver, n_num_Ver)) != null) {
                    commentaryLine.setVisibility(View.VISIBLE);
                    commentaryLine.setText(Html.fromHtml(mLine));
                } else {
                    commentaryLine.setVisibility(View.GONE);
                    commentaryLine.setText("");
                }

                String theNote;
                // Shows a note only when its resource flag is "1" and a note exists, using the
                // text before the first "|" in quotes; for example, "Love|x" is shown as "Love" in
                // quotes.
                if (getResources().getString(R.string.ounderstoodRemember).equals("1") && (theNote = bibleDb.getNote(bookRef, c_num_Ver, n_num_Ver)) != null) {
                    noteLine.setVisibility(View.VISIBLE);
                    noteLine.setText(String.format("\"%s\"", theNote.split("\\|")[0]));
                } else {
                    noteLine.setVisibility(View.GONE);
                    noteLine.setText("");
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row opens the chapter at this verse, passing the book's
                        // chapter count.
                        utils.openChapter(context, n_libr_Ver, c_num_Ver, libro, n_num_Ver, bibleDb.getChapterCount(libro), 0);
                    }
                });

                overflowmenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the same context menu as a long press on the row.
                        openContextMenu(v);

                    }
                });

                sharemenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the Facebook share text from the formatted book name and verse
                        // text.
                        String msgFb = utils.buildShareText(context, "FB", n_libr_Ver, capitulo, n_um_Ver, s_cr_Ver);
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(msgFb).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                        ShareDialog shareDialog = new ShareDialog(ForasmuchBaptism.this);
                        shareDialog.show(content);
                    }
                });
                return convertView;
            }
        };

        listView.setAdapter(verseAdapter);
        // Registers the list so long presses and the overflow button open the context menu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int i, long arg3) {
                view.setSelected(true);
            }

        });

        // Posted so the selection runs after the list has laid out its rows.
        if (startVerse != 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(startVerse);
                }
            });

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Shapes the context menu from resource flags and the pressed row's state before it opens.
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.eyes_because, menu);

        MenuItem menuFav = menu.findItem(R.id.fav);
        MenuItem menuMark = menu.findItem(R.id.mark);
        MenuItem menuWhats = menu.findItem(R.id.whats);
        MenuItem menuNote = menu.findItem(R.id.note);
        MenuItem menuCopyCom = menu.findItem(R.id.copycom);
        MenuItem menuListen = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout layout = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) layout.getTag();
        TextView a_com_Ver = holder.commentaryText;
        TextView a_note_Ver = holder.noteText;
        String id_m_Ver = String.valueOf(info.id);
        String g_com_m_Ver = String.valueOf(a_com_Ver.getText());
        String g_note_m_Ver = String.valueOf(a_note_Ver.getText());

        // The listen item is always hidden here.
        menuListen.setVisible(false);
        if (getResources().getString(R.string.taeneasJudah).equals("0")) {
            menuCopyCom.setVisible(false);
        }

        // Copy-commentary is hidden when the row has no commentary or shows the given resource
        // string.
        if (g_com_m_Ver.equals("") || g_com_m_Ver.contentEquals(context.getResources().getText(R.string.ldarknessAfterward))) {
            menuCopyCom.setVisible(false);
        }


        if (getResources().getString(R.string.ounderstoodRemember).equals("0")) {
            menuNote.setVisible(false);
        } else {
            // When the row shows a note, the note item is retitled and item 7777 is added in order
            // 9; onContextItemSelected handles that id.
            if (!g_note_m_Ver.equals("")) {
                menuNote.setTitle(getResources().getText(R.string.whorsesEntreaty));
                menu.add(0, 7777, 9, context.getResources().getText(R.string.wwroughtRecompense));
            }
        }
        menuWhats.setVisible(utils.isWhatsAppInstalled(context));
        // The favourite title changes when the verse is already a favourite.
        if (bibleDb.isFavorite(id_m_Ver)) {
            menuFav.setTitle(getResources().getText(R.string.glettersBenjamin));
        }
        // Compares the row background with highlightColor to decide which mark title applies.
        int color = ((ColorDrawable) layout.getBackground()).getColor();
        if (color == highlightColor) {
            menuMark.setTitle(getResources().getText(R.string.yremovedDeath));
        } else {
            menuMark.setTitle(getResources().getText(R.string.sbaalimStrength));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enables group dividers, hides the notes item, and hides store and video unless their
        // sections are enabled.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.tempest_looking, menu);
        MenuItem menuNotes = menu.findItem(R.id.menu_notes);
        MenuItem menu_store = menu.findItem(R.id.menu_store);
        MenuItem menu_video = menu.findItem(R.id.menu_video);

        if (!utils.isSectionEnabled(context, "str")) {
            menu_store.setVisible(false);
        }
        if (!utils.isSectionEnabled(context, "vid")) {
            menu_video.setVisible(false);
        }
        menuNotes.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending message before the cursor, list, dialogs and database are released.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (verseAdapter != null) {
            // The adapter is detached from its cursor, then the cursor field is closed separately.
            verseAdapter.swapCursor(null);
        }

        if (cursor != null) {
            cursor.close();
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

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        if (bibleDb != null) {
            // The database is closed with this activity's simple class name.
            bibleDb.close(activity.getClass().getSimpleName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A non-zero "From" extra reloads the list and, after 300 ms, shows one of two
            // messages: 1 picks the first string and any other value the second.
            int opt = extras.getInt("From");
            if (opt != 0) {
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                final int messageId = opt == 1 ? R.string.dconceivedEgypt : R.string.rteachingJericho;
                // Kept in pendingRunnable so leaving the screen within 300 ms cancels the message.
                handler.postDelayed(pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        utils.showMessage(context, rootView, String.valueOf(getResources().getText(messageId)), "LONG", 0);

                    }
                }, 300);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // Branches that set i fall through to one startActivity call at the end; the others return
        // early.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Favorites");
            }
            i = new Intent(this, PreachingGlory.class);

        } else if (itemId == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Marked");
            }
            i = new Intent(this, ChildrenBrother.class);

        } else if (itemId == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Store");
            }
            utils.openSection(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Video");
            }
            utils.openSection(context, "vid");
            return true;
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Settings");
            }
            i = new Intent(this, FireSeeing.class);

        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Remove ads");
            }
            // Remove-ads opens its screen only when both resource strings are non-empty; otherwise
            // the tap is consumed with no effect.
            if (context.getResources().getString(R.string.ycounsellorsRepaired).equals("") || context.getResources().getString(R.string.opractisedThereof).equals("")) {
                return true;
            }
            i = new Intent(this, EphahTimotheus.class);
        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Feedback");
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // Feedback email through a chooser, with the subject made from a resource string and
            // the package name.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dprovincesAngels)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rbroughtFathers) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            i = Intent.createChooser(emailIntent, getResources().getString(R.string.cchamberlainThrone));

        } else if (itemId == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(context, "Note menu", "Click", "Home");
            }
            i = new Intent(this, BookListActivity.class);

        } else if (itemId == android.R.id.home) {
            // The up arrow behaves like back and also passes the item to super.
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
        // Cancels the pending message and closes the sheet each time the screen leaves the
        // foreground.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the scale by appending the pref to "1."; for example, 0 gives "1.0f" → 1.0, 3
        // gives 1.3, and 10 gives "1.10f" → 1.1.
        String rs = "1." + fontSize + "f";
        utils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(rs));
        // Clears the "ExtraData" pref on every resume.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the loading overlay, hands the cursor to the adapter, and shows a message when no
        // rows came back.
        loadingContainer.setVisibility(View.INVISIBLE);
        verseAdapter.swapCursor(data);
        if (data.getCount() == 0) {
            utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zphilippiCommanded)), "LONG", 0);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the provider URI held by the BroughtAmong singleton, with no projection,
        // selection or sort order.
        Uri baseUri = BroughtAmong.getInstance().notesUri;
        return new CursorLoader(context, baseUri, null, null, null, null);
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity.
     */
    private static class UiHandler extends Handler {

        public UiHandler(ForasmuchBaptism activity) {
            new WeakReference<>(activity);
        }
    }
}
