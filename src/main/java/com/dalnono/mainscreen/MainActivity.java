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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.common.WebPopupActivity;
import com.dalnono.entities.ObjectIconMainScreen;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import io.intercom.android.sdk.Intercom;

/**
 * The home screen after login: the user and warehouse in the header with the allocation set
 * icon, the menu tiles (ObjectIconMainScreen, named by their MainList_* keys) and the slide
 * menu. It returns to the login screen that started it (request 10) with 1 to exit the app and
 * RESULT_CANCELED to log out; back also logs out.
 */
public class MainActivity extends ScanEnabledActivity implements View.OnClickListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public static final int RESULT_EXIT = 1;
    private static final String SUPPORT_URL = "http://helpsite.example/";

    private DrawerLayout drawerLayout;
    private LinearLayout linAllocationSetIcon;
    private ImageView imgAllocationSetIcon;
    private GestureDetector gestureDetector;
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
            setIntent(intent);
            configureHeader();
            createMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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

        TextView tvSupport = findViewById(R.id.tv_slide_support);
        tvSupport.setText(Utilities.localizedOrDefault(this, "slideMenu_supportTitle", "Support"));
        tvSupport.setOnClickListener(this);
        TextView tvChat = findViewById(R.id.tv_slide_chat);
        tvChat.setText(Utilities.localizedOrDefault(this, "slideMenu_chatTitle", "Chat"));
        tvChat.setOnClickListener(this);

        RecyclerView rvMenu = findViewById(R.id.rv_main_menu);
        rvMenu.setLayoutManager(new GridLayoutManager(this, 3));
        rvMenu.setAdapter(new MenuAdapter());

        configureHeader();
        createMenu();
    }

    /**
     * The user's name and warehouse.
     */
    private void configureHeader() {
        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(AppPreferences.itemUser == null ? "" : AppPreferences.itemUser.get_username());
        TextView tvSubHeader = findViewById(R.id.tvSubHeader);
        tvSubHeader.setText(new AppPreferences(this).getSite());
    }

    /**
     * The tiles of the modules the user may use, then about, logout and exit.
     */
    private void createMenu() {
        menuItems.clear();
        addMenuItem("MainList_mipPicking", "Picking", R.drawable.menu_picking);
        addMenuItem("MainList_mipSinglePicking", "Single Picking", R.drawable.menu_picking);
        addMenuItem("MainList_menJobs", "Jobs", R.drawable.menu_picking);
        addMenuItem("MainList_mipBatchPicking", "Batch Picking", R.drawable.menu_picking);
        addMenuItem("MainList_menAbout", "About", R.drawable.menu_about);
        addMenuItem("MainList_menExitLogout", "Logout", R.drawable.menu_logout);
        addMenuItem("MainList_menClose", "Exit", R.drawable.menu_exit);
        RecyclerView rvMenu = findViewById(R.id.rv_main_menu);
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    private void addMenuItem(String key, String defaultName, int icon) {
        ObjectIconMainScreen item = new ObjectIconMainScreen();
        item.setItemKey(key);
        item.setNameItem(Utilities.localizedOrDefault(this, key, defaultName));
        item.setIconItem(icon);
        item.setId(menuItems.size());
        menuItems.add(item);
    }

    /**
     * Runs the tile's job.
     */
    public void onMenuItemClick(ObjectIconMainScreen item) {
        switch (item.getItemKey()) {
            case "MainList_mipPicking":
            case "MainList_mipSinglePicking":
            case "MainList_menJobs":
            case "MainList_mipBatchPicking":
                openPicking(item.getItemKey());
                break;
            case "MainList_menAbout":
                showAbout();
                break;
            case "MainList_menExitLogout":
                confirmLogout();
                break;
            case "MainList_menClose":
                Utilities.closeApp(this, Utilities.localizedOrDefault(this, "MessageConfirmExit", getString(R.string.MessageConfirmExit)),
                        RESULT_EXIT, Utilities.localizedOrDefault(this, "Yes", "YES"), Utilities.localizedOrDefault(this, "No", "NO"));
                break;
            default:
                break;
        }
    }

    /**
     * The pick-order list of the tile's order type (Pick, SinglePick, Job, Batch).
     */
    private void openPicking(String key) {
        Intent intent = new Intent(this, com.dalnono.pick.AcPick.class);
        intent.putExtra("PARAM_ORDER_TYPE", key.equals("MainList_mipSinglePicking") ? "SinglePick"
                : key.equals("MainList_menJobs") ? "Job" : key.equals("MainList_mipBatchPicking") ? "Batch" : "Pick");
        intent.putExtra("PARAM_TITLE_KEY", key);
        intent.putExtra("JOB", key.equals("MainList_menJobs"));
        startActivity(intent);
    }

    private void showAbout() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        String message = Utilities.localizedOrDefault(this, "settings_messageAppVersion", "App version") + ": " + versionName
                + "\n" + Utilities.localizedOrDefault(this, "settings_messageDeviceModel", "Device model") + ": " + Build.MANUFACTURER + " " + Build.MODEL
                + "\n" + Utilities.localizedOrDefault(this, "settings_messageSystemVersion", "System version") + ": " + Build.VERSION.RELEASE;
        Utilities.showPopUp(this, message);
    }

    private void confirmLogout() {
        Utilities.closeApp(this, Utilities.localizedOrDefault(this, "logoutPrompt_WantToLogout", "Do you want to log out?"),
                RESULT_CANCELED, Utilities.localizedOrDefault(this, "logoutPrompt_Logout", "LOGOUT"), Utilities.localizedOrDefault(this, "No", "NO"));
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Back logs out.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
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
        } else if (id == R.id.tv_slide_chat) {
            drawerLayout.closeDrawer(GravityCompat.START);
            Intercom.client().displayMessenger();
        }
    }

    private void setAllocationSetIcon() {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext()) {
            linAllocationSetIcon.setVisibility(View.VISIBLE);
            imgAllocationSetIcon.setImageResource(GlobalParams.allocation.equalsIgnoreCase("")
                    ? R.drawable.filter_white_disabled : R.drawable.filter_white);
            gestureDetector = new GestureDetector(this, this);
            gestureDetector.setOnDoubleTapListener(this);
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
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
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


    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imgIcon;
            final TextView tvName;

            ViewHolder(View view) {
                super(view);
                imgIcon = view.findViewById(R.id.img_menu_icon);
                tvName = view.findViewById(R.id.tv_menu_name);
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
