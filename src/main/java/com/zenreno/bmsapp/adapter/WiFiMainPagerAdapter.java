/*
 * Gives ViewPager2 its pages by index, creating a new fragment whenever the pager requests a
 * position.
 */
package com.zenreno.bmsapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zenreno.bmsapp.ui.basic.BasicFragment;
import com.zenreno.bmsapp.ui.home.WiFiHomeFragment;

public class WiFiMainPagerAdapter extends FragmentStateAdapter {
    public WiFiMainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new WiFiHomeFragment();
            case 1:
                return new BasicFragment();
            default:
                return new WiFiHomeFragment(); // Fallback
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
