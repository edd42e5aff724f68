// Stand-in for the warehouse server's database (no such server can be had here): the records that
// stubs/server/warehouse.json holds, loaded with Gson.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The warehouse the stand-in server serves: users, warehouses (sites), allocation sets, the
 * environment description and the localized texts per language.
 */
public class WarehouseData {

    public static class User {
        int userID;
        String userName;
        String pin;
        String emailAddress;
        String clientName;
        String userBin;
        String userBinNumber;
        List<String> warehouses = new ArrayList<>();
        List<String> roles = new ArrayList<>();
        boolean persistLogin;
        boolean enableAllocationContext;
        boolean allocationAllowEditing;
        // may move items off a license plate (the move screen asks whether the whole plate moves)
        boolean moveOffLicensePlate;
        // the client's settings the app reads from the user (e.g. allowOrderItemDetailsFullLPPick)
        Map<String, Object> settings = new LinkedHashMap<>();
        // cycle counts: a bin or item is chosen by a scan only, not by a tap
        boolean forceCycleCountScan;
    }

    public static class Warehouse {
        String name;
        int clientID;
        String clientName;
        // other sites of the client may request inventory from this one
        boolean allowInventoryRequests;
    }

    public static class AllocationSet {
        int id;
        String name;
        String ownerName;
        int ownerID;
    }

    public static class BinType {
        int id;
        String name;
    }

    /**
     * A bin (location) of a site.
     */
    public static class Bin {
        // the ID the app asks for a bin's stock by (a user's WIP bin: the user's userBin)
        int id;
        String binNumber;
        String binType;
        String site;
    }

    public static class Uom {
        String description;
        // the barcode of this unit of measure of the item, or null
        String barcode;
        // how many base units it holds
        double factor = 1;
    }

    /**
     * An item of a client; trackingType Basic, Lot, Serial or Date tells what its core value is.
     */
    public static class Item {
        int clientID;
        String itemNumber;
        String description;
        String trackingType = "Basic";
        String majorClass;
        List<Uom> uoms = new ArrayList<>();
        // made as demo data of the client's setup (api/setup), which removes it again
        boolean demo;
        // a kit, which may be manufactured without a job
        boolean kit;
    }

    /**
     * A quantity of an item (with a core value: lot, serial or date, or none) in a bin, on a
     * license plate of that bin or loose (lpNumber null), in a unit of measure.
     */
    public static class Stock {
        String itemNumber;
        String binNumber;
        String lpNumber;
        String coreValue;
        String uom;
        double quantity;
        boolean onHold;
    }

    /**
     * A cycle count task made for an item at a site.
     */
    public static class CycleCount {
        String itemNumber;
        String site;
    }

    /**
     * A reason code of inventory adjustments.
     */
    public static class Reason {
        int id;
        String code;
    }

    /**
     * An inventory adjustment made: the quantity before and after, and why.
     */
    public static class Adjustment {
        String itemNumber;
        String binNumber;
        String coreValue;
        double fromQuantity;
        double toQuantity;
        String movementType;
        // when it was made, "yyyy-MM-dd HH:mm"
        String date;
    }

    /**
     * A cycle count of a bin (a task of the count list): its items are counted on the "Location"
     * screen or the "Path" screen (sequenceType); status "O" open, "C" completed. Its lines are
     * the bin's stock when the count is first opened, and what was found besides.
     */
    public static class CountTask {
        int id;
        String site;
        String binNumber;
        String sequenceType = "Location";
        String status = "O";
        List<CountLine> lines;
    }

    /**
     * A stock record of a counted bin (on a license plate or loose), with its count once counted
     * (null before).
     */
    public static class CountLine {
        int id;
        String itemNumber;
        String coreValue;
        String lpNumber;
        String uom;
        double onHand;
        Double count;
    }

    /**
     * A pick face (binNumber) that needs quantity of an item; fromBin is the bin the user takes it
     * from, once scanned or chosen.
     */
    public static class Replenishment {
        int id;
        String site;
        String itemNumber;
        String binNumber;
        double quantity;
        String uom;
        String fromBin;
        boolean done;
    }

    /**
     * A pick order's container at a site: its lines, and (for batch picking) the batch it is in.
     * orderType is Pick, SinglePick or Job; printOnPick names the printers that get a label job
     * when one of its items is picked.
     */
    public static class PickOrder {
        int orderContainerID;
        String orderNumber;
        String orderType;
        String site;
        int clientID;
        String customerName;
        String requestedDeliveryDate;
        String zoneDescription;
        int pickingBatchID;
        String batchNumber;
        List<String> printOnPick = new ArrayList<>();
        List<PickLine> lines = new ArrayList<>();
    }

    /**
     * A line of a pick order: an item to pick from a bin in a unit of measure; status 1 open, 2
     * partly picked, 3 done (picked in full or shorted). picks holds what has been picked.
     */
    public static class PickLine {
        int orderContainerDetailID;
        String itemNumber;
        String binNumber;
        String uom;
        double quantity;
        double picked;
        int status = 1;
        List<Pick> picks = new ArrayList<>();
    }

