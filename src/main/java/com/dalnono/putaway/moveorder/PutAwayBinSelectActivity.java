/*
 * Shows a list of put-away bins passed in by the launching screen and returns one as the activity
 * result, chosen by tapping a row or by scanning a bin number. onCreate reads the title and bin
 * list from the intent or from saved state, then intLayout builds the header, the scan controls
 * and the RecyclerView, whose adapter calls back into onItemClick. Scans reach didReceiveData from
 * the dialog scanner or, after the camera permission check, from the ZXing scanner, and are
 * matched to a row by bin number. Both paths return the same three extras: title, bin and row
 * position. When allocation context is enabled, a header icon opens allocation screens through a
 * gesture detector.
 */
package com.dalnono.putaway.moveorder;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CaptureKeyboardActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.EnPutAwayBin;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.putaway.moveorder.adapter.PutAwayBinSelectRecyclerAdapter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

public class PutAwayBinSelectActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Used both by requestPermissions in onClick and by the check in onRequestPermissionsResult;
     * the two must match, or a granted permission never starts a scan.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1001;

    LinearLayout linBack;
    TextView tvHeader;
    RecyclerView lvTypeSelection;
    RelativeLayout linHeaderBackground;

    private PutAwayBinSelectRecyclerAdapter putAwayBinSelectRecyclerAdapter;

    /**
     * Shown in the header and sent back as typeResultType; it survives recreation through
     * onSaveInstanceState.
     */
    private String titleString;
    /**
     * The bins on offer, handed to the adapter by reference; it stays null when the intent has no
     * typeSelectionTitle extra.
     */
    private ArrayList<EnPutAwayBin> selectionList;
    /**
     * Rebuilt each time setAllocationSetIcon shows the icon; it sends touches on the icon to this
     * activity's gesture and double-tap callbacks.
     */
    private GestureDetector gestureDetector;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read only when there is no saved state. Otherwise the title and list are read
        // back from savedInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Both extras are read only when the title extra is present, so a list sent without a
            // title is not used.
            if (intent.getExtras() != null && intent.getStringExtra("typeSelectionTitle") != null) {
                titleString = intent.getStringExtra("typeSelectionTitle");
                selectionList = (ArrayList<EnPutAwayBin>) intent.getSerializableExtra("typeSelectionArray");
            }
        } else {
            titleString = savedInstanceState.getString("typeSelectionTitle");
            selectionList = (ArrayList<EnPutAwayBin>) savedInstanceState.getSerializable("typeSelectionArray");
        }

        setContentView(R.layout.sw_type_selection_activity);

        // From API level VANILLA_ICE_CREAM up, the header and footer are padded by hand from the
        // window insets. Posting to the decor view delays the read until the view is attached,
        // because getRootWindowInsets returns null before then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int systemBarTopInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    int systemBarBottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    int keyboardBottomInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    // The footer takes the larger of the system bar and keyboard heights as read
                    // at that moment, e.g. a 48 px bar and an 800 px keyboard give 800 px of
                    // bottom padding.
                    int maxBottomInset = Math.max(systemBarBottomInset, keyboardBottomInset);

                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), systemBarTopInset,
                                header.getPaddingRight(), header.getPaddingBottom());
                    }

                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(),
                                maxBottomInset);
                    }
                }
            });
        }
        // Runs after setContentView so the views can be found, and after the title and list are
        // read so the header and adapter get them.
        intLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the icon each time the screen comes back, e.g. from ChangeAllocation, so a new
        // value of GlobalParams.allocation or of the user setting is shown.
        setAllocationSetIcon();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys as the intent extras, so onCreate reads both sources the same
        // way.
        outState.putString("typeSelectionTitle", titleString);
        outState.putSerializable("typeSelectionArray", selectionList);
    }

    private void intLayout() {
        linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);

        LinearLayout linPlaceholderBack = findViewById(R.id.lin_button_placeholder);
        if (linPlaceholderBack != null)
            linPlaceholderBack.setOnClickListener(this);

        // Either icon view may be missing from the layout, in which case findViewById gives null
        // and setAllocationSetIcon returns early.
        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();

        ImageView imgScan = findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);

        ImageButton btnScan = findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        btnScan.setOnClickListener(this);

        linHeaderBackground = findViewById(R.id.header_back);

        tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(titleString);

        lvTypeSelection = findViewById(R.id.lv_type_selection);
        lvTypeSelection.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        lvTypeSelection.addItemDecoration(itemDecoration);

        // The adapter keeps this same list reference, and its row clicks call onItemClick.
        putAwayBinSelectRecyclerAdapter = new PutAwayBinSelectRecyclerAdapter(this, selectionList);
        lvTypeSelection.setAdapter(putAwayBinSelectRecyclerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Back cancels with an empty intent. Either scan control does nothing without a loaded
        // user; with one, it scans at once if the camera permission is held, or else asks for it.
        int id = v.getId();
        if (id == R.id.lin_button_home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (id == R.id.img_scan || id == R.id.btn_scan) {
            if (AppPreferences.itemUser != null) {
                if (ContextCompat.checkSelfPermission(PutAwayBinSelectActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // Permission is requested whether or not a rationale is due, so a tap after an
                    // earlier denial asks again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(PutAwayBinSelectActivity.this,
                            Manifest.permission.CAMERA)) {
                        // Request permission
                        ActivityCompat.requestPermissions(PutAwayBinSelectActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_PERMISSION_REQUEST_CODE);
                    } else {
                        ActivityCompat.requestPermissions(PutAwayBinSelectActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_PERMISSION_REQUEST_CODE);
                    }
                    // Stops here, and the scan starts in onRequestPermissionsResult once the
                    // permission is granted.
                    return;
                } else {
                    // The user setting picks the in-app scanner dialog or the ZXing scanner, which
                    // is launched with CaptureKeyboardActivity as its capture screen, with free
                    // orientation and no beep.
                    if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                        showPopUpForScanner();
                    } else {
                        IntentIntegrator scanIntegrator = new IntentIntegrator(
                                this);
                        scanIntegrator
                                .setCaptureActivity(CaptureKeyboardActivity.class);
                        scanIntegrator.setOrientationLocked(false);
                        scanIntegrator.setBeepEnabled(false);
                        scanIntegrator.initiateScan();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denial, or an empty result array as given when the request is interrupted, starts
        // nothing. A grant repeats the same scanner choice as onClick.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (AppPreferences.itemUser.is_openCameraScanAsAlertView()) {
                showPopUpForScanner();
            } else {
                IntentIntegrator scanIntegrator = new IntentIntegrator(
                        this);
                scanIntegrator
                        .setCaptureActivity(CaptureKeyboardActivity.class);
                scanIntegrator.setOrientationLocked(false);
                scanIntegrator.setBeepEnabled(false);
                scanIntegrator.initiateScan();
            }
        }
    }

    /**
     * Builds a new dialog on each call that collects a scan in etScan and passes the trimmed text
     * to didReceiveData. Focus reaching the hidden field works like OK, so input that moves focus
     * past etScan submits without a tap.
     */
    public void showPopUpForScanner() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogscanner);
        final EditText et_scan = dialog.findViewById(R.id.etScan);
        if (AppPreferences.itemUser != null) {
            if (AppPreferences.itemUser.is_openCameraScanAsAlertViewTextEntry()) {
                // TYPE_NULL stops the soft keyboard from opening for etScan when this setting is
                // on.
                et_scan.setInputType(InputType.TYPE_NULL);
            }
        }

        EditText et_hidden_field = dialog.findViewById(R.id.etHiddenField);
        // TYPE_NULL keeps the keyboard from opening when focus lands on this field.
        et_hidden_field.setInputType(InputType.TYPE_NULL);
        et_hidden_field.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                String scannedData = et_scan.getText().toString().trim();
                didReceiveData(scannedData);

                et_scan.setText("");
                et_scan.requestFocus();
                dialog.dismiss();
            }
        });

        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setText(Utilities.localizedStringForKey(this, "OK"));
        dialogButtonOK
                .setOnClickListener(v -> {

                    String scannedData = et_scan.getText().toString().trim();
                    didReceiveData(scannedData);

                    et_scan.setText("");
                    et_scan.requestFocus();
                    dialog.dismiss();
                });

        Button dialogButtonCancel = dialog
                .findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText(Utilities.localizedStringForKey(this,
                "Cancel"));
        dialogButtonCancel
                .setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Called by the adapter's row click listener with the row index. getItem returns null for an
     * index out of range, such as RecyclerView.NO_POSITION (-1) from a row that is no longer
     * bound, and that null is what gets sent back.
     */
    public void onItemClick(int position) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("typeResultType", titleString);
        returnIntent.putExtra("typeResultObject", putAwayBinSelectRecyclerAdapter.getItem(position));
        returnIntent.putExtra("typeResultInt", position);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Shows the icon only when a user is loaded with allocation context enabled. It shows
     * filter_white_disabled by default and switches to filter_white when GlobalParams.allocation
     * is non-empty; otherwise the icon is hidden and its listeners are removed.
     */
    private void setAllocationSetIcon() {

        if (linAllocationSetIcon == null || imgAllocationSetIcon == null)
            return;

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {

            linAllocationSetIcon.setVisibility(View.VISIBLE);

            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

            // Add the gesture detection to the single tap image view to handle single and double taps
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // The detector receives every touch on the icon and uses the onDown result to claim
            // the gesture, which lets it tell single taps from double taps.
            linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            if (!GlobalParams.allocation.equalsIgnoreCase(""))
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
        } else {
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);

            // Remove any gesture detection if no longer needed
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    /**
     * Opens ChangeAllocation with request code 1; onResume then refreshes the icon when the screen
     * returns.
     */
    private void handleAllocationViewSingleTap() {

        if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext())
            return;

        // The set icon was tapped to set the allocation
        Intent changeAllocationIntent = new Intent(this,
                ChangeAllocation.class);
        startActivityForResult(changeAllocationIntent, 1);
    }

    private void handleAllocationViewDoubleTap() {

        // Reached only through the icon, which setAllocationSetIcon shows only when itemUser was
        // non-null. It also needs a non-empty allocation to show.
        if (!AppPreferences.itemUser.is_enableAllocationContext() || GlobalParams.allocation == null || GlobalParams.allocation.equalsIgnoreCase(""))
            return;

        // The set icon was double tapped so show the allocation set dialog
        RelativeLayout linMainContainer = findViewById(R.id.main_container_view);
        Utilities.showAllocationSetDialog(this, GlobalParams.allocation,
                linMainContainer);
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        // Returning true claims the down event; if it returned false, the detector would get no
        // later events and report no taps.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        // GestureDetector calls this only after the double-tap timeout passes with no second tap,
        // so a double tap never also opens ChangeAllocation.
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        // Shows the current allocation dialog; returning false leaves the event unclaimed.
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return false;
    }

    /**
     * Removes line breaks from the scan, e.g. "B12\r\n" becomes "B12", then finds a bin whose
     * number matches regardless of case, so "b12" also matches "B12". A match returns the same
     * extras as onItemClick.
     */
    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
        data = data.replace("\n", "").replace("\r", "");

        final String selectedBin = data;

        // The lookup, popup and finish run on the UI thread because they touch views and the
        // activity.
        runOnUiThread(() -> {

            // A scan that matches no bin number is refused and the screen stays open.
            int position = putAwayBinSelectRecyclerAdapter.getItemPosition(selectedBin);
            if (position < 0) {
                Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "ErrorBinNotFound", "Bin not found") + ": " + selectedBin);
                return;
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("typeResultType", titleString);
            returnIntent.putExtra("typeResultObject", putAwayBinSelectRecyclerAdapter.getItem(position));
            returnIntent.putExtra("typeResultInt", position);
            setResult(RESULT_OK, returnIntent);
            finish();

        });
    }
}
