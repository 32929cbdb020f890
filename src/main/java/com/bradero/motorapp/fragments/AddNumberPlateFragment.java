/*
 * Runs the form for posting a number-plate advert: the user fills pick-list fields, attaches up to
 * five photos and chooses a map location, and the fragment then sends everything as one multipart
 * request. onCreateView binds the views, fills the price list, builds five empty image slots and
 * sets up the validator. Tapping a field opens a list dialog that writes the choice back into that
 * field, and picking a city calls getModel, which fills codeList for the plate-code picker.
 * Camera, gallery and location results come back through onActivityResult into shared fields. The
 * submit button validates the fields, checks that a location is set, and then calls sendRequest.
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
import com.bradero.motorapp.adapters.CitiesAdapter;
import com.bradero.motorapp.adapters.ImagesHorizontalRecyclerAdapter;
import com.bradero.motorapp.adapters.MakeAdapter;
import com.bradero.motorapp.models.City;
import com.bradero.motorapp.models.Image;
import com.bradero.motorapp.responses.GetLoginResponse.GetMakers.GetMakers;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.GPSTracker;
import com.bradero.motorapp.utils.LinearLayoutManagerWithSmoothScroller;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * One instance is the click listener for every tappable field and the submit button, and onClick
 * dispatches on the view id. Most pickers are Dialogs built with mActivity, so they need the
 * fragment to be attached.
 */
