// Stand-in for the Places SDK's PlacesClient: fetchPlace asks the Place Details web service
// (maps.googleapis.com/maps/api/place/details/json) on a background thread, reads the answer with org.json
// and completes the returned play-services Task on the main thread.
package com.google.android.libraries.places.api.net;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PlacesClient {
    private static final String DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json";
    private final String apiKey;

    /** Made by Places.createClient. */
    public PlacesClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        final TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final FetchPlaceResponse response = new FetchPlaceResponse(fetch(request));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            source.setResult(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            source.setException(e);
                        }
                    });
                }
            }
        }).start();
        return source.getTask();
    }

    private Place fetch(FetchPlaceRequest request) throws Exception {
        URL url = new URL(DETAILS_URL + "?placeid=" + URLEncoder.encode(request.placeId, "UTF-8")
                + "&key=" + URLEncoder.encode(apiKey, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        } finally {
            connection.disconnect();
        }
        JSONObject json = new JSONObject(body.toString("UTF-8"));
        String status = json.optString("status");
        if (!"OK".equals(status)) {
            // The SDK fails the task with an ApiException carrying a status code; here a plain
            // Exception carries the web service's status text.
            throw new Exception("Place details failed: " + status);
        }
        JSONObject location = json.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
        // Only the location is read, so a requested NAME or ADDRESS is dropped.
        LatLng latLng = request.placeFields.contains(Place.Field.LAT_LNG)
                ? new LatLng(location.getDouble("lat"), location.getDouble("lng")) : null;
        return new Place(latLng);
    }
}
