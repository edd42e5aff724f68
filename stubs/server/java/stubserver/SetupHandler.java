// Stand-in for the warehouse server's first-run setup endpoints and the bin, item and barcode
// calls of the setup wizard (no such server can be had here). Each answer is
// computed from the WarehouseData model, and each change is made there.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The setup of the signed-in user's client (api/setup), the bins of the site (api/binTypes,
 * api/bins), the client's items (api/item) and an item's stock by barcode (api/barcode with
 * isItemNumber). Quantities are set through InventoryHandler's api/inventoryadj.
 */
class SetupHandler implements WarehouseServer.Handler {

    private final WarehouseData data;

    SetupHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        switch (r.path) {
            case "/api/setup":
                return setup(r);
            case "/api/binTypes":
                if (!r.method.equals("GET")) return false;
                JsonArray types = new JsonArray();
                for (WarehouseData.BinType type : data.binTypes) {
                    JsonObject json = new JsonObject();
                    json.addProperty("BinType", type.name);
                    json.addProperty("BinTypeID", type.id);
                    types.add(json);
                }
                r.sendJson(200, types);
                return true;
            case "/api/bins":
                return bins(r);
            case "/api/item":
                return items(r);
            case "/api/barcode":
                return r.method.equals("GET") && r.query.containsKey("isItemNumber") && barcode(r);
            default:
                return false;
        }
    }

    /**
     * POST ?setupType chooses the way of setting up; POST ?setupStepType&completed marks a step
     * (BIN, ITEM or INVENTORY); PUT makes the demo data (with ?lotTracking&serialTracking&
     * dateTracking&multipleUoms the canned demo data of those choices, without them the sample
     * inventory); DELETE removes the demo data. POST and DELETE answer the setup.
     */
    private boolean setup(WarehouseServer.Request r) throws IOException {
        WarehouseData.Setup setup = data.setups.get(String.valueOf(r.warehouse.clientID));
        if (r.method.equals("POST") && r.query.containsKey("setupType")) {
            setup.setupType = r.query.get("setupType").toUpperCase(Locale.ROOT);
        } else if (r.method.equals("POST") && r.query.containsKey("setupStepType")) {
            boolean completed = Boolean.parseBoolean(r.query.get("completed"));
            switch (r.query.get("setupStepType").toUpperCase(Locale.ROOT)) {
                case "BIN": setup.binSetupComplete = completed; break;
                case "ITEM": setup.itemSetupComplete = completed; break;
                case "INVENTORY": setup.inventorySetupComplete = completed; break;
                default:
                    r.send(400, "Unknown setup step");
                    return true;
            }
        } else if (r.method.equals("PUT")) {
            removeDemoData(r.warehouse.clientID);
            List<String> types = new ArrayList<>();
            types.add("Basic");
            if (Boolean.parseBoolean(r.query.get("lotTracking"))) types.add("Lot");
            if (Boolean.parseBoolean(r.query.get("serialTracking"))) types.add("Serial");
            if (Boolean.parseBoolean(r.query.get("dateTracking"))) types.add("Date");
            makeDemoData(r.warehouse, types, Boolean.parseBoolean(r.query.get("multipleUoms")));
        } else if (r.method.equals("DELETE")) {
            removeDemoData(r.warehouse.clientID);
            setup.setupType = null;
        } else {
            return false;
        }
        JsonObject json = new JsonObject();
        json.addProperty("_setupType", setup.setupType);
        json.addProperty("_binSetupComplete", setup.binSetupComplete);
        json.addProperty("_itemSetupComplete", setup.itemSetupComplete);
        json.addProperty("_inventorySetupComplete", setup.inventorySetupComplete);
        r.sendJson(200, json);
        return true;
    }

    /**
     * One demo item of each tracking type, in EA (and CS of 12 with several units of measure),
     * with stock in the site's first inventory bin (DEMO-01, made when the site has none).
     */
    private void makeDemoData(WarehouseData.Warehouse site, List<String> trackingTypes, boolean multipleUoms) {
        WarehouseData.Bin bin = null;
        for (WarehouseData.Bin each : data.bins) {
            if (each.site.equalsIgnoreCase(site.name) && each.binType.equals("Inventory")) {
                bin = each;
                break;
            }
        }
        if (bin == null) {
            bin = new WarehouseData.Bin();
            bin.id = data.bins.stream().mapToInt(b -> b.id).max().orElse(0) + 1;
            bin.binNumber = "DEMO-01";
            bin.binType = "Inventory";
            bin.site = site.name;
            data.bins.add(bin);
        }
        for (String type : trackingTypes) {
            WarehouseData.Item item = newItem(site.clientID, "DEMO-" + type.toUpperCase(Locale.ROOT), "Demo " + type.toLowerCase(Locale.ROOT) + " item", type, "EA");
            item.demo = true;
            if (multipleUoms) {
                WarehouseData.Uom uom = new WarehouseData.Uom();
                uom.description = "CS";
                uom.factor = 12;
                item.uoms.add(uom);
            }
            switch (type) {
                case "Lot":
                    setStock(item.itemNumber, bin.binNumber, "LOT-0001", "EA", 100);
                    break;
                case "Serial":
                    for (int i = 1; i <= 3; i++) setStock(item.itemNumber, bin.binNumber, "SN-000" + i, "EA", 1);
                    break;
                case "Date":
                    String date = LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("MM/dd/yy"));
                    setStock(item.itemNumber, bin.binNumber, date, "EA", 100);
                    break;
                default:
                    setStock(item.itemNumber, bin.binNumber, null, "EA", 100);
            }
        }
    }

    private void removeDemoData(int clientID) {
        for (WarehouseData.Item item : new ArrayList<>(data.items)) {
            if (item.clientID == clientID && item.demo) {
                data.stock.removeAll(stockOf(clientID, item.itemNumber));
                data.items.remove(item);
            }
        }
    }

    /**
     * GET lists the site's bins; PUT ?binNumber&binType makes one; DELETE ?binNumber removes an
     * empty one.
     */
    private boolean bins(WarehouseServer.Request r) throws IOException {
        String site = r.warehouse.name;
        String binNumber = r.query.get("binNumber");
        if (r.method.equals("GET") && !r.query.isEmpty()) {
            // a bin's or an item's look-up: MoveHandler's
            return false;
        } else if (r.method.equals("GET")) {
            JsonArray bins = new JsonArray();
            for (WarehouseData.Bin bin : data.bins) {
                if (!bin.site.equalsIgnoreCase(site)) continue;
                JsonObject json = new JsonObject();
                json.addProperty("BinNumber", bin.binNumber);
                json.addProperty("BinTypeID", binType(bin.binType).id);
                bins.add(json);
            }
            r.sendJson(200, bins);
        } else if (r.method.equals("PUT")) {
            if (binNumber == null || binNumber.isEmpty() || binType(r.query.get("binType")) == null) {
                r.send(400, "A bin needs a number and a known bin type");
            } else if (data.bin(site, binNumber) != null) {
                r.send(409, "The bin exists");
            } else {
                WarehouseData.Bin bin = new WarehouseData.Bin();
                bin.id = data.bins.stream().mapToInt(b -> b.id).max().orElse(0) + 1;
                bin.binNumber = binNumber;
                bin.binType = binType(r.query.get("binType")).name;
                bin.site = site;
                data.bins.add(bin);
                r.send(200, "");
            }
        } else if (r.method.equals("DELETE")) {
            WarehouseData.Bin bin = binNumber == null ? null : data.bin(site, binNumber);
            if (bin == null) {
                r.send(404, "No such bin");
            } else if (data.stockAt(site).stream().anyMatch(s -> s.binNumber.equalsIgnoreCase(bin.binNumber))) {
                r.send(409, "The bin holds stock");
            } else {
                data.bins.remove(bin);
                r.send(200, "");
            }
        } else {
            return false;
        }
        return true;
    }

    private WarehouseData.BinType binType(String name) {
        for (WarehouseData.BinType type : data.binTypes) {
            if (type.name.equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    /**
     * GET lists the client's items (MoveHandler answers ?barcode); PUT ?itemNumber&itemDescription&uom&coreItemType&majorClass makes one
     * (with binNumber, only when that is a bin of the site); DELETE ?itemNumber removes one that has no stock.
     */
    private boolean items(WarehouseServer.Request r) throws IOException {
        int clientID = r.warehouse.clientID;
        String itemNumber = r.query.get("itemNumber");
        if (r.method.equals("GET") && r.query.containsKey("barcode")) {
            return false;
        } else if (r.method.equals("GET")) {
            JsonArray items = new JsonArray();
            for (WarehouseData.Item item : data.items) {
                if (item.clientID != clientID) continue;
                JsonObject json = new JsonObject();
                json.addProperty("ItemNumber", item.itemNumber);
                json.addProperty("ItemDescription", item.description);
                json.addProperty("CoreItemType", item.trackingType.toUpperCase(Locale.ROOT));
                json.addProperty("UomDescription", item.uoms.isEmpty() ? null : item.uoms.get(0).description);
                json.addProperty("MajorProductClass", item.majorClass);
                items.add(json);
            }
            r.sendJson(200, items);
        } else if (r.method.equals("PUT")) {
            String type = r.query.getOrDefault("coreItemType", "");
            String trackingType = type.isEmpty() ? "" : type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1).toLowerCase(Locale.ROOT);
            if (itemNumber == null || itemNumber.isEmpty() || !List.of("Basic", "Lot", "Serial", "Date").contains(trackingType)
                    || r.query.getOrDefault("uom", "").isEmpty()) {
                r.send(400, "An item needs a number, a tracking type and a unit of measure");
            } else if (data.item(clientID, itemNumber) != null) {
                r.send(409, "The item exists");
            } else if (r.query.containsKey("binNumber") && data.bin(r.warehouse.name, r.query.get("binNumber")) == null) {
                r.send(404, "Unknown bin: " + r.query.get("binNumber"));
            } else {
                WarehouseData.Item item = newItem(clientID, itemNumber, r.query.get("itemDescription"), trackingType, r.query.get("uom"));
                item.majorClass = r.query.get("majorClass");
                r.send(200, "");
            }
        } else if (r.method.equals("DELETE")) {
            WarehouseData.Item item = itemNumber == null ? null : data.item(clientID, itemNumber);
            if (item == null) {
                r.send(404, "No such item");
            } else if (!stockOf(clientID, item.itemNumber).isEmpty()) {
                r.send(409, "The item has stock");
            } else {
                data.items.remove(item);
                r.send(200, "");
            }
        } else {
            return false;
        }
        return true;
    }

    private WarehouseData.Item newItem(int clientID, String itemNumber, String description, String trackingType, String uomDescription) {
        WarehouseData.Item item = new WarehouseData.Item();
        item.clientID = clientID;
        item.itemNumber = itemNumber;
        item.description = description;
        item.trackingType = trackingType;
        WarehouseData.Uom uom = new WarehouseData.Uom();
        uom.description = uomDescription;
        item.uoms.add(uom);
        data.items.add(item);
        return item;
    }

    /**
     * The client's item whose number or unit of measure barcode this is; null when none.
     */
    private WarehouseData.Item itemByBarcode(int clientID, String barcode) {
        WarehouseData.Item item = data.item(clientID, barcode);
        if (item != null) return item;
        for (WarehouseData.Item each : data.items) {
            if (each.clientID != clientID) continue;
            for (WarehouseData.Uom uom : each.uoms) {
                if (barcode.equalsIgnoreCase(uom.barcode)) return each;
            }
        }
        return null;
    }

    /**
     * The client's stock of the item, at any of its sites.
     */
    private List<WarehouseData.Stock> stockOf(int clientID, String itemNumber) {
        List<WarehouseData.Stock> found = new ArrayList<>();
        for (WarehouseData.Warehouse site : data.warehouses) {
            if (site.clientID != clientID) continue;
            for (WarehouseData.Stock record : data.stockAt(site.name)) {
                if (record.itemNumber.equalsIgnoreCase(itemNumber)) found.add(record);
            }
        }
        return found;
    }

    /**
     * The stock records at the site of the item that the barcode names (each bin, license plate
     * and core value); what kinds of records a barcode names is InventoryHandler's answer.
     */
    private boolean barcode(WarehouseServer.Request r) throws IOException {
        String barcode = r.query.getOrDefault("barcode", "");
        WarehouseData.Item item = itemByBarcode(r.warehouse.clientID, barcode);
        JsonArray records = new JsonArray();
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (item == null || !record.itemNumber.equalsIgnoreCase(item.itemNumber)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("_itemNumber", item.itemNumber);
            json.addProperty("_itemDescription", item.description);
            json.addProperty("_uomDescription", record.uom);
            json.addProperty("_BinNumber", record.binNumber);
            json.addProperty("_CoreItemType", item.trackingType.toUpperCase(Locale.ROOT));
            json.addProperty("_CoreValue", record.coreValue);
            json.addProperty("_binQty", record.quantity);
            records.add(json);
        }
        r.sendJson(200, records);
        return true;
    }

    /**
     * The loose stock record of the item, core value and unit of measure in the bin gets this
     * quantity; a quantity of 0 removes it.
     */
    private void setStock(String itemNumber, String binNumber, String coreValue, String uom, double quantity) {
        data.stock.removeIf(s -> s.lpNumber == null && s.itemNumber.equalsIgnoreCase(itemNumber) && s.binNumber.equalsIgnoreCase(binNumber)
                && (s.coreValue == null ? coreValue == null : s.coreValue.equalsIgnoreCase(coreValue)) && s.uom.equalsIgnoreCase(uom));
        if (quantity == 0) return;
        WarehouseData.Stock record = new WarehouseData.Stock();
        record.itemNumber = itemNumber;
        record.binNumber = binNumber;
        record.coreValue = coreValue;
        record.uom = uom;
        record.quantity = quantity;
        data.stock.add(record);
    }
}
