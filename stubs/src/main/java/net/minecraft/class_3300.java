/* Stand-in for Minecraft's resource manager (intermediary class_3300): assets/<ns>/<path> on the class path. */
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public class class_3300 {
    /** Every resource under assets/<ns>/<folder> on the class path (folders and jars) whose id passes the filter. */
    public java.util.Map<class_2960, class_3298> method_14488(String folder, java.util.function.Predicate<class_2960> filter) {
        java.util.Map<class_2960, class_3298> out = new java.util.TreeMap<>();
        try {
            var roots = class_3300.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                java.nio.file.FileSystem fs = null;
                java.nio.file.Path base;
                if (root.getProtocol().equals("jar")) {
                    String jar = root.toString();
                    fs = java.nio.file.FileSystems.newFileSystem(java.net.URI.create(jar.substring(0, jar.indexOf("!/") + 2)), java.util.Map.of());
                    base = fs.getPath("/assets");
                } else base = java.nio.file.Path.of(root.toURI());
                try (var walk = java.nio.file.Files.walk(base)) {
                    for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) walk::iterator) {
                        String rel = base.relativize(p).toString().replace('\\', '/');
                        int slash = rel.indexOf('/');
                        if (slash < 0 || !java.nio.file.Files.isRegularFile(p) || !rel.startsWith(folder + "/", slash + 1)) continue;
                        class_2960 id = class_2960.method_12829(rel.substring(0, slash) + ":" + rel.substring(slash + 1));
                        if (id != null && filter.test(id)) out.put(id, new class_3298(p.toUri().toURL()));
                    }
                } finally {
                    if (fs != null) fs.close();
                }
            }
        } catch (Exception e) {
            host.Out.line("resources unreadable: " + e);
        }
        return out;
    }

    /**
     * Gives the class loader's first match on the class path, whereas Minecraft's manager returns
     * the resource from the highest-priority resource pack that has it.
     */
    public Optional<class_3298> method_14486(class_2960 id) {
        URL url = class_3300.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832());
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    }
}
