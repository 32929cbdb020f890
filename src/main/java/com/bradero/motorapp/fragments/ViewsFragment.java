/*
 * Shows a monthly line chart of view counts for one item, fetched from a REST service with
 * Retrofit and drawn with MPAndroidChart. onCreate reads the item id and view type from the intent
 * extras, sets the year and month from the device clock, and calls initViews. initViews wires the
 * previous and next month labels, configures the chart axes and requests the current month.
 * getRequest builds the query from the shared currentyear, monthCOunt, postId and type fields and,
 * on success, hands the response to loadInfo, which either shows the no-result layout or passes
 * the list to setData for plotting. The navigation handlers change monthCOunt and currentyear
 * before each request, so these fields hold the month being requested.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.BaseActivity;
import com.bradero.motorapp.responses.GetLoginResponse.GetViewsStats.GetViewsStats;
import com.bradero.motorapp.responses.GetLoginResponse.GetViewsStats.Results;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * An activity, since it extends BaseActivity and is started with intent extras, that keeps the
 * chart, the labels and the selected month and year as fields shared by all its methods.
 */
public class ViewsFragment extends BaseActivity{
    private YAxis leftAxis;
    private XAxis xAxis;
    private String postId="", type= "";
    LineChart mChart;
    /**
     * Running maximum of the plotted values; getRequest resets it to 0 and setData raises it and
     * copies it into the left axis maximum.
     */
    float value=3;
    private String month;
    int daysInMonth=30;
    Activity mActivity;
    /**
     * Replaced in onCreate with the calendar year; kept as a string because it goes straight into
     * the request map, and parsed back to an int when the year rolls over.
     */
    String currentyear="2018";
    /**
     * The 1-based month being shown; the navigation handlers keep it in 1..12 after each step.
     */
    int monthCOunt;

