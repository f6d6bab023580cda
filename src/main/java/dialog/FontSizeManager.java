/*
 * Keeps one size dialog at a time through the shared instance; show dismisses any earlier one and
 * preselects the stored index. A choice saves the index, finishes the caller when it is an
 * activity, and reopens the same book, chapter and verse through openChapter, so the new size
 * applies on the fresh screen.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import the.newking.james.bible.free.R;
import the.newking.james.bible.free.severpassover.AppHelper;

// Picks the text size ("fontSize" n gives scale 1.n) and reopens the reader with it.
public class FontSizeManager {

    public static final FontSizeManager kbreathCaused = new FontSizeManager();
    private Dialog dialog;

    public void show(final Context context, final int verseNumber, final int bookId, final int chapter,
                     final int chapterCount, final String bookName, final int dailyMode) {
        dismiss();
        final SharedPreferences prefs = AppHelper.kbreathCaused.getPreferences(context, "BiblePreferences");
        String[] sizes = new String[6];
        for (int i = 0; i < sizes.length; i++) {
            // Index i is labelled 100 + 10·i percent, so the six entries run from 100% to 150%;
            // index 3 shows 130%.
            sizes[i] = (100 + 10 * i) + "%";
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialogs_font_size)
                .setSingleChoiceItems(sizes, prefs.getInt("fontSize", 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismiss();
                        // apply writes to disk asynchronously but updates the in-memory
                        // preferences at once, so the reopened screen already reads the new index.
                        prefs.edit().putInt("fontSize", which).apply();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        AppHelper.kbreathCaused.openChapter(context, bookName, chapter, bookId, verseNumber, chapterCount, dailyMode);
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
