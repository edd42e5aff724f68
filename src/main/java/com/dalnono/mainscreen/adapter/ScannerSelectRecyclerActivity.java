/*
 * Shows Zebra scanner-control DCSScannerInfo entries as rows of create_bin_detail, with each row
 * showing the scanner name. Active scanners get a light gray background and all others white. A
 * tap goes to the host context: ScannerSelectActivity receives the row position, and any other
 * host is cast to ScannerSelectTabbedActivity and receives the scanner object. A null list is
 * shown as zero rows.
 */
package com.dalnono.mainscreen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.mainscreen.ScannerSelectActivity;
import com.dalnono.mainscreen.ScannerSelectTabbedActivity;
import com.zebra.scannercontrol.DCSScannerInfo;

import java.util.ArrayList;

public class ScannerSelectRecyclerActivity extends RecyclerView.Adapter<ScannerSelectRecyclerActivity.ViewHolder>{
    /**
     * The host that receives this adapter's clicks; each adapter keeps its own.
     */
    private Context mContext;
    /**
     * Overwritten by each bind, so it only ever holds the most recently bound scanner.
     */
    DCSScannerInfo item;
    /**
     * Held by reference; ScannerZebraFragment passes in the shared SDK list, so refilling that
     * list and calling notify updates the rows.
     */
    private ArrayList<DCSScannerInfo> localDataSet;

    public ScannerSelectRecyclerActivity(Context context, ArrayList<DCSScannerInfo> localDataSet) {
        mContext = context;
        this.localDataSet = localDataSet;
    }

    /**
     * Declared non-static so its click listener can reach the enclosing adapter's mContext and
     * getItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private final LinearLayout linScannerFront;
        private final TextView tvScannerName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();

                    // NO_POSITION means the row is being removed or is not yet laid out, so the
                    // tap is dropped.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        DCSScannerInfo clickedItem = getItem(adapterPosition);

                        if (mContext instanceof ScannerSelectActivity) {
                            ((ScannerSelectActivity) mContext).onItemClick(getAdapterPosition());
                        } else {
                            ((ScannerSelectTabbedActivity) mContext).onItemClick(clickedItem);
                        }
                    }
                }
            });
            linScannerFront = itemView.findViewById(R.id.front);
            tvScannerName = itemView.findViewById(R.id.tv_bin_description);
        }
    }

    @NonNull
    @Override
    public ScannerSelectRecyclerActivity.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_bin_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);
        item = localDataSet.get(position);

        if (item == null)
            return;

        holder.tvScannerName.setText(item.getScannerName());
        // Reset to white before the active check because holders are reused; otherwise a row
        // rebound to an inactive scanner would stay gray.
        holder.linScannerFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        if (item.isActive())
            holder.linScannerFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_light));
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return localDataSet == null ? 0 : localDataSet.size();
    }

    public DCSScannerInfo getItem(int adapterPosition) {
        return localDataSet.get(adapterPosition);
    }
}
