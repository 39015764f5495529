package org.mirelio.rc.client.minimap;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_897;

/**
 * Gives the icon id "<namespace>:alpha/<path>" for an alpha Cobblemon Pokemon
 * entity, or null for anything else (and always when Cobblemon is absent),
 * leaving the normal icon. Reflection only – no compile dependency on Cobblemon.
 */
public final class AlphaIconVariants {

    /**
     * Caches each normal icon id's alpha id so it is built once per icon; the concurrent map lets
     * lookups and puts run without a lock.
     */
    private static final ConcurrentHashMap<class_2960, class_2960> ALPHA_IDS = new ConcurrentHashMap<>();

    /**
     * Volatile so the unlocked check in getVariant sees the flag only after init has written the
     * reflection fields.
     */
    private static volatile boolean ready;
    private static Class<?> pokemonEntity;
    private static Method getPokemon;
    private static Method isAlpha;

    private AlphaIconVariants() {
    }

    /**
     * Re-checks the flag inside the lock so two callers racing past the unlocked test don't both
     * resolve the classes.
     */
    private static synchronized void init() {
        if (ready) {
            return;
        }
        try {
            pokemonEntity = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
            getPokemon = pokemonEntity.getMethod("getPokemon");
            isAlpha = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon").getMethod("isAlpha");
        } catch (Throwable e) {
            // A null class marks Cobblemon as absent, so every lookup returns null. The flag is
            // still set below, so the lookup is never retried.
            pokemonEntity = null;
        }
        ready = true;
    }

    /**
     * The alpha icon id for this entity, or null if it isn't an alpha
     * (or Cobblemon isn't installed, or anything goes wrong).
     */
    public static Object getVariant(class_2960 id, class_897<?> renderer, class_1297 entity) {
        if (!ready) {
            init();
        }
        if (id == null || pokemonEntity == null || !pokemonEntity.isInstance(entity)) {
            return null;
        }
        try {
            Object pokemon = getPokemon.invoke(entity);
            // A null or non-Boolean result counts as not alpha.
            if (pokemon == null || !Boolean.TRUE.equals(isAlpha.invoke(pokemon))) {
                return null;
            }
            class_2960 alphaId = ALPHA_IDS.get(id);
            if (alphaId == null) {
                // For example "ns:icons/x" becomes "ns:alpha/icons/x".
                alphaId = class_2960.method_60655(id.method_12836(), "alpha/" + id.method_12832());
                if (alphaId != null) {
                    ALPHA_IDS.put(id, alphaId);
                }
            }
            return alphaId;
        } catch (Throwable e) {
            return null;
        }
    }
}
