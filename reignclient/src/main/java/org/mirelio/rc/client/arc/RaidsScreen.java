/*
 * Shows the raid menu as three cards: the raid, the raid group and a carousel of event raids, with
 * a confirmation sheet before any raid is sent. The data comes from the menu state in ArcClient.
 * The constructor asks for that state once, and the drawing method asks again every four seconds.
 * Each draw clears hits and refills it with the areas drawn in that call, and clicks are matched
 * against those areas. The start buttons only set confirm. The sheet sends raid_launch or
 * raid_event, clears confirm and sets waitUntil. Group actions such as leave, accept, decline and
 * kick are sent at once, without a sheet.
 */
package org.mirelio.rc.client.arc;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;
import org.mirelio.rc.client.MainMapScreen;
import org.mirelio.rc.client.gts.GtsModels;

/**
 * The raid hub: the raid card on the left, the raid group and the event
 * raids on the right, and a confirmation sheet before anything starts.
 */
public final class RaidsScreen extends class_437 implements ArcNav.Inner {

	/**
	 * The screen that method_25419 reopens when this one closes.
	 */
	private final class_437 parent;
	/**
	 * Cleared at the start of every draw and refilled by the card methods, so clicks only reach
	 * areas from the latest draw.
	 */
	private final Mk.Hits hits = new Mk.Hits();
	private Mk.Phone p;

	/**
	 * Wall-clock time of the next raid_menu request; the constructor and the drawing method each
	 * push it four seconds ahead.
	 */
	private long nextPoll;
	/** Which confirmation sheet is open: 0 none, 1 raid, 3 event raid (the event id is in confirmEvent). */
	private int confirm; 
	/**
	 * Written together with confirm = 3 by the Fight action, then used by sheet to look the event
	 * up again by id.
	 */
	private String confirmEvent = "";
	/** Which event the carousel shows. */
	private int eventIndex;
	/** Until then the buttons read "Starting..." instead of starting a second run. */
	private long waitUntil;

	/**
	 * At most one tip per draw: the last tip(...) call in a draw wins, and the text is reset to
	 * null before the cards are drawn.
	 */
	private String tip;
	private float tipX;
	private float tipY;
	/**
	 * Kept from the latest draw so eventCard can pass it on to the model drawing.
	 */
	private float delta;

	public RaidsScreen(class_437 parent) {
		super(class_2561.method_43470("Raids"));
		this.parent = parent;
		ArcClient.send("raid_menu", null, null);
		// The request above has just gone out, so the first repeat waits the full four seconds.
		this.nextPoll = System.currentTimeMillis() + 4000;
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		this.delta = delta;
		long now = System.currentTimeMillis();
		if (now > this.nextPoll) {
			this.nextPoll = now + 4000;
			// Keep the charge counts current while the screen is open.
			ArcClient.send("raid_menu", null, null);
		}

		p = Mk.horizontal(this.field_22789, this.field_22790);
		float w = p.w(), h = p.h();
		float mx = p.mx(mouseX), my = p.my(mouseY);
		// Both are reset before any card is drawn; otherwise areas and tips from the previous draw
		// would still answer while a card looks different.
		hits.clear();
		tip = null;
		Mk.begin(ctx, p);
		try {
			Mk.paper(ctx, w, h, 0xFFF4EFDC);
			Mk.status(ctx, w, false);
			Mk.title(ctx, "RAIDS", 26, 34, 728);

			ArcClient.RaidMenu m = ArcClient.raidMenu;
			// A null menu shows one of two texts: "Loading..." while raidsOn is set, otherwise
			// that raids are unavailable.
			if (m == null) {
				Mk.textC(ctx,
						ArcClient.raidsOn ? "Loading..." : "Raids are not available on this server",
						390, 240, 14, 1, 0xFF6E6753);
			} else {
				float top = 80;
				raidCard(ctx, m, 26, top, 364, 324, mx, my);
				groupCard(ctx, m, 402, top, 352, 158, mx, my);
				eventCard(ctx, m, 402, top + 166, 352, 158, mx, my);

				// Everything that floats over the cards is drawn last,
				// otherwise the next card is painted over the tooltip.
				ctx.method_51448().method_22903();
				ctx.method_51448().method_46416(0, 0, 1000);
				if (confirm != 0) sheet(ctx, m, mx, my);
				else if (tip != null) Mk.tooltip(ctx, List.of(tip), tipX, tipY, 780);
				ctx.method_51448().method_22909();
			}
			Mk.newsTicker(ctx, "Raids: team up with your friends");
		} finally {
			Mk.end(ctx);
		}
		Mk.frame(ctx, p, mouseX, mouseY);
	}

