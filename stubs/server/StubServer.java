/*
 * Handles every request in one entry point that reads the query and any form body into one map,
 * then picks a handler by host and path; each handler returns a triple of status, content type and
 * body, or the single marker "file" for the speed-test download, and handle sends it. Operator
 * sign-ups run in two calls: an a step (issue) stores an OTP and success code under the operator
 * and the upper-cased NRIC, and the matching b step (check, then complete) must repeat the mobile
 * and code and give the OTP. A new a step for the same operator and NRIC replaces the earlier one,
 * and complete removes the pending entry, so each b step succeeds once.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in, for runs and tests, for the servers the app talks to: the content server
 * (ServiceConstants.URL), the four operators' account services (ESSA calls of WebService /
 * WebServiceStarHub for StarHub, Singtel and MyRepublic; M1's ASMX calls of WebServiceM1) and
 * the operators' registration and SMS services (OperatorConstants). It is reached through the
 * app's server setting: with -Dida.server=http://127.0.0.1:PORT, https://HOST/path is requested
 * as /HOST/path here, so the first path segment says which server is meant. State is kept in
 * memory; the content comes from requestData.json next to this file.
 *
 * Run: java stubs/server/StubServer.java [PORT] [DATA_FILE]; in-process: StubServer.start(port).
 * GET /sms lists the SMS "sent" (OTPs, passwords), newest last; ?to=DIGITS keeps those whose
 * number ends with DIGITS.
 */
@SuppressWarnings("unchecked")
public class StubServer {

    static final String CONTENT = "cms.wifiportal.example";
    static final Map<String, String> OPERATOR = Map.of("web.m1net.com.sg", "M1", "operator-one.example", "M1",
            "api.wifi.starhub.net.sg", "StarHub", "portal.wifi.starhub.net.sg", "StarHub",
            "singtel-wsg.singtel.com", "Singtel", "wireless-sg-app.myrepublic.net", "MyRepublic");
    static final Map<String, String> DOMAIN = Map.of("M1", "@m1net.com.sg", "StarHub", "@starhub",
            "Singtel", "@singtel", "MyRepublic", "@myrepublic");

    static class Account {
        String nric, mobile, user, password;
    }

    /** An a step waiting for its b step: which step, the number it was sent to, OTP and code. */
    static class Pending {
        int step;
        String mobile, otp, code;
    }

    final Map<String, Object> data;
    final List<Map<String, Object>> ratings = new ArrayList<>(), testResults = new ArrayList<>(), sms = new ArrayList<>();
    /**
     * Accounts exist only in this object's memory and start empty on every run, unlike a real
     * operator's customer base, so each test must register its users first.
     */
    final Map<String, List<Account>> accounts = new HashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final SecureRandom random = new SecureRandom();

