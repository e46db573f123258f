/*
 * Shows a list of user operations in a RecyclerView that is fed by BasicViewModel's LiveData.
 * onCreateView gets the view model and inflates the binding. onViewCreated then registers an
 * observer that rebuilds the adapter whenever the list changes, and seeds the default list only if
 * none exists yet. Tapping a row looks up its entry by adapter position and, when the host is
 * MainActivity, asks it to show the home page.
 */
package com.zenreno.bmsapp.ui.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.adapter.UserOperationAdapter;
import com.zenreno.bmsapp.databinding.FragmentBasicBinding;
import com.zenreno.bmsapp.entiry.OperationType;

import java.util.List;

/**
 * 其他功能模块
 * 包括用户操作模块
 */
public class BasicFragment extends Fragment {

    private BasicViewModel mViewModel;

    private FragmentBasicBinding mBasicBinding;

    private RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the view model to the fragment, so its list outlives view
        // recreation; it must be set here, before initObserver reads it.
        mViewModel = new ViewModelProvider(this).get(BasicViewModel.class);
        mBasicBinding = FragmentBasicBinding.inflate(inflater, container, false);
        mRecyclerView = mBasicBinding.rvUserOperation;
        return mBasicBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initObserver();
    }


    private void initObserver() {
        // The view lifecycle owner drops this observer when the view is destroyed, so a recreated
        // view does not stack observers.
        mViewModel.getData().observe(getViewLifecycleOwner(), list -> {
            // A new adapter is built per emission, and the click listener captures this same list,
            // so positions index what is shown.
            UserOperationAdapter adapter = new UserOperationAdapter(list);
            adapter.setOnItemClickListener(view -> {
                // For example, tapping the third row gives 2, which indexes the third entry.
                int adapterPosition = mRecyclerView.getChildAdapterPosition(view);
                OperationType operationType = list.get(adapterPosition);
                // instanceof is false when getActivity() is null, so a detached fragment skips the
                // call.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showHomePage();
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(adapter);
        });
        // Only the first view creation fills in the local defaults; a recreated view keeps the
        // view model's list, including one given to updateData.
        if (mViewModel.getData().getValue() == null) {
            mViewModel.init();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding because the view it wraps is gone.
        mBasicBinding = null;
    }
}