	/**
	 * Stores the text together with the mouse point, which is where the tooltip is drawn later.
	 */
	private void tip(String t, float x, float y) { this.tip = t; this.tipX = x; this.tipY = y; }

	// Remaining time as days/hours, hours/minutes or m:ss, rounded up to the second.
	private static String clock(long ms) {
		// Adding 999 before dividing rounds up. For example, 61 500 ms gives 62 s, which prints as
		// "1:02". Negative input is clamped to 0 and prints "0:00".
		long s = Math.max(0, (ms + 999) / 1000);
		// For example, 90 000 s is at least 86 400, so it prints "1d 1h". The next branch handles
		// 3 600 s and more as hours and minutes.
		if (s >= 86400) return (s / 86400) + "d " + (s % 86400 / 3600) + "h";
		if (s >= 3600) return (s / 3600) + "h " + (s % 3600 / 60) + "m";
		return (s / 60) + ":" + String.format("%02d", s % 60);
	}

	/**
	 * Shortens damage values. 12 345 678 gives "12M" (truncated), 2 340 000 gives "2.3M" and 150
	 * 999 gives "150k". Anything smaller keeps every digit, grouped with spaces, so 12 345 prints
	 * "12 345".
	 */
	private static String big(long d) {
		if (d >= 10_000_000) return (d / 1_000_000) + "M";
		if (d >= 1_000_000) return String.format(Locale.ROOT, "%.1fM", d / 1e6);
		if (d >= 100_000) return (d / 1_000) + "k";
		return String.format(Locale.ROOT, "%,d", d).replace(',', ' ');
	}

	private static void stack(class_332 ctx, String id, int model, float x, float y, float size) {
		class_4587 matrices = ctx.method_51448();
		matrices.method_22903();
		matrices.method_46416(x, y, 0);
		// The item is drawn at 16 units and scaled by size/16, so size 64 gives a factor of 4. An
		// empty id falls back to the poke ball item.
		float s = size / 16f;
		matrices.method_22905(s, s, 1);
		ctx.method_51427(MainMapScreen.appStack(id.isEmpty() ? "cobblemon:poke_ball" : id, model), 0, 0);
		matrices.method_22909();
	}

	/**
	 * A charge budget as a row of dots, one per charge, filled from the right;
	 * larger budgets are written out as a number.
	 */
	private static void dots(class_332 ctx, int available, int max, float rightX, float cy, int accent) {
		// A negative max means no limit. A max of 0, or a budget above 6, is written as "available
		// / max", with available clamped to 0.
		if (max < 0) {
			Mk.textR(ctx, "No limit", rightX, cy, 12, 1, 0xFF2B3D57);
			return;
		}
		if (max == 0 || max > 6) {
			Mk.textR(ctx, Math.max(0, available) + " / " + max, rightX, cy, 12, 1, 0xFF2B3D57);
			return;
		}
		float d = 12, gap = 5;
		float x = rightX - d / 2;
		// Draws from the rightmost slot leftwards, 17 units apart. A slot is filled when i >= max
		// - available. For example, max 3 and available 1 fill only i = 2, the rightmost dot. An
		// available below 0 fills none, and an available above max fills all.
		for (int i = max - 1; i >= 0; i--) {
			if (i >= max - available) Mk.disc(ctx, x, cy, d / 2, accent);
			else Mk.box(ctx, x - 6, cy - 6, 12, 12, 6, 2, 0xFFDCD2B2, 0xFFEBE3CA);
			x -= d + gap;
		}
	}

