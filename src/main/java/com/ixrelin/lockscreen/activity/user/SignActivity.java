/*
 * Registration screen: the user enters a phone number, requests an SMS code, then submits phone,
 * code and password. Both buttons go through onClick, which checks the fields, fills a reusable
 * parameter map and hands it to openServer. The response listener picks processSmSCodeData or
 * processSignData by comparing the request URL with the static URL fields last set by the clicks.
 * A successful code request starts a 60-second countdown, and isFinish blocks further requests
 * until onFinish restores the button. A successful registration returns phone and password to the
 * caller in the result intent and closes the screen.
 */
package com.ixrelin.lockscreen.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.ixrelin.lockscreen.utils.NetUtils;
import com.ixrelin.lockscreen.view.LoginEditText;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener{


    @ViewInject(R.id.index_toolbar)
    Toolbar index_toolbar;

    @ViewInject(R.id.et_phonenumber)
    LoginEditText et_phonenumber;

    @ViewInject(R.id.et_smscode)
    LoginEditText et_smscode;

    @ViewInject(R.id.et_password)
    LoginEditText et_password;

    @ViewInject(R.id.bt_Countdown)
    Button bt_Countdown;

    @ViewInject(R.id.bt_sign)
    Button bt_sign;

    /**
     * Parameters for the code request; the map is reused on every click, so put overwrites the
     * single tel entry instead of adding to it.
     */
    private LinkedHashMap<String, String> smsCodemap;
    /**
     * Static, so it outlives this instance; it stays null until the first code request, and
     * openServer's listener reads it to tell which reply arrived.
     */
    private static String GET_SMS_CODEURL;
    private static String SIGN_URL;
    /**
     * The server answers "1" for success; reset to "0" before each code request.
     */
    private static String smsCodeMsg="0";//记录验证码发送的提示信息
    private static String signCodeMsg="0";//记录注册的提示信息
    /**
     * Passed to setResult; 0 is the value of Activity.RESULT_CANCELED, so the caller gets that
     * code together with the phone and password extras.
     */
    private static final int resultCode=0;

    private RequestQueue mQueue;

    /**
     * True while a code may be requested. It turns false only once the server confirms a send, so
     * clicks made while a request is still pending each send another request.
     */
    private boolean isFinish=true;
    private LinkedHashMap<String, String> signMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ViewUtils.inject(this);
        smsCodemap=new LinkedHashMap<>();
        signMap=new LinkedHashMap<>();
        initToolBar();


        bt_Countdown.setOnClickListener(this);
        // Volley delivers responses and errors on the main thread, which is why the listeners
        // below can update views and show toasts.
        mQueue = Volley.newRequestQueue(this);
        bt_sign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
              finish();
                break;
            case R.id.bt_Countdown://发送请求，获取验证码
                if(isFinish){
                    String phoneNum=et_phonenumber.getText().toString().trim();
                    // Only the hint changes; it is visible because the field is empty at this
                    // point.
                    if(TextUtils.isEmpty(phoneNum)){
                        et_phonenumber.setHint("手机号码不能为空");
                        et_phonenumber.setHintTextColor(Color.RED);
                        return;
                    }else{
                        smsCodemap.put("tel", et_phonenumber.getText().toString().trim());
                        GET_SMS_CODEURL = "http://lockscreen.example/ashx/common.ashx?action=sendsms";
                        // Reset so an earlier "1" does not linger; processSmSCodeData overwrites
                        // it with the new msg.
                        smsCodeMsg ="0";
                        openServer(GET_SMS_CODEURL, smsCodemap);
                    }
                }
                break;
            case R.id.bt_sign://点击注册按钮
                // Checks run in the order phone, code, password; the first empty field gets a red
                // hint and the click ends there, so only one message shows at a time.
                if(TextUtils.isEmpty(et_phonenumber.getText().toString().trim())){
                    et_phonenumber.setHint("手机号码不能为空");
                    et_phonenumber.setHintTextColor(Color.RED);
                    return;
                }else if(TextUtils.isEmpty(et_smscode.getText().toString().trim())){
                    et_smscode.setHint("验证码不能为空");
                    et_smscode.setHintTextColor(Color.RED);
                    return;
                }else if(TextUtils.isEmpty(et_password.getText().toString().trim())){
                    et_password.setHint("密码不能为空");
                    et_password.setHintTextColor(Color.RED);
                    return;
                }

                String phoneNumber=et_phonenumber.getText().toString().trim();
                String smsCode=et_smscode.getText().toString().trim();
                String password=et_password.getText().toString().trim();
                signMap.put("tel",phoneNumber);
                signMap.put("pwd",password);
                signMap.put("code",smsCode);
                // The URL is assigned before openServer so the response listener can match this
                // reply by equality with SIGN_URL.
                SIGN_URL="http://lockscreen.example/ashx/common.ashx?action=reg";
                // The dialog stays up until processSignData or the error listener calls
                // closeProDialog.
                createLoadingDialog(this,"加载中...").show();
                openServer(SIGN_URL, signMap);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a running countdown from calling onTick or onFinish on this activity's
        // button after destruction; stopping the queue halts dispatch of pending requests.
        timer.cancel();
        mQueue.stop();
    }

