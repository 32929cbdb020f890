/*
 * Builds the profile tab from the shared static Constant.user_info. onCreateView looks up the
 * views and routes four taps to onClick, and onResume fills the name, the picture and the business
 * row's visibility each time the tab is shown. The activity received in onAttach is kept for
 * Picasso, the intents and the cast to DashboardActivity, so the host must be a DashboardActivity.
 * Favourites replaces this fragment in R.id.container; the other taps start activities or call
 * back into the host.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.DashboardActivity;
import com.bradero.motorapp.activities.EditBusinessActivity;
import com.bradero.motorapp.activities.ProfileViewActivity;
import com.squareup.picasso.Picasso;

/**
 * Dashboard "Profile" tab, shown only to a signed-in user: name and picture, and the ways to
 * favourites, the public profile (where editing starts), business types for an agency and
 * settings.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and never cleared, and used as the host for every later call.
     */
    private Activity mActivity;
    ImageView ivProfilePic;
    TextView tvProfileName;
    TextView tvProfileBusiness;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ivProfilePic = (ImageView) view.findViewById(R.id.ivProfilePic);
        tvProfileName = (TextView) view.findViewById(R.id.tvProfileName);
        tvProfileBusiness = (TextView) view.findViewById(R.id.tvProfileBusiness);

        view.findViewById(R.id.tvProfileFavourites).setOnClickListener(this);
        view.findViewById(R.id.tvProfileView).setOnClickListener(this);
        view.findViewById(R.id.tvProfileSettings).setOnClickListener(this);
        // Listens like the other rows, but onResume hides this one for non-agency users, so only
        // agencies can tap it.
        tvProfileBusiness.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // When Constant.user_info is null, nothing is set and the views keep whatever the layout
        // or an earlier resume gave them.
        super.onResume();
        // Read on every resume, so a name or picture changed in EditProfileActivity shows on return.
        if (Constant.user_info != null) {
            // An agency goes by its company name.
            tvProfileName.setText("1".equals(Constant.user_info.getUserType()) ? Constant.user_info.getCompanyName()
                    : Constant.user_info.getFirstName() + " " + Constant.user_info.getLastName());
            // The picture name is appended to a fixed image base. The placeholder shows while
            // loading and also when loading fails.
            Picasso.with(mActivity).load("http://motor-server.example/motor/profileImage/" + Constant.user_info.getPicture())
                    .error(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).into(ivProfilePic);
            // Business types belong to agencies (user type "1") only.
            tvProfileBusiness.setVisibility("1".equals(Constant.user_info.getUserType()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvProfileFavourites:
                // Shown in the dashboard container, the way DashboardActivity loads its fragments.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new FavouritesFragment()).commit();
                break;
            case R.id.tvProfileView:
                // The user id is passed under PREF_USER_INFO. Constant.user_info is read here
                // without a null check, so this tap needs a signed-in user.
                startActivity(new Intent(mActivity, ProfileViewActivity.class).putExtra(PrefConstants.PREF_USER_INFO, Constant.user_info.getId()));
                break;
            case R.id.tvProfileBusiness:
                startActivity(new Intent(mActivity, EditBusinessActivity.class));
                break;
            case R.id.tvProfileSettings:
                ((DashboardActivity) mActivity).loadSettingsFragment();
                break;
        }
    }
}
