// Stand-in for the warehouse server's print endpoints and the printers behind them (no such server
// or printer can be had here): the site's printers (GET api/print), print jobs (POST api/print/job),
// SSRS item labels (POST api/print?itemNumber), and the UCC labels of an order (GET api/order/ucc)
// with their reprint as ZPL (POST api/order/ucc). A printer here keeps what it receives
// (WarehouseData.printed), so a test can read what was printed.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PrintHandler implements WarehouseServer.Handler {
    // the SSCC of a ZPL label: the GS1 application identifier (00) and its 18 digits
    private static final Pattern SSCC = Pattern.compile("\\(00\\)(\\d{18})");

    private final WarehouseData data;

    PrintHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Map<String, String> q = r.query;
        if (r.is("GET", "/api/print") && Set.of("printerType").containsAll(q.keySet())) {
            printers(r, q.get("printerType"));
        } else if (r.is("POST", "/api/print") && q.containsKey("itemNumber")) {
            itemLabel(r, q);
        } else if (r.is("POST", "/api/print/job")) {
            job(r, JsonParser.parseString(r.body()).getAsJsonObject());
        } else if (r.is("GET", "/api/order/ucc") && q.containsKey("orderNumber")) {
            uccLabels(r, q.get("orderNumber"));
        } else if (r.is("POST", "/api/order/ucc") && q.containsKey("printerID")) {
            reprintUcc(r, Integer.parseInt(q.get("printerID")), Integer.parseInt(q.getOrDefault("copies", "1")), r.body());
        } else {
            return false;
        }
        return true;
    }

    private WarehouseData.Printer printer(WarehouseServer.Request r, String name, int id) {
        for (WarehouseData.Printer printer : data.printers) {
            if (printer.site.equalsIgnoreCase(r.warehouse.name) && (name != null ? printer.name.equalsIgnoreCase(name) : printer.id == id)) {
                return printer;
            }
        }
        return null;
    }

    private void print(WarehouseData.Printer printer, String document, int copies) {
        WarehouseData.Printed printed = new WarehouseData.Printed();
        printed.printer = printer.name;
        printed.document = document;
        printed.copies = copies;
        data.printed.add(printed);
    }

    /**
     * The site's printers (of the type, when given).
     */
    private void printers(WarehouseServer.Request r, String type) throws IOException {
        JsonArray list = new JsonArray();
        for (WarehouseData.Printer printer : data.printers) {
            if (!printer.site.equalsIgnoreCase(r.warehouse.name) || (type != null && !type.equalsIgnoreCase(printer.type))) continue;
            JsonObject json = new JsonObject();
            json.addProperty("PrinterID", printer.id);
            json.addProperty("PrinterName", printer.name);
            json.addProperty("PrinterType", printer.type);
            list.add(json);
        }
        r.sendJson(200, list);
    }

    /**
     * An item label (the report the server renders) on the named printer.
     */
    private void itemLabel(WarehouseServer.Request r, Map<String, String> q) throws IOException {
        WarehouseData.Printer printer = printer(r, q.get("printerName"), 0);
        WarehouseData.Item item = data.item(r.warehouse.clientID, q.get("itemNumber"));
        if (printer == null || item == null) {
            r.send(404, printer == null ? "No printer " + q.get("printerName") : "No item " + q.get("itemNumber"));
            return;
        }
        String coreValue = q.getOrDefault("coreValue", "");
        print(printer, "Item label " + item.itemNumber + " " + q.getOrDefault("uom", "") + (coreValue.isEmpty() ? "" : " " + coreValue),
                Integer.parseInt(q.getOrDefault("numberOfCopies", "1")));
        r.send(200, "true");
    }

    /**
     * A print job (from api/print/job?processEvent=…) on the printer the user selected.
     */
    private void job(WarehouseServer.Request r, JsonObject job) throws IOException {
        JsonElement selected = job.get("SelectedPrinter");
        WarehouseData.Printer printer = selected == null || selected.isJsonNull() ? null : printer(r, selected.getAsString(), 0);
        if (printer == null) {
            r.send(404, "No printer " + selected);
            return;
        }
        print(printer, job.get("DocumentName").getAsString(), job.get("NumberOfCopies").getAsInt());
        r.send(200, "true");
    }

    /**
     * The UCC labels of the site's order with that number.
     */
    private void uccLabels(WarehouseServer.Request r, String orderNumber) throws IOException {
        boolean orderHere = data.pickOrders.stream().anyMatch(o -> o.orderNumber.equalsIgnoreCase(orderNumber)
                && o.site.equalsIgnoreCase(r.warehouse.name) && o.clientID == r.warehouse.clientID);
        JsonArray labels = new JsonArray();
        for (WarehouseData.UccLabel label : data.uccLabels) {
            if (!orderHere || !label.orderNumber.equalsIgnoreCase(orderNumber)) continue;
            WarehouseData.Item item = label.itemNumber == null ? null : data.item(r.warehouse.clientID, label.itemNumber);
            JsonObject json = new JsonObject();
            json.addProperty("OrderNumber", label.orderNumber);
            json.addProperty("BinNumber", label.lpNumber);
            json.addProperty("ItemNumber", label.itemNumber);
            json.addProperty("ItemDescription", item == null ? null : item.description);
            json.addProperty("CoreValue", label.coreValue);
            json.addProperty("Quantity", label.quantity);
            json.addProperty("UOMDesc", label.uom);
            json.addProperty("SSCC", label.sscc);
            labels.add(json);
        }
        r.sendJson(200, labels);
    }

    /**
     * ZPL labels sent to the printer with that ID; the printer reads each label's SSCC.
     */
    private void reprintUcc(WarehouseServer.Request r, int printerID, int copies, String zpl) throws IOException {
        WarehouseData.Printer printer = printer(r, null, printerID);
        if (printer == null || !zpl.contains("^XA")) {
            r.send(printer == null ? 404 : 400, printer == null ? "No printer " + printerID : "No label");
            return;
        }
        for (String label : zpl.split("\\^XZ")) {
            if (!label.contains("^XA")) continue;
            Matcher sscc = SSCC.matcher(label);
            print(printer, sscc.find() ? "UCC label " + sscc.group(1) : "ZPL label", copies);
        }
        r.send(200, "true");
    }
}
