/*
 * Holder for a status code and a list of user rows with many account, contact and address columns.
 * Every column is a String, so numbers, flags and times arrive as text, and any conversion is left
 * to the code that reads them.
 */
package com.ixrelin.lockscreen.bean;

import java.util.List;

public class PaiHang {


    public int status;

    public List<Result> results;

    /**
     * Field names are used as they stand; with Gson binding, a field is filled only when a reply
     * key has exactly the same name, and keys with no matching field are dropped.
     */
    public class Result {
        public String user_id;
        public String alias;
        public String email;
        public String user_name;
        public String password;
        public String user_oldmoney;
        public String last_time;
        public String last_ip;
        public String last_login;
        public String mediaID;
        public String mediaUID;
        public String wxch_bd;
        public String aite_id;
        public String user_rank;
        public String user_money;
        public String frozen_money;
        public String pay_points;
        public String rank_points;
        public String credit_line;
        public String reg_time;
        public String flag;
        public String visit_count;
        public String parent_id;
        public String question;
        public String answer;
        public String sex;
        public String birthday;
        public String qq;
        public String msn;
        public String office_phone;
        public String home_phone;
        public String mobile_phone;
        public String is_validated;
        public String validated;
        public String passwd_question;
        public String passwd_answer;
        public String froms;
        public String is_special;
        public String surplus_password;
        public String limit_account_replay;
        public String password_account_replay;
        public String password_qr;
        public String password_tianxin;
        public String nicheng;
        public String face_card;
        public String back_card;
        public String card;
        public String is_surplus_open;
        public String city;
        public String province;
        public String district;
        public String country;
        public String courier;
        public String address_id;
        public String address;
        public String supp_benzhan;
        public String real_name;
        public String ec_salt;
        public String salt;
        public String headimg;
        /**
         * Row-level status, independent of the int status of the reply.
         */
        public String status;
        public String wxid;
        /**
         * nowmoney and allmoney are Strings here but long in IncomeRankingBean, so the two classes
         * do not bind the same values in the same way.
         */
        public String nowmoney;
        public String allmoney;
    }
}
