// Stand-in for the warehouse server's receiving and put-away endpoints (no such server can be had
// here): open purchase orders and shipments, receipts of a line or of a whole license plate,
// undoing and damaging receipts, the stock waiting for put-away with the bins suggested for it,
// and move orders' put-away, all computed from and kept in WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReceivingHandler implements WarehouseServer.Handler {

    private final WarehouseData data;

    ReceivingHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        if (r.is("GET", "/api/po") && q.isEmpty()) {
            r.sendJson(200, receivingRows(r, null));
        } else if (r.is("GET", "/api/po/filter") && q.containsKey("value")) {
            r.sendJson(200, receivingRows(r, q.get("value").toLowerCase()));
        } else if (r.is("GET", "/api/po") && q.containsKey("poNumber")) {
            poLines(r, q.get("poNumber"));
        } else if (r.is("GET", "/api/po") && q.containsKey("LPNumber")) {
            poOnPlate(r, q.get("LPNumber"));
        } else if (r.is("GET", "/api/po/bins") && q.containsKey("BinNumber")) {
            WarehouseData.Bin bin = data.bin(r.warehouse.name, q.get("BinNumber"));
            if (bin != null && bin.binType.equalsIgnoreCase("Receiving")) {
                r.send(200, "true");
            } else {
                r.send(404, "Not a receiving bin");
            }
        } else if (r.is("POST", "/api/po") && q.containsKey("purchaseOrderItemId")) {
            receiveLine(r);
        } else if (r.is("POST", "/api/po") && q.containsKey("purchaseOrderItemShipId")) {
            damage(r);
        } else if (r.is("POST", "/api/po") && q.isEmpty()) {
            receivePlate(r, r.form());
        } else if (r.is("DELETE", "/api/po")) {
            undo(r);
        } else if (r.is("GET", "/api/putaway") && (q.isEmpty() || q.containsKey("barcode"))) {
            r.sendJson(200, waitingForPutAway(r, q.get("barcode")));
        } else if (r.is("GET", "/api/putaway") && q.containsKey("itemNumber") && q.containsKey("binNumber")) {
            putAwayBins(r, q.get("itemNumber"), q.get("binNumber"));
        } else if ((r.is("POST", "/api/putaway") || r.is("POST", "/api/putaway/bins")) && q.isEmpty()) {
            putAway(r, JsonParser.parseString(r.body()).getAsJsonArray());
        } else if (r.is("GET", "/api/putaway/inventory") && q.containsKey("binNumber")) {
            int container = Integer.parseInt(q.getOrDefault("orderContainerId", "0"));
            r.sendJson(200, moveOrderLines(r, container, q.get("binNumber")));
        } else if (r.is("GET", "/api/putaway/bins") && q.isEmpty()) {
            r.sendJson(200, moveOrderLines(r, 0, null));
        } else {
            return false;
        }
        return true;
    }

    // ---- receiving ----

    private WarehouseData.PurchaseOrder purchaseOrder(String site, String poNumber) {
        for (WarehouseData.PurchaseOrder po : data.purchaseOrders) {
            if (po.site.equalsIgnoreCase(site) && po.poNumber.equalsIgnoreCase(poNumber)) return po;
        }
        return null;
    }

    private WarehouseData.PoLine line(WarehouseData.PurchaseOrder po, int purchaseOrderItemID) {
        for (WarehouseData.PoLine line : po.lines) {
            if (line.purchaseOrderItemID == purchaseOrderItemID) return line;
        }
        return null;
    }

    private WarehouseData.Vendor vendor(String vendorNumber) {
        for (WarehouseData.Vendor vendor : data.vendors) {
            if (vendor.vendorNumber.equalsIgnoreCase(vendorNumber)) return vendor;
        }
        return null;
    }

    /**
     * The site's first bin of type Receiving, where license plates are received.
     */
    private String receivingBin(String site) {
        for (WarehouseData.Bin bin : data.bins) {
            if (bin.site.equalsIgnoreCase(site) && bin.binType.equalsIgnoreCase("Receiving")) return bin.binNumber;
        }
        return null;
    }

    /**
     * The purchase orders with something left to receive and the shipments not received yet, as
     * receiving list rows; with text, those whose PO, vendor, items, shipment or plate contain it.
     */
    private JsonArray receivingRows(WarehouseServer.Request r, String text) {
        JsonArray rows = new JsonArray();
        for (WarehouseData.PurchaseOrder po : data.purchaseOrders) {
            if (!po.site.equalsIgnoreCase(r.warehouse.name)) continue;
            boolean open = po.lines.stream().anyMatch(l -> l.quantityReceived < l.quantityOrdered);
            boolean started = po.lines.stream().anyMatch(l -> l.quantityReceived > 0);
            if (open) addRow(rows, text, po, null, started ? "Receiving in Process" : "Open");
            for (WarehouseData.Shipment shipment : data.shipments) {
                if (shipment.poNumber.equalsIgnoreCase(po.poNumber) && !shipment.received) addRow(rows, text, po, shipment, "Shipped");
            }
        }
        return rows;
    }

    private void addRow(JsonArray rows, String text, WarehouseData.PurchaseOrder po, WarehouseData.Shipment shipment, String status) {
        WarehouseData.Vendor vendor = vendor(po.vendorNumber);
        List<String> items = new ArrayList<>();
        for (WarehouseData.PoLine line : po.lines) items.add(line.itemNumber);
        JsonObject row = new JsonObject();
        row.addProperty("_poNumber", po.poNumber);
        row.addProperty("_statusDescription", status);
        row.addProperty("_vendorNumber", po.vendorNumber);
        row.addProperty("_vendorName", vendor == null ? "" : vendor.name);
        row.addProperty("_items", String.join(",", items));
        row.addProperty("_dateShipped", shipment == null ? po.dateOrdered : shipment.dateShipped);
        if (shipment != null) {
            row.addProperty("_shipmentNumber", shipment.shipmentNumber);
            row.addProperty("_lpNumber", shipment.lpNumber);
        }
        if (text != null) {
            String all = (po.poNumber + " " + po.vendorNumber + " " + (vendor == null ? "" : vendor.name) + " " + String.join(" ", items)
                    + (shipment == null ? "" : " " + shipment.shipmentNumber + " " + shipment.lpNumber)).toLowerCase();
            if (!all.contains(text)) return;
        }
        rows.add(row);
    }

    private void poLines(WarehouseServer.Request r, String poNumber) throws IOException {
        WarehouseData.PurchaseOrder po = purchaseOrder(r.warehouse.name, poNumber);
        if (po == null) {
            r.send(404, "Unknown purchase order");
            return;
        }
        JsonArray lines = new JsonArray();
        for (WarehouseData.PoLine line : po.lines) lines.add(lineInfo(r, line));
        r.sendJson(200, lines);
    }

    /**
     * A purchase order line as the app receives it: the item, quantities, receipts, and the
     * item's units of measure with how many of each are left to receive.
     */
    private JsonObject lineInfo(WarehouseServer.Request r, WarehouseData.PoLine line) {
        WarehouseData.Item item = data.item(r.warehouse.clientID, line.itemNumber);
        double lineFactor = 1;
        int lineUomId = 0;
        for (int i = 0; i < item.uoms.size(); i++) {
            if (item.uoms.get(i).description.equalsIgnoreCase(line.uom)) {
                lineFactor = item.uoms.get(i).factor;
                lineUomId = i + 1;
            }
        }
        double left = line.quantityOrdered - line.quantityReceived;
        JsonArray uoms = new JsonArray();
        for (int i = 0; i < item.uoms.size(); i++) {
            double conversion = item.uoms.get(i).factor / lineFactor;
            JsonObject uom = new JsonObject();
            uom.addProperty("UomId", i + 1);
            uom.addProperty("UomDescription", item.uoms.get(i).description);
            uom.addProperty("SignificantDigits", 0);
            uom.addProperty("ConversionFactor", conversion);
            uom.addProperty("MaxQuantity", Math.floor(left / conversion));
            uoms.add(uom);
        }
        JsonArray receipts = new JsonArray();
        for (WarehouseData.Receipt receipt : data.receipts) {
            if (receipt.purchaseOrderItemID != line.purchaseOrderItemID) continue;
            JsonObject json = new JsonObject();
            json.addProperty("_purchaseOrderItemShipID", receipt.purchaseOrderItemShipID);
            json.addProperty("_binNumber", receipt.lpNumber == null ? receipt.binNumber : receipt.binNumber + " / " + receipt.lpNumber);
            json.addProperty("_quantityReceived", receipt.quantity);
            json.addProperty("_coreValue", receipt.coreValue);
            receipts.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("_purchaseOrderItemID", line.purchaseOrderItemID);
        json.addProperty("_itemNumber", item.itemNumber);
        json.addProperty("_itemDesc", item.description);
        json.addProperty("_coreItemType", item.trackingType.toUpperCase());
        json.addProperty("_uomDesc", line.uom);
        json.addProperty("_uomTypeID", lineUomId);
        json.addProperty("_baseConversionFactor", lineFactor);
        json.addProperty("_quantityOrdered", line.quantityOrdered);
        json.addProperty("_quantityReceived", line.quantityReceived);
        json.addProperty("_quantityDamaged", line.quantityDamaged);
        json.add("_uoms", uoms);
        json.add("_receipts", receipts);
        return json;
    }

    /**
     * Receives a quantity of a line (in a unit of the item, by its conversion factor) into a bin:
     * 404 for a bin the site does not have, 400 for more than is left, no lot/serial/date of a
     * tracked item, or an unknown line. Answers the line as it now stands.
     */
    private void receiveLine(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        WarehouseData.PurchaseOrder po = purchaseOrder(r.warehouse.name, q.getOrDefault("poNumber", ""));
        WarehouseData.PoLine line = po == null ? null : line(po, Integer.parseInt(q.get("purchaseOrderItemId")));
        if (line == null) {
            r.send(400, "Unknown purchase order line");
            return;
        }
        WarehouseData.Bin bin = data.bin(r.warehouse.name, q.getOrDefault("binNumber", ""));
        if (bin == null) {
            r.send(404, "Unknown bin");
            return;
        }
        double quantity = Double.parseDouble(q.getOrDefault("quantity", "0"))
                * Double.parseDouble(q.getOrDefault("receivedConversionFactor", "1"));
        String coreValue = blankToNull(q.get("coreValue"));
        boolean tracked = !data.item(r.warehouse.clientID, line.itemNumber).trackingType.equalsIgnoreCase("Basic");
        if (quantity <= 0 || line.quantityReceived + quantity > line.quantityOrdered || tracked == (coreValue == null)) {
            r.send(400, quantity <= 0 ? "Invalid quantity" : tracked == (coreValue == null) ? "Lot, serial or date wrong" : "More than ordered");
            return;
        }
        data.addStock(line.itemNumber, bin.binNumber, null, coreValue, line.uom, quantity);
        addReceipt(po, line, bin.binNumber, null, coreValue, quantity);
        r.sendJson(200, lineInfo(r, line));
    }

    private void addReceipt(WarehouseData.PurchaseOrder po, WarehouseData.PoLine line, String binNumber, String lpNumber,
                            String coreValue, double quantity) {
        WarehouseData.Receipt receipt = new WarehouseData.Receipt();
        receipt.purchaseOrderItemShipID = data.receipts.stream().mapToInt(x -> x.purchaseOrderItemShipID).max().orElse(9000) + 1;
        receipt.poNumber = po.poNumber;
        receipt.purchaseOrderItemID = line.purchaseOrderItemID;
        receipt.binNumber = binNumber;
        receipt.lpNumber = lpNumber;
        receipt.coreValue = coreValue;
        receipt.quantity = quantity;
        data.receipts.add(receipt);
        line.quantityReceived += quantity;
    }

    /**
     * The purchase order arriving on the license plate, with its lines on it; 404 for a plate of
     * no shipment waiting here.
     */
    private void poOnPlate(WarehouseServer.Request r, String lpNumber) throws IOException {
        WarehouseData.Shipment shipment = waitingShipment(r, lpNumber);
        if (shipment == null) {
            r.send(404, "Unknown license plate");
            return;
        }
        WarehouseData.PurchaseOrder po = purchaseOrder(r.warehouse.name, shipment.poNumber);
        JsonArray details = new JsonArray();
        for (WarehouseData.ShipmentLine shipped : shipment.lines) {
            WarehouseData.PoLine line = line(po, shipped.purchaseOrderItemID);
            WarehouseData.Item item = data.item(r.warehouse.clientID, line.itemNumber);
            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("ItemNumber", item.itemNumber);
            itemJson.addProperty("ItemDescription", item.description);
            itemJson.addProperty("UomDescription", line.uom);
            itemJson.addProperty("CoreValue", shipped.coreValue);
            itemJson.addProperty("CoreItemType", item.trackingType.toUpperCase());
            itemJson.addProperty("SignificantDigits", 0);
            JsonObject detail = new JsonObject();
            detail.addProperty("ASNDetailID", shipped.asnDetailID);
            detail.addProperty("PurchaseOrderItemID", line.purchaseOrderItemID);
            detail.addProperty("Qty", shipped.quantity);
            detail.add("Item", itemJson);
            details.add(detail);
        }
        JsonObject json = new JsonObject();
        json.addProperty("POID", po.poID);
        json.addProperty("PONumber", po.poNumber);
        json.addProperty("LpNumber", shipment.lpNumber);
        json.addProperty("BinNumber", receivingBin(r.warehouse.name));
        json.addProperty("TotalLpShipped", data.shipments.stream().filter(s -> s.poNumber.equalsIgnoreCase(po.poNumber)).count());
        json.addProperty("TotalLpReceived", data.shipments.stream().filter(s -> s.poNumber.equalsIgnoreCase(po.poNumber) && s.received).count());
        json.addProperty("AllowEdits", false);
        json.add("PODetails", details);
        r.sendJson(200, json);
    }

    private WarehouseData.Shipment waitingShipment(WarehouseServer.Request r, String lpNumber) {
        for (WarehouseData.Shipment shipment : data.shipments) {
            if (shipment.received || !shipment.lpNumber.equalsIgnoreCase(lpNumber)) continue;
            if (purchaseOrder(r.warehouse.name, shipment.poNumber) != null) return shipment;
        }
        return null;
    }

    /**
     * Receives the whole license plate of a shipment (form POID, PONumber, LPNumber) into the
     * site's receiving bin, on the plate: 404 for a plate of no shipment waiting here, 400 when a
     * line would get more than ordered.
     */
    private void receivePlate(WarehouseServer.Request r, Map<String, String> form) throws IOException {
        WarehouseData.Shipment shipment = waitingShipment(r, form.getOrDefault("LPNumber", ""));
        if (shipment == null || !shipment.poNumber.equalsIgnoreCase(form.get("PONumber"))) {
            r.send(404, "Unknown license plate");
            return;
        }
        WarehouseData.PurchaseOrder po = purchaseOrder(r.warehouse.name, shipment.poNumber);
        for (WarehouseData.ShipmentLine shipped : shipment.lines) {
            WarehouseData.PoLine line = line(po, shipped.purchaseOrderItemID);
            if (line.quantityReceived + shipped.quantity > line.quantityOrdered) {
                r.send(400, "More than ordered");
                return;
            }
        }
        String bin = receivingBin(r.warehouse.name);
        for (WarehouseData.ShipmentLine shipped : shipment.lines) {
            WarehouseData.PoLine line = line(po, shipped.purchaseOrderItemID);
            data.addStock(line.itemNumber, bin, shipment.lpNumber, shipped.coreValue, line.uom, shipped.quantity);
            addReceipt(po, line, bin, shipment.lpNumber, shipped.coreValue, shipped.quantity);
        }
        shipment.received = true;
        r.send(200, "");
    }

    /**
     * Undoes receipts (a JSON array of them): their stock leaves the bin again. 409 when that
     * stock is no longer all there (moved or damaged). Answers the line of the first receipt.
     */
    private void undo(WarehouseServer.Request r) throws IOException {
        List<WarehouseData.Receipt> undone = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(r.body()).getAsJsonArray()) {
            int id = element.getAsJsonObject().get("_purchaseOrderItemShipID").getAsInt();
            data.receipts.stream().filter(x -> x.purchaseOrderItemShipID == id).findFirst().ifPresent(undone::add);
        }
        if (undone.isEmpty()) {
            r.send(404, "Unknown receipt");
            return;
        }
        WarehouseData.PoLine firstLine = null;
        for (WarehouseData.Receipt receipt : undone) {
            WarehouseData.PurchaseOrder po = purchaseOrder(r.warehouse.name, receipt.poNumber);
            WarehouseData.PoLine line = line(po, receipt.purchaseOrderItemID);
            WarehouseData.Stock stock = findStock(line.itemNumber, receipt.lpNumber != null ? receipt.lpNumber : receipt.binNumber, receipt.coreValue);
            if (receipt.damaged > 0 || stock == null || stock.quantity < receipt.quantity) {
                r.send(409, "The received stock has moved");
                return;
            }
            if (firstLine == null) firstLine = line;
        }
        for (WarehouseData.Receipt receipt : undone) {
            WarehouseData.PoLine line = line(purchaseOrder(r.warehouse.name, receipt.poNumber), receipt.purchaseOrderItemID);
            takeStock(findStock(line.itemNumber, receipt.lpNumber != null ? receipt.lpNumber : receipt.binNumber, receipt.coreValue), receipt.quantity);
            line.quantityReceived -= receipt.quantity;
            data.receipts.remove(receipt);
            for (WarehouseData.Shipment shipment : data.shipments) {
                if (receipt.lpNumber != null && receipt.lpNumber.equalsIgnoreCase(shipment.lpNumber)) shipment.received = false;
            }
        }
        r.sendJson(200, lineInfo(r, firstLine));
    }

    /**
     * Reports part of a receipt damaged: it leaves the stock and counts as damaged on the line.
     */
    private void damage(WarehouseServer.Request r) throws IOException {
        int id = Integer.parseInt(r.query.get("purchaseOrderItemShipId"));
        double quantity = Double.parseDouble(r.query.getOrDefault("quantity", "0"));
        WarehouseData.Receipt receipt = data.receipts.stream().filter(x -> x.purchaseOrderItemShipID == id).findFirst().orElse(null);
        if (receipt == null || quantity <= 0 || receipt.damaged + quantity > receipt.quantity) {
            r.send(400, receipt == null ? "Unknown receipt" : "Invalid quantity");
            return;
        }
        WarehouseData.PoLine line = line(purchaseOrder(r.warehouse.name, receipt.poNumber), receipt.purchaseOrderItemID);
        WarehouseData.Stock stock = findStock(line.itemNumber, receipt.lpNumber != null ? receipt.lpNumber : receipt.binNumber, receipt.coreValue);
        if (stock == null || stock.quantity < quantity) {
            r.send(409, "The received stock has moved");
            return;
        }
        takeStock(stock, quantity);
        receipt.damaged += quantity;
        line.quantityDamaged += quantity;
        r.sendJson(200, lineInfo(r, line));
    }

    // ---- stock ----

    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * The item's stock (with the core value) on the license plate, or loose in the bin.
     */
    private WarehouseData.Stock findStock(String itemNumber, String binOrPlate, String coreValue) {
        for (WarehouseData.Stock record : data.stock) {
            boolean atPlace = binOrPlate.equalsIgnoreCase(record.lpNumber) || (record.lpNumber == null && binOrPlate.equalsIgnoreCase(record.binNumber));
            if (atPlace && record.itemNumber.equalsIgnoreCase(itemNumber) && same(blankToNull(record.coreValue), blankToNull(coreValue))) return record;
        }
        return null;
    }

    private void takeStock(WarehouseData.Stock record, double quantity) {
        record.quantity -= quantity;
        if (record.quantity <= 0) data.stock.remove(record);
    }

    // ---- put-away ----

    /**
     * The stock in the site's receiving bins (an LP's stock numbered with the LP); with a barcode,
     * the records whose item (number or UOM barcode), bin, plate or lot it is.
     */
    private JsonArray waitingForPutAway(WarehouseServer.Request r, String barcode) {
        JsonArray records = new JsonArray();
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (!data.bin(r.warehouse.name, record.binNumber).binType.equalsIgnoreCase("Receiving")) continue;
            WarehouseData.Item item = data.item(r.warehouse.clientID, record.itemNumber);
            if (barcode != null) {
                boolean matches = barcode.equalsIgnoreCase(record.itemNumber) || barcode.equalsIgnoreCase(record.binNumber)
                        || barcode.equalsIgnoreCase(record.lpNumber) || barcode.equalsIgnoreCase(record.coreValue);
                for (WarehouseData.Uom uom : item.uoms) matches |= barcode.equals(uom.barcode);
                if (!matches) continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("_itemNumber", record.itemNumber);
            json.addProperty("_itemDesc", item.description);
            json.addProperty("_binNumber", record.lpNumber != null ? record.lpNumber : record.binNumber);
            json.addProperty("_uomDescription", record.uom);
            json.addProperty("_coreValue", record.coreValue == null ? "" : record.coreValue);
            json.addProperty("_coreItemType", item.trackingType.toUpperCase());
            json.addProperty("_qty", record.quantity);
            records.add(json);
        }
        return records;
    }

    /**
     * The bins to put the item away to from a bin: for a move order line of the item waiting
     * there for a zone, the zone's bins; otherwise the item's put-away bins. Each with the
     * item's loose quantity there.
     */
    private void putAwayBins(WarehouseServer.Request r, String itemNumber, String fromBin) throws IOException {
        WarehouseData.Item item = data.item(r.warehouse.clientID, itemNumber);
        if (item == null) {
            r.send(404, "Unknown item");
            return;
        }
        JsonArray bins = new JsonArray();
        String zone = null;
        for (WarehouseData.MoveOrder order : data.moveOrders) {
            if (!order.site.equalsIgnoreCase(r.warehouse.name)) continue;
            for (WarehouseData.MoveOrderLine line : order.lines) {
                if (line.itemNumber.equalsIgnoreCase(itemNumber) && line.binNumber.equalsIgnoreCase(fromBin) && line.destinationZone != null) {
                    zone = line.destinationZone;
                }
            }
        }
        if (zone != null) {
            for (WarehouseData.Zone candidate : data.zones) {
                if (!candidate.site.equalsIgnoreCase(r.warehouse.name) || !candidate.description.equalsIgnoreCase(zone)) continue;
                for (String binNumber : candidate.bins) bins.add(binJson(r, item, binNumber, ""));
            }
        } else {
            for (WarehouseData.PutAwayBin putAwayBin : data.putAwayBins) {
                if (putAwayBin.itemNumber.equalsIgnoreCase(itemNumber) && data.bin(r.warehouse.name, putAwayBin.binNumber) != null) {
                    bins.add(binJson(r, item, putAwayBin.binNumber, putAwayBin.seq));
                }
            }
        }
        r.sendJson(200, bins);
    }

    private JsonObject binJson(WarehouseServer.Request r, WarehouseData.Item item, String binNumber, String seq) {
        double quantity = 0;
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (record.itemNumber.equalsIgnoreCase(item.itemNumber) && record.binNumber.equalsIgnoreCase(binNumber) && record.lpNumber == null) {
                quantity += record.quantity;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("_binNumber", binNumber);
        json.addProperty("_binSeq", seq);
        json.addProperty("_binQtyDisplay", quantity == Math.rint(quantity) ? String.valueOf((long) quantity) : String.valueOf(quantity));
        return json;
    }

    /**
     * Moves each entry's quantity of the item (with its core value) from its bin or plate to
     * _toBinNumber, loose; an entry of a move order line takes that much off the line. Nothing
     * moves when a bin is unknown (404) or the stock is short (409).
     */
    private void putAway(WarehouseServer.Request r, JsonArray entries) throws IOException {
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            WarehouseData.Stock from = findStock(text(entry, "_itemNumber"), text(entry, "_binNumber"), text(entry, "_coreValue"));
            if (data.bin(r.warehouse.name, text(entry, "_toBinNumber")) == null) {
                r.send(404, "Unknown bin");
                return;
            }
            if (from == null || data.bin(r.warehouse.name, from.binNumber) == null || from.quantity < entry.get("_qty").getAsDouble()) {
                r.send(409, "Not enough stock");
                return;
            }
        }
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            double quantity = entry.get("_qty").getAsDouble();
            WarehouseData.Stock from = findStock(text(entry, "_itemNumber"), text(entry, "_binNumber"), text(entry, "_coreValue"));
            WarehouseData.Bin to = data.bin(r.warehouse.name, text(entry, "_toBinNumber"));
            takeStock(from, quantity);
            data.addStock(from.itemNumber, to.binNumber, null, blankToNull(from.coreValue), from.uom, quantity);
            int detail = entry.has("_orderContainerDetailID") ? entry.get("_orderContainerDetailID").getAsInt() : 0;
            for (WarehouseData.MoveOrder order : data.moveOrders) {
                order.lines.removeIf(line -> {
                    if (detail == 0 || line.orderContainerDetailID != detail) return false;
                    line.quantity -= quantity;
                    return line.quantity <= 0;
                });
            }
        }
        r.send(200, "true");
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * The site's move order lines waiting to be put away: those of the order container (any when
     * 0) waiting in the bin (any when null), with their destinations.
     */
    private JsonArray moveOrderLines(WarehouseServer.Request r, int orderContainerID, String binNumber) {
        JsonArray lines = new JsonArray();
        for (WarehouseData.MoveOrder order : data.moveOrders) {
            if (!order.site.equalsIgnoreCase(r.warehouse.name) || (orderContainerID != 0 && order.orderContainerID != orderContainerID)) continue;
            for (WarehouseData.MoveOrderLine line : order.lines) {
                if (binNumber != null && !line.binNumber.equalsIgnoreCase(binNumber)) continue;
                WarehouseData.Item item = data.item(r.warehouse.clientID, line.itemNumber);
                JsonObject json = new JsonObject();
                json.addProperty("_itemNumber", item.itemNumber);
                json.addProperty("_itemDesc", item.description);
                json.addProperty("_coreItemType", item.trackingType.toUpperCase());
                json.addProperty("_coreValue", line.coreValue == null ? "" : line.coreValue);
                json.addProperty("_binNumber", line.binNumber);
                json.addProperty("_uomDescription", line.uom);
                json.addProperty("_qty", line.quantity);
                json.addProperty("_orderNumber", order.orderNumber);
                json.addProperty("_orderContainerDetailID", line.orderContainerDetailID);
                json.addProperty("_destinationBinNumber", line.destinationBinNumber);
                json.addProperty("_destinationZoneDescription", line.destinationZone);
                json.addProperty("_inventoryStatusID", 1);
                lines.add(json);
            }
        }
        return lines;
    }
}
