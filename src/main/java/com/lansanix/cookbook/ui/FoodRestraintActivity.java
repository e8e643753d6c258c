/*
 * Shows one fixed string resource in the shared text layout that ShowYsActivity also fills.
 */
package com.lansanix.cookbook.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.cookbook.R;

/**
 * Lists foods that should not be eaten together.
 */
public class FoodRestraintActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain show_text_tv, or setText below throws.
        setContentView(R.layout.activity_show_text);
        ((TextView) findViewById(R.id.show_text_tv)).setText(R.string.food_restraint_text);
    }
}
