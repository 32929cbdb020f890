/*
 * Shows the dashboard. When its view is built it reads the device language, fetches the list of
 * top-level listing types, and stores each type's id and name in fields by position. Tapping one
 * of the four tiles writes shared static ids into Constant, fetches that type's categories, and
 * opens the matching activity with those categories as extras. Until the type response arrives
 * those fields stay null, and a tile tap passes the nulls on. A type response whose status is
 * false wipes the stored login and restarts at registration. The search text opens the user
 * listing directly, and two helper requests search posts and accounts, opening a listing only when
 * the result is non-empty.
 */
package com.bradero.motorapp.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.GetApiInterface;
import com.bradero.motorapp.API.GetCategoryOfType.CategoryOfTypeApiModel;
import com.bradero.motorapp.API.GetTypeAPI.GetTypeApiModel;
import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CampingAndDesertActivity;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.activities.CategoriesBikeActivity;
import com.bradero.motorapp.activities.CategoriesCarActivity;
import com.bradero.motorapp.activities.NumberPlateActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.activities.UserListingActivity;
import com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse.GetAccountsResponse;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.utility.MyUtils;
import com.bradero.motorapp.utility.PrefrenceUtil;

import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment implements View.OnClickListener {
    TabLayout tabLayout;
    EditText etDashSearch;
    TextView tvDashSearch;
    RelativeLayout rlCar, rlBike;
    LinearLayout rlCamping, rlPlates;
    GetTypeApiModel typeApiModel = null;
    CategoryOfTypeApiModel categoryOfTypeApiModel = null;
    /**
     * These pairs are filled from result positions 0 to 3 of the type response. Each stays null
     * until that response succeeds.
     */
    String carID = null, carCategory = null;
    String motorcycleID = null, motorcycleCategory = null;
    String campingID = null, campingCategory = null;
    String numberPlateID = null, numberPlateCategory = null;
    /**
     * Replaced by each of the two Retrofit 2 requests. Their callbacks dismiss whichever dialog
     * this field holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Always "ar" or "en", set by checkPhoneLanguage and sent with every Retrofit 2 request.
     */
    private String language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        rlCar = view.findViewById(R.id.rlCar);
        rlBike = view.findViewById(R.id.rlBike);
        rlCamping = view.findViewById(R.id.rlCamping);
        rlPlates = view.findViewById(R.id.rlPlates);
        tvDashSearch = view.findViewById(R.id.tvDashSearch);
        etDashSearch = view.findViewById(R.id.etDashSearch);
        // Runs before the type request so that language is set; called after it, the request would
        // send null.
        checkPhoneLanguage();
        LoadingGetTypeApiData();
        rlCar.setOnClickListener(this);
        rlBike.setOnClickListener(this);
        rlCamping.setOnClickListener(this);
        rlPlates.setOnClickListener(this);
        // The search text works as a button. It opens the user listing for items with
        // PREF_SPECIAL_LIST false and passes no search term.
        tvDashSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), UserListingActivity.class);
                intent.putExtra(PrefConstants.PREF_SPECIAL_LIST, false);
                intent.putExtra(PrefConstants.PREF_REG_ID, getResources().getString(R.string.items));
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        // Only the tab labels are set here; no selection listener is attached in this code.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.items)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.accounts)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.retailers)));
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each tile writes the same MODEL_ID, MAKE_ID and CAT_ID and differs only in TYPE_ID, from
        // 1 to 4, into static Constant fields. It then loads categories for its stored type. For
        // example, rlBike sets TYPE_ID "2" and passes motorcycleID, which came from result
        // position 1.
        switch (view.getId()) {
            case R.id.rlCar:
                Constant.TYPE_ID = "1";
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";
                Constant.CAT_ID = "1";
                MyUtils.MyLog("ID: " + carID + " carCategory: " + carCategory);
                LoadCategoryOfTypeApiModel(carID, carCategory);
                break;
            case R.id.rlBike:
                Constant.TYPE_ID = "2";
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";
                Constant.CAT_ID = "1";
                MyUtils.MyLog("ID: " + motorcycleID + " motorcycleCategory: " + motorcycleCategory);
                LoadCategoryOfTypeApiModel(motorcycleID, motorcycleCategory);
                break;
            case R.id.rlCamping:
                Constant.TYPE_ID = "3";
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";
                Constant.CAT_ID = "1";
                MyUtils.MyLog("ID: " + campingID + " campingCategory: " + campingCategory);
                LoadCategoryOfTypeApiModel(campingID, campingCategory);
                break;
            case R.id.rlPlates:
                Constant.TYPE_ID = "4";
                Constant.MODEL_ID = "0";
                Constant.MAKE_ID = "1";
                Constant.CAT_ID = "1";
                MyUtils.MyLog("ID: " + numberPlateID + " numberPlatesCategory: " + numberPlateCategory);
                LoadCategoryOfTypeApiModel(numberPlateID, numberPlateCategory);
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, then fetches every type asynchronously. Both
     * onResponse and onFailure dismiss the dialog.
     */
    private void LoadingGetTypeApiData() {
        MyUtils.MyLog("Loading GetTypeApiData...");
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<GetTypeApiModel> call = GetApiInterface.retrofit.create(GetApiInterface.class).getTypeApiAllData(language);
        call.enqueue(new Callback<GetTypeApiModel>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(@NonNull Call<GetTypeApiModel> call,
                                   @NonNull Response<GetTypeApiModel> response) {
                progressDialog.dismiss();
                typeApiModel = response.body();
                // A null body or fewer than four results throws inside this try. The exception is
                // only printed, and the fields keep their previous values.
                try {
                    // The positions are fixed: 0 is car, 1 is motorcycle, 2 is camping and 3 is
                    // number plate, with no check of the names.
                    if (typeApiModel.getStatus()) {
                        carID = typeApiModel.getResult().get(0).getType().getId();
                        carCategory = typeApiModel.getResult().get(0).getType().getName();
                        motorcycleID = typeApiModel.getResult().get(1).getType().getId();
                        motorcycleCategory = typeApiModel.getResult().get(1).getType().getName();
                        campingID = typeApiModel.getResult().get(2).getType().getId();
                        campingCategory = typeApiModel.getResult().get(2).getType().getName();
                        numberPlateID = typeApiModel.getResult().get(3).getType().getId();
                        numberPlateCategory = typeApiModel.getResult().get(3).getType().getName();
                    } else {
                        // Status false: log the user out and go back to registration
                        Constant.clearStatic();
                        // Static state is cleared and registration is started before preferences
                        // are wiped. finishAffinity then closes this activity and the ones below
                        // it in its task, so Back cannot return here.
                        Intent intent = new Intent(getContext(), RegistrationMainActivity.class);
                        startActivity(intent);
                        PrefrenceUtil.clearPrefrence(getContext(), PrefrenceUtil.Pref_Name);
                        Constant.user_info = null;
                        getActivity().finishAffinity();
                    }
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

    /**
     * The caller passes the stored id and name of a type, and the name selects which activity
     * opens. This dialog is not set non-cancelable, so the user can dismiss it while the call is
     * still running.
     */
    public void LoadCategoryOfTypeApiModel(final String typeId, final String categoryName) {
        MyUtils.MyLog("Loading CategoryOfTypeApiModel Data...");
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait...");
        progressDialog.show();
        Call<CategoryOfTypeApiModel> call = GetApiInterface.retrofit.create(GetApiInterface.class).getAllCategoryOfTypeApi(language, typeId);
        call.enqueue(new Callback<CategoryOfTypeApiModel>() {

            @Override
            public void onResponse(Call<CategoryOfTypeApiModel> call, Response<CategoryOfTypeApiModel> response) {

                progressDialog.dismiss();
                try {
                    // This compares references, not contents. It matches when categoryName is the
                    // same String object held in the field, which is what onClick passes.
                    if (categoryName == carCategory) {
                        // Copies every category id and name by position. The car extras then read
                        // positions 0 to 2, so fewer than three results throws, the exception is
                        // caught below, and nothing opens.
                        String[] typeID = new String[response.body().getResult().size()];
                        String[] catName = new String[response.body().getResult().size()];
                        for (int i = 0; i < typeID.length; i++) {
                            typeID[i] = response.body().getResult().get(i).getCategory().getId();
                            catName[i] = response.body().getResult().get(i).getCategory().getName();
                            MyUtils.MyLog(String.format("TypeID = %s, TypeName = %s", typeID[i], catName[i]));
                        }
                        Intent intent = new Intent(getActivity(), CategoriesCarActivity.class);
                        intent.putExtra("CategoryID", carID);
                        intent.putExtra("CARS_CATEGORY_CARS_ID", typeID[0]);
                        intent.putExtra("CARS_CATEGORY_CARS_NAME", catName[0]);
                        intent.putExtra("CARS_CATEGORY_AUTO_PARTS_ID", typeID[1]);
                        intent.putExtra("CARS_CATEGORY_AUTO_PARTS_NAME", catName[1]);
                        intent.putExtra("CARS_CATEGORY_HEAVY_VEHICLES_ID", typeID[2]);
                        intent.putExtra("CARS_CATEGORY_HEAVY_VEHICLES_NAME", catName[2]);
                        startActivity(intent);
                    } else if (categoryName == motorcycleCategory) {
                        // Uses the same copy, but the bike extras read positions 0 to 3, so at
                        // least four results are needed for the activity to open.
                        String[] typeID = new String[response.body().getResult().size()];
                        String[] catName = new String[response.body().getResult().size()];
                        for (int i = 0; i < typeID.length; i++) {
                            typeID[i] = response.body().getResult().get(i).getCategory().getId();
                            catName[i] = response.body().getResult().get(i).getCategory().getName();
                            MyUtils.MyLog(String.format("TypeID = %s, TypeName = %s", typeID[i], catName[i]));
                        }
                        Intent intent = new Intent(getActivity(), CategoriesBikeActivity.class);
                        intent.putExtra("CategoryID", motorcycleID);
                        intent.putExtra("MOTORCYCLE_CATEGORY_STREET_ID", typeID[0]);
                        intent.putExtra("MOTORCYCLE_CATEGORY_STREET_NAME", catName[0]);
                        intent.putExtra("MOTORCYCLE_CATEGORY_OFFROAD_ID", typeID[1]);
                        intent.putExtra("MOTORCYCLE_CATEGORY_OFFROAD_NAME", catName[1]);
                        intent.putExtra("MOTORCYCLE_CATEGORY_BUGGIES_ID", typeID[2]);
                        intent.putExtra("MOTORCYCLE_CATEGORY_BUGGIES_NAME", catName[2]);
                        intent.putExtra("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_ID", typeID[3]);
                        intent.putExtra("MOTORCYCLE_CATEGORY_ACCESSORIES_PARTS_NAME", catName[3]);
                        startActivity(intent);
                    } else if (categoryName == campingCategory) {
                        // The camping and number plate branches ignore the category response and
                        // pass only the type id.
                        Intent intent = new Intent(getActivity(), CampingAndDesertActivity.class);
                        intent.putExtra("CategoryID", campingID);
                        startActivity(intent);
                    } else if (categoryName == numberPlateCategory) {
                        Intent intent = new Intent(getActivity(), NumberPlateActivity.class);
                        intent.putExtra("CategoryID", numberPlateID);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CategoryOfTypeApiModel> call, Throwable t) {
                // Unlike the type request, a failure here shows the throwable's message as a
                // toast.
                progressDialog.dismiss();
                MyUtils.ToastMessage(getContext(), t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Uses the Retrofit 1 RestAdapter at the FULL log level instead of the Retrofit 2 client used
     * above. The car listing opens only when the result list is non-empty. The search term travels
     * under the country-name key.
     */
    private void getSearchRequest(final String s) {
        // The dialog is local to each call, so each callback cancels only its own dialog, not the
        // shared field.
        final ProgressDialog csprogress = new ProgressDialog(getContext());
        csprogress.setMessage("Loading...");
        csprogress.show();

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);

        retrofitApi.getSearchPosts(s, new retrofit.Callback<GetMyPosts>() {

            @Override
            public void success(GetMyPosts GetMyPosts, retrofit.client.Response response) {
                TypedByteArray data = (TypedByteArray) response.getBody();
                new String(data.getBytes());

                csprogress.cancel();
                // A null body, a null result list or an empty list all lead to the "No Results
                // found." toast.
                if (GetMyPosts != null && GetMyPosts.getResult() != null && GetMyPosts.getResult().size() > 0) {

                    Intent intent = new Intent(getContext(), CarListingActivity.class);
                    intent.putExtra(PrefConstants.PREF_SPECIAL_LIST, true);
                    // Only the search text and flags reach the listing; the posts fetched here are
                    // not passed along.
                    intent.putExtra(PrefConstants.PREF_COUNTRY_NAME, s);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "No Results found.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.cancel();
            }
        });
    }

    /**
     * Searches accounts by label and keyword with the same Retrofit 1 setup. On a non-empty result
     * it opens the user listing with the keyword under the country-name key and the label under
     * the registration-id key, the key the search tap fills with the items string.
     */
    private void getAccountRequest(final String label, final String keyword) {
        final ProgressDialog csprogress = new ProgressDialog(getContext());
        csprogress.setMessage("Loading...");
        csprogress.show();

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/motor/api")
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();

        RetrofitApi retrofitApi = restAdapter.create(RetrofitApi.class);

        retrofitApi.getAccount(label, keyword, new retrofit.Callback<GetAccountsResponse>() {

            @Override
            public void success(GetAccountsResponse posts, retrofit.client.Response response) {
                TypedByteArray data = (TypedByteArray) response.getBody();
                new String(data.getBytes());

                csprogress.cancel();
                // The check reads getResults here, not getResult. A null body, null list or empty
                // list gives the toast.
                if (posts != null && posts.getResults() != null && posts.getResults().size() > 0) {

                    Intent intent = new Intent(getContext(), UserListingActivity.class);
                    intent.putExtra(PrefConstants.PREF_SPECIAL_LIST, true);
                    intent.putExtra(PrefConstants.PREF_COUNTRY_NAME, keyword);
                    intent.putExtra(PrefConstants.PREF_REG_ID, label);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "No Results found.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The toast is shown before the dialog is cancelled; on success the order is
                // reversed.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                csprogress.cancel();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on resume picks up a locale change made while the fragment was away. Only
        // later requests use it, and data already loaded keeps its earlier language.
        checkPhoneLanguage();
    }

    private void checkPhoneLanguage() {
        // Any language other than Arabic falls back to "en"; for example, "fr" sends "en".
        String systemLang = Locale.getDefault().getLanguage();
        if (systemLang.equals("ar")) {
            language = "ar";
        } else {
            language = "en";
        }
    }
}
