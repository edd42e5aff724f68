// Stand-in for the warehouse server's database (no such server can be had here): the records that
// stubs/server/warehouse.json holds, loaded with Gson.
package stubserver;

import com.google.gson.Gson;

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
    }

    public static class Warehouse {
        String name;
        int clientID;
        String clientName;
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
        String binNumber;
        String coreValue;
        double quantity;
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
    List<Release> releases = new ArrayList<>();
    List<PickOrder> pickOrders = new ArrayList<>();
    List<LicensePlate> licensePlates = new ArrayList<>();
    List<HoldType> holdTypes = new ArrayList<>();
    List<AttributeDefinition> attributes = new ArrayList<>();
    List<AttributeValue> attributeValues = new ArrayList<>();
    List<AttributeImage> attributeImages = new ArrayList<>();
    List<Manufactured> manufactured = new ArrayList<>();
    // the server's version (the app asks for print jobs after a pick from 9.7 on)
    String serverVersion;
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

    Warehouse warehouse(String name) {
        for (Warehouse warehouse : warehouses) {
            if (warehouse.name.equalsIgnoreCase(name)) return warehouse;
        }
        return null;
    }
}
