/*
 * Builds and displays a single-line income chart with MPAndroidChart. getLineData labels the x
 * axis with month-day strings for the last count days ending today. It takes y values from day
 * fields of the first Income result, oldest field first. showChart then strips the chart to a
 * bare, non-interactive line on a caller-chosen background and attaches that data.
 */
package com.ixrelin.lockscreen.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixrelin.lockscreen.bean.Income;

import java.util.ArrayList;
import java.util.Calendar;

public class KLineUtils {


    /**
     * @param mChart   图表
     * @param lineData 数据
     * @param color    颜色
     */
    public static void showChart(LineChart mChart, LineData lineData, int color) {

        XAxis xAxis = mChart.getXAxis(); //x轴的标示

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴的值显示在下面

        mChart.getAxisLeft().setEnabled(false);//不显示y轴

        mChart.getAxisRight().setEnabled(false);//不绘制右边y轴

        xAxis.setDrawGridLines(false);//不显示背景网格

        xAxis.setDrawLabels(false);//不显示x轴的刻度值

        // no description text
        mChart.setDescription("");
        // This text is shown only while the chart has no data, before setData below runs.
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        mChart.setDrawGridBackground(false);
        // Grid background drawing is turned off on the line above, so this color has no visible
        // effect unless that flag is enabled.
        mChart.setGridBackgroundColor(0x70FFFFFF);

        // disable touch gestures
        mChart.setTouchEnabled(false);

        // disable scaling and dragging
        mChart.setDragEnabled(false);
        // Touch is already disabled, so the drag, scale and pinch settings only take effect if
        // touch is turned back on.
        mChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // The caller picks the background, so the same chart setup can be reused with different
        // colors.
        mChart.setBackgroundColor(color);

        // add data
        mChart.setData(lineData);

        // get the legend
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.CIRCLE);
        // The form and text styling only show if the legend, hidden just below, is re-enabled.
        l.setFormSize(6f);
        l.setTextColor(Color.WHITE);

        mChart.getLegend().setEnabled(false);

        // 000 is the integer 0, so the x-axis animation has zero duration.
        mChart.animateX(000);

    }


    /**
     * income.results must hold at least one element, or get(0) throws. Each day field must parse
     * as a float, or Float.parseFloat throws NumberFormatException, or NullPointerException for a
     * null field.
     */
    public static LineData getLineData(int count, float range, Income income) {

        Calendar c = Calendar.getInstance();
        int nowDay = c.get(Calendar.DAY_OF_MONTH);//当前天
        System.out.println("day:26" + nowDay);
        // Steps back count-1 days so the first label is the oldest day. With count 7 on March 3 of
        // a non-leap year, the labels are 2-25, 2-26, 2-27, 2-28, 3-1, 3-2, 3-3.
        c.add(Calendar.DAY_OF_MONTH, 1 - count);//横轴从count-1天前到今天
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // x轴显示的数据，月-日
            xValues.add((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
            // Adding one day rolls over month and year ends automatically, as in the
            // February-to-March example above.
            c.add(Calendar.DAY_OF_MONTH, 1);
        }


        // y轴的数据
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // Only indices 0 to 6 produce an entry: qidayshouyi at 0 through nowdayshouyi at 6. With
        // count above 7, the extra x labels get no point; with count below 7, the later fields are
        // skipped.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                float val = Float.parseFloat(income.results.get(0).qidayshouyi);
                // Entry pairs the value with x index i, which is the position of its label in
                // xValues.
                yValues.add(new Entry(val, i));
            } else if (i == 1) {
                float val = Float.parseFloat(income.results.get(0).liudayshouyi);
                yValues.add(new Entry(val, i));
            } else if (i == 2) {
                float val = Float.parseFloat(income.results.get(0).wudayshouyi);
                yValues.add(new Entry(val, i));
            } else if (i == 3) {
                float val = Float.parseFloat(income.results.get(0).sidayshouyi);
                yValues.add(new Entry(val, i));
            } else if (i == 4) {
                float val = Float.parseFloat(income.results.get(0).sandayshouyi);
                yValues.add(new Entry(val, i));
            } else if (i == 5) {
                float val = Float.parseFloat(income.results.get(0).erdayshouyi);
                yValues.add(new Entry(val, i));
            } else if (i == 6) {
                float val = Float.parseFloat(income.results.get(0).nowdayshouyi);
                yValues.add(new Entry(val, i));
            }
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yValues, "测试折线图");
        set1.setLineWidth(3.75f);//折线线宽
        set1.setCircleSize(4.75f);
        set1.setColor(Color.RED);
        set1.setCircleColor(Color.RED);
        set1.setHighLightColor(Color.WHITE);//点击后的颜色
        // Fills the area under the line with the same red as the line.
        set1.setDrawFilled(true);//背景填充
        set1.setFillColor(Color.RED);

        // The chart holds a single dataset, wrapped in a list because LineData takes a list of
        // sets.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xValues, dataSets);

        return data;
    }


}
