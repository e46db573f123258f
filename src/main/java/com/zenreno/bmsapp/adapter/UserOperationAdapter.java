/*
 * Shows a list of operation types in a RecyclerView, one row per entry with an icon and a title.
 * The list is given only through the constructor and has no setter. The adapter's single click
 * listener is handed to each holder when it is bound and is called from the row's click handler.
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
import com.zenreno.bmsapp.entiry.OperationType;

import java.util.List;

public class UserOperationAdapter extends RecyclerView.Adapter<UserOperationAdapter.OperationViewHolder> {
    /**
     * Null after the no-arg constructor, and no setter exists, so only the data constructor
     * supplies rows; getItemCount reads this field directly.
     */
    private List<OperationType> mData;
    private View.OnClickListener onItemClickListener;

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public UserOperationAdapter() {
    }

    public UserOperationAdapter(List<OperationType> data) {
        mData = data;
    }

    @NonNull
    @Override
    public OperationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_operation, parent, false);
        return new OperationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperationViewHolder holder, int position) {
        // The entry's getId value is used as a drawable resource id.
        holder.ivIcon.setImageResource(mData.get(position).getId());
        holder.tvTitle.setText(mData.get(position).getTitle());
        // This is reassigned on every bind so recycled holders never keep a listener from their
        // earlier use.
        holder.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class OperationViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        private View.OnClickListener onClickListener;

        public void setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
        }

        public OperationViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivIcon=itemView.findViewById(R.id.ivIcon);

            // The field is read at tap time, so a row does nothing when tapped until a non-null
            // listener is bound. The listener gets only the View, so it must work out which entry
            // was tapped.
            itemView.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            });
        }
    }

}
