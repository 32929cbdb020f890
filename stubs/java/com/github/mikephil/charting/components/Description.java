// Stand-in for MPAndroidChart's Description: the chart's description text (this stand-in never draws one).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
