/*
 * Shows employees as RecyclerView rows with a photo, name, designation and an optional class name,
 * and narrows them with a search filter. Tapping a row writes that employee's id into a
 * Global_Class field and the name into one of two caller-supplied TextViews, then dismisses the
 * caller's dialog. Global_Class.CLICK_FROM, read at tap time, picks which field and TextView
 * receive the choice. Rows are drawn from mFilteredList, which the filter swaps while mArrayList
 * stays the source of every search.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.ViewHolder> implements Filterable {
    /**
     * Full list given by the caller; the filter always searches this one, so narrowing twice never
     * searches an already-narrowed list.
     */
    private ArrayList<Result> mArrayList;
    /**
     * Rows drawn and counted from here; starts as the same object as mArrayList and is replaced by
     * publishResults.
     */
    private ArrayList<Result> mFilteredList;
    private Context context;
    private Dialog dialog;
    private TextView person_name;
    private TextView staffName;
    private ShareUtils shareUtils;
    ViewHolder holder;

    /**
     * The two TextViews and the dialog belong to the caller; the adapter only writes names into
     * them and dismisses the dialog.
     */
    public EmployeeListAdapter(ArrayList<Result> mArrayList, Context context, TextView person_name,TextView staffName,Dialog dialog) {
        this.mArrayList = mArrayList;
        this.context = context;
        this.mFilteredList = mArrayList;
        shareUtils=new ShareUtils(context);
        this.person_name = person_name;
        this.dialog = dialog;
        this.staffName=staffName;
    }

    @NonNull
    @Override
    public EmployeeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_list_view_holder, parent, false);
        return new EmployeeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EmployeeListAdapter.ViewHolder holder, final int position) {
        // position indexes the filtered list, so after a search row 0 is the first match, not the
        // first employee.
        final Result data = mFilteredList.get(position);
        try {
            // The URL is the base URL, the schoolcode stored in ShareUtils, "/employeephoto/" and
            // the photo file name; the placeholder shows while loading and on error.
            Picasso.get().load(Global_Class.EMPLOYEE_PHOTO_URl+shareUtils.getStringData("schoolcode")+"/employeephoto/"+data.getPhoto())
                    .error(R.drawable.images)
                    .placeholder(R.drawable.images)
                    .into(holder.eImg);
        }catch (Exception e){
            // An error thrown while starting the load is only printed, and the row still gets its
            // text below.
            e.printStackTrace();
        }
        holder.empName.setText(data.getName());
        holder.designation.setText(data.getDesignation());
        // Visibility is set in both branches because holders are recycled and an earlier row may
        // have left the class row shown.
        if(!data.getClass_name().equals("")) {
            holder.class_layout.setVisibility(View.VISIBLE);
            holder.class_name.setText(data.getClass_name());
        }else {
            holder.class_layout.setVisibility(View.GONE);
        }
        // The listener captures this bind's data; a later bind of the same holder replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection goes either to the PTM field or to the staff field
                if (Global_Class.CLICK_FROM) {
                    Global_Class.PTM_ID = data.getEmpid();
                    person_name.setText(data.getName());
                    Global_Class.is_selected = true;
                }else {
                    Global_Class.STAFF_ID = data.getEmpid();
                    staffName.setText(data.getName());
                }
                // Reached in both branches, so any tap closes the picker.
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
                // Android's Filter runs this method on a worker thread, away from the views.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {

                    // An empty query hands back the full list object itself, so all rows return.
                    filterResults.values = mArrayList;
                } else {

                    ArrayList<Result> filteredList = new ArrayList<>();

                    // Example: query "TEA" keeps designation "Teacher" through the lowercase test,
                    // but class "5A" matches only the query "5A", not "5a".
                    for (Result result : mArrayList) {

                        // "ram", "Ram" and "RAM" all match "Ram" through the lowercased name and
                        // query. The class name must equal the query exactly.
                        if (result.getName().toLowerCase().contains(charString.toLowerCase()) || result.getName().contains(charString)
                        || result.getDesignation().toLowerCase().contains(charString.toLowerCase()) || result.getDesignation().contains(charString) || result.getClass_name().equals(charString)) {

                            filteredList.add(result);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list built in performFiltering is set here, on the main thread, before the
                // rows are redrawn.
                mFilteredList = (ArrayList<Result>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView eImg;
        TextView empName,designation,class_name;
        LinearLayout class_layout;

        public ViewHolder(View view) {
            super(view);
            eImg = view.findViewById(R.id.eImg);
            empName = view.findViewById(R.id.empName);
            designation = view.findViewById(R.id.designation);
            class_name = view.findViewById(R.id.class_name);
            class_layout = view.findViewById(R.id.class_layout);

        }
    }
}
