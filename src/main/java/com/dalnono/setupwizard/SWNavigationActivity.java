package com.dalnono.setupwizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.entities.ObjectSetupInfo;
import com.dalnono.mainscreen.MainActivity;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.setupwizard.components.SWProgressTrackerActivity;
import com.dalnono.setupwizard.step2_getstarted.SWGetStartedActivity;
import com.dalnono.setupwizard.step3_yourdataorours.SWDataActivity;
import com.dalnono.setupwizard.step4_bins.SWSetupBinsActivity;
import com.dalnono.setupwizard.step5_items.SWCreateItemActivity;
import com.dalnono.setupwizard.step5_items.SWItemListActivity;
import com.dalnono.setupwizard.step5_items.SWItemTrackingActivity;
import com.dalnono.setupwizard.step5_items.SWItemUOMActivity;
import com.dalnono.setupwizard.step5_items.SWSetupItemsActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Utilities;
import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Host of the setup wizard, opened by SWGetStartedActivity. It shows one step screen (an
 * SWActivity fragment) at a time between the progress tracker and the Back and Next buttons, and
 * keeps what the steps share: the tracking types and UOM choice, the bins, and the item being
 * opened or created.
 *
 * Your own data (setup type INVENTORY): bins, item tracking, UOM, items, with the create item
 * and item list screens opened from the items; it starts at the first step not yet complete.
 * Demo data (any other setup type): the data choice; sample inventory is created at once, canned
 * demo data after the item tracking and UOM steps, whose choices shape it.
 * AppPreferences.setupInfo must already be non-null here.
 */
public class SWNavigationActivity extends SWProgressTrackerActivity implements View.OnClickListener {

    // The steps, numbered as the step screens pass them to handleActivityBack
    public static final int STEP_DATA = 0;
    public static final int STEP_BINS = 3;
    public static final int STEP_ITEM_TRACKING = 4;
    public static final int STEP_ITEM_UOM = 5;
    public static final int STEP_ITEMS = 6;
    public static final int STEP_CREATE_ITEM = 7;
    // The item list also reports itself as 7 to handleActivityBack: both return to the items.
    private static final int STEP_ITEM_LIST = 8;

    // Request code of the camera permission the bins, items and create item steps ask for
    public static final int REQUEST_CAMERA_PERMISSION = 1001;

    /**
     * The steps disable these while they load and enable them when they are ready.
     */
    public Button buttonBack;
    public Button buttonNext;

