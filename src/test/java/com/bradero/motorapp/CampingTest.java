/*
 * Opens the camping and desert screen, taps the Tents row, and checks the four ids it stores and
 * the listing intent it starts with type camping. The listing must show the tent post and no car
 * posts. No posts are seeded here, so the tent post must already be in the data the listing reads.
 */
package com.bradero.motorapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.activities.CampingAndDesertActivity;
import com.bradero.motorapp.activities.CarListingActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J9: browsing camping and desert gear down to the posts. */
public class CampingTest extends AppTest {
    @Test
    public void aKindOfGearListsItsPosts() {
        CampingAndDesertActivity camping = start(CampingAndDesertActivity.class, Rows.tile(R.id.rlCamping));
        RecyclerView kinds = Rows.await(camping, R.id.rvCamping, 5);
        Rows.tap(kinds, R.id.tvTitle, "Tents");
        // All four ids are compared as one string, so a wrong model id is caught as surely as a
        // wrong category.
        assertEquals("3|8|97|0", Constant.TYPE_ID + "|" + Constant.CAT_ID + "|" + Constant.MAKE_ID + "|" + Constant.MODEL_ID);
        Intent opened = next(camping);
        assertEquals(CarListingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("camping", opened.getStringExtra("type"));
        CarListingActivity listing = start(CarListingActivity.class, opened);
        // Rows are read from the listing opened by the intent itself, so it carries the same
        // extras the tap produced.
        List<String> tents = Rows.texts(Rows.await(listing, R.id.rvStats, 1), R.id.tvTitle);
        assertTrue(tents.toString(), tents.contains("Family tent for six"));
        assertFalse(tents.contains("Toyota Land Cruiser 2019 GXR"));
    }
}
