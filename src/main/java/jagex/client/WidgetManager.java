/*
 * Keeps a fixed-capacity set of 2D interface widgets in parallel arrays indexed by a slot number,
 * and draws them through a RenderSurface. Callers register widgets with the add methods, which
 * hand back the slot index. Each frame they pass mouse state to updateInput and keys to handleKey,
 * then call drawAll. drawAll draws every enabled widget by its type code and also does the hover
 * and click hit-testing for text fields, option rows, option columns and lists, using the mouse
 * state stored earlier. Clicks are latched in clicked[] and read once through consumeClick.
 */
package jagex.client;

public class WidgetManager {

	protected RenderSurface surface;
	/**
	 * Array size fixed at construction; the add methods write at widgetCount without checking it,
	 * so registering more than capacity widgets throws ArrayIndexOutOfBoundsException.
	 */
	int capacity;
	int widgetCount;
	public boolean enabled[];
	public boolean scrollDragging[];
	public boolean masked[];
	/**
	 * Latched per widget by input or drawing and cleared only by consumeClick, so a click stays
	 * pending until the caller polls it.
	 */
	public boolean clicked[];
	boolean lightStyle[];
	public int scrollOffset[];
	public int optionCount[];
	/**
	 * Index of the chosen option for rows, columns and lists (-1 means none for select lists); for
	 * type 14 it is the 0/1 tick state toggled in updateInput.
	 */
	public int selectedIndex[];
	/**
	 * Rewritten on every drawSelectList pass: the option under the mouse in that frame, or -1.
	 */
	public int hoverIndex[];
	int x[];
	int y[];
	/**
	 * Type codes used here: 0 left text, 1 centred text, 2 panel, 3 divider, 4 scroll list, 5 left
	 * text field, 6 centred text field, 7 option row, 8 option column, 9 select list, 10 hit area,
	 * 11 button, 12 sprite, 14 checkbox, 15 hit area that repeats while held.
	 */
	int type[];
	int width[];
	int height[];
	/**
	 * Character limit for text fields; for lists it is the size of the options array and so the
	 * most lines addOption keeps.
	 */
	int maxLength[];
	/**
	 * For type 12 this holds the sprite id instead of a font.
	 */
	int fontId[];
	String text[];
	String options[][];
	int mouseX;
	int mouseY;
	/**
	 * Only non-zero clicks are stored, so a click survives later zero updates until drawAll or
	 * resetClick clears it.
	 */
	int mouseClick;
	int mouseDown;
	/**
	 * Slot that receives keystrokes, or -1 for none; set by clicking a text field during drawing,
	 * by Tab in handleKey, or by setFocus.
	 */
	int focusIndex;
	/**
	 * Counts consecutive updates with the button down; drives the auto-repeat of type 15 widgets.
	 */
	int holdTicks;
	public boolean showFocus;
	int trackLight;
	int trackDark;
	int thumbLight;
	int thumbFill;
	int thumbDark;
	int borderLight;
	int borderMid;
	int borderDark;
	int edgeLight;
	int edgeMid;
	int edgeDeep;
	int edgeShadow;
	public static boolean textured = true;
	public static int spriteBase;
	/**
	 * Divisors in scaleColour match these defaults, so with 114/114/176 every colour passes
	 * through unchanged; setting scaleB to 88 halves each blue component.
	 */
	public static int scaleR = 114;
	public static int scaleG = 114;
	public static int scaleB = 176;
	/**
	 * Subtracted from the line step in drawScrollList only; drawSelectList ignores it.
	 */
	public static int extraSpacing;