	/**
	 * Returns the hover state so the caller can add a tip. A button is never hovered or clickable
	 * while it is off or while a sheet is open.
	 */
	private boolean button(class_332 ctx, String label, float x, float y, float w, int accent, boolean on, float mx, float my, Runnable action) {
		boolean hover = on && Mk.in(mx, my, x, y, w, 30) && confirm == 0;
		int body = on ? (hover ? Mk.mix(accent, 0xFFFFFFFF, 0.12f) : accent) : 0xFFC9CED6;
		// The darker pill sits 3 units lower than the face, and the face drops by 1 on hover. The
		// click area is 33 high so it also covers that lower edge.
		Mk.pill(ctx, x, y + 3, w, 30, on ? Mk.mix(accent, 0xFF000000, 0.3f) : 0xFFB8BDC6);
		Mk.pill(ctx, x, y + (hover ? 1 : 0), w, 30, body);
		Mk.textC(ctx, Mk.fit(ctx, label, 14, 1, w - 16), x + w / 2, y + (hover ? 1 : 0) + 15, 14, 1, 0xFFFFFFFF);
		if (on && confirm == 0) hits.add(x, y, w, 33, action);
		return hover;
	}

	/**
	 * True for five seconds after a raid is sent from the sheet. While it holds, both start
	 * buttons read "Starting..." and stay off.
	 */
	private boolean waiting() {
		return System.currentTimeMillis() < waitUntil;
	}

	// --- The raid card ----------------------------------------------------

	private void raidCard(class_332 ctx, ArcClient.RaidMenu m, float x, float y, float w, float h, float mx, float my) {
		int accent = 0xFFC8443E;
		Mk.card(ctx, x, y, w, h);

		// The raid item on its banner.
		float ax = x + 12, ay = y + 12, aw = w - 24, ah = 136;
		Mk.rr(ctx, ax, ay, aw, ah, 12, accent);
		Mk.rr(ctx, ax, ay + ah * 0.55f, aw, ah * 0.45f, 12, Mk.mix(accent, 0xFF000000, 0.14f));
		Mk.rr(ctx, ax, ay + ah * 0.55f, aw, 12, 0, Mk.mix(accent, 0xFF000000, 0.14f));
		Mk.disc(ctx, ax + aw / 2, ay + ah / 2, 50, 0x33FFFFFF);
		stack(ctx, m.raidItem(), m.raidModel(), ax + aw / 2 - 32, ay + ah / 2 - 32, 64);
		Mk.icon(ctx, "raid", ax + 10, ay + 10, 16, 0xFFFFFFFF);

		float tx = x + 14, tw = w - 28;
		Mk.text(ctx, "Raid", tx, y + 160, 16, 2, 0xFF2B3D57);
		Mk.text(ctx, Mk.fit(ctx, "A powerful Pok\u00e9mon awaits. Will you face it?", 11, 0, tw), tx, y + 180, 11, 0, 0xFF6E6753);

		// The two quantities that decide whether the button is live: how
		// many charges are left today, and the cooldown before the next run.
		long now = ArcClient.now();
		int avail = m.charges(), max = m.max();
		Mk.textMid(ctx, "Charges", tx, y + 210, 12, 1, 0xFF6E6753);
		dots(ctx, avail, max, tx + tw, y + 210, accent);

		// Measured against ArcClient.now(), the same clock used for the event deadlines. A
		// positive value means the cooldown is still running.
		long cd = m.readyAt() - now;
		Mk.textMid(ctx, "Cooldown", tx, y + 234, 12, 1, 0xFF6E6753);
		if (cd > 0) Mk.textR(ctx, clock(cd), tx + tw, y + 234, 12, 1, 0xFFE0801A);
		else Mk.textR(ctx, "Ready", tx + tw, y + 234, 12, 1, 0xFF3E9B4C);

		Mk.rect(ctx, tx, y + 248, tw, 1, 0xFFDCD2B2);
		Mk.text(ctx, "Charges refill every day at midnight", tx, y + 255, 11, 0, 0xFF6E6753);

		// The label says why the button is off.
		boolean on = false;
		String label;
		// The checks run in priority order, so only the first reason shows. For example, a
		// follower with no charges still reads "Your leader starts it". Only when every check
		// passes is the button live.
		if (!m.enabled()) label = "Raids are off";
		else if (m.follower()) label = "Your leader starts it";
		else if (avail == 0) label = "No charges left";
		else if (cd > 0) label = "Ready in " + clock(cd);
		else if (waiting()) label = "Starting...";
		else { label = "Start a raid"; on = true; }
		// The click only opens the raid sheet (confirm = 1); nothing is sent until the sheet's own
		// button is clicked.
		if (button(ctx, label, tx, y + h - 44, tw, accent, on, mx, my, () -> this.confirm = 1)) {
			if (!ArcClient.raidGroup.isEmpty())
				tip("Your group of " + ArcClient.raidGroup.size() + " comes with you", mx, my);
		}
	}

