/*
 * Hosts the home screen after login: a three-column grid of tiles, a slide drawer, a barcode
 * look-up box and the allocation-set icon. Each tile's localization key is also its case in
 * onMenuItemClick, so a key must be changed in addMenuItem and in the switch together. Scans and
 * keyboard actions both go through lookUpBarcode, which asks the server for the barcode's type and
 * opens MainScreenScanActivity. Result codes carry exit, logout and switch back to LoginActivity.
 * changePin rebuilds the stored authorization in the same format signIn uses.
 */
package com.dalnono.mainscreen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.addparts.AcAddParts;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.Base64;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.WebPopupActivity;
import com.dalnono.consume.ConsumeActivity;
import com.dalnono.create.ItemActivity;
import com.dalnono.cyclecount.AcCycleCount;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.ObjectIconMainScreen;
import com.dalnono.inventoryadj.InventoryAdjActivity;
import com.dalnono.inventoryhistory.InventoryHistoryActivity;
import com.dalnono.inventoryoperations.AcInventoryOperations;
import com.dalnono.lpoperations.JoblessManufacturingActivity;
import com.dalnono.lpoperations.LPOperationsActivity;
import com.dalnono.move.AcMove;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.pick.AcPick;
import com.dalnono.print.ReprintLabelsListActivity;
import com.dalnono.putaway.AcPutAway;
import com.dalnono.putaway.moveorder.AcPutAwayMoveOrder;
import com.dalnono.receiving.AcReceiving;
import com.dalnono.replenish.AcReplenishList;
import com.dalnono.requestinventory.RequestActivity;
import com.dalnono.requestinventory.ViewRequestActivity;
import com.dalnono.returnpart.ReturnPartsListActivity;
import com.dalnono.ship.ShipActivity;
import com.dalnono.timetracking.TimeTrackingActivity;
import com.dalnono.updatenotes.UpdateNotesActivity;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.StringUtils;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.intercom.android.sdk.Intercom;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The home screen after login: the user and warehouse in the header with the allocation set
 * icon, the menu tiles (ObjectIconMainScreen, named by their MainList_* keys) and the slide
 * menu. It returns to the login screen that started it (request 10) with 1 to exit the app,
 * RESULT_CANCELED to log out (back also logs out) and 74 to sign in to the warehouse chosen in
 * ChangeWarehouse.
 */
