/*
 * Drives the lock-screen home page: date labels, the lock-screen toggle, the user's avatar, income
 * figures with a line chart, a grid of entries, and buttons for check-in, withdrawal and the
 * online mall. onCreateView binds the views. Income is fetched through the Volley queue made in
 * onCreate, but only once the page is visible and both a phone number and a password are cached;
 * otherwise LoginActivity opens instead. Responses are parsed with Gson into Income or SmsCodeBean
 * and shown on the views or in Toasts. The avatar path is cached under "headpath": it is written
 * after the image picker returns and read back in onStart.
 */
package com.ixrelin.lockscreen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.ApplyTixianActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.activity.OnlineMallActivity;
import com.ixrelin.lockscreen.activity.user.LoginActivity;
import com.ixrelin.lockscreen.adapter.LockScreenGvAdapter;
import com.ixrelin.lockscreen.bean.Income;
import com.ixrelin.lockscreen.bean.SmsCodeBean;
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.utils.ImageViewUtil;
import com.ixrelin.lockscreen.utils.KLineUtils;
import com.ixrelin.lockscreen.utils.OpenCloseServiceUtils;
import com.ixrelin.lockscreen.utils.NetUtils;
import com.ixrelin.lockscreen.view.MyGridView;
import com.ixrelin.lockscreen.view.SwitchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

public class LockScreenFragment extends Fragment implements View.OnClickListener {

	private ImageView iv_user_icon;
	private RequestQueue mQueue;
	private LinkedHashMap<String, String> qiandaoMap = new LinkedHashMap<>();
	/**
	 * This field is static, so every instance shares it. It is assigned only just before
	 * openServerToSign is called.
	 */
	private static String QIANDAOURL;
	private String qiandaoStatus;
	private BitmapUtils bitmapUtils;

	private static final int REQUEST_IMAGE = 0;
	private SwitchView sv_suoping;
	private ImageButton ib_online_mall;
	private TextView tv_day_today;
	private TextView tv_day_ago;
	private LineChart lc_kline;
	private TextView tv_now_day_shouyi;
	private TextView tv_all_shouyi;
	private TextView tv_money_num;
	private TextView tv_apply_tixian;
	private Button bt_qiandao;
	private View view;
	private LinkedHashMap<String, String> incomeMap = new LinkedHashMap<>();
	private String incomeUrl;
	/**
	 * Stays true until onActivityCreated runs, so a visibility hint delivered before the views
	 * exist does not start a request or a login redirect.
	 */
	private boolean canExcute = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is created here and stopped in onDestroy, so it lasts as long as the fragment
		// instance, across any re-creation of the view.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The grid first gets an adapter over an empty Income, so it has one before any response
		// arrives. parseIncomeData later replaces it with the fetched data.
		view = inflater.inflate(R.layout.fragment_lock_screen, container, false);
		// 创建GridView
		initGridView(view, new Income());
		// 获取日期和设置时间
		tv_day_today = (TextView) view.findViewById(R.id.tv_day_today);
		tv_day_ago = (TextView) view.findViewById(R.id.tv_day_ago);
		// 用户头像
		iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
		// 当前收益
		tv_now_day_shouyi = (TextView) view.findViewById(R.id.tv_now_day_shouyi);
		// 总共收益
		tv_all_shouyi = (TextView) view.findViewById(R.id.tv_all_shouyi);
		// 当前余额
		tv_money_num = (TextView) view.findViewById(R.id.tv_money_num);
		iv_user_icon.setOnClickListener(this);
		// 判断时间
		Calendar c = Calendar.getInstance();
		int day = c.get(c.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, hence the +1: January is 0 and is shown as 1.
		int month = c.get(c.MONTH) + 1;
		System.out.println("day:27" + day);
		// 六天前的日期
		c.setTimeInMillis(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L);
		// The same Calendar is moved back six days in milliseconds, so the two labels span seven
		// days. For example, if today is 3-2, the earlier label reads 2-24 in a non-leap year.
		int agoDay = c.get(c.DAY_OF_MONTH);
		int agoMonth = c.get(c.MONTH) + 1;
		tv_day_ago.setText(agoMonth + "-" + agoDay);
		tv_day_today.setText(month + "-" + day);
		sv_suoping = (SwitchView) view.findViewById(R.id.sv_suoping);
		// The stored value defaults to true, so on first run the switch is on and the service is
		// started.
		boolean islockChecked = CacheUtils.getBoolean(getActivity(), "islockchecked", true);
		sv_suoping.setOpened(islockChecked);
		if (islockChecked) {
			OpenCloseServiceUtils.startService(getActivity());
		}
		// Each toggle writes the choice back under the same key, so the next onCreateView restores
		// it. Only the switch-on path starts the service.
		sv_suoping.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				sv_suoping.setOpened(true);
				CacheUtils.putBoolean(getActivity(), "islockchecked", true);
				OpenCloseServiceUtils.startService(getActivity());
			}

