package com.dalnono.networking.interfaces;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * ApiInterface
 * This interface stores a list of all the methods that
 * you will be using on Retrofit
 */
public interface ApiInterface {

    /**
     * Interface fields are implicitly public static final. This one must stay a compile-time
     * constant because getDownloadNotes concatenates it into its annotation URL, and annotation
     * values accept only constants, so a computed value will not compile. With "9_6" the requested
     * notes file is named V9_6AndroidNotes_Official.html, so the value keeps the underscore form
     * that file name uses.
     */
    String version = "9_6";

    // Authentication //
    @GET
    Call<ResponseBody> authenticateURL(@Url String url);

    // First time login
    @GET("api/user")
    Call<ResponseBody> getUser();

    // First login, getting warehouse
    @GET("api/warehouse/endpoint")
    Call<ResponseBody> firstLoginWarehouses(@Query("userName") String userName);

    // First login, getting endpoint
    @GET("api/warehouse")
    Call<ResponseBody> firstLogin(@Query("userName") String userName, @Query("warehouseName") String warehouseName);

    // Gets all the different end points for the warehouses
    @GET("api/warehouse")
    Call<ResponseBody> getEndpoints(@Query("token") String requestToken);

    // Gets the site for the app
    @GET("api/warehouse")
    Call<ResponseBody> getSites();

    // Gets the culture info
    @GET("api/warehouse")
    Call<ResponseBody> getCultureInfo(@Query("cultureInfo") String cultureInfo);

     // Gets the environment details of the app
    @GET("api/setup/environment")
    Call<ResponseBody> getEnvironmentDetails();

    /**
     * Because the URL is absolute, Retrofit sends this request to the host in the annotation and
     * ignores the configured base URL. It always reaches the same fixed host, unlike getEndpoints,
     * which uses the same path relative to the base URL.
     */
    @GET("https://api.wms-vendor.example/api/warehouse")
    Call<ResponseBody> getProdEndpoints(@Query("token") String requestToken);

    /**
     * This works like getProdEndpoints but always targets the fixed QA host, whatever base URL the
     * client was built with.
     */
    @GET("https://qa-api.wms-vendor.example/api/warehouse")
    Call<ResponseBody> getQAEndpoints(@Query("token") String requestToken);

    /**
     * Every method here returns Call<ResponseBody>. A Call can be executed or enqueued only once,
     * so use clone() to retry. The ResponseBody must be closed after it is read, or its connection
     * is not released.
     */
    @GET("api/version")
    Call<ResponseBody> getProfileVersion();

    // Order Picking //
    // Gets the list of orders from the server
    @GET("api/order")
    Call<ResponseBody> getPickList(@Query("orderType") String orderType);

    // Gets the list of orders from the server
    @GET("api/order")
    Call<ResponseBody> getJobs(@Query("orderType") String orderType);

    /**
     * The int id is always sent. The two booleans go out as "true" or "false". firstTime and
     * orderContainerDetailID are strings and are omitted when null.
     */
    @GET("api/order/batch")
    Call<ResponseBody> getBatchOrder(@Query("id") int batch, @Query("firstTime") String firstTime, @Query("orderContainerDetailID") String orderContainerDetailID, @Query("alllines") boolean alllines, @Query("getNext") boolean getNext);

    // Gets if this order number and order type is valid
    @GET("api/order")
    Call<ResponseBody> getValidOrderType(@Query("orderNumber") String orderNumber,
                                         @Query("orderType") String orderType);

    // Gets a pick list order by ID
    // /api/order?id=
    @GET("api/order")
    Call<ResponseBody> getOrderByID(@Query("id") int orderContainerID, @Query("firstTime") String firstTime);

    // Gets if this staging bin is valid for the license plate
    @GET("api/order")
    Call<ResponseBody> getValidStageBin(@Query("stagingBinNumber") String stagingBinNumber,
                                        @Query("lpNumber") String lpNumber);

    /**
     * The key here is orderContainerId with a lower-case d, while getBinFromOrder uses
     * orderContainerID. Send each key exactly as spelled, since the query string differs with the
     * case.
     */
    @GET("api/order")
    Call<ResponseBody> getLPFromOrder(@Query("orderContainerId") String orderContainerID, @Query("lpNumber") String lpNumber);

    /**
     * The third argument is sent under the key orderContainerID, and the
     * first argument goes out as orderContainerDetailID. All three are strings, so any null value
     * is left out of the query.
     */
    @GET("api/order")
    Call<ResponseBody> getBinFromOrder(@Query("orderContainerDetailID") String orderDetailContainerID  , @Query("binNumber") String binNumber, @Query("orderContainerID") String orderContainerID);

    // Gets a pick list order by ID
    // /api/order?orderContainerId=
    @GET("api/order")
    Call<ResponseBody> getOrder(@Query("orderContainerId") int orderContainerID);

    // Gets a pick list order by number
    // /api/order?orderNumber=
    @GET("api/order")
    Call<ResponseBody> getOrder(@Query("orderNumber") String ordernumber);

    // Gets the pick request list
    // /api/order?orderType=&getNext=
    @GET("api/order")
    Call<ResponseBody> getPickRequestList(@Query("orderType") String orderType, @Query("getNext") int jobNumber);

    // Posts an order that was scanned
    // /api/order?{orderContainerDetailId=}&{BinNumber=}&{itemNumber=}
    // &{coreValue=}&{quantity=}
    @POST("api/order")
    Call<ResponseBody> postOrder(@Query("orderContainerId") int orderContainerID);
    /**
     * Every value travels as a query parameter on a POST that has no body, so Retrofit sends an
     * empty request body. The key "BinNumber" has a capital B while most other endpoints use
     * "binNumber". Keep each key spelled exactly as shown, because changing its case changes the
     * query string that is sent.
     */
    @POST("api/order")
    Call<ResponseBody> postOrder(@Query("orderContainerDetailId") int orderContainerDetailID,
                                 @Query("BinNumber") String binNumber,
                                 @Query("itemNumber") String barcodeNumber,
                                 @Query("coreValue") String coreValue,
                                 @Query("quantity") String quantity,
                                 @Query("pickTaskStatusId") int pickTaskStatusId,
                                 @Query("orderLicensePlateDetailId") int orderLicensePlateDetailId,
                                 @Query("isUnPick") String isUnPick,
                                 @Query("lpNumber") String licensePlateNumber,
                                 @Query("beginTime") String beginTime,
                                 @Query("endTime") String endTime,
                                 @Query("pickedUOMTypeID") int pickedUOMTypeID,
                                 @Query("pickedConversionFactor") float pickedConversionFactor);

    /**
     * This sends the thirteen-argument postOrder request plus backOrder. A null backOrder is left
     * out of the query, which makes the request identical to the shorter overload. The float is
     * written in Java's float-to-string form, so a conversion factor of 12 is sent as "12.0" and
     * 0.5 as "0.5".
     */
    @POST("api/order")
    Call<ResponseBody> postOrder(@Query("orderContainerDetailId") int orderContainerDetailID,
                                 @Query("BinNumber") String binNumber,
                                 @Query("itemNumber") String barcodeNumber,
                                 @Query("coreValue") String coreValue,
                                 @Query("quantity") String quantity,
                                 @Query("pickTaskStatusId") int pickTaskStatusId,
                                 @Query("orderLicensePlateDetailId") int orderLicensePlateDetailId,
                                 @Query("isUnPick") String isUnPick,
                                 @Query("lpNumber") String licensePlateNumber,
                                 @Query("beginTime") String beginTime,
                                 @Query("endTime") String endTime,
                                 @Query("pickedUOMTypeID") int pickedUOMTypeID,
                                 @Query("pickedConversionFactor") float pickedConversionFactor,
                                 @Query("backOrder") String backOrder);

