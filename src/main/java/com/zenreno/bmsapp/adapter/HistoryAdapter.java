/*
 * Shows a list of history entries in a RecyclerView. Each row shows an icon, a title and the
 * entry's date, using the view ids of a Bluetooth-style row layout. The list is stored by
 * reference, so setData replaces it and clearList empties the caller's list, each followed by a
 * full redraw. One click listener on the adapter is passed to every holder during binding.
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
import com.zenreno.bmsapp.entiry.HistoryItem;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    /**
     * Null after the no-arg constructor; a list must be supplied through the other constructor or
     * setData before the RecyclerView counts or binds rows.
     */
    private List<HistoryItem> mData;
    private View.OnClickListener onItemClickListener;

    public HistoryAdapter() {
    }

    public HistoryAdapter(List<HistoryItem> data) {
        mData = data;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<HistoryItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * This mutates the list given to the constructor or setData, since no copy is kept.
     */
    public void clearList() {
        mData.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_layout, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // The entry's getId value is used as the drawable resource for the icon.
        holder.ivIcon.setImageResource(mData.get(position).getId());
        holder.tvTitle.setText(mData.get(position).getTitle());
        // The date is written into the view held as tvAddress.
        holder.tvAddress.setText(mData.get(position).getDate());
        // This is rebound each time so a recycled holder carries the current listener, or null.
        holder.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvAddress;
        ImageView ivIcon;
        private View.OnClickListener onClickListener;

        public void setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
        }

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvBluetoothName);
            tvAddress = itemView.findViewById(R.id.tvBluetoothAddress);
            ivIcon = itemView.findViewById(R.id.ivBluetoothSpeed);

            // The handler is attached once per holder and looks up the field on each tap, so the
            // latest bound listener is used. The listener receives the row View, not an index.
            itemView.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            });
        }
    }

}
