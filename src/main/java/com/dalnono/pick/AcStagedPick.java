/*
 * Lists the LPs waiting to be staged for one order container, or for a whole picking batch when
 * the batch auto-stages its containers, and passes the chosen LPs to AcMoveDetails. onCreate reads
 * the order info and batch ID from the intent extras and sets isBatchStaging. initLayout then
 * builds the views and calls refreshData, which loads the list from the server into stagedPickList
 * and the adapter. LPs are chosen by tapping rows, by the Options dialog, by OK, or by scanning; a
 * scan that matches no listed LP goes to the server to classify the barcode and look up bin info,
 * then gets a last match attempt. The chosen item numbers are collected into selectedLPs just
 * before loadMoveDetailScreen starts the move screen with request code 31, and a successful result
 * from it is returned to this screen's caller. An allocation icon in the header responds to single
 * and double taps through a GestureDetector.
 */
package com.dalnono.pick;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPutAway;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.move.AcMoveDetails;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.adapter.StagedPickRecyclerAdapter;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcStagedPick extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private static final String TAG = "AcStagedPick";
    /**
     * Its enabled state is recomputed by setStatusOkButton after each change to the selection.
     */
    private Button btnOK;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    /**
     * Created in setAllocationSetIcon only when the user has allocation context enabled; it routes
     * touches on the allocation icon to this class's gesture callbacks.
     */
    private GestureDetector gestureDetector;
    /**
     * Read from the "PARAM_ORDER_CONTAINER_DETAIL" extra; initLayout, refreshData, onItemClick and
     * loadMoveDetailScreen use it directly, so callers must supply it.
     */
    private EnPickOrderInfo enPickOrderInfo;
    private StagedPickRecyclerAdapter stagedPickRecyclerAdapter;
    /**
     * Built once in initLayout and shown again each time Options is pressed.
     */
    private Dialog dialogOptions;
    private ImageView imgClearAllDialog, imgSelectAllDialog;
    private LinearLayout linLayoutClearAll, linLayoutSelectAll;
    /**
     * Zero means the screen was opened for a single order container rather than a picking batch.
     */
    private int pickingBatchID = 0;
    /**
     * True only when a batch ID was passed, order info is present and the order auto-stages batch
     * containers. In this mode every row is selected after loading, Options is hidden, row taps
     * and scans leave the selection alone, and OK stays enabled.
     */
    private boolean isBatchStaging = false;

    /**
     * Replaced by a new list on each successful refreshData; the adapter starts with this empty
     * list and is handed each new one through updateList.
     */
    private ArrayList<EnPutAway> stagedPickList = new ArrayList<>();
    /**
     * Item numbers passed to AcMoveDetails; a new list is built before each launch, so earlier
     * picks never carry over.
     */
    private ArrayList<String> selectedLPs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_staged_pick);

        // Only on API level 35 and later are the header and footer padded by the system-bar
        // insets. Posting defers the inset read until the decor view is attached, when root insets
        // are available; if they are still null, no padding is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer takes the larger of the navigation-bar and keyboard insets, so it
                    // sits above the keyboard if one is open when this runs. The padding is
                    // computed once and is not updated later.
                    int bottomInset = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );

                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), topInset, header.getPaddingRight(), header.getPaddingBottom());
                    }

                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomInset);
                    }
                }
            });
        }

        Bundle extras = this.getIntent().getExtras();
        // Without this key enPickOrderInfo stays null.
        if (extras != null && extras.containsKey("PARAM_ORDER_CONTAINER_DETAIL"))
            enPickOrderInfo = (EnPickOrderInfo) extras.getSerializable("PARAM_ORDER_CONTAINER_DETAIL");
        if (extras != null) {
            // A missing batch ID defaults to 0, which counts as no batch.
            pickingBatchID = extras.getInt("PARAM_PICKING_BATCH_ID", 0);
        }
        // For example, batch ID 12 with auto-stage on gives batch staging; batch ID 12 with
        // auto-stage off, or batch ID 0, falls back to staging the order container.
        isBatchStaging = (pickingBatchID != 0 && enPickOrderInfo != null && enPickOrderInfo.get_autoStageBatchContainers());
        // initLayout reads isBatchStaging, so it must be set before this call.
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on resume so the icon shows any allocation chosen while another screen, such
        // as ChangeAllocation, was on top.
        setAllocationSetIcon();
    }

    /**
     * Called once from onCreate. It wires every clickable view to onClick, builds the options
     * dialog and starts the first data load.
     */
    public void initLayout() {

        // Home view
        ((LinearLayout)findViewById(R.id.lin_button_home)).setOnClickListener(this);

        //Allocation set icon
        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        // Both allocation view fields must be assigned first, because setAllocationSetIcon does
        // nothing while either is null.
        setAllocationSetIcon();
        ImageView imgScan = findViewById(R.id.img_scan);
        imgScan.setOnClickListener(this);
        ImageButton btnScan = findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);
        // The placeholder may be absent from the layout, hence the null check.
        LinearLayout linPlaceholder = findViewById(R.id.lin_button_placeholder);
        if (linPlaceholder != null) {
            linPlaceholder.setOnClickListener(this);
        }

        // Options
        Button btnOptions = findViewById(R.id.btn_options);
        btnOptions.setOnClickListener(this);
        btnOptions.setText(Utilities.localizedStringForKey(this, "Options"));
        // Options only offers select-all and clear-all, and batch staging already selects every
        // row.
        btnOptions.setVisibility(isBatchStaging ? View.GONE : View.VISIBLE);

        //Check if a handheld is EMDK or not, if it isn't set the scan button visible
        if (!AppPreferences.getEMDKExists())
            imgScan.setVisibility(View.VISIBLE);

        // Title Page
        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "sp_title_StagePick"));

        // Batch or order number
        String orderNumberText = isBatchStaging
                ? Utilities.localizedStringForKeyWithSemiColon(this, "BatchPickingPick_lblBatchNumber") + " " + enPickOrderInfo.get_batchNumber()
                : Utilities.localizedStringForKey(this, "pd_lbl_PickRequest") + ": " + enPickOrderInfo.get_orderNumber();
        TextView tvStagedPickOrderNumber = findViewById(R.id.tv_staged_pick_order_number);
        tvStagedPickOrderNumber.setText(orderNumberText);

        //List view
        RecyclerView listView = findViewById(R.id.lv_staged_pick_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts with the same empty list object that stagedPickList holds at this
        // point.
        stagedPickRecyclerAdapter = new StagedPickRecyclerAdapter(this, stagedPickList);
        listView.setAdapter(stagedPickRecyclerAdapter);

        // Button Cancel
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setText(Utilities.localizedStringForKey(this, "Back"));
        btnCancel.setVisibility(View.VISIBLE);
        // Button OK
        btnOK = findViewById(R.id.btn_ok);
        btnOK.setText(Utilities.localizedStringForKey(this, "OK"));
        btnOK.setOnClickListener(this);
        btnOK.setEnabled(true);
        btnOK.setVisibility(View.VISIBLE);

        //dialogOptions
        dialogOptions = CommentDialog.createDialogNoTitleCenter(this, R.layout.common_layout_dialog_option_center);
        TextView tvDialogCancel = dialogOptions.findViewById(R.id.tvDialogCancel);
        tvDialogCancel.setOnClickListener(this);

        //linLayoutClearAll
        linLayoutClearAll = dialogOptions.findViewById(R.id.lin_layout_Cycle_Adjustment);
        imgClearAllDialog = dialogOptions.findViewById(R.id.img_adjustment_labels);
        TextView tvClearAllDialog = dialogOptions.findViewById(R.id.tv_cycle_adjustment_option);
        tvClearAllDialog.setText(Utilities.localizedStringForKey(this, "options_ClearAll"));
        linLayoutClearAll.setOnClickListener(this);

        //linLayoutSelectAll
        linLayoutSelectAll = dialogOptions.findViewById(R.id.lin_layout_print);
        imgSelectAllDialog = dialogOptions.findViewById(R.id.img_print_labels);
        TextView tvSelectAllDialog = dialogOptions.findViewById(R.id.tv_cycle_print_option);
        tvSelectAllDialog.setText(Utilities.localizedStringForKey(this, "options_SelectAll"));
        linLayoutSelectAll.setOnClickListener(this);

        // hide cycle zero
        LinearLayout linLayoutCycleZero = dialogOptions.findViewById(R.id.lin_layout_cycle_zero);
        // The layout's third row has no use here and is hidden.
        linLayoutCycleZero.setVisibility(View.GONE);

        if (!enPickOrderInfo.is_allowPartialStage()) {
            btnCancel.setEnabled(false);
        }

        //pull data
        refreshData();
        setStatusOkButton();
    }

    private void setStatusOkButton() {
        // Worked cases: not batch with 0 rows selected gives disabled; 2 selected gives enabled;
        // batch staging gives enabled even when the list is empty.
        btnOK.setEnabled(isBatchStaging || stagedPickRecyclerAdapter.getSelectedCount() > 0);
    }

    /**
     * Hit-tests in screen coordinates. It returns null for a view that is not VISIBLE or does not
     * contain the point, and checks children from last to first so the one drawn on top wins. It
     * returns the view itself when no child is hit. Example: a root at screen (0,100) sized
     * 400x200 with a touch at raw (50,150) gives local (50,50), a hit; a touch at (50,90) gives y
     * = -10, so null.
     */
    private View findDeepestViewAt(View root, float rawX, float rawY) {
        if (root.getVisibility() != View.VISIBLE) return null;
        int[] loc = new int[2];
        root.getLocationOnScreen(loc);
        float x = rawX - loc[0];
        float y = rawY - loc[1];
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) return null;
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View hit = findDeepestViewAt(vg.getChildAt(i), rawX, rawY);
                if (hit != null) return hit;
            }
        }
        return root;
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException for a view without a resource id,
     * such as View.NO_ID; the catch then returns the raw number instead.
     */
    private String idName(View v) {
        try {
            return getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "no-id(" + v.getId() + ")";
        }
    }

    /**
     * Builds a chain like "TextView[id=tvHeader] <- LinearLayout[id=header] <- ...", climbing
     * while the parent is a View and stopping at the window's top, whose parent is not a View.
     */
    private String viewPath(View v) {
        StringBuilder sb = new StringBuilder();
        View cur = v;
        while (cur != null) {
            sb.append(cur.getClass().getSimpleName())
                    .append("[id=").append(idName(cur)).append("]");
            if (cur.getParent() instanceof View) {
                sb.append(" <- ");
                cur = (View) cur.getParent();
            } else break;
        }
        return sb.toString();
    }

    /**
     * Logs only the deepest view under each ACTION_DOWN and always passes the event to super, so
     * touch handling is unchanged. getAction is compared without masking, so a second finger's
     * pointer-down is not logged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Use raw coordinates (real screen pixels), not getX()/getY().
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            // Searching from the decor view covers the header, content and footer; dialogs are
            // separate windows and are never found here.
            View target = findDeepestViewAt(getWindow().getDecorView(), rawX, rawY);
            if (target != null) {
                Log.d(TAG, "DOWN on: " + idName(target)
                        + " class=" + target.getClass().getSimpleName()
                        + " clickable=" + target.isClickable()
                        + " enabled=" + target.isEnabled()
                        + " alpha=" + target.getAlpha()
                        + " path=" + viewPath(target));
            } else {
                Log.d(TAG, "DOWN on: <no view>");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A single handler for every click listener set in this class, including the options dialog
     * rows, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        // Scanning with the camera needs a logged-in user. If the permission is missing, it is
        // requested, and the scan starts from onRequestPermissionsResult.
        if (v.getId() == R.id.img_scan || v.getId() == R.id.btn_scan) {
            if (AppPreferences.itemUser != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 1001 is the request code that onRequestPermissionsResult checks before
                    // starting the scan.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                    return;
                } else {
                    // Starts a ZXing scan with CaptureKeyboardActivity as the capture screen; the
                    // result comes back to onActivityResult under IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setCaptureActivity(CaptureKeyboardActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.setBeepEnabled(false);
                    integrator.initiateScan();
                }
            }
        } else if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(this);
            this.finish();
        } else if (v.getId() == R.id.btn_options) {
            // configDialogOption runs after show and resets the row icons and listeners each time.
            dialogOptions.show();
            configDialogOption();
        } else if (v.getId() == R.id.tvDialogCancel) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
        } else if (v.getId() == R.id.lin_layout_print) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            // After any bulk change, OK is recomputed from the adapter's new selected count.
            stagedPickRecyclerAdapter.selectAll();
            setStatusOkButton();
        } else if (v.getId() == R.id.lin_layout_Cycle_Adjustment) {
            if (dialogOptions != null) {
                dialogOptions.dismiss();
            }
            stagedPickRecyclerAdapter.clearAll();
            setStatusOkButton();
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // Collects the item numbers of the rows selected in the adapter; in batch staging
            // refreshData has already selected every row.
            selectedLPs = new ArrayList<>();
            for (EnPutAway item : stagedPickRecyclerAdapter.getSelectedItems()) {
                selectedLPs.add(item.get_itemNumber());
            }
            setStatusOkButton();
            loadMoveDetailScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan starts only when the first grant result is granted; a denial or empty result
        // does nothing.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CaptureKeyboardActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        }
    }

    /**
     * Handles a tap on a row position. Taps are ignored in batch staging, when the order requires
     * LPs to be scanned, and for position -1, RecyclerView's NO_POSITION. In single-select mode a
     * tap launches the move screen at once with only that LP.
     */
    public void onItemClick(int position) {
        if (!isBatchStaging && !enPickOrderInfo.is_requireScanLpForStage() && position != -1) {
            if (enPickOrderInfo.is_allowMultiSelectForStage()) {
                //Multi Select item
                stagedPickRecyclerAdapter.setSelectedPosition(position);
            } else {
                //Single select item
                EnPutAway enputawayItem = stagedPickRecyclerAdapter.getItem(position);
                selectedLPs = new ArrayList<>();
                selectedLPs.add(enputawayItem.get_itemNumber());
                loadMoveDetailScreen();
            }
            setStatusOkButton();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    // The scanned text comes back in the "RESULTSCAN" extra and follows the same
                    // path as any barcode passed to didReceiveData.
                    String barcode = intent.getStringExtra("RESULTSCAN");
                    this.didReceiveData(barcode);
                }
                break;

            }
            // This request code only reloads the list.
            case 101:
                refreshData();
                break;
            // 31 is the code used by loadMoveDetailScreen. On RESULT_OK the stage-to value is
            // passed to this screen's caller and the screen closes; any other result reloads the
            // list from the server.
            case 31:
                if (resultCode == RESULT_OK) {
                    String stagedTo = intent.getStringExtra("PARAM_STAGE_TO");
                    Intent dataReturn = new Intent();
                    dataReturn.putExtra("PARAM_STAGE_TO", stagedTo);
                    setResult(RESULT_OK, dataReturn);
                    finish();
                } else {
                    refreshData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after the server accepted the barcode. It matches by case-insensitive substring on
     * item number and stops at the first match, so "lp12" matches both "LP123" and "XLP12",
     * whichever comes first. Only single-select order staging opens the move screen; the other
     * modes just recompute OK. With no match, an error naming the barcode is shown.
     */
    private void selectCorrespondedLP(String barcode) {
        for (int i = 0; i < stagedPickList.size(); i++) {
            final EnPutAway enputawayItem = stagedPickList
                    .get(i);
            String lp = enputawayItem.get_itemNumber();
            // scan item number with barcode
            if (lp.toUpperCase().contains(barcode.toUpperCase())) {
                if (isBatchStaging) {
                    setStatusOkButton();
                    return;
                } else {
                    if (enPickOrderInfo.is_allowMultiSelectForStage()) {
                        setStatusOkButton();
                        return;
                    } else {
                        selectedLPs = new ArrayList<>();
                        selectedLPs.add(enputawayItem.get_itemNumber());
                        setStatusOkButton();
                        loadMoveDetailScreen();
                        return;
                    }
                }
            }
        }

        // The barcode is placed between two localized parts of the message.
        String errorLPNumNotFound = Utilities.localizedStringForKey(this, "ErrorLPNumNotFound_Part1") + barcode
                + Utilities.localizedStringForKey(this, "ErrorLPNumNotFound_Part2");
        showPopUp(this, errorLPNumNotFound);
    }

    /**
     * A local warning dialog whose OK only dismisses it; server errors use Utilities.showPopUp
     * instead.
     */
    public void showPopUp(Context context, String text) {
        final Dialog dialog = new Dialog(context,
                R.style.Dialog_NoTitle);
        dialog.setContentView(R.layout.dialogwarning);

        TextView tvMessages = dialog
                .findViewById(R.id.tvScanTitle2);
        tvMessages.setText(text);
        Button okButton = dialog
                .findViewById(R.id.dialogButtonOK);
        okButton.setText(Utilities.localizedStringForKey(this, "OK"));
        okButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows a progress dialog, picks the endpoint and enqueues the call. Retrofit on Android
     * delivers the callback on the main thread, so the list and adapter are updated there. The
     * weak reference is checked with isFinishing before any dialog is shown.
     */
    public void refreshData() {
        final WeakReference<AcStagedPick> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }
        Call<ResponseBody> call;
        // The same test as isBatchStaging apart from the null check: the batch endpoint is queried
        // by batch ID, otherwise the container endpoint by order container ID.
        if (pickingBatchID != 0 && enPickOrderInfo.get_autoStageBatchContainers())
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().getPutAwayPickingBatch(pickingBatchID);
        else
            call = NetworkManager.getSharedManager(getApplicationContext()).getService().getPutAwayContainerID(enPickOrderInfo.get_orderContainerID());
        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, whatever the response.
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                // When didErrorOccurAndHandleError returns true it has already dealt with the
                // response, so nothing more is done. While the activity is finishing this check is
                // skipped and the status code decides.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() &&
                        NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }
                if (statusCode >= 200 && statusCode < 300) {
                    String responseStr = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    // The parsed list replaces the old one, and the adapter gets the new reference
                    // before being notified.
                    stagedPickList = DataParser.getPutAway(responseStr);

                    stagedPickRecyclerAdapter.updateList(stagedPickList);
                    stagedPickRecyclerAdapter.notifyDataSetChanged();

                    // OK is not recomputed here because batch staging keeps it enabled anyway.
                    if (isBatchStaging) {
                        stagedPickRecyclerAdapter.selectAll();
                    }

                } else {
                    // A non-2xx status shows the HTTP reason phrase.
                    if ((activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())) {
                        String message = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are left to CallbackWithRetry.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Reached only from getBarcodeType for barcode type 2. On a 2xx status the body is not read;
     * success alone leads to selectCorrespondedLP with the same barcode.
     */
    public void getBinInfo(final String barcode) {
        final WeakReference<AcStagedPick> activityWeakRef = new WeakReference<>(AcStagedPick.this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }
        Call<ResponseBody> binInfoCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getBinInfo(barcode);
        binInfoCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() &&
                        NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }
                if (statusCode >= 200 && statusCode < 300) {
                    selectCorrespondedLP(barcode);
                } else {
                    if ((activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())) {
                        String message = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), message);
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
     * Needs AppPreferences.itemUser to be set, since the user's bin number is read from it.
     * IsAllLPCompleted compares counts only: 3 selected out of 3 listed gives true, 2 out of 3
     * gives false. The result returns to onActivityResult under code 31.
     */
    private void loadMoveDetailScreen() {
        Intent intent = new Intent(this, AcMoveDetails.class);
        intent.putExtra("wowMoveType", 6);
        intent.putExtra("barcodeType", 3);
        intent.putExtra("moveExtraKeyOrderContainerID", enPickOrderInfo.get_orderContainerID());
        intent.putExtra("moveExtraKeyOrderID", enPickOrderInfo.get_orderID());
        intent.putExtra("moveExtraKeyBinNumber", AppPreferences.itemUser.get_userBinNumber());
        intent.putExtra("moveExtraKeyToBinNumber", enPickOrderInfo.get_stagingBinNumber());
        intent.putExtra("moveExtraKeyIsAllLPCompleted", selectedLPs.size() == stagedPickList.size());
        intent.putExtra("moveExtraKeyItemNumber", enPickOrderInfo.get_orderNumber());
        intent.putExtra("moveExtraKeyTransferLPs", selectedLPs);
        intent.putExtra("moveExtraKeyPickingBatchID", pickingBatchID);
        intent.putExtra("moveExtraKeyAutoStageBatchContainers", enPickOrderInfo.get_autoStageBatchContainers());
        startActivityForResult(intent, 31);
        setStatusOkButton();
    }

    /**
     * Runs on each opening of Options, reapplying both icons and re-registering this activity as
     * the rows' listener.
     */
    private void configDialogOption() {
        //Select all
        imgSelectAllDialog.setImageResource(R.drawable.option_select_all);
        linLayoutSelectAll.setOnClickListener(this);

        //Clear all
        imgClearAllDialog.setImageResource(R.drawable.option_clear_all);
        linLayoutClearAll.setOnClickListener(this);
    }


    /**
     * Asks the server what kind of barcode a scan is, for scans that matched no listed LP exactly.
     * A failed parse leaves the type at 0. Type 2 goes on to getBinInfo; 0 and every other type
     * show ErrorInvalidScan.
     */
    public void getBarcodeType(final String barcode) {
        final WeakReference<AcStagedPick> activityWeakRef = new WeakReference<>(AcStagedPick.this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMsg);
        }
        Call<ResponseBody> barcodeCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(barcode);
        barcodeCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int statusCode = response.code();
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() &&
                        NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }
                if (statusCode >= 200 && statusCode < 300) {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    EnBarcodeExistences enBarcodeExistences = DataParser.getBarcode(responseString);
                    int intBarcodeType = 0;
                    if (enBarcodeExistences != null) {
                        intBarcodeType = Utilities.getBarcodeType(enBarcodeExistences);
                    }
                    if (intBarcodeType != 0) {
                        if (intBarcodeType == 2) {
                            getBinInfo(barcode);
                        } else {
                            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                                String errorInvalidScan = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidScan");
                                AcStagedPick.this.showPopUp(activityWeakRef.get(), errorInvalidScan);
                            }
                        }
                    } else {
                        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                            String errorInvalidScan = Utilities.localizedStringForKey(activityWeakRef.get(), "ErrorInvalidScan");
                            AcStagedPick.this.showPopUp(activityWeakRef.get(), errorInvalidScan);
                        }
                    }
                } else {
                    if ((activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())) {
                        String message = response.message();
                        Utilities.showPopUp(activityWeakRef.get(), message);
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
     * Removes "\n" only, not "\r", then matches on the UI thread by exact, case-insensitive item
     * number: "lp123\n" becomes "lp123" and matches "LP123". A match in batch staging only
     * recomputes OK. With no match the barcode is classified by getBarcodeType, then getBinInfo,
     * then selectCorrespondedLP.
     */
    @Override
    public void didReceiveData(final String barcode) {
        super.didReceiveData(barcode);
        if (barcode != null) {
            String tmpBarCode = barcode.replace("\n", "");
            runOnUiThread(() -> {
                for (final EnPutAway enputawayItem : stagedPickList) {
                    String lp = enputawayItem.get_itemNumber();
                    if (lp.equalsIgnoreCase(tmpBarCode)) {
                        if (!isBatchStaging) {
                            if (enPickOrderInfo.is_allowMultiSelectForStage()) {
                                //Mutli select item
                                stagedPickRecyclerAdapter.setSelectedPosition(stagedPickList.indexOf(enputawayItem));
                            } else {
                                //Single select item
                                EnPutAway singleItem = stagedPickRecyclerAdapter.getItem(stagedPickList.indexOf(enputawayItem));
                                selectedLPs = new ArrayList<>();
                                selectedLPs.add(singleItem.get_itemNumber());
                                loadMoveDetailScreen();
                            }
                        }
                        setStatusOkButton();
                        // The return ends the scan at the first exact match, so no server lookup
                        // is made.
                        return;
                    }
                }
                getBarcodeType(tmpBarCode);
            });

        }
    }

    /**
     * Does nothing until both allocation views have been found. When allocation context is on, the
     * icon shows the disabled image, or the filled one once an allocation is set, and a new
     * GestureDetector handles its touches. Otherwise the icon is hidden and its listeners are
     * cleared.
     */
    private void setAllocationSetIcon() {
        if (null != this.linAllocationSetIcon && null != this.imgAllocationSetIcon) {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                this.linAllocationSetIcon.setVisibility(View.VISIBLE);
                this.imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                this.gestureDetector = new GestureDetector(this, this);
                this.gestureDetector.setOnDoubleTapListener(this);

                // The listener returns the detector's result; onDown returns true, so the icon
                // keeps receiving the rest of each gesture.
                linAllocationSetIcon.setOnTouchListener((view, event) ->
                        gestureDetector.onTouchEvent(event)
                );

                // An empty allocation string keeps the disabled image.
                if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                    this.imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            } else {
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    /**
     * Opens ChangeAllocation with request code 1. onActivityResult does not read that code;
     * onResume refreshes the icon on return.
     */
    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null) {
            if (AppPreferences.itemUser.is_enableAllocationContext()) {
                Intent i = new Intent(this, ChangeAllocation.class);
                startActivityForResult(i, 1);
            }
        }
    }

    /**
     * Shows the current allocation only when one is set.
     */
    private void handleAllocationViewDoubleTap() {
        if (AppPreferences.itemUser.is_enableAllocationContext()) {
            if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                final RelativeLayout mainViewLayout = findViewById(R.id.main_container_view);
                Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainViewLayout);
            }
        }
    }


    /**
     * GestureDetector calls this only after the double-tap timeout passes without a second tap, so
     * the single-tap and double-tap actions never both run for one gesture.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Returning true here lets the detector keep getting the gesture's later events and recognise
     * taps.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The remaining gesture callbacks have no action; the ones returning false leave those events
     * unconsumed.
     */
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
