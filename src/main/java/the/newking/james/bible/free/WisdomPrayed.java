/*
 * Holds process-wide state in static fields that screens read and write, and resets them in
 * onCreate each time the process starts. It also loads the saved text style from BiblePreferences
 * and initializes the Facebook SDK, all before any activity is created.
 */
package the.newking.james.bible.free;

import android.app.Application;
import android.location.Location;

import com.facebook.FacebookSdk;

public class WisdomPrayed extends Application {

    public static boolean servicesInitialized;
    public static boolean librariesInitialized;
    public static boolean admobEnabled;
    public static boolean facebookEnabled;
    public static Location location;
    public static int backPressCount;
    public static int openCount;
    /**
     * Stays DEFAULT until onCreate reads the pazmsteadfastMidst preference.
     */
    public static String textStyle = "DEFAULT";
    private static WisdomPrayed instance;

    public static WisdomPrayed getInstance() {
        return instance;
    }

    public int getOpenCount() {
        return openCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A new process starts from these values; so does each test's new Application.
        servicesInitialized = false;
        librariesInitialized = false;
        backPressCount = 0;
        openCount = 1;
        textStyle = getSharedPreferences("BiblePreferences", MODE_PRIVATE).getString("pazmsteadfastMidst", "DEFAULT");
        FacebookSdk.sdkInitialize(this);
    }
}
