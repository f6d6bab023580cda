/*
 * Binds verse rows from a cursor through SimpleCursorAdapter's from/to column mapping. When a row
 * view is first inflated, it caches the row's text and image children in a holder stored as the
 * view's tag. Because recycled views keep their tag, later code can fetch the holder with getTag
 * instead of repeating the findViewById lookups.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import the.newking.james.bible.free.R;

public class VerseCursorAdapter2 extends SimpleCursorAdapter {

    /**
     * One holder per inflated row. A field is null when the layout lacks the matching id, since
     * findViewById then returns null.
     */
    public static class VerseViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView comment;
        public TextView note;
        public TextView commentator;
        public ImageView overflow;
        public ImageView share;
    }

    public VerseCursorAdapter2(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        VerseViewHolder holder = new VerseViewHolder();
        holder.verseText = view.findViewById(R.id.yramothgileadPhilistines);
        holder.verseNumber = view.findViewById(R.id.otestifiedNumbered);
        holder.comment = view.findViewById(R.id.verse_comment);
        holder.note = view.findViewById(R.id.verse_note);
        holder.commentator = view.findViewById(R.id.verse_commentator);
        holder.overflow = view.findViewById(R.id.verse_menu);
        holder.share = view.findViewById(R.id.verse_share);
        view.setTag(holder);
        return view;
    }
}
