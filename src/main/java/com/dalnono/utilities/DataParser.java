package com.dalnono.utilities;

import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.EnBinLPNumber;
import com.dalnono.entities.EnItemLotInfo;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnKitItemInfo;
import com.dalnono.entities.EnLPNumber;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPutAway;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.entities.InventoryAdjObject;
import com.dalnono.entities.MainScreenSearchObject;
import com.dalnono.entities.ObjectAllocationSet;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ObjectAttributeException;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.entities.ObjectEndpoint;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectHoldType;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.ObjectLicensePlateInfo;
import com.dalnono.entities.ObjectReason;
import com.dalnono.entities.ObjectSettingLanguage;
import com.dalnono.entities.ObjectSetupInfo;
import com.dalnono.entities.ObjectUser;
import com.dalnono.entities.ObjectWarehouse;
import com.dalnono.entities.PrintJobObject;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON answers into the app's entities. The JSON names are the entities'
 * field names.
 */
public class DataParser {
    private static final Gson gson = new Gson();

    private static <T> T parse(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static <T> ArrayList<T> parseList(String json, Class<T> itemClass) {
        ArrayList<T> list = parse(json, TypeToken.getParameterized(ArrayList.class, itemClass).getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static ObjectUser getUser(String json) {
        return parse(json, ObjectUser.class);
    }

    public static ObjectSetupInfo getSetupInfo(String json) {
        return parse(json, ObjectSetupInfo.class);
    }

    public static ArrayList<ObjectEndpoint> getObjectEndpoints(String json) {
        return parseList(json, ObjectEndpoint.class);
    }

    public static List<ObjectSettingLanguage> getCultureInfo(String json) {
        return parseList(json, ObjectSettingLanguage.class);
    }

    public static ArrayList<ObjectWarehouse> getWarehousesFromJsonArray(String json) {
        return parseList(json, ObjectWarehouse.class);
    }

    public static ArrayList<ObjectAllocationSet> getAllocationSets(String json) {
        return parseList(json, ObjectAllocationSet.class);
    }

    /**
     * Never null: text that is not an environment gives an empty one.
     */
    public static EnvironmentObject getEnvironmentObject(String json) {
        EnvironmentObject environmentObject = parse(json, EnvironmentObject.class);
        return environmentObject == null ? new EnvironmentObject() : environmentObject;
    }

    public static ArrayList<ObjectBinType> getAllBinTypesFromJsonArray(String json) {
        return parseList(json, ObjectBinType.class);
    }

    public static ArrayList<ObjectCreateListBin> getAllBinsFromJsonArray(String json) {
        return parseList(json, ObjectCreateListBin.class);
    }

    public static ArrayList<ObjectCreateListItem> getAllItemsFromJsonArray(String json) {
        return parseList(json, ObjectCreateListItem.class);
    }

    /**
     * The stock records (one per bin and core value) of the item the barcode lookup found.
     */
    public static ArrayList<ObjectItem> getBarcodeItemDetails(String json) {
        return parseList(json, ObjectItem.class);
    }

    /**
     * Never null: text that is not an item gives one whose fields are all null.
     */
    public static ObjectCycleItem getCycleItem(String json) {
        ObjectCycleItem cycleItem = parse(json, ObjectCycleItem.class);
        return cycleItem == null ? new ObjectCycleItem() : cycleItem;
    }

    /**
     * What the barcode type lookup found for a barcode; null when the text is not such an answer.
     */
    public static EnBarcodeExistences getBarcode(String json) {
        return parse(json, EnBarcodeExistences.class);
    }

    // ---- picking

    /**
     * The pick orders (or picking batches) of an order-list answer.
     */
    public static ArrayList<EnOrderPickSwitchInfo> getPickOrderList(String json) {
        return parseList(json, EnOrderPickSwitchInfo.class);
    }

    /**
     * An order (or picking batch) with its lines and license plates; null for text that is not
     * one.
     */
    public static EnPickOrderInfo getEnPickOrderInfo(String json) {
        return parse(json, EnPickOrderInfo.class);
    }

    /**
     * The order's license plates after a pick; null for text that is not a list of them.
     */
    public static ArrayList<EnPickLPInfo> getListPickLPInfo(String json) {
        return parse(json, TypeToken.getParameterized(ArrayList.class, EnPickLPInfo.class).getType());
    }

    public static EnItemPODetails getItemPurchaseOrderDetails(String json) {
        return parse(json, EnItemPODetails.class);
    }

    public static EnLPNumber getBinLPNumber(String json) {
        return parse(json, EnLPNumber.class);
    }

    /**
     * What a license plate holds, line by line.
     */
    public static ArrayList<EnBinLPNumber> getBinLPNumbers(String json) {
        return parseList(json, EnBinLPNumber.class);
    }

    public static ArrayList<PrintJobObject> getPrintJobObjectList(String json) {
        return parseList(json, PrintJobObject.class);
    }

    public static ArrayList<EnPutAway> getPutAway(String json) {
        return parseList(json, EnPutAway.class);
    }

    /**
     * The totals and stock rows of a look-up; null when the text is not such an answer.
     */
    public static MainScreenSearchObject getMainScreenSearchObject(String json) {
        return parse(json, MainScreenSearchObject.class);
    }

    public static ArrayList<ObjectReason> getReasonsFromJsonArray(String json) {
        return parseList(json, ObjectReason.class);
    }

    /**
     * The stock of an item in a bin; null when the text is not such an answer.
     */
    public static InventoryAdjObject getInventoryAdjObject(String json) {
        return parse(json, InventoryAdjObject.class);
    }

    /**
     * The item a barcode stands for (api/item?barcode); null when the text is not such an answer.
     */
    public static EnItemLotInfo getEnItemLotInfo(String json) {
        return parse(json, EnItemLotInfo.class);
    }

    /**
     * A bin or license plate (api/bins?barcode); null when the text is not such an answer.
     */
    public static EnAPLicensePlateObject getAPLicensePlateObject(String json) {
        return parse(json, EnAPLicensePlateObject.class);
    }

    /**
     * The stock rows of a bin or license plate (api/bins?id).
     */
    public static ArrayList<DetailItemObj> getBinItemInfo(String json) {
        return parseList(json, DetailItemObj.class);
    }

    /**
     * What the server read from a GS1 barcode; null when the text is not such an answer.
     */
    public static ObjectGS1 getGS1Info(String json) {
        return parse(json, ObjectGS1.class);
    }

    // ---- license-plate operations, manufacturing and custom attributes

    /**
     * A license plate with its hold, job and item (api/mfg?barcodeNumber); null when the text is
     * not such an answer.
     */
    public static ObjectLicensePlateInfo getLicensePlateInfo(String json) {
        return parse(json, ObjectLicensePlateInfo.class);
    }

    /**
     * The hold types of the site with their reason codes (integration/inventory/holdtypes).
     */
    public static ArrayList<ObjectHoldType> getHoldTypeList(String json) {
        return parseList(json, ObjectHoldType.class);
    }

    /**
     * The manufacturing bins (api/mfg).
     */
    public static ArrayList<EnAPLicensePlateObject> getAPLPObjectFromJsonArray(String json) {
        return parseList(json, EnAPLicensePlateObject.class);
    }

    /**
     * The kit item of api/mfg?itemNumber; null when the text is not one.
     */
    public static EnKitItemInfo getKitItemInfo(String json) {
        return parse(json, EnKitItemInfo.class);
    }

    /**
     * An object's custom attributes (integration/attribute), an image attribute once per image.
     */
    public static ArrayList<ObjectAttribute> getAttributesList(String json) {
        return parseList(json, ObjectAttribute.class);
    }

    /**
     * What a refused attribute commit reports: the attributes that failed, with their errors.
     */
    public static ObjectAttributeException getAttributeException(String json) {
        return parse(json, ObjectAttributeException.class);
    }
}
