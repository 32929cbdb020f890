/*
 * Drives a form for posting a motor-vehicle ad. Tapping a selection field opens a list dialog that
 * writes the chosen text back into that field, five image slots are filled from a picker activity
 * or the gallery, and a location is chosen in a separate activity. onCreateView builds the option
 * lists, the image slots and the validator, while onResume fetches the manufacturer list for the
 * current sub-category into makeList. The image flow is split across calls: a slot click records
 * the slot index, Image, ImageView and cross button in fields, and onActivityResult later writes
 * the picked path into exactly that slot. Pressing the submit button runs annotation-driven
 * validation, then checks images and location, and finally uploads every filled slot plus the form
 * text as one multipart request.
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
import com.bradero.motorapp.adapters.ImagesHorizontalRecyclerAdapter;
import com.bradero.motorapp.adapters.MakeAdapter;
import com.bradero.motorapp.models.Image;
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
import java.util.Calendar;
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
 * Fragment that is also the click listener for every selectable field. onClick dispatches on the
 * view id, so a view only gets behaviour if it was both registered in onCreateView and has a
 * matching case there.
 */
public class AddPostMotorFragment extends BaseFragment implements View.OnClickListener {

    private static final int CAMERA_REQUEST_ONE = 1;
    /**
     * Request code for the system gallery pick started in DialogImage; onActivityResult matches
     * the returned result against this same value.
     */
    private static int RESULT_LOAD_IMAGE_ONE = 2;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public ImageButton ibBack;

    TextView tvAdCarBadges;

    private String mParam1;
    private String mParam2;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recycler;
    private ArrayList<Image> images;
    private Activity mActivity;
    private RecyclerView.LayoutManager horizontalManager;

    /**
     * Image-source chooser rebuilt by DialogImage on every slot tap and shown by the slot click
     * handler right after.
     */
    AlertDialog dialogB;
    /**
     * Cross button of the slot last tapped; onActivityResult makes it visible once that slot holds
     * an image.
     */
    public ImageButton ibCross;
    ImageButton ibGUserCross;

    /**
     * Image model of the slot last tapped. onActivityResult sets its path, so a slot click must
     * assign it before any pick result arrives.
     */
    Image selctedImg;

    /**
     * Holds the most recent gallery bitmap; on older devices it is the cropped bitmap that gets
     * written to a file.
     */
    private Bitmap bmpProfilPic;

    /**
     * Manufacturer results from getMake; replaced wholesale on each successful response and read
     * by the manufacturer dialog.
     */
    ArrayList<Result> makeList = new ArrayList<>();

    private Bitmap bmpVideo;
    /**
     * Index of the last tapped image slot, used to write the picked image back with images.set and
     * to name the temporary PNG on older devices.
     */
    int selectedPosition = 0;

    Button bLogLogin;

    /**
     * Saripaar checks the annotated fields in the order given by their order attributes; the
     * sub-category rule also needs at least three characters, which every entry offered by
     * populateCarSubCat satisfies.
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


    //Validation for Años
    @Required(order = 15)
    @TextRule(order = 16, message = "Please Enter Years")
    private TextView tvAdCarYear;

    //Validation for Color
    @Required(order = 17)
    @TextRule(order = 18, message = "Please Enter Car Color")
    private TextView tvAdCarColor;

    @Required(order = 19)
    @TextRule(order = 20, message = "Please Enter Warranty")
    private TextView tvAdCarWarranty;

    @Required(order = 21)
    @TextRule(order = 22, message = "Please Enter Condition")
    private TextView tvAdCarCondition;

    @Required(order = 23)
    @TextRule(order = 24, message = "Please Enter Title")
    private EditText tvAddMotorTitle;


    ImageView ivuserDp;
    /**
     * Target of the video thumbnail drawn in the video branch of onActivityResult.
     */
    ImageView ivBrowThumb;

    /**
     * The fixed option arrays below are shown verbatim by populateModel, and the chosen text,
     * including any leading spaces, is sent unchanged as the form value.
     */
    String[] transmission = {"Manual", "Auto"};
    String[] warranty = {"Yes", "No"};
    String[] condition = {"New", "Used"};
    String[] colors = {"Black", "Blue", "Brown", "Brown", "Burgundy", "Gold", "Grey", "Orange",
            "Green", "Purple", "Red", "Silver", "Tan", "Teal", "White", "Yellow", "Other Color"};
    String[] badges = {"Negotiable", "Urgent"};

    /**
     * Range lists built by loadYearData, loadKMRange and loadPriceRange, converted to arrays each
     * time their dialog opens.
     */
    ArrayList<String> yearsList = new ArrayList<>();
    ArrayList<String> priceList = new ArrayList<>();
    ArrayList<String> kmList = new ArrayList<>();

