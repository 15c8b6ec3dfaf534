// STAND-IN: the in-memory data of the stand-in server (see StandIn), not the real server's.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named collections of JSON objects, seeded from every *.json file of the data folder (each file:
 * {"collection": [ {...}, ... ], ...}). Values are compared as text.
 */
public class Store {

    private final Map<String, List<JsonObject>> data = new HashMap<>();

    Store(File dir) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                JsonObject root = StandIn.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    for (JsonElement item : e.getValue().getAsJsonArray()) {
                        list(e.getKey()).add(item.getAsJsonObject());
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
    }

    private List<JsonObject> list(String collection) {
        return data.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    private static boolean same(JsonObject o, String field, Object value) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonPrimitive() && e.getAsString().equals(String.valueOf(value));
    }

    /** A copy of the collection's list (empty when unknown). */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(list(collection));
    }

    public synchronized JsonObject find(String collection, Predicate<JsonObject> test) {
        for (JsonObject o : list(collection)) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** The first object whose field has the value, or null. */
    public JsonObject find(String collection, String field, Object value) {
        return find(collection, o -> same(o, field, value));
    }

    public synchronized JsonObject add(String collection, JsonObject o) {
        list(collection).add(o);
        return o;
    }

    /** Replaces the object with the same value of the key field, or adds it. */
    public synchronized JsonObject put(String collection, String keyField, JsonObject o) {
        List<JsonObject> l = list(collection);
        for (int i = 0; i < l.size(); i++) {
            if (same(l.get(i), keyField, o.get(keyField).getAsString())) {
                l.set(i, o);
                return o;
            }
        }
        l.add(o);
        return o;
    }

    /** Removes every object whose field has the value; true when any was removed. */
    public synchronized boolean remove(String collection, String field, Object value) {
        return list(collection).removeIf(o -> same(o, field, value));
    }

    /** One more than the highest number in the field (1 for an empty collection). */
    public synchronized long nextId(String collection, String field) {
        long max = 0;
        for (JsonObject o : list(collection)) {
            if (o.has(field) && o.get(field).isJsonPrimitive()) {
                try {
                    max = Math.max(max, Long.parseLong(o.get(field).getAsString()));
                } catch (NumberFormatException e) {
                    // not a number
                }
            }
        }
        return max + 1;
    }
}
