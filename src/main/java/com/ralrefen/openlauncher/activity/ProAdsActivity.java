/*
 * Builds its layout in code instead of from XML: a centered message above a buy button. A tap
 * hands the product id to billing, and the callback either closes the screen or reports the unpaid
 * state in the same message view.
 */
package com.ralrefen.openlauncher.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;

import billing.BillingManager;
import ui.BaseActivity;

/**
 * The upgrade offer: buying goes through billing, and the screen closes with RESULT_OK once the
 * user is premium.
 */
public class ProAdsActivity extends BaseActivity {
    private static final String PRODUCT_ID = "launcher_pro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sm_up_to_pro);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // These padding values are raw pixels, so the margins look smaller on denser screens.
        layout.setPadding(48, 96, 48, 48);
        // Final so the purchase callback can replace the offer text when the purchase does not go
        // through.
        final TextView message = new TextView(this);
        message.setText(R.string.sm_pro_msg);
        message.setTextSize(18);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        Button buy = new Button(this);
        buy.setText(R.string.sm_pro_buy);
        layout.addView(buy);
        setContentView(layout);

        buy.setOnClickListener(v -> {
            BillingManager.purchase(this, PRODUCT_ID, purchased -> {
                if (purchased) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    message.setText(R.string.sm_pro_unpaid);
                }
            });
        });
    }
}
