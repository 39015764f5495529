/*
 * Defines the wire format for a crafting menu sent as Fabric custom payloads. The server sends a
 * Menu of recipes and separate Icon images, and the client answers with a Craft that names a
 * recipe id. Each payload record carries a TYPE id in the reignclient namespace and a CODEC. The
 * CODEC's writer and reader lambdas must handle the same fields in the same order with the same
 * string limits. Lists are trimmed to the MAX_ constants when written, and the reader throws on
 * any count above them, so both sides share one set of bounds.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class MegaProtocol {
    /**
     * Upper bound on recipes per Menu. The writer keeps only the first 256, and the reader throws
     * on any larger count.
     */
    public static final int MAX_RECIPES = 256;
    /**
     * Upper bound on ingredients per recipe, enforced the same way as MAX_RECIPES: trimmed by
     * writeRecipe and rejected by readRecipe.
     */
    public static final int MAX_INGREDIENTS = 8;
    /**
     * Largest icon byte array, 262144 bytes. The Icon writer sends a null or larger array as an
     * empty one, and the reader passes this value as its read limit.
     */
    public static final int MAX_ICON_BYTES = 256 * 1024;

    /**
     * have and need are the counts that Recipe.craftable compares. A negative value in either is
     * sent as zero.
     */
    public record Ingredient(class_1799 item, String name, String icon, long have, long need) {}
    public record Recipe(String id, String title, String species, class_1799 gem,
                         List<Ingredient> ingredients, boolean enabled) {
        /**
         * Returns true only when the recipe is enabled and no ingredient has less than it needs.
         * For example, have 3 and need 5 gives false, and an enabled recipe with an empty
         * ingredient list gives true.
         */
        public boolean craftable() {
            if (!this.enabled) return false;
            for (Ingredient i : this.ingredients) if (i.have() < i.need()) return false;
            return true;
        }
    }

    public record Menu(boolean open, List<Recipe> recipes, String message) implements class_8710 {
        public static final class_8710.class_9154<Menu> TYPE = payloadType("mega_menu_v2");
        public static final class_9139<class_9129, Menu> CODEC = class_9139.method_56437(
                (buf, m) -> {
                    buf.method_52964(m.open);
                    // A null list is sent as empty, and a longer one is cut to its first
                    // MAX_RECIPES entries, so a 300-recipe menu arrives with 256.
                    List<Recipe> recipes = m.recipes == null ? List.of() : m.recipes.subList(0, Math.min(MAX_RECIPES, m.recipes.size()));
                    buf.method_10804(recipes.size());
                    for (Recipe r : recipes) writeRecipe(buf, r);
                    buf.method_10788(orEmpty(m.message), 200);
                },
                buf -> {
                    boolean open = buf.readBoolean();
                    int n = buf.method_10816();
                    // A count the writer could never produce makes decoding fail here, before any
                    // recipe is read.
                    if (n < 0 || n > MAX_RECIPES) throw new IllegalArgumentException("Invalid mega recipe count");
                    List<Recipe> recipes = new ArrayList<>();
                    for (int i = 0; i < n; i++) recipes.add(readRecipe(buf));
                    return new Menu(open, recipes, buf.method_10800(200));
                });
        @Override public class_8710.class_9154<Menu> method_56479() { return TYPE; }
    }

    public record Icon(String key, byte[] png) implements class_8710 {
        public static final class_8710.class_9154<Icon> TYPE = payloadType("mega_icon");
        public static final class_9139<class_9129, Icon> CODEC = class_9139.method_56437(
                (buf, i) -> { buf.method_10788(orEmpty(i.key), 64);
                    // An icon that is null or over MAX_ICON_BYTES is sent as an empty array
                    // instead of failing the write.
                    buf.method_10813(i.png == null || i.png.length > MAX_ICON_BYTES ? new byte[0] : i.png); },
                buf -> new Icon(buf.method_10800(64), buf.method_10803(MAX_ICON_BYTES)));
        @Override public class_8710.class_9154<Icon> method_56479() { return TYPE; }
    }

    public record Craft(String id) implements class_8710 {
        public static final class_8710.class_9154<Craft> TYPE = payloadType("mega_craft");
        public static final class_9139<class_9129, Craft> CODEC = class_9139.method_56437(
                (buf, c) -> buf.method_10788(orEmpty(c.id), 64),
                buf -> new Craft(buf.method_10800(64)));
        @Override public class_8710.class_9154<Craft> method_56479() { return TYPE; }
    }

    /**
     * Menu and Icon go server to client, and Craft goes client to server.
     */
    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(Menu.TYPE, Menu.CODEC);
        PayloadTypeRegistry.playS2C().register(Icon.TYPE, Icon.CODEC);
        PayloadTypeRegistry.playC2S().register(Craft.TYPE, Craft.CODEC);
    }
    /**
     * Builds a payload id under the reignclient namespace from the given path.
     */
    private static <T extends class_8710> class_8710.class_9154<T> payloadType(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("reignclient", path));
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }
    /**
     * Substitutes the shared empty stack for null, so the stack codec is never handed null by
     * writeRecipe.
     */
    private static class_1799 stackOrEmpty(class_1799 s) { return s == null ? class_1799.field_8037 : s; }

    /**
     * Writes id, title, species, gem, the ingredient count and ingredients, then enabled.
     * readRecipe must consume them in exactly this order with the same string limits.
     */
    private static void writeRecipe(class_9129 buf, Recipe r) {
        buf.method_10788(orEmpty(r.id()), 64);
        buf.method_10788(orEmpty(r.title()), 64);
        buf.method_10788(orEmpty(r.species()), 256);
        class_1799.field_49268.encode(buf, stackOrEmpty(r.gem()));
        // Same trimming as the recipe list: null becomes empty, and anything past MAX_INGREDIENTS
        // is dropped.
        List<Ingredient> ingredients = r.ingredients() == null ? List.of() : r.ingredients().subList(0, Math.min(MAX_INGREDIENTS, r.ingredients().size()));
        buf.method_10804(ingredients.size());
        for (Ingredient i : ingredients) {
            class_1799.field_49268.encode(buf, stackOrEmpty(i.item()));
            buf.method_10788(orEmpty(i.name()), 64);
            buf.method_10788(orEmpty(i.icon()), 64);
            // Negative counts are clamped to zero before being written.
            buf.method_10791(Math.max(0L, i.have()));
            buf.method_10791(Math.max(0L, i.need()));
        }
        buf.method_52964(r.enabled());
    }

    private static Recipe readRecipe(class_9129 buf) {
        String id = buf.method_10800(64);
        String title = buf.method_10800(64);
        String species = buf.method_10800(256);
        class_1799 gem = class_1799.field_49268.decode(buf);
        int n = buf.method_10816();
        // Rejects any ingredient count above MAX_INGREDIENTS or below zero, so a malformed recipe
        // stops the whole Menu decode.
        if (n < 0 || n > MAX_INGREDIENTS) throw new IllegalArgumentException("Invalid mega ingredient count");
        List<Ingredient> ingredients = new ArrayList<>();
        // Java evaluates constructor arguments left to right, so the stack, name, icon, have and
        // need are read in the order writeRecipe wrote them.
        for (int i = 0; i < n; i++)
            ingredients.add(new Ingredient(class_1799.field_49268.decode(buf), buf.method_10800(64), buf.method_10800(64),
                    buf.method_10792(), buf.method_10792()));
        // enabled is read last, matching its position after the ingredients.
        return new Recipe(id, title, species, gem, ingredients, buf.readBoolean());
    }

    private MegaProtocol() {}
}
