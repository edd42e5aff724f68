// Stand-in for the warehouse server's stock-moving endpoints (no such server can be had here): what
// a bin or license plate is and holds, what an item barcode stands for, the quantity of an item in
// a bin, and the moves themselves (a whole bin or license plate, or quantities of items), all
// computed from and kept in WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MoveHandler implements WarehouseServer.Handler {

    private final WarehouseData data;
    // license plate numbers in the order they were first asked for; a plate's ID is 10001 + index
    private final List<String> plates = new ArrayList<>();

    MoveHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        String site = r.warehouse.name;
        if (r.is("GET", "/api/bins") && r.query.containsKey("barcode")) {
            binInfo(r, r.query.get("barcode"));
        } else if (r.is("GET", "/api/bins") && r.query.containsKey("id")) {
            r.sendJson(200, rows(r, byID(site, r.query.get("id"))));
        } else if (r.is("GET", "/api/bins") && r.query.containsKey("licensePlateNumber")) {
            String plate = r.query.get("licensePlateNumber");
            r.sendJson(200, rows(r, data.plateBin(site, plate) == null ? null : plate));
        } else if (r.is("GET", "/api/bins") && r.query.containsKey("itemNumber") && r.query.containsKey("binNumber")) {
            onHand(r);
        } else if (r.is("GET", "/api/item") && r.query.containsKey("barcode")) {
            itemOfBarcode(r, r.query.get("barcode"));
        } else if (r.is("POST", "/api/bins") && r.query.containsKey("fromBinNumber")) {
            JsonObject line = new JsonObject();
            line.addProperty("FromBinNumber", r.query.get("fromBinNumber"));
            line.addProperty("ToBinNumber", r.query.get("toBinNumber"));
            line.addProperty("ToWarehouse", r.query.get("toWarehouse"));
            JsonArray lines = new JsonArray();
            lines.add(line);
            move(r, lines);
        } else if (r.is("POST", "/api/item")) {
            JsonElement body = JsonParser.parseString(r.body());
            JsonArray lines = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (body.isJsonObject()) lines.add(body);
            move(r, lines);
        } else {
            return false;
        }
        return true;
    }

    int plateID(String plate) {
        String key = plate.toUpperCase();
        if (!plates.contains(key)) plates.add(key);
        return 10001 + plates.indexOf(key);
    }

    /**
     * The bin or license plate number with this ID at the site; null when there is none.
     */
    String byID(String site, String id) {
        for (WarehouseData.Bin bin : data.bins) {
            if (bin.site.equalsIgnoreCase(site) && String.valueOf(bin.id).equals(id)) return bin.binNumber;
        }
        for (WarehouseData.Stock record : data.stockAt(site)) {
            if (record.lpNumber != null && String.valueOf(plateID(record.lpNumber)).equals(id)) return record.lpNumber;
        }
        return null;
    }

    private int typeID(String typeName) {
        for (WarehouseData.BinType type : data.binTypes) {
            if (type.name.equalsIgnoreCase(typeName)) return type.id;
        }
        return 0;
    }

    /**
     * A bin (with its type) or a license plate (with the bin it is in as its parent), with the ID
     * of the site (its place in the data file, from 1); 404 for anything else.
     */
    private void binInfo(WarehouseServer.Request r, String barcode) throws IOException {
        String site = r.warehouse.name;
        WarehouseData.Bin bin = data.bin(site, barcode);
        String parent = data.plateBin(site, barcode);
        JsonObject json = new JsonObject();
        if (bin != null) {
            json.addProperty("BinNumber", bin.binNumber);
            json.addProperty("BinID", bin.id);
            json.addProperty("BinTypeID", typeID(bin.binType));
            json.addProperty("BinPath", bin.binNumber);
            json.addProperty("TopBinNumber", bin.binNumber);
            json.addProperty("isEmpty", rows(r, bin.binNumber).size() == 0);
        } else if (parent != null) {
            WarehouseData.Bin parentBin = data.bin(site, parent);
            for (WarehouseData.Stock record : data.stockAt(site)) {
                if (barcode.equalsIgnoreCase(record.lpNumber)) json.addProperty("BinNumber", record.lpNumber);
            }
            json.addProperty("BinID", plateID(barcode));
            json.addProperty("BinPath", parent + "/" + json.get("BinNumber").getAsString());
            json.addProperty("ParentBinNumber", parent);
            json.addProperty("ParentBinID", parentBin.id);
            json.addProperty("ParentBinTypeID", typeID(parentBin.binType));
            json.addProperty("TopBinNumber", parent);
            json.addProperty("isEmpty", false);
        } else {
            r.send(404, "Unknown bin: " + barcode);
            return;
        }
        json.addProperty("ActiveInd", true);
        json.addProperty("WarehouseID", data.warehouses.indexOf(r.warehouse) + 1);
        r.sendJson(200, json);
    }

    /**
     * The stock in a bin (loose and on its license plates) or on a license plate, as rows; none
     * for null.
     */
    private JsonArray rows(WarehouseServer.Request r, String place) {
        JsonArray rows = new JsonArray();
        if (place == null) return rows;
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (!place.equalsIgnoreCase(record.binNumber) && !place.equalsIgnoreCase(record.lpNumber)) continue;
            JsonObject json = data.lookUpRow(r.warehouse.clientID, record, r.warehouse.name);
            json.addProperty("BinID", record.lpNumber != null ? plateID(record.lpNumber) : data.bin(r.warehouse.name, record.binNumber).id);
            rows.add(json);
        }
        return rows;
    }

    /**
     * The quantity of an item (with the core value) in a bin or on a plate, in the asked unit.
     */
    private void onHand(WarehouseServer.Request r) throws IOException {
        String site = r.warehouse.name;
        String place = r.query.get("binNumber");
        WarehouseData.Item item = data.item(r.warehouse.clientID, r.query.get("itemNumber"));
        if (data.bin(site, place) == null && data.plateBin(site, place) == null) {
            r.send(404, "Unknown bin: " + place);
            return;
        }
        if (item == null) {
            r.send(404, "Unknown item: " + r.query.get("itemNumber"));
            return;
        }
        String coreValue = r.query.get("coreValue");
        String uom = r.query.get("uom");
        JsonObject json = new JsonObject();
        json.addProperty("_itemNumber", item.itemNumber);
        json.addProperty("_CoreValue", coreValue);
        json.addProperty("_quantityOnHand", WarehouseData.baseUnits(item, data.stockOf(site, item, coreValue, place)) / WarehouseData.factor(item, uom));
        json.addProperty("_significantDigits", 0);
        r.sendJson(200, json);
    }

    /**
     * The item a barcode stands for: its number, one of its UOM barcodes, or a core value of its
     * stock at the site or the item number followed by one (then with that core value); 404
     * otherwise.
     */
    private void itemOfBarcode(WarehouseServer.Request r, String barcode) throws IOException {
        String coreValue = null;
        WarehouseData.Item found = data.item(r.warehouse.clientID, barcode);
        WarehouseData.Uom uom = found == null ? null : found.uoms.get(0);
        for (WarehouseData.Item item : data.items) {
            for (WarehouseData.Uom u : item.uoms) {
                if (found == null && item.clientID == r.warehouse.clientID && barcode.equals(u.barcode)) {
                    found = item;
                    uom = u;
                }
            }
        }
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            // a core value, or an item number followed by the core value of its stock
            if (found == null && (barcode.equalsIgnoreCase(record.coreValue)
                    || (record.coreValue != null && barcode.equalsIgnoreCase(record.itemNumber + record.coreValue)))) {
                found = data.item(r.warehouse.clientID, record.itemNumber);
                uom = found.uoms.get(0);
                coreValue = record.coreValue;
            }
        }
        if (found == null) {
            r.send(404, "Unknown item: " + barcode);
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("_itemNumber", found.itemNumber);
        json.addProperty("_itemDescription", found.description);
        json.addProperty("_CoreItemType", found.trackingType.toUpperCase());
        json.addProperty("_CoreValue", coreValue);
        json.addProperty("_uomDescription", uom.description);
        json.addProperty("_CoreItemType", found.trackingType.toUpperCase());
        json.addProperty("_BinNumber", "");
        json.addProperty("_uomTypeID", found.uoms.indexOf(uom) + 1);
        json.addProperty("_significantDigits", 0);
        r.sendJson(200, json);
    }

    /**
     * Moves each line, or nothing when one cannot be moved: a whole bin or license plate
     * (FromBinNumber, no ItemNumber) or a quantity of an item (with its core value, in its unit)
     * from a bin or plate, into a bin of ToWarehouse (blank: the signed-in site). What leaves an
     * order's plate is taken off the order's picks.
     */
    private void move(WarehouseServer.Request r, JsonArray lines) throws IOException {
        String site = r.warehouse.name;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            String from = WarehouseServer.text(line, "FromBinNumber");
            String to = WarehouseServer.text(line, "ToBinNumber");
            String toSite = WarehouseServer.text(line, "ToWarehouse").isEmpty() ? site : WarehouseServer.text(line, "ToWarehouse");
            WarehouseData.Warehouse toWarehouse = data.warehouse(toSite);
            if (data.bin(site, from) == null && data.plateBin(site, from) == null) {
                r.send(404, "Unknown bin: " + from);
                return;
            }
            if (toWarehouse == null || toWarehouse.clientID != r.warehouse.clientID || data.bin(toSite, to) == null) {
                r.send(404, "Unknown bin: " + to);
                return;
            }
            if (from.equalsIgnoreCase(to) || to.equalsIgnoreCase(data.plateBin(site, from))) {
                r.send(400, from + " is already in " + to);
                return;
            }
            if (WarehouseServer.text(line, "ItemNumber").isEmpty()) continue;
            WarehouseData.Item item = data.item(r.warehouse.clientID, WarehouseServer.text(line, "ItemNumber"));
            if (item == null) {
                r.send(404, "Unknown item: " + WarehouseServer.text(line, "ItemNumber"));
                return;
            }
            double quantity = line.get("Quantity").getAsDouble();
            String uom = WarehouseServer.text(line, "UomDescription");
            double onHand = WarehouseData.baseUnits(item, data.stockOf(site, item, WarehouseServer.text(line, "CoreValue"), from)) / WarehouseData.factor(item, uom);
            if (quantity <= 0 || quantity > onHand) {
                r.send(400, "Quantity " + quantity + " " + uom + " of " + item.itemNumber + " is not on hand in " + from + " (" + onHand + ")");
                return;
            }
        }
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            String toSite = WarehouseServer.text(line, "ToWarehouse").isEmpty() ? site : WarehouseServer.text(line, "ToWarehouse");
            String to = data.bin(toSite, WarehouseServer.text(line, "ToBinNumber")).binNumber;
            String from = WarehouseServer.text(line, "FromBinNumber");
            if (WarehouseServer.text(line, "ItemNumber").isEmpty()) {
                moveAll(site, from, toSite, to);
            } else {
                WarehouseData.Item item = data.item(r.warehouse.clientID, WarehouseServer.text(line, "ItemNumber"));
                String coreValue = WarehouseServer.text(line, "CoreValue");
                String uom = WarehouseServer.text(line, "UomDescription").isEmpty() ? item.uoms.get(0).description : WarehouseServer.text(line, "UomDescription");
                double units = line.get("Quantity").getAsDouble() * WarehouseData.factor(item, uom);
                data.take(item, units, data.stockOf(site, item, coreValue, from));
                data.unpick(item, from, coreValue, units);
                add(toSite, item.itemNumber, coreValue, uom, line.get("Quantity").getAsDouble(), to);
            }
        }
        r.send(200, "true");
    }

    /**
     * A license plate goes into the bin as it is; a bin's plates go along, its loose stock joins
     * the bin's.
     */
    private void moveAll(String site, String from, String toSite, String to) {
        for (WarehouseData.Stock record : new ArrayList<>(data.stockAt(site))) {
            if (from.equalsIgnoreCase(record.lpNumber) || (record.lpNumber != null && from.equalsIgnoreCase(record.binNumber))) {
                record.binNumber = to;
            } else if (from.equalsIgnoreCase(record.binNumber)) {
                data.stock.remove(record);
                add(toSite, record.itemNumber, record.coreValue, record.uom, record.quantity, to);
            }
        }
    }

    private void add(String site, String itemNumber, String coreValue, String uom, double quantity, String bin) {
        for (WarehouseData.Stock record : data.stockAt(site)) {
            if (record.lpNumber == null && record.binNumber.equals(bin) && record.itemNumber.equalsIgnoreCase(itemNumber)
                    && WarehouseData.sameCoreValue(record.coreValue, coreValue) && record.uom.equalsIgnoreCase(uom)) {
                record.quantity += quantity;
                return;
            }
        }
        WarehouseData.Stock record = new WarehouseData.Stock();
        record.itemNumber = itemNumber;
        record.coreValue = coreValue == null || coreValue.isEmpty() ? null : coreValue;
        record.uom = uom;
        record.quantity = quantity;
        record.binNumber = bin;
        data.stock.add(record);
    }
}
