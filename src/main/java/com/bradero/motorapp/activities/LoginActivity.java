/*
 * Signs a user in with email and password. Pressing the login button runs the Saripaar rules on
 * the annotated fields, and only if every rule passes is a map of credentials, device token,
 * device type and language posted through RetrofitApi.postLogin. A response whose result is set
 * and whose status matches is stored in a static field and in preferences before DashboardActivity
 * opens; otherwise a server message or a fixed toast is shown. The language is refreshed from the
 * device locale in onResume, and the device token comes from the static
 * WebServices.GCM_REGISTRATION that receiveToken fills in.
 */
package com.bradero.motorapp.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.Constants.WebServices;
import com.bradero.motorapp.R;
import com.bradero.motorapp.responses.GetLoginResponse.GetLoginResponse;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Button btnLogin;
    /**
     * Rule order puts the Required check (5) ahead of the Email format check (6), so an empty
     * field reports the required message rather than the format one.
     */
    @Email(order = 6, message = "Incorrect email address.")
    @Required(order = 5, message = "Your email address is required.")
    private EditText etEmail;
    /**
     * Orders 7 and 8 put both password rules after both email rules; validation reports the first
     * failing rule, so with both fields empty only the email error appears.
     */
    @Password(order = 8, message = "Password is required.")
    @Required(order = 7, message = "Password is required.")
    private EditText etPassword;
    TextView tvSignup;
    TextView tvLogForgot;
    String userType;
    private Validator validatorLogin;
    /**
     * A new dialog is created for each request and dismissed in both the success and failure
     * callbacks.
     */
    private ProgressDialog csprogress;
    /**
     * Holds either "ar" or "en", written in onResume and read when the request map is built.
     */
    private String language;
    private String toke;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        initValidators();
    }

    private void initViews() {
        // String extra keyed "normal"; null when the launching intent does not carry it.
        userType = getIntent().getStringExtra("normal");

        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvSignup = (TextView) findViewById(R.id.tvSignup);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvLogForgot = (TextView) findViewById(R.id.tvLogForgot);


        // This activity is the single listener for all three views, and onClick tells them apart
        // by view id.
        btnLogin.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        tvLogForgot.setOnClickListener(this);
    }

    private void initValidators() {

        // The Validator reads the annotated EditText fields of this activity; validate() runs
        // their rules and then calls exactly one of the two listener methods below.
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                // The network request starts only after every rule has passed.
                sendLoginRequest();

            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                failedView.requestFocus();
                if (failedView instanceof EditText) {
                    EditText failed = (EditText) failedView;
                    failed.requestFocus();
                    Animation anim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
                    failed.startAnimation(anim);
                    // Shows the failing rule's own message inline, e.g. "Incorrect email address."
                    // when the email is not empty but malformed.
                    failed.setError(failedRule.getFailureMessage());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnLogin:
                // Does not send anything itself; the result arrives through the validation
                // listener set up in initValidators.
                validatorLogin.validate();
                break;
            case R.id.tvSignup:
                startActivity(new Intent(this, NormalRegisterActivity.class));
                // Finishing here removes login from the back stack, so Back from registration does
                // not return to this screen.
                finish();
                break;


            case R.id.tvLogForgot:
                // This activity is not finished, so Back from the reset screen returns to login.
                startActivity(new Intent(this, ForgotPassActivity.class));
                break;

        }
    }

    private void sendLoginRequest() {
        csprogress = new ProgressDialog(LoginActivity.this);
        csprogress.setMessage("Loading...");
        csprogress.show();

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        // Uses the token currently held in the static field that receiveToken's listener writes
        // asynchronously.
        map.put("deviceToken", WebServices.GCM_REGISTRATION);
        map.put("deviceType", "android");
        // Set by checkPhoneLanguage during onResume, which runs before any click can reach this
        // method.
        map.put("language", language);


        // FULL: the typed callback reads the raw body, which Retrofit 1 keeps only at FULL (the password is logged too)
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);

        // Retrofit 1 delivers these callbacks on the Android main thread, so showing toasts and
        // dismissing the dialog here is allowed.
        api.postLogin(map, new Callback<GetLoginResponse>() {

            @Override
            public void success(GetLoginResponse getLoginResponse, Response response) {
                TypedByteArray typedByteArray = (TypedByteArray) response.getBody();
                String strResponse = new String(typedByteArray.getBytes());
                // The dialog is closed before branching so that both outcomes leave the screen
                // usable.
                csprogress.dismiss();
                // A non-null result means the body carried user data; otherwise the raw text is
                // parsed by hand to pull out the server's message.
                if (getLoginResponse.getResult() != null) {
                    parseResponse(getLoginResponse);
                } else {
                    parseError(strResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Connectivity failures get a fixed message; HTTP, conversion and other errors
                // show Retrofit's own error text.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(LoginActivity.this, "There seems to be a problem with your internet connection.", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

                }
                csprogress.dismiss();
            }
        });
    }

    private void parseError(String strResponse) {
        try {
            // A body that is not a JSON object throws, and the catch below only prints the trace,
            // so no toast appears in that case.
            JSONObject object = new JSONObject(strResponse);
            String strStatus = object.optString("status");
            // optString returns an empty string for a missing key instead of throwing.
            String message = object.optString("message");
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void parseResponse(GetLoginResponse responce) {
        // Sign-in succeeds only when the status equals PrefConstants.ERROR_TRUE; getStatus() must
        // not be null here or this line throws.
        if (responce.getStatus().equals(PrefConstants.ERROR_TRUE)) {
            Result result = responce.getResult();
            // The user is kept both in the static Constant.user_info for this process and through
            // PrefrenceUtil under PREF_USER_INFO.
            Constant.user_info = responce.getResult();
            PrefrenceUtil.SavePrefrenceUserBO(LoginActivity.this, PrefConstants.PREF_USER_INFO, result);
            Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
            startActivity(i);
            // Finishing removes login from the back stack, so Back from the dashboard does not
            // show the login form again.
            finish();

        } else {
            Toast.makeText(LoginActivity.this, "please try again,authentication failed", Toast.LENGTH_LONG).show();
        }
    }

    private void receiveToken() {
        // Fetches the instance token asynchronously; the listener only writes the static field and
        // does not trigger a request.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // A successful task with a null result stores an empty string rather than null.
                String gcm_registration = (task.getResult() == null ? "" : task.getResult().getToken());
                WebServices.GCM_REGISTRATION = gcm_registration;
                Log.d("fcm token", gcm_registration);
            } else {
                Log.w("fcm token", "getInstanceId failed", task.getException());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a device language changed while this screen was paused is
        // picked up before the next login.
        checkPhoneLanguage();
    }

    private void checkPhoneLanguage() {
        String languageToLoad = Locale.getDefault().getLanguage();
        // Only an exact "ar" selects Arabic; any other code, such as "fr" or "de", falls back to
        // "en".
        if (languageToLoad.equals("ar")) {
            language = "ar";
        } else {
            language = "en";
        }
    }
}
