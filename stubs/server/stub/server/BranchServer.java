/*
 * Stand-in for Branch's link server (io.branch.sdk.android's API, pointed here by Branch.setAPIUrl):
 * served by ApiServer under "/branch/". v1/url stores a link's data and answers a link on this
 * machine ("/link/<id>"); v1/install and v1/open answer the data of the link that the app was
 * opened with, marked as a clicked link, or no link data; v1/close ends the session.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BranchServer {

    private final String linkBase;
    private final Map<String, JsonObject> links = new ConcurrentHashMap<>();

    BranchServer(String base) {
        this.linkBase = base + "/link/";
    }

    /** Answers a call to the path below "/branch/"; the body is the SDK's JSON request. */
    JsonObject route(String method, String path, String body) {
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (!"POST".equals(method)) throw new Store.ApiError(404, "unknown path: " + method + " /branch/" + path);
        if (!request.has("branch_key")) throw new Store.ApiError(400, "missing branch_key");
        switch (path) {
            case "v1/url": return link(request);
            case "v1/install":
            case "v1/open": return session(request);
            case "v1/close": return new JsonObject();
            default: throw new Store.ApiError(404, "unknown path: " + method + " /branch/" + path);
        }
    }

    private JsonObject link(JsonObject request) {
        String url = linkBase + UUID.randomUUID().toString().replace("-", "").substring(0, 11);
        JsonElement data = request.get("data");
        links.put(url, data == null ? new JsonObject() : data.getAsJsonObject());
        JsonObject out = new JsonObject();
        out.addProperty("url", url);
        return out;
    }

    private JsonObject session(JsonObject request) {
        JsonElement opened = request.has("android_app_link_url") ? request.get("android_app_link_url") : request.get("external_intent_uri");
        JsonObject link = opened == null ? null : links.get(opened.getAsString());
        JsonObject data = link == null ? new JsonObject() : link.deepCopy();
        data.addProperty("+clicked_branch_link", link != null);
        if (link != null) data.addProperty("~referring_link", opened.getAsString());
        String identity = request.has("identity_id") ? request.get("identity_id").getAsString() : UUID.randomUUID().toString();
        JsonObject out = new JsonObject();
        out.addProperty("session_id", UUID.randomUUID().toString());
        out.addProperty("identity_id", identity);
        out.addProperty("device_fingerprint_id", request.has("device_fingerprint_id")
                ? request.get("device_fingerprint_id").getAsString() : UUID.randomUUID().toString());
        out.addProperty("link", linkBase + "?%24identity_id=" + identity);
        out.addProperty("data", data.toString());
        return out;
    }
}