    @POST("api/order")
    Call<ResponseBody> postOrder(@Query("orderContainerDetailId") int orderContainerDetailID,
                                 @Query("BinNumber") String binNumber,
                                 @Query("itemNumber") String barcodeNumber,
                                 @Query("coreValue") String coreValue,
                                 @Query("quantity") String quantity,
                                 @Query("pickTaskStatusId") int pickTaskStatusId,
                                 @Query("orderLicensePlateDetailId") int orderLicensePlateDetailId,
                                 @Query("isUnPick") String isUnPick,
                                 @Query("lpNumber") String licensePlateNumber,
                                 @Query("beginTime") String beginTime,
                                 @Query("endTime") String endTime,
                                 @Query("pickedUOMTypeID") int pickedUOMTypeID,
                                 @Query("pickedConversionFactor") float pickedConversionFactor,
                                 @Query("backOrder") String backOrder,
                                 @Query("masterSerial") String masterSerial);

    // picks full license plate for order
    // /api/order?orderContainerId=&lpNumber=&defaultLpNumber=
    @POST("api/order")
    Call<ResponseBody> postPickFullLP(@Query("orderContainerId") int orderContainerID,
                                      @Query("lpNumber") String fromLP,
                                      @Query("defaultLpNumber") String toLP,
                                      @Query("beginTime") String beginTime,
                                      @Query("endTime") String endTime);

    // Posts an order that was unpick
    @POST("api/order")
    Call<ResponseBody> postOrderUnpick(@Query("orderContainerId") int orderContainerID,
                                       @Query("isUnpick") String isUnpick);

    // Posts an order that was unpick
    @POST("api/order")
    Call<ResponseBody> postOrderUnpick(@Query("orderContainerId") int orderContainerID,
                                       @Query("isUnpick") String isUnpick,
                                       @Query("pickingbatchID") int pickingbatchID);

    // Posts an order with sscc number
    @POST("api/order")
    Call<ResponseBody> postOrderWithSSCC(@Query("orderContainerDetailId") int orderContainerDetailID,
                                         @Query("BinNumber") String binNumber,
                                         @Query("itemNumber") String barcodeNumber,
                                         @Query("coreValue") String coreValue,
                                         @Query("quantity") String quantity,
                                         @Query("pickTaskStatusId") int pickTaskStatusId,
                                         @Query("orderLicensePlateDetailId") int orderLicensePlateDetailId,
                                         @Query("isUnPick") String isUnPick,
                                         @Query("lpNumber") String licensePlateNumber,
                                         @Query("beginTime") String beginTime,
                                         @Query("endTime") String endTime,
                                         @Query("pickedUOMTypeID") int pickedUOMTypeID,
                                         @Query("pickedConversionFactor") float pickedConversionFactor,
                                         @Query("sscc") String sscc);

    // Posts an order with sscc number
    @POST("api/order")
    Call<ResponseBody> postOrderWithSSCC(@Query("orderContainerDetailId") int orderContainerDetailID,
                                         @Query("BinNumber") String binNumber,
                                         @Query("itemNumber") String barcodeNumber,
                                         @Query("coreValue") String coreValue,
                                         @Query("quantity") String quantity,
                                         @Query("pickTaskStatusId") int pickTaskStatusId,
                                         @Query("orderLicensePlateDetailId") int orderLicensePlateDetailId,
                                         @Query("isUnPick") String isUnPick,
                                         @Query("lpNumber") String licensePlateNumber,
                                         @Query("beginTime") String beginTime,
                                         @Query("endTime") String endTime,
                                         @Query("pickedUOMTypeID") int pickedUOMTypeID,
                                         @Query("pickedConversionFactor") float pickedConversionFactor,
                                         @Query("backOrder") String backOrder,
                                         @Query("masterSerial") String masterSerial,
                                         @Query("sscc") String sscc);

    // Gets the carrier list
    @GET("api/ship")
    Call<ResponseBody> getCarrierList(@Query("carrier") String carrier, @Query("orderID") int orderID);

    // Completes the staged pick of an order
    // /api/order?orderContainerId=&isShip=&binNumber=&stagingRequired=
    @POST("api/order")
    Call<ResponseBody> postOrderStagedPick(@Query("orderContainerId") int orderContainerID,
                                           @Query("isShip") String isShip,
                                           @Query("binNumber") String binNumber,
                                           @Query("stagingRequired") String stagingRequired);

    // Completes the staged pick of a picking batch
    // /api/order?pickingBatchID=&isShip=&binNumber=&stagingRequired=
    @POST("api/order")
    Call<ResponseBody> postOrderStagedPickBatch(@Query("pickingBatchID") int pickingBatchID,
                                           @Query("isShip") String isShip,
                                           @Query("binNumber") String binNumber,
                                           @Query("stagingRequired") String stagingRequired);

    // Shorts all the lines of an order
    // /api/order?orderContainerId=
    @PUT("api/order")
    Call<ResponseBody> putShortAllForOrder(@Query("orderContainerId") int orderContainerID);

    // reopens a picking order
    // /api/order?orderNumber=
    @POST("api/order")
    Call<ResponseBody> reopenPickingOrder(@Query("orderNumber") String orderNumber);

    // Unshorts an order line
    // /api/order/unshort?orderContainerDetailId=
    @POST("api/order/unshort")
    Call<ResponseBody> postUnshort(@Query("orderContainerDetailId") int orderContainerDetailID);

    // Sends the order signature
    // /api/order?orderNumber=&signatureType=
    @PUT("api/order")

    Call<ResponseBody> sendOrderSignature(@Query("orderNumber") String orderNumber,
                                          @Query("signatureType") String signatureType,
                                          @Body RequestBody signature);

    // Posts a license plate for a picking batch
    // /api/order/batch?id=&lpNumber=
    @POST("api/order/batch")
    Call<ResponseBody> postBatchOrderLP(@Query("id") int batch, @Query("lpNumber") String lpNumber);



    // Order Receiving //
    // Gets the list of receiving orders from the server
    // /api/po
    @GET("api/po")
    Call<ResponseBody> getReceiveList();

    // Gets the list of receiving orders from the server filtered
    // /api/po/filter?value=
    @GET("api/po/filter")
    Call<ResponseBody> getFilteredPOList(@Query("value") String value);

    // Gets the list of receiving orders from the server
    // /api/po?&LPNumber=
    @GET("api/po")
    Call<ResponseBody> getLPNumber(@Query("LPNumber") String lpNumber);

    // Gets the list of receiving orders from the server
    // /api/po/container?LPNumber=
    @GET("api/po/container")
    Call<ResponseBody> getMultiplePOForLPNumber(@Query("LPNumber") String lpNumber);

    // Gets the receiving purchase order from server
    // /api/po?poNumber=
    @GET("api/po")
    Call<ResponseBody> getPO(@Query("poNumber") String poNumber);

    // posts a receiving order's details
    // /api/po?POID=&LPNumber=&PONumber=
    @FormUrlEncoded
    @POST("api/po")
    Call<ResponseBody> postReceiveInventory(@Field("POID") String purchaseOrderID,
                                            @Field("PONumber") String poNumber,
                                            @Field("LPNumber") String lpNumber);

    // posts a receiving order's for multiple LPs
    // /api/po/container
    @POST("api/po/container")
    Call<ResponseBody> postReceiveInventoryList(@Body RequestBody receiveInventoryList);

    // Validates the receiving bin
    // /api/po/bins?BinNumber=
    @GET("api/po/bins")
    Call<ResponseBody> getReceivingBinValidation(@Query("BinNumber") String binNumber);

    // Creates a receiving order based on purchaseOrderID
    // /api/po?purchaseOrderID=&newReceipt=
    @POST("api/po")
    Call<ResponseBody> postReceivingOrder(@Query("purchaseOrderID") String purchaseOrderItem,
                                        @Query("newReceipt") String newReceipt);

    // Posts a damaged quantity for a received item
    // /api/po?purchaseOrderItemShipId=&quantity=
    @POST("api/po")
    Call<ResponseBody> postReceivingDamage(@Query("purchaseOrderItemShipId") String purchaseOrderItemShipID,
                                           @Query("quantity") String quantity);

