/*
 * Builds and submits the form for posting a vehicle ad, with single-choice and multi-choice
 * pickers, five photo slots and a map location. onCreateView binds the views, routes their taps to
 * one onClick, fills the year, price and kilometre option lists, creates the photo slots and sets
 * up the annotation-driven validator. onResume fetches makers for the current sub-category, and
 * picking a maker fetches that maker's models into modelList. Picker dialogs write each choice
 * into its text view, and onActivityResult writes picked photos and the chosen place back into the
 * form. Tapping the submit button validates the form, and sendRequest then uploads every field and
 * photo as one multipart request.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.bradero.motorapp.adapters.ExtrasAdapter;
import com.bradero.motorapp.adapters.ImagesHorizontalRecyclerAdapter;
import com.bradero.motorapp.adapters.MakeAdapter;
import com.bradero.motorapp.models.City;
import com.bradero.motorapp.models.ExtrasModel;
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
 * One onClick serves every tappable field and branches on the view id, so a new field needs both a
 * setOnClickListener(this) call in onCreateView and a matching case in onClick.
 */
public class AddPostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * ibGUserCross and ivBrowThumb are read only in the VIDEO_CAPTURE branch of onActivityResult,
     * where a small video preview is shown or hidden.
     */
    ImageButton ibGUserCross;
    ImageView ivBrowThumb;
    /**
     * selctedImg and selectedPosition record the slot tapped most recently; every image result
     * writes its path into selctedImg and puts it back at selectedPosition, so both must be set
     * before a picker starts, which onItemClick does.
     */
    Image selctedImg;
    /**
     * Rebuilt by DialogImage on every slot tap and then shown, so the field always holds the
     * chooser for the current slot.
     */
    AlertDialog dialogB;
    int selectedPosition = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Request code for the gallery pick. It must differ from 112, 121 and VIDEO_CAPTURE because
     * onActivityResult picks its branch by request code alone.
     */
    private static int RESULT_LOAD_IMAGE_ONE = 2;
    private static final int VIDEO_CAPTURE = 53213;

    /**
     * Fixed option lists for populateModel. The chosen string itself is written into the field and
     * later sent as the field's value, so changing an entry changes what the server receives.
     */
    String[] transmission = {"Manual", "Auto"};
    String[] warranty = {"Yes", "No"};
    String[] condition = {"New", "Used"};
    String[] badges = {"Negotiable", "Urgent"};
    private String pathVideo;
    private ProgressDialog dialogDp;
    TextView etAdCarCylinders;
    EditText etAdNumberDesc;

    String[] colors = {"Black", "Blue", "Brown", "Brown", "Burgundy", "Gold", "Grey", "Orange", "Green", "Purple",
            "Red", "Silver", "Tan", "Teal", "White", "Yellow", "Other Color"};

    String[] regionSpecs = {"European Specs", "GCC Specs", "Japanese Specs", "North American Specs", "Other"};

    String[] body_type = {"Coupe", "Crossover", "Hard Top Convertible", "Hatchback", "Pick Up Truck", "Sedan"
            , "Soft Top Convertible", "Sports Car", "SUV", "Utility Truck", "Van", "Wagon", "other"};

    /**
     * Entries are shown and sent exactly as written, leading spaces included, because the chosen
     * text is passed through untouched.
     */
    String[] Doors = {" 2", "3", "4", " 5+"};

    String[] cylinders_count = {" 3", "4", "5", " 6", " 8", " 10", " 12", "16"};
    RecyclerView recycler;
    private RecyclerView.LayoutManager horizontalManager;
    private RecyclerView.LayoutManager mLayoutManager;

    String[] cities = {"Abu Dhabi","Ajman","Al Ain","Dubai","Fujairah","Ras Al Khaimah","Sharjah","Umm al Quwain"};
    /**
     * Both lists are cleared and refilled with unticked entries just before their dialog opens, so
     * earlier ticks are never shown as checked again.
     */
    ArrayList<ExtrasModel> extrasModelArrayList = new ArrayList<ExtrasModel>();
    ArrayList<ExtrasModel> technicalModelArrayList = new ArrayList<ExtrasModel>();

    String[] horse_Power = {"Less than 150 HP", "150 - 200 HP", "200 - 300 HP", "300 - 400 HP", "400 - 500 HP", "500 - 600 HP"
            , "600 - 700 HP", "800 - 900 HP", "900+ HP"};

    String[] fuel_Type = {"Gasoline", "Diesel", "Hybrid", "Electric"};

    String[] car_seller = {"All Types", "Owner", "Motor World Dealer", "Dealership/Certified Pre-Owned"};

    String[] car_Service = {"Full History of Car Service ", "Uncompleted History of Car Service", "No History of Car Service"};
    /**
     * Filled once from onCreateView by loadYearData, loadPriceRange and loadKMRange, then turned
     * into arrays each time a picker opens.
     */
    ArrayList<String> yearsList = new ArrayList<>();
    ArrayList<String> priceList = new ArrayList<>();
    ArrayList<String> kmList = new ArrayList<>();

    private String mParam1;
    private String mParam2;
    /**
     * makeList is replaced by getMake and modelList by getModel. The maker and model fields open
     * their pickers only when the matching list is non-empty, so a tap does nothing until the
     * fetch has returned.
     */
    ArrayList<Result> makeList = new ArrayList<>();
    ArrayList<Result> modelList = new ArrayList<>();
    /**
     * Ids sent with the post. subCatId is the sub-category's list position plus one, makeId and
     * modelId come from the server's brand records, and none of them is reset when a different
     * sub-category is chosen.
     */
    String subCatId = "1";
    String makeId = "1";
    private String modelId = "0";

    /**
     * Five photo slots. A slot counts as filled only when its path is non-null and non-empty, a
     * rule shared by imagesSelected and sendRequest.
     */
    private ArrayList<Image> images;
    private ProgressDialog csprogress;
    /**
     * (0, 0) means no place chosen yet; onValidationSucceeded refuses to submit while both
     * coordinates are exactly zero.
     */
    LatLng latLng = new LatLng(0, 0);
    /**
     * cityId is set by populateCities, and plateTypeId is set by a picker whose field hint is
     * "Type".
     */
    int cityId = 0;
    String plateTypeId = "1";
    private GPSTracker gps;
    private String picturePathUserPic;
    private Bitmap bmpProfilPic;
    private Bitmap bmpVideo;
    private Activity mActivity;
    ImageView ivuserDp;
    public ImageButton ibBack;
    public ImageButton ibCross;

    TextView tvAddCarModelTitle, tvAdCarFuelTypeTitle, tvAdCarCylindersTitle, tvAdCarRegionalTitle, tvAdCarDoorTitle,
            tvAddCarExtrasTitle, tvAddCarHorseTitle, tvAdCarHistoryTitle, tvAdCarBodyTitle;
    /**
     * Saripaar checks the annotated fields by their order values, first Required and then
     * TextRule, and stops at the first failure; here minLength 3 is met by any of the three
     * sub-category labels, for example "Cars" with four characters.
     */
    @Required(order = 1)
    @TextRule(order = 2, message = "Please select sub category.", minLength = 3)
    private TextView tvAdCarSubCat;
    @TextRule(order = 4, message = "Please Select Manufacturer")
    @Required(order = 3)
    private TextView etAdCarManu;
    @TextRule(order = 6, message = "Please Enter Model")
    @Required(order = 5)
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
     * Uses the same order numbers as the transmission field, so the relative order of these two
     * checks is not fixed by the annotations.
     */
    @Required(order = 13)
    @TextRule(order = 14, message = "Please Enter Kilometers")
    private EditText etAdCarKm;
    @Required(order = 15)
    @TextRule(order = 16, message = "Please Enter Years")
    private TextView tvAdCarYear;
    @TextRule(order = 18, message = "Please Enter Car Color")
    @Required(order = 17)
    private TextView tvAdCarColor;
    @Required(order = 19)
    @TextRule(order = 20, message = "Please Enter Warranty")
    private TextView tvAdCarWarranty;
    @Required(order = 21)
    @TextRule(order = 22, message = "Please Enter Condition")
    private TextView tvAdCarCondition;
    @Required(order = 23)
    @TextRule(order = 24, message = "Please Enter Condition")
    private TextView tvAdCarRegional;
    @Required(order = 25)
    @TextRule(order = 26, message = "Please Enter Specs")
    private EditText tvAddMotorTitle;

    Button bLogLogin;
    TextView tvAddMotorBodyType, tvManuTag, tvAdCarDoor, tvAdCarFeatures;
    TextView tvAdCarExtra, tvAddCarHorse, tvAdCarFuel, tvAdCarHistory, tvAdCarBadges, tvAdCarSeller, tvLocation;
    private Validator validatorLogin;

    /**
     * Stores both arguments in the fragment's Bundle, so they survive recreation, and onCreate
     * copies them back into mParam1 and mParam2.
     */
    public static AddPostFragment newInstance(String param1, String param2) {
        AddPostFragment fragment = new AddPostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host activity; every dialog, toast, content-resolver query and intent in this
     * class uses mActivity, so none of them may run before attachment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public AddPostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are optional: when the fragment is created without newInstance, mParam1 and
        // mParam2 stay null.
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

        View inflatedView = inflater.inflate(R.layout.fragment_add_post, container, false);
        // Every view the form needs is looked up here; the validator, the pickers and sendRequest
        // all read these fields later, so each id must exist in fragment_add_post.
        recycler = (RecyclerView) inflatedView.findViewById(R.id.recyclerview_image);
        tvAdCarSubCat = (TextView) inflatedView.findViewById(R.id.tvAdCarSubCat);
        tvAdCarModel = (TextView) inflatedView.findViewById(R.id.tvAdCarModel);
        tvAdCarPriceFrom = (EditText) inflatedView.findViewById(R.id.tvAdCarPriceFrom);
        tvAdCarPriceTo = (TextView) inflatedView.findViewById(R.id.tvAdCarPriceTo);
        tvAdCarTransmission = (TextView) inflatedView.findViewById(R.id.tvAdCarTransmission);
        tvAdCarCity = (TextView) inflatedView.findViewById(R.id.tvAdCarCity);
        etAdCarKm = (EditText) inflatedView.findViewById(R.id.etAdCarKm);
        tvAdCarYear = (TextView) inflatedView.findViewById(R.id.tvAdCarYear);
        tvAdCarColor = (TextView) inflatedView.findViewById(R.id.tvAdCarColor);
        tvAdCarCondition = (TextView) inflatedView.findViewById(R.id.tvAdCarCondition);
        tvAdCarWarranty = (TextView) inflatedView.findViewById(R.id.tvAdCarWarranty);
        tvAddCarModelTitle = (TextView) inflatedView.findViewById(R.id.tvAddCarModelTitle);
        tvManuTag = (TextView) inflatedView.findViewById(R.id.tvManuTag);
        etAdCarManu = (TextView) inflatedView.findViewById(R.id.etAdCarManu);
        bLogLogin = (Button) inflatedView.findViewById(R.id.bLogLogin);
        etAdNumberDesc = (EditText) inflatedView.findViewById(R.id.etAdNumberDesc);
        tvAddMotorTitle = (EditText) inflatedView.findViewById(R.id.tvAddMotorTitle);
        tvAdCarCylindersTitle = (TextView) inflatedView.findViewById(R.id.tvAdCarCylindersTitle);
        tvAddMotorBodyType = (TextView) inflatedView.findViewById(R.id.tvAddMotorBodyType);
        tvAdCarRegional = (TextView) inflatedView.findViewById(R.id.tvAdCarRegional);
        tvAdCarRegionalTitle = (TextView) inflatedView.findViewById(R.id.tvAdCarRegionalTitle);
        tvAdCarFuelTypeTitle = (TextView) inflatedView.findViewById(R.id.tvAdCarFuelTypeTitle);
        tvAdCarDoor = (TextView) inflatedView.findViewById(R.id.tvAdCarDoor);
        etAdCarCylinders = (TextView) inflatedView.findViewById(R.id.etAdCarCylinders);
        tvAdCarFeatures = (TextView) inflatedView.findViewById(R.id.tvAdCarFeatures);
        tvAdCarExtra = (TextView) inflatedView.findViewById(R.id.tvAdCarExtra);
        tvAddCarHorse = (TextView) inflatedView.findViewById(R.id.tvAddCarHorse);
        tvAddCarExtrasTitle = (TextView) inflatedView.findViewById(R.id.tvAddCarExtrasTitle);
        tvAdCarFuel = (TextView) inflatedView.findViewById(R.id.tvAdCarFuel);
        tvAdCarHistory = (TextView) inflatedView.findViewById(R.id.tvAdCarHistory);
        tvAdCarBadges = (TextView) inflatedView.findViewById(R.id.tvAdCarBadges);
        tvAdCarSeller = (TextView) inflatedView.findViewById(R.id.tvAdCarSeller);
        tvAdCarBodyTitle = (TextView) inflatedView.findViewById(R.id.tvAdCarBodyTitle);
        tvAdCarDoorTitle = (TextView) inflatedView.findViewById(R.id.tvAdCarDoorTitle);
        tvAddCarHorseTitle = (TextView) inflatedView.findViewById(R.id.tvAddCarHorseTitle);
        tvAdCarHistoryTitle = (TextView) inflatedView.findViewById(R.id.tvAdCarHistoryTitle);
        tvLocation = (TextView) inflatedView.findViewById(R.id.tvLocation);


        // The photo strip scrolls horizontally, and setData depends on recycler already having
        // this layout manager.
        horizontalManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.HORIZONTAL, false);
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
        tvAdCarRegional.setOnClickListener(this);

        tvLocation.setOnClickListener(this);

        // The option lists are built before any picker can open, and initValidators runs last,
        // after all annotated fields have been assigned.
        loadYearData();
        loadPriceRange();
        loadKMRange();
        setData();
        initValidators();
        return inflatedView;
    }

    /**
     * Produces one entry per year from 1930 through next year inclusive, so if the current year is
     * Y the list holds Y − 1928 entries, ending with Y + 1.
     */
    private void loadYearData() {
        int first = 1930;
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (int i = first; i <= year; i++) {
            yearsList.add(String.valueOf(i));
        }
    }

    /**
     * Steps by 1000 from 1000 to 100000, giving 100 entries; the last one is shown as "100000+"
     * and is sent with the plus sign.
     */
    private void loadPriceRange() {
        int first = 1000;
        for (int i = first; i <= 100000; i = i + 1000) {
            if (i == 100000) {
                priceList.add(String.valueOf(i) + "+");
            } else {
                priceList.add(String.valueOf(i));
            }
        }
    }

    /**
     * Same as the price range but starting at 0, giving 101 entries: "0", "1000", …, "99000",
     * "100000+".
     */
    private void loadKMRange() {
        int first = 0;
        for (int i = first; i <= 100000; i = i + 1000) {
            if (i == 100000) {
                kmList.add(String.valueOf(i) + "+");
            } else {
                kmList.add(String.valueOf(i));
            }
        }
    }

    /**
     * Creates five empty Image slots and hands the same list to the adapter. Later results change
     * the list with images.set and draw straight into the tapped ImageView, without telling the
     * adapter.
     */
    private void setData() {
        images = new ArrayList<>();
        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        images.add(new Image());
        ImagesHorizontalRecyclerAdapter mHorizontalRecyclerAdapter = new ImagesHorizontalRecyclerAdapter(images, mActivity);

        recycler.setAdapter(mHorizontalRecyclerAdapter);

        // Remembers the tapped slot's ImageView and cross button so onActivityResult can draw into
        // them, then builds and shows a fresh camera/gallery chooser.
        mHorizontalRecyclerAdapter.setOnItemClickListener(new ImagesHorizontalRecyclerAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, ImageView ivImage, ImageButton ibCrossc) {
                try {
                    ibCross = ibCrossc;
                    selectedPosition = position;
                    selctedImg = images.get(position);
                    ivuserDp = ivImage;
                    DialogImage();
                    dialogB.show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // Clears a slot by setting its path to "", which imagesSelected and sendRequest both
            // treat as empty, and restores the add-image picture.
            @Override
            public void onCrossClick(int position, ImageView ivImage, ImageButton ibCrossc) {
                ibCrossc.setVisibility(View.GONE);
                ivImage.setImageResource(R.drawable.add_img);
                selctedImg = images.get(position);
                selctedImg.setPath("");
                images.set(position, selctedImg);
            }
        });
    }

    /**
     * Single-choice picker for the top category. Position 0 ("Cars") shows the car-only fields;
     * any other position hides them and relabels the maker field, but hidden fields keep their
     * text and sendRequest still sends it.
     */
    private void populateCarSubCat() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        String[] subCatList = {"Cars", "Auto Accessories & Parts", "Heavy vehicles"};
        dialog.show();
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, R.layout.item_countries, R.id.tvCountries, subCatList);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) listView.getItemAtPosition(position);
                tvAdCarSubCat.setText(selectedItem);
                if (position > 0) {
                    tvAdCarModel.setVisibility(View.GONE);
                    tvAddCarModelTitle.setVisibility(View.GONE);
                    tvManuTag.setText(getString(R.string.sub_category));
                    etAdCarManu.setText(getString(R.string.sub_category));
                    tvAdCarRegional.setVisibility(View.GONE);
                    tvAdCarRegionalTitle.setVisibility(View.GONE);
                    tvAdCarBodyTitle.setVisibility(View.GONE);
                    tvAddMotorBodyType.setVisibility(View.GONE);
                    tvAdCarDoor.setVisibility(View.GONE);
                    tvAdCarDoorTitle.setVisibility(View.GONE);
                    tvAdCarCylindersTitle.setVisibility(View.GONE);
                    etAdCarCylinders.setVisibility(View.GONE);
                    tvAddCarExtrasTitle.setVisibility(View.GONE);
                    tvAdCarExtra.setVisibility(View.GONE);
                    tvAddCarHorseTitle.setVisibility(View.GONE);
                    tvAddCarHorse.setVisibility(View.GONE);
                    tvAdCarFuelTypeTitle.setVisibility(View.GONE);
                    tvAdCarFuel.setVisibility(View.GONE);
                    tvAdCarHistoryTitle.setVisibility(View.GONE);
                    tvAdCarHistory.setVisibility(View.GONE);
                } else {
                    etAdCarManu.setText(getString(R.string.manufacturer));
                    tvManuTag.setText(getString(R.string.manufacturer));
                    tvAdCarModel.setVisibility(View.VISIBLE);
                    tvAddCarModelTitle.setVisibility(View.VISIBLE);
                    tvAdCarRegional.setVisibility(View.VISIBLE);
                    tvAdCarRegionalTitle.setVisibility(View.VISIBLE);
                    tvAdCarBodyTitle.setVisibility(View.VISIBLE);
                    tvAddMotorBodyType.setVisibility(View.VISIBLE);
                    tvAdCarDoor.setVisibility(View.VISIBLE);
                    tvAdCarDoorTitle.setVisibility(View.VISIBLE);
                    tvAdCarCylindersTitle.setVisibility(View.VISIBLE);
                    etAdCarCylinders.setVisibility(View.VISIBLE);
                    tvAddCarExtrasTitle.setVisibility(View.VISIBLE);
                    tvAdCarExtra.setVisibility(View.VISIBLE);
                    tvAddCarHorseTitle.setVisibility(View.VISIBLE);
                    tvAddCarHorse.setVisibility(View.VISIBLE);
                    tvAdCarFuelTypeTitle.setVisibility(View.VISIBLE);
                    tvAdCarFuel.setVisibility(View.VISIBLE);
                    tvAdCarHistoryTitle.setVisibility(View.VISIBLE);
                    tvAdCarHistory.setVisibility(View.VISIBLE);
                }
                // The id is the 1-based position, so "Heavy vehicles" at position 2 sends "3".
                // Makers are then refetched for that category, which replaces makeList when the
                // response arrives.
                subCatId = String.valueOf(position + 1);
                getMake(subCatId);
                dialog.cancel();
            }
        });
    }

    /**
     * Generic single-choice picker: the chosen string becomes the field's text. Two hints add side
     * effects: "City" fetches models for position + 1, and "Type" sets plateTypeId to "1" for the
     * first entry and "2" for any other.
     */
    private void populateModel(final TextView textView, String[] values) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listviewData = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, R.layout.item_countries, R.id.tvCountries, values);
        listviewData.setAdapter(arrayAdapter);

        listviewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) listviewData.getItemAtPosition(position);
                textView.setText(selectedItem);
                if (textView.getHint().toString().equals("City")) {
                    getModel(String.valueOf(position + 1));
                }
                if (textView.getHint().toString().equals("Type")) {
                    if (position == 0) {
                        plateTypeId = "1";
                    } else {
                        plateTypeId = "2";
                    }
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Maker picker. The adapter is built from the makeList field rather than from the parameter,
     * and each row is a Result whose brand holds the name and id.
     */
    private void populateMake(final TextView textView, ArrayList<Result> valuess) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listviewData = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        final MakeAdapter arrayAdapter = new MakeAdapter(mActivity, R.layout.item_countries, makeList, 9);
        listviewData.setAdapter(arrayAdapter);

        listviewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Result posItem = (Result) listviewData.getItemAtPosition(position);
                textView.setText(posItem.getSubCategoryBrands().getName());
                // Picking a maker blanks the model text and empties modelList before the model
                // fetch starts. The model picker therefore stays closed until getModel returns a
                // non-empty result for this maker.
                tvAdCarModel.setText("");
                modelList.clear();
                getModel(posItem.getSubCategoryBrands().getId());
                dialog.cancel();
                makeId = posItem.getSubCategoryBrands().getId();
            }
        });
    }

    /**
     * Model picker over modelList. Choosing a row shows its brand name and stores the brand id as
     * modelId for the upload.
     */
    private void populateDynamicModel(final TextView textView, ArrayList<Result> valuess) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listviewData = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        final MakeAdapter arrayAdapter = new MakeAdapter(mActivity, R.layout.item_countries, modelList, 10);
        listviewData.setAdapter(arrayAdapter);

        listviewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Result posItem = (Result) listviewData.getItemAtPosition(position);
                textView.setText(posItem.getSubCategoryBrands().getName());
                dialog.cancel();
                modelId = posItem.getSubCategoryBrands().getId();
            }
        });
    }

    /**
     * Base-class hook. Calling it runs setData again, which replaces images with five new empty
     * slots and a new adapter and drops any photos already picked.
     */
    @Override
    public void initViews(View view) {
        setData();
    }

    /**
     * Must name the same layout that onCreateView inflates.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_post;
    }


    /**
     * Offers the camera or the gallery for the current slot. The camera choice starts
     * MyImagePickerActivity with request code 121, whose result carries an "image" extra; the
     * gallery choice uses RESULT_LOAD_IMAGE_ONE.
     */
    private void DialogImage() {
        String[] list = {"Take photo", "Choose from Gallery"};

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item, list);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity);
        alertbox.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    Intent myServiceIntent = new Intent(mActivity, MyImagePickerActivity.class);
                    myServiceIntent.putExtra("requestCode", 121);
                    startActivityForResult(myServiceIntent, 121);
                } else {
                    // On Lollipop and later, a plain image pick is used and the result is resolved
                    // to a file path. Older versions ask for a 1:1, 400×400 crop, and the result
                    // is read back as a bitmap in the "data" extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent i = new Intent(
                                Intent.ACTION_PICK);
                        i.setType("image/*");
                        startActivityForResult(i, RESULT_LOAD_IMAGE_ONE);
                    } else {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
        dialogB = alertbox.create();
    }

    /**
     * Multi-choice picker. Nothing is written until Done is tapped; closing the dialog any other
     * way leaves the field's text as it was.
     */
    private void populateExtras(final TextView textView, final ArrayList<ExtrasModel> valuess) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listviewData = (ListView) dialog.findViewById(R.id.list);
        final Button bListDone = (Button) dialog.findViewById(R.id.blistDone);
        dialog.show();
        final ExtrasAdapter arrayAdapter = new ExtrasAdapter(mActivity, R.layout.item_countries, valuess, 9);
        listviewData.setAdapter(arrayAdapter);

        bListDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each name is put in front of the text built so far, so ticking A and then B
                // gives "A," and then "B,A,": the order is reversed and a comma trails.
                String data = "";
                for (int i = 0; i < arrayAdapter.getSelectedData().size(); i++) {
                    data = arrayAdapter.getSelectedData().get(i).getName() + ",".concat(data);
                }
                textView.setText(data);
                dialog.cancel();
            }
        });
    }

    /* Saves the bitmap to the media store and returns its uri. */
    private Uri getImageUri(Activity inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The returned content URI is later turned into a file path by getRealPathFromURI so
        // Picasso can load the thumbnail from disk.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file-path column from the first row the URI returns, and returns null when the
     * query yields no rows.
     */
    public String getImagePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(projection[0]));
        }
        cursor.close();
        return path;
    }

    /**
     * Queries every column and reads the file-path column of the first row; the caller passes a
     * URI it has just inserted into the media store.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = mActivity.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    /**
     * Returns the absolute path of a PNG in a temp_dir folder under the app's external files
     * directory, named imageName plus the user id. Any exception, including a missing
     * Constant.user_info, is caught and null is returned.
     */
    public String createImageFile(String imageName) {
        String targetFilePathCacheMultipart = null;
        try {
            File appTmpPath = mActivity.getExternalFilesDir(null);

            File sdDir = new File(appTmpPath, "temp_dir");
            if (!sdDir.exists()) {
                sdDir.mkdirs();
            }

            // The file name depends on the caller's name, so "dfd" + slot index gives each slot
            // its own file, and picking again for the same slot reuses that file.
            File image = new File(sdDir, imageName + Constant.user_info.getId() + ".png");

            image.createNewFile();
            targetFilePathCacheMultipart = image.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetFilePathCacheMultipart;
    }

    /**
     * The validator only reports results. Success still needs at least one photo and a location
     * other than (0, 0) before sendRequest runs, and each missing item shows its own toast.
     */
    private void initValidators() {
        validatorLogin = new Validator(this);
        validatorLogin.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                if (imagesSelected() == false) {
                    Toast.makeText(mActivity, "please select atleast one image", Toast.LENGTH_LONG).show();
                } else {
                    if (latLng != null) {
                        if (latLng.latitude == 0 && latLng.longitude == 0) {
                            Toast.makeText(mActivity, "please select location", Toast.LENGTH_LONG).show();
                        } else {
                            sendRequest();
                        }
                    } else {
                        Toast.makeText(mActivity, "please select location", Toast.LENGTH_LONG).show();
                    }
                }
            }

            // Moves focus to the first failing field, shakes it and shows the rule's message. The
            // EditText test comes first, but both branches do the same thing because EditText is a
            // TextView.
            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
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
     * Returns true as soon as any slot has a non-empty path. All five slots empty, or cleared with
     * the cross button, gives false.
     */
    private boolean imagesSelected() {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath() != null && !images.get(i).getPath().equals("")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from PlaceActivity (request 112). Missing lat or lng extras default to 0, so a
        // result without coordinates still leaves the form blocked by the (0, 0) check.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    double latitude = bundle.getDouble("lat", 0);
                    double longitude = bundle.getDouble("lng", 0);
                    String buildingName = bundle.getString("address", "");
                    latLng = new LatLng(latitude, longitude);
                    tvLocation.setText(buildingName);
                }
            }
        } else if (requestCode == VIDEO_CAPTURE && resultCode == Activity.RESULT_OK) {
            // Video result: the size is taken in whole kilobytes, so a 8,191,999-byte file gives
            // 7999 and is accepted with a thumbnail, while a larger one clears the video and shows
            // the size toast.
            pathVideo = data.getStringExtra("EXTRA_VIDEO_PATH");
            ibGUserCross.setVisibility(View.VISIBLE);
            // The thumbnail is written to the media store and resolved back to a file path,
            // because the Picasso call below loads from a file.
            Uri tempUri = getImageUri(mActivity, ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Images.Thumbnails.MINI_KIND));
            File file = new File(pathVideo);
            long file_size_ = file.length() / 1024;
            if (file_size_ < 8000) {
                bmpVideo = ThumbnailUtils.createVideoThumbnail(pathVideo, MediaStore.Images.Thumbnails.MINI_KIND);
                String imagePath = getRealPathFromURI(tempUri);
                Picasso.with(mActivity)
                        .load("file:" + imagePath)
                        .transform(new RoundedTransformation(30, 1))
                        .resize(200, 200)
                        .centerCrop().into(ivBrowThumb);

            }
            if (file_size_ > 8000) {
                bmpVideo = null;
                pathVideo = null;
                ibGUserCross.setVisibility(View.GONE);
                Toast.makeText(mActivity, "Video size should not be greater than 8mb", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            // Camera-picker result: the "image" extra is parsed as a URI and only its path part is
            // kept, then stored in the tapped slot and drawn into it.
            picturePathUserPic = Uri.parse(data.getStringExtra("image")).getPath();
            selctedImg.setPath(picturePathUserPic);
            images.set(selectedPosition, selctedImg);
            Picasso.with(mActivity)
                    .load("file:" + picturePathUserPic)
                    .transform(new RoundedTransformation(30, 1))
                    .resize(200, 200)
                    .centerCrop().into(ivuserDp);
            ibCross.setVisibility(View.VISIBLE);
        } else if (requestCode == RESULT_LOAD_IMAGE_ONE
                && resultCode == Activity.RESULT_OK && null != data) {
            // When an Image is picked
            Uri targetUri = data.getData();
            // On Lollipop and later, the picked content URI is resolved to a file path through the
            // media-store file-path column, and that path is stored in the slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                mActivity.getSystemService(Activity.WINDOW_SERVICE);
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = mActivity.getContentResolver().query(
                        targetUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                // Here it retrieves the file path of the image you selected
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                Bitmap imageBitmap = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());

                picturePathUserPic = filePath;
                bmpProfilPic = imageBitmap;
                selctedImg.setPath(picturePathUserPic);
                images.set(selectedPosition, selctedImg);
                ibCross.setVisibility(View.VISIBLE);
                Picasso.with(mActivity)
                        .load("file:" + picturePathUserPic)
                        .transform(new RoundedTransformation(30, 1))
                        .resize(200, 200)
                        .centerCrop().into(ivuserDp);
            } else {
                try {
                    // On older versions the cropped bitmap arrives in the extras. It is written as
                    // a PNG to a per-slot file (quality is ignored for lossless PNG), so the slot
                    // holds a real path the upload can read.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bmpProfilPic = extras.getParcelable("data");
                        picturePathUserPic = createImageFile("dfd" + selectedPosition);
                        File file = new File(picturePathUserPic);
                        FileOutputStream fout = new FileOutputStream(file);
                        bmpProfilPic.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.close();
                        selctedImg.setPath(picturePathUserPic);
                        images.set(selectedPosition, selctedImg);
                        Picasso.with(mActivity)
                                .load("file:" + picturePathUserPic)
                                .transform(new RoundedTransformation(30, 1))
                                .resize(200, 200)
                                .centerCrop().into(ivuserDp);
                        ibCross.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bLogLogin: {
                // validate() reports back through the listener set in initValidators, so the
                // upload never starts from here directly.
                validatorLogin.validate();

                break;
            }

            case R.id.tvAdCarSubCat: {
                populateCarSubCat();

                break;
            }
            case R.id.tvLocation: {
                // Passes the current coordinates, (0, 0) at first, so the place picker can open
                // where the user last chose; the result comes back under request code 112.
                Intent intent = new Intent(mActivity, PlaceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", latLng.latitude);
                bundle.putDouble("lng", latLng.longitude);
                intent.putExtras(bundle);
                startActivityForResult(intent, 112);
                break;
            }
            case R.id.tvAdCarModel: {

                // The maker text must be non-empty. Even then the model list opens only once
                // modelList has entries, so a tap before getModel returns does nothing.
                if (etAdCarManu.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Select Manufacturer first", Toast.LENGTH_LONG).show();
                } else {
                    if (modelList.size() > 0) {
                        populateDynamicModel(tvAdCarModel, modelList);
                    }
                }
                break;
            }

            case R.id.tvAdCarPriceFrom: {

                populateModel(tvAdCarPriceFrom, priceList.toArray(new String[priceList.size()]));
                break;
            }
            case R.id.etAdCarKm: {

                populateModel(etAdCarKm, kmList.toArray(new String[kmList.size()]));
                break;
            }
            case R.id.tvAdCarPriceTo: {

                populateModel(tvAdCarPriceTo, priceList.toArray(new String[priceList.size()]));
                break;
            }
            case R.id.tvAdCarCity: {

                populateCities(tvAdCarCity);
                break;
            }
            case R.id.tvAdCarTransmission: {

                populateModel(tvAdCarTransmission, transmission);
                break;
            }
            case R.id.tvAdCarYear: {

                populateModel(tvAdCarYear, yearsList.toArray(new String[yearsList.size()]));
                break;
            }
            case R.id.tvAdCarColor: {

                populateModel(tvAdCarColor, colors);
                break;
            }

            case R.id.tvAdCarWarranty: {

                populateModel(tvAdCarWarranty, warranty);
                break;
            }
            case R.id.etAdCarManu: {
                if (makeList.size() > 0) {
                    populateMake(etAdCarManu, makeList);
                }
                break;
            }
            case R.id.tvAdCarCondition: {
                populateModel(tvAdCarCondition, condition);
                break;
            }
            case R.id.tvAdCarRegional: {
                populateModel(tvAdCarRegional, regionSpecs);
                break;
            }
            case R.id.tvAddMotorBodyType: {
                populateModel(tvAddMotorBodyType, body_type);
                break;
            }
            case R.id.etAdCarCylinders: {
                populateModel(etAdCarCylinders, cylinders_count);
                break;
            }

            case R.id.tvAdCarDoor: {
                populateModel(tvAdCarDoor, Doors);
                break;
            }
            // The feature and extras lists are rebuilt unticked on every open, then shown with
            // populateExtras.
            case R.id.tvAdCarFeatures: {
                initialiseTechnicalFeatures();
                populateExtras(tvAdCarFeatures, technicalModelArrayList);
                break;
            }
            case R.id.tvAdCarExtra: {
                initialiseExtras();
                populateExtras(tvAdCarExtra, extrasModelArrayList);
                break;
            }
            case R.id.tvAddCarHorse: {
                populateModel(tvAddCarHorse, horse_Power);
                break;
            }
            case R.id.tvAdCarFuel: {
                populateModel(tvAdCarFuel, fuel_Type);
                break;
            }
            case R.id.tvAdCarHistory: {
                populateModel(tvAdCarHistory, car_Service);
                break;
            }
            case R.id.tvAdCarBadges: {
                populateModel(tvAdCarBadges, badges);
                break;
            }
            case R.id.tvAdCarSeller: {
                populateModel(tvAdCarSeller, car_seller);
                break;
            }
        }
    }

    /**
     * City picker with fixed ids that are not list positions: choosing "Ras al-Khaimah" at
     * position 5 sets cityId to 8. Only the city name is sent with the post.
     */
    private void populateCities(final TextView textView) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blood_list);
        final ListView listviewData = (ListView) dialog.findViewById(R.id.list);
        dialog.show();
        ArrayList<City> cities = new ArrayList<>();
        cities.add(new City("Abu Dhabi", "2"));
        cities.add(new City("Dubai", "3"));
        cities.add(new City("Sharjah", "4"));
        cities.add(new City("Ajman", "5"));
        cities.add(new City("Umm al-Quwain", "6"));
        cities.add(new City("Ras al-Khaimah", "8"));
        cities.add(new City("Fujairah", "9"));
        CitiesAdapter arrayAdapter = new CitiesAdapter(mActivity, R.layout.item_countries, cities, 999);
        listviewData.setAdapter(arrayAdapter);

        listviewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City posItem = (City) listviewData.getItemAtPosition(position);
                textView.setText(posItem.getName());
                cityId = Integer.parseInt(posItem.getId());
                // The city field's hint decides the side effects. With the hint "City", models are
                // fetched for the city id, as in populateModel.
                if (textView.getHint().toString().equals("City")) {
                    getModel(String.valueOf(cityId));
                }
                if (textView.getHint().toString().equals("Type")) {
                    if (position == 0) {
                        plateTypeId = "1";
                    } else {
                        plateTypeId = "2";
                    }
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the multipart upload. The progress dialog is shown first and dismissed in both
     * callbacks.
     */
    private void sendRequest() {
        csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        Map<String, TypedFile> typedFile = new HashMap<String, TypedFile>();
        int counter = 1;
        // Filled slots are numbered in turn, not by slot position: photos in slots 0 and 3 are
        // sent as image1 and image2.
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath() != null && !images.get(i).getPath().equals("")) {
                TypedFile mFile1 = new TypedFile("multipart/form-data", new File(images.get(i).getPath()));
                typedFile.put("image" + counter, mFile1);
                counter++;
            }
        }

        // auth_token is added only when a user is stored, and userId falls back to "0". typeId is
        // always "1", and every text field is read whatever its visibility, including fields
        // hidden for non-car categories.
        Map<String, String> strings = new HashMap<String, String>();
        if (Constant.user_info != null) {
            strings.put("auth_token", Constant.user_info.getAuth_token());
        }
        strings.put("categoryId", subCatId);
        strings.put("userId", Constant.user_info != null ? Constant.user_info.getId() : "0");
        strings.put("typeId", "1");
        strings.put("makeId", makeId);
        strings.put("modelId", modelId);
        strings.put("condition", tvAdCarCondition.getText().toString());
        strings.put("transmission", tvAdCarTransmission.getText().toString());
        strings.put("city", tvAdCarCity.getText().toString());
        strings.put("title", tvAddMotorTitle.getText().toString());
        strings.put("model_year", tvAdCarYear.getText().toString());
        strings.put("driven_killometer", etAdCarKm.getText().toString());
        strings.put("priceFrom", tvAdCarPriceFrom.getText().toString());
        strings.put("priceTo", tvAdCarPriceTo.getText().toString());
        strings.put("bodyType", tvAddMotorBodyType.getText().toString());
        strings.put("doors", tvAdCarDoor.getText().toString());
        strings.put("noOfCylinder", etAdCarCylinders.getText().toString());
        strings.put("technicalFeatures", tvAdCarFeatures.getText().toString());
        strings.put("extras", tvAdCarExtra.getText().toString());
        strings.put("horsePower", tvAddCarHorse.getText().toString());
        strings.put("fuelType", tvAdCarFuel.getText().toString());
        strings.put("historyOfCarService", tvAdCarHistory.getText().toString());
        strings.put("badges", tvAdCarBadges.getText().toString());
        strings.put("sellerType", tvAdCarSeller.getText().toString());
        strings.put("color", tvAdCarColor.getText().toString());
        strings.put("description", etAdNumberDesc.getText().toString());
        strings.put("lat", String.valueOf(latLng.latitude));
        strings.put("lng", String.valueOf(latLng.longitude));
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        // The callback takes the raw Response, so the body is read as bytes and parsed as JSON
        // here rather than mapped to a model class.
        api.postAddPost(typedFile, strings, new Callback<retrofit.client.Response>() {
            @Override
            public void success(retrofit.client.Response s, Response response) {
                String str = new String(((TypedByteArray) response.getBody()).getBytes());
                csprogress.dismiss();
                JSONObject myJson = null;
                try {
                    myJson = new JSONObject(str);
                    // optString returns an empty string for a missing key, so a reply without a
                    // status takes the failure path. Only the exact message "Auth token not
                    // correct" logs the user out.
                    String status = myJson.optString("status");
                    String message = myJson.optString("message");
                    if (status.equals("true")) {
                        Toast.makeText(mActivity, "Ad Posted successfully", Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent(mActivity, DashboardActivity.class);
                        startActivity(mIntent);
                        mActivity.finish();
                    } else {
                        if (message.equals("Auth token not correct")) {
                            // Logging out clears the static session, the stored preferences and
                            // user_info, then opens registration. The task's activities are
                            // finished only on Jelly Bean and later.
                            Constant.clearStatic();
                            Intent mIntent = new Intent(mActivity, RegistrationMainActivity.class);
                            startActivity(mIntent);
                            PrefrenceUtil.clearPrefrence(mActivity, PrefrenceUtil.Pref_Name);
                            Constant.user_info = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mActivity.finishAffinity();
                            }
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network failures get a fixed connectivity message; every other kind shows the
                // Retrofit error text.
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
     * Fetches makers for a category id without a progress dialog. On success makeList is replaced,
     * and the maker field stays inert until then.
     */
    private void getMake(String id) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.getMake(id, new Callback<GetMakers>() {
            @Override
            public void success(GetMakers getSearchResponse, Response response) {

                new String(((TypedByteArray) response.getBody()).getBytes());

                try {
                    makeList = getSearchResponse.getResult();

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
     * A local progress dialog hides the csprogress field, so this request never touches the
     * upload's dialog. It is dismissed on both success and failure.
     */
    private void getModel(String id) {
        final ProgressDialog csprogress = new ProgressDialog(mActivity);
        csprogress.setMessage("Loading...");
        csprogress.show();
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://api.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE)
                .build();
        RetrofitApi api = adapter.create(RetrofitApi.class);
        api.postModels(id, new Callback<GetModels>() {
            @Override
            public void success(GetModels getSearchResponse, Response response) {

                new String(((TypedByteArray) response.getBody()).getBytes());
                csprogress.dismiss();

                try {
                    // modelList is replaced only when the result is non-empty. After a maker pick,
                    // which has already cleared the list, an empty result leaves the model picker
                    // closed.
                    if (getSearchResponse.getResult().size() > 0) {
                        modelList = getSearchResponse.getResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(mActivity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.dismiss();
            }
        });
    }


    /**
     * Makers are refetched on every resume, for example after returning from the place or photo
     * pickers, so makeList always matches the current subCatId.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMake(subCatId);
    }

    /**
     * Stores the GPS position in the static Constant.LATITUDE and LONGITUDE when a fix is
     * available; otherwise it shows the tracker's prompt to enable location in settings.
     */
    private void getLocation() {
        gps = new GPSTracker(mActivity);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Constant.LATITUDE = latitude;
            Constant.LONGITUDE = longitude;
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    /**
     * Resets the extras to 38 unticked entries with indices 0 to 37; the index is the second
     * ExtrasModel argument, and the name is the text later joined into the field.
     */
    public void initialiseExtras() {
        extrasModelArrayList.clear();
        extrasModelArrayList.add(new ExtrasModel("Air Conditioning", 0, false));
        extrasModelArrayList.add(new ExtrasModel("Alarm/Anti-Theft System", 1, false));
        extrasModelArrayList.add(new ExtrasModel("AM/FM Radio", 2, false));
        extrasModelArrayList.add(new ExtrasModel("Aux Audio In", 3, false));
        extrasModelArrayList.add(new ExtrasModel("Bluetooth System", 4, false));
        extrasModelArrayList.add(new ExtrasModel("Body Kit", 5, false));
        extrasModelArrayList.add(new ExtrasModel("Brush Guard", 6, false));
        extrasModelArrayList.add(new ExtrasModel("Cassette Player", 7, false));
        extrasModelArrayList.add(new ExtrasModel("CD Player", 8, false));
        extrasModelArrayList.add(new ExtrasModel("Climate Control", 9, false));
        extrasModelArrayList.add(new ExtrasModel("Cooled Seats", 10, false));
        extrasModelArrayList.add(new ExtrasModel("Tiptronic Gears", 11, false));
        extrasModelArrayList.add(new ExtrasModel("DVD Player", 12, false));
        extrasModelArrayList.add(new ExtrasModel("Fog Lights", 13, false));
        extrasModelArrayList.add(new ExtrasModel("Heat", 14, false));
        extrasModelArrayList.add(new ExtrasModel("Heated Seats", 15, false));
        extrasModelArrayList.add(new ExtrasModel("Keyless Entry", 16, false));
        extrasModelArrayList.add(new ExtrasModel("Keyless Start", 17, false));
        extrasModelArrayList.add(new ExtrasModel("Power Locks", 18, false));
        extrasModelArrayList.add(new ExtrasModel("Parking Sensors", 19, false));
        extrasModelArrayList.add(new ExtrasModel("Performance Tyres", 20, false));
        extrasModelArrayList.add(new ExtrasModel("Navigation System", 21, false));
        extrasModelArrayList.add(new ExtrasModel("Off-Road Kit", 22, false));
        extrasModelArrayList.add(new ExtrasModel("Off-Road Tyres", 23, false));
        extrasModelArrayList.add(new ExtrasModel("Power Mirrors", 24, false));
        extrasModelArrayList.add(new ExtrasModel("Power Windows", 25, false));
        extrasModelArrayList.add(new ExtrasModel("Premium Lights", 26, false));
        extrasModelArrayList.add(new ExtrasModel("Premium Sound System", 27, false));
        extrasModelArrayList.add(new ExtrasModel("Premium Wheels/Rims", 28, false));
        extrasModelArrayList.add(new ExtrasModel("Premium Paint", 29, false));
        extrasModelArrayList.add(new ExtrasModel("Racing Seats", 30, false));
        extrasModelArrayList.add(new ExtrasModel("Rear View Camera", 31, false));
        extrasModelArrayList.add(new ExtrasModel("Roof Rack", 32, false));
        extrasModelArrayList.add(new ExtrasModel("Satellite Radio", 33, false));
        extrasModelArrayList.add(new ExtrasModel("Spoiler", 34, false));
        extrasModelArrayList.add(new ExtrasModel("Sunroof", 35, false));
        extrasModelArrayList.add(new ExtrasModel("VHS Player", 36, false));
        extrasModelArrayList.add(new ExtrasModel("Winch", 37, false));
    }

    /**
     * Resets the technical features to 12 unticked entries with indices 0 to 11, in the same way
     * as initialiseExtras.
     */
    public void initialiseTechnicalFeatures() {
        String[] technicalFeatures = {"4 Wheel Drive", "All Wheel Drive", " All Wheel Steering", " Anti-Lock Brakes/ABS", "Cruise Control", " Dual Exhaust",
                "Front Airbags", " Front Wheel Drive", "Power Steering", " Rear Wheel Drive", "  Side Airbags", "Tiptronic Gears"};
        technicalModelArrayList.clear();
        technicalModelArrayList.add(new ExtrasModel("4 Wheel Drive", 0, false));
        technicalModelArrayList.add(new ExtrasModel("All Wheel Drive", 1, false));
        technicalModelArrayList.add(new ExtrasModel("All Wheel Steering", 2, false));
        technicalModelArrayList.add(new ExtrasModel("Anti-Lock Brakes/ABS", 3, false));
        technicalModelArrayList.add(new ExtrasModel("Cruise Control", 4, false));
        technicalModelArrayList.add(new ExtrasModel("Dual Exhaust", 5, false));
        technicalModelArrayList.add(new ExtrasModel("Front Airbags", 6, false));
        technicalModelArrayList.add(new ExtrasModel("Front Wheel Drive", 7, false));
        technicalModelArrayList.add(new ExtrasModel("Power Steering", 8, false));
        technicalModelArrayList.add(new ExtrasModel("Rear Wheel Drive", 9, false));
        technicalModelArrayList.add(new ExtrasModel("Side Airbags", 10, false));
        technicalModelArrayList.add(new ExtrasModel("Tiptronic Gears", 11, false));
    }

}
