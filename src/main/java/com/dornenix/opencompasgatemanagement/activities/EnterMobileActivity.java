/*
 * Shows a mobile-number entry screen whose continue button opens the PIN verification screen; the
 * intent carries no extras.
 */
package com.dornenix.opencompasgatemanagement.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornenix.opencompasgatemanagement.R;

public class EnterMobileActivity extends AppCompatActivity {
    EditText mobileNum;
    TextView btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_mobile);
        mobileNum=findViewById(R.id.mobileNum);
        btnContinue=findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This screen is not finished first, so pressing back on the verification screen
                // returns here.
                startActivity(new Intent(EnterMobileActivity.this,VarificationActivity.class));
            }
        });
    }
}