    // Sends the signature of this order when the order is finished
    // /api/po?poNumber=&signatureType=
    @PUT("api/po")
    Call<ResponseBody> sendPOSignature(@Query("poNumber") String poNumber,
                                       @Query("signatureType") String signatureType,
                                       @Body RequestBody signature);

    // That's for when to receive inventory with purchase order item details
    @GET("itembarcode.aspx")
    Call<ResponseBody> getItemBarcode();

    // That's for when to receive inventory with purchase order item details
    // itembarcode.aspx?itemNumber=&coreValue=&lpNumber=
    @GET("itembarcode.aspx")
    Call<ResponseBody> getItemBarcode(@Query("itemNumber") String itemNumber,
                                      @Query("coreValue") String coreValue,
                                      @Query("lpNumber") String lpNumber);

    // Sets the quantity and completes the receiving process
    // /api/po?poNumber=&purchaseOrderItemId=&binNumber=&quantity=&coreValue=&expirationDate=&gtinNumber=&originalBarcodeNumber=&receivedUomTypeID=&receivedConversionFactor=
    @POST("api/po")
    Call<ResponseBody> commitReceiveItemDetail(@Query("poNumber") String poNumber,
                                               @Query("purchaseOrderItemId") String purchaseOrderItemID,
                                               @Query("binNumber") String binNumber,
                                               @Query("quantity") String quantity,
                                               @Query("coreValue") String coreValue,
                                               @Query("expirationDate") String expirationDate,
                                               @Query("gtinNumber") String gtinNumber,
                                               @Query("originalBarcodeNumber") String originalBarcodeNumber,
                                               @Query("receivedUomTypeID") String receivedUomTypeID,
                                               @Query("receivedConversionFactor") String receivedConversionFactor);

    //Do undo to that commit
    @HTTP(method = "DELETE", path = "api/po", hasBody = true)
    Call<ResponseBody> undoReceiveItemDetail(@Body RequestBody purchaseOrderCommitted);

    // Gets the pre printed barcodes for the material reciept
    @GET("api/barcode")
    Call<ResponseBody> getBarcodeItemDetails(@Query("barcode") String barcode,
                                             @Query("isItemNumber") String isItemNumber,
                                             @Query("LookupCrossSite") String lookupCrossSite);

    // print documents
    // /api/print/job?processEvent=
    @GET("api/print/job")
    Call<ResponseBody> getPrintDocuments(@Query("processEvent") String processEvent);

    // Gets the list of printers
    // /api/print?printerType=content
    @GET("api/print")
    Call<ResponseBody> getSelectPrinters(@Query("printerType") String printerType);

    // Gets the list of printers
    // /api/print?printerType=content
    @GET("api/print")
    Call<ResponseBody> getSelectPrinters(@Query("printerType") String printerType, @Query("orderNumber") String orderNumber);

    // Gets the list of printers from an order container id
    // /api/print?orderContainerId=&processEventId=
    @GET("api/print")
    Call<ResponseBody> getPrintersWithOrderContainerId(@Query("orderContainerId") int orderContainerId, @Query("processEventId") int processEventId);

    /**
     * This is a GET on api/print with no query at all, unlike getSelectPrinters, which sends
     * printerType.
     */
    @GET("api/print")
    Call<ResponseBody> getAllPrinters();

    // Prints a document
    // /api/print?orderNumber=&orderContainerID=&printerName=&numberOfCopies=&documentTitle=
    @POST("api/print")
    Call<ResponseBody> printFinalDoc(@Query("orderNumber") String orderNumber, @Query("orderContainerID") String orderId, @Query("printerName") String printerName, @Query("numberOfCopies") String numberOfCopies, @Query("documentTitle") String documentTitle);

    // Prints a document
    // /api/print?orderNumber=&orderContainerID=&printerName=&numberOfCopies=
    @POST("api/print")
    Call<ResponseBody> printFinalDoc(@Query("orderNumber") String orderNumber, @Query("orderContainerID") String orderId, @Query("printerName") String printerName, @Query("numberOfCopies") String numberOfCopies);

    // Prints a label
    // /api/print?orderContainerID=&printerName=
    @POST("api/print")
    Call<ResponseBody> printLabelsOrderContainerIDAndNumber(@Query("orderContainerID") String orderId,
                                                 @Query("orderNumber") String orderNumber,
                                                 @Query("printerName") String printerName,
                                                 @Query("numberOfCopies") String numberOfCopies,
                                                 @Query("documentTitle") String documentTitle);

    // Prints a label
    // /api/print?orderContainerID=&printerName=
    @POST("api/print")
    Call<ResponseBody> printLabelsOrderContainerIDAndNumber(@Query("orderContainerID") String orderId,
                                                            @Query("orderNumber") String orderNumber,
                                                            @Query("printerName") String printerName,
                                                            @Query("numberOfCopies") String numberOfCopies);

    // Prints only one label
    // /api/print?orderContainerID=&printerName=
    @POST("api/print")
    Call<ResponseBody> printLabelsOrderContainerID(@Query("orderContainerID") String orderId,
                                                   @Query("printerName") String printerName,
                                                   @Query("numberOfCopies") String numberOfCopies);

    // Prints only one label
    // /api/print?orderContainerID=&printerName=
    @POST("api/print")
    Call<ResponseBody> printLabelsOrderContainerID(@Query("orderContainerID") String orderId,
                                                   @Query("printerName") String printerName,
                                                   @Query("numberOfCopies") String numberOfCopies,
                                                   @Query("documentTitle") String documentTitle);

    // Prints a pallet document
    // /api/print?orderContainerID=&printerName=&numberOfCopies=
    @POST("api/print")
    Call<ResponseBody> printPalletDoc(@Query("orderContainerID") String orderId,
                                      @Query("printerName") String printerName,
                                      @Query("numberOfCopies") String numberOfCopies);

    // Prints a pallet document
    // /api/print?orderContainerID=&printerName=&numberOfCopies=&documentTitle=
    @POST("api/print")
    Call<ResponseBody> printPalletDoc(@Query("orderContainerID") String orderId,
                                      @Query("printerName") String printerName,
                                      @Query("numberOfCopies") String numberOfCopies,
                                      @Query("documentTitle") String documentTitle);

    // Prints a LP label
    // /api/print?lpNumber=&printerName=&numberOfCopies=
    @POST("api/print")
    Call<ResponseBody> printLabelsLPNumber(@Query("lpNumber") String lpNumber, @Query("printerName") String printerName, @Query("numberOfCopies") String numberOfCopies);

    // Prints the labels of multiple LPs
    // /api/print?printerName=&numberOfCopies=
    @POST("api/print")
    Call<ResponseBody> printMultipleLPs(@Query("printerName") String printerName, @Query("numberOfCopies") String numberOfCopies, @Body RequestBody lps);

    // Prints an item label
    // /api/print?itemNumber=&coreValue=&printerName=&uom=&numberOfCopies=
    @POST("api/print")
    Call<ResponseBody> printLabelsItemNumber(@Query("itemNumber") String itemNumber, @Query("coreValue") String coreValue, @Query("printerName") String printerName, @Query("uom") String uom, @Query("numberOfCopies") String numberOfCopies);

    // Print on one label
    // /api/print?orderID=&printerName=
    @POST("api/print")
    Call<ResponseBody> printLabelsOrderID(@Query("orderID") String orderId, @Query("printerName") String printerName);

    // Prints any type of label
    // /api/print?printRequestType=Pallet
    @POST("api/print")
    Call<ResponseBody> printLabels(@Query("printRequestType") String printRequestType);

    // Prints shipping information for the given order
    // /api/print?orderID=&printerName=
    @POST("api/print")
    Call<ResponseBody> printShippingLabel(@Query("orderID") String orderID, @Query("printerName") String printerName);

    /**
     * The request consists of the body alone. A null body makes Retrofit throw
     * IllegalArgumentException when it builds the call.
     */
    @POST("api/print/job")
    Call<ResponseBody> postPrint(@Body RequestBody uccLabel);

