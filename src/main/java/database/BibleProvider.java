/*
 * Each query picks its SQL from the URI's last path segment and runs it through the shared
 * BibleDatabase. The sortOrder and selection parameters carry a book id and a chapter number
 * instead of ordering or filtering. The returned cursor watches the requested URI, so the
 * database's change notifications reload loaders built on it. insert, delete and update change
 * nothing.
 */
package database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import the.newking.james.bible.free.R;

// Serves the books, chapters and verse lists at BroughtAmong's URIs.
public class BibleProvider extends ContentProvider {

    private static final String BOOKS = "SELECT _id, nombre FROM books WHERE _id BETWEEN ? AND ? ORDER BY _id";
    /**
     * A recursive CTE counts from 1 up to the book's chapter count, so a book with 3 chapters
     * yields rows 1, 2 and 3, each as both _id and capitulo.
     */
    private static final String CHAPTERS = "WITH RECURSIVE c(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM c"
            + " WHERE n < (SELECT capitulos FROM books WHERE _id = ?)) SELECT n AS _id, n AS capitulo FROM c";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        BibleDatabase bible = BibleDatabase.getInstance(getContext());
        // The resource is parsed as the last book id of the first range: "first" lists ids 1 to
        // this value, and "second" lists the ids after it.
        int last = Integer.parseInt(getContext().getString(R.string.tpossessedCoat));
        Cursor c;
        switch (uri.getLastPathSegment()) {
            case "books":
                c = bible.query(BOOKS, 1, Integer.MAX_VALUE);
                break;
            case "first":
                c = bible.query(BOOKS, 1, last);
                break;
            case "second":
                c = bible.query(BOOKS, last + 1, Integer.MAX_VALUE);
                break;
            case "chapters":
                // sortOrder must hold a numeric book id, otherwise parseInt throws.
                c = bible.query(CHAPTERS, Integer.parseInt(sortOrder));
                break;
            case "verses":
                // Here sortOrder carries the book and selection carries the chapter.
                c = bible.getChapterVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
                break;
            case "highlights":
                c = bible.query(BibleDatabase.VERSES + "mark <> 0 ORDER BY v._id");
                break;
            case "notes":
                c = bible.getNotes();
                break;
            case "favorites":
                c = bible.query(BibleDatabase.VERSES + "fav = 1 ORDER BY v._id");
                break;
            default:
                return null;
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
