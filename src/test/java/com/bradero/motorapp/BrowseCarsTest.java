/*
 * Seeds a truck post and a Toyota post, then drives the car category screen from brand to model to
 * listing. It then goes back to the brands for an unfiltered listing, and on to the parts and
 * heavy-vehicle tabs. Each step checks the ids in Constant and that the opened listing holds the
 * expected titles while leaving out titles from the step before. Some checked titles, such as the
 * Land Cruiser, Nissan Patrol and alloy wheels posts, are not created here, so they must already
 * be present in the data the listings read.
 */
package com.bradero.motorapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.activities.CarListingActivity;
import com.bradero.motorapp.activities.CategoriesCarActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J7: browsing cars, auto parts and heavy vehicles down to the posts. */
public class BrowseCarsTest extends AppTest {

    /** The listing the tapped row opened, with its posts' titles. */
    private static List<String> listing(CategoriesCarActivity cars, String type) {
        Intent opened = next(cars);
        assertEquals(CarListingActivity.class.getName(), opened.getComponent().getClassName());
        // Each tab is expected to pass its own type extra: car, auto or heavy.
        assertEquals(type, opened.getStringExtra("type"));
        CarListingActivity listing = start(CarListingActivity.class, opened);
        waitFor("the posts", () -> listing.findViewById(R.id.tvNoRecord).getVisibility() == View.VISIBLE
                || ((RecyclerView) listing.findViewById(R.id.rvStats)).getAdapter() != null);
        return Rows.texts(Rows.await(listing, R.id.rvStats, 0), R.id.tvTitle);
    }

    @Test
    public void brandThenModelListsItsPosts_partsAndHeavyVehiclesListTheirKind() {
        Result seller = signIn("2");
        // The truck is saved under category 3 and make 301. The heavy-vehicle step below expects
        // All Categories to store category 3 with make 0 and still list this truck.
        post("savePost", "auth_token", seller.getAuth_token(), "typeId", "1", "categoryId", "3", "makeId", "301",
                "modelId", "0", "title", "Volvo FH16 tipper", "priceTo", "210000", "city", "Dubai");
        // A Camry under make 101 and model 1001 lets the test check that choosing model 1002 below
        // excludes another model of the same make.
        post("savePost", "auth_token", seller.getAuth_token(), "typeId", "1", "categoryId", "1", "makeId", "101",
                "modelId", "1001", "title", "Toyota Camry 2017", "priceTo", "50000", "city", "Dubai");
        CategoriesCarActivity cars = start(CategoriesCarActivity.class, Rows.tile(R.id.rlCar));

        RecyclerView brands = Rows.await(cars, R.id.rvBrands, 13);
        // The first brand row must be the catch-all All Manufacturers, ahead of the real brands.
        assertEquals("All Manufacturers", Rows.text(brands, 0, R.id.tvBrandName));
        Rows.tap(brands, R.id.tvBrandName, "Toyota");
        RecyclerView models = Rows.await(cars, R.id.rvModels, 5);
        // The whole model list is compared, order included, with All Models as its first row.
        assertEquals("[All Models, Camry, Land Cruiser, Corolla, Prado]", Rows.texts(models, R.id.tvSubCategoryName).toString());
        Rows.tap(models, R.id.tvSubCategoryName, "Land Cruiser");
        assertEquals("1|1|101|1002", Constant.TYPE_ID + "|" + Constant.CAT_ID + "|" + Constant.MAKE_ID + "|" + Constant.MODEL_ID);
        List<String> landCruisers = listing(cars, "car");
        assertTrue(landCruisers.toString(), landCruisers.contains("Toyota Land Cruiser 2019 GXR"));
        assertFalse(landCruisers.contains("Nissan Patrol 2021 Platinum"));
        assertFalse("another Toyota model", landCruisers.contains("Toyota Camry 2017"));
        cars.onBackPressed(); // back to the brands: the model chosen before filters no more
        // After the back press, All Manufacturers must list both the Camry and the Patrol. That
        // proves neither the earlier make id nor the earlier model id still applies.
        Rows.tap(Rows.await(cars, R.id.rvBrands, 13), R.id.tvBrandName, "All Manufacturers");
        List<String> allCars = listing(cars, "car");
        assertTrue(allCars.toString(), allCars.containsAll(java.util.Arrays.asList("Toyota Camry 2017", "Nissan Patrol 2021 Platinum")));

        Rows.check(cars, R.id.button2);
        RecyclerView parts = Rows.await(cars, R.id.rvAutoParts, 8);
        Rows.tap(parts, R.id.tvSubCategoryName, "Tyres & Wheels");
        // The parts listing must not contain the Land Cruiser post, so the make and model picked
        // on the car tab must not carry over to this tab.
        List<String> wheels = listing(cars, "auto");
        assertTrue(wheels.toString(), wheels.contains("Set of four 20 inch alloy wheels"));
        assertFalse(wheels.contains("Toyota Land Cruiser 2019 GXR"));

        Rows.check(cars, R.id.button3);
        RecyclerView heavy = Rows.await(cars, R.id.rvHeavyVehicle, 7);
        Rows.tap(heavy, R.id.tvSubCategoryName, "All Categories");
        // Only category and make are compared here. All Categories leaves category 3 with make 0,
        // and the tipper saved under make 301 is still expected on the listing.
        assertEquals("3|0", Constant.CAT_ID + "|" + Constant.MAKE_ID);
        List<String> trucks = listing(cars, "heavy");
        assertTrue(trucks.toString(), trucks.contains("Volvo FH16 tipper"));
        assertFalse(trucks.contains("Set of four 20 inch alloy wheels"));
    }
}
