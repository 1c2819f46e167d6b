/*
 * Shows a ranked list fetched from the server's income-list endpoint, and loads it only once the
 * page is visible to the user. onActivityCreated creates the Volley queue and replays
 * setUserVisibleHint; when the page is visible, that shows the host MainActivity's loading dialog
 * and calls openServer. parseData turns the JSON response into a PaiHang with Gson and hands it to
 * MyLvAdapter, which draws each row through a ViewHolder. On a network error the list is hidden
 * and the error panel is shown. The host must be a MainActivity, because the cast and the dialog
 * calls depend on it.
 */
package com.ixrelin.lockscreen.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.bean.PaiHang;
import com.ixrelin.lockscreen.utils.NetUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DaypaihangListFragment extends Fragment {
	private MainActivity mainActivity;
	private ListView lv_paihang_fragment;
	private RequestQueue mQueue;
	private RelativeLayout rl_net_error;
	private TextView tv_error;
	/**
	 * Query parameters for the list request. Iteration follows insertion order (page, then otype),
	 * and each load overwrites the same two keys, so the map does not grow.
	 */
	private LinkedHashMap<String, String> paiHangMap = new LinkedHashMap<String, String>();
	/**
	 * Stays true until onActivityCreated runs. While it is true, setUserVisibleHint does nothing,
	 * so a visibility hint that arrives before the views and queue exist cannot start a request.
	 */
	private boolean canExcute = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.paihang_list_fragment_day, container, false);
		lv_paihang_fragment = (ListView) view.findViewById(R.id.lv_paihang_fragment_day);
		rl_net_error = (RelativeLayout) view.findViewById(R.id.rl_net_error);
		tv_error = (TextView) view.findViewById(R.id.tv_error);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// The guard lets a re-created view reuse the queue already made for this fragment instance
		// instead of building another one.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		if (canExcute) {
			canExcute = false;
			// Replays the current hint now that the views, activity and queue are ready. If the
			// page is already visible, this starts the first load.
			setUserVisibleHint(getUserVisibleHint());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// After the first onActivityCreated, every change to visible triggers a new load, so
		// coming back to this page fetches the list again.
		if (!canExcute && getUserVisibleHint()) {
			Log.i("===", "对用户可见了，开始设置数据");
			mainActivity.createLoadingDialog(mainActivity, "加载中...").show();
			openServer();
		}
	}

	private void openServer() {
		// The page is always 0, so only the first page of results is requested.
		paiHangMap.put("page", "0");
		paiHangMap.put("otype", "1");
		String paiHangUrl = NetUtils.getUrl(paiHangMap, "http://service.example/ashx/common.ashx?action=getincomelist");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(paiHangUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The dialog is closed in both the success and the error listener, so it cannot
				// stay open after either outcome.
				mainActivity.closeProDialog();
				Log.d("TAG---", response.toString());
				lv_paihang_fragment.setVisibility(View.VISIBLE);
				parseData(response.toString());
				// The list and error panel are set opposite to the error branch, so a later
				// successful load clears an earlier error display.
				rl_net_error.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mainActivity.closeProDialog();
				rl_net_error.setVisibility(View.VISIBLE);
				lv_paihang_fragment.setVisibility(View.GONE);
				tv_error.setText("网络错误");
			}
		});
		mQueue.add(jsonObjectRequest);
	}

	private void parseData(String jsonStr) {
		Gson gson = new Gson();
		// Gson maps the response body onto PaiHang. A new adapter is built for each response
		// rather than updating the previous one.
		PaiHang paiHang = gson.fromJson(jsonStr, PaiHang.class);
		MyLvAdapter myLvAdapter = new MyLvAdapter(paiHang);
		lv_paihang_fragment.setAdapter(myLvAdapter);
	}

	private class MyLvAdapter extends BaseAdapter {
		PaiHang paiHang;

		public MyLvAdapter(PaiHang paiHang) {
			this.paiHang = paiHang;
		}

		@Override
		public int getCount() {
			return paiHang.results.size();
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
			ViewHolder holder;
			// A row is inflated only when the ListView offers no recycled view. Otherwise the
			// ViewHolder stored in the tag is reused, which saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.paihang_list_fragment_day_lv_item, null);
				holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_all_money = (TextView) convertView.findViewById(R.id.tv_all_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions 0 to 2 get medal images and empty text. Every other row shows its
			// one-based rank; for example, position 5 shows 6.
			if (position == 0) {
				holder.tv_left.setBackgroundResource(R.mipmap.pic_first);
				holder.tv_left.setText("");
			} else if (position == 1) {
				holder.tv_left.setBackgroundResource(R.mipmap.pic_second);
				holder.tv_left.setText("");
			} else if (position == 2) {
				holder.tv_left.setBackgroundResource(R.mipmap.pic_third);
				holder.tv_left.setText("");
			} else {
				holder.tv_left.setText("" + (position + 1));
				// A recycled view may still carry a medal image from a top-three row, so its
				// background is cleared here. The empty text in the top-three branches likewise
				// clears a recycled number.
				holder.tv_left.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.tv_name.setText(paiHang.results.get(position).user_name);
			holder.tv_all_money.setText(paiHang.results.get(position).allmoney);
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_left;
		TextView tv_name;
		TextView tv_all_money;
	}
}
