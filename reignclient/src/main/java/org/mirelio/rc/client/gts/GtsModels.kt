/*
 * Renders Cobblemon models for GTS entries inside a 2D box and resolves the type icon indexes of
 * an entry's species, caching renderables and animation states by key. draw resolves a
 * RenderablePokemon for the species key, moves and scales the pose stack, and calls
 * drawProfilePokemon. measure then replays the current model's animated root part into a Bounds
 * consumer, widening that species' projected extents. Later draws of the same species use those
 * extents to center the model and fit it to the box. A species key is a semicolon-separated string
 * that parts splits into fields, and the first error thrown in draw sets a flag that makes every
 * later draw return false.
 */
package org.mirelio.rc.client.gts

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.types.ElementalType
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.util.math.fromEulerXYZDegrees

import net.minecraft.class_1799
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_630

import org.mirelio.rc.net.GtsProtocol
import org.joml.Quaternionf
import org.joml.Vector3f

/**
 * Shared 3D Cobblemon model renderer for GTS UI. Delegates to Cobblemon's own profile renderer,
 * [drawProfilePokemon], and ticks a per-key [FloatingState] so the animations play.
 *
 * Any failure disables model rendering for the session; draw then returns false.
 */
object GtsModels {
    /**
     * Animation states keyed by the caller's state key. The map is access-ordered with a cap, so
     * the least recently used state is dropped once a 65th key arrives.
     */
    private val STATES: MutableMap<String, FloatingState> =
        object : LinkedHashMap<String, FloatingState>(64, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, FloatingState>?) = size > 64
        }

    // Renderables keyed by the species string (species;aspects;gender).
    private val RENDERABLE: MutableMap<String, RenderablePokemon?> =
        object : LinkedHashMap<String, RenderablePokemon?>(64, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, RenderablePokemon?>?) = size > 64
        }
    /**
     * Set by draw on any thrown error and never cleared in this object, so model drawing stays off
     * for the rest of the process.
     */
    private var failed = false

    @JvmStatic fun parts(entry: GtsProtocol.Entry): Array<String> = parts(entry.species())
    /**
     * Splits a key into species id, comma-separated aspects and gender, padding missing fields.
     * For example, "a;b" gives [a, b, N] and null gives ["", "", N].
     */
    fun parts(s: String?): Array<String> {
        val p = s?.split(";") ?: emptyList()
        return arrayOf(p.getOrElse(0) { "" }, p.getOrElse(1) { "" }, p.getOrElse(2) { "N" })
    }
    @JvmStatic fun gender(entry: GtsProtocol.Entry): String = parts(entry)[2]
    // Type texture indexes of the species' form (by its aspects), primary first; empty if the
    // species or its primary type can't be resolved.
    private val TYPES: MutableMap<String, IntArray> = HashMap()
    /**
     * Cached per raw species string, with null sharing the empty key. Both failure paths cache an
     * empty array, so an unresolved species is never retried.
     */
    @JvmStatic fun types(entry: GtsProtocol.Entry): IntArray =
        TYPES.computeIfAbsent(entry.species() ?: "") {
            runCatching {
                try {
                    val p = parts(entry)
                    // A null identifier or an unknown species ends with an empty array instead of
                    // an exception.
                    val sp: Species = class_2960.method_12829(p[0])
                        ?.let { PokemonSpecies.getByIdentifier(it) }
                        ?: return@runCatching IntArray(0)
                    val aspects = HashSet<String>()
                    for (a in p[1].split(",")) if (a.isNotBlank()) aspects.add(a)
                    // The form matching the aspects supplies the types when one is found.
                    // Otherwise the species' own types are used.
                    val form: FormData? = sp.getForm(aspects)
                    val pri: ElementalType? = if (form != null) form.primaryType else sp.primaryType
                    val sec: ElementalType? = if (form != null) form.secondaryType else sp.secondaryType
                    pri ?: return@runCatching IntArray(0)
                    // One index for a single-typed form and two for a dual-typed one, primary
                    // first.
                    if (sec == null) intArrayOf(pri.textureXMultiplier) else intArrayOf(pri.textureXMultiplier, sec.textureXMultiplier)
                } catch (_: Throwable) { IntArray(0) }
            }.getOrDefault(IntArray(0))
        }

    /**
     * Built from species and aspects only; the gender field is ignored here. computeIfAbsent
     * records no mapping when the lambda returns null, so an unknown species is looked up again on
     * every call.
     */
    private fun renderable(key: String?): RenderablePokemon? = RENDERABLE.computeIfAbsent(key ?: "") { sk ->
        val p = parts(sk)
        val sp = class_2960.method_12829(p[0])
            ?.let { PokemonSpecies.getByIdentifier(it) }
            ?: return@computeIfAbsent null
        val aspects = HashSet<String>()
        for (a in p[1].split(",")) if (a.isNotBlank()) aspects.add(a)
        RenderablePokemon(sp, aspects, class_1799.field_8037)
    }

    @JvmStatic fun draw(graphics: class_332, stateKey: String, entry: GtsProtocol.Entry, x: Float, y: Float, width: Float, height: Float, partialTicks: Float): Boolean =
        draw(graphics, stateKey, entry.species(), x, y, width, height, partialTicks)

    /**
     * Draws the animated model in [x,y,width,height], centered and fit to the bounds measured
     * with the same camera; until bounds are known it uses a default scale.
     */
    @JvmStatic fun draw(graphics: class_332, stateKey: String, speciesKey: String?, x: Float, y: Float, width: Float, height: Float, partialTicks: Float): Boolean {
        if (failed) return false
        return try {
            val pokemon = renderable(speciesKey) ?: return false
            // Keyed by stateKey rather than species, so two slots showing the same species animate
            // independently.
            val state = STATES.computeIfAbsent(stateKey) { FloatingState() }
            val unit = Math.min(width, height)
            val matrices = graphics.method_51448()
            // Null until measure has run once for this species. A fresh entry still holds its
            // inverted sentinel extents, which the check below rejects.
            val b = BOUNDS[speciesKey]
            matrices.method_22903()
            try {
                // The default scale is a tenth of the box's smaller side. A 50×40 box gives unit
                // 40 and base 4.
                val base = unit / 25f * 2.5f
                if (b != null && b[2] > b[0] && b[3] > b[1]) {
                    // Leaves a 12% margin. With a 50×40 box and measured extents 10 wide by 5
                    // tall, fit = min(44/10, 35.2/5) = 4.4, and the clamp to [0.6, 12] for base 4
                    // keeps 4.4.
                    val fit = Math.min(width * 0.88f / (b[2] - b[0]), height * 0.88f / (b[3] - b[1]))
                    val s = Math.max(base * 0.15f, Math.min(base * 3.0f, fit))
                    // Places the measured center, scaled by s, on the box center, at depth 400.
                    matrices.method_46416(x + width / 2f - s * (b[0] + b[2]) / 2f, y + height / 2f - s * (b[1] + b[3]) / 2f, 400f)
                    matrices.method_22905(s, s, 1f)
                } else {
                    // Without bounds, the model is centered horizontally and its origin sits at
                    // the top of a unit square centered vertically in the box.
                    matrices.method_46416(x + width / 2f, y + (height - unit) / 2f, 400f)
                    matrices.method_22905(base, base, 1f)
                }
                // The 13°/35° rotation and scale 4.5 must match the camera rebuilt in measure, or
                // the measured extents would not describe what is drawn.
                drawProfilePokemon(
                    pokemon, matrices,
                    fromEulerXYZDegrees(Quaternionf(), Vector3f(13f, 35f, 0f)),
                    state = state, partialTicks = partialTicks, scale = 4.5f
                )
            } finally {
                // Restores the stack saved before the try, even if drawing throws.
                matrices.method_22909()
            }
            // Accumulate the on-screen bounds used to fit later draws.
            measure(speciesKey, state)
            true
        } catch (_: Throwable) {
            failed = true
            false
        }
    }

    // Per-species ink bounds measured with the same camera as above (x0,y0,x1,y1, frames measured),
    // accumulated over the first MEASURED_FRAMES draws.
    private val BOUNDS: MutableMap<String?, FloatArray> = HashMap()
    /**
     * Each species is measured over up to 240 draws, so its extents cover that many animation
     * poses. After that, measure returns at once.
     */
    private const val MEASURED_FRAMES = 240

    private fun measure(sp: String?, state: FloatingState) {
        // The extents start inverted so the first vertex sets both corners, and index 4 counts
        // frames. The map is keyed by species, so every slot of a species shares one measurement.
        val b = BOUNDS.computeIfAbsent(sp) { floatArrayOf(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 0f) }
        if (b[4] >= MEASURED_FRAMES) return
        b[4] += 1f
        var model: PosableModel? = null
        try {
            val current = state.currentModel
            model = current
            val root = current?.rootPart as? class_630
            // With no model or root part there is nothing to measure, so the count is marked full
            // to stop further attempts.
            if (current == null || root == null) { b[4] = MEASURED_FRAMES.toFloat(); return }
            val scale = current.profileScale
            val t: class_243 = current.profileTranslation
            val ms = class_4587()
            // Rebuilds the profile camera on an empty stack, so the extents come out in units that
            // draw's scale s multiplies, before its box translation.
            ms.method_22905(4.5f, 4.5f, -4.5f)
            ms.method_46416(t.field_1352.toFloat(), (t.field_1351 + 1.5 * scale).toFloat(), (t.field_1350 - 4.0).toFloat())
            ms.method_22905(scale, scale, 1f / scale)
            ms.method_22907(fromEulerXYZDegrees(Quaternionf(), Vector3f(13f, 35f, 0f)))
            // Poses the model for the current animation state before its vertices are walked.
            current.applyAnimations(null, state, 0f, 0f, 0f, 0f, 0f)
            // Sends the root part's geometry to Bounds, which keeps only the positions.
            root.method_22698(ms, Bounds(b), 0xF000F0, 0)
        } catch (_: Throwable) {
            // An error stops measuring this species but keeps the extents gathered so far.
            b[4] = MEASURED_FRAMES.toFloat()
        } finally {
            // Resets the pose applied above even when measuring failed; an error from the reset is
            // ignored.
            try { model?.setDefault() } catch (_: Throwable) {}
        }
    }

    // A VertexConsumer that only accumulates the 2D ink extents of projected positions.
    private data class Bounds(val b: FloatArray) : class_4588 {
        /**
         * Only finite x and y widen the extents; z is ignored, so the result is the 2D footprint.
         */
        override fun method_22912(x: Float, y: Float, z: Float): class_4588 {
            if (x.isFinite() && y.isFinite()) {
                b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y)
                b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y)
            }
            return this
        }
        /**
         * Every other vertex attribute is ignored and returns this for chaining.
         */
        override fun method_1336(r: Int, g: Int, b2: Int, a: Int) = this
        override fun method_22913(u: Float, v: Float) = this
        override fun method_60796(u: Int, v: Int) = this
        override fun method_22921(u: Int, v: Int) = this
        override fun method_22914(x: Float, y: Float, z: Float) = this
    }
}
