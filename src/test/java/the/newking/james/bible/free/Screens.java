/*
 * Holds the steps every test repeats: the application context, the app's preferences file, a
 * bounded wait that drains the main looper, and starting screens, including a verse screen already
 * filled with rows.
 */
package the.newking.james.bible.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import the.newking.james.bible.free.covenantsthere.ThereofAgainst;

// Shared steps of the tests: the host's part of starting screens and waiting for their loaders.
public final class Screens {

    private Screens() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        // Opens the same private preferences file the screens write, so the tests can seed it and
        // read it back.
        return app().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    /**
     * Runs at most 200 rounds of draining the main looper and sleeping 10 ms, about 2 seconds in
     * total. It never fails on its own: on timeout the caller's next assertion fails. The final
     * drain delivers anything posted by the last background result.
     */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // Changes the given Intent's target class before building the activity. setup() then runs
        // it through create, start and resume.
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().visible();
    }

    public static Intent chapter(int book, int chapter, String bookName, int chapterCount) {
        return new Intent().putExtra("Book", book).putExtra("Chap", chapter)
                .putExtra("BookName", bookName).putExtra("ChapQuant", chapterCount);
    }

    /**
     * Returns only once the verse list has at least one row, so callers can read rows at once.
     */
    public static ThereofAgainst reader(int book, int chapter, String bookName, int chapterCount) {
        ThereofAgainst reader = start(ThereofAgainst.class, chapter(book, chapter, bookName, chapterCount)).get();
        android.widget.ListView list = reader.findViewById(android.R.id.list);
        idleUntil(() -> list.getCount() > 0);
        return reader;
    }
}
