/*
 * Drives a four-box PIN entry screen: focus moves to the next box when a box reaches one character
 * and back when one empties, and any edit that leaves text in the fourth box triggers
 * SendCodeValidation. That method joins the four boxes into one PIN and posts it, with the stored
 * auth token and phone number, through a Retrofit client; a matching status opens the dashboard
 * and closes the task's activities. Meanwhile a Timer started in onResume counts down on the UI
 * thread and, once the count runs out, shows a resend link that requests a new PIN and restarts
 * this screen. onPause cancels the timer and the next onResume builds a new one.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Also serves as click listener for the back arrow and tvVerify, but onClick has a case only for
 * the back arrow, so a tvVerify click routed here does nothing.
 */
public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener {

    TextView tvCounter, tvVerify;
    /**
     * Seconds left in the countdown. It is set only here and not reset in onResume, so a pause
     * with 80 left resumes counting from 80.
     */
    int count = 120;
    ImageView ivBack;
    EditText etFirst, etSecond, etThird, etFourth;
    EnterMobileNumberActivity activity;
    /**
     * Lets the anonymous listeners below reach system services and resources without qualifying
     * the outer instance.
     */
    Context context = this;
    /**
     * Replaced on every onResume, because a java.util.Timer that has been cancelled cannot
     * schedule new tasks.
     */
    Timer countdownTimer;
    /**
     * Set by checkPhoneLanguage in onResume before the timer starts, and read by sendRequest when
     * the resend link is used.
     */
    private String language;
    /**
     * Used only by sendRequest; getVerifyCode shows its own local dialog instead.
     */
    private ProgressDialog csprogress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        tvCounter = (TextView) findViewById(R.id.tvCounter);
        tvVerify = (TextView) findViewById(R.id.tvVerify);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        // Hidden until the countdown runs out, when the timer turns it into the resend link.
        tvVerify.setVisibility(View.GONE);
        tvVerify.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        etFirst = (EditText) findViewById(R.id.etFirst);
        etSecond = (EditText) findViewById(R.id.etSecond);
        etThird = (EditText) findViewById(R.id.etThird);
        etFourth = (EditText) findViewById(R.id.etFourth);

        String FirstDegitCode = etFirst.getText().toString().trim();
        String SecondDegitCode = etSecond.getText().toString().trim();
        String ThirdDegitCode = etThird.getText().toString().trim();
        String FourthDegitCode = etFourth.getText().toString().trim();

        // Emptying the last box sends focus back to the third; any other change that leaves text
        // submits, so replacing the last digit submits again.
        etFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    etThird.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(etThird, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    SendCodeValidation();
                }


            }


        });


        // One character moves on to the fourth box and an empty box moves back to the second;
        // other lengths leave focus where it is.
        etThird.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 1) {
                    etFourth.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(etFourth, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    if (editable.length() == 0) {

                        etSecond.requestFocus();
                        InputMethodManager keyboard = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(etSecond, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        etSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 1) {
                    etThird.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(etThird, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    if (editable.length() == 0) {

                        etFirst.requestFocus();
                        InputMethodManager keyboard = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(etFirst, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        // The first box only moves forward, since there is no box before it.
        etFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 1) {
                    etSecond.requestFocus();
                    InputMethodManager keyboard = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(etSecond, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });


        // Delete on an already empty box changes no text, so the watchers never fire; these key
        // listeners cover that case. Returning false lets the default delete handling still run.
        etFourth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etFourth.getText().length() == 0) {
                        etThird.requestFocus();
                    }
                }

                return false;
            }
        });
        etThird.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etThird.getText().length() == 0) {
                        etSecond.requestFocus();
                    }
                }

                return false;
            }
        });
        etSecond.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etSecond.getText().length() == 0) {
                        etFirst.requestFocus();
                    }
                }

                return false;
            }
        });

    }


    // Counts down once per second; when it runs out, the resend option is shown.
    private void timer() {
        countdownTimer = new Timer();
        // Java's Timer runs the task on its own background thread, first after one second and then
        // every second, so all view updates are posted with runOnUiThread.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                PhoneVerificationActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The first tick shows 120 and leaves count at 119; ticks continue down to
                        // showing 0, which leaves -1, and the next tick reveals the resend link.
                        if (count > -1) {
                            tvCounter.setText("" + count);
                            count--;
                        } else {
                            // The task keeps running after the count is exhausted, so each later
                            // tick reapplies the visibility, the text and a new listener, which
                            // replaces the activity as tvVerify's click handler.
                            tvVerify.setVisibility(View.VISIBLE);
                            tvVerify.setText(context.getResources().getString(R.string.resend_code));
                            tvVerify.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sendRequest();
                                }
                            });
                        }

                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Submits only when all four boxes hold text, and toasts only when all four are empty; a
     * partly filled code such as 1, 2, empty, 4 does nothing.
     */
    public void SendCodeValidation() {

        String FirstDegitCode = etFirst.getText().toString().trim();
        String SecondDegitCode = etSecond.getText().toString().trim();
        String ThirdDegitCode = etThird.getText().toString().trim();
        String FourthDegitCode = etFourth.getText().toString().trim();

        if (FirstDegitCode.length() > 0 && SecondDegitCode.length() > 0 && ThirdDegitCode.length() > 0 && FourthDegitCode.length() > 0) {
            try {
                // The boxes are joined in order, so 1, 2, 3 and 4 become the PIN "1234". Anything
                // thrown while reading the token or starting the call is only printed.
                getVerifyCode(Constant.user_info.getAuth_token(), FirstDegitCode + SecondDegitCode + ThirdDegitCode + FourthDegitCode, Constant.phone, "android");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (FirstDegitCode.length() == 0 && SecondDegitCode.length() == 0 && ThirdDegitCode.length() == 0 && FourthDegitCode.length() == 0) {
                Toast.makeText(this, "Enter pin code first", Toast.LENGTH_LONG).show();
            }

        }


    }

    /**
     * Shows a blocking dialog, builds a Retrofit client for this one call and posts the PIN
     * asynchronously; the callbacks touch toasts and activities, relying on Retrofit delivering
     * them on the main thread.
     */
    private void getVerifyCode(String token, String pin_number, String phone, String service) {

        final ProgressDialog csprogress = new ProgressDialog(this);
        csprogress.setMessage("Loading...");
        csprogress.show();

        String ROOT_URL = "https://api.example/motor/api";
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ROOT_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.getVerifyPin(token, pin_number, phone, new Callback<Response>() {

            @Override
            public void success(Response s, Response response) {

                // The raw body bytes are decoded with the platform default charset and parsed as a
                // JSON object whose status and message are read with optString, which returns an
                // empty string for a missing key.
                TypedByteArray body = (TypedByteArray) response.getBody();
                String res = new String(body.getBytes());

                csprogress.dismiss();

                try {
                    JSONObject object = new JSONObject(res);
                    String status = object.optString("status");
                    String message = object.optString("message");


                    // Only a status equal to PrefConstants.ERROR_TRUE counts as verified; any
                    // other value shows the server's message and leaves the boxes as they are.
                    if (status.equals(PrefConstants.ERROR_TRUE)) {
                        Intent intent = new Intent(PhoneVerificationActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        // finishAffinity exists only from Jelly Bean on; on older systems this
                        // screen stays on the back stack behind the dashboard.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        }

                    } else {
                        Toast.makeText(PhoneVerificationActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                // Network or conversion failures show Retrofit's error message and close the
                // dialog.
                Toast.makeText(PhoneVerificationActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.dismiss();

            }
        });
    }

    /**
     * The back arrow goes to the dashboard instead of returning to the previous screen, and
     * finishes this one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivBack:
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
                break;
        }

    }

    @Override
    public void onResume() {
        // Language is set before the timer starts, so a resend triggered by the countdown always
        // has a language value.
        super.onResume();
        checkPhoneLanguage();
        timer();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while the screen is not visible; count keeps its value for the next
        // timer.
        countdownTimer.cancel();

    }

    /**
     * Requests a new PIN for the stored phone number in the current language and always toasts the
     * server's message, whatever the status.
     */
    private void sendRequest() {
        csprogress = new ProgressDialog(this);
        csprogress.setMessage("Loading...");
        csprogress.show();

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.getPin(language, Constant.user_info.getAuth_token(), Constant.phone, new Callback<Response>() {

            @Override
            public void success(Response s, Response response) {
                TypedByteArray body = (TypedByteArray) response.getBody();
                String res = new String(body.getBytes());
                csprogress.dismiss();

                try {
                    JSONObject object = new JSONObject(res);
                    String status = object.optString("status");
                    String message = object.optString("message");
                    Toast.makeText(PhoneVerificationActivity.this, message, Toast.LENGTH_SHORT).show();
                    // Here success is the literal "true"; on success a fresh instance of this
                    // screen starts with an empty code and a full countdown, and this one
                    // finishes.
                    if (status.equals("true")) {
                        Intent intent = new Intent(context, PhoneVerificationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(PhoneVerificationActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.dismiss();

            }
        });
    }

    private void checkPhoneLanguage() {
        // Only an Arabic default locale maps to "ar"; every other language falls back to "en".
        if (Locale.getDefault().getLanguage().equals("ar")) {
            language = "ar";
        } else {
            language = "en";
        }
    }
}
