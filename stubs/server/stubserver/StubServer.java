package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers each endpoint the app posts to with JSON computed from the request and its in-memory
 * state, seeded from stubs/data.json.
 */
public class StubServer {
    public static final int PORT = 8765;

    private final HttpServer http;
    public final JSONObject data;

    public StubServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (exchange.getRequestURI().getPath().startsWith("/img/")) {
            // every image address is answered with one plain placeholder
            byte[] png = Files.readAllBytes(Paths.get("stubs/banner.png"));
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath().substring(1), form);
        } catch (Exception e) {
            reply = new JSONObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JSONObject answer(String endpoint, Map<String, String> form) throws Exception {
        if (endpoint.equals("config")) return data.getJSONObject("config");
        if (endpoint.equals("login")) return login(form.get("idmember"), form.get("pin"));
        if (endpoint.equals("infobayar")) {
            JSONObject info = data.getJSONObject("paymentinfo");
            return info.optJSONObject(form.get("kodeproduk")) != null ? info.getJSONObject(form.get("kodeproduk")) : info.getJSONObject("default");
        }
        if (older(form.get("versi"), data.getString("latestVersion"))) {
            return new JSONObject().put("0101", enc("Versi baru")).put("0102", enc("Versi " + data.getString("latestVersion") + " sudah tersedia"))
                    .put("0103", enc("Perbarui"));
        }
        JSONObject m = endpoint.equals("banner") ? find("idmember", form.get("idmember")) : find("token", form.get("token"));
        if (m == null) {
            return new JSONObject().put("0001", "04").put("0101", enc("Sesi berakhir")).put("0102", enc("Silakan masuk kembali"));
        }
        switch (endpoint) {
            case "banner":
                return new JSONObject().put("0001", "00").put("1001", data.getJSONArray("banners").length()).put("0101", data.getJSONArray("banners"));
            case "akun":
                return account(m, new JSONObject().put("0001", "00").put("0011", m.getJSONObject("fee")));
            case "qris":
                return payQris(m, form);
            case "tktkomplain":
                return page(m, m.getJSONArray("tickets"), "judul", form).put("0111", "Semua").put("1110", "30 hari terakhir");
            case "kirimtiket":
                return sendTicket(m, form);
            case "jdwl":
                JSONObject schedules = page(m, m.getJSONArray("schedules"), "tujuan", form);
                return schedules.put("0111", schedules.getInt("1001") + " jadwal");
            case "jadwal":
                return saveSchedule(m, form);
            case "jadwalaksi":
                return scheduleAction(m, form);
            case "saldoewallet":
                // each slot's balance is the member's saldoewallet, saldoewallet2, … of that slot
                JSONArray wallets = new JSONArray(m.getJSONArray("ewallets").toString());
                for (int i = 0; i < wallets.length(); i++) wallets.getJSONObject(i).put("saldo", m.getString("saldoewallet" + (i == 0 ? "" : i + 1)));
                return new JSONObject().put("0001", "00").put("0101", wallets).put("1101", "1")
                        .put("0110", "Pilih metode pembayaran").put("0111", "Saldo").put("0011", "E-Wallet").put("1011", "");
            case "cekakses":
                return account(m, new JSONObject().put("0001", "00"));
            case "transaksi":
                return buy(m, form);
            default:
                return new JSONObject();
        }
    }

    /**
     * One page of a list, newest first: 20 rows from the offset, filtered by "field=text" in the
     * filter; 1001 is the total, 0110 the count sent so far.
     */
    static JSONObject page(JSONObject m, JSONArray all, String field, Map<String, String> form) throws Exception {
        String filter = form.get("filter");
        String text = filter != null && filter.startsWith(field + "=") ? filter.substring(field.length() + 1).toLowerCase() : "";
        JSONArray matching = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString(field).toLowerCase().contains(text)) matching.put(all.getJSONObject(i));
        }
        int offset = Integer.parseInt(form.get("offset"));
        JSONArray rows = new JSONArray();
        for (int i = offset; i < matching.length() && rows.length() < 20; i++) rows.put(matching.get(i));
        return account(m, new JSONObject().put("0001", "00").put("1001", matching.length()).put("0110", offset + rows.length()).put("0101", rows));
    }

    private JSONObject sendTicket(JSONObject m, Map<String, String> form) throws Exception {
        if (form.get("judul").isEmpty() || form.get("isi").isEmpty()) {
            return account(m, new JSONObject().put("0001", "01").put("0011", enc("Judul dan pesan wajib diisi")));
        }
        JSONArray tickets = m.getJSONArray("tickets");
        String id = "T" + (tickets.length() + 1);
        tickets.put(new JSONObject().put("id", id).put("idtiket", "TK" + (1000 + tickets.length())).put("idtiketcp", "")
                .put("judul", form.get("judul")).put("pesan", form.get("isi")).put("tgldata", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())).put("dibaca", "1").put("status", "Open"));
        return account(m, new JSONObject().put("0001", "00").put("0011", enc("Tiket " + id + " terkirim")));
    }

    private static final String[] FREQUENCY = {"Sekali", "Harian", "Mingguan", "Bulanan", "Tahunan"};

    /** Mode "B" stores a new schedule, "E" changes the one with that id; a missing date or time is refused. */
    private JSONObject saveSchedule(JSONObject m, Map<String, String> form) throws Exception {
        boolean once = "1".equals(form.get("jenis"));
        if (form.get("jam").isEmpty() || (once ? form.get("tanggal") : form.get("frekuensi")).isEmpty()) {
            return account(m, new JSONObject().put("0001", "01").put("0101", enc("Tanggal dan jam wajib diisi")));
        }
        JSONArray schedules = m.getJSONArray("schedules");
        JSONObject row = null;
        for (int i = 0; i < schedules.length(); i++) {
            if (schedules.getJSONObject(i).getString("id").equals(form.get("id"))) row = schedules.getJSONObject(i);
        }
        if (row == null) {
            JSONObject product = data.getJSONObject("products").getJSONObject(form.get("kodeproduk"));
            row = new JSONObject().put("id", "J" + (schedules.length() + 100)).put("kode_reseller", m.getString("idmember")).put("status", "1")
                    .put("kodeproduk", form.get("kodeproduk")).put("namaproduk", product.getString("nama")).put("namaprovider", product.getString("provider"));
            schedules.put(row);
        }
        for (String k : new String[]{"jenis", "tujuan", "qty", "enduser", "descnotujuan", "textnoenduser", "textqty", "tgl", "hari"}) row.put(k, form.get(k));
        Date start = once ? new SimpleDateFormat("d MMM yyyy H:m", Locale.US).parse(form.get("tanggal") + " " + form.get("jam"))
                : new SimpleDateFormat("H:m", Locale.US).parse(form.get("jam"));
        row.put("frekuensi", once ? "" : form.get("frekuensi")).put("tanggal", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(start))
                .put("jenistxt", FREQUENCY[once ? 0 : Integer.parseInt(form.get("frekuensi"))]).put("infotujuan", form.get("tujuan"))
                .put("infowaktu", once ? form.get("tanggal") + " " + form.get("jam") : form.get("jam"));
        return account(m, new JSONObject().put("0001", "00").put("1001", enc("Berhasil")).put("0101", enc("Jadwal " + row.getString("id") + " disimpan")));
    }

    /** "D" deletes the schedule, "A" activates it, "N" deactivates it. */
    private JSONObject scheduleAction(JSONObject m, Map<String, String> form) throws Exception {
        JSONArray schedules = m.getJSONArray("schedules");
        for (int i = 0; i < schedules.length(); i++) {
            if (!schedules.getJSONObject(i).getString("id").equals(form.get("id"))) continue;
            if ("D".equals(form.get("mode"))) schedules.remove(i);
            else schedules.getJSONObject(i).put("status", "A".equals(form.get("mode")) ? "1" : "9");
            return account(m, new JSONObject().put("0001", "00").put("1001", enc("Berhasil")).put("0101", enc("Jadwal " + form.get("id") + " diperbarui")));
        }
        return account(m, new JSONObject().put("0001", "01").put("0101", enc("Jadwal tidak ditemukan")));
    }

    /**
     * A purchase: the product's price plus the chosen wallet's fee, from the balance. The same
     * product to the same destination again on the same day answers "02" unless the member
     * confirmed (kategori "1"); an unknown product is refused.
     */
    private JSONObject buy(JSONObject m, Map<String, String> form) throws Exception {
        JSONObject product = data.getJSONObject("products").optJSONObject(form.get("kodeproduk"));
        if (product == null) {
            return account(m, new JSONObject().put("0001", "01").put("0101", enc("Produk tidak ditemukan")));
        }
        long fee = 0;
        JSONArray wallets = m.getJSONArray("ewallets");
        for (int i = 0; i < wallets.length(); i++) {
            if (wallets.getJSONObject(i).getString("kode_ewallet").equals(form.get("kodeewallet"))) {
                fee = Long.parseLong(wallets.getJSONObject(i).getString("admin").replace(".", ""));
            }
        }
        JSONArray trx = m.getJSONArray("transactions");
        for (int i = 0; i < trx.length() && !"1".equals(form.get("kategori")); i++) {
            JSONObject t = trx.getJSONObject(i);
            if (t.getString("produk").equals(product.getString("nama")) && t.getString("tujuan").equals(form.get("tujuan"))
                    && t.getString("tanggal").startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))) {
                return account(m, new JSONObject().put("0001", "02").put("0101", enc("Transaksi yang sama sudah ada hari ini. Kirim lagi?")));
            }
        }
        return charge(m, product.getString("nama"), form.get("tujuan"), Long.parseLong(product.getString("harga")) + fee);
    }

    /** Charges the amount (typed, else the code's own tag 54) plus the member's QRIS fee. */
    private JSONObject payQris(JSONObject m, Map<String, String> form) throws Exception {
        String raw = form.get("qris");
        Map<String, String> tags = new HashMap<>();
        for (int i = 0; i + 4 <= raw.length(); i += 4 + Integer.parseInt(raw.substring(i + 2, i + 4))) {
            tags.put(raw.substring(i, i + 2), raw.substring(i + 4, i + 4 + Integer.parseInt(raw.substring(i + 2, i + 4))));
        }
        long amount = Long.parseLong(form.get("nominal").isEmpty() ? tags.get("54") : form.get("nominal"));
        JSONObject fee = m.getJSONObject("fee");
        String set = amount >= Long.parseLong(fee.getString("minimal")) ? "" : "2";
        long charge = "1".equals(fee.getString("jenisfee" + set))
                ? (long) Math.ceil(amount * Double.parseDouble(fee.getString("persenfee" + set)) / 100) : Long.parseLong(fee.getString("nominalfee" + set));
        return charge(m, "QRIS " + tags.get("59"), tags.get("59"), amount + charge);
    }

    /** Lowers the balance by the total and records the transaction, or refuses a balance too low. */
    JSONObject charge(JSONObject m, String product, String destination, long total) throws Exception {
        long balance = m.getLong("saldo");
        if (balance < total) {
            return account(m, new JSONObject().put("0001", "01").put("0101", enc("Saldo tidak cukup")));
        }
        m.put("saldo", balance - total);
        JSONArray trx = m.getJSONArray("transactions");
        String code = "TRX" + (1000 + trx.length());
        JSONObject detail = new JSONObject().put("tanggal", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).put("produk", product).put("tujuan", destination)
                .put("status", "Sukses").put("harga", String.valueOf(total));
        trx.put(new JSONObject(detail.toString()).put("kode", code));
        return account(m, new JSONObject().put("0001", "00").put("0101", enc("Transaksi " + product + " berhasil")).put("0111", enc(code))
                .put("1110", enc("ok")).put("0110", detail));
    }

    private JSONObject login(String id, String pin) throws Exception {
        JSONObject m = find("idmember", id);
        if (m == null || !m.getString("pin").equals(pin)) {
            return new JSONObject().put("0001", "01").put("0101", enc("ID atau PIN salah"));
        }
        return account(m, new JSONObject().put("0001", "00").put("idmember", id).put("token", m.getString("token")).put("hakmenu", m.getString("hakmenu")));
    }

    /** The member whose field has the value, or null. */
    public JSONObject find(String field, String value) throws Exception {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString(field).equals(value)) return members.getJSONObject(i);
        }
        return null;
    }

    /** The eleven account fields every reply carries. */
    static JSONObject account(JSONObject m, JSONObject reply) throws Exception {
        for (String k : new String[]{"level", "saldo", "saldoewallet", "saldoewallet2", "saldoewallet3", "saldoewallet4", "saldoewallet5", "komisi", "poin", "nama", "flashnews"}) {
            reply.put(k, m.getString(k));
        }
        return reply;
    }

    /** Text fields the app decodes travel as Base64 of UTF-8. */
    static String enc(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Compares dotted versions part by part as numbers: "1.9" is older than "1.10". */
    private static boolean older(String version, String latest) {
        if (version == null) return false;
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }
}