    /**
     * Model results for the chosen manufacturer; populateMake clears it whenever a different
     * manufacturer is picked.
     */
    ArrayList<Result> modelList = new ArrayList<>();
    /**
     * Defaults to "4", the id populateCarSubCat gives its first entry, so onResume can fetch
     * manufacturers before the user has chosen a sub-category.
     */
    String subCatId = "4";
    /**
     * Overwritten with the chosen manufacturer's id in populateMake and sent as makeId.
     */
    String makeId = "1";
    private String modelId = "0";


    /**
     * Path of the last picked image, set in onActivityResult and copied into the current slot's
     * Image.
     */
    private String picturePathUserPic;

    /**
     * Built in initValidators; the submit button calls validate on it, so initValidators must run
     * before the button can be pressed.
     */
    private Validator validatorLogin;
    private String pathVideo;

    String[] body_type = {"Coupe", "Crossover", "Hard Top Convertible", "Hatchback", " Pick Up Truck", " Sedan", "Soft Top Convertible", " Sports Car",
            "SUV", " Utility Truck", "Van", " Wagon", " other"};

    String[] Doors = {" 2", "3", "4", " 5+"};

    String[] cylinders_count = {" 3", "4", "5", " 6", " 8", " 10", " 12" + ""};

    String[] cities = {"Abu Dhabi", "Ajman", "Al Ain", "Dubai", "Fujairah", "Ras Al Khaimah", "Sharjah", "Umm al Quwain"};

    String[] tchnical_features = {"4 Wheel Drive", "All Wheel Drive", " All Wheel Steering",
            " Anti-Lock Brakes/ABS", "Cruise Control", " Dual Exhaust", "Front Airbags",
            " Front Wheel Drive", "Power Steering", " Rear Wheel Drive", "  Side Airbags", "Tiptronic Gears"};

    String[] Extras = {"Air Conditioning", "Alarm/Anti-Theft System", "  AM/FM Radio", "Aux Audio In",
            "Bluetooth System", "  Body Kit", " Brush Guard", "Cassette Player", "CD Player",
            "Climate Control", "Cooled Seats", "Tiptronic Gears", "DVD Player", "Fog Lights", "Heat",
            " Heated Seats", "Keyless Entry", "Keyless Start", " Power Locks", "Parking Sensors",
            "Performance Tyres", "  Navigation System", " Off-Road Kit", " Off-Road Tyres", " Power Mirrors",
            "Power Windows", " Premium Lights", "Premium Sound System", "Premium Wheels/Rims", " Premium Paint",
            "Racing Seats", " Rear View Camera", "Roof Rack", " Satellite Radio", "Spoiler", "Sunroof", "VHS Player", "Winch"};


    String[] horse_Power = {"Less than 150 HP", "150 - 200 HP", "200 - 300 HP", "300 - 400 HP", "400 - 500 HP",
            "500 - 600 HP", "600 - 700 HP", "800 - 900 HP", "900+ HP"};

    String[] fuel_Type = {"Gasoline", "Diesel", "Hybrid", "Electric"};

    String[] car_seller = {" All Types", " Owner", " Motor World Dealer", "Dealership/Certified Pre-Owned"};

    String[] car_Service = {"Full History of Service ", "Uncompleted History of Service", "No History of Service"};

    TextView etAdCarCylinders;
    TextView tvAdCarFuel;

    @Required(order = 13)
    @TextRule(order = 14, message = "Please Enter Kilometers")
    private EditText etAdCarKm;

    EditText etAdNumberDesc;
    TextView tvAdCarHistory;
    TextView tvAdCarSeller;
    TextView tvAdCarExtra;
    TextView tvAdCarFeatures;
    TextView tvAddMotorBodyType;
    TextView tvAdCarDoor;

    GPSTracker gps;
    /**
     * (0,0) marks that no location has been chosen: the validation listener refuses to submit
     * while both coordinates are zero, and onActivityResult replaces it with the place returned by
     * PlaceActivity.
     */
    LatLng latLng = new LatLng(0.0, 0.0);
    TextView tvLocation;
    /**
     * Progress dialog for the upload; getMake's failure path also dismisses it when it exists.
     */
    private ProgressDialog csprogress;
    private ProgressDialog dialogDp;
    TextView tvAddCarHorse;
    TextView tvAddCarModelTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is the Context for every dialog, toast, content-resolver query and intent in
        // this fragment, so it must be set before any of them run.
        mActivity = activity;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddPostMotorFragment.
     */
    public static AddPostMotorFragment newInstance(String param1, String param2) {
        AddPostMotorFragment fragment = new AddPostMotorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AddPostMotorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is made through newInstance; otherwise both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_add_post_motor, container, false);

