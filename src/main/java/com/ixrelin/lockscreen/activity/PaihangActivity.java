/*
 * Shows a ranking screen whose tabs come from PaihangTabPageIndicatorAdapter, paged by a ViewPager
 * with a TabPageIndicator strip above it, and a back image that closes the screen. The pager gets
 * its adapter before the indicator is bound, because the indicator reads its tabs from that
 * adapter.
 */
package com.ixrelin.lockscreen.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.adapter.PaihangTabPageIndicatorAdapter;

public class PaihangActivity extends FragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.indicator_paihang)
	private TabPageIndicator indicator_paihang;
	@ViewInject(R.id.vp_paihang)
	private ViewPager vp_paihang;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paihang);
		ViewUtils.inject(this);
		iv_left.setOnClickListener(this);
		FragmentPagerAdapter adapter = new PaihangTabPageIndicatorAdapter(getSupportFragmentManager());

		vp_paihang.setAdapter(adapter);

		indicator_paihang.setViewPager(vp_paihang);
	}

	/**
	 * Only the back image is registered here, so any other view id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

}
