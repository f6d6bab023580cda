/*
 * Starts the splash activity with a launcher intent, replays the intent it starts into
 * BookListActivity, waits for the book grid to fill, then prints the action bar title, three tab
 * labels and all book names.
 */
package the.newking.james.bible.free;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

// The README's start example: launches the launcher as Android would and prints the home screen.
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records started activities instead of launching them, so the next one is
        // read from the shadow and built by hand.
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class, home).setup().visible().get();
        GridView grid = activity.findViewById(R.id.nstrangeWhether);
        // Polls at most 50 times, 20 ms apart, draining the main looper each round; it goes on
        // even if the grid stays empty.
        for (int i = 0; i < 50 && grid.getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Title: " + ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.hmultitudeJerusalem)).getText());
        for (int id : new int[]{R.id.bbeforehandBranches, R.id.ssanctuaryServants, R.id.ydishesManasseh}) {
            System.out.println("Tab: " + ((TextView) activity.findViewById(id)).getText());
        }
        StringBuilder books = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.database.Cursor c = (android.database.Cursor) grid.getAdapter().getItem(i);
            // Each adapter item is read as a cursor row; names come from its "nombre" column and
            // are joined with commas.
            books.append(i == 0 ? "" : ", ").append(c.getString(c.getColumnIndexOrThrow("nombre")));
        }
        System.out.println("Books: " + books);
    }
}
