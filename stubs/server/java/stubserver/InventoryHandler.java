// Stand-in for the warehouse server's look-up and adjustment endpoints (no such server can be had
// here): what a barcode is, where stock is, UOM barcodes, cycle counts for an item, and
// inventory adjustments, all computed from and kept in WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InventoryHandler implements WarehouseServer.Handler {

    private final WarehouseData data;

    InventoryHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        if (r.is("GET", "/api/barcode") && r.query.size() == 1 && r.query.containsKey("barcode")) {
            r.sendJson(200, barcodeExistences(r, r.query.get("barcode")));
        } else if (r.is("GET", "/api/inventory/lookup")) {
            lookup(r);
        } else if (r.is("PUT", "/api/uom")) {
            acquireBarcode(r);
        } else if (r.is("POST", "/api/cyclecount") && r.query.containsKey("itemNumber")
                && !r.query.containsKey("cycleCountInstanceID") && !r.query.containsKey("cycleCountItemInstanceID")) {
            WarehouseData.Item item = data.item(r.warehouse.clientID, r.query.get("itemNumber"));
            if (item == null) {
                r.send(404, "Unknown item");
                return true;
            }
            WarehouseData.CycleCount count = new WarehouseData.CycleCount();
            count.itemNumber = item.itemNumber;
            count.site = r.warehouse.name;
            data.cycleCounts.add(count);
            r.send(200, "true");
        } else if (r.is("GET", "/api/inventoryadj") && r.query.isEmpty()) {
            JsonArray reasons = new JsonArray();
            for (WarehouseData.Reason reason : data.reasons) {
                JsonObject json = new JsonObject();
                json.addProperty("_ediShortCode", reason.code);
                json.addProperty("_ediShortCodeID", reason.id);
                reasons.add(json);
            }
            r.sendJson(200, reasons);
        } else if (r.is("GET", "/api/inventoryadj") && r.query.containsKey("itemNumber") && r.query.containsKey("binNumber")) {
            adjustmentInfo(r);
        } else if (r.is("POST", "/api/inventoryadj")) {
            adjust(r, isJson(r) ? jsonFields(r.body()) : r.form());
        } else {
            return false;
        }
        return true;
    }

    /**
     * How many bins, license plates, items, UOM barcodes, core values (lots, serials, dates) and
     * item identifications (item number and core value together) of the site the barcode is (the
     * other kinds are not kept here).
     */
    private JsonObject barcodeExistences(WarehouseServer.Request r, String barcode) {
        String site = r.warehouse.name;
        int bins = data.bin(site, barcode) != null ? 1 : 0;
        int lps = 0;
        int coreValues = 0;
        int identifications = 0;
        for (WarehouseData.Stock record : data.stockAt(site)) {
            if (barcode.equalsIgnoreCase(record.lpNumber)) lps = 1;
            if (barcode.equalsIgnoreCase(record.coreValue)) coreValues++;
            if (isIdentification(record, barcode)) identifications++;
        }
        int items = 0;
        int uomBarcodes = 0;
        for (WarehouseData.Item item : data.items) {
            if (item.clientID != r.warehouse.clientID) continue;
            if (item.itemNumber.equalsIgnoreCase(barcode)) items++;
            for (WarehouseData.Uom uom : item.uoms) {
                if (barcode.equals(uom.barcode)) uomBarcodes++;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("BinOnlyCount", bins);
        json.addProperty("LPCount", lps);
        json.addProperty("ItemOnlyCount", items);
        json.addProperty("ItemIdentificationCount", identifications);
        json.addProperty("UOMBarcodeCount", uomBarcodes);
        json.addProperty("GtinCount", 0);
        json.addProperty("OrderCount", 0);
        json.addProperty("PoCount", 0);
        json.addProperty("LotOnlyCount", coreValues);
        return json;
    }

    private static boolean isIdentification(WarehouseData.Stock record, String barcode) {
        return record.coreValue != null && barcode.equalsIgnoreCase(record.itemNumber + record.coreValue);
    }

    /**
     * The stock an item (number, UOM barcode, or else a part of its number or description), a
     * bin or license plate, or a core value (or item identification) has, with its totals; the signed-in site only, unless
     * LookupCrossSite is true.
     */
    private void lookup(WarehouseServer.Request r) throws IOException {
        String item = r.query.get("itemIdentification");
        String bin = r.query.get("binNumber");
        String coreValue = r.query.get("coreValue");
        boolean crossSite = "true".equalsIgnoreCase(r.query.get("LookupCrossSite"));

        List<String> itemNumbers = new ArrayList<>();
        if (item != null && !item.isEmpty()) {
            itemNumbers = matchingItems(r.warehouse.clientID, item, true);
            if (itemNumbers.isEmpty()) itemNumbers = matchingItems(r.warehouse.clientID, item, false);
        }
        double total = 0;
        double onHold = 0;
        JsonArray rows = new JsonArray();
        for (WarehouseData.Bin place : data.bins) {
            if (!crossSite && !place.site.equalsIgnoreCase(r.warehouse.name)) continue;
            if (data.warehouse(place.site).clientID != r.warehouse.clientID) continue;
            for (WarehouseData.Stock record : data.stock) {
                if (!record.binNumber.equalsIgnoreCase(place.binNumber) || data.bin(place.site, record.binNumber) != place) continue;
                if (item != null && !item.isEmpty() && !itemNumbers.contains(record.itemNumber)) continue;
                if (bin != null && !bin.isEmpty() && !bin.equalsIgnoreCase(record.binNumber) && !bin.equalsIgnoreCase(record.lpNumber)) continue;
                if (coreValue != null && !coreValue.isEmpty() && !coreValue.equalsIgnoreCase(record.coreValue)
                        && !isIdentification(record, coreValue)) continue;
                rows.add(row(r.warehouse.clientID, place, record));
                total += record.quantity;
                if (record.onHold) onHold += record.quantity;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("TotalQuantity", total);
        json.addProperty("QuantityAvailable", total - onHold);
        json.addProperty("QuantityOnHold", onHold);
        json.add("Inventory", rows);
        r.sendJson(200, json);
    }

    private List<String> matchingItems(int clientID, String text, boolean exact) {
        List<String> found = new ArrayList<>();
        String lower = text.toLowerCase();
        for (WarehouseData.Item item : data.items) {
            if (item.clientID != clientID) continue;
            boolean matches = item.itemNumber.equalsIgnoreCase(text);
            for (WarehouseData.Uom uom : item.uoms) {
                matches |= text.equals(uom.barcode);
            }
            if (!exact) {
                matches = item.itemNumber.toLowerCase().contains(lower)
                        || (item.description != null && item.description.toLowerCase().contains(lower));
            }
            if (matches) found.add(item.itemNumber);
        }
        return found;
    }

    /**
     * A stock record as a look-up row, with its inventory status.
     */
    private JsonObject row(int clientID, WarehouseData.Bin place, WarehouseData.Stock record) {
        JsonObject json = data.lookUpRow(clientID, record, place.site);
        json.addProperty("InventoryStatusId", record.onHold ? 3 : 1);
        return json;
    }

    /**
     * Gives the item's UOM the barcode; 404 for an unknown item or UOM, 409 for a barcode that
     * another UOM already has.
     */
    private void acquireBarcode(WarehouseServer.Request r) throws IOException {
        WarehouseData.Item item = data.item(r.warehouse.clientID, r.query.getOrDefault("itemNumber", ""));
        String barcode = r.query.get("barcodeNumber");
        WarehouseData.Uom target = null;
        if (item != null) {
            for (WarehouseData.Uom uom : item.uoms) {
                if (uom.description.equalsIgnoreCase(r.query.get("uomDesc"))) target = uom;
            }
        }
        if (target == null || barcode == null || barcode.isEmpty()) {
            r.send(404, "Unknown item or unit of measure");
            return;
        }
        for (WarehouseData.Item other : data.items) {
            for (WarehouseData.Uom uom : other.uoms) {
                if (uom != target && barcode.equals(uom.barcode)) {
                    r.send(409, "The barcode belongs to another item");
                    return;
                }
            }
        }
        target.barcode = barcode;
        r.send(200, "true");
    }

    /**
     * The stock of the item in the bin (with the core value), with the item's units of measure.
     */
    private void adjustmentInfo(WarehouseServer.Request r) throws IOException {
        WarehouseData.Item item = data.item(r.warehouse.clientID, r.query.get("itemNumber"));
        WarehouseData.Bin place = data.bin(r.warehouse.name, r.query.get("binNumber"));
        if (item == null || place == null) {
            r.send(404, item == null ? "Unknown item" : "Unknown bin");
            return;
        }
        String coreValue = r.query.get("coreValue");
        double quantity = 0;
        String uom = item.uoms.isEmpty() ? null : item.uoms.get(0).description;
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (record.itemNumber.equalsIgnoreCase(item.itemNumber) && record.binNumber.equalsIgnoreCase(place.binNumber)
                    && record.lpNumber == null && WarehouseData.sameCoreValue(record.coreValue, coreValue)) {
                quantity += record.quantity;
                uom = record.uom;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("ItemNumber", item.itemNumber);
        json.addProperty("ItemDescription", item.description);
        json.addProperty("CoreItemType", item.trackingType.toUpperCase());
        json.addProperty("CoreValue", coreValue);
        json.addProperty("BinNumber", place.binNumber);
        json.addProperty("UomDescription", uom);
        json.addProperty("QuantityOnHand", quantity);
        r.sendJson(200, json);
    }

    private static boolean isJson(WarehouseServer.Request r) {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.contains("json");
    }

    /**
     * The fields of a JSON object body, as text.
     */
    private static Map<String, String> jsonFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            if (!field.getValue().isJsonNull()) fields.put(field.getKey(), field.getValue().getAsString());
        }
        return fields;
    }

    /**
     * Sets the quantity of the item (with the core value) loose in the bin to Qty, or adds Qty to
     * it (movement type "Adjustment In+"), and keeps the adjustment with its movement type
     * (reason). The fields come as a form or as a JSON object.
     */
    private void adjust(WarehouseServer.Request r, Map<String, String> form) throws IOException {
        WarehouseData.Item item = data.item(r.warehouse.clientID, form.getOrDefault("ItemNumber", ""));
        WarehouseData.Bin place = data.bin(r.warehouse.name, form.getOrDefault("BinNumber", ""));
        double quantity;
        try {
            quantity = Double.parseDouble(form.getOrDefault("Qty", ""));
        } catch (NumberFormatException e) {
            quantity = -1;
        }
        if (item == null || place == null || quantity < 0) {
            r.send(400, item == null ? "Unknown item" : place == null ? "Unknown bin" : "Invalid quantity");
            return;
        }
        String coreValue = form.get("CoreValue");
        WarehouseData.Stock target = null;
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (record.itemNumber.equalsIgnoreCase(item.itemNumber) && record.binNumber.equalsIgnoreCase(place.binNumber)
                    && record.lpNumber == null && WarehouseData.sameCoreValue(record.coreValue, coreValue)) {
                target = record;
            }
        }
        if (target == null) {
            target = new WarehouseData.Stock();
            target.itemNumber = item.itemNumber;
            target.binNumber = place.binNumber;
            target.coreValue = coreValue == null || coreValue.isEmpty() ? null : coreValue;
            target.uom = form.containsKey("UOMDesc") ? form.get("UOMDesc") : item.uoms.get(0).description;
            data.stock.add(target);
        }
        if ("Adjustment In+".equalsIgnoreCase(form.get("MovementType"))) quantity += target.quantity;
        WarehouseData.Adjustment adjustment = new WarehouseData.Adjustment();
        adjustment.itemNumber = item.itemNumber;
        adjustment.binNumber = place.binNumber;
        adjustment.coreValue = target.coreValue;
        adjustment.fromQuantity = target.quantity;
        adjustment.toQuantity = quantity;
        adjustment.movementType = form.get("MovementType");
        adjustment.date = CountHandler.now();
        data.adjustments.add(adjustment);
        target.quantity = quantity;
        if (quantity == 0) data.stock.remove(target);
        r.send(200, "true");
    }
}
