package com.dalnono.cyclecount;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.cyclecount.adapter.CycleCountBinPathRecyclerAdapter;
import com.dalnono.entities.ObjectCountCycleCurrent;

import java.util.ArrayList;

/**
 * Counts the items of one bin of a "Path" count: the same as AcCycleCountLocation, the rows
 * through CycleCountBinPathRecyclerAdapter (whose next arrow, like the info icon, opens the line's
 * inventory history).
 */
public class AcCycleCountBinPath extends AcCycleCountLocation {

    private CycleCountBinPathRecyclerAdapter adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new CycleCountBinPathRecyclerAdapter(this, lines, countBin, cycleCount);
        return adapter;
    }

    @Override
    protected void showLines() {
        adapter.updateList(lines);
    }

    @Override
    protected void filterLines(String text) {
        adapter.filter(text);
    }

    @Override
    protected ObjectCountCycleCurrent lineAt(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void selectLine(int position) {
        if (multiSelect) {
            adapter.setMultiSelectedItem(position);
        } else {
            adapter.setSelectedItem(position);
        }
    }

    @Override
    protected ArrayList<ObjectCountCycleCurrent> selectedLines() {
        return adapter.getMultiSelectedItems();
    }
}
