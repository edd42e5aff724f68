// Stand-in for the warehouse server's calls behind the add item screen and inventory requests (no
// such server can be had here): the units of measure (GET api/uom), the owners and zones
// (GET integration/owner, integration/zone), and the inventory requests a user submits to bring
// stock from another site of the client (POST/GET integration/inventory/request), all computed
// from and kept in WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * AddItemActivity's units of measure, RequestActivity's owners and zones, RequestSummaryActivity's
 * submit and ViewRequestActivity's list.
 */
class RequestHandler implements WarehouseServer.Handler {
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final WarehouseData data;

    RequestHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        if (r.is("GET", "/api/uom") && r.query.containsKey("itemNumber")) {
            uoms(r, r.query.get("itemNumber"));
        } else if (r.is("GET", "/integration/owner")) {
            owners(r);
        } else if (r.is("GET", "/integration/zone")) {
            zones(r);
        } else if (r.is("POST", "/integration/inventory/request")) {
            submit(r);
        } else if (r.is("GET", "/integration/inventory/request") && r.query.containsKey("beginDate")) {
            requests(r, r.query.get("beginDate"));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The units of measure of the item, or (no item number) every one the client's items use.
     */
    private void uoms(WarehouseServer.Request r, String itemNumber) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (WarehouseData.Item item : data.items) {
            if (item.clientID != r.warehouse.clientID) continue;
            if (!itemNumber.isEmpty() && !item.itemNumber.equalsIgnoreCase(itemNumber)) continue;
            for (WarehouseData.Uom uom : item.uoms) names.add(uom.description);
        }
        JsonArray uoms = new JsonArray();
        int id = 0;
        for (String name : names) {
            JsonObject json = new JsonObject();
            json.addProperty("UomId", ++id);
            json.addProperty("UomDescription", name);
            json.addProperty("SignificantDigits", 0);
            uoms.add(json);
        }
        r.sendJson(200, uoms);
    }

