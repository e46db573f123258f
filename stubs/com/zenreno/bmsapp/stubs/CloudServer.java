// A plain stand-in for the vendor's cloud / LAN server: the JDK's HttpServer on 127.0.0.1 at an
// ephemeral port, serving the endpoints the app calls (Json/Code.ashx, BMS/*.ashx, api/login/login,
// api/battery/send) from the in-memory state below, which runs and tests put in and read back.
package com.zenreno.bmsapp.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenreno.bmsapp.GlobaleValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudServer {

    /** Remote devices, id -> name, in the order they were added (BMS/Devices.ashx). */
    public static final Map<String, String> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Battery data per device id: the fields of BMS/Battery.ashx ("id" is what battery/send names). */
    public static final Map<String, JSONObject> battery = new ConcurrentHashMap<>();
    /** History per device id: [{"content","modify_time"}] (BMS/History.ashx). */
    public static final Map<String, JSONArray> history = new ConcurrentHashMap<>();
    /** Parameters per device id, with the keys BMS/Params.ashx answers (mos_ot_prt_rles, r_ful, ...). */
    public static final Map<String, JSONObject> params = new ConcurrentHashMap<>();
    /** Code login (Json/Code.ashx): accepted code -> role. Any other code gets "00". */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** User login (login/login): account -> password. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Tokens user login gave out; battery/send accepts only these. */
    public static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The last BMS/DeviceSync.ashx body per bluetooth_mac. */
    public static final Map<String, JSONObject> syncRecords = new ConcurrentHashMap<>();
    /** Pending sync commands per MAC, each {"id","SyncCode","SyncValue"} (BMS/DeviceSyncList.ashx). */
    public static final Map<String, List<JSONObject>> syncCommands = new ConcurrentHashMap<>();
    /** Command ids acknowledged through BMS/DeviceSyncBack.ashx. */
    public static final List<String> syncAcknowledged = Collections.synchronizedList(new ArrayList<>());
    /** Firmware catalogue, model name -> {"version","hexCode","times"} (Json/Upgrade.ashx). */
    public static final Map<String, JSONObject> firmware = new ConcurrentHashMap<>();
    /** The last request body received per path (e.g. "/BMS/Devices.ashx"). */
    public static final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    /** While not 0, every request is answered with this HTTP status (a server fault). */
    public static volatile int outage = 0;

    private static HttpServer server;

    private CloudServer() {
    }

    /** Starts the server once and points the app at it; call before any activity class loads. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", CloudServer::handle);
            server.start();
        }
        int port = server.getAddress().getPort();
        GlobaleValue.ApiUrl = "http://127.0.0.1:" + port + "/";
        GlobaleValue.CloudApiUrl = "http://127.0.0.1:" + port + "/api/";
        return port;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            received.put(ex.getRequestURI().getPath(), req);
            reply = outage != 0 ? null : answer(ex.getRequestURI().getPath(), req,
                    ex.getRequestHeaders().getFirst("authorization"));
            if (reply == null) {
                status = outage != 0 ? outage : 404;
                reply = status == 404 ? "{\"msg\":\"not found\"}" : "{\"msg\":\"server error\"}";
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer body for one request, or null for 404. */
    private static String answer(String path, JSONObject req, String authorization) throws Exception {
        switch (path) {
            case "/Json/Code.ashx": {
                String role = codes.get(req.optString("code"));
                return msg(role == null ? "00" : role);
            }
            case "/api/login/login": {
                String password = accounts.get(req.optString("account"));
                if (password == null || !password.equals(req.optString("password"))) {
                    return new JSONObject().put("status", 401).put("msg", "wrong account or password").toString();
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return new JSONObject().put("status", 200).put("msg", "ok").put("data", token).toString();
            }
            case "/BMS/Devices.ashx": {
                JSONArray list = new JSONArray();
                synchronized (devices) {
                    for (Map.Entry<String, String> d : devices.entrySet()) {
                        list.put(new JSONObject().put("deviceId", d.getKey()).put("deviceName", d.getValue()));
                    }
                }
                return list.toString();
            }
            case "/BMS/DeviceAdd.ashx":
                devices.put(req.getString("device_id"), req.optString("device_name"));
                return msg("01");
            case "/BMS/DeviceModify.ashx": {
                String id = req.optString("device_id");
                if (!devices.containsKey(id)) {
                    return msg("00");
                }
                devices.put(id, req.optString("device_name"));
                return msg("01");
            }
            case "/BMS/DeviceDelete.ashx":
                return msg(devices.remove(req.optString("device_id")) != null ? "01" : "00");
            case "/BMS/Battery.ashx": {
                JSONObject data = battery.get(req.optString("battery_id"));
                return data == null ? null : data.toString();
            }
            case "/BMS/History.ashx": {
                JSONArray records = history.get(req.optString("battery_id"));
                return records == null ? "[]" : records.toString();
            }
            case "/BMS/Params.ashx": {
                JSONObject values = params.get(req.optString("battery_id"));
                return values == null ? null : values.toString();
            }
            case "/api/battery/send":
                return send(req, authorization);
            case "/BMS/DeviceSync.ashx":
                syncRecords.put(req.optString("bluetooth_mac"), req);
                return msg("01");
            case "/BMS/DeviceSyncList.ashx":
                return new JSONArray(syncCommands.getOrDefault(req.optString("mac_address"), List.of())).toString();
            case "/BMS/DeviceSyncBack.ashx": {
                List<String> ids = List.of(req.optString("back_id").split(","));
                syncAcknowledged.addAll(ids);
                for (List<JSONObject> pending : syncCommands.values()) {
                    pending.removeIf(c -> ids.contains(c.optString("id")));
                }
                return msg("01");
            }
            case "/Json/Upgrade.ashx": {
                JSONArray items = new JSONArray();
                String typed = req.optString("upgradeCode").toUpperCase();
                for (Map.Entry<String, JSONObject> f : firmware.entrySet()) {
                    if (typed.contains(f.getKey().toUpperCase())) {
                        items.put(new JSONObject(f.getValue().toString())
                                .put("modelName", f.getKey()).put("upgradeCode", typed));
                    }
                }
                return new JSONObject().put("data", items).toString();
            }
            default:
                return null;
        }
    }

    /** battery/send: a parameter write for the battery whose data "id" is the request's id. */
    private static String send(JSONObject req, String authorization) throws Exception {
        if (authorization == null || !tokens.contains(authorization)) {
            return new JSONObject().put("status", 401).put("msg", "not logged in").toString();
        }
        String deviceId = null;
        for (Map.Entry<String, JSONObject> b : battery.entrySet()) {
            if (b.getValue().optString("id").equals(req.optString("id"))) {
                deviceId = b.getKey();
            }
        }
        if (deviceId == null) {
            return new JSONObject().put("status", 404).put("msg", "no such battery").toString();
        }
        params.computeIfAbsent(deviceId, k -> new JSONObject()).put(paramKey(req.getString("type")), req.get("value"));
        return new JSONObject().put("status", 200).put("msg", "ok").put("data", req.getString("type")).toString();
    }

    /** The Params.ashx key a battery/send type writes: chgOtPrtReles -> chg_ot_prt_reles. */
    static String paramKey(String type) {
        switch (type) {
            case "SETsumCAP": return "set_sum_cap";
            case "SETremCAP": return "set_trem_cap";
            case "SETrcycleCOUNT": return "set_rcycle_count";
            case "SETchgMOS": return "set_chg_mos";
            case "SETdsgMOS": return "set_dsg_mos";
            default: return type.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
        }
    }

    private static String msg(String value) throws Exception {
        return new JSONObject().put("msg", value).toString();
    }
}