    TextView tvViews;
    TextView tvTitle;
    TextView tvViewsRate;
    TextView tvViewBokDays;
    TextView tvViewunBokDays;
    TextView tvViewPrevious;
    TextView tvBlockedDays;
    TextView tvWithdrawnf;
    TextView tvViewsMonth;
    TextView tvViewsNext;
    ProgressBar progressBar;
    LinearLayout loNoResult;
    RelativeLayout root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_views);
        mActivity=this;
        root = (RelativeLayout) findViewById(R.id.root);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        currentyear=""+Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and month becomes "3".
        month=""+(Calendar.getInstance().get(Calendar.MONTH)+1);

        Bundle bundle = getIntent().getExtras();
        // Without extras, postId stays "" so no postId key is sent, and type stays "".
        if (bundle != null) {
            postId = bundle.getString(PrefConstants.PREF_REG_ID);
            type= bundle.getString(PrefConstants.PREF_VIEW_TYPE);
        }

        initViews(root);

        findViewById(R.id.ibSetBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViews(View view) {
        DateFormat df = new SimpleDateFormat("MM");
        Date dateobj = new Date();
        // Depends on onCreate having set month before initViews is called.
        monthCOunt=Integer.parseInt(month);
        Log.d("Month",df.format(dateobj));

        // The returned count is discarded; the call only updates daysInMonth.
        getDaysInmonth(monthCOunt);

        tvViews = view.findViewById(R.id.tvViews);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvViewsRate = view.findViewById(R.id.tvViewsRate);
        tvViewBokDays = view.findViewById(R.id.tvViewBokDays);
        tvViewunBokDays = view.findViewById(R.id.tvViewunBokDays);
        tvViewPrevious = view.findViewById(R.id.tvViewPrevious);
        tvBlockedDays = view.findViewById(R.id.tvBlockedDays);
        tvWithdrawnf = view.findViewById(R.id.tvWithdrawnf);
        tvWithdrawnf.setText("Views in "+getMonth(monthCOunt));

        tvViewsMonth = view.findViewById(R.id.tvViewsMonth);
        tvViewsMonth.setText(getMonth(monthCOunt)+" "+currentyear);
        tvViewsNext = view.findViewById(R.id.tvViewsNext);
        mChart = view.findViewById(R.id.lineChart);
        loNoResult=view.findViewById(R.id.loNoResult);

        tvViewsNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only move forward while the shown month is before the current one
                if (monthCOunt<Calendar.getInstance().get(Calendar.MONTH)+1 || Integer.parseInt(currentyear)<Calendar.getInstance().get(Calendar.YEAR)){
                    // Year rollover: December 2023 sets the year to 2024 and the month to 0, so
                    // the pre-increment below requests January 2024.
                    if (monthCOunt==12){
                        int yearInt=Integer.parseInt(currentyear)+1;
                        currentyear=""+yearInt;
                        monthCOunt=0;
                    }
                    // The pre-increment updates the field before the request, so the request, the
                    // label below and the later loadInfo heading all use the new month.
                    getRequest(String.valueOf(++monthCOunt),postId);
                    tvWithdrawnf.setText("Views in "+getMonth(monthCOunt));
                }
            }
        });

        tvViewPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year rollover backwards: January 2024 sets the year to 2023 and the month to 13,
                // so the pre-decrement requests December 2023. There is no lower limit on going
                // back.
                if (monthCOunt<=1){
                    int yearInt=Integer.parseInt(currentyear)-1;
                    currentyear=""+yearInt;
                    monthCOunt=13;
                }
                getRequest(String.valueOf(--monthCOunt),postId);
                // The request is asynchronous, so this redraws the data already loaded; the new
                // month is plotted when setData runs in the callback.
                mChart.notifyDataSetChanged();
                tvWithdrawnf.setText("Views in "+getMonth(monthCOunt));
                root.performClick();
            }
        });

        // The chart is display only: zooming, scaling and tap or drag highlighting are all turned
        // off.
        mChart.setDrawBorders(false);
        mChart.setDrawGridBackground(false);
        mChart.setClickable(false);
        mChart.setClipValuesToContent(false);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setHighlightPerTapEnabled(false);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setNoDataTextColor(mActivity.getResources().getColor(R.color.white));
        mChart.getDescription().setEnabled(false);
        // The formatter indexes this array with half the axis value truncated to int, so each
        // even value from 0 to 30, where the labels sit, prints as itself.
        final String[] quarters = new String[]{"0", "2", "4", "6", "8", "10","12", "14", "16", "18", "20","22", "24", "26", "28", "30"};
        // An axis value of 14 gives index 7 and label "14"; a value of 32 or more falls outside
        // the array, and the catch returns an empty label.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    return quarters[(int) value / 2];
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                    return "";
                }
            }
        };
        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Sixteen forced labels spread evenly over 0..30 give a step of 2, which matches the label
        // array.
        xAxis.setLabelCount(16,true);
        // The x range is fixed at 0..30 whatever the month's length; entries sit at their list
        // index, so a 31-element result spans exactly 0..30.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(30);
        xAxis.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));

        // Only the last minimum and maximum calls take effect, so the axis starts at 0..7 with
        // seven forced labels; setData later raises the maximum to the largest value. If no value
        // is above 0, the maximum from the previous plot is kept.
        leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(-50f);
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(7);
        leftAxis.setLabelCount(7,true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        mChart.getAxisRight().setEnabled(false);

        // Initial load for the current month and year.
        getRequest(String.valueOf(monthCOunt),postId);
    }

    /**
     * Maps a 1-based month to its length and stores it in daysInMonth. February gives 28 for any
     * year, and any value outside 1..12 falls through to 31.
     */
    private int getDaysInmonth(int month) {
        if (month == 4 || month == 6 || month == 9
                || month == 11) {
            daysInMonth = 30;

            return 30;
        } else if (month == 2) {

            daysInMonth = 28;
            return 28;
        } else {
            daysInMonth = 31;
            return 31;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void getRequest(String month, String postId) {
        value=0;
        progressBar.setVisibility(View.VISIBLE);
        try
        {
            Map<String, String> map = new HashMap<>();
            // The postId key is sent only when an id was passed in.
            if (!postId.equals("")) {
                map.put("postId",postId);
            }
            map.put("year",currentyear);
            map.put("type",type);
            // Zero-pads single-digit months, so "3" is sent as "03" and "11" stays "11".
            if (Integer.parseInt(month)<10){
                map.put("month","0"+month);
            }
            else {
                map.put("month",month);
            }
            // A new adapter is built for every request; the log level is FULL but the log is NONE,
            // so nothing is printed.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint("https://api.example/api")
                    .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                    .build();
            RetrofitApi api = adapter.create(RetrofitApi.class);
            // On Android, Retrofit delivers these callbacks on the main thread, so they can update
            // views directly.
            api.getViewStats(map, new Callback<GetViewsStats>() {
                @Override
                public void success(GetViewsStats result, Response response) {
                    String json = new String(((TypedByteArray) response.getBody()).getBytes());
                    // Data is loaded only when the status equals PrefConstants.ERROR_TRUE and
                    // results are present; otherwise only the progress bar is hidden and the chart
                    // keeps its previous content.
                    if (result.getStatus().equals(PrefConstants.ERROR_TRUE)){
                        if (result.getResults()!=null){
                            loadInfo(result);
                        }
                        root.performClick();
                    }

                    progressBar.setVisibility(View.GONE);
                }
                @Override
                public void failure(RetrofitError error) {
                    // Network failures get a fixed connection message; all other kinds show the
                    // error's own message.
                    if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                        Toast.makeText(mActivity, "There seems to be a problem with your internet connection.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the month heading, then swaps the chart for the no-result layout when the list is
     * empty, or plots the list and shows the chart.
     */
    private void loadInfo(GetViewsStats result) {
        if (result!=null){
            tvViewsMonth.setText(getMonth(monthCOunt)+" "+currentyear);
            if (result.getResults().size()==0){
                loNoResult.setVisibility(View.VISIBLE);
                mChart.setVisibility(View.GONE);
            }
            else {
                setData(result.getResults());
                mChart.setVisibility(View.VISIBLE);
                loNoResult.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each result becomes one point at x equal to its list index and y equal to its parsed value,
     * in list order; each value above the running maximum also becomes the new y axis maximum.
     */
    private void setData(ArrayList<Results> result) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i <result.size(); i++) {
            String valueDay=result.get(i).getValue();
            values.add(new Entry(i, Float.parseFloat(valueDay)));
            if (Float.parseFloat(valueDay)>value){
                value=Float.parseFloat(valueDay);
                leftAxis.setAxisMaximum(value);
            }
        }

        LineDataSet set1;
        set1 = new LineDataSet(values, "Days");
        set1.setDrawIcons(false);
        set1.setDrawFilled(false);
        set1.setColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        // A text size of 0 hides the numbers that would otherwise be printed above each point.
        set1.setValueTextSize(0f);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);
        mChart.getLegend().setEnabled(false);

        // Setting the data and notifying both the data and the chart makes it recompute the axis
        // bounds before invalidate triggers a redraw.
        mChart.setData(data);
        (mChart.getData()).notifyDataChanged();
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Turns a 1-based month into its English name; any value outside 1..12 returns "January".
     */
    public String getMonth(int month) {
        switch (month) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
            default:
                return "January";
        }
    }
}