	// --- The group card ---------------------------------------------------

	private void groupCard(class_332 ctx, ArcClient.RaidMenu m, float x, float y, float w, float h, float mx, float my) {
		Mk.card(ctx, x, y, w, h);
		Mk.icon(ctx, "user", x + 14, y + 12, 15, 0xFF2B3D57);
		Mk.textMid(ctx, "Raid group", x + 35, y + 20, 15, 2, 0xFF2B3D57);

		List<ArcClient.RaidPal> group = m.group();
		// The local player's UUID as text, or empty when no player exists. It is used to spot the
		// player's own slot and to keep the kick button off it.
		String me = class_310.method_1551().field_1724 == null ? "" : class_310.method_1551().field_1724.method_5667().toString();
		if (!group.isEmpty()) {
			float pw = Mk.pillW(ctx, "Leave", 24, 12, 12, 1);
			float px = x + w - 12 - pw;
			Mk.pill(ctx, px, y + 8, pw, 24, confirm == 0 && Mk.in(mx, my, px, y + 8, pw, 24) ? 0xFFB03A35 : 0xFFC8443E);
			Mk.textC(ctx, "Leave", px + pw / 2, y + 20, 12, 1, 0xFFFFFFFF);
			hits.add(px, y + 8, pw, 24, () -> ArcClient.send("raid_leave", null, null));
			// The count sits just left of the Leave pill. The Leave click sends raid_leave at
			// once, with no sheet.
			Mk.textR(ctx, group.size() + " / 4", px - 10, y + 20, 12, 0, 0xFF6E6753);
		} else {
			Mk.textR(ctx, "Solo", x + w - 14, y + 20, 12, 0, 0xFF6E6753);
		}

		// An open invitation takes over the card: it asks a question, so
		// it owns the space until it is answered.
		if (group.isEmpty() && ArcClient.raidInvitePending()) {
			float ly = y + 44;
			// Whole seconds until the invitation expires, rounded down and never below 0.
			long left = Math.max(0, (ArcClient.raidInviteUntil - ArcClient.now()) / 1000);
			Mk.box(ctx, x + 12, ly, w - 24, 98, 10, 2, 0xFFE0801A, 0xFFFFF4E4);
			Faces.rounded(ctx, ArcClient.raidInviteId, ArcClient.raidInviteName, x + 24, ly + 12, 28, 6, 0xFFFFF4E4);
			Mk.text(ctx, Mk.fit(ctx, ArcClient.raidInviteName, 14, 2, w - 140), x + 62, ly + 11, 14, 2, 0xFF2B3D57);
			Mk.text(ctx, "invites you to their raid group", x + 62, ly + 28, 11, 0, 0xFF6E6753);
			Mk.textR(ctx, left + " s", x + w - 26, ly + 20, 12, 1, 0xFFE0801A);
			float bw = (w - 48 - 10) / 2, by = ly + 56;
			boolean ha = Mk.in(mx, my, x + 24, by, bw, 28), hd = Mk.in(mx, my, x + 24 + bw + 10, by, bw, 28);
			Mk.pill(ctx, x + 24, by, bw, 28, ha ? 0xFF36894A : 0xFF3E9B4C);
			Mk.textC(ctx, "Accept", x + 24 + bw / 2, by + 14, 13, 1, 0xFFFFFFFF);
			Mk.pill(ctx, x + 24 + bw + 10, by, bw, 28, hd ? 0xFF8E98A8 : 0xFFA3ACBB);
			Mk.textC(ctx, "Decline", x + 24 + bw + 10 + bw / 2, by + 14, 13, 1, 0xFFFFFFFF);
			hits.add(x + 24, by, bw, 28, () -> ArcClient.send("raid_accept", "id", ArcClient.raidInviteId));
			hits.add(x + 24 + bw + 10, by, bw, 28, () -> ArcClient.send("raid_decline", "id", ArcClient.raidInviteId));
			// Returning here skips the four slots, so the invitation fills the card until it is
			// accepted, declined or expires.
			return;
		}

		// Four slots, the free ones inviting.
		float pad = 12, gap = 10;
		// Two columns of width (352 - 24 - 10) / 2 = 159. Index i % 2 picks the column and i / 2
		// the row, so slots 0 and 1 sit at y + 42 and slots 2 and 3 at y + 98.
		float sw = (w - pad * 2 - gap) / 2, sh = 48;
		for (int i = 0; i < 4; i++) {
			float sx = x + pad + (i % 2) * (sw + gap);
			float sy = y + 42 + (i / 2) * (sh + 8);
			ArcClient.RaidPal pal = i < group.size() ? group.get(i) : null;
			// A player sitting alone has no group list yet; they still own slot one.
			if (pal == null && i == 0 && group.isEmpty())
				pal = new ArcClient.RaidPal(me,
						class_310.method_1551().field_1724 == null ? "You" : class_310.method_1551().field_1724.method_7334().getName(),
						true, true, m.charges(), m.mega());
			if (pal == null) {
				boolean hover = confirm == 0 && Mk.in(mx, my, sx, sy, sw, sh);
				Mk.dashedBox(ctx, sx, sy, sw, sh, 10, 2, hover ? 0xFF2B3D57 : 0xFFDCD2B2, hover ? 0xFFF6F1E2 : 0xFFFBF8EE);
				Mk.icon(ctx, "plus", sx + 14, sy + 17, 14, hover ? 0xFF2B3D57 : 0xFFA3ACBB);
				Mk.textMid(ctx, "Invite a friend", sx + 34, sy + sh / 2, 12, 1, hover ? 0xFF2B3D57 : 0xFFA3ACBB);
				hits.add(sx, sy, sw, sh, () -> ArcClient.openFriends(this));
				if (hover) tip("Open Friends and use the Raid button of an online friend", mx, my);
				continue;
			}
			// pal may be replaced above, so the lambdas below need this final copy.
			ArcClient.RaidPal f = pal;
			Mk.box(ctx, sx, sy, sw, sh, 10, 2, 0xFFDCD2B2, 0xFFF6F1E2);
			Faces.rounded(ctx, f.id(), f.name(), sx + 10, sy + 10, 28, 6, 0xFFF6F1E2);
			if (!f.online()) Mk.rr(ctx, sx + 10, sy + 10, 28, 28, 6, 0x88F6F1E2);
			float nw = Mk.text(ctx, Mk.fit(ctx, f.name(), 13, 2, sw - 70), sx + 46, sy + 8, 13, 2, f.online() ? 0xFF2B3D57 : 0xFFA3ACBB);
			// The leader star only shows in a real group; the placeholder slot for a lone player
			// gets none.
			if (f.leader() && !group.isEmpty()) Mk.icon(ctx, "star", sx + 46 + nw + 4, sy + 9, 11, 0xFFF7BE3A);
			// The raid charges this member has left today.
			Mk.icon(ctx, "raid", sx + 46, sy + 27, 11, 0xFFC8443E);
			Mk.text(ctx, String.valueOf(Math.max(0, f.charges())), sx + 60, sy + 26, 11, 1, 0xFF2B3D57);
			if (!f.online()) Mk.textR(ctx, "Offline", sx + sw - 10, sy + 31, 11, 0, 0xFF6E6753);
			// The leader may take a member back out.
			if (ArcClient.raidLeader && !group.isEmpty() && !f.id().equals(me)) {
				float kx = sx + sw - 30, ky = sy + 8;
				boolean hover = confirm == 0 && Mk.in(mx, my, kx, ky, 20, 20);
				Mk.pill(ctx, kx, ky, 20, 20, hover ? 0xFF8E98A8 : 0xFFA3ACBB);
				Mk.icon(ctx, "x", kx + 5, ky + 5, 10, 0xFFFFFFFF);
				hits.add(kx, ky, 20, 20, () -> ArcClient.send("raid_kick", "id", f.id()));
				if (hover) tip("Remove " + f.name() + " from the group", mx, my);
			} else if (Mk.in(mx, my, sx, sy, sw, sh) && confirm == 0) {
				tip(f.name() + ": " + Math.max(0, f.charges()) + " raid charges left today", mx, my);
			}
		}
	}