	public WidgetManager(RenderSurface renderSurface, int capacity_) {
		focusIndex = -1;
		showFocus = true;
		surface = renderSurface;
		capacity = capacity_;
		widgetCount = 0;
		enabled = new boolean[capacity];
		scrollDragging = new boolean[capacity];
        masked = new boolean[capacity];
        clicked = new boolean[capacity];
		lightStyle = new boolean[capacity];
		scrollOffset = new int[capacity];
		optionCount = new int[capacity];
		selectedIndex = new int[capacity];
		hoverIndex = new int[capacity];
		x = new int[capacity];
		y = new int[capacity];
		type = new int[capacity];
		width = new int[capacity];
		height = new int[capacity];
		maxLength = new int[capacity];
		fontId = new int[capacity];
		text = new String[capacity];
		options = new String[capacity][];
		// Colours are computed once here, so changing the static scale factors later only affects
		// managers built afterwards.
		trackLight = scaleColour(114, 114, 176);
		trackDark = scaleColour(14, 14, 62);
		thumbLight = scaleColour(200, 208, 232);
		thumbFill = scaleColour(96, 129, 184);
		thumbDark = scaleColour(53, 95, 115);
		borderLight = scaleColour(117, 142, 171);
		borderMid = scaleColour(98, 122, 158);
		borderDark = scaleColour(86, 100, 136);
		edgeLight = scaleColour(135, 146, 179);
		edgeMid = scaleColour(97, 112, 151);
		edgeDeep = scaleColour(88, 102, 136);
		edgeShadow = scaleColour(84, 93, 120);
	}

	public int scaleColour(int red, int green, int blue) {
		// Integer scaling of each channel, e.g. with scaleR 57 the red 114 becomes 114*57/114 =
		// 57.
		return RenderSurface.rgb(red * scaleR / 114, green * scaleG / 114, blue * scaleB / 176);
	}

	public void resetClick() {
		mouseClick = 0;
	}

	/**
	 * Stores the mouse state that drawAll will use for hit-testing; types 10 and 14 react here, at
	 * the moment of the press, rather than during drawing.
	 */
	public void updateInput(int mouseX_, int mouseY_, int mouseClick_, int mouseDown_) {
		mouseX = mouseX_;
		mouseY = mouseY_;
		mouseDown = mouseDown_;
		if(mouseClick_ != 0) {
			mouseClick = mouseClick_;
		}
		if(mouseClick_ == 1) {
			for(int i = 0; i < widgetCount; i++) {
				// Hit box is inclusive on all four edges, with x and y as the top-left corner.
				if(enabled[i] && type[i] == 10 && mouseX >= x[i] && mouseY >= y[i] && mouseX <= x[i] + width[i] && mouseY <= y[i] + height[i]) {
					clicked[i] = true;
				}
				if(enabled[i] && type[i] == 14 && mouseX >= x[i] && mouseY >= y[i] && mouseX <= x[i] + width[i] && mouseY <= y[i] + height[i]) {
					selectedIndex[i] = 1 - selectedIndex[i];
				}
			}
		}
		if(mouseDown_ == 1) {
			holdTicks++;
		} else {
			holdTicks = 0;
		}
		// type 15 widgets also fire repeatedly while the button is held
		if(mouseClick_ == 1 || holdTicks > 20) {
			for(int j = 0; j < widgetCount; j++) {
				if(enabled[j] && type[j] == 15 && mouseX >= x[j] && mouseY >= y[j] && mouseX <= x[j] + width[j] && mouseY <= y[j] + height[j]) {
					clicked[j] = true;
				}
			}
			// Dropping the counter by 5 after firing makes a held button repeat: it fires at 21,
			// falls to 16, and fires again five updates later.
			holdTicks -= 5;
		}
	}

