/*
 * Stand-in for the data side of the app's API server: loads the seed files of stubs/data and
 * answers each endpoint's query on them. Members, bookmarks and FCM tokens live in memory only.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    /** An answer with a non-2xx HTTP code; the server sends it as an ErrorResponse body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Request parameters (query and form) in arrival order; a repeated key reads as its last value. */
    static final class Params {
        final List<String[]> pairs = new ArrayList<>();

        String get(String key) {
            String value = null;
            for (String[] p : pairs) {
                if (p[0].equals(key)) value = p[1];
            }
            return value;
        }

        /** Values of "name[0]", "name[1]", ... in index order. */
        List<String> indexed(String name) {
            Map<Integer, String> byIndex = new java.util.TreeMap<>();
            Pattern pattern = Pattern.compile(Pattern.quote(name) + "\\[(\\d+)\\]");
            for (String[] p : pairs) {
                Matcher m = pattern.matcher(p[0]);
                if (m.matches()) byIndex.put(Integer.valueOf(m.group(1)), p[1]);
            }
            return new ArrayList<>(byIndex.values());
        }

        boolean has(String key) {
            String v = get(key);
            return v != null && !v.trim().isEmpty();
        }

        long number(String key) {
            String v = get(key);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, key + " is required");
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, key + " must be a number");
            }
        }

        int count(String key, int fallback) {
            if (!has(key)) return fallback;
            long n = number(key);
            if (n < 0) throw new ApiError(400, key + " must not be negative");
            return (int) Math.min(n, Integer.MAX_VALUE);
        }
    }

    /** One node of the area tree (provinsi > kota > kecamatan > kelurahan). */
    static final class Area {
        final String level;
        final long id;
        final String name;
        final Area parent;
        final JsonObject wire;

        Area(String level, long id, String name, Area parent, JsonObject wire) {
            this.level = level;
            this.id = id;
            this.name = name;
            this.parent = parent;
            this.wire = wire;
        }

        Area up(String atLevel) {
            for (Area a = this; a != null; a = a.parent) {
                if (a.level.equals(atLevel)) return a;
            }
            return null;
        }

        boolean within(Area other) {
            for (Area a = this; a != null; a = a.parent) {
                if (a == other) return true;
            }
            return false;
        }

        String path() {
            return parent == null ? name : parent.path() + " - " + name;
        }
    }

    /** A property ("host") with its answer object already built. */
    static final class Host {
        final long id;
        final String status;
        final Area area;
        final JsonObject wire;
        final long level;

        Host(long id, String status, Area area, JsonObject wire, long level) {
            this.id = id;
            this.status = status;
            this.area = area;
            this.wire = wire;
            this.level = level;
        }

        String str(String key) {
            return wire.get(key).getAsString();
        }

        long price(String period) {
            return wire.get("host_" + period + "_min").getAsLong();
        }

        boolean hasAll(String listKey, String nameKey, List<String> wanted) {
            for (String w : wanted) {
                boolean found = false;
                for (JsonElement e : wire.getAsJsonArray(listKey)) {
                    if (e.getAsJsonObject().get(nameKey).getAsString().equalsIgnoreCase(w.trim())) found = true;
                }
                if (!found) return false;
            }
            return true;
        }

        double distanceKm(double[] at) {
            double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(wire.get("host_latitude").getAsDouble());
            double dLat = lat2 - lat1, dLon = Math.toRadians(wire.get("host_longitude").getAsDouble() - at[1]);
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
        }
    }

    static final String[] LEVELS = {"provinsi", "kota", "kecamatan", "kelurahan"};
    static final String[] PERIODS = {"daily", "weekly", "monthly", "annually"};
    static final double NEAR_KM = 5.0;
    private static final String TOKEN_PREFIX = "stub-id-token.";

    private final String base;
    private final JsonArray types, facilities, nearFacilities, occupants, mayorOccupants, pages, memberships, banners, flags;
    private final List<Area> areas = new ArrayList<>();
    private final Map<String, Area> areaIndex = new HashMap<>();
    private final List<Host> hosts = new ArrayList<>();

    private final Map<Long, JsonObject> members = new LinkedHashMap<>();
    private final Map<Long, String[]> fcmTokens = new HashMap<>();
    private final List<long[]> bookmarks = new ArrayList<>(); // {bookmark_id, member_id, host_id}
    private long nextMemberId = 1, nextBookmarkId = 1;

    /** base is the server's own "https://host:port", put before the relative image paths of the seed. */
    Store(Path dir, String base) throws IOException {
        this.base = base;
        types = read(dir, "property_types.json");
        facilities = read(dir, "facilities.json");
        nearFacilities = read(dir, "near_facilities.json");
        occupants = read(dir, "occupants.json");
        mayorOccupants = read(dir, "mayor_occupants.json");
        pages = read(dir, "pages.json");
        memberships = read(dir, "memberships.json");
        banners = read(dir, "banners.json");
        flags = read(dir, "flags.json");
        loadAreas(read(dir, "areas.json"), 0, null);
        for (JsonElement e : read(dir, "properties.json")) hosts.add(host(e.getAsJsonObject()));
    }

    private static JsonArray read(Path dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** Each node keeps its own fields and gets its parent under the parent's level name, as the app's models nest them. */
    private void loadAreas(JsonArray nodes, int depth, Area parent) {
        String level = LEVELS[depth];
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            JsonObject wire = new JsonObject();
            for (Map.Entry<String, JsonElement> f : node.entrySet()) {
                if (!f.getValue().isJsonArray()) wire.add(f.getKey(), f.getValue());
            }
            if (parent != null) wire.add(parent.level, parent.wire);
            Area a = new Area(level, node.get(level + "_id").getAsLong(), node.get(level + "_name").getAsString(), parent, wire);
            areas.add(a);
            areaIndex.put(level + ":" + a.id, a);
            if (depth + 1 < LEVELS.length && node.has(LEVELS[depth + 1])) {
                loadAreas(node.getAsJsonArray(LEVELS[depth + 1]), depth + 1, a);
            }
        }
    }

    private Host host(JsonObject seed) {
        JsonObject w = seed.deepCopy();
        for (String k : new String[]{"kelurahan_id", "facility_ids", "near_facility_ids", "occupant_ids", "mayor_occupant_ids", "membership_id", "host_status", "images"}) {
            w.remove(k);
        }
        w.add("images", absolute(seed.getAsJsonArray("images")));
        w.add("facility", pick(facilities, "facility_id", seed.getAsJsonArray("facility_ids")));
        w.add("near_facility", pick(nearFacilities, "facility_id", seed.getAsJsonArray("near_facility_ids")));
        w.add("occupant", pick(occupants, "occupant_id", seed.getAsJsonArray("occupant_ids")));
        w.add("mayor_occupant", pick(mayorOccupants, "occupant_id", seed.getAsJsonArray("mayor_occupant_ids")));
        JsonArray ids = new JsonArray();
        ids.add(seed.get("membership_id"));
        JsonArray membership = pick(memberships, "membership_id", ids);
        w.add("membership", membership);
        Area kelurahan = areaIndex.get("kelurahan:" + seed.get("kelurahan_id").getAsLong());
        if (kelurahan == null) throw new IllegalStateException("host " + seed.get("host_id") + ": unknown kelurahan_id");
        for (String level : LEVELS) w.add(level, kelurahan.up(level).wire);
        return new Host(seed.get("host_id").getAsLong(), seed.get("host_status").getAsString(), kelurahan, w,
                membership.get(0).getAsJsonObject().get("membership_level").getAsLong());
    }

    private static JsonArray pick(JsonArray from, String idKey, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject found = null;
            for (JsonElement e : from) {
                if (e.getAsJsonObject().get(idKey).getAsLong() == id.getAsLong()) found = e.getAsJsonObject();
            }
            if (found == null) throw new IllegalStateException("unknown " + idKey + " " + id);
            out.add(found);
        }
        return out;
    }

    private JsonArray absolute(JsonArray paths) {
        JsonArray out = new JsonArray();
        for (JsonElement p : paths) {
            String s = p.getAsString();
            out.add(s.startsWith("/") ? base + s : s);
        }
        return out;
    }

    static JsonObject ok(JsonArray result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("code", 200);
        o.add("message", new JsonArray());
        o.add("result", result);
        return o;
    }

    private static JsonArray limit(JsonArray items, Params p) {
        int n = p.count("limit", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = 0; i < items.size() && i < n; i++) out.add(items.get(i));
        return out;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private Host hostById(long id) {
        for (Host h : hosts) {
            if (h.id == id) return h;
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- lookups

    JsonObject list(String name, Params p) {
        switch (name) {
            case "facility": return ok(limit(facilities, p));
            case "near_facility": return ok(limit(nearFacilities, p));
            case "occupant": return ok(limit(occupants, p));
            case "mayor_occupant": return ok(limit(mayorOccupants, p));
            case "property_type": return ok(limit(types, p));
            default: throw new IllegalArgumentException(name);
        }
    }

    /** Areas of one level, narrowed by the parent level's id ("provinsi_id") or name ("provinsi_name") when given. */
    JsonObject areaList(String level, Params p) {
        int depth = java.util.Arrays.asList(LEVELS).indexOf(level);
        String parentLevel = depth > 0 ? LEVELS[depth - 1] : null;
        Long parentId = parentLevel != null && p.has(parentLevel + "_id") ? p.number(parentLevel + "_id") : null;
        String parentName = parentLevel != null ? p.get(parentLevel + "_name") : null;
        JsonArray out = new JsonArray();
        for (Area a : areas) {
            if (!a.level.equals(level)) continue;
            if (parentId != null && a.parent.id != parentId) continue;
            if (!blank(parentName) && !a.parent.name.equalsIgnoreCase(parentName.trim())) continue;
            out.add(a.wire);
        }
        return ok(limit(out, p));
    }

    JsonObject pages(Params p) {
        String status = p.get("status");
        JsonArray out = new JsonArray();
        for (JsonElement e : pages) {
            JsonObject page = e.getAsJsonObject().deepCopy();
            String pageStatus = page.remove("status").getAsString();
            if (!blank(status) && !status.trim().equalsIgnoreCase(pageStatus)) continue;
            out.add(page);
        }
        return ok(limit(out, p));
    }

    // ---- properties

    JsonObject hostLists(Params p) {
        String period = blank(p.get("period")) ? "monthly" : p.get("period").trim().toLowerCase(Locale.ROOT);
        if (!java.util.Arrays.asList(PERIODS).contains(period)) throw new ApiError(400, "period must be daily, weekly, monthly or annually");
        Long low = p.has("lowest_price") ? p.number("lowest_price") : null;
        Long high = p.has("highest_price") ? p.number("highest_price") : null;
        double[] at = null;
        if (p.has("latlon")) {
            String[] parts = p.get("latlon").split(",");
            try {
                at = new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            } catch (RuntimeException e) {
                throw new ApiError(400, "latlon must be \"latitude,longitude\"");
            }
        }
        String orderBy = blank(p.get("order_by")) ? "listing" : p.get("order_by").trim().toLowerCase(Locale.ROOT);
        if (!orderBy.equals("listing") && !orderBy.equals("price")) throw new ApiError(400, "order_by must be listing or price");
        boolean asc = "asc".equalsIgnoreCase(p.get("sort"));
        String keyword = blank(p.get("keyword")) ? null : p.get("keyword").trim().toLowerCase(Locale.ROOT);
        List<String> facility = p.indexed("facility"), occupant = p.indexed("occupant");
        int offset = p.count("offset", 0), limit = p.count("limit", 10);

        List<Host> found = new ArrayList<>();
        for (Host h : hosts) {
            if (p.has("property_status") && !h.status.equalsIgnoreCase(p.get("property_status").trim())) continue;
            boolean inArea = true;
            for (String level : LEVELS) {
                if (p.has(level) && !h.area.up(level).name.equalsIgnoreCase(p.get(level).trim())) inArea = false;
            }
            if (!inArea) continue;
            if (keyword != null && !(h.str("host_name") + "\n" + h.str("host_address") + "\n" + h.area.path()).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (p.has("property_type") && !h.str("host_type").equalsIgnoreCase(p.get("property_type").trim())) continue;
            if (p.has("partner") && !h.str("host_partner").equalsIgnoreCase(p.get("partner").trim())) continue;
            if (!h.hasAll("facility", "facility_name", facility) || !h.hasAll("occupant", "occupant_name", occupant)) continue;
            // The app sends a period only with a price order; without one, a price of any period may fall in the range.
            if ((low != null || high != null) && !inRange(h, blank(p.get("period")) ? PERIODS : new String[]{period}, low, high)) continue;
            if (at != null && h.distanceKm(at) > NEAR_KM) continue;
            found.add(h);
        }

        Comparator<Host> newestFirst = Comparator.comparingLong((Host h) -> h.id).reversed();
        Comparator<Host> order;
        if (orderBy.equals("price")) {
            // properties without a price for the period go last in either direction
            Comparator<Host> byPrice = Comparator.comparingLong((Host h) -> h.price(period));
            order = Comparator.comparing((Host h) -> h.price(period) <= 0).thenComparing(asc ? byPrice : byPrice.reversed()).thenComparing(newestFirst);
        } else if (at != null) {
            final double[] from = at;
            order = Comparator.comparingDouble((Host h) -> h.distanceKm(from)).thenComparing(newestFirst);
        } else {
            // recommended: paid memberships (higher level) first, then the newest
            order = Comparator.comparingLong((Host h) -> h.level).reversed().thenComparing(newestFirst);
        }
        found.sort(order);

        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < (long) offset + limit; i++) page.add(found.get(i).wire);
        JsonObject o = ok(page);
        o.addProperty("offset", offset);
        o.addProperty("limit", limit);
        o.addProperty("total", found.size());
        return o;
    }

    private static boolean inRange(Host h, String[] periods, Long low, Long high) {
        for (String period : periods) {
            long price = h.price(period);
            if (price > 0 && (low == null || price >= low) && (high == null || price <= high)) return true;
        }
        return false;
    }

    JsonObject hostInfo(Params p) {
        Host found = null;
        if (p.has("slug")) {
            for (Host h : hosts) {
                if (h.str("host_slug").equalsIgnoreCase(p.get("slug").trim())) found = h;
            }
        } else if (p.has("property_id")) {
            found = hostById(p.number("property_id"));
        } else {
            throw new ApiError(400, "slug or property_id is required");
        }
        if (found == null || (p.has("property_status") && !found.status.equalsIgnoreCase(p.get("property_status").trim()))) {
            throw new ApiError(404, "property not found");
        }
        return ok(one(found.wire));
    }

    /** An empty keyword (the search box cleared) suggests nothing. */
    JsonObject suggest(Params p) {
        if (p.get("keyword") == null) throw new ApiError(400, "keyword is required");
        String keyword = p.get("keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray area = new JsonArray(), host = new JsonArray();
        for (Area a : areas) {
            if (keyword.isEmpty() || !a.name.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("area_id", String.valueOf(a.id));
            o.addProperty("area_name", a.path());
            area.add(o);
        }
        for (Host h : hosts) {
            if (keyword.isEmpty() || !h.status.equals("active") || !h.str("host_name").toLowerCase(Locale.ROOT).contains(keyword)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", h.str("host_name"));
            o.addProperty("slug", h.str("host_slug"));
            host.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("area", area);
        result.add("host", host);
        return ok(one(result));
    }

    JsonObject banners(Params p) {
        Area at = null;
        if (p.has("area_id") || p.has("area_level")) {
            at = areaIndex.get(String.valueOf(p.get("area_level")).trim().toLowerCase(Locale.ROOT) + ":" + p.number("area_id"));
            if (at == null) throw new ApiError(404, "area not found");
        }
        String name = p.get("banner_name"), status = p.get("banner_status"), type = p.get("property_type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            if (!blank(name) && !b.get("banner_name").getAsString().equalsIgnoreCase(name.trim())) continue;
            if (!blank(status) && !b.get("banner_status").getAsString().equalsIgnoreCase(status.trim())) continue;
            // a banner for one property type shows only on searches for that type
            if (b.has("property_type") && (blank(type) || !b.get("property_type").getAsString().equalsIgnoreCase(type.trim()))) continue;
            // a banner for an area shows for that area and every area under it
            if (b.has("area_id")) {
                Area scope = areaIndex.get(b.get("area_level").getAsString() + ":" + b.get("area_id").getAsLong());
                if (at == null || scope == null || !at.within(scope)) continue;
            }
            found.add(b);
        }
        if ("true".equalsIgnoreCase(p.get("random"))) Collections.shuffle(found);
        JsonArray out = new JsonArray();
        for (JsonObject b : found) {
            JsonObject o = new JsonObject();
            o.add("banner_id", b.get("banner_id"));
            o.add("banner_name", b.get("banner_name"));
            o.add("banner_image", absolute(one(b.get("banner_image"))).get(0));
            o.add("banner_link", b.get("banner_link"));
            JsonArray host = new JsonArray();
            for (JsonElement id : b.getAsJsonArray("host_ids")) host.add(hostById(id.getAsLong()).wire);
            o.add("host", host);
            out.add(o);
        }
        return ok(limit(out, p));
    }

    JsonObject flags(Params p) {
        String flag = p.get("flag"), status = p.get("status");
        JsonArray out = new JsonArray();
        for (JsonElement e : flags) {
            JsonObject f = e.getAsJsonObject();
            Host h = hostById(f.get("host_id").getAsLong());
            if (!blank(flag) && !f.get("flag").getAsString().equalsIgnoreCase(flag.trim())) continue;
            if (!blank(status) && !h.status.equalsIgnoreCase(status.trim())) continue;
            JsonObject o = new JsonObject();
            o.add("flag", f.get("flag"));
            o.add("host", one(h.wire));
            out.add(o);
        }
        return ok(limit(out, p));
    }

    // ---- members

    private JsonObject member(Params p) {
        JsonObject m = members.get(p.number("member_id"));
        if (m == null) throw new ApiError(404, "member not found");
        return m;
    }

    synchronized JsonObject login(Params p) {
        String token = p.get("token");
        if (blank(token) || !token.startsWith(TOKEN_PREFIX)) throw new ApiError(401, "invalid token");
        JsonObject claims;
        try {
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.substring(TOKEN_PREFIX.length()).trim()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(401, "invalid token");
        }
        String email = claims.has("email") && !claims.get("email").isJsonNull() ? claims.get("email").getAsString().trim() : "";
        if (email.isEmpty()) throw new ApiError(401, "invalid token: no email");
        for (JsonObject m : members.values()) {
            if (m.get("member_email").getAsString().equalsIgnoreCase(email)) return ok(one(m.deepCopy()));
        }
        String name = claims.has("name") && !claims.get("name").isJsonNull() ? claims.get("name").getAsString().trim() : "";
        JsonObject m = new JsonObject();
        m.addProperty("member_id", nextMemberId++);
        m.addProperty("member_name", name.isEmpty() ? email.substring(0, Math.max(0, email.indexOf('@'))) : name);
        m.addProperty("member_email", email);
        members.put(m.get("member_id").getAsLong(), m);
        return ok(one(m.deepCopy()));
    }

    synchronized JsonObject memberInfo(Params p) {
        return ok(one(member(p).deepCopy()));
    }

    /** A refused update answers HTTP 200 with status "failed" and a plain-string message (MemberUpdate's shape). */
    synchronized JsonObject memberUpdate(Params p) {
        JsonObject m = member(p);
        if (blank(p.get("name"))) return updateAnswer("failed", "name is required");
        Area kota = null, provinsi = null;
        if (p.has("kota_id")) {
            kota = areaIndex.get("kota:" + p.number("kota_id"));
            if (kota == null) return updateAnswer("failed", "kota not found");
            provinsi = kota.parent;
        } else if (p.has("provinsi_id")) {
            provinsi = areaIndex.get("provinsi:" + p.number("provinsi_id"));
            if (provinsi == null) return updateAnswer("failed", "provinsi not found");
        }
        m.addProperty("member_name", p.get("name"));
        for (String key : new String[]{"phone", "address", "birthplace", "gender", "birthdate"}) {
            if (p.get(key) != null) m.addProperty("member_" + key, p.get(key));
        }
        if (provinsi != null) {
            m.add("provinsi", provinsi.wire);
            if (kota != null) m.add("kota", kota.wire);
            else m.remove("kota");
        }
        return updateAnswer("success", "profile updated");
    }

    private static JsonObject updateAnswer(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    synchronized JsonObject fcm(Params p) {
        long id = member(p).get("member_id").getAsLong();
        if (blank(p.get("token"))) throw new ApiError(400, "token is required");
        fcmTokens.put(id, new String[]{p.get("token"), p.get("type")});
        JsonObject o = new JsonObject();
        o.addProperty("member_id", id);
        o.addProperty("token", p.get("token"));
        o.addProperty("type", p.get("type"));
        return ok(one(o));
    }

    private JsonObject bookmark(long[] b) {
        JsonObject o = new JsonObject();
        o.addProperty("bookmark_id", b[0]);
        o.add("host", one(hostById(b[2]).wire));
        return o;
    }

    synchronized JsonObject bookmarks(Params p) {
        long id = member(p).get("member_id").getAsLong();
        JsonArray out = new JsonArray();
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            if (bookmarks.get(i)[1] == id) out.add(bookmark(bookmarks.get(i)));
        }
        return ok(limit(out, p));
    }

    synchronized JsonObject bookmarkStore(Params p) {
        long id = member(p).get("member_id").getAsLong();
        long hostId = p.number("host_id");
        if (hostById(hostId) == null) throw new ApiError(404, "property not found");
        for (long[] b : bookmarks) {
            if (b[1] == id && b[2] == hostId) return ok(one(bookmark(b)));
        }
        long[] b = {nextBookmarkId++, id, hostId};
        bookmarks.add(b);
        return ok(one(bookmark(b)));
    }

    synchronized JsonObject bookmarkDelete(Params p) {
        long id = member(p).get("member_id").getAsLong();
        long bookmarkId = p.number("bookmark_id");
        for (long[] b : bookmarks) {
            if (b[0] == bookmarkId && b[1] == id) {
                bookmarks.remove(b);
                return ok(one(bookmark(b)));
            }
        }
        throw new ApiError(404, "bookmark not found");
    }
}
