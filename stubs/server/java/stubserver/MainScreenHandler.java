// Stand-in for the warehouse server's calls behind the main screen's slide menu (no such server
// can be had here): the user's warehouses to switch to (GET api/warehouse), the PIN change of the
// user profile (POST api/user?pin), and the vendor's update notes page on the download host (GET
// download/Notes_Android/V<version>AndroidNotes_Official.html), all from the data file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The slide menu's calls: ChangeWarehouse, the user profile and UpdateNotesActivity.
 */
final class MainScreenHandler implements WarehouseServer.Handler {
    private static final Pattern NOTES_PAGE = Pattern.compile("/download/Notes_Android/V([0-9_]+)AndroidNotes_Official\\.html");

    private final WarehouseData data;

    MainScreenHandler(WarehouseData data) {
        this.data = data;
    }

    @Override
    public boolean handle(WarehouseServer.Request r) throws IOException {
        Matcher notesPage = NOTES_PAGE.matcher(r.path);
        if (r.is("GET", "/api/warehouse")) {
            sites(r);
        } else if (r.is("POST", "/api/user") && r.query.containsKey("pin")) {
            changePin(r, r.query.get("pin"));
        } else if (r.method.equals("GET") && notesPage.matches()) {
            notes(r, notesPage.group(1).replace('_', '.'));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The user's sites, each with this server, as it was reached, as its web API, and whether
     * inventory may be requested from it.
     */
    private void sites(WarehouseServer.Request r) throws IOException {
        String webApi = (r.exchange instanceof HttpsExchange ? "https://" : "http://") + r.exchange.getRequestHeaders().getFirst("Host");
        JsonArray sites = new JsonArray();
        for (String name : r.user.warehouses) {
            JsonObject site = new JsonObject();
            site.addProperty("WarehouseName", data.warehouse(name).name);
            site.addProperty("UserName", r.user.userName);
            site.addProperty("WebApi", webApi);
            site.addProperty("AllowInventoryRequests", data.warehouse(name).allowInventoryRequests);
            sites.add(site);
        }
        r.sendJson(200, sites);
    }

    /**
     * The user's PIN becomes the new one; the session goes on under the Authorization that
     * carries it.
     */
    private void changePin(WarehouseServer.Request r, String pin) throws IOException {
        if (pin.isBlank()) {
            r.send(400, "The PIN is empty");
            return;
        }
        r.user.pin = pin;
        String credentials = r.user.userName + ":" + pin + ":" + r.warehouse.name;
        r.openSession("Bearer " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        r.send(200, "");
    }

    /**
     * The notes of the releases newer than the app's version, with the newest one's version and
     * download URL in the <version> and <url> tags; 404 when there is none.
     */
    private void notes(WarehouseServer.Request r, String appVersion) throws IOException {
        List<WarehouseData.Release> newer = new ArrayList<>();
        for (WarehouseData.Release release : data.releases) {
            if (compareVersions(release.version, appVersion) > 0) newer.add(release);
        }
        if (newer.isEmpty()) {
            r.send(404, "No release after " + appVersion);
            return;
        }
        newer.sort((a, b) -> compareVersions(b.version, a.version));
        StringBuilder page = new StringBuilder("<html><body><h2>What is new</h2>");
        page.append("<version>").append(newer.get(0).version).append("</version>");
        page.append("<url>").append(newer.get(0).url).append("</url>");
        for (WarehouseData.Release release : newer) {
            page.append("<h3>").append(release.version).append("</h3><ul>");
            for (String note : release.notes) page.append("<li>").append(note).append("</li>");
            page.append("</ul>");
        }
        page.append("</body></html>");
        r.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        r.send(200, page.toString());
    }

    /**
     * Compares dotted versions part by part as numbers ("9.10" is after "9.9").
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (na != nb) return Integer.compare(na, nb);
        }
        return 0;
    }
}
