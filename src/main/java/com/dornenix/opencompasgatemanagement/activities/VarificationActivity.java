/*
 * Shows a PIN-entry screen; its back button finishes the activity, which returns to the
 * mobile-number screen that started it.
 */
package com.dornenix.opencompasgatemanagement.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.goodiebag.pinview.Pinview;
import com.dornenix.opencompasgatemanagement.R;

public class VarificationActivity extends AppCompatActivity {
    ImageView btnBack;
    Pinview pinview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varification);
        btnBack = findViewById(R.id.btnBack);
        pinview = findViewById(R.id.pinview);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
