/*
 * Exercises CategoryDetailActivity, a post's detail screen, reached the way users reach it: by
 * tapping the post's row in CarListingActivity for its make and model. Posts are created with the
 * same multipart savePost request the add-post forms send. The per-post counters for views, chats
 * and calls are read back with getViewStats to check that the screen reports each action. The
 * second test covers one's own post, a seller with no phone, guests, and a user whose token the
 * server rejects. alertMessage is also used by OtherProfileTest.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.GroupDetailActivity;
import com.bradero.motorapp.activities.ProfileViewActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utils.FullScreenImage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J11: a post's detail screen. */
public class PostDetailTest extends AppTest {

    /** savePost as the add-post forms send it (multipart, with one photo); returns the post's id. */
    private static String postWithPhoto(Result seller, String title, String... fields) {
        try {
            // The nanoTime suffix makes the boundary unlikely to appear inside any field value.
            String b = "----b" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // These fields go first and the caller's fields follow. Both arrays alternate names
            // and values, so an odd length makes kv[i + 1] throw.
            String[] common = {"auth_token", seller.getAuth_token(), "title", title, "city", "Dubai", "lat", "25.2", "lng", "55.3"};
            for (String[] kv : new String[][]{common, fields}) {
                for (int i = 0; i < kv.length; i += 2) {
                    // Each part is a boundary line, a Content-Disposition header naming the field,
                    // a blank line, the value and a CRLF.
                    body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes("UTF-8"));
                }
            }
            // The photo is sent as the last part, image1, with a PNG content type; the bytes
            // written next are its whole content.
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"image1\"; filename=\"car.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            body.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            // The boundary with two trailing dashes closes the body.
            body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(API + "savePost").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            // The output stream is closed before the response is read. getInputStream throws on an
            // HTTP error status, and that ends up in the RuntimeException below.
            try (OutputStream o = c.getOutputStream()) { o.write(body.toByteArray()); }
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().get("postId").getAsString();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** This month's count of views ("1"), chats ("2") or calls ("3") of a post, as the stats screen reads it. */
    private static int stats(String postId, String type) {
        LocalDate today = LocalDate.now();
        // Sends the current year and month, and the server answers with one entry per day. Their
        // value fields are summed into a monthly total.
        JsonObject r = new JsonParser().parse(post("getViewStats", "postId", postId, "type", type,
                "year", String.valueOf(today.getYear()), "month", String.valueOf(today.getMonthValue()))).getAsJsonObject();
        int n = 0;
        for (com.google.gson.JsonElement day : r.getAsJsonArray("results")) n += day.getAsJsonObject().get("value").getAsInt();
        return n;
    }

    /** Opens the post from the listing of its make and model, as a user reaches it. */
    private static CarListingActivity listing(String makeId, String modelId) {
        // The listing's filter is set through the Constant statics before start. Type 1 and
        // category 1 match what the posts are saved with.
        Constant.TYPE_ID = "1";
        Constant.CAT_ID = "1";
        Constant.MAKE_ID = makeId;
        Constant.MODEL_ID = modelId;
        return start(CarListingActivity.class, new Intent().putExtra("type", "car"));
    }

    private static CategoryDetailActivity open(String makeId, String modelId, String title) {
        CarListingActivity l = listing(makeId, modelId);
        // Waits for rows in rvStats and taps the one whose tvTitle equals title, since other posts
        // of the same make and model may be listed.
        Rows.tap(Rows.await(l, R.id.rvStats, 1), R.id.tvTitle, title);
        Intent detail = next(l);
        assertEquals(CategoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        return start(CategoryDetailActivity.class, detail);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePost_photos_favourite_share_contactStats_call_chat_andThePoster() {
        Result seller = signIn("2");
        // The seller's phone is saved first so the call button has a number to dial.
        post("updateProfile", "auth_token", seller.getAuth_token(), "phone", "+971509998877");
        // The nanoTime suffix makes the title unique, so the listing row and the favourites check
        // match only this post.
        String title = "Honda Civic " + System.nanoTime();
        String postId = postWithPhoto(seller, title, "typeId", "1", "categoryId", "1", "makeId", "112", "modelId", "1112",
                "priceTo", "42000", "model_year", "2020", "condition", "Used", "color", "Blue", "driven_killometer", "30000",
                "detail", "Second owner.", "bodyType", "Sedan", "doors", "4");
        // A second user views the post, so the contact controls hidden on one's own post are
        // shown.
        Result viewer = signIn("2");
        CategoryDetailActivity d = open("112", "1112", title);
        assertEquals(title, text(d, R.id.tvName));
        // All fields are joined so that a mismatch shows every value at once. No fuel type was
        // sent, so N/A is expected, and the kilometres get a km suffix.
        assertEquals("42000|Dubai|Used|Blue|2020|30000 km|Second owner.|Sedan|4|N/A|Sam Driver",
                String.join("|", text(d, R.id.tvPrice), text(d, R.id.tvCountry), text(d, R.id.tvUsingCondition),
                        text(d, R.id.tvDetColor), text(d, R.id.tvYear), text(d, R.id.tvCondition), text(d, R.id.tvDescription),
                        text(d, R.id.tvBodyType), text(d, R.id.tvDoors), text(d, R.id.tvFuelType), text(d, R.id.tvUserName)));
        // Opening the screen counts one view (type 1).
        waitFor("the view counted", () -> stats(postId, "1") == 1);

        // One photo was uploaded, so the pager has one page.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());
        tap(d, R.id.ivTopRatedthumb);
        Intent photos = next(d);
        assertEquals(FullScreenImage.class.getName(), photos.getComponent().getClassName());
        assertEquals(title, ((Result) photos.getSerializableExtra(PrefConstants.PREF_BIZ_DETAIL)).getPost().getTitle());

        tap(d, R.id.ivSave);
        waitFor("the favourite saved", () -> post("myFavriotePosts", "auth_token", viewer.getAuth_token()).contains(title));

        tap(d, R.id.ivShare);
        Intent[] share = new Intent[1];
        // The share intent starts only after the server returns the post's share token, so it is
        // polled. The one-element array lets the lambda keep the intent it found.
        waitFor("the share sheet", () -> (share[0] = next(d)) != null);
        // The token is fetched again here to check it is the one the shared text carries.
        String token = new JsonParser().parse(post("postToken", "postId", postId)).getAsJsonObject().get("token").getAsString();
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("Hey, check awesome item! " + token, share[0].getStringExtra(Intent.EXTRA_TEXT));

        // Contact only reveals the chat and call row; the counters move when call or chat is
        // tapped.
        tap(d, R.id.btnContact);
        assertEquals(View.VISIBLE, d.findViewById(R.id.llChatCall).getVisibility());
        tap(d, R.id.btnCall);
        Intent dial = next(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+971509998877", dial.getData().toString());
        tap(d, R.id.btnChat);
        Intent chat = next(d);
        assertEquals(GroupDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(seller.getId(), chat.getStringExtra("toUserID"));
        assertEquals(postId, chat.getStringExtra("postId"));
        // A call counts as type 3 and a chat as type 2, one of each.
        waitFor("the call and the chat counted", () -> stats(postId, "3") == 1 && stats(postId, "2") == 1);

        // The poster's area opens ProfileViewActivity for the seller.
        tap(d, R.id.lyoutView);
        Intent poster = next(d);
        assertEquals(ProfileViewActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(seller.getId(), poster.getStringExtra(PrefConstants.PREF_USER_INFO));
    }

    @Test
    public void guestsAreAskedToSignIn_ownPostHasNoContact_noPhoneIsSaid_staleTokenSignsOut() {
        Result seller = signIn("2");
        String title = "Honda Accord " + System.nanoTime();
        postWithPhoto(seller, title, "typeId", "1", "categoryId", "1", "makeId", "112", "modelId", "1111", "priceTo", "30000");
        // Still signed in as the seller, so this is one's own post and has no contact button.
        CategoryDetailActivity own = open("112", "1111", title);
        assertEquals(View.GONE, own.findViewById(R.id.btnContact).getVisibility());

        // A new user opens the same post. This seller saved no phone, so call shows a toast and
        // dials nothing.
        signIn("2");
        CategoryDetailActivity other = open("112", "1111", title);
        tap(other, R.id.btnContact);
        tap(other, R.id.btnCall);
        assertEquals("Phone Number not given", toast());
        assertNull(next(other));

        // As a guest, tapping the listing row does not open the detail screen; it shows the
        // sign-in alert instead.
        Constant.user_info = null;
        CarListingActivity guestList = listing("112", "1111");
        // The reset makes alertMessage read the alert from this tap and not an earlier one.
        ShadowAlertDialog.reset();
        Rows.tap(Rows.await(guestList, R.id.rvStats, 1), R.id.tvTitle, title);
        assertEquals("Please log in or register to continue.", alertMessage());
        assertNull(next(guestList));
        // The guest screen gets the same Result the listing put in the earlier detail intent, so
        // it opens even though the listing refused the guest.
        Intent asGuest = new Intent().putExtra(PrefConstants.PREF_BIZ_DETAIL,
                (Result) other.getIntent().getSerializableExtra(PrefConstants.PREF_BIZ_DETAIL));
        CategoryDetailActivity guest = start(CategoryDetailActivity.class, asGuest);
        // Favourite, call and chat each show the sign-in alert on their own and start nothing.
        for (int id : new int[]{R.id.ivSave, R.id.btnCall, R.id.btnChat}) {
            ShadowAlertDialog.reset();
            tap(guest, id);
            assertEquals("Please log in or register to continue.", alertMessage());
            assertNull(next(guest));
        }

        // This user's auth token is unknown to the server. Opening the detail screen with it signs
        // the user out: user_info is cleared and RegistrationMainActivity starts.
        Constant.user_info = new com.google.gson.Gson().fromJson("{\"id\":\"1\",\"auth_token\":\"stale\",\"userType\":\"2\"}", Result.class);
        CategoryDetailActivity stale = start(CategoryDetailActivity.class, asGuest);
        waitFor("the entry screen", stale::isFinishing);
        assertEquals(RegistrationMainActivity.class.getName(), next(stale).getComponent().getClassName());
        assertNull(Constant.user_info);
    }

    /**
     * Returns the message text of the newest AlertDialog, or null when none has been shown since
     * the last reset.
     */
    static String alertMessage() {
        android.app.AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        return a == null ? null : ((TextView) a.findViewById(android.R.id.message)).getText().toString();
    }
}