    /**
     * Both query values are strings, and a null drops that key.
     */
    @GET("api/order/ucc")
    Call<ResponseBody> getUCCLabels(@Query("orderNumber") String orderNumber, @Query("uccLabelType") String uccLabelType);

    /**
     * printerID and copies are primitive ints, so they are always present in the query and a 0 is
     * sent as "0". The ZPL text travels as the request body, and a null body throws before the
     * request is built.
     */
    @POST("api/order/ucc")
    Call<ResponseBody> postUCCPrint(@Query("printerID") int printerID, @Query("copies") int copies, @Body RequestBody zplString);

    /**
     * printerName is the only query value on a POST without a body, so Retrofit sends an empty
     * body.
     */
    @POST("api/print/default")
    Call<ResponseBody> postPrintDefault(@Query("printerName") String printerName);

    // Prints the job when the beging receiving process starts
    // /api/print/job?processEvent=BeginReceiving&poNumber=
    @GET("api/print/job?processEvent=BeginReceiving")
    Call<ResponseBody> getPrintBeginReceiving(@Query("poNumber") String poNumber);

    // Prints the job when the item is received
    // /api/print/job?processEvent=ItemReceived&purchaseOrderItemShipID=
    @GET("api/print/job?processEvent=ItemReceived")
    Call<ResponseBody> getPrintItemReceived(@Query("purchaseOrderItemShipID") int purchaseOrderItemShipID);

    // Prints the job when the beging picking process starts
    // /api/print/job?processEvent=BeginPicking&orderContainerID=
    @GET("api/print/job?processEvent=BeginPicking")
    Call<ResponseBody> getPrintBeginPicking(@Query("orderContainerID") int orderContainerID);

    // Prints the job when the beging picking process starts
    // /api/print/job?processEvent=BeginPicking&pickingBatchID=
    @GET("api/print/job?processEvent=BeginPicking")
    Call<ResponseBody> getPrintBeginPickingBatch(@Query("pickingBatchID") int pickingBatchID);

    //Prints information when an item is picked
    // /api/print/job?processEvent=ItemPicked&orderContainerDetailID=
    @GET("api/print/job?processEvent=ItemPicked")
    Call<ResponseBody> getPrintItemPicked(@Query("orderContainerDetailID") int orderContainerDetailID);

    //Prints information when a licensePlate is moved whennewly receiving inventory
    // /api/print/job?processEvent=ItemMoved&licensePlateNumber=
    @GET("api/print/job?processEvent=ItemMoved")
    Call<ResponseBody> getPrintItemMoved(@Query("licensePlateNumber") String licensePlateNumber);

    //Prints information when the status of the order is marked as "completed"
    // /api/print/job?processEvent=ContainerComplete&orderContainerID=
    @GET("api/print/job?processEvent=ContainerComplete")
    Call<ResponseBody> getPrintContainerComplete(@Query("orderContainerID") int orderContainerID);

    //Prints information when the status of the order is marked as "completed"
    // /api/print/job?processEvent=ContainerComplete&pickingBatchID=
    @GET("api/print/job?processEvent=ContainerComplete")
    Call<ResponseBody> getPrintContainerCompleteBatch(@Query("pickingBatchID") int pickingBatchID);

    //Prints information when the status of the order is marked as "completed"
    // /api/print/job?processEvent=OrderComplete&orderNumber=
    @GET("api/print/job?processEvent=OrderComplete")
    Call<ResponseBody> getPrintOrderComplete(@Query("orderNumber") String orderNumber);

    //Prints information when the order is shipped
    // /api/print/job?processEvent=ShipComplete&orderNumber=
    @GET("api/print/job?processEvent=ShipComplete")
    Call<ResponseBody> getPrintShipComplete(@Query("orderNumber") String orderNumber);

    //Prints information when the status of the order is marked as "completed"
    // /api/print/job?processEvent=OrderComplete&pickingBatchID=
    @GET("api/print/job?processEvent=OrderComplete")
    Call<ResponseBody> getPrintOrderCompleteBatch(@Query("pickingBatchID") int pickingBatchID);

    // Replenishment //
    // Gets the list of items that was replenished
    // /api/replenishment
    @GET("api/replenishment")
    Call<ResponseBody> getReplenishList();

    // If a barcode or an item was scannedit will show that item details or a list with the details
    // /api/replenishment?{barcodeNumber=}&{itemNumber=}
    @GET("api/replenishment")
    Call<ResponseBody> getReplenishItem(@Query("barcodeNumber") String barcodeNumber, @Query("itemNumber") String itemNumber);

    //Posts if the item should be replenished or ignore from the list
    @POST("api/replenishment")
    Call<ResponseBody> postReplenish(@Query("replenishmentId") String replenishmentID);

    // Returns //
    // Retrieves a link to the return page
    @GET("api/return")
    Call<ResponseBody> getOpenReturnOrder();

    // Retrieves a return request link
    @POST("api/return")
    Call<ResponseBody> retrieveReturnOrder();

    // Retrieves a return order details
    @GET("api/return")
    Call<ResponseBody> getReturnDetails(@Query("returnNumber") String returnOrderNumber);

    // Retrieves a return order license plate Number info
    @GET("api/return")
    Call<ResponseBody> getReturnLP(@Query("lpNumber") String lpNumber);

    // Validates the quantity to return
    @GET("api/return")
    Call<ResponseBody> getValidReturnQty(@Query("binNumber") String binNumber,
                                         @Query("itemNumber") String itemNumber,
                                         @Query("coreValue") String coreValue,
                                         @Query("uomDescription") String uomDescription,
                                         @Query("quantity") String quantity);

    // Updates the returns
    @POST("api/return")
    Call<ResponseBody> updateReturn(@Query("returnNumber") String returnNumber);

    //Deletes a return order
    @DELETE("api/return")
    Call<ResponseBody> deleteReturn(@Query("returnNumber") String returnNumber);

    // Creates a return order
    @PUT("api/return")
    Call<ResponseBody> createReturnOrder(@Body RequestBody requestBody);

    // Cycle Counts //
    // If a barcode or an item was scannedit will show that item details or a list with the details
    // /api/cyclecount?{barcodeNumber=}&{binNumber=}
    @GET("api/cyclecount")
    Call<ResponseBody> getCycleCountBin(@Query("barcodeNumber") String barcodeNumber, @Query("binNumber") String binNumber);

    // Retrieves an active list
    @GET("api/cyclecount")
    Call<ResponseBody> getCycleCountList();
    // Retrieves an active list with a bin number
    @GET("api/cyclecount")
    Call<ResponseBody> getCycleCountListWithBin(@Query("cycleCountInstanceID") int cycleCountInstanceID, @Query("binNumber") String binNumber, @Query("isFirstCall") String isFirstCall);
    // Posts  an item to count
    @POST("api/cyclecount")
    Call<ResponseBody> postInsertCycleCount(@Query("cycleCountInstanceID") int cycleCountInstanceID,
                                            @Query("itemNumber") String itemNumber,
                                            @Query("coreValue") String coreValue,
                                            @Query("binNumber") String binNumber,
                                            @Query("count") String qty,
                                            @Query("uomDesc") String uomDesc,
                                            @Query("gtinNumber") String gtinNumber,
                                            @Query("originalGS1Barcode") String originalGS1Barcode );

    // Posts  an item to count
    @POST("api/cyclecount")
    Call<ResponseBody> postInsertCycleCount(@Query("cycleCountInstanceID") int cycleCountInstanceID,
                                            @Query("itemNumber") String itemNumber,
                                            @Query("coreValue") String coreValue,
                                            @Query("binNumber") String binNumber,
                                            @Query("count") String qty,
                                            @Query("uomDesc") String uomDesc,
                                            @Query("gtinNumber") String gtinNumber,
                                            @Query("originalGS1Barcode") String originalGS1Barcode,
                                            @Query("allocationSet") String allocationSetName);

