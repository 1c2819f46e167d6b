/*
 * Plain EditText subclass with only the XML constructor, so it is meant to be inflated from
 * layouts.
 */
package com.ixrelin.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录、注册等表单的输入框
 */
public class LoginEditText extends EditText {

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
