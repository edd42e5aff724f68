/*
 * Shows one inventory request read-only. onCreate takes the ObjectRequest from the launching
 * intent, inflates the layout, pads the header and footer for system bars on Android 15 and later,
 * and hands off to initLayout. initLayout fills the labelled fields and lists the request's tasks
 * through RequestDetailRecyclerAdapter. Cancel and the home button both finish the activity. An
 * allocation-set icon, refreshed in initLayout and on every onResume, appears only while the
 * current user has allocation context enabled; a GestureDetector on it sends confirmed single taps
 * to ChangeAllocation and double taps to a dialog showing GlobalParams.allocation.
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

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectRequest;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.requestinventory.adapter.RequestDetailRecyclerAdapter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

/**
 * The activity is its own click listener and gesture listener, so the buttons and the allocation
 * icon's detector all call back into this instance.
 */
public class RequestDetailActivity extends ScanEnabledActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener {
    /**
     * Filled from the intent in onCreate before initLayout runs; its fields feed the labels and
     * its task list feeds the adapter.
     */
    private ObjectRequest request;
    /**
     * Replaced by a new detector on each setAllocationSetIcon call while allocation context is on;
     * the icon's touch lambda reads this field at each touch, so it uses the newest detector.
     */
    private GestureDetector gestureDetector;

    ImageView imgScan;
    ImageButton btnScan;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.request = new ObjectRequest();

        Intent intent = getIntent();

        // The caller has to put the request under the key "PARAM_PATH"; initLayout reads its
        // fields straight away.
        this.request = (ObjectRequest) intent.getSerializableExtra("PARAM_PATH");

        setContentView(R.layout.activity_request_details);

        // The insets are read inside post, so the decor view is attached and laid out first; a
        // null result skips the padding.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The bottom pad is the larger of the system-bar and keyboard insets: with a
                    // 48 px bar and an 800 px keyboard the footer gets 800 px and stays above the
                    // keyboard.
                    int bottom = Math.max(insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
                    View header = findViewById(R.id.header);
                    // Only the header's top padding changes and only the footer's bottom padding;
                    // every other side keeps its layout value.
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

        // Re-run on each return to the screen, such as after ChangeAllocation, because the icon is
        // redrawn from the user setting and GlobalParams.allocation as they are at call time.
        setAllocationSetIcon();
    }

    private void initLayout() {
        ((LinearLayout)findViewById(R.id.lin_button_home)).setOnClickListener(this);
        LinearLayout linSettings = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        if (linSettings != null) {
            linSettings.setOnClickListener(this);
        }

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        // setAllocationSetIcon does nothing while either view is null, so it has to come after the
        // two lookups above.
        setAllocationSetIcon();

        ((TextView)findViewById(R.id.tvHeader)).setText(Utilities.localizedStringForKey(this, "MainList_menRequestDetails"));

        imgScan = (ImageView)findViewById(R.id.img_scan);
        btnScan = (ImageButton)findViewById(R.id.btn_scan);
        // INVISIBLE rather than GONE keeps the scan controls' space, so the header layout does not
        // shift.
        imgScan.setVisibility(View.INVISIBLE);
        btnScan.setVisibility(View.INVISIBLE);

        ((TextView)findViewById(R.id.tvRequestID)).setText(Utilities.localizedStringForKey(this, "label_RequestID")
                + ": " + this.request.getInventoryRequestID());
        ((TextView)findViewById(R.id.tvRequestGroup)).setText(Utilities.localizedStringForKey(this, "label_RequestGroup")
                + ": " + this.request.getRequestGroup());
        ((TextView)findViewById(R.id.tvRequestStatus)).setText(Utilities.localizedStringForKey(this, "label_RequestStatus")
                + ": " + this.request.getStatusDescription());
        TextView tvAllocationSet = (TextView) findViewById(R.id.tvAllocationSet);
        tvAllocationSet.setText(Utilities.localizedStringForKey(this, "label_AllocationSet")
                + ": " + this.request.getAllocationSetName());
        // A null or empty name removes the whole row with GONE instead of showing the label with
        // nothing after it; the expiration row below follows the same rule.
        if (request.getAllocationSetName() == null || request.getAllocationSetName().equalsIgnoreCase("")) {
            tvAllocationSet.setVisibility(View.GONE);
        }
        TextView tvRequestExpiration = (TextView) findViewById(R.id.tvRequestExpiration);
        tvRequestExpiration.setText(Utilities.localizedStringForKey(this, "label_RequestExpiration")
                + ": " + this.request.getRequestExpiration());
        if (request.getRequestExpiration() == null || request.getRequestExpiration().equalsIgnoreCase("")) {
            tvRequestExpiration.setVisibility(View.GONE);
        }

        RecyclerView listRequestDetail = (RecyclerView) findViewById(R.id.tv_receive_detail_list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listRequestDetail.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        listRequestDetail.addItemDecoration(dividerItemDecoration);
        // Each task of the request becomes one row, stacked vertically with a divider between
        // rows.
        RequestDetailRecyclerAdapter adapter = new RequestDetailRecyclerAdapter(this, request.getTasks());
        listRequestDetail.setAdapter(adapter);

        Button btnOptions = (Button) findViewById(R.id.btn_options);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        // Options and OK are hidden, leaving Cancel as the only footer action.
        btnOptions.setVisibility(View.INVISIBLE);
        btnOk.setVisibility(View.INVISIBLE);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Cancel and home share one case and both close the screen; any other clicked id falls
        // through without action.
        switch (v.getId()){
            case R.id.btn_cancel:
            case R.id.lin_button_home:{
                finish();
                break;
            }
        }
    }

    /////////////////////////////////////// AllocationSet /////////////////////////////////////////////
    private void setAllocationSetIcon()
    {
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null)
        {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext())
            {
                this.linAllocationSetIcon.setVisibility(View.VISIBLE);
                // The disabled icon is set first and replaced by filter_white below only when
                // GlobalParams.allocation is non-empty, so the icon shows whether an allocation is
                // active.
                this.imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
                this.gestureDetector = new GestureDetector(this,this);
                this.gestureDetector.setOnDoubleTapListener(this);
                // The lambda returns the detector's result, which for the first touch is onDown's
                // true, so the view keeps receiving the rest of the gesture.
                this.linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
                if (!GlobalParams.allocation.equalsIgnoreCase("")) this.imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
            else
            {
                // Hiding the icon also drops its listeners, so it reacts to no touches while
                // hidden.
                this.linAllocationSetIcon.setVisibility(View.GONE);
                this.linAllocationSetIcon.setOnClickListener(null);
                this.linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    private void handleAllocationViewSingleTap()
    {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext())
        {
            Intent changeAllocation = new Intent(RequestDetailActivity.this, ChangeAllocation.class);
            // Opens the allocation picker with request code 1.
            startActivityForResult(changeAllocation, 1);
        }
    }

    private void handleAllocationViewDoubleTap()
    {
        // The dialog opens only when an allocation is set, since an empty one gives it nothing to
        // show.
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase(""))
        {
            RelativeLayout containerView = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this,GlobalParams.allocation,containerView);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        handleAllocationViewSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        handleAllocationViewDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Claiming the down event keeps the rest of the tap flowing to the detector; returning
        // false here would stop later events from arriving and no tap would be recognised.
        return true;
    }

    /**
     * Flings, long presses, scrolls and press feedback have no use on the icon, so these callbacks
     * do nothing.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