	// --- The event raids --------------------------------------------------

	private void eventCard(class_332 ctx, ArcClient.RaidMenu m, float x, float y, float w, float h, float mx, float my) {
		Mk.card(ctx, x, y, w, h);
		Mk.icon(ctx, "star", x + 14, y + 12, 15, 0xFFE0801A);
		Mk.textMid(ctx, "Event raids", x + 35, y + 20, 15, 2, 0xFF2B3D57);

		List<ArcClient.RaidEvent> events = m.events();
		if (events.isEmpty()) {
			// No event running: an empty state with a hint.
			Mk.disc(ctx, x + w / 2, y + 82, 24, 0xFFEBE3CA);
			Mk.icon(ctx, "star", x + w / 2 - 11, y + 71, 22, 0xFFA3ACBB);
			Mk.textC(ctx, "No event raid right now", x + w / 2, y + 122, 13, 1, 0xFF6E6753);
			Mk.textC(ctx, "They come back on special days", x + w / 2, y + 139, 11, 0, 0xFF6E6753);
			return;
		}
		// The arrows change eventIndex without bounds. The wrap here handles that and a shrinking
		// list: with 3 events, pressing left at 0 gives -1, which becomes 2.
		eventIndex = Math.floorMod(eventIndex, events.size());
		ArcClient.RaidEvent e = events.get(eventIndex);
		long now = ArcClient.now();

		float right = x + w - 14;
		if (events.size() > 1) {
			float ax = right - 20;
			boolean hr = Mk.in(mx, my, ax, y + 10, 20, 20), hl = Mk.in(mx, my, ax - 46, y + 10, 20, 20);
			Mk.pill(ctx, ax, y + 10, 20, 20, hr ? 0xFF2B3D57 : 0xFFEBE3CA);
			Mk.icon(ctx, "right", ax + 4, y + 14, 12, hr ? 0xFFFFFFFF : 0xFF2B3D57);
			Mk.textC(ctx, (eventIndex + 1) + "/" + events.size(), ax - 13, y + 20, 11, 1, 0xFF6E6753);
			Mk.pill(ctx, ax - 46, y + 10, 20, 20, hl ? 0xFF2B3D57 : 0xFFEBE3CA);
			Mk.icon(ctx, "left", ax - 42, y + 14, 12, hl ? 0xFFFFFFFF : 0xFF2B3D57);
			hits.add(ax, y + 10, 20, 20, () -> this.eventIndex++);
			hits.add(ax - 46, y + 10, 20, 20, () -> this.eventIndex--);
			// Moves the deadline text left of the arrows and the counter, so they don't overlap.
			right = ax - 56;
		}
		if (e.ends() > now)
			Mk.textR(ctx, "Ends in " + clock(e.ends() - now), right, y + 20, 11, 0, 0xFF6E6753);

		// The stage: the event's model on the event's own colour.
		int acc = e.color() < 0 ? 0xFFE0801A : 0xFF000000 | e.color();
		int dark = Mk.mix(acc, 0xFF2B3D57, 0.5f);
		float sx = x + 12, sy = y + 40, sw = 106, sh = 106;
		Mk.rr(ctx, sx, sy, sw, sh, 12, Mk.mix(acc, 0xFFFBF8EE, 0.72f));
		Mk.clip(ctx, sx, sy, sw, sh);
		Mk.disc(ctx, sx + sw / 2, sy + sh - 10, 30, Mk.mix(acc, 0xFFFBF8EE, 0.55f));
		// A star stands in when the boss has no model to draw.
		boolean real = !e.boss().isEmpty() && GtsModels.draw(ctx, "raid_event_" + e.id(),
				e.boss(), sx + 6, sy + 6, sw - 12, sh - 12, delta);
		if (!real) Mk.icon(ctx, "star", sx + sw / 2 - 16, sy + sh / 2 - 16, 32, acc);
		Mk.unclip(ctx);

		// The shared goal: every point anyone deals fills it.
		float tx = x + 130, tw = w - 130 - 14;
		Mk.text(ctx, Mk.fit(ctx, e.name(), 14, 2, tw), tx, y + 40, 14, 2, dark);

		// The goal part only appears when the goal is positive. For example, a total of 1 500 000
		// and a goal of 10 000 000 read "1.5M / 10M damage".
		String line = big(e.total()) + (e.goal() > 0 ? " / " + big(e.goal()) : "") + " damage";
		Mk.text(ctx, Mk.fit(ctx, "Server: " + line, 11, 0, tw), tx, y + 58, 11, 0, 0xFF6E6753);
		float by = y + 74;
		if (e.goal() > 0) {
			// The bar takes the total-to-goal ratio and pushes the player's line down from y + 74
			// to y + 86.
			Mk.bar(ctx, tx, y + 72, tw, 8, (float) e.total() / e.goal(), acc, null);
			by = y + 86;
		}

		// The player's own standing, on its own line.
		String mine = e.rank() > 0 ? "You: " + big(e.mine()) + "  #" + e.rank() + " of " + e.players()
				: e.players() == 0 ? "Be the first to fight it!" : e.players() + " players \u00b7 not you yet";
		// Three cases. A positive rank shows the player's damage and place. With zero players the
		// line asks them to be first. Otherwise it shows the player count with "not you yet".
		Mk.text(ctx, Mk.fit(ctx, mine, 12, 1, tw), tx, by, 12, 1, 0xFF2B3D57);

		// The podium: the top three damage dealers.
		if (!e.top().isEmpty()) {
			float px = tx;
			int[] medal = { 0xFFF7BE3A, 0xFFB4BAC4, 0xFFCD7F32 };
			for (int i = 0; i < e.top().size() && i < 3; i++) {
				ArcClient.RaidTop t = e.top().get(i);
				float yy = by + 22;
				Mk.disc(ctx, px + 6, yy, 6, medal[i]);
				Mk.textC(ctx, String.valueOf(i + 1), px + 6, yy, 9, 2, 0xFFFFFFFF);
				float nw = Mk.text(ctx, Mk.fit(ctx, t.name(), 11, 0, 52), px + 15, yy - 6, 11, 0, 0xFF2B3D57);
				if (Mk.in(mx, my, px, yy - 8, 15 + nw, 16) && confirm == 0)
					tip(t.name() + ": " + big(t.damage()) + " damage", mx, my);
				// Each entry takes at least 20 units of name width, so very short names still
				// leave room for the next medal.
				px += 15 + Math.max(nw, 20) + 10;
			}
		}

		// The fight button; its label says why it is off.
		boolean on = false;
		long cd = e.readyAt() - now;
		String label;
		// Unlike the raid card, there is no enabled check here. A follower is blocked first, then
		// a used-up daily count, then the cooldown, then the five-second wait.
		if (m.follower()) label = "Your leader starts it";
		else if (e.left() == 0) label = "Come back tomorrow";
		else if (cd > 0) label = "Ready in " + clock(cd);
		else if (waiting()) label = "Starting...";
		else { label = "Fight"; on = true; }
		// Only the event id is captured, and sheet looks the event up again by that id.
		if (button(ctx, label, tx, y + h - 42, tw, dark, on, mx, my, () -> {
			confirm = 3;
			confirmEvent = e.id();
		})) {
			if (e.left() > 0)
				tip(e.left() + (e.max() > 0 ? " of " + e.max() : "") + " fights left today", mx, my);
		}
	}