    /**
     * Picked stock of a line, in the line's unit of measure, on the order's license plate.
     */
    public static class Pick {
        int id;
        String lpNumber;
        String coreValue;
        double quantity;
    }

    public static class Vendor {
        String vendorNumber;
        String name;
    }

    /**
     * A purchase order of a site, with its lines.
     */
    public static class PurchaseOrder {
        int poID;
        String poNumber;
        String site;
        String vendorNumber;
        String dateOrdered;
        List<PoLine> lines = new ArrayList<>();
    }

    /**
     * A line of a purchase order: the item, in its unit of measure, how much is ordered, received
     * and reported damaged.
     */
    public static class PoLine {
        int purchaseOrderItemID;
        String itemNumber;
        String uom;
        double quantityOrdered;
        double quantityReceived;
        double quantityDamaged;
    }

    /**
     * A shipment (ASN) of a purchase order arriving on a license plate, with the quantities of
     * its lines on the plate; received once the plate is.
     */
    public static class Shipment {
        String shipmentNumber;
        String lpNumber;
        String poNumber;
        String dateShipped;
        boolean received;
        List<ShipmentLine> lines = new ArrayList<>();
    }

    public static class ShipmentLine {
        int asnDetailID;
        int purchaseOrderItemID;
        String coreValue;
        double quantity;
    }

    /**
     * A receipt of a purchase order line: what went into which bin (on the license plate it came
     * on, or loose), and how much of it was reported damaged.
     */
    public static class Receipt {
        int purchaseOrderItemShipID;
        String poNumber;
        int purchaseOrderItemID;
        String binNumber;
        String lpNumber;
        String coreValue;
        double quantity;
        double damaged;
    }

    /**
     * A bin an item is put away to: primary (seq P) or secondary (S).
     */
    public static class PutAwayBin {
        String itemNumber;
        String binNumber;
        String seq;
    }

    /**
     * A zone of a site: bins that put-aways directed to it may go to.
     */
    public static class Zone {
        String description;
        String site;
        List<String> bins = new ArrayList<>();
    }

    /**
     * A move order of a site: stock picked into a bin (the picker's WIP) that waits to be put
     * away to a destination bin, or to a bin of a destination zone.
     */
    public static class MoveOrder {
        String orderNumber;
        int orderContainerID;
        String site;
        List<MoveOrderLine> lines = new ArrayList<>();
    }

    public static class MoveOrderLine {
        int orderContainerDetailID;
        String itemNumber;
        String coreValue;
        String binNumber;
        String uom;
        double quantity;
        String destinationBinNumber;
        String destinationZone;
    }

    /**
     * A printer of a site; type Label or Document.
     */
    public static class Printer {
        int id;
        String name;
        String type;
        String site;
    }

    /**
     * A UCC (SSCC) shipping label printed for an order: the contents of a plate, or the plate
     * itself when it names no item.
     */
    public static class UccLabel {
        String orderNumber;
        String sscc;
        String lpNumber;
        String itemNumber;
        String coreValue;
        double quantity;
        String uom;
    }

    /**
     * What a printer received: a document (a job, an item label, a UCC label) and its copies.
     */
    public static class Printed {
        String printer;
        String document;
        int copies;
    }

    /**
     * A return of parts (its number given out by the office) at a site: open until it is sent,
     * when its lines' parts go back into stock.
     */
    public static class Return {
        String returnNumber;
        String site;
        boolean open = true;
        List<ReturnLine> lines = new ArrayList<>();
    }

    /**
     * A part coming back: from the bin or license plate it is in, from a job, and why.
     */
    public static class ReturnLine {
        String itemNumber;
        String coreValue;
        String uom;
        double quantity;
        String binNumber;
        String jobNumber;
        String reason;
        String notes;
    }

    /**
     * Parts used on a job: taken from a bin or license plate.
     */
    public static class JobPart {
        String jobNumber;
        String itemNumber;
        String coreValue;
        String uom;
        double quantity;
        String fromBin;
        String note;
    }

    /**
     * Time a user works on a task (a job) of a site, in ms since the epoch; open while end is 0.
     */
    public static class TimeEntry {
        String taskNumber;
        String site;
        String userName;
        long start;
        long end;
    }

    /**
     * A movement type a consumption is booked as; requireWorkOrder: a job must be given with it.
     */
    public static class MovementType {
        int id;
        String description;
        boolean requireWorkOrder;
    }

    /**
     * A unit (a truck, a machine) of a client that parts are consumed for.
     */
    public static class Unit {
        String unitNumber;
        int clientID;
    }

    /**
     * A job of a client that parts are consumed for, on a unit or (unitNumber null) on none.
     */
    public static class Job {
        int id;
        String jobNumber;
        String address;
        int clientID;
        String unitNumber;
    }

    /**
     * A consumption order: numbered for a job (which may be blank) when a user starts consuming,
     * then the stock consumed on it and the signatures (internal, external) given for it.
     */
    public static class Consumption {
        String consumptionNumber;
        String jobNumber;
        String site;
        List<ConsumptionLine> lines = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
    }

