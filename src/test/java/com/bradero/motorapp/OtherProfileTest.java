/*
 * Drives ProfileViewActivity as a signed-in viewer looking at another user. It checks the header
 * and the post rows without owner controls, follow and unfollow, blocking, reporting through a
 * confirm dialog, opening a chat, and the sign-in prompts a guest gets. It also follows the
 * followers and following counts into their lists. Anything that needs a server round trip is
 * checked with waitFor instead of at once, and server state is read back through serverSays.
 * start, tap, post, signIn, next and toast come from AppTest, and row comes from
 * FollowingFeedTest.
 */
package com.bradero.motorapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.FollowersFragment;
import com.bradero.motorapp.activities.FollowingActivity;
import com.bradero.motorapp.activities.GroupDetailActivity;
import com.bradero.motorapp.activities.ProfileViewActivity;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.bradero.motorapp.FollowingFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J22: another user's profile (ProfileViewActivity) and the followers / following lists. */
public class OtherProfileTest extends AppTest {

    /**
     * Starts the profile screen for userId, passed under PREF_USER_INFO, and returns only after
     * tvName has text. The name arrives asynchronously, so callers can read the header fields
     * without waiting again.
     */
    private static ProfileViewActivity profile(String userId) {
        ProfileViewActivity p = start(ProfileViewActivity.class, new Intent().putExtra(PrefConstants.PREF_USER_INFO, userId));
        waitFor("the profile", () -> !((TextView) p.findViewById(R.id.tvName)).getText().toString().isEmpty());
        return p;
    }

