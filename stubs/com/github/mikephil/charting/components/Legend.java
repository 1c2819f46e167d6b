/* Stand-in for MPAndroidChart's Legend: the stand-in chart draws no legend, so its settings are ignored. */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setTextColor(int color) {
    }

    public void setEnabled(boolean enabled) {
    }
}
