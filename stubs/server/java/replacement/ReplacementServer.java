// A small working replacement, written for this app, of three servers it talks to: the app's own
// server (/api/v1/...), Google's reverse geocoder (/maps/api/geocode/json) and the OpenWeatherMap
// weather service (/data/2.5/weather). Accounts, profiles, runs and friendships live in memory;
// the food and activity catalogues and the table of places are read from stubs/server/data.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ReplacementServer {

    private static final int PAGE = 10;
    private static final String[] SETTINGS = {"networks", "training_reminder", "audio_tips", "meter_sec", "meter_min", "km_hour"};

    /** One account with its profile, settings, runs, calories and friends. */
    static class User {
        int id;
        String email, password, token, social, firstname, sex = "", city = "", country = "", foto = "";
        boolean profile;
        int age, height, weight;
        int[] settings = {1, 0, 1, 1, 0, 0};
        List<JSONObject> tracks = new ArrayList<>();
        /** Date "yyyy-MM-dd" -> eaten, spent, protein %, fat %, carbohydrate %. */
        Map<String, int[]> calories = new TreeMap<>();
        Set<User> friends = new LinkedHashSet<>(), sent = new LinkedHashSet<>();
    }

    private final HttpServer http;
    private final JSONObject catalog;
    private final JSONArray places;
    private final byte[] placeholder;
    private final List<User> users = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private ReplacementServer(int port) throws Exception {
        File data = new File(System.getProperty("replacement.data", "stubs/server/data"));
        catalog = new JSONObject(read(new File(data, "catalog.json")));
        places = new JSONArray(read(new File(data, "places.json")));
        placeholder = Files.readAllBytes(new File(data, "placeholder.png").toPath());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Replacement server on http://localhost:" + port);
    }

    /** Requests come one at a time (no executor), so the state needs no locking. */
    private void handle(HttpExchange ex) throws IOException {
        try {
            // Through the proxy setting the URI is absolute; only its path and query matter. A path
            // the app starts with "//" parses as an authority, which is put back.
            URI uri = ex.getRequestURI();
            String path = (uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "")
                    + uri.getPath();
            path = path.replaceAll("/+", "/");
            Map<String, String> p = new HashMap<>();
            form(uri.getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) {
                file = multipart(body, type, p);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/api/v1/")) {
                JSONObject reply;
                try {
                    reply = api(path.substring(8), p, file);
                } catch (Exception e) {
                    reply = failed(String.valueOf(e.getMessage()));
                }
                send(ex, reply == null ? 404 : 200, "application/json", reply);
            } else if (path.equals("/maps/api/geocode/json")) {
                send(ex, 200, "application/json", geocode(p.get("latlng")));
            } else if (path.equals("/data/2.5/weather")) {
                weather(ex, p);
            } else if (uploads.containsKey(path)) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(path));
            } else if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", placeholder);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one /api/v1/ call, or null for an unknown one. */
    private JSONObject api(String name, Map<String, String> p, byte[] avatar) throws Exception {
        String lang = p.containsKey("language") ? p.get("language") : "en";
        User u = user(p.get("token"));
        switch (name) {
            case "login": {
                User a = byEmail(p.get("email"));
                if (a == null) return failed("User not found");
                if (!a.password.equals(p.get("password"))) return failed("Incorrect password");
                JSONObject r = ok().put("token", a.token);
                if (!a.profile) return r.put("profile", "empty");
                return r.put("user_id", a.id).put("profile", new JSONObject().put("firstname", str(a.firstname))
                        .put("sex", a.sex).put("age", a.age).put("height", a.height).put("weight", a.weight)
                        .put("country", a.country).put("city", a.city).put("foto", a.foto));
            }
            case "signup": {
                String email = str(p.get("email")).trim(), password = str(p.get("password"));
                if (!email.matches("[^@\\s]+@[^@\\s]+")) return failed("Invalid email");
                if (byEmail(email) != null) return failed("This email is already registered");
                if (password.isEmpty()) return failed("Empty password");
                if (!password.equals(p.get("password_confirmation"))) return failed("Passwords do not match");
                User a = create(null);
                a.email = email;
                a.password = password;
                return ok().put("profile", "empty").put("token", a.token);
            }
            case "signup_social": {
                String social = p.get("social_id") + ":" + p.get("user_id");
                User a = null;
                for (User o : users) if (social.equals(o.social)) a = o;
                if (a == null) {
                    a = create(user(p.get("token")) == null ? p.get("token") : null);
                    a.social = social;
                    a.profile = true;
                    a.firstname = p.get("firstname");
                    a.sex = str(p.get("sex"));
                    a.age = num(p.get("age"));
                    a.city = str(p.get("city"));
                    a.country = str(p.get("country"));
                    a.foto = str(p.get("photo"));
                }
                return ok().put("token", a.token).put("user_id", a.id).put("profile", new JSONObject()
                        .put("firstname", str(a.firstname)).put("sex", a.sex).put("age", a.age)
                        .put("country", a.country).put("city", a.city).put("height", orNull(a.height))
                        .put("weight", orNull(a.weight)).put("foto", a.foto));
            }
            case "confirm_password": {
                User a = byEmail(p.get("email"));
                if (a == null) return failed("User not found");
                System.out.println("Password reminder sent to " + a.email);
                return ok();
            }
            case "get_product_categories":
            case "get_activities_category": {
                JSONArray list = new JSONArray();
                boolean food = name.equals("get_product_categories");
                JSONArray all = catalog.getJSONArray(food ? "food" : "activities");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    String image = "images/" + (food ? "food/" : "activities/") + c.getInt("id") + ".png";
                    list.put(new JSONObject().put("id", c.getInt("id")).put("name", text(c, lang)).put(food ? "imageURL" : "image", image));
                }
                return ok().put("categories", list);
            }
            case "get_products_in_category":
            case "get_activities_in_category":
            case "get_activities_list": {
                boolean food = name.equals("get_products_in_category");
                JSONArray all = catalog.getJSONArray(food ? "food" : "activities"), list = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (p.containsKey("category_id") && c.getInt("id") != num(p.get("category_id"))) continue;
                    JSONArray items = c.getJSONArray(food ? "products" : "activities");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject o = items.getJSONObject(j), r = new JSONObject().put("id", o.getInt("id")).put("category_id", c.getInt("id"));
                        if (food) {
                            list.put(r.put("name", text(o, lang)).put("calories_in_hundred_gram", o.getDouble("kcal"))
                                    .put("protein", o.getDouble("protein")).put("fat", o.getDouble("fat"))
                                    .put("carbohydrate", o.getDouble("carbohydrate")));
                        } else {
                            list.put(r.put("activity", text(o, lang)).put("calories_for_minute", o.getDouble("kcal_kg_min")));
                        }
                    }
                }
                if (list.length() == 0) return failed("Unknown category");
                return ok().put(food ? "products" : "activities", list);
            }
        }
        if (name.equals("save_all_tracks")) {
            // Each run carries its own token; every value arrives as a string.
            JSONArray tracks = new JSONObject(p.get("json")).getJSONArray("tracks");
            boolean all = true;
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject t = tracks.getJSONObject(i);
                User a = user(t.optString("token"));
                if (a == null) {
                    all = false;
                } else {
                    track(a, t.getString("create_at"), t.getString("distance"), t.getString("duration"),
                            t.getString("average_speed"), t.optString("weather"), t.optString("city"), t.optString("country"));
                }
            }
            return all ? ok() : failed("Unknown token");
        }
        if (u == null) {
            return new JSONObject().put("status", "error").put("message", "Unknown token");
        }
        switch (name) {
            case "change_password":
                if (str(p.get("password")).isEmpty()) return failed("Empty password");
                u.password = p.get("password");
                return ok();
            case "set_settings": {
                if (p.containsKey("networks")) {
                    String[] fields = {"networks", "reminder_training", "audio_tips", "meter_sec", "meter_min", "km_hour"};
                    for (int i = 0; i < fields.length; i++) u.settings[i] = num(p.get(fields[i]));
                }
                JSONObject s = new JSONObject();
                for (int i = 0; i < SETTINGS.length; i++) s.put(SETTINGS[i], u.settings[i]);
                return ok().put("settings", s);
            }
            case "save_profile":
                if (p.containsKey("firstname")) u.firstname = p.get("firstname");
                if (p.containsKey("sex")) u.sex = p.get("sex");
                u.age = num(p.get("age"));
                u.height = num(p.get("height"));
                u.weight = num(p.get("weight"));
                if (avatar != null && avatar.length > 0) {
                    u.foto = "/uploads/" + u.id + "-" + uploads.size() + (avatar[0] == (byte) 0x89 ? ".png" : ".jpg");
                    uploads.put(u.foto, avatar);
                }
                u.profile = true;
                return ok().put("foto", u.foto);
            case "save_track":
                track(u, p.get("create_at"), p.get("distance"), p.get("duration"), p.get("averagespeed"),
                        p.get("weather"), p.get("city"), p.get("country"));
                return ok();
            case "get_tracks":
                return ok().put("tracks", new JSONArray(u.tracks));
            case "clear_statistic":
                u.tracks.clear();
                u.calories.clear();
                return ok();
            case "save_activity_calories_statistics": {
                int[] day = u.calories.computeIfAbsent(LocalDate.now().toString(), k -> new int[5]);
                day[0] += num(p.get("calories_is_eaten"));
                day[1] += num(p.get("calories_is_spent"));
                day[2] = num(p.get("protein"));
                day[3] = num(p.get("fat"));
                day[4] = num(p.get("carbohydrate"));
                return ok();
            }
            case "get_calories_statistics": {
                JSONArray days = new JSONArray();
                for (int i = 6; i >= 0; i--) {
                    LocalDate d = LocalDate.now().minusDays(i);
                    int[] c = u.calories.getOrDefault(d.toString(), new int[5]);
                    days.put(new JSONObject().put("month", d.getMonthValue()).put("day", d.getDayOfMonth())
                            .put("calories_is_eaten", c[0]).put("calories_is_spent", c[1]));
                }
                return ok().put("days", days);
            }
            case "get_all_users": {
                List<User> others = new ArrayList<>(users);
                others.remove(u);
                return ok().put("profile", cards(others, p, "user_id", null));
            }
            case "get_friends_list":
                return ok().put("profile", cards(new ArrayList<>(u.friends), p, "user_id", null));
            case "get_friends_request_list": {
                List<User> rows = new ArrayList<>();
                for (User o : users) if (o.sent.contains(u)) rows.add(o);
                int incoming = rows.size();
                rows.addAll(u.sent);
                return ok().put("profile", cards(rows, p, "id", incoming));
            }
            case "get_friends_request_count": {
                int count = 0;
                for (User o : users) if (o.sent.contains(u)) count++;
                return ok().put("count", count);
            }
        }
        User o = byId(num(p.get("user_id")));
        if (o == null) {
            return name.matches("get_friend_profile|send_friend_request|send_friend_request_answer|remove_friend")
                    ? failed("User not found") : null;
        }
        switch (name) {
            case "get_friend_profile": {
                JSONArray week = new JSONArray();
                for (JSONObject t : o.tracks.subList(Math.max(0, o.tracks.size() - 7), o.tracks.size())) {
                    week.put(new JSONObject().put("create_at", t.get("create_at")).put("distance", t.get("distance")).put("weather", t.get("weather")));
                }
                return ok().put("profile", new JSONObject().put("firstname", str(o.firstname)).put("age", orNull(o.age))
                        .put("height", orNull(o.height)).put("weight", orNull(o.weight)).put("foto", o.foto).put("tracks", week));
            }
            case "send_friend_request":
                if (o == u || u.friends.contains(o) || u.sent.contains(o) || o.sent.contains(u)) return failed("Not allowed");
                u.sent.add(o);
                return ok();
            case "send_friend_request_answer":
                if (!o.sent.remove(u)) return failed("No such request");
                if (num(p.get("answer")) == 1) {
                    u.friends.add(o);
                    o.friends.add(u);
                }
                return ok();
            case "remove_friend":
                if (!u.friends.remove(o)) return failed("Not a friend");
                o.friends.remove(u);
                return ok();
        }
        return null;
    }

    /**
     * One page ("number", from 0) of user rows. Rows before index incoming are typed "incomming",
     * the rest "outcomming"; with incoming null there is no type, but the best run distance.
     */
    private JSONArray cards(List<User> rows, Map<String, String> p, String idKey, Integer incoming) throws Exception {
        JSONArray page = new JSONArray();
        int from = num(p.get("number")) * PAGE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) {
            User o = rows.get(i);
            JSONObject c = new JSONObject().put(idKey, o.id).put("firstname", str(o.firstname))
                    .put("city", o.city).put("country", o.country).put("foto", o.foto);
            if (incoming != null) {
                c.put("type", i < incoming ? "incomming" : "outcomming");
            } else {
                int best = -1;
                for (JSONObject t : o.tracks) best = Math.max(best, t.getInt("distance"));
                c.put("distance", best < 0 ? JSONObject.NULL : (Object) best);
            }
            page.put(c);
        }
        return page;
    }

    /** Stores a run, replacing one started at the same moment, and keeps the runs in date order. */
    private void track(User u, String createAt, String distance, String duration, String speed,
                       String weather, String city, String country) throws Exception {
        u.tracks.removeIf(t -> t.optString("create_at").equals(createAt));
        u.tracks.add(new JSONObject().put("create_at", createAt).put("distance", num(distance))
                .put("duration", (long) Double.parseDouble(duration)).put("average_speed", Double.parseDouble(speed))
                .put("weather", str(weather).isEmpty() ? JSONObject.NULL : weather).put("city", str(city)).put("country", str(country)));
        u.tracks.sort((a, b) -> a.optString("create_at").compareTo(b.optString("create_at")));
        if (!str(city).isEmpty()) {
            u.city = city;
            u.country = str(country);
        }
    }

    /** Google-style reverse geocoding: the address of the nearest known place. */
    private byte[] geocode(String latlng) throws Exception {
        // Only latlng is read and no key is checked; the Google service answers REQUEST_DENIED to
        // a request without a valid key.
        String[] ll = str(latlng).split(",");
        if (ll.length != 2) {
            return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8);
        }
        // The nearest place is taken at any distance; the Google service answers ZERO_RESULTS
        // where it finds no address.
        JSONObject place = nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
        String[][] parts = {{"number", "street_number"}, {"street", "route"}, {"district", "sublocality"},
                {"city", "locality"}, {"county", "administrative_area_level_2"},
                {"region", "administrative_area_level_1"}, {"country", "country"}, {"postcode", "postal_code"}};
        JSONArray components = new JSONArray();
        for (String[] part : parts) {
            String value = place.getString(part[0]);
            components.put(new JSONObject().put("long_name", value)
                    .put("short_name", part[0].equals("country") ? place.getString("cc") : value)
                    .put("types", new JSONArray().put(part[1])));
        }
        String address = place.getString("street") + " " + place.getString("number") + ", " + place.getString("city") + ", " + place.getString("country");
        // There is a single result with only address_components and formatted_address; Google's
        // results also carry geometry, place_id and types, usually as several results ranging from
        // the street address to the country.
        JSONObject result = new JSONObject().put("address_components", components).put("formatted_address", address);
        return new JSONObject().put("status", "OK").put("results", new JSONArray().put(result)).toString().getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject nearest(double lat, double lng) throws Exception {
        JSONObject best = null;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            // Nearness is a flat estimate in degrees, with the longitude gap scaled by cos(lat):
            // at latitude 60 a place 1° east counts as 0.5°, so it beats one 0.6° north.
            double dy = p.getDouble("lat") - lat, dx = (p.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < min) {
                min = dx * dx + dy * dy;
                best = p;
            }
        }
        return best;
    }

    /** OpenWeatherMap-style current weather for "City,CC": each place has a condition per day. */
    private void weather(HttpExchange ex, Map<String, String> p) throws Exception {
        // Any non-empty appid passes; OpenWeatherMap checks the key and answers 401 to one it does
        // not know.
        if (str(p.get("appid")).isEmpty()) {
            send(ex, 401, "application/json", new JSONObject().put("cod", 401).put("message", "Invalid API key"));
            return;
        }
        String[] q = str(p.get("q")).split(",");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("city").equalsIgnoreCase(q[0].trim())
                    && (q.length < 2 || place.getString("cc").equalsIgnoreCase(q[1].trim()))) {
                JSONArray days = place.getJSONArray("weather");
                // The condition is picked by the day of the year, not measured: with three
                // entries, day 45 gives index 0 (45 % 3), and the answer repeats every three days.
                String main = days.getString(LocalDate.now().getDayOfYear() % days.length());
                // Only coord, one weather entry holding main, name, sys.country and cod are sent;
                // OpenWeatherMap also sends fields such as the main temperatures, wind, and each
                // weather entry's id, description and icon.
                send(ex, 200, "application/json", new JSONObject()
                        .put("coord", new JSONObject().put("lon", place.getDouble("lng")).put("lat", place.getDouble("lat")))
                        .put("weather", new JSONArray().put(new JSONObject().put("main", main)))
                        .put("name", place.getString("city")).put("sys", new JSONObject().put("country", place.getString("cc")))
                        .put("cod", 200));
                return;
            }
        }
        send(ex, 404, "application/json", new JSONObject().put("cod", "404").put("message", "city not found"));
    }

    private User create(String token) {
        User u = new User();
        u.id = users.size() + 1;
        u.token = token != null && !token.isEmpty() ? token : UUID.randomUUID().toString().replace("-", "");
        users.add(u);
        return u;
    }

    private User user(String token) {
        for (User u : users) if (u.token.equals(token)) return u;
        return null;
    }

    private User byEmail(String email) {
        for (User u : users) if (u.email != null && u.email.equalsIgnoreCase(str(email).trim())) return u;
        return null;
    }

    private User byId(int id) {
        return id > 0 && id <= users.size() ? users.get(id - 1) : null;
    }

    /** The name of a catalogue entry in the asked language, English when there is none. */
    private static String text(JSONObject o, String lang) throws Exception {
        JSONObject n = o.getJSONObject("name");
        return n.optString(lang, n.getString("en"));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "success");
    }

    private static JSONObject failed(String message) throws Exception {
        return new JSONObject().put("status", "failed").put("message", message);
    }

    private static Object orNull(int value) {
        return value == 0 ? JSONObject.NULL : (Object) value;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int num(String s) {
        return str(s).trim().isEmpty() ? 0 : (int) Double.parseDouble(s.trim());
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Puts the text parts of a multipart body into p and returns the file part, if any. */
    private static byte[] multipart(byte[] b, String type, Map<String, String> p) {
        byte[] mark = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (int i = indexOf(b, mark, 0), e; i >= 0 && (e = indexOf(b, mark, i + mark.length)) >= 0; i = e) {
            int h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            String head = new String(b, i, h - i, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(b, h + 4, e - 2);
            if (head.contains("filename=")) {
                file = value;
            } else {
                p.put(head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1"), new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static int indexOf(byte[] b, byte[] m, int from) {
        outer:
        for (int i = from; i <= b.length - m.length; i++) {
            for (int j = 0; j < m.length; j++) if (b[i + j] != m[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + (body instanceof JSONObject ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
