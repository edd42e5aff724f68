/*
 * Lists the scanners reported by the shared DCS SDK handler and lets the user connect one, toggle
 * the pgManager scanner link, or build a pairing barcode from a typed Bluetooth address. onCreate
 * clears and refills the shared SingleEntryApplication.mScannerInfoList, and initLayout hands that
 * same list object to the recycler adapter; swipe-to-refresh refills it and notifies the adapter.
 * A list tap goes through onItemClick, which saves the scanner ID and starts background tasks that
 * open an SDK session, finishing the activity with RESULT_OK on success. Service and scanner-state
 * callbacks repaint the valtaLorConnect button on the UI thread. Every sdkHandler call here runs
 * under the SingleEntryApplication.class lock and is skipped when the handler is null.
 */
package com.dalnono.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.mainscreen.adapter.ScannerSelectRecyclerActivity;
import com.dalnono.scan.SingleEntryApplication;
import com.dalnono.utilities.Utilities;
import com.dalnono.utilities.honeywell.BarcodeFormat;
import com.dalnono.utilities.honeywell.BarcodeGenerator;
import com.dalnono.utilities.honeywell.callbacks.BarcodeCallback;
import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.DCSScannerInfo;

import de.valtalor.sdk.ConnectionStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * One onClick serves every clickable view wired in initLayout and dispatches on the view ID.
 * scanFlag is not declared here and is reached through the base class, which also supplies the
 * service, scanner-state and connection callbacks overridden below.
 */
public class ScannerSelectActivity extends ScanEnabledActivity implements View.OnClickListener {
	private SwipeRefreshLayout swipeContainer;


