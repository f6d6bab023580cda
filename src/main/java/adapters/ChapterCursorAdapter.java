/*
 * Shows chapter rows from a cursor with SimpleCursorAdapter's column mapping. On inflation it
 * stores a holder with the row's label view as the view's tag, so recycled rows can reach the
 * label without another lookup.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import the.newking.james.bible.free.R;

public class ChapterCursorAdapter extends SimpleCursorAdapter {

    public static class ViewHolder {
        public TextView label;
    }

    public ChapterCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        // This is null if the layout has no view with this id.
        holder.label = view.findViewById(R.id.jjiphthahelRighteousnes);
        view.setTag(holder);
        return view;
    }
}
