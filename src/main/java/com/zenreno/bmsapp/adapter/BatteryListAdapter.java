/*
 * Shows a list of battery entries in a RecyclerView, one row per entry with an icon, a title and a
 * code followed by "#". The adapter keeps the caller's list by reference, so setData replaces it
 * and clearList empties it, and each then redraws every row. A single click listener on the
 * adapter is passed to each holder when it is bound.
 */
package com.zenreno.bmsapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.entiry.BatteryItem;

import java.util.List;

public class BatteryListAdapter extends RecyclerView.Adapter<BatteryListAdapter.BatteryViewHolder> {
    /**
     * Null after the no-arg constructor; getItemCount and binding read it, so the data constructor
     * or setData must supply a list before the RecyclerView asks for rows.
     */
    private List<BatteryItem> mData;
    private View.OnClickListener onItemClickListener;

    public BatteryListAdapter() {
    }

    public BatteryListAdapter(List<BatteryItem> data) {
        mData = data;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<BatteryItem> data){
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * This empties the caller's own list because mData holds that same reference.
     */
    public void clearList(){
        mData.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BatteryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battery_layout, parent, false);
        return new BatteryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BatteryViewHolder holder, int position) {
        // The entry's getId value is used as the drawable resource for the icon.
        holder.ivIcon.setImageResource(mData.get(position).getId());
        holder.tvTitle.setText(mData.get(position).getTitle());
        // "%s" accepts any value, so a code of 12 shows as "12#" and a null code shows as "null#".
        holder.tvCode.setText(String.format("%s#", mData.get(position).getCode()));
        // This is set on every bind so a recycled holder always has the adapter's current
        // listener, which may be null.
        holder.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class BatteryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        TextView tvCode ;
        private View.OnClickListener onClickListener;

        public void setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
        }

        public BatteryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvBatteryV);
            ivIcon=itemView.findViewById(R.id.ivBatteryIcon);
            tvCode=itemView.findViewById(R.id.tvBatteryCode);

            // The row's handler is set once, and the field is read at click time, so a later
            // bind's listener is the one called. The listener receives only the row View, not its
            // position.
            itemView.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            });
        }
    }

}
