/*
 * Stand-in host: the battle as the server drives it, for the script's battle events. A battle is built from a line such as
 * "Ash Pikachu:35/50:par,Bulbasaur vs Gary Eevee:60%" (an actor per side, then its party: the first Pokémon is on the field, with
 * flat HP "hp/max" or a percentage, and an optional status); "end" ends it. Health changes and messages go through Cobblemon's
 * handlers.
 */
package host;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.net.battle.BattleHealthChangeHandler;
import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class Battles {
    private Battles() {}

    public static void start(class_310 client, String spec) {
        if (spec.equals("end")) {
            CobblemonClient.INSTANCE.setBattle(null);
            return;
        }
        String[] sides = spec.split("\\s+vs\\s+");
        if (sides.length != 2) throw new IllegalArgumentException("battle: <actor> <party> vs <actor> <party>");
        ClientBattleSide[] built = new ClientBattleSide[2];
        for (int s = 0; s < 2; s++) {
            String[] a = sides[s].trim().split("\\s+");
            UUID id = s == 0 && client.field_1724 != null ? client.field_1724.method_5667() : UUID.randomUUID();
            List<Pokemon> party = new ArrayList<>();
            ClientBattleActor actor = new ClientBattleActor(class_2561.method_43470(a[0]), id, party);
            for (String member : a[1].split(",")) {
                String[] f = member.split(":");
                Species species = PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", f[0].toLowerCase()));
                if (species == null) throw new IllegalArgumentException("unknown species " + f[0]);
                // Every member is level 50 and genderless, whatever the line says.
                Pokemon pokemon = new Pokemon(species, 50, Gender.GENDERLESS);
                party.add(pokemon);
                // Only the first member gets a battle Pokémon and a field slot; later ones join
                // the party alone.
                if (party.size() > 1) continue;
                boolean flat = !f[1].endsWith("%");
                String[] hp = f[1].replace("%", "").split("/");
                ClientBattlePokemon bp = flat ? new ClientBattlePokemon(pokemon, Float.parseFloat(hp[0]), Float.parseFloat(hp[1]), true)
                        : new ClientBattlePokemon(pokemon, Float.parseFloat(hp[0]) / 100f, 1f, false);
                if (f.length > 2) bp.setStatus(new PersistentStatus(f[2]));
                actor.getActivePokemon().add(new ActiveClientBattlePokemon(actor, bp));
            }
            built[s] = new ClientBattleSide(List.of(actor));
        }
        // Always singles, with a random battle id and one actor per side.
        CobblemonClient.INSTANCE.setBattle(new ClientBattle(UUID.randomUUID(), BattleFormat.SINGLES, built));
    }

    static void health(class_310 client, String pnx, String value) {
        BattleHealthChangeHandler.INSTANCE.handle(new BattleHealthChangePacket(pnx, Float.parseFloat(value)), client);
    }

    /** words: msg, the key, then its arguments; "Owner/Pokemon" is that owner's Pokémon. */
    static void message(class_310 client, String[] words) {
        Object[] args = new Object[words.length - 2];
        for (int i = 0; i < args.length; i++) {
            // Only the first slash splits, so the Pokémon part may hold more slashes.
            String[] w = words[i + 2].split("/", 2);
            args[i] = w.length == 2 ? class_2561.method_43469("cobblemon.battle.owned_pokemon", class_2561.method_43470(w[0]),
                    class_2561.method_43470(w[1])) : class_2561.method_43470(w[0]);
        }
        BattleMessageHandler.INSTANCE.handle(new BattleMessagePacket(List.of(class_2561.method_43469(words[1], args))), client);
    }
}