public class MainActivity extends ScanEnabledActivity implements View.OnClickListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * LoginActivity finishes on this value and signs in to the saved site on
     * RESULT_SWITCH_WAREHOUSE. Both sides must use the same numbers.
     */
    public static final int RESULT_EXIT = 1;
    public static final int RESULT_SWITCH_WAREHOUSE = 74;
    /**
     * Matched only in onActivityResult to recognise ChangeWarehouse's result.
     */
    private static final int REQUEST_CHANGE_WAREHOUSE = 2;
    private static final String SUPPORT_URL = "http://helpsite.example/";

    private DrawerLayout drawerLayout;
    private LinearLayout linAllocationSetIcon;
    private ImageView imgAllocationSetIcon;
    private GestureDetector gestureDetector;
    private EditText edtSearch;
    /**
     * One list shared with MenuAdapter. createMenu clears and refills it in place, then notifies
     * the adapter, so the adapter never needs a new list.
     */
    private final List<ObjectIconMainScreen> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        initLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ChangeAllocation comes back here with the reloaded user and the new allocation set.
        if (intent.getBooleanExtra("PARAM_RELOAD", false)) {
            // Replacing the intent makes later getIntent calls see the reload request.
            setIntent(intent);
            configureHeader();
            createMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, because the allocation may have changed on another screen.
        setAllocationSetIcon();
    }

    private void initLayout() {
        drawerLayout = findViewById(R.id.drawer_layout);

        LinearLayout linMenu = findViewById(R.id.lin_button_menu);
        linMenu.setOnClickListener(this);

        ImageView imgScan = findViewById(R.id.img_scan);
        imgScan.setVisibility(View.INVISIBLE);

        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);

        TextView tvProfile = findViewById(R.id.tv_slide_profile);
        tvProfile.setText(Utilities.localizedOrDefault(this, "UserProfile_lbl_header", "User Profile"));
        tvProfile.setOnClickListener(this);
        TextView tvWarehouse = findViewById(R.id.tv_slide_warehouse);
        tvWarehouse.setText(Utilities.localizedOrDefault(this, "slideMenu_warehouseTitle", "Switch Warehouse"));
        tvWarehouse.setOnClickListener(this);
        TextView tvUpdate = findViewById(R.id.tv_slide_update);
        tvUpdate.setText(Utilities.localizedOrDefault(this, "slideMenu_updateAvailableTitle", "Update"));
        tvUpdate.setOnClickListener(this);
        TextView tvSupport = findViewById(R.id.tv_slide_support);
        tvSupport.setText(Utilities.localizedOrDefault(this, "slideMenu_supportTitle", "Support"));
        tvSupport.setOnClickListener(this);
        TextView tvScanners = findViewById(R.id.tv_slide_scanners);
        tvScanners.setText(Utilities.localizedOrDefault(this, "slideMenu_scannersTitle", "Scanners"));
        tvScanners.setOnClickListener(this);
        TextView tvChat = findViewById(R.id.tv_slide_chat);
        tvChat.setText(Utilities.localizedOrDefault(this, "slideMenu_chatTitle", "Chat"));
        tvChat.setOnClickListener(this);

        edtSearch = findViewById(R.id.edt_main_search);
        edtSearch.setHint(Utilities.localizedOrDefault(this, "slideMenu_searchPlaceholder", "Scan or type a barcode"));
        edtSearch.setOnEditorActionListener((view, actionId, event) -> {
            // A key's Enter was looked up already by ScanEnabledActivity.dispatchKeyEvent through
            // didReceiveData, so only an IME action (no key event) looks up here.
            if (event != null) return true;
            lookUpBarcode(view.getText().toString());
            return true;
        });

        RecyclerView rvMenu = findViewById(R.id.rv_main_menu);
        // Three tiles per row.
        rvMenu.setLayoutManager(new GridLayoutManager(this, 3));
        // Set before createMenu, which calls notifyDataSetChanged on this adapter and needs it to
        // exist.
        rvMenu.setAdapter(new MenuAdapter());

        configureHeader();
        createMenu();
    }

    /**
     * The user's name and warehouse.
     */
    private void configureHeader() {
        TextView tvHeader = findViewById(R.id.tvHeader);
        // Shows an empty header when no user is loaded.
        tvHeader.setText(AppPreferences.itemUser == null ? "" : AppPreferences.itemUser.get_username());
        TextView tvSubHeader = findViewById(R.id.tvSubHeader);
        // The site saved by the last login.
        tvSubHeader.setText(new AppPreferences(this).getSite());
    }

    /**
     * The tiles of the modules, then about, logout and exit.
     */
    private void createMenu() {
        // Cleared first, so a reload through onNewIntent does not double the tiles.
        menuItems.clear();
        addMenuItem("MainList_menBinTransfer", "Bin Transfer", R.drawable.menu_bin_transfer);
        addMenuItem("MainList_menGetInventory", "Get", R.drawable.menu_get_inventory);
        addMenuItem("MainList_menPutInventory", "Put", R.drawable.menu_put_inventory);
        addMenuItem("MainList_mipPicking", "Picking", R.drawable.menu_picking);
        addMenuItem("MainList_mipSinglePicking", "Single Picking", R.drawable.menu_picking);
        addMenuItem("MainList_menJobs", "Jobs", R.drawable.menu_picking);
        addMenuItem("MainList_mipBatchPicking", "Batch Picking", R.drawable.menu_picking);
        addMenuItem("MainList_menReceiving", "Receiving", R.drawable.menu_receiving);
        addMenuItem("MainList_menReceiveInventory", "Receive Inventory", R.drawable.menu_receive_inventory);
        addMenuItem("MainList_menPutAway", "Put Away", R.drawable.menu_put_away);
        addMenuItem("MainList_menPutAwayMove", "Put Away Move", R.drawable.menu_put_away_move);
        addMenuItem("MainList_menDirectedPutAway", "Directed Put Away", R.drawable.menu_directed_put_away);
        addMenuItem("MainList_menReprintUCCLabels", "Reprint UCC Labels", R.drawable.menu_reprint_labels);
        addMenuItem("MainList_menCycleCount", "Cycle Count", R.drawable.menu_cycle_count);
        addMenuItem("MainList_menInventoryAdjustments", "Inventory Adjustment", R.drawable.menu_adjustment);
        addMenuItem("MainList_menReplenish", "Replenish", R.drawable.menu_replenish);
        addMenuItem("MainList_menInventoryOps", "Inventory Operations", R.drawable.menu_inventory_ops);
        addMenuItem("MainList_menInventoryHistory", "Inventory History", R.drawable.menu_inventory_history);
        addMenuItem("MainList_menReturn", "Return Parts", R.drawable.menu_return_parts);
        addMenuItem("MainList_menManageParts", "Manage Parts", R.drawable.menu_manage_parts);
        addMenuItem("MainList_menTrackTime", "Track Time", R.drawable.menu_track_time);
        addMenuItem("MainList_menConsumeParts", "Consume Parts", R.drawable.menu_consume);
        addMenuItem("MainList_menRefurbWriteOff", "Refurb Write-Off", R.drawable.menu_consume);
        addMenuItem("MainList_ItemViewController", "Items", R.drawable.menu_items);
        addMenuItem("MainList_menRequestInventory", "Request Inventory", R.drawable.menu_request_inventory);
        addMenuItem("MainList_menViewRequests", "View Requests", R.drawable.menu_view_requests);
        addMenuItem("MainList_menShipping", "Shipping", R.drawable.menu_shipping);
        addMenuItem("MainList_menLPOperations", "LP Operations", R.drawable.menu_lp_operations);
        addMenuItem("MainList_menManufacturing", "Manufacturing", R.drawable.menu_manufacturing);
        addMenuItem("MainList_menAbout", "About", R.drawable.menu_about);
        addMenuItem("MainList_menExitLogout", "Logout", R.drawable.menu_logout);
        addMenuItem("MainList_menClose", "Exit", R.drawable.menu_exit);
        RecyclerView rvMenu = findViewById(R.id.rv_main_menu);
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    /**
     * The id is the list size before adding, so ids run 0 to 31 in menu order and match adapter
     * positions. For example, "Bin Transfer" is 0 and "Exit" is 31.
     */
    private void addMenuItem(String key, String defaultName, int icon) {
        ObjectIconMainScreen item = new ObjectIconMainScreen();
        item.setItemKey(key);
        // Falls back to the English name when no localized text exists for the key.
        item.setNameItem(Utilities.localizedOrDefault(this, key, defaultName));
        item.setIconItem(icon);
        item.setId(menuItems.size());
        menuItems.add(item);
    }

    /**
     * Runs the tile's job.
     */
    public void onMenuItemClick(ObjectIconMainScreen item) {
        // Cases must match the keys in createMenu exactly; an unknown key reaches default and does
        // nothing.
        switch (item.getItemKey()) {
            case "MainList_menBinTransfer":
                // The same move screen opens with wowMoveType 0, 1 or 2 for transfer, get and put.
                startActivity(new Intent(this, AcMove.class).putExtra("wowMoveType", 0));
                break;
            case "MainList_menGetInventory":
                startActivity(new Intent(this, AcMove.class).putExtra("wowMoveType", 1));
                break;
            case "MainList_menPutInventory":
                startActivity(new Intent(this, AcMove.class).putExtra("wowMoveType", 2));
                break;
            case "MainList_mipPicking":
            case "MainList_mipSinglePicking":
            case "MainList_menJobs":
            case "MainList_mipBatchPicking":
                openPicking(item.getItemKey());
                break;
            case "MainList_menReceiving":
                startActivity(new Intent(this, AcReceiving.class));
                break;
            case "MainList_menReceiveInventory":
                // The same receiving screen opens with a flag for receiving inventory.
                startActivity(new Intent(this, AcReceiving.class).putExtra("PARAM_RECEIVE_INVENTORY", true));
                break;
            case "MainList_menPutAway":
                startActivity(new Intent(this, AcPutAway.class));
                break;
            case "MainList_menPutAwayMove":
                startActivity(new Intent(this, AcPutAwayMoveOrder.class));
                break;
            case "MainList_menDirectedPutAway":
                startActivity(new Intent(this, AcPutAwayMoveOrder.class).putExtra("PARAM_DIRECTED_PUT_AWAY", true));
                break;
            case "MainList_menReprintUCCLabels":
                startActivity(new Intent(this, ReprintLabelsListActivity.class));
                break;
            case "MainList_menCycleCount":
                startActivity(new Intent(this, AcCycleCount.class));
                break;
            case "MainList_menInventoryAdjustments":
                startActivity(new Intent(this, InventoryAdjActivity.class));
                break;
            case "MainList_menReplenish":
                startActivity(new Intent(this, AcReplenishList.class));
                break;
            case "MainList_menInventoryOps":
                startActivity(new Intent(this, AcInventoryOperations.class));
                break;
            case "MainList_menInventoryHistory":
                startActivity(new Intent(this, InventoryHistoryActivity.class));
                break;
            case "MainList_menReturn":
                startActivity(new Intent(this, ReturnPartsListActivity.class));
                break;
            case "MainList_menManageParts":
                startActivity(new Intent(this, AcAddParts.class));
                break;
            case "MainList_menTrackTime":
                startActivity(new Intent(this, TimeTrackingActivity.class));
                break;
            case "MainList_menConsumeParts":
            case "MainList_menRefurbWriteOff":
                // Both tiles open ConsumeActivity, told apart by the key passed in
                // PARAM_FUNCTION_KEY.
                startActivity(new Intent(this, ConsumeActivity.class).putExtra("PARAM_FUNCTION_KEY", item.getItemKey()));
                break;
            case "MainList_ItemViewController":
                startActivity(new Intent(this, ItemActivity.class));
                break;
            case "MainList_menRequestInventory":
                startActivity(new Intent(this, RequestActivity.class));
                break;
            case "MainList_menViewRequests":
                startActivity(new Intent(this, ViewRequestActivity.class));
                break;
            case "MainList_menShipping":
                startActivity(new Intent(this, ShipActivity.class));
                break;
            case "MainList_menLPOperations":
                startActivity(new Intent(this, LPOperationsActivity.class));
                break;
            case "MainList_menManufacturing":
                startActivity(new Intent(this, JoblessManufacturingActivity.class));
                break;
            case "MainList_menAbout":
                showAbout();
                break;
            case "MainList_menExitLogout":
                confirmLogout();
                break;
            case "MainList_menClose":
                // The exit text falls back to a string resource, and RESULT_EXIT is handed to
                // closeApp with the yes and no labels.
                Utilities.closeApp(this, Utilities.localizedOrDefault(this, "MessageConfirmExit", getString(R.string.MessageConfirmExit)),
                        RESULT_EXIT, Utilities.localizedOrDefault(this, "Yes", "YES"), Utilities.localizedOrDefault(this, "No", "NO"));
                break;
            default:
                break;
        }
    }

    /**
     * A scan goes into the look-up box and is looked up.
     */
    @Override
    public void didReceiveData(String barcodeData) {
        // A null scan is ignored. Line-end characters are trimmed before the code is shown and
        // looked up.
        if (barcodeData == null) return;
        String barcode = Utilities.trimEOLCharacters(barcodeData).trim();
        edtSearch.setText(barcode);
        lookUpBarcode(barcode);
    }

    /**
     * Asks the server what the barcode is, then opens its look-up (MainScreenScanActivity): bins
     * at this site, license plates, items and lots (or item identifications) across sites.
     * Anything else is not found.
     */
    private void lookUpBarcode(String text) {
        final String barcode = text.trim();
        // A blank code sends no request.
        if (barcode.isEmpty()) return;
        final WeakReference<MainActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        NetworkManager.getSharedManager(getApplicationContext()).getService().getBarcodeType(barcode).enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                MainActivity activity = activityWeakRef.get();
                if (activity == null || activity.isFinishing()
                        || NetworkManager.getSharedManager(activity).didErrorOccurAndHandleError(activity, response)) {
                    return;
                }
                // Reached only after the shared error handling passed the response on.
                if (response.code() < 200 || response.code() >= 300) {
                    Utilities.showPopUp(activity, response.message());
                    return;
                }
                EnBarcodeExistences existences = DataParser.getBarcode(NetworkManager.getSharedManager(activity).getStringFromResponse(response));
                // A response that parses to null counts as type 0, so it falls to not found like
                // any type other than 1, 2, 3, 4 or 8.
                switch (existences == null ? 0 : Utilities.getBarcodeType(existences)) {
                    case 1:
                        // The last argument is passed as the string "false" for bins and "true"
                        // for the other types.
                        activity.openLookUp(barcode, "Bin", "Bin", "false");
                        break;
                    case 2:
                        activity.openLookUp(barcode, "License Plate", "LP", "true");
                        break;
                    case 3:
                        activity.openLookUp(barcode, "Item", "Item", "true");
                        break;
                    case 4:
                    case 8:
                        activity.openLookUp(barcode, "Lot", "Lot", "true");
                        break;
                    default:
                        Utilities.showPopUp(activity, Utilities.localizedOrDefault(activity, "scan_notFound", "Not found") + ": " + barcode);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * All extras are strings, and the look-up always opens in interactive mode.
     */
    private void openLookUp(String barcode, String scanType, String barcodeType, String isItemOrLP) {
        Intent intent = new Intent(this, MainScreenScanActivity.class);
        intent.putExtra("ScanType", scanType);
        intent.putExtra("PARAM_SCANNED_ITEM", barcode);
        intent.putExtra("PARAM_BARCODE_TYPE", barcodeType);
        intent.putExtra("PARAM_IS_ITEM_OR_LP", isItemOrLP);
        intent.putExtra("PARAM_IS_INTERACTIVE", true);
        startActivity(intent);
    }

    /**
     * The pick-order list of the tile's order type (Pick, SinglePick, Job, Batch).
     */
    private void openPicking(String key) {
        // For example, "MainList_menJobs" gives order type "Job" with JOB true, while
        // "MainList_mipPicking" falls through to "Pick".
        Intent intent = new Intent(this, AcPick.class);
        intent.putExtra("PARAM_ORDER_TYPE", key.equals("MainList_mipSinglePicking") ? "SinglePick"
                : key.equals("MainList_menJobs") ? "Job" : key.equals("MainList_mipBatchPicking") ? "Batch" : "Pick");
        intent.putExtra("PARAM_TITLE_KEY", key);
        intent.putExtra("JOB", key.equals("MainList_menJobs"));
        startActivity(intent);
    }

    private void showAbout() {
        // The version stays empty if the package lookup throws.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        // Three lines: app version, device maker and model, and system version.
        String message = Utilities.localizedOrDefault(this, "settings_messageAppVersion", "App version") + ": " + versionName
                + "\n" + Utilities.localizedOrDefault(this, "settings_messageDeviceModel", "Device model") + ": " + Build.MANUFACTURER + " " + Build.MODEL
                + "\n" + Utilities.localizedOrDefault(this, "settings_messageSystemVersion", "System version") + ": " + Build.VERSION.RELEASE;
        Utilities.showPopUp(this, message);
    }

    private void confirmLogout() {
        // RESULT_CANCELED is the code LoginActivity treats as logout, clearing the saved name, PIN
        // and site.
        Utilities.closeApp(this, Utilities.localizedOrDefault(this, "logoutPrompt_WantToLogout", "Do you want to log out?"),
                RESULT_CANCELED, Utilities.localizedOrDefault(this, "logoutPrompt_Logout", "LOGOUT"), Utilities.localizedOrDefault(this, "No", "NO"));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Back logs out.
            setResult(RESULT_CANCELED);
            // The result is set before the back press finishes the screen, so LoginActivity
            // receives it.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The menu button toggles the drawer.
        if (id == R.id.lin_button_menu) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else if (id == R.id.tv_slide_support) {
            drawerLayout.closeDrawer(GravityCompat.START);
            Intent intent = new Intent(this, WebPopupActivity.class);
            intent.putExtra("supportUrl", SUPPORT_URL);
            startActivity(intent);
        } else if (id == R.id.tv_slide_scanners) {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, ScannerSelectTabbedActivity.class));
        } else if (id == R.id.tv_slide_chat) {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Opens the chat messenger.
            Intercom.client().displayMessenger();
        } else if (id == R.id.tv_slide_profile) {
            drawerLayout.closeDrawer(GravityCompat.START);
            showUserProfile();
        } else if (id == R.id.tv_slide_warehouse) {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Started for a result, so a confirmed choice can end this screen in onActivityResult.
            startActivityForResult(new Intent(this, ChangeWarehouse.class), REQUEST_CHANGE_WAREHOUSE);
        } else if (id == R.id.tv_slide_update) {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, UpdateNotesActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result, including a back from ChangeWarehouse, leaves the user on
        // this screen.
        if (requestCode == REQUEST_CHANGE_WAREHOUSE && resultCode == RESULT_OK) {
            // ChangeWarehouse saved the warehouse chosen; the login screen signs in to it.
            setResult(RESULT_SWITCH_WAREHOUSE);
            finish();
        }
    }

    /**
     * The user profile: change the PIN, giving the old one and the new one.
     */
    private void showUserProfile() {
        // Inflated with no parent because the dialog hosts the view.
        View view = LayoutInflater.from(this).inflate(R.layout.user_profile_dialog, null);
        final EditText edtOldPin = view.findViewById(R.id.edt_old_pin);
        edtOldPin.setHint(Utilities.localizedOrDefault(this, "UserProfile_lblEnterOldPassword", "Old PIN"));
        final EditText edtNewPin = view.findViewById(R.id.edt_new_pin);
        edtNewPin.setHint(Utilities.localizedOrDefault(this, "UserProfile_lblEnterNewPassword", "New PIN"));
        new AlertDialog.Builder(this)
                .setTitle(Utilities.localizedOrDefault(this, "UserProfile_lblChangePassword", "Change PIN"))
                .setView(view)
                .setPositiveButton(Utilities.localizedOrDefault(this, "OK", "OK"),
                        (dialog, which) -> changePin(edtOldPin.getText().toString().trim(), edtNewPin.getText().toString().trim()))
                .setNegativeButton(Utilities.localizedOrDefault(this, "Cancel", "CANCEL"), null)
                .show();
    }

    /**
     * Sends the new PIN when the old one is the PIN of this sign-in; the requests then carry the
     * new one.
     */
    private void changePin(String oldPin, final String newPin) {
        final AppPreferences appPrefs = new AppPreferences(this);
        // Exact comparison with the PIN saved at this sign-in; a blank new PIN is refused after
        // that.
        if (!oldPin.equals(appPrefs.getPIN())) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "invalid_old_pin", "The old PIN is not correct."));
            return;
        }
        if (StringUtils.isBlank(newPin)) {
            Utilities.showPopUp(this, Utilities.localizedOrDefault(this, "MSG_EnterNewPassword", "Please enter the new PIN."));
            return;
        }
        final WeakReference<MainActivity> activityWeakRef = new WeakReference<>(this);
        Utilities.showProgressDialog(this, Utilities.localizedStringForKey(this, "loading_msg"));
        Call<ResponseBody> request = NetworkManager.getSharedManager(getApplicationContext()).getService().updateProfilePin(newPin);
        request.enqueue(new CallbackWithRetry<ResponseBody>(activityWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                if (activityWeakRef.get() == null || activityWeakRef.get().isFinishing()
                        || NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(activityWeakRef.get(), response))
                    return;

                if (response.code() >= 200 && response.code() < 300) {
                    appPrefs.savePIN(newPin);
                    // Rebuilt in the same format as LoginActivity.signIn, with the stored name and
                    // site. For name "ann", new PIN "5678" and site "North", it is "Bearer " plus
                    // Base64 of "ann:5678:North".
                    appPrefs.saveAuthorization("Bearer " + Base64.encodeBytes((appPrefs.getUsername() + ":" + newPin + ":" + appPrefs.getSite()).getBytes()));
                    Utilities.showPopUp(activityWeakRef.get(), Utilities.localizedOrDefault(MainActivity.this, "UserProfile_PinChangedSuccess", "Your PIN has been changed."));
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
     * Shown only for users with allocation context. The disabled image marks an empty allocation.
     * A new detector is built on each call, and hiding the icon removes its touch listener.
     */
    private void setAllocationSetIcon() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            // An empty allocation shows the disabled filter image; any other value shows the
            // active one.
            imgAllocationSetIcon.setImageResource(GlobalParams.allocation.equalsIgnoreCase("")
                    ? R.drawable.filter_white_disabled : R.drawable.filter_white);
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
            // The touch result is the detector's result, so the view keeps receiving the gesture
            // only while the detector consumes it.
            linAllocationSetIcon.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        } else {
            linAllocationSetIcon.setVisibility(View.GONE);
            linAllocationSetIcon.setOnTouchListener(null);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Choose the allocation set
        startActivityForResult(new Intent(this, ChangeAllocation.class), 1);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Show the allocation set in use
        if (!GlobalParams.allocation.equalsIgnoreCase("")) {
            RelativeLayout mainContainer = findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainContainer);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // The remaining gesture callbacks do not act and return false, except onDown.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Must return true. Otherwise the touch listener rejects the down event, the view gets no
        // further events of the gesture, and taps are never recognised.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }


    /**
     * Reads menuItems directly, so a position is an index into that list.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imgIcon;
            final TextView tvName;

            ViewHolder(View view) {
                super(view);
                imgIcon = view.findViewById(R.id.img_menu_icon);
                tvName = view.findViewById(R.id.tv_menu_name);
                // The position is read at click time, and NO_POSITION, for example during a data
                // change, is skipped.
                view.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onMenuItemClick(menuItems.get(position));
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Not attached to the parent here, because the RecyclerView adds the view itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ObjectIconMainScreen item = menuItems.get(position);
            holder.imgIcon.setImageResource(item.getIconItem());
            holder.tvName.setText(item.getNameItem());
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }
    }
}
