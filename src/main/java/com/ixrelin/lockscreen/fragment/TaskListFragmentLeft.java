/*
 * Shows the notice list (classid 1) and opens a detail screen for a tapped item. Loading waits
 * until canExcute is cleared in onActivityCreated, which then replays the visibility hint; each
 * visible hint afterwards shows a loading dialog and calls openServer. Gson parses the GET
 * response into Gonggao, which is stored in a field, wrapped in MyLvAdapter and displayed. An
 * empty result or a network error shows the rl_no_gonggao panel with a status text instead of the
 * list.
 */
package com.ixrelin.lockscreen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ixrelin.lockscreen.activity.GongGaoDetailActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.bean.Gonggao;
import com.ixrelin.lockscreen.utils.NetUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TaskListFragmentLeft extends Fragment {
    private MainActivity mainActivity;
    private RequestQueue mQueue;
    /**
     * While true, setUserVisibleHint does nothing, so mainActivity and mQueue are set before their
     * first use.
     */
    private boolean canExcute = true;
    private LinkedHashMap<String, String> gonggaoMap = new LinkedHashMap<String, String>();
    private String gonggaoUrl;
    private RelativeLayout rl_no_gonggao;
    private TextView tv_status;
    private static int lv_item_count = 15;
    private ListView lv_tasklist_fragment;
    private MyLvAdapter myLvAdapter;
    private Gonggao gonggao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.task_list_fragment_left, container, false);
        rl_no_gonggao = (RelativeLayout) view.findViewById(R.id.rl_no_gonggao);

        tv_status = (TextView) view.findViewById(R.id.tv_status);
        lv_tasklist_fragment = (ListView) view.findViewById(R.id.lv_tasklist_fragment_left);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
        // Clears the guard and replays the current hint, so a hint that arrived before the view
        // existed still triggers the first load.
        if (canExcute) {
            canExcute = false;
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stopping the queue keeps requests still queued from being dispatched after the
            // fragment is destroyed.
            mQueue.stop();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Holds for every visible hint after creation, so each return to this page fetches the
        // list again.
        if (!canExcute && getUserVisibleHint()) {
            //fragment已创建且对用户可见时加载数据
            Log.i("===", "对用户可见了，开始设置数据");

            mainActivity.createLoadingDialog(mainActivity, "加载中...").show();
            openServer();
        }
    }

    private void openServer() {
        //公告
        gonggaoMap.put("classid", "1");
        // NetUtils.getUrl combines the map with the base address; the null body below makes Volley
        // issue a GET.
        gonggaoUrl = NetUtils.getUrl(gonggaoMap, "http://api.example/ashx/common.ashx?action=getnewslist");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(gonggaoUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG---", response.toString());
                        mainActivity.closeProDialog();
                        // The panel is hidden and the list shown before parsing; parseData
                        // reverses this when the result is empty.
                        rl_no_gonggao.setVisibility(View.GONE);
                        lv_tasklist_fragment.setVisibility(View.VISIBLE);
                        parseData(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mainActivity.closeProDialog();
                // Only the panel and its text change; the list keeps its current visibility and
                // adapter.
                rl_no_gonggao.setVisibility(View.VISIBLE);
                tv_status.setText("网络错误");
            }
        });
        mQueue.add(jsonObjectRequest);

    }

    private void parseData(String string) {
        Gson gson = new Gson();
        // Kept in a field because the click listener below reads it when an item is tapped, not
        // when the listener is registered.
        gonggao = gson.fromJson(string, Gonggao.class);
        myLvAdapter = new MyLvAdapter(gonggao);
        lv_tasklist_fragment.setAdapter(myLvAdapter);

        // In the empty case the adapter is still set with zero rows, but the list is hidden and
        // the panel shows a no-notices text.
        if (gonggao.results.size() == 0) {
            rl_no_gonggao.setVisibility(View.VISIBLE);
            tv_status.setText("暂无公告");
            lv_tasklist_fragment.setVisibility(View.GONE);
        }
        lv_tasklist_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GongGaoDetailActivity.class);
                // The position indexes the same results list the adapter shows, so row n opens
                // item n's id; this list sends type "0" and TaskListFragmentRight sends "1".
                intent.putExtra("id", gonggao.results.get(position).id);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
    }

    private class MyLvAdapter extends BaseAdapter {
        Gonggao gonggao = new Gonggao();

        public MyLvAdapter(Gonggao gonggao) {
            this.gonggao = gonggao;
        }

        @Override
        public int getCount() {
            return gonggao.results.size();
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

            // A new row is inflated on every call without using convertView, and only the item's
            // title is set on it.
            View view = View.inflate(getActivity(), R.layout.task_tasklist_fragment_left_lv_item, null);
            TextView tv_gonggao = (TextView) view.findViewById(R.id.tv_gonggao);
            tv_gonggao.setText(gonggao.results.get(position).title);
            return view;
        }
    }
}