    // Posts  an item to count
    @POST("api/cyclecount")
    Call<ResponseBody> postUpdateCycleCount(@Query("cycleCountItemInstanceID") int cycleCountItemInstanceID,
                                            @Query("count") String qty,
                                            @Query("uomDesc") String uomDesc,
                                            @Query("itemNumber") String itemNumber);

    // Posts  an item to count
    @POST("api/cyclecount")
    Call<ResponseBody> postZeroCountForMultiple(@Body RequestBody zeroCount);

    /**
     * itemNumber and itemDesc are sent as query values on a POST with an empty body.
     */
    @POST("api/cyclecount")
    Call<ResponseBody> postCreateCycleCountForItem(@Query("itemNumber") String itemNumber, @Query("itemDesc") String itemDesc);

    // Posts  an item to count
    @POST("api/cyclecount")
    Call<ResponseBody> postCreateCycleCountForBin(@Query("binNumber") String binNumber);

    // Posts  an item to count
    @POST("api/cyclecount")
    Call<ResponseBody> postCompletedCycleCount(@Query("cycleCountInstanceID") int cycleCountInstanceID);

    //Posts  a licensePlateCount to count
    @POST("api/cyclecount")
    Call<ResponseBody> postFullLPCount(@Query("cycleCountInstanceID") int cycleCountInstanceID, @Query("binNumber") String binNumber, @Query("fullLPCount") String fullLPCount);

    //Posts  a licensePlateCount to count
    @POST("api/cyclecount")
    Call<ResponseBody> postUpdateCycleCountForLP(@Query("cycleCountInstanceID") int cycleCountInstanceID, @Query("binNumber") String binNumber);

    // Inventory Adjustment //

    // Gets a list of reasons
    // /api/inventoryadj
    @GET("api/inventoryadj")
    Call<ResponseBody> getReasons();

    // Consumes a DEX transaction
    // /api/inventoryadj
    @FormUrlEncoded
    @POST("api/inventoryadj")
    Call<ResponseBody> postInventoryAdj(@Field("BinNumber") String binNumber,
                                        @Field("ItemNumber") String itemNumber,
                                        @Field("CoreValue") String coreValue,
                                        @Field("UOMDesc") String uomDesc,
                                        @Field("Qty") Float qty,
                                        @Field("MovementType") String movementType);

    //Retrieve jobs list from the server for the unit
    // /api/inventoryadj
    @GET("api/inventoryadj")
    Call<ResponseBody> getJobsFromServer(@Query("unitNumber") String unitNumber);

    //Retrieve jobs list from the server for the unit
    // /api/inventoryadj
    @GET("api/inventoryadj")
    Call<ResponseBody> getJobsFromServerWithMovement(@Query("unitNumber") String unitNumber, @Query("movementDesc") String movementDesc);

    // Gets the list of the inventory adjustment list
    // /api/consumtionlog
    @GET("api/consumtionlog")
    Call<ResponseBody> getInventoryHistoryList();

    // Gets the list of the inventory adjustment list based filtered value
    // /api/consumtionlog
    @GET("api/consumtionlog")
    Call<ResponseBody> getInventoryHistoryList(@Query("itemNumber") String itemNumber, @Query("coreValue") String coreValue, @Query("binNumber") String binNumber);

    // Gets the list of the items to consume
    // /api/inventoryadj?binId=
    @GET("api/inventoryadj")
    Call<ResponseBody> getItemsList(@Query("binId") int binId);

    // Gets the adjustment details of the items that were scanned
    // /api/inventoryadj?barcodeNumber=&itemNumber=&binNumber=&coreValue=&uomDesc=
    @GET("api/inventoryadj")
    Call<ResponseBody> getInventoryAdjInfo(@Query("barcodeNumber") String barcode,
                                           @Query("itemNumber") String itemNumber,
                                           @Query("binNumber") String binNumber,
                                           @Query("coreValue") String coreValue,
                                           @Query("uomDesc") String uomDesc);

    // Gets the adjustment details of the items that were scanned
    // /api/inventoryadj?barcodeNumber=&itemNumber=&binNumber=&coreValue=&uomDesc=&allocationSetName=
    @GET("api/inventoryadj")
    Call<ResponseBody> getInventoryAdjInfo(@Query("barcodeNumber") String barcode,
                                           @Query("itemNumber") String itemNumber,
                                           @Query("binNumber") String binNumber,
                                           @Query("coreValue") String coreValue,
                                           @Query("uomDesc") String uomDesc,
                                           @Query("allocationSetName") String allocationSetName);

    // Posts an inventory adjustment
    @POST("api/inventoryadj")
    Call<ResponseBody> postInventoryAdjWithBody(@Body RequestBody historyItem);

    // Creates a new item
    @PUT("api/item")
    Call<ResponseBody> createNewItem(@Query("itemNumber") String itemNumber,
                                     @Query("itemDescription") String itemDescription,
                                     @Query("binNumber") String binNumber,
                                     @Query("uom") String uomTypeDescription,
                                     @Query("coreItemType") String coreItemType,
                                     @Query("majorClass") String Class);

    // Deletes an item
    @DELETE("api/item")
    Call<ResponseBody> deleteItem(@Query("itemNumber") String itemNumber);

    // Gets the units of measure of an item
    @GET("api/uom")
    Call<ResponseBody> getUOMs(@Query("itemNumber") String itemNumber);

    // Gets the core values of an item in a bin
    @GET("api/inventoryadj")
    Call<ResponseBody> getCoreValueList(@Query("itemNumber") String itemNumber, @Query("binNumber") String binNumber);

    // Updates the inventory history
    // /api/inventoryadj
    @POST("api/inventoryadj")
    Call<ResponseBody> updateInventoryHistory(@Body RequestBody historyItem);

    // Gets the scanned barcode information
    // /api/inventoryadj?barcode=&isItemNumber=
    @GET("api/inventoryadj")
    Call<ResponseBody> getLocationsList(@Query("barcode") String barcode, @Query("isItemNumber") String isItemNumber);

    // /api/item?barcode=
    @GET("api/item")
    Call<ResponseBody> getItemDetailWithBarcode(@Query("barcode") String barcodeNumberScan);

    // Gets the release notes of this version
    @GET("http://download.wms-vendor.example/download/Notes_Android/V" + version + "AndroidNotes_Official.html")
    @Headers({
            "Content-Type: application/json",
            "charset: utf-8",
            "Platform: Android"
    })
    Call<ResponseBody> getDownloadNotes();

    // Consumes all the items that are displayed on the interface
    // /api/inventoryadj
    @PUT("api/inventoryadj")
    Call<ResponseBody> consumeInventory(@Body RequestBody consumeLines);

    // Sends the inventory signature
    // /api/inventoryadj?consumptionNumber=&signatureType=
    @PUT("api/inventoryadj")
    Call<ResponseBody> sendConsumeSignature(@Query("consumptionNumber") String consumptionLogNumber, @Query("signatureType") String signatureType, @Body RequestBody signature);

    // Sends the inventory
    // /api/inventoryadj
    @PUT("api/inventoryadj")
    Call<ResponseBody> putConsumeInventory(@Body RequestBody consumeLog);

    // Sends the inventory
    // /api/inventoryadj?consumptionNumber=
    @PUT("api/inventoryadj")
    Call<ResponseBody> putConsumeInventory(@Query("consumptionNumber") String consumptionLogNumber, @Body RequestBody consumeLog);

    // Gets the flag if anything in the setup was false
    //api/setup
    @GET("api/setup")
    Call<ResponseBody> getSetupInfo();

    // This updates a specific button number
    //api/setup?setupStepType
    @POST("api/setup")
    Call<ResponseBody> updateSetup(@Query("setupStepType") String setupStepTypeId, @Query("completed") String isComplete);

    // finish creating the the side
    //api/setup?setupType=
    @POST("api/setup")
    Call<ResponseBody> updateSetup(@Query("setupType") String setupType);

