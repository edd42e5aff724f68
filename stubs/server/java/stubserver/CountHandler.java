// Stand-in for the warehouse server's cycle count, replenishment, inventory operations and
// inventory history endpoints (no such server can be had here): count tasks of bins and their
// counted lines, replenishments of pick faces, and the adjustments
// made, all computed from and kept in WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class CountHandler implements WarehouseServer.Handler {

    private final WarehouseData data;
    // the item cycle counts (WarehouseData.cycleCounts) already made into count tasks of bins
    private final Set<WarehouseData.CycleCount> itemCountsTasked = Collections.newSetFromMap(new IdentityHashMap<>());

    CountHandler(WarehouseData data) {
        this.data = data;
    }

    /**
     * The time now as the history shows it.
     */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        if (r.path.equals("/api/cyclecount")) {
            taskItemCounts(r.warehouse.name);
            if (r.method.equals("GET") && q.isEmpty()) {
                countList(r);
            } else if (r.method.equals("GET") && q.containsKey("cycleCountInstanceID")) {
                countOfBin(r, task(r, q.get("cycleCountInstanceID")));
            } else if (r.method.equals("GET") && q.containsKey("barcodeNumber")) {
                scannedInBin(r, q.get("barcodeNumber"), q.get("binNumber"));
            } else if (r.method.equals("POST") && q.containsKey("cycleCountItemInstanceID")) {
                updateLine(r, q.get("cycleCountItemInstanceID"), q.get("count"), q.get("uomDesc"));
            } else if (r.method.equals("POST") && q.containsKey("fullLPCount")) {
                fullLPCount(r, task(r, q.get("cycleCountInstanceID")), q.get("binNumber"));
            } else if (r.method.equals("POST") && q.containsKey("cycleCountInstanceID") && q.containsKey("itemNumber")) {
                insertLine(r, task(r, q.get("cycleCountInstanceID")));
            } else if (r.method.equals("POST") && q.size() == 1 && q.containsKey("cycleCountInstanceID")) {
                complete(r, task(r, q.get("cycleCountInstanceID")));
            } else if (r.method.equals("POST") && q.isEmpty()) {
                zeroCount(r, r.body());
            } else {
                return false;
            }
        } else if (r.path.equals("/api/replenishment")) {
            if (r.method.equals("GET") && q.isEmpty()) {
                replenishmentList(r);
            } else if (r.method.equals("GET") && q.containsKey("itemNumber")) {
                itemLocations(r, q.get("itemNumber"), q.get("barcodeNumber"));
            } else if (r.method.equals("POST") && q.containsKey("replenishmentId")) {
                replenish(r, q.get("replenishmentId"));
            } else {
                return false;
            }
        } else if (r.is("GET", "/api/consumtionlog")) {
            history(r, q.get("itemNumber"), q.get("coreValue"), q.get("binNumber"));
        } else {
            return false;
        }
        return true;
    }

    // ---- cycle counts ----

    /**
     * An item's cycle count (made from the main screen's look-up) counts each bin of the site that
     * holds the item and has no open count.
     */
    private void taskItemCounts(String site) {
        for (WarehouseData.CycleCount itemCount : data.cycleCounts) {
            if (!itemCount.site.equalsIgnoreCase(site) || !itemCountsTasked.add(itemCount)) continue;
            for (WarehouseData.Stock record : data.stockAt(site)) {
                if (record.itemNumber.equalsIgnoreCase(itemCount.itemNumber) && !"O".equals(data.countStatus(site, record.binNumber))) {
                    newTask(site, record.binNumber);
                }
            }
        }
    }

    private WarehouseData.CountTask newTask(String site, String binNumber) {
        WarehouseData.CountTask task = new WarehouseData.CountTask();
        task.id = data.countTasks.stream().mapToInt(t -> t.id).max().orElse(0) + 1;
        task.site = site;
        task.binNumber = binNumber;
        data.countTasks.add(task);
        return task;
    }

    private WarehouseData.CountTask task(WarehouseServer.Request r, String id) {
        for (WarehouseData.CountTask task : data.countTasks) {
            if (String.valueOf(task.id).equals(id) && task.site.equalsIgnoreCase(r.warehouse.name)) return task;
        }
        return null;
    }

    private JsonObject taskJson(WarehouseData.CountTask task) {
        JsonObject json = new JsonObject();
        json.addProperty("_cycleCountInstanceID", task.id);
        json.addProperty("_binNumber", task.binNumber);
        json.addProperty("_binDesc", data.bin(task.site, task.binNumber).binType);
        json.addProperty("_binStatus", task.status);
        json.addProperty("_sequenceType", task.sequenceType);
        return json;
    }

    private void countList(WarehouseServer.Request r) throws IOException {
        JsonArray list = new JsonArray();
        for (WarehouseData.CountTask task : data.countTasks) {
            if (task.site.equalsIgnoreCase(r.warehouse.name)) list.add(taskJson(task));
        }
        r.sendJson(200, list);
    }

    /**
     * The count of a bin with its lines; opening it the first time takes the bin's stock as its
     * lines.
     */
    private void countOfBin(WarehouseServer.Request r, WarehouseData.CountTask task) throws IOException {
        if (task == null) {
            r.send(404, "Unknown cycle count");
            return;
        }
        if (task.lines == null) {
            task.lines = new ArrayList<>();
            for (WarehouseData.Stock record : data.stockAt(task.site)) {
                if (record.binNumber.equalsIgnoreCase(task.binNumber)) {
                    addLine(task, record.itemNumber, record.coreValue, record.lpNumber, record.uom, record.quantity, null);
                }
            }
        }
        JsonObject json = taskJson(task);
        JsonArray items = new JsonArray();
        for (WarehouseData.CountLine line : task.lines) {
            WarehouseData.Item item = data.item(r.warehouse.clientID, line.itemNumber);
            JsonObject row = new JsonObject();
            row.addProperty("_cycleCountItemInstanceID", line.id);
            row.addProperty("_itemNumber", line.itemNumber);
            row.addProperty("_itemDesc", item.description);
            row.addProperty("_coreItemType", item.trackingType.toUpperCase());
            row.addProperty("_coreValue", line.coreValue == null ? "" : line.coreValue);
            row.addProperty("_lpNumber", line.lpNumber);
            row.addProperty("_uomDescription", line.uom);
            row.addProperty("_itemStatus", line.count == null ? "O" : "C");
            row.addProperty("_count", line.count == null ? "" : quantityText(line.count));
            items.add(row);
        }
        json.add("_items", items);
        r.sendJson(200, json);
    }

    private static String quantityText(double quantity) {
        return quantity == Math.rint(quantity) ? String.valueOf((long) quantity) : String.valueOf(quantity);
    }

    private WarehouseData.CountLine addLine(WarehouseData.CountTask task, String itemNumber, String coreValue, String lpNumber,
                                            String uom, double onHand, Double count) {
        WarehouseData.CountLine line = new WarehouseData.CountLine();
        line.id = data.countTasks.stream().filter(t -> t.lines != null).flatMap(t -> t.lines.stream()).mapToInt(l -> l.id).max().orElse(0) + 1;
        line.itemNumber = itemNumber;
        line.coreValue = coreValue;
        line.lpNumber = lpNumber;
        line.uom = uom;
        line.onHand = onHand;
        line.count = count;
        task.lines.add(line);
        return line;
    }

    /**
     * What a barcode scanned in a counted bin is: a license plate of the site, an item's number
     * or UOM barcode, or the lot, serial or date of the site's stock of an item.
     */
    private void scannedInBin(WarehouseServer.Request r, String barcode, String binNumber) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("_barCodeNumber", barcode);
        json.addProperty("_BinNumber", binNumber);
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (barcode.equalsIgnoreCase(record.lpNumber)) {
                json.addProperty("_licensePlateInd", true);
                json.addProperty("_BinNumber", record.lpNumber);
                json.addProperty("_parentBinNumber", record.binNumber);
                r.sendJson(200, json);
                return;
            }
        }
        String coreValue = null;
        String uom = null;
        WarehouseData.Item found = null;
        for (WarehouseData.Item item : data.items) {
            if (item.clientID != r.warehouse.clientID) continue;
            if (item.itemNumber.equalsIgnoreCase(barcode)) found = item;
            for (WarehouseData.Uom unit : item.uoms) {
                if (barcode.equals(unit.barcode)) {
                    found = item;
                    uom = unit.description;
                }
            }
        }
        if (found == null) {
            for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
                if (barcode.equalsIgnoreCase(record.coreValue)) {
                    found = data.item(r.warehouse.clientID, record.itemNumber);
                    coreValue = record.coreValue;
                }
            }
        }
        if (found == null) {
            r.send(404, "Barcode not found");
            return;
        }
        json.addProperty("_itemNumber", found.itemNumber);
        json.addProperty("_itemDescription", found.description);
        json.addProperty("_coreItemType", found.trackingType.toUpperCase());
        json.addProperty("_CoreValue", coreValue);
        json.addProperty("_uomDescription", uom != null ? uom : found.uoms.get(0).description);
        r.sendJson(200, json);
    }

    private WarehouseData.CountLine line(String id) {
        for (WarehouseData.CountTask task : data.countTasks) {
            if (task.lines == null || !"O".equals(task.status)) continue;
            for (WarehouseData.CountLine line : task.lines) {
                if (String.valueOf(line.id).equals(id)) return line;
            }
        }
        return null;
    }

    private static Double count(String text) {
        try {
            double count = Double.parseDouble(text);
            return count < 0 ? null : count;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private void updateLine(WarehouseServer.Request r, String id, String countText, String uom) throws IOException {
        WarehouseData.CountLine line = line(id);
        Double count = count(countText);
        if (line == null || count == null) {
            r.send(400, line == null ? "Unknown count line" : "Invalid count");
            return;
        }
        line.count = count;
        if (uom != null && !uom.isEmpty()) line.uom = uom;
        r.send(200, "true");
    }

    /**
     * Stock found in the bin that its count did not have: a new line, counted.
     */
    private void insertLine(WarehouseServer.Request r, WarehouseData.CountTask task) throws IOException {
        WarehouseData.Item item = data.item(r.warehouse.clientID, r.query.get("itemNumber"));
        Double count = count(r.query.get("count"));
        if (task == null || task.lines == null || !"O".equals(task.status) || item == null || count == null) {
            r.send(400, item == null ? "Unknown item" : count == null ? "Invalid count" : "Unknown cycle count");
            return;
        }
        String coreValue = r.query.get("coreValue");
        String uom = r.query.get("uomDesc");
        addLine(task, item.itemNumber, coreValue == null || coreValue.isEmpty() ? null : coreValue, null,
                uom == null || uom.isEmpty() ? item.uoms.get(0).description : uom, 0, count);
        r.send(200, "true");
    }

    /**
     * The lines whose IDs the body's objects (_cycleCountItemInstanceID) give are counted zero.
     */
    private void zeroCount(WarehouseServer.Request r, String body) throws IOException {
        List<WarehouseData.CountLine> lines = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
                WarehouseData.CountLine line = line(element.getAsJsonObject().get("_cycleCountItemInstanceID").getAsString());
                if (line != null) lines.add(line);
            }
        } catch (RuntimeException e) {
            lines.clear();
        }
        if (lines.isEmpty()) {
            r.send(400, "No count lines");
            return;
        }
        for (WarehouseData.CountLine line : lines) {
            line.count = 0.0;
        }
        r.send(200, "true");
    }

    /**
     * Every line on the license plate is counted with all it holds.
     */
    private void fullLPCount(WarehouseServer.Request r, WarehouseData.CountTask task, String lpNumber) throws IOException {
        int counted = 0;
        if (task != null && task.lines != null && "O".equals(task.status) && "true".equalsIgnoreCase(r.query.get("fullLPCount"))) {
            for (WarehouseData.CountLine line : task.lines) {
                if (line.lpNumber != null && line.lpNumber.equalsIgnoreCase(lpNumber)) {
                    line.count = line.onHand;
                    counted++;
                }
            }
        }
        if (counted == 0) {
            r.send(404, "The license plate is not in this count");
            return;
        }
        r.send(200, "true");
    }

    /**
     * Completes the count: each counted line's stock becomes its count, kept as an adjustment
     * when it differs; lines not counted stay as they are.
     */
    private void complete(WarehouseServer.Request r, WarehouseData.CountTask task) throws IOException {
        if (task == null || !"O".equals(task.status)) {
            r.send(400, task == null ? "Unknown cycle count" : "The count is completed");
            return;
        }
        for (WarehouseData.CountLine line : task.lines == null ? new ArrayList<WarehouseData.CountLine>() : task.lines) {
            if (line.count == null) continue;
            WarehouseData.Stock target = null;
            for (WarehouseData.Stock record : data.stockAt(task.site)) {
                if (record.binNumber.equalsIgnoreCase(task.binNumber) && record.itemNumber.equalsIgnoreCase(line.itemNumber)
                        && Objects.equals(record.lpNumber, line.lpNumber) && Objects.equals(record.coreValue, line.coreValue)) {
                    target = record;
                }
            }
            double before = target == null ? 0 : target.quantity;
            if (before == line.count) continue;
            if (target == null) {
                target = new WarehouseData.Stock();
                target.itemNumber = line.itemNumber;
                target.binNumber = task.binNumber;
                target.coreValue = line.coreValue;
                target.uom = line.uom;
                data.stock.add(target);
            }
            target.quantity = line.count;
            if (line.count == 0) data.stock.remove(target);
            WarehouseData.Adjustment adjustment = new WarehouseData.Adjustment();
            adjustment.itemNumber = line.itemNumber;
            adjustment.binNumber = task.binNumber;
            adjustment.coreValue = line.coreValue;
            adjustment.fromQuantity = before;
            adjustment.toQuantity = line.count;
            adjustment.movementType = "Cycle Count";
            adjustment.date = now();
            data.adjustments.add(adjustment);
        }
        task.status = "C";
        r.send(200, "true");
    }

    // ---- replenishment ----

    private void replenishmentList(WarehouseServer.Request r) throws IOException {
        JsonArray list = new JsonArray();
        for (WarehouseData.Replenishment task : data.replenishments) {
            if (task.done || !task.site.equalsIgnoreCase(r.warehouse.name)) continue;
            WarehouseData.Item item = data.item(r.warehouse.clientID, task.itemNumber);
            JsonObject json = new JsonObject();
            json.addProperty("_replenishID", task.id);
            json.addProperty("_itemNumber", task.itemNumber);
            json.addProperty("_itemDesc", item.description);
            json.addProperty("_coreItemType", item.trackingType.toUpperCase());
            json.addProperty("_uomDescription", task.uom);
            json.addProperty("_binNumber", task.binNumber);
            json.addProperty("_qty", task.quantity);
            json.addProperty("_replenishStatusID", task.fromBin == null ? 1 : 2);
            list.add(json);
        }
        r.sendJson(200, list);
    }

    private WarehouseData.Replenishment openReplenishment(String site, String itemNumber) {
        for (WarehouseData.Replenishment task : data.replenishments) {
            if (!task.done && task.site.equalsIgnoreCase(site) && task.itemNumber.equalsIgnoreCase(itemNumber)) return task;
        }
        return null;
    }

    /**
     * Where the item is at the site besides its pick face; with a barcode, its stock in that bin
     * or on that license plate only, which then becomes where its replenishment takes from.
     */
    private void itemLocations(WarehouseServer.Request r, String itemNumber, String barcode) throws IOException {
        WarehouseData.Item item = data.item(r.warehouse.clientID, itemNumber);
        if (item == null) {
            r.send(404, "Unknown item");
            return;
        }
        WarehouseData.Replenishment task = openReplenishment(r.warehouse.name, item.itemNumber);
        boolean scanned = barcode != null && !barcode.isEmpty();
        JsonArray list = new JsonArray();
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (!record.itemNumber.equalsIgnoreCase(item.itemNumber)) continue;
            if (task != null && record.lpNumber == null && record.binNumber.equalsIgnoreCase(task.binNumber)) continue;
            if (scanned && !barcode.equalsIgnoreCase(record.binNumber) && !barcode.equalsIgnoreCase(record.lpNumber)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("_itemNumber", record.itemNumber);
            json.addProperty("_itemDescription", item.description);
            json.addProperty("_uomDescription", record.uom);
            json.addProperty("_BinNumber", record.lpNumber != null ? record.lpNumber : record.binNumber);
            json.addProperty("_binPath", record.lpNumber != null ? record.binNumber + "/" + record.lpNumber : record.binNumber);
            json.addProperty("_CoreItemType", item.trackingType.toUpperCase());
            json.addProperty("_CoreValue", record.coreValue);
            json.addProperty("_binQty", record.quantity);
            list.add(json);
        }
        if (scanned && task != null && list.size() > 0) task.fromBin = barcode;
        r.sendJson(200, list);
    }

    /**
     * Moves the replenishment's quantity (what the source has, at most) from the bin (loose or on
     * its license plates) or license plate it takes from to its pick face, and closes it; 400,
     * leaving all as it was, when the source has none of the item to move.
     */
    private void replenish(WarehouseServer.Request r, String id) throws IOException {
        WarehouseData.Replenishment task = null;
        for (WarehouseData.Replenishment candidate : data.replenishments) {
            if (!candidate.done && String.valueOf(candidate.id).equals(id) && candidate.site.equalsIgnoreCase(r.warehouse.name)) task = candidate;
        }
        if (task == null || task.fromBin == null) {
            r.send(400, task == null ? "Unknown replenishment" : "No bin to replenish from");
            return;
        }
        double wanted = task.quantity;
        WarehouseData.Stock target = null;
        for (WarehouseData.Stock record : new ArrayList<>(data.stockAt(r.warehouse.name))) {
            if (!record.itemNumber.equalsIgnoreCase(task.itemNumber) || record.coreValue != null) continue;
            if (record.lpNumber == null && record.binNumber.equalsIgnoreCase(task.binNumber)) {
                target = record;
            } else if (wanted > 0 && (task.fromBin.equalsIgnoreCase(record.lpNumber) || task.fromBin.equalsIgnoreCase(record.binNumber))) {
                double taken = Math.min(wanted, record.quantity);
                record.quantity -= taken;
                wanted -= taken;
                if (record.quantity == 0) data.stock.remove(record);
            }
        }
        if (wanted == task.quantity) {
            r.send(400, "No " + task.itemNumber + " to move from " + task.fromBin);
            return;
        }
        if (target == null) {
            target = new WarehouseData.Stock();
            target.itemNumber = task.itemNumber;
            target.binNumber = task.binNumber;
            target.uom = task.uom;
            data.stock.add(target);
        }
        target.quantity += task.quantity - wanted;
        task.done = true;
        r.send(200, "true");
    }

    // ---- inventory history ----

    /**
     * The adjustments made in the site's bins, oldest first: all, or of the item (with the core
     * value and in the bin, when given).
     */
    private void history(WarehouseServer.Request r, String itemNumber, String coreValue, String binNumber) throws IOException {
        JsonArray list = new JsonArray();
        for (WarehouseData.Adjustment adjustment : data.adjustments) {
            if (data.bin(r.warehouse.name, adjustment.binNumber) == null) continue;
            if (!matches(itemNumber, adjustment.itemNumber) || !matches(coreValue, adjustment.coreValue) || !matches(binNumber, adjustment.binNumber)) continue;
            WarehouseData.Item item = data.item(r.warehouse.clientID, adjustment.itemNumber);
            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("ItemNumber", adjustment.itemNumber);
            itemJson.addProperty("ItemDescription", item.description);
            itemJson.addProperty("CoreItemType", item.trackingType.toUpperCase());
            itemJson.addProperty("CoreValue", adjustment.coreValue);
            itemJson.addProperty("BinNumber", adjustment.binNumber);
            itemJson.addProperty("UomDescription", item.uoms.get(0).description);
            JsonObject json = new JsonObject();
            json.addProperty("ConsumtionDate", adjustment.date);
            json.add("Item", itemJson);
            json.addProperty("JobNumber", adjustment.movementType);
            json.addProperty("Quantity", adjustment.toQuantity - adjustment.fromQuantity);
            list.add(json);
        }
        r.sendJson(200, list);
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }
}
