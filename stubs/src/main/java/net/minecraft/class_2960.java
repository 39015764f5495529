/* Stand-in for Minecraft's resource location (intermediary class_2960): "namespace:path", checked as the game checks it. */
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    public static class_2960 method_60654(String id) {
        int c = id.indexOf(':');
        return c < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, c), id.substring(c + 1));
    }

    public static class_2960 method_12829(String id) {
        try { return method_60654(id); } catch (RuntimeException e) { return null; }
    }

    public String method_12836() { return namespace; }
    public String method_12832() { return path; }

    public class_2960 method_45134(java.util.function.UnaryOperator<String> f) { return new class_2960(namespace, f.apply(path)); }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * This orders ids by the whole namespace:path string, whereas Minecraft's identifier compares
     * paths first and namespaces only on a tie, so sorted maps here can come out in another order.
     */
    @Override public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}