    /**
     * Stock consumed: a quantity of an item (with its core value, in its unit) from a bin, booked
     * as a movement type for a job and unit, with the user's note.
     */
    public static class ConsumptionLine {
        String binNumber;
        String itemNumber;
        String coreValue;
        String uom;
        double quantity;
        String movementType;
        String jobNumber;
        String unitNumber;
        String note;
    }

    /**
     * A line of an inventory request: a quantity of an item that a user asked to be brought from
     * a source site to the user's site (a bin or a zone of it); the lines submitted together share
     * a group. Its tasks are the work the request makes (a transfer). A request of the data file
     * gives its age in days (daysOld) instead of the date it was made.
     */
    public static class InventoryRequest {
        int id;
        String requestGroup;
        String userName;
        String sourceSite;
        String destinationSite;
        String destinationBinNumber;
        String destinationZone;
        String itemNumber;
        String coreValue;
        String uom;
        double quantity;
        String allocationSetName;
        String expiration;
        String status = "Open";
        // "yyyy-MM-dd HH:mm"
        String dateCreated;
        int daysOld;
        List<RequestTask> tasks = new ArrayList<>();
    }

    public static class RequestTask {
        String taskNumber;
        String description;
        String status;
    }

    /**
     * A carrier orders are shipped with, and its shipping methods.
     */
    public static class Carrier {
        String name;
        String accountNumber;
        boolean defaultCarrier;
        List<ShipMethod> methods = new ArrayList<>();
    }

    public static class ShipMethod {
        String name;
        String code;
        boolean defaultMethod;
    }

    /**
     * A picked order of a site waiting to be shipped: its license plates (in a shipping bin) with
     * what they hold, the carrier and method chosen for it, and whether it has been shipped.
     */
    public static class ShipOrder {
        int orderID;
        int orderContainerID;
        String orderNumber;
        String site;
        int clientID;
        String customerName;
        String deliveryDate;
        List<String> comments = new ArrayList<>();
        String carrier;
        String shippingMethod;
        boolean shipped;
        List<ShipPlate> plates = new ArrayList<>();
    }

    /**
     * A license plate of an order to ship, with its size (length, width, height) and weight.
     */
    public static class ShipPlate {
        int id;
        String lpNumber;
        String binNumber;
        double length;
        double width;
        double height;
        double grossWeight;
        List<ShipLine> lines = new ArrayList<>();
    }

    /**
     * A quantity of an item (with a core value, or none) on a plate to ship, with its SSCC label.
     */
    public static class ShipLine {
        int id;
        String itemNumber;
        String coreValue;
        String uom;
        double quantity;
        String sscc;
    }

    /**
     * A license plate's own record, beside the stock on it: the bin it is in, the manufacturing
     * job it was made for (the item and quantity the job puts on it; active once that stock is
     * made) and its hold (a hold type and reason; none while holdType is null). Plates with stock
     * and no record are active and not on hold.
     */
    public static class LicensePlate {
        String lpNumber;
        String binNumber;
        int jobID;
        String itemNumber;
        String coreValue;
        double qtyPerLP;
        boolean active;
        String holdType;
        String reasonCode;
    }

    /**
     * An inventory status that holds may set ("Active" clears a hold), with its reason codes.
     */
    public static class HoldType {
        String statusDesc;
        int inventoryStatusID;
        List<String> reasonCodes = new ArrayList<>();
    }

    /**
     * A custom attribute that objects of a type (e.g. LicensePlate) carry: dataType STRING,
     * INTEGER, DECIMAL, DATE (MM/dd/yyyy), BOOLEAN or IMAGE; dataLength limits text (0: none).
     */
    public static class AttributeDefinition {
        String objectType;
        String name;
        String description;
        String dataType;
        int dataLength;
        boolean required;
        String defaultValue;
    }

    /**
     * The value of an object's attribute.
     */
    public static class AttributeValue {
        String objectType;
        String objectID;
        String objectReference;
        String name;
        String value;
    }

    /**
     * A picture of an object's image attribute, kept under its file path.
     */
    public static class AttributeImage {
        String objectType;
        String objectID;
        String objectReference;
        String name;
        String filePath;
        transient byte[] content;
    }

    /**
     * Inventory manufactured without a job: what, where, how many, for which MO and owner.
     */
    public static class Manufactured {
        String itemNumber;
        String binNumber;
        String lpNumber;
        String coreValue;
        double quantity;
        String moNumber;
        String allocationSet;
    }

    public static class Environment {
        String name;
        String authType;
        // answered when authType is ActiveDirectory: the app registration and its tenant
        String clientID;
        String adTenant;
        String redirectURI;
    }

    /**
     * A release of the app on the vendor's download host: its version ("9.7"), where it
     * downloads, and what it brings.
     */
    public static class Release {
        String version;
        String url;
        List<String> notes = new ArrayList<>();
    }

