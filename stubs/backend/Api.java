// Part of the backend stand-in (stands in for the app's server): the endpoints of the app's
// API/RetrofitApi.java and API/GetApiInterface.java, answered from Store. Each answer has the JSON shape
// the app's response classes (responses/, API/<sub-packages>) read, plus the keys some screens read
// raw; "status" is the string "true" or "false". A call that needs a signed-in user, or carries an
// auth_token the server does not know, answers {"status":"false","message":"Auth token not correct"}.

import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Answers each request by its endpoint name: answer() checks the auth_token, then hands the
 * request to one handler that reads or changes the in-memory Store and returns a map built with
 * Json, or null for a name it does not know. A missing token or "0" counts as signed out, which
 * only endpoints outside SIGNED_IN accept; any other token the Store does not know fails every
 * endpoint. Because answer() is synchronized, handlers on one Api never overlap, so they change
 * Store's maps and lists without further locking. Follows, blocks and favourites are
 * "userId:otherId" strings in sets, while messages, stats and notifications are lists scanned in
 * full on each call.
 */
final class Api {

    static final String AUTH_ERROR = "Auth token not correct";

    /** Endpoints that need a signed-in user. */
    private static final Set<String> SIGNED_IN = new HashSet<>(Arrays.asList(
            "FaviourtUnFaviourtPost", "addMessage", "blockUser", "changePassword", "deleteChatThread",
            "deletePost", "deleteSingleNotification", "followUnFollowUser", "getAllFollowers", "getAllFollowing",
            "getAllMessagesUsers", "getBusinessSectors", "getFollowerPost", "getLatestMessages",
            "getNotifications", "getNotificationsCount", "getPostDetail", "markChatRead",
            "markNotificationsRead", "myFavriotePosts", "reportAbusePostUser", "saveContactStats", "savePost",
            "sendPinCode", "updateAgencyUser", "updateProfile", "uploadImage", "verifyCode"));

    private final Store db;
    private final Random random = new Random();

    Api(Store store) {
        this.db = store;
    }

    /** The answer for one request, or null for an endpoint the app's server does not have. */
    synchronized Object answer(Backend.Req r) throws IOException {
        String token = r.get("auth_token");
        Store.User me = db.userByToken(token);
        // An empty token or "0" with no user means signed out rather than a bad token. For
        // example, getType with auth_token "0" is answered, but getType with a token the Store
        // does not know gets the auth error.
        boolean unknownToken = me == null && !token.isEmpty() && !token.equals("0");
        if ((SIGNED_IN.contains(r.endpoint) && me == null) || unknownToken) {
            Map<String, Object> error = fail(AUTH_ERROR);
            // deleteSingleNotification nests its error under "Result", as its success answer does.
            return r.endpoint.equals("deleteSingleNotification") ? Json.obj("Result", error) : error;
        }
        String lang = r.get("language").equals("ar") ? "ar" : "en";
        switch (r.endpoint) {
            // accounts
            case "register": return register(r, "2");
            case "agencyRegister": return register(r, "1");
            case "login": return login(r);
            case "getProfile": return getProfile(r, me);
            case "updateProfile": return updateProfile(r, me);
            case "updateAgencyUser": return updateProfile(r, me);
            case "changePassword": return changePassword(r, me);
            case "forgotPassword": return forgotPassword(r);
            case "getBusinessSectors": return getBusinessSectors(me);
            case "sendPinCode": return sendPinCode(r, me);
            case "verifyCode": return verifyCode(r, me);
            // catalogue
            case "getType": return getType(lang);
            case "getCategoryOfTypes": return getCategoryOfTypes(r, lang);
            case "getSubCategoryBrands": return subs(r.get("categoryId"), lang, "subCategoryBrands");
            // getmake and getmodel always answer English names under the key "subCategoryBrands",
            // whatever the language. getSubCategoryModels uses "SubCategoryBrands" with a capital
            // S.
            case "getmake": return subs(r.get("categoryId"), "en", "subCategoryBrands");
            case "getSubCategoryModels": return models(r.get("parentCategoryOfModelId"), lang, "SubCategoryBrands");
            case "getmodel": return models(r.get("makeId"), "en", "subCategoryBrands");
            case "getNumberPlateCodes": return getNumberPlateCodes(r, lang);
            // posts
            case "savePost": return savePost(r, me);
            case "getPostList": return getPostList(r, me);
            case "getNumberPlateList": return getNumberPlateList(r, me, lang);
            case "myPost": return myPost(r, me);
            case "getPostDetail": return getPostDetail(r, me);
            case "deletePost": return deletePost(r, me);
            case "postToken": return postToken(r);
            case "getFollowerPost": return getFollowerPost(me);
            case "FaviourtUnFaviourtPost": return favourite(r, me);
            case "myFavriotePosts": return myFavriotePosts(me);
            case "saveContactStats": return saveContactStats(r, me);
            case "getViewStats": return getViewStats(r);
            // people
            case "followUnFollowUser": return follow(r, me);
            case "getAllFollowers": return followList(r, me, true);
            case "getAllFollowing": return followList(r, me, false);
            case "getAccounts": return getAccounts(r);
            case "blockUser": return blockUser(r, me);
            case "reportAbusePostUser": return report(r, me);
            // messages
            case "getAllMessagesUsers": return getAllMessagesUsers(me);
            case "getLatestMessages": return getLatestMessages(r, me);
            case "addMessage": return addMessage(r, me);
            case "uploadImage": return uploadImage(r);
            case "markChatRead": return markChatRead(r, me);
            case "deleteChatThread": return deleteChatThread(r, me);
            // notifications
            case "getNotifications": return getNotifications(me);
            case "getNotificationsCount": return getNotificationsCount(me);
            case "markNotificationsRead": return markNotificationsRead(me);
            case "deleteSingleNotification": return deleteSingleNotification(r, me);
            default: return null;
        }
    }

