/*
 * One shared instance exposes content URIs built from a single provider authority, each the base
 * plus one path: books, first, second, chapters, verses, highlights, notes and favorites.
 */
package the.newking.james.bible.free.severpassover;

import android.net.Uri;

public class BroughtAmong {

    /**
     * Must match the app's content provider authority for queries such as AppHelper's book count
     * to resolve.
     */
    private static final String BASE = "content://the.newking.james.bible.free.provider/";
    private static final BroughtAmong instance = new BroughtAmong();

    public final Uri allBooksUri = Uri.parse(BASE + "books");
    public final Uri firstSectionUri = Uri.parse(BASE + "first");
    public final Uri secondSectionUri = Uri.parse(BASE + "second");
    public final Uri chaptersUri = Uri.parse(BASE + "chapters");
    public final Uri versesUri = Uri.parse(BASE + "verses");
    public final Uri highlightsUri = Uri.parse(BASE + "highlights");
    public final Uri notesUri = Uri.parse(BASE + "notes");
    public final Uri favoritesUri = Uri.parse(BASE + "favorites");

    public static BroughtAmong getInstance() {
        return instance;
    }
}
