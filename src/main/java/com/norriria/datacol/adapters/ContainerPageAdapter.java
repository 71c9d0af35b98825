/*
 * Builds the property wizard's pages for a FragmentPagerAdapter: each position maps to one
 * fragment type, and the caller fixes how many pages there are. The pager asks getItem for a
 * fragment only when it holds none for that position yet, and keeps the one it gets.
 */
package com.norriria.datacol.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norriria.datacol.fragments.container.AVItemsFragment;
import com.norriria.datacol.fragments.container.AVPackagesFragment;
import com.norriria.datacol.fragments.container.AddOnsFragment;
import com.norriria.datacol.fragments.container.BankInformationFragment;
import com.norriria.datacol.fragments.container.CompanyFragment;
import com.norriria.datacol.fragments.container.LocalizationInfoFragment;
import com.norriria.datacol.fragments.container.MealPeriodsFragment;
import com.norriria.datacol.fragments.container.MeetingPackagesFragment;
import com.norriria.datacol.fragments.container.MeetingRoomHoldsFragment;
import com.norriria.datacol.fragments.container.MeetingRoomsTypeFragment;
import com.norriria.datacol.fragments.container.RoomTypesFragment;
import com.norriria.datacol.fragments.container.SeatingOptionsFragment;
import com.norriria.datacol.fragments.container.SupplierFragment;

/**
 * The property wizard's pages, in the order Container's skip logic expects: 1 is skipped by
 * ROOM_SKIPPER, 2 to 9 by SKIPPER and 10 by LANG_SKIPPER.
 */
public class ContainerPageAdapter extends FragmentPagerAdapter {

    /**
     * Positions run 0 to count - 1. Position 12 is the company page, so a count of 13 shows every
     * page, 12 leaves the company page out, and anything above 13 repeats CompanyFragment at each
     * extra position.
     */
    private final int count;

    public ContainerPageAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Each case returns a new instance; the pager, not this method, keeps the fragment for
        // later visits to that page.
        switch (position) {
            case 0: return new SupplierFragment();
            case 1: return new RoomTypesFragment();
            case 2: return new MeetingRoomHoldsFragment();
            case 3: return new MealPeriodsFragment();
            case 4: return new AVItemsFragment();
            case 5: return new MeetingPackagesFragment();
            case 6: return new SeatingOptionsFragment();
            case 7: return new MeetingRoomsTypeFragment();
            case 8: return new AVPackagesFragment();
            case 9: return new AddOnsFragment();
            case 10: return new LocalizationInfoFragment();
            case 11: return new BankInformationFragment();
            // Position 12, and any higher one, falls through to the company page.
            default: return new CompanyFragment();
        }
    }

    @Override
    public int getCount() {
        // Returns the count given at construction; nothing here derives it from the cases in
        // getItem.
        return count;
    }
}
