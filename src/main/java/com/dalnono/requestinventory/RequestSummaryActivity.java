/*
 * Shows a summary of an inventory request and submits it. onCreate reads the source site, owner,
 * date and destination bin or zone from the intent, and takes the chosen items from
 * GlobalParams.consumePartsList. It then shows each header line that has a value, with the items
 * below. Submit disables the button, builds a JSON array with one line per item and posts it. On a
 * 2xx answer, the server's text is shown, and dismissing it resets the global item list and
 * reopens RequestActivity. A separate allocation-set icon is refreshed on each resume: a single
 * tap opens ChangeAllocation and a double tap shows the current set.
 */
package com.dalnono.requestinventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.requestinventory.adapter.RequestSummaryRecyclerAdapter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Last step of an inventory request: shows the source site, owner, date and destination with the
 * chosen items and their quantities (GlobalParams.consumePartsList), and submits the request, one
 * line per item, to this site. After the server's answer the request screen starts again
 * (CLEAR_TOP), with the selection cleared.
 */
public class RequestSummaryActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * This may be null when the extra is missing. showLine hides its line, and the JSON builder
     * passes it as it is.
     */
    private String locationString;
    private String allocationSetString;
    private String dateString;
    /**
     * The destination bin and zone default to "" and are replaced only by non-null extras. This
     * keeps the blank check and the JSON lines from seeing null.
     */
    private String destinationBinString = "";
    private String destinationZoneString = "";

    /**
     * This is the same list object as GlobalParams.consumePartsList, not a copy. returnToRequest
     * later gives the global a new list.
     */
    private ArrayList<ObjectItemConsume> itemsArrayList;
    private Button submitButton;

    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    /**
     * Created in setAllocationSetIcon, and only when allocation context is enabled for the user.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        locationString = intent.getStringExtra("PARAM_LOCATION");
        allocationSetString = intent.getStringExtra("PARAM_ALLOCATIONSET");
        dateString = intent.getStringExtra("PARAM_DATE");
        if (intent.getStringExtra("PARAM_DESTINATION_BIN") != null) {
            destinationBinString = intent.getStringExtra("PARAM_DESTINATION_BIN");
        }
        if (intent.getStringExtra("PARAM_DESTINATION_ZONE") != null) {
            destinationZoneString = intent.getStringExtra("PARAM_DESTINATION_ZONE");
        }
        // Whatever the previous screen left in the shared list is what this screen shows and
        // submits.
        itemsArrayList = GlobalParams.consumePartsList;

        // The layout must be set before the insets code and initLayout look up views.
        setContentView(R.layout.activity_request_summary);

        // From API 35 the window may draw behind the system bars, so the header and footer are
        // padded by hand once the decor view is attached.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            // post defers the work until the decor view is attached, when root insets can be read.
            // If insets are still null, no padding is changed.
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The bottom padding is the larger of the system bar and keyboard heights when
                    // this runs. For example, a 48 px bar and a 300 px keyboard give 300.
                    int bottom = Math.max(insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
                    View header = findViewById(R.id.header);
                    if (header != null) header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
                    View footer = findViewById(R.id.footer);
                    if (footer != null) footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottom);
                }
            });
        }

        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The allocation set can change in ChangeAllocation, so the icon is redrawn each time the
        // screen returns.
        setAllocationSetIcon();
    }

    private void initLayout() {
        ((LinearLayout) findViewById(R.id.lin_button_home)).setOnClickListener(this);

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        // The icon is drawn here once the views are found. onResume redraws it.
        setAllocationSetIcon();

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedStringForKey(this, "MainList_menRequestInventorySummary"));

        // Nothing is scanned here.
        ((ImageView) findViewById(R.id.img_scan)).setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.btn_scan)).setVisibility(View.INVISIBLE);

        // Each line is shown only when it has a value.
        showLine(R.id.activity_request_summary_location_text_view, "Location", locationString);
        showLine(R.id.activity_request_summary_owner_text_view, "ownerName", allocationSetString);
        showLine(R.id.activity_request_summary_date_text_view, "requestLabel_FulfillBy", dateString);
        // When both a destination bin and a zone are given, only the bin is shown, though both are
        // still sent in each JSON line.
        if (StringUtils.isNotBlank(destinationBinString)) {
            showLine(R.id.activity_request_summary_destination_text_view, "lbl_destinationBinNumber", destinationBinString);
        } else {
            showLine(R.id.activity_request_summary_destination_text_view, "lbl_destinationZone", destinationZoneString);
        }

        RecyclerView itemsListView = (RecyclerView) findViewById(R.id.activity_request_summary_items_list_view);
        itemsListView.setLayoutManager(new LinearLayoutManager(this));
        itemsListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter shows the shared item list as it was when the screen opened.
        itemsListView.setAdapter(new RequestSummaryRecyclerAdapter(this, itemsArrayList));

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);

        submitButton = (Button) findViewById(R.id.btn_ok);
        submitButton.setText(Utilities.localizedStringForKey(this, "Submit"));
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows "Label: value" with the localized label. When the value is blank, the line is set to
     * GONE, so it leaves no gap.
     */
    private void showLine(int viewId, String labelKey, String value) {
        TextView line = (TextView) findViewById(viewId);
        if (StringUtils.isNotBlank(value)) {
            line.setText(Utilities.localizedStringForKey(this, labelKey) + ": " + value);
        } else {
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // Locked until the server answers, so a second tap cannot send the request twice.
            submitButton.setEnabled(false);
            // Runs right after the button is disabled. The button is enabled again in both
            // callbacks.
            submitRequest();
        }
    }

    /**
     * The request as the server takes it: a line per item, from the source site to this site's
     * destination bin or zone.
     */
    private String createRequestJsonString() {
        // This device's configured site is the destination warehouse of every line.
        String site = new AppPreferences(this).getSite();
        JSONArray lines = new JSONArray();
        try {
            // An empty item list gives "[]", and that is still posted.
            for (ObjectItemConsume item : itemsArrayList) {
                JSONObject line = new JSONObject();
                line.put("SourceWarehouseName", locationString);
                line.put("DestinationWarehouseName", site);
                line.put("DestinationBinNumber", destinationBinString);
                line.put("DestinationZone", destinationZoneString);
                line.put("ItemNumber", item.getItemNumber());
                line.put("CoreValue", item.getCoreValue());
                line.put("UomDesc", item.getUOM());
                // The cast sends the quantity as a JSON number.
                line.put("Quantity", (double) item.getConsumeQuantity());
                // A missing owner or date goes as "" instead of null, so the key stays in the
                // line.
                line.put("AllocationSetName", allocationSetString == null ? "" : allocationSetString);
                line.put("RequestExpiration", dateString == null ? "" : dateString);
                lines.put(line);
            }
        } catch (JSONException e) {
            // put fails only for a number that is not finite; quantities are typed digits
        }
        // The whole array is sent as one compact JSON string.
        return lines.toString();
    }

    private void submitRequest() {
        final WeakReference<RequestSummaryActivity> activityWeakRef = new WeakReference<>(this);
        // The progress dialog is shown only while the screen is alive. The request is enqueued
        // either way.
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String requesting_msg = Utilities.localizedStringForKey(activityWeakRef.get(), "requesting_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), requesting_msg);
        }

        // The body is sent with the JSON media type, as built above.
        RequestBody body = RequestBody.create(createRequestJsonString(), MediaType.parse("application/json"));
        Call<ResponseBody> postRequestCall = NetworkManager.getSharedManager(getApplicationContext()).getService().postIntegrationInventoryRequest(body);
        postRequestCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                // The button is re-enabled on every response, before any early return, so the user
                // can submit again after an error.
                submitButton.setEnabled(true);

                // The method returns here only when the screen is alive and NetworkManager has
                // already reported an error for this response.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                int statusCode = response.code();
                // When the screen is gone or finishing, no popup is shown.
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
                    return;
                }
                if (statusCode >= 200 && statusCode < 300) {
                    // The server's answer tells what was requested; OK goes back to the request
                    // screen for the next request.
                    String message = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);
                    Utilities.showPopUpWithBlock(activityWeakRef.get(), message, () -> returnToRequest());
                } else {
                    // The localized prefix and the reason phrase are joined. trim removes the
                    // trailing space when the reason phrase is empty.
                    String errorMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "warning_requestFailed") + " " + response.message();
                    Utilities.showPopUp(activityWeakRef.get(), errorMessage.trim());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // The button is re-enabled before the base class handles the failure.
                submitButton.setEnabled(true);
                super.onFailure(call, t);
            }
        });
    }

    private void returnToRequest() {
        // A fresh list is stored so the next request starts with no items. itemsArrayList here
        // still refers to the old one.
        GlobalParams.consumePartsList = new ArrayList<ObjectItemConsume>();
        Intent intent = new Intent(this, RequestActivity.class);
        // CLEAR_TOP closes any activities above an existing RequestActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // This screen is finished as well, so Back from the request screen does not return to a
        // submitted summary.
        finish();
    }

    //--------------------------------------------------------------------
    //  Allocation Helpers
    //--------------------------------------------------------------------
    private void setAllocationSetIcon() {
        // Returns when the views are not yet found. It is called from both initLayout and
        // onResume.
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) return;

        // The icon starts in its disabled style. It is switched to the active one only when
        // GlobalParams.allocation is non-empty.
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // The touch listener returns the detector's result. Because onDown returns true, the
            // rest of the gesture keeps arriving.
            linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else {
            linAllocationSetIcon.setVisibility(View.GONE);
            // When the icon is hidden, its listeners are removed so taps do nothing.
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            // Request code 1. The icon is refreshed on return through onResume.
            startActivityForResult(new Intent(this, ChangeAllocation.class), 1);
        }
    }

    private void handleAllocationViewDoubleTap() {
        // The dialog is shown only when an allocation set is currently chosen.
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
            RelativeLayout containerView = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, containerView);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Shows the current allocation set on a double tap.
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // true, or the detector gets no more of the gesture and no tap is seen
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * These gestures are ignored. Returning false here leaves the event unconsumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
