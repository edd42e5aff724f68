/*
 * Lets the user move a chosen set of LPs (either EnPickLPInfo or ObjectPrintLabel records) onto
 * one target picked from a list, for one ship order. onCreate reads the selected items, the order
 * and the candidate targets from the intent extras, then initLayout shows their bin numbers and
 * fills the target list. Tapping a row in the adapter calls onItemClick, which enables OK. OK
 * sends one of two move requests, depending on which selected list has items; a 2xx reply sets
 * RESULT_OK and closes the screen. A tap-driven allocation icon, handled through a
 * GestureDetector, sits in the header when the user's allocation context is enabled.
 */
package com.dalnono.ship;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.ObjectPrintLabel;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.ship.adapters.ShipLPMoveRecyclerAdapter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ShipLPMoveActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    LinearLayout linBack;
    TextView tvHeader;
    TextView tvShipment;
    TextView tvLPs;
    Button btnOK;
    RecyclerView lvLPs;
    ShipLPMoveRecyclerAdapter shipLPMoveRecyclerAdapter;
    /**
     * Must arrive as PARAM_SHIP_ORDER before initLayout runs: its order number is shown there, and
     * its order ID is sent by commitMovePackObjectsToLP.
     */
    ShipOrderObject shipOrder;

    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;
    /**
     * Rebuilt on every setAllocationSetIcon call, so each onResume attaches a fresh detector to
     * the icon.
     */
    private GestureDetector gestureDetector;

    /**
     * Bin numbers of the items being moved, in list order, used both for the header text and for
     * the EnPickLPInfo move request.
     */
    ArrayList<String> lpNumberList = new ArrayList<>();

    /**
     * Only one of lpList or lpObjectList is filled from the extras; onClick checks lpList first to
     * choose the request.
     */
    ArrayList<EnPickLPInfo> lpList = new ArrayList<>();
    /**
     * Candidate targets; their bin numbers become the rows of the selection list.
     */
    ArrayList<EnPickLPInfo> originalLPList = new ArrayList<>();

    ArrayList<ObjectPrintLabel> lpObjectList = new ArrayList<>();
    ArrayList<ObjectPrintLabel> originalLPObjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ship_move_list);

        // Keep header and footer clear of the system bars and the keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView = getWindow().getDecorView();
            decorView.post(() -> {
                WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(decorView);
                if (insetsCompat != null) {
                    int statusBarHeight = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    int imeBottom = insetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    int navBottom = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                    // The footer clears whichever is taller, e.g. nav bar 48 and keyboard 600
                    // gives 600, so the OK and Cancel buttons stay above an open keyboard.
                    int finalBottomPadding = Math.max(navBottom, imeBottom);

                    View header = findViewById(R.id.header);
                    if (header != null) {
                        header.setPadding(header.getPaddingLeft(), statusBarHeight, header.getPaddingRight(), header.getPaddingBottom());
                    }
                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), finalBottomPadding);
                    }
                }
            });
        }

        // If both selected-item extras were present, PARAM_SHIP_LP_MOVE_LIST wins.
        // fillNumberListForSelectedLPs runs after the assignment because it reads the field just
        // set.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("PARAM_SHIP_LP_MOVE_LIST"))
        {
            lpList = (ArrayList<EnPickLPInfo>) extras.getSerializable("PARAM_SHIP_LP_MOVE_LIST");
            fillNumberListForSelectedLPs();
        }
        else if (extras != null && extras.containsKey("PARAM_SHIP_LP_OBJECT_MOVE_LIST"))
        {
            lpObjectList = (ArrayList<ObjectPrintLabel>) extras.getSerializable("PARAM_SHIP_LP_OBJECT_MOVE_LIST");
            fillNumberListForSelectedLPs();
        }

        if (extras != null && extras.containsKey("PARAM_SHIP_ORDER"))
        {
            shipOrder = (ShipOrderObject) extras.getSerializable("PARAM_SHIP_ORDER");
        }

        // Same precedence for the candidate lists: the EnPickLPInfo list is read if present, else
        // the ObjectPrintLabel list.
        if (extras != null && extras.containsKey("PARAM_SHIP_LP_LIST"))
        {
            originalLPList = (ArrayList<EnPickLPInfo>) extras.getSerializable("PARAM_SHIP_LP_LIST");
        }
        else if (extras != null && extras.containsKey("PARAM_SHIP_LP_OBJECT_LIST"))
        {
            originalLPObjectList = (ArrayList<ObjectPrintLabel>) extras.getSerializable("PARAM_SHIP_LP_OBJECT_LIST");
        }

        // Runs last because it reads shipOrder, lpNumberList and the candidate lists loaded above.
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icon each time the screen returns to the front, so it shows the current
        // GlobalParams.allocation value.
        setAllocationSetIcon();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initLayout()
    {
        linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(ShipLPMoveActivity.this);

        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setText(Utilities.localizedStringForKey(this, "ship_buttonCancel"));
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);

        // Clicks here reach onClick but match no branch there, so they do nothing.
        LinearLayout linEmptySpace = findViewById(R.id.lin_button_placeholder);
        if(linEmptySpace != null){
            linEmptySpace .setOnClickListener(this);
        }

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();

        ImageView imgScanBtn = findViewById(R.id.img_scan);
        imgScanBtn.setVisibility(View.GONE);

        btnOK = findViewById(R.id.btn_ok);
        btnOK.setText(Utilities.localizedStringForKey(this, "ship_buttonOK"));
        btnOK.setOnClickListener(this);
        // Stays disabled until onItemClick records a selected target.
        btnOK.setEnabled(false);
        btnOK.setVisibility(View.VISIBLE);

        tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "ship_titleMove"));

        tvShipment = findViewById(R.id.tv_ship_move_order_number);
        String shipment = Utilities.localizedStringForKey(this, "ship_labelShipment") + ": " + shipOrder.getOrderNumber();
        tvShipment.setText(shipment);

        tvLPs = findViewById(R.id.tv_ship_move_lps);
        // Display uses ", " between numbers, e.g. "A1, B2"; the request in commitMoveToLP uses ","
        // with no space.
        String lps = Utilities.localizedStringForKey(this, "ship_labelLPs") + ": " + TextUtils.join(", ", lpNumberList);
        tvLPs.setText(lps);

        lvLPs = findViewById(R.id.lvShipMoveList);
        lvLPs.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        lvLPs.addItemDecoration(dividerItemDecoration);
        // The adapter's selected item, one of these bin numbers, is what both move requests send
        // as the target.
        shipLPMoveRecyclerAdapter = new ShipLPMoveRecyclerAdapter(this, listOfStringsForLPs());
        lvLPs.setAdapter(shipLPMoveRecyclerAdapter);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel)
        {
            Utilities.hideKeyboard(this);
            finish();
        }
        else if(v.getId()==R.id.btn_ok){
            // If both selected lists are null or empty, OK does nothing.
            if(lpList != null && !lpList.isEmpty()) {
               commitMoveToLP();
            }else if (lpObjectList != null && !lpObjectList.isEmpty()){
                commitMovePackObjectsToLP();
            }
        }
    }

    public void onItemClick(int position)
    {
        shipLPMoveRecyclerAdapter.setSelectedPosition(position);

        // OK is enabled only while the adapter reports a non-null selection, so neither commit
        // method runs without a target.
        btnOK.setEnabled(shipLPMoveRecyclerAdapter.getSelectedItem() != null);
    }

    private void commitMoveToLP()
    {
        // The weak reference lets the callback check whether the activity still exists and is not
        // finishing before it touches dialogs or popups.
        final WeakReference<ShipLPMoveActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        // E.g. bin numbers ["A1","B2"] are sent as "A1,B2".
        String tempLPNumber = TextUtils.join(",", lpNumberList);
        NetworkManager.getSharedManager(this).getService().moveShipLPs(
                tempLPNumber, shipLPMoveRecyclerAdapter.getSelectedItem()).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get())
        {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                // Dismissed first, whatever the outcome, so no path below leaves the progress
                // dialog showing.
                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
                {
                    NetworkManager networkManager = NetworkManager.getSharedManager(ShipLPMoveActivity.this.getApplicationContext());

                    // While the activity is alive, the shared error handler sees the response
                    // first; if it reports an error it has handled, nothing else is shown.
                    if (networkManager.didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    {
                        return;
                    }
                }

                // Any 2xx code counts as success; the caller receives RESULT_OK and this screen
                // closes.
                if (responseCode >= 200 && responseCode < 300)
                {
                    ShipLPMoveActivity.this.setResult(RESULT_OK);
                    ShipLPMoveActivity.this.finish();
                    return;
                }

                // A non-2xx response not taken by the error handler shows the HTTP reason phrase
                // in a popup.
                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
                {
                    String msg = response.message();
                    Utilities.showPopUp(activityWeakRef.get(), msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Failure handling, including any retry, is left to CallbackWithRetry.
                super.onFailure(call, t);
            }
        });
    }
    /**
     * Moves ObjectPrintLabel items: sends the order ID and the chosen target, with the items
     * themselves as a JSON array in the request body. The response is handled the same way as in
     * commitMoveToLP.
     */
    private void commitMovePackObjectsToLP()
    {
        final WeakReference<ShipLPMoveActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String msg = Utilities.localizedStringForKey(activityWeakRef.get(),"loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), msg);
        }

        String stringJSON = createDataJsonString();
        // OkHttp encodes the string body as UTF-8 when the media type names no charset.
        RequestBody requestBody = RequestBody.create(stringJSON, MediaType.parse("application/json"));

        NetworkManager.getSharedManager(this).getService().moveShipLPs(
                shipOrder.getOrderID(),shipLPMoveRecyclerAdapter.getSelectedItem(),requestBody).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get())
        {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
                {
                    NetworkManager networkManager = NetworkManager.getSharedManager(ShipLPMoveActivity.this.getApplicationContext());

                    if (networkManager.didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    {
                        return;
                    }
                }

                if (responseCode >= 200 && responseCode < 300)
                {
                    ShipLPMoveActivity.this.setResult(RESULT_OK);
                    ShipLPMoveActivity.this.finish();
                    return;
                }

                if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing())
                {
                    String msg = response.message();
                    Utilities.showPopUp(activityWeakRef.get(), msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                super.onFailure(call, t);
            }
        });
    }
    /**
     * Builds the body by wrapping each selected object's packObjectToString text in brackets,
     * separated by commas. An empty list gives "[]"; two items a and b give "[a,b]".
     */
    private  String createDataJsonString(){
        StringBuilder jsonString = new StringBuilder();
        jsonString.append("[");
        for(int i = 0; i < lpObjectList.size(); i++){
            ObjectPrintLabel tempObject = lpObjectList.get(i);
            jsonString.append(tempObject.packObjectToString());

            // The comma is skipped after the last element, so there is no trailing comma
            // before "]".
            if(i < lpObjectList.size() - 1)
                jsonString.append(",");
        }
        jsonString.append("]");
        return jsonString.toString();
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the target rows from originalLPList if it has items, else from originalLPObjectList,
     * keeping their order. If both are null or empty, the list shows no rows, so OK can never be
     * enabled.
     */
    private ArrayList<String> listOfStringsForLPs()
    {
        ArrayList<String> lpStringValues = new ArrayList<>();

        if(originalLPList != null && !originalLPList.isEmpty())
        {
            for (EnPickLPInfo lpItem:originalLPList) {
                String lpNum = lpItem.get_binNumber();
                lpStringValues.add(lpNum);
            }
        }
        else if(originalLPObjectList != null && !originalLPObjectList.isEmpty())
        {
            for (ObjectPrintLabel objectPrintLabel:originalLPObjectList) {
                String lpNum = objectPrintLabel.getBinNumber();
                lpStringValues.add(lpNum);
            }
        }


        return lpStringValues;
    }

    private void fillNumberListForSelectedLPs()
    {
        // A new list on each call, so a repeated call does not append the same numbers twice.
        lpNumberList = new ArrayList<>();

        if(lpList != null && !lpList.isEmpty())
        {
            for (EnPickLPInfo lpItem:lpList) {
                String lpNum = lpItem.get_binNumber();
                lpNumberList.add(lpNum);
            }
        }
        else if(lpObjectList != null && !lpObjectList.isEmpty())
        {
            for (ObjectPrintLabel objectPrintLabel:lpObjectList) {
                String lpNum = objectPrintLabel.getBinNumber();
                lpNumberList.add(lpNum);
            }
        }
    }

    /**
     * Scanned data is only passed to the superclass; the scan button is hidden in initLayout.
     */
    @Override
    public void didReceiveData(String message)
    {
        super.didReceiveData(message);
    }


    private void setAllocationSetIcon() {

        // Guards against calls before initLayout has found the views.
        if (linAllocationSetIcon == null || imgAllocationSetIcon == null) {
            return;
        }

        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {

            linAllocationSetIcon.setVisibility(View.VISIBLE);

            // The disabled image is the default; it is swapped for the active one below only when
            // an allocation is set.
            imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);

            // The listener returns the detector's result; because onDown returns true, the view
            // keeps receiving the rest of each gesture, which tap detection needs.
            linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
        } else {
            // With the feature off, the icon is hidden and both listeners are cleared, so any
            // earlier detector no longer gets events.
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnClickListener(null);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent allocSetIntent = new Intent(this, ChangeAllocation.class);
            // Opens ChangeAllocation with request code 1.
            startActivityForResult(allocSetIntent, 1);
        }
    }

    /**
     * Shows the current allocation in a dialog over the main container, only when an allocation
     * value is set.
     */
    private void handleAllocationViewDoubleTap() {

        if (AppPreferences.itemUser.is_enableAllocationContext() &&
                GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
            RelativeLayout layout = findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(ShipLPMoveActivity.this, GlobalParams.allocation, layout);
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
    /**
     * Returning true claims the gesture so that the later tap callbacks are delivered.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }
    /**
     * No fling handling; returning false leaves the event unclaimed.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }
    /**
     * Scrolling on the icon is not handled.
     */
    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }
    /**
     * Single taps are acted on in onSingleTapConfirmed instead, so that they can be told apart
     * from double taps.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

}
