/*
 * Reads its list from the intent or, when filtering is allowed, from GlobalParams, and shows it
 * through one of two adapters: the expanded one for TypeSelectionObject lists, the plain one for
 * strings. The adapter calls onItemClick with the row shown, which becomes the result extras; with
 * filtering, the search field drives the expanded adapter's filter.
 */
package com.dalnono.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.TypeSelectionObject;
import com.dalnono.setupwizard.adapters.SWTypeSelectionRecyclerAdapter;
import com.dalnono.setupwizard.adapters.TypeSelectionExpandedRecyclerAdapter;
import com.dalnono.utilities.GlobalParams;

import java.util.ArrayList;

/**
 * Lets the user pick one entry of a list and returns it to the caller with RESULT_OK; the back
 * button returns RESULT_CANCELED.
 * Extras: "typeSelectionTitle" (header), and the list as "typeSelectionArray" (strings) or
 * "typeSelectionExpandedArray" (TypeSelectionObject); with "typeAllowFilter" true the list is
 * GlobalParams.typeSelectionObjectList and a search field filters it.
 * Results: "typeResultString" (the string, or the entry's header), "typeResultInt" (its index in
 * the list given) and, for TypeSelectionObject lists, "typeResultObject".
 */
public class TypeSelectionActivity extends ScanEnabledActivity implements View.OnClickListener {
    /**
     * After onCreate exactly one of selectionList and selectionObjectList is non-null, and that
     * decides which adapter initLayout builds and which one onItemClick reads.
     */
    private String titleString;
    private ArrayList<String> selectionList;
    private ArrayList<TypeSelectionObject> selectionObjectList;

    private SWTypeSelectionRecyclerAdapter typeSelectionRecyclerAdapter;
    private TypeSelectionExpandedRecyclerAdapter typeSelectionExpandedRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        titleString = intent.getStringExtra("typeSelectionTitle");
        // A missing title becomes empty, so the header and the replace call in initLayout always
        // get a string.
        if (titleString == null) titleString = "";
        boolean allowFilter = intent.getBooleanExtra("typeAllowFilter", false);
        // With filtering the list extras are not read at all; the list is the shared
        // GlobalParams.typeSelectionObjectList.
        if (allowFilter) {
            selectionObjectList = GlobalParams.typeSelectionObjectList;
        } else if (intent.hasExtra("typeSelectionExpandedArray")) {
            selectionObjectList = (ArrayList<TypeSelectionObject>) intent.getSerializableExtra("typeSelectionExpandedArray");
        } else {
            selectionList = intent.getStringArrayListExtra("typeSelectionArray");
            if (selectionList == null) selectionList = new ArrayList<>();
        }
        // Covers filtering with a null shared list: an empty object list still gets the expanded
        // adapter, which the search watcher uses.
        if (selectionList == null && selectionObjectList == null) selectionObjectList = new ArrayList<>();

        setContentView(R.layout.sw_type_selection_activity);
        initLayout(allowFilter);
    }

    private void initLayout(boolean allowFilter) {
        LinearLayout linBack = findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);

        ImageView imgScan = findViewById(R.id.img_scan);
        imgScan.setVisibility(View.GONE);

        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(titleString);

        RecyclerView lvTypeSelection = findViewById(R.id.lv_type_selection);
        lvTypeSelection.setLayoutManager(new LinearLayoutManager(this));
        lvTypeSelection.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        if (selectionObjectList != null) {
            typeSelectionExpandedRecyclerAdapter = new TypeSelectionExpandedRecyclerAdapter(this, selectionObjectList, titleString);
            lvTypeSelection.setAdapter(typeSelectionExpandedRecyclerAdapter);
        } else {
            // The plain adapter gets the title without spaces, e.g. "Bin Type" becomes "BinType".
            typeSelectionRecyclerAdapter = new SWTypeSelectionRecyclerAdapter(this, selectionList, titleString.replace(" ", ""));
            lvTypeSelection.setAdapter(typeSelectionRecyclerAdapter);
        }

        EditText edtSearch = findViewById(R.id.txt_receiver_search);
        edtSearch.setVisibility(allowFilter ? View.VISIBLE : View.GONE);
        if (allowFilter) {
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Registered only with filtering, when selectionObjectList is non-null and so
                    // the expanded adapter exists.
                    typeSelectionExpandedRecyclerAdapter.getFilter().filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_button_home) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    /**
     * position is the row tapped in the list as shown (it may be filtered).
     */
    public void onItemClick(int position) {
        // A negative position, such as RecyclerView's -1 for no position, is ignored.
        if (position < 0) return;
        Intent returnIntent = new Intent();
        if (typeSelectionExpandedRecyclerAdapter != null) {
            TypeSelectionObject selected = typeSelectionExpandedRecyclerAdapter.getItem(position);
            returnIntent.putExtra("typeResultObject", selected);
            returnIntent.putExtra("typeResultString", selected.getHeaderString());
            // The row tapped may come from a filtered view, so its index in the full list is
            // looked up: if the filter shows entries 3 and 7, row 1 returns 7. indexOf gives the
            // first equal entry.
            returnIntent.putExtra("typeResultInt", selectionObjectList.indexOf(selected));
        } else {
            String selected = typeSelectionRecyclerAdapter.getItem(position);
            returnIntent.putExtra("typeResultString", selected);
            // String lists are never filtered here, so the row shown is also the index in the list
            // given.
            returnIntent.putExtra("typeResultInt", position);
        }
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
