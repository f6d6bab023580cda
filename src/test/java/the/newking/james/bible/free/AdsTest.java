/*
 * Runs the reader screen under Robolectric with each ad source's fillAds switch set to succeed or
 * fail, and checks the fallback order. That order is native ad, then banner, then the Facebook
 * native banner, then a local web page. The last test buys the ad-free product through the store
 * screen, then sets "noBanner", and expects every ad surface hidden.
 */
package the.newking.james.bible.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import billing.BillingClient;
import the.newking.james.bible.free.covenantsthere.EphahTimotheus;
import the.newking.james.bible.free.covenantsthere.ThereofAgainst;

// The reader's ad chain on the ad stand-ins.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The switches and paid state are static, so each test restores them to keep them from leaking
     * into the next.
     */
    @After
    public void fillAgain() {
        AdLoader.fillAds = true;
        AdView.fillAds = true;
        NativeBannerAd.fillAds = true;
        BillingClient.setPaidForTest(false);
    }

    /**
     * Each call starts a fresh reader, so ads load anew with the current switches.
     */
    private static ThereofAgainst reader() {
        return Screens.reader(1, 1, "Genesis", 50);
    }

    private static LinearLayout ads(ThereofAgainst reader) {
        return reader.findViewById(R.id.ssennacheribDinah);
    }

    @Test
    public void loadedNativeAdFillsTheContainer() {
        // A filled native ad is the container's single child, with texts set through
        // populateNativeAdView's ids.
        LinearLayout ads = ads(reader());
        assertEquals(1, ads.getChildCount());
        NativeAdView ad = (NativeAdView) ads.getChildAt(0);
        assertEquals("Ad headline", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Open", ((TextView) ad.findViewById(R.id.ad_call_to_action)).getText().toString());
    }

    @Test
    public void failedNativeFallsBackToTheBanner() {
        // Native fails: the same container holds one AdView whose first child shows the banner
        // text.
        AdLoader.fillAds = false;
        LinearLayout ads = ads(reader());
        assertEquals(1, ads.getChildCount());
        AdView banner = (AdView) ads.getChildAt(0);
        assertEquals("Ad banner", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void failedBannerFallsBackToTheFacebookBanner() {
        // Native and banner fail: the container stays empty. The separate native-banner layout
        // becomes visible with the advertiser text, and one child is added to cnoontideOffering.
        AdLoader.fillAds = false;
        AdView.fillAds = false;
        ThereofAgainst reader = reader();
        assertEquals(0, ads(reader).getChildCount());
        NativeAdLayout layout = reader.findViewById(R.id.mplagueServants);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("Ad advertiser", ((TextView) layout.findViewById(R.id.yhandmaidHousehold)).getText().toString());
        assertEquals(1, ((LinearLayout) reader.findViewById(R.id.cnoontideOffering)).getChildCount());
    }

    @Test
    public void allSourcesFailingEndInTheLocalWebBanner() {
        // All three fail: the native-banner layout hides, and the web view loads a page on the
        // loopback address named after the package.
        AdLoader.fillAds = false;
        AdView.fillAds = false;
        NativeBannerAd.fillAds = false;
        ThereofAgainst reader = reader();
        assertEquals(0, ads(reader).getChildCount());
        assertEquals(View.GONE, reader.findViewById(R.id.mplagueServants).getVisibility());
        WebView web = reader.findViewById(R.id.ywrathJesus);
        assertEquals(View.VISIBLE, web.getVisibility());
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1:8080/a/" + reader.getPackageName() + ".banner.html", shadow.getLastLoadedUrl());
        // The banner page stays inside the view; its outside links open in a browser.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, shadow.getLastLoadedUrl()));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/"));
        // Returning true for the outside link came with an ACTION_VIEW start carrying that
        // address.
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/", open.getDataString());
    }

    @Test
    public void noAdViewAfterPurchaseOrWithBannerOff() {
        ThereofAgainst first = reader();
        // The ads menu item yields an intent, and the store screen is started from it.
        first.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ads));
        Intent shop = shadowOf(first).getNextStartedActivity();
        EphahTimotheus store = Screens.start(EphahTimotheus.class, shop).get();
        BillingClient.setPaidForTest(true);
        ViewGroup root = (ViewGroup) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
        // With payment switched on, the click on the store root's second child buys. Waiting on
        // "isPurchased" lets the stored flag land before the next reader starts.
        root.getChildAt(1).performClick();
        Screens.idleUntil(() -> Screens.prefs().getBoolean("isPurchased", false));
        assertNoAds(reader());
        BillingClient.setPaidForTest(false);
        // commit writes at once, so the next reader already sees "noBanner" true with no purchase.
        Screens.prefs().edit().putBoolean("isPurchased", false).putBoolean("noBanner", true).commit();
        assertNoAds(reader());
    }

    private static void assertNoAds(ThereofAgainst reader) {
        // Expects a hidden, empty container, with the native-banner layout and web view both gone.
        assertEquals(View.GONE, ads(reader).getVisibility());
        assertEquals(0, ads(reader).getChildCount());
        assertEquals(View.GONE, reader.findViewById(R.id.mplagueServants).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.ywrathJesus).getVisibility());
    }
}