    public static class Setup {
        String setupType;
        boolean binSetupComplete;
        boolean itemSetupComplete;
        boolean inventorySetupComplete;
    }

    Environment environment;
    // client ID -> that client's setup
    Map<String, Setup> setups = new LinkedHashMap<>();
    List<User> users = new ArrayList<>();
    List<Warehouse> warehouses = new ArrayList<>();
    List<AllocationSet> allocationSets = new ArrayList<>();
    List<BinType> binTypes = new ArrayList<>();
    List<Bin> bins = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    List<Stock> stock = new ArrayList<>();
    List<CycleCount> cycleCounts = new ArrayList<>();
    List<Reason> reasons = new ArrayList<>();
    List<Adjustment> adjustments = new ArrayList<>();
    List<CountTask> countTasks = new ArrayList<>();
    List<Replenishment> replenishments = new ArrayList<>();
    List<Release> releases = new ArrayList<>();
    List<PickOrder> pickOrders = new ArrayList<>();
    List<Printer> printers = new ArrayList<>();
    List<UccLabel> uccLabels = new ArrayList<>();
    List<Printed> printed = new ArrayList<>();
    List<LicensePlate> licensePlates = new ArrayList<>();
    List<HoldType> holdTypes = new ArrayList<>();
    List<AttributeDefinition> attributes = new ArrayList<>();
    List<AttributeValue> attributeValues = new ArrayList<>();
    List<AttributeImage> attributeImages = new ArrayList<>();
    List<Manufactured> manufactured = new ArrayList<>();
    // the server's version (the app asks for print jobs after a pick from 9.7 on)
    String serverVersion;
    List<Vendor> vendors = new ArrayList<>();
    List<PurchaseOrder> purchaseOrders = new ArrayList<>();
    List<Shipment> shipments = new ArrayList<>();
    List<Receipt> receipts = new ArrayList<>();
    List<PutAwayBin> putAwayBins = new ArrayList<>();
    List<Zone> zones = new ArrayList<>();
    List<MoveOrder> moveOrders = new ArrayList<>();
    List<Return> returns = new ArrayList<>();
    List<JobPart> jobParts = new ArrayList<>();
    List<TimeEntry> timeEntries = new ArrayList<>();
    List<MovementType> movementTypes = new ArrayList<>();
    List<Unit> units = new ArrayList<>();
    List<Job> jobs = new ArrayList<>();
    List<Consumption> consumptions = new ArrayList<>();
    List<InventoryRequest> inventoryRequests = new ArrayList<>();
    List<Carrier> carriers = new ArrayList<>();
    List<ShipOrder> shipOrders = new ArrayList<>();
    // language code ("en") -> localization key -> text
    Map<String, LinkedHashMap<String, String>> texts = new LinkedHashMap<>();

    /**
     * The environment answers as an Active Directory one (true) or a local-credentials one.
     */
    public void useActiveDirectory(boolean activeDirectory) {
        environment.authType = activeDirectory ? "ActiveDirectory" : "LocalCredentials";
    }

    /**
     * Answers as a server of this version.
     */
    public void setServerVersion(String version) {
        serverVersion = version;
    }

    /**
     * The quantity of the item in the bin, in all units of measure, as a line of text per stock
     * record ("A-01-01 WIDGET-100 - EA 40.0"), for checking what jobs changed.
     */
    public String stockOf(String itemNumber, String binNumber) {
        StringBuilder text = new StringBuilder();
        for (Stock record : stock) {
            if (record.itemNumber.equalsIgnoreCase(itemNumber) && record.binNumber.equalsIgnoreCase(binNumber)) {
                text.append(record.binNumber).append(' ').append(record.itemNumber).append(' ')
                        .append(record.coreValue == null ? "-" : record.coreValue).append(' ')
                        .append(record.uom).append(' ').append(record.quantity).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * A pick order's line as "picked/quantity status" (e.g. "5.0/10.0 2"), or null.
     */
    public String pickLine(String orderNumber, String itemNumber) {
        for (PickOrder order : pickOrders) {
            for (PickLine line : order.lines) {
                if (order.orderNumber.equals(orderNumber) && line.itemNumber.equals(itemNumber)) {
                    return line.picked + "/" + line.quantity + " " + line.status;
                }
            }
        }
        return null;
    }

    /**
     * What the printer received, in order, each as "document xcopies".
     */
    public List<String> printedOn(String printer) {
        List<String> documents = new ArrayList<>();
        for (Printed p : printed) {
            if (p.printer.equalsIgnoreCase(printer)) documents.add(p.document + " x" + p.copies);
        }
        return documents;
    }

    /**
     * A license plate's hold as "holdType reasonCode", "" when it is not on hold, null when the
     * plate has no record.
     */
    public String plateHold(String lpNumber) {
        LicensePlate plate = licensePlate(lpNumber);
        if (plate == null) return null;
        return plate.holdType == null ? "" : plate.holdType + " " + plate.reasonCode;
    }

    /**
     * Whether the plate is there: it has a record or stock.
     */
    public boolean plateExists(String lpNumber) {
        return licensePlate(lpNumber) != null || stock.stream().anyMatch(s -> lpNumber.equalsIgnoreCase(s.lpNumber));
    }

    /**
     * The value of an object's attribute, or null.
     */
    public String attributeValue(String objectType, String objectID, String name) {
        for (AttributeValue value : attributeValues) {
            if (value.objectType.equals(objectType) && value.objectID.equals(objectID) && value.name.equals(name)) return value.value;
        }
        return null;
    }

    /**
     * The sizes in bytes of the pictures of an object's image attribute.
     */
    public List<Integer> attributeImageSizes(String objectType, String objectID, String name) {
        List<Integer> sizes = new ArrayList<>();
        for (AttributeImage image : attributeImages) {
            if (image.objectType.equals(objectType) && image.objectID.equals(objectID) && image.name.equals(name)) sizes.add(image.content.length);
        }
        return sizes;
    }

    /**
     * What was manufactured without a job, each as "item bin lp [coreValue] quantity mo owner".
     */
    public List<String> manufacturedLines() {
        List<String> lines = new ArrayList<>();
        for (Manufactured made : manufactured) {
            lines.add(made.itemNumber + " " + made.binNumber + " " + made.lpNumber + (made.coreValue == null ? "" : " " + made.coreValue)
                    + " " + made.quantity + " " + made.moNumber + " " + made.allocationSet);
        }
        return lines;
    }

    LicensePlate licensePlate(String lpNumber) {
        for (LicensePlate plate : licensePlates) {
            if (plate.lpNumber.equalsIgnoreCase(lpNumber)) return plate;
        }
        return null;
    }

    public static WarehouseData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, WarehouseData.class);
        }
    }