    /**
     * The owners of the allocation sets.
     */
    private void owners(WarehouseServer.Request r) throws IOException {
        JsonArray owners = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (WarehouseData.AllocationSet set : data.allocationSets) {
            if (!seen.add(set.ownerName)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("OwnerID", set.ownerID);
            json.addProperty("OwnerName", set.ownerName);
            owners.add(json);
        }
        r.sendJson(200, owners);
    }

    /**
     * The zones of the signed-in site.
     */
    private void zones(WarehouseServer.Request r) throws IOException {
        JsonArray zones = new JsonArray();
        for (int i = 0; i < data.zones.size(); i++) {
            WarehouseData.Zone zone = data.zones.get(i);
            if (!zone.site.equalsIgnoreCase(r.warehouse.name)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("_zoneID", i + 1);
            json.addProperty("_zoneDescription", zone.description);
            zones.add(json);
        }
        r.sendJson(200, zones);
    }

    /**
     * Takes the lines (an array, or one line) as a request group of the user, to the signed-in
     * site: each needs a site of the client that allows requests as its source, an item of the
     * client in one of its units, a quantity above 0, and a destination bin or zone of the site,
     * if one is given. Nothing is kept when a line is refused (400).
     */
    private void submit(WarehouseServer.Request r) throws IOException {
        JsonElement body = JsonParser.parseString(r.body());
        JsonArray lines = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (body.isJsonObject()) lines.add(body);
        if (lines.size() == 0) {
            r.send(400, "No items requested");
            return;
        }
        List<WarehouseData.InventoryRequest> made = new ArrayList<>();
        int nextID = data.inventoryRequests.stream().mapToInt(q -> q.id).max().orElse(1000) + 1;
        String group = "RG-" + nextID;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            WarehouseData.Warehouse source = data.warehouse(WarehouseServer.text(line, "SourceWarehouseName"));
            WarehouseData.Item item = data.item(r.warehouse.clientID, WarehouseServer.text(line, "ItemNumber"));
            String uom = WarehouseServer.text(line, "UomDesc");
            double quantity = line.has("Quantity") ? line.get("Quantity").getAsDouble() : 0;
            String bin = WarehouseServer.text(line, "DestinationBinNumber");
            String zone = WarehouseServer.text(line, "DestinationZone");
            String refused = null;
            if (source == null || source.clientID != r.warehouse.clientID || !source.allowInventoryRequests) {
                refused = "No requests can be made from " + WarehouseServer.text(line, "SourceWarehouseName");
            } else if (item == null) {
                refused = "Unknown item: " + WarehouseServer.text(line, "ItemNumber");
            } else if (unit(item, uom) == null) {
                refused = item.itemNumber + " has no unit " + uom;
            } else if (quantity <= 0) {
                refused = "No quantity of " + item.itemNumber + " requested";
            } else if (!bin.isEmpty() && data.bin(r.warehouse.name, bin) == null) {
                refused = "Unknown bin: " + bin;
            } else if (!zone.isEmpty() && zone(r.warehouse.name, zone) == null) {
                refused = "Unknown zone: " + zone;
            }
            if (refused != null) {
                r.send(400, refused);
                return;
            }
            WarehouseData.InventoryRequest request = new WarehouseData.InventoryRequest();
            request.id = nextID + made.size();
            request.requestGroup = group;
            request.userName = r.user.userName;
            request.sourceSite = source.name;
            request.destinationSite = r.warehouse.name;
            request.destinationBinNumber = bin.isEmpty() ? null : data.bin(r.warehouse.name, bin).binNumber;
            request.destinationZone = zone.isEmpty() ? null : zone(r.warehouse.name, zone).description;
            request.itemNumber = item.itemNumber;
            request.coreValue = WarehouseServer.text(line, "CoreValue").isEmpty() ? null : WarehouseServer.text(line, "CoreValue");
            request.uom = unit(item, uom).description;
            request.quantity = quantity;
            request.allocationSetName = WarehouseServer.text(line, "AllocationSetName");
            request.expiration = WarehouseServer.text(line, "RequestExpiration");
            request.dateCreated = LocalDateTime.now().format(CREATED);
            WarehouseData.RequestTask task = new WarehouseData.RequestTask();
            task.taskNumber = "T-" + request.id;
            task.description = "Transfer";
            task.status = "Open";
            request.tasks.add(task);
            made.add(request);
        }
        data.inventoryRequests.addAll(made);
        r.send(200, "Request " + group + ": " + made.size() + (made.size() == 1 ? " item" : " items") + " requested from " + made.get(0).sourceSite);
    }

    private static WarehouseData.Uom unit(WarehouseData.Item item, String name) {
        return item.uoms.stream().filter(u -> u.description.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private WarehouseData.Zone zone(String site, String description) {
        return data.zones.stream().filter(z -> z.site.equalsIgnoreCase(site) && z.description.equalsIgnoreCase(description)).findFirst().orElse(null);
    }

    private static LocalDateTime created(WarehouseData.InventoryRequest request) {
        return request.dateCreated != null ? LocalDateTime.parse(request.dateCreated, CREATED)
                : LocalDate.now().minusDays(request.daysOld).atTime(9, 0);
    }

    /**
     * The user's request lines made on or after beginDate (yyyy-MM-dd), oldest first, each with
     * its tasks.
     */
    private void requests(WarehouseServer.Request r, String beginDate) throws IOException {
        LocalDate begin;
        try {
            begin = LocalDate.parse(beginDate);
        } catch (DateTimeParseException e) {
            r.send(400, "beginDate is not a date: " + beginDate);
            return;
        }
        JsonArray requests = new JsonArray();
        for (WarehouseData.InventoryRequest q : data.inventoryRequests) {
            if (!q.userName.equalsIgnoreCase(r.user.userName) || created(q).toLocalDate().isBefore(begin)) continue;
            JsonObject json = new JsonObject();
            json.addProperty("InventoryRequestID", q.id);
            json.addProperty("RequestGroup", q.requestGroup);
            json.addProperty("SourceProcess", "Mobile");
            json.addProperty("SourceWarehouseName", q.sourceSite);
            json.addProperty("ItemNumber", q.itemNumber);
            json.addProperty("Quantity", q.quantity);
            json.addProperty("UomDesc", q.uom);
            json.addProperty("CoreValue", q.coreValue);
            json.addProperty("AllocationSetName", q.allocationSetName);
            json.addProperty("DestinationWarehouseName", q.destinationSite);
            json.addProperty("DestinationBinNumber", q.destinationBinNumber);
            json.addProperty("DestinationZone", q.destinationZone);
            json.addProperty("StatusDescription", q.status);
            json.addProperty("RequestExpiration", q.expiration);
            json.addProperty("CreatedByUser", q.userName);
            json.addProperty("DateCreated", created(q).format(CREATED));
            JsonArray tasks = new JsonArray();
            for (WarehouseData.RequestTask t : q.tasks) {
                JsonObject task = new JsonObject();
                task.addProperty("TaskNumber", t.taskNumber);
                task.addProperty("TaskDescription", t.description);
                task.addProperty("ItemNumber", q.itemNumber);
                task.addProperty("UomDesc", q.uom);
                task.addProperty("Quantity", q.quantity);
                task.addProperty("StatusDescription", t.status);
                task.addProperty("SourceWarehouseName", q.sourceSite);
                task.addProperty("DestinationWarehouseName", q.destinationSite);
                task.addProperty("DestinationBinNumber", q.destinationBinNumber);
                task.addProperty("DestinationZone", q.destinationZone);
                tasks.add(task);
            }
            json.add("Tasks", tasks);
            requests.add(json);
        }
        r.sendJson(200, requests);
    }
}
