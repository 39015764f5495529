/*
 * Stand-in host: the game side. It reads fabric.mod.json, calls the "client" entrypoints (keeping the "modmenu"
 * ones), then plays the game and the server from a script of host events, one per line:
 *   join [name] | disconnect | refuse <channel> | recv <payload class> <JSON fields | field=text>
 *   key <binding or key>
 *   tick [n] | click x y [button] | drag x1 y1 x2 y2 [button] | scroll x y amount | type <text>
 *   press <key> | shift on|off | ctrl on|off | close | render | screenshot <file.png> | move x y (the mouse, no click)
 *   open pokedex|pause|inventory|battle|pc | pokedex select <species> [unregistered|encountered|caught] (default caught)
 *   modmenu (opens the Mod Menu config screen of each "modmenu" entrypoint, over the open screen)
 *   player x z [yaw] [dimension] (the local player's place and heading, and the world's dimension) | # comment
 *   scale <n>                    GUI scale n (default 2); the open screen is laid out anew
 *   battle <you> <party> vs <foe> <party>   a singles battle; party: mon:hp/max[:status][,mon...] for the player (flat HP),
 *                                mon:percent%[:status][,mon...] for the foe; the first of a party is on the field
 *   battle end                   the battle ends
 *   hp <pnx> <value>             health change through Cobblemon's handler, e.g. hp p2a 0.3 (side 2, slot a; HP as it shows)
 *   msg <key> [arg ...]          battle message (translatable key); an arg Owner/Mon is that owner's Pokémon
 *   open battle                  Cobblemon's battle screen
 *   spawn <species> <dx> <dz>    a Cobblemon Pokémon entity of that species dx, dz blocks from the player
 *   render players               runs the player renderer's layers for each player of the world; prints the geometry they give
 *   wait <ms>                    lets that much time pass (the mod's timers read the clock)
 *   open pc [party [box]]        Cobblemon's PC; party, box: species:level[,...] (default a few Pokémon in each)
 * Each frame (render, screenshot, and the one before an input event) draws the world first: the world's
 * render events fire (geometry printed), then the HUD, then the open screen.
 * Coordinates are GUI units of the 640x360 GUI (framebuffer 1280x720 at scale 2).
 */
