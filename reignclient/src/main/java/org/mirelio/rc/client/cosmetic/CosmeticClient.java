/*
 * Keeps client copies of the cosmetic catalog, the per-player worn table and the wardrobe menu
 * state, each filled from server payloads on the client thread. It also resolves cosmetics to
 * baked models or item stacks for drawing. init() registers every json under models/cosmetic as an
 * extra model, adds a CosmeticFeatureRenderer to each player renderer and installs the three
 * receivers. worn() feeds the renderers and returns the preview ids for the local player while
 * previewing is set. drawIcon() draws the definition's item if it has one and otherwise its model,
 * which model() finds under the cosmetic/ path.
 */
package org.mirelio.rc.client.cosmetic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.PreparableModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_1087;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_7923;
import net.minecraft.class_811;

import org.mirelio.rc.net.CosmeticProtocol;
import org.joml.Matrix4f;

/** Replicated equipment table, cosmetic model registry, and the shared icon renderer. */
public final class CosmeticClient {
    private CosmeticClient() {}

    /** Catalog keyed by cosmetic id. */
    private static final Map<String, CosmeticProtocol.Def> CATALOG = new LinkedHashMap<>();
    /** Currently worn {hat, back} ids per player UUID; absent = nothing worn. */
    private static final Map<UUID, String[]> WORN = new HashMap<>();
    /** Neutral item the baked models render onto; created lazily. */
    private static class_1799 dummy;

    /* wardrobe mirror: fed by S2C frames, read by CosmeticsScreen */
    static boolean previewing;
    /**
     * worn() returns these instead of the WORN entry for the local player while previewing is
     * true; clear() resets previewing but not these ids.
     */
    static String previewHat = "";
    static String previewBack = "";

    static String balance = "-";
    /**
     * Each Menu frame replaces this set with a fresh copy rather than changing the old one.
     */
    static Set<String> owned = new HashSet<>();
    static String hat = "";
    static String back = "";
    static String message = "";
    static long messageTime;

    public static void init() {
        /* register every model json found under models/cosmetic as an extra model */
        PreparableModelLoadingPlugin.register((resourceManager, executor) -> CompletableFuture.supplyAsync(() -> {
            List<class_2960> discovered = new ArrayList<>();
            // Example: models/cosmetic/crown.json in namespace ns becomes ns:cosmetic/crown, the
            // same id form that model() looks up.
            for (class_2960 resource : resourceManager
                    .method_14488("models/cosmetic", file -> file.method_12832().endsWith(".json")).keySet()) {
                String path = resource.method_12832();
                discovered.add(class_2960.method_60655(
                        resource.method_12836(), path.substring("models/".length(), path.length() - ".json".length())));
            }
            return discovered;
        }, executor), (discovered, pluginContext) -> pluginContext.addModels(discovered));

        /* draw worn cosmetics on every player model */
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, registry, context) -> {
            if (renderer instanceof class_1007 player) {
                registry.register(new CosmeticFeatureRenderer(player));
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(CosmeticProtocol.Catalog.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    // Each Catalog frame replaces the whole catalog; an id repeated within one
                    // frame keeps the later definition at the first one's position.
                    CATALOG.clear();
                    for (CosmeticProtocol.Def def : payload.defs()) CATALOG.put(def.id(), def);
                }));

