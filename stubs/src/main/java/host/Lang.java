/* Stand-in host: the language table, read from assets/<namespace>/lang/en_us.json of every namespace a key names. */
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Lang {
    private static final Map<String, String> TABLE = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    private Lang() {}

    public static String get(String key) {
        for (String part : key.split("\\.")) load(part);
        return TABLE.getOrDefault(key, key);
    }

    private static void load(String namespace) {
        if (!LOADED.add(namespace) || !namespace.matches("[a-z0-9_.-]+")) return;
        try (InputStream in = Lang.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> TABLE.putIfAbsent(e.getKey(), e.getValue().getAsString()));
        } catch (Exception e) {
            Out.line("lang " + namespace + " unreadable: " + e);
        }
    }
}
