/* Stand-in for Minecraft's render type (intermediary class_1921): a name and the texture it draws with. */
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    public static class_1921 method_23576(class_2960 texture) { return new class_1921("entity_cutout", texture); }
    public static class_1921 method_23030(class_2960 texture) { return new class_1921("entity_translucent_cull", texture); }
    public static class_1921 method_23580(class_2960 texture) { return new class_1921("entity_translucent", texture); }
}
