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

    Warehouse warehouse(String name) {
        for (Warehouse warehouse : warehouses) {
            if (warehouse.name.equalsIgnoreCase(name)) return warehouse;
        }
        return null;
    }
}
