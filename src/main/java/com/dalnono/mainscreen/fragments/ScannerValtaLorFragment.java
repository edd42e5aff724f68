/*
 * Inflates the ValtaLor scanner panel and, only inside ScannerSelectTabbedActivity, shows its
 * barcode button with that activity handling the click.
 */
package com.dalnono.mainscreen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.ScannerSelectTabbedActivity;

public class ScannerValtaLorFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner_valtalor, container, false);;
        ImageButton barcodeButton = view.findViewById(R.id.valtalor_barcode_button);

        // Outside that activity the button is removed with GONE. Inside it, the activity must
        // implement View.OnClickListener for the cast to succeed.
        Context context = getContext();
        if (context instanceof ScannerSelectTabbedActivity) {
            barcodeButton.setVisibility(View.VISIBLE);
            barcodeButton.setOnClickListener((ScannerSelectTabbedActivity) getContext());
        } else {
            barcodeButton.setVisibility(View.GONE);
        }

        return view;
    }
}
