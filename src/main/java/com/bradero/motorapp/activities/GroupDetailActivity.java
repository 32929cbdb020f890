/*
 * Runs a one-to-one chat screen tied to a post or a user, built around the shared msgsList that
 * ChatAdapter displays. onCreate reads the other party, post and header details from the launching
 * Intent, then makes one read-receipt call and one message fetch; onResume starts a Handler loop
 * that repeats both every five seconds until onPause drops the handler's callbacks. Typed text and
 * uploaded images both go through setUpMessage, which posts the message and appends it to the list
 * at once. A later fetch replaces the list only when the server holds more messages than the list
 * does. A server reply saying the auth token is wrong clears the stored session and opens
 * registration.
 */
package com.bradero.motorapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.ChatAdapter;
import com.bradero.motorapp.responses.GetLoginResponse.GetChatMessages.GetChatMessages;
import com.bradero.motorapp.responses.GetLoginResponse.GetChatMessages.Messages;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.From;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Message;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.TO;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.bradero.motorapp.utils.MyImagePickerActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Delay in milliseconds before the first poll and between later polls.
     */
    private final int FIVE_SECONDS = 5000;
    ImageView attachBtn, ibThumb;
    EditText chatBox;
    ImageButton sendBtn;
    ListView listView;
    ChatAdapter adapter;
    /**
     * Request code whose result carries a thumbnail Bitmap in the "data" extra.
     */
    private final static int CAMERA_REQUEST_USER = 1;
    /**
     * Request code shared by both gallery branches in DialogImage.
     */
    private static int RESULT_LOAD_IMAGE = 2;
    Bitmap bmpCoverPic;
    private String picturePathCoverPic;
    /**
     * Main-thread handler that owns the polling Runnable; onPause removes everything it holds.
     */
    Handler handler = new Handler();
    int i = 0, min, sec;
    public Activity mActivity = this;
    int countMessages = 0;
    /**
     * Ids arrive as strings from the Intent, and "0" means absent, so the request builders leave
     * out "to" and "from" when the value is "0".
     */
    String toUserID = "0", postId = "0", fromId = "0";
    /**
     * When true, leaving the screen opens DashboardActivity and clears the task instead of just
     * finishing.
     */
    boolean fromNotification = false;
    TextView tvName, tvNotText, tvPprice, tvCompanyName;
    RelativeLayout root;
    CircleImageView civProfile;
    String userImage = "", companyName = "", userName = "";
    ProgressBar progressLatest;
    /**
     * Backing list for ChatAdapter: setUpMessage appends to it and getMessages replaces its
     * contents, and both then call setAdapters so the view redraws.
     */
    ArrayList<Messages> msgsList = new ArrayList<>();
    ImageButton ibSetBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_detail);
        // Reloads the stored user into the static Constant.user_info, because every request below
        // reads its token and id.
        Constant.user_info = PrefrenceUtil.GetPrefrenceUserBO(getApplicationContext(), PrefConstants.PREF_USER_INFO);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            toUserID = bundle.getString("toUserID", "0");
            postId = bundle.getString("postId", "0");
            fromId = bundle.getString("fromId", "0");
            fromNotification = bundle.getBoolean("fromNotification", false);
            userImage = bundle.getString("userImage", "");
            companyName = bundle.getString("companyName", "");
            userName = bundle.getString("userName", "");
        }
        try {
            findViews();
            // The first receipt call and fetch run here; the repeating ones begin only
            // FIVE_SECONDS after onResume.
            sendReceivedRequest();
            getMessages();
            // A post chat loads the image from the uploadImages path and any other chat from
            // profileImage; both fall back to placeholder_profile while loading and on error.
            if (!postId.equals("0"))
                Picasso.with(mActivity).load("http://app.example/motor/uploadImages/" + userImage).error(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).into(civProfile);
            else
                Picasso.with(mActivity).load("http://app.example/motor/profileImage/" + userImage).error(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).into(civProfile);
            // Empty header fields are hidden rather than shown as blank rows.
            if (companyName.equals("")) {
                tvCompanyName.setVisibility(View.GONE);
            }
            if (userName.equals("")) {
                tvName.setVisibility(View.GONE);
            }
            tvName.setText(userName);
            tvCompanyName.setText(companyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loop continues only by reposting itself, so clearing all callbacks ends it; onResume
        // starts a fresh one.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (adapter != null)
            adapter.stopMedia();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts exactly one loop, and because onPause clears the handler, loops never
        // pile up across pause and resume.
        scheduleSendRequest();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void findViews() {
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvName = findViewById(R.id.tvName);
        civProfile = findViewById(R.id.civProfile);
        tvNotText = findViewById(R.id.tvNotText);
        tvPprice = findViewById(R.id.tvPprice);
        listView = findViewById(R.id.listView);
        ibSetBack = findViewById(R.id.ibSetBack);
        root = findViewById(R.id.root);
        sendBtn = findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        attachBtn = findViewById(R.id.attachBtn);
        ibThumb = findViewById(R.id.ibThumb);
        chatBox = findViewById(R.id.chatBox);
        // Needs chatBox already bound, so it must stay after the chatBox lookup.
        setActionLister();
        progressLatest = findViewById(R.id.progressLatest);
        attachBtn.setOnClickListener(this);
        ibSetBack.setOnClickListener(this);

    }

    /**
     * The adapter is created once with whichever layout id arrives first; later calls ignore
     * layoutResId and only invalidate the list so it redraws from msgsList. For example, if
     * setUpMessage runs before any fetch, left sticks and activity_login is never used.
     */
    private void setAdapters(int layoutResId) {
        if (adapter == null) {
            adapter = new ChatAdapter(GroupDetailActivity.this, layoutResId, msgsList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    private void onBackPress() {
        // Hiding the keyboard first keeps it from staying over the next screen.
        hideSoftKeyboard(chatBox);
        if (!fromNotification) {
            finish();
        } else {
            startActivity(new Intent(this, DashboardActivity.class));
            overridePendingTransition(R.anim.pull_in_left,
                    R.anim.push_out_right);
            finishAffinity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attachBtn:
                try {
                    // The picker dialog is rebuilt on every tap before being shown.
                    DialogImage();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sendBtn:
                // Trimming makes whitespace-only text count as empty.
                if (chatBox.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    // Turning the button off for one second stops repeat taps from sending the
                    // same text twice; the box is only cleared in sendRequest's success callback,
                    // so the text stays until the server answers.
                    sendBtn.setEnabled(false);
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendBtn.setEnabled(true);
                        }
                    }, 1000);
                    setUpMessage(chatBox.getText().toString());
                }
                break;
            case R.id.ibSetBack:
                onBackPress();
                break;
        }
    }

    private void setActionLister() {
        // The keyboard's send action sends the untrimmed text with no one-second lockout, so text
        // made only of spaces passes this check; returning true consumes the action.
        chatBox.setOnEditorActionListener((v, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (chatBox.getText().toString().equals(""))
                    Toast.makeText(this, "please enter some text", Toast.LENGTH_SHORT).show();
                else {
                    setUpMessage(chatBox.getText().toString());
                }
                return true;
            }
            return false;
        });
    }

    ///dialog for appImages
    private AlertDialog dialog;

    private void DialogImage() {
        String[] option = {"From Camera", "From Gallery"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens MyImagePickerActivity with request code 121, also passed to it as
                // the "requestCode" extra; index 1 opens the gallery.
                if (which == 0) {
                    Intent startCustomCameraIntent = new Intent(mActivity, MyImagePickerActivity.class);
                    startCustomCameraIntent.putExtra("requestCode", 121);
                    startActivityForResult(startCustomCameraIntent, 121);
                } else if (which == 1) {
                    // Newer systems get a plain pick by MIME type; older ones ask for a 1:1, 200
                    // by 200 crop that comes back as a Bitmap in the "data" extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, RESULT_LOAD_IMAGE);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 200);
                        intent.putExtra("outputY", 200);
                        startActivityForResult(intent, RESULT_LOAD_IMAGE);
                    }
                }
            }
        });
        dialog = builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The custom picker returns the image as a Uri string in the "image" extra, whose path is
        // uploaded directly.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            picturePathCoverPic = Uri.parse(data.getStringExtra("image")).getPath();
            upLoadUserDp1(picturePathCoverPic);
        } else if (requestCode == CAMERA_REQUEST_USER && resultCode == RESULT_OK) {
            // The camera thumbnail is saved into MediaStore first, because the upload needs a file
            // path and not a Bitmap.
            bmpCoverPic = (Bitmap) data.getExtras().get("data");
            Uri tempUri = getImageUri(this, bmpCoverPic);
            picturePathCoverPic = getRealPathFromURI(tempUri);
            bmpCoverPic = (Bitmap) data.getExtras().get("data");
            upLoadUserDp1(picturePathCoverPic);
        }
        // A separate if rather than else-if, but the request codes differ, so at most one branch
        // runs.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The content Uri is resolved to a file path; the decoded Bitmap is kept, but the
                // upload sends the file at that path, and any exception here skips the upload
                // without a message.
                picturePathCoverPic = getRealPathFromURI(selectedImage);
                try {
                    Uri uri = Uri.fromFile(new File(picturePathCoverPic));
                    bmpCoverPic = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    upLoadUserDp1(picturePathCoverPic);
                } catch (Exception e) {

                }
            } else {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
//                     get the returned data
                        Bitmap adsImg = extras.getParcelable("data");
                        bmpCoverPic = adsImg;
                        // The cropped Bitmap only exists in memory, so it is written as
                        // full-quality JPEG into a new temp file whose path is then uploaded.
                        picturePathCoverPic = createImageFile("classified");
                        File sourceFile = new File(picturePathCoverPic);
                        FileOutputStream fops = new FileOutputStream(sourceFile);
                        bmpCoverPic.compress(Bitmap.CompressFormat.JPEG, 100, fops);
                        Drawable drawable = new BitmapDrawable(adsImg);
                        upLoadUserDp1(picturePathCoverPic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * insertImage stores the Bitmap as a new MediaStore image titled "Title" and returns the
     * content Uri of that row as a string.
     */
    private Uri getImageUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row of the Uri's query to turn a content Uri into a file
     * path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Makes an empty file in "temp_dir" under the app's external files directory, named key plus
     * the current millis plus ".png", such as "classified" followed by the time; returns null if
     * any step throws.
     */
    public String createImageFile(String key) {
        String imgFile = null;
        try {
            File dir = this.getExternalFilesDir(null);
            dir = new File(dir, "temp_dir");
            if (!dir.exists())
                dir.mkdirs();
            File imgFIle = new File(dir, key + System.currentTimeMillis() + ".png");
            imgFIle.createNewFile();
            imgFile = imgFIle.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgFile;
    }

    /**
     * Replaced on each upload; the callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog dialogDp;
    private String image_name;

    /**
     * Sends the file as multipart with the auth token, then reads the raw JSON reply; an image is
     * delivered as a chat message whose text is the uploadImages address plus the returned name.
     */
    private void upLoadUserDp1(String imageUri) {
        dialogDp = new ProgressDialog(this);
        dialogDp.setMessage("Loading...");
        dialogDp.show();
        TypedFile typedFileFile = null;
        typedFileFile = new TypedFile("multipart/form-data", new File(imageUri));
        RetrofitApi apiInterface = new RestAdapter.Builder()
                .setEndpoint("https://app.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build().create(RetrofitApi.class);
        apiInterface.postUploadImage(typedFileFile, Constant.user_info.getAuth_token(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                TypedByteArray bytes = (TypedByteArray) response.getBody();
                String result = new String(bytes.getBytes());
                dialogDp.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject parent = jsonObject.optJSONObject("Result");
                    // Compared as the string "true", so a missing or other value counts as
                    // success.
                    String error = parent.optString("error");
                    if (error.equals("true")) {

                    } else {
                        image_name = parent.optString("name");
                        setUpMessage("http://app.example/motor/uploadImages/" + image_name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dialogDp.dismiss();
                // Only network failures are shown; other upload errors just close the dialog.
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(mActivity, "There seems to be a problem with your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    protected void hideSoftKeyboard(EditText input) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    // Polls the server for chat updates every five seconds until onPause clears the handler
    public void scheduleSendRequest() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendReceivedRequest();
                getMessages();
                // Reposting this same Runnable keeps the loop going; calls are fired without
                // waiting for earlier replies to return.
                handler.postDelayed(this, FIVE_SECONDS);
            }
        }, FIVE_SECONDS);
    }

    private void setUpMessage(String msg) {
        Messages currentMessageObj = new Messages();
        From currentFromObj = new From();
        // The local copy is marked as sent by the current user and stamped with the device's
        // current time.
        currentFromObj.setId(Constant.user_info.getId());
        Message currentMsgObj = new Message();
        currentMsgObj.setMessage(msg);
        currentMsgObj.setCreated(AppUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        TO currentToObj = new TO();
        // If the current user is the stored recipient, the partner is fromId, so the reply goes
        // there. The tempId is the partner id, a space and the millis, so partner "42" gives "42 "
        // plus the time.
        if (toUserID.equals(Constant.user_info.getId())) {
            currentToObj.setId(fromId);
            currentMsgObj.setTempId(fromId + " " + System.currentTimeMillis());
        } else {
            currentToObj.setId(toUserID);
            currentMsgObj.setTempId(toUserID + " " + System.currentTimeMillis());
        }
        currentMsgObj.setFrom(currentFromObj);
        currentMsgObj.setTO(currentToObj);
        // The request goes out before the local append, and the list shows the message at once
        // without waiting for the server.
        sendRequest(msg, currentMsgObj.getTempId());
        currentMessageObj.setMessage(currentMsgObj);
        currentMessageObj.setFrom(currentFromObj);
        currentMessageObj.setTO(currentToObj);
        msgsList.add(currentMessageObj);
        setAdapters(R.layout.left);
    }

    private void sendReceivedRequest() {
        // Reports messages as received with a fixed messageStatus of "2"; postId is left out only
        // when empty, so its default "0" is sent.
        Map<String, String> map = new HashMap<String, String>();
        if (Constant.user_info != null) {
            map.put("auth_token", Constant.user_info.getAuth_token());
        }
        if (!postId.equals(""))
            map.put("postId", postId);
        if (!fromId.equals("0"))
            map.put("from", fromId);
        map.put("messageStatus", "2");
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://app.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getNotifyReceived(map, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // The body is read from the second argument, the raw Response, and parsed as JSON
                // with "status" and "message".
                TypedByteArray bytes = (TypedByteArray) response.getBody();
                String string = new String(bytes.getBytes());
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");
                    if (status.equals("true")) {

                    } else {
                        // Only this exact message logs the user out: statics and stored
                        // preferences are cleared, user_info is nulled, registration is opened,
                        // and the task is finished on API 16 and up.
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(intent);
                            PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mActivity.finishAffinity();
                            }
                        } else
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure shows two toasts, the connection text and then the error
                // message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(GroupDetailActivity.this, "There seems to be a problem with your internet connection.", Toast.LENGTH_LONG).show();
                }
                Toast.makeText(GroupDetailActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getMessages() {
        HashMap<String, String> map = new HashMap<>();
        if (Constant.user_info != null) {
            map.put("auth_token", Constant.user_info.getAuth_token());
        }
        // Chooses the direction so that "from" is the current user when either id matches; with
        // toUserID "7" as the current user and fromId "42", it sends to=42 and from=7, and with no
        // match it keeps the ids as given.
        if (fromId.trim().equals(Constant.user_info.getId())) {
            if (!toUserID.equals("0"))
                map.put("to", toUserID);
            if (!fromId.equals("0"))
                map.put("from", fromId);
        } else if (toUserID.trim().equals(Constant.user_info.getId())) {
            if (!fromId.equals("0"))
                map.put("to", fromId);
            if (!toUserID.equals("0"))
                map.put("from", toUserID);
        } else {
            if (!toUserID.equals("0"))
                map.put("to", toUserID);
            if (!fromId.equals("0"))
                map.put("from", fromId);
        }
        if (!postId.equals(""))
            map.put("postId", postId);
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://app.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getChatMessages(map, new Callback<GetChatMessages>() {
            @Override
            public void success(GetChatMessages getChatMessages, Response response) {
                // Success is a status equal to PrefConstants.ERROR_TRUE; any other status shows a
                // generic toast.
                if (getChatMessages.getStatus().equals(PrefConstants.ERROR_TRUE)) {
                    progressLatest.setVisibility(View.GONE);
                    ArrayList<Messages> list;
                    if (getChatMessages.getMessages() != null && getChatMessages.getMessages().size() > 0) {
                        list = getChatMessages.getMessages();
                        // The list is replaced only when the server has more messages; with 5
                        // local items, counting one just sent, a reply of 5 changes nothing and a
                        // reply of 6 replaces everything, dropping local-only copies.
                        if (list.size() > msgsList.size()) {
                            msgsList.clear();
                            msgsList.addAll(list);
                            // Reverses the order in which the server returned the list before it
                            // is shown.
                            Collections.reverse(msgsList);
                            setAdapters(R.layout.activity_login);
                        }
                    }
                } else
                    Toast.makeText(GroupDetailActivity.this, "Error from server", Toast.LENGTH_LONG).show();
                // The spinner is hidden after every success, whatever the status.
                progressLatest.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(GroupDetailActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                progressLatest.setVisibility(View.GONE);
            }
        });
    }

    private void sendRequest(String msg, String tempId) {
        Map<String, String> map = new HashMap<String, String>();
        if (Constant.user_info != null) {
            map.put("auth_token", Constant.user_info.getAuth_token());
        }
        // Picks "to" the same way getMessages does but sends no "from"; the tempId lets the server
        // echo the local id.
        if (fromId.trim().equals(Constant.user_info.getId())) {
            if (!toUserID.equals("0"))
                map.put("to", toUserID);
        } else if (toUserID.trim().equals(Constant.user_info.getId())) {
            if (!fromId.equals("0"))
                map.put("to", fromId);
        } else {
            if (!toUserID.equals("0"))
                map.put("to", toUserID);
        }
        if (!postId.equals(""))
            map.put("postId", postId);
        map.put("message", msg);
        map.put("tempId", tempId);
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://app.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        RetrofitApi api = restAdapter.create(RetrofitApi.class);
        api.getAddMessage(map, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // The box is cleared on any reply that reaches success, before the status is
                // checked, including an auth-failure reply.
                chatBox.setText("");
                TypedByteArray bytes = (TypedByteArray) response.getBody();
                String string = new String(bytes.getBytes());
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");
                    if (status.equals("true")) {

                    } else {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();
                            Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(intent);
                            PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            mActivity.finishAffinity();
                        } else
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(GroupDetailActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
