/*
 * Builds a password screen in code with a message, a numeric password field and an OK button. The
 * stored password is read once in onCreate, and an empty or null value means first use. On first
 * use, an entry of at least MIN_LENGTH characters is saved as the password and the lock type is
 * set to 0. Otherwise the entry must equal the stored password exactly. Either success goes to
 * openTarget, which starts the activity named in the extras and finishes this one.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;

import ui.BaseActivity;
import util.AppSettings;

/**
 * Asks for the app-lock password and then opens the activity named by the "packageName" and
 * "className" extras. With no password saved yet, the entry becomes the new password.
 */
public class AppLockPassActivity extends BaseActivity {
    /**
     * Checked only when a new password is set; entering an existing password has no length rule.
     */
    private static final int MIN_LENGTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String password = AppSettings.get().getAppLockPassword();
        // TextUtils.isEmpty treats null and "" alike, so a password never stored also counts as
        // first use.
        final boolean firstUse = TextUtils.isEmpty(password);
        setTitle(R.string.sm_app_lock);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding values are raw pixels, not dp.
        layout.setPadding(48, 96, 48, 48);
        TextView message = new TextView(this);
        message.setText(firstUse ? R.string.sm_pass_new : R.string.sm_pass_enter);
        message.setTextSize(18);
        layout.addView(message);
        final EditText edit = new EditText(this);
        // Number keypad with masked characters.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edit.setGravity(Gravity.CENTER);
        layout.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText(R.string.sm_ok);
        layout.addView(ok);
        setContentView(layout);

        ok.setOnClickListener(v -> {
            String text = edit.getText().toString();
            if (firstUse) {
                // For example, "123" has length 3, below 4: the error shows and nothing is saved.
                if (text.length() < MIN_LENGTH) {
                    edit.setError(getString(R.string.sm_pass_short));
                    return;
                }
                AppSettings.get().setAppLockPassword(text);
                AppSettings.get().setAppLockType(0);
                openTarget();
            } else if (text.equals(password)) {
                openTarget();
            } else {
                // A wrong entry clears the field before the error shows, so the next try starts
                // empty.
                edit.setText("");
                edit.setError(getString(R.string.sm_pass_wrong));
            }
        });
    }

    private void openTarget() {
        Intent intent = new Intent();
        // Builds an explicit component from the two string extras the starter must supply.
        intent.setClassName(getIntent().getStringExtra("packageName"), getIntent().getStringExtra("className"));
        startActivity(intent);
        // Finishes so that Back from the opened app does not come back to the password prompt.
        finish();
    }
}
