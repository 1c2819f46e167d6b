/*
 * Grid adapter for six income tiles: each position pairs a fixed title from titleName with one
 * field of the first Income result. getCount returns the title count, so positions run 0 to 5 and
 * line up with the switch in getView. The Income object is stored as a field, and each cell shows
 * what its results list holds at the moment that cell is drawn.
 */
package com.ixrelin.lockscreen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.bean.Income;

public class LockScreenGvAdapter extends BaseAdapter {

    private MainActivity mainActivity;
    private Income income;

    /**
     * Order matters: index i here must match case i in getView.
     */
    private  String[] titleName={"左滑收益","右滑收益","阅读收益","签到收益","分享收益","其他收益"};
    public LockScreenGvAdapter(MainActivity mainActivity, Income income) {
        this.mainActivity=mainActivity;
        this.income=income;
    }

    @Override
    public int getCount() {
        return titleName.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not data, so callers get no Income value through it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view=View.inflate(mainActivity,R.layout.item_lockscreen_gv,null);
        TextView tv_gvitem_lefttitle= (TextView) view.findViewById(R.id.tv_gvitem_lefttitle);
        TextView tv_gvitem_income= (TextView) view.findViewById(R.id.tv_gvitem_income);
        tv_gvitem_lefttitle.setText(titleName[position]);
        view.setPadding(3,3,3,3);
        // Null or empty results show "----" in every cell; otherwise only results.get(0) is read,
        // so position 2, for example, shows its yuedushouyi.
        if(income.results==null||income.results.isEmpty()){
            tv_gvitem_income.setText("----");
        }else{
            switch (position) {
                case 0:

                        tv_gvitem_income.setText(income.results.get(0).zuohuashouyi);

                    break;
                case 1:

                        tv_gvitem_income.setText(income.results.get(0).youhuashouyi);

                    break;
                case 2:

                        tv_gvitem_income.setText(income.results.get(0).yuedushouyi);

                    break;
                case 3:

                        tv_gvitem_income.setText(income.results.get(0).qiandaoshouyi);

                    break;
                case 4:

                        tv_gvitem_income.setText(income.results.get(0).fenxiangshouyi);

                    break;
                case 5:

                        tv_gvitem_income.setText(income.results.get(0).qitashouyi);

                    break;
                // Not reached while getCount returns 6.
                default:
                    tv_gvitem_income.setText("----");
                    break;
            }
        }


        return view;
    }
}
