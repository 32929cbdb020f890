/*
 * Shows one rated item as a caption and a thumbnail and opens it full screen when tapped.
 * newInstance stores the image path, the caption text and a Serializable Result in the arguments,
 * and onCreateView reads them back. Picasso loads the thumbnail from a fixed upload base followed
 * by that path, and a tap passes the Result to FullScreenImage.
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
import com.bradero.motorapp.utils.FullScreenImage;
import com.squareup.picasso.Picasso;

/**
 * A fragment showing a single top rated item with its image.
 * Use the {@link TopRatedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TopRatedFragment extends Fragment {
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final String EXTRA_TOPRATED = "EXTRA_TOPRATED";
    RelativeLayout root;

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;

    public TopRatedFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments must be present, which holds only for instances made through newInstance;
     * otherwise the first getArguments() call throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        String message = getArguments().getString(EXTRA_MESSAGE);
        String address = getArguments().getString(EXTRA_ADDRESS);
        String url = getArguments().getString(EXTRA_URL);
        final Result rsltObj = (Result) getArguments().getSerializable(EXTRA_TOPRATED);
        View root = inflater.inflate(R.layout.fragment_toprated, container, false);
        TextView tvTopRatedName = root.findViewById(R.id.tvTopRatedName);
        TextView tvTopRatedAddress = root.findViewById(R.id.tvTopRatedAddress);
        RelativeLayout rootLayout=root.findViewById(R.id.root);
        FrameLayout fl=root.findViewById(R.id.shadow);
        // The label starts with its layout visibility and is forced visible only when
        // Constant.SHOW_PRICE is set; it is filled with the message argument either way.
        if(Constant.SHOW_PRICE){
            tvTopRatedAddress.setVisibility(View.VISIBLE);
        }
        tvTopRatedAddress.setText(message);
        ImageView ivTopRatedthumb=(ImageView)root.findViewById(R.id.ivTopRatedthumb);
        // Picasso needs a live Context, so the load is skipped while detached; the placeholder is
        // shown during loading and again if the load fails.
        if(getActivity()!=null) {
            Picasso.with(getActivity()).load("http://backend.example/motor/uploadImages/" + url)
                    .error(R.drawable.placeholder_image).placeholder(R.drawable.placeholder_image).into(ivTopRatedthumb);
        }
        ivTopRatedthumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            if(getActivity()!=null) {
                                // getSerializable returns null when no Result was stored, and in
                                // that case a tap does nothing.
                                if(rsltObj!=null) {
                                    intent = new Intent(getActivity(), FullScreenImage.class);
                                    intent.putExtra(PrefConstants.PREF_BIZ_DETAIL, rsltObj);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
        return root;
    }

    public static TopRatedFragment newInstance(String url,String message, Result rsltObj) {
        TopRatedFragment fragment = new TopRatedFragment();
        // The capacity given to the Bundle is only an initial size hint; it grows to hold all
        // three entries, which survive fragment recreation.
        Bundle args = new Bundle(1);
        args.putString(EXTRA_MESSAGE, message);
        args.putString(EXTRA_URL, url);
        args.putSerializable(EXTRA_TOPRATED, rsltObj);
        fragment.setArguments(args);
        return fragment;
    }
}
