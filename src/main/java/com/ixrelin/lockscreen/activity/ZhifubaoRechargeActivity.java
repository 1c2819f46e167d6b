/*
 * Shows a static Alipay top-up screen with a fixed title and a back image that finishes the
 * activity.
 */
package com.ixrelin.lockscreen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;

public class ZhifubaoRechargeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_middle)
	private TextView tv_middle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifubao_recharge);
		ViewUtils.inject(this);
		// The back image and title are set in code on a shared header layout that other screens
		// fill differently.
		iv_left.setBackgroundResource(R.mipmap.left_back);
		iv_left.setOnClickListener(this);
		tv_middle.setText("支付宝充值");
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
