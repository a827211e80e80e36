/*
 * Dashboard that shows the gate-in, gate-out, total, visitor and staff counts for the school and
 * employee ids in ShareUtils. It also fills a circular ring with gate-out as a share of total and
 * has a button that opens AddGateActivity. onCreateView runs Init and then Start, which wires the
 * button, colours the ring and requests the counts. onResume requests them again, so the first
 * display sends two requests and each reply overwrites the same views.
 */
package com.dornenix.opencompasgatemanagement.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.dornenix.opencompasgatemanagement.APIs.Retrofit_Call;
import com.dornenix.opencompasgatemanagement.Datamodel.Datamodel;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.dornenix.opencompasgatemanagement.activities.AddGateActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private CircularProgressBar circularProgressBar;
    private ShareUtils shareUtils;
    private TextView total_gate_in,total_gate_out,total,total_visitor,total_staff;
    private FrameLayout add_gate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);
        Init(view);
        Start();
        return view;
    }

    private void Init(View view) {
        shareUtils = new ShareUtils(getContext());
        circularProgressBar = view.findViewById(R.id.circle_progress);
        total_gate_in = view.findViewById(R.id.total_gate_in);
        total_gate_out = view.findViewById(R.id.total_gate_out);
        total = view.findViewById(R.id.total);
        total_visitor = view.findViewById(R.id.total_visitor);
        total_staff = view.findViewById(R.id.total_staff);
        add_gate = view.findViewById(R.id.add_gate);
    }

    private void Start() {

        add_gate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming back from that activity runs onResume, which refreshes the counts.
                startActivity(new Intent(getContext(), AddGateActivity.class));
            }
        });
        circularProgressBar.setColor(ContextCompat.getColor(getContext(), R.color.progressBarColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.progresscolor));
        // This only catches exceptions thrown while building or enqueuing the call; the callbacks
        // run later, outside this try.
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getData() {
        // The same two stored ids that the list screens send.
        Retrofit_Call.getApi().homeData(shareUtils.getStringData("school_id"),
                shareUtils.getStringData("empid")).enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                Log.d("mmmmmmmmmmmmm", new Gson().toJson(response.body()));
                Datamodel datamodel = response.body();

                try {
                    // Only the first record is read; any further rows are ignored.
                    if (!datamodel.getData().isEmpty()) {
                        // The counts arrive as strings and are shown unchanged.
                        total_gate_in.setText(datamodel.getData().get(0).getTotalGateIn());
                        total_gate_out.setText(datamodel.getData().get(0).getTotalGateOut());
                        total.setText(datamodel.getData().get(0).getTotal());
                        total_visitor.setText(datamodel.getData().get(0).getTotalVisitor());
                        total_staff.setText(datamodel.getData().get(0).getTotalStaff());

                        //calculate progress bar percentage
                        float tot = Float.valueOf(datamodel.getData().get(0).getTotal());
                        // Float.valueOf throws NumberFormatException for non-numeric text, which
                        // is caught below after the labels are already set.
                        float val = Float.valueOf(datamodel.getData().get(0).getTotalGateOut());
                        // The ring value is 100 / (total / gateOut), i.e. gate-out as a percentage
                        // of total. With total 200 and gate-out 50, p = 4 and progress = 25. With
                        // gate-out 0 the progress is 0 (0 / 0 would be NaN).
                        float p = (tot / val);
                        float progress = val == 0 ? 0 : 100 / p;
                        Log.d("Progress",p+"");
                        Log.d("Progress",progress+"");
                        // Animates from the ring's current value to the new one over 1500 ms.
                        circularProgressBar.setProgressWithAnimation(progress, 1500);
                    } else {
                        // The labels reset to "0", but the ring keeps whatever progress it last
                        // had.
                        total_gate_in.setText("0");
                        total_gate_out.setText("0");
                        total.setText("0");
                        total_visitor.setText("0");
                        total_staff.setText("0");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                Log.d("GGGG", t.toString());
                // After the fragment has left its screen there is no context to show a toast in.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This also runs on first display right after onCreateView, and again whenever the
            // fragment returns to the foreground.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
