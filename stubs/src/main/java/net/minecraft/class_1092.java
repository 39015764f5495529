/* Stand-in for Minecraft's model manager (intermediary class_1092). It runs the model loading plugins and keeps the extra model ids they
 * add; each such model is baked from its plain model JSON (assets/<ns>/models/<path>.json: textures, cuboid elements with their faces,
 * the head display transform; no parents), each face a quad whose sprite is its whole texture. Nothing is drawn. */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.PreparableModelLoadingPlugin;
import org.joml.Vector3f;

public class class_1092 implements FabricBakedModelManager {
    private static final List<String> FACES = List.of("down", "up", "north", "south", "west", "east");
    public final Set<class_2960> extra = new LinkedHashSet<>();
    private final Map<class_2960, class_1087> baked = new HashMap<>();
    private boolean loaded;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load() {
        // The plugins run once, on the first lookup, and not at each resource reload as in Fabric.
        if (loaded) return;
        loaded = true;
        for (Object[] p : PreparableModelLoadingPlugin.PLUGINS) {
            Object data = ((PreparableModelLoadingPlugin.DataLoader) p[0]).load(class_310.method_1551().method_1478(), Runnable::run).join();
            ((PreparableModelLoadingPlugin) p[1]).onInitializeModelLoader(data, extra::addAll);
        }
    }

    @Override public class_1087 getModel(class_2960 id) {
        load();
        return extra.contains(id) ? baked.computeIfAbsent(id, this::bake) : null;
    }

    private static Vector3f vec(JsonObject o, String key, float fill) {
        JsonArray a = o.getAsJsonArray(key);
        return a == null ? new Vector3f(fill) : new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    private class_1087 bake(class_2960 id) {
        Map<class_2350, List<class_777>> sides = new HashMap<>();
        List<class_777> general = new ArrayList<>();
        class_809 display = class_809.field_4301;
        var res = class_310.method_1551().method_1478().method_14486(class_2960.method_60655(id.method_12836(), "models/" + id.method_12832() + ".json"));
        if (res.isPresent()) try (var in = new InputStreamReader(res.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject m = JsonParser.parseReader(in).getAsJsonObject();
            JsonObject textures = m.has("textures") ? m.getAsJsonObject("textures") : new JsonObject();
            JsonObject head = m.has("display") ? m.getAsJsonObject("display").getAsJsonObject("head") : null;
            if (head != null) display = new class_809(new class_804(vec(head, "rotation", 0), vec(head, "translation", 0).div(16), vec(head, "scale", 1)));
            for (JsonElement e : m.has("elements") ? m.getAsJsonArray("elements") : new JsonArray()) {
                JsonObject el = e.getAsJsonObject();
                // Element rotation, face rotation and tint index are never read, while Minecraft's
                // baker applies all three.
                Vector3f from = vec(el, "from", 0).div(16), to = vec(el, "to", 0).div(16);
                for (var face : el.getAsJsonObject("faces").entrySet()) {
                    JsonObject f = face.getValue().getAsJsonObject();
                    int side = FACES.indexOf(face.getKey()), axis = new int[] {1, 2, 0}[side / 2], a = (axis + 1) % 3, b = (axis + 2) % 3;
                    float[] uv = {0, 0, 16, 16};
                    if (f.has("uv")) for (int i = 0; i < 4; i++) uv[i] = f.getAsJsonArray("uv").get(i).getAsFloat();
                    String tex = f.get("texture").getAsString();
                    while (tex.startsWith("#")) tex = textures.has(tex.substring(1)) ? textures.get(tex.substring(1)).getAsString() : "missingno";
                    int[] data = new int[32];
                    for (int c = 0; c < 4; c++) {
                        float[] p = new float[3];
                        p[axis] = (side % 2 == 1 ? to : from).get(axis);
                        p[a] = (c == 1 || c == 2 ? to : from).get(a);
                        p[b] = (c >= 2 ? to : from).get(b);
                        for (int k = 0; k < 3; k++) data[c * 8 + k] = Float.floatToRawIntBits(p[k]);
                        data[c * 8 + 4] = Float.floatToRawIntBits((c == 1 || c == 2 ? uv[2] : uv[0]) / 16);
                        data[c * 8 + 5] = Float.floatToRawIntBits((c >= 2 ? uv[3] : uv[1]) / 16);
                    }
                    class_2350 dir = class_2350.values()[side];
                    class_777 quad = new class_777(data, new class_1058(new class_7764(class_2960.method_60654(tex)), 0, 1, 0, 1), false, dir);
                    if (f.has("cullface")) sides.computeIfAbsent(class_2350.values()[FACES.indexOf(f.get("cullface").getAsString())], k -> new ArrayList<>()).add(quad);
                    else general.add(quad);
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves a model with no quads here, where Minecraft
            // would fall back to its missing model.
            host.Out.line("model " + id + " unreadable: " + e);
        }
        class_809 transforms = display;
        return new class_1087() {
            @Override public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random) {
                return side == null ? general : sides.getOrDefault(side, List.of());
            }
            // This gives no particle sprite (null), while Minecraft's baked models always return
            // one.
            @Override public class_1058 method_4711() { return null; }
            @Override public class_809 method_4709() { return transforms; }
        };
    }
}