    private int currentStep;
    private ArrayList<ObjectCreateListBin> binsList;
    /**
     * The existing item the create item or item list step opens; used when newItemNumber is null.
     */
    private ObjectCreateListItem openedItem;
    /**
     * The number (scanned barcode) of the new item the create item step creates, or null.
     */
    private String newItemNumber;
    /**
     * Keys of the chosen tracking types; basic is always first.
     */
    private ArrayList<String> itemTrackingArray;
    /**
     * 0 for a single unit of measure, 1 for several.
     */
    private int itemUOMSelection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sw_navigation_activity);
        // Must run after the content view is set, or every lookup returns null.
        initLayout();
        updateProgressTracker(AppPreferences.setupInfo);

        // The Back key goes back one step, like the Back button, whichever view has focus.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleActivityBack(currentStep);
            }
        });

        if (savedInstanceState == null) {
            itemTrackingArray = new ArrayList<>();
            itemTrackingArray.add("setupWizard_selected_basic");
            showFragmentActivity(getFirstStep());
        } else {
            // The fragment manager brings back the step screen itself.
            currentStep = savedInstanceState.getInt("currentStep");
            openedItem = (ObjectCreateListItem) savedInstanceState.getSerializable("newItem");
            newItemNumber = savedInstanceState.getString("newItemNumber");
            itemTrackingArray = savedInstanceState.getStringArrayList("itemTrackingArray");
            itemUOMSelection = savedInstanceState.getInt("itemUOMSelection");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStep", currentStep);
        outState.putSerializable("newItem", openedItem);
        outState.putString("newItemNumber", newItemNumber);
        outState.putStringArrayList("itemTrackingArray", itemTrackingArray);
        outState.putInt("itemUOMSelection", itemUOMSelection);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        buttonBack = (Button) findViewById(R.id.btn_sw_back);
        buttonBack.setOnClickListener(this);

        buttonNext = (Button) findViewById(R.id.btn_sw_next);
        buttonNext.setOnClickListener(this);
    }

    /**
     * Demo data starts at the data choice; your own data at the first step not complete yet.
     */
    private int getFirstStep() {
        ObjectSetupInfo setupInfo = AppPreferences.setupInfo;
        if (!isInventorySetup())
            return STEP_DATA;
        if (!setupInfo.get_binSetupComplete())
            return STEP_BINS;
        if (!setupInfo.get_itemSetupComplete())
            return STEP_ITEM_TRACKING;
        return STEP_ITEMS;
    }

    private boolean isInventorySetup() {
        return Utilities.isEqualIgnoreCase(this, AppPreferences.setupInfo.get_setupType(), "INVENTORY");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sw_back) {
            handleActivityBack(currentStep);
        } else if (view.getId() == R.id.btn_sw_next) {
            handleActivityNext();
        }
    }

    /**
     * Shows the step screen of this step number in place of the one on screen. Both buttons are
     * disabled until the new step enables them.
     */
    public void showFragmentActivity(int step) {
        SWActivity fragment;
        switch (step) {
            case STEP_DATA:
                fragment = new SWDataActivity();
                break;
            case STEP_BINS:
                fragment = new SWSetupBinsActivity();
                break;
            case STEP_ITEM_TRACKING:
                fragment = new SWItemTrackingActivity();
                break;
            case STEP_ITEM_UOM:
                fragment = new SWItemUOMActivity();
                break;
            case STEP_ITEMS:
                fragment = new SWSetupItemsActivity();
                break;
            case STEP_CREATE_ITEM:
                fragment = new SWCreateItemActivity();
                break;
            case STEP_ITEM_LIST:
                fragment = new SWItemListActivity();
                break;
            default:
                return;
        }

        currentStep = step;
        setNavButtonsEnabled(false, false);
        Utilities.hideKeyboard(this);

        // The steps look their views up in the whole window, where the ids of two steps may meet,
        // so the old step's view is gone before the new step is created. Steps change from network
        // callbacks too, which may come after the state was saved.
        FragmentManager fragmentManager = getSupportFragmentManager();
        SWActivity oldFragment = getCurrentStepScreen();
        if (oldFragment != null) {
            fragmentManager.beginTransaction().remove(oldFragment).commitNowAllowingStateLoss();
        }
        fragmentManager.beginTransaction()
                .add(R.id.sw_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The step screen on display, or null while none is.
     */
    private SWActivity getCurrentStepScreen() {
        return (SWActivity) getSupportFragmentManager().findFragmentById(R.id.sw_fragment_container);
    }

    /**
     * Goes back from this step: to the previous step, or out of the wizard to its get started
     * screen from the first step of either way.
     */
    public void handleActivityBack(int step) {
        switch (step) {
            case STEP_DATA:
            case STEP_BINS:
                startActivity(new Intent(this, SWGetStartedActivity.class));
                finish();
                break;
            case STEP_ITEM_TRACKING:
                showFragmentActivity(isInventorySetup() ? STEP_BINS : STEP_DATA);
                break;
            case STEP_ITEM_UOM:
                showFragmentActivity(STEP_ITEM_TRACKING);
                break;
            case STEP_ITEMS:
                showFragmentActivity(STEP_ITEM_UOM);
                break;
            case STEP_CREATE_ITEM:
            case STEP_ITEM_LIST:
                showFragmentActivity(STEP_ITEMS);
                break;
        }
    }

    /**
     * Goes on from the step on screen, saving on the server what the step completes.
     */
    private void handleActivityNext() {
        SWActivity screen = getCurrentStepScreen();

        switch (currentStep) {
            case STEP_DATA: {
                SWDataActivity dataScreen = (SWDataActivity) screen;
                if (dataScreen.rbSampleInventory.isChecked()) {
                    createDemoData("SAMPLE");
                } else if (dataScreen.rbCannedDemo.isChecked()) {
                    showFragmentActivity(STEP_ITEM_TRACKING);
                }
                break;
            }
            case STEP_BINS:
                setCompletion("BIN", () -> showFragmentActivity(STEP_ITEM_TRACKING));
                break;
            case STEP_ITEM_TRACKING:
                showFragmentActivity(STEP_ITEM_UOM);
                break;
            case STEP_ITEM_UOM:
                if (isInventorySetup()) {
                    showFragmentActivity(STEP_ITEMS);
                } else {
                    createDemoData("CANNED");
                }
                break;
            case STEP_ITEMS:
                // The quantities are entered with the items, so the inventory is complete too.
                setCompletion("ITEM", () -> setCompletion("INVENTORY", this::showMainScreen));
                break;
            case STEP_CREATE_ITEM: {
                SWCreateItemActivity createItemScreen = (SWCreateItemActivity) screen;
                // The screen goes back to the items once the quantity is saved.
                if (createItemScreen.validateTextFields()) {
                    if (createItemScreen.isCurrentItemNew()) {
                        createItemScreen.createNewItem();
                    } else {
                        createItemScreen.addInventory();
                    }
                }
                break;
            }
        }
    }

    /**
     * Opens an existing item: one stock record of it (it has a bin) in the create item step, to
     * set its quantity there; otherwise the item list step with all its stock.
     */
    public void shouldOpenItemListForItem(ObjectCreateListItem item) {
        item.set_IsNewBin(false);
        openedItem = item;
        newItemNumber = null;

        if (item.get_BinNumber() != null && item.get_BinNumber().length() > 0) {
            showFragmentActivity(STEP_CREATE_ITEM);
        } else {
            showFragmentActivity(STEP_ITEM_LIST);
        }
    }

    /**
     * Opens the create item step for a new item numbered with the scanned barcode. A barcode that
     * is empty or the number of a known bin is refused.
     */
    public void shouldOpenCreateItemViewWithBarcode(String barcode) {
        if (barcode == null || barcode.trim().isEmpty())
            return;

        if (binsList != null) {
            for (ObjectCreateListBin bin : binsList) {
                if (barcode.trim().equalsIgnoreCase(bin.getBinNumber())) {
                    Utilities.showPopUp(this, Utilities.localizedStringForKey(this, "warning_BarcodeNotItem"));
                    return;
                }
            }
        }

        openedItem = null;
        newItemNumber = barcode.trim();
        showFragmentActivity(STEP_CREATE_ITEM);
    }

    public ObjectCreateListItem getOpenedItem() {
        return openedItem;
    }

    public String getNewItemNumber() {
        return newItemNumber;
    }

    /**
     * The bins the last bins request of a step returned.
     */
    public void setBinsList(ArrayList<ObjectCreateListBin> binsList) {
        this.binsList = binsList;
    }

    public ArrayList<String> getItemTrackingArray() {
        return itemTrackingArray;
    }

    public void setItemTrackingArray(ArrayList<String> itemTrackingArray) {
        this.itemTrackingArray = itemTrackingArray;
    }

    public int getItemUOMSelection() {
        return itemUOMSelection;
    }

    public void setItemUOMSelection(int itemUOMSelection) {
        this.itemUOMSelection = itemUOMSelection;
    }

    public void setNavButtonsEnabled(boolean backEnabled, boolean nextEnabled) {
        buttonBack.setEnabled(backEnabled);
        buttonNext.setEnabled(nextEnabled);
    }

    /**
     * Marks a setup step (BIN, ITEM or INVENTORY) complete on the server, then runs onSuccess.
     */
    private void setCompletion(String type, Runnable onSuccess) {
        sendSetupRequest(NetworkManager.getSharedManager(getApplicationContext()).getService().updateSetup(type, "true"),
                true, onSuccess);
    }

    /**
     * Makes the demo data of this setup type (SAMPLE or CANNED) the warehouse's data, then opens
     * the main screen. Canned demo data has the chosen tracking types and units of measure.
     */
    private void createDemoData(final String setupType) {
        sendSetupRequest(NetworkManager.getSharedManager(getApplicationContext()).getService().updateSetup(setupType), true, () -> {
            Call<ResponseBody> call;
            if (setupType.equalsIgnoreCase("CANNED")) {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().createCannedDemoData(
                        String.valueOf(itemTrackingArray.contains("setupWizard_selected_lot")),
                        String.valueOf(itemTrackingArray.contains("setupWizard_selected_serial")),
                        String.valueOf(itemTrackingArray.contains("setupWizard_selected_date")),
                        String.valueOf(itemUOMSelection == 1));
            } else {
                call = NetworkManager.getSharedManager(getApplicationContext()).getService().generateDemoItems();
            }
            sendSetupRequest(call, false, this::showMainScreen);
        });
    }

    /**
     * Sends a setup request with the progress dialog up. On a 2xx answer the setup info it
     * carries (when readSetupInfo) replaces AppPreferences.setupInfo, then onSuccess runs; any
     * other answer shows its status message.
     */
    private void sendSetupRequest(Call<ResponseBody> call, final boolean readSetupInfo, final Runnable onSuccess) {
        final WeakReference<SWNavigationActivity> activityWeakRef = new WeakReference<>(this);

        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            String loadingMessage = Utilities.localizedStringForKey(activityWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(activityWeakRef.get(), loadingMessage);
        }

        call.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int code = response.code();

                // Nothing is left to update once the wizard is gone.
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response)) {
                    return;
                }

                if (code >= 200 && code < 300) {
                    if (readSetupInfo) {
                        ObjectSetupInfo setupInfo = DataParser.getSetupInfo(NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response));
                        if (setupInfo != null) {
                            AppPreferences.setupInfo = setupInfo;
                            activityWeakRef.get().updateProgressTracker(setupInfo);
                        }
                    }
                    onSuccess.run();
                } else {
                    Utilities.showPopUp(activityWeakRef.get(), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Leaves the wizard for the main screen, as SWGetStartedActivity does.
     */
    private void showMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivityForResult(intent, 10);
        finish();
    }

    /**
     * Scanner and keyboard-wedge input goes to the step on screen.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        SWActivity screen = getCurrentStepScreen();
        if (screen != null)
            screen.didReceiveData(barcodeData);
    }

    /**
     * The steps start the camera scanner with this activity, so its result arrives here and is
     * handed to the step on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SWActivity screen = getCurrentStepScreen();
        if (requestCode == IntentIntegrator.REQUEST_CODE && screen != null)
            screen.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The steps ask for the camera permission with this activity, so the answer arrives here and
     * is handed to the step on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SWActivity screen = getCurrentStepScreen();
        if (requestCode == REQUEST_CAMERA_PERMISSION && screen != null)
            screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
