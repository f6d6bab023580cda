/*
 * Keeps at most one book dialog open through the shared instance. show first dismisses any earlier
 * dialog, reads every book id and name from the provider into parallel arrays, and preselects the
 * row whose id matches bookId. A pick dismisses the dialog, starts StrengthEarnestly with the
 * book's id and formatted name, and finishes the caller when it is an activity.
 */
package chooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import the.newking.james.bible.free.R;
import the.newking.james.bible.free.WisdomPrayed;
import the.newking.james.bible.free.covenantsthere.StrengthEarnestly;
import the.newking.james.bible.free.severpassover.AppHelper;
import the.newking.james.bible.free.severpassover.BroughtAmong;

// Lists the books; a pick opens that book's chapters.
public class BookChooser {

    public static final BookChooser kbreathCaused = new BookChooser();
    /**
     * Holds the dialog now shown, or null; dismiss clears it so the next show starts fresh.
     */
    private Dialog dialog;

    public void show(final Context context, int bookId) {
        dismiss();
        Cursor c = context.getContentResolver().query(BroughtAmong.getInstance().allBooksUri,
                new String[]{"_id", "nombre"}, null, null, null);
        final int[] ids = new int[c.getCount()];
        final String[] names = new String[ids.length];
        // Stays -1 when no id matches, which leaves no row checked.
        int checked = -1;
        while (c.moveToNext()) {
            // The cursor position doubles as the array index, so ids and names stay aligned with
            // the dialog rows; for example, the third row read fills ids[2] and names[2].
            int i = c.getPosition();
            ids[i] = c.getInt(0);
            names[i] = AppHelper.kbreathCaused.formatText(c.getString(1), WisdomPrayed.textStyle);
            if (ids[i] == bookId) {
                checked = i;
            }
        }
        c.close();
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialogs_books)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismiss();
                        context.startActivity(new Intent(context, StrengthEarnestly.class)
                                .putExtra("Book", ids[which]).putExtra("BookName", names[which]));
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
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