    /**
     * Calls getProfile as the user me for userId and compares one integer field of result with
     * value, so waitFor can keep polling it until the server catches up. Network and JSON failures
     * are rethrown unchecked because the method runs inside a lambda that cannot throw checked
     * exceptions.
     */
    private static boolean serverSays(Result me, String userId, String key, int value) {
        try {
            return new JSONObject(post("getProfile", "auth_token", me.getAuth_token(), "userId", userId))
                    .getJSONObject("result").getInt(key) == value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void postsFollowUnfollowBlockReportChat_andTheFollowerLists() {
        // seller only creates the post. The later signIn makes me the viewer, and
        // Constant.user_info is restored to me further down so the screens keep acting as me.
        Result seller = signIn("2");
        post("savePost", "auth_token", seller.getAuth_token(), "title", "Profile Truck", "typeId", "1",
                "categoryId", "1", "priceTo", "30000", "model_year", "2010");
        Result me = signIn("2");
        ProfileViewActivity p = profile(seller.getId());
        assertEquals("Sam Driver", ((TextView) p.findViewById(R.id.tvName)).getText().toString());
        // The count is the one post saved above.
        assertEquals("1", ((TextView) p.findViewById(R.id.tvPostsCount)).getText().toString());
        RecyclerView posts = p.findViewById(R.id.rvStats);
        // The list gets its adapter only after the posts request returns, so rows are read only
        // after that.
        waitFor("the posts", () -> posts.getAdapter() != null);
        View postRow = row(posts, 0);
        assertEquals("Profile Truck", ((TextView) postRow.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, postRow.findViewById(R.id.ivRemovePost).getVisibility()); // not mine: no delete, no stats
        assertEquals(View.GONE, postRow.findViewById(R.id.btnViews).getVisibility());
        // A non-VIP user gets no VIP button; the second test checks the opposite for the VIP
        // agency.
        assertEquals(View.GONE, p.findViewById(R.id.btnVIP).getVisibility());

        // On someone else's profile bEditProfile is the follow toggle; on one's own profile it
        // reads Edit Profile, as ProfileTest shows.
        Button follow = p.findViewById(R.id.bEditProfile);
        assertEquals("Follow", follow.getText().toString());
        tap(p, R.id.bEditProfile);
        // The label flips as soon as the tap is handled, before the server answers, so only the
        // server flag needs waiting for.
        assertEquals("Following", follow.getText().toString());
        waitFor("following on the server", () -> serverSays(me, seller.getId(), "isFollow", 1));
        tap(p, R.id.bEditProfile);
        assertEquals("Follow", follow.getText().toString());
        waitFor("unfollowed on the server", () -> serverSays(me, seller.getId(), "isFollow", 0));

        // Blocking is sent straight from btnSettings; no dialog is confirmed here.
        tap(p, R.id.btnSettings);
        waitFor("blocked on the server", () -> serverSays(me, seller.getId(), "isBlocked", 1));

        // The report goes out only after the dialog's positive button, and its answer comes back
        // as a toast.
        tap(p, R.id.btnReport);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the report's answer", () -> "Thank you, the user has been reported".equals(toast()));

        // A chat started from a profile belongs to no post, so postId is sent as "0".
        tap(p, R.id.ibChat);
        Intent chat = next(p);
        assertEquals(GroupDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(seller.getId(), chat.getStringExtra("toUserID"));
        assertEquals(me.getId(), chat.getStringExtra("fromId"));
        assertEquals("0", chat.getStringExtra("postId"));

        // a guest is asked to sign in before reporting or chatting
        com.bradero.motorapp.Constants.Constant.user_info = null;
        // With user_info cleared the viewer is a guest: the profile still loads, but report and
        // chat only show the sign-in alert and start nothing.
        ProfileViewActivity asGuest = profile(seller.getId());
        tap(asGuest, R.id.btnReport);
        assertEquals("Please log in or register to continue.", PostDetailTest.alertMessage());
        tap(asGuest, R.id.ibChat);
        assertEquals("Please log in or register to continue.", PostDetailTest.alertMessage());
        assertEquals(null, next(asGuest));
        // Restores the signed-in user so the list requests below run as me.
        com.bradero.motorapp.Constants.Constant.user_info = me;

        // followers of the seller, and whom I follow
        post("followUnFollowUser", "auth_token", me.getAuth_token(), "followingId", seller.getId());
        // The follow made through the API just above is what the seller's followers list should
        // show. The intent from the count's tap is started as a screen of its own.
        tap(p, R.id.tvprofFollowers);
        FollowersFragment followers = start(FollowersFragment.class, next(p));
        RecyclerView fl = followers.findViewById(R.id.recyclerview_users);
        waitFor("the followers", () -> fl.getAdapter() != null);
        assertEquals(me.getEmail(), ((TextView) row(fl, 0).findViewById(R.id.tvUserSound)).getText().toString());

        // On one's own profile the following count opens the list of users me follows, with the
        // seller expected in row 0.
        ProfileViewActivity mine = profile(me.getId());
        tap(mine, R.id.tvprofFollowing);
        FollowingActivity following = start(FollowingActivity.class, next(mine));
        RecyclerView fg = following.findViewById(R.id.recyclerview_users);
        waitFor("whom I follow", () -> fg.getAdapter() != null);
        assertEquals(seller.getEmail(), ((TextView) row(fg, 0).findViewById(R.id.tvUserSound)).getText().toString());
    }

    @Test
    public void aVipAgencyShowsItsBadgeAndTheVipDialog() {
        signIn("2");
        ProfileViewActivity p = profile("3"); // the seed VIP agency
        // A VIP agency shows both the VIP button and the agency tag in the header, and the tag
        // again on each post row.
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnVIP).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.ibTagAgency).getVisibility());
        RecyclerView posts = p.findViewById(R.id.rvStats);
        waitFor("the agency's posts", () -> posts.getAdapter() != null);
        assertEquals("the agency tag on its posts", View.VISIBLE, row(posts, 0).findViewById(R.id.ibTagAgency).getVisibility());
        // The VIP dialog has no standard buttons here; it closes through its own ivCross view.
        tap(p, R.id.btnVIP);
        AlertDialog vip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        vip.findViewById(R.id.ivCross).performClick();
        assertFalse(vip.isShowing());
    }
}
