/*
 * Shows gate-out records in a paged RecyclerView. Start resets the paging state, builds the
 * adapter and layout manager, attaches a PaginationScrollListener, and then getDataFirst loads
 * page 1 behind a progress dialog. When the listener asks for more, loadMoreItems raises
 * isLoading, advances currentPage and calls getDataNext. getDataNext removes the loading footer,
 * appends the page, and then either adds the footer again or marks the last page when the reply is
 * empty. currentPage, isLoading and isLastPage are shared between the scroll listener and the
 * network callbacks, and the listener reads them to decide whether to ask for another page.
 */
package com.dornenix.opencompasgatemanagement.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.dornenix.opencompasgatemanagement.adapters.GateOutAdapter;
import com.dornenix.opencompasgatemanagement.adapters.PaginationScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GateOutFragment extends Fragment {
    private RecyclerView recyclerview;
    private SearchView search_view;
    private LinearLayout no_data_layout,data_layout;
    private ShareUtils shareUtils;
    private ProgressDialog progressDialog;

    /**
     * Page numbers start at 1 and are sent to the server as strings.
     */
    private static final int PAGE_START = 1;
    /**
     * Compared with currentPage only when the first page arrives.
     */
    private static final int TOTAL_PAGES = 2;
    /**
     * Set in loadMoreItems and cleared only by a successful getDataNext reply, so the listener
     * asks for one page at a time.
     */
    private boolean isLoading = false;
    /**
     * Set when the first-page check matches TOTAL_PAGES or when a later page comes back empty;
     * after that the listener stops requesting.
     */
    private boolean isLastPage = false;
    private LinearLayoutManager linearLayoutManager;
    private int currentPage = PAGE_START;
    private GateOutAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gate_out,container,false);
        Init(view);
        Start();
        return view;
    }

    private void Init(View view) {
        progressDialog = new Global_Method().Loading_Show(getContext());
        shareUtils = new ShareUtils(getContext());
        no_data_layout = view.findViewById(R.id.no_data_layout);
        search_view  = view.findViewById(R.id.search_view);
        recyclerview = view.findViewById(R.id.recyclerview);
        data_layout = view.findViewById(R.id.data_layout);
    }

    private void Start() {
        // A view made again for this fragment starts again from the first page.
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        // A new adapter for each view, so the list starts empty.
        adapter = new GateOutAdapter(getContext());
        linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter);
        // The RecyclerView comes from the view just inflated, so listeners from earlier views do
        // not pile up on it.
        recyclerview.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Raised before the request so the listener's isLoading check blocks a second
                // request while this one runs.
                isLoading = true;
                // Advanced before the call because getDataNext reads currentPage for its page
                // argument.
                currentPage += 1;
                getDataNext();
            }

            @Override
            public int getTotalPageCount() {
                // Reports the current page number to the listener as the page count.
                return currentPage;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // The first page loads after the listener is attached.
        getDataFirst();
    }

    private void getDataFirst() {
        progressDialog.show();
        // The page argument is PAGE_START+"", which is always "1" here.
        Retrofit_Call.getApi()
                .getAllList(shareUtils.getStringData("school_id"),
                shareUtils.getStringData("empid"),"",PAGE_START+"")
                .enqueue(new Callback<Datamodel>() {
             @Override
                public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                 Datamodel datamodel = response.body();
                 Log.d("MJMJMJ", "onResponse: "+new Gson().toJson(datamodel.getData()));
                 Log.d("TTTTTTT", "onResponse: "+datamodel.getData());
                    if (!datamodel.getData().isEmpty())
                    {
                        // This screen toggles the RecyclerView itself, where GateInFragment
                        // toggles data_layout.
                        recyclerview.setVisibility(View.VISIBLE);
                        no_data_layout.setVisibility(View.GONE);
                        // addAll appends to the adapter's list.
                        adapter.addAll(datamodel.getData());
                        // Start set currentPage to 1, so unless a scroll has already advanced it,
                        // 1 != 2 and a footer is added, leaving later pages to getDataNext.
                        if (currentPage != TOTAL_PAGES)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;
                    }
                    else
                    {
                        recyclerview.setVisibility(View.GONE);
                        no_data_layout.setVisibility(View.VISIBLE);

                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Datamodel> call, Throwable t) {
                 progressDialog.dismiss();
                 t.printStackTrace();
                    if (getContext() != null) {
                        // The returned message is not used here; getDataNext passes it to
                        // showRetry.
                        Global_Method.fetchErrorMessage(t,getContext());
                    }
                    Log.d("HEHEHE", "onFailure: "+t.getMessage());
                }
            });
    }

    public void getDataNext() {
        // No progress dialog here; the loading footer stands in for progress during a page load.
        Retrofit_Call.getApi().getAllList(shareUtils.getStringData("school_id"), shareUtils.getStringData("empid"),"",currentPage+"").enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                Log.d("getDataNext", "Api :   " + new Gson().toJson(response.body()));
                // The footer comes off before appending, so new rows follow the old ones rather
                // than the footer.
                adapter.removeLoadingFooter();
                isLoading = false;
                Datamodel datamodel = response.body();
                // An empty page appends nothing and sets isLastPage; any other page gets the
                // footer back for the next scroll.
                adapter.addAll(datamodel.getData());
                if (datamodel.getData().isEmpty()) {
                    isLastPage = true;
                } else {
                    adapter.addLoadingFooter();
                }
            }
            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                Log.d("HEHEHE", "onFailure: "+t.getMessage());
                if (getContext() != null) {
                    // isLoading stays true on failure, so the listener does not request again on
                    // its own.
                    adapter.showRetry(true, Global_Method.fetchErrorMessage(t,getContext()));
                }
            }
        });

    }

}
