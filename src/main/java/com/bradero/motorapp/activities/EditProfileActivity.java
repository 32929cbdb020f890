/*
 * Lets the signed-in user edit their name, phone, profile picture and (when allowed) cover
 * picture, then uploads the changes as one multipart request. onCreate starts a background address
 * lookup, binds the views and fills them from the shared Constant.user_info. Taps on the pictures
 * open a two-item dialog that launches a picker, and onActivityResult turns each result into a
 * local file path kept in picturePathUserPic or picturePathUserCover. sendSaveRequest later reads
 * those paths and the field text. On success it replaces Constant.user_info and its stored
 * preference copy before closing the screen.
 */
package com.bradero.motorapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradero.motorapp.API.RetrofitApi;
import com.bradero.motorapp.Constants.Constant;
import com.bradero.motorapp.Constants.WebServices;
import com.bradero.motorapp.R;
import com.bradero.motorapp.responses.GetLoginResponse.GetLoginResponse;
import com.bradero.motorapp.utility.PrefrenceUtil;
import com.bradero.motorapp.utils.AppUtils;
import com.bradero.motorapp.utils.MyImagePickerActivity;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
	EditText etEmail, etname, etLname, etPhone;
	TextView tvProfLocation;
	ImageView ivPrfCover, ivProfThumb;
	private Button ivEditSave;
	LinearLayout root;
	RelativeLayout lyouttt, lyoutCover;

	/**
	 * dialogSave is recreated on every save and dismissed by whichever Retrofit callback fires.
	 */
	private ProgressDialog dialogSave, dialogDp;
	ImageButton ibBack;
	/**
	 * Written by the worker thread in fetchAddress and read by the delayed runnable in
	 * showLocation, with nothing else coordinating them; it stays "" when the lookup fails.
	 */
	String address = "";
	/**
	 * Holds whichever picker dialog was built last; DialogImage and DialogCover overwrite it, and
	 * onClick shows it immediately afterwards.
	 */
	AlertDialog dialogB;
	private Bitmap bmpProfilPic, bmpProfilCover;

	/**
	 * Both stay null until a picture is chosen; sendSaveRequest attaches a file part only for a
	 * path that has been set.
	 */
	private String picturePathUserPic, picturePathUserCover;
	/**
	 * onActivityResult dispatches purely on request codes, so these values must stay distinct from
	 * each other and from the literal 121 and 122 used for MyImagePickerActivity.
	 */
	private static final int CAMERA_REQUEST_USER = 1, CAMERA_REQUEST_COVER = 3;
	private static int RESULT_LOAD_IMAGE = 2, RESULT_LOAD_COVER = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		// initViews must run before populateData, which writes into the views it binds. Any
		// exception is only printed, leaving the screen partly set up.
		try {
			fetchAddress();
			initViews();
			populateData();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	private void populateData() {

		// Constant.user_info must already be set; if it is null, these calls throw into the catch
		// in onCreate.
		etEmail.setText(Constant.user_info.getEmail());
		etname.setText(Constant.user_info.getFirstName());
		etLname.setText(Constant.user_info.getLastName());

		etPhone.setText(Constant.user_info.getPhone());
		// The stored picture name is appended to the server's image path; the placeholder shows
		// while loading and again if loading fails.
		Picasso.with(this)
				.load("http://motor-server.example/motor/profileImage/" + Constant.user_info.getPicture())
				.error(R.drawable.placeholder_image)
				.placeholder(R.drawable.placeholder_image)
				.into(ivProfThumb);

		Picasso.with(this)
				.load("http://motor-server.example/motor/profileImage/" + Constant.user_info.getImg_cover())
				.error(R.drawable.placeholder_image)
				.placeholder(R.drawable.placeholder_image)
				.into(ivPrfCover);

		/*Only VIP users can change the cover image*/
		if (Constant.user_info.getIsVip().equals("0")) {
			// Any value other than "0" keeps the cover row visible. Hiding it also removes the
			// only click target that opens DialogCover.
			lyoutCover.setVisibility(View.GONE);
		}

	}

	/**
	 * Geocoder lookups can block on network I/O, so the lookup runs on a plain thread.
	 * showLocation reads the result 5 s later, so a lookup that takes longer leaves the label
	 * empty.
	 */
	private void fetchAddress() {
		new Thread(new Runnable() {

            @Override
            public void run() {
                // Do network action in this function
                address = getCompleteAddressString(
                        Constant.LATITUDE,
                        Constant.LONGITUDE);
            }
        }).start();
	}

	/**
	 * Binds the views and registers this activity as their click listener, then schedules the
	 * one-time location label update.
	 */
	public void initViews() {
		root = (LinearLayout) findViewById(R.id.root);
		lyouttt = (RelativeLayout) findViewById(R.id.lyouttt);
		lyoutCover = (RelativeLayout) findViewById(R.id.lyoutCover);
		AppUtils.setRippleEffect(lyouttt);
		lyouttt.setOnClickListener(this);
		tvProfLocation = (TextView) findViewById(R.id.tvProfLocation);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etname = (EditText) findViewById(R.id.etname);
		etLname = (EditText) findViewById(R.id.etLname);
		etPhone = (EditText) findViewById(R.id.etPhone);
		ivProfThumb = (ImageView) findViewById(R.id.ivProfThumb);
		ivEditSave = (Button) findViewById(R.id.ivEditSave);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ivPrfCover = (ImageView) findViewById(R.id.ivPrfCover);

		ivProfThumb.setOnClickListener(this);
		ivEditSave.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		lyoutCover.setOnClickListener(this);

		showLocation();
	}

	/**
	 * The Handler is created on the main thread, so the runnable runs there and may touch the
	 * TextView. The label is set once and never refreshed afterwards.
	 */
	private void showLocation() {

        /*Show the location with a small delay*/
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Do something after 5s = 5000ms
				tvProfLocation.setText(address);
			}
		}, 5000);

	}

	@SuppressLint("LongLogTag")
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder();
				// getMaxAddressLineIndex is -1 when the address has no lines, so the loop is
				// skipped and the result is "".
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress
							.append(returnedAddress.getAddressLine(i)).append(
							"\n");
				}
				strAdd = strReturnedAddress.toString();
				Log.d( "My Current loction address", ""
						+ strReturnedAddress.toString());
			} else {
				Log.d( "My Current loction address", "No Address returned!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d( "My Current loction address", "Canont get Address!");
		}
		return strAdd;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lyouttt:
                /*Initiate a new passwordReset Activity*/
				startActivity(new Intent(this, ChangePassActivity.class));
				break;
			case R.id.ivEditSave:

				// Without user info there is no auth token to send, so the tap does nothing.
				if (Constant.user_info != null)
					sendSaveRequest();
				break;

			case R.id.ibBack:
				finish();
				break;

			case R.id.ivProfThumb:

				// The dialog has to be built into dialogB before show(); a new one is created on
				// every tap.
				DialogImage();
				dialogB.show();

				break;

			case R.id.lyoutCover:

				DialogCover();
				dialogB.show();

				break;
		}
	}

	/**
	 * Shows a progress dialog, collects the chosen image files and the form fields, and posts them
	 * asynchronously. The callbacks dismiss the dialog and report the outcome.
	 */
	private void sendSaveRequest() {
		dialogSave = new ProgressDialog(this);
		dialogSave.setMessage("Loading...");
		dialogSave.show();

		/*Attach the selected images as multipart files*/
		Map<String, TypedFile> files = new HashMap<String, TypedFile>();
		// The profile image is attached only for a non-empty path; createImageFile can yield null
		// on failure, in which case nothing is attached.
		if (picturePathUserPic != null && !picturePathUserPic.equals(""))
			files.put(
					"image",
					new TypedFile("multipart/form-data", new File(
							picturePathUserPic)));

		if (picturePathUserCover != null)
			files.put(
					"img_cover",
					new TypedFile("multipart/form-data", new File(
							picturePathUserCover)));

		// A new adapter is built per request, with request logging turned off.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(
						"https://motor-server.example/motor/api")
				.setLogLevel(RestAdapter.LogLevel.NONE).build();

		RetrofitApi api = restAdapter.create(RetrofitApi.class);
		HashMap<String, String> params = new HashMap<String, String>();

		// The token goes in only when user info exists; onClick already requires that before
		// calling here.
		if (Constant.user_info != null)
			params.put("auth_token", Constant.user_info.getAuth_token());

		params.put("deviceType", "android");
		params.put("deviceId", "android");
		params.put("deviceToken", WebServices.GCM_REGISTRATION);
		// Both "name" and "firstName" carry the first-name field's text.
		params.put("name", etname.getText().toString());
		params.put("firstName", etname.getText().toString());
		params.put("lastName", etLname.getText().toString());
		params.put("phone", etPhone.getText().toString());

		// Retrofit delivers these callbacks on the main thread, so they can show toasts and
		// dismiss the dialog directly.
		api.postUpdateSettings(files, params, new Callback<GetLoginResponse>() {

			@Override
			public void failure(RetrofitError error) {

				// Connectivity failures get a fixed retry message; every other kind shows the
				// error's own message.
				if (error.getKind().equals(RetrofitError.Kind.NETWORK))
					Toast.makeText(
							EditProfileActivity.this,
							"Please check your internet connection and try again",
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(
							EditProfileActivity.this,
							error.getMessage(),
							Toast.LENGTH_LONG).show();
				dialogSave.dismiss();
			}

			@Override
			public void success(GetLoginResponse response, Response rawResponse) {
				dialogSave.dismiss();
				// Status arrives as the string "true". Updating both the in-memory user and the
				// saved preference keeps later screens and later launches on the new data. On any
				// other status the screen stays open so the user can retry.
				if (response.getStatus().equals("true")) {
					Toast.makeText(
							EditProfileActivity.this,
							response.getMessage(),
							Toast.LENGTH_LONG).show();
					Constant.user_info = response.getResult();
					PrefrenceUtil.SavePrefrenceUserBO(EditProfileActivity.this,
							com.bradero.motorapp.Constants.PrefConstants.PREF_USER_INFO,
							response.getResult());
					finish();


				} else {
					Toast.makeText(
							EditProfileActivity.this, response.getMessage(),
							Toast.LENGTH_LONG).show();

				}
			}
		});
	}

	/**
	 * Item 0 opens MyImagePickerActivity with code 121, and item 1 opens the gallery with
	 * RESULT_LOAD_IMAGE. Below Lollipop it asks for a 200×200 square crop whose bitmap comes back
	 * in the "data" extra.
	 */
	private void DialogImage() {
		String[] s = {"From Camera", "From Gallery"};
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.select_dialog_item,
				s);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Profile Image");
		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent i = new Intent(EditProfileActivity.this,
							MyImagePickerActivity.class);
					i.putExtra("requestCode", 121);
					startActivityForResult(i, 121);
				} else {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, RESULT_LOAD_IMAGE);
					} else {
						final Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The crop extras matter only on the pre-Lollipop path; that branch of
						// onActivityResult reads the returned bitmap from the extras rather than a
						// file path.
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 200);
						intent.putExtra("outputY", 200);
						startActivityForResult(intent, RESULT_LOAD_IMAGE);
					}

				}

			}
		});
		dialogB = builder.create();

	}

	/**
	 * Same layout as DialogImage, but it uses code 122 and RESULT_LOAD_COVER so results land in
	 * the cover branches.
	 */
	private void DialogCover() {
		String[] s = {"From Camera", "From Gallery"};
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.select_dialog_item,
				s);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Profile Image");
		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {
					Intent i = new Intent(EditProfileActivity.this,
							MyImagePickerActivity.class);
					i.putExtra("requestCode", 122);
					startActivityForResult(i, 122);
				} else {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, RESULT_LOAD_COVER);
					} else {
						final Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 200);
						intent.putExtra("outputY", 200);
						startActivityForResult(intent, RESULT_LOAD_COVER);
					}

				}

			}
		});
		dialogB = builder.create();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 121 && resultCode == Activity.RESULT_OK) {

			// MyImagePickerActivity returns a URI string in the "image" extra, and its path
			// component becomes the upload file.
			Uri uri = Uri.parse(data.getStringExtra("image"));
			picturePathUserPic = uri.getPath();
			ivProfThumb.setImageURI(uri);
		} else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
			Uri uri = Uri.parse(data.getStringExtra("image"));
			picturePathUserCover = uri.getPath();
			ivPrfCover.setImageURI(uri);

		} else if (requestCode == CAMERA_REQUEST_USER
				&& resultCode == Activity.RESULT_OK) {

			// The camera thumbnail in the "data" extra is inserted into the shared image store so
			// that a file path can be read back for the upload.
			bmpProfilPic = (Bitmap) data.getExtras().get("data");
			picturePathUserPic = getRealPathFromURI(getImageUri(this, bmpProfilPic));

			bmpProfilPic = (Bitmap) data.getExtras().get("data");
			ivProfThumb.setImageBitmap(bmpProfilPic);

		}

		// This is a separate if rather than else-if, but the request codes differ, so at most one
		// branch runs per result.
		if (requestCode == CAMERA_REQUEST_COVER && resultCode == Activity.RESULT_OK) {

			bmpProfilCover = (Bitmap) data.getExtras().get("data");
			picturePathUserCover = getRealPathFromURI(getImageUri(this, bmpProfilCover));

			bmpProfilCover = (Bitmap) data.getExtras().get("data");
			ivPrfCover.setImageBitmap(bmpProfilCover);

		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			final Uri selectedImage = data.getData();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				getSystemService(Context.WINDOW_SERVICE);
				final String[] imageProjection = {MediaStore.Images.Media.DATA};
				// The file path is read from the DATA column. When the provider reports none, the
				// content is copied into a file of our own.
				Cursor cursor = getContentResolver().query(selectedImage, imageProjection, null, null, null);
				cursor.moveToFirst();
				int indexImage = cursor.getColumnIndex(imageProjection[0]);
				String filePath = cursor.getString(indexImage);
				cursor.close();
				if (filePath == null)
					filePath = copyToFile(selectedImage, "dfd");
				// The full file is decoded and then scaled to fit inside 400×400 with its aspect
				// ratio kept; for example, 1200×800 is scaled by 1/3 to about 400×267. The result
				// is passed with the source path to AppUtils.updateOrientation for display.
				Bitmap bitmap = BitmapFactory.decodeFile(filePath,
						new BitmapFactory.Options());
				Matrix matrix = new Matrix();
				matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 400, 400), Matrix.ScaleToFit.CENTER);
				bmpProfilPic = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The upload uses the original file, not the scaled bitmap.
				picturePathUserPic = filePath;

				ivProfThumb.setImageBitmap(AppUtils.updateOrientation(picturePathUserPic, bmpProfilPic));
			} else {
				try {

					// get the returned data
					final Bundle extras = data.getExtras();

					// get the cropped bitmap
					if (extras != null) {
						// The cropped bitmap is written as PNG to a file named from "dfd" plus the
						// user id. The same name is reused, so each pick overwrites the last.
						bmpProfilPic = (Bitmap) extras
								.getParcelable("data");

						picturePathUserPic = createImageFile("dfd");
						FileOutputStream out = new FileOutputStream(picturePathUserPic);
						bmpProfilPic.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();

						ivProfThumb.setImageBitmap(bmpProfilPic);

					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}

			}
		}

		// Mirrors the profile-image branch, but uses the "cover" file prefix and the cover fields.
		if (requestCode == RESULT_LOAD_COVER && resultCode == RESULT_OK && null != data) {
			final Uri selectedImage = data.getData();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				getSystemService(Context.WINDOW_SERVICE);
				final String[] imageProjection = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage, imageProjection, null, null, null);
				cursor.moveToFirst();
				int indexImage = cursor.getColumnIndex(imageProjection[0]);
				String filePath = cursor.getString(indexImage);
				cursor.close();
				if (filePath == null)
					filePath = copyToFile(selectedImage, "cover");
				Bitmap bitmap = BitmapFactory.decodeFile(filePath,
						new BitmapFactory.Options());
				Matrix matrix = new Matrix();
				matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 400, 400), Matrix.ScaleToFit.CENTER);
				bmpProfilCover = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				picturePathUserCover = filePath;

				ivPrfCover.setImageBitmap(AppUtils.updateOrientation(picturePathUserCover, bmpProfilCover));
			} else {
				try {

					// get the returned data
					final Bundle extras = data.getExtras();

					// get the cropped bitmap
					if (extras != null) {
						bmpProfilCover = (Bitmap) extras
								.getParcelable("data");

						picturePathUserCover = createImageFile("cover");
						FileOutputStream out = new FileOutputStream(picturePathUserCover);
						bmpProfilCover.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();

						ivPrfCover.setImageBitmap(bmpProfilCover);

					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}

			}
		}
	}

	/**
	 * Inserts the bitmap into the shared image store and returns the URI of the new entry, which
	 * getRealPathFromURI then resolves.
	 */
	private Uri getImageUri(Activity inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media
				.insertImage(inContext.getContentResolver(), inImage, "Title",
						null);
		return Uri.parse(path);
	}

	/**
	 * Reads the file path from the DATA column of the query's first row.
	 */
	private String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}

	/** Copies a picked image that has no file path (cloud or scoped storage) into a file of ours. */
	private String copyToFile(Uri uri, String prefix) {
		// If the copy fails, the path is still returned and points at the empty file that
		// createImageFile created.
		String path = createImageFile(prefix);
		try {
			MyImagePickerActivity.copy(this, uri, new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Builds a path under the app's external files dir in "temp_dir", named prefix + user id +
	 * ".png"; for example, prefix "cover" and id 42 give "cover42.png". Any exception is printed
	 * and null is returned.
	 */
	public String createImageFile(String prefix) {
		String pathUserA = null;
		File image = null;
		try {

			File mediaStorageDir = new File(getExternalFilesDir(null), "temp_dir");

			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			// Constant.user_info must be set here; otherwise the exception is caught and the
			// method returns null.
			image = new File(mediaStorageDir, prefix + Constant.user_info.getId() + ".png");
			image.createNewFile();
			pathUserA = image.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return pathUserA;

	}

}