    User user(String userName) {
        for (User user : users) {
            if (user.userName.equalsIgnoreCase(userName)) return user;
        }
        return null;
    }

    User userByEmail(String emailAddress) {
        for (User user : users) {
            if (user.emailAddress.equalsIgnoreCase(emailAddress)) return user;
        }
        return null;
    }

    /**
     * The bin of the site with this number, ignoring case; null when it has none.
     */
    Bin bin(String site, String binNumber) {
        for (Bin bin : bins) {
            if (bin.site.equalsIgnoreCase(site) && bin.binNumber.equalsIgnoreCase(binNumber)) return bin;
        }
        return null;
    }

    /**
     * The client's item with this number, ignoring case; null when it has none.
     */
    Item item(int clientID, String itemNumber) {
        for (Item item : items) {
            if (item.clientID == clientID && item.itemNumber.equalsIgnoreCase(itemNumber)) return item;
        }
        return null;
    }

    /**
     * The bin a license plate of the site is in; null when the site has no such plate.
     */
    String plateBin(String site, String plate) {
        for (Stock record : stockAt(site)) {
            if (plate != null && plate.equalsIgnoreCase(record.lpNumber)) return record.binNumber;
        }
        return null;
    }

    /**
     * The stock in the site's bins.
     */
    List<Stock> stockAt(String site) {
        List<Stock> found = new ArrayList<>();
        for (Stock record : stock) {
            if (bin(site, record.binNumber) != null) found.add(record);
        }
        return found;
    }

    /**
     * The item's stock (with the core value) loose in a bin, or on a license plate.
     */
    List<Stock> stockOf(String site, Item item, String coreValue, String place) {
        List<Stock> found = new ArrayList<>();
        for (Stock record : stockAt(site)) {
            boolean there = record.lpNumber == null ? place.equalsIgnoreCase(record.binNumber) : place.equalsIgnoreCase(record.lpNumber);
            if (there && record.itemNumber.equalsIgnoreCase(item.itemNumber) && sameCoreValue(record.coreValue, coreValue)) found.add(record);
        }
        return found;
    }

    /**
     * A stock record as a look-up row: an LP's row is numbered with the LP, in the bin it is in.
     */
    JsonObject lookUpRow(int clientID, Stock record, String site) {
        Item item = item(clientID, record.itemNumber);
        JsonObject json = new JsonObject();
        json.addProperty("ItemNumber", record.itemNumber);
        json.addProperty("ItemDescription", item.description);
        json.addProperty("CoreItemType", item.trackingType.toUpperCase());
        json.addProperty("CoreValue", record.coreValue);
        json.addProperty("BinNumber", record.lpNumber != null ? record.lpNumber : record.binNumber);
        json.addProperty("ActualBinNumber", record.binNumber);
        json.addProperty("BinPath", record.lpNumber != null ? record.binNumber + "/" + record.lpNumber : record.binNumber);
        json.addProperty("UomDescription", record.uom);
        json.addProperty("BinQty", record.quantity);
        json.addProperty("Site", site);
        return json;
    }

    /**
     * The base units of the item on hand in the records.
     */
    static double baseUnits(Item item, List<Stock> records) {
        double total = 0;
        for (Stock record : records) total += record.quantity * factor(item, record.uom);
        return total;
    }

