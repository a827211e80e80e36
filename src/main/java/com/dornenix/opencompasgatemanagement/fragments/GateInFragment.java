/*
 * Loads the gate entries whose status argument is "New" for the school and employee ids kept in
 * ShareUtils, and lists them in a vertical RecyclerView, or shows the no-data layout when the
 * reply list is empty. onCreateView inflates the layout, Init looks up the views and builds the
 * progress dialog, and Start sends the single request. The search box is wired only after a
 * non-empty reply, because its listener filters through the adapter that the reply creates.
 */
package com.dornenix.opencompasgatemanagement.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dornenix.opencompasgatemanagement.APIs.Retrofit_Call;
import com.dornenix.opencompasgatemanagement.Datamodel.Datamodel;
import com.dornenix.opencompasgatemanagement.Global_Method;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.dornenix.opencompasgatemanagement.adapters.GateInListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GateInFragment extends Fragment {

    private RecyclerView recyclerview;
    private SearchView search_view;
    private LinearLayout no_data_layout,data_layout;
    private ShareUtils shareUtils;
    private ProgressDialog progressDialog;
    /**
     * Stays null until a non-empty reply arrives; it is rebuilt from the full list on each such
     * reply.
     */
    private GateInListAdapter gateInListAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gate_in,container,false);
        // Init must run first: getData reads shareUtils and progressDialog and touches the views
        // that Init assigns.
        Init(view);
        Start();
        return view;
    }

    private void Init(View view) {
        // One dialog per view; getData shows it and each callback dismisses it.
        progressDialog = new Global_Method().Loading_Show(getContext());
        shareUtils = new ShareUtils(getContext());
        no_data_layout = view.findViewById(R.id.no_data_layout);
        search_view  = view.findViewById(R.id.search_view);
        recyclerview = view.findViewById(R.id.recyclerview);
        data_layout = view.findViewById(R.id.data_layout);
    }

    private void Start() {
        getData();
    }

    private void getData() {
        progressDialog.show();
        // The third and fourth query arguments are "New" and an empty string, while
        // GateOutFragment sends an empty third argument and a page number as the fourth.
        Retrofit_Call.getApi()
                .getAllList(shareUtils.getStringData("school_id"),
                shareUtils.getStringData("empid"),"New","")
                .enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                // Logged before the context check, so a late reply is still written to the log.
                Log.d("mmmmmmmmmmmmm", new Gson().toJson(response.body()));
                // A reply that comes after the fragment has left its screen has nowhere to go.
                if (getContext() == null) {
                    return;
                }
                Datamodel datamodel = response.body();
                // An empty list takes the else branch and shows only the no-data layout.
                if (!datamodel.getData().isEmpty())
                {
                    no_data_layout.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    // The adapter also receives no_data_layout along with the list and context.
                    gateInListAdapter = new GateInListAdapter(datamodel.getData(),getContext(),no_data_layout);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
                    recyclerview.setLayoutManager(linearLayoutManager);
                    recyclerview.setAdapter(gateInListAdapter);
                    recyclerview.setNestedScrollingEnabled(false);
                    // Attached here and not in Init because onQueryTextChange calls
                    // gateInListAdapter, which has no value before this point.
                    search(search_view);
                }
                else
                {
                    no_data_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);

                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                Log.d("GGGG", t.toString());
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
                }
                // Dismissed whether or not the toast could be shown.
                progressDialog.dismiss();
            }
        });

    }

    private void search(SearchView search_view) {
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens on each change below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke starts a new filter pass over the adapter's data; clearing the
                // box passes an empty string.
                gateInListAdapter.getFilter().filter(newText);
                // True marks the change as handled by this listener.
                return true;
            }
        });

    }
}
