/*
 * Wraps one SQLite file as a shared helper: the first open runs the script in R.raw.bible to build
 * it. The methods below read books, verses and commentary, or write notes, marks and favourites.
 * Callers pair open with close(String), so a use count decides when the connection shuts. Every
 * write goes through update, which also notifies the verse, highlight, note and favourite URIs so
 * cursors from BibleProvider reload.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.text.DateFormat;
import java.util.Date;
import java.util.Scanner;

import the.newking.james.bible.free.R;
import the.newking.james.bible.free.severpassover.BroughtAmong;

// The Bible text, marks, favourites and notes, created from R.raw.bible on first open.
public class BibleDatabase extends SQLiteOpenHelper {

    /**
     * Prefix for every verse-list query. Callers append a condition and an order, and the join
     * adds the book name (nombre) to each row.
     */
    static final String VERSES = "SELECT v._id AS _id, libro, capitulo, numero, texto, mark, bis, notas, date, nombre"
            + " FROM verses v JOIN books b ON b._id = v.libro WHERE ";

    private static BibleDatabase instance;
    private final Context context;
    /**
     * Counts open calls not yet matched by close(String); the helper closes only when this reaches
     * zero.
     */
    private int users;

    private BibleDatabase(Context context) {
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    public static synchronized BibleDatabase getInstance(Context context) {
        // Tied to the application context. A call with a different application context replaces
        // the instance, and the new instance's use count starts at zero.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BibleDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = new Scanner(context.getResources().openRawResource(R.raw.bible), "UTF-8").useDelimiter("\\A").next();
        // Splits on a semicolon followed by a newline, so the script must end its statements that
        // way. Blank pieces, such as the one after the last statement, are skipped.
        for (String statement : sql.split(";\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void open() {
        users++;
        // On the first run this triggers onCreate, so the script runs at open rather than at the
        // first query.
        getWritableDatabase();
    }

    public synchronized void close(String owner) {
        // Two opens followed by one close keep the database open; the second close shuts it.
        if (--users == 0) {
            close();
        }
    }

    Cursor query(String sql, int... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return getReadableDatabase().rawQuery(sql, args);
    }

    private String first(String sql, int... values) {
        Cursor c = query(sql, values);
        // Returns the first column of the first row, or null when nothing matches.
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    private boolean update(int verseId, ContentValues values) {
        // True only when some row has this id. The four URIs are notified whether or not a row
        // changed.
        boolean saved = getWritableDatabase().update("verses", values, "_id = ?", new String[]{String.valueOf(verseId)}) > 0;
        BroughtAmong uris = BroughtAmong.getInstance();
        for (Uri uri : new Uri[]{uris.versesUri, uris.highlightsUri, uris.notesUri, uris.favoritesUri}) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return saved;
    }

    public String getBookName(int book) {
        return first("SELECT nombre FROM books WHERE _id = ?", book);
    }

    public int getChapterCount(int book) {
        // An unknown book makes first return null, and parseInt then throws NumberFormatException.
        return Integer.parseInt(first("SELECT capitulos FROM books WHERE _id = ?", book));
    }

    public int getBookReference(int bookId) {
        return bookId;
    }

    public String getCommentary(int book, int chapter, int verse) {
        return first("SELECT texto FROM comments WHERE libro = ? AND capitulo = ? AND numero = ?", book, chapter, verse);
    }

    public String getCommentator(int book, int chapter, int verse) {
        return first("SELECT texto FROM commentators WHERE libro = ? AND capitulo = ? AND numero = ?", book, chapter, verse);
    }

    public String getNote(int book, int chapter, int verse) {
        return first("SELECT notas FROM verses WHERE libro = ? AND capitulo = ? AND numero = ? AND notas <> ''", book, chapter, verse);
    }

    public String getNote(int verseId) {
        return first("SELECT notas FROM verses WHERE _id = ? AND notas <> ''", verseId);
    }

    public boolean setNote(int verseId, String note) {
        ContentValues values = new ContentValues();
        // Null or empty input clears both the note and its date. The SQL test notas <> '' is not
        // true for NULL, so the verse then drops out of getNotes.
        if (note == null || note.isEmpty()) {
            values.putNull("notas");
            values.putNull("date");
        } else {
            values.put("notas", note);
            // The date is stored as text in the default locale's default date style, not as a
            // sortable timestamp.
            values.put("date", DateFormat.getDateInstance().format(new Date()));
        }
        return update(verseId, values);
    }

    public Cursor getNotes() {
        return query(VERSES + "notas <> '' ORDER BY v._id");
    }

    public boolean isFavorite(String verseId) {
        // A verse is a favourite only when fav reads back as "1"; null or any other value means it
        // is not.
        return "1".equals(first("SELECT fav FROM verses WHERE _id = ?", Integer.parseInt(verseId)));
    }

    public boolean toggleFavorite(String verseId) {
        boolean favorite = !isFavorite(verseId);
        ContentValues values = new ContentValues();
        values.put("fav", favorite ? 1 : 0);
        update(Integer.parseInt(verseId), values);
        return favorite;
    }

    public boolean updateMark(String verseId, int code) {
        ContentValues values = new ContentValues();
        values.put("mark", code);
        return update(Integer.parseInt(verseId), values);
    }

    public Cursor getChapterVerses(int book, int chapter) {
        return query(VERSES + "libro = ? AND capitulo = ? ORDER BY numero", book, chapter);
    }

    public Cursor searchVerses(int book, int chapter, String text) {
        // The search text is wrapped in % so it matches anywhere in the verse text, and it is
        // passed as a bound argument.
        return getReadableDatabase().rawQuery(VERSES + "libro = ? AND capitulo = ? AND texto LIKE ? ORDER BY numero",
                new String[]{String.valueOf(book), String.valueOf(chapter), "%" + text + "%"});
    }

    public Cursor getVerse(int verseId) {
        return query(VERSES + "v._id = ?", verseId);
    }

    public int getVerseCount() {
        return Integer.parseInt(first("SELECT COUNT(*) FROM verses"));
    }
}
