/*
 * Lets a user ask for a password reset by email. Tapping the button runs Saripaar validation over
 * the annotated email field, and only a passing check sends the address and a language code to the
 * forgot-password endpoint through Retrofit. The language code is set in onResume, which runs
 * after onCreate and before any tap, so it is ready when a request goes out. Rule failures show on
 * the field; server replies and network errors appear as long toasts while a progress dialog
 * covers the wait.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradero.motorapp.API.ForgotPassword.ForgotPasswordModelApiModel;
import com.bradero.motorapp.API.GetApiInterface;
import com.bradero.motorapp.R;
import com.bradero.motorapp.utility.MyUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class ForgotPassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Saripaar checks rules in ascending order, so an empty field reports the required message and
     * the email format check matters only once text is present.
     */
    @Required(order = 1, message = "Your email address is required.")
    @Email(order = 2, message = "Incorrect email address.")
    private EditText etEmail;

    private Validator validatorLogin;
    private ImageView ibBack;
    LinearLayout scrollLogin;
    private ProgressDialog csprogress;
    /**
     * Holds either "ar" or "en"; set by checkPhoneLanguage and sent with each reset request.
     */
    private String language;
    private boolean isOwner = false;

    Button btnLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        // A failure while binding views or building the validator is only logged, so the activity
        // still opens.
        try {
            findViews();
            initValidators();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initValidators() {
        // The validator scans this activity for annotated fields, which is why etEmail carries the
        // rule annotations.
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {

                sendForgotRequest();
            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                // Only text fields get feedback: focus moves to the failing field, it shakes, and
                // the failed rule's message becomes its error text.
                if (failedView instanceof EditText) {
                    EditText failed = (EditText) failedView;
                    failed.requestFocus();
                    failed.startAnimation(AnimationUtils.loadAnimation(ForgotPassActivity.this, R.anim.shake));
                    failed.setError(failedRule.getFailureMessage());
                }
            }
        });
    }

    private void findViews() {
        btnLogin = findViewById(R.id.btnLogin);
        ibBack = findViewById(R.id.ibSetBack);
        etEmail = findViewById(R.id.etLogEmail);

        btnLogin.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ibSetBack:
                    finish();
                    break;
                case R.id.btnLogin:
                    // Nothing is sent here; the request goes out only from onValidationSucceeded.
                    validatorLogin.validate();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendForgotRequest() {
        // A new dialog is made for each request and dismissed in both callbacks, so it closes
        // whether the call gets a reply or fails.
        csprogress = new ProgressDialog(this);
        csprogress.setMessage("Loading...");
        csprogress.show();
        String email = etEmail.getText().toString();
        GetApiInterface api = GetApiInterface.retrofit.create(GetApiInterface.class);
        Call<ForgotPasswordModelApiModel> call = api.getForgotPasswordApi(language,email);
        call.enqueue(new Callback<ForgotPasswordModelApiModel>() {
            @Override
            public void onResponse(Call<ForgotPasswordModelApiModel> call,retrofit2.Response<ForgotPasswordModelApiModel> response) {
                csprogress.dismiss();
                // Retrofit leaves the body null for unsuccessful status codes, so the HTTP reason
                // phrase is shown instead of the server's message.
                if (response.body() == null) {
                    Toast.makeText(ForgotPassActivity.this, response.message(), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(ForgotPassActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                MyUtils.MyLog("Forget Password: "+response.body().getMessage());
            }

            @Override
            public void onFailure(Call<ForgotPasswordModelApiModel> call, Throwable t) {
                csprogress.dismiss();
                Toast.makeText(ForgotPassActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPhoneLanguage();
    }

    /**
     * Any device language other than Arabic falls back to English, e.g. "fr" gives "en".
     */
    private void checkPhoneLanguage(){
        if(Locale.getDefault().getLanguage().equals("ar")) language = "ar";
        else language = "en";
    }
}