    private static Map<String, Object> ok(String message) {
        return Json.obj("status", "true", "message", message);
    }

    private static Map<String, Object> fail(String message) {
        return Json.obj("status", "false", "message", message);
    }

    // ======================= accounts =======================

    private Object register(Backend.Req r, String userType) throws IOException {
        boolean agency = userType.equals("1");
        String email = agency ? r.get("companyEmail") : r.get("email");
        if (email.isEmpty() || r.get("password").isEmpty()) return fail("Email and password are required");
        if (db.userByEmail(email) != null) return fail("This email is already registered");
        Store.User u = new Store.User();
        u.id = db.newId();
        u.email = email;
        u.password = r.get("password");
        u.userType = userType;
        u.created = Store.now();
        u.language = r.get("language").equals("ar") ? "ar" : "en";
        u.deviceToken = r.get("deviceToken");
        u.deviceType = r.get("deviceType");
        if (agency) {
            u.companyName = r.get("companyName");
            u.companyEmail = email;
            u.tradeLicenceNumber = r.get("tradeLicenceNumber");
            u.businessType = r.get("businessType");
            u.isApproved = "0"; // an agency waits for approval before it can post
            if (r.files.containsKey("licencePhoto")) u.licencePhoto = db.saveFile("profileImage", r.files.get("licencePhoto"));
            if (r.files.containsKey("storeFrontPicture")) u.storeFrontPicture = db.saveFile("profileImage", r.files.get("storeFrontPicture"));
            if (r.files.containsKey("storeInsidePicture")) u.storeInsidePicture = db.saveFile("profileImage", r.files.get("storeInsidePicture"));
            u.img_cover = u.storeFrontPicture;
        } else {
            u.firstName = r.get("firstName");
            u.lastName = r.get("lastName");
        }
        db.users.put(u.id, u);
        String token = newToken(u);
        Backend.log("registered " + (agency ? "agency" : "person") + " " + u.email + " as user " + u.id);
        return Json.obj("status", "true", "message", "Registration successful", "result", userJson(u, u, token));
    }

