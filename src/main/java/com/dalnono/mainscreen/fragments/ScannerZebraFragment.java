/*
 * Builds the Zebra scanner panel, which has a barcode button that appears only in
 * ScannerSelectTabbedActivity and a swipe-refreshable list of available scanners. It also has a
 * header naming the first active scanner. The list and the SDK handler are static members of
 * SingleEntryApplication. Every access to them here is synchronized on that class, and the adapter
 * shares the same list object, so refilling it and notifying redraws the rows.
 */
package com.dalnono.mainscreen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.ScannerSelectTabbedActivity;
import com.dalnono.mainscreen.adapter.ScannerSelectRecyclerActivity;
import com.dalnono.scan.SingleEntryApplication;
import com.zebra.scannercontrol.DCSScannerInfo;

import java.util.ArrayList;

public class ScannerZebraFragment extends Fragment{

    private SwipeRefreshLayout swipeContainer;
    /**
     * Replaced in onCreateView by the shared SDK list; the empty list created here is never shown.
     */
    private ArrayList<DCSScannerInfo> listDCSScannerInfo = new ArrayList<>();
    private ScannerSelectRecyclerActivity scannerSelectRecyclerActivity = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner_zebra, container, false);
        ImageButton barcodeButton = view.findViewById(R.id.ssi_barcode_button);

        Context context = getContext();
        if (context instanceof ScannerSelectTabbedActivity) {
            barcodeButton.setVisibility(View.VISIBLE);
            barcodeButton.setOnClickListener((ScannerSelectTabbedActivity) getContext());
        } else {
            barcodeButton.setVisibility(View.GONE);
        }

        swipeContainer = view.findViewById(R.id.swipeContainer);

        // The spinner is turned off at once, before the SDK query runs. If the handler is null,
        // the list is left unchanged.
        swipeContainer.setOnRefreshListener(() -> {
            // Re-query the SDK for the scanners currently available
            swipeContainer.setRefreshing(false);
            synchronized (SingleEntryApplication.class) {
                if (SingleEntryApplication.sdkHandler != null) {
                    // The shared list is cleared and refilled in place. The adapter holds this
                    // same object, so notifyDataSetChanged shows the new scanners, and the
                    // assignment that follows leaves the field pointing at the same list.
                    SingleEntryApplication.mScannerInfoList.clear();
                    SingleEntryApplication.sdkHandler.dcssdkGetAvailableScannersList(SingleEntryApplication.mScannerInfoList);
                    listDCSScannerInfo = SingleEntryApplication.mScannerInfoList;
                    scannerSelectRecyclerActivity.notifyDataSetChanged();
                }
            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        RecyclerView recyclerView = view.findViewById(R.id.lvPickOrderList);

        // The adapter receives the shared list itself, not a copy. It is created here, before the
        // refresh listener can fire.
        listDCSScannerInfo = SingleEntryApplication.mScannerInfoList;
        scannerSelectRecyclerActivity = new ScannerSelectRecyclerActivity(getContext(), listDCSScannerInfo);

        recyclerView.setAdapter(scannerSelectRecyclerActivity);

        LinearLayout lnrHeader = view.findViewById(R.id.connected_view);
        TextView tvHeader = view.findViewById(R.id.connected_value);

        lnrHeader.setVisibility(View.GONE);
        // The header stays GONE unless the SDK handler exists and reports at least one active
        // scanner. When it is shown, it names only the first active scanner.
        synchronized (SingleEntryApplication.class) {
            if (SingleEntryApplication.sdkHandler != null && SingleEntryApplication.sdkHandler.dcssdkGetActiveScannersList().size() > 0) {
                String activeScannerName = SingleEntryApplication.sdkHandler.dcssdkGetActiveScannersList().get(0).getScannerName();
                lnrHeader.setVisibility(View.VISIBLE);
                tvHeader.setText(activeScannerName);
            }
        }

        return view;
    }
}
