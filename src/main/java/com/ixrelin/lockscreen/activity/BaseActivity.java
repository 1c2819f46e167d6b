/*
 * Gives subclasses a page-jump helper and a cancelable loading dialog whose image is a
 * ClipDrawable animated by a background thread. The thread only advances a shared level counter
 * and posts a message. The Handler applies that level on the thread that built the dialog. The
 * running flag links the two halves: createLoadingDialog starts the loop and closeProDialog ends
 * it.
 */
package com.ixrelin.lockscreen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelin.lockscreen.R;

/**
 * 带等待加载框的页面基类
 */
public class BaseActivity extends FragmentActivity {
	protected Dialog proDialog; // 等待加载框
	private boolean running; // 指定dialog中图片位移变化的boolean值
	private int mProgress = 0; // dialog中旋转图片变化的level值 0~10000

	/**
	 * 跳转页面，bundle中的数据作为参数传递
	 */
	public void skipActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 关闭加载框
	 */
	public void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			// Clearing the flag ends the animation loop at its next check, and the thread then
			// exits.
			running = false;
		}
	}

	/**
	 * Builds the dialog but does not show it, so callers call show() on the result. It must run on
	 * a thread with a Looper, normally the main thread, because the Handler binds to the calling
	 * thread's looper.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loadingdialog_layout, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
																				// 主要是为了return这个dialog。
		ImageView imgview = (ImageView) v.findViewById(R.id.iv_progress);// 获取dialog的image对象
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		// 使用ImageView显示动画
		final ClipDrawable clipDrawable = (ClipDrawable) imgview.getDrawable();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x123:
					clipDrawable.setLevel(mProgress);
					break;
				}
			}
		};
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				running = true;
				while (running) {
					handler.sendEmptyMessage(0x123);
					// The counter is reset only after the message is sent, so the levels run 100,
					// 200 … 10100 and then start again at 100. That is about 101 steps of 18 ms,
					// close to 1.8 seconds per sweep.
					if (mProgress > 10000) {
						mProgress = 0;
					}
					mProgress += 100;// progress的值每次增加100，Level是0到10000
					try {
						Thread.sleep(18);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Thread s = new Thread(r);
		s.start();
		tipTextView.setText(msg);
		proDialog = new Dialog(context, R.style.customProgressDialog);
		proDialog.setCancelable(true);// 可以用“返回键”取消
		proDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return proDialog;
	}
}
