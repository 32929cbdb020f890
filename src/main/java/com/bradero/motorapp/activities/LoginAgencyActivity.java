/*
 * Signs an agency user in with the same flow as the normal login screen. The annotated email and
 * password fields are validated on the login button, and only a passing validation builds the
 * credential map and posts it through RetrofitApi.postLogin. A result with a matching status is
 * cached statically and in preferences before DashboardActivity opens, otherwise an error toast is
 * shown. It differs in reading the "user" intent extra and in opening AgencyRegisterActivity for
 * sign-up, and it takes the device token from the shared static field without fetching one itself.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class LoginAgencyActivity extends BaseActivity implements View.OnClickListener {

    Button btnLogin;
    /**
     * Email rules run as Required (5) and then Email format (6), so an empty email reports
     * "required" and not "incorrect".
     */
    @Email(order = 6, message = "Incorrect email address.")
    @Required(order = 5, message = "Your email address is required.")
    private EditText etEmail;
    /**
     * Password rules run after both email rules; only the first failing rule across all fields is
     * reported.
     */
    @Password(order = 8, message = "Password is required.")
    @Required(order = 7, message = "Password is required.")
    private EditText etPassword;
    TextView tvSignup;
    TextView tvLogForgot;
    String userType;
    private Validator validatorLogin;
    /**
     * Replaced on each login attempt and dismissed by whichever Retrofit callback runs.
     */
    private ProgressDialog csprogress;
    /**
     * "ar" or "en", chosen from the device locale in onResume before the user can press login.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        initValidators();
    }

    private void initViews() {
        // Extra keyed "user"; null if the intent lacks it.
        userType = getIntent().getStringExtra("user");

        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvSignup = (TextView) findViewById(R.id.tvSignup);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvLogForgot = (TextView) findViewById(R.id.tvLogForgot);


        // All three click targets share this activity as listener and are distinguished by id in
        // onClick.
        btnLogin.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        tvLogForgot.setOnClickListener(this);
    }

    private void initValidators() {

        // The Validator works from this activity's annotated fields; each validate() call ends in
        // exactly one of the listener methods.
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
               // Reached only when every field rule has passed.
               sendLoginRequest();

            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                failedView.requestFocus();
                if (failedView instanceof EditText) {
                    EditText failed = (EditText) failedView;
                    failed.requestFocus();
                    Animation anim = AnimationUtils.loadAnimation(LoginAgencyActivity.this, R.anim.shake);
                    failed.startAnimation(anim);
                    // Focus, a shake animation and the inline error together point the user at the
                    // single field that failed.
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
                validatorLogin.validate();
                break;
            case R.id.tvSignup:
                // Sign-up goes to the agency registration screen, and finishing drops login from
                // the back stack.
                startActivity(new Intent(this, AgencyRegisterActivity.class));
                finish();
                break;

            case R.id.tvLogForgot:
                // Left running so Back from the reset screen returns here.
                startActivity(new Intent(this, ForgotPassActivity.class));
                break;

        }
    }

    private void sendLoginRequest() {
        csprogress = new ProgressDialog(LoginAgencyActivity.this);
        csprogress.setMessage("Loading...");
        csprogress.show();

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        // Whatever token is currently in the shared static field is sent; this class never writes
        // it.
        map.put("deviceToken",WebServices.GCM_REGISTRATION);
        map.put("deviceType", "android");
        // Already set by onResume, since a click cannot happen before the activity resumes.
        map.put("language", language);


        // FULL: the typed callback reads the raw body, which Retrofit 1 keeps only at FULL (the password is logged too)
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);

        // Callbacks run on the main thread under Retrofit 1, which is why they can touch the
        // dialog and toasts directly.
        api.postLogin(map, new Callback<GetLoginResponse>() {

            @Override
            public void success(GetLoginResponse getLoginResponse, Response response) {
                TypedByteArray typedByteArray = (TypedByteArray) response.getBody();
                String strResponse = new String(typedByteArray.getBytes());
                // Dismissed before branching so both the success and error paths leave the dialog
                // closed.
                csprogress.dismiss();
                // A present result means user data was returned; a missing one sends the raw body
                // to parseError for the server's message.
                if (getLoginResponse.getResult() != null) {
                    parseResponse(getLoginResponse);
                } else {
                    parseError(strResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // NETWORK covers connectivity failures; every other kind shows the message carried
                // by the RetrofitError.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(LoginAgencyActivity.this, "There seems to be a problem with your internet connection.", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(LoginAgencyActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

                }
                csprogress.dismiss();
            }
        });
    }

    private void parseError(String strResponse) {
        try {
            // Non-JSON text throws here, and the catch only prints the trace, so the user sees no
            // message.
            JSONObject object = new JSONObject(strResponse);
            String strStatus = object.optString("status");
            String message=object.optString("message");
            Toast.makeText(LoginAgencyActivity.this, message, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    private void parseResponse(GetLoginResponse responce) {
        // Status must match PrefConstants.ERROR_TRUE; a null status throws on this call.
        if (responce.getStatus().equals(PrefConstants.ERROR_TRUE)) {

            Result result = responce.getResult();
            // Cached in the static Constant.user_info and saved through PrefrenceUtil so later
            // screens can read the logged-in user.
            Constant.user_info = responce.getResult();
            PrefrenceUtil.SavePrefrenceUserBO(LoginAgencyActivity.this, PrefConstants.PREF_USER_INFO, result);
            Intent i = new Intent(LoginAgencyActivity.this, DashboardActivity.class);
            startActivity(i);
            // Finishing keeps Back on the dashboard from reopening the login form.
            finish();

        } else {
            Toast.makeText(LoginAgencyActivity.this, "please try again,authentication failed", Toast.LENGTH_LONG).show();
        }
    }

    private void checkPhoneLanguage() {
        String languageToLoad = Locale.getDefault().getLanguage();
        // Exact match only: "ar" keeps Arabic, and any other language code, such as "es", becomes
        // "en".
        if (languageToLoad.equals("ar")) {
            language = "ar";
        } else {
            language = "en";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so a language change made while this screen was paused reaches
        // the next request.
        checkPhoneLanguage();
    }
}
