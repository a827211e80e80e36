/*
 * Lists students with photo, name and father name inside a picker dialog, narrowed by a search
 * query over name and father name. The full list stays in mArrayList while the Filter replaces
 * mFilteredList, which both binding and the count read. Tapping a row puts the student name into
 * the caller's TextView, stores the student id in Global_Class.PTM_ID, sets
 * Global_Class.is_selected and closes the dialog.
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

import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentNameAdapter extends RecyclerView.Adapter<StudentNameAdapter.ViewHolder> implements Filterable {
    private ArrayList<Result> mArrayList;
    private ArrayList<Result> mFilteredList;
    private Context context;
    private ShareUtils shareUtils;
    private TextView name;
    private Dialog dialog;


    /**
     * The list is held by reference as both the full and the shown list; note the parameter order
     * differs from PermittedByAdapter.
     */
    public StudentNameAdapter(Context context, ArrayList<Result> arrayList, Dialog dialog, TextView name) {
        this.mArrayList = arrayList;
        this.context = context;
        this.mFilteredList = arrayList;
        shareUtils = new ShareUtils(context);
        this.name = name;
        this.dialog = dialog;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_name_holder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows come from the filtered list, so positions match the current search result.
        final Result data = mFilteredList.get(position);
        // Photo address is STU_PHOTO_URl followed by the stored school code, "/studentphoto/" and
        // the photo name; the placeholder drawable shows while loading or on failure.
        try {
            Picasso.get().
                    load(Global_Class.STU_PHOTO_URl +
                            shareUtils.getStringData("schoolcode") +
                            "/studentphoto/" +
                            data.getPhoto()).
                    error(R.drawable.images).
                    placeholder(R.drawable.images).
                    into(holder.stuPhoto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.stuName.setText(data.getName());
        // The father line is written only for a non-empty father name, and cleared otherwise, as
        // rows are recycled. A null father name throws NullPointerException.
        if (!data.getFather_name().equals("")) {
            holder.fatherName.setText("Father Name : " + data.getFather_name());
        } else {
            holder.fatherName.setText("");
        }
        // Static fields carry the choice back to the caller, with is_selected marking that a
        // student was picked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name.setText(data.getName());
                Global_Class.PTM_ID = data.getStu_id();
                Global_Class.is_selected = true;
                dialog.dismiss();
            }
        });


        // No separator line under the last entry
        if (position == mFilteredList.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows, so an empty search result shows no rows.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();

                // An empty query brings back the full list itself.
                if (charString.isEmpty()) {

                    filterResults.values = mArrayList;
                } else {

                    ArrayList<Result> filteredList = new ArrayList<>();

                    for (Result result : mArrayList) {

                        // An entry is kept if its name or father name, lowercased, contains the
                        // query lowercased, or as stored contains it exactly as typed. A null
                        // father name throws NullPointerException.
                        if (result.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                result.getName().contains(charString) ||
                                result.getFather_name().toLowerCase().contains(charString.toLowerCase()) ||
                                result.getFather_name().contains(charString)) {

                            filteredList.add(result);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Redrawing everything also rebinds the separator for the new last row.
                mFilteredList = (ArrayList<Result>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one row's photo, name, father name, class name and separator views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView stuPhoto;
        TextView stuName;
        TextView fatherName;
        TextView class_name;
        private LinearLayout view_line;

        public ViewHolder(View itemView) {
            super(itemView);
            stuPhoto = itemView.findViewById(R.id.stuPhoto);
            stuName = itemView.findViewById(R.id.stuName);
            fatherName = itemView.findViewById(R.id.fatherName);
            class_name = itemView.findViewById(R.id.class_name);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }
}