/*******倒计时***********/
    private CountDownTimer timer=new CountDownTimer(60000, 1000) {


        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 59400 ms left shows as 59.
            bt_Countdown.setText((millisUntilFinished/1000)+"秒后可重发");
        }

        @Override
        public void onFinish() {
            // Reopens the gate closed in processSmSCodeData and restores the label, so a new code
            // can be requested.
            bt_Countdown.setEnabled(true);
            bt_Countdown.setText("获取验证码");
            isFinish=true;
        }
    };


    /*****************发送网络请求，按请求地址分别处理验证码和注册结果*********************/
    public void openServer(final String url, final LinkedHashMap<String, String> map) {
        // The thread only builds the request and enqueues it; Volley does the network work on its
        // own threads and returns the callbacks on the main thread.
        Thread thread = new Thread() {
            public void run() {
                // url and map come from onClick; the same map object is refilled on each click of
                // that button.
                JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(url,
                        map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG",response.toString());
                        // If no code was requested in this process, GET_SMS_CODEURL is still null,
                        // so any reply, including a registration reply, only prompts the user and
                        // closes the dialog without being parsed.
                        if(TextUtils.isEmpty(GET_SMS_CODEURL)){
                                Toast.makeText(SignActivity.this,"请点击获取验证码",Toast.LENGTH_SHORT).show();
                                closeProDialog();
                        }else if(GET_SMS_CODEURL.equals(url)){//点击发送验证码
                            processSmSCodeData(response.toString());
                        }else if(SIGN_URL.equals(url)){//点击注册按钮
                            processSignData(response.toString());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        Toast.makeText(SignActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        // Ends the loading dialog shown by the registration click.
                        closeProDialog();
                    }
                });
                mQueue.add(jsonObjectRequest);
            }
        };
        thread.start();
    }

    private void processSignData(String result) {
        // Expects the reply to carry msg; msbox is appended to the failure toast.
        SmsCodeBean smsCodeBean = parseSmsJsonStr(result);
        signCodeMsg = smsCodeBean.msg;
        String singCode=    smsCodeBean.msbox;
        // "1" is the only success value; any other msg counts as failure.
        if (signCodeMsg.equals("1")) {
            Toast.makeText(SignActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(this, LoginActivity.class);
            Bundle bundle=new Bundle();
            // Phone and password are re-read from the fields when the reply arrives, not captured
            // at click time.
            bundle.putString("phoneNumber",et_phonenumber.getText().toString().trim());
            bundle.putString("passWord",et_password.getText().toString().trim());
            intent.putExtras(bundle);
            // setResult comes before finish so the caller receives these extras.
            setResult(resultCode,intent);
            finish();
        }else{
            Toast.makeText(SignActivity.this, "注册失败"+singCode,Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, including after finish has been requested.
        closeProDialog();
    }

    private void processSmSCodeData(String result) {
        SmsCodeBean smsCodeBean = parseSmsJsonStr(result);
        smsCodeMsg = smsCodeBean.msg;
        // On success the countdown starts and isFinish blocks new requests for 60 s; on failure
        // only the button label changes, and requests stay allowed.
        if (smsCodeMsg.equals("1")) {
            timer.start();
            isFinish=false;
        }else{
            bt_Countdown.setText("请重试");
        }
    }



    /************解析验证码和注册接口返回的json数据*******************/
    private SmsCodeBean parseSmsJsonStr(String jsStr) {
        Gson gson = new Gson();
        // Gson ignores reply keys other than msg and msbox.
        return gson.fromJson(jsStr, SmsCodeBean.class);
    }


    private void initToolBar(){
        index_toolbar.setTitle("注册");
        index_toolbar.setNavigationIcon(R.mipmap.back);
        index_toolbar.setTitleTextColor(Color.WHITE);
        // The back arrow closes the screen without setting a result.
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        index_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false reports the item as not handled.
                return false;
            }
        });
    }
}
