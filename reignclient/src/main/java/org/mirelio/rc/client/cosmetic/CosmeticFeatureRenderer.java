package org.mirelio.rc.client.cosmetic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7764;
import net.minecraft.class_777;
import net.minecraft.class_804;
import net.minecraft.class_811;

import org.mirelio.rc.net.CosmeticProtocol;
import org.joml.Quaternionf;

/**
 * Renders a player's worn cosmetics.
 * <p>
 * The head slot is attached to the head part and the back slot to the body part. A back cosmetic
 * may be animated as a flapping pair of wings or as a swaying chain of segments; otherwise it is
 * drawn as a single static model.
 */
public final class CosmeticFeatureRenderer
        extends class_3887<class_742, class_591<class_742>> {

    /** Z offset of the wing hinge, also the default Z of an outer wing joint. */
    private static final float HINGE_Z = 0.18F;

    public CosmeticFeatureRenderer(
            class_3883<class_742, class_591<class_742>> context) {
        super(context);
    }

    @Override
    public void method_4199(
            class_4587 matrices,
            class_4597 consumers,
            int light,
            class_742 entity,
            float limbAngle,
            float limbDistance,
            float tickDelta,
            float ageInTicks,
            float headYaw,
            float headPitch) {
        if (entity.method_5767()) return;
        // Index 0 is the head slot and index 1 is the back slot. A null def leaves that slot
        // undrawn.
        String[] worn = CosmeticClient.worn(entity);
        // The pose on top before the pushes below; a failure pops back to it.
        class_4587.class_4665 top = matrices.method_23760();
        try {
            CosmeticProtocol.Def head = CosmeticClient.def(worn[0]);
            if (head != null) {
                matrices.method_22903();
                this.method_17165().field_3398.method_22703(matrices);
                matrices.method_46416(0.0F, -0.25F, 0.0F);
                orient(matrices);
                draw(head, matrices, consumers, light, entity);
                matrices.method_22909();
            }
            CosmeticProtocol.Def back = CosmeticClient.def(worn[1]);
            if (back != null) {
                matrices.method_22903();
                this.method_17165().field_3391.method_22703(matrices);
                matrices.method_46416(0.0F, 0.375F, 0.0F);
                orient(matrices);
                // Wings are tried before a chain, and the static model is the last resort, so a
                // cosmetic that has both wing models and _seg models is drawn only as wings.
                if (!drawFlapping(back, matrices, consumers, light, entity, ageInTicks)
                        && !drawChain(back, matrices, consumers, light, entity, ageInTicks)) {
                    draw(back, matrices, consumers, light, entity);
                }
                matrices.method_22909();
            }
        } catch (Throwable ignored) {
            // Never let a malformed model surface as a player-render crash, nor leave its pushes
            // on the stack for later layers and entities.
            while (matrices.method_23760() != top) matrices.method_22909();
        }
    }

    /**
     * Draws a back cosmetic built as a pair of wings ({@code _left_in}/{@code _left_out} and
     * {@code _right_in}/{@code _right_out}, or just {@code _left}/{@code _right}) plus an optional
     * {@code _body} model. Each wing swings about the hinge at {@link #HINGE_Z}, and an outer half
     * bends about its own joint with a phase lag. The motion grows while airborne or sprinting.
     *
     * @return false when the cosmetic is item-backed or has no wing models.
     */
    private static boolean drawFlapping(
            CosmeticProtocol.Def def,
            class_4587 matrices,
            class_4597 consumers,
            int light,
            class_742 entity,
            float ageInTicks) {
        if (CosmeticClient.hasItem(def)) return false;
        // Each wing is either split into an inner and an outer half, or a single model.
        class_1087[][] parts = {
            {CosmeticClient.model(def, "_left_in"), CosmeticClient.model(def, "_left_out")},
            {CosmeticClient.model(def, "_right_in"), CosmeticClient.model(def, "_right_out")}
        };
        // The split form needs all four halves. If any one is missing, the single _left/_right
        // models are used and the other halves are ignored.
        boolean split = parts[0][0] != null && parts[0][1] != null
                && parts[1][0] != null && parts[1][1] != null;
        if (!split) {
            class_1087 leftWing = CosmeticClient.model(def, "_left");
            class_1087 rightWing = CosmeticClient.model(def, "_right");
            if (leftWing == null || rightWing == null) return false;
            parts = new class_1087[][] {{leftWing, null}, {rightWing, null}};
        }

        // Off the ground or sprinting the wings flap wider and faster.
        boolean airborne = !entity.method_24828() || entity.method_5624();
        // Sprinting on the ground also counts as airborne. Airborne, the inner angle swings over
        // 12 ± 26 degrees, from -14 to 38. On the ground it swings over 6 ± 9 degrees, from -3 to
        // 15.
        float amplitude = airborne ? 26.0F : 9.0F;
        float rate = airborne ? 0.28F : 0.12F;
        float offset = airborne ? 12.0F : 6.0F;
        float angle = (float) Math.toRadians(offset + amplitude * Math.sin(ageInTicks * rate));
        // The outer half has no fixed offset. It swings ±15.6 degrees airborne or ±5.4 degrees
        // grounded, 0.9 radians behind the inner half, so the wing tip trails the stroke.
        float outerAngle = (float) Math.toRadians(0.6F * amplitude * Math.sin(ageInTicks * rate - 0.9F));
        class_1087 body = CosmeticClient.model(def, "_body");
        // The body is drawn once, before the wings, and is not rotated.
        if (body != null) renderModel(body, matrices, consumers, light);
        for (int side = 0; side < 2; side++) {
            // The sign is mirrored so both wings open and close symmetrically about the body.
            float hinge = side == 0 ? 1.0F : -1.0F;
            matrices.method_22903();
            // Translating out, rotating and translating back turns the wing about an axis through
            // Z = HINGE_Z instead of the origin.
            matrices.method_46416(0.0F, 0.0F, HINGE_Z);
            matrices.method_22907(new Quaternionf().rotationY(hinge * angle));
            matrices.method_46416(0.0F, 0.0F, -HINGE_Z);
            renderModel(parts[side][0], matrices, consumers, light);
            class_1087 outer = parts[side][1];
            if (outer != null) {
                float[] pivot = joint(outer);
                matrices.method_22903();
                // This sits inside the inner half's push, so the outer half bends on top of the
                // inner half's swing.
                matrices.method_46416(pivot[0], 0.0F, pivot[1]);
                matrices.method_22907(new Quaternionf().rotationY(hinge * outerAngle));
                matrices.method_46416(-pivot[0], 0.0F, -pivot[1]);
                renderModel(outer, matrices, consumers, light);
                matrices.method_22909();
            }
            matrices.method_22909();
        }
        return true;
    }

    private static final class_5819 RANDOM = class_5819.method_43047();

    /** Renders a baked model's quads with its display transform applied. */
    private static void renderModel(class_1087 model, class_4587 matrices, class_4597 consumers, int light) {
        matrices.method_22903();
        // The mesh is first recentred by the -0.5 translate and then put through the display
        // transform. displayVertices and joint assume this same order, so changing it moves the
        // pivots off the drawn mesh.
        model.method_4709().method_3503(class_811.field_4316).method_23075(false, matrices);
        matrices.method_46416(-0.5F, -0.5F, -0.5F);
        class_4587.class_4665 entry = matrices.method_23760();
        for (class_2350 side : class_2350.values()) {
            // The same seed is set before every query, so each face list and every frame start
            // from the same random state and the drawn quads do not change between frames.
            RANDOM.method_43052(42L);
            for (class_777 quad : model.method_4707(null, side, RANDOM)) emit(quad, entry, consumers, light);
        }
        RANDOM.method_43052(42L);
        for (class_777 quad : model.method_4707(null, null, RANDOM)) emit(quad, entry, consumers, light);
        matrices.method_22909();
    }

    /**
     * The entity render layer for each cosmetic texture, keyed by the sprite itself. Built from the
     * sprite's id when first needed; a failed lookup is cached as null, so it is only tried once.
     */
    private static final Map<class_1058, class_1921> LAYERS =
            new IdentityHashMap<>();
    /** {@link class_7764}'s sprite id field, resolved once by its type. */
    private static Field spriteIdField;

    /** The entity render layer for a cosmetic sprite's own texture, or null if it cannot be resolved. */
    private static class_1921 layer(class_1058 sprite) {
        // containsKey is used rather than a null check on get, because a failed lookup is stored
        // as null and must not be retried.
        if (LAYERS.containsKey(sprite)) return LAYERS.get(sprite);
        class_1921 layer = null;
        try {
            // Sprite id (e.g. "cape/iron") -> texture path (e.g. "textures/cape/iron.png").
            class_7764 contents = sprite.method_45851();
            // The first field of type class_2960 is taken. It is resolved once and shared by every
            // sprite, so all sprite contents must be of that same class.
            if (spriteIdField == null) {
                for (Field field : contents.getClass().getDeclaredFields()) {
                    if (field.getType() == class_2960.class) {
                        field.setAccessible(true);
                        spriteIdField = field;
                        break;
                    }
                }
            }
            class_2960 id = (class_2960) spriteIdField.get(contents);
            layer = class_1921.method_23576(
                    class_2960.method_60655(id.method_12836(), "textures/" + id.method_12832() + ".png"));
        } catch (Throwable ignored) {
            // An unresolvable sprite is drawn against the block atlas instead.
        }
        LAYERS.put(sprite, layer);
        return layer;
    }

    /**
     * Emits a quad against its sprite's own texture, remapping the atlas UVs into the sprite's
     * 0..1 range. Quads whose texture cannot be resolved are drawn against the block atlas.
     */
    private static void emit(class_777 quad, class_4587.class_4665 entry, class_4597 consumers, int light) {
        class_1058 sprite = quad.method_35788();
        class_1921 layer = layer(sprite);
        if (layer == null) {
            consumers.getBuffer(class_1921.method_23576(class_1059.field_5275))
                    .method_22919(entry, quad, 1.0F, 1.0F, 1.0F, 1.0F, light, class_4608.field_21444);
            return;
        }
        class_4588 vertices = consumers.getBuffer(layer);
        int[] data = quad.method_3357();
        float minU = sprite.method_4594();
        float spanU = sprite.method_4577() - minU;
        float minV = sprite.method_4593();
        float spanV = sprite.method_4575() - minV;
        class_2382 direction = quad.method_3358().method_10163();
        float nx = direction.method_10263();
        float ny = direction.method_10264();
        float nz = direction.method_10260();
        for (int vertex = 0; vertex < 4; vertex++) {
            int i = vertex * 8;
            // A zero-width sprite maps to 0 instead of dividing by zero. For example, with minU
            // 0.25, maxU 0.5 and an atlas U of 0.375, the result is (0.375 - 0.25) / 0.25 = 0.5.
            float u = spanU == 0.0F ? 0.0F : (Float.intBitsToFloat(data[i + 4]) - minU) / spanU;
            float v = spanV == 0.0F ? 0.0F : (Float.intBitsToFloat(data[i + 5]) - minV) / spanV;
            vertices.method_56824(entry,
                            Float.intBitsToFloat(data[i]), Float.intBitsToFloat(data[i + 1]), Float.intBitsToFloat(data[i + 2]))
                    .method_39415(-1)
                    .method_22913(u, v)
                    .method_22922(class_4608.field_21444)
                    .method_60803(light)
                    .method_60831(entry, nx, ny, nz);
        }
    }

    private static final int MAX_SEGMENTS = 12;

    /**
     * Draws a back cosmetic split into {@code _seg{N}} models as a chain: the links are stacked,
     * each swinging about its own pivot with a phase lag behind the link above.
     *
     * @return false when the cosmetic is item-backed or has fewer than two segments.
     */
    private static boolean drawChain(
            CosmeticProtocol.Def def,
            class_4587 matrices,
            class_4597 consumers,
            int light,
            class_742 entity,
            float ageInTicks) {
        if (CosmeticClient.hasItem(def)) return false;
        List<class_1087> segments = new ArrayList<>();
        // The chain stops at the first missing index. _seg0 must exist, a gap ends the chain, and
        // at most _seg0 to _seg11 are used.
        for (int i = 0; i < MAX_SEGMENTS; i++) {
            class_1087 segment = CosmeticClient.model(def, "_seg" + i);
            if (segment == null) break;
            segments.add(segment);
        }
        if (segments.size() < 2) return false;

        // Each link swings about a pivot measured from its mesh.
        float[][] pivots = pivots(segments);

        boolean airborne = !entity.method_24828() || entity.method_5624();
        float rate = airborne ? 0.25F : 0.12F;
        // This uses the same condition as the wings' airborne flag. The sway is ±12 degrees when
        // it holds and ±8 degrees otherwise.
        float amount = airborne ? 12.0F : 8.0F;

        // There is one push for the whole chain and none per link, so the transforms add up: each
        // link carries every rotation of the links above it plus its own. A pop inside the loop
        // would make the links swing independently.
        matrices.method_22903();
        for (int i = 0; i < segments.size(); i++) {
            // Each link trails the one above by a fraction of the sway, so the drape ripples downward
            // instead of rotating as a single body.
            float[] pivot = pivots[i];
            // Each link lags 0.9 radians behind the one above. For example, link 3 is 2.7 radians
            // behind link 0. At a rate of 0.25 one full sway takes about 25 ticks; at 0.12 it
            // takes about 52.
            float phase = ageInTicks * rate - 0.9F * i;
            float angle = (float) Math.toRadians(amount * Math.sin(phase));
            matrices.method_46416(pivot[0], pivot[1], pivot[2]);
            matrices.method_22907(new Quaternionf().rotationX(angle));
            matrices.method_46416(-pivot[0], -pivot[1], -pivot[2]);
            renderModel(segments.get(i), matrices, consumers, light);
        }
        matrices.method_22909();
        return true;
    }

    private static final Map<class_1087, float[][]> PIVOTS = new IdentityHashMap<>();

    /**
     * The swing pivot of each link: the centroid of its vertices nearest the previous link's
     * vertices, or, for the first link, of those with the smallest Z. Cached by the first segment.
     */
    private static float[][] pivots(List<class_1087> segments) {
        float[][] cached = PIVOTS.get(segments.get(0));
        // The cache is keyed by the identity of the first segment and checked only against the
        // link count. A different chain that starts with the same model and has the same length
        // reuses these pivots.
        if (cached != null && cached.length == segments.size()) return cached;

        float[][] positions = new float[segments.size()][];
        List<float[]> ancestor = null;
        for (int i = 0; i < segments.size(); i++) {
            List<float[]> vertices = displayVertices(segments.get(i));
            float[] hang = {0.0F, 0.0F, 0.0F};
            // A link with no vertices pivots at the origin. It also leaves an empty ancestor, so
            // the next link falls back to the lowest-Z rule.
            if (!vertices.isEmpty()) {
                // Distance of each vertex from the link above; the closest ones form the pivot.
                float[] depth = new float[vertices.size()];
                float top = Float.MAX_VALUE;
                for (int j = 0; j < vertices.size(); j++) {
                    float[] vertex = vertices.get(j);
                    float distance;
                    if (ancestor != null && !ancestor.isEmpty()) {
                        float nearest = Float.MAX_VALUE;
                        for (float[] above : ancestor) {
                            float dx = vertex[0] - above[0];
                            float dy = vertex[1] - above[1];
                            float dz = vertex[2] - above[2];
                            nearest = Math.min(nearest, dx * dx + dy * dy + dz * dz);
                        }
                        distance = (float) Math.sqrt(nearest);
                    } else {
                        distance = vertex[2]; // the first link pivots at its lowest Z
                    }
                    depth[j] = distance;
                    top = Math.min(top, distance);
                }
                int touching = 0;
                for (int j = 0; j < vertices.size(); j++) {
                    // Vertices within 0.02 of the closest distance count as touching. For finite
                    // coordinates the vertex that set top always passes, so touching is at least
                    // one here.
                    if (depth[j] <= top + 0.02F) {
                        float[] vertex = vertices.get(j);
                        hang[0] += vertex[0];
                        hang[1] += vertex[1];
                        hang[2] += vertex[2];
                        touching++;
                    }
                }
                hang[0] /= touching;
                hang[1] /= touching;
                hang[2] /= touching;
            }
            positions[i] = hang;
            ancestor = vertices;
        }
        PIVOTS.put(segments.get(0), positions);
        return positions;
    }

    /** Every corner of every quad, centred and put through the model's display scale, rotation and translation. */
    private static List<float[]> displayVertices(class_1087 model) {
        List<float[]> all = new ArrayList<>();
        try {
            class_804 display =
                    model.method_4709().field_4311;
            float sx = display.field_4285.x, sy = display.field_4285.y, sz = display.field_4285.z;
            double ax = Math.toRadians(display.field_4287.x);
            double ay = Math.toRadians(display.field_4287.y);
            double az = Math.toRadians(display.field_4287.z);
            double cosX = Math.cos(ax), sinX = Math.sin(ax);
            double cosY = Math.cos(ay), sinY = Math.sin(ay);
            double cosZ = Math.cos(az), sinZ = Math.sin(az);
            for (class_777 quad : model.method_4707(null, null, class_5819.method_43047())) {
                int[] data = quad.method_3357();
                for (int c = 0; c < 4; c++) {
                    // Each vertex spans 8 ints, with X, Y and Z as float bits at offsets 0 to 2.
                    // It is centred on 0.5 and scaled, then rotated about Z, then Y, then X, and
                    // translated last.
                    double x = (Float.intBitsToFloat(data[c * 8]) - 0.5) * sx;
                    double y = (Float.intBitsToFloat(data[c * 8 + 1]) - 0.5) * sy;
                    double z = (Float.intBitsToFloat(data[c * 8 + 2]) - 0.5) * sz;
                    double px = x * cosZ - y * sinZ, py = x * sinZ + y * cosZ, pz = z;
                    x = px * cosY + pz * sinY;
                    y = py;
                    z = -px * sinY + pz * cosY;
                    float ox = (float) (x + display.field_4286.x);
                    float oy = (float) (y * cosX - z * sinX + display.field_4286.y);
                    float oz = (float) (y * sinX + z * cosX + display.field_4286.z);
                    all.add(new float[] {ox, oy, oz});
                }
            }
        } catch (Throwable ignored) {
            // An unreadable model yields the vertices collected so far.
        }
        return all;
    }

    private static final Map<class_1087, float[]> JOINTS = new IdentityHashMap<>();

    /**
     * The (X, Z) joint of an outer wing model: the average of the vertices whose X lies closest to
     * the model's centre, scaled by its display scale. Defaults to (0, {@link #HINGE_Z}).
     */
    private static float[] joint(class_1087 model) {
        float[] cached = JOINTS.get(model);
        if (cached != null) return cached;
        float[] estimate = {0.0F, HINGE_Z};
        try {
            List<class_777> quads = model.method_4707(null, null, class_5819.method_43047());
            float inner = Float.MAX_VALUE;
            for (class_777 quad : quads) {
                int[] data = quad.method_3357();
                for (int vertex = 0; vertex < 4; vertex++) {
                    inner = Math.min(inner, Math.abs(Float.intBitsToFloat(data[vertex * 8]) - 0.5F));
                }
            }
            // Average the corners lying on that innermost edge.
            double middleX = 0.0;
            double middleZ = 0.0;
            int corners = 0;
            for (class_777 quad : quads) {
                int[] data = quad.method_3357();
                for (int vertex = 0; vertex < 4; vertex++) {
                    float x = Float.intBitsToFloat(data[vertex * 8]);
                    // A corner counts as innermost if its distance from the centre X is within
                    // 0.01 of the smallest one found.
                    if (Math.abs(Math.abs(x - 0.5F) - inner) < 0.01F) {
                        middleX += x;
                        middleZ += Float.intBitsToFloat(data[vertex * 8 + 2]);
                        corners++;
                    }
                }
            }
            if (corners > 0) {
                // Only the X component of the display scale is used, for both X and Z. For
                // example, corners at X 0.5 with Z 0.2 and 0.4 at scale 1 give the joint (0,
                // -0.2).
                float scale = model.method_4709().field_4311.field_4285.x;
                estimate = new float[] {
                    (float) (scale * (middleX / corners - 0.5)), (float) (scale * (middleZ / corners - 0.5))
                };
            }
        } catch (Throwable ignored) {
            // Model without a readable mesh keeps the default joint.
        }
        // The default joint is cached too, so a model without quads is scanned only once.
        JOINTS.put(model, estimate);
        return estimate;
    }

    private static void orient(class_4587 matrices) {
        // Turn the model around and flip its Y and Z axes into the body part's space.
        matrices.method_22907(new Quaternionf().rotationY((float) Math.PI));
        // Two axes are negated, so the determinant stays positive (0.625³) and face winding is not
        // reversed.
        matrices.method_22905(MODEL_SCALE, -MODEL_SCALE, -MODEL_SCALE);
    }

    /** Uniform scale applied to every cosmetic model. */
    private static final float MODEL_SCALE = 0.625F;

    private static void draw(
            CosmeticProtocol.Def def,
            class_4587 matrices,
            class_4597 consumers,
            int light,
            class_742 entity) {
        class_310 client = class_310.method_1551();
        if (CosmeticClient.hasItem(def)) {
            // Item-backed cosmetics render through the item renderer.
            client.method_1480().method_23178(def.item(), class_811.field_4316, light, class_4608.field_21444, matrices, consumers, entity.method_37908(), 0);
            return;
        }
        class_1087 model = CosmeticClient.model(def);
        if (model != null) renderModel(model, matrices, consumers, light);
    }
}
