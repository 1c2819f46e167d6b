/*
 * Holder for a status code and a LinkedList of user rows. Unlike the rows in PaiHang, most numeric
 * columns here are long, so if the rows are parsed with Gson, a non-numeric value in one of those
 * fields makes the parse fail instead of being kept as text.
 */
package com.ixrelin.lockscreen.bean;

import java.util.LinkedList;

public class IncomeRankingBean {


    public int status;

    public LinkedList<IncomeResult> results;

    public class IncomeResult {
        public long id;
        public String user_name;
        public String nick_name;
        public String wxOpenId;
        public String password;
        public String salt;
        public String email;
        public String mobile;
        public String telphone;
        public String qq;
        public String wxName;
        public String avatar;
        public long point;
        public long amount;
        public String reg_time;
        public String reg_ip;
        public long parentid;
        /**
         * Row-level status, separate from the int status of the reply above.
         */
        public long status;
        public long group_id;
        public long exp;
        public long nowmoney;
        public long allmoney;
        public long isweixin;
        public String birthday;
        public String address;
        public String sex;
        public String shengji_time;
        public long wid;
        public String safe_question;
        public String safe_answer;
    }
}
