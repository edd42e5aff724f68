/*
 * Lists scanners from the Zebra scanner control library by name and marks the active one with a
 * gray background. Count and lookup read whichever list was last given to the constructor or to
 * updateScannerList. getCount treats a null list as empty.
 */
package com.dalnono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnono.androidtablet.R;
import com.zebra.scannercontrol.DCSScannerInfo;

import java.util.ArrayList;

public class ScannerSelectAdapter extends ArrayAdapter<DCSScannerInfo> {
	private ArrayList<DCSScannerInfo> listScanners = new ArrayList<>();
	private Context context;
	private int layout;

	public ScannerSelectAdapter(Context context, ArrayList<DCSScannerInfo> listScanners, int layout) {
		super(context, layout);
		this.context = context;
		this.listScanners = listScanners;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return listScanners == null ? 0 : listScanners.size();
	}

	@Override
	public DCSScannerInfo getItem(int position) {
		return listScanners.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		PickOrderHolder holder = null;

		if (view == null) {

			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows always use create_bin_detail, whatever layout id was passed to the constructor.
			view = vi.inflate(R.layout.create_bin_detail, null);

			holder = new PickOrderHolder();
			holder.linScannerFront = view.findViewById(R.id.front);
			holder.tvScannerName = view.findViewById(R.id.tv_bin_description);
			view.setTag(holder);

		} else {

			holder = (PickOrderHolder) view.getTag();

		}

		DCSScannerInfo scanner = getItem(position);

		if (scanner != null) {

			holder.tvScannerName.setText(scanner.getScannerName());

			// Active scanner is highlighted
			holder.linScannerFront.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			// Setting white first means a recycled row that showed an active scanner loses its
			// gray when it is reused for an inactive one.
			if (scanner.isActive()) {
				holder.linScannerFront.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light));
			}
		}

		return view;
	}

	/**
	 * A null list becomes an empty one, so the list shows no rows instead of holding null.
	 */
	public void updateScannerList(ArrayList<DCSScannerInfo> scanners) {

		if (scanners != null) {
			listScanners = new ArrayList<>();
			listScanners = scanners;
		} else {
			listScanners = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	class PickOrderHolder {
		TextView tvScannerName;

		LinearLayout linScannerFront;
	}
}
