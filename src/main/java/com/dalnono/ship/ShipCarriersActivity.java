/*
 * Shows the carriers available for one ship order and moves the user on once a carrier is picked,
 * either by tapping a row or by scanning a carrier name. onCreate reads the order and a
 * base-activity name from the intent extras. initLayout then binds the views and starts two
 * requests: one fills carrierList and its adapter, the other replaces shipOrder with the server
 * copy and may pop up its comments. Picking a carrier sets selectedShipCarrier. Depending on the
 * user's hide-method-screen setting, it then either opens ShipMethodActivity under request 44 or
 * chains retrieveMethodsFromServer, updateShipMethodForOrder and checkForCustomAttributes, which
 * may open CustomAttributesActivity under request 123. onActivityResult carries request 123 on to
 * ShipLPEditActivity, and on an OK from request 44 it hands the order number back to its own
 * caller and finishes.
 */
package com.dalnono.ship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnono.androidtablet.R;
import com.dalnono.common.AppPreferences;
import com.dalnono.common.CustomAttributesActivity;
import com.dalnono.common.ScanEnabledActivity;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ShipCarrierObject;
import com.dalnono.entities.ShipMethodObject;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.mainscreen.ChangeAllocation;
import com.dalnono.networking.CallbackWithRetry;
import com.dalnono.networking.NetworkManager;
import com.dalnono.ship.adapters.ShipCarrierRecyclerAdapter;
import com.dalnono.utilities.CommentDialog;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.GlobalParams;
import com.dalnono.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ShipCarriersActivity extends ScanEnabledActivity implements View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{

    RecyclerView        lvCarriers;
    TextView            tvHeader;
    TextView            tvShipment;
    TextView            tvCustomer;
    Button              btnBack;
    SwipeRefreshLayout  swipeContainer;
    ImageView           imgAllocationSetIcon, imgCommentsButton;
    LinearLayout        linAllocationSetIcon, linBack;

    /**
     * Starts as the intent extra and is replaced by the server copy in getShipOrderFromServer;
     * while it is null every request sends order id 0 and the labels keep their layout text.
     */
    ShipOrderObject     shipOrder;
    /**
     * Forwarded unchanged to every next screen, and only when it is non-null.
     */
    String              shippingBaseActivity;

    /**
     * Set by onItemClick or didReceiveData; retrieveMethodsFromServer reads its name and every
     * intent to the next screens carries it.
     */
    ShipCarrierObject   selectedShipCarrier;
    /**
     * Set only in retrieveMethodsFromServer; updateShipMethodForOrder, checkForCustomAttributes
     * and the request-123 result handler all read it afterwards.
     */
    ShipMethodObject selectedShipMethod;

    /**
     * Rebuilt on each setAllocationSetIcon call while allocation context is enabled; it feeds
     * touches on the allocation icon into this activity's gesture callbacks.
     */
    private GestureDetector gestureDetector;
    /**
     * Built by setCommentsForDisplay and shown in the comment dialog; it is empty until an order
     * with comments has been seen.
     */
    String commentsMessage="";

    ShipCarrierRecyclerAdapter shipCarrierRecyclerAdapter = null;
    /**
     * Row positions passed to onItemClick and scan lookups in checkForCarrierInList both index
     * this list, so a successful fetch replaces it and hands the same new list to the adapter
     * through updateList.
     */
    ArrayList<ShipCarrierObject> carrierList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ship_carrier_list);

        // On API 35 and later the header and footer are padded by hand so their content clears the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView = getWindow().getDecorView();
            // Posted so the insets are read after the decor view is attached; before that
            // getRootWindowInsets yields null and nothing would be padded.
            decorView.post(() -> {
                WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(decorView);
                if (windowInsets != null) {
                    final int topPadding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                    // The bottom padding is the larger of the navigation bar and keyboard insets,
                    // e.g. a 48 px bar with no keyboard gives 48, and a 300 px keyboard gives 300;
                    // it is read once, when the post runs.
                    final int paddingBottom = Math.max(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom, windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
                    View headerLayout = findViewById(R.id.header);
                    if (headerLayout != null) {
                        headerLayout.setPadding(headerLayout.getPaddingLeft(), topPadding, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
                    }
                    View footerLayout = findViewById(R.id.footer);
                    if (footerLayout != null) {
                        footerLayout.setPadding(footerLayout.getPaddingLeft(), footerLayout.getPaddingTop(), footerLayout.getPaddingRight(), paddingBottom);
                    }
                }
            });
        }


        // Extras may be absent, and each key is optional; a missing order leaves shipOrder null,
        // which the rest of the code treats as order id 0.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null && bundle.containsKey("shipOrderObjectKey"))
        {
            shipOrder = (ShipOrderObject) bundle.getSerializable("shipOrderObjectKey");
        }

        if(bundle != null && bundle.containsKey("shipBaseActivityKey"))
        {
            shippingBaseActivity = (String) bundle.getSerializable("shipBaseActivityKey");
        }

        // initLayout runs after the extras are read, because the labels, the comments button and
        // all requests depend on shipOrder.
        initLayout();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the allocation icon each time the screen returns to the foreground, so it
        // matches GlobalParams.allocation after ChangeAllocation closes.
        setAllocationSetIcon();

    }

    /**
     * Binds views and listeners, fills labels and the comments button from the intent's order,
     * then enqueues both requests; the order request later re-runs configureLabels and
     * configureButtons with the server copy.
     */
    private void initLayout()
    {
        linBack = (LinearLayout) findViewById(R.id.lin_button_home);
        linBack.setOnClickListener(this);

        btnBack = (Button) findViewById(R.id.btn_cancel);
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);

        // The placeholder row may be absent from the layout; its clicks reach onClick but match no
        // branch there, so they do nothing.
        LinearLayout linPlaceholder = (LinearLayout) findViewById(R.id.lin_button_placeholder);
        if(linPlaceholder != null)
            linPlaceholder.setOnClickListener(this);


        linAllocationSetIcon = findViewById(R.id.linAllocationSetIcon);
        imgAllocationSetIcon = findViewById(R.id.imgAllocationSetIcon);
        setAllocationSetIcon();

        // The scan button is hidden; scanned carrier names are still handled in didReceiveData.
        ImageView imgScanButton = findViewById(R.id.img_scan);
        imgScanButton.setVisibility(View.GONE);

       


        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setText(Utilities.localizedStringForKey(this, "ship_titleCarriers"));

        tvShipment = (TextView) findViewById(R.id.tv_ship_carrier_order_number);
        tvCustomer = (TextView) findViewById(R.id.tv_ship_carrier_customer_name);
        // Must follow the two findViewById calls above, since configureLabels writes into both
        // text views.
        configureLabels();

        imgCommentsButton = (ImageView) findViewById(R.id.img_ship_comments_button);
        imgCommentsButton.setOnClickListener(this);


        // Must come after imgCommentsButton is bound, because configureButtons sets its visibility
        // and image.
        configureButtons();

        //SWIPE LAYOUT
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // The pull spinner is stopped at once; the progress dialog shown by
        // retrieveCarriersFromServer stands in for it while the list reloads.
        swipeContainer.setOnRefreshListener(() ->
        {
            swipeContainer.setRefreshing(false);
            retrieveCarriersFromServer();
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        lvCarriers                      = (RecyclerView) findViewById(R.id.lvShipCarrierList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lvCarriers.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        lvCarriers.addItemDecoration(dividerItemDecoration);
        // The adapter is built over the current, still empty carrierList and is refreshed in place
        // when the carrier request succeeds.
        shipCarrierRecyclerAdapter = new ShipCarrierRecyclerAdapter(this, carrierList);
        lvCarriers.setAdapter(shipCarrierRecyclerAdapter);

        // Both requests are enqueued back to back, so their responses may arrive in either order
        // and each one dismisses the progress dialog on its own.
        retrieveCarriersFromServer();
        getShipOrderFromServer();


    }

    /**
     * Shows the comments icon only when the order has at least one comment; setCommentsForDisplay
     * then also chooses the icon image and builds the message text.
     */
    private void configureButtons()
    {


        if(shipOrder != null && shipOrder.getOrderComment() != null && !shipOrder.getOrderComment().isEmpty())
        {
            setCommentsForDisplay();
            imgCommentsButton.setVisibility(View.VISIBLE);
        }else{
            imgCommentsButton.setVisibility(View.GONE);
        }



    }

    /**
     * Builds each label as localized prefix, colon and space, then the value, e.g. a shipment
     * label reading "Shipment: 1042"; with no order only the header is set.
     */
    private void configureLabels()
    {
        tvHeader.setText(Utilities.localizedStringForKey(this, "ship_titleCarriers"));

        if(shipOrder != null)
        {

            String shipMentStr = Utilities.localizedStringForKey(this, "ship_labelShipment") + ": " + shipOrder.getOrderNumber();
            tvShipment.setText(shipMentStr);

            String customStr = Utilities.localizedStringForKey(this, "ship_labelCustomer") + ": " + shipOrder.getCustomerName();
            tvCustomer.setText(customStr);
        }
    }

    //--------------------------------------
    // Listeners
    //--------------------------------------
    @Override
    public void onClick(View v)
    {
        // The home row and the cancel button both close the screen without setting a result, after
        // hiding the keyboard.
        if (v.getId() == R.id.lin_button_home || v.getId() == R.id.btn_cancel)
        {
            Utilities.hideKeyboard(this);
            finish();
        }
        else if(v.getId() == R.id.img_ship_comments_button)
        {
            // Uses the same non-empty check as configureButtons and rebuilds the message first, so
            // the dialog shows the comments of the current, possibly refreshed, order.
            if(shipOrder != null && shipOrder.getOrderComment() != null && !shipOrder.getOrderComment().isEmpty())
            {
                setCommentsForDisplay();

                CommentDialog.showErrorDialog(this,  commentsMessage,Utilities.localizedStringForKey(this,"Comments"));

            }
        }

    }

    /*Clicking a carrier goes to the methods screen*/
    public void onItemClick(int position) {

        // position indexes carrierList directly. The user's hide-method-screen setting decides
        // whether the method is picked automatically here or on ShipMethodActivity.
        selectedShipCarrier = carrierList.get(position);
        if (AppPreferences.itemUser.is_hideShippingMethodScreen()) {
            retrieveMethodsFromServer();//if the Shipping Methods screen is set to be hidden, bypass it
        } else {
            //launch activity transition to the method screen
            Intent intent = new Intent(ShipCarriersActivity.this, ShipMethodActivity.class);
            intent.putExtra("shipOrderObjectKey", shipOrder);//pass the shiporder
            intent.putExtra("shipCarrierObjectKey", selectedShipCarrier);//pass the selected carrier
            if (shippingBaseActivity != null) {
                intent.putExtra("shipBaseActivityKey", shippingBaseActivity);
            }
            // Request 44 ties into onActivityResult, where an OK result passes the order number up
            // and closes this screen as well.
            ShipCarriersActivity.this.startActivityForResult(intent, 44);
        }

    }

    /**
     * Request 123 returns from CustomAttributesActivity and, on OK, continues to
     * ShipLPEditActivity under request 44. Request 44 finishes this screen with the order number
     * on OK. Other codes, including request 1 from ChangeAllocation, and non-OK results do nothing
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode == 123)
        {
            if(resultCode == RESULT_OK)
            {
                Intent intent = new Intent(ShipCarriersActivity.this, ShipLPEditActivity.class);
                intent.putExtra("shipOrderObjectKey", shipOrder);
                intent.putExtra("shipCarrierObjectKey", selectedShipCarrier);
                intent.putExtra("shipMethodObjectKey", selectedShipMethod);
                if(shippingBaseActivity != null)
                    intent.putExtra("shipBaseActivityKey", shippingBaseActivity);
                // Reusing request 44 means an OK from the license-plate screen ends this screen
                // the same way as an OK from ShipMethodActivity.
                ShipCarriersActivity.this.startActivityForResult(intent, 44);
            }
        }
        else if(requestCode == 44)
        {
            if(resultCode == RESULT_OK){
                // The order number from the child screen is copied under the same key into this
                // screen's own result.
                String orderNumber = data.getStringExtra("PARAM_ORDER_NUMBER");
                Intent intent = new Intent();
                intent.putExtra("PARAM_ORDER_NUMBER", orderNumber);

                setResult(RESULT_OK,intent);
                finish();
            }
        }

    }
    /**
     * Joins the order comments with ", ", e.g. ["Fragile", "Call first"] gives "Fragile, Call
     * first". When shipOrder is set, its comment list must be non-null; every caller checks this
     * first. The icon becomes the yellow info image when there are comments, otherwise INVISIBLE,
     * which keeps its space, unlike the GONE used in configureButtons.
     */
    public void setCommentsForDisplay(){
        StringBuilder str = new StringBuilder();

        if(shipOrder != null) {

            if (shipOrder.getOrderComment().size() > 0) {
                for (int i = 0; i < shipOrder.getOrderComment().size(); i++) {
                    str.append(shipOrder.getOrderComment().get(i));
                    // The separator is appended only between entries, so there is no trailing
                    // comma.
                    if (i < shipOrder.getOrderComment().size() - 1)
                        str.append(", ");
                }
            }

            if (shipOrder.getOrderComment().size() > 0) {
                imgCommentsButton.setImageResource(R.drawable.img_info_icon_yellow);
                imgCommentsButton.setVisibility(View.VISIBLE);
            } else {
                imgCommentsButton.setVisibility(View.INVISIBLE);
            }
        }

        // Assigned even when shipOrder is null, leaving an empty message.
        commentsMessage = str.toString();

    }
    //--------------------------------------
    // Networking
    //--------------------------------------



    public void retrieveCarriersFromServer()
    {
        // The weak reference is checked, together with isFinishing, before each dialog or pop-up,
        // so no UI is shown for a closing screen.
        WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);

        if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
        {
            String loadingMsg = Utilities.localizedStringForKey(contextWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(contextWeakRef.get(), loadingMsg);
        }

        // Falls back to 0 when there is no order.
        int order_id = 0;
        if (shipOrder != null)
        {
            order_id = shipOrder.getOrderID();
        }

        // The carrier list is requested with an empty first argument and the order id.
        NetworkManager.getSharedManager(getApplicationContext()).getService().getCarrierList("",order_id).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get())
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {

                // Dismissed before any check, so the dialog closes on every response, including
                // errors handled below.
                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                // The shared error handler runs only while the screen is alive; when it reports
                // that it handled the response, nothing else happens. A finishing screen skips it
                // and falls through to the status check.
                if (contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing() &&  NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response))
                {
                    return;
                }

                if (responseCode >= 200 && responseCode < 300)
                {

                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                    // The field is replaced by the parsed list rather than filled in place, so
                    // later lookups see exactly what was handed to the adapter.
                    carrierList = DataParser.getShipCarrierObjectList(responseString);

                    shipCarrierRecyclerAdapter.updateList(carrierList);
                    shipCarrierRecyclerAdapter.notifyDataSetChanged();


                }
                else
                {
                    // A non-2xx status that the shared handler did not claim shows the HTTP reason
                    // phrase in a pop-up, and the old list stays on screen.
                    if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
                    {
                        String message = response.message();
                        Utilities.showPopUp(contextWeakRef.get(), message);
                    }

                }
            }

            // Transport failures are left entirely to CallbackWithRetry, with nothing shown by
            // this screen itself.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                super.onFailure(call, t);

            }
        });
    }


    /**
     * Fetches the full order by id and, on success, replaces shipOrder and refreshes labels, the
     * comments button and the comment pop-up.
     */
    public void getShipOrderFromServer()
    {
        WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);

        if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
        {
            String loadingMsg = Utilities.localizedStringForKey(contextWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(contextWeakRef.get(), loadingMsg);
        }

        int order_id = 0;
        if (shipOrder != null)
        {
            order_id = shipOrder.getOrderID();
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getShipOrderFromID(order_id).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get())
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {

                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                if (contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing() &&  NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response))
                {
                    return;
                }

                if (responseCode >= 200 && responseCode < 300)
                {
                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                    ShipOrderObject object = DataParser.getShipOrderObject(responseString);

                    // Three outcomes: a null object or a null order number shows the
                    // order-data-missing pop-up and stops; an empty order number falls through
                    // silently, keeping the old shipOrder; any other number replaces the order.
                    if((object == null || object.getOrderNumber() == null || object.getOrderNumber().equalsIgnoreCase(""))){
                        if (object == null || object.getOrderNumber() == null)
                        {
                            if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
                            {
                                String message = Utilities.localizedStringForKey(contextWeakRef.get(), "error_orderDataMissing");
                                Utilities.showPopUp(contextWeakRef.get(), message);
                            }

                            return;
                        }
                    }else{
                        // The new order must be in place before configureButtons and
                        // configureLabels, which both read the field.
                        shipOrder = object;

                        configureButtons();
                        configureLabels();
                        // Comments pop up on every successful order load, so a pull-down refresh
                        // does not repeat them, but reopening this screen does.
                        if(shipOrder != null && shipOrder.getOrderComment() != null && !shipOrder.getOrderComment().isEmpty())
                        {
                            setCommentsForDisplay();
                            CommentDialog.showErrorDialog(ShipCarriersActivity.this, commentsMessage,Utilities.localizedStringForKey(ShipCarriersActivity.this,"Comments"));
                        }

                    }
                }
                else
                {
                    if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
                    {

                        String message = response.message();
                        Utilities.showPopUp(contextWeakRef.get(), message);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                super.onFailure(call, t);

            }
        });
    }



    /**
     * Needs selectedShipCarrier to be set, since its name is sent. It picks a method without user
     * input and then continues with updateShipMethodForOrder.
     */
    public void retrieveMethodsFromServer()
    {
        WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);

        if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
        {
            String loadingMsg = Utilities.localizedStringForKey(contextWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(contextWeakRef.get(), loadingMsg);
        }

        int order_id = 0;
        if (shipOrder != null)
        {
            order_id = shipOrder.getOrderID();
        }

        NetworkManager.getSharedManager(getApplicationContext()).getService().getShipMethodsList(selectedShipCarrier.getName(),order_id).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get())
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {

                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                if (contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing() &&  NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response))
                {
                    return;
                }

                if (responseCode >= 200 && responseCode < 300)
                {

                    String responseString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                    ArrayList<ShipMethodObject> methodList = DataParser.getShipMethodObjectList(responseString);

                    // A null or empty list ends the flow here with no pop-up and no navigation.
                    if(methodList != null && !methodList.isEmpty()){
                        // The first method is the fallback, and any flagged default overrides it;
                        // the loop does not break, so the last flagged one wins, e.g. [A,
                        // B(default), C(default)] selects C.
                        selectedShipMethod = methodList.get(0);

                        // prefer the carrier's default method when one is flagged
                        for(ShipMethodObject methodObject : methodList){
                            if(methodObject.isShippingMethodDefault())
                                selectedShipMethod = methodObject;
                        }
                        updateShipMethodForOrder();
                    }
                }
                else
                {
                    if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
                    {

                        String message = response.message();
                        Utilities.showPopUp(contextWeakRef.get(), message);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                super.onFailure(call, t);

            }
        });
    }



    /**
     * Saves the chosen method's name on the order and, on a 2xx status, moves on to
     * checkForCustomAttributes; any other status shows its reason phrase and the flow stops.
     */
    public void updateShipMethodForOrder()
    {
        WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);

        if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
        {
            String loadingMsg = Utilities.localizedStringForKey(contextWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(contextWeakRef.get(), loadingMsg);
        }
        int order_id = 0;
        if (shipOrder != null)
        {
            order_id = shipOrder.getOrderID();
        }

        NetworkManager.getSharedManager(this).getService().updateOrderShipMethod(selectedShipMethod.getShippingMethodName(), order_id).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get())
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                Utilities.dismissProgressDialog();

                int responseCode = response.code();

                if (contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing() &&  NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response))
                {
                    return;
                }

                if (responseCode >= 200 && responseCode < 300)
                {
                    checkForCustomAttributes();
                    return;
                }
                else
                {
                    if (contextWeakRef.get() != null && ! ((Activity) contextWeakRef.get()).isFinishing())
                    {
                        String message = response.message();
                        Utilities.showPopUp(contextWeakRef.get(), message);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                super.onFailure(call, t);
            }
        });
    }


    /**
     * Requests custom attributes for the order and opens CustomAttributesActivity only when at
     * least one is editable; otherwise the flow ends with no navigation. objectId is the order
     * number, or an empty string with no order.
     */
    private void checkForCustomAttributes() {

        WeakReference<Context> contextWeakRef = new WeakReference<Context>(this);

        if (contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing()) {
            String loadingMsg = Utilities.localizedStringForKey(contextWeakRef.get(), "loading_msg");
            Utilities.showProgressDialog(contextWeakRef.get(), loadingMsg);
        }

        final String objectId = (shipOrder != null) ? shipOrder.getOrderNumber() : "";


        String detailHeader =Utilities.localizedStringForKey(this, "ship_orderNumber") + ": " + objectId ;

        final String screenTitle;

        // Compares the user's version with "13.0", using "0.0" when the user or version is
        // missing. From 13.0 upward the title is the carrier plus the localized options word,
        // below that it is the method name plus that word; the same title is also sent as the
        // attribute group and passed as the object type.
        if(Utilities.isVersionGreaterThanOrEqualToString((AppPreferences.itemUser != null && AppPreferences.itemUser.get_version() != null)? AppPreferences.itemUser.get_version(): "0.0", "13.0")) {
            screenTitle = selectedShipMethod.getCarrier() + " " + Utilities.localizedStringForKey(this, "ship_options");
        }else{
            screenTitle = selectedShipMethod.getShippingMethodName() + " " + Utilities.localizedStringForKey(this, "ship_options");
        }
        NetworkManager.getSharedManager(getApplicationContext()).getService().getAttributes(objectId, screenTitle).enqueue(new CallbackWithRetry<ResponseBody>(contextWeakRef.get()) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utilities.dismissProgressDialog();
                int responseCode = response.code();

                if (contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing() && NetworkManager.getSharedManager(getApplicationContext()).didErrorOccurAndHandleError(contextWeakRef.get(), response)) {
                    return;
                }

                if (responseCode >= 200 && responseCode < 300) {
                    String responseBodyString = NetworkManager.getSharedManager(getApplicationContext()).getStringFromResponse(response);

                    // A literal "null" body is treated like no body, so no attribute screen opens.
                    if (responseBodyString != null && !responseBodyString.equalsIgnoreCase("null")) {
                        ArrayList<ObjectAttribute> attributeList = DataParser.getAttributesList(responseBodyString);

                        // The helper's count must be above zero; attribute lists with only
                        // read-only items skip the screen.
                        if (attributeList != null && CustomAttributesActivity.customAttributesHasEditableItems(attributeList) > 0) {

                            Intent activityResultIntent = new Intent(ShipCarriersActivity.this, CustomAttributesActivity.class);

                            Bundle extras = new Bundle();
                            extras.putInt("attributeScreenStyleKey", 0);
                            extras.putString("PARAM_SCREEN_TITLE", screenTitle);
                            extras.putString("PARAM_OBJECT_ID", objectId);
                            extras.putString("PARAM_OBJECT_TYPE", screenTitle);
                            extras.putString("PARAM_DETAIL_HEADER", detailHeader);
                            extras.putParcelableArrayList("attributeArrayListKey", attributeList);
                            activityResultIntent.putExtras(extras);
                            // Request 123 resumes in onActivityResult, which goes on to
                            // ShipLPEditActivity only on an OK result.
                            ShipCarriersActivity.this.startActivityForResult(activityResultIntent, 123);
                            return;//continues in onActivityResult
                        }
                    }
                } else {
                    if (contextWeakRef.get() != null && !((Activity) contextWeakRef.get()).isFinishing()) {
                        String message = response.message();
                        Utilities.showPopUp(contextWeakRef.get(), message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
            }
        });


    }




    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /*************************************
     *
     *   ScanEnabledActivity overrides
     *
     *************************************/

    @Override
    public void didReceiveData(final String data)
    {
        // Strips only line feeds, then looks the text up by case-insensitive carrier name, e.g.
        // "GROUND\n" matches a carrier named "Ground"; carriage returns or spaces left in the data
        // make the lookup fail.
        super.didReceiveData(data);

        if (data != null)
        {
            String newData = data.replace("\n", "");
            // A failed lookup sets selectedShipCarrier to null, so the block below does nothing
            // and the previous choice is lost.
            selectedShipCarrier = checkForCarrierInList(newData);


            // Navigation runs on the UI thread, whichever thread delivered the scan; the branches
            // match onItemClick.
            runOnUiThread(() ->
            {
                if (selectedShipCarrier != null)
                {


                    if (AppPreferences.itemUser.is_hideShippingMethodScreen()) {
                        retrieveMethodsFromServer();//if the Shipping Methods screen is set to be hidden, bypass it
                    } else {
                        //launch activity transition to the method screen
                        Intent intent = new Intent(ShipCarriersActivity.this, ShipMethodActivity.class);
                        intent.putExtra("shipOrderObjectKey", shipOrder);//pass the shiporder
                        intent.putExtra("shipCarrierObjectKey", selectedShipCarrier);//pass the selected carrier
                        if (shippingBaseActivity != null) {
                            intent.putExtra("shipBaseActivityKey", shippingBaseActivity);
                        }
                        ShipCarriersActivity.this.startActivityForResult(intent, 44);
                    }

                }
            });
        }

    }


    /**
     * Returns the first carrier whose name equals data, ignoring case, or null when none match,
     * including before the carrier list has loaded.
     */
    public ShipCarrierObject checkForCarrierInList(String data)
    {
        ShipCarrierObject returnCarrier = null;

        for (ShipCarrierObject carrier : carrierList)
        {
            if (carrier.getName().equalsIgnoreCase(data))
            {
                returnCarrier = carrier;
                break;
            }
        }

        return returnCarrier;
    }


    /*************************************
     *
     *   Allocation Set View Methods
     *   View at top right of screen to
     *   indicate if an allocation is
     *   showing
     *
     *************************************/

    private void setAllocationSetIcon()
    {
        // With no user or allocation context disabled, the icon is hidden and its listeners are
        // removed. Otherwise it is shown with the disabled filter image, switched to the active
        // image when GlobalParams.allocation is non-empty.
        if (linAllocationSetIcon != null && imgAllocationSetIcon != null)
        {
            if (AppPreferences.itemUser == null || !AppPreferences.itemUser.is_enableAllocationContext())
            {
                linAllocationSetIcon.setVisibility(View.GONE);
                linAllocationSetIcon.setOnClickListener(null);
                linAllocationSetIcon.setOnTouchListener(null);
            }
            else
            {
                linAllocationSetIcon.setVisibility(View.VISIBLE);

                imgAllocationSetIcon.setImageResource(R.drawable.filter_white_disabled);

                // The detector sends taps on the icon to onSingleTapConfirmed and onDoubleTap
                // below.
                gestureDetector = new GestureDetector(this, this);
                gestureDetector.setOnDoubleTapListener(this);
                linAllocationSetIcon.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));

                // GlobalParams.allocation must be non-null here; an empty string counts as no
                // allocation set.
                if (!GlobalParams.allocation.equalsIgnoreCase(""))
                {
                    imgAllocationSetIcon.setImageResource(R.drawable.filter_white);
                }
            }
        }

    }




    /**
     * Opens ChangeAllocation under request 1, which onActivityResult ignores; the icon is
     * refreshed by onResume when this screen returns.
     */
    private void handleAllocationViewSingleTap()
    {
        if (AppPreferences.itemUser != null && AppPreferences.itemUser.is_enableAllocationContext())
        {
            Intent intent = new Intent(this, ChangeAllocation.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Shows the current allocation in a dialog over the main container, only when allocation
     * context is on and an allocation is set.
     */
    private void handleAllocationViewDoubleTap()
    {
        if (AppPreferences.itemUser.is_enableAllocationContext() && GlobalParams.allocation != null && !GlobalParams.allocation.equalsIgnoreCase(""))
        {
            RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.main_container_view);
            Utilities.showAllocationSetDialog(this, GlobalParams.allocation, mainContainer);
        }

    }

    /**********************************************
     *
     *   OnGestureListener/OnDoubleTapListener Methods
     *
     **********************************************/

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returning true makes the touch listener consume ACTION_DOWN, so the icon receives the
        // rest of the gesture that tap detection needs.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    /**
     * Called only once the double-tap timeout passes without a second tap, so a double tap never
     * also opens ChangeAllocation.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        handleAllocationViewSingleTap();

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // The second tap of a double tap shows the allocation dialog instead of changing it.
        handleAllocationViewDoubleTap();

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return false;
    }
}
