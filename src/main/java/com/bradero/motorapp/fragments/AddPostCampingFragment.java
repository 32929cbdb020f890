/*
 * Collects a camping-equipment ad from the user and uploads it as a multipart request.
 * onCreateView binds the form, fills the price list, builds five empty image slots and the
 * Saripaar validator, and onResume fetches the maker list; tapping a field opens a list dialog
 * that writes the chosen text back into that field. Image slots and the location picker work
 * through startActivityForResult: the tapped slot is remembered in fields, and onActivityResult
 * later stores the returned file path in that slot or the returned coordinates in latLng. The
 * submit button runs validation, which then requires at least one image and a non-zero location
 * before sendRequest posts every filled slot with the form values and routes the user according to
 * the server's reply.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.PlaceActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.adapters.CampingAdapter;
import com.bradero.motorapp.adapters.ImagesHorizontalRecyclerAdapter;
import com.bradero.motorapp.adapters.MakeAdapter;
import com.bradero.motorapp.models.Image;
import com.bradero.motorapp.models.Models;
import com.bradero.motorapp.responses.GetLoginResponse.GetMakers.GetMakers;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.GPSTracker;
import com.bradero.motorapp.utils.LinearLayoutManagerWithSmoothScroller;
import com.bradero.motorapp.utils.MyImagePickerActivity;
import com.bradero.motorapp.utils.RoundedTransformation;
import com.google.android.gms.maps.model.LatLng;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * All form state lives in fields: image slots, chosen location and chosen maker id. Each callback
 * reads what earlier callbacks left there, so the order in which views are bound, slots are tapped
 * and results arrive matters.
 */
