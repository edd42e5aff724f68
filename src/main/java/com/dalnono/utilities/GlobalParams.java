package com.dalnono.utilities;

import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.EnPickOrderItemInfo;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.entities.ObjectItemInventoryOperations;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.entities.TypeSelectionObject;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Values shared by every screen for the life of the process. The request interceptor sends the
 * header fields with each call, so they start with non-null values.
 */
public class GlobalParams {

    // Request header fields
    public static String context = "";
    public static String appContext = "";
    public static String platform = "Android";
    public static String versionName = "";
    public static String deviceName = "";
    public static int deviceVersion = 0;
    public static double WAY_LATITUDE = 0;
    public static double WAY_LONGITUDE = 0;
    public static String allocation = "";

    // "QA" or "PROD": which cloud sign-in and endpoint lookup the cloud login uses.
    public static String b2cBuildType = "QA";

    // Scanners
    public static String SCANNER_TYPE = "";
    public static boolean SCAN_PROMT_ACTIVE = false;
    public static AidcManager manager;
    public static BarcodeReader barcodeReader;
    public static int unreceiverCount = 0;

    // The signed-in user's WIP bin and warehouse
    public static String userWIP;
    public static int userWIPBinID;
    public static String userWarehouse;
    // The stock of the bin or license plate the move screen looked up last
    public static ArrayList<DetailItemObj> detailItemObj = new ArrayList<>();
    // The older get and put screens: the stock to move, the bins it goes from and to, and whether
    // the user's WIP bin was scanned
    public static ArrayList<DetailItemObj> enBinItemsQty = new ArrayList<>();
    public static String getputFrom = "";
    public static String getputTo = "";
    public static boolean userWIPBinScanned = false;

    // Inventory operations: the bin's inventory, and what of it the user selected
    public static ArrayList<ObjectItemInventoryOperations> itemInventoryOperations = new ArrayList<>();
    public static ArrayList<ObjectItemInventoryOperations> itemInventoryOperationsSelected = new ArrayList<>();

    // The list a filterable TypeSelectionActivity shows
    public static ArrayList<TypeSelectionObject> typeSelectionObjectList = new ArrayList<>();

    // The order lines a full-LP pick may take from (AcPickItemDetailEntry fills it)
    public static ArrayList<EnPickOrderItemInfo> fullLPPickItemList = new ArrayList<>();

    // The stock lines chosen for consuming, or the items chosen for an inventory request, with
    // their quantities, from screen to screen
    public static ArrayList<ObjectItemConsume> consumePartsList = new ArrayList<>();
    // Signature uploads prepared by SignatureCaptureActivity, sent after the consumption is saved
    public static ArrayList<Call> signatureData = new ArrayList<>();
}
