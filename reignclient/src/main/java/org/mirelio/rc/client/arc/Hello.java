/*
 * Picks the greeting line for the login panel. pick() shows a welcome on its first call, then on
 * later calls asks lines() for every candidate that fits the current time, weather, dimension,
 * date and client state. It orders them by a weighted random key and returns the first filled line
 * that differs from the previous one and fits maxW. Static state (last, welcomed, RANDOM) is
 * shared across calls, and reset() re-arms the welcome.
 */
package org.mirelio.rc.client.arc;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_310;
import net.minecraft.class_332;

/** The login greeting: one small, gentle line, refreshed each visit, that never repeats twice in a row. */
public final class Hello {
    private static final Random RANDOM = new Random();
    /**
     * Holds the filled text last returned, so it is compared against filled candidates, not
     * templates.
     */
    private static String last = "";
    private static boolean welcomed;

    private Hello() {
    }

    /** Lets the next pick show the one-time welcome again. */
    public static void reset() {
        // After reset the next pick() returns the welcome again, whatever the candidates are.
        welcomed = false;
        last = "";
    }

    private static final String[] MORNING = {
            "Good morning, {name}", "Rise and shine, {name}",
            "Early bird, {name}?", "Fresh day, {name}!",
            "Morning catch, {name}?", "Up and at 'em, {name}" };
    private static final String[] AFTERNOON = {
            "Good afternoon, {name}", "How's the hunt, {name}?",
            "Battle time, {name}?", "Adventure awaits, {name}",
            "Busy day, {name}?", "Out exploring, {name}?" };
    private static final String[] EVENING = {
            "Good evening, {name}", "Golden hour, {name}",
            "One more catch, {name}?", "Sunset stroll, {name}?",
            "Long day, {name}?" };
    private static final String[] NIGHT = {
            "Good night, {name}", "Still up, {name}?",
            "Night owl, {name}?", "Quiet night, {name}",
            "Ghost types are out tonight", "Sweet dreams soon, {name}?" };
    private static final String[] RAIN = {
            "Rainy day, {name}", "Water types love the rain",
            "Perfect fishing weather", "Stay dry, {name}!" };
    private static final String[] STORM = {
            "Stormy out there, {name}", "Electric types are buzzing",
            "Thunder's rolling, {name}" };
    private static final String[] NETHER = {
            "Hot in here, {name}?", "Mind the lava, {name}",
            "Fire types feel at home" };
    private static final String[] END = {
            "Far from home, {name}", "Long way from spawn, {name}" };
    private static final String[] ANY = {
            "Hey {name}!", "Nice to see you, {name}",
            "What's the plan, {name}?", "Let's go, {name}!",
            "Good luck out there, {name}", "Shiny luck, {name}!",
            "Your team looks ready", "Time for an adventure",
            "Where to next, {name}?", "Feeling lucky, {name}?",
            "Keep exploring, {name}" };

    /**
     * weight is relative and is used as an exponent in pick(), so a larger value makes a line more
     * likely to rank first.
     */
    private record Line(String template, float weight) {}

    private static void add(List<Line> out, String[] texts, float w) {
        for (String t : texts)
            out.add(new Line(t, w));
    }

    /** Every curated line that currently fits, weighted so special moments surface but randomness stays. */
    private static List<Line> lines(class_310 c, int hour) {
        // Non-blank curated greetings go in at weight 2.0. When defaultGreetings is false and any
        // exist, only they are returned; otherwise the built-in sets are added as well.
        List<Line> out = new ArrayList<>();
        // global curated lines, weighted up so they actually show
        boolean curated = ArcClient.defaultGreetings;
        for (String g : ArcClient.greetings)
            if (!g.isBlank())
                out.add(new Line(g, 2.0f));
        if (!curated && !out.isEmpty())
            return out;
        // Hours 5 to 11 are morning, 12 to 17 afternoon and 18 to 21 evening; anything else,
        // including 22 to 4 or an out-of-range value, falls to night.
        if (hour >= 5 && hour < 12) add(out, MORNING, 1.2f);
        else if (hour >= 12 && hour < 18) add(out, AFTERNOON, 1.2f);
        else if (hour >= 18 && hour < 22) add(out, EVENING, 1.2f);
        else add(out, NIGHT, 1.2f);
        // Weather and dimension lines are only considered while a world is loaded. The else-if
        // means a storm adds the storm set instead of the rain set, never both.
        if (c.field_1687 != null) {
            if (c.field_1687.method_8546()) add(out, STORM, 2.0f);
            else if (c.field_1687.method_8419()) add(out, RAIN, 1.6f);
            String dim = c.field_1687.method_27983().method_29177().method_12832();
            // dim is compared against bare path strings, so the namespace part of the dimension id
            // plays no role.
            if (dim.equals("the_nether")) add(out, NETHER, 2.5f);
            else if (dim.equals("the_end")) add(out, END, 2.5f);
        }
        // ANY is always added, so the list is never empty when the curated-only return is not
        // taken.
        add(out, ANY, 0.6f);
        // Uses the local system date. At most one holiday line is added, but the Friday or weekend
        // line below can stack with it.
        LocalDate d = LocalDate.now();
        if (d.getMonth() == Month.DECEMBER && d.getDayOfMonth() >= 24 && d.getDayOfMonth() <= 26)
            out.add(new Line("Merry Christmas, {name}!", 6f));
        else if ((d.getMonth() == Month.DECEMBER && d.getDayOfMonth() == 31)
                || (d.getMonth() == Month.JANUARY && d.getDayOfMonth() <= 2))
            out.add(new Line("Happy New Year, {name}!", 6f));
        else if (d.getMonth() == Month.OCTOBER && d.getDayOfMonth() == 31)
            out.add(new Line("Happy Halloween, {name}!", 6f));
        else if (d.getMonth() == Month.FEBRUARY && d.getDayOfMonth() == 14)
            out.add(new Line("Happy Valentine's Day!", 4f));
        if (d.getDayOfWeek() == DayOfWeek.FRIDAY) out.add(new Line("Happy Friday, {name}!", 1.5f));
        else if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY)
            out.add(new Line("Happy weekend, {name}!", 1.5f));

