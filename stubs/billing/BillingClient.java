// Stand-in for the store's billing service; it answers unpaid.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    private static final BillingClient INSTANCE = new BillingClient();
    private static boolean paid;

    public static BillingClient getInstance(Context context) {
        return INSTANCE;
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public void purchase(String productId, Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(paid);
            }
        });
    }

    public boolean isPurchased(String productId) {
        return paid;
    }

    public interface Listener {
        void onResult(boolean paid);
    }
}