    // finish creating the the side
    @POST("https://qa-api.wms-vendor.example/api/setup")
    Call<ResponseBody> finishSignUpQA(@Query("token") String token);

    // finish creating the the side
    @POST("https://api.wms-vendor.example/api/setup")
    Call<ResponseBody> finishSignUpProd(@Query("token") String token);

    // Creates the canned demo data in the backend
    // /api/setup?lotTracking=&serialTracking=&dateTracking=&multipleUoms=
    @PUT("api/setup")
    Call<ResponseBody> createCannedDemoData(@Query("lotTracking") String lotTracking,
                                            @Query("serialTracking") String serialTracking,
                                            @Query("dateTracking") String dateTracking,
                                            @Query("multipleUoms") String multipleUoms);

    // Creates demo items
    // /api/setup
    @PUT("api/setup")
    Call<ResponseBody> generateDemoItems();

    // Delete the demo data
    // /api/setup
    @DELETE("api/setup")
    Call<ResponseBody> deleteSetup();

    // Updates the pin of the user profile
    // /api/user?pin=
    @POST("api/user")
    Call<ResponseBody> updateProfilePin(@Query("pin") String pin);

    // Creates the new location that was created
    @PUT("api/bins")
    Call<ResponseBody> createNewBin(@Query("binNumber") String binNumber,
                                    @Query("binType") String binType,
                                    @Query("binSeq") String binSequence);

    // Deletes a location
    @DELETE("api/bins")
    Call<ResponseBody> deleteBin(@Query("binNumber") String binNumber);

    // Creates a new license plate in a location
    @PUT("api/bins")
    Call<ResponseBody> createNewLicensePlate(@Query("parentBinNumber") String parentBinNumber, @Query("licensePlateNumber") String licensePlateNumber);

    // Creates auto generated license plates in a location
    @PUT("api/bins")
    Call<ResponseBody> createAutoGeneratedLPs(@Query("parentBinNumber") String parentBinNumber, @Query("totalQty") String totalQty, @Query("qtyPerLP") String qtyPerLP);

    // Gets the list of bins
    @GET("api/bins")
    Call<ResponseBody> getBins();

    /**
     * This GET on api/mfg takes no parameters.
     */
    @GET("api/mfg")
    Call<ResponseBody> getMFGBins();

    // Gets the list of bins in the warehouse
    @GET("api/bins")
    Call<ResponseBody> getBins(@Query("itemNumber") String itemNumber,
                               @Query("coreValue") String coreValue,
                               @Query("uom") String uom,
                               @Query("binNumber") String currentBin);

    // Gets the list of bins in the warehouse
    @GET("api/bins")
    Call<ResponseBody> getBins(@Query("itemNumber") String itemNumber,
                               @Query("coreValue") String coreValue,
                               @Query("uom") String uom,
                               @Query("binNumber") String currentBin,
                               @Query("allocationSetName") String allocationSetName);

    // Gets the list of all the bins in which all the lps can be moved to
    @GET("api/bins")
    Call<ResponseBody> getBinsInventory(@Query("id") int binID);

    // Gets the bin info
    @GET("api/bins")
    Call<ResponseBody> getBinInfo(@Query("barcode") String barcode);

    // Gets the license plate info
    @GET("api/mfg")
    Call<ResponseBody> getLicensePlateInfo(@Query("barcodeNumber") String barcode);

    // Gets the bin info from a license plate
    @GET("api/bins")
    Call<ResponseBody> getBinInfoFromLP(@Query("lpNumber") String barcodeNumber);

    // Destroys a license plate
    @DELETE("api/mfg")
    Call<ResponseBody> destroyLP(@Query("barcodeNumber") String barcode);

    // Gets the list of bin warehouses
    @GET("api/bins")
    Call<ResponseBody> getBinWarehouses(@Query("binNumber") String currentScanItem,
                                        @Query("showOnlyCsmWarehouses") String showOnlyCsmWarehouses);

    // Gets the license plate info of a bin
    @GET("api/bins")
    Call<ResponseBody> getBinLPInfo(@Query("licensePlateNumber") String licensePlateNumber);

    // Moves the the scanned value in the warehouse
    @POST("api/bins")
    Call<ResponseBody> postBin(@Query("fromBinNumber") String fromBinNumber,
                               @Query("toBinNumber") String toBinNumber,
                               @Query("toWarehouse") String toWarehouse,
                               @Query("pickingBatchID") int pickingBatchID);

    // Moves the the scanned value in the warehouse
    @POST("api/bins")
    Call<ResponseBody> postBin(@Query("fromBinNumber") String fromBinNumber,
                               @Query("toBinNumber") String toBinNumber,
                               @Query("toWarehouse") String toWarehouse);

    // Gets the list of bin types
    @GET("api/binTypes")
    Call<ResponseBody> getBinTypes();

    // Gets the list of movement types
    @GET("api/movementtype")
    Call<ResponseBody> getMovementTypes();

    /**
     * The itemNumber key receives the barcodeNumber argument.
     */
    @GET("api/movementtype")
    Call<ResponseBody> getMovementTypesByItemNumber(@Query("itemNumber") String barcodeNumber);

    // Gets the shipping packages
    @GET("api/ship/package")
    Call<ResponseBody> shipPackages(@Query("carrier") String carrierSelected, @Query("orderID") int orderID);

    // Puts away items into their bins
    @GET("api/putaway/bins")
    Call<ResponseBody> getDirectedPutAwayBins();

    // Post items into the bins
    @POST("api/putaway/bins")
    Call<ResponseBody> postDirectedPutAwayBins(@Body RequestBody directPutAwayBinList);

    // Gets the details of a unit number
    @GET("api/inventoryadj/unit")
    Call<ResponseBody> getUnitNumberDetails(@Query("unitNumber") String unitNumberDetails);

    // Gets all the items in the system
    @GET("api/item")
    Call<ResponseBody> getItems();

    // Gets all the items in the system with this string
    @GET("api/item")
    Call<ResponseBody> getItemsFromString(@Query("itemDescription") String itemDescription);

    /**
     * The item is looked up on api/item by itemNumber alone. The raw response body is returned for
     * the caller to parse.
     */
    @GET("api/item")
    Call<ResponseBody> getGS1BarcodeInfo(@Query("itemNumber") String itemNumber);

    /**
     * Each string argument is omitted from the query when null, so either key can be sent on its
     * own.
     */
    @GET("api/barcode")
    Call<ResponseBody> getGS1Association(@Query("barcodeNumber") String barcodeNumber, @Query("itemNumber") String itemNumber);

    // Gets all the items in the system
    @GET("api/item")
    Call<ResponseBody> getItemsWithAllocation(@Query("allocationSetName") String allocationSetName);

    // Gets all the items in the system
    @GET("api/item")
    Call<ResponseBody> getItemsWithOwner(@Query("ownerName") String ownerName);

    // Adds the item into the system
    @POST("api/item")
    Call<ResponseBody> postItem(@Body RequestBody item);

    // Posting the scanned picking list items to its corresponding bins
    @POST("api/item")
    Call<ResponseBody> postItem(@Query("transactionID") int currentMFGId, @Body RequestBody item);

    // Posting the scanned picking list items to its corresponding bins
    @POST("api/item")
    Call<ResponseBody> postItem(@Query("transactionID") int currentMFGId, @Query("pickingBatchID") int pickingBatchID, @Body RequestBody item);

    // Gets the put away list
    @GET("api/putaway")
    Call<ResponseBody> getPutAway();

    // Gets the put away list for a barcode
    @GET("api/putaway")
    Call<ResponseBody> getPutAway(@Query("barcode") String barcode);

    /**
     * The itemNumber key receives the currentValue argument, and binNumber is sent alongside it.
     * Null values are omitted.
     */
    @GET("api/putaway")
    Call<ResponseBody> getPutAwayBins(@Query("itemNumber") String currentValue, @Query("binNumber") String binNumber);

