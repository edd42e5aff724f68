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

    public static class Environment {
        String name;
        String authType;
        // answered when authType is ActiveDirectory: the app registration and its tenant
        String clientID;
        String adTenant;
        String redirectURI;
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
    List<PickOrder> pickOrders = new ArrayList<>();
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

    Warehouse warehouse(String name) {
        for (Warehouse warehouse : warehouses) {
            if (warehouse.name.equalsIgnoreCase(name)) return warehouse;
        }
        return null;
    }
}