public class AddNumberPlateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys of the argument bundle that newInstance writes and onCreate reads back into mParam1 and
     * mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    RecyclerView recycler;
   /**
    * Index of the image slot tapped last. onActivityResult stores the picked or captured image at
    * this index, so a slot tap must set it before a camera or gallery result arrives.
    */
   int    selectedPosition=0;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager horizontalManager;
    private Activity mActivity;
    /**
     * Five placeholder slots created in setData. A null or empty path marks a slot as empty, and
     * sendRequest uploads only the slots whose path is not empty.
     */
    private ArrayList<Image> images;
    /**
     * The Image object of the slot being edited, shared between the adapter callbacks and
     * onActivityResult, which writes the new path into it.
     */
    Image selctedImg;
    private ProgressDialog dialogDp;
    private Bitmap bmpProfilPic;
    /**
     * Request codes that onActivityResult uses to tell a camera capture (1) from a gallery pick
     * (2).
     */
    private static final int CAMERA_REQUEST_ONE=1;
    private String picturePathUserPic;
    private static int RESULT_LOAD_IMAGE_ONE = 2;


    /**
     * Values shown by populateModel; typePlate is the list opened from the tvAdCarYear field.
     */
    String[] typePlate = { "Car","MotorBike"};
    String[] transmission = { "Manual","Auto"};
    String[] warranty = { "Yes","No"};
    String[] condition = { "New","Used"};
    String[] colors = { "Black","Blue","Brown","Brown","Burgundy","Gold","Grey","Orange","Green","Purple","Red","Silver","Tan","Teal","White","Yellow","Other Color"};
    /**
     * Filled once by loadPriceRange and offered for the price-to field.
     */
    ArrayList<String> priceList = new ArrayList<>();
    /**
     * makeList is replaced by getMake's result. codeList is replaced by getModel's result when
     * that result is not empty, and the transmission field reads it as its list of plate codes.
     */
    ArrayList<Result> makeList = new ArrayList<>();
    ArrayList<Result> codeList = new ArrayList<>();
    /**
     * Image-source dialog, rebuilt by DialogImage on every slot tap and shown by the caller.
     */
    AlertDialog dialogB;
    private String pathVideo;
    private Bitmap bmpVideo;
    ImageView ivBrowThumb;
    /**
     * Saripaar's Validator(this) reads these annotations on the fields and reports the first
     * failing rule, with its message, to onValidationFailed. All three sub-category values are
     * longer than the minLength of 3, so any pick passes.
     */
    @Required(order = 1)
    @TextRule(order = 2, minLength = 3, message = "Please select sub category.")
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
     * Holds the typed plate number; sendRequest sends it as noPlate and its character count as
     * codeCount.
     */
    @Required(order = 13)
    @TextRule(order = 14, message = "Please Enter Number")
    private EditText tvAdCarKm;


    @Required(order = 15)
    @TextRule(order = 16, message = "Please Enter Years")
    private TextView tvAdCarYear;

    @Required(order = 17)
    @TextRule(order = 18, message = "Please Enter Car Color")
    private TextView tvAdCarColor;
    @Required(order = 19)
    @TextRule(order = 20, message = "Please Enter Warranty")
    private TextView tvAdCarWarranty;

    @Required(order = 21)
    @TextRule(order = 22, message = "Please Enter Condition")
    private TextView tvAdCarCondition;




    /**
     * Submit button; its click runs the validator rather than sending directly.
     */
    Button bLogLogin;
    private Validator validatorLogin;
    private ProgressDialog csprogress;
    private EditText etAdNumberDesc;

    GPSTracker gps;

    public AddNumberPlateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddNumberPlateFragment.
     */
    public static AddNumberPlateFragment newInstance(String param1, String param2) {
        AddNumberPlateFragment fragment = new AddNumberPlateFragment();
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
        View view = inflater.inflate(R.layout.fragment_add_numberplate, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recyclerview_image);
        tvAdCarSubCat = (TextView) view.findViewById(R.id.tvAdCarSubCat);
        tvAdCarModel = (TextView) view.findViewById(R.id.tvAdCarModel);
        tvAdCarPriceFrom = (EditText) view.findViewById(R.id.tvAdCarPriceFrom);
        tvAdCarPriceTo = (TextView) view.findViewById(R.id.tvAdCarPriceTo);
        tvAdCarTransmission = (TextView) view.findViewById(R.id.tvAdCarTransmission);
        tvAdCarCity = (TextView) view.findViewById(R.id.tvAdCarCity);
        tvAdCarKm = (EditText) view.findViewById(R.id.tvAdCarKm);
        etAdNumberDesc = (EditText) view.findViewById(R.id.etAdNumberDesc);
        tvAdCarYear = (TextView) view.findViewById(R.id.tvAdCarYear);
        tvAdCarColor = (TextView) view.findViewById(R.id.tvAdCarColor);
        tvAdCarCondition = (TextView) view.findViewById(R.id.tvAdCarCondition);
        tvAdCarWarranty = (TextView) view.findViewById(R.id.tvAdCarWarranty);
        etAdCarManu= (TextView) view.findViewById(R.id.etAdCarManu);
        bLogLogin= (Button) view.findViewById(R.id.bLogLogin);
        tvLocation= (TextView) view.findViewById(R.id.tvLocation);




        // Shows the image slots as one horizontal row.
        horizontalManager = new LinearLayoutManagerWithSmoothScroller(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recycler.setLayoutManager(horizontalManager);




        bLogLogin.setOnClickListener(this);



        tvAdCarSubCat.setOnClickListener(this);
        tvAdCarModel.setOnClickListener(this);
        tvAdCarPriceTo.setOnClickListener(this);
        tvAdCarCity.setOnClickListener(this);
        tvAdCarTransmission.setOnClickListener(this);
        tvAdCarYear.setOnClickListener(this);
        tvAdCarColor.setOnClickListener(this);
        tvAdCarWarranty.setOnClickListener(this);
        etAdCarManu.setOnClickListener(this);
        tvAdCarCondition.setOnClickListener(this);
        tvLocation.setOnClickListener(this);



        loadPriceRange();

        setData();
        initValidators();

        return view;
    }

    /**
     * Steps from 1000 to 100000 by 1000, giving 100 entries: "1000", "2000" … "99000", and the
     * last one written as "100000+" to mean that amount or more.
     */
    private void loadPriceRange() {
        for(int k = 1000; k <= 100000; k = k+1000){
            if (k==100000){
                priceList.add(k+"+");

            }else {

                priceList.add(String.valueOf(k));
            }
        }
    }

    /**
     * Builds five empty slots and wires the adapter callbacks. A slot tap remembers the slot's
     * views and position and opens the image-source dialog; a cross tap empties that slot again.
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
            public void onItemClick(int selectedPosition, ImageView ivuserDp, ImageButton ibCross) {
                try {
                    // The slot's image view and cross button are kept so onActivityResult can
                    // later draw the chosen photo into this slot and reveal its remove button.
                    AddNumberPlateFragment.this.ibCross = ibCross;
                    AddNumberPlateFragment.this.selectedPosition = selectedPosition;
                    selctedImg = images.get(selectedPosition);
                    AddNumberPlateFragment.this.ivuserDp = ivuserDp;
                    // DialogImage only creates dialogB, so it has to run before show().
                    DialogImage();
                    dialogB.show();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onCrossClick(int position, ImageView ivUserPic, ImageButton ibCross) {
                // An empty path marks the slot as empty, so sendRequest skips it and
                // imagesSelected ignores it; the placeholder drawable is put back in the view.
                ibCross.setVisibility(View.GONE);
                ivUserPic.setImageResource(R.drawable.add_img);
                selctedImg = images.get(position);
                selctedImg.setPath("");
                images.set(position,selctedImg);
            }
        });
    }

    TextView tvLocation;
    ImageButton ibGUserCross;
    public ImageButton ibBack;
    public ImageButton ibCross;

    /**
     * Offers three fixed sub-categories. The chosen text goes into tvAdCarSubCat, which
     * sendRequest later sends as the advert title.
     */
    private void populateCarSubCat() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        String[] values = {"Cars","Auto Accessories & Parts","Heavy vehicles"};

        dialog.show();

        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(mActivity, R.layout.item_countries,R.id.tvCountries,values);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                String name = (String) listView.getItemAtPosition(position);

                tvAdCarSubCat.setText(name);

                dialog.cancel();
            }

        });
    }

    /**
     * Shared list picker: shows values, writes the chosen string into the target view and then
     * checks that view's hint. With hint "City", picking the third row calls getModel("3"), since
     * the id is position + 1. With hint "Type", the first row sets plateTypeId to "1" and any
     * other row sets it to "2".
     */
    private void populateModel(final TextView tvAdCarModel,String[] values) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);

        dialog.show();

        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(mActivity, R.layout.item_countries,R.id.tvCountries,values);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                String name = (String) listView.getItemAtPosition(position);

                tvAdCarModel.setText(name);

                // Both checks call toString on the hint, so every view passed here needs a hint
                // set.
                if (tvAdCarModel.getHint().toString().equals("City")){
                        getModel(String.valueOf(position+1));
                }
                if (tvAdCarModel.getHint().toString().equals("Type")){
                    if (position==0){
                        plateTypeId="1";
                    }else{
                        plateTypeId="2";
                    }

                }

                dialog.cancel();
            }

        });
    }
    /**
     * Shows the fixed emirate list. The id stored with the picked city becomes cityId, not the row
     * position; for example, Ras al-Khaimah gives cityId 8. When the target's hint is "City",
     * getModel("8") then fetches that city's plate codes.
     */
    private void populateCities(final TextView tvAdCarModel) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);


        dialog.show();

        ArrayList<City> cities = new ArrayList<>();
        cities.add(new City("Abu Dhabi","2"));
        cities.add(new City("Dubai","3"));
        cities.add(new City("Sharjah","4"));
        cities.add(new City("Ajman","5"));
        cities.add(new City("Umm al-Quwain","6"));
        cities.add(new City("Ras al-Khaimah","8"));
        cities.add(new City("Fujairah","9"));


        CitiesAdapter citiesAdapter = new CitiesAdapter(mActivity,R.layout.item_countries,cities,999);

        listView.setAdapter(citiesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                 City name = (City) listView.getItemAtPosition(position);
                tvAdCarModel.setText(name.getName());
                // Every id in the list above is numeric, so parseInt cannot fail for these
                // entries.
                cityId=Integer.parseInt(name.getId());

                if (tvAdCarModel.getHint().toString().equals("City")){
                    getModel(String.valueOf(cityId));
                }
                if (tvAdCarModel.getHint().toString().equals("Type")){
                    if (position==0){
                        plateTypeId="1";
                    }else{
                        plateTypeId="2";
                    }

                }

                dialog.cancel();
            }

        });
    }
    /**
     * Lists the plate codes fetched by getModel. The code text of the picked entry goes into the
     * target view, and its id goes into codeId, which sendRequest sends as codeId.
     */
    private void populateDynamicModel(final TextView tvAdCarModel,ArrayList<Result> codeList) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);

        dialog.show();

        MakeAdapter makeAdapter = new MakeAdapter(mActivity,R.layout.item_countries,codeList ,11);

        listView.setAdapter(makeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Result name = (Result) listView.getItemAtPosition(position);

                tvAdCarModel.setText(name.getNoPlateCode().getCode());
                codeId = name.getNoPlateCode().getId();

                dialog.cancel();
            }

        });
    }

    /**
     * When called, it discards the current slots and adapter and replaces them with five fresh
     * empty slots.
     */
    @Override
    public void initViews(View view) {
        setData();
    }

    /**
     * Row 0 opens the camera and any other row opens the gallery. Before Lollipop, both intents
     * also carry crop extras asking for a 1:1 image of 400 × 400 pixels. Each request code decides
     * which branch of onActivityResult handles the result.
     */
    private void DialogImage() {
        String[] values = new String[]{"Take photo", "Choose from Gallery"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item, values);

        AlertDialog.Builder b = new AlertDialog.Builder(mActivity);

        b.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture intent is started only if some app can handle it; otherwise
                        // the tap does nothing.
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                            startActivityForResult(intent, CAMERA_REQUEST_ONE);
                        }
                    } else {

                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 400);
                        intent.putExtra("outputY", 400);

                        startActivityForResult(intent, CAMERA_REQUEST_ONE);
                        dialog.cancel();
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                        galleryIntent.setType("image/*");
                        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE_ONE);

                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 400);
                        intent.putExtra("outputY", 400);
                        startActivityForResult(intent, RESULT_LOAD_IMAGE_ONE);
                    }

                }
            }
        });

        // Only created here; the slot-tap callback calls show().
        dialogB = b.create();

    }

    /**
     * Inserts the bitmap into the MediaStore image collection with the title "Title" and returns
     * its content Uri, so the bitmap can be turned into a file path through getRealPathFromURI.
     * Every call adds one more image to the device's media store.
     */
    private Uri getImageUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }



    /**
     * Reads the DATA column of the first row for the Uri and returns null when the query finds no
     * row.
     */
    public String getImagePath(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };

        Cursor cursor = mActivity.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(column_index);

        }
        cursor.close();
        return path;
    }


    /**
     * Expects at least one row; it returns the DATA column of the first row, which is a file path
     * on the device.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = mActivity.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }
    /**
     * Creates temp_dir under the app's external files directory and an empty PNG file inside it
     * named fileName + user id. For example, "dfd2" with user id "15" gives temp_dir/dfd215.png.
     * It returns the absolute path, or null if any step throws, including when Constant.user_info
     * is null. Using the same name again reuses the same file.
     */
    public String createImageFile(String fileName) {

        String imageFileName = null;
        try {
            File root = mActivity.getExternalFilesDir(null);

            File file = new File(root, "temp_dir");

            if (!file.exists())
                file.mkdirs();

            File file1 = new File(file,fileName+ Constant.user_info.getId()+".png");
            file1.createNewFile();
            imageFileName = file1.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFileName;
    }
    ImageView ivuserDp;
    /**
     * On success the location must also be set. latLng starts at (0,0), which counts as not
     * chosen, so a point such as (25.2, 55.3) calls sendRequest while (0,0) only shows a toast.
     */
    private void initValidators() {
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {

                if (latLng!=null){

                    if (latLng.latitude!=0.0 || latLng.longitude!=0.0){
                        sendRequest();

                    }else {
                        Toast.makeText(mActivity,"please select location",Toast.LENGTH_LONG).show();


                    }

                }else {
                    Toast.makeText(mActivity,"please select location",Toast.LENGTH_LONG).show();


                }

            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                // EditText is a subclass of TextView, so it is tested first. Both branches focus
                // the field, shake it and show the rule's message as the field error.
                if (failedView instanceof EditText) {
                    EditText failed = (EditText) failedView;
                    failed.requestFocus();
                    failed.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                    failed.setError(failedRule.getFailureMessage());
                } else if (failedView instanceof TextView) {
                    TextView failed = (TextView) failedView;
                    failed.requestFocus();
                    failed.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                    failed.setError(failedRule.getFailureMessage());

                }

            }
        });
    }
    /**
     * Stops at the first slot with a non-empty path and returns true; it returns false when all
     * five slots are empty.
     */
    private boolean imagesSelected(){
        boolean flag = false;
        for( Image image:images){
            if(image.getPath()!=null&&!image.getPath().equals("")){
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * (0,0) means no location has been picked. The value is passed to PlaceActivity as the
     * starting point and sent as lat and lng.
     */
    LatLng latLng=new LatLng(0.0,0.0);
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Location chosen in PlaceActivity
        if (requestCode==112 && resultCode==Activity.RESULT_OK){
            if (data!=null){
                Bundle bundle=  data.getExtras();

                if (bundle!=null){
                    // Missing extras default to 0, so a result without coordinates leaves the
                    // location counting as unset.
                    double lat=bundle.getDouble("lat",0);
                    double lng=bundle.getDouble("lng",0);
                    String address=bundle.getString("address","");

                    latLng= new LatLng(lat,lng);
                    tvLocation.setText(address);



                }

            }

        }


        if (requestCode == 53213 && resultCode == Activity.RESULT_OK) {
            pathVideo = data.getStringExtra("EXTRA_VIDEO_PATH");
            ibGUserCross.setVisibility(View.VISIBLE);
            Uri uri = getImageUri(mActivity, ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Images.Thumbnails.MINI_KIND));

            File file = new File(pathVideo);
            // Integer division gives whole kilobytes. For example, an 8,388,608-byte file is 8192
            // KB, which takes the second branch and clears the video fields, while a
            // 5,242,880-byte file is 5120 KB and gets a thumbnail.
            long kb = file.length() / 1024;
            if (kb < 8000) {
                bmpVideo = ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Images.Thumbnails.MINI_KIND);
                String realPathFromURI = getRealPathFromURI(uri);
                Picasso.with(mActivity).load("file:" + realPathFromURI).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivBrowThumb);
            }else if (kb>8000){
                bmpVideo=null;
                pathVideo=null;
                ibGUserCross.setVisibility(View.GONE);
                Toast.makeText(mActivity, "Video size should not be greater than 8mb", Toast.LENGTH_SHORT).show();
            }
        }

        // The camera returns only a small bitmap in the "data" extra. It is saved to the
        // MediaStore so that it gets a file path, and that path is stored in the selected slot and
        // drawn rounded at 200 × 200. This needs selctedImg, ivuserDp and ibCross to have been set
        // by a slot tap.
        if (requestCode == CAMERA_REQUEST_ONE && resultCode == Activity.RESULT_OK) {
            bmpProfilPic = (Bitmap) data.getExtras().get("data");
            picturePathUserPic = getRealPathFromURI(getImageUri(mActivity, bmpProfilPic));

            bmpProfilPic = (Bitmap) data.getExtras().get("data");
            selctedImg.setPath(picturePathUserPic);
           images.set(selectedPosition, selctedImg);

            Picasso.with(mActivity).load("file:" + picturePathUserPic).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivuserDp);

            ibCross.setVisibility(View.VISIBLE);

        }
        if (requestCode == RESULT_LOAD_IMAGE_ONE && resultCode == Activity.RESULT_OK && null != data) {
            Uri imageUri = data.getData();
            // From Lollipop on, the file path is read from the DATA column of the picked Uri and
            // loaded directly. Before Lollipop, the cropped bitmap comes back in the extras and
            // must first be written to a file.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                Bitmap bm;
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                btmapOptions.inSampleSize = 2;

                WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = mActivity.getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = cursor.getString(columnIndex);
                cursor.close();
                bm = BitmapFactory.decodeFile(imgDecodableString, new BitmapFactory.Options());

                picturePathUserPic = imgDecodableString;
                bmpProfilPic = bm;
               selctedImg.setPath(picturePathUserPic);

                images.set(selectedPosition, selctedImg);
                ibCross.setVisibility(View.VISIBLE);

                Picasso.with(mActivity).load("file:" + picturePathUserPic).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivuserDp);
            } else {

                try {

                    Bundle extr = data.getExtras();
                    if (extr != null) {
                        Bitmap bitmap = (Bitmap) extr.getParcelable("data");
                        bmpProfilPic = bitmap;
                        // The slot index goes into the file name: slot 2 writes "dfd2" + user id +
                        // ".png". Picking again for the same slot overwrites that file.
                        picturePathUserPic = createImageFile("dfd" + selectedPosition);
                        File f = new File(picturePathUserPic);
                        FileOutputStream fos = new FileOutputStream(f);
                        // Writes the bitmap to the file as PNG at quality 100; sendRequest uploads
                        // the file from this path.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();

                        selctedImg.setPath(picturePathUserPic);
                        images.set(selectedPosition, selctedImg);

                        Picasso.with(mActivity).load("file:" + picturePathUserPic).transform(new RoundedTransformation(30, 1)).resize(200, 200).centerCrop().into(ivuserDp);

                        ibCross.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
    /**
     * Defaults sent by sendRequest until a picker changes them: code id "1", plate type "1" and
     * city id 0.
     */
    String codeId="1";
    String plateTypeId="1";
    int cityId=0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bLogLogin:


                validatorLogin.validate();



                break;
            case  R.id.tvAdCarModel:
                if (etAdCarManu.getText().toString().equals("")){

                    Toast.makeText(mActivity, "Select Manufacturer first", Toast.LENGTH_LONG).show();

                }
                break;

            case R.id.etAdCarManu:
                break;
            case R.id.tvAdCarTransmission:
                // This field picks a plate code. It needs a city first, and codeList is filled
                // asynchronously by getModel, so a tap before that response arrives (or after it
                // came back empty) opens nothing.
                if (tvAdCarCity.getText().toString().equals("")){

                    Toast.makeText(mActivity, "Select City first", Toast.LENGTH_LONG).show();

                }else if (codeList.size()>0){

                    populateDynamicModel(tvAdCarTransmission, codeList);

                }
                break;
            case R.id.tvAdCarPriceFrom:
                populateModel(tvAdCarPriceFrom,priceList.toArray(new String[priceList.size()]));
                break;
            case R.id.tvAdCarPriceTo:
                populateModel(tvAdCarPriceTo,priceList.toArray(new String[priceList.size()]));
                break;
            case R.id.tvAdCarKm:
                populateModel(tvAdCarKm, priceList.toArray(new String[priceList.size()]));
                break;
            case R.id.tvAdCarSubCat:
                populateCarSubCat();
                break;
            case R.id.tvAdCarColor:
                populateModel(tvAdCarColor,colors);
                break;
          case R.id.tvAdCarCity:
                populateCities(tvAdCarCity);
                break;
            case R.id.tvAdCarWarranty:
                populateModel(tvAdCarWarranty,warranty);
                break;
            case R.id.tvAdCarCondition:
                populateModel(tvAdCarCondition,condition);
                break;
            // This field offers Car and MotorBike. If its hint is "Type", populateModel also maps
            // Car to plateTypeId "1" and MotorBike to "2".
            case R.id.tvAdCarYear:
                populateModel(tvAdCarYear,typePlate);
                break;
            case R.id.tvLocation:
                // Opens the map picker at the current coordinates. Its result comes back with
                // request code 112, which onActivityResult handles.
                Intent intent= new Intent(mActivity, PlaceActivity.class);
                Bundle bundle=new Bundle();
                bundle.putDouble("lat",latLng.latitude);
                bundle.putDouble("lng",latLng.longitude);
                intent.putExtras(bundle);
                startActivityForResult(intent,112);
                break;

        }


    }
    /**
     * Only non-empty slots are attached, numbered in a row with no gaps: if slots 0 and 3 hold
     * photos, they are sent as image1 and image2. Without a logged-in user there is no auth_token
     * field and userId is "0".
     */
    private void sendRequest() {
        csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        Map<String,TypedFile> fileParts = new HashMap<String,TypedFile>();
        int k =1;
        for(int i=0;i<images.size();i++){
            if(images.get(i).getPath()!=null&&!images.get(i).getPath().equals("")){
                TypedFile typedFile = new TypedFile("multipart/form-data", new File(images.get(i).getPath()));
                fileParts.put("image"+k,typedFile);
                k++;
            }
        }

        Map<String,String> values = new HashMap<>();

        if (Constant.user_info != null) {
            values.put("auth_token", Constant.user_info.getAuth_token());
        }
        values.put("userId", Constant.user_info != null ? Constant.user_info.getId() : "0");
        values.put("typeId", "4");




        values.put("isNumberPlate", "1");
        values.put("noPlateType", plateTypeId);
        values.put("noPlatecityId", String.valueOf(cityId));
        values.put("codeId", codeId);
        values.put("condition", tvAdCarCondition.getText().toString());
        values.put("transmission",tvAdCarTransmission.getText().toString()
        );
        values.put("city", tvAdCarCity.getText().toString()
        );

        values.put("title", tvAdCarSubCat.getText().toString());
        values.put("model_year", tvAdCarYear.getText().toString());
        values.put("noPlate", tvAdCarKm.getText().toString());
        // codeCount is the length of the typed plate number: "12345" gives "5".
        values.put("codeCount", tvAdCarKm.getText().toString().length()+"");

        values.put("priceTo", tvAdCarPriceTo.getText().toString());
        values.put("priceFrom", tvAdCarPriceFrom.getText().toString());
        values.put("description", etAdNumberDesc.getText().toString());
        values.put("lat", String.valueOf(latLng.latitude));
        values.put("lng", String.valueOf(latLng.longitude));


        // The request carries the auth token, so its body is not logged
        RestAdapter retrofit = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
        RetrofitApi api = retrofit.create(RetrofitApi.class);
        // The raw body is read as bytes and parsed as JSON. A status of "true" opens the dashboard
        // and closes this activity. The message "Auth token not correct" clears the static user
        // data and saved preferences, opens registration and, from API 16 on, finishes the whole
        // task. Any other failure shows the server message in a toast.
        api.postAddPost(fileParts, values, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                final String stringResponse = new String(((TypedByteArray) response.getBody()).getBytes());
                csprogress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(stringResponse);
                    final String status = jsonObject.optString("status");
                    final String message = jsonObject.optString("message");
                    if (status.equals("true")) {
                        Intent intent = new Intent(mActivity, DashboardActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    } else {
                        if (message.equals("Auth token not correct")) {
                            Constant.clearStatic();

                            Intent intent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(intent);
                            PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

                                mActivity.finishAffinity();
                            }
                        }else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network errors get a fixed message and other errors show Retrofit's message;
                // either way the progress dialog is closed.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(mActivity, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                }
                csprogress.dismiss();
            }
        });


    }
    /**
     * Fetches makers with argument "1" and replaces makeList with the result. It shows no progress
     * dialog of its own, so on failure it closes the csprogress field only if an earlier submit
     * created one.
     */
    private void getMake() {
        RestAdapter retrofit = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = retrofit.create(RetrofitApi.class);
        api.getMake("1",new Callback<GetMakers>() {
            @Override
            public void success(GetMakers result, Response response) {
                final String stringResponse = new String(((TypedByteArray) response.getBody()).getBytes());
                try {

                    makeList = result.getResult();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                if (csprogress != null) {
                    csprogress.dismiss();
                }
            }
        });

    }
    /**
     * A local progress dialog shadows the field of the same name. The request sends the language
     * set in onResume and the given city id. A non-empty result replaces codeList; an empty result
     * keeps the previous list and shows a toast.
     */
    private void getModel(String makeId) {
      final   ProgressDialog csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();

        RestAdapter retrofit = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi api = retrofit.create(RetrofitApi.class);
        api.getPlateCodes(language,makeId,new Callback<GetModels>() {
            @Override
            public void success(GetModels result, Response response) {
                final String stringResponse = new String(((TypedByteArray) response.getBody()).getBytes());
                csprogress.dismiss();
                try {

                    if (result.getResult().size()>0){
                        codeList = result.getResult();
                    }else {
                        Toast.makeText(mActivity, "Codes not found in this City", Toast.LENGTH_LONG).show();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                if (csprogress != null) {
                    csprogress.dismiss();
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_post;
    }
    private String language;

    /**
     * Runs on every resume, so makers are fetched again and the language follows the device's
     * current locale before any city pick calls getModel.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMake();
        checkPhoneLanguage();
    }
    /**
     * Only Arabic maps to "ar"; every other locale, for example "fr", is sent as "en".
     */
    private void  checkPhoneLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        if (lang.equals("ar")) {
            language="ar";
        }else {
            language="en";
        }
    }




}
