/*
 * Robolectric tests for the car ad form, plus the addPost helper the other add-post tests share to
 * reach a form. One test fills every car field and checks the order of refusals: image first, then
 * location. It then checks the stored post. The other checks that validation marks only the first
 * missing field and that the parts sub-category hides car-only fields.
 */
package com.bradero.motorapp;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J14: adding a car ad from the dashboard's Add Post tab; the car form's rules. */
public class AddPostTest extends FormTest {

    /** The dashboard's Add Post tab, then a tile. */
    static DashboardActivity addPost(int tile) {
        // A full dashboard is built for each call; the caller must have signed in first so the
        // dashboard has a user.
        DashboardActivity dashboard = start(DashboardActivity.class);
        // the dashboard's own bar (its first fragment has a TabLayout under the same id)
        ((TabLayout) org.robolectric.util.ReflectionHelpers.getField(dashboard, "tabLayout")).getTabAt(2).select();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(dashboard, tile);
        return dashboard;
    }

    @Test
    public void carAdWithMakeModelExtrasPhotoAndPlaceIsPostedAndTheDashboardOpens() {
        Result me = signIn("2");
        // nanoTime in the title keeps this run's post apart from earlier ones in myPosts.
        String title = "Camry " + System.nanoTime();
        DashboardActivity form = addPost(R.id.rlCar);
        type(form, R.id.tvAddMotorTitle, title);
        pick(form, R.id.tvAdCarSubCat, "Cars");
        pick(form, R.id.etAdCarManu, "Toyota");
        pick(form, R.id.tvAdCarModel, "Camry");
        type(form, R.id.tvAdCarPriceFrom, "52000");
        pick(form, R.id.tvAdCarPriceTo, "55000");
        pick(form, R.id.tvAdCarCity, "Dubai");
        pick(form, R.id.tvAdCarTransmission, "Auto");
        type(form, R.id.etAdCarKm, "30000");
        pick(form, R.id.tvAdCarYear, "2020");
        pick(form, R.id.tvAdCarColor, "White");
        pick(form, R.id.tvAdCarWarranty, "Yes");
        pick(form, R.id.tvAdCarCondition, "Used");
        pick(form, R.id.tvAdCarRegional, "GCC Specs");
        pick(form, R.id.tvAddMotorBodyType, "Sedan");
        pick(form, R.id.tvAdCarDoor, "4");
        pick(form, R.id.etAdCarCylinders, "4");
        // tick checks options in a multi-choice list; the stored technicalFeatures string has each
        // chosen item followed by a comma.
        tick(form, R.id.tvAdCarFeatures, "Cruise Control");
        tick(form, R.id.tvAdCarExtra, "Sunroof", "Fog Lights");
        pick(form, R.id.tvAdCarFuel, "Hybrid");
        type(form, R.id.etAdNumberDesc, "One owner.");

        // The image check comes before the location check: first the photo toast, and after a
        // photo, the location toast.
        tap(form, R.id.bLogLogin);
        assertEquals("please select atleast one image", toast());
        photo(form, R.id.recyclerview_image);
        tap(form, R.id.bLogLogin);
        assertEquals("please select location", toast());
        place(form, R.id.tvLocation, 25.2, 55.27, "Downtown Dubai");

        tap(form, R.id.bLogLogin);
        // The form finishing is the sign that the server accepted the post and the activity moved
        // on.
        waitFor("the post saved", form::isFinishing);
        assertEquals("Ad Posted successfully", toast());
        assertEquals(DashboardActivity.class.getName(), next(form).getComponent().getClassName());
        String mine = myPosts(me.getAuth_token());
        // modelId "1001" and makeId "101" are the server's ids for the picked make and model.
        assertContains(mine, "\"title\":\"" + title + "\"", "\"makeId\":\"101\"", "\"modelId\":\"1001\"", "\"typeId\":\"1\"",
                "\"categoryId\":\"1\"", "\"city\":\"Dubai\"", "\"lat\":\"25.2\"", "\"model_year\":\"2020\"",
                "Fog Lights", "Sunroof", "\"technicalFeatures\":\"Cruise Control,\"", "\"detail\":\"One owner.\"", "postImage");
    }

    @Test
    public void carFormStopsAtTheFirstMissingField_partsSkipTheCarOnlyFields() {
        signIn("2");
        DashboardActivity form = addPost(R.id.rlCar);
        // On an empty form only the first missing field, sub-category, gets an error; the title,
        // checked later, stays clear.
        tap(form, R.id.bLogLogin);
        assertEquals("This field is required.", String.valueOf(((TextView) form.findViewById(R.id.tvAdCarSubCat)).getError()));
        assertNull(((TextView) form.findViewById(R.id.tvAddMotorTitle)).getError());

        pick(form, R.id.tvAdCarSubCat, "Auto Accessories & Parts");
        // Choosing the parts sub-category hides the model field, so the form can pass without a
        // model.
        assertEquals(android.view.View.GONE, form.findViewById(R.id.tvAdCarModel).getVisibility());
        pick(form, R.id.etAdCarManu, "Tyres & Wheels");
        type(form, R.id.tvAdCarPriceFrom, "800");
        pick(form, R.id.tvAdCarPriceTo, "1000");
        pick(form, R.id.tvAdCarCity, "Sharjah");
        pick(form, R.id.tvAdCarTransmission, "Manual");
        type(form, R.id.etAdCarKm, "0");
        pick(form, R.id.tvAdCarYear, "2019");
        pick(form, R.id.tvAdCarColor, "Black");
        pick(form, R.id.tvAdCarWarranty, "No");
        pick(form, R.id.tvAdCarCondition, "New");
        // With every other field set, the missing title is now the first failure.
        tap(form, R.id.bLogLogin);
        assertEquals("This field is required.", String.valueOf(((TextView) form.findViewById(R.id.tvAddMotorTitle)).getError()));
        // No dialog is showing after the refused tap.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        type(form, R.id.tvAddMotorTitle, "Four rims");
        // Once the title is filled, the parts form gets as far as the image check, so no car-only
        // field blocked it.
        tap(form, R.id.bLogLogin);
        assertEquals("please select atleast one image", toast());
    }
}
