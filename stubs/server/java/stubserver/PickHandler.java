// Stand-in for the warehouse server's pick endpoints (api/order, api/order/batch, api/order/unshort,
// the ItemPicked print jobs of api/print/job, the plates to stage of api/putaway) and the barcode
// classification (api/barcode) the pick screens ask for. Answers are computed from WarehouseData's
// pick orders, items and stock; a pick takes the stock out of its bin onto the order's license plate
// in the picker's WIP bin, where it waits to be staged, and counts on the order's line.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PickHandler implements WarehouseServer.Handler {
    private final WarehouseData data;
    private int nextPickID = 1;

    PickHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        if (r.is("GET", "/api/barcode") && q.containsKey("barcode")) {
            r.sendJson(200, barcodeKinds(r, q.get("barcode")));
        } else if (r.is("GET", "/api/order") && q.containsKey("orderNumber") && q.containsKey("orderType")) {
            // is there an order of this number and type (a job: "JOB") at the site
            r.send(200, String.valueOf(orders(r).stream().anyMatch(o -> o.orderNumber.equalsIgnoreCase(q.get("orderNumber"))
                    && o.orderType.equalsIgnoreCase(q.get("orderType")))));
        } else if (r.is("GET", "/api/order") && q.containsKey("orderType")) {
            r.sendJson(200, orderList(r, q.get("orderType")));
        } else if (r.is("GET", "/api/order") && q.containsKey("id")) {
            WarehouseData.PickOrder order = order(r, Integer.parseInt(q.get("id")));
            if (order == null) {
                r.send(404, "No such order");
            } else {
                r.sendJson(200, orderJson(r, List.of(order), 0, null));
            }
        } else if (r.is("GET", "/api/order/batch")) {
            List<WarehouseData.PickOrder> batch = batch(r, Integer.parseInt(q.get("id")));
            if (batch.isEmpty()) {
                r.send(404, "No such batch");
            } else {
                r.sendJson(200, orderJson(r, batch, batch.get(0).pickingBatchID, batch.get(0).batchNumber));
            }
        } else if (r.is("GET", "/api/order") && q.containsKey("barcodeNumber")) {
            r.sendJson(200, itemAtBin(r, q));
        } else if (r.is("GET", "/api/order") && q.containsKey("orderContainerId") && q.containsKey("lpNumber")) {
            r.sendJson(200, plateContents(r, q.get("lpNumber")));
        } else if (r.is("GET", "/api/order") && q.containsKey("orderContainerDetailID") && q.containsKey("binNumber")) {
            nextLocation(r, Integer.parseInt(q.get("orderContainerDetailID")), q.get("binNumber"));
        } else if (r.is("POST", "/api/order") && q.containsKey("orderContainerDetailId")) {
            pick(r, q);
        } else if (r.is("POST", "/api/order/unshort")) {
            WarehouseData.PickLine line = line(r, Integer.parseInt(q.get("orderContainerDetailId")));
            line.status = line.picked > 0 ? 2 : 1;
            r.sendJson(200, plates(orderOf(line)));
        } else if (r.is("POST", "/api/order") && q.containsKey("orderContainerId") && q.containsKey("lpNumber")) {
            pickFullPlate(r, Integer.parseInt(q.get("orderContainerId")), q.get("lpNumber"));
        } else if (r.is("GET", "/api/putaway") && (q.containsKey("orderContainerID") || q.containsKey("pickingBatchID"))) {
            WarehouseData.PickOrder order = order(r, Integer.parseInt(q.getOrDefault("orderContainerID", "0")));
            r.sendJson(200, platesToStage(r, q.containsKey("pickingBatchID") ? batch(r, Integer.parseInt(q.get("pickingBatchID")))
                    : order == null ? List.of() : List.of(order)));
        } else if (r.is("GET", "/api/print/job") && "ItemPicked".equals(q.get("processEvent"))) {
            r.sendJson(200, itemPickedJobs(r, Integer.parseInt(q.get("orderContainerDetailID"))));
        } else {
            return false;
        }
        return true;
    }

    // ---- look-ups

    private List<WarehouseData.PickOrder> orders(WarehouseServer.Request r) {
        List<WarehouseData.PickOrder> found = new ArrayList<>();
        for (WarehouseData.PickOrder order : data.pickOrders) {
            if (order.site.equalsIgnoreCase(r.warehouse.name) && order.clientID == r.warehouse.clientID) found.add(order);
        }
        return found;
    }

    private WarehouseData.PickOrder order(WarehouseServer.Request r, int orderContainerID) {
        for (WarehouseData.PickOrder order : orders(r)) {
            if (order.orderContainerID == orderContainerID) return order;
        }
        return null;
    }

    private List<WarehouseData.PickOrder> batch(WarehouseServer.Request r, int pickingBatchID) {
        List<WarehouseData.PickOrder> found = new ArrayList<>();
        for (WarehouseData.PickOrder order : orders(r)) {
            if (pickingBatchID != 0 && order.pickingBatchID == pickingBatchID) found.add(order);
        }
        return found;
    }

    private WarehouseData.PickLine line(WarehouseServer.Request r, int orderContainerDetailID) {
        for (WarehouseData.PickOrder order : orders(r)) {
            for (WarehouseData.PickLine line : order.lines) {
                if (line.orderContainerDetailID == orderContainerDetailID) return line;
            }
        }
        throw new IllegalArgumentException("No order line " + orderContainerDetailID);
    }

    private WarehouseData.PickOrder orderOf(WarehouseData.PickLine line) {
        for (WarehouseData.PickOrder order : data.pickOrders) {
            if (order.lines.contains(line)) return order;
        }
        return null;
    }

    private WarehouseData.Item item(WarehouseServer.Request r, String itemNumber) {
        return data.item(r.warehouse.clientID, itemNumber);
    }

    private static int uomID(WarehouseData.Item item, String uom) {
        for (int i = 0; i < item.uoms.size(); i++) {
            if (item.uoms.get(i).description.equalsIgnoreCase(uom)) return i + 1;
        }
        return 0;
    }

    /**
     * The stock records of the item at the site's bin (with that core value, when given).
     */
    private List<WarehouseData.Stock> stockIn(WarehouseServer.Request r, String itemNumber, String binNumber, String coreValue) {
        List<WarehouseData.Stock> found = new ArrayList<>();
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (record.itemNumber.equalsIgnoreCase(itemNumber) && record.binNumber.equalsIgnoreCase(binNumber)
                    && (coreValue == null || coreValue.equalsIgnoreCase(record.coreValue))) {
                found.add(record);
            }
        }
        return found;
    }

    // ---- answers

    /**
     * How many records of each kind the barcode names: bins, plates, items, unit-of-measure
     * barcodes, serial numbers (item identifications) and lots at the site.
     */
    private JsonObject barcodeKinds(WarehouseServer.Request r, String barcode) {
        int bins = data.bin(r.warehouse.name, barcode) != null ? 1 : 0;
        int plates = 0, serials = 0, lots = 0, uoms = 0;
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (barcode.equalsIgnoreCase(record.lpNumber)) plates++;
            if (barcode.equalsIgnoreCase(record.coreValue)) {
                WarehouseData.Item item = item(r, record.itemNumber);
                if (item != null && item.trackingType.equalsIgnoreCase("Serial")) serials++;
                else lots++;
            }
        }
        for (WarehouseData.Item item : data.items) {
            if (item.clientID != r.warehouse.clientID) continue;
            for (WarehouseData.Uom unit : item.uoms) {
                if (barcode.equalsIgnoreCase(unit.barcode)) uoms++;
            }
        }
        JsonObject kinds = new JsonObject();
        kinds.addProperty("BinOnlyCount", bins);
        kinds.addProperty("LPCount", plates);
        kinds.addProperty("ItemOnlyCount", item(r, barcode) != null ? 1 : 0);
        kinds.addProperty("UOMBarcodeCount", uoms);
        kinds.addProperty("ItemIdentificationCount", serials);
        kinds.addProperty("LotOnlyCount", lots);
        return kinds;
    }

    private static double totalQuantity(List<WarehouseData.PickOrder> orders, boolean picked) {
        double total = 0;
        for (WarehouseData.PickOrder order : orders) {
            for (WarehouseData.PickLine line : order.lines) total += picked ? (line.status == 3 ? line.quantity : line.picked) : line.quantity;
        }
        return total;
    }

    /**
     * The order list of a type; "Batch" lists the picking batches, one row each.
     */
    private JsonArray orderList(WarehouseServer.Request r, String orderType) {
        JsonArray list = new JsonArray();
        List<Integer> batchesListed = new ArrayList<>();
        for (WarehouseData.PickOrder order : orders(r)) {
            boolean batchRow = orderType.equalsIgnoreCase("Batch");
            if (batchRow ? order.pickingBatchID == 0 || batchesListed.contains(order.pickingBatchID)
                    : !order.orderType.equalsIgnoreCase(orderType)) {
                continue;
            }
            List<WarehouseData.PickOrder> counted = batchRow ? batch(r, order.pickingBatchID) : List.of(order);
            JsonObject row = new JsonObject();
            row.addProperty("_orderNumber", batchRow ? order.batchNumber : order.orderNumber);
            row.addProperty("_orderContainerID", order.orderContainerID);
            row.addProperty("_customerName", batchRow ? "" : order.customerName);
            row.addProperty("_requestedDeliveryDate", order.requestedDeliveryDate);
            row.addProperty("_zoneDescription", order.zoneDescription);
            row.addProperty("_orderContainerPercentComplete", (int) (100 * totalQuantity(counted, true) / totalQuantity(counted, false)));
            if (batchRow) {
                row.addProperty("_batchNumber", order.batchNumber);
                row.addProperty("_pickingBatchID", order.pickingBatchID);
                batchesListed.add(order.pickingBatchID);
            }
            list.add(row);
        }
        return list;
    }

    /**
     * An order (or a batch of them) with its lines and the plates its picks are on.
     */
    private JsonObject orderJson(WarehouseServer.Request r, List<WarehouseData.PickOrder> orders, int pickingBatchID, String batchNumber) {
        WarehouseData.PickOrder first = orders.get(0);
        JsonObject json = new JsonObject();
        json.addProperty("_orderContainerID", first.orderContainerID);
        json.addProperty("_orderNumber", first.orderNumber);
        json.addProperty("_companyName", first.customerName);
        json.addProperty("_scanTypeAsString", "SingleScan");
        json.addProperty("_pickingBatchID", pickingBatchID);
        json.addProperty("_batchNumber", batchNumber);
        // a batch is staged as a whole: every plate of its orders (api/putaway?pickingBatchID)
        json.addProperty("_autoStageBatchContainers", pickingBatchID != 0);
        JsonArray lines = new JsonArray();
        JsonArray plates = new JsonArray();
        for (WarehouseData.PickOrder order : orders) {
            for (WarehouseData.PickLine line : order.lines) lines.add(lineJson(r, order, line));
            plates.addAll(plates(order));
        }
        json.add("_orderContainerDetails", lines);
        json.add("_orderLicensePlates", plates);
        return json;
    }

    private JsonObject lineJson(WarehouseServer.Request r, WarehouseData.PickOrder order, WarehouseData.PickLine line) {
        WarehouseData.Item item = item(r, line.itemNumber);
        JsonObject json = new JsonObject();
        json.addProperty("_orderNumber", order.orderNumber);
        json.addProperty("_orderContainerDetailID", line.orderContainerDetailID);
        json.addProperty("_itemNumber", line.itemNumber);
        json.addProperty("_itemDescription", item.description);
        json.addProperty("_coreItemType", item.trackingType);
        json.addProperty("_binNumber", line.binNumber);
        json.addProperty("_quantityOrdered", line.quantity);
        json.addProperty("_quantityPicked", line.picked);
        json.addProperty("_unitOfMeasure", line.uom);
        json.addProperty("_UOMTypeID", uomID(item, line.uom));
        json.addProperty("_baseConversionFactor", 1);
        json.addProperty("_pickTaskStatusID", line.status);
        return json;
    }

    /**
     * The order's plates: one per license plate its picks are on, with the picks as details.
     */
    private JsonArray plates(WarehouseData.PickOrder order) {
        JsonArray plates = new JsonArray();
        List<String> numbers = new ArrayList<>();
        for (WarehouseData.PickLine line : order.lines) {
            for (WarehouseData.Pick pick : line.picks) {
                if (!numbers.contains(pick.lpNumber)) numbers.add(pick.lpNumber);
            }
        }
        for (String lpNumber : numbers) {
            JsonObject plate = new JsonObject();
            plate.addProperty("_orderContainerID", order.orderContainerID);
            plate.addProperty("_lpNumber", lpNumber);
            JsonArray details = new JsonArray();
            for (WarehouseData.PickLine line : order.lines) {
                for (WarehouseData.Pick pick : line.picks) {
                    if (!pick.lpNumber.equals(lpNumber)) continue;
                    JsonObject detail = new JsonObject();
                    detail.addProperty("_orderLicensePlateDetailID", pick.id);
                    detail.addProperty("_orderContainerDetailID", line.orderContainerDetailID);
                    detail.addProperty("_pickTaskStatusID", line.status);
                    // where the pick stands now: the order's plate (a bin of its own, inside the
                    // bin it waits or was staged in), so that an undo moves it from there
                    detail.addProperty("_binNumber", pick.lpNumber);
                    String plateBin = data.plateBin(order.site, pick.lpNumber);
                    detail.addProperty("_binPath", (plateBin == null ? "" : plateBin + "/") + pick.lpNumber);
                    detail.addProperty("_coreValue", pick.coreValue);
                    detail.addProperty("_quantity", pick.quantity);
                    details.add(detail);
                }
            }
            plate.add("_lpDetails", details);
            plates.add(plate);
        }
        return plates;
    }

    /**
     * What a scanned barcode is at a line's bin for the order: the item (by its number or a unit
     * barcode, or the line's item when the barcode is its lot or serial), the quantity on hand
     * there per unit, and its units. A barcode the site does not know is a new bin (a plate to
     * create); an item that is not the one asked for comes back with its own number (or none).
     */
    private JsonObject itemAtBin(WarehouseServer.Request r, Map<String, String> q) {
        String barcode = q.get("barcodeNumber");
        String binNumber = q.getOrDefault("binNumber", "");
        String coreValue = q.getOrDefault("coreValue", "");
        String asked = q.getOrDefault("itemNumber", "");
        JsonObject json = new JsonObject();
        WarehouseData.Item item = item(r, barcode);
        if (item == null) {
            for (WarehouseData.Item candidate : data.items) {
                for (WarehouseData.Uom unit : candidate.uoms) {
                    if (candidate.clientID == r.warehouse.clientID && barcode.equalsIgnoreCase(unit.barcode)) item = candidate;
                }
            }
        }
        if (item == null && !coreValue.isEmpty() && !asked.isEmpty()) item = item(r, asked);
        if (item == null) {
            boolean plate = false;
            for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
                if (barcode.equalsIgnoreCase(record.lpNumber)) plate = true;
            }
            boolean known = plate || data.bin(r.warehouse.name, barcode) != null || !barcodeKinds(r, barcode).get("LotOnlyCount").getAsString().equals("0");
            json.addProperty("IsNewBin", !known);
            json.addProperty("FullyPickable", plate);
            json.addProperty("ItemNumber", "");
            json.addProperty("BinNumber", binNumber);
            return json;
        }
        WarehouseData.PickLine line = null;
        WarehouseData.PickOrder order = order(r, Integer.parseInt(q.getOrDefault("orderContainerId", "0")));
        if (order != null) {
            for (WarehouseData.PickLine candidate : order.lines) {
                if (candidate.itemNumber.equalsIgnoreCase(item.itemNumber) && candidate.binNumber.equalsIgnoreCase(binNumber)) line = candidate;
            }
        }
        String lineUom = line != null ? line.uom : item.uoms.get(0).description;
        List<WarehouseData.Stock> records = stockIn(r, item.itemNumber, binNumber, coreValue.isEmpty() ? null : coreValue);
        double base = WarehouseData.baseUnits(item, records);
        json.addProperty("ItemNumber", item.itemNumber);
        json.addProperty("ItemDescription", item.description);
        json.addProperty("CoreItemType", item.trackingType);
        if (!coreValue.isEmpty()) json.addProperty("CoreValue", records.isEmpty() ? "" : coreValue);
        json.addProperty("BinNumber", binNumber);
        json.addProperty("BinPath", binNumber);
        json.addProperty("QuantityOnHand", base / WarehouseData.factor(item, lineUom));
        json.addProperty("PickedQuantity", line == null ? 0 : line.picked);
        json.addProperty("UomTypeID", uomID(item, lineUom));
        json.addProperty("UomDescription", lineUom);
        JsonArray byUom = new JsonArray();
        JsonArray uoms = new JsonArray();
        for (WarehouseData.Uom unit : item.uoms) {
            JsonObject quantity = new JsonObject();
            quantity.addProperty("UomTypeID", uomID(item, unit.description));
            quantity.addProperty("UomDescription", unit.description);
            quantity.addProperty("QuantityOnHand", base / unit.factor);
            quantity.addProperty("QuantityDisplay", base / unit.factor);
            byUom.add(quantity);
            JsonObject uomJson = new JsonObject();
            uomJson.addProperty("UomId", uomID(item, unit.description));
            uomJson.addProperty("UomDescription", unit.description);
            uomJson.addProperty("ConversionFactor", unit.factor / WarehouseData.factor(item, lineUom));
            uomJson.addProperty("MaxQuantity", Math.floor(base / unit.factor));
            uoms.add(uomJson);
        }
        json.add("QuantityOnHandByUOM", byUom);
        json.add("UOMs", uoms);
        return json;
    }

    /**
     * Picks (or, with status 3 and quantity 0, shorts) an order line: the quantity, in the unit
     * picked, leaves the bin's stock and counts on the line in the line's unit.
     */
    private void pick(WarehouseServer.Request r, Map<String, String> q) throws IOException {
        WarehouseData.PickLine line = line(r, Integer.parseInt(q.get("orderContainerDetailId")));
        WarehouseData.PickOrder order = orderOf(line);
        WarehouseData.Item item = item(r, line.itemNumber);
        double quantity = Double.parseDouble(q.getOrDefault("quantity", "0"));
        if ("3".equals(q.get("pickTaskStatusId")) && quantity == 0) {
            line.status = 3;
            r.sendJson(200, plates(order));
            return;
        }
        double factor = Double.parseDouble(q.getOrDefault("pickedConversionFactor", "1"));
        double base = quantity * (factor > 0 ? factor : 1) * WarehouseData.factor(item, line.uom);
        String coreValue = q.getOrDefault("coreValue", "");
        String binNumber = q.getOrDefault("BinNumber", line.binNumber);
        List<WarehouseData.Stock> records = stockIn(r, item.itemNumber, binNumber, coreValue.isEmpty() ? null : coreValue);
        if (quantity <= 0 || WarehouseData.baseUnits(item, records) < base) {
            r.send(400, "Not enough stock of " + item.itemNumber + " in " + binNumber);
            return;
        }
        String wip = wipBin(r);
        if (wip == null) {
            r.send(400, r.user.userName + " has no WIP bin at " + r.warehouse.name);
            return;
        }
        for (WarehouseData.Stock record : records) {
            double take = Math.min(base, record.quantity * WarehouseData.factor(item, record.uom));
            record.quantity -= take / WarehouseData.factor(item, record.uom);
            base -= take;
            if (record.quantity <= 0) data.stock.remove(record);
        }
        WarehouseData.Pick pick = addPick(order, line, q.getOrDefault("lpNumber", ""), coreValue,
                quantity * (factor > 0 ? factor : 1));
        data.addStock(item.itemNumber, wip, pick.lpNumber, coreValue, line.uom, pick.quantity);
        r.sendJson(200, plates(order));
    }

    private WarehouseData.Pick addPick(WarehouseData.PickOrder order, WarehouseData.PickLine line, String lpNumber,
                         String coreValue, double quantity) {
        WarehouseData.Pick pick = new WarehouseData.Pick();
        pick.id = nextPickID++;
        pick.lpNumber = lpNumber == null || lpNumber.isEmpty() ? "LP-" + order.orderNumber : lpNumber;
        pick.coreValue = coreValue;
        pick.quantity = quantity;
        line.picks.add(pick);
        line.picked += quantity;
        line.status = line.picked >= line.quantity ? 3 : 2;
        return pick;
    }

    /**
     * The signed-in user's WIP bin when the site has it (where picked plates wait), else null.
     */
    private String wipBin(WarehouseServer.Request r) {
        WarehouseData.Bin bin = data.bin(r.warehouse.name, r.user.userBinNumber);
        return bin == null ? null : bin.binNumber;
    }

    /**
     * What a plate at the site holds.
     */
    private JsonArray plateContents(WarehouseServer.Request r, String lpNumber) {
        JsonArray contents = new JsonArray();
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (!lpNumber.equalsIgnoreCase(record.lpNumber)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("_itemNumber", record.itemNumber);
            row.addProperty("_itemDescription", item(r, record.itemNumber).description);
            row.addProperty("_binNumber", record.binNumber);
            row.addProperty("_quantityDisplay", String.valueOf(record.quantity));
            row.addProperty("_uomDescription", record.uom);
            contents.add(row);
        }
        return contents;
    }

    /**
     * Picks everything on the plate for the order's lines of those items; the plate goes with
     * the order as it is, into the picker's WIP bin.
     */
    private void pickFullPlate(WarehouseServer.Request r, int orderContainerID, String lpNumber) throws IOException {
        WarehouseData.PickOrder order = order(r, orderContainerID);
        List<WarehouseData.Stock> onPlate = new ArrayList<>();
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (lpNumber.equalsIgnoreCase(record.lpNumber)) onPlate.add(record);
        }
        for (WarehouseData.Stock record : onPlate) {
            WarehouseData.PickLine line = null;
            for (WarehouseData.PickLine candidate : order.lines) {
                if (candidate.status != 3 && candidate.itemNumber.equalsIgnoreCase(record.itemNumber)) line = candidate;
            }
            if (line == null) {
                r.send(400, lpNumber + " holds " + record.itemNumber + ", which the order does not need");
                return;
            }
        }
        String wip = wipBin(r);
        if (wip == null) {
            r.send(400, r.user.userName + " has no WIP bin at " + r.warehouse.name);
            return;
        }
        for (WarehouseData.Stock record : onPlate) {
            WarehouseData.Item item = item(r, record.itemNumber);
            for (WarehouseData.PickLine line : order.lines) {
                if (line.status != 3 && line.itemNumber.equalsIgnoreCase(record.itemNumber)) {
                    addPick(order, line, lpNumber, record.coreValue == null ? "" : record.coreValue,
                            record.quantity * WarehouseData.factor(item, record.uom) / WarehouseData.factor(item, line.uom));
                    break;
                }
            }
            record.binNumber = wip;
        }
        r.sendJson(200, plates(order));
    }

    /**
     * The orders' picked plates that wait in a WIP bin to be staged, a row each as the staging
     * list reads it: the plate number as _itemNumber, its items as _itemDesc, the bin it is in and
     * its quantity in base units.
     */
    private JsonArray platesToStage(WarehouseServer.Request r, List<WarehouseData.PickOrder> orders) {
        JsonArray rows = new JsonArray();
        List<String> listed = new ArrayList<>();
        for (WarehouseData.PickOrder order : orders) {
            for (WarehouseData.PickLine line : order.lines) {
                for (WarehouseData.Pick pick : line.picks) {
                    if (!listed.contains(pick.lpNumber)) listed.add(pick.lpNumber);
                }
            }
        }
        for (String lpNumber : listed) {
            List<String> items = new ArrayList<>();
            List<String> units = new ArrayList<>();
            String binNumber = null;
            double base = 0;
            for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
                if (!lpNumber.equalsIgnoreCase(record.lpNumber) || !data.bin(r.warehouse.name, record.binNumber).binType.equals("WIP")) continue;
                WarehouseData.Item item = item(r, record.itemNumber);
                if (!items.contains(item.itemNumber)) items.add(item.itemNumber);
                if (!units.contains(item.uoms.get(0).description)) units.add(item.uoms.get(0).description);
                binNumber = record.binNumber;
                base += WarehouseData.baseUnits(item, List.of(record));
            }
            if (binNumber == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("_itemNumber", lpNumber);
            row.addProperty("_itemDesc", String.join(", ", items));
            row.addProperty("_binNumber", binNumber);
            row.addProperty("_qty", base);
            row.addProperty("_uomDescription", units.size() == 1 ? units.get(0) : "");
            rows.add(row);
        }
        return rows;
    }

    /**
     * The next bin of the site holding the line's item, other than the one given.
     */
    private void nextLocation(WarehouseServer.Request r, int orderContainerDetailID, String binNumber) throws IOException {
        WarehouseData.PickLine line = line(r, orderContainerDetailID);
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (record.itemNumber.equalsIgnoreCase(line.itemNumber) && !record.binNumber.equalsIgnoreCase(binNumber)) {
                JsonObject bin = new JsonObject();
                bin.addProperty("_binNumber", record.binNumber);
                bin.addProperty("_binPath", record.binNumber);
                r.sendJson(200, bin);
                return;
            }
        }
        r.send(404, "No other bin holds " + line.itemNumber);
    }

    /**
     * A label job for each of the order's pick printers once the line has picks.
     */
    private JsonArray itemPickedJobs(WarehouseServer.Request r, int orderContainerDetailID) {
        WarehouseData.PickLine line = line(r, orderContainerDetailID);
        WarehouseData.PickOrder order = orderOf(line);
        JsonArray jobs = new JsonArray();
        if (line.picks.isEmpty() || order.printOnPick.isEmpty()) return jobs;
        JsonObject job = new JsonObject();
        job.addProperty("DocumentName", "Pick label " + order.orderNumber + " " + line.itemNumber);
        job.addProperty("NumberOfCopies", 1);
        JsonArray printers = new JsonArray();
        for (String name : order.printOnPick) {
            JsonObject printer = new JsonObject();
            printer.addProperty("PrinterName", name);
            printers.add(printer);
        }
        job.add("Printers", printers);
        jobs.add(job);
        return jobs;
    }
}
