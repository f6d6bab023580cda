/*
 * Shows at most one chapter list through the shared instance, labelled 1 to chapterCount. A pick
 * saves the chosen chapter in BiblePreferences under "last" plus the book name, then calls
 * openChapter with that chapter, verse 0 and mode 0.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import the.newking.james.bible.free.severpassover.AppHelper;

// Lists a book's chapters; a pick opens the reader there.
public class ChapterPickerManager {

    public static final ChapterPickerManager kbreathCaused = new ChapterPickerManager();
    private Dialog dialog;

    public void show(final Context context, final int bookId, final int chapterCount, final String bookName) {
        dismiss();
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            // Labels are one-based while dialog indexes are zero-based, so index 0 shows and opens
            // chapter 1. A chapterCount of 0 gives an empty list.
            chapters[i] = String.valueOf(i + 1);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setItems(chapters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AppHelper.kbreathCaused.getPreferences(context, "BiblePreferences").edit()
                                .putString("last" + bookName, String.valueOf(which + 1)).apply();
                        AppHelper.kbreathCaused.openChapter(context, bookName, which + 1, bookId, 0, chapterCount, 0);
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