    // Posts the put away
    @POST("api/putaway")
    Call<ResponseBody> postPutAwayWithBody(@Body RequestBody bins);

    // Gets inventory for a particular put away
    @GET("api/putaway")
    Call<ResponseBody> getPutAwayContainerID(@Query("orderContainerID") int orderContainerID);

    // Gets the picking batch inventory for a particular put away
    @GET("api/putaway")
    Call<ResponseBody> getPutAwayPickingBatch(@Query("pickingBatchID") int pickingBatchID);

    /**
     * The key is orderContainerId with a lower-case d. The int is always sent, even when 0.
     */
    @GET("api/putaway/inventory")
    Call<ResponseBody> getPutAwayInventory(@Query("orderContainerId") int orderContainerID, @Query("binNumber") String binNumber);


    // Gets the kit assembly details
    @GET("api/mfg")
    Call<ResponseBody> getKitAssemblyDetails(@Query("binNumber") String binNumber,
                                             @Query("jobId") int jobId,
                                             @Query("newQtyCreated") double newQtyCreated);

    // Validates scan
    @GET("api/mfg")
    Call<ResponseBody> validateKitItem(@Query("itemNumber") String itemNumber);

    /**
     * All six values are strings sent as query parameters on a POST with an empty body, so
     * quantity travels as the text the caller supplies.
     */
    @POST("api/mfg")
    Call<ResponseBody> postManufacturingItem(@Query("binNumber") String binNumber, @Query("itemNumber") String itemNumber, @Query("coreValue") String coreValue,@Query("qty") String qty, @Query("moNumber") String moNumber, @Query("lpNumber") String lpNumber);

    /**
     * This matches the six-argument postManufacturingItem plus allocationSetName. Passing null for
     * it sends the same request as that overload.
     */
    @POST("api/mfg")
    Call<ResponseBody> postManufacturingItem(@Query("binNumber") String binNumber, @Query("itemNumber") String itemNumber, @Query("coreValue") String coreValue,@Query("qty") String qty, @Query("moNumber") String moNumber, @Query("lpNumber") String lpNumber, @Query("allocationSetName") String allocationSetName);

    //Gets the orders to ship
    // /api/ship
    @GET("api/ship")
    Call<ResponseBody> getShippingOrders();

    //Finishes the order being shipped
    // /api/ship?orderID=
    @POST("api/ship")
    Call<ResponseBody> finishShipment(@Query("orderID") int orderID, @Query("printerName") String printerName, @Query("numberOfCopies")int copies);

    // /api/ship?orderContainerID=&carrier=&firstTime=
    @GET("api/ship")
    Call<ResponseBody> getShipLPList(@Query("orderContainerID") int orderContainerID, @Query("carrier") String carrier, @Query("firstTime") String firstTime);

    // /api/ship/lpitems?orderID=
    @GET("api/ship/lpitems")
    Call<ResponseBody> getShipOrderLPs(@Query("orderID") int orderID);

    // /api/ship/shipdetails?orderNumber=&lpNumber=
    @GET("api/ship/shipdetails")
    Call<ResponseBody> getShipPackageDetails(@Query("orderNumber") String orderID, @Query("lpNumber") String lpNumber);

    // /api/ship/method
    @GET("api/ship/method")
    Call<ResponseBody> getShipMethodsList(@Query("carrier") String carrier, @Query("orderID") int orderID);

    // /api/ship?carrier=&orderID=&lpNumber=&shippingPackageName=
    @POST("api/ship")
    Call<ResponseBody> setPackageForLP(@Query("carrier") String carrier, @Query("orderID") int orderID, @Query("lpNumber") String lpNumberID, @Query("shippingPackageName") String shippingPackageNumber);

    // /api/ship?orderID=
    @GET("api/ship")
    Call<ResponseBody> getShipOrderFromID(@Query("orderID") int orderID);

    // /api/ship?lpNumber=
    @GET("api/ship")
    Call<ResponseBody> getShipOrderFromLP(@Query("lpNumber") String lpNumber);

    // /api/ship?orderID=&toLPNumber=
    @POST("api/ship")
    Call<ResponseBody> moveShipLPs(@Query("orderID") int orderID, @Query("toLPNumber") String toLPNumber, @Body RequestBody lps);

    /**
     * ownerName is the only query value, and null omits it.
     */
    @GET("integration/owner/inventory")
    Call<ResponseBody> getOwnerItems(@Query("ownerName") String ownerName);

    /**
     * This GET on integration/owner takes no parameters and is resolved against the base URL.
     */
    @GET("integration/owner")
    Call<ResponseBody> getOwners();

    // /api/order/requestInventory?warehouseName=&ownerName=&deliveryDate=
    @POST("api/order/requestInventory")
    Call<ResponseBody> postRequestInventory(@Query("warehouseName")String warehouseName,
                                            @Query("ownerName")String ownerName,
                                            @Query("deliveryDate")String deliveryDate,
                                        @Body RequestBody request);

    // /api/order/requestInventory?warehouseName=
    @POST("api/order/requestInventory")
    Call<ResponseBody> postRequestInventory(@Query("warehouseName")String warehouseName,
                                            @Body RequestBody request);

    // /api/order/consumption?jobNumber=
    @GET("api/order/consumption")
    Call<ResponseBody> getConsumptionOrderNumber(@Query("jobNumber") String jobNumber);

    /**
     * This POST to api/mfg has a body only, and a null body throws before the request.
     */
    @POST("api/mfg")
    Call<ResponseBody> activateJobBasedLP(@Body RequestBody itemsToConsume);

    /**
     * The PUT has query values only. The lpNumber key receives the second argument, and a null
     * string is omitted.
     */
    @PUT("api/order")
    Call<ResponseBody> createLPForOrder(@Query("orderContainerId") String orderContainerId, @Query("lpNumber") String lpNmubmer);

    /**
     * quantity is a primitive int and always goes into the query. Use the two-argument overload
     * when no quantity should be sent at all.
     */
    @PUT("api/order")
    Call<ResponseBody> createLPForOrder(@Query("orderContainerId") String orderContainerId, @Query("lpNumber") String lpNmubmer, @Query("quantity") int quantity);

    // /api/item?itemNumber=&toUomDesc=&fromUomDesc=&quantity=
    @GET("api/item")
    Call<ResponseBody> getAdjustmentQuantity(@Query("itemNumber") String itemNumber, @Query("toUomDesc") String toUomDesc,  @Query("fromUomDesc") String fromUomDesc, @Query("quantity") double qty);

    /**
     * This is a body-only POST, and a null body throws before sending.
     */
    @POST("integration/inventory/propertyadjustment")
    Call<ResponseBody> postIntegrationPropertyAdjustment(@Body RequestBody propertyAdjustment);

    // post requesting item bins
    @POST("integration/inventory/request")
    Call<ResponseBody> postIntegrationInventoryRequest(@Body RequestBody integrationRequest);

    // /api/inventory?binID=
    @GET("api/inventory")
    Call<ResponseBody> getInventory(@Query("binID") int binID);

    /**
     * This GET on integration/allocation takes no parameters.
     */
    @GET("integration/allocation")
    Call<ResponseBody> getAllocations();

    /**
     * The PUT has three string query values and no body, so an empty body is sent. Null values are
     * omitted.
     */
    @PUT("api/uom")
    Call<ResponseBody> putAcquireBarcode(@Query("itemNumber") String itemNumber, @Query("uomDesc") String uomDesc, @Query("barcodeNumber") String barcode);

    // Looks up the inventory of an item
    // /api/inventory/lookup
    @GET("api/inventory/lookup")
    Call<ResponseBody> getBarcodeItemDetails(@Query("itemIdentification") String itemNumberBarcode, @Query("binNumber") String binNumber, @Query("coreValue") String coreValue, @Query("allocationSetName") String allocationSetName, @Query("LookupCrossSite") String LookupCrossSite);

    /**
     * This GET on integration/zone takes no parameters.
     */
    @GET("integration/zone")
    Call<ResponseBody> getZoneInfo();

