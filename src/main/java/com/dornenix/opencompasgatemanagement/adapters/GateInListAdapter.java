/*
 * Lists gate records as RecyclerView rows, each either a visitor entry (type "1") or an employee
 * exit, with photo, name, mobile, purpose and the matching time. Each row holder builds two
 * dialogs once: a full-screen photo view opened from the thumbnail and a bottom detail dialog
 * opened from the row. The detail dialog's gate-out button calls sendData, which posts the record
 * through Retrofit and, on a "TRUE" reply, drops the row from both lists and shows no_data_layout
 * when nothing is left. A search filter narrows rows by name, mobile or purpose. One progress
 * dialog, made in the constructor, is shown and dismissed around every request.
 */
package com.dornenix.opencompasgatemanagement.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dornenix.opencompasgatemanagement.APIs.Retrofit_Call;
import com.dornenix.opencompasgatemanagement.Datamodel.Datamodel;
import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.Global_Method;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;

public class GateInListAdapter extends RecyclerView.Adapter<GateInListAdapter.ViewHolder> implements Filterable {
    /**
     * Full list from the caller; the filter always searches this, and a successful gate-out
     * removes its record here too.
     */
    private ArrayList<Result> mArrayList;
    /**
     * Rows are drawn, counted and indexed from this list; publishResults replaces it.
     */
    private ArrayList<Result> mFilteredList;
    private Context context;
    private ShareUtils shareUtils;
    ViewHolder holder;
    /**
     * Owned by the caller; the adapter only ever makes it visible, never hides it again.
     */
    private LinearLayout no_data_layout;
    /**
     * A single dialog shared by all rows, shown at the start of sendData and dismissed in each
     * callback.
     */
    private ProgressDialog progressDialog;

    public GateInListAdapter(ArrayList<Result> mArrayList, Context context, LinearLayout no_data_layout) {
        this.mArrayList = mArrayList;
        this.context = context;
        // While unfiltered, both fields are the same list. sendData removes a gated-out entry
        // from both.
        this.mFilteredList = mArrayList;
        shareUtils=new ShareUtils(context);
        progressDialog = new Global_Method().Loading_Show(context);
        this.no_data_layout = no_data_layout;
    }

