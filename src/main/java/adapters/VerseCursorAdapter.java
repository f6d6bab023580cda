/*
 * Binds verse rows from a cursor for the highlight and note lists. Each inflation creates a holder
 * of the row's text and button views and keeps it in the view tag. The mode given at construction
 * is fixed for the adapter's life and only changes how new rows are styled; values are bound by
 * SimpleCursorAdapter's from/to mapping.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import the.newking.james.bible.free.R;

// mode 1: highlights rows, mode 2: notes rows (the quoted note line in italics)
public class VerseCursorAdapter extends SimpleCursorAdapter {

    /**
     * Only compared against 2 in newView; any other value leaves rows without extra styling.
     */
    private final int mode;

    public static class VerseViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView chapterText;
        public TextView bookText;
        public TextView commentaryText;
        public TextView noteText;
        public ImageView menuButton;
        public ImageView shareButton;
    }

    public VerseCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, int mode) {
        super(context, layout, c, from, to, flags);
        this.mode = mode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        VerseViewHolder holder = new VerseViewHolder();
        holder.verseText = view.findViewById(R.id.yramothgileadPhilistines);
        holder.verseNumber = view.findViewById(R.id.ver_num);
        holder.chapterText = view.findViewById(R.id.ver_chap);
        holder.bookText = view.findViewById(R.id.verse_book);
        holder.commentaryText = view.findViewById(R.id.verse_comment);
        holder.noteText = view.findViewById(R.id.verse_note);
        holder.menuButton = view.findViewById(R.id.verse_menu);
        holder.shareButton = view.findViewById(R.id.verse_share);
        // Styled once per inflated view, so recycled rows keep the italic note without redoing it
        // on bind. The layout must contain verse_note, since the holder field is dereferenced
        // here.
        if (mode == 2) {
            holder.noteText.setTypeface(null, Typeface.ITALIC);
        }
        view.setTag(holder);
        return view;
    }
}
