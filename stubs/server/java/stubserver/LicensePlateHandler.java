// Stand-in for the warehouse server's license-plate, manufacturing and custom attribute endpoints
// (no such server can be had here): a plate's details, holds, activation of a job's plate and
// destruction of an empty one (api/mfg), hold types (integration/inventory/holdtypes), the
// manufacturing bins, kit items and manufacturing without a job (api/mfg), and objects' custom
// attributes with their pictures
// (integration/attribute, integration/attribute/image), all computed from and kept in
// WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LicensePlateHandler implements WarehouseServer.Handler {

    private final WarehouseData data;

    LicensePlateHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        if (r.path.equals("/api/mfg")) {
            if (r.method.equals("GET") && q.containsKey("barcodeNumber")) {
                r.sendJson(200, plateInfo(r, q.get("barcodeNumber")));
            } else if (r.method.equals("GET") && q.containsKey("jobId")) {
                kitAssembly(r);
            } else if (r.method.equals("GET") && q.containsKey("itemNumber")) {
                kitItem(r, q.get("itemNumber"));
            } else if (r.method.equals("GET")) {
                manufacturingBins(r);
            } else if (r.method.equals("PUT") && q.containsKey("barcodeNumber")) {
                hold(r);
            } else if (r.method.equals("DELETE") && q.containsKey("barcodeNumber")) {
                destroy(r, q.get("barcodeNumber"));
            } else if (r.method.equals("POST") && q.containsKey("binNumber")) {
                manufacture(r);
            } else if (r.method.equals("POST")) {
                activate(r);
            } else {
                return false;
            }
        } else if (r.is("GET", "/integration/inventory/holdtypes")) {
            JsonArray types = new JsonArray();
            for (WarehouseData.HoldType type : data.holdTypes) types.add(holdTypeJson(type));
            r.sendJson(200, types);
        } else if (r.is("GET", "/integration/attribute") && q.containsKey("filePath")) {
            WarehouseData.AttributeImage image = image(q.get("filePath"));
            if (image == null) {
                r.send(404, "No such image");
            } else {
                sendBytes(r, image.content);
            }
        } else if (r.is("GET", "/integration/attribute") && q.containsKey("objectID")) {
            r.sendJson(200, attributes(q.get("objectType"), q.get("objectID"), q.getOrDefault("objectReference", "")));
        } else if (r.is("PUT", "/integration/attribute")) {
            commitAttributes(r, q.get("objectID"), q.getOrDefault("objectReference", ""));
        } else if (r.is("POST", "/integration/attribute/image")) {
            storeImage(r);
        } else if (r.is("DELETE", "/integration/attribute/image")) {
            WarehouseData.AttributeImage image = image(q.get("filePath"));
            if (image == null || !image.objectID.equals(q.get("objectID")) || !image.objectType.equals(q.get("objectType"))) {
                r.send(404, "No such image");
            } else {
                data.attributeImages.remove(image);
                r.send(200, "");
            }
        } else {
            return false;
        }
        return true;
    }

    // ---- license plates

    /**
     * The stock on the plate at the site.
     */
    private List<WarehouseData.Stock> stockOn(String site, String lpNumber) {
        List<WarehouseData.Stock> onPlate = new ArrayList<>();
        for (WarehouseData.Stock record : data.stockAt(site)) {
            if (lpNumber.equalsIgnoreCase(record.lpNumber)) onPlate.add(record);
        }
        return onPlate;
    }

    /**
     * The plate's record, made for a plate of the site that has stock only; null when the site has
     * no such plate.
     */
    private WarehouseData.LicensePlate plate(String site, String lpNumber) {
        WarehouseData.LicensePlate plate = data.licensePlate(lpNumber);
        if (plate != null) return data.bin(site, plate.binNumber) == null ? null : plate;
        List<WarehouseData.Stock> onPlate = stockOn(site, lpNumber);
        if (onPlate.isEmpty()) return null;
        plate = new WarehouseData.LicensePlate();
        plate.lpNumber = onPlate.get(0).lpNumber;
        plate.binNumber = onPlate.get(0).binNumber;
        plate.active = true;
        data.licensePlates.add(plate);
        return plate;
    }

    /**
     * A plate's details; for a barcode that is no plate of the site, details without a bin number
     * (the app reports the scan as not found).
     */
    private JsonObject plateInfo(WarehouseServer.Request r, String barcode) {
        JsonObject json = new JsonObject();
        json.addProperty("_barcodeNumber", barcode);
        WarehouseData.LicensePlate plate = plate(r.warehouse.name, barcode);
        if (plate == null) return json;
        List<WarehouseData.Stock> onPlate = stockOn(r.warehouse.name, plate.lpNumber);
        double quantity = onPlate.stream().mapToDouble(s -> s.quantity).sum();
        String itemNumber = plate.itemNumber != null ? plate.itemNumber : onPlate.isEmpty() ? null : onPlate.get(0).itemNumber;
        String coreValue = plate.itemNumber != null ? plate.coreValue : onPlate.isEmpty() ? null : onPlate.get(0).coreValue;
        WarehouseData.Item item = itemNumber == null ? null : data.item(r.warehouse.clientID, itemNumber);
        json.addProperty("_binNumber", plate.lpNumber);
        json.addProperty("_parentBinID", data.bin(r.warehouse.name, plate.binNumber).id);
        json.addProperty("_active", plate.active);
        json.addProperty("_onHold", plate.holdType != null);
        json.addProperty("_holdReason", plate.holdType == null ? "" : plate.holdType);
        json.addProperty("_JOBAssociated", plate.jobID > 0);
        json.addProperty("_JOBID", plate.jobID);
        json.addProperty("_qtyPerLP", onPlate.isEmpty() ? plate.qtyPerLP : quantity);
        json.addProperty("_hasInventory", !onPlate.isEmpty());
        json.addProperty("_hasAttributes", data.attributes.stream().anyMatch(a -> a.objectType.equals("LicensePlate")));
        json.addProperty("_manufacturedInd", plate.jobID > 0);
        json.addProperty("_itemNumber", itemNumber);
        json.addProperty("_coreItemType", item == null ? null : item.trackingType.toUpperCase());
        json.addProperty("_coreValue", coreValue == null ? "" : coreValue);
        return json;
    }

    /**
     * PUT ?barcodeNumber&hold=true|false places the plate's stock on hold (the first hold type
     * that is not Active) or releases it; ?barcodeNumber&holdType&reasonCode sets that hold type
     * with one of its reasons ("Active" releases). Only stock can be held.
     */
    private void hold(WarehouseServer.Request r) throws IOException {
        WarehouseData.LicensePlate plate = plate(r.warehouse.name, r.query.get("barcodeNumber"));
        if (plate == null) {
            r.send(404, "No such license plate");
            return;
        }
        List<WarehouseData.Stock> onPlate = stockOn(r.warehouse.name, plate.lpNumber);
        if (onPlate.isEmpty()) {
            r.send(400, plate.lpNumber + " holds no inventory");
            return;
        }
        WarehouseData.HoldType type = null;
        String reason = "";
        if (r.query.containsKey("hold")) {
            boolean hold = Boolean.parseBoolean(r.query.get("hold"));
            for (WarehouseData.HoldType each : data.holdTypes) {
                if (hold ? each.inventoryStatusID != 1 : each.inventoryStatusID == 1) {
                    type = each;
                    break;
                }
            }
        } else {
            reason = r.query.getOrDefault("reasonCode", "");
            for (WarehouseData.HoldType each : data.holdTypes) {
                if (each.statusDesc.equalsIgnoreCase(r.query.getOrDefault("holdType", ""))) type = each;
            }
            if (type == null || !type.reasonCodes.contains(reason)) {
                r.send(400, "Unknown hold type or reason");
                return;
            }
        }
        boolean onHold = type.inventoryStatusID != 1;
        plate.holdType = onHold ? type.statusDesc : null;
        plate.reasonCode = onHold ? reason : null;
        for (WarehouseData.Stock record : onPlate) record.onHold = onHold;
        r.send(200, "");
    }

    /**
     * An empty plate that is not active is destroyed; any other is refused.
     */
    private void destroy(WarehouseServer.Request r, String lpNumber) throws IOException {
        WarehouseData.LicensePlate plate = plate(r.warehouse.name, lpNumber);
        if (plate == null) {
            r.send(404, "No such license plate");
        } else if (plate.active || !stockOn(r.warehouse.name, lpNumber).isEmpty()) {
            r.send(400, lpNumber + " is active or holds inventory");
        } else {
            data.licensePlates.remove(plate);
            r.send(200, "");
        }
    }

    /**
     * POST of a plate's details activates a job's plate: the job's item goes onto it in the
     * quantity the details give.
     */
    private void activate(WarehouseServer.Request r) throws IOException {
        JsonObject details = JsonParser.parseString(r.body()).getAsJsonObject();
        WarehouseData.LicensePlate plate = plate(r.warehouse.name, details.get("_binNumber").getAsString());
        double quantity = details.get("_qtyPerLP").getAsDouble();
        if (plate == null || plate.jobID == 0 || plate.active || quantity <= 0) {
            r.send(400, "Not a job's license plate to activate");
            return;
        }
        WarehouseData.Stock made = new WarehouseData.Stock();
        made.itemNumber = plate.itemNumber;
        made.binNumber = plate.binNumber;
        made.lpNumber = plate.lpNumber;
        made.coreValue = plate.coreValue;
        made.uom = data.item(r.warehouse.clientID, plate.itemNumber).uoms.get(0).description;
        made.quantity = quantity;
        data.stock.add(made);
        plate.active = true;
        r.send(200, "");
    }

    /**
     * What the job of a plate assembles for the quantity made: its item (nothing for a plate of
     * no job).
     */
    private void kitAssembly(WarehouseServer.Request r) throws IOException {
        WarehouseData.LicensePlate plate = plate(r.warehouse.name, r.query.getOrDefault("binNumber", ""));
        JsonArray lines = new JsonArray();
        if (plate != null && plate.jobID > 0 && String.valueOf(plate.jobID).equals(r.query.get("jobId"))) {
            JsonObject line = new JsonObject();
            line.addProperty("JobID", plate.jobID);
            line.addProperty("ItemNumber", plate.itemNumber);
            line.addProperty("Quantity", Double.parseDouble(r.query.getOrDefault("newQtyCreated", "0")));
            lines.add(line);
        }
        r.sendJson(200, lines);
    }

    private static JsonObject holdTypeJson(WarehouseData.HoldType type) {
        JsonObject json = new JsonObject();
        json.addProperty("StatusDesc", type.statusDesc);
        json.addProperty("InventoryStatusID", type.inventoryStatusID);
        JsonArray reasons = new JsonArray();
        type.reasonCodes.forEach(reasons::add);
        json.add("ReasonCodes", reasons);
        boolean active = type.inventoryStatusID == 1;
        for (String allow : new String[]{"AllowConsumption", "AllowMoves", "AllowPicking", "AllowShipping", "AllowTransfers", "AllowMFG"}) {
            json.addProperty(allow, active);
        }
        return json;
    }

    // ---- manufacturing without a job

    private void manufacturingBins(WarehouseServer.Request r) throws IOException {
        JsonArray bins = new JsonArray();
        for (WarehouseData.Bin bin : data.bins) {
            if (!bin.site.equalsIgnoreCase(r.warehouse.name) || !bin.binType.equals("Manufacturing")) continue;
            JsonObject json = new JsonObject();
            json.addProperty("BinID", bin.id);
            json.addProperty("BinNumber", bin.binNumber);
            json.addProperty("BinPath", bin.binNumber);
            json.addProperty("ActiveInd", true);
            bins.add(json);
        }
        r.sendJson(200, bins);
    }

    /**
     * The kit item of the client with this number; an empty answer for any other item.
     */
    private void kitItem(WarehouseServer.Request r, String itemNumber) throws IOException {
        WarehouseData.Item item = data.item(r.warehouse.clientID, itemNumber);
        JsonObject json = new JsonObject();
        if (item != null && item.kit) {
            json.addProperty("ItemNumber", item.itemNumber);
            json.addProperty("ItemDescription", item.description);
            json.addProperty("CoreItemType", item.trackingType.toUpperCase());
        }
        r.sendJson(200, json);
    }

    /**
     * POST ?binNumber&itemNumber&coreValue&qty&moNumber&lpNumber[&allocationSetName] makes the
     * quantity of a kit item in a manufacturing bin, on the plate when one is given (a new plate,
     * or one in that bin). A core value is needed for tracked items; an allocation set that is no
     * set counts as none.
     */
    private void manufacture(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        WarehouseData.Bin bin = data.bin(r.warehouse.name, q.get("binNumber"));
        WarehouseData.Item item = data.item(r.warehouse.clientID, q.getOrDefault("itemNumber", ""));
        String coreValue = q.getOrDefault("coreValue", "");
        String lpNumber = q.getOrDefault("lpNumber", "");
        double quantity;
        try {
            quantity = Double.parseDouble(q.getOrDefault("qty", ""));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        WarehouseData.LicensePlate plate = lpNumber.isEmpty() ? null : data.licensePlate(lpNumber);
        String plateBin = plate != null ? plate.binNumber
                : data.stock.stream().filter(s -> lpNumber.equalsIgnoreCase(s.lpNumber)).map(s -> s.binNumber).findFirst().orElse(null);
        if (bin == null || !bin.binType.equals("Manufacturing") || item == null || !item.kit || quantity <= 0
                || (coreValue.isEmpty() != item.trackingType.equals("Basic")) || (plateBin != null && !plateBin.equals(bin.binNumber))) {
            r.send(400, "Cannot manufacture this");
            return;
        }
        WarehouseData.Stock made = new WarehouseData.Stock();
        made.itemNumber = item.itemNumber;
        made.binNumber = bin.binNumber;
        made.lpNumber = lpNumber.isEmpty() ? null : lpNumber;
        made.coreValue = coreValue.isEmpty() ? null : coreValue;
        made.uom = item.uoms.get(0).description;
        made.quantity = quantity;
        data.stock.add(made);
        WarehouseData.Manufactured record = new WarehouseData.Manufactured();
        record.itemNumber = made.itemNumber;
        record.binNumber = made.binNumber;
        record.lpNumber = made.lpNumber;
        record.coreValue = made.coreValue;
        record.quantity = quantity;
        record.moNumber = q.getOrDefault("moNumber", "");
        String setName = q.getOrDefault("allocationSetName", "");
        record.allocationSet = data.allocationSets.stream().anyMatch(s -> s.name.equals(setName)) ? setName : null;
        data.manufactured.add(record);
        r.send(200, "");
    }

    // ---- custom attributes

    /**
     * The attributes of the object's type with the object's values; an image attribute once per
     * picture (its value the picture's file path), or once with no value when it has none.
     */
    private JsonArray attributes(String objectType, String objectID, String objectReference) {
        JsonArray list = new JsonArray();
        for (WarehouseData.AttributeDefinition definition : data.attributes) {
            if (!definition.objectType.equals(objectType)) continue;
            if (definition.dataType.equals("IMAGE")) {
                boolean any = false;
                for (WarehouseData.AttributeImage image : data.attributeImages) {
                    if (image.objectType.equals(objectType) && image.objectID.equals(objectID)
                            && image.objectReference.equals(objectReference) && image.name.equals(definition.name)) {
                        list.add(attributeJson(definition, image.filePath));
                        any = true;
                    }
                }
                if (!any) list.add(attributeJson(definition, ""));
            } else {
                String value = "";
                for (WarehouseData.AttributeValue each : data.attributeValues) {
                    if (each.objectType.equals(objectType) && each.objectID.equals(objectID)
                            && each.objectReference.equals(objectReference) && each.name.equals(definition.name)) value = each.value;
                }
                list.add(attributeJson(definition, value));
            }
        }
        return list;
    }

    private static JsonObject attributeJson(WarehouseData.AttributeDefinition definition, String value) {
        JsonObject json = new JsonObject();
        json.addProperty("ObjectType", definition.objectType);
        json.addProperty("ObjectName", definition.name);
        json.addProperty("ObjectDescription", definition.description);
        json.addProperty("ObjectDataType", definition.dataType);
        json.addProperty("ObjectDataLength", definition.dataLength);
        json.addProperty("ObjectValue", value);
        json.addProperty("ObjectDefaultValue", definition.defaultValue == null ? "" : definition.defaultValue);
        json.addProperty("Required", definition.required);
        return json;
    }

    /**
     * PUT of the object's attribute values (a JSON list of ObjectType, ObjectName, ObjectValue):
     * each is checked against its definition; all are kept, or none when one fails, which is
     * answered with the failing attributes and their errors.
     */
    private void commitAttributes(WarehouseServer.Request r, String objectID, String objectReference) throws IOException {
        JsonArray values = JsonParser.parseString(r.body()).getAsJsonArray();
        JsonArray invalid = new JsonArray();
        List<WarehouseData.AttributeValue> accepted = new ArrayList<>();
        for (JsonElement element : values) {
            JsonObject value = element.getAsJsonObject();
            WarehouseData.AttributeDefinition definition = definition(value.get("ObjectType").getAsString(), value.get("ObjectName").getAsString());
            String text = value.get("ObjectValue").getAsString();
            String error = definition == null ? "Unknown attribute" : check(definition, text);
            if (error != null) {
                JsonObject exception = new JsonObject();
                exception.addProperty("ErrorCode", "Invalid");
                exception.addProperty("ErrorMessage", error);
                exception.addProperty("FieldName", "ObjectValue");
                JsonArray exceptions = new JsonArray();
                exceptions.add(exception);
                JsonObject validator = new JsonObject();
                validator.addProperty("IsValid", false);
                validator.add("ImportExceptions", exceptions);
                JsonObject failed = value.deepCopy();
                failed.add("Validator", validator);
                invalid.add(failed);
                continue;
            }
            WarehouseData.AttributeValue kept = new WarehouseData.AttributeValue();
            kept.objectType = definition.objectType;
            kept.objectID = objectID;
            kept.objectReference = objectReference;
            kept.name = definition.name;
            kept.value = text;
            accepted.add(kept);
        }
        JsonObject result = new JsonObject();
        result.addProperty("TotalCount", values.size());
        result.addProperty("InvalidCount", invalid.size());
        result.add("InvalidObjects", invalid);
        if (invalid.size() > 0) {
            r.sendJson(400, result);
            return;
        }
        for (WarehouseData.AttributeValue kept : accepted) {
            data.attributeValues.removeIf(v -> v.objectType.equals(kept.objectType) && v.objectID.equals(objectID)
                    && v.objectReference.equals(objectReference) && v.name.equals(kept.name));
            data.attributeValues.add(kept);
        }
        result.addProperty("UpdatedCount", accepted.size());
        r.sendJson(200, result);
    }

    /**
     * Why the value does not fit the definition, or null when it does.
     */
    private static String check(WarehouseData.AttributeDefinition definition, String value) {
        if (value.isEmpty()) return definition.required ? definition.description + " is required." : null;
        if (definition.dataLength > 0 && value.length() > definition.dataLength) {
            return definition.description + " takes at most " + definition.dataLength + " characters.";
        }
        try {
            switch (definition.dataType) {
                case "INTEGER":
                    Long.parseLong(value);
                    break;
                case "DECIMAL":
                    Double.parseDouble(value);
                    break;
                case "DATE":
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                    format.setLenient(false);
                    format.parse(value);
                    break;
                case "BOOLEAN":
                    if (!value.equals("true") && !value.equals("false")) return definition.description + " is yes or no.";
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException | ParseException e) {
            return definition.description + " is not a " + definition.dataType.toLowerCase() + ".";
        }
        return null;
    }

    /**
     * POST ?objectType&objectName&objectID&objectReference with the picture's bytes adds a picture
     * to the object's image attribute.
     */
    private void storeImage(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        WarehouseData.AttributeDefinition definition = definition(q.getOrDefault("objectType", ""), q.getOrDefault("objectName", ""));
        byte[] content = r.exchange.getRequestBody().readAllBytes();
        if (definition == null || !definition.dataType.equals("IMAGE") || content.length == 0) {
            r.send(400, "Not an image attribute");
            return;
        }
        WarehouseData.AttributeImage image = new WarehouseData.AttributeImage();
        image.objectType = definition.objectType;
        image.objectID = q.getOrDefault("objectID", "");
        image.objectReference = q.getOrDefault("objectReference", "");
        image.name = definition.name;
        image.filePath = "attributes/" + image.objectType + "/" + image.objectID + "/" + image.name + "-" + (data.attributeImages.size() + 1) + ".jpg";
        while (image(image.filePath) != null) image.filePath = image.filePath.replace(".jpg", "-1.jpg");
        image.content = content;
        data.attributeImages.add(image);
        r.send(200, "");
    }

    private WarehouseData.AttributeDefinition definition(String objectType, String name) {
        for (WarehouseData.AttributeDefinition definition : data.attributes) {
            if (definition.objectType.equals(objectType) && definition.name.equals(name)) return definition;
        }
        return null;
    }

    private WarehouseData.AttributeImage image(String filePath) {
        for (WarehouseData.AttributeImage image : data.attributeImages) {
            if (image.filePath.equals(filePath)) return image;
        }
        return null;
    }

    private static void sendBytes(WarehouseServer.Request r, byte[] content) throws IOException {
        r.exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        r.exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = r.exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
