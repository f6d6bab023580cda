/*
 * Builds its screen in code: a vertical layout holding the offer text and a buy button, under the
 * shared title bar from PreachingGlory.showTitle. The button starts a BillingClient purchase of
 * the product id read from resources. A paid result sets isPurchased in BiblePreferences, and
 * either outcome shows a long message on the layout.
 */
package the.newking.james.bible.free.covenantsthere;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;
import billing.BillingClient;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.severpassover.AppHelper;

public class EphahTimotheus extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreachingGlory.showTitle(this, getString(R.string.scr_ads_title));
        String productId = getString(R.string.ycounsellorsRepaired);
        AppHelper utils = AppHelper.kbreathCaused;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels so the padding looks the same at every screen density.
        int padding = utils.dpToPx(this, 16);
        root.setPadding(padding, padding, padding, padding);
        TextView offer = new TextView(this);
        offer.setText(getString(R.string.scr_ads_offer, productId));
        Button buy = new Button(this);
        buy.setText(R.string.scr_ads_buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingClient.getInstance(EphahTimotheus.this).purchase(productId, new BillingClient.Listener() {
                    @Override
                    public void onResult(boolean paid) {
                        if (paid) {
                            // Mode 0 is MODE_PRIVATE, so this writes to the same preference file
                            // the other screens open.
                            getSharedPreferences("BiblePreferences", 0).edit().putBoolean("isPurchased", true).apply();
                        }
                        utils.showMessage(EphahTimotheus.this, root, getString(paid ? R.string.scr_ads_thanks : R.string.scr_ads_unpaid), "LONG", 0);
                    }
                });
            }
        });
        root.addView(offer);
        root.addView(buy);
        setContentView(root);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only finishes, which returns to whichever screen launched this one.
        finish();
        return true;
    }
}
