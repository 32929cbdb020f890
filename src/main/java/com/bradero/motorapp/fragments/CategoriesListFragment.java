/*
 * Lets the user pick one of four listing kinds (car, motorcycle, camping or number plate) and
 * opens the matching add-post screen, while two Retrofit calls fetch type and category data. The
 * type call fills the four id and name field pairs by list position, and the category call uses
 * those names to choose which activity to start and which extras to send. Both calls send the
 * language field, which onResume sets from the device locale, so they rely on onResume having run
 * first. Each call puts a new progress dialog in the shared progressDialog field and dismisses it
 * in either callback.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradero.motorapp.API.GetApiInterface;
import com.bradero.motorapp.API.GetCategoryOfType.CategoryOfTypeApiModel;
import com.bradero.motorapp.API.GetTypeAPI.GetTypeApiModel;
import com.bradero.motorapp.API.GetTypeAPI.Result;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CampingAndDesertActivity;
import com.bradero.motorapp.activities.CategoriesBikeActivity;
import com.bradero.motorapp.activities.CategoriesCarActivity;
import com.bradero.motorapp.activities.NumberPlateActivity;
import com.bradero.motorapp.utility.MyUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener itself so one onClick handles all four tiles by view id.
 */
public class CategoriesListFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout rlBike, rlCar;
    LinearLayout rlPlates, rlCamping;
    private String language;
    ProgressDialog progressDialog;

    /**
     * Last body of the type response; null before it arrives or when the response had no body.
     */
    GetTypeApiModel typeApiModel = null;
    CategoryOfTypeApiModel categoryOfTypeApiModel = null;

    /**
     * Filled by position from the type response (index 0 car, 1 motorcycle, 2 camping, 3 number
     * plate); each stays null until that entry is read.
     */
    String carID = null, carCategory = null,
            motorcycleID = null, motorcycleCategory = null,
            campingID = null, campingCategory = null,
            numberPlateID = null, numberPlateCategory = null;

    private Activity mActivity;


    public CategoriesListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_choose_category, container, false);
        rlCar = view.findViewById(R.id.rlCar);
        rlBike = view.findViewById(R.id.rlBike);
        rlCamping = view.findViewById(R.id.rlCamping);
        rlPlates = view.findViewById(R.id.rlPlates);

        rlCar.setOnClickListener(this);
        rlBike.setOnClickListener(this);
        rlCamping.setOnClickListener(this);
        rlPlates.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View view) {
        // Each tile adds its add-post fragment on top of R.id.container with add rather than
        // replace, so the current fragment stays underneath; the getActivity check skips the
        // transaction when the fragment is detached. The logged id and name are whatever the type
        // response stored, and null if it has not filled them.
        switch (view.getId()) {
            case R.id.rlCar:
                MyUtils.MyLog("ID: " + carID + " carCategory: " + carCategory);
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, new AddPostFragment()).commit();

                break;
            case R.id.rlBike:
                MyUtils.MyLog("ID: " + motorcycleID + " motorcycleCategory: " + motorcycleCategory);
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, new AddPostMotorFragment()).commit();
                break;
            case R.id.rlCamping:
                MyUtils.MyLog("ID: " + campingID + " campingCategory: " + campingCategory);
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, new AddPostCampingFragment()).commit();
                break;
            case R.id.rlPlates:
                MyUtils.MyLog("ID: " + numberPlateID + " numberPlatesCategory: " + numberPlateCategory);
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, new AddNumberPlateFragment()).commit();

                break;
        }
    }

    private void LoadingGetTypeApiData() {
        MyUtils.MyLog("Loading GetTypeApiData...");

        // Not cancelable, so the dialog blocks the screen until one of the callbacks dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The callbacks run after enqueue returns, so the fields below are not set yet when this
        // method ends; language must already hold a value from onResume.
        Call<GetTypeApiModel> call = GetApiInterface.retrofit.create(GetApiInterface.class).getTypeApiAllData(language);

        call.enqueue(new Callback<GetTypeApiModel>() {
            @Override
            public void onResponse(Call<GetTypeApiModel> call, final Response<GetTypeApiModel> response) {
                progressDialog.dismiss();

                typeApiModel = response.body();
                // Any failure, such as a null body or a list shorter than four, is caught and
                // stops the assignments at that point. With two results, car and motorcycle are
                // set, get(2) throws, and camping and plate keep their previous values.
                try {
                    carID = typeApiModel.getResult().get(0).getType().getId();
                    carCategory = typeApiModel.getResult().get(0).getType().getName();
                    motorcycleID = typeApiModel.getResult().get(1).getType().getId();
                    motorcycleCategory = typeApiModel.getResult().get(1).getType().getName();
                    campingID = typeApiModel.getResult().get(2).getType().getId();
                    campingCategory = typeApiModel.getResult().get(2).getType().getName();
                    numberPlateID = typeApiModel.getResult().get(3).getType().getId();
                    numberPlateCategory = typeApiModel.getResult().get(3).getType().getName();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<GetTypeApiModel> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });

    }

    public void LoadCategoryOfTypeApiModel(String typeId, final String categoryName) {
        MyUtils.MyLog("Loading CategoryOfTypeApiModel Data...");

        // This dialog keeps the default cancelable setting, unlike the type-load dialog, and it
        // replaces the reference held in the shared field.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();

        Call<CategoryOfTypeApiModel> call = GetApiInterface.retrofit.create(GetApiInterface.class).getAllCategoryOfTypeApi(language, typeId);
        call.enqueue(new Callback<CategoryOfTypeApiModel>() {
            @Override
            public void onResponse(Call<CategoryOfTypeApiModel> call, Response<CategoryOfTypeApiModel> response) {
                progressDialog.dismiss();
                // Dismiss comes first so the dialog closes even when the fragment has been
                // detached and the rest is skipped, since getContext and startActivity need an
                // attached fragment.
                if (!isAdded()) return;
                // A null body, for example on an error status, shows the HTTP status message as a
                // toast instead of starting an activity.
                if (response.body() == null) {
                    MyUtils.ToastMessage(getContext(), response.message());
                    return;
                }

                // The branches compare references with ==, so a branch is taken only when
                // categoryName is the same String instance held in the field. A copy with equal
                // text matches no branch and nothing starts.
                if (categoryName == carCategory) {
                    // A missing sub-category is passed on without an id.
                    int size = response.body().getResult().size();
                    // The arrays have at least three slots so indices 0 to 2 below exist. With two
                    // results, ids[2] and names[2] stay null and are sent as null extras; with
                    // five results, only the first three are passed on.
                    String[] ids = new String[Math.max(size, 3)];
                    String[] names = new String[Math.max(size, 3)];
                    for (int i = 0; i < size; i++) {
                        ids[i] = response.body().getResult().get(i).getCategory().getId();
                        names[i] = response.body().getResult().get(i).getCategory().getName();
                        MyUtils.MyLog(String.format("TypeID = %s, TypeName = %s", ids[i], names[i]));
                    }
                    Intent intent = new Intent(getActivity(), CategoriesCarActivity.class);
                    intent.putExtra("CategoryID", carID);
                    intent.putExtra("CARS_CATEGORY_CARS_ID", ids[0]);
                    intent.putExtra("CARS_CATEGORY_CARS_NAME", names[0]);
                    intent.putExtra("CARS_CATEGORY_AUTO_PARTS_ID", ids[1]);
                    intent.putExtra("CARS_CATEGORY_AUTO_PARTS_NAME", names[1]);
                    intent.putExtra("CARS_CATEGORY_HEAVY_VEHICLES_ID", ids[2]);
                    intent.putExtra("CARS_CATEGORY_HEAVY_VEHICLES_NAME", names[2]);
                    startActivity(intent);

                } else if (categoryName == motorcycleCategory) {

                    // The motorcycle results are mapped as 0 street, 1 off-road, 2 buggies, 3
                    // accessories and parts; a missing one is passed on without an id.
                    int size = response.body().getResult().size();
                    // Same padding, with four slots for the four motorcycle extras.
                    String[] ids = new String[Math.max(size, 4)];
                    String[] names = new String[Math.max(size, 4)];
                    for (int i = 0; i < size; i++) {
                        ids[i] = response.body().getResult().get(i).getCategory().getId();
                        names[i] = response.body().getResult().get(i).getCategory().getName();
                        MyUtils.MyLog(String.format("TypeID = %s, TypeName = %s", ids[i], names[i]));
                    }
                    Intent intent = new Intent(getActivity(), CategoriesBikeActivity.class);
                    intent.putExtra("CategoryID", motorcycleID);
                    intent.putExtra("MOTORCYCLE_CATEGORY_STREET_ID", ids[0]);
                    intent.putExtra("MOTORCYCLE_CATEGORY_STREET_NAME", names[0]);
                    intent.putExtra("MOTORCYCLE_CATEGORY_OFFROAD_ID", ids[1]);
                    intent.putExtra("MOTORCYCLE_CATEGORY_OFFROAD_NAME", names[1]);
                    intent.putExtra("MOTORCYCLE_CATEGORY_BUGGIES_ID", ids[2]);
                    intent.putExtra("MOTORCYCLE_CATEGORY_BUGGIES_NAME", names[2]);
                    intent.putExtra("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_ID", ids[3]);
                    intent.putExtra("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_NAME", names[3]);
                    startActivity(intent);

                } else if (categoryName == campingCategory) {

                    // Camping and plates get only the type id; the category response body is not
                    // read for them.
                    Intent intent = new Intent(getActivity(), CampingAndDesertActivity.class);
                    intent.putExtra("CategoryID", campingID);
                    startActivity(intent);

                } else if (categoryName == numberPlateCategory) {

                    Intent intent = new Intent(getActivity(), NumberPlateActivity.class);
                    intent.putExtra("CategoryID", numberPlateID);
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(Call<CategoryOfTypeApiModel> call, Throwable t) {
                progressDialog.dismiss();
                // The toast needs a context, so it is shown only while the fragment is attached.
                if (!isAdded()) return;
                MyUtils.ToastMessage(getContext(), t.getMessage());
                t.printStackTrace();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the locale on every resume, so a language change made while paused applies to
        // the next request.
        checkPhoneLanguage();
    }

    private void checkPhoneLanguage() {
        Locale locale = Locale.getDefault();
        String phoneLanguage = locale.getLanguage();
        // Any locale other than Arabic falls back to English; for example, fr gives en.
        if (phoneLanguage.equals("ar")) {
            language = "ar";
        } else {
            language = "en";
        }
    }

    @Override
    public int getLayoutId() {
        // Matches the layout inflated in onCreateView.
        return R.layout.fragment_add_choose_category;
    }
}
