// Stand-in for the Google Play billing of the premium upgrade: nothing can be bought here; premium is false unless a test sets it.
package billing;

import android.app.Activity;

public class BillingManager {
    private static boolean premium = false;

    public interface PurchaseListener {
        void onResult(boolean purchased);
    }

    public static boolean isPremium() {
        return premium;
    }

    public static void setPremium(boolean value) {
        premium = value;
    }

    /**
     * The purchase flow ends at once, unbought.
     */
    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onResult(premium);
    }
}
