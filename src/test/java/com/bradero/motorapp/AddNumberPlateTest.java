/*
 * Robolectric tests for the number-plate form opened from the dashboard's Add Post tab. They sign
 * in a new user, fill the form through FormTest helpers and tap submit. Then they check toasts,
 * field errors, the started activity, and the records the server returns. The plate form reuses
 * the car form's view ids, so the ids below do not name the plate fields they hold.
 */
package com.bradero.motorapp;

import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J17: adding a number plate, and the plate form's rules. */
public class AddNumberPlateTest extends FormTest {
    @Test
    public void plateWithCityCodeAndNumberIsPostedAndListedUnderItsEmirate() {
        Result me = signIn("2");
        // A plate number that changes per run so earlier runs' plates don't satisfy the list
        // check; for example nanoTime % 90000 = 12345 gives 22345.
        String number = String.valueOf(10000 + System.nanoTime() % 90000);
        DashboardActivity form = AddPostTest.addPost(R.id.rlPlates);
        pick(form, R.id.tvAdCarSubCat, "Cars");
        pick(form, R.id.tvAdCarCity, "Sharjah");
        pick(form, R.id.tvAdCarTransmission, "2");
        type(form, R.id.tvAdCarKm, number);
        pick(form, R.id.tvAdCarYear, "MotorBike");
        type(form, R.id.tvAdCarPriceFrom, "4500");
        pick(form, R.id.tvAdCarPriceTo, "5000");
        pick(form, R.id.tvAdCarColor, "White");
        pick(form, R.id.tvAdCarWarranty, "No");
        pick(form, R.id.tvAdCarCondition, "New");
        place(form, R.id.tvLocation, 25.35, 55.4, "Sharjah");

        tap(form, R.id.bLogLogin);
        // isFinishing turns true only after the server accepted the plate and the form closed.
        waitFor("the plate saved", form::isFinishing);
        assertEquals(DashboardActivity.class.getName(), next(form).getComponent().getClassName());
        // The public plate list filtered by city id "4" must contain the new number; the
        // assertions below pin the ids the server stored for the picked values.
        String sharjah = post("getNumberPlateList", "noPlateCityId", "4");
        assertContains(sharjah, "\"noPlate\":\"" + number + "\"");
        assertContains(myPosts(me.getAuth_token()), "\"noPlate\":\"" + number + "\"", "\"noPlateType\":\"2\"", "\"noPlateCityId\":\"4\"",
                "\"codeId\":\"42\"", "\"codeCount\":\"5\"", "\"isNumberPlate\":\"1\"", "\"priceFrom\":\"4500\"", "\"priceTo\":\"5000\"");
    }

    @Test
    public void codesNeedACityFirst_missingNumberIsRefused_aPlateNeedsAPlaceButNoPhoto_aStaleTokenSignsOut() {
        signIn("2");
        DashboardActivity form = AddPostTest.addPost(R.id.rlPlates);
        // The code field refuses to open until a city is chosen and says so in a toast.
        tap(form, R.id.tvAdCarTransmission);
        assertEquals("Select City first", toast());

        pick(form, R.id.tvAdCarSubCat, "Cars");
        pick(form, R.id.tvAdCarCity, "Dubai");
        // A code is picked for one city, then the city is changed and a code is picked again. The
        // submit below should not be refused for the code.
        pick(form, R.id.tvAdCarTransmission, "A");
        pick(form, R.id.tvAdCarCity, "Ajman");
        pick(form, R.id.tvAdCarTransmission, "H");
        pick(form, R.id.tvAdCarYear, "Car");
        type(form, R.id.tvAdCarPriceFrom, "4500");
        pick(form, R.id.tvAdCarPriceTo, "5000");
        pick(form, R.id.tvAdCarColor, "White");
        pick(form, R.id.tvAdCarWarranty, "No");
        pick(form, R.id.tvAdCarCondition, "New");
        // Submitting with the number field empty must put a field error on it rather than send a
        // request.
        tap(form, R.id.bLogLogin);
        assertEquals("This field is required.", String.valueOf(((TextView) form.findViewById(R.id.tvAdCarKm)).getError()));

        type(form, R.id.tvAdCarKm, "77");
        // With a number but no place, the next refusal is the location toast. No photo was added
        // and none is asked for.
        tap(form, R.id.bLogLogin);
        assertEquals("please select location", toast());

        // Replacing the stored token makes the server reject the next request, which should make
        // the app sign the user out.
        org.robolectric.util.ReflectionHelpers.setField(Constant.user_info, "auth_token", "expired"); // a token the server no longer knows
        place(form, R.id.tvLocation, 25.4, 55.44, "Ajman");
        tap(form, R.id.bLogLogin);
        waitFor("the sign-out", () -> Constant.user_info == null);
        assertEquals(RegistrationMainActivity.class.getName(), next(form).getComponent().getClassName());
        // Sign-out must also clear the saved user from preferences, not only the in-memory
        // Constant.user_info.
        assertNull(PrefrenceUtil.GetPrefrenceUserBO(form, PrefConstants.PREF_USER_INFO));
    }
}
