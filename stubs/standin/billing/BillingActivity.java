/*
 * Stand-in for the Google Play billing screen (action "com.android.vending.billing.PURCHASE",
 * started for result by the Google Play pay channel). No payment is made here: it answers unpaid,
 * RESULT_CANCELED, and finishes. Only a test's own call (Robolectric's receiveResult) delivers a
 * paid result.
 */
package standin.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BillingActivity", "purchase " + getIntent().getStringExtra("itemType") + " "
                + getIntent().getStringExtra("productId") + ": not paid");
        setResult(RESULT_CANCELED);
        finish();
    }
}
