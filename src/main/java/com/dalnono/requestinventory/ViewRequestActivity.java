/*
 * Fetches the user's inventory requests from the server and shows them in a list, with a header
 * icon for the user's allocation context. onCreate sets up the screen, hands requestsArrayList to
 * the adapter and then starts one asynchronous fetch. That fetch's callback clears and refills the
 * same list object and notifies the adapter. onResume refreshes the allocation icon. When the
 * user's allocation context is enabled, the icon's touches go through a GestureDetector: a single
 * tap opens ChangeAllocation and a double tap shows the current allocation.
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
import com.dalnono.entities.ObjectRequest;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.requestinventory.adapter.ViewRequestRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The user's inventory requests of the last days (one row per requested item); a tap on a row
 * opens RequestDetailActivity with that request and its tasks. Started from the request screen's
 * options and from the main menu, with no extras.
 */
public class ViewRequestActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * How many days back the list reaches (the beginDate sent to the server).
     */
    private static final int DAYS_SHOWN = 30;

    private RecyclerView requestsListView;
    private ViewRequestRecyclerAdapter viewRequestRecyclerAdapter;
    /**
     * The adapter receives this exact object in initLayout; the load callback clears and refills
     * it in place instead of assigning a new list, then notifies the adapter.
     */
    private ArrayList<ObjectRequest> requestsArrayList = new ArrayList<>();

    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    /**
     * Recreated on each setAllocationSetIcon call while the allocation context is on; the icon's
     * touch lambda reads this field at touch time, so it uses the latest detector.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the deferred inset handler and initLayout, which both look views up
        // with findViewById.
        setContentView(R.layout.activity_view_requests);

        // From API 35 the window may draw behind the system bars, so the header and footer are
        // padded by hand once the decor view is attached.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            // Posting waits until the decor view is attached; read immediately,
            // getRootWindowInsets can return null and no padding would be applied.
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer takes the taller of the system bar and the keyboard, e.g. a 48px
                    // bar and an 800px keyboard give 800, so the footer clears the keyboard.
                    int bottom = Math.max(insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
                    View header = findViewById(R.id.header);
                    // Only the header's top padding is replaced; its left, right and bottom
                    // padding are kept.
                    if (header != null) header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
                    View footer = findViewById(R.id.footer);
                    if (footer != null) footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottom);
                }
            });
        }

        // initLayout has to run first, because the load callback calls notifyDataSetChanged on the
        // adapter it creates.
        initLayout();
        loadRequestsFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another screen, such as ChangeAllocation, redraws the icon for the
        // current allocation; the first display is handled inside initLayout.
        setAllocationSetIcon();
    }

    private void initLayout() {
        ((LinearLayout) findViewById(R.id.lin_button_home)).setOnClickListener(this);

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        // This call works because both fields were just assigned; before that,
        // setAllocationSetIcon returns without doing anything.
        setAllocationSetIcon();

        ((TextView) findViewById(R.id.tvHeader)).setText(Utilities.localizedStringForKey(this, "MainList_menViewRequests"));

        // Nothing is scanned here.
        ((ImageView) findViewById(R.id.img_scan)).setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.btn_scan)).setVisibility(View.INVISIBLE);

        requestsListView = (RecyclerView) findViewById(R.id.activity_view_requests_list_view);
        requestsListView.setLayoutManager(new LinearLayoutManager(this));
        requestsListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts with the empty list; rows appear only after the server response
        // refills it.
        viewRequestRecyclerAdapter = new ViewRequestRecyclerAdapter(this, requestsArrayList);
        requestsListView.setAdapter(viewRequestRecyclerAdapter);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "Cancel"));
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Home and Cancel both just close the screen without setting a result.
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * Opens the request of the tapped row; a position outside the list (-1 while the list
     * changes) is ignored.
     */
    public void onItemClick(int position) {
        ObjectRequest request = viewRequestRecyclerAdapter.getItem(position);
        if (request == null) {
            return;
        }
        Intent detailIntent = new Intent(this, RequestDetailActivity.class);
        // The whole ObjectRequest travels under the key PARAM_PATH, so the detail screen has to
        // read that same key.
        detailIntent.putExtra("PARAM_PATH", request);
        startActivity(detailIntent);
    }

    /**
     * The requests made since DAYS_SHOWN days ago.
     */
    private void loadRequestsFromServer() {
        // The callback uses this reference together with isFinishing to decide whether it may
        // still show dialogs on this activity.
        final WeakReference<ViewRequestActivity> activityWeakRef = new WeakReference<>(this);
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loading_msg = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loading_msg);
        }

        Calendar beginDate = Calendar.getInstance();
        // DAY_OF_YEAR arithmetic rolls back across month and year boundaries, so 30 days before an
        // early-January day falls in December of the previous year.
        beginDate.add(Calendar.DAY_OF_YEAR, -DAYS_SHOWN);
        // Locale.US keeps the digits ASCII whatever the device locale is, so the server always
        // gets the yyyy-MM-dd form.
        String beginDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(beginDate.getTime());

        Call<ResponseBody> getRequestsCall = NetworkManager.getSharedManager(getApplicationContext()).getService().getInventoryRequests(beginDateString);
        getRequestsCall.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Dismissed before any check, so the dialog closes even if the activity has
                // finished meanwhile.
                Utilities.dismissProgressDialog();

                // If the shared error handler reports and handles the response, nothing further
                // happens; that check is made only while the activity is alive.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                int statusCode = response.code();
                // Only a 2xx body is parsed; the rows are replaced as a whole rather than
                // appended.
                if (statusCode >= 200 && statusCode < 300) {
                    ArrayList<ObjectRequest> requests = DataParser.getInventoryRequests(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                    requestsArrayList.clear();
                    requestsArrayList.addAll(requests);
                    viewRequestRecyclerAdapter.notifyDataSetChanged();
                } else if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                    // Any other status shows the server's reason phrase, but only while the
                    // activity is still alive.
                    Utilities.showPopUp(activityWeakRef.get(), response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Failure handling is left entirely to CallbackWithRetry.
                super.onFailure(call, t);
            }
        });
    }

    //--------------------------------------------------------------------
    //  Allocation Helpers
    //--------------------------------------------------------------------
    private void setAllocationSetIcon() {
        // Returns quietly when called before initLayout has found the two views.
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) return;

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            // The disabled icon is set first and is switched to the active one only when an
            // allocation is set, so an empty allocation shows the disabled look.
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
            // This activity serves as both the gesture and the double-tap listener for the new
            // detector.
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // The lambda returns the detector's result as "consumed"; because onDown returns true,
            // the view keeps sending the rest of the gesture.
            linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
            // A non-empty allocation marks the filter as active.
            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else {
            linAllocationSetIcon.setVisibility(View.GONE);
            // Both listeners are removed, so a hidden icon keeps no reference to an old detector.
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            // This class has no onActivityResult of its own; a changed allocation shows up through
            // the refresh in onResume.
            startActivityForResult(new Intent(this, ChangeAllocation.class), 1);
        }
    }

    private void handleAllocationViewDoubleTap() {
        // A double tap shows something only when an allocation is currently set.
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
            RelativeLayout containerView = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, containerView);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // The detector calls this only after ruling out a double tap, so a double tap never also
        // opens ChangeAllocation.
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
        // true, or the detector gets no more of the gesture and no tap is seen
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Taps are handled in onSingleTapConfirmed instead, which waits for the double-tap
        // timeout.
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
