/*
 * Robolectric tests for agency registration. The first fills the form, checks two business types
 * and sends a licence photo through the media picker by faking its chooser result. It registers,
 * then logs in directly to check the stored company fields. The second walks the client-side
 * checks one field at a time and then submits an email the server already has. The private helpers
 * fill the five text fields and tap register before reading a field's error.
 */
package com.bradero.motorapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.activities.EnterMobileNumberActivity;
import com.bradero.motorapp.activities.AgencyRegisterActivity;

import net.alhazmy13.mediapicker.Image.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: registering an agency. */
public class AgencyRegisterTest extends AppTest {
    @Test
    public void agencyRegistersWithBusinessTypesAndALicencePhoto_andThePhoneScreenOpens() throws Exception {
        // A nanoTime-based email so each run registers a new account.
        String email = "garage" + System.nanoTime() + "@example.com";
        AgencyRegisterActivity register = start(AgencyRegisterActivity.class);
        fill(register, "Desert Motors", "TL-4711", email, "garage1", "garage1");
        ((CheckBox) register.findViewById(R.id.cbCarTrading)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.cbCarPartsTrading)).setChecked(true);

        tap(register, R.id.tvLicensePhoto);
        Intent pick = next(register);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker activity starts its own chooser; the test answers that request as the camera
        // would, with a small bitmap in the "data" extra.
        Intent chooser = shadowOf(picker).peekNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // After delivering the picked image, the picker must close itself.
        assertTrue(picker.isFinishing());
        // Index 2 of getCompoundDrawables is the end drawable, which the form adds only after a
        // photo is set.
        assertNotNull("the delete mark shows on the picked photo",
                ((TextView) register.findViewById(R.id.tvLicensePhoto)).getCompoundDrawables()[2]);
        for (int field : new int[]{R.id.tvPicInside, R.id.tvPicOutside}) { // the showroom photos' picker opens on the first tap too
            tap(register, field);
            // next consumes each started intent, so every tap here must start its own picker.
            assertEquals(ImagePickerActivity.class.getName(), next(register).getComponent().getClassName());
        }

        tap(register, R.id.btnRegister);
        // Registration ends by closing this screen and opening the phone-number step, with the new
        // user set in Constant.user_info.
        waitFor("the phone screen", () -> register.isFinishing());
        assertEquals(EnterMobileNumberActivity.class.getName(), next(register).getComponent().getClassName());
        assertEquals(email, Constant.user_info.getEmail());
        // A new agency is stored as user type "1" and not yet approved.
        assertEquals("1", Constant.user_info.getUserType());
        assertEquals("0", Constant.user_info.getIsApproved());

        // Logging in returns the stored record, which shows what the registration actually sent.
        JSONObject stored = new JSONObject(post("login", "email", email, "password", "garage1")).getJSONObject("result");
        // The two checked boxes are stored as their labels, each followed by a comma, in checkbox
        // order.
        assertEquals("Cars,Car parts,", stored.getString("businessType"));
        assertEquals("Desert Motors", stored.getString("companyName"));
        assertEquals("TL-4711", stored.getString("tradeLicenceNumber"));
        assertFalse("the licence photo was uploaded", stored.optString("licencePhoto").isEmpty());
        assertTrue("no showroom photo was picked", stored.optString("storeFrontPicture").isEmpty());
    }

    @Test
    public void agencyFormChecksItsFields_andATakenEmailShowsTheServersMessage() {
        AgencyRegisterActivity register = start(AgencyRegisterActivity.class);
        // A one-letter company name gets the same "required" message as an empty one.
        fill(register, "D", "TL-4711", "garage@example.com", "garage1", "garage1");
        assertError(register, R.id.etCompanyName, "Company name is required.");
        fill(register, "Desert Motors", "", "garage@example.com", "garage1", "garage1");
        assertError(register, R.id.etTradeLicenseNumber, "License number is required.");
        fill(register, "Desert Motors", "TL-4711", "", "garage1", "garage1");
        assertError(register, R.id.etCompanyEmail, "Company email address is required.");
        // Matching passwords are checked too; "garage1" against "garage2" is refused.
        fill(register, "Desert Motors", "TL-4711", "garage@example.com", "garage1", "garage2");
        assertError(register, R.id.etConfirmPassword, "Passwords does not match.");
        // None of the refused taps sent a request, so no toast appeared.
        assertNull("no request while a field is wrong", toast());

        // A valid form with an email the server already knows reaches the server, and the server's
        // message is shown as a toast.
        fill(register, "Desert Motors", "TL-4711", "agency@example.com", "garage1", "garage1");
        tap(register, R.id.btnRegister);
        waitFor("the server's answer", () -> toast() != null);
        assertEquals("This email is already registered", toast());
        // A refused registration keeps the form open.
        assertFalse(register.isFinishing());
    }

    private static void fill(Activity a, String company, String licence, String email, String password, String confirm) {
        type(a, R.id.etCompanyName, company);
        type(a, R.id.etTradeLicenseNumber, licence);
        type(a, R.id.etCompanyEmail, email);
        type(a, R.id.etPassword, password);
        type(a, R.id.etConfirmPassword, confirm);
    }

    private static void assertError(Activity a, int field, String message) {
        tap(a, R.id.btnRegister);
        CharSequence error = ((EditText) a.findViewById(field)).getError();
        // A missing error becomes null, so the assertion fails with the expected message against
        // null when the field was not flagged.
        assertEquals(message, error == null ? null : error.toString());
    }
}
