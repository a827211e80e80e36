/*
 * Hosts the guard's screens in one container. The dashboard fragment is placed on creation, each
 * tab swaps in a freshly built fragment, and the profile button starts ProfileActivity. No
 * fragment instances are kept, so every tab switch rebuilds that screen from scratch.
 * retryPageLoad reaches into whatever fragment the container holds and asks it, as a
 * GateOutFragment, for its next page.
 */
package com.dornenix.opencompasgatemanagement.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.adapters.PaginationAdapterCallback;
import com.dornenix.opencompasgatemanagement.fragments.GateInFragment;
import com.dornenix.opencompasgatemanagement.fragments.GateOutFragment;
import com.dornenix.opencompasgatemanagement.fragments.HomeFragment;

/**
 * The guard's main screen: the dashboard first, with tabs for the open entries and the gate log,
 * and a button that opens the profile. The gate log's adapter calls back here to retry a page.
 */
public class MainActivity extends AppCompatActivity implements PaginationAdapterCallback {
    TextView tab_home, tab_gate_in, tab_gate_out;
    TextView profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Init must come first, because Start attaches listeners to the views Init looks up, and
        // those fields stay null until then.
        Init();
        Start();
    }

    private void Init() {
        tab_home = findViewById(R.id.tab_home);
        tab_gate_in = findViewById(R.id.tab_gate_in);
        tab_gate_out = findViewById(R.id.tab_gate_out);
        profile = findViewById(R.id.profile);
    }

    private void Start() {
        // Runs on every onCreate, recreation included, so after a rotation the dashboard replaces
        // whichever tab was showing.
        showFragment(new HomeFragment());
        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new HomeFragment());
            }
        });
        tab_gate_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new GateInFragment());
            }
        });
        tab_gate_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new GateOutFragment());
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            }
        });
    }

    /**
     * Precondition: the container holds a GateOutFragment; with any other fragment there the cast
     * throws.
     */
    @Override
    public void retryPageLoad() {
        ((GateOutFragment) getSupportFragmentManager().findFragmentById(R.id.container)).getDataNext();
    }

    private void showFragment(Fragment fragment) {
        // No back stack entry is added, so Back leaves the activity instead of returning to an
        // earlier tab; commit applies the swap on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
