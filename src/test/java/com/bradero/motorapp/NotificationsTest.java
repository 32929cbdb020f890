/*
 * Checks the notifications page of NotificationActivity against the server. A post is stored
 * through the API, a favourite is posted for it with fan's token, and a pull to refresh brings the
 * resulting notification into the page's list. Tapping the row opens the post's detail, and the
 * cross removes the notification on screen and then on the server. Further taps cover a deleted
 * post and a token the server rejects, which clears the user and starts registration. view finds a
 * page's views through its fragment class, because both pages use the same ids.
 */
package com.bradero.motorapp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.NotificationActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.fragments.NotificationsFragment;
import com.bradero.motorapp.responses.GetLoginResponse.Result;

import org.json.JSONObject;
import org.junit.Test;

import static com.bradero.motorapp.FollowingFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J23: the notifications list (NotificationActivity, NotificationsFragment). */
public class NotificationsTest extends AppTest {

    /** The list of the screen's page of that kind (both pages have a list of the same id). */
    static RecyclerView list(NotificationActivity n, Class<? extends Fragment> page) {
        return view(n, page, R.id.recyclerview_users);
    }

    private static <T extends View> T view(NotificationActivity n, Class<? extends Fragment> page, int id) {
        for (Fragment f : n.getSupportFragmentManager().getFragments()) {
            // Takes the first fragment of the page's class. Its view must exist, so the page must
            // already be created; if no such fragment exists, the test fails with the class name.
            if (page.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void aNotificationOpensItsPost_andOneIsDeleted() throws Exception {
        Result fan = signIn("2");
        Result me = signIn("2");
        // The new post's id is read from postId in the JSON answer and used for the favourite and
        // delete calls.
        String postId = new JSONObject(post("savePost", "auth_token", me.getAuth_token(), "title", "Noticed Van",
                "typeId", "1", "categoryId", "1", "priceTo", "20000", "model_year", "2016")).getString("postId");
        NotificationActivity n = start(NotificationActivity.class);
        Class<NotificationsFragment> page = NotificationsFragment.class;
        // The empty-state text shows first because no favourite exists yet, so the refresh below
        // is what brings the notification.
        waitFor("no notifications yet", () -> view(n, page, R.id.tvNoRecord).getVisibility() == View.VISIBLE);
        post("FaviourtUnFaviourtPost", "auth_token", fan.getAuth_token(), "postId", postId);
        // The page learns of the new notification only through its refresh listener, fired here as
        // a swipe would fire it.
        ListingTest.pull(view(n, page, R.id.swipeContainer));
        RecyclerView list = list(n, page);
        // A non-null adapter marks that the refreshed answer has arrived.
        waitFor("the notifications", () -> list.getAdapter() != null);
        assertEquals(View.GONE, view(n, page, R.id.tvNoRecord).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        View r = row(list, 0);
        assertEquals("Sam Driver added your post Noticed Van to favourites",
                ((TextView) r.findViewById(R.id.tvNotText)).getText().toString());

        // lyoutRow takes the open tap and ibCross the delete tap; they are separate views in the
        // same row.
        r.findViewById(R.id.lyoutRow).performClick();
        Intent[] opened = new Intent[1];
        // The detail starts after a server call, so next is polled, and the intent it returns is
        // kept in the array for the checks.
        waitFor("the post's detail", () -> (opened[0] = next(n)) != null);
        assertEquals(CategoryDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("Noticed Van", ((Result) opened[0].getSerializableExtra(PrefConstants.PREF_BIZ_DETAIL)).getPost().getTitle());

        r.findViewById(R.id.ibCross).performClick();
        // The row leaves the adapter at once, before the server confirms, so the server's list is
        // polled separately.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor("the notification deleted on the server",
                () -> !post("getNotifications", "auth_token", me.getAuth_token()).contains("Noticed Van"));
        // Requires the whole notification list to be empty, not just free of this post.
        assertTrue(post("getNotifications", "auth_token", me.getAuth_token()).contains("\"notifications\":[]"));

        post("FaviourtUnFaviourtPost", "auth_token", fan.getAuth_token(), "postId", postId); // unfavourite
        // Favouriting again creates a new notification to work with now that the old one is
        // deleted.
        post("FaviourtUnFaviourtPost", "auth_token", fan.getAuth_token(), "postId", postId);
        ListingTest.pull(view(n, page, R.id.swipeContainer));
        waitFor("the new notification", () -> list.getAdapter().getItemCount() >= 1);
        // The post is deleted after its row is shown, so tapping the row meets a server that no
        // longer has the post; the app only shows a toast and starts nothing.
        post("deletePost", "auth_token", me.getAuth_token(), "postId", postId);
        row(list, 0).findViewById(R.id.lyoutRow).performClick();
        waitFor("the server's message", () -> "This post is no longer available".equals(toast()));
        assertNull(next(n));
        // The user is kept so it can be put back after the forced sign-out, which lets the cross
        // be tested with the same expired token.
        Result stale = Constant.user_info;
        org.robolectric.util.ReflectionHelpers.setField(stale, "auth_token", "expired"); // a token the server no longer knows
        row(list, 0).findViewById(R.id.lyoutRow).performClick();
        waitFor("the sign-out", () -> Constant.user_info == null);
        // A rejected token clears Constant.user_info and starts RegistrationMainActivity. This
        // holds for the open tap here and for the cross below.
        assertEquals(RegistrationMainActivity.class.getName(), next(n).getComponent().getClassName());
        Constant.user_info = stale;
        row(list, 0).findViewById(R.id.ibCross).performClick();
        waitFor("the sign-out", () -> Constant.user_info == null);
        assertEquals(RegistrationMainActivity.class.getName(), next(n).getComponent().getClassName());
    }
}
