/*
 * Lets the user set a quantity for each requested item before moving on to a summary. onCreate
 * copies the location, allocation set, date and destination bin and zone from the intent and takes
 * the item list from GlobalParams.consumePartsList; initLayout shows the items as swipeable rows
 * through RequestListAdapter. Opening a row by swipe makes its item the target of the plus and
 * minus buttons and of the Done key, and closing a row commits the quantity typed in it. Next
 * forwards the strings to RequestSummaryActivity and writes the list back to the global. An
 * allocation icon, refreshed on each resume, opens ChangeAllocation on a single tap and the
 * current allocation's dialog on a double tap.
 */
package com.dalnono.requestinventory;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.requestinventory.adapter.RequestListAdapter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * One instance handles button clicks, the keyboard's Done action and the allocation icon's
 * gestures, so all of them share changingListItem and the list.
 */
public class RequestQuantityActivity extends ScanEnabledActivity implements View.OnClickListener, TextView.OnEditorActionListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Read from PARAM_LOCATION, shown upper-cased in the location row and passed on unchanged to
     * the summary.
     */
    private String                     locationString;
    private String                     allocationSetString;
    private String                     dateString;
    /**
     * Bin and zone start as "" so that Next can always forward them, even when the intent did not
     * carry them.
     */
    private String                     destinationBinString = "";
    private String                     destinationZoneString = "";

    /**
     * Holds the same list object as GlobalParams.consumePartsList, so quantity changes made here
     * modify those items in place.
     */
    private ArrayList<ObjectItemConsume> itemsArrayList;

    private SwipeListView              itemsSwipeListView;
    private RequestListAdapter requestListAdapter;

    // variables for items swipe list view
    private ObjectItemConsume     changingListItem;

    private GestureDetector gestureDetector;

    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;

    /**
     * Result code value exposed for other screens.
     */
    public static final int RETURN_WITH_SAVE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The launching intent is kept when the activity is recreated, so the extras are read from
        // it on both starts.
        Intent i = getIntent();

        // Each optional extra is copied only when present: absent bin and zone keep their ""
        // defaults, while absent allocation set and date stay null, and that null decides whether
        // Next forwards them.
        if (i.getExtras() != null)
        {
            locationString = i.getStringExtra("PARAM_LOCATION");
            // The items come from GlobalParams.consumePartsList rather than the intent, so the
            // list has to be stored there before this activity starts.
            itemsArrayList = GlobalParams.consumePartsList;

            if(i.getStringExtra("PARAM_ALLOCATIONSET") != null){
                allocationSetString = i.getStringExtra("PARAM_ALLOCATIONSET");
            }

            if(i.getStringExtra("PARAM_DATE") != null){
                dateString = i.getStringExtra("PARAM_DATE");
            }

            if(i.getStringExtra("PARAM_DESTINATION_BIN") != null){
                destinationBinString = i.getStringExtra("PARAM_DESTINATION_BIN");
            }

            if(i.getStringExtra("PARAM_DESTINATION_ZONE") != null){
                destinationZoneString = i.getStringExtra("PARAM_DESTINATION_ZONE");
            }
        }

        setContentView(R.layout.activity_request_quantity);

        // On Android 15 and later, post waits until the decor view is attached before the insets
        // are read; a null result skips the padding.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = getWindow().getDecorView();
            rootView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
                if (insets != null) {
                    int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer is padded by whichever is taller, the system bar or the keyboard,
                    // so with a 48 px bar and an 800 px keyboard it sits 800 px up.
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
    public void onResume()
    {
        super.onResume();

        setAllocationSetIcon();
    }

    private void initLayout()
    {

        ((LinearLayout)findViewById(R.id.lin_button_home)).setOnClickListener(this);
        LinearLayout linSettings = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        if (linSettings != null) {
            linSettings.setOnClickListener(this);
        }

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();

        ((TextView)findViewById(R.id.tvHeader)).setText(Utilities.localizedStringForKey(this, "MainList_menRequestInventory"));

        ImageView imgScan = (ImageView) findViewById(R.id.img_scan);
        imgScan.setVisibility(View.INVISIBLE);
        ImageButton btnScan = (ImageButton) findViewById(R.id.btn_scan);
        btnScan.setVisibility(View.VISIBLE);
        // The scan controls end up hidden on this screen.
        btnScan.setVisibility(View.INVISIBLE);

        // Order, unit and job rows are removed; among these header rows only the location row can
        // show here.
        TextView orderTextView = (TextView) findViewById(R.id.activity_consume_quantity_order_text_view);
        orderTextView.setVisibility(View.GONE);

        TextView unitTextView = (TextView) findViewById(R.id.activity_consume_quantity_unit_text_view);
        unitTextView.setVisibility(View.GONE);

        TextView jobTextView = (TextView) findViewById(R.id.activity_consume_quantity_job_text_view);
        jobTextView.setVisibility(View.GONE);

        TextView locationTextView = (TextView) findViewById(R.id.activity_consume_quantity_location_text_view);
        locationTextView.setVisibility(View.VISIBLE);
        // A null or empty location hides the row; otherwise "bin a1" is shown as "Location: BIN
        // A1".
        if (this.locationString != null && !this.locationString.equalsIgnoreCase("")){
            locationTextView.setText(Utilities.localizedStringForKey(this, "Location") + ": " + this.locationString.toUpperCase());
        } else {
            locationTextView.setVisibility(View.GONE);
        }

        this.itemsSwipeListView = (SwipeListView) findViewById(R.id.activity_consume_quantity_items_swipe_list_view);
        // The adapter and this activity share itemsArrayList, so setConsumeQuantity plus
        // notifyDataSetChanged is enough to redraw a changed row.
        this.requestListAdapter = new RequestListAdapter(RequestQuantityActivity.this, R.layout.activity_request_quantity_list_item_swipe_view, this.itemsArrayList, "adapterTypeQuantity");
        this.itemsSwipeListView.setAdapter(this.requestListAdapter);

        this.itemsSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener()
        {
            @Override
            public void onOpened(int position, boolean toRight)
            {
                super.onOpened(position, toRight);
                // Opening a row makes its item the target that later plus, minus and Done actions
                // change.
                changingListItem = itemsArrayList.get(position);
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                super.onClosed(position, fromRight);
                // The keyboard is hidden before the text is read, so the commit happens as the row
                // closes.
                Utilities.hideKeyboard(RequestQuantityActivity.this);
                // For a row on screen this returns the row the user typed in, so the EditText
                // holds the typed text and not the adapter's stored value.
                RelativeLayout listItem = (RelativeLayout) getViewByPosition(position, itemsSwipeListView);
                EditText quantityEditText = (EditText) listItem.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                // The typed quantity belongs to the closed row's item, which may not be the row
                // opened last.
                ObjectItemConsume openItem = changingListItem;
                changingListItem = itemsArrayList.get(position);
                updateNewConsumeQuantity(quantityEditText);
                // Restoring the earlier target keeps plus, minus and Done acting on the row that
                // was opened last.
                changingListItem = openItem;
            }
        });

        this.requestListAdapter.notifyDataSetChanged();

        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnOk.setVisibility(View.VISIBLE);
        // The OK button is relabelled and works as Next, moving to the summary.
        btnOk.setText(Utilities.localizedStringForKey(this, "Next"));

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Besides the footer and home ids, this also receives the minus and plus button ids of the
        // list rows.
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.lin_button_home:{
                finish();
                break;
            }
            case R.id.activity_consume_quantity_list_item_item_minus_button:
                // The quantity never drops below zero: from 3 a press gives 2, but from 0.5 it
                // would give -0.5, so that press is ignored and the item keeps 0.5.
                float decrement = this.changingListItem.getConsumeQuantity() - 1.0f;

                if (decrement >= 0.0f) {
                    this.changingListItem.setConsumeQuantity(decrement);
                    this.requestListAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.activity_consume_quantity_list_item_item_plus_button:
                // Plus has no upper bound and also hands the current list to the adapter before
                // redrawing.
                float increment = this.changingListItem.getConsumeQuantity() + 1.0f;

                this.changingListItem.setConsumeQuantity(increment);
                this.requestListAdapter.updateConsumeArrayList(this.itemsArrayList);
                this.requestListAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_ok:
                // Allocation set and date go on only when non-null, while bin and zone always go,
                // as "" when they were never set.
                Intent intent = new Intent(this, RequestSummaryActivity.class);
                intent.putExtra("PARAM_LOCATION", locationString);
                if(this.allocationSetString != null){
                    intent.putExtra("PARAM_ALLOCATIONSET", allocationSetString);
                }
                if(this.dateString != null){
                    intent.putExtra("PARAM_DATE", dateString);
                }
                intent.putExtra("PARAM_DESTINATION_BIN", this.destinationBinString);
                intent.putExtra("PARAM_DESTINATION_ZONE", this.destinationZoneString);

                // The list is written back to the global before the summary starts, since the
                // summary reads its items from there.
                GlobalParams.consumePartsList = this.itemsArrayList;
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done commits the typed text to the current target; returning false leaves the editor's
        // default Done handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            updateNewConsumeQuantity(v);
        }
        return false;
    }

    /**
     * Blank or whitespace-only text counts as 0, and " 2.5 " parses as 2.5. Text that is not a
     * number, such as a lone ".", leaves the quantity as it was.
     */
    private void updateNewConsumeQuantity(View v) {
        // The view has to be an EditText; both callers pass one.
        EditText quantityEditText = (EditText) v;
        float quantity = 0.0f;
        if (quantityEditText.getText().toString().trim().isEmpty()) {
            quantity = 0.0f;
        } else {
            try {
                quantity = Float.parseFloat(quantityEditText.getText().toString().trim());
            } catch (NumberFormatException e) {
                return;
            }
        }
        // The value is written only when a target exists and it differs: with a stored 2, typing
        // "2.0" parses to 2.0 and the list is not redrawn.
        if (this.changingListItem != null && quantity != this.changingListItem.getConsumeQuantity()) {
            this.changingListItem.setConsumeQuantity(quantity);
            this.requestListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For positions on screen the existing row is returned: with first visible 5 and 4 children,
     * rows 5 to 8 are on screen and position 7 maps to child 2. Other positions get a freshly
     * built view from the adapter, which is not attached to the list.
     */
    public View getViewByPosition(int pos, SwipeListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /////////////////////////////////////// AllocationSet /////////////////////////////////////////////
    private void setAllocationSetIcon()
    {
        // Does nothing until initLayout has found both icon views; onResume relies on this when it
        // calls before or after layout.
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null)
        {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext())
            {
                this.linAllocationSetIcon.setVisibility(View.VISIBLE);
                // The disabled icon is shown unless GlobalParams.allocation is non-empty, in which
                // case filter_white replaces it below.
                this.imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);
                this.gestureDetector = new GestureDetector(this,this);
                this.gestureDetector.setOnDoubleTapListener(this);
                // A new detector is made on each call, and the lambda reads the field at touch
                // time, so it always reaches the latest detector.
                this.linAllocationSetIcon.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
                if (!GlobalParams.allocation.equalsIgnoreCase("")) this.imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
            }
            else
            {
                // With allocation context off, the icon is removed and its listeners cleared, so
                // it reacts to no touches.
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
            Intent changeAllocation = new Intent(RequestQuantityActivity.this, ChangeAllocation.class);
            // Opens the allocation picker with request code 1.
            startActivityForResult(changeAllocation, 1);
        }
    }

    private void handleAllocationViewDoubleTap()
    {
        // A double tap shows the current allocation only when one is set.
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase(""))
        {
            RelativeLayout containerView = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this,GlobalParams.allocation,containerView);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Called only once no second tap follows, so a double tap does not also open the picker.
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
        // Claiming the down event keeps later events of the gesture flowing to the detector so
        // taps can be recognised.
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
}
