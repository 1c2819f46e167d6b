/*
 * Builds the ranking screen from a ViewPager filled with the ranking adapter and a tab indicator
 * bound to it.
 */
package com.ixrelin.lockscreen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.adapter.PaihangTabPageIndicatorAdapter;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 排行页面
 */
public class RankFragment extends Fragment {

    public RankFragment(MainActivity mainActivity) {
    }

    /**
     * The empty constructor lets the system recreate the fragment after a restart. The other
     * constructor ignores its argument.
     */
    public RankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        ViewPager vp_paihang = (ViewPager) view.findViewById(R.id.vp_paihang);
        TabPageIndicator indicator_paihang = (TabPageIndicator) view.findViewById(R.id.indicator_paihang);
        // The child fragment manager is used because these pages live inside this fragment. The
        // adapter must be set before setViewPager, which reads the titles from it.
        vp_paihang.setAdapter(new PaihangTabPageIndicatorAdapter(getChildFragmentManager()));
        indicator_paihang.setViewPager(vp_paihang);
        return view;
    }
}