    StubServer(String dataFile) throws IOException {
        data = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value();
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, "stubs/server/requestData.json");
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        StubServer stub = new StubServer(dataFile);
        // Bound to the loopback address only, so unlike the real services it can be reached only
        // from this machine; port 0 lets the system pick a free port, which the returned server
        // reports.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = args.length > 1 ? start(Integer.parseInt(args[0]), args[1])
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort()
                + "  (run the app with -Dida.server=http://127.0.0.1:" + server.getAddress().getPort() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        String[] reply;
        try {
            String[] seg = ex.getRequestURI().getRawPath().substring(1).split("/", 2);
            String host = seg[0], rest = seg.length > 1 ? seg[1] : "";
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded"))
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            String op = OPERATOR.get(host);
            if (host.equals("sms"))
                reply = json(filterSms(q.get("to")));
            else if (host.equals(CONTENT) && rest.startsWith("webservices/"))
                reply = content(ex, host, rest.substring(12).split("/"), q, body);
            else if (op != null && rest.equals("essa"))
                reply = essa(op, q);
            else if ("M1".equals(op) && rest.contains(".asmx/"))
                reply = m1(rest.substring(rest.lastIndexOf('/') + 1), q);
            else if ("StarHub".equals(op) && rest.startsWith("userportal/api/"))
                reply = portal(op, rest.substring(15), q);
            else
                reply = new String[]{"404", "text/plain", "no such route: " + host + "/" + rest};
        } catch (Exception e) {
            e.printStackTrace();
            reply = new String[]{"500", "text/plain", String.valueOf(e)};
        }
        if (reply[0].equals("file")) {
            // the speed-test file: a fixed length so the client can show progress
            byte[] file = new byte[512 * 1024];
            for (int i = 0; i < file.length; i++)
                file[i] = (byte) ('a' + i % 26);
            send(ex, 200, "application/octet-stream", file);
        } else
            send(ex, Integer.parseInt(reply[0]), reply[1] + "; charset=utf-8", reply[2].getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&"))
                if (!pair.isEmpty()) {
                    int i = pair.indexOf('=');
                    map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
        return map;
    }

    static String[] json(Object value) {
        return new String[]{"200", "application/json", Json.write(value)};
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static String[] fail(String error, String description) {
        return json(map("status", 0, "error", error, "error_description", description));
    }

    // ---------------------------------------------------------------- content server

    String[] content(HttpExchange ex, String host, String[] p, Map<String, String> q, byte[] body) {
        switch (p[0]) {
            case "versionCheck": { // versionCheck/faq/F/hotspot/H/
                Map<String, Object> version = new LinkedHashMap<>();
                for (int i = 1; i + 1 < p.length; i += 2) {
                    if (!p[i + 1].matches("-?\\d+"))
                        return fail("invalid_version", "Version " + p[i + 1] + " is not a number.");
                    long ours = ((Number) part(p[i]).get("version")).longValue();
                    version.put(p[i], map("version", ours, "has_new", ours > Long.parseLong(p[i + 1])));
                }
                return json(map("status", 1, "version", version));
            }
            case "requestData": { // requestData/ for all, requestData/PART/ for one part
                Map<String, Object> answer = map("status", 1);
                for (String key : new String[]{"faq", "hotspot", "network_settings"})
                    if (p.length < 2 || p[1].equals(key))
                        answer.put(key, part(key));
                return answer.size() > 1 ? json(answer) : fail("invalid_part", "No data part " + p[1] + ".");
            }
            case "appNotifications": {
                long offset = q.getOrDefault("offset", "").matches("\\d+") ? Long.parseLong(q.get("offset")) : 0;
                String audience = "foreign".equals(q.get("type")) ? "show_to_foreign" : "show_to_local";
                String client = "for_" + q.getOrDefault("client", "android");
                List<Object> list = new ArrayList<>();
                for (Object o : (List<Object>) data.get("notifications")) {
                    Map<String, Object> n = (Map<String, Object>) o;
                    if (((Number) n.get("id")).longValue() > offset && isOne(n.get(audience)) && isOne(n.get(client)))
                        list.add(n);
                }
                list.sort((a, b) -> Long.compare(((Number) ((Map) a).get("id")).longValue(), ((Number) ((Map) b).get("id")).longValue()));
                return json(map("status", 1, "data", list));
            }
            case "hotspotRating": {
                String id = q.containsKey("hotspot_id") ? q.get("hotspot_id") : q.get("hotspot_mac_address");
                String rating = q.getOrDefault("rating", "");
                if (id == null || id.isEmpty())
                    return fail("missing_hotspot", "No hotspot id or BSSID was given.");
                if (!rating.matches("[1-5]"))
                    return fail("invalid_rating", "The rating must be from 1 to 5.");
                Map<String, Object> r = map("hotspot", hotspotKey(id), "rating", Integer.parseInt(rating),
                        "review", q.getOrDefault("review", ""), "location", q.getOrDefault("location", ""),
                        "mobile_unique_id", q.get("mobile_unique_id"), "created_on", now());
                ratings.add(r);
                return json(map("status", 1, "hotspot", map("hotspot_id", r.get("hotspot"), "average_rating", average(r.get("hotspot")))));
            }
            case "hotspotAverageRating": {
                String id = q.getOrDefault("identifier", "");
                Object avg = average(hotspotKey(id));
                return avg == null ? fail("no_rating", "Hotspot " + id + " has no rating.")
                        : json(map("status", 1, "hotspot", map("hotspot_id", hotspotKey(id), "average_rating", avg)));
            }
            case "hotspotReviews": { // hotspotReviews/hotspot_id/ID/
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> r : ratings)
                    if (p.length > 2 && r.get("hotspot").equals(hotspotKey(p[2])))
                        list.add(map("rating", r.get("rating"), "review", r.get("review"), "location", r.get("location"), "created_on", r.get("created_on")));
                return json(map("status", 1, "data", list));
            }
            case "speedTestDownload":
                return json(map("status", 1, "download_file_url",
                        "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + host + "/webservices/speedTestFile/"));
            case "speedTestFile":
                return new String[]{"file"};
            case "speedTestUpload":
                return body.length == 0 ? fail("empty_upload", "Nothing was uploaded.")
                        : json(map("status", 1, "bytes_received", body.length));
            case "networkTestResults":
                if (!q.containsKey("download_speed_average") || !q.containsKey("upload_speed_average"))
                    return fail("missing_result", "Download and upload speeds are required.");
                testResults.add(new LinkedHashMap<>(q));
                return json(map("status", 1, "result_id", testResults.size()));
            default:
                return new String[]{"404", "text/plain", "no such content call: " + p[0]};
        }
    }

    Map<String, Object> part(String key) {
        Object part = data.get(key);
        if (!(part instanceof Map))
            throw new IllegalArgumentException("no data part " + key);
        return (Map<String, Object>) part;
    }

    static boolean isOne(Object flag) {
        return flag instanceof Number && ((Number) flag).intValue() == 1;
    }

    /** A hotspot of the data set by id or by BSSID (its first 16 characters), else null. */
    Map<String, Object> hotspot(String id) {
        for (Object o : (List<Object>) part("hotspot").get("data")) {
            Map<String, Object> h = (Map<String, Object>) o;
            if (id.equals(String.valueOf(h.get("hotspot_id"))) || sameMac(id, h.get("mac_address")) || sameMac(id, h.get("bssid_5")))
                return h;
        }
        return null;
    }

    static boolean sameMac(String a, Object b) {
        return b instanceof String && a.length() >= 16 && ((String) b).length() >= 16
                && a.substring(0, 16).equalsIgnoreCase(((String) b).substring(0, 16));
    }

    /** Ratings are kept under the hotspot's id when the data set knows it, else under the BSSID. */
    String hotspotKey(String id) {
        Map<String, Object> h = hotspot(id);
        return h != null ? String.valueOf(h.get("hotspot_id")) : id.toUpperCase();
    }

    /** Average of the stored ratings; with none, the data set's figure; null for an unknown hotspot. */
    Object average(Object key) {
        int sum = 0, n = 0;
        for (Map<String, Object> r : ratings)
            if (r.get("hotspot").equals(key)) {
                sum += (Integer) r.get("rating");
                n++;
            }
        if (n > 0)
            return Math.round(sum * 100.0 / n) / 100.0;
        Map<String, Object> h = hotspot((String) key);
        return h == null ? null : h.get("average_rating");
    }

    // ---------------------------------------------------------------- operators: accounts, OTP, SMS

    static String digits(String mobile) {
        String d = mobile == null ? "" : mobile.replaceAll("\\D", "");
        return d.length() == 10 && d.startsWith("65") ? d.substring(2) : d;
    }

    Account account(String op, String nric, String mobile) {
        for (Account a : accounts.getOrDefault(op, List.of()))
            if (a.nric != null && a.nric.equalsIgnoreCase(nric) && (mobile == null || a.mobile.equals(digits(mobile))))
                return a;
        return null;
    }

    Account newAccount(String op, String nric, String mobile, String user) {
        Account a = new Account();
        a.nric = nric;
        a.mobile = digits(mobile);
        a.user = (user != null ? user : "wsg" + (1000000 + random.nextInt(9000000))) + DOMAIN.get(op);
        a.password = password();
        accounts.computeIfAbsent(op, k -> new ArrayList<>()).add(a);
        return a;
    }

    String password() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 10; i++)
            s.append("abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(55)));
        return s.toString();
    }

    /**
     * No message reaches a phone: the text is only appended to the in-memory log that GET /sms
     * returns and printed to standard output.
     */
    void sendSms(String to, String text) {
        sms.add(map("to", to, "text", text, "time", now()));
        System.out.println("SMS to " + to + ": " + text);
    }

    List<Object> filterSms(String to) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : sms)
            if (to == null || ((String) s.get("to")).replaceAll("\\D", "").endsWith(to))
                list.add(s);
        return list;
    }

