/*
 * Stand-in for the library's "Clicker" web service (LibtechGlobal.GLOBAL_LIBRARY_URL), which
 * cannot be reached here. A small working replacement on 127.0.0.1: it loads its state from
 * clicker-data.json beside this file, answers the endpoints the app calls with JSON of the
 * shapes the app parses, computes each answer from the request and that state, and keeps the
 * changes in memory. Values may come plain or in the app's GetSpongeEncryptString form.
 *
 * Run alone: java clicker.ClickerServer [port] (org.json on the class path).
 */
package clicker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickerServer {

    static final String SPONGE_START = "AiZdoAGnNMyVmibRH";
    static final String SPONGE_STOP = "HvEDbxxKwrtyHTJLbxzu";
    static final String DIR = "stubs/clicker/";
    static final long MINUTE = 60000L;

    private final JSONObject data;
    private final HttpServer http;
    private int qrCount = 0;

    public ClickerServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "clicker-data.json").toPath()), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        JSONArray seats = data.getJSONArray("seats");
        for (int i = 0; i < seats.length(); i++) {
            JSONObject seat = seats.getJSONObject(i);
            seat.put("start", now - seat.getLong("used_minutes") * MINUTE);
            seat.put("stop", now + seat.getLong("left_minutes") * MINUTE);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ClickerServer server = new ClickerServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Clicker server at " + server.url());
    }

    // ---------------------------------------------------------------- protocol helpers

    /** Reverses LCCommon.GetSpongeEncryptString; a plain value is returned as it is. */
    static String plain(String value) {
        if (value == null || !value.startsWith(SPONGE_START) || !value.endsWith(SPONGE_STOP)) {
            return value == null ? "" : value;
        }
        String body = value.substring(SPONGE_START.length(), value.length() - SPONGE_STOP.length());
        StringBuilder out = new StringBuilder();
        for (int pos = 0, i = 0; pos < body.length(); i++) {
            out.append(body.charAt(pos));
            pos += i % 2 == 0 ? 4 : 3;
        }
        return out.reverse().toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(key.toLowerCase(), plain(URLDecoder.decode(value, "UTF-8")));
            } catch (IllegalArgumentException | IOException e) {
                map.put(key.toLowerCase(), plain(value));
            }
        }
        return map;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    static JSONObject status(String code, String message) throws JSONException {
        return new JSONObject().put("l_communication_status", code).put("l_communication_message", message);
    }

    // ---------------------------------------------------------------- state look-ups

    JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray array = data.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    void remove(String list, JSONObject item) throws JSONException {
        JSONArray array = data.getJSONArray(list);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) != item) {
                kept.put(array.get(i));
            }
        }
        data.put(list, kept);
    }

    /** The user whose id and password match, or null. */
    JSONObject auth(String id, String password) throws JSONException {
        JSONObject user = find("users", "id", id);
        return user != null && user.getString("password").equals(password) ? user : null;
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.endsWith(".png")) {
                File file = new File(DIR + path.substring(path.lastIndexOf('/') + 1));
                body = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
                code = file.exists() ? 200 : 404;
                type = "image/png";
            } else if (path.equals("/PushService")) {
                body = pushRegister(query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                JSONObject answer = answer(path, q);
                code = answer == null ? 404 : 200;
                body = (answer == null ? status("404", "unknown " + path) : answer).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    JSONObject answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "/appstart":
                return status("0", "").put("l_server_time", time(System.currentTimeMillis()));
            case "/Clicker/GetClickerClientLibraryInformation":
                return libraryInformation();
            case "/Clicker/GetMyInformation":
                return myInformation(auth(q.get("userid"), q.get("userpass")));
            case "/Clicker/GetClickerReadingRooms":
                return readingRooms(q.get("groupcode"));
            case "/Clicker/ReleaseReadingSeat":
                return releaseSeat(auth(q.get("userid"), q.get("userpass")), q.get("seatid"));
            case "/Clicker/ExtendReadingSeat":
                return extendSeat(auth(q.get("struserid"), q.get("struserpass")), q.get("strid"));
            case "/Clicker/SetStudyRoomBookTimeExtendFromMobile":
                return extendStudyRoom(auth(q.get("userid"), q.get("userpass")), q.get("transactionid"));
            case "/Clicker/GroupRoomUserCancelFromMobile":
                return cancelStudyRoom(auth(q.get("userid"), q.get("userpass")), q.get("transactionid"));
            case "/Clicker/GetClickerToken":
                return token(find("users", "id", q.get("userid")));
            case "/Clicker/WiFiAction":
                return wifiAction(auth(q.get("userid"), q.get("userpass")), q.get("wifi"), q.get("token"));
            case "/Beacon/DoClickerWifiAction":
                return gateWifiAction(auth(q.get("userid"), q.get("userpass")), q.get("groupcode"));
            case "/Beacon/DoClickerBeaconAction":
                return beaconAction(find("users", "id", q.get("userid")), q);
            case "/account/RequestClickerSmartCardInformation":
                return cardInformation(auth(q.get("l_user_id"), q.get("l_user_pass")), q.get("l_user_phone_uid"));
            case "/account/RequestClickerAppSignin":
                return appSignin(auth(q.get("l_user_id"), q.get("l_user_pass")), q.get("l_user_phone_uid"));
            case "/account/RequestClickerAppSignout":
                return appSignout(auth(q.get("l_user_id"), q.get("l_user_pass")), q.get("l_user_phone_uid"));
            case "/PushService/GetMyPushMessage":
                return pushMessages(q.get("userid"));
            default:
                return null;
        }
    }

    JSONObject libraryInformation() throws JSONException {
        JSONObject library = new JSONObject(data.getJSONObject("library").toString());
        for (Iterator<String> keys = library.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (library.optString(key).startsWith("/")) {
                library.put(key, url() + library.getString(key)); // the real service sends full addresses
            }
        }
        JSONArray notices = data.getJSONArray("notices");
        JSONArray board = new JSONArray();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            board.put(new JSONObject().put("l_id", notice.getString("id")).put("l_title", notice.getString("title")));
        }
        return library.put("l_communication_status", "0").put("NoticeBoardDatas", board);
    }

    JSONObject myInformation(JSONObject user) throws JSONException {
        if (user == null) {
            return status("1", "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        JSONObject info = new JSONObject(data.getJSONObject("myinformation").toString());
        String id = user.getString("id");
        info.put("l_communication_status", "0")
                .put("l_clicker_user_id", id)
                .put("l_clicker_user_name", user.getString("name"))
                .put("l_clicker_user_level", user.getString("level"))
                .put("l_user_status", user.getString("status"))
                .put("g_is_clicker_admin", "false")
                .put("g_clicker_user_l_favorite_seat_id", user.getString("favorite_seat"))
                .put("g_clicker_user_l_before_seat_id", user.getString("before_seat"));

        JSONObject seat = find("seats", "user", id);
        if (seat != null) {
            info.put("l_clicker_user_status_open", "1")
                    .put("l_clicker_user_status", "좌석 이용중")
                    .put("l_clicker_user_status_seat_room_name", find("rooms", "id", seat.getString("room")).getString("name"))
                    .put("l_clicker_user_status_seat_id", seat.getString("id"))
                    .put("l_clicker_user_status_seat_number", seat.getString("number"))
                    .put("l_clicker_user_status_seat_time_start", time(seat.getLong("start")))
                    .put("l_clicker_user_status_seat_time_stop", time(seat.getLong("stop")))
                    .put("l_clicker_user_status_need_gateconfirm", seat.getBoolean("need_gateconfirm") ? "1" : "0");
        } else {
            info.put("l_clicker_user_status_open", "0").put("l_clicker_user_status", "이용중인 좌석이 없습니다.");
        }
        JSONObject study = find("studyrooms", "user", id);
        if (study != null) {
            info.put("l_clicker_user_status_study_id", study.getString("id"))
                    .put("l_clicker_user_status_study_self_id", study.getString("id"))
                    .put("l_clicker_user_status_study_room_name", study.getString("room_name"))
                    .put("l_clicker_user_status_study_room_name_eng", study.getString("room_name_eng"))
                    .put("l_clicker_user_status_study_time_start", study.getString("start"))
                    .put("l_clicker_user_status_study_time_stop", study.getString("stop"))
                    .put("l_clicker_user_status_study_booker", study.getString("booker"))
                    .put("l_clicker_user_status_study_user_count", study.getString("count"));
        }
        return info.put("g_clicker_user_clicker_count", String.valueOf((seat != null ? 1 : 0) + (study != null ? 1 : 0)));
    }

    JSONObject readingRooms(String groupCode) throws JSONException {
        JSONArray rooms = data.getJSONArray("rooms");
        JSONArray list = new JSONArray();
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (groupCode != null && !groupCode.isEmpty() && !groupCode.equals(room.getString("group_code"))) {
                continue;
            }
            int count = room.getInt("count");
            int occupied = room.getInt("occupied");
            int percent = count == 0 ? 0 : occupied * 100 / count;
            list.put(new JSONObject()
                    .put("l_id", room.getString("id"))
                    .put("l_room_name", room.getString("name"))
                    .put("l_order", String.valueOf(i + 1))
                    .put("l_count", String.valueOf(count))
                    .put("l_occupied", String.valueOf(occupied))
                    .put("l_absent", String.valueOf(count - occupied))
                    .put("l_open_mode", room.getString("open_mode"))
                    .put("l_percentage", percent + "%")
                    .put("l_percentage_integer", String.valueOf(percent))
                    .put("l_class", room.getString("class"))
                    .put("l_location_note", room.getString("location"))
                    .put("l_tooltip", room.getString("name") + " " + occupied + "/" + count)
                    .put("l_group_code", room.getString("group_code"))
                    .put("l_ip_group_permit", room.getString("ip"))
                    .put("l_flag_beacon_validation", room.getString("beacon")));
        }
        return new JSONObject().put("l_communication_status", "0").put("_Model_lg_clicker_reading_room_brief_list", list);
    }

    JSONObject releaseSeat(JSONObject user, String seatId) throws JSONException {
        JSONObject seat = find("seats", "id", seatId);
        if (user == null || seat == null || !seat.getString("user").equals(user.getString("id"))) {
            return status("1", "반납할 좌석이 없습니다.");
        }
        JSONObject room = find("rooms", "id", seat.getString("room"));
        room.put("occupied", room.getInt("occupied") - 1);
        user.put("before_seat", seat.getString("id"));
        remove("seats", seat);
        return status("0", "반납되었습니다.");
    }

    JSONObject extendSeat(JSONObject user, String seatId) throws JSONException {
        JSONObject seat = find("seats", "id", seatId);
        if (user == null || seat == null || !seat.getString("user").equals(user.getString("id"))) {
            return status("1", "연장할 좌석이 없습니다.");
        }
        long now = System.currentTimeMillis();
        int window = data.getInt("extend_window_minutes");
        if (seat.getLong("stop") - now > window * MINUTE) {
            return status("1", "연장은 종료 " + window + "분 전부터<br />가능합니다.");
        }
        seat.put("stop", Math.max(seat.getLong("stop"), now) + data.getInt("extend_hours") * 60 * MINUTE);
        return status("0", "연장되었습니다.");
    }

    JSONObject extendStudyRoom(JSONObject user, String bookingId) throws JSONException {
        JSONObject booking = find("studyrooms", "id", bookingId);
        if (user == null || booking == null || !booking.getString("user").equals(user.getString("id"))) {
            return status("1", "연장할 예약이 없습니다.");
        }
        if (booking.optBoolean("extended")) {
            return status("1", "이미 한 번 연장한 예약입니다.");
        }
        int stop = Integer.parseInt(booking.getString("stop")) + 100;
        booking.put("stop", String.format("%04d", stop)).put("extended", true);
        return status("0", "");
    }

    JSONObject cancelStudyRoom(JSONObject user, String bookingId) throws JSONException {
        JSONObject booking = find("studyrooms", "id", bookingId);
        if (user == null || booking == null || !booking.getString("user").equals(user.getString("id"))) {
            return new JSONObject().put("l_status", "1").put("l_msg", "취소할 예약이 없습니다.");
        }
        remove("studyrooms", booking);
        return new JSONObject().put("l_status", "0").put("l_msg", "");
    }

    JSONObject token(JSONObject user) throws JSONException {
        if (user == null) {
            return status("1", "이용자가 확인되지 않습니다.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        return status("0", "").put("l_token", token);
    }

    JSONObject wifiAction(JSONObject user, String wifi, String token) throws JSONException {
        if (user == null) {
            return status("1", "이용자가 확인되지 않습니다.");
        }
        if (token != null && !token.isEmpty() && !token.equals(user.optString("token"))) {
            return status("1", "인증 토큰이 올바르지 않습니다.");
        }
        JSONObject seat = find("seats", "user", user.getString("id"));
        if (seat == null) {
            return status("1", "도착인증할 좌석이 없습니다.");
        }
        if (!seat.getBoolean("need_gateconfirm")) {
            return status("1", "이미 도착인증된 좌석입니다.");
        }
        JSONArray ssids = data.getJSONArray("wifi");
        for (int i = 0; i < ssids.length(); i++) {
            if (ssids.getString(i).equals(wifi)) {
                seat.put("need_gateconfirm", false);
                return status("0", "");
            }
        }
        return status("1", "도서관 Wifi에 연결한 후 인증하시기 바랍니다.");
    }

    JSONObject gateWifiAction(JSONObject user, String groupCode) throws JSONException {
        JSONObject seat = user == null ? null : find("seats", "user", user.getString("id"));
        String message = "도착인증할 좌석이 없습니다.";
        if (seat != null && find("rooms", "id", seat.getString("room")).getString("group_code").equals(groupCode)) {
            seat.put("need_gateconfirm", false);
            message = seat.getString("number") + "번 좌석이 도착인증되었습니다.";
        }
        return new JSONObject().put("l_communication_task", "wificonfirm").put("l_communication_message", message);
    }

    JSONObject beaconAction(JSONObject user, Map<String, String> q) throws JSONException {
        JSONObject beacon = null;
        JSONArray beacons = data.getJSONArray("beacons");
        for (int i = 0; i < beacons.length(); i++) {
            JSONObject b = beacons.getJSONObject(i);
            if (b.getString("major").equals(q.get("major")) && b.getString("minor").equals(q.get("minor"))) {
                beacon = b;
            }
        }
        if (user == null || beacon == null || !data.getString("beacon_uuid").equalsIgnoreCase(q.get("uid"))) {
            return status("0", "등록되지 않은 비콘입니다.");
        }
        JSONObject room = find("rooms", "id", beacon.getString("room"));
        JSONObject seat = find("seats", "user", user.getString("id"));
        boolean onSeat = seat != null && seat.getString("room").equals(room.getString("id"));
        return status("1", onSeat ? room.getString("name") + " " + seat.getString("number") + "번 좌석을 이용중입니다."
                        : room.getString("name") + " 비콘이 확인되었습니다.")
                .put("l_communication_beacon_id", q.get("uid") + "-" + q.get("major") + "-" + q.get("minor"))
                .put("l_communication_clicker_id", onSeat ? seat.getString("id") : room.getString("id"))
                .put("l_communication_clicker_type", beacon.getString("type"))
                .put("l_communication_clicker_roomname", room.getString("name"))
                .put("l_communication_clicker_group_code", room.getString("group_code"))
                .put("l_communication_clicker_group_roomname", room.getString("name"))
                .put("l_communication_on_seat", onSeat ? "1" : "0")
                .put("l_communication_task", beacon.getString("task"));
    }

    JSONObject account(String success, String message) throws JSONException {
        return new JSONObject().put("libtechAccountSuccess", success).put("libtechAccountErrorMessage", message);
    }

    JSONObject cardInformation(JSONObject user, String phone) throws JSONException {
        if (user == null) {
            return account("0", "이용자가 확인되지 않습니다.");
        }
        return account("1", "")
                .put("libtechAccountPhoneUid", user.getString("phone"))
                .put("libtechAccountPhoneValid", user.getString("phone").equals(phone) ? "1" : "0")
                .put("libtechAccountUserid", user.getString("id"))
                .put("libtechAccountName", user.getString("name"))
                .put("libtechAccountDepart", user.getString("department"))
                .put("libtechAccountUseridQr", user.getString("id") + "-" + time(System.currentTimeMillis()) + "-" + (++qrCount))
                .put("libtechAccountProfileimage", user.getString("photo"));
    }

    JSONObject appSignin(JSONObject user, String phone) throws JSONException {
        JSONObject answer = new JSONObject().put("libtechAccountPhoneValid", "0");
        if (user == null) {
            return answer.put("libtechAccountLogon", "fail").put("libtechAccountErrorMessage", "이용자가 확인되지 않습니다.");
        }
        String registered = user.getString("phone");
        if (!registered.isEmpty() && !registered.equals(phone)) {
            return answer.put("libtechAccountLogon", "fail").put("libtechAccountErrorMessage", "이미 다른 스마트폰이 등록되어 있습니다.");
        }
        user.put("phone", phone);
        return answer.put("libtechAccountLogon", "ok").put("libtechAccountPhoneUid", phone)
                .put("libtechAccountPhoneValid", "1").put("libtechAccountErrorMessage", "");
    }

    JSONObject appSignout(JSONObject user, String phone) throws JSONException {
        if (user == null || user.getString("phone").isEmpty() || !user.getString("phone").equals(phone)) {
            return account("0", "등록된 스마트폰에서만 중지신청이 가능합니다.");
        }
        user.put("phone", "");
        return account("1", "");
    }

    String pushRegister(Map<String, String> form) throws JSONException {
        JSONObject user = find("users", "id", form.get("userid"));
        if (user == null) {
            return "fail";
        }
        user.put("pushid", form.get("pushid"));
        return "success";
    }

    JSONObject pushMessages(String userId) throws JSONException {
        JSONArray messages = data.getJSONArray("messages");
        JSONArray list = new JSONArray();
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject m = messages.getJSONObject(i);
            if (m.getString("user").equals(userId)) {
                list.put(new JSONObject()
                        .put("PushStringId", m.getString("date") + "_" + i)
                        .put("PushStringTitle", m.getString("title"))
                        .put("PushStringMessage", m.getString("message")));
            }
        }
        return new JSONObject().put("_MyPushData", list);
    }

    /** The stored push id of a user, for whoever checks a registration. */
    public synchronized String pushId(String userId) throws JSONException {
        JSONObject user = find("users", "id", userId);
        return user == null ? null : user.optString("pushid", null);
    }
}
