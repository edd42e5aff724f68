package com.dalnono.consume;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.adapter.ConsumeListAdapter;
import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * Consume Quantity Activity
 * <p>
 * This class represents the screen for entering consumption quantities on items
 */
public class ConsumeQuantityActivity extends ScanEnabledActivity
        implements View.OnClickListener, TextView.OnEditorActionListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener
{
    // FIELDS ==========================================================================================================

    public static final int RETURN_WITH_SAVE = 101;

    /** The active list adapter */
    private ConsumeListAdapter consumeListAdapter;

    /** The active adapter type */
    private static final String ADAPTER_TYPE_CONSUME = "adapterTypeQuantity";

    /** The order number parameter string */
    private static final String PARAM_ORDER = "PARAM_ORDER";
    /** The unit number parameter string */
    private static final String PARAM_UNIT = "PARAM_UNIT";
    /**
     * Intent key for the bin. The same keys are passed on to ConsumeSummaryActivity.
     */
    private static final String PARAM_BIN = "PARAM_BIN";
    /** The type parameter string */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * Intent key for the note, forwarded unchanged to the summary screen.
     */
    private static final String PARAM_NOTE = "PARAM_NOTE";

    /**
     * Intent key for the job number. The job label is hidden when this is blank.
     */
    private static final String JOB = "JOB";

    /**
     * Intent key. When true, onCreate presets every item to its full quantity.
     */
    private static final String PARAM_SHOULD_CONSUME_ALL = "PARAM_SHOULD_CONSUME_ALL";

    private String _job;
    /** The unit string passed to this activity via parameters */
    private String _unit;
    private String _bin;
    /** The type string passed to this activity via parameters */
    private String _type;
    private String _note;

    /**
     * Function key from the caller. It selects the refurb write-off header and bin label when it
     * matches MainList_menRefurbWriteOff.
     */
    private String intentFunctionKey;

    /** If true, every item is preset to consume its full quantity. */
    boolean shouldConsumeAll = false;

    /** The list view of active part objects */
    private SwipeListView _itemsSwipeListView;

    /** The array list of items to consume */
    private ArrayList<ObjectItemConsume> _itemsArrayList;

    /** The part object for the list item currently being changed by input */
    private ObjectItemConsume _changingListItem;

    /**
     * Allocation icon container. It is shown only when the user has allocation context enabled.
     */
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;

    /** The gesture detector. */
    private GestureDetector gestureDetector;

    /** The order number passed to this activity via parameters */
    String orderNumber;
    // PUBLIC METHODS ==================================================================================================

    /*
     * (non-Javadoc)
     * 
     * @see com.dalnono.common.ScanEnabledActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        intentFunctionKey = "";
        _itemsArrayList = new ArrayList<ObjectItemConsume>();

        // Get the parameters from the intent provided to this activity. The intent is kept when the
        // activity is recreated, so it is read on both starts.
        Intent intent = getIntent();
        if (intent.getExtras() != null)
        {
            orderNumber = intent.getStringExtra(PARAM_ORDER);
            _job = intent.getStringExtra(JOB);
            _unit = intent.getStringExtra(PARAM_UNIT);
            _bin = intent.getStringExtra(PARAM_BIN);
            _type = intent.getStringExtra(PARAM_TYPE);
            _note = intent.getStringExtra(PARAM_NOTE);
            shouldConsumeAll = intent.getBooleanExtra(PARAM_SHOULD_CONSUME_ALL, false);
            // intentFunctionKey is replaced only by a non-null value, so it is never null. The
            // check on it in initLayout relies on this.
            if(intent.getStringExtra("PARAM_FUNCTION_KEY") != null) {
                intentFunctionKey = intent.getStringExtra("PARAM_FUNCTION_KEY");
            }

            // Get the parts list from GlobalParams
            // If this is a consume all job then select all consume items and set consume quantity to quantity
            // (on a fresh start only: a recreated screen keeps the quantities edited so far)
            if (shouldConsumeAll && savedInstanceState == null)
            {
                // This builds a new list but keeps the same item objects. Setting each consume
                // quantity to its full quantity therefore also changes the items held in
                // GlobalParams.
                for (ObjectItemConsume item: GlobalParams.consumePartsList)
                {
                    item.setConsumeQuantity(item.getQuantity());
                    _itemsArrayList.add(item);
                }
            }

            // Otherwise, just set the _itemsArrayList to the parts gathered from the Items Consume function
            else
            {
                // This is not a copy. The list is the same object as
                // GlobalParams.consumePartsList, so quantity edits change the shared list
                // directly.
                _itemsArrayList = GlobalParams.consumePartsList;
            }
        }

        setContentView(R.layout.activity_consume_quantity);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            final View decorView = getWindow().getDecorView();

            // The post runs after the decor view is attached. Before that, the root insets are
            // null and nothing would be padded.
            decorView.post(() -> {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);

                if (insets != null)
                {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    int bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;

                    int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom; // Keyboard height

                    // The footer clears whichever is taller, the navigation bar or the keyboard.
                    // For example, a 48 px bar and a 700 px keyboard give 700 px of padding.
                    // Insets are read once, when the post runs.
                    int paddingBottom = Math.max(bottomInset, imeBottom);

                    View header = findViewById(R.id.header);

                    if (header != null)
                    {
                        // Only the top padding changes, so the header keeps its other layout
                        // padding.
                        header.setPadding(
                                header.getPaddingLeft(),
                                statusBarHeight,
                                header.getPaddingRight(),
                                header.getPaddingBottom()
                        );
                    }

                    View footer = findViewById(R.id.footer);

                    if (footer != null)
                    {
                        footer.setPadding(
                                footer.getPaddingLeft(),
                                footer.getPaddingTop(),
                                footer.getPaddingRight(),
                                paddingBottom
                        );
                    }
                }
            });
        }

        // Initialize all of the data on the layout
        initLayout();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The icon is re-evaluated on every resume, so it reflects an allocation changed in
        // ChangeAllocation.
        setAllocationSetIcon();
    }
    /**
     * Initial methods for getting and displaying data on screen
     * <p>
     * Called once during on create, sets up listeners and localized strings on the screen
     */
    private void initLayout()
    {
        // Home button
        LinearLayout homeButton = (LinearLayout) findViewById(R.id.lin_button_home);
        homeButton.setOnClickListener(this);

        LinearLayout buttonPlaceholder = (LinearLayout) findViewById(R.id.lin_button_placeholder);

        // This button is optional in the layout.
        if (buttonPlaceholder != null) {
            buttonPlaceholder.setOnClickListener(this);
        }

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);

        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();

        // Header label
        TextView headerTextView = (TextView) findViewById(R.id.tvHeader);
        if(Utilities.isEqualIgnoreCase(this, intentFunctionKey, "MainList_menRefurbWriteOff")){
            headerTextView.setText(Utilities.localizedStringForKey(ConsumeQuantityActivity.this, "MainList_menRefurbWriteOff"));
        } else {
            headerTextView.setText(Utilities.localizedStringForKey(ConsumeQuantityActivity.this, "MainList_menConsumeParts"));
        }
        ImageView scanButton = (ImageView) findViewById(R.id.img_scan);
        // INVISIBLE keeps the button's space in the header, unlike GONE.
        scanButton.setVisibility(View.INVISIBLE);

        // Order text view
        TextView orderTextView = (TextView) findViewById(R.id.activity_consume_quantity_order_text_view);
        orderTextView.setText(Utilities.localizedStringForKey(ConsumeQuantityActivity.this, "label_consumeMain_order")
                + ": " + orderNumber);

        // Job
        TextView jobTextView = (TextView) findViewById(R.id.activity_consume_quantity_job_text_view);
        TextView unitTextView = (TextView) findViewById(R.id.activity_consume_quantity_unit_text_view);
        if (StringUtils.isNotBlank(_job))
        {
            jobTextView.setText(Utilities.localizedStringForKey(ConsumeQuantityActivity.this, "jd_lbl_JobNumber" )
                    + " " + _job);
        }
        else
        {
            jobTextView.setVisibility(View.GONE);
        }

        // In refurb write-off mode the bin replaces the unit, so _bin must be non-null here.
        if(intentFunctionKey.equalsIgnoreCase("MainList_menRefurbWriteOff")) {
            unitTextView.setText(Utilities.localizedStringForKey(ConsumeQuantityActivity.this, "Bin")
                    + ": " + _bin.toUpperCase());
        } else {
            if (StringUtils.isNotBlank(_unit))
            {
                unitTextView.setText(Utilities.localizedStringForKey(ConsumeQuantityActivity.this, "label_consumeMain_unit")
                        + ": " + _unit);
            } else {
                unitTextView.setVisibility(View.GONE);
            }
        }
        initConsumeListView();

        // Add the single tap buttons
        Button oKButton;
        Button cancelButton;

        // OK button
        oKButton = (Button) findViewById(R.id.btn_ok);
        oKButton.setOnClickListener(this);
        oKButton.setVisibility(View.VISIBLE);

        // Cancel button
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dalnono.common.ScanEnabledActivity#onConfigurationChanged(android
     * .content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dalnono.common.ScanEnabledActivity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view)
    {
        //Home button
        if (view.getId() == R.id.lin_button_home)
        {
            finish();
            return;
        }

        // OK button
        if (view.getId() == R.id.btn_ok)
        {
            Intent consumeSummaryIntent = new Intent(ConsumeQuantityActivity.this, ConsumeSummaryActivity.class);
            consumeSummaryIntent.putExtra(PARAM_ORDER, orderNumber);
            consumeSummaryIntent.putExtra(PARAM_UNIT, _unit);
            consumeSummaryIntent.putExtra(PARAM_TYPE, _type);
            consumeSummaryIntent.putExtra(JOB,_job);
            consumeSummaryIntent.putExtra(PARAM_BIN,_bin);
            consumeSummaryIntent.putExtra(PARAM_NOTE,_note);
            consumeSummaryIntent.putExtra("PARAM_FUNCTION_KEY",intentFunctionKey);

            // Set global properties for consume quantities
            GlobalParams.consumePartsList = _itemsArrayList;

            startActivity(consumeSummaryIntent);
            return;
        }

        // Plus button
        if (view.getId() == R.id.activity_consume_quantity_list_item_item_plus_button)
        {
            // Increase the value and update the view
            if( _changingListItem != null)
            {
                // Adds 1, capped at the item quantity, only while the consume quantity is below the
                // item quantity. For example, quantity 3 with consume 3 stays at 3.
                float quantityAnswer = _changingListItem.getQuantity() - _changingListItem.getConsumeQuantity();
                if(quantityAnswer > 0) {
                    float answer = Math.min(_changingListItem.getConsumeQuantity() + 1, _changingListItem.getQuantity());
                    _changingListItem.setConsumeQuantity(answer);
                    consumeListAdapter.notifyDataSetChanged();
                    return;
                }
            }
            return;
        }

        // Minus button
        if (view.getId() == R.id.activity_consume_quantity_list_item_item_minus_button)
        {
            // Decrease the value and update the view
            float answer = -1;
            // With no row opened, answer stays -1 and the check below skips the update.
            if( _changingListItem != null)
            {
                answer = _changingListItem.getConsumeQuantity() -  1;
            }
            // The consume quantity never goes below zero. For example, 0.5 would give -0.5, which
            // is rejected, so 0.5 is kept.
            if(answer >= 0f){
                _changingListItem.setConsumeQuantity(answer);
                consumeListAdapter.notifyDataSetChanged();
            }
            return;

        }

        // Cancel finishes this screen
        if (view.getId() == R.id.btn_cancel)
        {
            finish();
        }
    }

    /*
     * ("Action" will be clicking the "Done Button")
     * ("Action" will also be when the keyboard input is used and submit with the go key)
     *
     * (non-Javadoc)
     *
     * @see
     * android.widget.TextView.OnEditorActionListener#onEditorAction(android.
     * widget.TextView, int, android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the Done action commits the typed quantity.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            updateNewConsumeQuantity(v);
        }
        // Returning false leaves the event unconsumed, so the editor's default Done handling still
        // runs.
        return false;
    }


    /**
     * Updates the consume quantity of the item being changed from the value
     * in the given edit text, limited to the item's quantity
     *
     * @param view The EditText object holding the new consume quantity
     */
    private void updateNewConsumeQuantity(View view)
    {
        EditText consumeQuantityEditText = (EditText) view;

        // Get the quantity from the edit text
        float newQuantity;
        // Blank input counts as zero.
        if (consumeQuantityEditText.getText().toString().trim().isEmpty()) {
            newQuantity = 0f;
        } else {
            try {
                newQuantity = Float.parseFloat(consumeQuantityEditText.getText().toString().trim());
            } catch (NumberFormatException e) {
                return;
            }
        }

        // Compare the new quantity to the old quantity
        float oldQuantity = _changingListItem.getConsumeQuantity();

        // An unchanged value skips the adapter refresh.
        if (newQuantity != oldQuantity)
        {
            // Get the new number to set in the arrayList
            float newValueToSet;
            // The value is capped at the item's quantity. For example, quantity 5 with 8 entered
            // stores 5.
            if (newQuantity > _changingListItem.getQuantity())
            {
                newValueToSet = _changingListItem.getQuantity();
            }

            // If our new quantity is less then the quantity limit, use it
            else
            {
                newValueToSet = newQuantity;
            }

            // Set our new value and update the adapter
            _changingListItem.setConsumeQuantity(newValueToSet);
            consumeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Initialize the on-screen part list that will be visible to the user.
     */
    private void initConsumeListView()
    {
        // Set the adapter
        _itemsSwipeListView = (SwipeListView) findViewById(R.id.activity_consume_quantity_items_swipe_list_view);
        consumeListAdapter = new ConsumeListAdapter(this, R.layout.activity_consume_quantity_list_item_swipe_view,
                _itemsArrayList, ADAPTER_TYPE_CONSUME);
        _itemsSwipeListView.setAdapter(consumeListAdapter);

        // Set the swipe listener actions
        _itemsSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener()
        {
            @Override
            public void onOpened(int position, boolean toRight)
            {
                super.onOpened(position, toRight);
                // The opened row becomes the target of the plus, minus and typed-quantity updates.
                _changingListItem = _itemsArrayList.get(position);
            }

            @Override
            public void onClosed(int position, boolean fromRight)
            {
                super.onClosed(position, fromRight);
                // Closing a row commits whatever was typed into its quantity field.
                Utilities.hideKeyboard(ConsumeQuantityActivity.this);
                final RelativeLayout changedListItem = (RelativeLayout) getViewByPosition(position, _itemsSwipeListView);
                final EditText consumeQuantityEditText
                        = (EditText) changedListItem.findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
                ObjectItemConsume openItem = _changingListItem;
                _changingListItem = _itemsArrayList.get(position);
                updateNewConsumeQuantity(consumeQuantityEditText);
                _changingListItem = openItem;
            }
        });

        // Notify the adapter that the info has changed
        consumeListAdapter.notifyDataSetChanged();
    }


    /**
     * Get the View item via the list ID
     *
     * @param pos The position of the view to get
     * @param listView The SwipeListView to get the view from
     * @return The returned view item
     */
    public View getViewByPosition(int pos, SwipeListView listView)
    {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition )
        {
            // Rows outside the visible range have no child view, so the adapter builds a fresh one
            // that is not attached to the list.
            return listView.getAdapter().getView(pos, null, listView);
        }
        else
            {
            // For example, first visible 10 with 5 children covers positions 10 to 14, and
            // position 12 maps to child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private void setAllocationSetIcon() {
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null) {
            if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
                linAllocationSetIcon.setVisibility(View.VISIBLE);
                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                // A new detector is built on each call, from onCreate and every onResume. The
                // touch listener reads the field, so the latest detector is used.
                gestureDetector = new GestureDetector(this, this);
                gestureDetector.setOnDoubleTapListener(this);

                linAllocationSetIcon.setOnTouchListener((v, event) -> {

                    return gestureDetector.onTouchEvent(event);
                });

                // A non-empty allocation switches to the active filter icon.
                if (!GlobalParams.allocation.equalsIgnoreCase("")) {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            } else {
                // Both listeners are removed so the hidden icon ignores touches.
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
        }
    }

    private void handleAllocationViewSingleTap() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            Intent intent_cha = new Intent(ConsumeQuantityActivity.this, ChangeAllocation.class);
            // Opens the allocation picker. onResume refreshes the icon on return.
            startActivityForResult(intent_cha, 1);
        }
    }

    private void handleAllocationViewDoubleTap() {
        if (AppPreferences.itemUser.is_enableAllocationContext()) {
            // The dialog appears only when an allocation is set.
            if (GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase("")) {
                final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_container_view);
                Utilities.showAllocationSetDialog(ConsumeQuantityActivity.this, GlobalParams.allocation, mainLayout);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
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
        // Must return true. Otherwise the touch listener returns false on ACTION_DOWN, the view
        // receives no further events, and no tap is ever detected.
        return true;
    }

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
