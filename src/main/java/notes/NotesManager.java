/*
 * Shows one note editor at a time through the shared instance, prefilled from getNote. Save trims
 * the text and stores it, and an empty result clears the note. Delete appears only when a note
 * already exists. Both paths end in done, which restarts the caller's screen class with its own
 * extras plus the result.
 */
package notes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import database.BibleDatabase;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.covenantsthere.ChildrenBrother;
import the.newking.james.bible.free.covenantsthere.ForasmuchBaptism;
import the.newking.james.bible.free.covenantsthere.ThereofAgainst;

// Edits a verse's note; the calling screen (from: 0 reader, 2 notes, 3 highlights) then gets "From" 1 saved or 2 deleted.
public class NotesManager {

    public static final NotesManager kbreathCaused = new NotesManager();
    private AlertDialog dialog;

    public void show(final Context context, final int verseId, final int from) {
        dismiss();
        final BibleDatabase db = BibleDatabase.getInstance(context);
        String note = db.getNote(verseId);
        final EditText edit = new EditText(context);
        edit.setText(note);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.dialogs_note)
                .setPositiveButton(R.string.dialogs_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String text = edit.getText().toString().trim();
                        db.setNote(verseId, text);
                        // Text that is only whitespace trims to empty, which setNote treats as a
                        // clear, so it reports 2 like a delete.
                        done(context, from, text.isEmpty() ? 2 : 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (note != null) {
            builder.setNeutralButton(R.string.dialogs_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    db.setNote(verseId, null);
                    done(context, from, 2);
                }
            });
        }
        dialog = builder.create();
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        // Side padding is 20 dp in pixels (60 px at density 3), with half that on top.
        dialog.setView(edit, pad, pad / 2, pad, 0);
        dialog.show();
    }

    private void done(Context context, int from, int result) {
        // Any from value other than 0 or 2 maps to ChildrenBrother.
        Intent i = new Intent(context, from == 0 ? ThereofAgainst.class : from == 2 ? ForasmuchBaptism.class : ChildrenBrother.class);
        if (context instanceof Activity) {
            // Copies the caller's launch extras; From is added afterwards, so it replaces any
            // older From.
            i.putExtras(((Activity) context).getIntent());
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of that screen in the task, closes
        // activities above it and hands it the new intent.
        context.startActivity(i.putExtra("From", result)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
