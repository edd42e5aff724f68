/*
 * Runs the app's inventory, bin, item, reason and printer web requests off the main thread and
 * hands the results back to a single listener. Each public request method stores its call type in
 * currentCallType and starts a new DalnonoAsyncTask. The task's first argument is that same type,
 * and the remaining arguments carry the request values. The background step picks the
 * HttpNetServices request by that first argument, keeps the raw text in response and puts a parsed
 * list into the matching protected field. Back on the main thread the task closes the progress
 * dialog and either passes that field, sometimes reduced to strings, to OnApiCallResult, or shows
 * an error dialog or popup.
 */
package com.dalnono.apimanager;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnono.androidtablet.R;
import com.dalnono.common.DalnonoException;
import com.dalnono.common.DalnonoNetworkException;
import com.dalnono.common.LanguagePreferences;
import com.dalnono.entities.EnHttpResponse;
import com.dalnono.entities.EnUom;
import com.dalnono.entities.ObjectBin;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.entities.ObjectJob;
import com.dalnono.entities.ObjectMovementType;
import com.dalnono.entities.ObjectPrinter;
import com.dalnono.entities.ObjectReason;
import com.dalnono.network.NetParameter;
import com.dalnono.network.access.HttpNetServices;
import com.dalnono.utilities.DataParser;
import com.dalnono.utilities.Logger;
import com.dalnono.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance keeps one listener, context and LanguagePreferences for its lifetime. The result
 * fields outlive each task, so a field holds the previous call's list until a call of the same
 * type succeeds in assigning it again.
 */
public class ApiManager {

    /**
     * Each call-type key serves as the task's args[0] and as the value of currentCallType. Both
     * switches in DalnonoAsyncTask match on these strings, so a new request needs a constant, a
     * case in doInBackground and a case in onPostExecute.
     */
    public static final String CALL_TYPE_GET_BARCODE_TYPE="getBarcodeType";
    public static final String CALL_TYPE_GET_MOVEMENT_TYPE="getMovementType";
    public static final String CALL_TYPE_GET_BINS_WITH_ITEM_WITH_ITEM_NUMBER="getBinsWithItemWithItemNumber";
    public static final String CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER="getItemWithItemNumber";
    public static final String CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER_AND_UOM_AND_LOT_NUMBER_IN_BIN_WITH_BIN_NUMBER="getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumber";
    public static final String CALL_TYPE_GET_JOBS_BY_UNIT_NUMBER="getJobsByUnitNumber";
    public static final String CALL_TYPE_GET_LOTS_FOR_ITEM_WITH_ITEM_NUMBER_AND_BIN_NUMBER="getLotsForItemWithItemNumberAndBinNumber";
    public static final String CALL_TYPE_GET_CONSUME_INVENTORY="getConsumeInventory";
    public static final String CALL_TYPE_GET_UOMS_FOR_ITEM_WITH_ITEM_NUMBER="getUomsForItemWithItemNumber";
    public static final String CALL_TYPE_PUT_CONSUME_INVENTORY="putConsumeInventory";
    public static final String CALL_TYPE_GET_BIN_WITH_BIN_NUMBER="getBinWithBinNumber";
    public static final String CALL_TYPE_GET_ITEMS_IN_BIN_WITH_BIN_ID="getItemsInBinWithBinId";
    public static final String CALL_TYPE_GET_REASONS="getReasons";
    public static final String CALL_TYPE_POST_INVENTORYADJ="postInventoryAdj";
    public static final String CALL_TYPE_GET_HTMLS_FOR_ITEM_BARCODE_WITH_ITEM_NUMBER_AND_LOT_AND_BIN_NUMBER="getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumber";
    public static final String CALL_TYPE_GET_PRINTERS="getPrinters";
    /**
     * Shares getPrintersResponse and the delivery branch with CALL_TYPE_GET_PRINTERS; only the
     * request method and its two parameters differ.
     */
    public static final String CALL_TYPE_GET_PRINTERS_WITH_ORDER_CONTAINER_ID="getPrintsWithOrderContainerId";
    /**
     * Used by ssrsPrintLabel. It is the one type for which onPreExecute shows the printing
     * message, read straight from resources.
     */
    public static final String CALL_TYPE_SSRS_PRINT_ITEM="ssrsPrintItem";
    public static final String CALL_TYPE_GET_ITEMS="getItems";
    public static final String CALL_TYPE_GET_BINS="getBins";
    public static final String CALL_TYPE_GET_BIN_TYPES="getBinTypes";

