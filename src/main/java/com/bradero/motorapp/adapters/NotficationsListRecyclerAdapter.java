/*
 * Shows a list of notifications and lets the user open or dismiss each one. Binding fills each row
 * with the message rendered as HTML, the formatted creation date, a badge chosen by the marked
 * flag and, when a user is attached, that user's picture. Tapping a row sends a mark request, and
 * a successful reply is parsed into a Result that opens one of two detail screens. Tapping the
 * cross removes the row from the shared list first and then sends a delete request. Both replies
 * share one auth-failure path that clears the stored login, opens registration and finishes the
 * activity task.
 */
package com.bradero.motorapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.PrefConstants;
import com.bradero.motorapp.R;
import com.bradero.motorapp.activities.CategoryDetailActivity;
import com.bradero.motorapp.activities.NumberPlateDetailActivity;
import com.bradero.motorapp.activities.RegistrationMainActivity;
import com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse.Notification;
import com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse.Notifications;
import com.bradero.motorapp.responses.GetLoginResponse.Result;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class NotficationsListRecyclerAdapter extends
		RecyclerView.Adapter<NotficationsListRecyclerAdapter.DataObjectHolder> {
	/**
	 * Static so the static holder class can log with it from its constructor.
	 */
	private static String LOG_TAG = "MyRecyclerViewAdapter";
	/**
	 * Stored as given, so removals made here also change the caller's list.
	 */
	private ArrayList<Notifications> mDataset;
	private static MyClickListener myClickListener;
	private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
	private int mPreviousPosition = 0;
	private int time = 0;
	private MediaPlayer mediaPlayer=new MediaPlayer();
	/**
	 * Used for Picasso, starting activities and toasts, and cast to Activity on auth failure, so
	 * that path needs an Activity.
	 */
	Context contxt;
	/**
	 * Looks up the row's views once, so binding only sets their content.
	 */
	public static class DataObjectHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		
		ImageButton ibThumb,ibCross;
		LinearLayout lyoutRow;
		ImageView ivStatImage;
		
		TextView tvNotText, tvNotDate;

		public DataObjectHolder(View itemView) {
			super(itemView);

			ibThumb = (ImageButton) itemView.findViewById(R.id.ibThumb);
			ibCross = (ImageButton) itemView.findViewById(R.id.ibCross);
			
			tvNotText = (TextView) itemView.findViewById(R.id.tvNotText);
			tvNotDate = (TextView) itemView.findViewById(R.id.tvNotDate);
			
			lyoutRow = (LinearLayout) itemView.findViewById(R.id.lyoutRow);
			
			ivStatImage = (ImageView) itemView.findViewById(R.id.ivStatImage);
			Log.i(LOG_TAG, "Adding Listener");
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
		}
	}

	public void setOnItemClickListener(MyClickListener myClickListener) {
	}

	/**
	 * Keeps references only; nothing is loaded until the RecyclerView asks for rows.
	 */
	public NotficationsListRecyclerAdapter(ArrayList<Notifications> myDataset,
			Context dActivity) {
		mDataset = myDataset;
		contxt = dActivity;
	}

	@Override
	@NonNull
	public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_notification_list, parent, false);
		return new DataObjectHolder(view);
	}

	Runnable mUpdateSeekbar;
	Handler mHandler=new Handler();
	@Override
	public void onBindViewHolder(@NonNull DataObjectHolder holder, final int position) {
		// Any exception thrown while binding is printed and the rest of this bind is skipped, so
		// the row keeps whatever its views already showed.
		try {
			Notification dataObj = mDataset.get(position).getNotification();
			// Splits at the first space only, e.g. "John liked your post" gives "John" and "liked
			// your post"; a message with no space yields one element, and reading index 1 then
			// throws into the catch below.
			final String[] userName = dataObj.getMsg().split(" ", 2);
			String firstWord = userName[0];
			String restOfMsg = userName[1];
			// The full message is shown, not the split parts, with HTML tags rendered rather than
			// printed.
			holder.tvNotText.setText(Html.fromHtml(dataObj.getMsg()));
			String msg =  AppUtils.getDbDate(dataObj.getCreated(), "EEE, dd MMM, hh:mm a");
			holder.tvNotDate.setText(msg);
			// Only the exact string "0" shows the new tag; any other value shows the grey circle,
			// and a null flag throws into the catch.
			if (dataObj.getMarked().equals("0")) {
				holder.ibThumb
						.setImageResource(R.drawable.new_tag);
			} else {
				holder.ibThumb
						.setImageResource(R.drawable.grey_circle);
			}

			// The picture is requested only when a user is present and is resized to 200 by 200
			// before display.
			if(mDataset.get(position).getUser()!=null) {
				Picasso.with(contxt)
						.load("http://dev.vendor.example/app/profileImage/" + mDataset.get(position).getUser().getPicture())
						.resize(200, 200)
						.into(holder.ivStatImage);
			}

			// Listeners are set again on every bind so they hold this row's item and position
			// rather than those of a recycled row.
			applyClickListenerCross(holder.ibCross, mDataset.get(position), position);
			applyClickListenerRow(holder.lyoutRow, mDataset.get(position), position);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void applyClickListenerRow(LinearLayout lyoutRow, final Notifications dataObj,final int position) {
		lyoutRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendMarkNotificationsRequest(dataObj.getNotification().getPostId());
			}
		});
	}

	/**
	 * A new RestAdapter is built for each request; FULL log level is paired with a NONE logger, so
	 * nothing is printed.
	 */
	private void sendMarkNotificationsRequest(String postId) {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://dev.vendor.example/app/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
		RetrofitApi api = restAdapter.create(RetrofitApi.class);
		// Constant.user_info must be set here, since its auth token is read before the request is
		// sent.
		api.getMarkNotification(Constant.user_info.getAuth_token(), postId, new Callback<Response>() {
			@Override
			public void success(Response s, Response response) {
				// The raw body is read as bytes and decoded with the platform's default charset
				// before JSON parsing.
				TypedByteArray byte_obj = (TypedByteArray) response.getBody();
				String res = new String(byte_obj.getBytes());

				try {
					JSONObject jsnObj = new JSONObject(res);
					String status = jsnObj.optString("status");
					JSONObject resultobj = jsnObj.optJSONObject("result");
					String message = jsnObj.optString("message");
					// Only the literal string "true" counts as success; any other status falls to
					// the message handling.
					if (status.equals("true")) {
						Gson gson = new Gson();
						// If the reply has no "result" object, resultobj is null and the exception
						// is caught below.
						Result tempobj = gson.fromJson(
								resultobj.toString(),
								Result.class);

						// Number plate posts open a different detail screen
						if(tempobj.getPost().getIsNumberPlate().equals("1")) {
							// Result is passed as an intent extra, so it must be Serializable or
							// Parcelable for putExtra to accept it.
							Intent intent = new Intent(contxt,
									NumberPlateDetailActivity.class);
							intent.putExtra(
									PrefConstants.PREF_SEARCH_LIST,
									tempobj);
							contxt.startActivity(intent);
						}else{
							// Every value other than "1", including null handled above by an
							// exception, goes to the category detail screen.
							Intent intent = new Intent(contxt,
													CategoryDetailActivity.class);
												intent.putExtra(
														PrefConstants.PREF_BIZ_DETAIL,
														tempobj);
												contxt.startActivity(intent);
						}
					} else {
						// Only this exact server message logs the user out; any other failure
						// message is just shown in a toast.
						if (message.equals("Auth token not correct")) {

							// Session is invalid: clear stored login and return to registration
							Constant.clearStatic();
							// Registration is started before the stored preferences and user_info
							// are cleared, and the task is finished last.
							Intent intent = new Intent(contxt,
									RegistrationMainActivity.class);
							contxt.startActivity(intent);

							PrefrenceUtil.clearPrefrence(contxt,
									PrefrenceUtil.Pref_Name);
							Constant.user_info = null;
							// finishAffinity exists only from API 16, so on older devices the
							// earlier activities stay in the back stack.
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
								((Activity) contxt).finishAffinity();
							}
						} else

							Toast.makeText(contxt, message,
									Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// Network failures get a fixed hint, while other kinds show Retrofit's own error
				// message.
				if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {

					Toast.makeText(contxt, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(contxt, retrofitError.getMessage(), Toast.LENGTH_LONG).show();

				}
			}
		});
	}


	/**
	 * The position is the one captured at the last bind of this row.
	 */
	private void applyClickListenerCross(ImageButton ibCross,
										 final Notifications model, final int position) {
		ibCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row disappears before the server replies, and a failed delete does not put
				// it back.
				mDataset.remove(position);
				notifyItemRemoved(position);
				// Rebinding from the removed position onward gives later rows fresh positions,
				// e.g. removing index 2 of 5 rebinds the rows now at 2 and 3.
				notifyItemRangeChanged(position, getItemCount());
				sendDeleteNotificationRequest(model);
			}
		});
	}

	private void applyClickListenerText(TextView tvFollowLike,
										final Notifications model) {
		tvFollowLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	// Deletes the notification on the server
	private void sendDeleteNotificationRequest(Notifications model) {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://dev.vendor.example/app/api").setLogLevel(RestAdapter.LogLevel.FULL).setLog(RestAdapter.Log.NONE).build();
		RetrofitApi api = restAdapter.create(RetrofitApi.class);
		// The id is sent as a string, and the model is captured before removal so it is still
		// available here.
		api.getDeleteNotification(Constant.user_info.getAuth_token(),
				String.valueOf(model.getNotification().getId()),
				new Callback<Response>() {
					@Override
					public void success(Response s, Response response) {
						TypedByteArray byte_obj = (TypedByteArray) response
								.getBody();
						String res = new String(byte_obj.getBytes());

						try {
							JSONObject jsnObj = new JSONObject(res);
							// This reply nests a boolean status and message under "Result", unlike
							// the mark reply's top-level string status.
							JSONObject resultobj = jsnObj.optJSONObject("Result");
							boolean status = resultobj.optBoolean("status");
							String message = resultobj.optString("message");
							// A successful delete needs no further work, since the row was already
							// removed locally.
							if (!status) {
								if (message.equals("Auth token not correct")) {

									Constant.clearStatic();
									Intent intent = new Intent(contxt,
											RegistrationMainActivity.class);
									contxt.startActivity(intent);

									PrefrenceUtil.clearPrefrence(contxt,
											PrefrenceUtil.Pref_Name);
									Constant.user_info = null;
									if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
										((Activity) contxt).finishAffinity();
									}
								} else

									Toast.makeText(contxt, message,
											Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						if (retrofitError.getKind().equals(
								RetrofitError.Kind.NETWORK)) {

							Toast.makeText(contxt, "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(contxt, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Removes and notifies only this index, without rebinding the rows after it.
	 */
	public void deleteItem(int index) {
		mDataset.remove(index);
		notifyItemRemoved(index);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public interface MyClickListener {
		public void onItemClick(int position, View v);
	}
}
