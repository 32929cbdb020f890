/*
 * Lists user accounts, each with a display name, email, phone, profile picture, and agency and VIP
 * tags, and narrows the list by a typed query. filter rebuilds the shown list from a copy taken at
 * construction, keeping accounts whose first name, last name or company name contains the query. A
 * tap on a row opens that user's profile, or the login prompt when no one is logged in. The
 * contact button swaps itself for the chat and call buttons until the row is bound again.
 */
package com.bradero.motorapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.ProfileViewActivity;
import com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse.Results;
import com.bradero.motorapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserListingDynamicAdapter extends RecyclerView.Adapter<UserListingDynamicAdapter.ViewHolder>  {

    /**
     * The caller's own list, which filter clears and refills; arraylist keeps the full set copied
     * in the constructor.
     */
    private List<Results> mValues;
    Animation scaleAnim;
    String type;
    Context context;
    // Arraylist for searching
    private ArrayList<Results> arraylist;
    private ArrayList<Results> templist;

    // Filter Class
    public void filter(String charText) {
        // Matching is a case-insensitive substring search in the default locale. For example, the
        // query "AL" becomes "al" and keeps a user named "Alice" or one whose company is "Royal
        // Motors". An empty query restores every account from the snapshot.
        charText = charText.toLowerCase(Locale.getDefault());
        mValues.clear();
        if (charText.length() == 0) {
            if (arraylist != null) {
                notifyDataSetChanged();
                mValues.addAll(arraylist);
            }
        } else {
            if (arraylist != null) {
                for (Results hc : arraylist) {

                    if (hc.getUser().getFirstName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        hc.getUser().getLastName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        hc.getUser().getCompanyName().toLowerCase(Locale.getDefault()).contains(charText))
                    {

                        mValues.add(hc);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the accounts into arraylist so that filter can restore them, and loads the scale
     * animation once for all rows.
     */
    public UserListingDynamicAdapter(ArrayList<Results> accounts, Context pActivity, OnAllSizeClickListener pListener) {
        mValues = accounts;
        context = pActivity;

        arraylist = new ArrayList<Results>();
        arraylist.addAll(mValues);

        scaleAnim = AnimationUtils.loadAnimation(pActivity, R.anim.scalling_anim);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accounts_user_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Every bind hides these sections first, so a row reused after its contact button was
        // pressed starts collapsed again.
        holder.lyoutViews.setVisibility(View.GONE);
        holder.lyoutPlate.setVisibility(View.GONE);
        holder.llChatCall.setVisibility(View.GONE);
        final Results account = mValues.get(position);
        holder.title.setVisibility(View.GONE);

        // A blank first name marks a company account, which is shown by company name; otherwise
        // the first and last names are joined with a space.
        if (account.getUser().getFirstName().equals("")) {
            holder.tvUserName.setText(account.getUser().getCompanyName());
        } else {
            holder.tvUserName.setText(account.getUser().getFirstName() + " " + account.getUser().getLastName());
        }
        // In case of arabic text, use the Ubuntu bold typeface
        if (isProbablyArabic(holder.tvUserName.getText().toString())) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Bold.ttf");
            holder.tvUserName.setTypeface(tf);
        }
        //title
        if (isProbablyArabic(holder.title.getText().toString())) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Bold.ttf");
            holder.title.setTypeface(tf);
        }
        // The email goes into tvStatPrice and the phone into tvStatCity, reusing views from the
        // listing layout.
        holder.tvStatPrice.setText(mValues.get(position).getUser().getEmail());
        // The contact button is hidden only on the logged-in user's own account; when no one is
        // logged in, it stays visible.
        if (Constant.user_info != null && account.getUser().getId().equals(Constant.user_info.getId())) {
            holder.btnContact.setVisibility(View.GONE);
        } else {
            holder.btnContact.setVisibility(View.VISIBLE);
        }
        // Pictures are resized to 500 by 500 pixels before they are shown, with a placeholder
        // while loading and on error.
        Picasso.with(context)
                .load("http://api.example/profileImage/"+account.getUser().getPicture())
                .resize(500, 500)
                .error(R.drawable.placeholder_image)
                .placeholder(R.drawable.placeholder_image)
                .into(holder.ivStatImage);

        // Login is checked when the row is tapped rather than when it is bound, so logging in
        // later takes effect on rows already on screen.
        holder.lyoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constant.user_info == null) {
                        AppUtils.showLogin(context);
                    } else {
                        context.startActivity(new Intent(context, ProfileViewActivity.class).putExtra(PrefConstants.PREF_USER_INFO, account.getUser().getId()));
                    }
                }
            });

        holder.tvStatCity.setText(mValues.get(position).getUser().getPhone());
        // Each tag shows only when its field is exactly "1"; any other value hides it, which also
        // clears a tag left on a reused row.
        if (account.getUser().getUserType().equals("1")){
            holder.ibTagAgency.setVisibility(View.VISIBLE);
        }else{
            holder.ibTagAgency.setVisibility(View.GONE);
        }
        if (account.getUser().getIsVip().equals("1")){
            holder.ibTagVip.setVisibility(View.VISIBLE);
        }else{
            holder.ibTagVip.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Walks the string by code point, stepping by Character.charCount so that a surrogate pair is
     * passed over whole, and returns true at the first one between U+0600 and U+06E0. For example,
     * "Ali" gives false, a string containing U+0627 gives true, and an empty string gives false.
     */
    public static boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    public interface OnAllSizeClickListener {
        void onAllSizeClick(String btnAction);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvUserName, tvTitle, title;
        public final TextView tvStatPrice;
        TextView tvDate, tvDistance, tvStatYear, tvStatCOndition, tvStatCity, tvStatTransmission;
        ImageView ivStatImage;
        Button btnViews, btnContact, btnChat, btnCall;
        LinearLayout lyoutItem;
        ImageView ibLike;
        ImageButton ibTagAgency, ibTagVip;
        LinearLayout lyoutPlate, llChatCall, lyoutViews;

        String item;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.tvTitle);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);

            tvStatPrice = (TextView) view.findViewById(R.id.tvStatPrice);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            tvStatYear = (TextView) view.findViewById(R.id.tvStatYear);
            tvStatCOndition = (TextView) view.findViewById(R.id.tvStatCOndition);
            tvStatCity = (TextView) view.findViewById(R.id.tvStatCity);
            tvStatTransmission = (TextView) view.findViewById(R.id.tvStatTransmission);
            ivStatImage = (ImageView) view.findViewById(R.id.ivStatImage);

            btnViews = (Button) view.findViewById(R.id.btnViews);
            btnContact = (Button) view.findViewById(R.id.btnContact);
            btnChat = (Button) view.findViewById(R.id.btnChat);
            btnCall = (Button) view.findViewById(R.id.btnCall);
            lyoutItem = (LinearLayout) view.findViewById(R.id.lyoutItem);
            ibLike = (ImageView) view.findViewById(R.id.ibLike);

            ibTagAgency = (ImageButton) view.findViewById(R.id.ibTagAgency);
            ibTagVip = (ImageButton) view.findViewById(R.id.ibTagVip);
            lyoutPlate = (LinearLayout) view.findViewById(R.id.lyoutPlate);
            llChatCall = (LinearLayout) view.findViewById(R.id.llChatCall);
            lyoutViews = (LinearLayout) view.findViewById(R.id.lyoutViews);

            // Pressing contact hides the button and shows the chat and call row; onBindViewHolder
            // resets both when the holder is reused.
            btnContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnContact.setVisibility(View.GONE);
                        llChatCall.setVisibility(View.VISIBLE);
                    }
                });


        }
    }
}
