/*
 * Shows a list of Wi-Fi devices in a RecyclerView by reusing the Bluetooth row layout and its view
 * ids. Each row shows an icon, a title and an address. The list is stored by reference, so setData
 * replaces it and clearList empties the caller's own list, and each redraws every row. One
 * adapter-level click listener is passed to each holder when it is bound.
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
import com.zenreno.bmsapp.entiry.WiFiDeviceItem;

import java.util.List;

public class WiFiDeviceListAdapter extends RecyclerView.Adapter<WiFiDeviceListAdapter.BluetoothViewHolder> {
    /**
     * Null after the no-arg constructor; the data constructor or setData must supply a list before
     * the RecyclerView calls getItemCount.
     */
    private List<WiFiDeviceItem> mData;
    private View.OnClickListener onItemClickListener;

    public WiFiDeviceListAdapter() {
    }

    public WiFiDeviceListAdapter(List<WiFiDeviceItem> data) {
        mData = data;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<WiFiDeviceItem> data){
        mData = data;
        notifyDataSetChanged();
    }
    /**
     * Clears the caller's list in place, since mData refers to the same object.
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
        // The device's getId value is used as the drawable resource for the icon.
        holder.ivIcon.setImageResource(mData.get(position).getId());
        holder.tvTitle.setText(mData.get(position).getTitle());
        holder.tvAddress.setText(mData.get(position).getAddress());
        // This is set again on every bind so a recycled holder uses the current listener.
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

            // The handler is set once and checks the field on each tap, so the latest bound
            // listener runs, or nothing if it is null.
            itemView.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            });
        }
    }

}