    /** An a step: keeps a random six-digit OTP and the success code, and sends the OTP by SMS. */
    void issue(String op, String nric, String mobile, int step, String code) {
        Pending p = new Pending();
        p.step = step;
        p.mobile = digits(mobile);
        p.otp = String.format("%06d", random.nextInt(1000000));
        p.code = code;
        pending.put(op + "|" + nric.toUpperCase(), p);
        sendSms(mobile, op + ": Your One-Time PIN (OTP) is " + p.otp);
    }

    /** null when the b step matches its a step; "otp" for a wrong OTP; "request" for no such a step. */
    String check(String op, String nric, int step, String mobile, String code, String otp) {
        Pending p = nric == null ? null : pending.get(op + "|" + nric.toUpperCase());
        if (p == null || (step != 0 && p.step != step) || !p.mobile.equals(digits(mobile)) || !p.code.equals(code))
            return "request";
        return p.otp.equals(otp) ? null : "otp";
    }

    /** Ends a checked b step: creates the account (step 1), gives it a new password (4) or looks it up (2). */
    Account complete(String op, String nric) {
        Pending p = pending.remove(op + "|" + nric.toUpperCase());
        Account a = account(op, nric, null);
        if (a == null)
            a = newAccount(op, nric, p.mobile, null);
        else if (p.step == 4)
            a.password = password();
        return a;
    }

