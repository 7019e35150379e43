package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: its records, kept in memory as tables of JSON objects, seeded from
 * one plain data file. What the app saves is stored here and returned by the list, detail and
 * search routes.
 */
public final class Store {

    private final JsonObject tables;
    private long lastId = 1000;
    /** Every run of digits in the seed ("U1002", "1764547200000", ...): no new id is one of them. */
    private final Set<String> seeded = new HashSet<>();
    /** Verification codes issued, by mobile number, where a test can read them. */
    public final Map<String, String> codes = new LinkedHashMap<>();

    private Store(JsonObject tables) {
        this.tables = tables;
    }

    static Store load(File seed) throws IOException {
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        Store store = new Store(new JsonParser().parse(text).getAsJsonObject());
        for (Matcher m = Pattern.compile("\\d+").matcher(text); m.find(); ) {
            store.seeded.add(m.group());
        }
        return store;
    }

    /** The record that the seed names as a single object, e.g. "company". */
    public JsonObject object(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonObject());
        }
        return tables.getAsJsonObject(name);
    }

    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first record whose field has the given text, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject o : where(table, r -> r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(value))) {
            return o;
        }
        return null;
    }

    /** Adds a record, giving it the field idField with a new id when it has none. */
    public JsonObject insert(String table, String idField, JsonObject record) {
        if (idField != null && (!record.has(idField) || record.get(idField).getAsString().isEmpty())) {
            record.addProperty(idField, nextId());
        }
        table(table).add(record);
        return record;
    }

    public boolean remove(String table, String field, String value) {
        JsonObject o = find(table, field, value);
        return o != null && table(table).remove(o);
    }

    public synchronized String nextId() {
        do {
            lastId++;
        } while (seeded.contains(String.valueOf(lastId)));
        return String.valueOf(lastId);
    }
}
