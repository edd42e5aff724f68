/*
 * Shows the header details of the item opened earlier in the wizard, then fetches that item's
 * detail records from the server and lists them. initLayout reads the item from the hosting
 * navigation activity, fills the header views, attaches an adapter over itemsList and starts
 * getItemList. The response callback replaces itemsList with the parsed records and gives the same
 * list to the adapter, so onItemClick indexes the list the rows show. A tapped row's record is
 * converted and handed back to the host activity. onResume wires the back key and re-enables the
 * navigation buttons after a delay.
 */
package com.dalnono.setupwizard.step5_items;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.CoreItemType;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.entities.ObjectItem;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.SWActivity;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.setupwizard.adapters.SWItemListRecyclerAdapter;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SWItemListActivity extends SWActivity {

    private TextView tvItemNumber, tvTracking, tvUOM;
    private RecyclerView lvItemsList;
    /**
     * Starts empty so the adapter has a list before the response arrives; a successful response
     * replaces the reference instead of adding to it.
     */
    private ArrayList<ObjectItem> itemsList = new ArrayList<>();
    /**
     * The item opened in the host activity; its item number is the key for the server request.
     */
    private ObjectCreateListItem item;
    private SWItemListRecyclerAdapter itemListRecyclerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sw_item_list_activity, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view is gone, so these references are dropped; initLayout binds them again when
        // onActivityCreated runs for a new view.
        tvItemNumber = null;
        tvTracking = null;
        tvUOM = null;
        lvItemsList = null;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed; its key-down and every other key return
                // false and pass on to the default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((SWNavigationActivity) getActivity()).handleActivityBack(7);
                    return true;
                }else{
                    return false;
                }
            }
        });

        // Re-enable the navigation buttons after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // By the time the 750 ms delay ends the fragment may be detached, so a null
                // activity is skipped instead of dereferenced.
                SWNavigationActivity activity = (SWNavigationActivity) getActivity();
                if (activity != null)
                    activity.setNavButtonsEnabled(true, false);
            }
        }, 750);

    }

    /**
     * position comes from a row of the adapter, which shows itemsList, so it is expected to lie
     * within that list's range.
     */
    public void onItemClick(int position) {

        SWNavigationActivity activity = (SWNavigationActivity) getActivity();

        ObjectItem item = itemsList.get(position);

        if (activity != null)
            activity.shouldOpenItemListForItem(item.convertToCreateListItem());

    }

    /*****
     * Here we initialize the layout and buttons
     */
    private void initLayout() {
        new AppPreferences(getActivity().getApplicationContext());
        // Get the item reference
        item = ((SWNavigationActivity)getActivity()).getOpenedItem();

        tvItemNumber = (TextView) getActivity().findViewById(R.id.tv_item_list_description);

        // The header joins number and description, e.g. number A100 and description Bolt give
        // "A100 - Bolt".
        String desc = item.get_ItemNumber() +" - "+item.get_ItemDescription();

        tvItemNumber.setText(desc);

        tvTracking = (TextView) getActivity().findViewById(R.id.tv_item_list_tracking);
        tvTracking.setText(CoreItemType.getTrackingTypeText(item.get_CoreItemType(), getActivity()));

        tvUOM = (TextView) getActivity().findViewById(R.id.tv_item_list_uom);
        tvUOM.setText(item.get_UomDescription());

        // The adapter is given this fragment and the still-empty list; rows appear only after
        // getItemList's response updates it.
        itemListRecyclerAdapter = new SWItemListRecyclerAdapter(this, itemsList);
        lvItemsList = (RecyclerView) getActivity().findViewById(R.id.lv_items_list);
        lvItemsList.setAdapter(itemListRecyclerAdapter);

        // Start the asynch task call to get list items
        getItemList();
    }


    /*****
     * Here we make the call to get items to add
     * Add them to the list
     */
    private void getItemList() {
        // A weak reference keeps the pending request from holding the activity alive; every use
        // below re-checks get() and isFinishing().
        final WeakReference activityWeakRef = new WeakReference<>((SWNavigationActivity) getActivity());
        if (activityWeakRef.get() != null && !((SWNavigationActivity) activityWeakRef.get()).isFinishing()) {
            // The loading dialog is shown only while the activity is alive, since it needs a live
            // context.
            String loadingMessage = Utilities.localizedStringForKey((Context) activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog((Context) activityWeakRef.get(), loadingMessage);
        }
        NetworkManager.getSharedManager((Context) activityWeakRef.get()).getService().getBarcodeItemDetails(item.get_ItemNumber(), "true", "false")
                .enqueue(new CallbackWithRetry<ResponseBody>((Context) activityWeakRef.get()) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Dismissed first so the dialog closes on every response, success or
                        // error.
                        Utilities.dismissProgressDialog();
                        int code = response.code();
                        //check if callback/activity still exists, else let the network manager handle the error
                        if (activityWeakRef.get() == null || ((SWNavigationActivity) activityWeakRef.get()).isFinishing()
                                || !NetworkManager.getSharedManager((Context) activityWeakRef.get()).didErrorOccurAndHandleError((Context) activityWeakRef.get(), response)) {
                            // Only 2xx codes count as success, e.g. 204 takes this branch and 404
                            // the error popup.
                            if (code >= 200 && code < 300) {
                                //check if callback/activity still exists before updating the list
                                if (activityWeakRef.get() != null && !((SWNavigationActivity) activityWeakRef.get()).isFinishing()) {
                                    String jsonResponse = NetworkManager.getSharedManager((Context) activityWeakRef.get()).getStringFromResponse(response);
                                    // The field is reassigned as well as passed to the adapter,
                                    // keeping onItemClick and the displayed rows on the same list.
                                    itemsList = DataParser.getBarcodeItemDetails(jsonResponse);
                                    //Assign the new list to the Adapter
                                    itemListRecyclerAdapter.updateList(itemsList);
                                    itemListRecyclerAdapter.notifyDataSetChanged();
                                }
                            } else {
                                //check if callback/activity still exists. Fail it
                                if (activityWeakRef.get() != null && !((SWNavigationActivity) activityWeakRef.get()).isFinishing()) {
                                    // The popup shows the HTTP status message of the response.
                                    String errorMessage = response.message();
                                    Utilities.showPopUp((Context) activityWeakRef.get(), errorMessage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are left entirely to the retrying callback's own handling.
                        super.onFailure(call, t);
                    }

                });
    }

}