public class AddPostCampingFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Submit button. Its click only calls validatorLogin.validate(); the upload happens in the
     * validator's success callback.
     */
    Button bLogLogin;
    GPSTracker gps;
    private ArrayList<Image> images;
    RecyclerView recycler;

    /**
     * Index of the slot the user last tapped. onActivityResult writes the picked path back at this
     * index, so it must be set before any picker is launched.
     */
    int selectedPosition = 0;
    /**
     * The Image object of the tapped slot. It is mutated in place and then written back into
     * images at selectedPosition.
     */
    Image selctedImg;
    /**
     * Thumbnail view of the tapped slot, handed over by the adapter. Picasso loads the picked file
     * into it.
     */
    ImageView ivuserDp;
    /**
     * Rebuilt by DialogImage on every slot tap and shown right after, so each tap gets a fresh
     * chooser.
     */
    AlertDialog dialogB;
    private Bitmap bmpProfilPic;
    private String picturePathUserPic;
    /**
     * Request code for the gallery pick. It is matched in onActivityResult next to 121 (custom
     * picker) and 112 (location).
     */
    private static int RESULT_LOAD_IMAGE_ONE = 2;
    /**
     * Saripaar checks fields in ascending order and reports the first failure. Here the sub
     * category text must be non-empty and at least 3 characters long.
     */
    @Required(order = 1)
    @TextRule(order = 2, minLength =3, message = "Please select sub category.")
    private TextView tvAdCarSubCat;
    @Required(order = 3)
    @TextRule(order = 4, message = "Please Select Manufacturer")
    private TextView etAdCarManu;
    @Required(order = 5)
    @TextRule(order = 6, message = "Please Enter Model")
    private TextView tvAdCarModel;
    @Required(order = 7)
    @TextRule(order = 8, message = "Please Enter Price")
    private EditText tvAdCarPriceFrom;
    @Required(order = 9)
    @TextRule(order = 10, message = "Please Enter Price to")
    private TextView tvAdCarPriceTo;
    @Required(order = 11)
    @TextRule(order = 12, message = "Please Enter a City")
    private TextView tvAdCarCity;
    @Required(order = 13)
    @TextRule(order = 14, message = "Please Enter a Tansmission")
    private TextView tvAdCarTransmission;
    /**
     * Uses the same order numbers as the transmission field, so the validator's order between
     * these two is not fixed by these values.
     */
    @Required(order = 13)
    @TextRule(order = 14, message = "Please Enter Kilometers")
    private TextView tvAdCarKm;
    @Required(order = 15)
    @TextRule(order = 16, message = "Please Enter Years")
    private TextView tvAdCarYear;
    @Required(order = 17)
    @TextRule(order = 18, message = "Please Enter Car Color")
    private TextView tvAdCarColor;
    @Required(order = 19)
    @TextRule(order = 20, message = "Please Enter Warranty")
    private TextView tvAdCarWarranty;
    /**
     * Fixed option lists. onClick passes them to populateModel, which shows them in a list dialog
     * and writes the chosen entry into the field.
     */
    String[] transmission = {"Manual", "Auto"};
    String[] warranty = {"Yes", "No"};
    String[] condition = {"New", "Used"};
    String[] colors = {"Black", "Blue", "Brown", "Brown", "Burgundy", "Gold", "Grey", "Orange", "Green", "Purple", "Red", "Silver", "Tan", "Teal", "White", "Yellow", "Other Color"};
    String[] cities = {"Abu Dhabi","Ajman","Al Ain","Dubai","Fujairah","Ras Al Khaimah","Sharjah","Umm al Quwain"};
    @Required(order = 21)
    @TextRule(order = 22, message = "Please Enter Condition")
    private TextView tvAdCarCondition;
    private ProgressDialog dialogDp;
    @Required(order = 23)
    @TextRule(order = 24, message = "Please Enter Title")
    private EditText tvAddMotorTitle;
    private String pathVideo;
    private Bitmap bmpVideo;
    ImageView ivBrowThumb;
    private ProgressDialog csprogress;
    /**
     * Filled by loadPriceRange. Both the price-to picker and the kilometer picker show this same
     * list.
     */
    ArrayList<String> priceList = new ArrayList<>();
    /**
     * Captured in onAttach. Dialogs, toasts, intents and content-resolver queries all use it, so
     * none of them can run before the fragment is attached.
     */
    private Activity mActivity;
    private String mParam1;
    private String mParam2;
    public ImageButton ibBack;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager horizontalManager;
    public ImageButton ibCross;
    private static final int CAMERA_REQUEST_ONE = 1;
    /**
     * Replaced wholesale when getMake succeeds. While it is empty, clicks on the manufacturer and
     * sub category fields do nothing.
     */
    ArrayList<Result> makeList = new ArrayList<>();
    /**
     * Cleared whenever an entry is chosen in populateMake and replaced when getModel succeeds.
     * While it is empty, the model field shows no dialog.
     */
    ArrayList<Result> modelList = new ArrayList<>();
    /**
     * Starts as "1" and is overwritten with the id of the entry chosen in populateMake.
     * sendRequest sends it as makeId.
     */
    String makeId = "1";
    EditText etAdNumberDesc;

    ImageButton ibGUserCross;
    /**
     * Built in initValidators. It reads the annotated fields of this fragment, so those fields
     * must already be bound to views before validate() runs.
     */
    private Validator validatorLogin;
    TextView tvLocation;
    /**
     * Starts at (0,0). onValidationSucceeded treats that exact point as "no location chosen", so a
     * real location is only accepted after PlaceActivity returns one.
     */
    LatLng latLng = new LatLng(0.0, 0.0);
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    /**
     * Standard factory: the two strings travel in the arguments bundle, so they survive fragment
     * re-creation, and onCreate reads them back.
     */
    public static AddPostCampingFragment newInstance(String param1, String param2) {
        AddPostCampingFragment fragment = new AddPostCampingFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_post_camping, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recyclerview_image);
        tvAdCarSubCat = (TextView) view.findViewById(R.id.tvAdCarSubCat);
        tvAdCarModel = (TextView) view.findViewById(R.id.tvAdCarModel);
        tvAdCarPriceFrom = (EditText) view.findViewById(R.id.tvAdCarPriceFrom);
        tvAdCarPriceTo = (TextView) view.findViewById(R.id.tvAdCarPriceTo);
        tvAdCarTransmission = (TextView) view.findViewById(R.id.tvAdCarTransmission);
        tvAdCarCity = (TextView) view.findViewById(R.id.tvAdCarCity);
        tvAdCarKm = (TextView) view.findViewById(R.id.tvAdCarKm);
        tvAdCarYear = (TextView) view.findViewById(R.id.tvAdCarYear);
        tvAdCarColor = (TextView) view.findViewById(R.id.tvAdCarColor);
        tvAdCarCondition = (TextView) view.findViewById(R.id.tvAdCarCondition);
        tvAdCarWarranty = (TextView) view.findViewById(R.id.tvAdCarWarranty);
        etAdCarManu = (TextView) view.findViewById(R.id.etAdCarManu);
        bLogLogin = (Button) view.findViewById(R.id.bLogLogin);
        etAdNumberDesc = (EditText) view.findViewById(R.id.etAdNumberDesc);
        tvAddMotorTitle = (EditText) view.findViewById(R.id.tvAddMotorTitle);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        // The image slots scroll horizontally; the smooth-scrolling manager comes from the app's
        // utils.
        horizontalManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(horizontalManager);


        bLogLogin.setOnClickListener(this);

        tvAdCarSubCat.setOnClickListener(this);
        tvAdCarModel.setOnClickListener(this);
        tvAdCarPriceTo.setOnClickListener(this);
        tvAdCarCity.setOnClickListener(this);
        tvAdCarTransmission.setOnClickListener(this);
        tvAdCarKm.setOnClickListener(this);
        tvAdCarYear.setOnClickListener(this);
        tvAdCarColor.setOnClickListener(this);
        tvAdCarWarranty.setOnClickListener(this);
        etAdCarManu.setOnClickListener(this);
        tvAdCarCondition.setOnClickListener(this);

        tvLocation.setOnClickListener(this);
        // These three steps must run here: onClick reads priceList, the slots need recycler, and
        // the validator needs the bound fields.
        loadPriceRange();
        setData();
        initValidators();
        return view;
    }

    private void loadPriceRange() {
        // Produces 100 entries: "1000", "2000", … "99000", then "100000+" for the last step. Each
        // call appends, so calling it again on the same instance adds another 100 entries after
        // the first set.
        for (int i = 1000; i <= 100000; i = i + 1000) {
            if (i == 100000)
                priceList.add(i + "+");
            else
                priceList.add(String.valueOf(i));
        }
    }

    /**
     * Creates five Image placeholders, one per slot, and a new adapter over them. A slot counts as
     * filled once its path is non-empty.
     */
    private void setData() {


        images = new ArrayList<>();

        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        ImagesHorizontalRecyclerAdapter adapter = new ImagesHorizontalRecyclerAdapter(images, mActivity);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImagesHorizontalRecyclerAdapter.MyClickListener() {
            @Override
            public void onItemClick(int selectedPositon, ImageView ivuserDpTemp, ImageButton ibCrossnew) {
                try {
                    ibCross = ibCrossnew;
                    selectedPosition = selectedPositon;
                    selctedImg = images.get(selectedPositon);
                    ivuserDp = ivuserDpTemp;
                    DialogImage();
                    dialogB.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCrossClick(int selectedPositon, ImageView ivuserDpTemp, ImageButton ibCrossnew) {
                ibCrossnew.setVisibility(View.GONE);
                ivuserDpTemp.setImageResource(R.drawable.add_img);
                selctedImg = images.get(selectedPositon);
                selctedImg.setPath("");
                images.set(selectedPositon, selctedImg);
            }
        });
    }

    /**
     * Shows the five sub category names as plain strings and writes the chosen one into
     * tvAdCarSubCat. Unlike populateMake, it does not change makeId.
     */
    private void populateCarSubCat() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        String[] subCategories = {"Grill Equipment","Tents","Generators","Car Equipment","Other Equipment"};
        dialog.show();
        listView.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_countries, R.id.tvCountries, subCategories));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String subCategory = (String) listView.getItemAtPosition(position);
                tvAdCarSubCat.setText(subCategory);
                dialog.cancel();
            }
        });
    }
    /**
     * Generic single-choice picker: it shows the given strings in a list dialog and writes the
     * tapped string into textView, then closes the dialog. Nothing beyond the text is stored.
     */
    private void populateModel(final TextView textView, String[] items) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        listView.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_countries, R.id.tvCountries, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) listView.getItemAtPosition(position);
                textView.setText(selectedItem);
                dialog.cancel();
            }
        });
    }
    /**
     * Shows a fixed list of five equipment entries, each pairing an icon, a name and an id string;
     * the items argument does not feed the list. Picking an entry writes its name into textView,
     * empties the model field and modelList, and stores the entry's id in makeId. For example,
     * tapping "Tents" sets makeId to "97".
     */
    private void populateMake(final TextView textView, ArrayList<Result> items) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        ArrayList<Models> equipList= new ArrayList<>();
        equipList.add(new Models(R.drawable.ic_girl_equipment, "Grill Equipment", "96"));
        equipList.add(new Models(R.drawable.ic_tents, "Tents", "97"));
        equipList.add(new Models(R.drawable.ic_generators, "Generators", "98"));
        equipList.add(new Models(R.drawable.ic_other, "Car Equipment", "811"));
        equipList.add(new Models(R.drawable.ic_other, "Other Equipment", "812"));
        listView.setAdapter(new CampingAdapter(mActivity, R.layout.item_countries, equipList,9));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Models selectedItem = (Models) listView.getItemAtPosition(position);
                textView.setText(selectedItem.getName());
                tvAdCarModel.setText("");
                modelList.clear();
                makeId = selectedItem.getId();
                dialog.cancel();
            }
        });
    }

    /**
     * Lists the Result entries held in modelList and writes the name of the chosen entry's sub
     * category brand into textView. The items argument is not read; the adapter is built from the
     * field.
     */
    private void populateDynamicModel(final TextView textView, ArrayList<Result> items) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        listView.setAdapter(new MakeAdapter(mActivity, R.layout.item_countries, modelList,10));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Result selectedItem = (Result) listView.getItemAtPosition(position);
                textView.setText(selectedItem.getSubCategoryBrands().getName());
                dialog.cancel();
            }
        });
    }

    @Override
    public void initViews(View view) {

        setData();
    }

    /**
     * Builds the two-option chooser for a slot. Option 0 opens MyImagePickerActivity with request
     * code 121, passed both as an extra and as the request code. Option 1 opens the gallery with
     * RESULT_LOAD_IMAGE_ONE. Below Lollipop it also asks for a 1:1 crop at 400x400, which is why
     * that result is read as a bitmap from the "data" extra instead of as a file.
     */
    private void DialogImage() {
        final CharSequence[] items = {"Take photo", "Choose from Gallery"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int selectionOne) {

                if (selectionOne == 0) {
                    Intent intent = new Intent(mActivity, MyImagePickerActivity.class);
                    intent.putExtra("requestCode", 121);
                    startActivityForResult(intent, 121);
                } else {
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 400);
                        intent.putExtra("outputY", 400);
                        startActivityForResult(intent, RESULT_LOAD_IMAGE_ONE);
                    } else {
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, RESULT_LOAD_IMAGE_ONE);
                    }
                }

            }
        });

        dialogB = builder.create();
    }

    /**
     * Saves the bitmap into the shared MediaStore image collection under the title "Title" and
     * returns the content Uri that insertImage reports for it.
     */
    private Uri getImageUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file-system path (the DATA column) of the first row behind the Uri; it returns
     * null when the query yields no rows.
     */
    public String getImagePath(Uri uriOne) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor = mActivity.getContentResolver().query(uriOne, projection, null, null, null);
        String imgPath = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);

            imgPath = cursor.getString(columnIndex);
        }
        cursor.close();
        return imgPath;
    }

    /**
     * Moves to the first row of the Uri's media record and returns its DATA column, the on-disk
     * path used to load the file with a "file:" prefix.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = mActivity.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Builds <app external files dir>/temp_dir/<imageName><user id>.png, creates the folder and an
     * empty file, and returns the absolute path. For example, "dfd2" for user id "15" gives
     * …/temp_dir/dfd215.png, so picking again for the same slot reuses the same file. Any
     * exception, including a null Constant.user_info, is caught and the method returns null.
     */
    public String createImageFile(String imageName) {
        String imgPath = null;
        File imgFile, imageDir;
        try {
            imgFile = mActivity.getExternalFilesDir(null);
            imageDir = new File(imgFile, "temp_dir");
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            imgFile = new File(imageDir, imageName + Constant.user_info.getId() + ".png");
            imgFile.createNewFile();
            imgPath = imgFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgPath;
    }

    /**
     * Wires the annotation validator. Success runs the extra checks that annotations cannot
     * express; failure marks the first failing field.
     */
    private void initValidators() {
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                // The annotations only check text fields. Images and location are checked by hand
                // here, and either failure stops the upload with a toast.
                if (!imagesSelected()) {
                    Toast.makeText(mActivity, "please select atleast one image", Toast.LENGTH_LONG).show();
                    return;
                }
                if (latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0)) {
                    Toast.makeText(mActivity, "please select location", Toast.LENGTH_LONG).show();
                    return;
                }

                sendRequest();


            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                if (failedView instanceof EditText) {
                    EditText failed = (EditText) failedView;
                    failed.requestFocus();
                    failed.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                    failed.setError(failedRule.getFailureMessage());
                } else if (failedView instanceof TextView) {
                    TextView failedf = (TextView) failedView;
                    failedf.requestFocus();
                    failedf.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                    failedf.setError(failedRule.getFailureMessage());
                }

            }
        });
    }

    /**
     * True as soon as one slot has a non-null, non-empty path; false for all five empty or cleared
     * slots.
     */
    private boolean imagesSelected() {

        for (Image image : images) {
            if (image.getPath() != null && !image.getPath().equals("")) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing "lat" or "lng" extras default to 0.0. A result without them leaves a (0,0)
        // location, which validation then rejects.
        if(requestCode == 112 && resultCode == Activity.RESULT_OK){
            if(data != null){
                Bundle locationBundle= data.getExtras();
                if(locationBundle != null){
                    double lat = locationBundle.getDouble("lat",0.0);
                    double lng = locationBundle.getDouble("lng",0.0);
                    String cityName = locationBundle.getString("address","");
                    latLng = new LatLng(lat,lng);
                    tvLocation.setText(cityName);
                }
            }

        }

        // The size check is in KB (bytes / 1024). For example, 9,000,000 bytes gives 8789 KB, so
        // the video is dropped with a toast. A file of exactly 8000 KB matches neither branch,
        // which leaves the path set but shows no thumbnail.
        if (requestCode == 53213 && resultCode == Activity.RESULT_OK) {
            pathVideo = data.getStringExtra("EXTRA_VIDEO_PATH");
            ibGUserCross.setVisibility(View.VISIBLE);
            Uri uri = getImageUri(mActivity, ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Images.Thumbnails.MINI_KIND));
            long fileSizeInKB = new File(pathVideo).length() / 1024; //convert the size to KB
            if (fileSizeInKB < 8000) {
                bmpVideo = ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Images.Thumbnails.MINI_KIND);
                String path = getRealPathFromURI(uri);
                Picasso.with(mActivity).load("file:" + path).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivBrowThumb);
            }
            if (fileSizeInKB > 8000) {
                bmpVideo = null;
                pathVideo = null;
                ibGUserCross.setVisibility(View.GONE);
                Toast.makeText(mActivity, "Video size should not be greater than 8mb", Toast.LENGTH_SHORT).show();
            }
        }
        // The picker returns a Uri string in the "image" extra. Its path part is stored in the
        // slot and loaded as a rounded 200x200 thumbnail, and the slot's cross button is shown so
        // it can be cleared.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {

            picturePathUserPic = (Uri.parse(data.getStringExtra("image"))).getPath();
            selctedImg.setPath(picturePathUserPic);
            images.set(selectedPosition, selctedImg);
            Picasso.with(mActivity).load("file:" + picturePathUserPic).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivuserDp);
            ibCross.setVisibility(View.VISIBLE);


        } else if (requestCode == RESULT_LOAD_IMAGE_ONE && resultCode == Activity.RESULT_OK && null != data) {
            String imgOne;
            // Only the Lollipop-and-above branch reads this Uri; the older branch uses the bitmap
            // extra.
            Uri selectedImage = data.getData();
            // On this branch the cropped bitmap comes from the "data" extra, and the slot gets the
            // path built by createImageFile("dfd" + slot), written with the bitmap.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        bmpProfilPic = (Bitmap) extras.getParcelable("data");
                        File file;
                        FileOutputStream outFile;
                        picturePathUserPic = createImageFile("dfd" + selectedPosition);
                        file = new File(picturePathUserPic);
                        outFile = new FileOutputStream(file);
                        bmpProfilPic.compress(Bitmap.CompressFormat.PNG, 100, outFile);
                        outFile.close();
                        selctedImg.setPath(picturePathUserPic);
                        images.set(selectedPosition, selctedImg);
                        Picasso.with(mActivity).load("file:" + picturePathUserPic).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivuserDp);
                        ibCross.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Resolves the gallery Uri to its on-disk path through the DATA column. That path,
                // not a copy, is stored in the slot, so the upload later reads the original file.
                // The decode here uses fresh default options, and its bitmap is kept only in
                // bmpProfilPic.
                BitmapFactory.Options optionsOne = new BitmapFactory.Options();
                WindowManager windowManagerOne;
                optionsOne.inSampleSize = 2;
                windowManagerOne = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                String[] filePathColumnOne = {MediaStore.Images.Media.DATA};
                Cursor cursorOne = mActivity.getContentResolver().query(selectedImage, filePathColumnOne, null, null, null);
                cursorOne.moveToFirst();
                int columnIndexOne = cursorOne.getColumnIndex(filePathColumnOne[0]);
                imgOne = cursorOne.getString(columnIndexOne);
                cursorOne.close();
                Bitmap bmp = BitmapFactory.decodeFile(imgOne,new BitmapFactory.Options());
                picturePathUserPic = imgOne;
                bmpProfilPic = bmp;
                selctedImg.setPath(picturePathUserPic);
                images.set(selectedPosition, selctedImg);
                ibCross.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load("file:" + picturePathUserPic).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivuserDp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etAdCarManu:
                if (makeList.size() > 0) populateMake(etAdCarManu, makeList);
                break;
            case R.id.tvAdCarModel:
                if (etAdCarManu.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Select Manufacturer first", Toast.LENGTH_LONG).show();
                } else {
                    if (modelList.size() > 0)
                        populateDynamicModel(tvAdCarModel, modelList);
                }
                break;
            case R.id.tvAdCarSubCat:
                if (makeList.size() > 0) populateMake(tvAdCarSubCat, makeList);
                break;
            case R.id.tvAdCarPriceTo:
                populateModel(tvAdCarPriceTo, priceList.toArray(new String[priceList.size()]));
                break;
            case R.id.tvAdCarCity:
                populateModel(tvAdCarCity, cities);
                break;
            case R.id.tvAdCarTransmission:
                populateModel(tvAdCarTransmission, transmission);
                break;
            case R.id.tvAdCarKm:
                populateModel(tvAdCarKm, priceList.toArray(new String[priceList.size()]));
                break;
            // The year field offers the condition options; sendRequest later sends this field's
            // text as "condition".
            case R.id.tvAdCarYear:
                populateModel(tvAdCarYear, condition);
                break;
            case R.id.tvAdCarColor:
                populateModel(tvAdCarColor, colors);
                break;
            case R.id.tvAdCarWarranty:
                populateModel(tvAdCarWarranty, warranty);
                break;
            case R.id.tvAdCarCondition:
                populateModel(tvAdCarCondition, condition);
                break;

            // Starts the annotation checks; the upload only begins from onValidationSucceeded.
            case R.id.bLogLogin:
                validatorLogin.validate();
                break;
            // Sends the current latLng to PlaceActivity (0,0 until one is chosen) and expects the
            // chosen place back under request code 112.
            case R.id.tvLocation:
                Intent intent = new Intent(mActivity,PlaceActivity.class);
                Bundle locationBundle= new Bundle();
                locationBundle.putDouble("lat",latLng.latitude);
                locationBundle.putDouble("lng",latLng.longitude);
                intent.putExtras(locationBundle);
                startActivityForResult(intent,112);
                break;
        }
    }

    /**
     * Uploads the ad. Filled slots are numbered consecutively as image1, image2, …, skipping empty
     * ones; for example, slots 0 and 3 filled give image1 and image2. Without a logged-in user,
     * auth_token is left out and userId is sent as "0".
     */
    private void sendRequest() {
        csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        Map<String, TypedFile> map = new HashMap<>();
        int count = 1;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath() != null && !images.get(i).getPath().equals("")) {
                TypedFile typedImage = new TypedFile("multipart/form-data", new File(images.get(i).getPath()));
                map.put("image" + count, typedImage);
                count++;
            }
        }

        Map<String, String> loginMap = new HashMap<>();
        if (Constant.user_info != null) {
            loginMap.put("auth_token", Constant.user_info.getAuth_token());
        }
        // categoryId, typeId, isNumberPlate, modelId and driven_killometer are fixed values, and
        // every other field comes straight from the form text or latLng.
        loginMap.put("categoryId", "8");
        loginMap.put("userId", Constant.user_info != null ? Constant.user_info.getId() : "0");
        loginMap.put("typeId", "3");
        loginMap.put("makeId",makeId);
        loginMap.put("isNumberPlate", "0");
        loginMap.put("modelId", "0");
        loginMap.put("condition", tvAdCarYear.getText().toString());
        loginMap.put("transmission", tvAdCarTransmission.getText().toString());
        loginMap.put("city",  tvAdCarCity.getText().toString());
        loginMap.put("title",  tvAddMotorTitle.getText().toString());
        loginMap.put("driven_killometer", "0");
        loginMap.put("priceFrom", tvAdCarPriceFrom.getText().toString());
        loginMap.put("priceTo", tvAdCarPriceTo.getText().toString());
        loginMap.put("description", etAdNumberDesc.getText().toString());
        loginMap.put("color", tvAdCarColor.getText().toString());
        loginMap.put("lat", String.valueOf(latLng.latitude));
        loginMap.put("lng", String.valueOf(latLng.longitude));


        // Logging is off for this call, so neither the form values nor the token are written to
        // the log.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://api.backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.postAddPost(map, loginMap, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String s = new String(((TypedByteArray) response2.getBody()).getBytes());
                String status, message;
                csprogress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    status = jsonObject.optString("status");
                    message = jsonObject.optString("message");
                    if (status.equals("true")) {
                        Toast.makeText(mActivity, "Ad Posted successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mActivity, DashboardActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    } else if (message.equals("Auth token not correct")) {
                        Constant.clearStatic();
                        Intent intent = new Intent(mActivity, RegistrationMainActivity.class);

                        startActivity(intent);
                        PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                        Constant.user_info = null;
                        mActivity.finishAffinity();
                    } else {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(mActivity, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                }
                csprogress.dismiss();
            }
        });
    }

    /**
     * Fetches the makers for a category and replaces makeList on success. A failure leaves the old
     * list in place and shows Retrofit's message.
     */
    private void getMake(String categoryId) {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://api.backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.getMake(categoryId, new Callback<GetMakers>() {
            @Override
            public void success(GetMakers getMakers, Response response) {
                String s = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    makeList = getMakers.getResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(mActivity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Shows its own progress dialog while loading the models of a maker. An empty result keeps the
     * previous modelList and only shows "Models not found".
     */
    private void getModel(String makeId) {
        final ProgressDialog dialogDp = new ProgressDialog(mActivity);
        dialogDp.setMessage("Loading...");
        dialogDp.show();
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://api.backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.postModels(makeId, new Callback<GetModels>() {
            @Override
            public void success(GetModels getModels, Response response) {

                String s = new String(((TypedByteArray) response.getBody()).getBytes());

                dialogDp.dismiss();
                try {
                    if (getModels.getResult().size() > 0) {
                        modelList = getModels.getResult();
                    } else {
                        Toast.makeText(mActivity, "Models not found", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(mActivity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                dialogDp.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getMake("8");// categoryId = 8 is for camping
    }

    /**
     * Reads the tracker's current fix into the shared Constant.LATITUDE and LONGITUDE, not into
     * latLng. Without a provider it shows the tracker's settings prompt.
     */
    private void getLocation() {
        GPSTracker loc = new GPSTracker(mActivity);
        // check if GPS enabled
        if (loc.canGetLocation()) {

            double latitude=0, longitude=0;


                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
               Constant.LATITUDE =latitude;
               Constant.LONGITUDE = longitude;

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            loc.showSettingsAlert();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_post_camping;
    }

}
