/*
 * Shows book rows from a cursor with plain column mapping, except that every bound text first
 * passes through formatText with the app-wide WisdomPrayed.textStyle.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import the.newking.james.bible.free.WisdomPrayed;
import the.newking.james.bible.free.severpassover.AppHelper;

public class BookAdapter extends SimpleCursorAdapter {

    public interface Callback {
    }

    public BookAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void setViewText(TextView v, String text) {
        // The style is read at bind time, so a changed style shows on rows bound afterwards.
        v.setText(AppHelper.kbreathCaused.formatText(text, WisdomPrayed.textStyle));
    }
}
