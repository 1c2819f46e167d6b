/*
 * Reply to both the code request and the registration request: msg is "1" on success, and
 * SignActivity appends msbox to its failure toast.
 */
package com.ixrelin.lockscreen.bean;

public class SmsCodeBean {
    public String msg;
    public String msbox;
}
