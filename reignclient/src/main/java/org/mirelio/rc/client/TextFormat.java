package org.mirelio.rc.client;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/** Turns text with Minecraft format codes into a flat, coloured, styled text component.
 * <p>
 * Accepts <b>both</b> Minecraft markers:
 * <ul>
 *   <li>{@code &} codes: {@code &0}..{@code &f} (colours), {@code &l} bold,
 *       {@code &o} italic, {@code &n} underline, {@code &m} strikethrough, {@code &k}
 *       obfuscated, {@code &r} reset.</li>
 *   <li>{@code §} (section sign), the vanilla marker, with the same codes.</li>
 *   <li>{@code &#RRGGBB} / {@code §#RRGGBB}: a single true-colour.</li>
 * </ul>
 * A colour or a reset starts again from the base style, so it clears earlier
 * decorations; a decoration adds to the current style.</p> */
public final class TextFormat {
    /** The colour + decoration codes we recognise after an {@code &} / {@code §} marker.
     * Letters not in this set (g, h, i, j, p, q, s, t, u, v, w, x, y, z, ...) are NOT
     * codes; they stay literal, so a name like {@code &yourname} keeps its letters. */
    private static final String CODES = "0123456789abcdefklmnor";

    /** Parse {@code text} with {@code font} as the base font; a null font keeps the
     * default one. Never returns null; a null text comes back as an empty component. */
    public static class_5250 parse(String text, class_2960 font) {
        // The font goes into the base style once, so every run inherits it, and resets and
        // colours, which restart from base, keep it.
        class_2583 base = font == null ? class_2583.field_24360 : class_2583.field_24360.method_27704(font);
        class_5250 root = class_2561.method_43470("").method_10862(base);
        if (text == null) return root;
        class_2583 style = base;
        StringBuilder run = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // A marker as the very last character has nothing after it and falls through to be
            // kept as a literal.
            if ((c == '&' || c == '§') && i + 1 < length) {
                char next = Character.toLowerCase(text.charAt(i + 1));

                // &#RRGGBB / §#RRGGBB, given explicitly with the marker.
                if (next == '#' && i + 8 <= length
                        && text.substring(i + 2, i + 8).matches("[0-9a-fA-F]{6}")) {
                    flush(root, run, style);
                    // Like a named colour, a hex colour restarts from base and drops earlier bold,
                    // italic and similar decorations.
                    style = base.method_36139(Integer.parseInt(text.substring(i + 2, i + 8), 16));
                    // Together with the loop's own increment this skips all eight characters: for
                    // "&#FF8800x" at i=0, the next character read is 'x' at index 8.
                    i += 7;
                    continue;
                }

                // Filtering through CODES first keeps "&yourname" literal. The character is
                // lowercased, so "&L" works like "&l".
                class_124 code = CODES.indexOf(next) >= 0 ? class_124.method_544(next) : null;
                if (code != null) {
                    // Flush before the style changes so the text gathered so far keeps the style
                    // it was written in.
                    flush(root, run, style);
                    if (next == 'r') style = base;
                    else if (code.method_543()) style = base.method_10977(code);
                    else style = switch (next) {
                        case 'l' -> style.method_10982(true);
                        case 'o' -> style.method_10978(true);
                        case 'n' -> style.method_30938(true);
                        case 'm' -> style.method_36140(true);
                        // Only k is left for this arm once r, l, o, n and m are taken.
                        default  -> style.method_36141(true);
                    };
                    // Skip the code character; the marker itself was never appended.
                    i++;
                    continue;
                }
                // Not a format code: the marker is kept as a literal character.
            }
            // For "&&l" the first '&' is not followed by a code, so it lands here as text, and the
            // second '&' then starts bold.
            run.append(c);
        }
        // The text after the last code is still in the buffer.
        flush(root, run, style);
        return root;
    }

    /** Remove every format code from {@code text}, keeping the bare words. */
    public static String strip(String text) {
        // The pattern covers the same codes as CODES (0-9, a-f, k-o, r) plus hex colours, in
        // either case. A null text gives "".
        return text == null ? "" : text.replaceAll("(?i)[&§](#[0-9a-f]{6}|[0-9a-fk-or])", "");
    }

    /**
     * An empty buffer adds nothing, so codes placed back to back never create empty siblings.
     */
    private static void flush(class_5250 root, StringBuilder run, class_2583 style) {
        if (run.length() > 0) {
            root.method_10852(class_2561.method_43470(run.toString()).method_10862(style));
            run.setLength(0);
        }
    }

    private TextFormat() {}
}
