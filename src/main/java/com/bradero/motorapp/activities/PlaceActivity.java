/*
 * Lets the user pick a location, either by moving a map or by searching for text, and returns the
 * chosen coordinates and address to the caller as an activity result. Typing at least three
 * characters sends a request to the Places autocomplete web service on a background task, and the
 * parsed predictions fill a list. Choosing a prediction fetches its coordinates through the Places
 * client and animates the map there. When the camera stops, its centre is reverse geocoded on a
 * worker thread into an address that is written into the search box. The shared googlePlace field
 * holds the current pick, and the flags shouldSearch and onItemClick each suppress one follow-up
 * event that the code itself triggers.
 */
package com.bradero.motorapp.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.R;
import com.bradero.motorapp.adapters.PlacesAdapter;
import com.bradero.motorapp.interfaces.SelectionCallbacks;
import com.bradero.motorapp.models.GooglePlace;
import com.bradero.motorapp.utility.Util;
import com.bradero.motorapp.utils.GPSTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that setUpMapIfNeeded can pass the activity itself to
 * getMapAsync.
 */
public class PlaceActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady assigns it, and the methods that use it assume the map has
     * loaded.
     */
    public GoogleMap mMap;
    private ListView listView;
    private RelativeLayout mapView;
    private EditText searchBox;
    private ImageView clearBtn, mapToggleBtn, backBtn;
    private TextView saveBtn;
    /**
     * onItemClick starts true, so the camera idle that follows the first move to the device
     * location skips geocoding. shouldSearch is a one-shot guard that is cleared before each
     * programmatic setText. isSatellite starts false.
     */
    private boolean onItemClick = true, shouldSearch = true, isSatellite;
    private PlacesClient placesClient;
    private PlacesAdapter adapter;
    /**
     * Replaced by each autocomplete response and indexed by position in selectPlace, so it must
     * match the list the adapter shows.
     */
    private List<GooglePlace> feedItems;
    /**
     * The Save button reads the lat and lng strings and the description from this object. It is
     * replaced by a reverse geocode or by the chosen list item.
     */
    private GooglePlace googlePlace;
    /**
     * Set by getMyLocation; onCameraIdle declares a local variable with the same name that shadows
     * it.
     */
    LatLng latLng = new LatLng(0, 0);

    /**
     * Each call puts a new map fragment into the mapView container and adds the transaction to the
     * back stack. onMapReady is called later, once the map loads.
     */
    public void setUpMapIfNeeded(){
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.mapView,supportMapFragment,"Map")
                .addToBackStack(null)
                .commit();
        supportMapFragment.getMapAsync(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard before finishing so it does not stay on screen over the previous
        // activity.
        Util.hideKeyboard(this);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the search box is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_places);
        // The map callback arrives after the fragment transaction runs, so googlePlace and the
        // views assigned below are in place before onMapReady uses them.
        setUpMapIfNeeded();

        // An empty placeholder until the first geocode or selection fills it in.
        googlePlace = new GooglePlace();

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        mapView = findViewById(R.id.mapView);
        searchBox = findViewById(R.id.searchBox);

        clearBtn = findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with length 0, which starts no request.
                searchBox.setText("");
                listView.setVisibility(View.GONE);
            }
        });

        mapToggleBtn = findViewById(R.id.mapToggleBtn);
        mapToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });

        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(PlaceActivity.this);

                // The caller gets "lat" and "lng" as doubles and "address" from getDescription(). The
                // Save button only becomes visible after a reverse geocode or a place selection.
                Bundle bundle = new Bundle();
                // The coordinates are stored as strings and converted back here, for example
                // "12.5" becomes 12.5.
                bundle.putDouble("lat", Double.parseDouble(googlePlace.getLat()));
                bundle.putDouble("lng", Double.parseDouble(googlePlace.getLng()));
                bundle.putString("address", googlePlace.getDescription());

                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence sequence, int i, int i1, int i2) {
                // Programmatic writes to the box clear shouldSearch first. The listener restores
                // it and returns, so, for example, a geocoded address written into the box does
                // not start an autocomplete request.
                if (!shouldSearch){
                    shouldSearch = true;
                    return;
                }

                // A request needs at least three characters both raw and trimmed: "  ab" has
                // length 4 but only 2 after trimming, so no request is sent.
                if (sequence.length() != 0 & sequence.length() >= 3) {
                    // Typing arms onItemClick, so the next camera idle skips reverse geocoding.
                    onItemClick = true;
                    if (sequence.toString().trim().length() >= 3) {
                        try {
                            // The trimmed input is URL-encoded as UTF-8, so "main st" is sent as
                            // "main+st".
                            String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?sensor=true&key="
                                    + getString(R.string.google_maps_key)
                                    + "&input="
                                    + URLEncoder.encode(sequence.toString().trim(), "UTF-8");

                            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
                            // an older query does not rebuild the list after a newer one has
                            // started.
                            if (mTask != null) {
                                mTask.cancel(true);
                            }
                            mTask = new CallApi();
                            mTask.execute(url);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The search key sends the same request as typing but ignores shouldSearch. It returns
        // true to consume the action, and false lets other actions through.
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (searchBox.getText().toString().trim().length() >= 3) {
                    try {
                        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?sensor=true&key="
                                + getString(R.string.google_maps_key)
                                + "&input="
                                + URLEncoder.encode(searchBox.getText().toString().trim(), "UTF-8");

                        if (mTask != null) {
                            mTask.cancel(true);
                        }
                        mTask = new CallApi();
                        mTask.execute(url);
                    } catch (Exception e) {
                    }
                }

                return true;
            }
            return false;
        });

        // Places must be initialized before createClient below.
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));

        placesClient = Places.createClient(this);
        // Starts empty so the adapter and selectPlace have a list before the first response.
        feedItems = new ArrayList<>();
    }

    /**
     * Each call switches the map type and flips isSatellite; the first call, with isSatellite
     * false, sets the normal map type and the flag to true.
     */
    public void toggle(){
        if (isSatellite){
            isSatellite = false;
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else {
            isSatellite = true;
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Holds the latest autocomplete task so that a new query can cancel it.
     */
    private CallApi mTask = null;

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        mMap = googleMap;
        // On every camera stop, the centre is copied into googlePlace as strings before the
        // geocode decision below.
        mMap.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng latLng = mMap.getCameraPosition().target;
                googlePlace.setLat(latLng.latitude+"");
                googlePlace.setLng(latLng.longitude+"");

                // Skip reverse geocoding once after a camera move caused by selecting a place
                if (!onItemClick) {
                    makeJsonObjReqGeoCoder(latLng.latitude, latLng.longitude);
                } else {
                    onItemClick = false;
                }
            }
        });

        // Runs after mMap is assigned, because getMyLocation moves the camera only when mMap is
        // non-null.
        getMyLocation();
    }

    private void getMyLocation(){
        GPSTracker gpsTracker = new GPSTracker(this);

        // Uses whatever position GPSTracker reports at construction time.
        latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        if (mMap != null) {
            // Jumps straight to zoom 15, then queues a zoom-in and a 2000 ms animated zoom back to
            // 15.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        }
    }

    private void makeJsonObjReqGeoCoder(final double lat, final double lng) {

        // Geocoder.getFromLocation blocks, so it runs on a new thread and all view updates are
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Address> addresses;
                    Geocoder geocoder = new Geocoder(PlaceActivity.this, Locale.getDefault());
                    // Asks for at most one address, and only index 0 is read below.
                    addresses = geocoder.getFromLocation(lat, lng, 1);

                    PlaceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (addresses != null && addresses.size() > 0) {

                                saveBtn.setVisibility(View.VISIBLE);
                                // A fresh object replaces any selected prediction, and its
                                // coordinates come from the Address rather than from the camera
                                // centre.
                                googlePlace = new GooglePlace();
                                googlePlace.setLng(String.valueOf(addresses.get(0).getLongitude()));
                                googlePlace.setLat(String.valueOf(addresses.get(0).getLatitude()));

                                // The address line of the lookup above, made off the main thread.
                                String address = addresses.get(0).getAddressLine(0);
                                googlePlace.setDescription(address);

                                // Stops the setText below from starting an autocomplete request
                                // for the address.
                                shouldSearch = false;
                                searchBox.setText(address);
                            } else {
                                // A null or empty result leaves googlePlace and the Save button
                                // unchanged.
                                Toast.makeText(PlaceActivity.this, "Unable to find address. Please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // On an exception, nothing is shown and googlePlace keeps the camera-centre
                    // coordinates set in onCameraIdle.
                    PlaceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Takes one URL, downloads and parses the predictions into feedItems on the background thread,
     * then rebuilds the list adapter on the main thread.
     */
    private class CallApi extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-length", "0");
                urlConnection.setUseCaches(false);
                urlConnection.setAllowUserInteraction(false);
                // Both timeouts are in milliseconds, so 150000 allows 150 seconds each to connect
                // and to read.
                urlConnection.setConnectTimeout(150000);
                urlConnection.setReadTimeout(150000);
                urlConnection.connect();

                BufferedReader inn = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String line;
                // Reads the whole body line by line and rejoins the lines with newlines before
                // parsing it as one JSON object.
                while ((line = inn.readLine()) != null) {
                    sb.append(line + "\n");
                }

                inn.close();

                JSONObject response = new JSONObject(sb.toString());
                // feedItems is replaced only when the response has a predictions array; otherwise
                // the previous list stays in place.
                if (response.has("predictions")) {
                    JSONArray jsonArray = response.getJSONArray("predictions");
                    Gson gson = new Gson();
                    String jsonString = jsonArray.toString();
                    Type listType = new TypeToken<List<GooglePlace>>() {
                    }.getType();

                    // Gson maps each prediction object onto GooglePlace fields, including the
                    // place_id and description that selectPlace reads.
                    feedItems = gson.fromJson(jsonString, listType);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // onPostExecute already runs on the main thread, so runOnUiThread executes this at
            // once.
            PlaceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new adapter is made for each response. Its callback passes a position into
                    // feedItems, which selectPlace then reads.
                    adapter = new PlacesAdapter(PlaceActivity.this, feedItems, new SelectionCallbacks() {
                        @Override
                        public void onItemSelected(int position) {
                            selectPlace(position);
                        }
                    });
                    listView.setAdapter(adapter);
                    // The list is shown only when there are results, and an empty result leaves
                    // its visibility unchanged.
                    if (feedItems.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void selectPlace(int position){
        Util.hideKeyboard(this);
        // Removes any markers or shapes from the map before moving to the new place.
        mMap.clear();
        // The prediction becomes the current pick, so its description is what the Save button
        // returns.
        googlePlace = feedItems.get(position);
        listView.setVisibility(View.GONE);

        // Asks for LAT_LNG, ADDRESS and NAME, although only the LatLng is read in the success
        // handler.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.NAME);
        FetchPlaceRequest request = FetchPlaceRequest.builder(googlePlace.getPlace_id(), placeFields)
                .build();

        placesClient.fetchPlace(request).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                Place myPlace = fetchPlaceResponse.getPlace();

                PlaceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fetched coordinates overwrite the prediction's lat and lng as
                        // strings so that Save can parse them.
                        googlePlace.setLat(""+myPlace.getLatLng().latitude);
                        googlePlace.setLng(""+myPlace.getLatLng().longitude);
                        shouldSearch = false;
                        // Arms onItemClick so the camera idle after the animation skips geocoding
                        // and keeps the prediction's description.
                        onItemClick = true;
                        searchBox.setText(googlePlace.getDescription());
                        saveBtn.setVisibility(View.VISIBLE);
                        CameraUpdate movement = CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(googlePlace.getLat()), Double.parseDouble(googlePlace.getLng())));
                        mMap.animateCamera(movement);
                        // Hides the list again 500 ms later, covering a list made visible during
                        // that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                });

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });
    }
}
