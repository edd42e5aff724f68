/*
 * Shows one image full screen and lets the user delete it on the server, reporting the outcome to
 * the caller as an activity result. onCreate copies the intent extras into fields, pads the header
 * and footer for the system bars on newer Android versions, registers a back handler that cancels,
 * and then initLayout wires the image view and delete button before calling displayImage.
 * displayImage chooses the image source from imageKey: a URL loaded through the network service or
 * a background download, depending on the user's file storage type, or a local file decoded at
 * reduced size. Deleting asks for confirmation, then calls the delete service with the object
 * fields and finishes with RESULT_OK on a 2xx reply; tapping the image or pressing back finishes
 * with RESULT_CANCELED.
 */
package com.dalnono.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.utilities.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ImagePreviewActivity extends ScanEnabledActivity implements View.OnClickListener{
	/**
	 * Identify the object the image belongs to; they are sent unchanged with the delete request
	 * and stay null when their extras are absent.
	 */
	String objectID,objectType, objectReference;
	ImageView ivDisplay;
	String filePath;
	/**
	 * Chooses the loading path in displayImage, which calls equalsIgnoreCase on it, so the intent
	 * must supply this extra.
	 */
	String imageKey;
	String viewKey;
	/**
	 * Handed back in the result extras after a delete; defaults to 0 when the extra is absent.
	 */
	int imageIndex=0;
	Button btnDelete;
	/**
	 * Filled from the "holdValue" extra; when true, displayImage hides the delete button.
	 */
	boolean isLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_popup);
		// On Android 15 and later the window draws behind the system bars, so the header and
		// footer are padded by hand; the insets are read in a post because getRootWindowInsets
		// returns null until the view is attached.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			final View decorView = getWindow().getDecorView();

			decorView.post(() -> {
				final WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(decorView);
				if (rootInsets != null) {
					final int statusBarHeight = rootInsets
							.getInsets(WindowInsetsCompat.Type.systemBars())
							.top;

					final int systemBarBottom = rootInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
					final int imeBottom = rootInsets
							.getInsets(WindowInsetsCompat.Type.ime())
							.bottom;

					// The footer clears whichever is taller, the system bar or the keyboard: a 48
					// px bar with the keyboard hidden gives 48, and an 800 px keyboard gives 800.
					final int footerPaddingBottom = Math.max(systemBarBottom, imeBottom);

					View header = findViewById(R.id.header);
					if(header != null) {
						header.setPadding(header.getPaddingLeft(), statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());
					}

					View footer = findViewById(R.id.footer);
					if(footer != null) {
						footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), footerPaddingBottom);
					}
				}
			});
		}

		Intent intent = getIntent();

		if(intent.getExtras()!=null) {
			// getSerializableExtra serves only as a presence test here; the value itself is read
			// with getIntExtra, falling back to 0.
			if(intent.getSerializableExtra("attributeImageIndexKey")!=null){
				imageIndex = intent.getIntExtra("attributeImageIndexKey",0);
			}
			if(intent.getSerializableExtra("attributeImageFilePathKey")!=null){
				filePath = (String) intent.getSerializableExtra("attributeImageFilePathKey");
				// Drops the "-tmb" marker so the full image is used, for example "a-tmb.jpg"
				// becomes "a.jpg".
				filePath = filePath.replace("-tmb","");
			}
			if(intent.getSerializableExtra("attributeImageTypeKey")!=null){
				imageKey = (String) intent.getSerializableExtra("attributeImageTypeKey");
			}
			if(intent.getSerializableExtra("attributeItemDescriptionKey")!=null){
				viewKey = (String) intent.getSerializableExtra("attributeItemDescriptionKey");
			}
			if(intent.getSerializableExtra("attributeObjectIDKey")!=null){
				objectID = (String) intent.getSerializableExtra("attributeObjectIDKey");
			}
			if(intent.getSerializableExtra("attributeObjectTypeKey")!=null){
				objectType = (String) intent.getSerializableExtra("attributeObjectTypeKey");
			}
			if(intent.getSerializableExtra("attributeObjectReferenceKey")!=null){
				objectReference = (String) intent.getSerializableExtra("attributeObjectReferenceKey");
			}
			if(intent.getSerializableExtra("holdValue")!=null){
				// The extra must hold a Boolean, or this cast throws.
				isLocked = (Boolean) intent.getSerializableExtra("holdValue");
			}
		}

		WeakReference<ImagePreviewActivity> activityWeakRef = new WeakReference<>(this);
		// Back press reports a cancel with an empty intent and finishes through the weak
		// reference.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				Intent backIntent = new Intent();
				setResult(RESULT_CANCELED, backIntent);
				activityWeakRef.get().finish();

			}
		});
		
		initLayout();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/************************************************************************************
	 * Private Methods
	 ************************************************************************************/
	
	private void initLayout() {
		// Created before displayImage runs, which later reads the static AppPreferences.itemUser.
		new AppPreferences(getApplicationContext());
		
		ivDisplay = (ImageView) findViewById(R.id.iv_display);
		ivDisplay.setOnClickListener(this);
		
		configureButtons();
		// Must follow configureButtons, because displayImage sets the visibility of btnDelete.
		displayImage();
		
	}
	
	private void configureButtons() {
		
		btnDelete = (Button) findViewById(R.id.image_preview_delete);
		
		btnDelete.setOnClickListener(this);

		
	}
	
	/************************************************************************************
	 * Public Methods
	 ************************************************************************************/
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if (id == R.id.iv_display) {
			// tapping the image closes the preview
			Intent resultIntent = new Intent();
			setResult(RESULT_CANCELED,resultIntent);
			finish();
		} else if (id == R.id.image_preview_delete) {
			deletePressed();
		}
		
	}
	
	private void deletePressed() {
		// Yes runs deleteImage, and No does nothing, leaving the preview open.
		Utilities.showActionPopUpNoYes(this,
				Utilities.localizedStringForKey(this,"warning_ConfirmDeleteImage"),
				null, new Runnable() {
					
					@Override
					public void run() {
						deleteImage();
					}
				}, new Runnable() {
					
					@Override
					public void run() {
						
					}
				});
	}
	
	private void displayImage() {
		if(isLocked){
			btnDelete.setVisibility(View.GONE);
		}else{
			btnDelete.setVisibility(View.VISIBLE);
		}

		/**
		 * For custom Attribute images
		 */
		if (imageKey.equalsIgnoreCase("attributeImageUrlListKey")) {

			// filePath holds a URL in this branch.
			getImageCustomAttribute(filePath);

		} else if (imageKey.equalsIgnoreCase("attributeImageFilePathListKey")) {
			// A file that does not exist leaves the view empty, with no message.
			File imgFile = new File(filePath);

			if (imgFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();

				// Decodes at half width and half height, a quarter of the pixels: a 4000x3000 file
				// becomes 2000x1500.
				options.inSampleSize = 2;

				Bitmap myBitmap1 = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

				// Every decoded image is rotated 90 degrees unless its path contains
				// "FROMGALLERY"; a failed decode gives null and falls to the else branch, which
				// clears the view.
				if(myBitmap1 != null && !imgFile.getAbsolutePath().contains("FROMGALLERY")){
					Matrix matrix = new Matrix();

					matrix.postRotate(90);
					// The rotation swaps the dimensions, so 2000x1500 becomes 1500x2000; the final
					// true turns on filtering.
					Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap1, 0, 0, myBitmap1.getWidth(), myBitmap1.getHeight(), matrix, true);
					ivDisplay.setImageBitmap(rotatedBitmap);
				}else{
					ivDisplay.setImageBitmap(myBitmap1);
				}
			}
		}


	}
	private void getImageCustomAttribute(String url){
		// "Server" fetches through the network service and "Blob" downloads the URL directly; a
		// null, empty or other value loads nothing.
		String mFileStorageType = AppPreferences.itemUser.get_fileStorageType();
		if(mFileStorageType != null && !mFileStorageType.equalsIgnoreCase("")){
			if(mFileStorageType.equalsIgnoreCase("Server")){
				getImageForAttribute(url);

			}else if(mFileStorageType.equalsIgnoreCase("Blob"))
				new AsyncDataUpdate(url).execute();
		}
	}
    private void getImageForAttribute(String urlPath){
	   Context context = this;
	   WeakReference<ImagePreviewActivity> activityWeakRef = new WeakReference<ImagePreviewActivity>(this);
        // The progress dialog is shown only while the activity is alive and not finishing.
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            Utilities.showProgressDialog(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg"));
        }

        NetworkManager.getSharedManager(this).getService().getImageForAttribute(urlPath).enqueue(new CallbackWithRetry<ResponseBody>(context) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int statusCode = response.code();
				// Goes on when the activity is gone or finishing, or when
				// didErrorOccurAndHandleError returns false; if it returns true, this callback
				// does nothing further.
				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
						|| NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response) == false) {
					// A 2xx body is decoded into a bitmap; an undecodable body or a read error
					// shows the localized "unable to load" popup.
					if (statusCode >= 200 && statusCode < 300) {
						final String unableToLoadImage = Utilities.localizedStringForKey(ImagePreviewActivity.this, "ErrorUnableLoadImage");
						try {
							final byte[] imageBytes = response.body().bytes();
							final Bitmap imageBitmap = BitmapFactory.decodeByteArray(
									imageBytes, 0, imageBytes.length);
							if (imageBitmap != null) {

								ivDisplay.setImageBitmap(imageBitmap);

							} else {
								Utilities.showPopUp(ImagePreviewActivity.this, unableToLoadImage);
							}
						} catch (IOException e) {
							Utilities.showPopUp(ImagePreviewActivity.this, unableToLoadImage);
						}


					} else {
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
							// Non-2xx replies show the HTTP reason phrase that Retrofit reports.
							String errorMsg = response.message();
							Utilities.showPopUp(activityWeakRef.get(), errorMsg);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Failures go to CallbackWithRetry unchanged.
				super.onFailure(call, t);
			}
		});
	}

	public void deleteImage(){
		Context context = this;
		WeakReference<ImagePreviewActivity> activityWeakRef = new WeakReference<ImagePreviewActivity>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            Utilities.showProgressDialog(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg"));
        }

        // The service receives filePath with "-tmb" already removed, together with the three
        // object fields, any of which may be null.
        NetworkManager.getSharedManager(activityWeakRef.get()).getService().deleteImage(filePath, objectID, objectType, objectReference).enqueue(new CallbackWithRetry<ResponseBody>(context) {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Utilities.dismissProgressDialog();
				int statusCode = response.code();
				if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
						|| !NetworkManager.getSharedManager(activityWeakRef.get()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
					// On 2xx the caller gets RESULT_OK with the index, type key and description
					// key, so it can tell which image was deleted.
					if (statusCode >= 200 && statusCode < 300) {
						final Intent resultIntent = new Intent();
						setResult(RESULT_OK,resultIntent);
						resultIntent.putExtra("attributeImageIndexKey",imageIndex);
						resultIntent.putExtra("attributeImageTypeKey",imageKey);
						resultIntent.putExtra("attributeItemDescriptionKey",viewKey);
						activityWeakRef.get().finish();
					} else {
						if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
							String errorMsg = response.message();
							Utilities.showPopUp(activityWeakRef.get(), errorMsg);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				super.onFailure(call, t);
			}
		});

	}

	/**
	 * Downloads the URL directly on a background thread, showing the progress dialog before the
	 * download and dismissing it after.
	 */
	private class AsyncDataUpdate extends AsyncTask<Void, Void, Drawable> {

		String link;

		public AsyncDataUpdate(String link) {
			this.link = link;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WeakReference<ImagePreviewActivity> activityWeakRef = new WeakReference<ImagePreviewActivity>(ImagePreviewActivity.this);
			if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
				Utilities.showProgressDialog(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg"));
			}
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			try {
				// getContent yields the response stream for the image; the inner finally closes it
				// even if decoding throws.
				InputStream is = (InputStream) new URL(link).getContent();
				try {
					return Drawable.createFromStream(is, "src name");
				} finally {
					is.close();
				}
			} catch (Exception e) {
				Log.d("tag", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			Utilities.dismissProgressDialog();
			if (result!=null) {
				ivDisplay.setImageDrawable(result);
			} else {
				final String unableToLoadImage = Utilities.localizedStringForKey(ImagePreviewActivity.this, "ErrorUnableLoadImage");
				Utilities.showPopUp(ImagePreviewActivity.this, unableToLoadImage);
				// Clears the view so no earlier image stays on screen after a failure.
				ivDisplay.setImageBitmap(null);

			}
		}
	}
	
}