    /**
     * Takes the base units of the item from the records in turn; a record that runs out goes.
     */
    void take(Item item, double units, List<Stock> records) {
        for (Stock record : records) {
            double taken = Math.min(units, record.quantity * factor(item, record.uom));
            record.quantity -= taken / factor(item, record.uom);
            units -= taken;
            if (record.quantity < 1e-9) stock.remove(record);
        }
    }

    /**
     * Stock moved off an order's license plate is picked no more: the lines of the item with
     * picks on the plate (of the core value) give back the base units, newest pick first, and go
     * back to open (1) or partly picked (2). A bin holds no picks, so a move from one changes none.
     */
    void unpick(Item item, String lpNumber, String coreValue, double units) {
        for (PickOrder order : pickOrders) {
            for (PickLine line : order.lines) {
                if (!line.itemNumber.equalsIgnoreCase(item.itemNumber)) continue;
                for (int i = line.picks.size() - 1; i >= 0 && units > 1e-9; i--) {
                    Pick pick = line.picks.get(i);
                    if (!pick.lpNumber.equalsIgnoreCase(lpNumber) || !sameCoreValue(pick.coreValue, coreValue)) continue;
                    double taken = Math.min(pick.quantity, units / factor(item, line.uom));
                    pick.quantity -= taken;
                    line.picked -= taken;
                    units -= taken * factor(item, line.uom);
                    if (pick.quantity < 1e-9) line.picks.remove(i);
                    line.status = line.picked > 1e-9 ? 2 : 1;
                }
            }
        }
    }

    /**
     * Adds the quantity of the item (with the core value, in the unit) to its stock on the
     * license plate in the bin, or loose there (lpNumber null).
     */
    void addStock(String itemNumber, String binNumber, String lpNumber, String coreValue, String uom, double quantity) {
        for (Stock record : stock) {
            if (record.itemNumber.equalsIgnoreCase(itemNumber) && record.binNumber.equalsIgnoreCase(binNumber)
                    && (lpNumber == null ? record.lpNumber == null : lpNumber.equalsIgnoreCase(record.lpNumber))
                    && sameCoreValue(record.coreValue, coreValue) && record.uom.equalsIgnoreCase(uom)) {
                record.quantity += quantity;
                return;
            }
        }
        Stock record = new Stock();
        record.itemNumber = itemNumber;
        record.binNumber = binNumber;
        record.lpNumber = lpNumber;
        record.coreValue = coreValue == null || coreValue.isEmpty() ? null : coreValue;
        record.uom = uom;
        record.quantity = quantity;
        stock.add(record);
    }

    /**
     * How many cycle counts the site has for the item.
     */
    public long cycleCountsFor(String site, String itemNumber) {
        return cycleCounts.stream().filter(c -> c.site.equalsIgnoreCase(site) && c.itemNumber.equalsIgnoreCase(itemNumber)).count();
    }

    /**
     * The client's setup type, null before one is chosen.
     */
    public String setupType(int clientID) {
        return setups.get(String.valueOf(clientID)).setupType;
    }

    /**
     * The steps of the client's setup that are complete: BIN, ITEM, INVENTORY.
     */
    public List<String> completedSetupSteps(int clientID) {
        Setup setup = setups.get(String.valueOf(clientID));
        List<String> steps = new ArrayList<>();
        if (setup.binSetupComplete) steps.add("BIN");
        if (setup.itemSetupComplete) steps.add("ITEM");
        if (setup.inventorySetupComplete) steps.add("INVENTORY");
        return steps;
    }

    public List<String> binNumbersAt(String site) {
        List<String> numbers = new ArrayList<>();
        for (Bin bin : bins) {
            if (bin.site.equalsIgnoreCase(site)) numbers.add(bin.binNumber);
        }
        return numbers;
    }

    /**
     * The client's items, each as "number trackingType uom,uom".
     */
    public List<String> itemsOf(int clientID) {
        List<String> found = new ArrayList<>();
        for (Item item : items) {
            if (item.clientID != clientID) continue;
            List<String> uomNames = new ArrayList<>();
            for (Uom uom : item.uoms) uomNames.add(uom.description);
            found.add(item.itemNumber + " " + item.trackingType + " " + String.join(",", uomNames));
        }
        return found;
    }

    /**
     * The stock at the site, each record as "item bin [coreValue] quantity uom".
     */
    public List<String> stockLinesAt(String site) {
        List<String> lines = new ArrayList<>();
        for (Stock record : stockAt(site)) {
            String quantity = record.quantity == Math.rint(record.quantity) ? String.valueOf((long) record.quantity) : String.valueOf(record.quantity);
            lines.add(record.itemNumber + " " + record.binNumber + (record.coreValue == null ? "" : " " + record.coreValue)
                    + " " + quantity + " " + record.uom);
        }
        return lines;
    }