    /** The key the app derives: today's ddmm in hex (3 digits), the transaction id, the OTP in hex (5 digits). */
    static String key(String tid, String otp) {
        LocalDate d = LocalDate.now();
        String day = Integer.toHexString(Integer.parseInt(String.format("%02d%02d", d.getDayOfMonth(), d.getMonthValue())));
        String pin = Integer.toHexString(Integer.parseInt(otp));
        return (day.length() < 3 ? "0" + day : day) + tid + "00000".substring(Math.min(5, pin.length())) + pin;
    }

    /** AES/ECB/PKCS5Padding under the hex key, as hex. */
    static String encrypt(String key, String text) throws Exception {
        byte[] k = new byte[key.length() / 2];
        for (int i = 0; i < k.length; i++)
            k[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ESSA (StarHub, Singtel, MyRepublic): 1100 done, 1101 missing or invalid parameter, 1103 account
    // exists, 1104 no account, 1105 invalid OTP, 1106 no matching a step.
    String[] essa(String op, Map<String, String> q) throws Exception {
        String api = q.getOrDefault("api", ""), uid = q.get("uid"), mobile = q.get("mobile"), tid = q.getOrDefault("tid", "");
        if (uid == null || uid.isEmpty() || digits(mobile).isEmpty() || !tid.matches("[0-9a-fA-F]{24}"))
            return essaReply("1101", "Missing or invalid parameter", map());
        int step = api.contains("_r1") ? 1 : api.contains("_r2") ? 2 : api.contains("_r4") ? 4 : 0;
        if (api.endsWith("a") && step > 0) {
            if (step == 1 ? account(op, uid, null) != null : account(op, uid, mobile) == null)
                return step == 1 ? essaReply("1103", "Account exists", map()) : essaReply("1104", "No account found", map());
            String code = Long.toString(100000000L + random.nextInt(900000000));
            issue(op, uid, mobile, step, code);
            return essaReply("1100", "OTP sent", map("message", "OTP sent", "success_code", code));
        }
        if (api.endsWith("b") && step > 0) {
            String err = check(op, uid, step, mobile, q.get("success_code"), q.get("otp"));
            if (err != null)
                return err.equals("otp") ? essaReply("1105", "Invalid OTP", map()) : essaReply("1106", "No matching request", map());
            Account a = complete(op, uid);
            String key = key(tid, q.get("otp"));
            return essaReply("1100", "Success", map("message", "Success", "userid", a.user,
                    "enc_userid", encrypt(key, a.user), "enc_password", encrypt(key, a.password)));
        }
        if (api.equals("resend_otp")) {
            Pending p = pending.get(op + "|" + uid.toUpperCase());
            if (p == null || !p.mobile.equals(digits(mobile)))
                return essaReply("1106", "No matching request", map());
            sendSms(mobile, op + ": Your One-Time PIN (OTP) is " + p.otp);
            return essaReply("1100", "OTP sent", map("message", "OTP sent"));
        }
        return essaReply("1101", "Unknown api " + api, map());
    }

    static String[] essaReply(String code, String result, Map<String, Object> body) {
        return json(map("status", map("resultcode", code, "result", result), "body", body));
    }

    // M1's ASMX calls. checkPrimaryId: 200 account (OTP sent), 100 none, 102 input error.
    // registration: 1000 OTP sent, 1003 missing field, 1004 account exists. resetpass: 200 OTP
    // sent, 100 none. register_otp: RES_CODE 10000 done, 00001 invalid OTP, 00002 no matching
    // step. wssg_client_reg: 1000 registered, 2000 renewed, 1001 no document, 1003 missing
    // field, 1004 user name taken, 2001 user name and NRIC do not match; the password goes by SMS.
    String[] m1(String call, Map<String, String> q) throws Exception {
        Map<String, String> in = xml(q.containsKey("strInputXml") ? q.get("strInputXml") : q.get("aInputXml"));
        String nric = in == null ? null : in.get("aNric"), mobile = in == null ? null : in.get("aMobileNum");
        boolean given = nric != null && !nric.isEmpty() && !digits(mobile).isEmpty();
        switch (call) {
            case "essa_checkPrimaryId":
                if (!given)
                    return asmx("102");
                if (account("M1", nric, mobile) != null) {
                    issue("M1", nric, mobile, 2, "200");
                    return asmx("200");
                }
                return asmx(account("M1", nric, null) != null ? "102" : "100");
            case "essa_registration":
                if (!given || in.getOrDefault("aFullname", "").isEmpty())
                    return asmx("1003");
                if (account("M1", nric, null) != null)
                    return asmx("1004");
                issue("M1", nric, mobile, 1, "1000");
                return asmx("1000");
            case "essa_resetpass":
                if (!given || account("M1", nric, mobile) == null)
                    return asmx("100");
                issue("M1", nric, mobile, 4, "200");
                return asmx("200");
            case "essa_register_otp": {
                String err = !given || !in.getOrDefault("aTranId", "").matches("[0-9a-fA-F]{24}") ? "request" : check("M1", nric, 0, mobile, in.get("aSuccessCode"), in.get("aOTPNum"));
                if (err != null)
                    return regOtp(err.equals("otp") ? "00001" : "00002", "-", "-", "-"); // every element is required
                Account a = complete("M1", nric);
                String key = key(in.getOrDefault("aTranId", ""), in.get("aOTPNum"));
                return regOtp("10000", a.user, encrypt(key, a.user), encrypt(key, a.password));
            }
            case "wssg_client_reg":
                return clientReg(in);
            default:
                return new String[]{"404", "text/plain", "no such M1 call: " + call};
        }
    }

    String[] clientReg(Map<String, String> in) {
        if (in == null)
            return asmx("1001");
        boolean local = in.containsKey("aInputNric");
        String country = in.getOrDefault("aInputCCode", "");
        String nric = local ? in.get("aInputNric") : country.isEmpty() ? null : country + in.getOrDefault("aInputMobile", "");
        String user = local ? in.get("aInputUserID") : nric;
        String mobile = local ? in.get("aInputMobile") : in.getOrDefault("aInputTelCode", "") + in.getOrDefault("aInputMobile", "");
        if (nric == null || user == null || user.isEmpty() || digits(mobile).isEmpty()
                || in.getOrDefault("aInputName", "").isEmpty())
            return asmx("1003");
        Account a = account("M1", nric, null), owner = null;
        for (Account other : accounts.getOrDefault("M1", List.of()))
            if (other.user.equalsIgnoreCase(user + DOMAIN.get("M1")))
                owner = other;
        String code = "2000";
        if (a == null && owner != null)
            return asmx("1004");
        if (a != null && !a.user.equalsIgnoreCase(user + DOMAIN.get("M1")))
            return asmx("2001");
        if (a == null) {
            a = newAccount("M1", nric, mobile, user);
            code = "1000";
        } else
            a.password = password();
        sendSms(mobile, "M1: Your user ID is " + a.user + " and your password is " + a.password);
        return asmx(code);
    }

    static String[] asmx(String code) {
        return new String[]{"200", "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + code + "</string>"};
    }

    static String[] regOtp(String code, String user, String encUser, String encPwd) {
        return new String[]{"200", "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<WSGSubsSummary><ESSAOutput><RES_CODE>" + code
                + "</RES_CODE><USERNAME>" + user + "</USERNAME><ENC_USER>" + encUser + "</ENC_USER><ENC_PWD>" + encPwd
                + "</ENC_PWD></ESSAOutput></WSGSubsSummary>"};
    }

    /** The child elements of an XML document's root as name -> text; null when it does not parse. */
    static Map<String, String> xml(String doc) {
        if (doc == null || doc.isEmpty())
            return null;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(doc.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Map<String, String> map = new HashMap<>();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeType() == Node.ELEMENT_NODE)
                    map.put(n.getNodeName(), n.getTextContent().trim());
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    // StarHub's portal: register.jsp answers {"result":"ok","username","password"} or "error-code"
    // 1 missing field, 2 user name taken; sms.jsp answers {"result":"ok"} or "error-code" 1
    // invalid MSISDN.
    String[] portal(String op, String call, Map<String, String> q) {
        if (call.equals("sms.jsp")) {
            String to = q.getOrDefault("msisdn", "").replaceAll("\\D", "");
            if (to.length() < 8 || to.length() > 15 || q.getOrDefault("text", "").isEmpty())
                return json(map("error-code", 1, "error", "Invalid MSISDN"));
            sendSms(q.get("msisdn"), q.get("text"));
            return json(map("result", "ok"));
        }
        if (!call.equals("register.jsp"))
            return new String[]{"404", "text/plain", "no such portal call: " + call};
        boolean local = "local".equals(q.get("subscribertype"));
        String phone = q.getOrDefault("phoneno", "");
        String nric = local ? q.get("nric") : q.getOrDefault("countrycode", "") + phone;
        String user = local ? q.get("username") : nric;
        if (nric == null || nric.isEmpty() || user == null || user.isEmpty() || phone.isEmpty() || q.getOrDefault("fullname", "").isEmpty())
            return json(map("error-code", 1, "error", "Missing field"));
        Account a = account(op, nric, null);
        for (Account other : accounts.getOrDefault(op, List.of()))
            if (other != a && other.user.equalsIgnoreCase(user + DOMAIN.get(op)))
                return json(map("error-code", 2, "error", "User name taken"));
        if (a != null && !a.user.equalsIgnoreCase(user + DOMAIN.get(op)))
            return json(map("error-code", 2, "error", "User name does not match the NRIC"));
        if (a == null)
            a = newAccount(op, nric, phone, user);
        else
            a.password = password();
        return json(map("result", "ok", "username", a.user, "password", a.password));
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    // ---------------------------------------------------------------- JSON

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                for (skip(); s.charAt(i) != '}'; skip()) {
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    skip();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                for (skip(); s.charAt(i) != ']'; skip()) {
                    list.add(value());
                    skip();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if ("nrtbf".indexOf(d) >= 0)
                            d = "\n\r\t\b\f".charAt("nrtbf".indexOf(d));
                    }
                    b.append(d);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object v) {
            if (v == null || v instanceof Number || v instanceof Boolean)
                return String.valueOf(v);
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<?>) v)
                    b.append(b.length() > 1 ? "," : "").append(write(o));
                return b.append(']').toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : v.toString().toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }
    }
}