	// --- The confirmation -------------------------------------------------

	private void sheet(class_332 ctx, ArcClient.RaidMenu m, float mx, float my) {
		// Added before the panel and its buttons, so it is registered under all of them. Its
		// action closes the sheet.
		hits.add(0, 0, 780, 440, () -> confirm = 0);
		Mk.rr(ctx, 0, 28, 780, 412, 0, 0x8C1B2638);
		float w = 400, h = 158, x = (780 - w) / 2, y = 136;
		Mk.rr(ctx, x + 1, y + 5, w, h, 14, 0x55141C2C);
		Mk.box(ctx, x, y, w, h, 14, 2, 0xFFDCD2B2, 0xFFFBF8EE);
		hits.add(x, y, w, h, () -> {});

		ArcClient.RaidEvent e = null;
		// If the chosen event has left the list since the click, the event stays null. The heading
		// then falls back to "the event boss" and the damage line is skipped.
		if (confirm == 3) for (ArcClient.RaidEvent cand : m.events()) if (cand.id().equals(confirmEvent)) e = cand;
		// The event accent is the event's colour mixed 35% toward the navy ink. It falls back to
		// orange when the event is missing or has no colour, and a regular raid always uses red.
		int acc = confirm == 3 ? (e != null && e.color() >= 0 ? Mk.mix(0xFF000000 | e.color(), 0xFF2B3D57, 0.35f) : 0xFFE0801A) : 0xFFC8443E;
		String heading = confirm == 1 ? "Start a raid?" : "Fight " + (e == null ? "the event boss" : e.name()) + "?";
		Mk.rr(ctx, x + 16, y + 16, 34, 34, 10, acc);
		Mk.icon(ctx, confirm == 3 ? "star" : "raid", x + 24, y + 24, 18, 0xFFFFFFFF);
		Mk.text(ctx, Mk.fit(ctx, heading, 16, 2, w - 80), x + 62, y + 16, 16, 2, 0xFF2B3D57);
		Mk.text(ctx, "Your inventory is kept during the raid", x + 62, y + 36, 11, 0, 0xFF6E6753);
		Mk.text(ctx, "and given back afterwards.", x + 62, y + 50, 11, 0, 0xFF6E6753);
		float ly = y + 78;
		if (confirm == 1) {
			// Clamps the remaining charges to 0, and says "no daily limit" when max is negative,
			// matching the card's dots.
			Mk.text(ctx, "Uses 1 charge  \u00b7  " + (m.max() < 0 ? "no daily limit" : Math.max(0, m.charges()) + " left today"), x + 62, ly, 12, 1, 0xFF2B3D57);
		} else if (e != null) {
			Mk.text(ctx, "Every point of damage counts for the whole server", x + 62, ly, 12, 1, 0xFF2B3D57);
		}
		if (!ArcClient.raidGroup.isEmpty())
			Mk.text(ctx, "Your group of " + ArcClient.raidGroup.size() + " comes with you", x + 62, ly + 18, 12, 0, 0xFF6E6753);

		float by = y + h - 46;
		float bw = Mk.pillW(ctx, "Let's go!", 30, 18, 14, 1);
		float bx = x + w - 16 - bw;
		boolean hover = Mk.in(mx, my, bx, by, bw, 30);
		Mk.pill(ctx, bx, by + 3, bw, 30, Mk.mix(acc, 0xFF000000, 0.3f));
		Mk.pill(ctx, bx, by + (hover ? 1 : 0), bw, 30, hover ? Mk.mix(acc, 0xFFFFFFFF, 0.12f) : acc);
		Mk.textC(ctx, "Let's go!", bx + bw / 2, by + (hover ? 1 : 0) + 15, 14, 1, 0xFFFFFFFF);
		// Copied into finals so the click action uses the sheet kind and event id from this draw,
		// not later field values.
		final int kind = confirm;
		final String target = confirmEvent;
		hits.add(bx, by, bw, 33, () -> {
			if (kind == 3) ArcClient.send("raid_event", "id", target);
			else {
				JsonObject o = new JsonObject();
				o.addProperty("t", "raid_launch");
				o.addProperty("mega", false);
				ArcClient.send(o);
			}
			confirm = 0;
			// Closing the sheet and blocking repeat starts for five seconds stops a second launch
			// while the server has not yet answered.
			waitUntil = System.currentTimeMillis() + 5000;
		});
		float cw = Mk.pillW(ctx, "Cancel", 30, 16, 14, 1);
		float cx = bx - 10 - cw;
		Mk.button(ctx, "Cancel", cx, by, 30, 16, 14, 1, Mk.in(mx, my, cx, by, cw, 30));
		hits.add(cx, by, cw, 30, () -> confirm = 0);
	}

	// --- Input ------------------------------------------------------------

	@Override
	public boolean backInside() {
		// Returns true only when it actually closed a sheet; otherwise the caller's own back
		// handling proceeds.
		if (confirm != 0) {
			confirm = 0;
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Only button 0 is handled, and only after a draw has set p. The point is converted with
		// the same p.mx and p.my calls used while drawing, so it matches the areas in hits.
		if (p != null && button == 0) return hits.click(p.mx(mouseX), p.my(mouseY));
		return false;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape first closes an open sheet. Only without one does it fall through
		// to the default handling.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && confirm != 0) {
			confirm = 0;
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25419() {
		// Closing goes back to the screen that opened this one.
		class_310.method_1551().method_1507(parent);
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