        ClientPlayNetworking.registerGlobalReceiver(CosmeticProtocol.Equipped.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    // Only replaceAll frames wipe the table; other frames add or overwrite the
                    // players they list and leave the rest.
                    if (payload.replaceAll()) WORN.clear();
                    for (CosmeticProtocol.Entry entry : payload.entries()) {
                        WORN.put(entry.player(), new String[] {entry.hat(), entry.back()});
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(CosmeticProtocol.Menu.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    balance = payload.balance();
                    owned = new HashSet<>(payload.owned());
                    hat = payload.hat();
                    back = payload.back();
                    if (!payload.message().isEmpty()) {
                        message = payload.message();
                        messageTime = System.currentTimeMillis();
                    }
                    class_310 client = context.client();
                    // There is no check for an open CosmeticsScreen, so each open frame installs a
                    // fresh one.
                    if (payload.open() && client.field_1724 != null) client.method_1507(new CosmeticsScreen());
                }));
    }

    /**
     * Resets the replicated tables and the preview flag; balance, owned, hat, back and message
     * keep their last values.
     */
    public static void clear() {
        CATALOG.clear();
        WORN.clear();
        previewing = false;
    }

    static List<CosmeticProtocol.Def> catalog(byte slot) {
        List<CosmeticProtocol.Def> out = new ArrayList<>();
        for (CosmeticProtocol.Def def : CATALOG.values()) {
            if (def.slot() == slot) out.add(def);
        }
        return out;
    }

    static CosmeticProtocol.Def def(String id) {
        // A null or empty id stands for an empty slot and yields null without a lookup.
        return id == null || id.isEmpty() ? null : CATALOG.get(id);
    }

    static String[] worn(class_1297 entity) {
        class_310 client = class_310.method_1551();
        // The local player is matched by identity against the client's player entity.
        if (previewing && client.field_1724 != null && entity == client.field_1724) {
            return new String[] {previewHat, previewBack};
        }
        String[] worn = WORN.get(entity.method_5667());
        // Unknown players get a new pair of empty ids; known players get the stored array itself,
        // so callers share it with WORN.
        return worn == null ? new String[] {"", ""} : worn;
    }

    /** Lazily built neutral stack (a paper item). */
    static class_1799 dummyStack() {
        // Built once and then reused for every model render in drawIcon.
        if (dummy == null) {
            dummy = new class_1799(
                    class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "paper")));
        }
        return dummy;
    }

    /** Baked model for a definition, or null if it has none or it can't be looked up.
     *  Model ids without a namespace default to "reignclient". */
    static class_1087 model(CosmeticProtocol.Def def) {
        return model(def, "");
    }

    static class_1087 model(CosmeticProtocol.Def def, String suffix) {
        String model = def.model();
        if (model == null || model.isEmpty()) return null;
        int colon = model.indexOf(':');
        // Example: "hats:crown" looks up hats:cosmetic/crown, and "crown" looks up
        // reignclient:cosmetic/crown; the suffix is appended after the path.
        String namespace = colon < 0 ? "reignclient" : model.substring(0, colon);
        String path = colon < 0 ? model : model.substring(colon + 1);
        try {
            return ((FabricBakedModelManager) class_310.method_1551().method_1554()).getModel(
                    class_2960.method_60655(namespace, "cosmetic/" + path + suffix));
        } catch (Throwable t) {
            return null;
        }
    }

    /** Whether the definition carries a non-empty item stack to draw as its icon. */
    static boolean hasItem(CosmeticProtocol.Def def) {
        return def.item() != null && !def.item().method_7960();
    }

    /** Render one cosmetic into a size×size gui square at (x, y). */
    static void drawIcon(class_332 g, CosmeticProtocol.Def def, int x, int y, int size) {
        class_4587 pose = g.method_51448();
        if (hasItem(def)) {
            pose.method_22903();
            pose.method_46416(x, y, 0.0f);
            // The item is drawn in a 16-unit square, so scaling by size/16 fills the requested
            // square; for example, size 32 doubles it.
            pose.method_22905(size / 16f, size / 16f, 1.0f);
            g.method_51427(def.item(), 0, 0);
            pose.method_22909();
            return;
        }
        class_1087 model = model(def);
        if (model == null) return;
        // Any failure while rendering leaves the icon blank, with the pose and lighting put back.
        class_4587.class_4665 top = pose.method_23760();
        boolean flat = false;
        try {
            pose.method_22903();
            // The origin moves to the square's centre and 150 along z before the flip and scaling.
            pose.method_46416(x + size / 2f, y + size / 2f, 150.0f);
            /* flip Y */
            pose.method_34425(new Matrix4f().scaling(1, -1, 1));
            // Scaling by size after the flip makes one model unit span the whole square.
            pose.method_22905(size, size, size);
            /* flat lighting for models that aren't side-lit */
            flat = !model.method_24304();
            if (flat) class_308.method_24210();
            /* 15728880 = full-bright light */
            class_310.method_1551().method_1480().method_23179(dummyStack(),
                    class_811.field_4317, false, pose,
                    g.method_51450(), 15728880,
                    class_4608.field_21444,
                    model);
            g.method_51452();
            if (flat) class_308.method_24211();
            pose.method_22909();
        } catch (Throwable ignored) {
            while (pose.method_23760() != top) pose.method_22909();
            // flat becomes true only once the lighting switch is reached, so a failure before that
            // point leaves the lighting alone.
            if (flat) class_308.method_24211();
        }
    }

}
