// Stand-in for the warehouse server's shipping endpoints (api/ship, api/ship/method,
// api/ship/shipdetails, and the order's shipping method, PUT api/order?shippingMethodName) that the
// ship and pack screens call. Answers are computed from WarehouseData's orders to ship, their
// license plates and the carriers; choosing a method, moving plates or their lines onto another
// plate and finishing a shipment change those records.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * handle routes a request by method, path and which query keys are present, trying branches in
 * order so the first match wins, and returns false when none fits. Every order look-up goes
 * through orders(r), which keeps only the ship orders whose site and client match the request's
 * warehouse. Reads turn records into Gson JSON, while setMethod, movePlates, moveLines and finish
 * change the shared WarehouseData records in place. moveLines checks every asked line before
 * moving any, and put merges a quantity into a matching line or adds a line numbered past the
 * order's highest line ID.
 */
class ShipHandler implements WarehouseServer.Handler {
    private final WarehouseData data;

    ShipHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        if (r.is("GET", "/api/ship") && q.isEmpty()) {
            JsonArray orders = new JsonArray();
            for (WarehouseData.ShipOrder order : orders(r)) {
                if (!order.shipped) orders.add(orderJson(order));
            }
            r.sendJson(200, orders);
        } else if (r.is("GET", "/api/ship") && q.containsKey("lpNumber")) {
            WarehouseData.ShipOrder order = orderOfPlate(r, q.get("lpNumber"));
            if (order == null || order.shipped) {
                r.send(404, "No order to ship has license plate " + q.get("lpNumber"));
            } else {
                r.sendJson(200, orderJson(order));
            }
        } else if (r.is("GET", "/api/ship") && q.containsKey("carrier") && q.containsKey("orderID")) {
            JsonArray carriers = new JsonArray();
            for (WarehouseData.Carrier carrier : data.carriers) {
                if (!q.get("carrier").isEmpty() && !carrier.name.equalsIgnoreCase(q.get("carrier"))) continue;
                JsonObject json = new JsonObject();
                json.addProperty("Name", carrier.name);
                json.addProperty("AccountNumber", carrier.accountNumber);
                json.addProperty("DefaultShippingCarrier", carrier.defaultCarrier);
                carriers.add(json);
            }
            r.sendJson(200, carriers);
        } else if (r.is("GET", "/api/ship") && q.containsKey("orderContainerID")) {
            WarehouseData.ShipOrder order = null;
            for (WarehouseData.ShipOrder candidate : orders(r)) {
                if (String.valueOf(candidate.orderContainerID).equals(q.get("orderContainerID"))) order = candidate;
            }
            if (order == null) {
                r.send(404, "No such order");
            } else {
                r.sendJson(200, plates(r, order));
            }
        } else if (r.is("GET", "/api/ship") && q.containsKey("orderID")) {
            WarehouseData.ShipOrder order = order(r, q.get("orderID"));
            if (order == null) {
                r.send(404, "No such order");
            } else {
                r.sendJson(200, orderJson(order));
            }
        } else if (r.is("GET", "/api/ship/method")) {
            r.sendJson(200, methods(q.get("carrier")));
        } else if (r.is("PUT", "/api/order") && q.containsKey("shippingMethodName")) {
            setMethod(r, q.get("shippingMethodName"), q.get("orderID"));
        } else if (r.is("GET", "/api/ship/shipdetails")) {
            shipDetails(r, q.get("orderNumber"), q.get("lpNumber"));
        } else if (r.is("POST", "/api/ship") && q.containsKey("fromLPNumbers")) {
            movePlates(r, q.get("fromLPNumbers"), q.get("toLPNumber"));
        } else if (r.is("POST", "/api/ship") && q.containsKey("orderID") && q.containsKey("toLPNumber")) {
            moveLines(r, order(r, q.get("orderID")), q.get("toLPNumber"), r.body());
        } else if (r.is("POST", "/api/ship") && q.containsKey("orderID") && q.containsKey("numberOfCopies")) {
            finish(r, order(r, q.get("orderID")));
        } else {
            return false;
        }
        return true;
    }

    // ---- look-ups

    /**
     * The orders to ship of the site (and client) the user works at.
     */
    private List<WarehouseData.ShipOrder> orders(WarehouseServer.Request r) {
        List<WarehouseData.ShipOrder> found = new ArrayList<>();
        for (WarehouseData.ShipOrder order : data.shipOrders) {
            if (order.site.equalsIgnoreCase(r.warehouse.name) && order.clientID == r.warehouse.clientID) found.add(order);
        }
        return found;
    }

    private WarehouseData.ShipOrder order(WarehouseServer.Request r, String orderID) {
        for (WarehouseData.ShipOrder order : orders(r)) {
            if (String.valueOf(order.orderID).equals(orderID)) return order;
        }
        return null;
    }

    private WarehouseData.ShipOrder orderOfPlate(WarehouseServer.Request r, String lpNumber) {
        for (WarehouseData.ShipOrder order : orders(r)) {
            if (plate(order, lpNumber) != null) return order;
        }
        return null;
    }

    private static WarehouseData.ShipPlate plate(WarehouseData.ShipOrder order, String lpNumber) {
        for (WarehouseData.ShipPlate plate : order.plates) {
            if (plate.lpNumber.equalsIgnoreCase(lpNumber)) return plate;
        }
        return null;
    }

    private WarehouseData.Carrier carrierOfMethod(String methodName) {
        for (WarehouseData.Carrier carrier : data.carriers) {
            for (WarehouseData.ShipMethod method : carrier.methods) {
                if (method.name.equalsIgnoreCase(methodName)) return carrier;
            }
        }
        return null;
    }

    // ---- answers

    private static JsonObject orderJson(WarehouseData.ShipOrder order) {
        JsonObject json = new JsonObject();
        json.addProperty("OrderID", order.orderID);
        json.addProperty("OrderContainerID", order.orderContainerID);
        json.addProperty("OrderNumber", order.orderNumber);
        json.addProperty("DeliveryDate", order.deliveryDate);
        json.addProperty("CustomerName", order.customerName);
        JsonArray comments = new JsonArray();
        order.comments.forEach(comments::add);
        json.add("OrderComment", comments);
        return json;
    }

    private JsonArray methods(String carrierName) {
        JsonArray methods = new JsonArray();
        for (WarehouseData.Carrier carrier : data.carriers) {
            if (!carrier.name.equalsIgnoreCase(carrierName)) continue;
            for (WarehouseData.ShipMethod method : carrier.methods) {
                JsonObject json = new JsonObject();
                json.addProperty("Carrier", carrier.name);
                json.addProperty("ShippingMethodName", method.name);
                json.addProperty("ShippingMethodCode", method.code);
                json.addProperty("ShippingMethodDefault", method.defaultMethod);
                methods.add(json);
            }
        }
        return methods;
    }

    /**
     * The order's plates, each with its size, weight and how many units it holds; the first is
     * the default plate.
     */
    private JsonArray plates(WarehouseServer.Request r, WarehouseData.ShipOrder order) {
        JsonArray plates = new JsonArray();
        for (WarehouseData.ShipPlate plate : order.plates) {
            double units = 0;
            for (WarehouseData.ShipLine line : plate.lines) units += line.quantity;
            WarehouseData.Bin bin = data.bin(r.warehouse.name, plate.binNumber);
            JsonObject json = new JsonObject();
            json.addProperty("_orderLicensePlateID", plate.id);
            json.addProperty("_orderContainerID", order.orderContainerID);
            json.addProperty("_binID", bin == null ? 0 : bin.id);
            json.addProperty("_binNumber", plate.lpNumber);
            json.addProperty("_items", WarehouseData.number(units));
            json.addProperty("_length", plate.length);
            json.addProperty("_width", plate.width);
            json.addProperty("_height", plate.height);
            json.addProperty("_grossWeight", plate.grossWeight);
            json.addProperty("_defaultLp", plates.size() == 0);
            json.addProperty("_attributesComplete", false);
            plates.add(json);
        }
        return plates;
    }

    /**
     * The lines on one of the order's plates, as the pack screen lists them.
     */
    private void shipDetails(WarehouseServer.Request r, String orderNumber, String lpNumber) throws IOException {
        WarehouseData.ShipOrder order = null;
        for (WarehouseData.ShipOrder candidate : orders(r)) {
            if (candidate.orderNumber.equalsIgnoreCase(orderNumber)) order = candidate;
        }
        WarehouseData.ShipPlate plate = order == null ? null : plate(order, lpNumber);
        if (plate == null) {
            r.send(404, "No license plate " + lpNumber + " on order " + orderNumber);
            return;
        }
        JsonArray lines = new JsonArray();
        for (WarehouseData.ShipLine line : plate.lines) {
            WarehouseData.Item item = data.item(r.warehouse.clientID, line.itemNumber);
            JsonObject json = new JsonObject();
            json.addProperty("OrderNumber", order.orderNumber);
            json.addProperty("BinNumber", plate.lpNumber);
            json.addProperty("ItemNumber", line.itemNumber);
            json.addProperty("ItemDescription", item == null ? "" : item.description);
            json.addProperty("CoreValue", line.coreValue == null ? "" : line.coreValue);
            json.addProperty("Quantity", line.quantity);
            json.addProperty("UOMDesc", line.uom);
            json.addProperty("SSCC", line.sscc == null ? "" : line.sscc);
            json.addProperty("OrderLicensePlateDetailID", line.id);
            lines.add(json);
        }
        r.sendJson(200, lines);
    }

    // ---- changes

    /**
     * The order is to ship with this method (and the method's carrier).
     */
    private void setMethod(WarehouseServer.Request r, String methodName, String orderID) throws IOException {
        WarehouseData.ShipOrder order = order(r, orderID);
        WarehouseData.Carrier carrier = carrierOfMethod(methodName);
        if (order == null || order.shipped) {
            r.send(404, "No order to ship " + orderID);
        } else if (carrier == null) {
            r.send(400, "Unknown shipping method " + methodName);
        } else {
            order.carrier = carrier.name;
            order.shippingMethod = methodName;
            r.sendJson(200, orderJson(order));
        }
    }

    /**
     * Whole plates of an order go onto another plate of the same order: their lines join it and
     * they leave the order.
     */
    private void movePlates(WarehouseServer.Request r, String fromLPNumbers, String toLPNumber) throws IOException {
        WarehouseData.ShipOrder order = orderOfPlate(r, toLPNumber);
        if (order == null || order.shipped) {
            r.send(404, "No order to ship has license plate " + toLPNumber);
            return;
        }
        WarehouseData.ShipPlate target = plate(order, toLPNumber);
        List<WarehouseData.ShipPlate> moving = new ArrayList<>();
        for (String lpNumber : fromLPNumbers.split(",")) {
            WarehouseData.ShipPlate plate = plate(order, lpNumber.trim());
            if (plate == null) {
                r.send(404, "License plate " + lpNumber + " is not on order " + order.orderNumber);
                return;
            }
            if (plate != target) moving.add(plate);
        }
        for (WarehouseData.ShipPlate plate : moving) {
            for (WarehouseData.ShipLine line : plate.lines) put(order, target, line, line.quantity);
            order.plates.remove(plate);
        }
        r.sendJson(200, plates(r, order));
    }

    /**
     * Quantities of lines (FromLPNumber, OrderLicensePlateDetailID, Quantity) go onto another plate
     * of the order; a plate left empty leaves the order. Nothing moves when a line is not on its
     * plate or has less than asked.
     */
    private void moveLines(WarehouseServer.Request r, WarehouseData.ShipOrder order, String toLPNumber, String body) throws IOException {
        WarehouseData.ShipPlate target = order == null ? null : plate(order, toLPNumber);
        if (target == null || order.shipped) {
            r.send(404, "License plate " + toLPNumber + " is not on the order");
            return;
        }
        List<WarehouseData.ShipPlate> sources = new ArrayList<>();
        List<WarehouseData.ShipLine> lines = new ArrayList<>();
        List<Double> quantities = new ArrayList<>();
        for (var element : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject asked = element.getAsJsonObject();
            WarehouseData.ShipPlate source = plate(order, asked.get("FromLPNumber").getAsString());
            WarehouseData.ShipLine line = null;
            if (source != null) {
                for (WarehouseData.ShipLine candidate : source.lines) {
                    if (candidate.id == asked.get("OrderLicensePlateDetailID").getAsInt()) line = candidate;
                }
            }
            double quantity = asked.get("Quantity").getAsDouble();
            if (line == null || quantity <= 0 || quantity > line.quantity) {
                r.send(400, "Cannot move " + WarehouseData.number(quantity) + " of " + asked.get("ItemNumber").getAsString()
                        + " from " + asked.get("FromLPNumber").getAsString());
                return;
            }
            sources.add(source);
            lines.add(line);
            quantities.add(quantity);
        }
        for (int i = 0; i < lines.size(); i++) {
            if (sources.get(i) == target) continue;
            WarehouseData.ShipLine line = lines.get(i);
            put(order, target, line, quantities.get(i));
            line.quantity -= quantities.get(i);
            if (line.quantity <= 0) sources.get(i).lines.remove(line);
            if (sources.get(i).lines.isEmpty()) order.plates.remove(sources.get(i));
        }
        r.sendJson(200, plates(r, order));
    }

    /**
     * Adds the quantity of the line to the plate: to its line of the same item, core value and
     * unit, or as a new line.
     */
    private static void put(WarehouseData.ShipOrder order, WarehouseData.ShipPlate plate, WarehouseData.ShipLine from, double quantity) {
        for (WarehouseData.ShipLine line : plate.lines) {
            if (line.itemNumber.equalsIgnoreCase(from.itemNumber) && line.uom.equalsIgnoreCase(from.uom)
                    && java.util.Objects.equals(line.coreValue, from.coreValue)) {
                line.quantity += quantity;
                return;
            }
        }
        WarehouseData.ShipLine line = new WarehouseData.ShipLine();
        int id = 0;
        for (WarehouseData.ShipPlate p : order.plates) {
            for (WarehouseData.ShipLine l : p.lines) id = Math.max(id, l.id);
        }
        line.id = id + 1;
        line.itemNumber = from.itemNumber;
        line.coreValue = from.coreValue;
        line.uom = from.uom;
        line.quantity = quantity;
        line.sscc = "";
        plate.lines.add(line);
    }

    /**
     * Ships the order with its plates, once its carrier and method are chosen.
     */
    private void finish(WarehouseServer.Request r, WarehouseData.ShipOrder order) throws IOException {
        if (order == null || order.shipped) {
            r.send(404, "No order to ship");
        } else if (order.shippingMethod == null) {
            r.send(400, "Choose the shipping method of " + order.orderNumber + " first");
        } else if (order.plates.isEmpty()) {
            r.send(400, order.orderNumber + " has nothing to ship");
        } else {
            order.shipped = true;
            r.sendJson(200, orderJson(order));
        }
    }

}
