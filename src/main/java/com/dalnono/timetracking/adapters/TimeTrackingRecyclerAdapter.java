/*
 * Shows time tracking users in a RecyclerView and manages filtering and a single-row selection
 * over two list references. baseList holds the full set, while localDataSet holds the rows on
 * screen, and FilterList rebuilds localDataSet from baseList. Selection is kept as adapter
 * positions into localDataSet, so it is reset whenever the shown list is replaced. Row clicks go
 * to the hosting TimeTrackingActivity's onItemClick, and setSelectedPosition calls its
 * setEnableStartButton, so the context passed in must be that activity.
 */
package com.dalnono.timetracking.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.entities.TimeTrackerUserObject;
import com.dalnono.timetracking.TimeTrackingActivity;
import com.dalnono.utilities.FilterResultListener;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;

/**
 * TimeTrackingRecyclerAdapter
 * Adapter for loading time tracking user list
 *
 */
public class TimeTrackingRecyclerAdapter extends RecyclerView.Adapter<TimeTrackingRecyclerAdapter.ViewHolder> {
    /**
     * Rows shown now; getItem, getItemCount and the stored selected positions all index into this
     * list.
     */
    private ArrayList<TimeTrackerUserObject> localDataSet;
    /**
     * Unfiltered list that the filter and isUserInList search, so users hidden by a filter are
     * still found.
     */
    private ArrayList<TimeTrackerUserObject> baseList;
    private Context mContext;
    private FilterList filterList = new FilterList();
    private FilterResultListener filterResultListener;
    /**
     * Shared field overwritten on every bind, so it only reflects the row most recently bound.
     */
    TimeTrackerUserObject item;
    /**
     * Positions of selected rows in localDataSet; setSelectedPosition keeps it to at most one
     * entry.
     */
    private ArrayList<Integer> positionSelectedList;
    /**
     * When true, the filter also accepts partial matches, not only exact ones.
     */
    boolean isFullAdmin;

