/*
 * Stand-in for the app's server (api.php and addrequest.php), which can't be had: plain Java on the JDK alone.
 * It keeps users, blood requests, blood bank records and last-donate dates in memory, seeded from seed.txt.
 * The app reaches it as its HTTP proxy (http.proxyHost and http.proxyPort), so it answers for any host and
 * reads the request's path, query and form parameters.
 * Run alone: java stubs/api/standin/ApiServer.java [port] [seed file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    public final List<Map<String, String>> banks = new ArrayList<>();
    public final List<Map<String, String>> users = new ArrayList<>();
    public final List<Map<String, String>> requests = new ArrayList<>();
    public final List<Map<String, String>> records = new ArrayList<>();
    private HttpServer server;

    public ApiServer(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("bank")) {
                banks.add(row("full_name", f[1], "phone", f[2], "other_notes", f[3], "latitude", f[4], "longitude", f[5]));
            } else if (f[0].equals("user")) {
                addUser(f[1], f[2], f[3], f[4], f[5], f[6]);
            }
        }
    }

    /** Listens on 127.0.0.1 at port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = uri.getPath().endsWith("addrequest.php") ? "addrequest" : query.split("=")[0];
        byte[] reply = answer(action, form(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public synchronized String answer(String action, Map<String, String> p) {
        Map<String, String> user = find(users, "user_id", p.get("user_id"));
        switch (action) {
            case "login":
                Map<String, String> login = find(users, "phone", p.get("phone"));
                if (login == null || !login.get("password").equals(p.get("password"))) {
                    return error("Wrong Phone Number or Password");
                }
                return success("data", json(pick(login, "user_id", "full_name", "city", "user_type", "profile_pic")));
            case "add_user":
                if (find(users, "phone", p.get("phone")) != null) {
                    return error("Phone Number Already Registered");
                }
                addUser(p.get("full_name"), p.get("phone"), p.get("password"), p.get("blood_group"), p.get("city"), "donor");
                return success("message", quote("Successfully Registered"));
            case "donors":
            case "search_donors":
                List<Map<String, String>> donors = new ArrayList<>();
                for (Map<String, String> u : users) {
                    if (u.get("user_type").equals("donor")
                            && (p.get("blood_group") == null || u.get("blood_group").equalsIgnoreCase(p.get("blood_group")))) {
                        donors.add(pick(u, "full_name", "phone", "blood_group"));
                    }
                }
                return list(donors);
            case "blood_banks":
                return list(banks);
            case "nearest_banks":
                List<Map<String, String>> nearest = new ArrayList<>(banks);
                final double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
                nearest.sort(Comparator.comparingDouble(b -> distance(lat, lng, b)));
                return list(nearest);
            case "blood_requests":
                return list(requests);
            case "addrequest":
                Map<String, String> by = find(users, "user_id", p.get("user_id"));
                requests.add(row("hospital_name", p.get("hospital_name"), "phone", by == null ? "" : by.get("phone"),
                        "blood_group", p.get("blood_group"), "required_time", p.get("date"), "other_notes", p.get("address"),
                        "patient_gender", p.get("patient_gender"), "user_id", p.get("user_id")));
                return success("message", quote("Request Sent"));
            case "update_token":
                if (user != null) {
                    user.put("token", p.get("token"));
                }
                return success("message", quote("Token Updated"));
            case "get_profile":
                return user == null ? error("User Not Found")
                        : success("data", json(pick(user, "full_name", "phone", "blood_group", "city")));
            case "update_profile":
            case "last_donate":
                if (user == null) {
                    return error("User Not Found");
                }
                for (String key : new String[]{"full_name", "phone", "blood_group", "city", "last_donate"}) {
                    if (p.containsKey(key)) {
                        user.put(key, p.get(key));
                    }
                }
                return success("message", quote("Successfully Updated"));
            case "addBloodGroupRec":
            case "update_BloodGroupRec":
                Map<String, String> record = null;
                for (Map<String, String> r : records) {
                    if (r.get("bb_id").equals(p.get("bb_id")) && r.get("blood_group").equals(p.get("blood_group"))) {
                        record = r;
                    }
                }
                if (record == null) {
                    record = row("bstore_id", String.valueOf(records.size() + 1), "bb_id", p.get("bb_id"), "blood_group", p.get("blood_group"));
                    records.add(record);
                }
                record.put("quantity", p.get("quantity"));
                return success("message", quote("Successfully Saved"));
            case "GetBloodGroupRec":
                List<Map<String, String>> stock = new ArrayList<>();
                for (Map<String, String> r : records) {
                    if (r.get("bb_id").equals(p.get("bb_id"))) {
                        stock.add(pick(r, "bstore_id", "blood_group", "quantity"));
                    }
                }
                return list(stock);
            default:
                return error("Unknown Request");
        }
    }

    private void addUser(String fullName, String phone, String password, String bloodGroup, String city, String userType) {
        users.add(row("user_id", String.valueOf(users.size() + 1), "full_name", fullName, "phone", phone, "password", password,
                "blood_group", bloodGroup, "city", city, "user_type", userType, "profile_pic", "", "last_donate", ""));
    }

    // Kilometres between a point and a bank, on a sphere
    static double distance(double lat, double lng, Map<String, String> bank) {
        double lat2 = Math.toRadians(Double.parseDouble(bank.get("latitude")));
        double dLat = lat2 - Math.toRadians(lat);
        double dLng = Math.toRadians(Double.parseDouble(bank.get("longitude")) - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> r : rows) {
            if (r.get(key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, from.get(key));
        }
        return row;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String list(List<Map<String, String>> rows) {
        StringBuilder data = new StringBuilder("[");
        for (Map<String, String> r : rows) {
            data.append(data.length() > 1 ? "," : "").append(json(r));
        }
        return success("data", data.append("]").toString());
    }

    private static String success(String key, String value) {
        return "{\"status\":\"success\",\"" + key + "\":" + value + "}";
    }

    private static String error(String message) {
        return "{\"status\":\"error\",\"message\":" + quote(message) + "}";
    }

    private static String json(Map<String, String> row) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : row.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(e.getKey())).append(":").append(quote(e.getValue()));
        }
        return json.append("}").toString();
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            q.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return q.append("\"").toString();
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(Paths.get(args.length > 1 ? args[1] : "stubs/api/seed.txt"));
        System.out.println("API stand-in on 127.0.0.1:" + api.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
