/*
 * Resets a forgotten password through phone verification. The get-code button builds a GET URL
 * from the phone number and asks the server to send an SMS. When msg is "1", a 60-second
 * CountDownTimer starts and isFinish stays false until it ends, so further taps are ignored. The
 * submit button validates the phone, code and both passwords, fills getPwdMap and posts it with
 * xUtils HttpUtils. On msg "1" it hands the phone and new password back to LoginActivity in an
 * Intent, which LoginActivity uses to prefill its fields.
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
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.BaseActivity;
import com.ixrelin.lockscreen.utils.NetUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {

    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;

    @ViewInject(R.id.et_phonenumber)
    private EditText et_phonenumber;

    @ViewInject(R.id.bt_getSmsCode)
    private Button bt_getSmsCode;

    @ViewInject(R.id.et_smscode)
    private EditText et_smscode;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.et_password_confirm)
    private EditText et_password_confirm;

    @ViewInject(R.id.bt_go)
    private Button bt_go;

    /**
     * Body of the reset POST. It is filled with tel, code and newpwd just before openServerFindPwd
     * iterates over it.
     */
    private LinkedHashMap<String,String> getPwdMap = new LinkedHashMap<>();
    /**
     * Holds only tel, which NetUtils.getUrl combines with the send-SMS base address.
     */
    private LinkedHashMap<String,String> smsCodeMap = new LinkedHashMap<>();
    private String getPwdUrl;  //找回密码地址
    /**
     * Set by the get-code click immediately before openServerGetCode reads it, so each request
     * uses the phone number typed at that moment.
     */
    private String finalurlGetSmsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ViewUtils.inject(this);
        initToolBar();
        MyClick myClick = new MyClick();
        bt_getSmsCode.setOnClickListener(myClick);
        bt_go.setOnClickListener(myClick);
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        index_toolbar.setTitle("找回密码");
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onTick and onFinish from touching the button after the
        // activity is destroyed.
        timer.cancel();
    }

    /**
     * True while no countdown is running; the get-code click does nothing while it is false.
     */
    private boolean isFinish =true;
    /**
     * Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds left, for example
     * 45000 ms left gives 45000/1000 = 45.
     */
    private CountDownTimer timer = new CountDownTimer(60000,1000){
        @Override
        public void onTick(long millisUntilFinished) {
            bt_getSmsCode.setText(millisUntilFinished/1000+"秒后可重发");
        }

        @Override
        public void onFinish() {
            // Restores the button label and resets isFinish so the next get-code tap sends a
            // request again.
            bt_getSmsCode.setEnabled(true);
            bt_getSmsCode.setText("获取验证码");
            isFinish = true;
        }
    };

    private class MyClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_getSmsCode://获取验证码
                    // The countdown is the only throttle here: while it runs, taps fall straight
                    // through to the break without making a request.
                    if(isFinish){
                        String phoneNumber = et_phonenumber.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneNumber)){
                            et_phonenumber.setHintTextColor(Color.RED);
                            et_phonenumber.setHint("请填写手机号");
                            // An empty phone number stops here, before any request, so
                            // openServerGetCode never runs with a stale or missing URL.
                            break;
                        }else{
                            smsCodeMap.put("tel",phoneNumber);
                            finalurlGetSmsCode = NetUtils.getUrl(smsCodeMap,"http://api.example/ashx/common.ashx?action=sendsms");
                            Log.i("finalurlGetSmsCode",finalurlGetSmsCode);
                        }
                        openServerGetCode();
                    }
                    break;
                case R.id.bt_go://提交
                    // Submit reads the phone field again instead of reusing smsCodeMap, so a
                    // number edited after requesting the code is the one that gets sent.
                    String phoneNumber = et_phonenumber.getText().toString().trim();
                    String smsCode = et_smscode.getText().toString().trim();
                    String passWord = et_password.getText().toString().trim();
                    String passWordConfirm = et_password_confirm.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)){
                        et_phonenumber.setHintTextColor(Color.RED);
                        et_phonenumber.setHint("请填写手机号");
                        break;
                    }
                    if (TextUtils.isEmpty(smsCode)){
                        et_smscode.setHintTextColor(Color.RED);
                        et_smscode.setHint("请获取填写验证码");
                        break;
                    }
                    if (TextUtils.isEmpty(passWord)){
                        et_password.setHintTextColor(Color.RED);
                        et_password.setHint("请设置密码");
                        break;
                    }
                    if (TextUtils.isEmpty(passWordConfirm)){
                        et_password_confirm.setHintTextColor(Color.RED);
                        et_password_confirm.setHint("请再次输入密码");
                        break;
                    }
                    // On a mismatch both password fields are emptied so their red hints become
                    // visible and the user retypes both.
                    if (!passWord.equals(passWordConfirm)){
                        et_password_confirm.setText("");
                        et_password_confirm.setHintTextColor(Color.RED);
                        et_password_confirm.setHint("两次密码输入不一致");
                        et_password.setText("");
                        et_password.setHintTextColor(Color.RED);
                        et_password.setHint("两次密码输入不一致");
                        break;
                    }
                    getPwdMap.put("tel",phoneNumber);
                    getPwdMap.put("code",smsCode);
                    getPwdMap.put("newpwd",passWord);
                    openServerFindPwd();
                    break;
            }
        }
    }
    private void openServerFindPwd(){
        // The dialog is closed as the first step in both the success and failure callbacks.
        createLoadingDialog(FindPwdActivity.this, "正在获取验证码").show();
        getPwdUrl = "http://api.example/ashx/common.ashx?action=getbackpwd";
        RequestParams params = new RequestParams();
        // Each map entry becomes a form body parameter, added in the map's insertion order.
        for (Map.Entry<String, String> entry : getPwdMap.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, getPwdUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // msg must be the JSON string "0" or "1"; a numeric value would match neither
                    // branch. A missing msg makes get throw, which falls into the catch and shows
                    // the network toast. Any other msg only closes the dialog.
                    if("0".equals(jsonObject.get("msg"))){
                        Toast.makeText(FindPwdActivity.this,""+jsonObject.get("results"),Toast.LENGTH_SHORT).show();
                    }else if("1".equals(jsonObject.get("msg"))){
                        Toast.makeText(FindPwdActivity.this,"找回密码成功",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(FindPwdActivity.this,LoginActivity.class);
                        Bundle bundle = new Bundle();
                        // Both values are read from the fields at response time and placed in the
                        // extras for LoginActivity's onActivityResult to prefill.
                        bundle.putString("phoneNumber",et_phonenumber.getText().toString().trim());
                        bundle.putString("passWord",et_password.getText().toString().trim());
                        intent.putExtras(bundle);
                        // LoginActivity copies the extras only when resultCode equals
                        // RESULT_CANCELED, so this code has to stay in step with that check.
                        setResult(RESULT_CANCELED,intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FindPwdActivity.this,"网络开了个小差",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProDialog();
                Toast.makeText(FindPwdActivity.this,"网络开了个小差",Toast.LENGTH_SHORT).show();
            }
        });
    }
    //获取验证码
    private void openServerGetCode() {

        createLoadingDialog(FindPwdActivity.this, "正在获取验证码").show();
        HttpUtils httpUtils = new HttpUtils();
        // A plain GET whose query was built in the click handler; it carries no body parameters.
        httpUtils.send(HttpRequest.HttpMethod.GET, finalurlGetSmsCode, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String codeStatus = jsonObject.getString("msg");
                    // Only a "1" status starts the countdown and locks the button. Otherwise the
                    // label is replaced and isFinish stays true, so the user can tap again
                    // straight away.
                    if("1".equals(codeStatus)){
                        timer.start();
                        isFinish =false;
                    }else {
                        bt_getSmsCode.setText("请重试");
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged. The dialog still closes, because
                    // closeProDialog comes after the try block.
                    e.printStackTrace();
                }
                closeProDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProDialog();
                Toast.makeText(FindPwdActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
