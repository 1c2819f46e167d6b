/*
 * Keeps a static list of activities so that exitAll can finish every one of them and then empty
 * the list. Entries are only removed by exitAll.
 */
package com.ixrelin.lockscreen.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出程序时全部销毁
 */
public class ActivityUtil {

    private static List<Activity> activities = new LinkedList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void exitAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
