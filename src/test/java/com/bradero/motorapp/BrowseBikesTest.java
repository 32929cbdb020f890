/*
 * Seeds three posts under different categories, then walks the motorcycle category screen through
 * its four tabs. On each tab it taps one row and checks two things: the identifiers left in
 * Constant, and the posts on the listing the tap opens. Each listing must hold its own post and
 * not the one from the tab before, so a filter carried across tabs would be caught.
 */
package com.bradero.motorapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.activities.CategoriesBikeActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J8: browsing motorcycles: street, off-road, buggies, accessories down to the posts. */
public class BrowseBikesTest extends AppTest {

    /**
     * Follows the intent that the last tap started, which must target CarListingActivity. It
     * starts that screen, waits for it to load and returns the titles of its rows.
     */
    private static List<String> listing(CategoriesBikeActivity bikes) {
        Intent opened = next(bikes);
        assertEquals(CarListingActivity.class.getName(), opened.getComponent().getClassName());
        CarListingActivity listing = start(CarListingActivity.class, opened);
        // The listing either shows its empty-record view or sets an adapter. Waiting on either one
        // keeps the wait from depending on whether the category has posts.
        waitFor("the posts", () -> listing.findViewById(R.id.tvNoRecord).getVisibility() == View.VISIBLE
                || ((RecyclerView) listing.findViewById(R.id.rvStats)).getAdapter() != null);
        return Rows.texts(Rows.await(listing, R.id.rvStats, 0), R.id.tvTitle);
    }

    /**
     * Joins the type, category and make ids stored in Constant into one string such as 2|5|501, so
     * that a single assertEquals checks all three.
     */
    private static String ids() {
        return Constant.TYPE_ID + "|" + Constant.CAT_ID + "|" + Constant.MAKE_ID;
    }

    @Test
    public void eachTabListsItsKindAndATapListsItsPosts() {
        Result seller = signIn("2");
        // The three posts use category/make pairs 5/501, 6/601 and 7/707. These are the pairs the
        // off-road, buggy and accessories taps are expected to store below, so each listing should
        // contain the matching post.
        post("savePost", "auth_token", seller.getAuth_token(), "typeId", "2", "categoryId", "5", "makeId", "501",
                "modelId", "0", "title", "KTM 450 enduro", "priceTo", "28000", "city", "Dubai");
        post("savePost", "auth_token", seller.getAuth_token(), "typeId", "2", "categoryId", "6", "makeId", "601",
                "modelId", "0", "title", "Polaris dune buggy", "priceTo", "60000", "city", "Dubai");
        post("savePost", "auth_token", seller.getAuth_token(), "typeId", "2", "categoryId", "7", "makeId", "707",
                "modelId", "0", "title", "Full face helmet", "priceTo", "900", "city", "Dubai");
        CategoriesBikeActivity bikes = start(CategoriesBikeActivity.class, Rows.tile(R.id.rlBike));

        Rows.tap(Rows.await(bikes, R.id.rvBrands, 8), R.id.tvBrandName, "Harley-Davidson");
        assertEquals("2|4|401", ids());
        List<String> street = listing(bikes);
        assertTrue(street.toString(), street.contains("Harley-Davidson Fat Boy 2018"));

        // After switching tabs the brand list is awaited again before the tap, so the tap lands on
        // the off-road rows and not the street brands.
        Rows.check(bikes, R.id.button2);
        Rows.tap(Rows.await(bikes, R.id.rvBrands, 6), R.id.tvBrandName, "KTM");
        assertEquals("2|5|501", ids());
        List<String> offRoad = listing(bikes);
        assertTrue(offRoad.toString(), offRoad.contains("KTM 450 enduro"));
        assertFalse(offRoad.contains("Harley-Davidson Fat Boy 2018"));

        Rows.check(bikes, R.id.button3);
        // All Manufacturers stores make id 0. The buggy post saved with make 601 is still expected
        // on the listing, so a make of 0 must not narrow by make.
        Rows.tap(Rows.await(bikes, R.id.rvAutoParts, 5), R.id.tvBrandName, "All Manufacturers");
        assertEquals("2|6|0", ids());
        List<String> buggies = listing(bikes);
        assertTrue(buggies.toString(), buggies.contains("Polaris dune buggy"));
        assertFalse(buggies.contains("KTM 450 enduro"));

        Rows.check(bikes, R.id.button4);
        // Accessories rows are matched by tvSubCategoryName rather than tvBrandName. Helmets
        // stores make 707, the make of the seeded helmet post.
        Rows.tap(Rows.await(bikes, R.id.rvAutoParts, 11), R.id.tvSubCategoryName, "Helmets");
        assertEquals("2|7|707", ids());
        List<String> helmets = listing(bikes);
        assertTrue(helmets.toString(), helmets.contains("Full face helmet"));
        assertFalse(helmets.contains("Polaris dune buggy"));
    }
}