    @NonNull
    @Override
    public GateInListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_holder, parent, false);
        return new GateInListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GateInListAdapter.ViewHolder holder, final int position) {
        // position indexes the filtered list, so it matches the row the user sees after a search.
        final Result data = mFilteredList.get(position);
        holder.name.setText(data.getName());
        holder.mobile.setText(data.getMobile());
        holder.purpose.setText(data.getPurpose());

        // Type "1" is a visitor entry, anything else an employee exit
        if (data.getGatein_type().equals("1")) {
            // Visitor rows show the gate-in time and gate-in image.
            holder.date_label.setText("Gate In : ");
            holder.gate_date.setText(data.getGatein_time());
            holder.name.setTextColor(context.getResources().getColor(R.color.visitor));
            try {
                // The URL is the base URL, the stored schoolcode, "/gate_manage/" and the file
                // name; the same image goes into the thumbnail and into the full-screen PhotoView
                // so both already show it when tapped.
                Picasso.get().load(Global_Class.GATE_IMG_URL+shareUtils.getStringData("schoolcode")+"/gate_manage/"+data.getGatein_img())
                        .error(R.drawable.images)
                        .placeholder(R.drawable.images)
                        .into(holder.Img);
                Picasso.get().load(Global_Class.GATE_IMG_URL+shareUtils.getStringData("schoolcode")+"/gate_manage/"+data.getGatein_img())
                        .error(R.drawable.images)
                        .placeholder(R.drawable.images)
                        .into(holder.iv_photo);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Colour, highlight and type label are set in both branches because recycled holders
            // keep the last row's look.
            holder.highlight.setBackgroundResource(R.drawable.visitor_highlight);
            holder.type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_outline,0,0,0);
            holder.type.setText("Visitor");
        }else {
            // Any type other than "1", such as "2" or an empty string, shows as an employee with
            // the gate-out time and gate-out image.
            holder.date_label.setText("Gate Out : ");
            holder.gate_date.setText(data.getGateout_time());
            holder.name.setTextColor(context.getResources().getColor(R.color.employee));
            try {
                Picasso.get().load(Global_Class.GATE_IMG_URL+shareUtils.getStringData("schoolcode")+"/gate_manage/"+data.getGate_out_img())
                        .error(R.drawable.images)
                        .placeholder(R.drawable.images)
                        .into(holder.Img);
                Picasso.get().load(Global_Class.GATE_IMG_URL+shareUtils.getStringData("schoolcode")+"/gate_manage/"+data.getGate_out_img())
                        .error(R.drawable.images)
                        .placeholder(R.drawable.images)
                        .into(holder.iv_photo);
            }catch (Exception e){
                e.printStackTrace();
            }
            holder.highlight.setBackgroundResource(R.drawable.employee_highlight);
            holder.type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_outline_purple,0,0,0);
            holder.type.setText("Employee");
        }

        holder.Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // photo_dialog belongs to this holder and its PhotoView was loaded at bind time,
                // so showing it needs no further loading.
                holder.photo_dialog.show();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail dialog is filled at tap time from the data captured by this bind,
                // since one dialog per holder serves every record bound to it.
                holder.dia_name.setText(data.getName());
                holder.dia_mobile.setText(data.getMobile());
                holder.dia_purpose.setText(data.getPurpose());
                holder.dia_permitted_by.setText(data.getPermitted_by());
                // An empty remark hides the remark row; both branches set visibility because the
                // dialog keeps its state between records.
                if(data.getRemark().equals("")){
                    holder.remark_layout.setVisibility(View.GONE);
                }else {
                    holder.remark_layout.setVisibility(View.VISIBLE);
                    holder.dia_remark.setText(data.getRemark());
                }
                // Address and PTM id appear only for visitors; employee exits hide both rows.
                if(data.getGatein_type().equals("1")){
                    holder.dia_add_layout.setVisibility(View.VISIBLE);
                    holder.dia_address.setText(data.getAddress());
                    holder.dia_ptm_layout.setVisibility(View.VISIBLE);
                    holder.dia_ptm.setText(data.getPtm_id());
                }else {
                    holder.dia_ptm_layout.setVisibility(View.GONE);
                    holder.dia_add_layout.setVisibility(View.GONE);
                }

                holder.infoDialog.show();
            }
        });

        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only the detail dialog; nothing is sent.
                holder.infoDialog.dismiss();
            }
        });

        holder.btn_gate_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position is the record's index in mFilteredList;
                // notifyDataSetChanged after a removal rebinds every row, so listeners receive
                // current positions.
                sendData(holder.infoDialog,progressDialog,context,data,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Follows the filtered list, so the row count shrinks as a search narrows.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Android's Filter calls performFiltering on a worker thread and publishResults on
                // the main thread.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {

                    // An empty query returns the full list object itself, so both fields point at
                    // the same list again.
                    filterResults.values = mArrayList;
                } else {

                    ArrayList<Result> filteredList = new ArrayList<>();

                    for (Result result : mArrayList) {

                        // Example: "ANU" keeps name "Anupama" through the lowercase test, "98"
                        // keeps mobile "9876543210", and "MEET" keeps purpose "Parent meeting";
                        // mobile is matched case-sensitively only.
                        if (result.getName().toLowerCase().contains(charString.toLowerCase()) ||  result.getName().contains(charString)
                                || result.getMobile().contains(charString) || result.getPurpose().contains(charString) || result.getPurpose().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(result);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // After a non-empty query this is a new list, separate from mArrayList.
                mFilteredList = (ArrayList<Result>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the row views plus the two dialogs, built once per inflated row and reused across
     * binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView Img, highlight, closeBtn;
        TextView name, mobile, purpose, type, date_label, gate_date, dia_name, dia_mobile, dia_address,
                dia_purpose, dia_ptm, dia_permitted_by, dia_remark;
        Dialog infoDialog;
        PhotoView iv_photo;
        Dialog photo_dialog;
        LinearLayout dia_add_layout, dia_ptm_layout, remark_layout;
        Button btn_gate_out;

        public ViewHolder(View view) {
            super(view);
            Img = view.findViewById(R.id.Img);
            highlight = view.findViewById(R.id.highlight);
            name = view.findViewById(R.id.name);
            mobile = view.findViewById(R.id.mobile);
            purpose = view.findViewById(R.id.purpose);
            type = view.findViewById(R.id.type);
            date_label = view.findViewById(R.id.date_label);
            gate_date = view.findViewById(R.id.gate_date);
            // Full-screen, transparent, cancelable dialog wrapping a zoomable PhotoView.
            photo_dialog = new Dialog(view.getContext(), R.style.full_screen_dialog);
            photo_dialog.setContentView(R.layout.photo_view_layout);
            photo_dialog.setCancelable(true);
            photo_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            photo_dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            iv_photo = photo_dialog.findViewById(R.id.iv_photo);


            // Detail dialog pinned to the bottom, full width, with height wrapping its content.
            infoDialog = new Dialog(view.getContext(), R.style.DialogSlideAnim);
            infoDialog.setContentView(R.layout.gate_info_layout);
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            infoDialog.getWindow().setGravity(Gravity.BOTTOM);
            infoDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            closeBtn = infoDialog.findViewById(R.id.closeBtn);
            dia_name = infoDialog.findViewById(R.id.dia_name);
            dia_mobile = infoDialog.findViewById(R.id.dia_mobile);
            dia_address = infoDialog.findViewById(R.id.dia_address);
            dia_purpose = infoDialog.findViewById(R.id.dia_purpose);
            dia_ptm = infoDialog.findViewById(R.id.dia_ptm);
            dia_permitted_by = infoDialog.findViewById(R.id.dia_permitted_by);
            remark_layout = infoDialog.findViewById(R.id.remark_layout);
            dia_remark = infoDialog.findViewById(R.id.dia_remark);
            dia_add_layout = infoDialog.findViewById(R.id.dia_add_layout);
            dia_ptm_layout = infoDialog.findViewById(R.id.dia_ptm_layout);
            btn_gate_out = infoDialog.findViewById(R.id.btn_gate_out);

        }
    }

    /**
     * The request carries school_id and empid from ShareUtils plus the record's gate id and
     * gatein_type; Retrofit delivers both callbacks on the main thread, so views can be changed
     * there.
     */
    private void sendData(Dialog infoDialog, ProgressDialog progressDialog, Context context, final Result data, final int adapterPosition) {
        progressDialog.show();
        Call<Datamodel> sendGateOut = Retrofit_Call.getApi().sendGateOut(shareUtils.getStringData("school_id"), shareUtils.getStringData("empid"), data.getGate_id(), data.getGatein_type());

        sendGateOut.enqueue(new Callback<Datamodel>() {
            @Override
            public void onResponse(Call<Datamodel> call, Response<Datamodel> response) {
                // Logs the parsed body as JSON.
                Log.d("mmmmmmmmmmmmm", new Gson().toJson(response.body()));
                // An HTTP error status goes to onFailure instead (see Retrofit_Call).
                Datamodel datamodel = response.body();
                // If the body is null or a field read fails, the exception is printed and the
                // progress dialog is still dismissed below.
                try {

                    // Only the exact string "TRUE" counts as success; "true" takes the else
                    // branch.
                    if (datamodel.getSuccess().equals("TRUE")) {
                        // The row is removed by its filtered position, and the entry from the
                        // full list too, so that clearing the search does not bring it back.
                        // While unfiltered, both are the same list.
                        mFilteredList.remove(adapterPosition);
                        mArrayList.remove(data);
                        notifyDataSetChanged();
                        // The check uses the filtered list: gating out the only match of a search
                        // shows the empty layout even though mArrayList may hold other records.
                        if(mFilteredList.isEmpty()){
                            no_data_layout.setVisibility(View.VISIBLE);
                        }
                        // The detail dialog closes only on success, along with a short message
                        // from the server.
                        infoDialog.dismiss();
                        Toast.makeText(context, ""+datamodel.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On a refusal the row and dialog stay, and the server's message shows for
                        // longer.
                        Toast.makeText(context, ""+datamodel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after success, refusal and a caught exception alike.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Datamodel> call, Throwable t) {
                Log.d("GGGG", t.toString());
                // Every failure shows the same connection message; the row and detail dialog stay,
                // so the user can tap gate-out again.
                Toast.makeText(context, "Please Connect Internet", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        });
    }


}
