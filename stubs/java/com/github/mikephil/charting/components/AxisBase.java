// Stand-in for MPAndroidChart's AxisBase: the range, label count and line settings of a chart axis.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean customMinimum;
    private boolean customMaximum;
    private float minimum;
    private float maximum;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawGridLines = true;
    private boolean drawLimitLinesBehindData;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        minimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        maximum = max;
    }

    /** The axis range: the values set, or else the data's own bounds. */
    public float getAxisMinimum(float dataMinimum) {
        return customMinimum ? minimum : dataMinimum;
    }

    public float getAxisMaximum(float dataMaximum) {
        return customMaximum ? maximum : dataMaximum;
    }

    /**
     * force is only stored; the chart here always draws exactly count evenly spaced labels, while
     * MPAndroidChart without force picks rounded values and may draw fewer.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** No limit lines can be added through this stand-in, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }
}