        recycler = (RecyclerView) layout.findViewById(R.id.recyclerview_image);


        tvAdCarSubCat = (TextView) layout.findViewById(R.id.tvAdCarSubCat);

        tvAdCarModel = (TextView) layout.findViewById(R.id.tvAdCarModel);

        tvAdCarPriceFrom = (EditText) layout.findViewById(R.id.tvAdCarPriceFrom);

        tvAdCarPriceTo = (TextView) layout.findViewById(R.id.tvAdCarPriceTo);

        tvAdCarTransmission = (TextView) layout.findViewById(R.id.tvAdCarTransmission);

        tvAdCarCity = (TextView) layout.findViewById(R.id.tvAdCarCity);

        etAdCarKm = (EditText) layout.findViewById(R.id.etAdCarKm);

        tvAdCarYear = (TextView) layout.findViewById(R.id.tvAdCarYear);

        tvAddCarModelTitle = (TextView) layout.findViewById(R.id.tvAddCarModelTitle);
        // The model label and field start hidden, and nothing in this fragment makes them visible
        // again.
        tvAddCarModelTitle.setVisibility(View.GONE);
        tvAdCarModel.setVisibility(View.GONE);
        tvAdCarColor = (TextView) layout.findViewById(R.id.tvAdCarColor);

        tvAdCarCondition = (TextView) layout.findViewById(R.id.tvAdCarCondition);

        tvAdCarWarranty = (TextView) layout.findViewById(R.id.tvAdCarWarranty);

        etAdCarManu = (TextView) layout.findViewById(R.id.etAdCarManu);

        etAdNumberDesc = (EditText) layout.findViewById(R.id.etAdNumberDesc);

        bLogLogin = (Button) layout.findViewById(R.id.bLogLogin);

        tvAddMotorTitle = (EditText) layout.findViewById(R.id.tvAddMotorTitle);

        tvAddMotorBodyType = (TextView) layout.findViewById(R.id.tvAddMotorBodyType);

        tvAdCarDoor = (TextView) layout.findViewById(R.id.tvAdCarDoor);

        etAdCarCylinders = (TextView) layout.findViewById(R.id.etAdCarCylinders);

        tvAdCarFeatures = (TextView) layout.findViewById(R.id.tvAdCarFeatures);

        tvAdCarExtra = (TextView) layout.findViewById(R.id.tvAdCarExtra);

        tvAddCarHorse = (TextView) layout.findViewById(R.id.tvAddCarHorse);

        tvAdCarFuel = (TextView) layout.findViewById(R.id.tvAdCarFuel);

        tvAdCarHistory = (TextView) layout.findViewById(R.id.tvAdCarHistory);

        tvAdCarBadges = (TextView) layout.findViewById(R.id.tvAdCarBadges);

        tvAdCarSeller = (TextView) layout.findViewById(R.id.tvAdCarSeller);

        tvLocation = (TextView) layout.findViewById(R.id.tvLocation);

