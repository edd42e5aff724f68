// Stand-in for the warehouse server's consumption endpoints (no such server can be had here): the
// movement types, units and jobs parts are consumed for, consumption order numbers, the stock of a
// bin to consume from, the consumption itself (the stock leaves the bin) and its signatures, all
// computed from and kept in WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class ConsumeHandler implements WarehouseServer.Handler {

    private final WarehouseData data;
    // answers what the IDs of bins and license plates are, as it gave them out
    private final MoveHandler places;

    ConsumeHandler(WarehouseData data, MoveHandler places) {
        this.data = data;
        this.places = places;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        if (r.is("GET", "/api/movementtype")) {
            JsonArray types = new JsonArray();
            for (WarehouseData.MovementType type : data.movementTypes) {
                JsonObject json = new JsonObject();
                json.addProperty("MovementTypeID", type.id);
                json.addProperty("Description", type.description);
                types.add(json);
            }
            r.sendJson(200, types);
        } else if (r.is("GET", "/api/inventoryadj/unit") && r.query.containsKey("unitNumber")) {
            WarehouseData.Unit unit = unit(r, r.query.get("unitNumber"));
            if (unit == null) {
                r.send(404, "Unknown unit: " + r.query.get("unitNumber"));
            } else {
                JsonObject json = new JsonObject();
                json.addProperty("UnitNumber", unit.unitNumber);
                r.sendJson(200, json);
            }
        } else if (r.is("GET", "/api/inventoryadj") && r.query.containsKey("unitNumber")) {
            jobs(r);
        } else if (r.is("GET", "/api/order/consumption") && r.query.containsKey("jobNumber")) {
            WarehouseData.Consumption consumption = new WarehouseData.Consumption();
            consumption.consumptionNumber = "CN-" + (1001 + data.consumptions.size());
            consumption.jobNumber = r.query.get("jobNumber");
            consumption.site = r.warehouse.name;
            data.consumptions.add(consumption);
            r.sendJson(200, new JsonPrimitive(consumption.consumptionNumber));
        } else if (r.is("GET", "/api/order") && r.query.size() == 1 && r.query.containsKey("lpNumber")) {
            plateOrder(r, r.query.get("lpNumber"));
        } else if (r.is("GET", "/api/inventory") && r.query.containsKey("binID")) {
            r.sendJson(200, stockLines(r, places.byID(r.warehouse.name, r.query.get("binID"))));
        } else if (r.is("PUT", "/api/inventoryadj") && r.query.containsKey("consumptionNumber") && r.query.containsKey("signatureType")) {
            sign(r);
        } else if (r.is("PUT", "/api/inventoryadj") && r.query.containsKey("consumptionNumber")) {
            consume(r);
        } else {
            return false;
        }
        return true;
    }

    private WarehouseData.Unit unit(WarehouseServer.Request r, String unitNumber) {
        for (WarehouseData.Unit unit : data.units) {
            if (unit.clientID == r.warehouse.clientID && unit.unitNumber.equalsIgnoreCase(unitNumber)) return unit;
        }
        return null;
    }

    /**
     * The client's jobs for the unit and those on no unit; with movementDesc, as {Jobs,
     * RequireWorkOrder} (whether that movement type needs a job).
     */
    private void jobs(WarehouseServer.Request r) throws IOException {
        String unitNumber = r.query.get("unitNumber");
        JsonArray jobs = new JsonArray();
        for (WarehouseData.Job job : data.jobs) {
            if (job.clientID != r.warehouse.clientID) continue;
            if (job.unitNumber != null && !job.unitNumber.equalsIgnoreCase(unitNumber)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("ID", job.id);
            json.addProperty("JobNumber", job.jobNumber);
            json.addProperty("Address", job.address);
            jobs.add(json);
        }
        if (!r.query.containsKey("movementDesc")) {
            r.sendJson(200, jobs);
            return;
        }
        boolean requireWorkOrder = data.movementTypes.stream()
                .anyMatch(t -> t.description.equalsIgnoreCase(r.query.get("movementDesc")) && t.requireWorkOrder);
        JsonObject json = new JsonObject();
        json.add("Jobs", jobs);
        json.addProperty("RequireWorkOrder", requireWorkOrder);
        r.sendJson(200, json);
    }

    /**
     * The order a license plate's picked stock is on (a quoted order number), or 404.
     */
    private void plateOrder(WarehouseServer.Request r, String lpNumber) throws IOException {
        for (WarehouseData.PickOrder order : data.pickOrders) {
            for (WarehouseData.PickLine line : order.lines) {
                for (WarehouseData.Pick pick : line.picks) {
                    if (lpNumber.equalsIgnoreCase(pick.lpNumber)) {
                        r.sendJson(200, new JsonPrimitive(order.orderNumber));
                        return;
                    }
                }
            }
        }
        r.send(404, "No order has " + lpNumber);
    }

    /**
     * The stock in a bin (loose and on its license plates) or on a license plate, a line each;
     * none for null.
     */
    private JsonArray stockLines(WarehouseServer.Request r, String place) {
        JsonArray lines = new JsonArray();
        if (place == null) return lines;
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (!place.equalsIgnoreCase(record.binNumber) && !place.equalsIgnoreCase(record.lpNumber)) continue;
            WarehouseData.Item item = data.item(r.warehouse.clientID, record.itemNumber);
            JsonObject json = new JsonObject();
            json.addProperty("ItemNumber", record.itemNumber);
            json.addProperty("ItemDescription", item.description);
            json.addProperty("CoreItemType", item.trackingType.toUpperCase());
            json.addProperty("CoreValue", record.coreValue == null ? "" : record.coreValue);
            json.addProperty("Quantity", record.quantity);
            json.addProperty("UomDescription", record.uom);
            json.addProperty("BinNumber", record.lpNumber != null ? record.lpNumber : record.binNumber);
            json.addProperty("ActualBinNumber", record.binNumber);
            json.addProperty("BinPath", record.lpNumber != null ? record.binNumber + "/" + record.lpNumber : record.binNumber);
            json.addProperty("LPNumber", record.lpNumber);
            json.addProperty("InventoryStatusId", record.onHold ? 3 : 1);
            json.addProperty("SignificantDigits", 0);
            lines.add(json);
        }
        return lines;
    }

    private WarehouseData.Consumption consumption(WarehouseServer.Request r) {
        for (WarehouseData.Consumption consumption : data.consumptions) {
            if (consumption.consumptionNumber.equalsIgnoreCase(r.query.get("consumptionNumber"))
                    && consumption.site.equalsIgnoreCase(r.warehouse.name)) return consumption;
        }
        return null;
    }

    /**
     * The item's stock (with the core value) in the bin, loose records first, then those on its
     * license plates.
     */
    private List<WarehouseData.Stock> stockIn(String site, WarehouseData.Item item, String coreValue, String bin) {
        List<WarehouseData.Stock> found = new ArrayList<>();
        for (boolean loose : new boolean[] {true, false}) {
            for (WarehouseData.Stock record : data.stockAt(site)) {
                boolean sameCore = WarehouseData.blank(coreValue) ? WarehouseData.blank(record.coreValue) : coreValue.equalsIgnoreCase(record.coreValue);
                if ((record.lpNumber == null) == loose && record.binNumber.equalsIgnoreCase(bin)
                        && record.itemNumber.equalsIgnoreCase(item.itemNumber) && sameCore) found.add(record);
            }
        }
        return found;
    }

    /**
     * Consumes the lines of the body (Qty negative, in UOMDesc) on the consumption order, or
     * nothing when one of them cannot be: an unknown order, bin or item, or more than the bin
     * holds.
     */
    private void consume(WarehouseServer.Request r) throws IOException {
        WarehouseData.Consumption consumption = consumption(r);
        if (consumption == null) {
            r.send(404, "Unknown consumption: " + r.query.get("consumptionNumber"));
            return;
        }
        String site = r.warehouse.name;
        JsonArray lines = JsonParser.parseString(r.body()).getAsJsonArray();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            WarehouseData.Item item = data.item(r.warehouse.clientID, WarehouseServer.text(line, "ItemNumber"));
            if (data.bin(site, WarehouseServer.text(line, "BinNumber")) == null || item == null) {
                r.send(404, "Unknown bin or item: " + WarehouseServer.text(line, "BinNumber") + " " + WarehouseServer.text(line, "ItemNumber"));
                return;
            }
            double quantity = -Double.parseDouble(WarehouseServer.text(line, "Qty"));
            double onHand = WarehouseData.baseUnits(item, stockIn(site, item, WarehouseServer.text(line, "CoreValue"), WarehouseServer.text(line, "BinNumber")))
                    / WarehouseData.factor(item, WarehouseServer.text(line, "UOMDesc"));
            if (quantity <= 0 || quantity > onHand) {
                r.send(400, "Quantity " + quantity + " of " + item.itemNumber + " is not on hand in " + WarehouseServer.text(line, "BinNumber") + " (" + onHand + ")");
                return;
            }
        }
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            WarehouseData.Item item = data.item(r.warehouse.clientID, WarehouseServer.text(line, "ItemNumber"));
            WarehouseData.ConsumptionLine consumed = new WarehouseData.ConsumptionLine();
            consumed.binNumber = data.bin(site, WarehouseServer.text(line, "BinNumber")).binNumber;
            consumed.itemNumber = item.itemNumber;
            consumed.coreValue = WarehouseServer.text(line, "CoreValue");
            consumed.uom = WarehouseServer.text(line, "UOMDesc");
            consumed.quantity = -Double.parseDouble(WarehouseServer.text(line, "Qty"));
            consumed.movementType = WarehouseServer.text(line, "MovementType");
            consumed.jobNumber = WarehouseServer.text(line, "OrderNumber");
            consumed.unitNumber = WarehouseServer.text(line, "UnitNumber");
            consumed.note = WarehouseServer.text(line, "Note");
            data.take(item, consumed.quantity * WarehouseData.factor(item, consumed.uom), stockIn(site, item, consumed.coreValue, consumed.binNumber));
            consumption.lines.add(consumed);
        }
        r.send(200, "Consumption " + consumption.consumptionNumber + " saved: " + lines.size() + (lines.size() == 1 ? " line" : " lines"));
    }

    /**
     * Keeps a signature (internal or external) of the consumption order: a PNG, as a Base64 JSON
     * string.
     */
    private void sign(WarehouseServer.Request r) throws IOException {
        WarehouseData.Consumption consumption = consumption(r);
        String type = r.query.get("signatureType");
        byte[] png;
        try {
            png = Base64.getDecoder().decode(JsonParser.parseString(r.body()).getAsString());
        } catch (RuntimeException e) {
            png = new byte[0];
        }
        if (consumption == null) {
            r.send(404, "Unknown consumption: " + r.query.get("consumptionNumber"));
        } else if (!List.of("internal", "external").contains(type) || png.length == 0) {
            r.send(400, "A signature needs a type (internal or external) and a picture");
        } else {
            consumption.signatures.remove(type);
            consumption.signatures.add(type);
            r.send(200, "true");
        }
    }
}
