/* Stand-in host: the language table, read from assets/<namespace>/lang/en_us.json of every namespace on the class path, as the game does. */
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class Lang {
    private static final Map<String, String> TABLE = new HashMap<>();
    private static boolean loaded;

    private Lang() {}

    public static String get(String key) {
        if (!loaded) load();
        return TABLE.getOrDefault(key, key);
    }

    private static void load() {
        loaded = true;
        Set<String> namespaces = new TreeSet<>();
        try {
            for (URL assets : Collections.list(Lang.class.getClassLoader().getResources("assets"))) {
                if (assets.getProtocol().equals("jar"))
                    ((JarURLConnection) assets.openConnection()).getJarFile().stream().map(e -> e.getName().split("/"))
                            .filter(p -> p.length > 1 && p[0].equals("assets")).forEach(p -> namespaces.add(p[1]));
                else Collections.addAll(namespaces, new File(URI.create(assets.toString())).list());
            }
        } catch (Exception e) {
            Out.line("lang: assets unreadable: " + e);
        }
        for (String namespace : namespaces) {
            // Only en_us is read, whatever language the game would use.
            try (InputStream in = Lang.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                // Because putIfAbsent runs over the sorted TreeSet, a key found in several
                // namespaces keeps the alphabetically first namespace's text.
                o.entrySet().forEach(e -> TABLE.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                Out.line("lang " + namespace + " unreadable: " + e);
            }
        }
    }
}
