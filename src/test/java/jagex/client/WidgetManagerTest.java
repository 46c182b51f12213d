/*
 * Unit tests that drive WidgetManager through updateInput, handleKey and drawAll, then check its
 * public arrays, its getters and the pixels it left on a RenderSurface image. Most tests add
 * widgets, feed input, draw, and then compare colours or spans of colour against positions worked
 * out from the widget sizes and the font metrics. Clicks are registered by updateInput and acted
 * on by the next drawAll, so helpers like click do both. The static settings textured and scaleB
 * are shared by all managers, so each test puts them back afterwards.
 */
package jagex.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WidgetManagerTest {

	/**
	 * The 10 sprite slots cover ids up to 7; every slot starts at size 0, so a sprite draws
	 * nothing until a test sizes it.
	 */
	RenderSurface surface = new RenderSurface(320, 240, 10);
	WidgetManager manager = new WidgetManager(surface, 20);
	/**
	 * Height of one row of font 0, from which the list tests predict how many rows fit and where
	 * each row sits.
	 */
	int lineHeight = surface.textHeight(0);

	@AfterEach
	void resetStatics() {
		// Restores the static defaults other tests rely on;
		// colourScalesApplyToManagersBuiltAfterwards expects the fixture manager built with a
		// scaleB of 176.
		WidgetManager.textured = true;
		WidgetManager.scaleB = 176;
	}

	int pixel(int x, int y) {
		// Masking drops the alpha byte that getRGB always sets, so results compare with plain
		// 0xRRGGBB values.
		return surface.image.getRGB(x, y) & 0xffffff;
	}

	/** Leftmost and rightmost column holding the colour in rows y1 to y2, and how many pixels. */
	int[] span(int colour, int y1, int y2) {
		// Starting values let the first match set both bounds; when nothing matches, the count
		// stays 0, which callers check first.
		int found[] = {Integer.MAX_VALUE, -1, 0};
		for(int y = y1; y <= y2; y++) {
			for(int x = 0; x < surface.image.getWidth(); x++) {
				if(pixel(x, y) == colour) {
					found[0] = Math.min(found[0], x);
					found[1] = Math.max(found[1], x);
					found[2]++;
				}
			}
		}
		return found;
	}

	void click(int x, int y) {
		manager.updateInput(x, y, 1, 1);
		manager.drawAll();
	}

	void whiteBackground() {
		surface.fillRect(0, 0, 320, 240, 0xffffff);
	}

	@Test
	void labelsDrawAtXOrCentredOnItInTheirStyle() {
		int left = manager.addText(20, 30, "Left", 0, true);
		manager.addCenteredText(160, 80, "Centre", 0, false);
		whiteBackground();
		// A black strip behind the first label makes its light pixels stand out, while the white
		// below shows the dark centred label.
		surface.fillRect(0, 0, 320, 50, 0);
		manager.drawAll();
		int light[] = span(0xffffff, 0, 49);
		assertTrue(light[2] > 0 && light[0] >= 20 && light[1] < 20 + surface.textWidth("Left", 0));
		int dark[] = span(0, 60, 100);
		int half = surface.textWidth("Centre", 0) / 2;
		// The left edge may sit up to 2 pixels right of centre minus half the width, allowing for
		// the glyph's side bearing.
		assertTrue(dark[2] > 0 && dark[0] >= 160 - half && dark[0] < 160 - half + 3 && dark[1] <= 160 + half);
		manager.setText(left, "Other");
		assertEquals("Other", manager.getText(left));
		manager.setText(left, null);
		assertEquals("null", manager.getText(left));
	}

	@Test
	void panelTakesItsCentreAndDrawsGradientBevelsAndTexture() {
		WidgetManager.textured = false;
		manager.addPanel(100, 100, 80, 60);
		manager.addDivider(0, 10, 320);
		whiteBackground();
		manager.drawAll();
		// The stored corner is centre less half the size: 100 - 80/2 = 60 and 100 - 60/2 = 70.
		assertEquals(60, manager.x[0]);
		assertEquals(70, manager.y[0]);
		assertEquals(manager.edgeLight, pixel(60, 70));
		assertEquals(manager.edgeMid, pixel(62, 72));
		// 139 and 129 are the last column and row (60 + 80 - 1, 70 + 60 - 1); the deep shade is 2
		// pixels further in.
		assertEquals(manager.edgeShadow, pixel(139, 129));
		assertEquals(manager.edgeDeep, pixel(137, 127));
		assertNotEquals(pixel(100, 74), pixel(100, 125));
		// the divider after the panel lies outside it, so the clip must have been reset
		assertEquals(0, pixel(5, 10));
		int plain = pixel(100, 100);
		WidgetManager.textured = true;
		surface.spriteWidth[6] = 128;
		surface.spriteHeight[6] = 128;
		manager.drawAll();
		assertNotEquals(plain, pixel(100, 100));
		// Column 59 lies just outside the panel, so the texture must be clipped to it.
		assertNotEquals(0x808080, pixel(59, 100));
		// a narrow tile shows where the columns start: x less its low six bits
		surface.spriteWidth[6] = 20;
		manager.drawAll();
		// With tiles 20 wide, x 65 falls in a gap and x 130 on a tile, which pins down where each
		// column starts.
		assertEquals(plain, pixel(65, 100));
		assertNotEquals(plain, pixel(130, 100));
	}

	@Test
	void buttonIsABlackBoxWithThreeBordersAndCornerSprites() {
		for(int i = 2; i <= 5; i++) {
			surface.spriteWidth[i] = 7;
			surface.spriteHeight[i] = 7;
		}
		manager.addButton(100, 100, 60, 30);
		whiteBackground();
		manager.drawAll();
		// A 60 by 30 button at centre 100,100 starts at row 85, and the three borders take rows 85
		// to 87; the corners at 70,85 and 129,114 are grey sprites, and column 77 lies just past a
		// 7-wide corner.
		assertEquals(manager.borderLight, pixel(100, 85));
		assertEquals(manager.borderMid, pixel(100, 86));
		assertEquals(manager.borderDark, pixel(100, 87));
		assertEquals(0, pixel(100, 100));
		assertEquals(0x808080, pixel(70, 85));
		assertEquals(0x808080, pixel(129, 114));
		assertEquals(manager.borderLight, pixel(77, 85));
	}

	@Test
	void spriteIsCentredAndSizedFromTheSurfaceTables() {
		surface.spriteWidth[7] = 20;
		surface.spriteHeight[7] = 10;
		manager.addSprite(50, 50, 7);
		manager.drawAll();
		// 20 by 10 centred on 50,50 covers x 40 to 59 and y 45 to 54: 200 grey pixels.
		assertArrayEquals(new int[] {40, 59, 200}, span(0x808080, 0, 239));
		assertEquals(0x808080, pixel(40, 45));
		assertEquals(0x808080, pixel(59, 54));
	}

	@Test
	void scrollListScrollsToTheEndByArrowsAndByDragging() {
		int list = manager.addScrollList(10, 10, 100, 100, 0, 30, true);
		for(int i = 0; i < 20; i++) {
			manager.addOption(list, "Line " + i, true);
		}
		manager.drawAll();
		// Index of the first row on the last page: with 7 rows visible, 20 - 7 = 13.
		int last = 20 - 100 / lineHeight;
		assertEquals(last, manager.scrollOffset[list]);
		// held on the top arrow: one line a frame
		manager.updateInput(104, 15, 0, 1);
		manager.drawAll();
		manager.drawAll();
		assertEquals(last - 2, manager.scrollOffset[list]);
		// dragged to the top of the track
		manager.updateInput(104, 23, 0, 1);
		manager.drawAll();
		assertEquals(0, manager.scrollOffset[list]);
		// once dragging, the thumb follows a mouse that drifts off the bar
		manager.updateInput(92, 97, 0, 1);
		manager.drawAll();
		assertTrue(manager.scrollOffset[list] > last - 2);
		manager.resetScroll(list);
		assertEquals(0, manager.scrollOffset[list]);
		manager.clearOptions(list);
		assertEquals(0, manager.optionCount[list]);
	}

	@Test
	void scrollListKeepsItsLimitByDroppingTheOldestLine() {
		int list = manager.addScrollList(10, 10, 100, 100, 0, 3, true);
		for(String s : new String[] {"a", "b", "c", "d"}) {
			manager.addOption(list, s, false);
		}
		assertEquals(3, manager.optionCount[list]);
		assertArrayEquals(new String[] {"b", "c", "d"}, manager.options[list]);
		manager.clearOptions(list);
		// Setting index 1 on an empty list makes the count 2, that is index + 1.
		manager.setOption(list, 1, "x");
		assertEquals(2, manager.optionCount[list]);
		assertEquals(0, manager.scrollOffset[list]);
	}

	@Test
	void textFieldTakesFocusByClickAndEditsItsText() {
		int field = manager.addLeftTextField(10, 50, 100, 20, 0, 4, false, true);
		int other = manager.addCenteredTextField(200, 50, 100, 20, 0, 4, false, true);
		click(20, 45);
		// The backtick is rejected and the 4-character limit drops the e.
		for(char c : "ab`cde".toCharArray()) {
			manager.handleKey(c);
		}
		assertEquals("abcd", manager.getText(field));
		manager.handleKey(8);
		assertEquals("abc", manager.getText(field));
		// 13 is Enter; it reports the field once through consumeClick, and 9 (Tab) then moves
		// focus to the next field.
		manager.handleKey(13);
		assertTrue(manager.consumeClick(field));
		manager.handleKey(9);
		manager.handleKey('z');
		assertEquals("z", manager.getText(other));
		click(200, 59);
		manager.setFocus(field);
		manager.handleKey('q');
		assertEquals("abcq", manager.getText(field));
	}

	@Test
	void keysNeedAFocusedFieldAndEnterNeedsText() {
		int field = manager.addLeftTextField(10, 50, 100, 20, 0, 4, false, true);
		manager.handleKey('a');
		assertEquals("", manager.getText(field));
		manager.setFocus(field);
		// Enter given as 10 on an empty field reports nothing.
		manager.handleKey(10);
		assertFalse(manager.consumeClick(field));
		// Tab wraps past widgets that are not text fields back to the same field
		manager.addText(0, 0, "label", 0, true);
		manager.handleKey(9);
		manager.handleKey('a');
		assertEquals("a", manager.getText(field));
	}

	@Test
	void maskedFieldDrawsXsButKeepsItsText() {
		int field = manager.addCenteredTextField(100, 50, 100, 20, 0, 10, true, true);
		manager.setText(field, "ab");
		manager.drawAll();
		RenderSurface plain = new RenderSurface(320, 240, 10);
		WidgetManager other = new WidgetManager(plain, 1);
		// The masked "ab" must draw exactly like an unmasked "XX", one X for each character.
		other.setText(other.addCenteredTextField(100, 50, 100, 20, 0, 10, false, true), "XX");
		other.drawAll();
		assertEquals("ab", manager.getText(field));
		for(int x = 0; x < 320; x++) {
			for(int y = 0; y < 240; y++) {
				assertEquals(plain.image.getRGB(x, y), surface.image.getRGB(x, y));
			}
		}
	}

	/** A y inside the hit band of the line'th row shown by a select list at y 10 and height 100. */
	int selectLineY(int line) {
		// Rows start 5/6 of a line below the top, then shift down by half the space the whole rows
		// leave unused; with 13-pixel lines that is 10 + 10 + 4 = 24, plus 13 per row, plus 1 to
		// be inside the band.
		return 10 + lineHeight * 5 / 6 + (100 - (100 / lineHeight) * lineHeight) / 2 + line * lineHeight + 1;
	}

	@Test
	void selectListHoversAndSelectsTheLineUnderTheMouse() {
		int list = manager.addSelectList(10, 10, 100, 100, 0, 10, true);
		for(String s : new String[] {"one", "two", "three"}) {
			manager.addOption(list, s, false);
		}
		// Hovering without a click sets the hover but not the selection.
		manager.updateInput(14, selectLineY(1), 0, 0);
		manager.drawAll();
		assertEquals(1, manager.getHover(list));
		assertEquals(-1, manager.getSelected(list));
		click(14, selectLineY(2));
		assertEquals(2, manager.getSelected(list));
		assertTrue(manager.consumeClick(list));
		// While showFocus is true the selected row is drawn red; the repaint on black below shows
		// no red once it is false.
		assertTrue(span(0xff0000, 0, 239)[2] > 0);
		manager.showFocus = false;
		manager.updateInput(200, 200, 0, 0);
		manager.drawAll();
		assertEquals(-1, manager.getHover(list));
		surface.fillRect(0, 0, 320, 240, 0);
		manager.drawAll();
		assertEquals(0, span(0xff0000, 0, 239)[2]);
		manager.setSelected(list, 0);
		assertEquals(0, manager.getSelected(list));
		// All three options fit, so drawing clamps an offset of 2 back to 0.
		manager.scrollOffset[list] = 2;
		manager.drawAll();
		assertEquals(0, manager.scrollOffset[list]);
		// scrolling to the newest option shows the last page
		for(String s : new String[] {"four", "five", "six", "seven", "eight", "nine", "ten"}) {
			manager.addOption(list, s, true);
		}
		manager.updateInput(14, selectLineY(0), 0, 0);
		manager.drawAll();
		// Adding with scrolling on shows the last page, so the top row is option 10 less the
		// visible rows.
		assertEquals(10 - 100 / lineHeight, manager.getHover(list));
	}

	@Test
	void hitAreaFiresAtThePressAndReportsOnce() {
		int area = manager.addHitArea(50, 50, 20, 20);
		// A 20-wide area centred on 50 takes x 60 but not 61, and each click is reported once.
		manager.updateInput(60, 60, 1, 1);
		assertTrue(manager.consumeClick(area));
		assertFalse(manager.consumeClick(area));
		manager.updateInput(61, 60, 1, 1);
		assertFalse(manager.consumeClick(area));
		manager.updateInput(50, 50, 1, 1);
		// Hiding stops reports without dropping a click made while shown, and a press while hidden
		// is never registered.
		manager.hide(area);
		assertFalse(manager.consumeClick(area));
		manager.updateInput(50, 50, 1, 1);
		manager.show(area);
		assertTrue(manager.consumeClick(area));
		assertFalse(manager.consumeClick(area));
		manager.hide(area);
		manager.updateInput(50, 50, 1, 1);
		manager.show(area);
		assertFalse(manager.consumeClick(area));
	}

	@Test
	void checkboxTogglesOnEachPressAndDrawsACross() {
		int box = manager.addCheckbox(50, 50, 10);
		manager.updateInput(50, 50, 1, 1);
		manager.drawAll();
		assertEquals(1, manager.getSelected(box));
		// The cross passes through the centre, and a second press toggles back to the white
		// interior.
		assertEquals(0, pixel(50, 50));
		assertEquals(0, pixel(49, 50));
		manager.updateInput(50, 50, 1, 1);
		manager.drawAll();
		assertEquals(0, manager.getSelected(box));
		assertEquals(0xffffff, pixel(50, 50));
	}

	@Test
	void colourScalesApplyToManagersBuiltAfterwards() {
		// scaleB is read when a manager is built, so only later managers use 88.
		WidgetManager.scaleB = 88;
		WidgetManager later = new WidgetManager(surface, 1);
		assertEquals(RenderSurface.rgb(114, 114, 88), later.trackLight);
		assertEquals(RenderSurface.rgb(114, 114, 176), manager.trackLight);
	}

	@Test
	void aClickIsSeenByExactlyOneDraw() {
		int list = manager.addSelectList(10, 10, 100, 100, 0, 10, true);
		manager.addOption(list, "one", false);
		manager.updateInput(14, selectLineY(0), 1, 1);
		// The click set by the first call survives the second one, with no click, until a draw
		// uses it; the draw after that sees no click, and resetClick drops a click before any
		// draw.
		manager.updateInput(14, selectLineY(0), 0, 0);
		manager.drawAll();
		assertEquals(0, manager.getSelected(list));
		manager.setSelected(list, -1);
		manager.drawAll();
		assertEquals(-1, manager.getSelected(list));
		manager.updateInput(14, selectLineY(0), 1, 1);
		manager.resetClick();
		manager.drawAll();
		assertEquals(-1, manager.getSelected(list));
	}

	@Test
	void dividerDrawsItsLine() {
		manager.addDivider(10, 20, 50);
		whiteBackground();
		manager.drawAll();
		// A 50-wide line from x 10 covers columns 10 to 59 in one row.
		assertArrayEquals(new int[] {10, 59, 50}, span(0, 0, 239));
	}

	@Test
	void clickOnARowOptionSelectsIt() {
		String names[] = {"One", "Two", "Three"};
		int row = manager.addOptionRow(100, 50, names, 0, true);
		int gap = surface.textWidth("  ", 0);
		// Options are joined by a two-space gap and centred on x 100; the click lands one pixel
		// into "Two".
		int start = 100 - (surface.textWidth("One", 0) + gap + surface.textWidth("Two", 0) + gap + surface.textWidth("Three", 0)) / 2;
		click(start + surface.textWidth("One  ", 0) + 1, 50);
		assertEquals(1, manager.getSelected(row));
		assertTrue(manager.consumeClick(row));
	}

	@Test
	void clickOnAColumnOptionSelectsIt() {
		int column = manager.addOptionColumn(100, 100, new String[] {"One", "Two", "Three"}, 0, true);
		// Rows are spaced one line apart around y 100, so 2 pixels below the line above the centre
		// picks the first row and 2 below the line under it picks the third.
		click(100, 100 - lineHeight + 2);
		assertEquals(0, manager.getSelected(column));
		click(100, 102 + lineHeight);
		assertEquals(2, manager.getSelected(column));
		assertTrue(manager.consumeClick(column));
	}

	@Test
	void repeatHitAreaFiresAtThePressThenRepeatsWhileHeld() {
		int area = manager.addRepeatHitArea(50, 50, 20, 20);
		manager.updateInput(50, 50, 1, 1);
		assertTrue(manager.consumeClick(area));
		String fired = "";
		for(int update = 1; update <= 40; update++) {
			manager.updateInput(50, 50, 0, 1);
			if(manager.consumeClick(area)) {
				fired += update + " ";
			}
		}
		// After the press fires, holding fires first at the 25th update and then every 5th.
		assertEquals("25 30 35 40 ", fired);
		manager.updateInput(50, 50, 0, 0);
		// Holding again after a release without a new click never fires.
		manager.updateInput(50, 50, 0, 1);
		assertFalse(manager.consumeClick(area));
	}

}