	/**
	 * Created in initLayout, so the refresh listener and onItemClick both depend on initLayout
	 * having run first.
	 */
	private ScannerSelectRecyclerActivity scannerSelectRecyclerActivity = null;
	/**
	 * initLayout points this at the shared SingleEntryApplication.mScannerInfoList, the same
	 * object given to the adapter, so the starting empty list is replaced.
	 */
	private ArrayList<DCSScannerInfo> listDCSScannerInfo = new ArrayList<DCSScannerInfo>();;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_scanner_select_list);

		/* Modern way to handle window insets in Android 15+ using ViewCompat */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View decorView = getWindow().getDecorView();
			// Posted so it runs after the decor view is attached; before that
			// ViewCompat.getRootWindowInsets returns null, which the check below skips.
			decorView.post(() -> {
				WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
				if (insets != null) {
					int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
					int bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
					int imeInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
					// Takes the larger of the bottom system-bar inset and the keyboard inset, e.g.
					// a 48 px bar with the keyboard hidden gives 48 and a 300 px keyboard gives
					// 300, so the footer pads above whichever is taller.
					int keyboardHeight = Math.max(bottomInset, imeInset);

					View header = findViewById(R.id.header);
					if (header != null) {
						// Only the top padding changes; the other sides keep their layout values.
						header.setPadding(header.getPaddingLeft(), topInset, header.getPaddingRight(), header.getPaddingBottom());
					}
					View footer = findViewById(R.id.footer);
					if (footer != null) {
						footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), keyboardHeight);
					}
				}
			});
		}
		RelativeLayout rl_connect_device = (RelativeLayout) findViewById(R.id.rl_connect_device);
		rl_connect_device.setOnClickListener(this);
		// The pairing-barcode panel starts hidden and is shown only once a barcode bitmap has been
		// generated.
		rl_connect_device.setVisibility(View.GONE);
		scanFlag = "";
		// Emptied first; if sdkHandler is null it stays empty and the list shows no scanners.
		SingleEntryApplication.mScannerInfoList.clear();
		synchronized (SingleEntryApplication.class) {
			if(SingleEntryApplication.sdkHandler != null) {
				SingleEntryApplication.sdkHandler.dcssdkEnableAvailableScannersDetection(true);
				SingleEntryApplication.sdkHandler.dcssdkGetAvailableScannersList(SingleEntryApplication.mScannerInfoList);
			}
		}
		// Runs before initLayout, whose check 500 ms later reads the scanner link state; service
		// results arrive later through onServiceConnected.
		SingleEntryApplication.pgManager.ensureConnectionToService(getApplicationContext());
		initLayout();
	}


	LinearLayout linBack;
	TextView tvHeader;

	ImageView valtaLorInfo, socketInfo, zebraInfo, honeywellInfo;

	/**
	 * Must run after setContentView, since every lookup reads ac_scanner_select_list; most results
	 * are used without a null check, so those IDs must exist in the layout.
	 */
	private void initLayout() {
		linBack = (LinearLayout) findViewById(R.id.lin_button_home);
		linBack.setOnClickListener(this);
		ImageView img_scan = (ImageView) findViewById(R.id.img_scan);
		img_scan.setOnClickListener(this);

		// The placeholder button may be absent from the layout
		LinearLayout lin_button_placeholder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
		if (lin_button_placeholder != null) {
			lin_button_placeholder.setOnClickListener(this);
		}
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText(Utilities.localizedStringForKey(ScannerSelectActivity.this, "title_SelectScanner"));
		// Used by the delayed runnable for localized strings; if the activity has been collected,
		// get() returns null and that null is what localizedStringForKey receives.
		final WeakReference<ScannerSelectActivity> activityWeakRef = new WeakReference<ScannerSelectActivity>(
				ScannerSelectActivity.this);

		// Find different sections
		valtaLorInfo = (ImageView) findViewById(R.id.img_valtalor_info);
		valtaLorInfo.setOnClickListener(this);

		socketInfo = (ImageView) findViewById(R.id.img_socket_info);
		socketInfo.setOnClickListener(this);

		zebraInfo = (ImageView) findViewById(R.id.img_zebra_info);
		zebraInfo.setOnClickListener(this);

		honeywellInfo = (ImageView) findViewById(R.id.img_honeywell_info);
		honeywellInfo.setOnClickListener(this);

		valtaLorConnect = (Button) findViewById(R.id.btn_valtaLorConnect);
		valtaLorConnect.setOnClickListener(this);

		Button zebraConnect = (Button) findViewById(R.id.btn_zebraConnect);
		zebraConnect.setOnClickListener(this);

		Button honeywellConnect = (Button) findViewById(R.id.btn_honeywellConnect);
		honeywellConnect.setOnClickListener(this);

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

		// Setup refresh listener which triggers new data loading
		swipeContainer.setOnRefreshListener(() -> {
			// The spinner is hidden at once because the refill below runs synchronously on this
			// thread.
			swipeContainer.setRefreshing(false);
			synchronized (SingleEntryApplication.class) {
				if(SingleEntryApplication.sdkHandler != null) {
					// Clearing sits inside the null check, so with no handler a pull keeps the
					// current entries.
					SingleEntryApplication.mScannerInfoList.clear();
					SingleEntryApplication.sdkHandler.dcssdkGetAvailableScannersList(SingleEntryApplication.mScannerInfoList);
					listDCSScannerInfo = SingleEntryApplication.mScannerInfoList;
				}
			}
			// Runs even when no SDK call was made, redrawing the unchanged list.
			scannerSelectRecyclerActivity.notifyDataSetChanged();
		});

		// Configure the refreshing colors
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		RecyclerView lvPickOrderListSelect = (RecyclerView) findViewById(R.id.lvPickOrderList);
		listDCSScannerInfo = SingleEntryApplication.mScannerInfoList;
		scannerSelectRecyclerActivity = new ScannerSelectRecyclerActivity(this, listDCSScannerInfo);
		lvPickOrderListSelect.setAdapter(scannerSelectRecyclerActivity);
		// The no-argument Handler binds to the calling thread's looper, here the main thread, so
		// the button is repainted on the UI thread half a second after layout.
		new Handler().postDelayed(() -> {
            // Action to be performed after the delay
            // Check status of previously connected scanner
            try {
                if (SingleEntryApplication.pgManager.isConnectedToScanner()) {
                    valtaLorConnect.setBackgroundResource(R.drawable.background_button_ok_orange);
                    valtaLorConnect.setText(Utilities.localizedStringForKey(activityWeakRef.get(), "btnDisconnect"));
                } else {
                    valtaLorConnect.setBackgroundResource(R.drawable.background_button_option_blue);
                    valtaLorConnect.setText(Utilities.localizedStringForKey(activityWeakRef.get(),"btnConnect"));
                }
            } catch (Exception e) {
                valtaLorConnect.setBackgroundResource(R.drawable.background_button_option_blue);
                valtaLorConnect.setText(Utilities.localizedStringForKey(activityWeakRef.get(),"btnConnect"));
            }
        }, 500);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lin_button_home) {
			Utilities.hideKeyboard(this);
			finish();
		} else if (v.getId() == R.id.btn_valtaLorConnect) {
			// Check if the ValtaLor service is connected
			if (!SingleEntryApplication.pgManager.isConnectedToService()) {
				Utilities.showPopUp(this, "Failed to Connect");
				return;
			}

			// Toggle between connecting and disconnecting scanner
			if (SingleEntryApplication.pgManager.isConnectedToScanner()) {
				SingleEntryApplication.pgManager.disconnectScanner();
			} else {
				SingleEntryApplication.pgManager.startPairing();
			}
		} else if (v.getId() == R.id.img_valtalor_info) {
				Utilities.showMessageDialog(this, Utilities.localizedStringForKey(this, "label_pairValtaLorConnect"), Utilities.localizedStringForKey(this, "help_connectScanner_valtaLor_old"));
		} else if (v.getId() == R.id.img_socket_info) {
			Utilities.showMessageDialog(this, Utilities.localizedStringForKey(this, "label_pairSocketConnect"),  Utilities.localizedStringForKey(this, "help_connectScanner_socket_old"));
		} else if (v.getId() == R.id.img_zebra_info) {
			Utilities.showMessageDialog(this, Utilities.localizedStringForKey(this, "label_pairZebraConnect"),  Utilities.localizedStringForKey(this, "help_connectScanner_zebra_old"));
		} else if (v.getId() == R.id.img_honeywell_info) {
			Utilities.showMessageDialog(this, Utilities.localizedStringForKey(this, "label_pairHoneywellConnect"),  Utilities.localizedStringForKey(this, "help_connectScanner_honeywell_old"));
		} else if (v.getId() == R.id.btn_zebraConnect) {
			// Shows a fixed barcode image decoded from resources in a dialog.
			Utilities.showImageDialog(this, BitmapFactory.decodeResource(getResources(), R.drawable.ssi_bt_barcode));
		} else if (v.getId() == R.id.btn_honeywellConnect) {
		String macAddress = ((EditText) findViewById(R.id.et_mac_address)).getText().toString().trim();

		// MAC address validation
		Pattern pattern1 = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");
		Pattern pattern2 = Pattern.compile("^([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})([0-9A-Fa-f]{2})$");

		boolean matches1 = pattern1.matcher(macAddress).matches();
		boolean matches2 = pattern2.matcher(macAddress).matches();

		if (!matches1 && !matches2) {
			Utilities.showPopUp(this, "Invalid BT Address Format");
			return;
		}
		// The validated text is not passed on; generatorHoneywellBarcode reads the field again and
		// strips the separators itself.
		generatorHoneywellBarcode();
	} else if (v.getId() == R.id.rl_connect_device) {
			// Tapping the shown barcode panel hides it again.
			RelativeLayout rl_connect_device = (RelativeLayout) findViewById(R.id.rl_connect_device);
			rl_connect_device.setVisibility(View.GONE);
		}
	}

	/**
	 * The ID is saved to preferences before any connection attempt, so it is stored whether or not
	 * the connection succeeds.
	 */
	public void onItemClick(int position) {
		DCSScannerInfo scannerInfo = scannerSelectRecyclerActivity.getItem(position);
		AppPreferences appPreferences = new AppPreferences(getApplicationContext());
		appPreferences.saveZebraScannerID(scannerInfo.getScannerID());
		// asnyc class to connect
		connectToScannerTask task = new connectToScannerTask(scannerInfo.getScannerID());
		task.execute();
		connectToScanner(scannerInfo.getScannerID());
	}

	/**
	 * Refills the shared list without clearing it first, then starts ConnectScanner; any exception
	 * from creating or starting that task is swallowed.
	 */
	public void connectToScanner(int scannerId) {
		synchronized (SingleEntryApplication.class) {
			if(SingleEntryApplication.sdkHandler != null) {
				SingleEntryApplication.sdkHandler.dcssdkGetAvailableScannersList(SingleEntryApplication.mScannerInfoList);
			}
		}

		try {
			ConnectScanner task = new ConnectScanner(scannerId);
			task.execute();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onServiceConnected() {
		// Views may only be changed on the UI thread, so the repaint is posted there.
		runOnUiThread(this::updateScannerButtons);
	}

	@Override
	public void onServiceDisconnected() {
		runOnUiThread(this::updateScannerButtons);
	}

	/**
	 * Disconnect is shown only when both the service and the scanner are connected; any other
	 * combination shows Connect.
	 */
	private void updateScannerButtons() {
		if (SingleEntryApplication.pgManager.isConnectedToService() && SingleEntryApplication.pgManager.isConnectedToScanner()) {
			valtaLorConnect.setBackgroundResource(R.drawable.background_button_ok_orange);
			valtaLorConnect.setText(Utilities.localizedStringForKey(this, "btnDisconnect"));
		} else {
			valtaLorConnect.setBackgroundResource(R.drawable.background_button_option_blue);
			valtaLorConnect.setText(Utilities.localizedStringForKey(this, "btnConnect"));
		}
	}

	@Override
	public void onScannerStateChanged(final ConnectionStatus connectionStatus) {
		WeakReference<ScannerSelectActivity> activityWeakRef = new WeakReference<>(ScannerSelectActivity.this);
		
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only CONNECTED and DISCONNECTED repaint; any other ConnectionStatus leaves the
                // button as it was.
                if (connectionStatus == ConnectionStatus.CONNECTED) {
                    valtaLorConnect.setBackgroundResource(R.drawable.background_button_ok_orange);
                    valtaLorConnect.setText(Utilities.localizedStringForKey(activityWeakRef.get(), "btnDisconnect"));

                } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                    valtaLorConnect.setBackgroundResource(R.drawable.background_button_option_blue);
                    valtaLorConnect.setText(Utilities.localizedStringForKey(activityWeakRef.get(), "btnConnect"));

                }
            }
        });
	}

	/**
	 * Receives the generated barcode bitmap; looked up again on each generatorHoneywellBarcode
	 * call.
	 */
	private ImageView hwImgView;
	/**
	 * Assigned in initLayout; every callback that repaints it assumes initLayout has already run.
	 */
	private Button valtaLorConnect;

	/**
	 * Renders the address as a CODE_128 barcode, passing rl_connect_device as the layout; the
	 * panel stays hidden until the finish callback delivers the bitmap.
	 */
	private void generatorHoneywellBarcode() {
		BarcodeGenerator barcodeOne = new BarcodeGenerator();
		hwImgView = (ImageView) findViewById(R.id.iv_connect);
		// The barcode payload is "LnkB" plus the trimmed address with colons or hyphens removed. For example,
		// "00:11:22:33:44:55" becomes "LnkB001122334455".
		String btAddress = String.format("LnkB%s", ((EditText) findViewById(R.id.et_mac_address)).getText().toString().trim().replace(":", "").replace("-", ""));
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_connect_device);
		barcodeOne.generate(layout, btAddress, BarcodeFormat.CODE_128);

		// On completion the panel is made visible and the bitmap is placed in iv_connect.
		barcodeOne.setFinishCallback(new BarcodeCallback() {
			@Override
			public void onComplete(Bitmap bitmap) {
				layout.setVisibility(View.VISIBLE);
				hwImgView.setImageBitmap(bitmap);

			}
		});

	}

	@Override
	public void didConnectToScanner() {
		super.didConnectToScanner();
		RelativeLayout rl_connect_device = (RelativeLayout) findViewById(R.id.rl_connect_device);
		rl_connect_device.setVisibility(View.GONE);
		Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "alert_scannerConnected"));
	}

	/**
	 * Runs one SDK session request for the chosen scanner behind a progress dialog and turns its
	 * result into the activity result.
	 */
	private class connectToScannerTask extends AsyncTask<Void, Integer, Boolean> {
		final WeakReference<ScannerSelectActivity> activityWeakRef;
		private int scannerId;

		public connectToScannerTask(int argScannerId) {
			activityWeakRef = new WeakReference<ScannerSelectActivity>(ScannerSelectActivity.this);
			this.scannerId = argScannerId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown for an activity that has been collected or is finishing.
			if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
				String message = Utilities.localizedStringForKey(activityWeakRef.get(), "connectingToScanner");
				Utilities.showProgressDialog(activityWeakRef.get(), message);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Starting at FAILURE means a null sdkHandler yields false without any SDK call.
			DCSSDKDefs.DCSSDK_RESULT result = DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
			synchronized (SingleEntryApplication.class) {
				if(SingleEntryApplication.sdkHandler != null) {
					result = SingleEntryApplication.sdkHandler.dcssdkEstablishCommunicationSession(scannerId);
				}
			}
			// Only SUCCESS maps to true; every other result, including FAILURE, returns false.
			if (result == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS) {
				return true;
			} else if (result == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismissed before either branch, so the dialog closes on success and failure alike.
			Utilities.dismissProgressDialog();
			Intent intent = new Intent();
			if (result == true) {
				// On success the activity finishes with RESULT_OK and a SCANNER_ID extra; on
				// failure it stays open with RESULT_CANCELED and a warning popup, both only while
				// the activity is alive.
				setResult(Activity.RESULT_OK, intent);
				intent.putExtra("SCANNER_ID", scannerId);
				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
					activityWeakRef.get().finish();
			} else {
				setResult(Activity.RESULT_CANCELED, intent);
				if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
					Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedStringForKey(activityWeakRef.get(), "warning_unableToConnectScanner"));
			}
		}
	}

	/**
	 * Raw AsyncTask that only requests the SDK session; it returns null, so the outcome is
	 * discarded and no UI changes.
	 */
	private class ConnectScanner extends AsyncTask {

		int scannerId;

		public ConnectScanner(int argScannerId) {
			this.scannerId = argScannerId;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			synchronized (SingleEntryApplication.class) {
				if(SingleEntryApplication.sdkHandler != null) {
					SingleEntryApplication.sdkHandler.dcssdkEstablishCommunicationSession(scannerId);
				}
			}
			return null;
		}
	}

}
