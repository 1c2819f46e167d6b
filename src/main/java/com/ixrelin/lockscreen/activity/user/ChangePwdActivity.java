/*
 * Lets a signed-in user change their password. The submit button's listener checks the three
 * fields and fills changePwdMap with the stored phone number and the old and new passwords. It
 * then shows a loading dialog and calls openServer, which posts the map through the activity's
 * Volley queue. When the reply's msg is "1", the stored username and password are blanked and the
 * user is sent to LoginActivity; any other msg shows the server's msbox text. The queue is created
 * in onCreate and stopped in onDestroy.
 */
package com.ixrelin.lockscreen.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixrelin.lockscreen.bean.SmsCodeBean;
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.utils.NetUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;

    @ViewInject(R.id.bt_submit)
    private Button bt_submit;

    @ViewInject(R.id.et_now_pwd)
    private EditText et_now_pwd;

    @ViewInject(R.id.et_pwd_new)
    private EditText et_pwd_new;

    @ViewInject(R.id.et_pwd_new_confirm)
    private EditText et_pwd_new_confirm;

    /**
     * Request body for the change call. The LinkedHashMap keeps tel, pwd and newpwd in insertion
     * order, and because the same keys are reused, each submit overwrites the previous values
     * instead of adding entries.
     */
    private LinkedHashMap<String,String> changePwdMap = new LinkedHashMap<>();
    private String changePwdUrl;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // The queue is created before the button listener is attached, so it exists by the time
        // any click reaches openServer and adds a request to it.
        mQueue = Volley.newRequestQueue(this);
        // Must run after setContentView so the @ViewInject fields bind to views in the inflated
        // layout; the toolbar and button calls below depend on those fields being set.
        ViewUtils.inject(this);
        initToolBar();
        MyClick myClick = new MyClick();
        bt_submit.setOnClickListener(myClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads once the activity is gone, so no new requests are
        // processed for it.
        mQueue.stop();
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        index_toolbar.setTitle("修改密码");
        index_toolbar.setNavigationIcon(R.mipmap.back);
        index_toolbar.setTitleTextColor(Color.WHITE);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false reports the click as unhandled; this screen inflates no menu, so the
        // listener has nothing to act on.
        index_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });
    }

    class MyClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_submit:
                    String nowPwd = et_now_pwd.getText().toString().trim();
                    String pwdNew = et_pwd_new.getText().toString().trim();
                    String pwdConfirm = et_pwd_new_confirm.getText().toString().trim();
                    // The checks run in order and stop at the first failure, marking only that
                    // field with a red hint rather than a toast.
                    if (TextUtils.isEmpty(nowPwd)){
                        et_now_pwd.setHint("当前密码不能为空");
                        et_now_pwd.setHintTextColor(Color.RED);
                        break;
                    }
                    if (TextUtils.isEmpty(pwdNew)){
                        et_pwd_new.setHint("当前新密码不能为空");
                        et_pwd_new.setHintTextColor(Color.RED);
                        break;
                    }
                    if (TextUtils.isEmpty(pwdConfirm)){
                        et_pwd_new_confirm.setHint("请确认新密码");
                        et_pwd_new_confirm.setHintTextColor(Color.RED);
                        break;
                    }
                    // Both values are already trimmed, so "abc " and "abc" count as equal. The
                    // confirm field is emptied so that its red hint becomes visible.
                    if (!pwdNew.equals(pwdConfirm)){
                        et_pwd_new_confirm.setText("");
                        et_pwd_new_confirm.setHint("两次密码输入不一致");
                        et_pwd_new_confirm.setHintTextColor(Color.RED);
                        break;
                    }
                    // The phone number is not typed on this screen; it is whatever LoginActivity
                    // stored under login_success_username, with an empty string as the default.
                    String tel = CacheUtils.getString(ChangePwdActivity.this, "login_success_username", "");
                    changePwdMap.put("tel", tel);
                    changePwdMap.put("pwd", nowPwd);
                    changePwdMap.put("newpwd", pwdNew);

                    changePwdUrl = "http://api.example/ashx/user_com.ashx?action=changepwd";
                    // The dialog shown here is closed in both the success and error callbacks of
                    // openServer.
                    createLoadingDialog(ChangePwdActivity.this, "加载中...").show();
                    openServer();
                    break;
            }
        }
    }

    private void openServer(){
        JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(this.changePwdUrl, changePwdMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               Log.d("TAG---",response.toString());
                Gson gson = new Gson();
                SmsCodeBean smsCodeBean = gson.fromJson(response.toString(), SmsCodeBean.class);
                // Comparing from the literal side gives false rather than an exception when msg is
                // absent and Gson leaves the field null.
                if("1".equals(smsCodeBean.msg)){
                    Toast.makeText(ChangePwdActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    // Blanking both stored credentials forces a fresh login with the new password;
                    // LoginActivity writes them again on its next successful login.
                    CacheUtils.putString(ChangePwdActivity.this, "login_success_username", "");
                    CacheUtils.putString(ChangePwdActivity.this, "login_success_password", "");
                    skipActivity(ChangePwdActivity.this, LoginActivity.class,null);
                    finish();
                }else{
                    Toast.makeText(ChangePwdActivity.this,smsCodeBean.msbox,Toast.LENGTH_SHORT).show();
                }
                closeProDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProDialog();
                Toast.makeText(ChangePwdActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        });

        mQueue.add(jsonObjectRequest);
    }
}