    /**
     * The PUT has query values only, so Retrofit sends an empty body. orderID is an int and is
     * always included, even when 0.
     */
    @PUT("api/order")
    Call<ResponseBody> updateOrderShipMethod(@Query ("shippingMethodName") String shippingMethodName, @Query ("orderID") int orderID);

    /**
     * The PUT carries the attribute as its body. The objectID key receives driverId and
     * objectReference receives workOrderID. A null body throws before sending.
     */
    @PUT("integration/attribute")
    Call<ResponseBody> commitAttributes(@Query("objectID") String driverId, @Query("objectReference") String workOrderID ,@Body RequestBody attribute);

    /**
     * The DELETE sends four query values and no body, and a null value drops that key from the
     * request.
     */
    @DELETE("integration/attribute/image")
    Call<ResponseBody> deleteImage(@Query("filePath") String deletedImage, @Query("objectID") String driverId, @Query("objectType") String objectType, @Query("objectReference") String workOrderID);

    @Multipart
    @POST("integration/attribute/image")
    Call<ResponseBody> postImage(@Part MultipartBody.Part image, @Part("objectType") RequestBody objectType, @Part("objectName") RequestBody objectName, @Part("objectID") RequestBody objectID, @Part("objectReference") RequestBody objectReference);

    /**
     * This uses the same path as postImage but sends the identifiers as query parameters and the
     * attributes as the request body. A null body makes Retrofit throw IllegalArgumentException
     * before any request is made.
     */
    @POST("integration/attribute/image")
    Call<ResponseBody> postStoreImageAttributes(@Query("objectType") String objectType, @Query("objectName") String objectName, @Query("objectID") String objectID, @Query("objectReference") String objectReference, @Body RequestBody attributes);

    /**
     * The attribute is fetched by filePath only. Retrofit percent-encodes the value, so pass the
     * path unencoded.
     */
    @GET("integration/attribute")
    Call<ResponseBody> getImageForAttribute(@Query("filePath") String imagePath);

    /**
     * This is a body-only POST, and a null body throws IllegalArgumentException.
     */
    @POST("integration/attribute/shared")
    Call<ResponseBody> postRetrieveSharedAttributes(@Body RequestBody attributes);

    /**
     * The objectID key receives workOrderID and the objectType key receives the second argument.
     */
    @GET("integration/attribute")
    Call<ResponseBody> getAttributes(@Query("objectID") String workOrderID, @Query("objectType") String workOrder);

    /**
     * Because null query values are dropped, a null objectReference makes this request identical
     * to the two-argument getAttributes.
     */
    @GET("integration/attribute")
    Call<ResponseBody> getAttributes(@Query("objectID") String workOrderID, @Query("objectType") String jobRequest, @Query("objectReference") String jobRequestID);


    // Gets the order number of a license plate
    // /api/order?lpNumber=
    @GET("api/order")
    Call<ResponseBody> getOrderNumberByLP(@Query("lpNumber") String lpNumber);

    // This method gets a specific location
    @GET("api/bins")
    Call<ResponseBody> getBinInfo(@Query("barcode") String barcodeNumber, @Query("isLP") String isLP);

    // Gets an order from a scanned barcode
    @GET("api/order")
    Call<ResponseBody> getOrderByBarcode(@Query("barcodeNumber") String barcodeNumber,
                                         @Query("orderContainerId") String orderContainerId,
                                         @Query("itemNumber") String itemNumber,
                                         @Query("binNumber") String binNumber,
                                         @Query("coreValue") String coreValue,
                                         @Query("orderTypeID") String orderTypeID);

    // Gets an order from a scanned barcode
    @GET("api/order")
    Call<ResponseBody> getOrderByBarcode(@Query("barcodeNumber") String barcodeNumber,
                                         @Query("orderContainerId") String orderContainerId,
                                         @Query("itemNumber") String itemNumber,
                                         @Query("binNumber") String binNumber,
                                         @Query("coreValue") String coreValue,
                                         @Query("orderTypeID") String orderTypeID,
                                         @Query("orderContainerDetailID") int orderContainerDetailID);

    /**
     * The request goes to api/bins, not to the api/order path that getOrderByBarcode uses. The
     * scanned value is sent under "barcode" and the second argument under "process".
     */
    @GET("api/bins")
    Call<ResponseBody> getOrderByBarcodePartial(@Query("barcode") String barcode,
                                         @Query("process") String process);

    /**
     * Both filters are strings that are omitted when null, and the path resolves against the base
     * URL.
     */
    @GET("integration/manufacturing/job")
    Call<ResponseBody> getTimeTrackerJobs(@Query("warehouseName") String warehouseName,
                                          @Query("status") String status);

    /**
     * The path has no "api/" prefix and resolves against the base URL like the other integration
     * endpoints.
     */
    @GET("integration/allocation/inventory")
    Call<ResponseBody> getAllocationItems(@Query("allocationSetName") String allocationSetName);

    /**
     * beginDate is sent as the caller formats it. Retrofit percent-encodes it, so pass it
     * unencoded.
     */
    @GET("integration/inventory/request")
    Call<ResponseBody> getInventoryRequests(@Query("beginDate") String beginDate);

    /**
     * warehouseName is the only query value, and null omits it.
     */
    @GET("integration/inventory/holdtypes")
    Call<ResponseBody> getHoldTypes(@Query("warehouseName") String warehouseName);

    /**
     * The PUT on api/mfg sends the barcode and the hold flag. The overload below sends holdType
     * and reasonCode instead of hold.
     */
    @PUT("api/mfg")
    Call<ResponseBody> updateLPHoldStatus(@Query("barcodeNumber") String barcodeNumber, @Query("hold") String hold);

    /**
     * The hold key is not sent here. A null holdType or reasonCode is dropped from the query.
     */
    @PUT("api/mfg")
    Call<ResponseBody> updateLPHoldStatus(@Query("barcodeNumber") String barcodeNumber, @Query("holdType") String holdType, @Query("reasonCode") String reasonCode);

    /**
     * The three filters are independent strings, and a null filter is omitted from the query.
     */
    @GET("integration/time/task")
    Call<ResponseBody> getTimeTrackerTasks(@Query("taskDescription") String taskDescription,
                                           @Query("taskNumber") String taskNumber,
                                           @Query("warehouseName") String warehouseName);

    /**
     * All six filters are strings, and each one is left out when null, so any subset can be sent.
     * The userName key receives the user argument.
     */
    @GET("integration/time/entry")
    Call<ResponseBody> getTimeTrackerEntries(@Query("taskDescription") String taskDescription,
                                           @Query("taskNumber") String taskNumber,
                                           @Query("warehouseName") String warehouseName,
                                           @Query("userName") String user,
                                           @Query("status") String status,
                                           @Query("exported") String exported);


    /**
     * This is a body-only POST. The path differs from postTimeTrackerStop only in its last
     * segment.
     */
    @POST("integration/time/entry/start")
    Call<ResponseBody> postTimeTrackerStart(@Body RequestBody timeTrackerStart);


    /**
     * This is a body-only POST to the stop path, and a null body throws IllegalArgumentException.
     */
    @POST("integration/time/entry/stop")
    Call<ResponseBody> postTimeTrackerStop(@Body RequestBody timeTrackerStop);

    /**
     * This shares api/barcode with getBarcodeType. The two differ only in the query key, which is
     * barcodeNumber here.
     */
    @GET("api/barcode")
    Call<ResponseBody> getBarcodeGS1(@Query("barcodeNumber") String barcode);

    /**
     * This sends the key barcode on api/barcode. getBarcodeGS1 uses barcodeNumber on the same
     * path.
     */
    @GET("api/barcode")
    Call<ResponseBody> getBarcodeType(@Query("barcode") String barcode);

    @POST("api/ship")
    Call<ResponseBody> moveShipLPs(@Query("fromLPNumbers") String fromLPNumbers, @Query("toLPNumber") String toLPNumber);
}
