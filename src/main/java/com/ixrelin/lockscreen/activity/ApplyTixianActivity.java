/*
 * Collects three text fields, checks them, and posts them to a server endpoint through Volley,
 * together with the phone number and password cached at login. onClick fills the shared tixianMap,
 * and openServer shows a loading dialog and queues a POST built by NetUtils.postRequest. The
 * response callback closes the dialog and passes the JSON text to processTixianData. That method
 * parses it with Gson into SmsCodeBean, then either finishes the activity (status "1") or shows a
 * failure toast with the server's message appended.
 */
package com.ixrelin.lockscreen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.ixrelin.lockscreen.bean.SmsCodeBean;
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.utils.NetUtils;
import com.ixrelin.lockscreen.view.LoginEditText;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ApplyTixianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Endpoint URL, assigned in onClick right before openServer is called; being static, it is
     * shared by every instance of this activity.
     */
    private static String APPLY_TIXIAN;
    @ViewInject(R.id.et_zhifubao_num)
    private LoginEditText et_zhifubao_num;
    @ViewInject(R.id.et_zhifubao_name)
    private EditText et_zhifubao_name;
    @ViewInject(R.id.et_zhifubao_money)
    private EditText et_zhifubao_money;
    @ViewInject(R.id.bt_apply_tixian)
    private Button bt_apply_tixian;
    /**
     * POST parameters; LinkedHashMap keeps the insertion order tel, pwd, cardnum, cardname, money.
     * The map is reused across clicks, and each put replaces the value under the same key, so it
     * never holds more than these five entries.
     */
    private LinkedHashMap<String, String> tixianMap = new LinkedHashMap<>();
    /**
     * Status string from the most recent response; processTixianData treats "1" as success.
     */
    private static String tixianStatus;
    /**
     * Created in onCreate before the click listener is registered, so openServer always finds it
     * set.
     */
    private RequestQueue mQueue;
    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;
    @ViewInject(R.id.tv_middle)
    private TextView tv_middle;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_tixian);
        // Fills the @ViewInject fields from the inflated layout, so it must come after
        // setContentView and before any field is used.
        ViewUtils.inject(this);
        mQueue = Volley.newRequestQueue(this);
        initToolBar();
        bt_apply_tixian.setOnClickListener(this);
    }

    private void initToolBar() {
        index_toolbar.setTitle("申请提现");
        index_toolbar.setNavigationIcon(R.mipmap.back);
        index_toolbar.setTitleTextColor(Color.WHITE);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        index_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_apply_tixian:
                //判断支付宝账号、姓名和提现金额是否为空
                String numTxt = et_zhifubao_num.getText().toString().trim();
                String nameTxt = et_zhifubao_name.getText().toString().trim();
                String moneyTxt = et_zhifubao_money.getText().toString().trim();
                // Checks stop at the first empty field, so one click marks at most one hint red:
                // with both account and amount empty, only the account hint changes. Input is
                // trimmed, so whitespace-only text counts as empty, and the red hint is visible
                // because the field is empty.
                if (TextUtils.isEmpty(numTxt)) {
                    et_zhifubao_num.setHint("支付宝账号不能为空");
                    et_zhifubao_num.setHintTextColor(Color.RED);
                } else if (TextUtils.isEmpty(nameTxt)) {
                    et_zhifubao_name.setHint("支付宝姓名不能为空");
                    et_zhifubao_name.setHintTextColor(Color.RED);
                } else if (TextUtils.isEmpty(moneyTxt)) {
                    et_zhifubao_money.setHint("提现金额不能为空");
                    et_zhifubao_money.setHintTextColor(Color.RED);
                } else {
                    String zhifubaoNum = et_zhifubao_num.getText().toString().trim();
                    String zhifubaoName = et_zhifubao_name.getText().toString().trim();
                    String zhifubaoMoney = et_zhifubao_money.getText().toString().trim();
                    // Credentials are read from CacheUtils under the keys stored at login; if a
                    // key is missing, the empty-string default is sent instead.
                    String phoneNumber = CacheUtils.getString(this, "login_success_username", "");
                    String password = CacheUtils.getString(this, "login_success_password", "");
                    tixianMap.put("tel", phoneNumber);
                    tixianMap.put("pwd", password);
                    tixianMap.put("cardnum", zhifubaoNum);
                    tixianMap.put("cardname", zhifubaoName);
                    tixianMap.put("money", zhifubaoMoney);
                    APPLY_TIXIAN = "http://api.example/ashx/user_com.ashx?action=tixian";
                    openServer(APPLY_TIXIAN);
                }
                break;
            default:
                break;
        }
    }

    public void openServer(final String url) {
        // The dialog is shown on the calling UI thread; the worker thread below only builds the
        // request and adds it to the queue.
        createLoadingDialog(this, "加载中...").show();
        new Thread() {
            @Override
            public void run() {
                JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(
                        url, tixianMap,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("TAG", response.toString());
                                // The dialog is closed before the result is processed, so it is
                                // dismissed whether the server reports success or failure.
                                closeProDialog();
                                processTixianData(response.toString());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        // Network failures also close the dialog and show a short toast, and leave
                        // the activity open.
                        closeProDialog();
                        Toast.makeText(ApplyTixianActivity.this, "网络错误~", Toast.LENGTH_SHORT).show();
                    }
                });
                mQueue.add(jsonObjectRequest);
            }
        }.start();
    }

    private void processTixianData(String result) {
        SmsCodeBean smsCodeBean = parseSmsJsonStr(result);
        tixianStatus = smsCodeBean.msg;
        String tixianMsg = smsCodeBean.msbox;
        // Only the exact string "1" counts as success; any other value shows the failure toast
        // with msbox appended, e.g. msbox "X" gives the failure text followed by X.
        if (tixianStatus.equals("1")) {
            Toast.makeText(this, "提现成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "提现失败" + tixianMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private SmsCodeBean parseSmsJsonStr(String jsStr) {
        // A new Gson is built on each call; it maps JSON fields onto SmsCodeBean fields by name,
        // which is where msg and msbox come from.
        Gson gson = new Gson();
        return gson.fromJson(jsStr, SmsCodeBean.class);
    }
}
