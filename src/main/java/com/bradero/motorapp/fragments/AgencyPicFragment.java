/*
 * Shows one agency picture with a caption and opens it full screen when tapped. newInstance packs
 * the caption, the image file name and a Result into the argument Bundle, and onCreateView reads
 * them back. The caption goes into the address TextView. The image is loaded with Picasso from a
 * fixed server folder plus that file name. The tap handler reuses the same file name, so the
 * thumbnail and the full-screen screen always refer to the same image.
 */
package com.bradero.motorapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utils.FullScreenImageaAgency;
import com.squareup.picasso.Picasso;

public class AgencyPicFragment extends Fragment {

    RelativeLayout root;

    /**
     * Picasso resizes every download to these bounds, 1024 by 768, before it reaches the
     * ImageView.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_URL = "EXTRA_URL";

    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final String EXTRA_TOPRATED = "EXTRA_TOPRATED";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, so the fragment has to be created
        // through newInstance or with these keys set by hand.
        final String message = getArguments().getString(EXTRA_MESSAGE);
        final String address = getArguments().getString(EXTRA_ADDRESS);
        final String imageUrl = getArguments().getString(EXTRA_URL);
        final Result rsltObj = (Result) getArguments().getSerializable(EXTRA_TOPRATED);
        final View view = inflater.inflate(R.layout.fragment_toprated, container, false);
        TextView textView = (TextView) view.findViewById(R.id.tvTopRatedName);
        TextView tvTopRatedAddress = (TextView) view.findViewById(R.id.tvTopRatedAddress);
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root);
        FrameLayout shadow = (FrameLayout) view.findViewById(R.id.shadow);

        // The TextView is only ever switched to visible here. When the flag is off it keeps the
        // visibility the layout gives it, though its text is still set below.
        if (Constant.SHOW_PRICE) {
            tvTopRatedAddress.setVisibility(View.VISIBLE);
        }
        tvTopRatedAddress.setText(message);
        final ImageView imageView = (ImageView) view.findViewById(R.id.ivTopRatedthumb);
        // Loading is skipped while the fragment has no activity, since Picasso needs a Context.
        // The placeholder drawable covers both the wait and a failed load.
        if (getActivity() != null)
            Picasso.with(getActivity())
                    .load("http://developer.motorapp.example/motor/profileImage/" + imageUrl)
                    .resize(MAX_WIDTH, MAX_HEIGHT)
                    .error(R.drawable.placeholder_image)
                    .placeholder(R.drawable.placeholder_image).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Result argument only gates the tap. The intent itself carries just the image
                // file name under PREF_BIZ_DETAIL.
                if (getActivity() != null && rsltObj != null) {
                    Intent viewIntent = new Intent(getActivity(), FullScreenImageaAgency.class);
                    viewIntent.putExtra(PrefConstants.PREF_BIZ_DETAIL, imageUrl);
                    startActivity(viewIntent);
                }

            }
        });

        return view;
    }

    public static AgencyPicFragment newInstance(String img, String message, Result result) {
        AgencyPicFragment f = new AgencyPicFragment();
        Bundle b = new Bundle(1);
        b.putString(EXTRA_MESSAGE, message);
        b.putString(EXTRA_URL, img);
        b.putSerializable(EXTRA_TOPRATED, result);
        f.setArguments(b);
        return f;
    }
}