    /**
     * TimeTrackingRecyclerAdapter
     * Constructor
     * @param context: Context
     * @param dataSet: List of time tracking users
     */
    public TimeTrackingRecyclerAdapter(Context context, ArrayList<TimeTrackerUserObject> dataSet, boolean isFullAdmin) {
        // Held per adapter instance.
        mContext = context;
        localDataSet = dataSet;
        // Both fields start as the same list object, so they stay one list until a filter
        // publishes a new one.
        baseList = dataSet;
        this.isFullAdmin = isFullAdmin;
        positionSelectedList = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.time_tracker_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Replace contents of view (invoked by the layout manager)
     * @param viewHolder: ViewHolder
     * @param position: The position in adapter
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.d("ADAPTER_POSITION", "Position: " + position);

        item = localDataSet.get(position);
        if(item != null) {
            // Each branch sets a color so a recycled row never keeps an old one. Selection wins,
            // then a non-empty total time gives gray, otherwise white. For example, a selected row
            // with total time "01:30" is pink.
            if(positionSelectedList.contains(position))
                viewHolder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selection_half_pink));
            else if(item.getTotalTime() != null && !item.getTotalTime().equalsIgnoreCase(""))
                viewHolder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_tertiary_gray));
            else
                viewHolder.linFront.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tvUser.setText(item.getUserName());
            if (item.isActiveUser())
                viewHolder.ivUser.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_user_clock));
            else
                viewHolder.ivUser.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_user_alt));

            // Only null hides the time box; an empty string still shows it with blank text, on a
            // white row.
            if(item.getTotalTime() != null){
                String totalTime = item.getTotalTime();
                viewHolder.tvTime.setText(totalTime);
                viewHolder.linTime.setVisibility(View.VISIBLE);
            }else{
                viewHolder.linTime.setVisibility(View.GONE);
            }

            // Shift and identifier use INVISIBLE rather than GONE, so their space stays in the row
            // layout when empty.
            if(item.getShift() != null && !item.getShift().equalsIgnoreCase("")){
                String shiftText = Utilities.localizedStringForKeyWithSemiColon(mContext, "label_shift")
                        + " " + item.getShift();
                viewHolder.tvShift.setText(shiftText);
                viewHolder.tvShift.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvShift.setVisibility(View.INVISIBLE);
            }

            if(item.getAltIdentifier() != null && !item.getAltIdentifier().equalsIgnoreCase("")){
                String identifierText = Utilities.localizedStringForKeyWithSemiColon(mContext, "label_identifier")
                        + " " + item.getAltIdentifier();
                viewHolder.tvIdentifier.setText(identifierText);
                viewHolder.tvIdentifier.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvIdentifier.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public TimeTrackerUserObject getItem(int position){
        return localDataSet.get(position);
    }

    /**
     * updateList
     * Update dataSet and refresh adapter
     *
     * @param dataSet
     */
    public void updateList(ArrayList<TimeTrackerUserObject> dataSet){
        // Any new list drops the selection, because old positions would point at different users.
        positionSelectedList = new ArrayList<>();
        if(dataSet != null) {
            localDataSet = dataSet;
            baseList = dataSet;
        }else{
            // A null list becomes empty lists, so getItemCount and the filter never read null.
            localDataSet = new ArrayList<>();
            baseList = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        // Toggle with a single selection. With [3] selected, tapping 3 empties the list, and
        // tapping 5 gives [5]. The Integer cast picks remove(Object) instead of remove by index.
        if(positionSelectedList.contains(position))
            positionSelectedList.remove((Integer)position);
        else{
            positionSelectedList.clear();
            positionSelectedList.add(position);
        }

        ((TimeTrackingActivity)mContext).setEnableStartButton();
        // All rows are redrawn, so the previously selected row loses its pink background.
        this.notifyDataSetChanged();

    }


    /**
     * Returns -1 only for a null list; the constructor and updateList always create one, so the
     * result is normally 0 or 1.
     */
    public int getSelectedCount(){
        if(positionSelectedList == null)
            return -1;
        return positionSelectedList.size();
    }

    /**
     * Case-insensitive name search over the full list, not the filtered one.
     */
    public boolean isUserInList(String username){
        for(TimeTrackerUserObject user : baseList){
            if(user.getUserName().equalsIgnoreCase(username) || user.getUserName().equalsIgnoreCase(username))
                return true;
        }
        return false;
    }

    public ArrayList<TimeTrackerUserObject> getSelectedItems(){
        ArrayList<TimeTrackerUserObject> selectedList = new ArrayList<>();
        // getItem reads localDataSet, so these positions are only valid for the list currently
        // shown.
        for(int i : positionSelectedList){
            selectedList.add(getItem(i));
        }
        return selectedList;
    }

    /**
     * Does not notify the adapter, so pink rows stay until they are next bound.
     */
    public void clearSelectedPositions(){ positionSelectedList.clear(); }

    /**
     * The listener receives the shown row count after each filter publish.
     */
    public void setFilterResultListener(FilterResultListener filterResultListener){    this.filterResultListener = filterResultListener;    }

    public FilterList getFilter(){ return filterList; }

    /**
     * ViewHolder
     * Provide a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linFront;
        private final LinearLayout linTime;
        private final TextView tvUser;
        private final TextView tvIdentifier;
        private final TextView tvShift;
        private final TextView tvTime;
        private final ImageView ivUser;

        /**
         * ViewHolder
         * Constructor
         * @param view: View
         */
        public ViewHolder(View view) {
            super(view);
            linFront = view.findViewById(R.id.linFront);
            linTime = view.findViewById(R.id.linTime);
            tvUser = view.findViewById(R.id.tvUser);
            tvShift = view.findViewById(R.id.tvShift);
            tvIdentifier = view.findViewById(R.id.tvIdentifier);
            tvTime = view.findViewById(R.id.tvTime);
            ivUser = view.findViewById(R.id.ivUser);

            // If the context is not a TimeTrackingActivity, the cast throws ClassCastException on
            // click.
            view.setOnClickListener(v -> ((TimeTrackingActivity)mContext).onItemClick(getAdapterPosition()));

        }
    }

    /**
     * Custom filter for user list
     * Exact match on user name or identifier; full admins also match partial text
     */
    public class FilterList extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<TimeTrackerUserObject> filterList = new ArrayList<>();

            // A null or blank constraint returns baseList itself, which restores the full list.
            if (constraint != null && !StringUtils.isBlank(constraint.toString())) {
                for (TimeTrackerUserObject item : baseList) {
                    // Exact case-insensitive matches on name or alternate identifier are accepted
                    // for any user. The reversed call is false for a null identifier instead of
                    // failing. For example, "jsmith" matches user "JSmith", but "smi" matches only
                    // when isFullAdmin is set.
                    if(item.getUserName().equalsIgnoreCase(constraint.toString()) ||
                            constraint.toString().equalsIgnoreCase(item.getAltIdentifier())) {
                        filterList.add(item);
                    }
                    else if(isFullAdmin && (item.getUserName().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            (item.getAltIdentifier() != null && item.getAltIdentifier().toLowerCase().contains(constraint.toString().toLowerCase())))) {
                        //if .contains then add this object to the filtered list.
                        filterList.add(item);
                    }
                }
            } else {
                // Same object as baseList, so after publishing, localDataSet and baseList are one
                // list again.
                filterList = baseList;
            }

            //put our filtered list and its size in the results variable, then return to the publishResults method.
            results.count = filterList.size();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Selection is cleared here because the stored positions refer to the old list.
            positionSelectedList.clear();
            // Runs on the UI thread after performFiltering, replacing the shown list with the
            // filtered one.
            localDataSet = (ArrayList<TimeTrackerUserObject>)results.values;
            notifyDataSetChanged();
            // Reports the new size, for example 0 when nothing matched.
            if(filterResultListener != null)
                filterResultListener.onFilterResultCount(localDataSet.size());
        }
    }
}
