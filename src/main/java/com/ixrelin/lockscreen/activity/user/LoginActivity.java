/*
 * Signs the user in with a phone number and password. The login button validates both fields,
 * fills loginmap and calls openServer, which builds a Volley POST via NetUtils.postRequest and
 * adds it to the activity's queue. processLoginData parses the reply into SmsCodeBean. When msg is
 * "1", it stores the entered credentials under the login_success keys, opens MainActivity and
 * finishes. The toolbar menu and the find-password link open child screens for a result, and
 * onActivityResult uses that result to prefill the fields. The toolbar back arrow and the hardware
 * back key both close every activity via ActivityUtil.exitAll and then end the process.
 */
package com.ixrelin.lockscreen.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.ixrelin.lockscreen.activity.BaseActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.bean.SmsCodeBean;
import com.ixrelin.lockscreen.utils.ActivityUtil;
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.utils.NetUtils;
import com.ixrelin.lockscreen.view.LoginEditText;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;

    @ViewInject(R.id.bt_login)
    private Button bt_login;

    @ViewInject(R.id.tv_find_pwd)
    private TextView tv_find_pwd;

    @ViewInject(R.id.et_username)
    private LoginEditText et_username;

    @ViewInject(R.id.et_password)
    private LoginEditText et_password;
    /**
     * Reused for every attempt; put replaces tel and pwd, so the map never grows past two entries.
     */
    private LinkedHashMap<String, String> loginmap = new LinkedHashMap<>();
    /**
     * Static, so all instances share it, but it is reassigned just before each use in onClick.
     */
    private static String LOGIN_URL;
    private String loginStatus;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created before initView wires up the login button that leads to openServer.
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void initView() {
        // The layout is set before ViewUtils.inject so that the annotated fields resolve to real
        // views.
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        bt_login.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
        initToolBar();
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        index_toolbar.setTitle("登录");
        index_toolbar.setTitleTextColor(Color.WHITE);
        index_toolbar.setNavigationIcon(R.mipmap.back);
        index_toolbar.inflateMenu(R.menu.menu_login);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点左上角返回的时候，销毁所有Activity，退出程序
                ActivityUtil.exitAll();
                System.exit(0);
            }
        });
        index_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bt_sign:
                        Intent intent = new Intent(LoginActivity.this,SignActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                }
                // Returns false even after launching SignActivity, so the item is reported as
                // unhandled.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                //点左上角返回的时候，销毁所有Activity，退出程序
                ActivityUtil.exitAll();
                System.exit(0);
                break;
            case R.id.bt_login://登录
                // Each check stops at the first empty field and shows a red hint. Because the text
                // is trimmed, input made only of whitespace counts as empty.
                if (TextUtils.isEmpty(et_username.getText().toString().trim())){
                    et_username.setHint("手机号码不能为空");
                    et_username.setHintTextColor(Color.RED);
                    break;
                }
                if (TextUtils.isEmpty(et_password.getText().toString().trim())){
                    et_password.setHint("密码不能为空");
                    et_password.setHintTextColor(Color.RED);
                    break;
                }
                String username = et_username.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                loginmap.put("tel", username);
                loginmap.put("pwd", password);
                LOGIN_URL = "http://api.example/ashx/common.ashx?action=login";
                createLoadingDialog(LoginActivity.this,"登录中...").show();

                openServer(LOGIN_URL);
                break;
            case R.id.tv_find_pwd:
                // Uses the same request code 0 as the sign-up launch; onActivityResult ignores
                // requestCode and relies only on the returned extras.
                startActivityForResult(new Intent(this, FindPwdActivity.class), 0);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data means the child returned no intent, for example FindPwdActivity closed through
        // its back arrow, and then the fields are left untouched.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String phoneNumber = bundle.getString("phoneNumber");
            String passWord = bundle.getString("passWord");
            System.out.println("phoneNumber====:" + phoneNumber);
            // FindPwdActivity reports a successful reset as RESULT_CANCELED with extras, so this
            // is the branch that prefills the phone number and the new password.
            if (resultCode == RESULT_CANCELED) {
                //正常返回
                et_username.setText(phoneNumber);
                et_password.setText(passWord);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 访问网络
     */
    public void openServer(final String url) {
        // The worker thread only builds and enqueues the request. Volley's default delivery runs
        // the listeners below on the main thread, which is why they can show toasts and update
        // views.
        new Thread() {

            @Override
            public void run() {
                JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(
                        url, loginmap,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("TAG", response.toString());
                                processLoginData(response.toString());
                                // The dialog is closed after processLoginData returns, even when
                                // that call has already started MainActivity and finished this
                                // screen.
                                closeProDialog();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        closeProDialog();
                        Toast.makeText(LoginActivity.this, "网络错误~", Toast.LENGTH_SHORT).show();
                    }
                });
                mQueue.add(jsonObjectRequest);
            }
        }.start();
    }

    /**
     * 操作登录之后的json数据
     */
    private void processLoginData(String result) {
        SmsCodeBean smsCodeBean = parseSmsJsonStr(result);
        // Success requires msg to be exactly "1". Any other value shows msbox appended to the
        // failure toast.
        loginStatus = smsCodeBean.msg;
        String loginmsg = smsCodeBean.msbox;
        if (loginStatus.equals("1")) {
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

            // Stored from the fields at response time. ChangePwdActivity later reads the username
            // key as the tel for its request and blanks both keys after a successful change.
            CacheUtils.putString(LoginActivity.this, "login_success_username", et_username.getText().toString().trim());
            CacheUtils.putString(LoginActivity.this, "login_success_password", et_password.getText().toString().trim());

            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {
            Toast.makeText(LoginActivity.this, "登录失败" + loginmsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析json数据
     */
    private SmsCodeBean parseSmsJsonStr(String jsStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsStr, SmsCodeBean.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down event, so holding the back key
        // does not run the exit again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //点手机上的返回键的时候，销毁所有Activity，退出程序
            ActivityUtil.exitAll();
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
