// Stand-in for the app's backend, for tests and local runs: the in-memory state of UnionServer.
// Every table is a list of Gson JsonObjects, seeded from unionserver/seed.json on the class path.
package unionserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's tables. Tests read and change them directly; UnionServer runs each request while
 * holding this object's lock, so a test that changes several rows at once can do the same.
 */
public class Store {

    // Seeded tables
    public final List<JsonObject> users = new ArrayList<>();        // accounts (PersonalInformation fields + qqId, wxId)
    public final List<JsonObject> articles = new ArrayList<>();     // every article; "kind" says which list it is in
    public final List<JsonObject> books = new ArrayList<>();
    public final List<JsonObject> societies = new ArrayList<>();
    public final List<JsonObject> unions = new ArrayList<>();       // common/unions
    public final List<JsonObject> pages = new ArrayList<>();        // common/fixedPages (system configure)
    public final List<JsonObject> manuals = new ArrayList<>();
    public final List<JsonObject> questions = new ArrayList<>();    // kind LEGAL, EAP or LETTER
    public final List<JsonObject> messages = new ArrayList<>();     // one per LEGAL/EAP question
    public final List<JsonObject> partyApplies = new ArrayList<>();
    public final List<JsonObject> tuanApplies = new ArrayList<>();
    // Tables the app fills
    public final List<JsonObject> collects = new ArrayList<>();     // {id, userId, type, resourceId, time}
    public final List<JsonObject> signups = new ArrayList<>();      // activity sign-ups {id, userId, articleId, time}
    public final List<JsonObject> unionApplies = new ArrayList<>();
    public final List<JsonObject> bookReservations = new ArrayList<>();
    public final List<JsonObject> bookApplies = new ArrayList<>();
    public final List<JsonObject> tisuApplies = new ArrayList<>();
    public final List<JsonObject> charityHelps = new ArrayList<>();
    public final List<JsonObject> eapSubscribes = new ArrayList<>();
    public final List<JsonObject> societyApplies = new ArrayList<>();
    public final List<String> eapTeachers = new ArrayList<>();
    public final Map<String, String> tokens = new HashMap<>();      // token -> userId
    public final Map<String, byte[]> files = new HashMap<>();       // uploaded files by site path
    public JsonObject version;                                      // {appCode, appVersion, path, size}
    public String smsCode;                                          // the code the SMS stand-in sends

    private final Map<String, List<JsonObject>> tables = new HashMap<>();  // seed key -> table
    private int serial;

    public Store() {
        tables.put("users", users);
        tables.put("articles", articles);
        tables.put("books", books);
        tables.put("societies", societies);
        tables.put("unions", unions);
        tables.put("pages", pages);
        tables.put("manuals", manuals);
        tables.put("questions", questions);
        tables.put("messages", messages);
        tables.put("partyApplies", partyApplies);
        tables.put("tuanApplies", tuanApplies);
        tables.put("collects", collects);
        tables.put("signups", signups);
        tables.put("unionApplies", unionApplies);
        tables.put("bookReservations", bookReservations);
        tables.put("bookApplies", bookApplies);
        tables.put("tisuApplies", tisuApplies);
        tables.put("charityHelps", charityHelps);
        tables.put("eapSubscribes", eapSubscribes);
        tables.put("societyApplies", societyApplies);
        reset();
    }

    /** Empties every table and loads the seed again; tokens and uploads are dropped too. */
    public synchronized void reset() {
        JsonObject seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/unionserver/seed.json"),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("unionserver/seed.json not found on the class path", e);
        }
        for (Map.Entry<String, List<JsonObject>> t : tables.entrySet()) {
            t.getValue().clear();
            if (seed.has(t.getKey())) {
                for (JsonElement e : seed.getAsJsonArray(t.getKey())) {
                    t.getValue().add(e.getAsJsonObject());
                }
            }
        }
        eapTeachers.clear();
        for (JsonElement e : seed.getAsJsonArray("eapTeachers")) {
            eapTeachers.add(e.getAsString());
        }
        tokens.clear();
        files.clear();
        version = seed.getAsJsonObject("version");
        smsCode = seed.get("smsCode").getAsString();
        serial = 0;
    }

    /** A fresh id such as "dang-n3". */
    public synchronized String newId(String prefix) {
        return prefix + "-n" + (++serial);
    }

    /** Logs the account with this mobile number in, as account/login does, and returns its token. */
    public synchronized String login(String mobile) {
        JsonObject u = find(users, "mobile", mobile);
        if (u == null) {
            throw new IllegalArgumentException("no account with mobile " + mobile);
        }
        return tokenFor(u);
    }

    synchronized String tokenFor(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "userId"));
        return token;
    }

    /** The account a token belongs to, or null. */
    public synchronized JsonObject userOfToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find(users, "userId", id);
    }

    public static JsonObject byId(List<JsonObject> table, String id) {
        return find(table, "id", id);
    }

    /** The first row whose field equals value (as a string), or null. */
    public static JsonObject find(List<JsonObject> table, String field, String value) {
        for (JsonObject o : table) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** A field as a string, "" when missing or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    public static long num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || str(o, field).isEmpty() ? 0 : e.getAsLong();
    }

    /** The role names of an account. */
    public static List<String> roles(JsonObject user) {
        List<String> names = new ArrayList<>();
        JsonArray roles = user.has("role") && user.get("role").isJsonArray() ? user.getAsJsonArray("role") : new JsonArray();
        for (JsonElement r : roles) {
            names.add(str(r.getAsJsonObject(), "roleName"));
        }
        return names;
    }
}
