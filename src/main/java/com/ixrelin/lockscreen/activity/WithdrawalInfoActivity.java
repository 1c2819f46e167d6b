/*
 * Lists the user's withdrawal records in a pull-to-refresh list, ten per page, fetched with the
 * cached phone and password. onCreate shows a loading dialog and calls queryList; pulling down
 * reloads page 1 and pulling up asks for the next page. The isLoadingData flag lets only one
 * request run at a time and blocks page changes while it runs. parseData either replaces the list
 * for page 1 or appends later pages to totalTixian. A failed request rolls page back and swaps the
 * list for the error layout.
 */
package com.ixrelin.lockscreen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.bean.TixianListItem;
import com.ixrelin.lockscreen.bean.TixianListItem.Result;
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.utils.NetUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class WithdrawalInfoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.index_toolbar)
	private Toolbar index_toolbar;
	@ViewInject(R.id.lv_withdrawal)
	private PullToRefreshListView lv_withdrawal;
	@ViewInject(R.id.rl_net_error)
	private RelativeLayout rl_net_error;
	@ViewInject(R.id.tv_error)
	private TextView tv_error;
	/**
	 * The page the next request asks for, starting at 1; it moves only when no request is running.
	 */
	private int page = 1;
	private boolean isLoadingData = false;
	private LinkedHashMap<String, String> withdrawMap = new LinkedHashMap<String, String>();
	private List<Result> totalTixian = new ArrayList<TixianListItem.Result>();
	private RequestQueue mQueue;
	private WithDrawLvAdapter myLvAdapter;
	/**
	 * True until the first pull, so an empty result on the opening load shows the "no data"
	 * message rather than a toast.
	 */
	private boolean isFirstLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_info);
		ViewUtils.inject(this);
		initToolBar();
		initPLv();
		mQueue = Volley.newRequestQueue(this);
		createLoadingDialog(WithdrawalInfoActivity.this, "正在加载中").show();
		queryList();
	}

	/**
	 * 初始化下拉刷新的ListView
	 */
	private void initPLv() {

		lv_withdrawal.setMode(PullToRefreshBase.Mode.BOTH);
		lv_withdrawal.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFirstLoading = false;
				// 下拉刷新，重新加载第一页
				if (!isLoadingData) {
					page = 1;
				}
				queryList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFirstLoading = false;
				// 上拉刷新
				if (!isLoadingData) {
					page++;
				}
				queryList();
			}
		});

	}

	/**
	 * 请求服务端，获取所有的提现数据
	 */
	private void openServer() {
		String username = CacheUtils.getString(this, "login_success_username", "");
		String password = CacheUtils.getString(this, "login_success_password", "");
		// put on existing keys overwrites their values, so the same map carries the current page
		// on every request.
		withdrawMap.put("classid", "1");
		withdrawMap.put("tel", username);
		withdrawMap.put("pwd", password);
		withdrawMap.put("page", page + "");
		withdrawMap.put("pagesize", "10");
		String withDrawUrl = "http://service.example/ashx/user_com.ashx?action=tixianlog";
		JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(withDrawUrl, withdrawMap,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						isLoadingData = false;
						lv_withdrawal.onRefreshComplete();
						closeProDialog();
						Log.d("TAG---", response.toString());
						rl_net_error.setVisibility(View.GONE);
						lv_withdrawal.setVisibility(View.VISIBLE);
						parseData(response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						isLoadingData = false;
						// Undoes a pull-up increment: on page 2 a pull-up sets page to 3, and if
						// that request fails page goes back to 2, so the next pull-up retries page
						// 3.
						if (page > 1) {
							page--;
						}
						lv_withdrawal.onRefreshComplete();
						closeProDialog();
						rl_net_error.setVisibility(View.VISIBLE);
						lv_withdrawal.setVisibility(View.GONE);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 将服务端获取的数据进行解析，并进行适配问题处理
	 * 
	 * @param jsonStr
	 */
	private void parseData(String jsonStr) {
		Gson gson = new Gson();
		TixianListItem item = gson.fromJson(jsonStr, TixianListItem.class);
		List<Result> result = new ArrayList<TixianListItem.Result>();
		// Copies the parsed results into a new list, which becomes the adapter's backing list when
		// page 1 is loaded.
		for (int i = 0; i < item.results.size(); i++) {
			result.add(item.results.get(i));
		}
		// 判断是否已经是最后一页
		if (item.results.size() == 0) {
			if (isFirstLoading) {
				lv_withdrawal.setVisibility(View.GONE);
				rl_net_error.setVisibility(View.VISIBLE);
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("暂无提现数据");
			} else {
				lv_withdrawal.setVisibility(View.VISIBLE);
				rl_net_error.setVisibility(View.GONE);
				tv_error.setVisibility(View.GONE);
				Toast.makeText(WithdrawalInfoActivity.this, "没有更多数据了..", Toast.LENGTH_SHORT).show();
			}
		} else {
			lv_withdrawal.setVisibility(View.VISIBLE);
			rl_net_error.setVisibility(View.GONE);
			tv_error.setVisibility(View.GONE);
			// Page 1, whether first load or pull-down, replaces the backing list with a new
			// adapter; later pages append, for example a second page of 10 grows the list from 10
			// to 20 rows.
			if (myLvAdapter == null || page == 1) {
				totalTixian = result;
				myLvAdapter = new WithDrawLvAdapter(totalTixian);
				lv_withdrawal.setAdapter(myLvAdapter);
			} else {
				totalTixian.addAll(result);
				myLvAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 发起网络请求获取数据
	 */
	private void queryList() {
		// The flag is set right after the request is queued; it is cleared only in the success or
		// error callback.
		if (!isLoadingData) {
			openServer();
			isLoadingData = true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * 初始化自定义的toolbar
	 */
	private void initToolBar() {
		index_toolbar.setTitle("返现");// 标题
		index_toolbar.setNavigationIcon(R.mipmap.back);// 导航处的小图标
		index_toolbar.setTitleTextColor(Color.WHITE);
		// 左侧图标的监听
		index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右侧Menu按钮的监听
		index_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning false leaves menu clicks unconsumed.
				return false;
			}
		});

	}

	/**
	 * 设置适配器
	 */
	private class WithDrawLvAdapter extends BaseAdapter {
		List<Result> item;

		public WithDrawLvAdapter(List<Result> item) {
			this.item = item;
		}

		@Override
		public int getCount() {
			return item.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TiXianViewHolder holder;
			// Inflates a row and caches its three TextViews in a holder only when no recycled view
			// is given; recycled rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(WithdrawalInfoActivity.this, R.layout.lv_withdraw_item, null);
				holder = new TiXianViewHolder();
				holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
				holder.tv_apply_money = (TextView) convertView.findViewById(R.id.tv_apply_money);
				holder.tv_tixian_status = (TextView) convertView.findViewById(R.id.tv_tixian_status);
				convertView.setTag(holder);
			} else {
				holder = (TiXianViewHolder) convertView.getTag();
			}
			Result result = item.get(position);
			holder.tv_apply_time.setText(result.AddTime);
			holder.tv_apply_money.setText(result.Money);
			// A State of "0" shows as under review in red, any other value as successful in green;
			// both branches set text and colour so a recycled row never keeps stale values.
			if ("0".equals(result.State)) {
				holder.tv_tixian_status.setText("正在审核");
				holder.tv_tixian_status.setTextColor(Color.RED);
			} else {
				holder.tv_tixian_status.setText("提现成功");
				holder.tv_tixian_status.setTextColor(Color.GREEN);
			}
			return convertView;
		}

	}

	static class TiXianViewHolder {
		TextView tv_apply_time;
		TextView tv_apply_money;
		TextView tv_tixian_status;
	}

}
