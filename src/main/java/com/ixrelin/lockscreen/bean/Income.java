/*
 * Holds a status code and a list of Result rows; LockScreenGvAdapter reads six fields of the first
 * row and shows "----" when the list is null or empty.
 */
package com.ixrelin.lockscreen.bean;

import java.util.List;

public class Income {

    public int status;
    /**
     * zuohuashouyi : 125
     * youhuashouyi : 00
     * qiandaoshouyi : 25
     * yuedushouyi : 00
     * fenxiangshouyi : 25
     * qitashouyi : 25
     * allshouyi : 2125
     * qidayshouyi : 725
     * sidayshouyi : 0
     * sandayshouyi : 0
     * erdayshouyi : 0
     * liudayshouyi : 0
     * wudayshouyi : 725
     * nowdayshouyi : 0
     * nowmoney : 10681
     */

    public List<Result> results;

    /**
     * Every amount is a String, so values such as 00 in the sample above keep their text form and
     * are shown as they are.
     */
    public class Result {
        public String zuohuashouyi;
        public String youhuashouyi;
        public String qiandaoshouyi;
        public String yuedushouyi;
        public String fenxiangshouyi;
        public String qitashouyi;
        public String allshouyi;
        public String qidayshouyi;
        public String sidayshouyi;
        public String sandayshouyi;
        public String erdayshouyi;
        public String liudayshouyi;
        public String wudayshouyi;
        public String nowdayshouyi;
        public String nowmoney;
    }
}
