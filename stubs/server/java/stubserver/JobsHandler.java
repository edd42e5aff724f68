// Stand-in for the warehouse server's endpoints of work on jobs (no such server can be had here):
// returns of parts (a return's lines, what a license plate holds, adding lines, sending the return,
// which puts its parts back into stock), with the look-ups its line form needs (an item's units of
// measure, the movement types as reasons); parts added to a job (their stock is used on the job);
// and time tracking (the site's jobs, who works on one, clocking in and out). All computed from and
// kept in WarehouseData.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class JobsHandler implements WarehouseServer.Handler {

    private final WarehouseData data;

    JobsHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        if (r.is("GET", "/api/return") && q.containsKey("returnNumber")) {
            WarehouseData.Return ret = openReturn(r, q.get("returnNumber"));
            if (ret == null) {
                r.send(404, "Unknown return: " + q.get("returnNumber"));
            } else {
                r.sendJson(200, returnJson(r, ret));
            }
        } else if (r.is("GET", "/api/return") && q.containsKey("lpNumber")) {
            plateLines(r, q.get("lpNumber"));
        } else if (r.is("PUT", "/api/return")) {
            addReturnLines(r, JsonParser.parseString(r.body()).getAsJsonObject());
        } else if (r.is("POST", "/api/return") && q.containsKey("returnNumber")) {
            sendReturn(r, openReturn(r, q.get("returnNumber")));
        } else if (r.is("PUT", "/api/inventoryadj") && q.isEmpty()) {
            addJobParts(r, JsonParser.parseString(r.body()).getAsJsonArray());
        } else if (r.is("GET", "/integration/manufacturing/job")) {
            JsonArray jobs = new JsonArray();
            for (WarehouseData.PickOrder job : jobs(r)) {
                JsonObject json = new JsonObject();
                json.addProperty("JobID", job.orderContainerID);
                json.addProperty("MONumber", job.orderNumber);
                json.addProperty("WarehouseName", job.site);
                jobs.add(json);
            }
            r.sendJson(200, jobs);
        } else if (r.is("GET", "/integration/time/task") && q.containsKey("taskNumber")) {
            WarehouseData.PickOrder job = job(r, q.get("taskNumber"));
            if (job == null) {
                r.send(404, "Unknown task: " + q.get("taskNumber"));
            } else {
                r.sendJson(200, taskJson(r, job));
            }
        } else if (r.is("POST", "/integration/time/entry/start") || r.is("POST", "/integration/time/entry/stop")) {
            clock(r, JsonParser.parseString(r.body()).getAsJsonObject(), r.path.endsWith("start"));
        } else {
            return false;
        }
        return true;
    }

    // ---- stock

    /**
     * The site's bin or license plate of this number (as it is written there); null for none.
     */
    private String place(String site, String number) {
        WarehouseData.Bin bin = data.bin(site, number);
        if (bin != null) return bin.binNumber;
        for (WarehouseData.Stock record : data.stockAt(site)) {
            if (number.equalsIgnoreCase(record.lpNumber)) return record.lpNumber;
        }
        return null;
    }

    /**
     * Why the quantity of the item cannot be taken from the place; null when it can.
     */
    private String cannotTake(String site, WarehouseData.Item item, String coreValue, String uom, double quantity, String place) {
        if (item == null) return "Unknown item";
        if (place(site, place) == null) return "Unknown bin: " + place;
        double onHand = WarehouseData.baseUnits(item, data.stockOf(site, item, coreValue, place));
        if (quantity <= 0 || quantity * WarehouseData.factor(item, uom) > onHand + 1e-9) {
            return "Quantity " + quantity + " " + uom + " of " + item.itemNumber + " is not on hand in " + place;
        }
        return null;
    }

    private void take(String site, WarehouseData.Item item, String coreValue, String uom, double quantity, String place) {
        data.take(item, quantity * WarehouseData.factor(item, uom), data.stockOf(site, item, coreValue, place));
    }

    // ---- returns

    private WarehouseData.Return openReturn(WarehouseServer.Request r, String returnNumber) {
        for (WarehouseData.Return ret : data.returns) {
            if (ret.open && ret.site.equalsIgnoreCase(r.warehouse.name) && ret.returnNumber.equalsIgnoreCase(returnNumber)) return ret;
        }
        return null;
    }

    private JsonObject returnJson(WarehouseServer.Request r, WarehouseData.Return ret) {
        JsonArray items = new JsonArray();
        for (WarehouseData.ReturnLine line : ret.lines) {
            WarehouseData.Item item = data.item(r.warehouse.clientID, line.itemNumber);
            JsonObject detail = new JsonObject();
            detail.addProperty("ItemNumber", item.itemNumber);
            detail.addProperty("ItemDescription", item.description);
            detail.addProperty("CoreItemType", item.trackingType.toUpperCase());
            detail.addProperty("CoreValue", line.coreValue);
            detail.addProperty("UomDescription", line.uom);
            detail.addProperty("QuantityOnHand", line.quantity);
            detail.addProperty("BinNumber", line.binNumber);
            detail.addProperty("SignificantDigits", 0);
            JsonObject json = new JsonObject();
            json.addProperty("ReasonDescription", line.reason);
            json.addProperty("Notes", line.notes);
            json.addProperty("JobNumber", line.jobNumber);
            json.add("Item", detail);
            items.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("ReturnNumber", ret.returnNumber);
        json.addProperty("OrderTypeCode", "RMA");
        json.add("Items", items);
        return json;
    }

    /**
     * What a license plate of the site holds, line by line; 404 for an unknown plate.
     */
    private void plateLines(WarehouseServer.Request r, String lpNumber) throws IOException {
        JsonArray lines = new JsonArray();
        for (WarehouseData.Stock record : data.stockAt(r.warehouse.name)) {
            if (!lpNumber.equalsIgnoreCase(record.lpNumber)) continue;
            WarehouseData.Item item = data.item(r.warehouse.clientID, record.itemNumber);
            JsonObject json = new JsonObject();
            json.addProperty("ItemNumber", item.itemNumber);
            json.addProperty("ItemDescription", item.description);
            json.addProperty("CoreItemType", item.trackingType.toUpperCase());
            json.addProperty("CoreValue", record.coreValue);
            json.addProperty("Quantity", record.quantity);
            json.addProperty("QuantityDisplay", WarehouseData.number(record.quantity));
            json.addProperty("UOM", record.uom);
            json.addProperty("BinNumber", record.lpNumber);
            json.addProperty("ActualBinNumber", record.binNumber);
            json.addProperty("SignificantDigits", 0);
            lines.add(json);
        }
        if (lines.size() == 0) {
            r.send(404, "Unknown license plate: " + lpNumber);
        } else {
            r.sendJson(200, lines);
        }
    }

    /**
     * Adds the body's lines to the open return; each must be on hand where it is said to be.
     */
    private void addReturnLines(WarehouseServer.Request r, JsonObject body) throws IOException {
        WarehouseData.Return ret = openReturn(r, WarehouseServer.text(body, "ReturnNumber"));
        if (ret == null) {
            r.send(404, "Unknown return: " + WarehouseServer.text(body, "ReturnNumber"));
            return;
        }
        List<WarehouseData.ReturnLine> lines = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("Items")) {
            JsonObject json = element.getAsJsonObject();
            JsonObject detail = json.getAsJsonObject("Item");
            WarehouseData.ReturnLine line = new WarehouseData.ReturnLine();
            WarehouseData.Item item = data.item(r.warehouse.clientID, WarehouseServer.text(detail, "ItemNumber"));
            line.coreValue = WarehouseServer.text(detail, "CoreValue");
            line.uom = WarehouseServer.text(detail, "UomDescription");
            line.quantity = detail.get("QuantityOnHand").getAsDouble();
            line.binNumber = WarehouseServer.text(detail, "BinNumber");
            String refused = cannotTake(r.warehouse.name, item, line.coreValue, line.uom, line.quantity, line.binNumber);
            if (refused != null) {
                r.send(400, refused);
                return;
            }
            line.itemNumber = item.itemNumber;
            line.binNumber = place(r.warehouse.name, line.binNumber);
            line.jobNumber = WarehouseServer.text(json, "JobNumber");
            line.reason = WarehouseServer.text(json, "ReasonDescription");
            line.notes = WarehouseServer.text(json, "Notes");
            lines.add(line);
        }
        ret.lines.addAll(lines);
        r.send(200, "true");
    }

    /**
     * The return's parts go from where they are into the site's receiving bin, and it is closed;
     * nothing moves when one of them is no longer there.
     */
    private void sendReturn(WarehouseServer.Request r, WarehouseData.Return ret) throws IOException {
        String site = r.warehouse.name;
        if (ret == null) {
            r.send(404, "Unknown return: " + r.query.get("returnNumber"));
            return;
        }
        WarehouseData.Bin receiving = null;
        for (WarehouseData.Bin bin : data.bins) {
            if (receiving == null && bin.site.equalsIgnoreCase(site) && bin.binType.equalsIgnoreCase("Receiving")) receiving = bin;
        }
        for (WarehouseData.ReturnLine line : ret.lines) {
            String refused = cannotTake(site, data.item(r.warehouse.clientID, line.itemNumber), line.coreValue, line.uom, line.quantity, line.binNumber);
            if (refused != null || receiving == null) {
                r.send(400, refused != null ? refused : "No receiving bin at " + site);
                return;
            }
        }
        for (WarehouseData.ReturnLine line : ret.lines) {
            WarehouseData.Item item = data.item(r.warehouse.clientID, line.itemNumber);
            take(site, item, line.coreValue, line.uom, line.quantity, line.binNumber);
            WarehouseData.Stock target = null;
            for (WarehouseData.Stock record : data.stockOf(site, item, line.coreValue, receiving.binNumber)) {
                if (record.uom.equalsIgnoreCase(line.uom)) target = record;
            }
            if (target == null) {
                target = new WarehouseData.Stock();
                target.itemNumber = item.itemNumber;
                target.binNumber = receiving.binNumber;
                target.coreValue = line.coreValue.isEmpty() ? null : line.coreValue;
                target.uom = line.uom;
                data.stock.add(target);
            }
            target.quantity += line.quantity;
        }
        ret.open = false;
        r.send(200, "true");
    }

    // ---- parts to a job

    private List<WarehouseData.PickOrder> jobs(WarehouseServer.Request r) {
        List<WarehouseData.PickOrder> found = new ArrayList<>();
        for (WarehouseData.PickOrder order : data.pickOrders) {
            if (order.orderType.equalsIgnoreCase("Job") && order.site.equalsIgnoreCase(r.warehouse.name)
                    && order.clientID == r.warehouse.clientID) found.add(order);
        }
        return found;
    }

    private WarehouseData.PickOrder job(WarehouseServer.Request r, String jobNumber) {
        for (WarehouseData.PickOrder job : jobs(r)) {
            if (job.orderNumber.equalsIgnoreCase(jobNumber)) return job;
        }
        return null;
    }

    /**
     * Lines of parts used on a job (Qty negative: what leaves the bin or license plate); all or
     * none are taken.
     */
    private void addJobParts(WarehouseServer.Request r, JsonArray lines) throws IOException {
        String site = r.warehouse.name;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            if (job(r, WarehouseServer.text(line, "OrderNumber")) == null) {
                r.send(404, "Unknown job: " + WarehouseServer.text(line, "OrderNumber"));
                return;
            }
            String refused = cannotTake(site, data.item(r.warehouse.clientID, WarehouseServer.text(line, "ItemNumber")), WarehouseServer.text(line, "CoreValue"),
                    WarehouseServer.text(line, "UOMDesc"), -Double.parseDouble(WarehouseServer.text(line, "Qty")), WarehouseServer.text(line, "BinNumber"));
            if (refused != null) {
                r.send(400, refused);
                return;
            }
        }
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            WarehouseData.JobPart part = new WarehouseData.JobPart();
            WarehouseData.Item item = data.item(r.warehouse.clientID, WarehouseServer.text(line, "ItemNumber"));
            part.jobNumber = job(r, WarehouseServer.text(line, "OrderNumber")).orderNumber;
            part.itemNumber = item.itemNumber;
            part.coreValue = WarehouseServer.text(line, "CoreValue");
            part.uom = WarehouseServer.text(line, "UOMDesc");
            part.quantity = -Double.parseDouble(WarehouseServer.text(line, "Qty"));
            part.fromBin = place(site, WarehouseServer.text(line, "BinNumber"));
            part.note = WarehouseServer.text(line, "Note");
            take(site, item, part.coreValue, part.uom, part.quantity, part.fromBin);
            data.jobParts.add(part);
        }
        r.send(200, "true");
    }

    // ---- time tracking

    private static String duration(long ms) {
        long seconds = ms / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The job as a time tracking task: its time so far, the site's users clocked in to it and the
     * others (with their time on it, if any).
     */
    private JsonObject taskJson(WarehouseServer.Request r, WarehouseData.PickOrder job) {
        long now = System.currentTimeMillis();
        long total = 0;
        JsonArray active = new JsonArray();
        JsonArray available = new JsonArray();
        for (WarehouseData.User user : data.users) {
            if (user.warehouses.stream().noneMatch(w -> w.equalsIgnoreCase(job.site))) continue;
            long time = 0;
            boolean worked = false;
            WarehouseData.TimeEntry open = null;
            for (WarehouseData.TimeEntry entry : data.timeEntries) {
                if (!entry.taskNumber.equals(job.orderNumber) || !entry.userName.equals(user.userName)) continue;
                worked = true;
                time += (entry.end == 0 ? now : entry.end) - entry.start;
                if (entry.end == 0) open = entry;
            }
            total += time;
            JsonObject json = new JsonObject();
            json.addProperty("UserID", user.userID);
            json.addProperty("UserName", user.userName);
            json.addProperty("AltIdentifier", user.emailAddress);
            if (worked) json.addProperty("TotalTime", duration(time));
            if (open != null) json.addProperty("StartTime", new java.sql.Timestamp(open.start).toString());
            (open != null ? active : available).add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("Identity", job.orderContainerID);
        json.addProperty("TaskNumber", job.orderNumber);
        json.addProperty("TaskDescription", job.customerName);
        json.addProperty("WarehouseName", job.site);
        json.addProperty("TotalTime", duration(total));
        json.add("ActiveUsers", active);
        json.add("AvailableUsers", available);
        return json;
    }

    /**
     * Clocks the user in to the task (start) or out of it (stop); 409 when the user is already
     * in, or not in.
     */
    private void clock(WarehouseServer.Request r, JsonObject body, boolean start) throws IOException {
        WarehouseData.PickOrder job = job(r, WarehouseServer.text(body, "TaskNumber"));
        WarehouseData.User user = data.user(WarehouseServer.text(body, "UserName"));
        if (job == null || user == null || user.warehouses.stream().noneMatch(w -> w.equalsIgnoreCase(job.site))) {
            r.send(404, "Unknown task or user");
            return;
        }
        WarehouseData.TimeEntry open = null;
        for (WarehouseData.TimeEntry entry : data.timeEntries) {
            if (entry.taskNumber.equals(job.orderNumber) && entry.userName.equals(user.userName) && entry.end == 0) open = entry;
        }
        if (start == (open != null)) {
            r.send(409, user.userName + (start ? " is already clocked in to " : " is not clocked in to ") + job.orderNumber);
            return;
        }
        if (start) {
            WarehouseData.TimeEntry entry = new WarehouseData.TimeEntry();
            entry.taskNumber = job.orderNumber;
            entry.site = job.site;
            entry.userName = user.userName;
            entry.start = System.currentTimeMillis();
            data.timeEntries.add(entry);
        } else {
            open.end = Math.max(System.currentTimeMillis(), open.start + 1);
        }
        r.sendJson(200, taskJson(r, job));
    }
}
