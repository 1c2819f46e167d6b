/*
 * Plain holder for a reply made of a status code and a list of rows; every row field is a String,
 * so values stay as sent.
 */
package com.ixrelin.lockscreen.bean;

import java.util.List;

public class Gonggao {

    public int status;

    public List<Result> results;

    public class Result {
        public String id;
        public String channel_id;
        public String call_index;
        public String name;
        public String img_url;
        public String title;
        public String zhaiyao;
        public String add_time;
    }
}
