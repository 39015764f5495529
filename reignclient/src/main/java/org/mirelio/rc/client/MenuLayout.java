/*
 * Splits a rectangle into a grid of `count` equal slots and hit-tests points against a slot.
 * `calculate` picks a column count, derives the margin, gap and slot size from the rectangle, then
 * centers each row horizontally, including a shorter last row.
 */
package org.mirelio.rc.client;

import java.util.ArrayList;
import java.util.List;

public final class MenuLayout {
	public record Slot(int x, int y, int width, int height) {
		public boolean contains(double x, double y) {
			// Half-open bounds: the right and bottom edges fall outside the slot.
			return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
		}
	}

	public static List<Slot> calculate(int x, int y, int width, int height, int count) {
		if (count <= 0) {
			return List.of();
		}
		// For example, a count of 10 gives ceil(sqrt(17.5)) = 5 columns and 2 rows, while a count
		// of 3 prefers 4 but is capped to 3 columns.
		int preferredColumns = Math.max(4, (int) Math.ceil(Math.sqrt(count * 1.75D)));
		int columns = Math.min(count, preferredColumns);
		int rows = (count + columns - 1) / columns;
		int margin = Math.min(6, Math.max(1, Math.min(width, height) / 24));
		int gap = Math.min(6, Math.max(1, Math.min(width / columns, height / rows) / 10));
		// The floor of 1 keeps slots non-empty in a tiny rectangle, so they may then overflow it.
		int slotWidth = Math.max(1, (width - margin * 2 - gap * (columns - 1)) / columns);
		int slotHeight = Math.max(1, (height - margin * 2 - gap * (rows - 1)) / rows);
		List<Slot> result = new ArrayList<>();
		for (int row = 0; row < rows; row++) {
			int rowCount = Math.min(columns, count - row * columns);
			int groupWidth = rowCount * slotWidth + (rowCount - 1) * gap;
			// Only the horizontal position is centered; rows start at the top margin.
			int startX = x + (width - groupWidth) / 2;
			for (int column = 0; column < rowCount; column++) {
				result.add(new Slot(
					startX + column * (slotWidth + gap),
					y + margin + row * (slotHeight + gap),
					slotWidth,
					slotHeight
				));
			}
		}
		return List.copyOf(result);
	}

	private MenuLayout() {
	}
}
