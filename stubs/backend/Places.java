// Part of the backend stand-in: stands in for Google's Places web service
// (maps.googleapis.com/maps/api/place/autocomplete/json and .../details/json), answering from the
// small list of places in places.txt (place_id|name|formatted_address|lat|lng).

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {

    private final List<String[]> places = new ArrayList<>();

    Places(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            places.add(line.split("\\|", -1));
        }
    }

    /** Places whose name or address holds every word typed, at most five. */
    Map<String, Object> autocomplete(String input) {
        String[] words = input.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        List<Object> predictions = Json.list();
        for (String[] p : places) {
            String text = (p[1] + " " + p[2]).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) all &= text.contains(word);
            if (all && predictions.size() < 5) {
                predictions.add(Json.obj("description", p[1] + ", " + p[2], "place_id", p[0], "name", p[1]));
            }
        }
        return Json.obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    Map<String, Object> details(String placeId) {
        for (String[] p : places) {
            if (p[0].equals(placeId)) {
                return Json.obj("status", "OK", "result", Json.obj("place_id", p[0], "name", p[1],
                        "formatted_address", p[2], "geometry", Json.obj("location",
                                Json.obj("lat", Double.parseDouble(p[3]), "lng", Double.parseDouble(p[4])))));
            }
        }
        return Json.obj("status", "NOT_FOUND");
    }
}