package host;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.class_9779;
import org.joml.Matrix4f;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class Game {
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("ESCAPE", 256), Map.entry("ENTER", 257),
            Map.entry("TAB", 258), Map.entry("BACKSPACE", 259), Map.entry("DELETE", 261), Map.entry("RIGHT", 262),
            Map.entry("LEFT", 263), Map.entry("DOWN", 264), Map.entry("UP", 265), Map.entry("PAGE_UP", 266),
            Map.entry("PAGE_DOWN", 267), Map.entry("HOME", 268), Map.entry("END", 269), Map.entry("SPACE", 32));

    private final class_310 client = new class_310();
    private final List<Object> modMenu = new ArrayList<>();
    private final class_1007 playerRenderer = new class_1007();
    private double mouseX = -1, mouseY = -1;

    public static void main(String[] args) throws Exception {
        Game game = new Game();
        game.start();
        BufferedReader in = args.length == 0 || args[0].equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8);
        if (args.length > 0 && !args[0].equals("-")) Wire.base = Path.of(args[0]).toAbsolutePath().getParent();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Out.line("> " + line);
            game.step(line);
        }
    }

    /** Calls the entrypoints named in the mod's fabric.mod.json, as Fabric Loader does. */
    private void start() throws Exception {
        JsonObject mod;
        try (var in = Game.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the mod's class path");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Files.createDirectories(net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir());
        JsonObject entry = mod.getAsJsonObject("entrypoints");
        for (String kind : List.of("client", "modmenu")) {
            if (entry == null || !entry.has(kind)) continue;
            for (JsonElement e : entry.getAsJsonArray(kind)) {
                Object o = Class.forName(e.getAsString(), true, Game.class.getClassLoader()).getDeclaredConstructor().newInstance();
                Out.line("entrypoint " + kind + " " + e.getAsString());
                if (o instanceof ClientModInitializer c) c.onInitializeClient();
                else modMenu.add(o);
            }
        }
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers("minecraft:player", playerRenderer,
                new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                    @SuppressWarnings("unchecked")
                    @Override public <T extends class_1297> void register(class_3887<T, ?> layer) {
                        playerRenderer.layers.add((class_3887<class_742, class_591<class_742>>) (Object) layer);
                    }
                }, null);
        client.runTasks();
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    private void tick() {
        if (client.field_1755 != null) client.field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
    }

    private static int key(String name) {
        String n = name.toUpperCase();
        if (KEYS.containsKey(n)) return KEYS.get(n);
        if (n.length() == 1) return n.charAt(0);
        throw new IllegalArgumentException("unknown key " + name);
    }

    void step(String line) throws Exception {
        String[] a = line.split("\\s+", 3);
        String[] n = line.split("\\s+");
        // The game draws a frame between input events, so screens that lay out their hit areas while drawing have them.
        // The pointer is already where the event happens while that frame is drawn.
        if (List.of("click", "drag", "scroll").contains(a[0])) {
            mouseX = Double.parseDouble(n[1]);
            mouseY = Double.parseDouble(n[2]);
        }
        if (List.of("click", "drag", "scroll", "type", "press").contains(a[0]) && client.field_1755 != null) render();
        switch (a[0]) {
            case "join" -> {
                client.connection = new class_634();
                String name = a.length > 1 ? a[1] : "Trainer";
                GameProfile me = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
                client.connection.players.put(me.getId(), new class_640(me));
                client.field_1687 = new class_638();
                client.field_1724 = new class_746(me);
                client.field_1724.level = client.field_1687;
                client.field_1687.players.add(client.field_1724);
                ClientPlayNetworking.joined = true;
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.connection, ClientPlayNetworking::send, client);
            }
            case "disconnect" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.connection, client);
                ClientPlayNetworking.joined = false;
                client.connection = null;
                client.field_1724 = null;
                client.field_1687 = null;
                client.method_1507(null);
            }
            case "refuse" -> ClientPlayNetworking.REFUSED.add(class_2960.method_60654(a[1]));
            case "recv" -> {
                String fields = a.length > 2 ? a[2] : "{}";
                // "field=text" stands for {"field": "text"}, so a JSON string field needs no escaping.
                if (fields.matches("^\\w+=.*")) {
                    JsonObject o = new JsonObject();
                    o.addProperty(fields.substring(0, fields.indexOf('=')), fields.substring(fields.indexOf('=') + 1));
                    fields = o.toString();
                }
                Wire.receive(client, a[1], fields);
            }
            case "key" -> {
                class_304 hit = null;
                for (class_304 b : KeyBindingHelper.BINDINGS)
                    if (b.name.equals(a[1]) || b.name.endsWith("." + a[1]) || (a[1].length() == 1 && b.keyCode == key(a[1]))) hit = b;
                if (hit == null) throw new IllegalArgumentException("no key binding " + a[1]);
                hit.press();
                tick();
            }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            case "click" -> {
                int button = n.length > 3 ? Integer.parseInt(n[3]) : 0;
                if (ScreenMouseEvents.allowMouseClick(screen()).invoker().allowMouseClick(screen(), mouseX, mouseY, button))
                    screen().method_25402(mouseX, mouseY, button);
                if (client.field_1755 != null) client.field_1755.method_25406(mouseX, mouseY, button);
            }
            case "drag" -> {
                double x1 = Double.parseDouble(n[1]), y1 = Double.parseDouble(n[2]), x2 = Double.parseDouble(n[3]), y2 = Double.parseDouble(n[4]);
                int button = n.length > 5 ? Integer.parseInt(n[5]) : 0;
                if (ScreenMouseEvents.allowMouseClick(screen()).invoker().allowMouseClick(screen(), x1, y1, button))
                    screen().method_25402(x1, y1, button);
                for (int i = 1; i <= 4; i++)
                    screen().method_25403(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, button, (x2 - x1) / 4, (y2 - y1) / 4);
                screen().method_25406(x2, y2, button);
                mouseX = x2;
                mouseY = y2;
            }
            case "scroll" -> {
                double amount = Double.parseDouble(n[3]);
                if (ScreenMouseEvents.allowMouseScroll(screen()).invoker().allowMouseScroll(screen(), mouseX, mouseY, 0, amount))
                    screen().method_25401(mouseX, mouseY, 0, amount);
            }
            case "move" -> {
                mouseX = Double.parseDouble(n[1]);
                mouseY = Double.parseDouble(n[2]);
            }
            case "open" -> client.method_1507(switch (a[1]) {
                case "pokedex" -> new PokedexGUI();
                case "battle" -> new BattleGUI();
                case "pause" -> new class_433(true);
                case "inventory" -> new class_490(client.field_1724);
                case "pc" -> new PCGUI(mons(n.length > 2 ? n[2] : "pikachu:25,charmander:12"), mons(n.length > 3 ? n[3] : "bulbasaur:8,eevee:20,squirtle:15,gengar:40"));
                default -> throw new IllegalArgumentException("unknown host screen " + a[1]);
            });
            case "modmenu" -> {
                for (Object o : modMenu)
                    if (o instanceof ModMenuApi api) client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
            }
            case "player" -> {
                client.field_1724.x = Double.parseDouble(n[1]);
                client.field_1724.z = Double.parseDouble(n[2]);
                if (n.length > 3) client.field_1724.yRot = client.field_1724.field_6283 = Float.parseFloat(n[3]);
                if (n.length > 4) client.field_1687.dimension = new class_5321<>(class_2960.method_60654("dimension"), class_2960.method_60654(n[4]));
            }
            case "pokedex" -> {
                if (!n[1].equals("select") || !(screen() instanceof PokedexGUI dex)) throw new IllegalArgumentException("pokedex select needs the Pokédex open: " + line);
                class_2960 species = class_2960.method_60654(n[2]);
                CobblemonClient.INSTANCE.getClientPokedexData().knowledge.put(species,
                        PokedexEntryProgress.valueOf(n.length > 3 ? n[3].toUpperCase() : "CAUGHT"));
                dex.select(new PokedexEntry(species));
            }
            case "type" -> { for (char c : line.substring(5).toCharArray()) screen().method_25400(c, 0); }
            case "press" -> screen().method_25404(key(a[1]), 0, 0);
            case "shift" -> Input.shift = a[1].equals("on");
            case "ctrl" -> Input.control = a[1].equals("on");
            case "close" -> screen().method_25419();
            case "scale" -> {
                client.method_22683().scale = Integer.parseInt(a[1]);
                if (client.field_1755 != null) client.field_1755.method_25423(client, client.method_22683().method_4486(), client.method_22683().method_4502());
            }
            case "battle" -> Battles.start(client, line.substring(6).trim());
            case "hp" -> Battles.health(client, n[1], n[2]);
            case "msg" -> Battles.message(client, n);
            case "render" -> {
                if (a.length > 1 && a[1].equals("players")) {
                    for (class_742 p : client.field_1687.players) {
                        Out.line("player " + p.method_7334().getName());
                        class_4597.class_4598 consumers = new class_4597.class_4598();
                        playerRenderer.render(p, new class_4587(), consumers);
                        consumers.method_22993();
                    }
                } else for (String t : render().texts) Out.line("text " + t);
            }
            case "spawn" -> {
                PokemonEntity e = new PokemonEntity(mon(n[1], 5));
                e.x = client.field_1724.x + Double.parseDouble(n[2]);
                e.z = client.field_1724.z + Double.parseDouble(n[3]);
                client.field_1687.entities.add(e);
            }
            case "screenshot" -> {
                class_332 g = render();
                File f = Path.of(a[1]).toFile();
                if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
                ImageIO.write(g.image, "png", f);
                Out.line("screenshot " + a[1] + " (" + g.texts.size() + " texts)");
            }
            default -> throw new IllegalArgumentException("unknown host event: " + line);
        }
        client.runTasks();
        // Background work the mod started then finishes, and what it hands back to the client thread runs too.
        java.util.concurrent.ForkJoinPool.commonPool().awaitQuiescence(5, java.util.concurrent.TimeUnit.SECONDS);
        client.runTasks();
    }

    private static List<Pokemon> mons(String list) {
        List<Pokemon> out = new ArrayList<>();
        for (String m : list.split(","))
            out.add(mon(m.split(":")[0], Integer.parseInt(m.split(":")[1])));
        return out;
    }

    private static Pokemon mon(String species, int level) {
        return new Pokemon(java.util.Objects.requireNonNull(PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", species)),
                "unknown species " + species), level, Gender.MALE);
    }

    /** One frame: a plain world colour, the HUD (with Cobblemon's battle overlay), then the open screen. */
    private class_332 render() {
        BufferedImage img = new BufferedImage(client.method_22683().width, client.method_22683().height, BufferedImage.TYPE_INT_ARGB);
        class_332 g = new class_332(client, img);
        g.method_25294(0, 0, g.method_51421(), g.method_51443(), 0xFF4F6F3F);
        client.field_1729.x = mouseX * client.method_22683().scale;
        client.field_1729.y = mouseY * client.method_22683().scale;
        if (client.field_1687 != null) WorldRenderEvents.AFTER_SETUP.invoker().afterSetup(new WorldRenderContext() {
            @Override public class_638 world() { return client.field_1687; }
            @Override public Matrix4f positionMatrix() { return new Matrix4f(); }
        });
        HudRenderCallback.EVENT.invoker().onHudRender(g, class_9779.ZERO);
        CobblemonClient.INSTANCE.getBattleOverlay().method_1753(g, class_9779.ZERO);
        class_437 s = client.field_1755;
        if (s != null) {
            ScreenEvents.beforeRender(s).invoker().beforeRender(s, g, (int) mouseX, (int) mouseY, 0f);
            s.method_25394(g, (int) mouseX, (int) mouseY, 0f);
            ScreenEvents.afterRender(s).invoker().afterRender(s, g, (int) mouseX, (int) mouseY, 0f);
        }
        client.method_1566().render(g, g.method_51421());
        return g;
    }
}
