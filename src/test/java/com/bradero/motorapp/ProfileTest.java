/*
 * Covers the signed-in user's own side of the app: the dashboard's Profile tab, editing name,
 * photo and cover, and changing the password with its field checks. It also covers the own
 * favourites list, logging out, and an agency's business types. Photos are PNG files written into
 * the app's files directory and handed to the screen through receiveResult as the picker's or
 * gallery's answer. Outcomes are checked in the static Constant.user_info, in the user stored by
 * PrefrenceUtil, and through direct API calls.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.ChangePassActivity;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.EditBusinessActivity;
import com.bradero.motorapp.activities.EditProfileActivity;
import com.bradero.motorapp.activities.ProfileViewActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.MyImagePickerActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Base64;

import static com.bradero.motorapp.FollowingFeedTest.row;
import static com.bradero.motorapp.FollowingFeedTest.shown;
import static com.bradero.motorapp.FollowingFeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the Profile tab, settings, edit profile, change password, business types, own favourites, log out. */
public class ProfileTest extends AppTest {

    /** A 1x1 PNG the camera stand-in "took", returned as MyImagePickerActivity returns it. */
    static Intent photoTaken(Activity a) throws Exception {
        // A fresh file name each time keeps two photos in one test apart.
        File photo = new File(a.getFilesDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        // The result carries the photo as a file URI string under the image extra.
        return new Intent().putExtra("image", Uri.fromFile(photo).toString());
    }

    /** Picks "From Camera" in the screen's photo dialog and answers the picker with a photo. */
    static void takePhoto(Activity a) throws Exception {
        // Item 0 of the photo dialog is From Camera. The click starts MyImagePickerActivity for a
        // result, and that intent is then answered with RESULT_OK and the photo.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MyImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, photoTaken(a));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chosen photo is decoded into the screen's ImageView
    public void ownProfileShows_andEditProfileSavesNameAndPhoto() throws Exception {
        signIn("2");
        // tab(4) opens the dashboard's Profile tab.
        DashboardActivity d = tab(4);
        assertEquals("Sam Driver", ((TextView) shown(d, R.id.tvProfileName)).getText().toString());
        assertEquals(View.GONE, shown(d, R.id.tvProfileBusiness).getVisibility()); // a person has no business types
        // View profile opens ProfileViewActivity for oneself, where bEditProfile reads Edit
        // Profile instead of Follow.
        shown(d, R.id.tvProfileView).performClick();
        ProfileViewActivity profile = start(ProfileViewActivity.class, next(d));
        Button edit = profile.findViewById(R.id.bEditProfile);
        // The button's text is set after the profile loads, so it is waited for.
        waitFor("my profile", () -> edit.getText().toString().equals("Edit Profile"));
        tap(profile, R.id.bEditProfile);
        EditProfileActivity e = start(EditProfileActivity.class, next(profile));
        // The name field holds only the first name.
        assertEquals("Sam", ((EditText) e.findViewById(R.id.etname)).getText().toString());
        type(e, R.id.etname, "Samir");
        // The profile photo and the cover each open the same photo dialog, and each gets its own
        // photo.
        tap(e, R.id.ivProfThumb);
        takePhoto(e);
        tap(e, R.id.lyoutCover);
        takePhoto(e);
        tap(e, R.id.ivEditSave);
        // Saving uploads to the server, and the screen finishes only on success.
        waitFor("the profile saved", e::isFinishing);
        assertEquals("Profile updated successfully", toast());
        // The new name is in both the in-memory user and the stored preference, and the server
        // sent back non-empty picture and cover values.
        assertEquals("Samir", Constant.user_info.getFirstName());
        assertFalse(Constant.user_info.getPicture().isEmpty());
        assertFalse("the cover was sent", Constant.user_info.getImg_cover().isEmpty());
        assertEquals("Samir", PrefrenceUtil.GetPrefrenceUserBO(e, PrefConstants.PREF_USER_INFO).getFirstName());
    }

    /** A gallery that, as cloud and scoped storage do, gives its photos no file path. */
    public static class NoPathGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row whose DATA column is null, so no file path can be found and
         * the photo has to be read as a stream through the resolver.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{null});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Nothing can be written: insert returns null, and delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotosWithoutAFilePathAreSentAsProfileAndCover() throws Exception {
        signIn("2");
        EditProfileActivity e = start(EditProfileActivity.class);
        Robolectric.setupContentProvider(NoPathGallery.class, "cloud.gallery");
        Uri cloud = Uri.parse("content://cloud.gallery/photo");
        for (int id : new int[]{R.id.ivProfThumb, R.id.lyoutCover}) {
            // Each round writes a new PNG whose bytes the resolver serves for the content URI.
            File photo = new File(Uri.parse(photoTaken(e).getStringExtra("image")).getPath());
            // A stream is used up once read, so a fresh one is registered before each pick.
            shadowOf(e.getContentResolver()).registerInputStream(cloud, new FileInputStream(photo));
            tap(e, id);
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // From Gallery
            Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
            // The gallery's answer carries only the content URI as data, with no file path.
            shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cloud));
        }
        tap(e, R.id.ivEditSave);
        waitFor("the profile saved", e::isFinishing);
        assertFalse(Constant.user_info.getPicture().isEmpty());
        assertFalse(Constant.user_info.getImg_cover().isEmpty());
    }

    @Test
    public void changePassword_fieldChecks_wrongOldPassword_saved_andAnUnknownTokenSignsOut() {
        Result me = signIn("2");
        DashboardActivity d = tab(4);
        shown(d, R.id.tvProfileSettings).performClick();
        waitFor("settings", () -> shown(d, R.id.tvSettingsChangePass) != null);
        shown(d, R.id.tvSettingsChangePass).performClick();
        ChangePassActivity c = start(ChangePassActivity.class, next(d));

        // A three-character new password fails the local length check; the error goes on the field
        // and nothing is sent.
        type(c, R.id.etCPOldPass, "secret1");
        type(c, R.id.etCPNewPass, "abc");
        type(c, R.id.etCPConfNewPass, "abc");
        tap(c, R.id.bCPsave);
        assertEquals("minimum 6 characters required", ((EditText) c.findViewById(R.id.etCPNewPass)).getError().toString());
        // Different new and confirm passwords put an error on the confirm field.
        type(c, R.id.etCPNewPass, "secret22");
        type(c, R.id.etCPConfNewPass, "secret23");
        tap(c, R.id.bCPsave);
        assertTrue(((EditText) c.findViewById(R.id.etCPConfNewPass)).getError() != null);

        // With a wrong old password the local checks pass, so the request is sent; the server's
        // refusal shows as a toast and the screen stays open.
        type(c, R.id.etCPOldPass, "wrong11");
        type(c, R.id.etCPConfNewPass, "secret22");
        tap(c, R.id.bCPsave);
        waitFor("the server's refusal", () -> "Old password is not correct".equals(toast()));
        assertFalse(c.isFinishing());

        // Every field is now right, and the new and confirm fields still hold secret22.
        type(c, R.id.etCPOldPass, "secret1");
        tap(c, R.id.bCPsave);
        waitFor("the new password saved", c::isFinishing);
        assertEquals("Your password is updated successfully.", toast());
        // The new password works for login.
        assertTrue(post("login", "email", me.getEmail(), "password", "secret22").contains("\"status\":\"true\""));

        // The same user, rebuilt from JSON with the token replaced by unknown, so the server
        // rejects its requests.
        Constant.user_info = new Gson().fromJson(new Gson().toJson(me).replace(me.getAuth_token(), "unknown"), Result.class);
        ChangePassActivity stale = start(ChangePassActivity.class);
        type(stale, R.id.etCPOldPass, "secret22");
        type(stale, R.id.etCPNewPass, "secret33");
        type(stale, R.id.etCPConfNewPass, "secret33");
        // The rejected token signs the user out: user_info and the stored user are cleared and the
        // entry screen starts.
        tap(stale, R.id.bCPsave);
        waitFor("the sign-out", stale::isFinishing);
        assertEquals(RegistrationMainActivity.class.getName(), next(stale).getComponent().getClassName());
        assertNull(Constant.user_info);
        assertNull(PrefrenceUtil.GetPrefrenceUserBO(stale, PrefConstants.PREF_USER_INFO));
    }

    @Test
    public void ownFavouritesShow_andLogOutGoesBackToTheEntryScreen() throws Exception {
        Result seller = signIn("2");
        // The seller saves a post through the API and the second user favourites it, so the list
        // holds exactly that one entry.
        String postId = new org.json.JSONObject(post("savePost", "auth_token", seller.getAuth_token(), "title", "Liked Coupe",
                "typeId", "1", "categoryId", "1", "priceTo", "70000", "model_year", "2019")).getString("postId");
        Result me = signIn("2");
        post("FaviourtUnFaviourtPost", "auth_token", me.getAuth_token(), "postId", postId);

        DashboardActivity d = tab(4);
        shown(d, R.id.tvProfileFavourites).performClick();
        // The favourites list and its adapter appear only after the click is handled and the
        // request returns, so both are waited for.
        waitFor("my favourites", () -> shown(d, R.id.rvStats) != null
                && ((RecyclerView) shown(d, R.id.rvStats)).getAdapter() != null);
        RecyclerView list = shown(d, R.id.rvStats);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Liked Coupe", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        row(list, 0).findViewById(R.id.btnViews).performClick(); // "unfavorite"
        // The row leaves the adapter at once; the removal on the server is waited for afterwards.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor("the favourite removed", () -> !post("myFavriotePosts", "auth_token", me.getAuth_token()).contains("Liked Coupe"));

        // Opens settings directly through the dashboard instead of by tapping.
        d.loadSettingsFragment();
        waitFor("settings", () -> shown(d, R.id.tvSettingsLogout) != null);
        shown(d, R.id.tvSettingsLogout).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Logout asks first, and the positive button confirms.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the sign-out", d::isFinishing);
        assertEquals(RegistrationMainActivity.class.getName(), next(d).getComponent().getClassName());
        assertNull(Constant.user_info);
        assertNull(PrefrenceUtil.GetPrefrenceUserBO(d, PrefConstants.PREF_USER_INFO));
    }

    @Test
    public void anAgencyChangesItsBusinessTypes() throws Exception {
        // Signing in with type 1 and company fields creates an agency whose business type is Cars.
        signIn("1", "companyName", "Dune Cars", "businessType", "Cars");

        DashboardActivity d = tab(4);
        assertEquals("Dune Cars", ((TextView) shown(d, R.id.tvProfileName)).getText().toString());
        assertEquals(View.VISIBLE, shown(d, R.id.tvProfileBusiness).getVisibility());
        shown(d, R.id.tvProfileBusiness).performClick();
        EditBusinessActivity biz = start(EditBusinessActivity.class, next(d));
        // the screen's own list (its pager's fragments have lists of the same id)
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) biz.findViewById(android.R.id.content)).getChildAt(0);
        // The list is taken from the last child of the screen's root, so it depends on that list's
        // container being placed last.
        RecyclerView list = screen.getChildAt(screen.getChildCount() - 1).findViewById(R.id.recyclerview_users);
        waitFor("the business types", () -> list.getAdapter() != null);
        View cars = row(list, 0);
        assertEquals("Cars", ((TextView) cars.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((android.widget.CheckBox) cars.findViewById(R.id.cbIsChecked)).isChecked());
        cars.findViewById(R.id.lyoutRow).performClick(); // no sector ticked: Save does nothing
        tap(biz, R.id.tvSaveBiz);
        assertFalse(biz.isFinishing());
        // Ticking Cars again restores it, and then Number plates at row 7 is added.
        row(list, 0).findViewById(R.id.lyoutRow).performClick();
        View plates = row(list, 7);
        assertEquals("Number plates", ((TextView) plates.findViewById(R.id.tvName)).getText().toString());
        plates.findViewById(R.id.lyoutRow).performClick();
        tap(biz, R.id.tvSaveBiz);
        waitFor("the business types saved", biz::isFinishing);
        assertEquals("Profile updated successfully", toast());
        // The server stores the chosen types as one comma-separated string in list order, with a
        // trailing comma.
        assertEquals("Cars,Number plates,", new org.json.JSONObject(post("getProfile", "auth_token", Constant.user_info.getAuth_token()))
                .getJSONObject("result").getString("businessType"));
    }
}
