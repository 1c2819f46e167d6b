/*
 * Lists cooperation items (classid 2) fetched from the server; tapping an item opens its detail
 * screen. onActivityCreated gets MainActivity and a Volley queue, then turns off canExcute and
 * re-sends the visibility hint. From then on, setUserVisibleHint shows a loading dialog and calls
 * openServer whenever the page becomes visible. parseData stores the Gson-parsed Gonggao, binds
 * MyLvAdapter, installs the click listener, and switches to the rl_no_hezuo panel when there are
 * no results; request failures show the same panel with an error text.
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

public class TaskListFragmentRight extends Fragment {
    private MainActivity mainActivity;
    private RequestQueue mQueue;
    /**
     * While true, setUserVisibleHint ignores the hint; it stays true until onActivityCreated has
     * set mainActivity and mQueue.
     */
    private boolean canExcute = true;
    private LinkedHashMap<String, String> gonggaoMap = new LinkedHashMap<String, String>();
    private String baodaoUrl;
    private ListView lv_tasklist_fragment;
    private RelativeLayout rl_no_hezuo;
    private TextView tv_status;
    private Gonggao gonggao;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.task_list_fragment_right, container, false);
        lv_tasklist_fragment = (ListView) view.findViewById(R.id.lv_tasklist_fragment_right);
        rl_no_hezuo = (RelativeLayout) view.findViewById(R.id.rl_no_hezuo);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
        // Runs once per instance; replaying the hint here lets a page that is already visible load
        // without waiting for another hint.
        if (canExcute) {
            canExcute = false;
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stops the dispatchers, so requests still queued are not dispatched after
            // destruction.
            mQueue.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each later visible hint passes this test, so each return to the page requests the list
        // again.
        if (!canExcute && getUserVisibleHint()) {
            //fragment已创建且对用户可见时加载数据
            Log.i("===", "对用户可见了，开始设置数据");

            mainActivity.createLoadingDialog(mainActivity, "加载中...").show();

            openServer();
        }

    }

    private void openServer() {
        //合作
        gonggaoMap.put("classid", "2");
        // NetUtils.getUrl builds the address from the map and base URL; classid is set to 2 on
        // each call, overwriting the entry rather than adding one.
        baodaoUrl = NetUtils.getUrl(gonggaoMap, "http://api.example/ashx/common.ashx?action=getnewslist");
        // With a null JSON body, Volley sends a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(baodaoUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mainActivity.closeProDialog();
                        Log.d("TAG---", response.toString());
                        // The list is made visible before parsing, so parseData's empty-result
                        // branch is the only thing that hides it again.
                        rl_no_hezuo.setVisibility(View.GONE);
                        lv_tasklist_fragment.setVisibility(View.VISIBLE);
                        parseData(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mainActivity.closeProDialog();
                // Only the panel and the status text change here; the list's visibility and
                // adapter stay as they were.
                rl_no_hezuo.setVisibility(View.VISIBLE);
                tv_status.setText("网络错误");
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    private void parseData(String string) {
        Gson gson = new Gson();
        // Stored in the field so the click listener reads the results of the latest response.
        gonggao = gson.fromJson(string, Gonggao.class);
        MyLvAdapter myLvAdapter = new MyLvAdapter(gonggao);
        lv_tasklist_fragment.setAdapter(myLvAdapter);
        // With zero results the empty adapter stays set, the list is hidden, and the panel shows a
        // no-cooperation text.
        if (gonggao.results.size() == 0) {
            rl_no_hezuo.setVisibility(View.VISIBLE);
            tv_status.setText("暂无合作");
            lv_tasklist_fragment.setVisibility(View.GONE);
        }
        lv_tasklist_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GongGaoDetailActivity.class);
                intent.putExtra("id", gonggao.results.get(position).id);
                // The row position maps directly into results; this list sends type "1" and the
                // left-hand list sends "0".
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }

    private class MyLvAdapter extends BaseAdapter {
        /**
         * Set by the constructor; getCount and getView dereference its results, so it must not be
         * null.
         */
        Gonggao gonggao = null;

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
            // A new row is inflated on every call without using convertView, and only the title
            // text is set.
            View view = View.inflate(getActivity(), R.layout.task_tasklist_fragment_right_lv_item, null);
            TextView tv_gonggao = (TextView) view.findViewById(R.id.tv_gonggao);
            tv_gonggao.setText(gonggao.results.get(position).title);
            return view;
        }
    }
}
