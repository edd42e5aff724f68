/*
 * Builds one scanner fragment for each ViewPager2 position, from 0 to 4. FragmentStateAdapter
 * calls createFragment when a page is first shown or has to be recreated. getItemCount limits the
 * pager to those five positions.
 */
package com.dalnono.mainscreen.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dalnono.mainscreen.fragments.ScannerHIDFragment;
import com.dalnono.mainscreen.fragments.ScannerHoneywellFragment;
import com.dalnono.mainscreen.fragments.ScannerSocketFragment;
import com.dalnono.mainscreen.fragments.ScannerValtaLorFragment;
import com.dalnono.mainscreen.fragments.ScannerZebraFragment;

/**
 * The tabs of ScannerSelectTabbedActivity, one page per scanner kind, in the order of its tab
 * titles: Valtalor, Socket, Zebra, Honeywell, HID.
 */
public class ScannerPageAdapter extends FragmentStateAdapter {

    public ScannerPageAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new ScannerValtaLorFragment();
            case 1:
                return new ScannerSocketFragment();
            case 2:
                return new ScannerZebraFragment();
            case 3:
                return new ScannerHoneywellFragment();
            // Position 4 lands here. Any position outside 0 to 3 would also get the HID page.
            default:
                return new ScannerHIDFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must equal the number of pages createFragment tells apart. A larger count would only add
        // further HID pages.
        return 5;
    }
}
