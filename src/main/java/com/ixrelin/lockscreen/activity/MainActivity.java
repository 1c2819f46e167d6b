/*
 * Checks on startup that the cached login still works, then builds the four-page home pager driven
 * by a bottom radio group. initView inflates and injects the views, then posts a login request
 * using the phone number and password cached under the login_success_* keys. A reply whose msg is
 * "0" clears those cached credentials, opens LoginActivity and finishes this screen. Any other
 * reply, or a network error, calls initViewPager, so the pager has no adapter until the request
 * answers. Each radio button selects a fixed pager index that must match the fragment order in
 * initViewPager.
 */
package com.ixrelin.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.user.LoginActivity;
import com.ixrelin.lockscreen.adapter.HomeVpAdapter;
import com.ixrelin.lockscreen.bean.SmsCodeBean;
import com.ixrelin.lockscreen.fragment.LockScreenFragment;
import com.ixrelin.lockscreen.fragment.MoreFragment;
import com.ixrelin.lockscreen.fragment.RankFragment;
import com.ixrelin.lockscreen.fragment.TaskFragment;
import com.ixrelin.lockscreen.utils.ActivityUtil;
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.utils.ViewPagerUtil;
import com.ixrelin.lockscreen.utils.NetUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Assigned in openServer just before the request is built; it is empty until then.
	 */
	private static String LOGIN_URL;
	@ViewInject(R.id.vp_home)
	private ViewPager vp_content;
	@ViewInject(R.id.rg_bottom)
	private RadioGroup rg_bottom;
	@ViewInject(R.id.rb_lock_screen)
	private RadioButton rb_lock_screen;
	@ViewInject(R.id.rb_task)
	private RadioButton rb_task;
	@ViewInject(R.id.rb_rank)
	private RadioButton rb_rank;
	@ViewInject(R.id.rb_more)
	private RadioButton rb_more;
	private List<Fragment> mFragments;
	private HomeVpAdapter myHomeVpAdapter;
	private RequestQueue mQueue;
	/**
	 * Reused as the login request body; openServer overwrites its tel and pwd entries on each
	 * call.
	 */
	private LinkedHashMap<String, String> loginmap = new LinkedHashMap<String, String>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before initView because openServer, called from there, adds its request to this
		// queue at once.
		mQueue = Volley.newRequestQueue(this);
		initView();

	}

	private void initView() {
		setContentView(R.layout.activity_main);
		ActivityUtil.add(this);
		// Must follow setContentView, since the injected views are looked up in the inflated
		// layout.
		ViewUtils.inject(this);
		openServer();
		// Checked before setListener attaches the listener, so this initial check does not trigger
		// a page switch.
		rb_lock_screen.setChecked(true);
		vp_content.setCurrentItem(0);
		setListener();
	}

	/**
	 * 进入首页验证密码是否失效
	 */
	private void openServer() {
		// An empty string is sent when nothing has been cached yet.
		String tel = CacheUtils.getString(this,"login_success_username", "");
        String pwd = CacheUtils.getString(this,"login_success_password", "");
		loginmap.put("tel", tel);
		loginmap.put("pwd", pwd);
		LOGIN_URL = "http://service.example/ashx/common.ashx?action=login";
		new Thread() {
			public void run() {
				JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(LOGIN_URL, loginmap,
						new Response.Listener<JSONObject>() {

							public void onResponse(JSONObject response) {
								Log.d("TAG", response.toString());
								Gson gson = new Gson();
								SmsCodeBean code = gson.fromJson(response.toString(), SmsCodeBean.class);
								// "0".equals also covers a null msg, which falls to the else
								// branch and loads the pager.
								if ("0".equals(code.msg)) {
									// 密码失效跳转到登录页面
									CacheUtils.putString(MainActivity.this, "login_success_username", "");
									CacheUtils.putString(MainActivity.this, "login_success_password", "");
									Intent intent = new Intent(MainActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								} else {
									// 密码有效，加载viewpager
									initViewPager();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// 提示是网络原因，仍加载viewpager
								Log.e("TAG", error.getMessage(), error);
								closeProDialog();
								Toast.makeText(MainActivity.this, "网络错误~", Toast.LENGTH_SHORT).show();
								initViewPager();
							}

						});
				mQueue.add(jsonObjectRequest);
			}
		}.start();

	}

	private void setListener() {
		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// 情况1：锁屏----------------任务----------------------
			// 情况2：排行----------------更多
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Page indices follow initViewPager: 0 lock screen, 1 rank, 2 task, 3 more, so the
				// task button maps to 2 and the rank button to 1.
				if (checkedId == rb_lock_screen.getId()) {
					vp_content.setCurrentItem(0);
				} else if (checkedId == rb_task.getId()) {
					vp_content.setCurrentItem(2);
				}

				if (checkedId == rb_rank.getId()) {
					vp_content.setCurrentItem(1);
				} else if (checkedId == rb_more.getId()) {
					vp_content.setCurrentItem(3);
				}
			}
		});

	}

	private void initViewPager() {
		// A fresh list and adapter are built on each call, from both the success and the error
		// path.
		mFragments = new LinkedList<Fragment>();
		mFragments.add(new LockScreenFragment());
		mFragments.add(new RankFragment(MainActivity.this));
		mFragments.add(new TaskFragment(MainActivity.this));
		mFragments.add(new MoreFragment(MainActivity.this));
		myHomeVpAdapter = new HomeVpAdapter(getSupportFragmentManager(), mFragments);
		ViewPagerUtil.setViewPagerScrollSpeed(vp_content);// 设置Viewpager的切换速率
		vp_content.setAdapter(myHomeVpAdapter);
	}
}