    /**
     * Receives successful results and may be null. Every success branch checks it and skips
     * delivery when it is null, while error dialogs and popups still appear.
     */
    private OnApiCallResult caller;
    /**
     * Looks up message text by key, and each lookup also passes the string resource with the same
     * name.
     */
    private LanguagePreferences languagePrefs;
    /**
     * Used to read string resources and to show the progress dialog, the status dialog and the
     * popups.
     */
    private Context context;
    /**
     * Set by each public method before its task starts, and read by onPreExecute and
     * onPostExecute; doInBackground uses args[0] instead. Starting another request before a task
     * finishes changes the value those two steps of the earlier task read.
     */
    private String currentCallType;
    /**
     * Shared by every task on this instance and never cleared before a call. It keeps the last
     * value any call assigned. onPostExecute's error branch shows the task's own httpResponse text.
     */
    private String response;

    /**
     * Each of these fields is written by doInBackground on the worker thread and read by
     * onPostExecute on the main thread. Calls that return plain text (barcode type, put consume,
     * post adjustment, HTML, print) store the unparsed reply as the only element of a new list.
     */
    protected ArrayList<String> getBarcodeTypeResponse;
    protected ArrayList<ObjectMovementType> movementTypesResponseList;
    protected ArrayList<ObjectJob> jobsResponseList;
    protected ArrayList<ObjectItemConsume> consumeInventoryResponseList;
    protected ArrayList<String> putConsumeInventoryResponse;
    /**
     * Lookups that parse a single object wrap it in a one-element list so that the result fits the
     * List<?> parameter of OnApiCallResult.
     */
    protected ArrayList<ObjectItemConsume> getItemWithItemNumberResponse;
    protected ArrayList<ObjectBin> getBinWithBinNumberResponse;
    protected ArrayList<ObjectItemConsume> getItemsInBinWithBinIdResponse;
    protected ArrayList<ObjectBin> getBinsWithItemWithItemNumberResponse;
    protected ArrayList<String> getLotsForItemWithItemNumberAndBinNumberResponse;
    protected ArrayList<EnUom> getUomsForItemWithItemNumberResponse;
    protected ArrayList<ObjectReason> getReasonsResponse;
    protected ArrayList<ObjectItemConsume> getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberResponse;
    protected ArrayList<String> postInventoryAdjResponse;
    protected ArrayList<String> getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberResponse;
    /**
     * Written by both printer calls, so whichever printer call assigned it last decides its
     * contents.
     */
    protected ArrayList<ObjectPrinter> getPrintersResponse;
    protected ArrayList<String> ssrsPrintLabelResponse;
    protected ArrayList<ObjectCreateListItem> getItemsResponse;
    protected ArrayList<ObjectCreateListBin> getBinsResponse;
    protected ArrayList<ObjectBinType> getBinTypesResponse;

    /**
     * Builds its LanguagePreferences from the same context. A null caller is allowed because every
     * delivery checks for it.
     */
    public ApiManager(Context context,OnApiCallResult caller) {
        this.caller=caller;
        this.context=context;
        languagePrefs=new LanguagePreferences(context);
    }