    /**
     * The quantity of the item in the bin: loose (lpNumber null) or on that license plate.
     */
    public double quantity(String itemNumber, String binNumber, String lpNumber) {
        return stock.stream().filter(s -> s.itemNumber.equalsIgnoreCase(itemNumber) && s.binNumber.equalsIgnoreCase(binNumber)
                && (lpNumber == null ? s.lpNumber == null : lpNumber.equalsIgnoreCase(s.lpNumber))).mapToDouble(s -> s.quantity).sum();
    }

    /**
     * The quantity of the item (with the core value, or none when null) in the bin, on the
     * license plate or loose (lpNumber null).
     */
    public double quantityOf(String itemNumber, String binNumber, String lpNumber, String coreValue) {
        return stock.stream().filter(s -> s.itemNumber.equalsIgnoreCase(itemNumber) && s.binNumber.equalsIgnoreCase(binNumber)
                        && java.util.Objects.equals(s.lpNumber, lpNumber) && java.util.Objects.equals(s.coreValue, coreValue))
                .mapToDouble(s -> s.quantity).sum();
    }

    /**
     * The status of the cycle count of the site's bin ("O" open, "C" completed); null when it has
     * none.
     */
    public String countStatus(String site, String binNumber) {
        return countTasks.stream().filter(t -> t.site.equalsIgnoreCase(site) && t.binNumber.equalsIgnoreCase(binNumber))
                .map(t -> t.status).findFirst().orElse(null);
    }

    /**
     * How many replenishments of the item the site still has to do.
     */
    public long openReplenishments(String site, String itemNumber) {
        return replenishments.stream().filter(p -> !p.done && p.site.equalsIgnoreCase(site) && p.itemNumber.equalsIgnoreCase(itemNumber)).count();
    }

    /**
     * The adjustments made, with their movement type (reason), as "item bin from>to type".
     */
    public List<String> adjustmentsMade() {
        List<String> made = new ArrayList<>();
        for (Adjustment a : adjustments) {
            made.add(a.itemNumber + " " + a.binNumber + " " + a.fromQuantity + ">" + a.toQuantity + " " + a.movementType);
        }
        return made;
    }

    Warehouse warehouse(String name) {
        for (Warehouse warehouse : warehouses) {
            if (warehouse.name.equalsIgnoreCase(name)) return warehouse;
        }
        return null;
    }

    /**
     * The purchase order's lines, each as "item received/ordered uom" (damaged ones add
     * " damaged n").
     */
    public List<String> poLines(String poNumber) {
        List<String> found = new ArrayList<>();
        for (PurchaseOrder po : purchaseOrders) {
            if (!po.poNumber.equalsIgnoreCase(poNumber)) continue;
            for (PoLine line : po.lines) {
                found.add(line.itemNumber + " " + number(line.quantityReceived) + "/" + number(line.quantityOrdered) + " " + line.uom
                        + (line.quantityDamaged > 0 ? " damaged " + number(line.quantityDamaged) : ""));
            }
        }
        return found;
    }

    /**
     * The receipts of the purchase order, each as "item bin [lp] quantity".
     */
    public List<String> receiptsOf(String poNumber) {
        List<String> found = new ArrayList<>();
        for (Receipt receipt : receipts) {
            if (!receipt.poNumber.equalsIgnoreCase(poNumber)) continue;
            for (PurchaseOrder po : purchaseOrders) {
                for (PoLine line : po.lines) {
                    if (line.purchaseOrderItemID == receipt.purchaseOrderItemID) {
                        found.add(line.itemNumber + " " + receipt.binNumber + (receipt.lpNumber == null ? "" : " " + receipt.lpNumber)
                                + " " + number(receipt.quantity));
                    }
                }
            }
        }
        return found;
    }

    public boolean shipmentReceived(String shipmentNumber) {
        return shipments.stream().anyMatch(s -> s.shipmentNumber.equalsIgnoreCase(shipmentNumber) && s.received);
    }

    /**
     * The lines of the move order still waiting to be put away, each as "item bin quantity".
     */
    public List<String> moveOrderLines(String orderNumber) {
        List<String> found = new ArrayList<>();
        for (MoveOrder order : moveOrders) {
            if (!order.orderNumber.equalsIgnoreCase(orderNumber)) continue;
            for (MoveOrderLine line : order.lines) found.add(line.itemNumber + " " + line.binNumber + " " + number(line.quantity));
        }
        return found;
    }

    /**
     * The return's lines, each as "item bin quantity job reason", and "sent" last once it is.
     */
    public List<String> returnLines(String returnNumber) {
        List<String> found = new ArrayList<>();
        for (Return ret : returns) {
            if (!ret.returnNumber.equalsIgnoreCase(returnNumber)) continue;
            for (ReturnLine line : ret.lines) {
                found.add(line.itemNumber + " " + line.binNumber + " " + number(line.quantity) + " " + line.jobNumber + " " + line.reason);
            }
            if (!ret.open) found.add("sent");
        }
        return found;
    }

