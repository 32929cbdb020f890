/*
 * Builds a sign-up screen that checks first name, last name, email and password with Saripaar
 * annotations, then posts the values through Retrofit. Tapping Register only runs the validator,
 * and only its success callback calls sendSignUpRequest, so no request starts while a field fails
 * a rule. A reply that carries a result goes to parseResponse, which either stores the user and
 * moves to EnterMobileNumberActivity or shows a toast. A reply without a result goes to
 * parseError, which reads the raw body for a message. The language field is set from the device
 * locale in onCreate, before any request reads it.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NormalRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order values set the sequence in which Saripaar checks the rules, from first name (1) to
     * confirm password (10), so the listener is handed the earliest field that fails.
     */
    @Required(order = 1,message = "Your first name is required.")
    @TextRule(order = 2,message = "Your first name is required.",minLength = 2,maxLength = 30)
    private EditText etFirstName;
    @Required(order = 3,message = "Your last name is required.")
    @TextRule(order = 4,message = "Your last name is required.")
    private EditText etLastName;
    @Required(order = 5,message = "Your email address is required.")
    @Email(order = 6,message = "Incorrect email address.")
    private EditText etEmail;
    @Required(order = 7,message = "Password is required.")
    @Password(order = 8,message = "Password is required.")
    private EditText etPassword;
    @Required(order = 9,message = "Passwords does not match.")
    @ConfirmPassword(message = "Passwords does not match.",order = 10)
    private EditText etConfirmPassword;
    Button btnRegister;
    /**
     * Starts as "en" and is overwritten by checkPhoneLanguage in onCreate.
     */
    String language = "en";
    TextView tvLogin;
    private Validator validatorLogin;
    /**
     * A new dialog is created for each request, and both Retrofit callbacks dismiss it.
     */
    private ProgressDialog csprogress;
    private TextView mTvPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_register);
        // The views are assigned before the validator is built, so the annotated fields hold their
        // EditTexts by the time validate() inspects them.
        initViews();
        checkPhoneLanguage();
        initValidators();
    }



    private void initValidators() {
        validatorLogin = new Validator(this);

        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {

                sendSignUpRequest();
            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {

                // Focus moves to the failing view. An EditText also shakes and shows the rule's
                // message as its inline error, so the user sees which field to correct.
                failedView.requestFocus();
                if (failedView instanceof EditText) {
                    EditText failed = (EditText) failedView;
                    failed.requestFocus();
                    failed.startAnimation(AnimationUtils.loadAnimation(NormalRegisterActivity.this, R.anim.shake));
                    failed.setError(failedRule.getFailureMessage());

                }

            }
        });

    }

    private void initViews() {
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnRegister:
                // Triggers the listener set in initValidators: success sends the request, and
                // failure marks the field.
                validatorLogin.validate();
                break;

            case R.id.tvLogin:
                Intent intent = new Intent(this, LoginActivity.class);
                // Passes user=normal to LoginActivity. finish() closes this screen, so back does
                // not return to registration.
                intent.putExtra("user","normal");
                startActivity(intent);
                finish();
                break;

        }

    }


    private void sendSignUpRequest() {
        csprogress = new ProgressDialog(this);
        csprogress.setMessage("Loading...");
        csprogress.show();

        String tempEmail = etEmail.getText().toString();
        String tempFirstName = etFirstName.getText().toString();
        String tempLastName = etLastName.getText().toString();
        String tempPassword = etPassword.getText().toString();

        // Confirm password is left out. userType is always "2", deviceToken comes from
        // WebServices.GCM_REGISTRATION, and language is "en" or "ar".
        Map<String, String> params = new HashMap<>();
        params.put("email", tempEmail);
        params.put("password", tempPassword);
        params.put("firstName", tempFirstName);
        params.put("lastName", tempLastName);
        params.put("userType", "2");
        params.put("deviceToken", WebServices.GCM_REGISTRATION);
        params.put("deviceType", "android");
        params.put("language",language);

        // A new adapter and API proxy are built on every call to sendSignUpRequest.
        RestAdapter reqRestAdapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();

        RetrofitApi api = reqRestAdapter.create(RetrofitApi.class);

        api.postRegister(params, new Callback<GetLoginResponse>() {
            @Override
            public void success(GetLoginResponse getRegisterResponse, Response response) {
                // The raw body is read as bytes before parsing is checked, so that a reply without
                // a result can still be searched for a "message" field.
                TypedByteArray byteArray = (TypedByteArray) response.getBody();
                String responseString = new String(byteArray.getBytes());
                csprogress.dismiss();
                // A non-null result means the reply is a user record, and its status is judged in
                // parseResponse. Otherwise the raw JSON is passed to parseError.
                if (getRegisterResponse.getResult() !=null) {
                    parseResponse(getRegisterResponse);
                } else {

                    parseError(responseString);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // NETWORK failures, such as no connectivity, get a fixed connection message. Other
                // kinds, such as HTTP or conversion errors, show Retrofit's own message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(NormalRegisterActivity.this, "There seems to be a problem with your internet connection.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NormalRegisterActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
                csprogress.dismiss();
            }
        });

    }

    private void parseError(String s) {

        try {
            // If the body is not valid JSON, the exception is only printed and no toast appears.
            // The progress dialog has already been dismissed at this point.
            JSONObject jsonObject = new JSONObject(s);
            jsonObject.optString("status");
            Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void parseResponse(GetLoginResponse getRegisterResponse) {

        // Only when the status equals PrefConstants.ERROR_TRUE is the result kept, both in the
        // static Constant.user_info and in preferences under PREF_USER_INFO, before the app moves
        // on to EnterMobileNumberActivity.
        if (getRegisterResponse.getStatus().equals(PrefConstants.ERROR_TRUE)) {
            Result userBO = getRegisterResponse.getResult();
            Constant.user_info = getRegisterResponse.getResult();
            PrefrenceUtil.SavePrefrenceUserBO(NormalRegisterActivity.this, PrefConstants.PREF_USER_INFO, userBO);
            Intent intent = new Intent(this, EnterMobileNumberActivity.class);
            startActivity(intent);
            finish();

        }else {
            Toast.makeText(this, "please try again,authentication failed", Toast.LENGTH_LONG).show();
        }
    }


    private void checkPhoneLanguage() {
        // Only Arabic maps to "ar". Any other device language, for example "fr", falls back to
        // "en".
        if (Locale.getDefault().getLanguage().equals("ar")) {
            language = "ar";
        } else {
            language = "en";

        }
    }
}
