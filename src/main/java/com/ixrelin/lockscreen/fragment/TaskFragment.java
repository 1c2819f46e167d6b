/*
 * Builds a two-page screen whose ViewPager and RadioGroup mirror each other: checking a button
 * moves the pager, and swiping the pager checks the matching button. Page 0 pairs with rb_gonggao
 * and page 1 with rb_hezuo.
 */
package com.ixrelin.lockscreen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.adapter.HomeVpAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 任务页面：公告和合作
 */
public class TaskFragment extends Fragment {

    public TaskFragment(MainActivity mainActivity) {
    }

    public TaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        final ViewPager vp_task = (ViewPager) view.findViewById(R.id.vp_task);
        final RadioGroup rg_task = (RadioGroup) view.findViewById(R.id.rg_task);
        List<Fragment> fragments = new LinkedList<Fragment>();
        fragments.add(new TaskListFragmentLeft());
        fragments.add(new TaskListFragmentRight());
        vp_task.setAdapter(new HomeVpAdapter(getChildFragmentManager(), fragments));
        rg_task.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_gonggao selects page 1.
                vp_task.setCurrentItem(checkedId == R.id.rb_gonggao ? 0 : 1);
            }
        });
        vp_task.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This sync does not loop. Calling check() on the button that is already checked
                // returns without firing the listener, and calling setCurrentItem with the current
                // page fires no onPageSelected.
                rg_task.check(position == 0 ? R.id.rb_gonggao : R.id.rb_hezuo);
            }
        });
        return view;
    }
}