    private String newToken(Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, u.id);
        return token;
    }

    private Object login(Backend.Req r) {
        Store.User u = db.userByEmail(r.get("email"));
        if (u == null || !u.password.equals(r.get("password"))) return fail("Invalid email or password");
        if (!r.get("deviceToken").isEmpty()) u.deviceToken = r.get("deviceToken");
        if (r.params.containsKey("language")) u.language = r.get("language").equals("ar") ? "ar" : "en";
        return Json.obj("status", "true", "message", "Login successful", "result", userJson(u, u, newToken(u)));
    }

    private Object getProfile(Backend.Req r, Store.User me) {
        String id = r.choice("userId");
        Store.User u = id.isEmpty() ? me : db.users.get(id);
        if (u == null) return fail("User not found");
        Map<String, Object> user = userJson(u, me, u == me ? r.get("auth_token") : null);
        return Json.obj("status", "true", "message", "", "result", user, "results", Json.obj("User", user));
    }

    /** updateProfile (name, phone, picture "image", cover "img_cover") and updateAgencyUser (business types). */
    private Object updateProfile(Backend.Req r, Store.User me) throws IOException {
        for (String key : new String[]{"firstName", "lastName", "phone", "businessType", "companyName"}) {
            if (r.params.containsKey(key)) Store.setUserField(me, key, r.get(key));
        }
        if (r.files.containsKey("image")) me.picture = db.saveFile("profileImage", r.files.get("image"));
        if (r.files.containsKey("img_cover")) me.img_cover = db.saveFile("profileImage", r.files.get("img_cover"));
        if (!r.get("deviceToken").isEmpty()) me.deviceToken = r.get("deviceToken");
        return Json.obj("status", "true", "message", "Profile updated successfully",
                "result", userJson(me, me, r.get("auth_token")));
    }

    private Object changePassword(Backend.Req r, Store.User me) {
        if (!me.password.equals(r.get("oldPassword"))) return fail("Old password is not correct");
        if (r.get("newPassword").isEmpty()) return fail("New password is required");
        me.password = r.get("newPassword");
        return ok("Your password is updated successfully.");
    }

    /** Sets a temporary password and "mails" it: the server log is the mail stand-in. */
    private Object forgotPassword(Backend.Req r) {
        Store.User u = db.userByEmail(r.get("email"));
        if (u == null) return fail("No account uses this email");
        // nextInt gives 0 to 0x0ffffffe, and the OR sets 0x10000000, so the password is always
        // eight hex digits starting with 1.
        u.password = Integer.toHexString(0x10000000 | random.nextInt(0x0fffffff));
        Backend.log("MAIL to " + u.email + ": your new password is " + u.password);
        return ok("A new password has been sent to your email");
    }

    private Object getBusinessSectors(Store.User me) {
        Set<String> chosen = new HashSet<>();
        for (String t : me.businessType.split(",")) chosen.add(t.trim().toLowerCase(Locale.ROOT));
        List<Object> data = Json.list();
        for (Store.Item s : db.sectors) {
            boolean selected = chosen.contains(s.name.toLowerCase(Locale.ROOT)) || chosen.contains(s.arabicName);
            data.add(Json.obj("id", s.id, "title", s.name(me.language), "selected", String.valueOf(selected)));
        }
        return Json.obj("status", "true", "message", "", "data", data);
    }

    /** Makes a 4-digit code for this account and phone; the log line is the SMS stand-in. */
    private Object sendPinCode(Backend.Req r, Store.User me) {
        String phone = r.get("phone");
        if (phone.isEmpty()) return fail("Phone number is required");
        Store.Pin pin = new Store.Pin();
        pin.phone = phone;
        // The code is zero-padded, so 42 becomes "0042". pins holds one entry per user, so a
        // second send replaces the first code.
        pin.code = String.format("%04d", random.nextInt(10000));
        db.pins.put(me.id, pin);
        Backend.log("PIN for " + phone + ": " + pin.code);
        return ok("A verification code has been sent to " + phone);
    }

    private Object verifyCode(Backend.Req r, Store.User me) {
        Store.Pin pin = db.pins.get(me.id);
        if (pin == null || !pin.code.equals(r.get("code")) || !pin.phone.equals(r.get("phone"))) {
            return fail("The verification code is not correct");
        }
        db.pins.remove(me.id);
        me.phone = pin.phone;
        return Json.obj("status", "true", "message", "Your phone number is verified",
                "result", userJson(me, me, r.get("auth_token")));
    }

    // ======================= catalogue =======================

    private Object getType(String lang) {
        List<Object> result = Json.list();
        for (Store.Item t : db.types) result.add(Json.obj("type", Json.obj("id", t.id, "name", t.name(lang))));
        return Json.obj("status", "true", "message", "", "result", result);
    }

    private Object getCategoryOfTypes(Backend.Req r, String lang) {
        List<Object> result = Json.list();
        for (Store.Item c : db.categories) {
            if (c.parentId.equals(r.get("typeId"))) {
                result.add(Json.obj("category", Json.obj("id", c.id, "typeId", c.parentId, "name", c.name(lang))));
            }
        }
        return Json.obj("status", "true", "message", "", "result", result);
    }

    private static Map<String, Object> subJson(Store.Item s, String lang) {
        return Json.obj("id", s.id, "categoryId", s.categoryId, "isBrand", s.isBrand, "name", s.name(lang),
                "arabicName", s.arabicName, "normalImage", s.image);
    }

    /** Sub-categories of a category: brands (isBrand "1"), makes and kinds of part or equipment. */
    private Object subs(String categoryId, String lang, String key) {
        List<Object> result = Json.list();
        for (Store.Item s : db.subs) if (s.categoryId.equals(categoryId)) result.add(Json.obj(key, subJson(s, lang)));
        return Json.obj("status", "true", "message", "", "result", result);
    }

    /** Models of a brand. */
    private Object models(String brandId, String lang, String key) {
        List<Object> result = Json.list();
        for (Store.Item m : db.models) if (m.parentId.equals(brandId)) result.add(Json.obj(key, subJson(m, lang)));
        return Json.obj("status", "true", "message", "", "result", result);
    }

    private Object getNumberPlateCodes(Backend.Req r, String lang) {
        List<Object> result = Json.list();
        for (Store.Item c : db.plateCodes) {
            if (c.parentId.equals(r.get("noPlateCityId"))) {
                result.add(Json.obj("noPlateCode", Json.obj("id", c.id, "code", c.name),
                        "noPlateCity", cityJson(c.parentId, lang)));
            }
        }
        return Json.obj("status", "true", "message", "", "result", result);
    }

    private Map<String, Object> cityJson(String cityId, String lang) {
        Store.Item city = Store.find(db.cities, cityId);
        return city == null ? null : Json.obj("id", city.id, "name", city.name(lang));
    }

    // ======================= posts =======================

    private Object savePost(Backend.Req r, Store.User me) throws IOException {
        if (r.get("title").isEmpty() && r.get("noPlate").isEmpty()) return fail("Please give your post a title");
        Store.Post p = new Store.Post();
        p.id = db.newId();
        p.userId = me.id;
        p.created = Store.now();
        Map<String, String> in = new LinkedHashMap<>(r.params);
        if (in.containsKey("description")) in.put("detail", in.get("description"));
        if (in.containsKey("noPlatecityId")) in.put("noPlateCityId", in.get("noPlatecityId"));
        if (!in.containsKey("address")) in.put("address", r.get("city"));
        // Every POST_FIELDS key gets a trimmed value, or "" when the request lacks it. This is why
        // the next line can test for an empty isNumberPlate: when absent, it becomes "1" for
        // typeId "4" and "0" otherwise.
        for (String key : Store.POST_FIELDS) p.fields.put(key, in.getOrDefault(key, "").trim());
        if (p.f("isNumberPlate").isEmpty()) p.fields.put("isNumberPlate", p.f("typeId").equals("4") ? "1" : "0");
        List<String> names = new ArrayList<>(r.files.keySet());
        // File part names are sorted as strings, so "img10" comes before "img2". Only the first
        // five files in that order are saved; the rest are dropped.
        names.sort(Comparator.naturalOrder());
        for (String name : names) {
            if (p.images.size() < 5) p.images.add(db.saveFile("uploadImages", r.files.get(name)));
        }
        db.posts.put(p.id, p);
        Backend.log("post " + p.id + " saved by user " + me.id + " with " + p.images.size() + " image(s)");
        return Json.obj("status", "true", "message", "Your post has been saved", "postId", p.id);
    }

    private Map<String, Object> postJson(Store.Post p, Store.User viewer, String lang) {
        Map<String, Object> post = Json.obj("id", p.id, "userId", p.userId);
        post.putAll(p.fields);
        String image = p.images.isEmpty() ? "" : p.images.get(0);
        boolean plate = p.f("isNumberPlate").equals("1");
        Map<String, Object> city = plate ? cityJson(p.f("noPlateCityId"), lang) : null;
        post.put("main_image", image);
        post.put("image", image);
        post.put("created", p.created);
        post.put("isFavriote", viewer != null && db.favourites.contains(viewer.id + ":" + p.id) ? "1" : "0");
        post.put("numberPlateCityName", city == null ? "" : city.get("name"));
        List<Object> images = Json.list();
        for (String name : p.images) images.add(Json.obj("postImage", Json.obj("image", name, "postId", p.id)));
        Map<String, Object> result = Json.obj("Post", post, "User", userJson(db.users.get(p.userId), viewer, null),
                "images", images);
        if (plate) {
            Store.Item code = Store.find(db.plateCodes, p.f("codeId"));
            result.put("noPlateCode", code == null ? null : Json.obj("id", code.id, "code", code.name));
            result.put("noPlateCity", city);
        }
        return result;
    }

    private List<Object> postList(List<Store.Post> list, Store.User viewer, String lang) {
        List<Object> result = Json.list();
        for (Store.Post p : list) result.add(postJson(p, viewer, lang));
        return result;
    }

    private static double price(Store.Post p) {
        try {
            return Double.parseDouble(p.f("priceTo").replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The five sort orders of the listing screens; best_match puts the most viewed first. */
    private void sort(List<Store.Post> list, String sort) {
        // Posts are ordered by created time and then by numeric id, with the whole order reversed,
        // so the latest post comes first and, within the same time, the larger id does. The
        // reversed forms of this order give oldest first.
        Comparator<Store.Post> newest = Comparator.comparing((Store.Post p) -> p.created)
                .thenComparing(p -> Integer.parseInt(p.id)).reversed();
        switch (sort) {
            case "price_high_to_low": list.sort(Comparator.comparingDouble(Api::price).reversed().thenComparing(newest)); break;
            case "price_low_to_high": list.sort(Comparator.comparingDouble(Api::price).thenComparing(newest)); break;
            case "new_low_to_high": list.sort(newest.reversed()); break;
            case "new_high_to_low": list.sort(newest); break;
            // Any sort value not listed, including "", counts views (stat type "1") and negates
            // the count, so the most viewed post comes first; posts with equal counts fall back to
            // newest first.
            default: list.sort(Comparator.comparingInt((Store.Post p) -> -db.countStats(p.id, "1")).thenComparing(newest));
        }
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Price range, shared by the post and plate filters: priceFrom <= priceTo of the post <= priceTo. */
    private static boolean inPriceRange(Store.Post p, Backend.Req r) {
        try {
            // Both the post price and the bounds have every character except digits and dots
            // stripped before parsing. A post whose price does not parse counts as 0. A bound that
            // does not parse makes the whole check pass, even if the other bound would have
            // excluded the post.
            if (!r.get("priceFrom").isEmpty() && price(p) < Double.parseDouble(r.get("priceFrom").replaceAll("[^0-9.]", ""))) return false;
            if (!r.get("priceTo").isEmpty() && price(p) > Double.parseDouble(r.get("priceTo").replaceAll("[^0-9.]", ""))) return false;
        } catch (NumberFormatException e) {
            return true;
        }
        return true;
    }

    /** Listing, search and filter: type, category, make, model, keyword, year, condition, city, price; "0" = any. */
    private Object getPostList(Backend.Req r, Store.User me) {
        List<Store.Post> list = new ArrayList<>();
        String keyword = r.get("keyword");
        for (Store.Post p : db.posts.values()) {
            boolean match = true;
            for (String key : new String[]{"typeId", "categoryId", "makeId", "modelId", "model_year"}) {
                if (!r.choice(key).isEmpty() && !r.choice(key).equals(p.f(key))) match = false;
            }
            if (!r.get("condition").isEmpty() && !p.f("condition").equalsIgnoreCase(r.get("condition"))) match = false;
            if (!r.get("city").isEmpty() && !contains(p.f("city"), r.get("city"))) match = false;
            if (!inPriceRange(p, r)) match = false;
            if (!keyword.isEmpty()) {
                Store.Item make = Store.find(db.subs, p.f("makeId"));
                Store.Item model = Store.find(db.models, p.f("modelId"));
                String text = p.f("title") + " " + p.f("detail") + " " + p.f("city") + " " + p.f("noPlate")
                        + (make == null ? "" : " " + make.name + " " + make.arabicName)
                        + (model == null ? "" : " " + model.name + " " + model.arabicName);
                // Every whitespace-separated word of the keyword must appear, case-insensitively,
                // somewhere in the title, detail, city, plate or make and model names. For
                // example, "red 2019" needs both "red" and "2019".
                for (String word : keyword.trim().split("\\s+")) if (!contains(text, word)) match = false;
            }
            if (match) list.add(p);
        }
        sort(list, r.get("sort"));
        return Json.obj("status", "true", "message", "", "result", postList(list, me, "en"));
    }

    /** Plates by emirate ("1" = all UAE), sort, and the search screen's code, digits and price filters. */
    private Object getNumberPlateList(Backend.Req r, Store.User me, String lang) {
        List<Store.Post> list = new ArrayList<>();
        // City "1" means all cities, so it is turned into "" and no city filter applies.
        String city = r.choice("noPlateCityId").equals("1") ? "" : r.choice("noPlateCityId");
        String pattern = r.get("codeValue").isEmpty() ? r.get("plate_number") : r.get("codeValue");
        for (Store.Post p : db.posts.values()) {
            if (!p.f("isNumberPlate").equals("1")) continue;
            if (!city.isEmpty() && !city.equals(p.f("noPlateCityId"))) continue;
            if (!r.choice("code").isEmpty() && !r.choice("code").equals(p.f("codeId"))) continue;
            // codeCount is compared with the number of characters in the plate number, so "3"
            // keeps plates such as "123".
            if (!r.get("codeCount").isEmpty() && !r.get("codeCount").equals(String.valueOf(p.f("noPlate").length()))) continue;
            if (!pattern.isEmpty() && !digitsMatch(p.f("noPlate"), pattern)) continue;
            if (!inPriceRange(p, r)) continue;
            list.add(p);
        }
        sort(list, r.get("sort"));
        return Json.obj("status", "true", "message", "", "result", postList(list, me, lang));
    }

    /** The search boxes: "_" stands for any digit, e.g. "1_3" matches 123 and 193. */
    private static boolean digitsMatch(String number, String pattern) {
        if (number.length() != pattern.length()) return false;
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) != '_' && pattern.charAt(i) != number.charAt(i)) return false;
        }
        return true;
    }

    private Object myPost(Backend.Req r, Store.User me) {
        String userId = r.choice("userId").isEmpty() && me != null ? me.id : r.get("userId");
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : db.posts.values()) if (p.userId.equals(userId)) list.add(p);
        sort(list, "new_high_to_low");
        return Json.obj("status", "true", "message", "", "result", postList(list, me, "en"));
    }

    private Object getPostDetail(Backend.Req r, Store.User me) {
        Store.Post p = db.posts.get(r.get("postId"));
        if (p == null) return fail("This post is no longer available");
        return Json.obj("status", "true", "message", "", "result", postJson(p, me, "en"));
    }

    private Object deletePost(Backend.Req r, Store.User me) {
        Store.Post p = db.posts.get(r.get("postId"));
        if (p == null) return fail("This post is no longer available");
        if (!p.userId.equals(me.id)) return fail("You can only delete your own posts");
        db.posts.remove(p.id);
        db.favourites.removeIf(f -> f.endsWith(":" + p.id));
        return ok("Your post has been deleted");
    }

    /** A share token for the post, the same on every call. */
    private Object postToken(Backend.Req r) {
        Store.Post p = db.posts.get(r.get("postId"));
        if (p == null) return fail("This post is no longer available");
        if (p.shareToken == null) p.shareToken = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        return Json.obj("status", "true", "message", "", "token", p.shareToken);
    }

    private Object getFollowerPost(Store.User me) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : db.posts.values()) if (db.follows.contains(me.id + ":" + p.userId)) list.add(p);
        sort(list, "new_high_to_low");
        return Json.obj("status", "true", "message", "", "result", postList(list, me, "en"));
    }

    private Object favourite(Backend.Req r, Store.User me) {
        Store.Post p = db.posts.get(r.get("postId"));
        if (p == null) return fail("This post is no longer available");
        String key = me.id + ":" + p.id;
        if (db.favourites.remove(key)) {
            return Json.obj("status", "true", "message", "Removed from favourites", "isFavriote", "0");
        }
        db.favourites.add(key);
        if (!p.userId.equals(me.id)) {
            db.notify(p.userId, me.id, p.id, "<b>" + me.displayName() + "</b> added your post "
                    + title(p) + " to favourites");
        }
        return Json.obj("status", "true", "message", "Added to favourites", "isFavriote", "1");
    }

    private static String title(Store.Post p) {
        return p.f("title").isEmpty() ? p.f("noPlate") : p.f("title");
    }

    private Object myFavriotePosts(Store.User me) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : db.posts.values()) if (db.favourites.contains(me.id + ":" + p.id)) list.add(p);
        return Json.obj("status", "true", "message", "", "result", postList(list, me, "en"));
    }

    /** Records a view (type "1"), chat ("2") or call ("3") on a post. */
    private Object saveContactStats(Backend.Req r, Store.User me) {
        if (!db.posts.containsKey(r.get("postId"))) return fail("This post is no longer available");
        Store.Stat s = new Store.Stat();
        s.postId = r.get("postId");
        s.type = r.get("type");
        s.day = LocalDate.now().toString();
        s.deviceId = r.get("deviceId");
        s.userId = me.id;
        db.stats.add(s);
        return ok("Saved");
    }

    /** One value per day of the month: how many views/chats/calls (type) the post had that day. */
    private Object getViewStats(Backend.Req r) {
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(r.get("year")), Integer.parseInt(r.get("month")));
        } catch (RuntimeException e) {
            return fail("year and month are required");
        }
        List<Object> results = Json.list();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            String date = month.atDay(day).toString();
            int n = 0;
            for (Store.Stat s : db.stats) {
                if (s.day.equals(date) && (r.get("type").isEmpty() || s.type.equals(r.get("type")))
                        && (r.get("postId").isEmpty() || s.postId.equals(r.get("postId")))) n++;
            }
            results.add(Json.obj("value", String.valueOf(n), "date", date));
        }
        return Json.obj("status", "true", "message", "", "results", results);
    }

    // ======================= people =======================

    /** A user as the app's Result reads it; the auth_token only for the signed-in user's own record. */
    private Map<String, Object> userJson(Store.User u, Store.User viewer, String token) {
        if (u == null) return null;
        Map<String, Object> json = Json.obj("id", u.id);
        if (token != null) json.put("auth_token", token);
        json.putAll(Json.obj("email", u.email, "firstName", u.firstName, "lastName", u.lastName,
                "name", u.displayName(), "companyName", u.companyName, "phone", u.phone, "picture", u.picture,
                "img_cover", u.img_cover, "isVip", u.isVip, "userType", u.userType, "isApproved", u.isApproved,
                "businessType", u.businessType, "tradeLicenceNumber", u.tradeLicenceNumber,
                "licencePhoto", u.licencePhoto, "storeFrontPicture", u.storeFrontPicture,
                "storeInsidePicture", u.storeInsidePicture,
                "postsCount", String.valueOf(db.countPosts(u.id)),
                "totalFollowers", String.valueOf(db.countFollowers(u.id)),
                "totalFollowing", String.valueOf(db.countFollowing(u.id)),
                "isFollow", viewer != null && db.follows.contains(viewer.id + ":" + u.id) ? 1 : 0,
                "isBlocked", viewer != null && db.blocks.contains(viewer.id + ":" + u.id) ? 1 : 0,
                "created", u.created));
        return json;
    }

    /** A chat party (From / TO). */
    private Map<String, Object> person(String userId) {
        Store.User u = db.users.get(userId);
        if (u == null) return Json.obj("id", userId, "firstName", "", "lastName", "", "name", "", "companyName", "", "picture", "");
        return Json.obj("id", u.id, "firstName", u.firstName, "lastName", u.lastName, "name", u.displayName(),
                "companyName", u.companyName, "picture", u.picture);
    }

    private Object follow(Backend.Req r, Store.User me) {
        Store.User other = db.users.get(r.get("followingId"));
        if (other == null) return fail("User not found");
        if (other == me) return fail("You cannot follow yourself");
        String key = me.id + ":" + other.id;
        if (db.follows.remove(key)) return Json.obj("status", "true", "message", "Unfollowed", "isFollow", 0);
        db.follows.add(key);
        db.notify(other.id, me.id, "0", "<b>" + me.displayName() + "</b> started following you");
        return Json.obj("status", "true", "message", "Followed", "isFollow", 1);
    }

    private Object followList(Backend.Req r, Store.User me, boolean followers) {
        String userId = r.choice("userId").isEmpty() ? me.id : r.get("userId");
        List<Object> result = Json.list();
        // Each follows entry is "followerId:followedId". For followers, entries whose second part
        // is userId yield the first part; for following, it is the other way round. Users missing
        // from the Store are skipped.
        for (String f : db.follows) {
            String[] pair = f.split(":");
            String other = followers ? (pair[1].equals(userId) ? pair[0] : null) : (pair[0].equals(userId) ? pair[1] : null);
            if (other != null && db.users.containsKey(other)) {
                result.add(Json.obj("User", userJson(db.users.get(other), me, null)));
            }
        }
        return Json.obj("status", "true", "message", "", "result", result);
    }

    /** Accounts search: "Retailers" (agencies only) or "Accounts" (everyone), by name or email. */
    private Object getAccounts(Backend.Req r) {
        boolean retailers = contains(r.get("type"), "retail") || r.get("type").contains("معارض") || r.get("type").contains("تجار");
        List<Object> results = Json.list();
        for (Store.User u : db.users.values()) {
            if (retailers && !u.userType.equals("1")) continue;
            String text = u.firstName + " " + u.lastName + " " + u.companyName + " " + u.email;
            if (!r.get("keyword").isEmpty() && !contains(text, r.get("keyword"))) continue;
            results.add(Json.obj("user", userJson(u, null, null)));
        }
        return Json.obj("status", "true", "message", "", "results", results);
    }

    private Object blockUser(Backend.Req r, Store.User me) {
        Store.User other = db.users.get(r.get("blockTo"));
        if (other == null) return fail("User not found");
        if (other == me) return fail("You cannot block yourself");
        String key = me.id + ":" + other.id;
        if (db.blocks.remove(key)) return Json.obj("status", "true", "message", "User unblocked", "isBlocked", 0);
        db.blocks.add(key);
        return Json.obj("status", "true", "message", "User blocked", "isBlocked", 1);
    }

    private Object report(Backend.Req r, Store.User me) {
        Store.User other = db.users.get(r.get("userId"));
        if (other == null) return fail("User not found");
        db.reports.add(new String[]{me.id, other.id, Store.now()});
        Backend.log("REPORT: user " + me.id + " reported user " + other.id);
        return ok("Thank you, the user has been reported");
    }

    // ======================= messages =======================

    private static String postKey(String postId) {
        return postId == null || postId.isEmpty() ? "0" : postId;
    }

    private Map<String, Object> messageJson(Store.Message m) {
        Map<String, Object> inner = Json.obj("id", m.id, "message", m.text, "created", m.created,
                "postId", m.postId, "status", m.status);
        Store.Post p = db.posts.get(m.postId);
        Map<String, Object> post = null;
        if (p != null) {
            String image = p.images.isEmpty() ? "" : p.images.get(0);
            post = Json.obj("id", p.id, "title", title(p), "image", image, "main_image", image);
        }
        return Json.obj("message", inner, "stringMessage", m.text, "created", m.created, "status", m.status,
                "tempId", m.tempId, "from", person(m.from), "tO", person(m.to), "post", post);
    }

    /** The signed-in user's conversations (other person + post), newest first, each with its last message. */
    private Object getAllMessagesUsers(Store.User me) {
        Map<String, Store.Message> latest = new LinkedHashMap<>();
        for (Store.Message m : db.messages) {
            if ((m.from.equals(me.id) || m.to.equals(me.id)) && !m.deletedFor.contains(me.id)) {
                String other = m.from.equals(me.id) ? m.to : m.from;
                // Keys combine the other person and the post, and later messages overwrite earlier
                // ones, so each conversation keeps the last message in db.messages order. Messages
                // hidden by deleteChatThread are left out.
                latest.put(other + ":" + m.postId, m);
            }
        }
        List<Store.Message> list = new ArrayList<>(latest.values());
        list.sort(Comparator.comparing((Store.Message m) -> Integer.parseInt(m.id)).reversed());
        List<Object> conversations = Json.list();
        for (Store.Message m : list) conversations.add(messageJson(m));
        return Json.obj("status", "true", "message", "",
                "users", List.of(Json.obj("user", Json.obj("id", me.id, "message", conversations))));
    }

    /** The messages between the signed-in user and another about a post ("0" = none), newest first. */
    private Object getLatestMessages(Backend.Req r, Store.User me) {
        String a = r.choice("from").isEmpty() ? me.id : r.get("from");
        String b = r.get("to");
        List<Object> list = Json.list();
        if (a.equals(me.id) || b.equals(me.id)) {
            String other = a.equals(me.id) ? b : a;
            // Walking the list from its end gives newest first.
            for (int i = db.messages.size() - 1; i >= 0; i--) {
                Store.Message m = db.messages.get(i);
                boolean between = (m.from.equals(me.id) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(me.id));
                if (between && m.postId.equals(postKey(r.get("postId"))) && !m.deletedFor.contains(me.id)) {
                    Map<String, Object> json = messageJson(m);
                    json.put("message", Json.obj("id", m.id, "stringMessage", m.text, "created", m.created,
                            "status", m.status, "postId", m.postId));
                    list.add(json);
                }
            }
        }
        return Json.obj("status", "true", "message", "", "messages", list);
    }

    private Object addMessage(Backend.Req r, Store.User me) {
        Store.User to = db.users.get(r.get("to"));
        if (to == null) return fail("User not found");
        if (r.get("message").isEmpty()) return fail("Message is empty");
        // The check looks at whether the recipient blocked the sender, not the reverse.
        if (db.blocks.contains(to.id + ":" + me.id)) return fail("You cannot send messages to this user");
        Store.Message m = new Store.Message();
        m.id = db.newId();
        m.from = me.id;
        m.to = to.id;
        m.postId = postKey(r.get("postId"));
        m.text = r.params.get("message");
        m.tempId = r.get("tempId");
        m.created = Store.now();
        db.messages.add(m);
        db.notify(to.id, me.id, m.postId, "<b>" + me.displayName() + "</b> sent you a message");
        return Json.obj("status", "true", "message", "Message sent", "messageId", m.id, "tempId", m.tempId);
    }

    /** A chat photo, stored under uploadImages/. */
    private Object uploadImage(Backend.Req r) throws IOException {
        Backend.Upload image = r.files.get("image");
        if (image == null) return Json.obj("status", "false", "Result", Json.obj("error", "true", "message", "No image"));
        String name = db.saveFile("uploadImages", image);
        return Json.obj("status", "true", "Result", Json.obj("error", "false", "name", name));
    }

    /** Marks as read (messageStatus, "2") the messages the signed-in user received about the post. */
    private Object markChatRead(Backend.Req r, Store.User me) {
        // Passing one's own id as "from" acts as no sender filter, so all received messages about
        // the post are marked.
        String from = r.choice("from").equals(me.id) ? "" : r.choice("from");
        String status = r.get("messageStatus").isEmpty() ? "2" : r.get("messageStatus");
        int n = 0;
        for (Store.Message m : db.messages) {
            if (m.to.equals(me.id) && m.postId.equals(postKey(r.get("postId"))) && (from.isEmpty() || m.from.equals(from))) {
                m.status = status;
                n++;
            }
        }
        return Json.obj("status", "true", "message", n + " message(s) marked read");
    }

    private Object deleteChatThread(Backend.Req r, Store.User me) {
        String other = r.get("fromId").equals(me.id) ? r.get("toId") : r.get("fromId");
        int n = 0;
        for (Store.Message m : db.messages) {
            boolean between = (m.from.equals(me.id) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(me.id));
            if (between && m.postId.equals(postKey(r.get("postId")))) {
                // Deleting only hides the messages for this user; the other party still sees them.
                // Zero matches answers a failure.
                m.deletedFor.add(me.id);
                n++;
            }
        }
        return n == 0 ? fail("Conversation not found") : ok("Conversation deleted");
    }

    // ======================= notifications =======================

    private Object getNotifications(Store.User me) {
        List<Object> list = Json.list();
        for (int i = db.notifications.size() - 1; i >= 0; i--) {
            Store.Notification n = db.notifications.get(i);
            if (!n.userId.equals(me.id)) continue;
            list.add(Json.obj("notification", Json.obj("id", n.id, "msg", n.msg, "created", n.created,
                    "marked", n.marked, "postId", n.postId), "user", userJson(db.users.get(n.fromUserId), me, null)));
        }
        return Json.obj("status", "true", "message", "", "notifications", list);
    }

    private Object getNotificationsCount(Store.User me) {
        int unread = 0;
        for (Store.Notification n : db.notifications) if (n.userId.equals(me.id) && n.marked.equals("0")) unread++;
        return Json.obj("status", "true", "message", "", "notifications", unread);
    }

    private Object markNotificationsRead(Store.User me) {
        for (Store.Notification n : db.notifications) if (n.userId.equals(me.id)) n.marked = "1";
        return ok("Notifications marked read");
    }

    private Object deleteSingleNotification(Backend.Req r, Store.User me) {
        boolean removed = db.notifications.removeIf(n -> n.id.equals(r.get("notificationId")) && n.userId.equals(me.id));
        Map<String, Object> result = removed ? ok("Notification deleted") : fail("Notification not found");
        return Json.obj("status", result.get("status"), "message", result.get("message"), "Result", result);
    }
}
