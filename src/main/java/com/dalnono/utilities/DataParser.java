package com.dalnono.utilities;

import com.dalnono.entities.BinInventoryObject;
import com.dalnono.entities.DetailItemObj;
import com.dalnono.entities.EnAPLicensePlateObject;
import com.dalnono.entities.EnBarcodeExistences;
import com.dalnono.entities.EnBinLPNumber;
import com.dalnono.entities.EnItemLotInfo;
import com.dalnono.entities.EnItemNumber;
import com.dalnono.entities.EnItemPODetails;
import com.dalnono.entities.EnKitItemInfo;
import com.dalnono.entities.EnLPNumber;
import com.dalnono.entities.EnOrderPickSwitchInfo;
import com.dalnono.entities.EnPO;
import com.dalnono.entities.EnPickLPInfo;
import com.dalnono.entities.EnPickOrderInfo;
import com.dalnono.entities.EnPurchaseOrderItemInfo;
import com.dalnono.entities.EnPutAway;
import com.dalnono.entities.EnPutAwayBin;
import com.dalnono.entities.EnReceivingInfo;
import com.dalnono.entities.EnReplenishItem;
import com.dalnono.entities.EnUom;
import com.dalnono.entities.EnvironmentObject;
import com.dalnono.entities.InventoryAdjObject;
import com.dalnono.entities.MainScreenSearchObject;
import com.dalnono.entities.ObjectAllocationSet;
import com.dalnono.entities.ObjectAttribute;
import com.dalnono.entities.ObjectAttributeException;
import com.dalnono.entities.ObjectBin;
import com.dalnono.entities.ObjectBinType;
import com.dalnono.entities.ObjectConsumption;
import com.dalnono.entities.ObjectCreateListBin;
import com.dalnono.entities.ObjectCreateListItem;
import com.dalnono.entities.ObjectCycleCount;
import com.dalnono.entities.ObjectCycleItem;
import com.dalnono.entities.ObjectCycleItemDetail;
import com.dalnono.entities.ObjectEndpoint;
import com.dalnono.entities.ObjectGS1;
import com.dalnono.entities.ObjectHoldType;
import com.dalnono.entities.ObjectInstanceRealTimeBin;
import com.dalnono.entities.ObjectItem;
import com.dalnono.entities.ObjectItemConsume;
import com.dalnono.entities.ObjectItemInventoryOperations;
import com.dalnono.entities.ObjectItemPutAwayMove;
import com.dalnono.entities.ObjectJob;
import com.dalnono.entities.ObjectLPItem;
import com.dalnono.entities.ObjectLicensePlateInfo;
import com.dalnono.entities.ObjectMovementType;
import com.dalnono.entities.ObjectPrintLabel;
import com.dalnono.entities.ObjectPrinter;
import com.dalnono.entities.ObjectReason;
import com.dalnono.entities.ObjectRequest;
import com.dalnono.entities.ObjectReturnNumber;
import com.dalnono.entities.ObjectSettingLanguage;
import com.dalnono.entities.ObjectSetupInfo;
import com.dalnono.entities.ObjectUser;
import com.dalnono.entities.ObjectWarehouse;
import com.dalnono.entities.ObjectZoneInfo;
import com.dalnono.entities.PrintJobObject;
import com.dalnono.entities.ShipCarrierObject;
import com.dalnono.entities.ShipMethodObject;
import com.dalnono.entities.ShipOrderObject;
import com.dalnono.entities.TimeTrackerJobObject;
import com.dalnono.entities.TimeTrackerResponseObject;
import com.dalnono.entities.UOMBaseObject;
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

    /**
     * An item with its lot, bin and quantity on hand, as the older move screens ask for it; null
     * when the text is not one.
     */
    public static EnItemNumber getItemNumber(String json) {
        return parse(json, EnItemNumber.class);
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

    /**
     * The printers of api/print.
     */
    public static ArrayList<ObjectPrinter> getPrintersFromJsonArray(String json) {
        return parseList(json, ObjectPrinter.class);
    }

    /**
     * The labels of an order (api/order/ucc).
     */
    public static ArrayList<ObjectPrintLabel> getPrintLabels(String json) {
        return parseList(json, ObjectPrintLabel.class);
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
     * The stock of a bin, one entry per item, core value and license plate.
     */
    public static ArrayList<ObjectItemInventoryOperations> getBinInventoryOpsObjects(String json) {
        return parseList(json, ObjectItemInventoryOperations.class);
    }

    /**
     * The adjustments of the inventory history, oldest first.
     */
    public static ArrayList<ObjectConsumption> getInventoryHistory(String json) {
        return parseList(json, ObjectConsumption.class);
    }

    /**
     * The bins of the open cycle counts.
     */
    public static ArrayList<ObjectInstanceRealTimeBin> getCycleCountBins(String json) {
        return parseList(json, ObjectInstanceRealTimeBin.class);
    }

    /**
     * The count of a bin with its lines; null when the text is not one.
     */
    public static ObjectCycleCount getCycleCount(String json) {
        return parse(json, ObjectCycleCount.class);
    }

    /**
     * What a barcode scanned in a counted bin is; null when the text is not such an answer.
     */
    public static ObjectCycleItemDetail getCycleItemDetail(String json) {
        return parse(json, ObjectCycleItemDetail.class);
    }

    public static ArrayList<EnReplenishItem> getReplenishItems(String json) {
        return parseList(json, EnReplenishItem.class);
    }

    /**
     * Any object as JSON, with its field names.
     */
    public static String convertObjectToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * What the server read from a GS1 barcode; null when the text is not such an answer.
     */
    public static ObjectGS1 getGS1Info(String json) {
        return parse(json, ObjectGS1.class);
    }

    /**
     * The open purchase orders and shipments to receive.
     */
    public static ArrayList<EnReceivingInfo> getReceivingList(String json) {
        return parseList(json, EnReceivingInfo.class);
    }

    /**
     * The purchase order arriving on a license plate; null when the text is not one.
     */
    public static EnPO getPO(String json) {
        return parse(json, EnPO.class);
    }

    /**
     * The purchase orders arriving on a license plate (a container may carry several).
     */
    public static ArrayList<EnPO> getPOList(String json) {
        return parseList(json, EnPO.class);
    }

    /**
     * The lines of a purchase order.
     */
    public static ArrayList<EnPurchaseOrderItemInfo> getPurchaseOrderItemInfoList(String json) {
        return parseList(json, EnPurchaseOrderItemInfo.class);
    }

    /**
     * A purchase order line as it stands after a receipt or an undo; null when the text is not one.
     */
    public static EnPurchaseOrderItemInfo getPurchaseOrderItemInfo(String json) {
        return parse(json, EnPurchaseOrderItemInfo.class);
    }

    /**
     * The stock waiting to be put away.
     */
    public static ArrayList<EnPutAway> getPutAwayList(String json) {
        return parseList(json, EnPutAway.class);
    }

    /**
     * The bins suggested for putting an item away.
     */
    public static ArrayList<EnPutAwayBin> getPutAwayBins(String json) {
        return parseList(json, EnPutAwayBin.class);
    }

    /**
     * The move order lines (or directed put-aways) waiting to be put away, with their
     * destinations.
     */
    public static ArrayList<ObjectItemPutAwayMove> getPutAwayMoveList(String json) {
        return parseList(json, ObjectItemPutAwayMove.class);
    }

    // ---- returns, parts to a job, time tracking

    /**
     * The item a barcode stands for (api/item?barcode), as a returned part's record; null when the
     * text is not such an answer.
     */
    public static ObjectItem getItemLotInfo(String json) {
        return parse(json, ObjectItem.class);
    }

    /**
     * The item a barcode stands for (api/item?barcode), to add to a job; null when the text is not
     * such an answer.
     */
    public static ObjectItem getAPItemObject(String json) {
        return parse(json, ObjectItem.class);
    }

    /**
     * An item's units of measure (api/uom).
     */
    public static ArrayList<EnUom> getUom(String json) {
        return parseList(json, EnUom.class);
    }

    // ---- consuming parts

    /**
     * The movement types (api/movementtype) a consumption may be booked as.
     */
    public static ArrayList<ObjectMovementType> getMovementTypes(String json) {
        return parseList(json, ObjectMovementType.class);
    }

    /**
     * A return with its lines; null when the text is not one.
     */
    public static ObjectReturnNumber getReturnNumber(String json) {
        return parse(json, ObjectReturnNumber.class);
    }

    /**
     * What a license plate to return parts from holds.
     */
    public static ArrayList<ObjectLPItem> getLPItems(String json) {
        return parseList(json, ObjectLPItem.class);
    }

    /**
     * The jobs time can be tracked to.
     */
    public static ArrayList<TimeTrackerJobObject> getTimeTrackerJobs(String json) {
        return parseList(json, TimeTrackerJobObject.class);
    }

    /**
     * A time tracking task with the users working on it and those who may; null when the text is
     * not one.
     */
    public static TimeTrackerResponseObject getTimeTrackerResponse(String json) {
        return parse(json, TimeTrackerResponseObject.class);
    }

    /**
     * The jobs a unit's parts may be consumed for (api/inventoryadj?unitNumber).
     */
    public static ArrayList<ObjectJob> getJobs(String json) {
        return parseList(json, ObjectJob.class);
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
     * The stock rows of a bin or license plate (api/bins?id), as the consume screen checks them.
     */
    public static ArrayList<BinInventoryObject> getBinInventoryObjects(String json) {
        return parseList(json, BinInventoryObject.class);
    }

    /**
     * The bins of the site (api/bins).
     */
    public static ArrayList<ObjectBin> getBinsFromJsonArray(String json) {
        return parseList(json, ObjectBin.class);
    }

    /**
     * A bin or license plate by its number (api/bins?barcode); null when the text is not one.
     */
    public static ObjectBin getBinDetails(String json) {
        return parse(json, ObjectBin.class);
    }

    /**
     * A list of texts, such as an item's lots in a bin (api/inventoryadj?itemNumber&binNumber).
     */
    public static ArrayList<String> getStringsFromJsonArray(String json) {
        return parseList(json, String.class);
    }

    /**
     * An item's units of measure (api/uom?itemNumber), as ApiManager reads them.
     */
    public static ArrayList<EnUom> getUomsFromJsonArray(String json) {
        return parseList(json, EnUom.class);
    }

    /**
     * The units of measure (api/uom).
     */
    public static ArrayList<UOMBaseObject> getUOMBaseObjects(String json) {
        return parseList(json, UOMBaseObject.class);
    }

    /**
     * The site's zones (integration/zone).
     */
    public static ArrayList<ObjectZoneInfo> getZoneInfo(String json) {
        return parseList(json, ObjectZoneInfo.class);
    }

    /**
     * The stock lines of a bin (api/inventory?binID) to consume from, or items as the request
     * screens list them (api/item).
     */
    public static ArrayList<ObjectItemConsume> getItemsFromJsonArray(String json) {
        return parseList(json, ObjectItemConsume.class);
    }

    /**
     * The item a barcode names (api/item?barcode); null when the text is not one.
     */
    public static ObjectItemConsume getItemFromJsonObject(String json) {
        return parse(json, ObjectItemConsume.class);
    }

    /**
     * The user's inventory requests, each with its tasks (integration/inventory/request).
     */
    public static ArrayList<ObjectRequest> getInventoryRequests(String json) {
        return parseList(json, ObjectRequest.class);
    }

    /**
     * Why the server refused attribute values: the invalid ones with their errors; null when the
     * text is not such an answer.
     */
    public static ObjectAttributeException getAttributeException(String json) {
        return parse(json, ObjectAttributeException.class);
    }

    // ---- shipping

    /**
     * The orders waiting to be shipped.
     */
    public static ArrayList<ShipOrderObject> getShipOrderObjectList(String json) {
        return parseList(json, ShipOrderObject.class);
    }

    /**
     * An order to ship; null when the text is not one.
     */
    public static ShipOrderObject getShipOrderObject(String json) {
        return parse(json, ShipOrderObject.class);
    }

    public static ArrayList<ShipCarrierObject> getShipCarrierObjectList(String json) {
        return parseList(json, ShipCarrierObject.class);
    }

    /**
     * A carrier's shipping methods.
     */
    public static ArrayList<ShipMethodObject> getShipMethodObjectList(String json) {
        return parseList(json, ShipMethodObject.class);
    }
}