        // platform state, weighted up
        List<String> online = new ArrayList<>();
        for (var f : ArcClient.friends)
            if (f.online())
                online.add(f.name());
        // One online friend is named; two or more are reported only as a count.
        if (online.size() == 1)
            out.add(new Line(online.get(0) + " is online, say hi!", 2.5f));
        else if (online.size() > 1)
            out.add(new Line(online.size() + " friends are online", 2.5f));
        // who ends up as the first chat with unread messages. A sender name is shown only when the
        // total is exactly 1; otherwise the count is shown.
        int unread = ArcClient.unreadMessages();
        if (unread > 0) {
            String who = "";
            for (var ch : ArcClient.chats)
                if (ch.unread() > 0 && who.isEmpty())
                    who = ch.name();
            out.add(new Line(unread == 1 && !who.isEmpty() ? who + " wrote to you"
                    : unread + " new messages for you", 4f));
        }
        if (ArcClient.raidInvitePending())
            out.add(new Line(ArcClient.raidInviteName + " wants you in a raid!", 5f));
        if (ArcClient.bp != null && ArcClient.bp.length > 3 && ArcClient.bp[3] > 0)
            out.add(new Line("Rewards to claim, {name}!", 2.5f));
        long now = ArcClient.now();
        // Each running event with a non-blank title adds its own line at weight 3.
        for (var ev : ArcClient.events)
            if (ev.ends() > now && !ev.title().isBlank())
                out.add(new Line("Live now: " + ev.title(), 3f));
        return out;
    }

    private static String fill(String t, String name) {
        // All three placeholder spellings are replaced by the same player name.
        return t.replace("{name}", name).replace("{player}", name).replace("%player%", name);
    }

    /** The line to show right now: never the same as the last one, preferring lines that fit the panel width. */
    public static String pick(class_332 ctx, int hour, float maxW) {
        class_310 c = class_310.method_1551();
        // Falls back to "Trainer" when no player is loaded.
        String name = c.field_1724 == null ? "Trainer" : c.field_1724.method_7334().getName();
        // The welcome is returned without checking its width. It is stored in last so that a
        // curated line with the same text cannot follow it directly.
        if (!welcomed) {
            welcomed = true;
            last = "Welcome back, " + name; // the one-time welcome per session
            return last;
        }
        List<Line> all = lines(c, hour);
        List<Object[]> ranked = new ArrayList<>(); // weighted random order
        for (Line l : all)
            ranked.add(new Object[] { Math.pow(RANDOM.nextDouble(), 1.0 / Math.max(0.05f, l.weight())), l });
        ranked.sort((a, b) -> Double.compare((double) b[0], (double) a[0]));
        String firstWide = null;
        for (Object[] r : ranked) {
            String s = fill(((Line) r[1]).template(), name);
            if (s.equals(last))
                continue; // not twice in a row
            // The first non-repeated line within maxW wins. Wider lines are kept only as a
            // fallback.
            if (Mk.width(ctx, s, 22, 2) <= maxW) {
                last = s;
                return s;
            }
            if (firstWide == null)
                firstWide = s; // fallback when nothing fits
        }
        // If every candidate equalled last, for example a single curated line, "Hey name!" is
        // used.
        last = firstWide != null ? firstWide : "Hey " + name + "!";
        return last;
    }
}