			@Override
			public void toggleToOff(View view) {
				sv_suoping.setOpened(false);
				CacheUtils.putBoolean(getActivity(), "islockchecked", false);
			}
		});
		// 开启商城的小按钮
		ib_online_mall = (ImageButton) view.findViewById(R.id.ib_online_mall);
		ib_online_mall.setOnClickListener(this);
		// K线图
		lc_kline = (LineChart) view.findViewById(R.id.lc_kline);
		tv_apply_tixian = (TextView) view.findViewById(R.id.tv_apply_tixian);
		tv_apply_tixian.setOnClickListener(this);
		bt_qiandao = (Button) view.findViewById(R.id.bt_qiandao);
		bt_qiandao.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(canExcute) {
			canExcute=false;
			// Replays the current visibility hint once the views exist. Before this point,
			// setUserVisibleHint skips loading because canExcute is still true.
			setUserVisibleHint(getUserVisibleHint());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!canExcute&&getUserVisibleHint()) {
			Log.i("===", "对用户可见了，开始设置数据");
			String tel = CacheUtils.getString(getActivity(), "login_success_username", "");
			String pwd = CacheUtils.getString(getActivity(), "login_success_password", "");
			// Both cached credentials must be non-empty. If either is missing, the user is sent to
			// LoginActivity and no income request is made.
			if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(pwd)) {
				openServerToGetIncome();
			} else {
				// 手机号或密码为空，跳转登录
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 获取收益
	 */
	private void openServerToGetIncome() {
		// The credentials are read from the cache again at request time and sent as POST
		// parameters through NetUtils.postRequest.
		String tel = CacheUtils.getString(getActivity(), "login_success_username", "");
		String pwd = CacheUtils.getString(getActivity(), "login_success_password", "");
		incomeMap.put("tel", tel);
		incomeMap.put("pwd", pwd);

		incomeUrl = "http://service.example/ashx/index.ashx?action=getindexdata";
		JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(incomeUrl, incomeMap, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("TAG-Income", response.toString());
				parseIncomeData(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// getActivity() returns null once the fragment is detached, so the Toast is
				// skipped if the error arrives after that.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络错误~", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 解析收益
	 * 
	 * @param jsonString
	 */
	private void parseIncomeData(String jsonString) {
		Gson gson = new Gson();
		Income income = gson.fromJson(jsonString, Income.class);
		// Only the first result is shown. With an empty list, the figures and the chart are left
		// as they were.
		if (!income.results.isEmpty()) {
			tv_now_day_shouyi.setText(income.results.get(0).nowdayshouyi);
			tv_all_shouyi.setText(income.results.get(0).allshouyi);
			tv_money_num.setText(income.results.get(0).nowmoney);
			LineData mLineData = KLineUtils.getLineData(7, 2f, income);
			KLineUtils.showChart(lc_kline, mLineData, Color.TRANSPARENT);
			lc_kline.setVisibility(View.VISIBLE);
		}
		// view is assigned in onCreateView. The null check skips the grid refresh if a response
		// arrives before any view has been created.
		if (view != null) {
			initGridView(view, income);
		}
	}

	/* 设置头像 */
	private void SetHeadIcon(String path) {
		// An empty path, which is also the default when nothing is cached, shows the launcher
		// icon. Otherwise the file is decoded and scaled to 320 by 320 through ImageViewUtil.
		if (TextUtils.isEmpty(path)) {
			iv_user_icon.setImageResource(R.mipmap.ic_launcher);
		} else {
			Bitmap headbitmapCut = ImageViewUtil.scaleBitmap(BitmapFactory.decodeFile(path), 320f, 320f);
			iv_user_icon.setImageBitmap(headbitmapCut);
		}
	}

	/**
	 * 初始化锁屏下面的GridView
	 */
	private void initGridView(View view, Income income) {
		// Each call builds a new adapter. The host activity is cast to MainActivity because the
		// adapter's constructor takes that type.
		MyGridView gv_lock_screen = (MyGridView) view.findViewById(R.id.gv_lock_screen);
		LockScreenGvAdapter lockScreenGvAdapter = new LockScreenGvAdapter((MainActivity) getActivity(), income);
		gv_lock_screen.setAdapter(lockScreenGvAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The path is read on every onStart, so an avatar saved in onActivityResult is shown again
		// after the activity restarts.
		String path = CacheUtils.getString(getActivity(), "headpath", "");
		SetHeadIcon(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_icon:
			// 设置头像点击事件
			Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
			// 是否显示调用相机拍照
			intent.putExtra("show_camera", true);
			// 最大图片选择数量
			intent.putExtra("max_select_count", 1);
			// 设置模式
			intent.putExtra("select_count_mode", 1);
			// 默认选择
			intent.putStringArrayListExtra("default_list", new ArrayList<String>());
			// The picker is set to allow a single image with the camera option. Its result comes
			// back to onActivityResult under REQUEST_IMAGE.
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
		case R.id.tv_apply_tixian:
			Intent tixianIntent = new Intent(getActivity(), ApplyTixianActivity.class);
			startActivity(tixianIntent);
			break;
		case R.id.bt_qiandao:
			// 获取手机号,密码
			String username = CacheUtils.getString(getActivity(), "login_success_username", "");
			String password = CacheUtils.getString(getActivity(), "login_success_password", "");
			// Check-in needs both cached credentials. The same map is reused, so each click
			// overwrites its tel and pwd entries.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				qiandaoMap.put("tel", username);
				qiandaoMap.put("pwd", password);
				QIANDAOURL = "http://service.example/ashx/user_com.ashx?action=user_sign";
				openServerToSign(QIANDAOURL);

			} else {
				Toast.makeText(getActivity(), "登录状态失败,请重新登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ib_online_mall:
			Intent mallIntent = new Intent(getActivity(), OnlineMallActivity.class);
			startActivity(mallIntent);
			break;
		}
	}

	/**
	 * 开启子线程联网，请求签到
	 */
	public void openServerToSign(final String url) {
		// The thread only builds the request and adds it to the queue. Volley executes it on its
		// own threads and, by default, calls the listeners on the main thread, so the Toasts
		// inside them run on the UI thread.
		new Thread() {
			@Override
			public void run() {
				JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(url, qiandaoMap, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
						processQiandaoData(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络错误~", Toast.LENGTH_SHORT).show();
						}
					}
				});
				mQueue.add(jsonObjectRequest);
			}
		}.start();
	}

	/**
	 * 解析签到返回的json数据
	 *
	 * @param result
	 */
	private void processQiandaoData(String result) {
		// The msg field is stored in qiandaoStatus, and msbox is the text shown to the user.
		SmsCodeBean smsCodeBean = parseSmsJsonStr(result);
		qiandaoStatus = smsCodeBean.msg;
		String qiandaoMsg = smsCodeBean.msbox;
		if (getActivity() != null) {
			Toast.makeText(getActivity(), qiandaoMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析返回的json数据
	 */
	private SmsCodeBean parseSmsJsonStr(String jsStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsStr, SmsCodeBean.class);
	}

	/**
	 * 选取照片后返回选取的照片
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the picker request is handled. A cancelled pick leaves the
		// cached path unchanged.
		if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
			List<String> path = data.getStringArrayListExtra("select_result");
			// Only the first selected path is saved under "headpath" and displayed. An empty list
			// changes nothing.
			if (path.size() != 0) {
				// 保存头像路径
				CacheUtils.putString(getActivity(), "headpath", path.get(0));
				// 显示头像
				SetHeadIcon(path.get(0));
			}
		}
	}
}
