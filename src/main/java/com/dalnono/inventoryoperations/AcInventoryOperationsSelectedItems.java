/*
 * Shows a read-only list of the items held in the shared
 * GlobalParams.itemInventoryOperationsSelected list, under a localized header, with a back control
 * that closes the screen. onCreate sets the layout, pads the header and footer for system bars and
 * the keyboard on newer platforms once the window is laid out, and then builds the views. It binds
 * the list to an adapter created with editing turned off. Because the list is static shared state,
 * the screen shows whatever that list holds when it opens. Scan data is passed straight to the
 * base class.
 */
package com.dalnono.inventoryoperations;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalnono.androidtablet.R;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.inventoryoperations.adapter.InventoryOperationsSelectAdapter;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;
import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * Activity for viewing the list of selected items from the inventory screen
 */
public class AcInventoryOperationsSelectedItems extends ScanEnabledActivity implements
        View.OnClickListener {

    SwipeListView itemsListView;
    TextView tvHeader;
    LinearLayout linBack;
    ImageView imgScan;
    LinearLayout linAllocationSetIcon;
    ImageView imgAllocationSetIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_inventory_ops_selected_items);

        // Padding for system bars is applied only at this API level and above; below it the header
        // and footer keep the padding from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View root = getWindow().getDecorView();
            // Posted so it runs after the decor view is attached; before that getRootWindowInsets
            // can return null, which the check below covers.
            root.post(() -> {
                final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
                if (insets != null) {
                    int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The footer takes whichever is taller, the navigation bar or the keyboard;
                    // for example a 48 px bar with a 600 px keyboard gives 600, so the footer sits
                    // above the keyboard.
                    int bottom = Math.max(
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    );
                    View header = findViewById(R.id.header);
                    if (header != null) {
                        // Only the top padding is replaced; the left, right and bottom values from
                        // the layout are kept.
                        header.setPadding(header.getPaddingLeft(), top,
                                header.getPaddingRight(), header.getPaddingBottom());
                    }
                    View footer = findViewById(R.id.footer);
                    if (footer != null) {
                        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(),
                                footer.getPaddingRight(), bottom);
                    }
                }
            });
        }
        intLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void intLayout() {
        configureLabels();

        linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        imgScan = (ImageView) findViewById(R.id.img_scan);

        // Back is shown and the scan icon hidden because this screen only displays the list.
        linBack.setVisibility(View.VISIBLE);
        imgScan.setVisibility(View.GONE);

        linBack.setOnClickListener(this);

        LinearLayout buttonPlaceholder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        // The placeholder may be absent from the layout, so it is wired only when found.
        if (buttonPlaceholder != null) {
            buttonPlaceholder.setOnClickListener(this);
        }

        linAllocationSetIcon = (LinearLayout) findViewById(R.id.linAllocationSetIcon);
        linAllocationSetIcon.setVisibility(View.GONE);
        imgAllocationSetIcon = (ImageView) findViewById(R.id.imgAllocationSetIcon);
        imgAllocationSetIcon.setVisibility(View.GONE);

        itemsListView = (SwipeListView) findViewById(
                R.id.activity_select_items_list_view);

        // Editing must stay off here: with true the adapter casts this activity to
        // TextView.OnEditorActionListener, which it does not implement, and that cast would throw.
        InventoryOperationsSelectAdapter inventoryOperationsSelectAdapter = new InventoryOperationsSelectAdapter(this,
                GlobalParams.itemInventoryOperationsSelected, false);
        itemsListView.setAdapter(inventoryOperationsSelectAdapter);
        inventoryOperationsSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Set up the labels
     */
    private void configureLabels() {
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        String header = Utilities.localizedStringForKey(this, "header_SelectedInventory");
        tvHeader.setText(header);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        if (v.getId() == R.id.lin_button_home) {
            Utilities.hideKeyboard(AcInventoryOperationsSelectedItems.this);
            finish();
        }
    }

    @Override
    public void didReceiveData(String data) {
        super.didReceiveData(data);
    }
}
