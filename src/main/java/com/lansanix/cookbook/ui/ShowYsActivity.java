/*
 * Picks one of two string resources by the tostr extra and shows it in the shared text layout.
 */
package com.lansanix.cookbook.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.cookbook.R;

/**
 * Shows the privacy policy (tostr "ysxy") or the user agreement (tostr "fwxy").
 */
public class ShowYsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_text);
        // Comparing from the literal avoids a crash when the extra is missing; any other value, or
        // none, shows the user agreement.
        boolean isYs = "ysxy".equals(getIntent().getStringExtra("tostr"));
        ((TextView) findViewById(R.id.show_text_tv)).setText(isYs ? R.string.private_xy_text : R.string.user_xy_text);
    }
}
