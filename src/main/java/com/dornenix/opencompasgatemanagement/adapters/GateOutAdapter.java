/*
 * Displays gate records as cards in a RecyclerView, plus a footer row at the end that shows a
 * progress spinner or a retry message while more pages load. Records come in through add and
 * addAll. The footer is a blank Result added by addLoadingFooter, and while isLoadingAdded is set,
 * getItemViewType treats the last list entry as that footer. Binding a card picks visitor or
 * employee styling from the gate-in type, and tapping a card or its photo opens dialogs owned by
 * its ViewTypeHolder. A retry tap in the footer calls showRetry to bring back the spinner, then
 * asks the hosting Context, which must implement PaginationAdapterCallback, to reload.
 */
package com.dornenix.opencompasgatemanagement.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.Global_Class;
import com.dornenix.opencompasgatemanagement.R;
import com.dornenix.opencompasgatemanagement.ShareUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class GateOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    private ArrayList<Result> mArrayList;
    /**
     * The hosting Context cast to the callback interface; it is set again each time the list is
     * replaced.
     */
    private PaginationAdapterCallback mCallback;
    ShareUtils shareUtils;

    /**
     * Last non-null message given to showRetry; it stays until another non-null message replaces
     * it.
     */
    private String errorMsg;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * While true, the last entry of mArrayList is the blank footer Result, not a gate record.
     */
    private boolean isLoadingAdded = false;
    /**
     * While true, the footer shows its error layout instead of the spinner.
     */
    private boolean retryPageLoad = false;

    /**
     * Starts with an empty list; the Context must implement PaginationAdapterCallback, or the cast
     * in setmArrayList throws ClassCastException here.
     */
    public GateOutAdapter(Context context) {
        this.context = context;
        setmArrayList(new ArrayList<>());
        shareUtils = new ShareUtils(context);
    }

    public ArrayList<Result> getmArrayList() {
        return mArrayList;
    }

    /**
     * Replaces the backing list without any change notification, so the caller must refresh the
     * view.
     */
    public void setmArrayList(ArrayList<Result> mArrayList) {
        this.mArrayList = mArrayList;
        mCallback = ((PaginationAdapterCallback) context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only ITEM and LOADING build a holder, and these are the only two values getItemViewType
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                View view = inflater.inflate(R.layout.list_view_holder, parent, false);
                viewHolder = new ViewTypeHolder(view);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.layout_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the switch for both view types; for the footer it is the blank Result and
        // goes unused.
        final Result data = mArrayList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final ViewTypeHolder viewTypeHolder = (ViewTypeHolder) holder;
                // The gate-out button lives in the info dialog and is hidden here, so the dialog
                // only displays details.
                viewTypeHolder.btn_gate_out.setVisibility(View.GONE);
                viewTypeHolder.out_date_layout.setVisibility(View.VISIBLE);
                viewTypeHolder.name.setText(data.getName());
                viewTypeHolder.mobile.setText(data.getMobile());
                viewTypeHolder.purpose.setText(data.getPurpose());

                // Gate-in type "1" means visitor and any other value means employee; a null type
                // throws NullPointerException.
                if (data.getGatein_type().equals("1")) {
                    // Visitors list the gate-in time first and show the gate-in photo.
                    viewTypeHolder.date_label.setText("Gate In : ");
                    viewTypeHolder.date_label2.setText("Gate Out : ");
                    viewTypeHolder.gate_date2.setText(data.getGateout_time());
                    viewTypeHolder.gate_date.setText(data.getGatein_time());
                    viewTypeHolder.name.setTextColor(context.getResources().getColor(R.color.visitor));
                    // The same image goes to the card thumbnail and to the full-screen PhotoView,
                    // from GATE_IMG_URL followed by the stored school code, "/gate_manage/" and
                    // the image name; a failed download shows the placeholder drawable.
                    try {
                        Picasso.get().
                                load(Global_Class.GATE_IMG_URL +
                                        shareUtils.getStringData("schoolcode") +
                                        "/gate_manage/" + data.getGatein_img()).
                                error(R.drawable.images).
                                placeholder(R.drawable.images).
                                into(viewTypeHolder.Img);
                        Picasso.get().
                                load(Global_Class.GATE_IMG_URL +
                                        shareUtils.getStringData("schoolcode") +
                                        "/gate_manage/" + data.getGatein_img()).
                                error(R.drawable.images).
                                placeholder(R.drawable.images).
                                into(viewTypeHolder.iv_photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    viewTypeHolder.highlight.setBackgroundResource(R.drawable.visitor_highlight);
                    viewTypeHolder.type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_outline, 0, 0, 0);
                    viewTypeHolder.type.setText("Visitor");


                } else {
                    // Employees swap the order, with the gate-out time first, and show the
                    // gate-out photo.
                    viewTypeHolder.date_label.setText("Gate Out : ");
                    viewTypeHolder.date_label2.setText("Gate In : ");
                    viewTypeHolder.gate_date.setText(data.getGateout_time());
                    viewTypeHolder.gate_date2.setText(data.getGatein_time());
                    viewTypeHolder.name.setTextColor(context.getResources().getColor(R.color.employee));
                    try {
                        Picasso.get().
                                load(Global_Class.GATE_IMG_URL + shareUtils.getStringData("schoolcode") +
                                        "/gate_manage/" + data.getGate_out_img()).
                                error(R.drawable.images).
                                placeholder(R.drawable.images).
                                into(viewTypeHolder.Img);
                        Picasso.get().
                                load(Global_Class.GATE_IMG_URL +
                                        shareUtils.getStringData("schoolcode") +
                                        "/gate_manage/" + data.getGate_out_img()).
                                error(R.drawable.images).
                                placeholder(R.drawable.images).
                                into(viewTypeHolder.iv_photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    viewTypeHolder.highlight.setBackgroundResource(R.drawable.employee_highlight);
                    viewTypeHolder.type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_outline_purple, 0, 0, 0);
                    viewTypeHolder.type.setText("Employee");

                }

                // Listeners are set again on every bind because holders are recycled, so each must
                // capture the current row's data.
                viewTypeHolder.Img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewTypeHolder.photo_dialog.show();
                    }
                });
                // The info dialog is filled when the card is tapped, not at bind time, from the
                // Result captured at this bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewTypeHolder.dia_name.setText(data.getName());
                        viewTypeHolder.dia_mobile.setText(data.getMobile());
                        viewTypeHolder.dia_purpose.setText(data.getPurpose());
                        viewTypeHolder.dia_permitted_by.setText(data.getPermitted_by());

                        // An empty remark hides the remark row; a null remark throws
                        // NullPointerException.
                        if (data.getRemark().equals("")) {
                            viewTypeHolder.remark_layout.setVisibility(View.GONE);
                        } else {
                            viewTypeHolder.remark_layout.setVisibility(View.VISIBLE);
                            viewTypeHolder.dia_remark.setText(data.getRemark());
                        }
                        // Address and the ptm id are shown only for visitors and hidden for
                        // employees, as the dialog is reused across rows.
                        if (data.getGatein_type().equals("1")) {
                            viewTypeHolder.dia_add_layout.setVisibility(View.VISIBLE);
                            viewTypeHolder.dia_address.setText(data.getAddress());
                            viewTypeHolder.dia_ptm_layout.setVisibility(View.VISIBLE);
                            viewTypeHolder.dia_ptm.setText(data.getPtm_id());
                        } else {
                            viewTypeHolder.dia_ptm_layout.setVisibility(View.GONE);
                            viewTypeHolder.dia_add_layout.setVisibility(View.GONE);
                        }
                        viewTypeHolder.infoDialog.show();
                    }
                });
                viewTypeHolder.closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewTypeHolder.infoDialog.dismiss();
                    }
                });

                break;

            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // The error layout and the spinner are toggled as a pair, so exactly one of them
                // shows.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

                    // Falls back to the app's unknown-error string when showRetry has never
                    // received a message.
                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 if no list is set; the footer entry counts as one item.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 records plus the footer make 11 entries, so position 10 is LOADING while
        // isLoadingAdded holds, and every other position is ITEM.
        return (position == mArrayList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends at the end and reports an insert at the new last index.
     */
    public void add(Result r) {
        mArrayList.add(r);
        notifyItemInserted(mArrayList.size() - 1);
    }

    /**
     * Each result is inserted and announced one at a time through add.
     */
    public void addAll(ArrayList<Result> results) {
        Log.d("OIOIOI", "addAll: " + results);
        for (Result result : results) {
            add(result);
        }
    }

    /**
     * Finds the entry by equals; a result not in the list is ignored.
     */
    public void remove(Result r) {
        int position = mArrayList.indexOf(r);
        if (position > -1) {
            mArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is set before add so that the appended row binds as the footer.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Result());
    }

    /**
     * Assumes the footer is the last entry and removes whatever entry is last; on an empty list,
     * index -1 makes getItem throw.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = mArrayList.size() - 1;
        Result result = getItem(position);

        if (result != null) {
            mArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Result getItem(int position) {
        return mArrayList.get(position);
    }

    /**
     * Flips the footer between retry and spinner, and asks for only the last row to be redrawn.
     */
    public void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(mArrayList.size() - 1);

        // A null message keeps the previous one, which is how the retry click leaves the message
        // in place.
        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Holds the footer views; both the retry icon and the whole error layout trigger a retry.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ProgressBar mProgressBar;
        private final ImageView mRetryBtn;
        private final TextView mErrorTxt;
        private final LinearLayout mErrorLayout;

        public LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout);

            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Shows the spinner again before the host starts the reload.
            showRetry(false, null);
            mCallback.retryPageLoad();
        }
    }

    /**
     * Holds a card's views plus two dialogs built once per holder, so recycled holders reuse the
     * same dialogs.
     */
    public class ViewTypeHolder extends RecyclerView.ViewHolder {
        ImageView Img;
        ImageView highlight;
        TextView name;
        TextView mobile;
        TextView purpose;
        TextView type;
        LinearLayout out_date_layout;
        TextView date_label;
        TextView gate_date;
        TextView date_label2;
        TextView gate_date2;

        Dialog photo_dialog;
        PhotoView iv_photo;

        Dialog infoDialog;
        ImageView closeBtn;
        TextView dia_name;
        TextView dia_mobile;
        TextView dia_address;
        TextView dia_purpose;
        TextView dia_ptm;
        TextView dia_permitted_by;
        LinearLayout remark_layout;
        TextView dia_remark;
        LinearLayout dia_add_layout;
        LinearLayout dia_ptm_layout;
        Button btn_gate_out;

        public ViewTypeHolder(View itemView) {
            super(itemView);

            Img = itemView.findViewById(R.id.Img);
            highlight = itemView.findViewById(R.id.highlight);
            name = itemView.findViewById(R.id.name);
            mobile = itemView.findViewById(R.id.mobile);
            purpose = itemView.findViewById(R.id.purpose);
            type = itemView.findViewById(R.id.type);
            out_date_layout = itemView.findViewById(R.id.out_date_layout);
            date_label = itemView.findViewById(R.id.date_label);
            gate_date = itemView.findViewById(R.id.gate_date);
            date_label2 = itemView.findViewById(R.id.date_label2);
            gate_date2 = itemView.findViewById(R.id.gate_date2);

            // Full-screen, cancelable photo viewer on a transparent background.
            photo_dialog = new Dialog(itemView.getContext(), R.style.full_screen_dialog);
            photo_dialog.setContentView(R.layout.photo_view_layout);
            photo_dialog.setCancelable(true);
            photo_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            photo_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv_photo = photo_dialog.findViewById(R.id.iv_photo);


            // Info sheet anchored to the bottom edge at full width, with height wrapping its
            // content.
            infoDialog = new Dialog(itemView.getContext(), R.style.DialogSlideAnim);
            infoDialog.setContentView(R.layout.gate_info_layout);
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            infoDialog.getWindow().setGravity(Gravity.BOTTOM);
            infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
}