        // Horizontal, non-reversed layout so the five image slots scroll sideways.
        horizontalManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManagerWithSmoothScroller.HORIZONTAL, false);
        recycler.setLayoutManager(horizontalManager);

        // Every registration below routes taps to onClick; tvAdCarPriceFrom and etAdCarKm are not
        // registered here, so they are filled by typing.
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
        tvAddMotorBodyType.setOnClickListener(this);
        tvAdCarDoor.setOnClickListener(this);
        etAdCarCylinders.setOnClickListener(this);
        tvAdCarFeatures.setOnClickListener(this);
        tvAdCarExtra.setOnClickListener(this);
        tvAddCarHorse.setOnClickListener(this);
        tvAdCarFuel.setOnClickListener(this);
        tvAdCarHistory.setOnClickListener(this);
        tvAdCarBadges.setOnClickListener(this);
        tvAdCarSeller.setOnClickListener(this);
        tvLocation.setOnClickListener(this);

        // The option lists must exist before their dialogs open, and the validator before the
        // submit button is pressed, so all are built before the view is returned.
        loadYearData();
        loadKMRange();
        loadPriceRange();
        setData();
        initValidators();

        return layout;

    }


    /**
     * Builds year strings from 1930 through next calendar year inclusive, oldest first; if the
     * device clock reads year N the list holds N − 1928 entries.
     */
    private void loadYearData() {

        int yearFrom = 1930;
        int yearTo = Calendar.getInstance()
                .get(Calendar.YEAR) + 1;
        for (int i = yearFrom; i <= yearTo; i++) {

            yearsList.add(String.valueOf(i));

        }

    }

    /**
     * Steps by 1000 from 1000 to 100000, giving 100 entries; the last one is labelled "100000+"
     * instead of "100000" so it reads as an open upper bound.
     */
    private void loadPriceRange() {

        int priceFrom = 1000;
        int priceTo = 100000;
        for (int i = priceFrom; i <= priceTo; i += 1000) {
            if (i == priceTo) {
                priceList.add(i + "+");
            } else {
                priceList.add(String.valueOf(i));
            }
        }

    }

    /**
     * Same scheme as loadPriceRange but starting at 0, so 101 entries: "0", "1000", … "99000",
     * "100000+".
     */
    private void loadKMRange() {

        int kmFrom = 0;
        int kmTo = 100000;
        for (int i = kmFrom; i <= kmTo; i += 1000) {
            if (i == kmTo) {
                kmList.add(i + "+");
            } else {
                kmList.add(String.valueOf(i));
            }
        }

    }

    /**
     * Creates five blank Image slots. A slot counts as filled only when its path is non-null and
     * non-empty, which both imagesSelected and sendRequest rely on.
     */
    private void setData() {

        images = new ArrayList<>();

        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        images.add(new Image());

        ImagesHorizontalRecyclerAdapter mAdapter = new ImagesHorizontalRecyclerAdapter(images, mActivity);
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ImagesHorizontalRecyclerAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, ImageView ivPlan, ImageButton ibCross) {
                try {
                    // Stores the tapped slot's views and model in fields, because the picker
                    // result comes back later in onActivityResult and needs to know which slot to
                    // fill and which cross to reveal.
                    AddPostMotorFragment.this.ibCross = ibCross;
                    selectedPosition = position;
                    selctedImg = images.get(position);
                    ivuserDp = ivPlan;
                    // DialogImage must run first, since it creates dialogB fresh for this tap.
                    DialogImage();
                    dialogB.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCrossClick(int position, ImageView ivPlan, ImageButton ibCross) {
                // Resetting the path to "" is what marks the slot empty for imagesSelected and
                // sendRequest; the placeholder drawable only restores the display.
                ibCross.setVisibility(View.GONE);
                ivPlan.setImageResource(R.drawable.add_img);

                selctedImg = images.get(position);
                selctedImg.setPath("");
                images.set(position, selctedImg);
            }
        });
    }

    /**
     * Sub-category chooser. The id sent to the server is 4 plus the tapped row index, so "Street"
     * gives "4", "Offroad" "5", "Buggies" "6" and "Accessories & Parts" "7".
     */
    private void populateCarSubCat() {


        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        String[] subCat = {"Street", "Offroad", "Buggies", "Accessories & Parts"};
        dialog.show();
        final ArrayAdapter adapter = new ArrayAdapter(mActivity, R.layout.item_countries,
                R.id.tvCountries, subCat);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) listView.getItemAtPosition(position);
                tvAdCarSubCat.setText(selectedItem);
                subCatId = String.valueOf(4 + position);
                // Reloads manufacturers for the new sub-category. makeList is replaced only when
                // that response arrives, so opening the manufacturer picker before then still
                // shows the previous list, and the manufacturer already shown in etAdCarManu is
                // kept.
                getMake(subCatId);
                dialog.cancel();
            }
        });
    }

    /**
     * Generic single-choice dialog: shows the given strings, writes the tapped one into the target
     * view and closes. Every fixed list and range list goes through it.
     */
    private void populateModel(final TextView mTvModel, String[] model) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        final ArrayAdapter adapter = new ArrayAdapter(mActivity, R.layout.item_countries,
                R.id.tvCountries, model);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) listView.getItemAtPosition(position);
                mTvModel.setText(selectedItem);
                dialog.cancel();
            }
        });
    }

    /**
     * Manufacturer chooser that lists makeList through MakeAdapter and reads each row as a Result.
     */
    private void populateMake(final TextView mTvMake, ArrayList<Result> make) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        final MakeAdapter adapter = new MakeAdapter(mActivity, R.layout.item_countries,
                makeList, 9);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Result selectedItem = (Result) listView.getItemAtPosition(position);
                // Picking a manufacturer stores its id and wipes any model text and the cached
                // models, since the models belong to the previously chosen manufacturer.
                mTvMake.setText(selectedItem.getSubCategoryBrands().getName());
                makeId = selectedItem.getSubCategoryBrands().getId();
                tvAdCarModel.setText("");
                modelList.clear();
                dialog.cancel();
            }
        });

    }

    /**
     * Same dialog pattern over modelList, but only the chosen name is written into the view; no
     * model id is kept.
     */
    private void populateDynamicModel(final TextView mTvModel, ArrayList<Result> model) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        final MakeAdapter adapter = new MakeAdapter(mActivity, R.layout.item_countries,
                modelList, 10);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Result selectedItem = (Result) listView.getItemAtPosition(position);
                mTvModel.setText(selectedItem.getSubCategoryBrands().getName());
                dialog.cancel();
            }
        });

    }

    @Override
    public void initViews(View view) {

        // setData replaces images with five new blank slots and a new adapter, so any images
        // picked before this call are dropped.
        setData();
    }


    /**
     * Builds, but does not show, the image-source chooser. Row 0 opens MyImagePickerActivity with
     * request code 121, also passed as an extra; row 1 opens the system image picker with
     * RESULT_LOAD_IMAGE_ONE.
     */
    private void DialogImage() {
        String[] Options = {"Take photo", "Choose from Gallery"};
        ArrayAdapter<String> AdapterImage = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item, Options);

        AlertDialog.Builder builderImage = new AlertDialog.Builder(mActivity);
        builderImage.setAdapter(AdapterImage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int j) {
                if (j == 0) {
                    Intent intent = new Intent(mActivity, MyImagePickerActivity.class);
                    intent.putExtra("requestCode", 121);
                    startActivityForResult(intent, 121);
                } else {
                    // From Lollipop on, a plain image pick returns a content Uri. Older versions
                    // add crop extras asking for a 1:1, 400×400 crop, and onActivityResult reads
                    // that bitmap from the "data" extra instead of resolving a Uri.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK);
                        pictureActionIntent.setType("image/*");
                        startActivityForResult(pictureActionIntent, RESULT_LOAD_IMAGE_ONE);
                    } else {
                        Intent i = new Intent(
                                Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.putExtra("crop", "true");
                        i.putExtra("aspectX", 1);
                        i.putExtra("aspectY", 1);
                        i.putExtra("outputX", 400);
                        i.putExtra("outputY", 400);
                        startActivityForResult(i, RESULT_LOAD_IMAGE_ONE);
                    }
                }


            }
        });
        dialogB = builderImage.create();

    }


    /**
     * Saves the bitmap into the shared MediaStore images collection under the title "Title" and
     * parses the Uri string that insertImage returns.
     */
    private Uri getImageUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Returns the DATA (file path) column of the first row for photoUri, or null when the query
     * yields no rows; the cursor is closed in both cases.
     */
    public String getImagePath(Uri photoUri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = mActivity.getContentResolver().query(photoUri,
                projection, null, null, null);

        String filePath = null;
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        }

        cursor.close();

        return filePath;
    }

    /**
     * Reads the DATA column of the first row and expects the query to return at least one row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;


        Cursor cursor = mActivity.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        path = cursor.getString(column_index);


        return path;
    }



    /**
     * Creates, or reuses if it already exists, a PNG named name + current user id in a temp_dir
     * folder under the app's external files directory, and returns its absolute path. Any failure,
     * including having no logged-in user, is printed and null is returned.
     */
    public String createImageFile(String name) {
        String mPath = null;
        try {
            File sdCard = mActivity.getExternalFilesDir(null);
            File dir = new File(sdCard, "temp_dir");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(dir, name + Constant.user_info.getId() + ".png");
            f.createNewFile();
            mPath = f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPath;
    }

    /**
     * A successful rule pass is not enough to submit: there must also be at least one filled image
     * slot and a non-zero location, checked in that order, so only one toast appears per attempt.
     */
    private void initValidators() {
        // Create Validator using Form
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                if (!imagesSelected()) {
                    Toast.makeText(mActivity, "please select atleast one image", Toast.LENGTH_LONG).show();
                } else if (latLng == null || (latLng.latitude == 0 && latLng.longitude == 0)) {
                    Toast.makeText(mActivity, "please select location", Toast.LENGTH_LONG).show();
                } else
                    sendRequest();
            }

            // The failing field gets focus, a shake animation and the rule's message as its error
            // text.
            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                if (failedView instanceof EditText) {
                    EditText mEtFailed = ((EditText) failedView);
                    mEtFailed.requestFocus();
                    mEtFailed.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                    mEtFailed.setError(failedRule.getFailureMessage());
                } else if (failedView instanceof TextView) {
                    TextView mEtFailed = ((TextView) failedView);
                    mEtFailed.requestFocus();
                    mEtFailed.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                    mEtFailed.setError(failedRule.getFailureMessage());
                }
            }
        });
    }

    /**
     * Returns true as soon as any slot has a non-empty path; with all five slots empty it returns
     * false.
     */
    private boolean imagesSelected() {
        for (Image img : images) {
            if (img.getPath() != null && !img.getPath().equals("")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Dispatches on request code: 112 from PlaceActivity, 121 from MyImagePickerActivity,
     * RESULT_LOAD_IMAGE_ONE from the gallery, plus a video branch. A cancelled result matches none
     * of the branches, so the form is left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle b = data.getExtras();
                if (b != null) {
                    // Missing extras fall back to 0.0 and "", which leaves a (0,0) location that
                    // validation still rejects.
                    double lat = b.getDouble("lat", 0.0);
                    double lng = b.getDouble("lng", 0.0);
                    String city = b.getString("address", "");
                    latLng = new LatLng(lat, lng);
                    tvLocation.setText(city);
                }
            }
        } else if (requestCode == 53213 && resultCode == Activity.RESULT_OK) {


            pathVideo = data.getStringExtra("EXTRA_VIDEO_PATH");
            ibGUserCross.setVisibility(View.VISIBLE);

            Uri outUri = getImageUri(mActivity, ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Video.Thumbnails.MINI_KIND));

            File videoFile = new File(pathVideo);
            // Size is counted in whole kilobytes. For example, a 9,000,000-byte file gives 8789
            // KB, which is over the 8000 KB limit, so the video path and thumbnail are cleared and
            // a toast is shown.
            long videoSizeKb = videoFile.length() / 1024;


            if (videoSizeKb < 8000) {
                bmpVideo = ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Video.Thumbnails.MINI_KIND);
                String path = getRealPathFromURI(outUri);

                Picasso.with(mActivity).load("file:" + path).
                        transform(new RoundedTransformation(30, 1))
                        .resize(200, 200)
                        .centerCrop()
                        .into(ivBrowThumb);

            }
            if (videoSizeKb > 8000) {
                bmpVideo = null;
                pathVideo = null;
                ibGUserCross.setVisibility(View.GONE);
                Toast.makeText(mActivity, "Video size should not be greater than 8mb", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            // The picker returns the image as a Uri string; only its path part is stored, and
            // Picasso loads it again with a "file:" prefix.
            picturePathUserPic = Uri.parse(data.getStringExtra("image")).getPath();
            selctedImg.setPath(picturePathUserPic);
            // Writing the Image back into images at selectedPosition is what makes this slot count
            // as filled for validation and upload.
            images.set(selectedPosition, selctedImg);
            Picasso.with(mActivity).load("file:" + picturePathUserPic).
                    transform(new RoundedTransformation(30, 1))
                    .resize(200, 200)
                    .centerCrop()
                    .into(ivuserDp);
            // Showing the cross lets the user clear this slot again through onCrossClick.
            ibCross.setVisibility(View.VISIBLE);

        } else if (requestCode == RESULT_LOAD_IMAGE_ONE && resultCode == Activity.RESULT_OK
                && null != data) {


            Uri selectedImage = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

                // Resolves the content Uri to a file path through the DATA column, because slot
                // paths are later opened as plain Files in sendRequest.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = mActivity.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bm = BitmapFactory.decodeFile(picturePath, new BitmapFactory.Options());
                picturePathUserPic = picturePath;
                bmpProfilPic = bm;
                selctedImg.setPath(picturePathUserPic);
                images.set(selectedPosition, selctedImg);

                ibCross.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load("file:" + picturePathUserPic).
                        transform(new RoundedTransformation(30, 1))
                        .resize(200, 200)
                        .centerCrop()
                        .into(ivuserDp);

            } else {
                try {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        // Older devices deliver the cropped bitmap itself. It is written at full
                        // PNG quality to a per-slot file named "dfd" plus the slot index, so this
                        // slot also ends up holding a file path.
                        bmpProfilPic = b.getParcelable("data");
                        picturePathUserPic = createImageFile("dfd" + selectedPosition);
                        File pictureFile = new File(picturePathUserPic);
                        FileOutputStream outputStream = new FileOutputStream(pictureFile);
                        bmpProfilPic.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                        selctedImg.setPath(picturePathUserPic);
                        images.set(selectedPosition, selctedImg);
                        Picasso.with(mActivity).load("file:" + picturePathUserPic).
                                transform(new RoundedTransformation(30, 1))
                                .resize(200, 200)
                                .centerCrop()
                                .into(ivuserDp);
                        ibCross.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    // Missing extras skip the block entirely, and any failure here, such as
                    // createImageFile returning null, is printed and leaves the slot unchanged.
                    e1.printStackTrace();
                }
            }


        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bLogLogin:
                // Runs the annotation rules; the outcome arrives in the listener set up in
                // initValidators.
                validatorLogin.validate();
                break;

            case R.id.tvAdCarTransmission:
                populateModel(tvAdCarTransmission, transmission);
                break;

            case R.id.tvAdCarCity:

                populateModel(tvAdCarCity, cities);
                break;

            case R.id.tvAdCarSubCat:
                populateCarSubCat();
                break;

            case R.id.tvAdCarModel:

                // The model picker needs a manufacturer first, and it stays closed while modelList
                // is empty.
                if (etAdCarManu.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Select Manufacturer first", Toast.LENGTH_LONG).show();
                } else if (modelList.size() > 0) {
                    populateDynamicModel(tvAdCarModel, modelList);
                }

                break;

            case R.id.tvAdCarPriceFrom:
                populateModel(tvAdCarPriceFrom, priceList.toArray(new String[priceList.size()]));
                break;

            case R.id.etAdCarKm:
                populateModel(etAdCarKm, kmList.toArray(new String[kmList.size()]));
                break;

            case R.id.tvAdCarPriceTo:
                populateModel(tvAdCarPriceTo, priceList.toArray(new String[priceList.size()]));
                break;

            case R.id.tvAdCarColor:
                populateModel(tvAdCarColor, colors);
                break;

            case R.id.tvAdCarCondition:
                populateModel(tvAdCarCondition, condition);
                break;

            case R.id.tvAdCarYear:
                populateModel(tvAdCarYear, yearsList.toArray(new String[yearsList.size()]));
                break;

            case R.id.tvAdCarWarranty:
                populateModel(tvAdCarWarranty, warranty);
                break;

            case R.id.etAdCarManu:

                // Does nothing until getMake has delivered a non-empty list.
                if (makeList.size() > 0) {
                    populateMake(etAdCarManu, makeList);
                }

                break;

            case R.id.tvAddMotorBodyType:

                populateModel(tvAddMotorBodyType, body_type);

                break;

            case R.id.tvAdCarDoor:

                populateModel(tvAdCarDoor, Doors);

                break;

            case R.id.etAdCarCylinders:

                populateModel(etAdCarCylinders, cylinders_count);

                break;

            case R.id.tvAdCarExtra:
                populateModel(tvAdCarExtra, Extras);
                break;

            case R.id.tvAdCarFeatures:
                populateModel(tvAdCarFeatures, tchnical_features);
                break;

            case R.id.tvAddCarHorse:
                populateModel(tvAddCarHorse, horse_Power);
                break;


            case R.id.tvAdCarFuel:
                populateModel(tvAdCarFuel, fuel_Type);
                break;

            case R.id.tvAdCarSeller:
                populateModel(tvAdCarSeller, car_seller);
                break;

            case R.id.tvAdCarHistory:
                populateModel(tvAdCarHistory, car_Service);
                break;

            case R.id.tvAdCarBadges:

                populateModel(tvAdCarBadges, badges);
                break;
            case R.id.tvLocation:

                // The current coordinates are handed to PlaceActivity as a starting point; the
                // chosen place comes back under request code 112.
                Intent intent = new Intent(mActivity, PlaceActivity.class);
                Bundle data = new Bundle();//Prepare the parameters
                data.putDouble("lat", latLng.latitude);
                data.putDouble("lng", latLng.longitude);
                intent.putExtras(data);
                startActivityForResult(intent, 112);

                break;
        }
    }


    /**
     * Builds the multipart request from the image slots and every form field and posts it, with a
     * progress dialog shown until the callback runs.
     */
    private void sendRequest() {


        csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();


        // Filled slots are numbered from 1 with no gaps. For example, if only slots 0 and 3 hold
        // paths, they are sent as image1 and image2.
        Map<String, TypedFile> typedFileMap = new HashMap<>();
        int numOfImages = 1;
        for (int i = 0; i < images.size(); i++) {

            if (images.get(i).getPath() != null && !images.get(i).getPath().equals("")) {
                TypedFile photoFileBody = new TypedFile("multipart/form-data", new File(images.get(i).getPath()));
                typedFileMap.put("image" + numOfImages, photoFileBody);
                numOfImages++;
            }
        }

        Map<String, String> params = new HashMap<>();
        // Without a logged-in user, auth_token is left out and userId is sent as "0".
        if (Constant.user_info != null) {
            params.put("auth_token", Constant.user_info.getAuth_token());
        }
        params.put("categoryId", subCatId);
        params.put("userId", Constant.user_info != null ? Constant.user_info.getId() : "0");
        // These fixed values are sent unchanged on every post, regardless of what the form holds.
        params.put("typeId", "2");
        params.put("makeId", makeId);
        params.put("modelId", "0");

        //Number plate
        params.put("isNumberPlate", "0");
        params.put("condition", tvAdCarCondition.getText().toString());
        params.put("transmission", tvAdCarTransmission.getText().toString());
        params.put("city", tvAdCarCity.getText().toString());
        params.put("title", tvAddMotorTitle.getText().toString());
        params.put("model_year", tvAdCarYear.getText().toString());
        params.put("driven_killometer", etAdCarKm.getText().toString());
        params.put("priceFrom", tvAdCarPriceFrom.getText().toString());
        params.put("priceTo", tvAdCarPriceTo.getText().toString());
        params.put("color", tvAdCarColor.getText().toString());
        params.put("bodyType", tvAddMotorBodyType.getText().toString());
        params.put("doors", tvAdCarDoor.getText().toString());
        params.put("noOfCylinder", etAdCarCylinders.getText().toString());
        params.put("technicalFeatures", tvAdCarFeatures.getText().toString());
        params.put("extras", tvAdCarExtra.getText().toString());
        params.put("horsePower", tvAddCarHorse.getText().toString());
        params.put("fuelType", tvAdCarFuel.getText().toString());
        params.put("historyOfCarService", tvAdCarHistory.getText().toString());
        params.put("badges", tvAdCarBadges.getText().toString());
        params.put("sellerType", tvAdCarSeller.getText().toString());
        params.put("description", etAdNumberDesc.getText().toString());
        // Coordinates are sent as decimal strings; a latitude of 25.2 becomes "25.2".
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));


        // The request body carries the auth token, so it is not logged
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.BASIC).build();
        RetrofitApi retro = restAdapter.create(RetrofitApi.class);
        retro.postAddPost(
                typedFileMap, params,

                new Callback<Response>() {
                    @Override
                    public void success(Response json, Response response) {
                        // The raw body is cast to TypedByteArray, decoded to a String and parsed
                        // as JSON by hand; status is compared as the string "true".
                        TypedByteArray bytes = (TypedByteArray) response.getBody();
                        String output = new String(bytes.getBytes());
                        csprogress.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(output);
                            String status = jsonObject.optString("status");
                            String message;
                            message = jsonObject.optString("message");
                            if (status.equals("true")) {
                                Toast.makeText(mActivity, "Ad Posted successfully", Toast.LENGTH_SHORT).show();
                                // On success the dashboard is opened and the host activity is
                                // finished, so back navigation does not return to the filled form.
                                Intent i = new Intent(mActivity, DashboardActivity.class);
                                startActivity(i);
                                mActivity.finish();
                            } else {

                                // A rejected token logs the user out: static user data and saved
                                // preferences are cleared, registration is started and every
                                // activity in the task is finished.
                                if (message.equals("Auth token not correct")) {
                                    Constant.clearStatic();
                                    Intent i = new Intent(mActivity, RegistrationMainActivity.class);
                                    startActivity(i);
                                    PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                                    Constant.user_info = null;
                                    mActivity.finishAffinity();
                                } else {
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON is printed and nothing else happens,
                            // though the progress dialog has already been dismissed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // NETWORK errors get a fixed connectivity message; other kinds show
                        // Retrofit's own error message. The progress dialog is dismissed either
                        // way.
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
     * Fetches manufacturers for a sub-category id asynchronously. FULL log level is paired with
     * the no-op Log.NONE logger, so nothing is printed.
     */
    private void getMake(String subCatId) {

        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retro = restAdapter.create(RetrofitApi.class);
        retro.getMake(
                subCatId,
                new Callback<GetMakers>() {

                    @Override
                    public void success(GetMakers json, Response response) {
                        TypedByteArray bytes = (TypedByteArray) response.getBody();
                        String output = new String(bytes.getBytes());
                        try {
                            // On success makeList is the only thing updated; no dialog is opened,
                            // and the user sees the new list on the next manufacturer tap.
                            makeList = json.getResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                        // csprogress is the field set by sendRequest, so it is null until a
                        // submission has started.
                        if (csprogress != null) {
                            csprogress.dismiss();
                        }
                    }
                });
    }

    /**
     * Same pattern for the models of one manufacturer, but with its own local progress dialog.
     */
    private void getModel(String makeId) {
        final ProgressDialog csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://backend.example/motor/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
        RetrofitApi retro = restAdapter.create(RetrofitApi.class);
        retro.postModels(makeId, new Callback<GetModels>() {
            @Override
            public void success(GetModels json, Response response) {
                TypedByteArray bytes = (TypedByteArray) response.getBody();
                String output = new String(bytes.getBytes());

                csprogress.dismiss();

                try {
                    // An empty result leaves the previous modelList in place instead of clearing
                    // it.
                    if (json.getResult().size() > 0)
                        modelList = json.getResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.dismiss();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs every time the fragment resumes, including returns from the picker and place
        // activities, so makeList is fetched again for the current subCatId each time.
        getMake(subCatId);


    }

    /**
     * Takes a GPS fix into latLng and into the shared Constant.LATITUDE and Constant.LONGITUDE.
     * When location cannot be obtained, the tracker shows its settings prompt and latLng keeps its
     * previous value.
     */
    private void getLocation() {
        gps = new GPSTracker(mActivity);
        if (gps.canGetLocation()) {
            latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
            Constant.LATITUDE = latLng.latitude;
            Constant.LONGITUDE = latLng.longitude;
        } else {
            gps.showSettingsAlert();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_post;
    }
}
