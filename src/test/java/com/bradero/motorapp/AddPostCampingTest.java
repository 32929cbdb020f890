/*
 * A Robolectric test that posts a camping ad through the shared add-post form. It signs in a new
 * user, opens the camping tile and fills the fields, first leaving condition empty to see the
 * required-field error. Then it adds a photo and a place and submits. It checks the success toast,
 * the dashboard start and the stored post fields.
 */
package com.bradero.motorapp;

import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J16: adding a camping ad. */
public class AddPostCampingTest extends FormTest {
    @Test
    public void campingAdIsPostedWithItsEquipmentTypePhotoAndPlace() {
        Result me = signIn("2");
        // A title with nanoTime makes the post easy to find among earlier runs' posts in myPosts.
        String title = "Tent " + System.nanoTime();
        DashboardActivity form = AddPostTest.addPost(R.id.rlCamping);
        type(form, R.id.tvAddMotorTitle, title);
        pick(form, R.id.tvAdCarSubCat, "Tents");
        pick(form, R.id.etAdCarManu, "Generators");
        type(form, R.id.tvAdCarPriceFrom, "900");
        pick(form, R.id.tvAdCarPriceTo, "1000");
        pick(form, R.id.tvAdCarCity, "Fujairah");
        pick(form, R.id.tvAdCarTransmission, "Manual");
        // On this form the view with the car form's km id is a picker, so it is picked rather than
        // typed.
        pick(form, R.id.tvAdCarKm, "2000");
        pick(form, R.id.tvAdCarYear, "New");
        pick(form, R.id.tvAdCarColor, "Green");
        pick(form, R.id.tvAdCarWarranty, "Yes");
        tap(form, R.id.bLogLogin);
        // With condition still empty, the first submit stops at that field's error before photo or
        // place are checked.
        assertEquals("This field is required.", String.valueOf(((android.widget.TextView) form.findViewById(R.id.tvAdCarCondition)).getError()));
        pick(form, R.id.tvAdCarCondition, "New");
        photo(form, R.id.recyclerview_image);
        place(form, R.id.tvLocation, 25.12, 56.33, "Fujairah Corniche");

        tap(form, R.id.bLogLogin);
        waitFor("the post saved", form::isFinishing);
        assertEquals("Ad Posted successfully", toast());
        assertEquals(DashboardActivity.class.getName(), next(form).getComponent().getClassName());
        // The server returns lat and the other values as JSON strings; "postImage" appearing shows
        // the photo was uploaded with the post.
        assertContains(myPosts(me.getAuth_token()), "\"title\":\"" + title + "\"", "\"typeId\":\"3\"", "\"categoryId\":\"8\"",
                "\"makeId\":\"98\"", "\"condition\":\"New\"", "\"city\":\"Fujairah\"", "\"lat\":\"25.12\"", "\"priceTo\":\"1000\"", "postImage");
    }
}