	/**
	 * A hidden widget reports false but keeps its flag, so a click latched before hiding is
	 * returned once the widget is shown again.
	 */
	public boolean consumeClick(int index) {
		if(enabled[index] && clicked[index]) {
			clicked[index] = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acts only on an enabled focused widget with non-null text; 8 removes the last character, 10
	 * or 13 latches a click, and 9 moves focus.
	 */
	public void handleKey(int charCode) {
		if(charCode == 0) {
			return;
		}
		if(focusIndex != -1 && text[focusIndex] != null && enabled[focusIndex]) {
			int len = text[focusIndex].length();
			if(charCode == 8 && len > 0) {
				text[focusIndex] = text[focusIndex].substring(0, len - 1);
			}
			if((charCode == 10 || charCode == 13) && len > 0) {
				clicked[focusIndex] = true;
			}
			String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\243$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
			// A character is appended only while under the limit and only if it appears in
			// validChars; backspace, Enter and Tab are not in that set, so they never add text.
			if(len < maxLength[focusIndex]) {
				for(int j = 0; j < validChars.length(); j++) {
					if(charCode == validChars.charAt(j)) {
						text[focusIndex] += (char)charCode;
					}
				}
			}
			// Tab steps forward through the slots, wrapping modulo widgetCount, and stops on the
			// next text field of type 5 or 6.
			if(charCode == 9) {
				do {
					focusIndex = (focusIndex + 1) % widgetCount;
					if(type[focusIndex] == 5) {
						return;
					}
				} while(type[focusIndex] != 6);
			}
		}
	}

	/**
	 * Widgets are drawn in registration order, so later slots paint over earlier ones; types 10
	 * and 15 have no visual and draw nothing.
	 */
	public void drawAll() {
		for(int i = 0; i < widgetCount; i++) {
			if(!enabled[i]) {
				continue;
			}
			if(type[i] == 0) {
				drawLabel(i, x[i], y[i], text[i], fontId[i]);
			} else if(type[i] == 1) {
				// Type 1 treats x as the horizontal centre by shifting left by half the text
				// width.
				drawLabel(i, x[i] - surface.textWidth(text[i], fontId[i]) / 2, y[i], text[i], fontId[i]);
			} else if(type[i] == 2) {
				drawPanel(x[i], y[i], width[i], height[i]);
			} else if(type[i] == 3) {
				drawDivider(x[i], y[i], width[i]);
			} else if(type[i] == 4) {
				drawScrollList(i, x[i], y[i], width[i], height[i], fontId[i], options[i], optionCount[i], scrollOffset[i]);
			} else if(type[i] == 5 || type[i] == 6) {
				drawTextField(i, x[i], y[i], width[i], height[i], text[i], fontId[i]);
			} else if(type[i] == 7) {
				drawOptionRow(i, x[i], y[i], fontId[i], options[i]);
			} else if(type[i] == 8) {
				drawOptionColumn(i, x[i], y[i], fontId[i], options[i]);
			} else if(type[i] == 9) {
				drawSelectList(i, x[i], y[i], width[i], height[i], fontId[i], options[i], optionCount[i], scrollOffset[i]);
			} else if(type[i] == 11) {
				drawButton(x[i], y[i], width[i], height[i]);
			} else if(type[i] == 12) {
				drawIcon(x[i], y[i], fontId[i]);
			} else if(type[i] == 14) {
				drawCheckbox(i, x[i], y[i], width[i], height[i]);
			}
		}

		// Clearing here means the hit-tests inside the draw methods see a click in exactly one
		// draw pass.
		mouseClick = 0;
	}

	/**
	 * White square with a light top-left and dark bottom-right edge; when ticked, two one-pixel
	 * diagonals are drawn row by row, forming an X across the box.
	 */
	protected void drawCheckbox(int index, int x, int y, int width, int height) {
		surface.fillRect(x, y, width, height, 0xffffff);
		surface.drawHorizontalLine(x, y, width, edgeLight);
		surface.drawVerticalLine(x, y, height, edgeLight);
		surface.drawHorizontalLine(x, (y + height) - 1, width, edgeShadow);
		surface.drawVerticalLine((x + width) - 1, y, height, edgeShadow);
		if(selectedIndex[index] == 1) {
			for(int row = 0; row < height; row++) {
				surface.drawHorizontalLine(x + row, y + row, 1, 0);
				surface.drawHorizontalLine((x + width) - 1 - row, y + row, 1, 0);
			}
		}
	}

	protected void drawLabel(int index, int x, int y, String s, int font) {
		// Shifts the baseline down by a third of the font height from y; the same offset is used
		// for text fields and option rows.
		drawText(index, x, y + surface.textHeight(font) / 3, s, font);
	}

	protected void drawText(int index, int x, int y, String s, int font) {
		int colour;
		if(lightStyle[index]) {
			colour = 0xffffff;
		} else {
			colour = 0;
		}
		surface.drawString(s, x, y, font, colour);
	}

	/**
	 * The masked display swaps every character for X and the focus marker appends "*", but both
	 * change only the local copy, never text[].
	 */
	protected void drawTextField(int index, int x, int y, int width, int height, String s, int font) {
		if(masked[index]) {
			int length = s.length();
			s = "";
			for(int i = 0; i < length; i++) {
				s += "X";
			}
		}
		if(type[index] == 5) {
			// Type 5 takes x as the left edge and y as the vertical centre of its hit box; type 6
			// takes x as the horizontal centre as well.
			if(mouseClick == 1 && mouseX >= x && mouseY >= y - height / 2 && mouseX <= x + width && mouseY <= y + height / 2) {
				focusIndex = index;
			}
		} else if(type[index] == 6) {
			if(mouseClick == 1 && mouseX >= x - width / 2 && mouseY >= y - height / 2 && mouseX <= x + width / 2 && mouseY <= y + height / 2) {
				focusIndex = index;
			}
			x -= surface.textWidth(s, font) / 2;
		}
		if(focusIndex == index) {
			s += "*";
		}
		drawText(index, x, y + surface.textHeight(font) / 3, s, font);
	}

	public void drawPanel(int x, int y, int width, int height) {
		// Clipping to the panel bounds cuts off texture tiles that start left of or above the
		// panel and overrun its edges.
		surface.setClip(x, y, x + width, y + height);
		surface.drawGradient(x, y, width, height, edgeShadow, edgeLight);
		if(textured) {
			// Tiles sprite 6 + spriteBase at half alpha in a 128-pixel grid over the gradient,
			// then three-pixel bevels are drawn on top: light on the top and left, dark on the
			// bottom and right.
			for(int x2 = x - (x & 0x3f); x2 < x + width; x2 += 128) {
				for(int y2 = y - (y & 0x1f); y2 < y + height; y2 += 128) {
					surface.drawSpriteAlpha(x2, y2, 6 + spriteBase, 128);
				}
			}
		}
		surface.drawHorizontalLine(x, y, width, edgeLight);
		surface.drawHorizontalLine(x + 1, y + 1, width - 2, edgeLight);
		surface.drawHorizontalLine(x + 2, y + 2, width - 4, edgeMid);
		surface.drawVerticalLine(x, y, height, edgeLight);
		surface.drawVerticalLine(x + 1, y + 1, height - 2, edgeLight);
		surface.drawVerticalLine(x + 2, y + 2, height - 4, edgeMid);
		surface.drawHorizontalLine(x, (y + height) - 1, width, edgeShadow);
		surface.drawHorizontalLine(x + 1, (y + height) - 2, width - 2, edgeShadow);
		surface.drawHorizontalLine(x + 2, (y + height) - 3, width - 4, edgeDeep);
		surface.drawVerticalLine((x + width) - 1, y, height, edgeShadow);
		surface.drawVerticalLine((x + width) - 2, y + 1, height - 2, edgeShadow);
		surface.drawVerticalLine((x + width) - 3, y + 2, height - 4, edgeDeep);
		surface.resetClip();
	}

	/**
	 * Black box with three nested border shades, then 7x7 corner sprites 2 to 5 past spriteBase
	 * placed flush in each corner.
	 */
	public void drawButton(int x, int y, int width, int height) {
		surface.fillRect(x, y, width, height, 0);
		surface.drawBoxEdge(x, y, width, height, borderLight);
		surface.drawBoxEdge(x + 1, y + 1, width - 2, height - 2, borderMid);
		surface.drawBoxEdge(x + 2, y + 2, width - 4, height - 4, borderDark);
		surface.drawSprite(x, y, 2 + spriteBase);
		surface.drawSprite((x + width) - 7, y, 3 + spriteBase);
		surface.drawSprite(x, (y + height) - 7, 4 + spriteBase);
		surface.drawSprite((x + width) - 7, (y + height) - 7, 5 + spriteBase);
	}

	protected void drawIcon(int x, int y, int spriteId) {
		surface.drawSprite(x, y, spriteId);
	}

	protected void drawDivider(int x, int y, int width) {
		surface.drawHorizontalLine(x, y, width, 0);
	}

	protected void drawScrollList(int index, int x, int y, int width, int height, int font, String options[], int count, int offset) {
		// Number of whole lines that fit, e.g. height 100 and font height 14 give 7 visible rows.
		int visibleLines = height / surface.textHeight(font);
		// Clamps the offset to 0..count-visible so the last page stays full; this is what turns
		// the 999999 written by addOption into the last page.
		if(offset > count - visibleLines) {
			offset = count - visibleLines;
		}
		if(offset < 0) {
			offset = 0;
		}
		scrollOffset[index] = offset;
		// A scrollbar appears only when options exceed visible rows, which also keeps the
		// count-visible divisors below non-zero.
		if(visibleLines < count) {
			int barX = x + width - 12;
			// Thumb length is proportional to the visible fraction of a track that is height-27
			// long (two 12-pixel arrows plus separators), e.g. 73*7/20 = 25, with a floor of 6.
			int thumbLength = ((height - 27) * visibleLines) / count;
			if(thumbLength < 6) {
				thumbLength = 6;
			}
			// Holding the button over the top or bottom 12-pixel arrow moves one line per frame,
			// within the clamp range.
			if(mouseDown == 1 && mouseX >= barX && mouseX <= barX + 12) {
				if(mouseY > y && mouseY < y + 12 && offset > 0) {
					offset--;
				}
				if(mouseY > (y + height) - 12 && mouseY < y + height && offset < count - visibleLines) {
					offset++;
				}
				scrollOffset[index] = offset;
			}
			// Once a drag has started, the accepted horizontal band widens to 12 pixels either
			// side of the bar, so the thumb keeps following a slightly drifting mouse.
			if(mouseDown == 1 && ((mouseX >= barX && mouseX <= barX + 12) || ((mouseX >= barX - 12 && mouseX <= barX + 24) && scrollDragging[index]))) {
				if(mouseY > y + 12 && mouseY < (y + height) - 12) {
					scrollDragging[index] = true;
					// Maps the mouse position in the track, less half the thumb, to an option
					// index, then clamps it.
					offset = ((mouseY - y - 12 - thumbLength / 2) * count) / (height - 24);
					if(offset > count - visibleLines) {
						offset = count - visibleLines;
					}
					if(offset < 0) {
						offset = 0;
					}
					scrollOffset[index] = offset;
				}
			} else {
				scrollDragging[index] = false;
			}
			// Thumb position comes from the updated offset so this frame shows the new scroll.
			drawScrollbar(x, y, width, height, (((height - 27) - thumbLength) * offset) / (count - visibleLines), thumbLength);
		}
		int leftover = height - visibleLines * surface.textHeight(font);
		// Leftover pixels below the last whole row are split evenly above and below, and the first
		// baseline sits 5/6 of a line down from that.
		int baseline = y + surface.textHeight(font) * 5 / 6 + leftover / 2;
		for(int line = offset; line < count; line++) {
			drawText(index, x + 2, baseline, options[line], font);
			baseline += surface.textHeight(font) - extraSpacing;
			// Stops once the next baseline would reach the bottom edge, so no line is drawn below
			// the list.
			if(baseline >= y + height) {
				return;
			}
		}
	}

	/**
	 * Draws a 12-pixel column at the right edge of the list: arrow sprites spriteBase and
	 * spriteBase+1, a gradient track starting 14 pixels down and height-27 tall, and a thumb at
	 * offset thumbY with length thumbLength.
	 */
	protected void drawScrollbar(int x, int y, int width, int height, int thumbY, int thumbLength) {
		int barX = (x + width) - 12;
		surface.drawBoxEdge(barX, y, 12, height, 0);
		surface.drawSprite(barX + 1, y + 1, spriteBase);
		surface.drawSprite(barX + 1, (y + height) - 12, 1 + spriteBase);
		surface.drawHorizontalLine(barX, y + 13, 12, 0);
		surface.drawHorizontalLine(barX, (y + height) - 13, 12, 0);
		surface.drawGradient(barX + 1, y + 14, 11, height - 27, trackLight, trackDark);
		surface.fillRect(barX + 3, thumbY + y + 14, 7, thumbLength, thumbFill);
		surface.drawVerticalLine(barX + 2, thumbY + y + 14, thumbLength, thumbLight);
		surface.drawVerticalLine(barX + 2 + 8, thumbY + y + 14, thumbLength, thumbDark);
	}

	/**
	 * Measures the whole row, names plus two-space gaps, so that it can be centred on x.
	 */
	protected void drawOptionRow(int index, int x, int y, int font, String options[]) {
		int rowWidth = 0;
		int count = options.length;
		for(int i = 0; i < count; i++) {
			rowWidth += surface.textWidth(options[i], font);
			if(i < count - 1) {
				rowWidth += surface.textWidth("  ", font);
			}
		}

		int optionX = x - rowWidth / 2;
		int baseline = y + surface.textHeight(font) / 3;
		for(int option = 0; option < count; option++) {
			int colour;
			if(lightStyle[index]) {
				colour = 0xffffff;
			} else {
				colour = 0;
			}
			// Hit box spans the name's width and one text height above the baseline; a click here
			// selects the option and latches the widget's click.
			if(mouseX >= optionX && mouseX <= optionX + surface.textWidth(options[option], font) && mouseY <= baseline && mouseY > baseline - surface.textHeight(font)) {
				if(lightStyle[index]) {
					colour = 0x808080;
				} else {
					colour = 0xffffff;
				}
				if(mouseClick == 1) {
					selectedIndex[index] = option;
					clicked[index] = true;
				}
			}
			// Selected colour is applied after hover, so the selected option stays red even under
			// the mouse.
			if(selectedIndex[index] == option) {
				if(lightStyle[index]) {
					colour = 0xff0000;
				} else {
					colour = 0xc00000;
				}
			}
			surface.drawString(options[option], optionX, baseline, font, colour);
			optionX += surface.textWidth(options[option] + "  ", font);
		}

	}

	protected void drawOptionColumn(int index, int x, int y, int font, String options[]) {
		int count = options.length;
		// Starts half the stack height above y so the lines centre on y, e.g. 3 options at font
		// height 12 put the first baseline at y-12.
		int baseline = y - (surface.textHeight(font) * (count - 1)) / 2;
		for(int option = 0; option < count; option++) {
			int colour;
			if(lightStyle[index]) {
				colour = 0xffffff;
			} else {
				colour = 0;
			}
			int optionWidth = surface.textWidth(options[option], font);
			// Subtracting 2 from mouseY moves the hit box 2 pixels down from the text's baseline
			// band.
			if(mouseX >= x - optionWidth / 2 && mouseX <= x + optionWidth / 2 && mouseY - 2 <= baseline && mouseY - 2 > baseline - surface.textHeight(font)) {
				if(lightStyle[index]) {
					colour = 0x808080;
				} else {
					colour = 0xffffff;
				}
				if(mouseClick == 1) {
					selectedIndex[index] = option;
					clicked[index] = true;
				}
			}
			if(selectedIndex[index] == option) {
				if(lightStyle[index]) {
					colour = 0xff0000;
				} else {
					colour = 0xc00000;
				}
			}
			surface.drawString(options[option], x - optionWidth / 2, baseline, font, colour);
			baseline += surface.textHeight(font);
		}

	}

	/**
	 * Same scroll handling as drawScrollList, plus per-frame hover tracking; when every option
	 * fits, the offset is forced back to 0.
	 */
	protected void drawSelectList(int index, int x, int y, int width, int height, int font, String options[], int count, int offset) {
		int visibleLines = height / surface.textHeight(font);
		if(visibleLines < count) {
			if(offset > count - visibleLines) {
				offset = count - visibleLines;
				scrollOffset[index] = offset;
			}
			int barX = (x + width) - 12;
			int thumbLength = ((height - 27) * visibleLines) / count;
			if(thumbLength < 6) {
				thumbLength = 6;
			}
			if(mouseDown == 1 && mouseX >= barX && mouseX <= barX + 12) {
				if(mouseY > y && mouseY < y + 12 && offset > 0) {
					offset--;
				}
				if(mouseY > (y + height) - 12 && mouseY < y + height && offset < count - visibleLines) {
					offset++;
				}
				scrollOffset[index] = offset;
			}
			if(mouseDown == 1 && ((mouseX >= barX && mouseX <= barX + 12) || ((mouseX >= barX - 12 && mouseX <= barX + 24) && scrollDragging[index]))) {
				if(mouseY > y + 12 && mouseY < (y + height) - 12) {
					scrollDragging[index] = true;
					offset = ((mouseY - y - 12 - thumbLength / 2) * count) / (height - 24);
					if(offset < 0) {
						offset = 0;
					}
					if(offset > count - visibleLines) {
						offset = count - visibleLines;
					}
					scrollOffset[index] = offset;
				}
			} else {
				scrollDragging[index] = false;
			}
			drawScrollbar(x, y, width, height, (((height - 27) - thumbLength) * offset) / (count - visibleLines), thumbLength);
		} else {
			offset = 0;
			scrollOffset[index] = 0;
		}
		// Reset before the loop so that hoverIndex is -1 whenever the mouse is over no option this
		// frame.
		hoverIndex[index] = -1;
		int leftover = height - visibleLines * surface.textHeight(font);
		int baseline = y + surface.textHeight(font) * 5 / 6 + leftover / 2;
		for(int line = offset; line < count; line++) {
			int colour;
			if(lightStyle[index]) {
				colour = 0xffffff;
			} else {
				colour = 0;
			}
			if(mouseX >= x + 2 && mouseX <= x + 2 + surface.textWidth(options[line], font) && mouseY - 2 <= baseline && mouseY - 2 > baseline - surface.textHeight(font)) {
				if(lightStyle[index]) {
					colour = 0x808080;
				} else {
					colour = 0xffffff;
				}
				hoverIndex[index] = line;
				if(mouseClick == 1) {
					selectedIndex[index] = line;
					clicked[index] = true;
				}
			}
			// With showFocus false the selection is still kept but is not drawn in red.
			if(selectedIndex[index] == line && showFocus) {
				colour = 0xff0000;
			}
			surface.drawString(options[line], x + 2, baseline, font, colour);
			baseline += surface.textHeight(font);
			if(baseline >= y + height) {
				return;
			}
		}

	}

	/**
	 * Every add method fills the slot at widgetCount and returns that index; it is the handle for
	 * all later calls.
	 */
	public int addText(int x, int y, String s, int font, boolean lightStyle) {
		type[widgetCount] = 0;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		this.lightStyle[widgetCount] = lightStyle;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		text[widgetCount] = s;
		return widgetCount++;
	}

	public int addCenteredText(int x, int y, String s, int font, boolean lightStyle) {
		type[widgetCount] = 1;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		this.lightStyle[widgetCount] = lightStyle;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		text[widgetCount] = s;
		return widgetCount++;
	}

	/**
	 * x and y are taken as the centre and stored as the top-left corner, e.g. centre 100 with
	 * width 40 gives left 80.
	 */
	public int addPanel(int cx, int y, int width, int height) {
		type[widgetCount] = 2;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		x[widgetCount] = cx - width / 2;
		this.y[widgetCount] = y - height / 2;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		return widgetCount++;
	}

	public int addButton(int cx, int y, int width, int height) {
		type[widgetCount] = 11;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		x[widgetCount] = cx - width / 2;
		this.y[widgetCount] = y - height / 2;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		return widgetCount++;
	}

	public int addSprite(int cx, int cy, int spriteId) {
		// Takes its size from the surface's sprite tables, so the sprite must already be loaded;
		// the id is kept in fontId for drawIcon.
		int w = surface.spriteWidth[spriteId];
		int h = surface.spriteHeight[spriteId];
		type[widgetCount] = 12;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		x[widgetCount] = cx - w / 2;
		y[widgetCount] = cy - h / 2;
		width[widgetCount] = w;
		height[widgetCount] = h;
		fontId[widgetCount] = spriteId;
		return widgetCount++;
	}

	public int addScrollList(int x, int y, int width, int height, int font, int maxLength_, boolean lightStyle) {
		type[widgetCount] = 4;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		this.lightStyle[widgetCount] = lightStyle;
		fontId[widgetCount] = font;
		maxLength[widgetCount] = maxLength_;
		optionCount[widgetCount] = 0;
		scrollOffset[widgetCount] = 0;
		// Allocates room for maxLength_ options; addOption relies on this size when dropping the
		// oldest entry.
		options[widgetCount] = new String[maxLength_];
		return widgetCount++;
	}

	public int addLeftTextField(int x, int y, int width, int height, int font, int maxLength_, boolean masked, boolean lightStyle) {
		type[widgetCount] = 5;
		enabled[widgetCount] = true;
        this.masked[widgetCount] = masked;
        clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		this.lightStyle[widgetCount] = lightStyle;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		maxLength[widgetCount] = maxLength_;
		text[widgetCount] = "";
		return widgetCount++;
	}

	public int addCenteredTextField(int x, int y, int width, int height, int font, int maxLength_, boolean masked, boolean lightStyle) {
		type[widgetCount] = 6;
		enabled[widgetCount] = true;
        this.masked[widgetCount] = masked;
        clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		this.lightStyle[widgetCount] = lightStyle;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		maxLength[widgetCount] = maxLength_;
		text[widgetCount] = "";
		return widgetCount++;
	}

	public int addSelectList(int x, int y, int width, int height, int font, int maxLength_, boolean lightStyle) {
		type[widgetCount] = 9;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		this.lightStyle[widgetCount] = lightStyle;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		maxLength[widgetCount] = maxLength_;
		options[widgetCount] = new String[maxLength_];
		optionCount[widgetCount] = 0;
		scrollOffset[widgetCount] = 0;
		// -1 means nothing is selected until the user clicks a line or setSelected is called.
		selectedIndex[widgetCount] = -1;
		hoverIndex[widgetCount] = -1;
		return widgetCount++;
	}

	public int addHitArea(int cx, int y, int width, int height) {
		type[widgetCount] = 10;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		x[widgetCount] = cx - width / 2;
		this.y[widgetCount] = y - height / 2;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		return widgetCount++;
	}

	/**
	 * Square box: width is used for both sides and both centre offsets.
	 */
	public int addCheckbox(int cx, int y, int width) {
		type[widgetCount] = 14;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		x[widgetCount] = cx - width / 2;
		this.y[widgetCount] = y - width / 2;
		this.width[widgetCount] = width;
		this.height[widgetCount] = width;
		return widgetCount++;
	}

	public int addDivider(int x, int y, int width) {
		type[widgetCount] = 3;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		return widgetCount++;
	}

	public int addOptionRow(int x, int y, String options[], int font, boolean lightStyle) {
		type[widgetCount] = 7;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		this.lightStyle[widgetCount] = lightStyle;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.options[widgetCount] = options;
		return widgetCount++;
	}

	public int addOptionColumn(int x, int y, String options[], int font, boolean lightStyle) {
		type[widgetCount] = 8;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		this.lightStyle[widgetCount] = lightStyle;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.options[widgetCount] = options;
		return widgetCount++;
	}

	public int addRepeatHitArea(int cx, int y, int width, int height) {
		type[widgetCount] = 15;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		x[widgetCount] = cx - width / 2;
		this.y[widgetCount] = y - height / 2;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		return widgetCount++;
	}

	/**
	 * Only the count is reset; old strings stay in the array but are never drawn past optionCount.
	 */
	public void clearOptions(int index) {
		optionCount[index] = 0;
	}

	public void resetScroll(int index) {
		scrollOffset[index] = 0;
		hoverIndex[index] = -1;
	}

	/**
	 * Raises the count to cover the option written, so writing option 5 into an empty list makes the
	 * count 6.
	 */
	public void setOption(int index, int option, String s) {
		options[index][option] = s;
		if(option + 1 > optionCount[index]) {
			optionCount[index] = option + 1;
		}
	}

	public void addOption(int index, String s, boolean scrollToEnd) {
		// When the array is full, the entries shift down one place and the oldest is dropped, e.g.
		// a,b,c at limit 3 plus d becomes b,c,d.
		int position = optionCount[index]++;
		if(position >= maxLength[index]) {
			position--;
			optionCount[index]--;
			for(int k = 0; k < position; k++) {
				options[index][k] = options[index][k + 1];
			}
		}
		options[index][position] = s;
		if(scrollToEnd) {
			// A deliberately huge offset that drawScrollList clamps to the last page, scrolling to
			// the newest line.
			scrollOffset[index] = 999999;
		}
	}

	public void setText(int index, String s) {
		text[index] = s;
	}

	public String getText(int index) {
		// Returns the literal string "null" rather than a null reference, so callers can always
		// call String methods on the result.
		if(text[index] == null) {
			return "null";
		} else {
			return text[index];
		}
	}

	public void show(int index) {
		enabled[index] = true;
	}

	public void hide(int index) {
		enabled[index] = false;
	}

	/**
	 * No range check is made; the index must be a slot with text for handleKey to act on it.
	 */
	public void setFocus(int index) {
		focusIndex = index;
	}

	public int getSelected(int index) {
		return selectedIndex[index];
	}

	public int getHover(int index) {
		return hoverIndex[index];
	}

	public void setSelected(int index, int option) {
		selectedIndex[index] = option;
	}

}
