/*
 * Collects a four-digit code in four single-character fields, checks it with the server and shows
 * a resend countdown. Text watchers move focus forward when a field gets a character and back when
 * it empties, and key listeners move it back when delete is pressed on an empty field. Any text in
 * the fourth field triggers verifyCode with the four fields joined, using the stored auth token
 * and phone. A Timer started in onResume and cancelled in onPause counts tvCounter down and then
 * reveals tvVerify with the resend text. The host must be EnterMobileNumberActivity, which
 * supplies updateTitle and receives the toasts.
 */
package com.bradero.motorapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.EnterMobileNumberActivity;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VerificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VerificationFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by a cast in onCreateView, so any other host class throws ClassCastException there;
     * it is later used for navigation, the toasts and the title.
     */
    EnterMobileNumberActivity activity;
    private String mParam1;
    private String mParam2;
    EditText etFirst, etSecond, etThird, etFourth;
    TextView tvVerify;
    TextView tvCounter;
    /**
     * Replaced on each onResume and cancelled on each onPause; onPause relies on onResume having
     * run first.
     */
    Timer T;
    /**
     * Decremented once per tick and never reset, so after a pause the countdown continues from
     * where it stopped.
     */
    int count = 120;
    public VerificationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment VerificationFragment.
     */
    public static VerificationFragment newInstance() {
        VerificationFragment fragment = new VerificationFragment();
        return fragment;
    }
    public static VerificationFragment newInstance(String param1, String param2) {
        VerificationFragment fragment = new VerificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verification, container, false);
        activity = (EnterMobileNumberActivity) getActivity();
        tvCounter = (TextView) view.findViewById(R.id.tvCounter);
        tvVerify = (TextView) view.findViewById(R.id.tvVerify);
        tvVerify.setVisibility(View.GONE);
        tvVerify.setOnClickListener(this);
        etFirst = (EditText) view.findViewById(R.id.etFirst);
        etSecond = (EditText) view.findViewById(R.id.etSecond);
        etThird = (EditText) view.findViewById(R.id.etThird);
        etFourth = (EditText) view.findViewById(R.id.etFourth);
        String etfirstNumber = etFirst.getText().toString().trim();
        String etSecondNumber = etSecond.getText().toString().trim();
        String etThirdNumber = etThird.getText().toString().trim();
        String etFourthNumber = etFourth.getText().toString().trim();
        // An empty fourth field sends focus back to the third. Any other content calls verifyCode,
        // so replacing the last digit sends a new request each time.
        etFourth.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The field becomes empty either through delete or through programmatic clearing;
                // both move focus back.
                if (s.length() == 0) {
                    etThird.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(etThird, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // Last digit entered: the server checks the code before the dashboard opens
                    verifyCode(etFirst.getText().toString() + etSecond.getText() + etThird.getText() + s);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        // The middle fields move in both directions: one character goes forward to the next field,
        // empty goes back to the previous one; other lengths leave focus where it is.
        etThird.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.length() == 1 ){
                    etFourth.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(etFourth, InputMethodManager.SHOW_IMPLICIT);
                }else if (s.length() == 0){
                    etSecond.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(etSecond, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        etSecond.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.length() == 1 ) {
                    etThird.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(etThird, InputMethodManager.SHOW_IMPLICIT);
                } else if (s.length() == 0){
                    etFirst.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(etFirst, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        // The first field has no field before it, so only the forward move is handled.
        etFirst.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    etSecond.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(etSecond, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        // The watcher reacts only when the field's text changes; this listener handles delete
        // pressed on a field that is already empty. Returning false lets the EditText handle the
        // key event as usual.
        etFourth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    //this is for backspace
                    if(etFourth.getText().length() ==0)
                        etThird.requestFocus();
                }
                return false;
            }
        });
        etThird.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    //this is for backspace
                    if(etThird.getText().length() ==0)
                        etSecond.requestFocus();
                }
                return false;
            }
        });
        etSecond.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    //this is for backspace
                    if(etSecond.getText().length() ==0)
                        etFirst.requestFocus();
                }
                return false;
            }
        });
        return view;
    }
    /**
     * Uses a different endpoint host from the other screens and takes the raw Response so the body
     * can be parsed as JSON by hand. Constant.user_info and Constant.phone must be set before the
     * first call.
     */
    private void verifyCode(String pin) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        adapter.create(RetrofitApi.class).getVerifyPin(Constant.user_info.getAuth_token(), pin, Constant.phone, new Callback<Response>() {
            @Override
            public void success(Response s, Response response) {
                try {
                    JSONObject object = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
                    // optString returns "" for a missing key, so a reply without a status takes
                    // the toast branch, which then shows an empty message.
                    if (object.optString("status").equals(PrefConstants.ERROR_TRUE)) {
                        // Finishing the host after starting the dashboard keeps Back from
                        // returning to code entry.
                        activity.startActivity(new Intent(activity, DashboardActivity.class));
                        activity.finish();
                    } else {
                        Toast.makeText(activity, object.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON is only printed to the log; the user sees no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The TimerTask runs on the Timer's own background thread, so UI updates are posted with
     * runOnUiThread. The first tick comes after 1000 ms and then every 1000 ms.
     */
    private void timer() {
        T = new Timer();
        T.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 120, the label shows 120, 119, … 0 on 121 ticks. On the
                        // next tick count is -1, so the resend text appears, and it is set again
                        // on every later tick while the timer runs.
                        if (count > -1) {
                            tvCounter.setText("" + count);
                            count--;
                        } else {
                            tvVerify.setVisibility(View.VISIBLE);
                            tvVerify.setText(getActivity().getResources().getString(R.string.resend_code));
                        }
                    }
                });
            }
        }, 1000, 1000);
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }
    /**
     * Each resume starts a new Timer and sets the host title; the matching cancel in onPause stops
     * the previous one.
     */
    @Override
    public void onResume() {
        super.onResume();
        timer();
        activity.updateTitle(getActivity().getResources().
                getString(R.string.verification));
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel stops further ticks and ends the Timer's thread; a task that is already running
        // still finishes.
        T.cancel();
    }
}
