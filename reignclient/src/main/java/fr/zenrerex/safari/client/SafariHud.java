/*
 * Keeps the quest last announced by the server and draws it as a compact panel anchored to the
 * right edge of the HUD. update and clear set the shared quest field, and render draws it only
 * while no screen is open. The right margin, top offset and panel scale come from a JSON config
 * file that is checked at most every two seconds and reread only when its modification time
 * changes. Drawing is bracketed by FixedScale so the panel keeps a fixed virtual size, and draw
 * measures every wrapped line before painting the background so the background fits the text.
 */
package fr.zenrerex.safari.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

import org.mirelio.rc.client.FixedScale;

/** Compact objective tracker drawn at the right edge of the HUD. */
final class SafariHud {
    private SafariHud() {
    }

    /**
     * Null means nothing is drawn; render copies it to a local first so one frame works on a
     * single object.
     */
    private static JsonObject quest;

    static void clear() {
        quest = null;
    }

    /**
     * A message without "show", or with "show" false, hides the panel; otherwise the nested
     * "quest" object is stored as is.
     */
    static void update(JsonObject data) {
        quest = data.has("show") && data.get("show").getAsBoolean()
                ? data.getAsJsonObject("quest") : null;
    }

    // Layout read from config/reignclient/rift_hud.json, checked at most every two seconds.
    private static int margin = 6;
    /**
     * The defaults here are restored in loadLayout each time the file changes.
     */
    private static int top = 106;
    /** Scale applied to the panel only. */
    private static float scale = 1f;

    /**
     * Time of the last file check in milliseconds, used to throttle the checks to one every 2000
     * ms.
     */
    private static long layoutCheck;
    /**
     * Starts at -1 so the first check never equals a real stamp, or the 0 used for a missing file,
     * and always goes on to load.
     */
    private static long layoutStamp = -1;

    private static void loadLayout() {
        long now = System.currentTimeMillis();
        if (now - layoutCheck < 2000) return;
        layoutCheck = now;
        try {
            Path path = FabricLoader.getInstance().getConfigDir()
                    .resolve("reignclient").resolve("rift_hud.json");
            // A missing file gets stamp 0, so deleting the file also counts as a change and brings
            // back the defaults.
            long stamp = Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : 0;
            // The stamp is stored before the file is read, so a file that fails to parse is not
            // retried until it changes again.
            if (stamp == layoutStamp) return;
            layoutStamp = stamp;
            // Defaults are reset before reading, so a key removed from the file reverts to its
            // default instead of keeping the old value.
            margin = 6;
            top = 106;
            scale = 1f;
            if (stamp == 0) return;
            JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            if (json.has("margeDroite")) margin = json.get("margeDroite").getAsInt();
            if (json.has("haut")) top = json.get("haut").getAsInt();
            if (json.has("objectifsEchelle")) scale = json.get("objectifsEchelle").getAsFloat();
            // The negated comparison also catches NaN, which a plain scale <= 0.1f test would let
            // through.
            if (!(scale > 0.1f)) scale = 1f;   // keeps a hand-edited "0" from hiding the panel
        } catch (Throwable ignored) {
        }
    }

    static void render(class_332 graphics, class_9779 delta) {
        JsonObject q = quest;
        class_310 minecraft = class_310.method_1551();
        // Returns while field_1755 is non-null, so the tracker is not drawn whenever that field
        // holds a screen.
        if (q == null || minecraft.field_1755 != null) return;
        loadLayout();
        // Draw at a fixed virtual scale.
        float ui = FixedScale.factor(graphics.method_51443());
        // end runs in finally, so the bracket is closed even when draw throws on a quest with
        // missing fields.
        FixedScale.begin(graphics, ui);
        try {
            // The width passed down is the virtual width computed for the scale factor ui, so the
            // right-edge anchor is computed in the same space as the drawing.
            draw(graphics, minecraft.field_1772, q, FixedScale.virtual(graphics.method_51421(), ui));
        } finally {
            FixedScale.end(graphics);
        }
    }

    private static void draw(class_332 graphics, class_327 font, JsonObject quest, int width) {
        int panelWidth = 150;
        // Margins below 2 are raised to 2; with a virtual width of 480 and the default margin 6
        // the anchor is at 474.
        int edge = width - Math.max(2, margin);
        boolean ready = "ready".equals(quest.get("status").getAsString());
        String title = ("main".equals(quest.get("kind").getAsString()) ? "★ " : "")
                + quest.get("title").getAsString();
        List<String> titleLines = Ui.wrap(font, title, panelWidth);
        List<List<String>> objectives = new ArrayList<>();
        List<String> counters = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int lines = 0;
        for (JsonElement element : quest.getAsJsonArray("objectives")) {
            JsonObject objective = element.getAsJsonObject();
            int progress = objective.get("progress").getAsInt();
            int goal = objective.get("goal").getAsInt();
            String counter = " " + progress + "/" + goal;
            // Text wraps in the width left after the counter, so the counter can sit on the first
            // line of each objective without overlap.
            List<String> wrapped = Ui.wrap(font, objective.get("text").getAsString(), panelWidth - Ui.width(font, counter));
            if (wrapped.isEmpty()) wrapped = List.of("");
            objectives.add(wrapped);
            counters.add(counter);
            // Objectives whose progress has reached the goal are drawn in green, the rest in
            // off-white.
            colors.add(progress >= goal ? 0xFF7FD88A : 0xFFE8E4DA);
            lines += wrapped.size();
        }
        // Every line is 10 tall, plus 6 of padding and a 10-tall extra line when ready. Example:
        // one title line, objectives wrapping to 1 and 2 lines, and ready gives 10 + 6 + 30 + 10 =
        // 56.
        int height = titleLines.size() * 10 + 6 + lines * 10 + (ready ? 10 : 0);
        // Anchored at the right edge and scaled, so the panel grows to the left.
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(edge, top, 0f);
        pose.method_22905(scale, scale, 1f);
        // In the translated space the background runs from -156 to 0, so its right side lands on
        // the anchor and scaling grows the panel leftward and downward.
        int x = -panelWidth - 3;
        int y = 3;
        Ui.fill(graphics, x - 3, y - 3, x + panelWidth + 3, y + height, 0x90101018);
        // A 1-wide gold strip on the panel's left side.
        Ui.fill(graphics, x - 3, y - 3, x - 2, y + height, 0xFFF2B01E);
        int line = y;
        for (String text : titleLines) {
            Ui.shadow(graphics, font, text, x, line, 0xFFF2C25A);
            line += 10;
        }
        // A 2-unit gap separates the title from the objectives.
        line += 2;
        for (int i = 0; i < objectives.size(); i++) {
            List<String> wrapped = objectives.get(i);
            int color = colors.get(i);
            for (int j = 0; j < wrapped.size(); j++) {
                // Continuation lines get a leading space so they read as indented under the first
                // line.
                Ui.shadow(graphics, font, (j > 0 ? " " : "") + wrapped.get(j), x, line, color);
                // The counter is right-aligned to x + panelWidth and drawn only on the first line
                // of its objective.
                if (j == 0) Ui.shadow(graphics, font, counters.get(i), x + panelWidth - Ui.width(font, counters.get(i)), line, color);
                line += 10;
            }
        }
        if (ready) Ui.shadow(graphics, font, "✔ Ready to claim!", x, line, 0xFF7FD88A);
        // Pops the pose pushed above, so the translate and scale do not leak into later HUD
        // drawing.
        pose.method_22909();
    }
}
