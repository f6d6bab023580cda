/*
 * One shared instance, kbreathCaused, writes each event as "category / action / label" and each
 * screen as "Screen name" under the Analytics tag at info level; the context arguments go unused.
 */
package the.newking.james.bible.free.severpassover;

import android.content.Context;
import android.util.Log;

// No analytics SDK can be had here: events and screens go to the local log only.
public class AnalyticsTracker {

    public static final AnalyticsTracker kbreathCaused = new AnalyticsTracker();

    public void logEvent(Context context, String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }

    public void logScreen(Context context, String screen) {
        Log.i("Analytics", "Screen " + screen);
    }
}
