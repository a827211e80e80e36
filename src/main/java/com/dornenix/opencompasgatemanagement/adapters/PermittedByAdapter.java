/*
 * Lists employees with photo, name and designation inside a picker dialog and narrows them by a
 * search query. mArrayList keeps the full list and mFilteredList the rows shown; both start as the
 * same list, and the Filter swaps mFilteredList and redraws. Tapping a row writes the employee
 * name into the permit_by TextView, stores the employee id in Global_Class.PBY_ID and closes the
 * dialog.
 */
package com.dornenix.opencompasgatemanagement.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PermittedByAdapter extends RecyclerView.Adapter<PermittedByAdapter.ViewHolder> implements Filterable {
    private ArrayList<Result> mArrayList;
    private ArrayList<Result> mFilteredList;
    private Context context;
    private ShareUtils shareUtils;
    private int is_from;
    ViewHolder holder;
    private TextView permit_by;
    private Dialog dialog;


    /**
     * The given list is held by reference for both the full and the shown list until the first
     * filter result replaces the shown one.
     */
    public PermittedByAdapter(ArrayList<Result> arrayList, Context context, TextView permit_by, Dialog dialog) {
        this.mArrayList = arrayList;
        this.context = context;
        this.mFilteredList = arrayList;
        shareUtils = new ShareUtils(context);
        this.permit_by = permit_by;
        this.dialog = dialog;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_list_view_holder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Rows are read from the filtered list, so positions refer to the current search result.
        final Result data = mFilteredList.get(position);
        // Photo address is EMPLOYEE_PHOTO_URl followed by the stored school code,
        // "/employeephoto/" and the photo name, with a placeholder while loading or on failure.
        try {
            Picasso.get().
                    load(Global_Class.EMPLOYEE_PHOTO_URl +
                            shareUtils.getStringData("schoolcode") +
                            "/employeephoto/" +
                            data.getPhoto()).
                    error(R.drawable.images).
                    placeholder(R.drawable.images).
                    into(holder.eImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.empName.setText(data.getName());
        holder.designation.setText(data.getDesignation());

        // The selection is handed back through the caller's TextView and the static PBY_ID, not
        // through a return value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permit_by.setText(data.getName());
                Global_Class.PBY_ID = data.getEmpid();
                dialog.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Filter runs this method on a worker thread and publishResults on the main
                // thread.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();

                // An empty query restores the full list rather than a copy of it.
                if (charString.isEmpty()) {

                    filterResults.values = mArrayList;
                } else {

                    ArrayList<Result> filteredList = new ArrayList<>();

                    for (Result result : mArrayList) {

                        // An entry is kept if its name or designation, lowercased, contains the
                        // query lowercased, or as stored contains it exactly as typed. A null name
                        // or designation throws NullPointerException.
                        if (result.getName().toLowerCase().contains(charString.toLowerCase()) || result.getName().contains(charString) ||
                                result.getDesignation().toLowerCase().contains(charString.toLowerCase()) || result.getDesignation().contains(charString)) {

                            filteredList.add(result);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and redrawing everything lets row count and contents change
                // together.
                mFilteredList = (ArrayList<Result>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one row's photo, name and designation views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView eImg;
        TextView empName;
        TextView designation;

        public ViewHolder(View itemView) {
            super(itemView);
            eImg = itemView.findViewById(R.id.eImg);
            empName = itemView.findViewById(R.id.empName);
            designation = itemView.findViewById(R.id.designation);
        }
    }
}