    /**
     * The parts used on the job, each as "item [coreValue] quantity uom from".
     */
    public List<String> jobPartsOf(String jobNumber) {
        List<String> found = new ArrayList<>();
        for (JobPart part : jobParts) {
            if (!part.jobNumber.equalsIgnoreCase(jobNumber)) continue;
            found.add(part.itemNumber + (part.coreValue == null || part.coreValue.isEmpty() ? "" : " " + part.coreValue)
                    + " " + number(part.quantity) + " " + part.uom + " " + part.fromBin);
        }
        return found;
    }

    /**
     * The time entries of the task, each as "user open" or "user closed".
     */
    public List<String> timeEntriesOf(String taskNumber) {
        List<String> found = new ArrayList<>();
        for (TimeEntry entry : timeEntries) {
            if (entry.taskNumber.equalsIgnoreCase(taskNumber)) found.add(entry.userName + (entry.end == 0 ? " open" : " closed"));
        }
        return found;
    }

    /**
     * The consumption orders numbered so far, each as "number job" (a blank job shows as "-").
     */
    public List<String> consumptionOrders() {
        List<String> found = new ArrayList<>();
        for (Consumption consumption : consumptions) {
            found.add(consumption.consumptionNumber + " " + (consumption.jobNumber == null || consumption.jobNumber.isEmpty() ? "-" : consumption.jobNumber));
        }
        return found;
    }

    /**
     * The stock consumed on the consumption order, each line as "item bin [coreValue] quantity uom
     * movementType job unit note" (blank values show as "-"), then "signed type" for each
     * signature given.
     */
    public List<String> consumption(String consumptionNumber) {
        List<String> found = new ArrayList<>();
        for (Consumption consumption : consumptions) {
            if (!consumption.consumptionNumber.equalsIgnoreCase(consumptionNumber)) continue;
            for (ConsumptionLine line : consumption.lines) {
                found.add(line.itemNumber + " " + line.binNumber + (blank(line.coreValue) ? "" : " " + line.coreValue) + " "
                        + number(line.quantity) + " " + line.uom + " " + orDash(line.movementType) + " " + orDash(line.jobNumber)
                        + " " + orDash(line.unitNumber) + " " + orDash(line.note));
            }
            for (String signature : consumption.signatures) found.add("signed " + signature);
        }
        return found;
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String orDash(String value) {
        return blank(value) ? "-" : value;
    }

    /**
     * The user's inventory request lines, each as "group item quantity uom from>to destination
     * [owner] [expiration] status" (destination: bin, zone or "-").
     */
    public List<String> requestsOf(String userName) {
        List<String> found = new ArrayList<>();
        for (InventoryRequest q : inventoryRequests) {
            if (!q.userName.equalsIgnoreCase(userName)) continue;
            String destination = q.destinationBinNumber != null && !q.destinationBinNumber.isEmpty() ? q.destinationBinNumber
                    : q.destinationZone != null && !q.destinationZone.isEmpty() ? q.destinationZone : "-";
            found.add(q.requestGroup + " " + q.itemNumber + " " + number(q.quantity) + " " + q.uom + " " + q.sourceSite + ">" + q.destinationSite
                    + " " + destination + (q.allocationSetName == null || q.allocationSetName.isEmpty() ? "" : " " + q.allocationSetName)
                    + (q.expiration == null || q.expiration.isEmpty() ? "" : " " + q.expiration) + " " + q.status);
        }
        return found;
    }

    /**
     * The order to ship as "carrier method" once they are chosen, with " shipped" once it has
     * been; null for an unknown order.
     */
    public String shipOrderState(String orderNumber) {
        for (ShipOrder order : shipOrders) {
            if (order.orderNumber.equalsIgnoreCase(orderNumber)) {
                return order.carrier + " " + order.shippingMethod + (order.shipped ? " shipped" : "");
            }
        }
        return null;
    }

    /**
     * What the license plates of the order to ship hold, each line as "lp item [coreValue]
     * quantity uom".
     */
    public List<String> shipPlates(String orderNumber) {
        List<String> found = new ArrayList<>();
        for (ShipOrder order : shipOrders) {
            if (!order.orderNumber.equalsIgnoreCase(orderNumber)) continue;
            for (ShipPlate plate : order.plates) {
                for (ShipLine line : plate.lines) {
                    found.add(plate.lpNumber + " " + line.itemNumber + (line.coreValue == null ? "" : " " + line.coreValue)
                            + " " + number(line.quantity) + " " + line.uom);
                }
            }
        }
        return found;
    }

    /**
     * How many base units one of the item's unit of measure holds (1 for a unit it does not have).
     */
    static double factor(Item item, String uom) {
        for (Uom u : item.uoms) {
            if (u.description.equalsIgnoreCase(uom)) return u.factor;
        }
        return 1;
    }

    /**
     * Two core values are the same ignoring case; none (null or empty) matches only none.
     */
    static boolean sameCoreValue(String a, String b) {
        boolean aEmpty = a == null || a.isEmpty();
        boolean bEmpty = b == null || b.isEmpty();
        return aEmpty ? bEmpty : a.equalsIgnoreCase(b);
    }

    /**
     * A quantity as text, without ".0" when it is whole.
     */
    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
