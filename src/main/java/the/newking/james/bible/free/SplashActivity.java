/*
 * Finishes at once after three steps: it copies a non-null ExtraData into BiblePreferences, marks
 * the app as running, and starts BookListActivity with Ref set to Splash.
 */
package the.newking.james.bible.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import the.newking.james.bible.free.severpassover.AppHelper;

// Launcher: hands a shortcut's ExtraData to the home screen and opens it as a new run.
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extra = getIntent().getStringExtra("ExtraData");
        // Without the extra, any earlier stored value stays as it was.
        if (extra != null) {
            getSharedPreferences("BiblePreferences", MODE_PRIVATE).edit().putString("ExtraData", extra).apply();
        }
        AppHelper.kbreathCaused.setAppRunning(this, true);
        startActivity(new Intent(this, BookListActivity.class).putExtra("Ref", "Splash"));
        finish();
    }
}
