/*
 * A Robolectric test that posts a motorcycle ad through the shared add-post form. It fills every
 * field, adds a photo and a place, then pauses and resumes the dashboard and picks the make again
 * before submitting. It checks the success toast, the dashboard start and the stored post,
 * including make, badge and coordinates.
 */
package com.bradero.motorapp;

import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J15: adding a motorcycle ad. */
public class AddPostMotorTest extends FormTest {
    @Test
    public void motorcycleAdIsPostedWithItsMakePhotoAndPlace() {
        Result me = signIn("2");
        String title = "Fat Boy " + System.nanoTime();
        DashboardActivity form = AddPostTest.addPost(R.id.rlBike);
        type(form, R.id.tvAddMotorTitle, title);
        pick(form, R.id.tvAdCarSubCat, "Offroad");
        pick(form, R.id.etAdCarManu, "KTM");
        type(form, R.id.tvAdCarPriceFrom, "21000");
        pick(form, R.id.tvAdCarPriceTo, "25000");
        pick(form, R.id.tvAdCarCity, "Al Ain");
        pick(form, R.id.tvAdCarTransmission, "Manual");
        // The bike form takes the distance as typed text in etAdCarKm, unlike the camping form's
        // picker.
        type(form, R.id.etAdCarKm, "1200");
        pick(form, R.id.tvAdCarYear, "2022");
        pick(form, R.id.tvAdCarColor, "Orange");
        pick(form, R.id.tvAdCarWarranty, "No");
        pick(form, R.id.tvAdCarCondition, "Used");
        pick(form, R.id.tvAdCarBadges, "Urgent");
        photo(form, R.id.recyclerview_image);
        place(form, R.id.tvLocation, 24.2, 55.7, "Al Ain");
        // The pause and resume run the form's own lifecycle code as when the user comes back from
        // another screen. settle then lets any work it queued finish before the next pick.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(form); // back from the pickers
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        ListingTest.settle();
        pick(form, R.id.etAdCarManu, "KTM"); // the off-road makes again

        tap(form, R.id.bLogLogin);
        waitFor("the post saved", form::isFinishing);
        assertEquals("Ad Posted successfully", toast());
        assertEquals(DashboardActivity.class.getName(), next(form).getComponent().getClassName());
        // makeId "501" must be the id of the make picked after the resume; the badge is stored as
        // its label "Urgent".
        assertContains(myPosts(me.getAuth_token()), "\"title\":\"" + title + "\"", "\"typeId\":\"2\"", "\"categoryId\":\"5\"",
                "\"makeId\":\"501\"", "\"city\":\"Al Ain\"", "\"badges\":\"Urgent\"", "\"lng\":\"55.7\"", "\"priceTo\":\"25000\"", "postImage");
    }
}
