/*
 * Shows a list of Bluetooth entries in a RecyclerView, one row per entry with an icon, a name and
 * an address. The list is stored by reference: setData replaces it, clearList empties the caller's
 * list, and both redraw every row. The adapter's one click listener is copied into each holder at
 * bind time and called from the row's own click handler.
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
import com.zenreno.bmsapp.entiry.BluetoothItem;

import java.util.List;

public class BluetoothListAdapter extends RecyclerView.Adapter<BluetoothListAdapter.BluetoothViewHolder> {
    /**
     * Null after the no-arg constructor; the data constructor or setData must supply a list before
     * the RecyclerView counts or binds rows.
     */
    private List<BluetoothItem> mData;
    private View.OnClickListener onItemClickListener;

    public BluetoothListAdapter() {
    }

    public BluetoothListAdapter(List<BluetoothItem> data) {
        mData = data;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<BluetoothItem> data){
        mData = data;
        notifyDataSetChanged();
    }
    /**
     * Clears the same list object the caller passed in, then redraws the whole list.
     */
    public void clearList(){
        mData.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BluetoothViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_layout, parent, false);
        return new BluetoothViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BluetoothViewHolder holder, int position) {
        // The entry's getId value is used as a drawable resource id for the row's icon.
        holder.ivIcon.setImageResource(mData.get(position).getId());
        holder.tvTitle.setText(mData.get(position).getTitle());
        holder.tvAddress.setText(mData.get(position).getAddress());
        // This is reassigned on every bind so a recycled holder drops any listener from its
        // earlier use.
        holder.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class BluetoothViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvAddress;
        ImageView ivIcon;
        private View.OnClickListener onClickListener;

        public void setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
        }

        public BluetoothViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvBluetoothName);
            tvAddress=itemView.findViewById(R.id.tvBluetoothAddress);
            ivIcon=itemView.findViewById(R.id.ivBluetoothSpeed);

            // The field is read only when the row is tapped, so clicks do nothing until a non-null
            // listener is bound. The listener gets only the clicked View.
            itemView.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            });
        }
    }

}