    /**
     * Every request method follows this order: set currentCallType first, because execute calls
     * onPreExecute on this thread and onPreExecute reads the field, then start a fresh task,
     * because an AsyncTask instance can be executed only once.
     */
    public void getMovementType(){
        currentCallType=CALL_TYPE_GET_MOVEMENT_TYPE;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_MOVEMENT_TYPE);
    }

    /**
     * unitNumberString becomes args[1] and is sent as the unitNumber parameter.
     */
    public void getJobsByUnitNumber(String unitNumberString){
        currentCallType=CALL_TYPE_GET_JOBS_BY_UNIT_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_JOBS_BY_UNIT_NUMBER,unitNumberString);
    }

    /**
     * The bin id is handed straight to HttpNetServices.getConsumeInventory rather than wrapped in
     * a NetParameter, and the reply is parsed as an array of items.
     */
    public void getConsumeInventory(String binIdString){
        currentCallType=CALL_TYPE_GET_CONSUME_INVENTORY;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_CONSUME_INVENTORY,binIdString);
    }
    /**
     * The JSON text goes unchanged to HttpNetServices.putConsumeInventory, and the caller receives
     * the raw reply as a one-element list.
     */
    public void putConsumeInventory(String dataJsonString){
        currentCallType=CALL_TYPE_PUT_CONSUME_INVENTORY;
        new DalnonoAsyncTask().execute(CALL_TYPE_PUT_CONSUME_INVENTORY,dataJsonString);
    }

    /**
     * The reply is not parsed; the caller gets it as the only element of the result list.
     */
    public void getBarcodeType(String barcodeString){
        currentCallType=CALL_TYPE_GET_BARCODE_TYPE;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_BARCODE_TYPE,barcodeString);
    }

    /**
     * The item number is sent under the parameter name barcode, and the reply is parsed as a
     * single item.
     */
    public void getItemWithItemNumber(String itemNumberString){
        currentCallType=CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER,itemNumberString);
    }
    /**
     * Sends the bin number under the name barcode and isLp as given, as text. The parsed bin comes
     * back as a one-element list.
     */
    public void getBinWithBinNumber(String binNumberString,String isLp){
        currentCallType=CALL_TYPE_GET_BIN_WITH_BIN_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_BIN_WITH_BIN_NUMBER,binNumberString,isLp);
    }
    public void getItemsInBinWithBinId(String binId){
        currentCallType=CALL_TYPE_GET_ITEMS_IN_BIN_WITH_BIN_ID;
        // String.valueOf turns a null binId into the four-letter text "null" instead of passing
        // null on.
        String binIdString = String.valueOf(binId);
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_ITEMS_IN_BIN_WITH_BIN_ID,binIdString);
    }
    /**
     * The request always adds isItemNumber with the fixed value true next to the item number,
     * which is sent as barcode.
     */
    public void getBinsWithItemWithItemNumber(String itemNumberString){
        currentCallType=CALL_TYPE_GET_BINS_WITH_ITEM_WITH_ITEM_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_BINS_WITH_ITEM_WITH_ITEM_NUMBER,itemNumberString);
    }
    /**
     * args[1] is sent as itemNumber and args[2] as binNumber. The reply goes through
     * DataParser.getStringsFromJsonArray.
     */
    public void getLotsForItemWithItemNumberAndBinNumber(String itemNumberString,String binNumberString){
        currentCallType=CALL_TYPE_GET_LOTS_FOR_ITEM_WITH_ITEM_NUMBER_AND_BIN_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_LOTS_FOR_ITEM_WITH_ITEM_NUMBER_AND_BIN_NUMBER,itemNumberString,binNumberString);
    }
    /**
     * The caller receives only each unit's getUomDescription text, not the EnUom objects.
     */
    public void getUomsForItemWithItemNumber(String itemNumberString){
        currentCallType=CALL_TYPE_GET_UOMS_FOR_ITEM_WITH_ITEM_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_UOMS_FOR_ITEM_WITH_ITEM_NUMBER,itemNumberString);
    }
    /**
     * The caller receives the getEdiShortCode value of each parsed reason, in parse order.
     */
    public void getReasons(){
        currentCallType=CALL_TYPE_GET_REASONS;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_REASONS);
    }
    /**
     * Arguments arrive as args[1] to args[4] in the order itemNumber, uom, coreValue, binNumber.
     * doInBackground sends an empty barcodeNumber first and then sends them in the order
     * itemNumber, binNumber, coreValue, uomDesc.
     */
    public void getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumber(String itemNumber,String uom,String coreValue,String binNumber){
        currentCallType=CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER_AND_UOM_AND_LOT_NUMBER_IN_BIN_WITH_BIN_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER_AND_UOM_AND_LOT_NUMBER_IN_BIN_WITH_BIN_NUMBER,itemNumber,uom,coreValue,binNumber);
    }
    /**
     * The JSON text goes unchanged to HttpNetServices.postInventoryAdj, and the raw reply comes
     * back as a one-element list.
     */
    public void postInventoryAdj(String dataJsonString){
        currentCallType=CALL_TYPE_POST_INVENTORYADJ;
        new DalnonoAsyncTask().execute(CALL_TYPE_POST_INVENTORYADJ,dataJsonString);
    }
    /**
     * coreValue is sent as CoreValue, and binNumber is sent under the name LPNumber. The reply
     * stays unparsed.
     */
    public void getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumber(String itemNumber,String coreValue,String binNumber){
        currentCallType=CALL_TYPE_GET_HTMLS_FOR_ITEM_BARCODE_WITH_ITEM_NUMBER_AND_LOT_AND_BIN_NUMBER;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_HTMLS_FOR_ITEM_BARCODE_WITH_ITEM_NUMBER_AND_LOT_AND_BIN_NUMBER,itemNumber,coreValue,binNumber);
    }
    /**
     * Takes no arguments; the parsed printers land in getPrintersResponse.
     */
    public void getPrinters(){
        currentCallType=CALL_TYPE_GET_PRINTERS;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_PRINTERS);
    }
    /**
     * Both ids are sent as orderContainerId and processEventId, and the parsed printers overwrite
     * getPrintersResponse.
     */
    public void getPrintersWithOrderContainerId(String orderContainerId,String processEventId){
        currentCallType=CALL_TYPE_GET_PRINTERS_WITH_ORDER_CONTAINER_ID;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_PRINTERS_WITH_ORDER_CONTAINER_ID,orderContainerId,processEventId);
    }
    /**
     * All five values pass through in order as args[1] to args[5]. numberOfCopies stays a string
     * and is never checked here.
     */
    public void ssrsPrintLabel(String itemNumber,String coreValue,String printerName,String uom,String numberOfCopies){
        currentCallType=CALL_TYPE_SSRS_PRINT_ITEM;
        new DalnonoAsyncTask().execute(CALL_TYPE_SSRS_PRINT_ITEM,itemNumber,coreValue,printerName,uom,numberOfCopies);
    }

    /**
     * The three list-loading calls below send no parameters and deliver their parsed lists
     * unchanged.
     */
    public void getItems(){
        currentCallType=CALL_TYPE_GET_ITEMS;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_ITEMS);
    }
    public void getBins(){
        currentCallType=CALL_TYPE_GET_BINS;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_BINS);
    }

    public void getBinTypes(){
        currentCallType=CALL_TYPE_GET_BIN_TYPES;
        new DalnonoAsyncTask().execute(CALL_TYPE_GET_BIN_TYPES);
    }

    /**
     * Being an inner class, the task writes the outer instance's response and result fields
     * directly. Each instance serves exactly one request.
     */
    private class DalnonoAsyncTask extends AsyncTask<String, Void, Integer> {

        /**
         * Stays null when the request throws before returning. That decides which error branch
         * onPostExecute takes.
         */
        EnHttpResponse httpResponse;

        /**
         * AsyncTask runs this on the thread that called execute, before doInBackground starts, so
         * the dialog is already showing when the request begins.
         */
        @Override
        protected void onPreExecute() {
            // Every branch of the switch overwrites this value, since the default case covers all
            // other call types.
            String messageString="";
            switch (currentCallType){
                case CALL_TYPE_PUT_CONSUME_INVENTORY:
                    // Put-consume requests show the processing text; the LanguagePreferences
                    // lookup is given the resource text as well.
                    messageString = languagePrefs.getPreferencesString("spinner_process_data",context.getResources().getString(R.string.spinner_process_data));

                    break;
                case CALL_TYPE_SSRS_PRINT_ITEM:
                    messageString=context.getResources().getString(R.string.ssrs_printing);
                    break;
                default:
                    messageString = languagePrefs.getPreferencesString("spinner_loading_data",context.getResources().getString(R.string.spinner_loading_data));
                    break;
            }

            // onPostExecute closes this dialog in every outcome.
            Utilities.showProgressDialog(context, messageString);

        }

        // Returns 1 on success, 2 on a network failure and 0 on any other failure.
        @Override
        protected Integer doInBackground(String... args) {
            // Stays 0 unless every statement in the try completes, including the parsing.
            int value = 0;

            // The switch below selects the request from this value, not from currentCallType.
            String apiCall = args[0];

            try {

            // Each case first assigns httpResponse and then parses. An exception from the request
            // leaves httpResponse null. An exception from DataParser leaves it set, so
            // onPostExecute shows the server's own text.
            switch (apiCall){
            case CALL_TYPE_GET_MOVEMENT_TYPE:
                httpResponse = HttpNetServices.Instance.GetMovementType();
                response = httpResponse.getResponse();
                // The movement-type objects are kept whole here; onPostExecute reduces them to
                // descriptions.
                movementTypesResponseList =DataParser.getMovementTypes(response);
                break;
            case CALL_TYPE_GET_JOBS_BY_UNIT_NUMBER:
                String unitNumberString = args[1];
                NetParameter unitNumberNetParameter = new NetParameter("unitNumber", unitNumberString);
                // The request takes its parameters as an array of name-value pairs, here with a
                // single entry.
                httpResponse=HttpNetServices.Instance.getJobsByUnitNumber(new NetParameter[]{unitNumberNetParameter});
                response = httpResponse.getResponse();
                jobsResponseList=DataParser.getJobs(response);
                break;

            case CALL_TYPE_GET_CONSUME_INVENTORY:
                String binIdString = args[1];
                httpResponse=HttpNetServices.Instance.getConsumeInventory(binIdString);
                response = httpResponse.getResponse();
                // Uses the same array parser as getItemsInBinWithBinId.
                consumeInventoryResponseList = DataParser.getItemsFromJsonArray(response);
                break;

            case CALL_TYPE_PUT_CONSUME_INVENTORY:
                String dataJsonString = args[1];
                httpResponse=HttpNetServices.Instance.putConsumeInventory(dataJsonString);
                response = httpResponse.getResponse();
                // The reply is wrapped unparsed, so the caller gets a one-element list holding the
                // raw text.
                ArrayList<String> putConsumeInventoryResponseArrayList = new ArrayList<String>();
                putConsumeInventoryResponseArrayList.add(response);
                putConsumeInventoryResponse=putConsumeInventoryResponseArrayList;
                break;

            case CALL_TYPE_GET_BARCODE_TYPE:
                String barcodeString = args[1];
                httpResponse=HttpNetServices.Instance.getBarcodeType(barcodeString);
                response = httpResponse.getResponse();
                ArrayList<String> getBarcodeTypeResponseArrayList = new ArrayList<String>();
                getBarcodeTypeResponseArrayList.add(response);
                getBarcodeTypeResponse=getBarcodeTypeResponseArrayList;
                break;

                case CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER:
                    String itemNumberString = args[1];
                    NetParameter itemNumberNetParameter = new NetParameter("barcode", itemNumberString);
                    httpResponse=HttpNetServices.Instance.getItemWithItemNumber(new NetParameter[]{itemNumberNetParameter});
                    response = httpResponse.getResponse();
                    // The single parsed object is wrapped below. The list always has exactly one
                    // element, which is whatever the parser returned.
                    ObjectItemConsume getItemWithItemNumberObjectItemConsume = DataParser.getItemFromJsonObject(response);
                    ArrayList<ObjectItemConsume> getItemWithItemNumberArrayList = new ArrayList<ObjectItemConsume>();
                    getItemWithItemNumberArrayList.add(getItemWithItemNumberObjectItemConsume);
                    getItemWithItemNumberResponse = getItemWithItemNumberArrayList;
                    break;

                case CALL_TYPE_GET_BIN_WITH_BIN_NUMBER:

                    // args[1] is the bin number and args[2] is the isLp text, both passed as
                    // given.
                    NetParameter getBinWithBinNumberParameter1 = new NetParameter("barcode", args[1]);
                    NetParameter getBinWithBinNumberParameter2 = new NetParameter("isLp", args[2]);
                    httpResponse=HttpNetServices.Instance.getBinWithBinNumber(new NetParameter[]{getBinWithBinNumberParameter1,getBinWithBinNumberParameter2});
                    response = httpResponse.getResponse();
                    ObjectBin getBinWithBinNumberObjectBin = DataParser.getBinDetails(response);
                    ArrayList<ObjectBin> getBinWithBinNumberArrayList =new ArrayList<ObjectBin>();
                    getBinWithBinNumberArrayList.add(getBinWithBinNumberObjectBin);
                    getBinWithBinNumberResponse=getBinWithBinNumberArrayList;
                    break;

                case CALL_TYPE_GET_ITEMS_IN_BIN_WITH_BIN_ID:
                    String binIdString1 = args[1];
                    NetParameter getBinWithBinIdIntParameter1 = new NetParameter("binId", binIdString1);
                    httpResponse=HttpNetServices.Instance.getItemsInBinWithBinId(new NetParameter[]{getBinWithBinIdIntParameter1});
                    response = httpResponse.getResponse();
                    getItemsInBinWithBinIdResponse = DataParser.getItemsFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_BINS_WITH_ITEM_WITH_ITEM_NUMBER:
                    String itemString = args[1];
                    NetParameter getBinsWithItemWithItemNumberParameter1 = new NetParameter("barcode", itemString);
                    // This flag is fixed in code rather than taken from the caller.
                    NetParameter getBinsWithItemWithItemNumberParameter2 = new NetParameter("isItemNumber", "true");
                    httpResponse=HttpNetServices.Instance.getBinsWithItemWithItemNumber(new NetParameter[]{getBinsWithItemWithItemNumberParameter1,getBinsWithItemWithItemNumberParameter2});
                    response = httpResponse.getResponse();
                    getBinsWithItemWithItemNumberResponse = DataParser.getBinsFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_LOTS_FOR_ITEM_WITH_ITEM_NUMBER_AND_BIN_NUMBER:
                    String itemString1 = args[1];
                    NetParameter getLotsForItemWithItemNumberAndBinNumberParameter1 = new NetParameter("itemNumber", itemString1);
                    NetParameter getLotsForItemWithItemNumberAndBinNumberParameter2 = new NetParameter("binNumber", args[2]);
                    httpResponse=HttpNetServices.Instance.getLotsForItemWithItemNumberAndBinNumber(new NetParameter[]{getLotsForItemWithItemNumberAndBinNumberParameter1,getLotsForItemWithItemNumberAndBinNumberParameter2});
                    response = httpResponse.getResponse();
                    // The lot strings are delivered exactly as parsed, with no reduction.
                    getLotsForItemWithItemNumberAndBinNumberResponse = DataParser.getStringsFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_UOMS_FOR_ITEM_WITH_ITEM_NUMBER:
                    String itemString2 = args[1];
                    NetParameter getUomsForItemWithItemNumberParameter1 = new NetParameter("itemNumber", itemString2);
                    httpResponse=HttpNetServices.Instance.getUomsForItemWithItemNumber(new NetParameter[]{getUomsForItemWithItemNumberParameter1});
                    response = httpResponse.getResponse();
                    getUomsForItemWithItemNumberResponse = DataParser.getUomsFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_REASONS:
                    httpResponse=HttpNetServices.Instance.getReasons();
                    response = httpResponse.getResponse();
                    getReasonsResponse =  DataParser.getReasonsFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER_AND_UOM_AND_LOT_NUMBER_IN_BIN_WITH_BIN_NUMBER:
                    // Example: calling with ("A1","EA","L7","B3") gives args
                    // [type,"A1","EA","L7","B3"], so this sends barcodeNumber="", itemNumber=A1,
                    // binNumber=B3, coreValue=L7 and uomDesc=EA.
                    NetParameter getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter1 = new NetParameter("barcodeNumber", "");
                    NetParameter getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter2 = new NetParameter("itemNumber", args[1]);
                    NetParameter getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter3 = new NetParameter("binNumber", args[4]);
                    NetParameter getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter4 = new NetParameter("coreValue", args[3]);
                    NetParameter getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter5 = new NetParameter("uomDesc", args[2]);

                    httpResponse=HttpNetServices.Instance.getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumber(new NetParameter[]{getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter1,
                            getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter2,
                            getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter3,
                            getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter4,
                            getItemWithItemNumberAndUomAndLotNumberInBinWitBinNumberParameter5});

                    response = httpResponse.getResponse();
                    ObjectItemConsume getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberObjectItemConsume = DataParser.getItemFromJsonObject(response);
                    ArrayList<ObjectItemConsume> getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberArrayList =new ArrayList<ObjectItemConsume>();
                    getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberArrayList.add(getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberObjectItemConsume);
                    getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberResponse = getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberArrayList;
                    break;

                case CALL_TYPE_POST_INVENTORYADJ:
                    String dataString=args[1];

                    httpResponse=HttpNetServices.Instance.postInventoryAdj(dataString);
                    response = httpResponse.getResponse();
                    ArrayList<String> postInventoryAdjResponseArrayList = new ArrayList<String>();
                    postInventoryAdjResponseArrayList.add(response);
                    postInventoryAdjResponse=postInventoryAdjResponseArrayList;
                    break;

                case CALL_TYPE_GET_HTMLS_FOR_ITEM_BARCODE_WITH_ITEM_NUMBER_AND_LOT_AND_BIN_NUMBER:
                    // Parameter names here start with a capital letter, unlike the other requests.
                    NetParameter getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberParameter1 = new NetParameter("ItemNumber", args[1]);
                    NetParameter getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberParameter2 = new NetParameter("CoreValue", args[2]);
                    NetParameter getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberParameter3 = new NetParameter("LPNumber", args[3]);

                    httpResponse=HttpNetServices.Instance.getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumber(new NetParameter[]{getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberParameter1,
                            getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberParameter2,
                            getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberParameter3});

                    response = httpResponse.getResponse();
                    ArrayList<String> getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberStringArrayList = new ArrayList<String>();
                    getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberStringArrayList.add(response);
                    getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberResponse = getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberStringArrayList;
                    break;

                case CALL_TYPE_GET_PRINTERS:
                    httpResponse=HttpNetServices.Instance.getPrinters();
                    response = httpResponse.getResponse();
                    getPrintersResponse =  DataParser.getPrintersFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_PRINTERS_WITH_ORDER_CONTAINER_ID:
                    // Both ids pass through as text, in the same order as the public method's
                    // arguments.
                    NetParameter getPrinterWithOrderContainerIdParameter1 = new NetParameter("orderContainerId", args[1]);
                    NetParameter getPrinterWithOrderContainerIdParameter2 = new NetParameter("processEventId", args[2]);
                    httpResponse=HttpNetServices.Instance.getPrintersWithOrderContainerId(new NetParameter[]{getPrinterWithOrderContainerIdParameter1,getPrinterWithOrderContainerIdParameter2});
                    response = httpResponse.getResponse();
                    // Same parser and target field as CALL_TYPE_GET_PRINTERS, so the two calls
                    // cannot hold separate printer lists.
                    getPrintersResponse =  DataParser.getPrintersFromJsonArray(response);
                    break;

                case CALL_TYPE_SSRS_PRINT_ITEM:
                    NetParameter ssrsPrintLabelParameter1 = new NetParameter("itemNumber", args[1]);
                    NetParameter ssrsPrintLabelParameter2 = new NetParameter("coreValue", args[2]);
                    NetParameter ssrsPrintLabelParameter3 = new NetParameter("printerName", args[3]);
                    NetParameter ssrsPrintLabelParameter4 = new NetParameter("uom", args[4]);
                    NetParameter ssrsPrintLabelParameter5 = new NetParameter("numberOfCopies", args[5]);
                    // The reply is not parsed; the caller receives it as a one-element list.
                    httpResponse=HttpNetServices.Instance.ssrsPrintLabel(new NetParameter[]{ssrsPrintLabelParameter1,ssrsPrintLabelParameter2,ssrsPrintLabelParameter3,ssrsPrintLabelParameter4,ssrsPrintLabelParameter5});
                    response = httpResponse.getResponse();
                    ArrayList<String> ssrsPrintArrayList = new ArrayList<String>();
                    ssrsPrintArrayList.add(response);
                    ssrsPrintLabelResponse=ssrsPrintArrayList;
                    break;

                case CALL_TYPE_GET_ITEMS:
                    httpResponse=HttpNetServices.Instance.getItems();
                    response = httpResponse.getResponse();
                    // The three calls below each use a dedicated DataParser method and store the
                    // whole parsed list.
                    getItemsResponse = DataParser.getAllItemsFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_BINS:
                    httpResponse=HttpNetServices.Instance.getBins();
                    response = httpResponse.getResponse();
                    getBinsResponse = DataParser.getAllBinsFromJsonArray(response);
                    break;

                case CALL_TYPE_GET_BIN_TYPES:
                    httpResponse=HttpNetServices.Instance.getBinTypes();
                    response = httpResponse.getResponse();

                    getBinTypesResponse = DataParser.getAllBinTypesFromJsonArray(response);
                    break;
            }

                // Logs the raw reply of each call that completed without throwing, at error level.
                // The text comes from the shared response field.
                Logger.error(response);

                // Reached only after both the request and the parsing finished without throwing.
                value = 1;

            } catch (DalnonoException ex) {
                // Other DalnonoException types leave the value at 0.
                if (ex instanceof DalnonoNetworkException) {
                    value = 2;
                }
            } catch (Exception e) {
                // Any other exception, parsing failures included, is logged and ends with the
                // value 0.
                Logger.error(e.toString());
            }
            return value;
        }

        /**
         * AsyncTask runs this on the main thread and passes in doInBackground's return value.
         */
        @Override
        protected void onPostExecute(Integer result) {
            Utilities.dismissProgressDialog();

            // This check comes before the result check. A status of 600 or more shows this dialog
            // even when the call returned 1, and then no listener is called.
            if (httpResponse != null && httpResponse.getStatusCode() >= 600 ) {
                Utilities.showPaymentErrorDialog(context, httpResponse.getResponse(), httpResponse.getStatusCode());
            } else if (result == 1) {
                // Matches on currentCallType, the value set by the most recent public request
                // method, not on this task's args[0].
                switch (currentCallType){
                    case CALL_TYPE_GET_MOVEMENT_TYPE:
                        // Example: three parsed movement types give a list of their three
                        // description strings, in the same order.
                        List<String> movementTypeList = new ArrayList<String>();
                        for (int i = 0; i < movementTypesResponseList.size(); i++) {
                            movementTypeList.add(movementTypesResponseList.get(i).getDescription());
                        }
                        if(caller != null){
                            caller.onApiCallResult(currentCallType, movementTypeList);
                        }
                        break;

                    case CALL_TYPE_GET_JOBS_BY_UNIT_NUMBER:
                        ArrayList<String> jobsList=new ArrayList<String>();
                        // Only each job's job number reaches the caller.
                        for (int i=0;i<jobsResponseList.size();i++){
                            jobsList.add(jobsResponseList.get(i).getJobNumber());
                        }
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,jobsList);
                        }
                        break;

                    case CALL_TYPE_GET_CONSUME_INVENTORY:
                        // Copies the parsed list element by element into a new ArrayList, so the
                        // listener does not hold the field's own list object.
                        ArrayList<ObjectItemConsume> consumeInventoryList=new ArrayList<ObjectItemConsume>();
                        for (int i=0;i<consumeInventoryResponseList.size();i++){
                            consumeInventoryList.add(consumeInventoryResponseList.get(i));
                        }
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,consumeInventoryList);
                        }
                        break;

                    // The text replies delivered here are the one-element lists built in
                    // doInBackground.
                    case CALL_TYPE_PUT_CONSUME_INVENTORY:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,putConsumeInventoryResponse);
                        }
                        break;

                    case CALL_TYPE_GET_BARCODE_TYPE:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getBarcodeTypeResponse);
                        }
                        break;

                    case CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getItemWithItemNumberResponse);
                        }
                        break;
                    case CALL_TYPE_GET_BIN_WITH_BIN_NUMBER:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getBinWithBinNumberResponse);
                        }
                        break;
                    case CALL_TYPE_GET_ITEMS_IN_BIN_WITH_BIN_ID:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getItemsInBinWithBinIdResponse);
                        }
                        break;
                    case CALL_TYPE_GET_BINS_WITH_ITEM_WITH_ITEM_NUMBER:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getBinsWithItemWithItemNumberResponse);
                        }
                        break;
                    case CALL_TYPE_GET_LOTS_FOR_ITEM_WITH_ITEM_NUMBER_AND_BIN_NUMBER:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getLotsForItemWithItemNumberAndBinNumberResponse);
                        }
                        break;
                    case CALL_TYPE_GET_UOMS_FOR_ITEM_WITH_ITEM_NUMBER:
                        // The description list is built only when a listener exists.
                        if (caller != null) {
                            ArrayList<String> uomDescriptionsArrayList = new ArrayList<String>();
                            for (int i=0;i<getUomsForItemWithItemNumberResponse.size();i++){
                                EnUom enUom = getUomsForItemWithItemNumberResponse.get(i);
                                uomDescriptionsArrayList.add(enUom.getUomDescription());
                            }
                            caller.onApiCallResult(currentCallType,uomDescriptionsArrayList);
                        }
                        break;
                    case CALL_TYPE_GET_REASONS:
                        if (caller != null) {
                            ArrayList<String> reasonsArrayList = new ArrayList<String>();
                            for (int i=0;i<getReasonsResponse.size();i++){
                                ObjectReason objectReason = getReasonsResponse.get(i);
                                reasonsArrayList.add(objectReason.getEdiShortCode());
                            }
                            caller.onApiCallResult(currentCallType,reasonsArrayList);
                        }
                        break;
                    case CALL_TYPE_GET_ITEM_WITH_ITEM_NUMBER_AND_UOM_AND_LOT_NUMBER_IN_BIN_WITH_BIN_NUMBER:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getItemWithItemNumberAndUomAndLotNumberInBinWithBinNumberResponse);
                        }
                        break;
                    case CALL_TYPE_POST_INVENTORYADJ:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,postInventoryAdjResponse);
                        }
                        break;
                    case CALL_TYPE_GET_HTMLS_FOR_ITEM_BARCODE_WITH_ITEM_NUMBER_AND_LOT_AND_BIN_NUMBER:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getHtmlsForItemBarcodeWithItemNumberAndLotAndBinNumberResponse);
                        }
                        break;

                    // Falls through to the next case, because both printer call types deliver
                    // getPrintersResponse.
                    case CALL_TYPE_GET_PRINTERS:

                    case CALL_TYPE_GET_PRINTERS_WITH_ORDER_CONTAINER_ID:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getPrintersResponse);
                        }
                        break;

                    case CALL_TYPE_SSRS_PRINT_ITEM:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,ssrsPrintLabelResponse);
                        }
                        break;
                    case CALL_TYPE_GET_ITEMS:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getItemsResponse);
                        }
                        break;
                    case CALL_TYPE_GET_BINS:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getBinsResponse);
                        }
                        break;

                    case CALL_TYPE_GET_BIN_TYPES:
                        if(caller != null){
                            caller.onApiCallResult(currentCallType,getBinTypesResponse);
                        }
                        break;

                }

            } else if (result == 2) {
                // The offline text is fetched for analytics, but the popup receives the key
                // offline_warnMsg itself.
                String msgs = languagePrefs.getPreferencesString("offline_warnMsg", context.getResources().getString(R.string.offline_warnMsg));
                Utilities.sendAnalyticsForErrorViewName(context, "Error_ApiManager", msgs, "DalnonoAsyncTask", httpResponse);
                Utilities.showPopUp(context, null, "offline_warnMsg");
            } else if (httpResponse != null && httpResponse.getResponse() != null) {
                Utilities.sendAnalyticsForErrorViewName(context, "Error_ApiManager", httpResponse.getResponse(), "DalnonoAsyncTask", httpResponse);
                Utilities.showPopUp(context, null, httpResponse.getResponse());
            } else {
                // Used when no reply text exists, for example when the request threw before
                // httpResponse was set.
                String msgs = languagePrefs.getPreferencesString("Error", context.getResources().getString(R.string.Error));
                Utilities.sendAnalyticsForErrorViewName(context, "Error_ApiManager", msgs, "DalnonoAsyncTask", httpResponse);
                Utilities.showPopUp(context, null, msgs);
            }

        }
    }

    /**
     * Receives the call-type constant and a list whose element type depends on that type. Movement
     * types, jobs, units, reasons and lots arrive as strings, and plain-text replies as a
     * one-element string list. Item lookups arrive as ObjectItemConsume, bin lookups as ObjectBin,
     * printers as ObjectPrinter, and the full lists as ObjectCreateListItem, ObjectCreateListBin
     * or ObjectBinType.
     */
    public interface OnApiCallResult {
        /**
         * Called only on success, and only on the main thread from onPostExecute.
         */
        void onApiCallResult(String callType,List<?> results);

    }

}
