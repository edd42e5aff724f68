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
        // cycle counts: a bin or item is chosen by a scan only, not by a tap
        boolean forceCycleCountScan;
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
    // language code ("en") -> localization key -> text
    Map<String, LinkedHashMap<String, String>> texts = new LinkedHashMap<>();

    /**
     * The environment answers as an Active Directory one (true) or a local-credentials one.
     */
    public void useActiveDirectory(boolean activeDirectory) {
        environment.authType = activeDirectory ? "ActiveDirectory" : "LocalCredentials";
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
}
