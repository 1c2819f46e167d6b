/*
 * A menu page whose rows each open a separate activity. onCreateView finds seven rows in
 * fragment_more and registers the fragment itself as their click listener. onClick maps the
 * clicked view's id to an activity class and starts it, with mainActivity as the Intent's context.
 * mainActivity is set by the one-argument constructor and set again from getActivity() in
 * onCreate, so both constructors end up holding the attached activity.
 */
package com.ixrelin.lockscreen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.ContactServiceActivity;
import com.ixrelin.lockscreen.activity.CooperationActivity;
import com.ixrelin.lockscreen.activity.FlowControlActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.activity.WithdrawalInfoActivity;
import com.ixrelin.lockscreen.activity.ZhifubaoRechargeActivity;
import com.ixrelin.lockscreen.activity.user.ChangePwdActivity;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Context for the Intents built in onClick; it is assigned in onCreate, which runs before the
     * view and its click listeners exist.
     */
    private MainActivity mainActivity;

    public MoreFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The system restores the fragment through this one; onCreate then sets mainActivity.
     */
    public MoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // Each row looked up here must exist in fragment_more, since the listener registration
        // below dereferences it without a check.
        RelativeLayout rl_aboutus = (RelativeLayout) view.findViewById(R.id.rl_aboutus);
        RelativeLayout rl_sjyz = (RelativeLayout) view.findViewById(R.id.rl_sjyz);
        RelativeLayout rl_txxx = (RelativeLayout) view.findViewById(R.id.rl_txxx);
        RelativeLayout rl_lxkf = (RelativeLayout) view.findViewById(R.id.rl_lxkf);
        RelativeLayout rl_schz = (RelativeLayout) view.findViewById(R.id.rl_schz);
        RelativeLayout rl_llkz = (RelativeLayout) view.findViewById(R.id.rl_llkz);
        RelativeLayout rl_zfbcz = (RelativeLayout) view.findViewById(R.id.rl_zfbcz);

        // Every row shares this one listener, so onClick tells them apart only by view id.
        rl_aboutus.setOnClickListener(this);
        rl_sjyz.setOnClickListener(this);
        rl_txxx.setOnClickListener(this);
        rl_lxkf.setOnClickListener(this);
        rl_schz.setOnClickListener(this);
        rl_llkz.setOnClickListener(this);
        rl_zfbcz.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case builds and starts its own Intent; an id that matches no case starts nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_aboutus: //关于我们
                intent = new Intent(mainActivity, ContactServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_schz: //商务合作
                intent = new Intent(mainActivity, CooperationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_lxkf: // 联系客服
                intent = new Intent(mainActivity, ContactServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_llkz: // 流量控制
                intent = new Intent(mainActivity, FlowControlActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_txxx: //提现信息
                intent = new Intent(mainActivity, WithdrawalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sjyz: //手机验证
                intent = new Intent(mainActivity, ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_zfbcz://支付宝充值
                intent = new Intent(mainActivity, ZhifubaoRechargeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
