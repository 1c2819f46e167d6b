/*
 * Shows this month's ranking list fetched from the server, and loads it only after the fragment's
 * view exists and the fragment is visible to the user. onActivityCreated sets up the Volley queue
 * and the MainActivity reference, clears canExcute, and replays setUserVisibleHint. From then on,
 * every visible hint shows a loading dialog and calls openServer. The success handler closes the
 * dialog and passes the JSON to parseData, which builds MyLvAdapter over the Gson-parsed PaiHang;
 * the error handler swaps the list for an error panel.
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

public class MonthpaihangListFragment extends Fragment {
    private MainActivity mainActivity;
    private RequestQueue mQueue;
    /**
     * Query parameters for the ranking request; openServer writes the same two keys on every call,
     * so repeated loads overwrite them rather than growing the map.
     */
    private LinkedHashMap<String, String> paiHangMap = new LinkedHashMap<String, String>();
    private ListView lv_paihang_fragment;
    /**
     * True until onActivityCreated runs; while true, setUserVisibleHint loads nothing, so
     * openServer cannot run before mainActivity and mQueue are set.
     */
    private boolean canExcute = true;
    private TextView tv_error;
    private RelativeLayout rl_net_error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.paihang_list_fragment_month, container, false);
        lv_paihang_fragment = (ListView) view.findViewById(R.id.lv_paihang_fragment_month);
        rl_net_error = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        tv_error = (TextView) view.findViewById(R.id.tv_error);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
        mainActivity = (MainActivity) getActivity();
        // A hint set before the view existed was ignored, so it is replayed once here after the
        // guard is cleared; if the page is already visible, this starts the first load.
        if (canExcute) {
            canExcute = false;
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stops the queue's dispatchers so requests still queued are not sent after the
            // fragment is destroyed.
            mQueue.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // True on every call made while visible after creation, so switching back to this page
        // reloads the list and shows a new dialog.
        if (!canExcute && getUserVisibleHint()) {
            //fragment已创建且对用户可见时加载数据
            Log.i("===", "对用户可见了，开始设置数据");
            mainActivity.createLoadingDialog(mainActivity, "加载中....").show();

            openServer();
        }
    }

    private void openServer() {
        //本月排行
        paiHangMap.put("page", "0");
        paiHangMap.put("otype", "3");
        // NetUtils.getUrl receives the parameter map and the base address; the null body passed
        // below makes Volley send a GET.
        String paiHangUrl = NetUtils.getUrl(paiHangMap, "http://api.example/ashx/common.ashx?action=getincomelist");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(paiHangUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG---", response.toString());
                        mainActivity.closeProDialog();
                        lv_paihang_fragment.setVisibility(View.VISIBLE);
                        parseData(response.toString());
                        rl_net_error.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mainActivity.closeProDialog();
                // On failure only visibility and the error text change; the list keeps whatever
                // adapter it had.
                rl_net_error.setVisibility(View.VISIBLE);
                lv_paihang_fragment.setVisibility(View.GONE);
                tv_error.setText("网络错误");
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    private void parseData(String string) {
        Gson gson = new Gson();
        // The JSON text is parsed into PaiHang; getCount and getView both read its results list.
        PaiHang paiHang = gson.fromJson(string, PaiHang.class);
        MyLvAdapter myLvAdapter = new MyLvAdapter(paiHang);
        lv_paihang_fragment.setAdapter(myLvAdapter);
    }

    private class MyLvAdapter extends BaseAdapter {
        PaiHang paiHang = null;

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

        /**
         * A recycled row is reused with its tagged ViewHolder; a new row is inflated and tagged
         * only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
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
            // Positions 0 to 2 get an image and blank text; later rows get a transparent
            // background and a 1-based rank, so position 3 shows "4". Each branch sets both
            // background and text because a recycled row may still carry the other branch's state.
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
                holder.tv_left.setBackgroundColor(Color.TRANSPARENT);
                holder.tv_left.setText((position + 1) + "");
            }
            holder.tv_name.setText(paiHang.results.get(position).user_name);
            holder.tv_all_money.setText(paiHang.results.get(position).allmoney);

            return convertView;
        }
    }

    /**
     * Holds a row's three TextViews so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_left;
        TextView tv_name;
        TextView tv_all_money;
    }
}
