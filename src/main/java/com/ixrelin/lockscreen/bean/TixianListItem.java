/*
 * Holder for a status code and a list of rows whose fields, including Money and AddTime, are all
 * Strings, so amounts and times stay as text.
 */
package com.ixrelin.lockscreen.bean;

import java.util.List;

public class TixianListItem {


    public int status;

    public List<Result> results;

    public class Result {
        public String id;
        public String wid;
        public String UserId;
        public String UserName;
        public String AddTime;
        public String Money;
        public String Title;
        public String cardname;
        public String cardnum;
        public String State;
    }
}
