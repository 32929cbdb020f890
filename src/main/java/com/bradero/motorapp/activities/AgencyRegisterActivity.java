/*
 * Registers a company account: it collects company name, trade licence number, email and password,
 * lets the user attach up to three photos, and posts everything as one multipart request. Tapping
 * register runs the Saripaar validator built in initValidators; on success the checked business
 * types are joined into bizType and sendSignUpRequest builds the text and file maps. The photo
 * paths live in mPath, mPath2 and mPath3, which the picker callbacks set and the delete icon
 * clears. The server reply either stores the returned user and opens the mobile-number screen or
 * shows a toast.
 */
package com.bradero.motorapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.rxjava.image.ImagePickerHelper;

import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

import rx.Subscriber;
import rx.Subscription;

public class AgencyRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A new dialog is created for each request and dismissed in both the success and failure
     * callbacks.
     */
    private ProgressDialog csprogress;
    /**
     * Saripaar runs the rules in ascending order across all annotated fields, so company name is
     * checked first and password confirmation last, and only the first failing rule is reported.
     */
    @Required(order = 1, message = "Company name is required.")
    @TextRule(order = 2, minLength = 2, maxLength = 30, message = "Company name is required.")
    private EditText etCompanyName;
    @Required(order = 3, message = "License number is required.")
    @TextRule(order = 4, message = "License number is required.")
    private EditText etTradeLicenseNumber;
    @Required(order = 5, message = "Company email address is required.")
    @Email(order = 6, message = "Incorrect email address.")
    private EditText etCompanyEmail;

    @Required(order = 7, message = "Password is required.")
    @Password(order = 8, message = "Password is required.")
    private EditText etPassword;
    /**
     * The ConfirmPassword rule compares this field with the field annotated with Password.
     */
    @Required(order = 9, message = "Passwords does not match.")
    @ConfirmPassword(order = 10, message = "Passwords does not match.")
    private EditText etConfirmPassword;
    private Validator validatorLogin;
    TextView tvLicensePhoto, tvPicOutside, tvPicInside;
    private Subscription imgPicker;
    /**
     * Only one flag is true at a time; it marks which photo picker was opened last, so only that
     * picker's subscriber stores its result.
     */
    private boolean isImg,isImg2,isImg3;
    /**
     * bizType is rebuilt on each successful validation; language is recomputed on every onResume
     * from the device locale.
     */
    String  bizType = "",language="en";
    Button btnRegister;
    CheckBox cbCarTrading,cbOffRoadTrading,cbHeavyVehPartsTrading,cbHeavyVehTrading,cbCarPlatesTrading,
            cbMotoPartTrading,cbCarPartsTrading,cbDesertCampingTrading,cbStreetMotoTrading,cbmMotoPartsTrading;
    /**
     * Each path is null until a photo is picked and goes back to null when its delete icon is
     * tapped; a null path means that photo is left out of the request.
     */
    private String mPath,mPath2,mPath3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_register);
        // Views are bound before the validator exists, so the annotated EditText fields are
        // non-null when validate() runs from the register click.
        initViews();
        initValidators();
    }

    private void initViews() {
        etCompanyName = (EditText) findViewById(R.id.etCompanyName);
        etTradeLicenseNumber = (EditText) findViewById(R.id.etTradeLicenseNumber);
        etCompanyEmail = (EditText) findViewById(R.id.etCompanyEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        tvLicensePhoto=(TextView)findViewById(R.id.tvLicensePhoto);
        tvPicOutside=(TextView)findViewById(R.id.tvPicOutside);
        tvPicInside=(TextView)findViewById(R.id.tvPicInside);

        cbCarTrading=(CheckBox)findViewById(R.id.cbCarTrading);
        cbOffRoadTrading=(CheckBox)findViewById(R.id.cbOffRoadTrading);
        cbHeavyVehPartsTrading=(CheckBox)findViewById(R.id.cbHeavyVehPartsTrading);
        cbHeavyVehTrading=(CheckBox)findViewById(R.id.cbHeavyVehTrading);
        cbCarPlatesTrading=(CheckBox)findViewById(R.id.cbCarPlatesTrading);
        cbMotoPartTrading=(CheckBox)findViewById(R.id.cbMotoPartTrading);
        cbCarPartsTrading=(CheckBox)findViewById(R.id.cbCarPartsTrading);
        cbDesertCampingTrading=(CheckBox)findViewById(R.id.cbDesertCampingTrading);
        cbStreetMotoTrading=(CheckBox)findViewById(R.id.cbStreetMotoTrading);
        cbmMotoPartsTrading=(CheckBox)findViewById(R.id.cbmMotoPartsTrading);

        btnRegister = (Button) findViewById(R.id.btnRegister);
        // One listener serves the button and the three photo labels, and onClick tells them apart
        // by view id.
        btnRegister.setOnClickListener(this);
        tvLicensePhoto.setOnClickListener(this);
        tvPicOutside.setOnClickListener(this);
        tvPicInside.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                // The outcome does not come back here; it arrives in the listener set in
                // initValidators, which sends the request only on success.
                validatorLogin.validate();
                break;
            case R.id.tvLicensePhoto:
                // The anonymous listener is created and its onClick is called at once with the
                // same view, so the block simply runs now.
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting this flag and clearing the other two makes any still-pending
                        // subscriber from a different picker drop its result.
                        isImg = true;
                        isImg2 = false;
                        isImg3 = false;
                        // The picker offers camera or gallery, saves a PNG scaled to 600 by 600
                        // and allows one image, so index 0 of the emitted list is the picked file.
                        imgPicker = new ImagePickerHelper(new ImagePicker.Builder(AgencyRegisterActivity.this)
                                .mode(ImagePicker.Mode.CAMERA_AND_GALLERY)
                                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                                .directory(ImagePicker.Directory.DEFAULT)
                                .extension(ImagePicker.Extension.PNG)
                                .scale(600, 600)
                                .allowMultipleImages(false)
                                .enableDebuggingMode(true)).getObservable().subscribe(new Subscriber<List<String>>() {
                            @Override
                            public void onCompleted() {
                                Log.d("media picker", "onCompleted() called with: ");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("media picker", "onError() called with: e = [" + e + "]");
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<String> imagePath) {
                                Log.d("media picker", "onNext() called with: imagePath = [" + imagePath + "]");
                                // If another picker was opened after this one, isImg is now false
                                // and this result is ignored.
                                if (isImg) {
                                    mPath = imagePath.get(0);
                                    // Puts the delete icon in the right-hand compound drawable
                                    // slot, which the touch listener reads back as index 2.
                                    tvLicensePhoto.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_del, 0);
                                    // Each successful pick installs a new listener that replaces
                                    // the previous one.
                                    tvLicensePhoto.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // After the icon is cleared this slot is null, so the
                                            // width lookup throws, the catch swallows it, and the
                                            // touch falls through as unhandled.
                                            Drawable drawable = tvLicensePhoto.getCompoundDrawables()[2];
                                            // a tap released on the right-hand delete icon clears the picked image
                                            try {
                                                if (event.getAction() != MotionEvent.ACTION_UP) {
                                                    return false;
                                                }
                                                // The release counts as a delete when its raw X lies
                                                // within one icon width of the view's right edge;
                                                // for example, a right edge of 700 and an icon 48
                                                // wide accept X values from 652 upward.
                                                if (event.getRawX() >= (tvLicensePhoto.getRight() - drawable.getBounds().width())) {
                                                    tvLicensePhoto.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                                    mPath=null;
                                                    // Consuming the release keeps the view from firing
                                                    // its click, so deleting does not reopen the picker.
                                                    return true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Any other touch returns false, so the normal click
                                            // runs and opens the picker again.
                                            return false;
                                        }
                                    });


                                }
                            }
                        });

                    }
                }.onClick(view);
                break;
            // Same flow as the licence photo, but keyed on isImg3 and writing mPath3.
            case R.id.tvPicInside:
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isImg = false;
                        isImg2 = false;
                        isImg3 = true;
                        imgPicker = new ImagePickerHelper(new ImagePicker.Builder(AgencyRegisterActivity.this)
                                .mode(ImagePicker.Mode.CAMERA_AND_GALLERY)
                                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                                .directory(ImagePicker.Directory.DEFAULT)
                                .extension(ImagePicker.Extension.PNG)
                                .scale(600, 600)
                                .allowMultipleImages(false)
                                .enableDebuggingMode(true)).getObservable().subscribe(new Subscriber<List<String>>() {
                            @Override
                            public void onCompleted() {
                                Log.d("media picker", "onCompleted() called with: ");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("media picker", "onError() called with: e = [" + e + "]");
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<String> imagePath) {
                                Log.d("media picker", "onNext() called with: imagePath = [" + imagePath + "]");
                                // Dropped if another picker was opened later and cleared isImg3.
                                if (isImg3) {
                                    mPath3 = imagePath.get(0);
                                    tvPicInside.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_del, 0);
                                    tvPicInside.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            Drawable drawable = tvPicInside.getCompoundDrawables()[2];
                                            // a tap released on the right-hand delete icon clears the picked image
                                            try {
                                                if (event.getAction() != MotionEvent.ACTION_UP) {
                                                    return false;
                                                }
                                                // Same hit test as the licence photo, measured
                                                // against this view's right edge.
                                                if (event.getRawX() >= (tvPicInside.getRight() - drawable.getBounds().width())) {
                                                    tvPicInside.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                                    mPath3=null;
                                                    return true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        });

                    }
                }.onClick(view);

                break;
            // Same flow again, keyed on isImg2 and writing mPath2.
            case R.id.tvPicOutside:
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isImg = false;
                        isImg2 = true;
                        isImg3 = false;
                        imgPicker = new ImagePickerHelper(new ImagePicker.Builder(AgencyRegisterActivity.this)
                                .mode(ImagePicker.Mode.CAMERA_AND_GALLERY)
                                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                                .directory(ImagePicker.Directory.DEFAULT)
                                .extension(ImagePicker.Extension.PNG)
                                .scale(600, 600)
                                .allowMultipleImages(false)
                                .enableDebuggingMode(true)).getObservable().subscribe(new Subscriber<List<String>>() {
                            @Override
                            public void onCompleted() {
                                Log.d("media picker", "onCompleted() called with: ");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("media picker", "onError() called with: e = [" + e + "]");
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<String> imagePath) {
                                Log.d("media picker", "onNext() called with: imagePath = [" + imagePath + "]");
                                // Dropped if another picker was opened later and cleared isImg2.
                                if (isImg2) {
                                    mPath2 = imagePath.get(0);
                                    tvPicOutside.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_del, 0);
                                    tvPicOutside.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            Drawable drawable = tvPicOutside.getCompoundDrawables()[2];
                                            // a tap released on the right-hand delete icon clears the picked image
                                            try {
                                                if (event.getAction() != MotionEvent.ACTION_UP) {
                                                    return false;
                                                }
                                                // Same hit test as the other labels, measured
                                                // against this view's right edge.
                                                if (event.getRawX() >= (tvPicOutside.getRight() - drawable.getBounds().width())) {
                                                    tvPicOutside.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                                    mPath2=null;
                                                    return true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        });

                    }
                }.onClick(view);

                break;
        }
    }

    private void initValidators() {
        // The validator reads the Saripaar annotations on this activity's fields.
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                // Reset first so repeated submits do not keep adding to the previous list.
                bizType = "";
                // Checked boxes are appended in this fixed order, each followed by a comma; for
                // example, with car and off-road checked the result is "<car label>,<off-road
                // label>," with a trailing comma, and it stays empty when nothing is checked.
                if (cbCarTrading.isChecked()) {
                    bizType = bizType + cbCarTrading.getText().toString() + ",";
                }
                if (cbCarPartsTrading.isChecked()) {
                    bizType = bizType + cbCarPartsTrading.getText().toString() + ",";
                }
                if (cbStreetMotoTrading.isChecked()) {
                    bizType = bizType + cbStreetMotoTrading.getText().toString() + ",";
                }
                if (cbOffRoadTrading.isChecked()) {
                    bizType = bizType + cbOffRoadTrading.getText().toString() + ",";
                }
                if (cbmMotoPartsTrading.isChecked()) {
                    bizType = bizType + cbmMotoPartsTrading.getText().toString() + ",";
                }
                if (cbDesertCampingTrading.isChecked()) {
                    bizType = bizType + cbDesertCampingTrading.getText().toString() + ",";
                }
                if (cbMotoPartTrading.isChecked()) {
                    bizType = bizType + cbMotoPartTrading.getText().toString() + ",";
                }
                if (cbCarPlatesTrading.isChecked()) {
                    bizType = bizType + cbCarPlatesTrading.getText().toString() + ",";
                }
                if (cbHeavyVehTrading.isChecked()) {
                    bizType = bizType + cbHeavyVehTrading.getText().toString() + ",";
                }
                if (cbHeavyVehPartsTrading.isChecked()) {
                    bizType = bizType + cbHeavyVehPartsTrading.getText().toString() + ",";
                }
                // The request is sent only from here, after every rule has passed.
                sendSignUpRequest();
            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                failedView.requestFocus();
                // Only EditText failures get a shake animation and an inline error; any other view
                // only receives focus.
                if (failedView instanceof EditText) {
                    EditText failed = (EditText) failedView;
                    failed.requestFocus();
                    Animation shake = AnimationUtils.loadAnimation(AgencyRegisterActivity.this, R.anim.shake);
                    failed.startAnimation(shake);
                    failed.setError(failedRule.getFailureMessage());
                }
            }
        });
    }

    private void sendSignUpRequest() {
        // The dialog is shown before the fields are read and stays up until one of the callbacks
        // dismisses it.
        csprogress = new ProgressDialog(AgencyRegisterActivity.this);
        csprogress.setMessage("Loading...");
        csprogress.show();
        String str_cmpName = etCompanyName.getText().toString();
        String str_enterTrdLicenceNo = etTradeLicenseNumber.getText().toString();
        String str_cmpEmail = etCompanyEmail.getText().toString();
        String str_pwd = etPassword.getText().toString();
        // Plain text parts of the multipart body; userType is always "1" from this screen, and
        // language is the value last set by checkPhoneLanguage.
        Map<String, String> params = new HashMap<>();
        params.put("tradeLicenceNumber", str_enterTrdLicenceNo);
        params.put("companyName", str_cmpName);
        params.put("companyEmail", str_cmpEmail);
        params.put("userType", "1");
        params.put("password", str_pwd);
        params.put("businessType", bizType);
        // deviceToken is whatever WebServices.GCM_REGISTRATION holds when the request is built.
        params.put("deviceToken", WebServices.GCM_REGISTRATION);
        params.put("deviceType", "android");
        params.put("language", language);
        // File parts are added only for non-null paths, so a missing photo is absent from the body
        // instead of sent empty.
        Map<String, TypedFile> f_params = new HashMap<>();
        if (mPath!= null) {
            File imageFile = new File(mPath);
            // Each file part is sent with the content type "multipart/form-data".
            TypedFile typedFile = new TypedFile("multipart/form-data", imageFile);
            f_params.put("licencePhoto", typedFile);
        }
        if (mPath2 != null) {
            File imageFile2 = new File(mPath2);
            TypedFile typedFile2 = new TypedFile("multipart/form-data", imageFile2);
            f_params.put("storeFrontPicture", typedFile2);
        }
        if (mPath3 != null) {
            File imageFile3 = new File(mPath3);
            TypedFile typedFile3 = new TypedFile("multipart/form-data", imageFile3);
            f_params.put("storeInsidePicture", typedFile3);
        }


        // A new adapter and service are built for every request; logging is set to FULL, but the
        // NONE logger means nothing is printed.
        final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi service = restAdapter.create(RetrofitApi.class);
        // Retrofit 1 delivers these async callbacks on the Android main thread, which is why they
        // can dismiss the dialog and show toasts directly.
        service.postAgencyRegister(f_params, params, new retrofit.Callback<GetLoginResponse>() {
            @Override
            public void success(GetLoginResponse getCustomerLoginResponse, Response response) {
                // the raw body is a TypedByteArray because of the FULL log level
                String temp = new String(((TypedByteArray) response.getBody()).getBytes());
                csprogress.dismiss();
                // A reply without a result is treated as an error, and its message is read from
                // the raw JSON body instead of the parsed object.
                if (getCustomerLoginResponse.getResult() == null) {
                    parseError(temp);
                } else {
                    parseResponse(getCustomerLoginResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String netError = "There seems to be a problem with your internet connection.";
                // NETWORK errors get a fixed connectivity message; all other kinds show Retrofit's
                // own error message.
                if (error.getKind() == RetrofitError.Kind.NETWORK) {
                    Toast.makeText(AgencyRegisterActivity.this, netError, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AgencyRegisterActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
                csprogress.dismiss();
            }


        });

    }

    private void parseError(String jsonStringError) {
        JSONObject jsonObject = null;
        // status is read but not used; message defaults to "" because optString returns an empty
        // string for a missing key.
        String status=null,message="";
        try {
            jsonObject = new JSONObject(jsonStringError);
            status = jsonObject.optString("status");
            message = jsonObject.optString("message");
            // If the body is not valid JSON, the exception is only printed and no toast appears.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseResponse(GetLoginResponse loginResponse) {
        // The account is accepted only when the status equals PrefConstants.ERROR_TRUE; any other
        // status shows the failure toast.
        if (loginResponse.getStatus().equals(PrefConstants.ERROR_TRUE)) {
            Result user = loginResponse.getResult();
            // The user is kept both in the static Constant.user_info and in preferences under
            // PREF_USER_INFO.
            Constant.user_info = loginResponse.getResult();
            PrefrenceUtil.SavePrefrenceUserBO(AgencyRegisterActivity.this, PrefConstants.PREF_USER_INFO, user);
            startActivity(new Intent(this, EnterMobileNumberActivity.class));
            // Finishing removes the registration screen from the back stack, so Back from the next
            // screen does not return here.
            finish();
        } else {
            Toast.makeText(this, "please try again,authentication failed", Toast.LENGTH_LONG).show();
        }

    }

    private void checkPhoneLanguage(){
        String lang = Locale.getDefault().getLanguage();
        // Only an Arabic locale gives "ar"; every other language falls back to "en".
        if(lang.equals("ar")){
            language = "ar";
        }else{
            language = "en";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and after every return to the screen, so language reflects
        // the locale before any submit.
        checkPhoneLanguage();

    }
}
