/*
 * Lets a signed-in user change their password. Three fields are checked by annotation-driven
 * validation, and the update request is sent only when every rule passes. The Save button calls
 * validator.validate(), which reports back through onValidationSucceeded or onValidationFailed on
 * this activity. The request callback parses the raw response body as JSON and uses the message
 * text to decide what happens next: close the screen, show the server's message, or, when the auth
 * token is rejected, clear the stored session and restart at registration. The logged-in user is
 * read from Constant.user_info, which is shared with the rest of the app.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ChangePassActivity extends BaseActivity implements Validator.ValidationListener {
    private Validator validator;
    private ProgressDialog dialog;
    private Button bCPsave;
    private TextView tvLogBack;
    RelativeLayout root;

    /**
     * The order values chain all eight rules across the three fields into one sequence. With this
     * listener signature, the validator reports one failing view and rule at a time.
     */
    @Required(order = 1)
    @TextRule(order = 2)
    private EditText etCPOldPass;
    @Required(order = 3)
    @Password(order = 4)
    @TextRule(order = 5, minLength = 6, message = "minimum 6 characters required")
    private EditText etCPNewPass;
    @Required(order = 6)
    @ConfirmPassword(order = 7)
    @TextRule(order = 8, minLength = 6, message = "minimum 6 characters required")
    private EditText etCpConfNewPass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_pass);
        // Exceptions thrown during setup are printed and not rethrown, so the activity still
        // opens.
        try {
            setupData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupData() {
        // The validator reads the annotated fields when validate() runs, not when it is built. The
        // fields therefore only need assigning before the first Save click.
        validator = new Validator(this);
        validator.setValidationListener(this);

        tvLogBack = (TextView) findViewById(R.id.tvLogBack);
        root = (RelativeLayout) findViewById(R.id.root);
        AppUtils.applyDefaultFont(this, root);
        AppUtils.setRippleEffect(tvLogBack);
        etCPOldPass = (EditText) findViewById(R.id.etCPOldPass);
        etCPNewPass = (EditText) findViewById(R.id.etCPNewPass);
        etCpConfNewPass = (EditText) findViewById(R.id.etCPConfNewPass);
        bCPsave = (Button) findViewById(R.id.bCPsave);

        tvLogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The click only starts validation; the network request is made in onValidationSucceeded.
        bCPsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {

        // The dialog is kept in a field so that both request callbacks can dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.show();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://developer.app-host.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        RetrofitApi api = restAdapter.create(RetrofitApi.class);

        HashMap<String, String> map = new HashMap<>();
        if (etCPOldPass != null) {
            map.put("oldPassword", etCPOldPass.getText().toString());
        }
        if (etCPNewPass != null) {
            map.put("newPassword", etCPNewPass.getText().toString());
        }


        /*------------------when user not registered case (Guest)----------------------*/
        if (Constant.user_info != null) {
            // A guest has no user_info, so the request goes out with no auth_token entry.
            map.put("auth_token", Constant.user_info.getAuth_token());
        }


        api.postUpdatePassword(map, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // The cast assumes Retrofit buffered the body as a TypedByteArray. The bytes are
                // decoded with the platform default charset.
                TypedByteArray responseBody = (TypedByteArray) response2.getBody();
                String responseString = new String(responseBody.getBytes());

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    boolean status = jsonObject.optBoolean("status");

                    // Success is detected by a substring of the message, not by the status flag.
                    // For example, a message of "Your password is updated successfully." is shown
                    // as a long toast and the screen closes.
                    if (jsonObject.optString("message").contains("Your password is updated successfully.")) {
                        String msg = jsonObject.optString("message");
                        if (msg != null) {
                            Toast.makeText(ChangePassActivity.this, msg, Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(ChangePassActivity.this, "request sent ", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        String message_ = jsonObject.optString("message");
                        if (message_ != null) {
                            Toast.makeText(ChangePassActivity.this, message_, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ChangePassActivity.this, "Error...receiving data from server", Toast.LENGTH_LONG).show();
                        }

                        // On a rejected token, the static state and saved preferences are cleared
                        // and registration is opened. On API 16 and above, finishAffinity closes
                        // every activity in the task, so back cannot return to signed-in screens.
                        if (message_ != null && message_.equals("Auth token not correct")) {

                            Constant.clearStatic();

                            Intent intent = new Intent(ChangePassActivity.this, RegistrationMainActivity.class);
                            startActivity(intent);

                            PrefrenceUtil.clearPrefrence(ChangePassActivity.this, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                finishAffinity();

                        } else {
                            Toast.makeText(ChangePassActivity.this, message_, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Connectivity failures get fixed wording; other error kinds show Retrofit's own
                // error message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(ChangePassActivity.this, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChangePassActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

                if (dialog != null)
                    dialog.dismiss();
            }

        });


    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {

        // Only EditText views get focus, the shake animation and the inline error; other view
        // types are ignored.
        if (failedView instanceof EditText) {
            EditText failed = (EditText) failedView;
            failed.requestFocus();
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            failed.startAnimation(shakeAnimation);
            failed.setError(failedRule.getFailureMessage());
        }

    }
}
