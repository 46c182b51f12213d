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
	int panelFill;
	int panelDark;
	int highlightLight;
	int buttonFill;
	int sliderFill;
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
		panelFill = scaleColour(114, 114, 176);
		panelDark = scaleColour(14, 14, 62);
		highlightLight = scaleColour(200, 208, 232);
		buttonFill = scaleColour(96, 129, 184);
		sliderFill = scaleColour(53, 95, 115);
		borderLight = scaleColour(117, 142, 171);
		borderMid = scaleColour(98, 122, 158);
		borderDark = scaleColour(86, 100, 136);
		edgeLight = scaleColour(135, 146, 179);
		edgeMid = scaleColour(97, 112, 151);
		edgeDeep = scaleColour(88, 102, 136);
		edgeShadow = scaleColour(84, 93, 120);
	}

	public int scaleColour(int i, int j, int k) {
		// Integer scaling of each channel, e.g. with scaleR 57 the red 114 becomes 114*57/114 =
		// 57.
		return RenderSurface.rgb(i * scaleR / 114, j * scaleG / 114, k * scaleB / 176);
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
						text[focusIndex] = (new StringBuffer(String.valueOf(text[focusIndex]))).append((char)charCode).toString();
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
	protected void drawCheckbox(int i, int j, int k, int l, int i1) {
		surface.fillRect(j, k, l, i1, 0xffffff);
		surface.drawHorizontalLine(j, k, l, edgeLight);
		surface.drawVerticalLine(j, k, i1, edgeLight);
		surface.drawHorizontalLine(j, (k + i1) - 1, l, edgeShadow);
		surface.drawVerticalLine((j + l) - 1, k, i1, edgeShadow);
		if(selectedIndex[i] == 1) {
			for(int j1 = 0; j1 < i1; j1++) {
				surface.drawHorizontalLine(j + j1, k + j1, 1, 0);
				surface.drawHorizontalLine((j + l) - 1 - j1, k + j1, 1, 0);
			}
		}
	}

	protected void drawLabel(int i, int j, int k, String s, int l) {
		// Shifts the baseline down by a third of the font height from y; the same offset is used
		// for text fields and option rows.
		drawText(i, j, (k + surface.textHeight(l) / 3) - 0, s, l);
	}

	protected void drawText(int i, int j, int k, String s, int l) {
		int i1;
		if(lightStyle[i]) {
			i1 = 0xffffff;
		} else {
			i1 = 0;
		}
		surface.drawString(s, j, k, l, i1);
	}

	/**
	 * The masked display swaps every character for X and the focus marker appends "*", but both
	 * change only the local copy, never text[].
	 */
	protected void drawTextField(int i, int j, int k, int l, int i1, String s, int j1) {
		if(masked[i]) {
			int k1 = s.length();
			s = "";
			for(int l1 = 0; l1 < k1; l1++) {
				s = (new StringBuffer(String.valueOf(s))).append("X").toString();
			}
		}
		if(type[i] == 5) {
			// Type 5 takes x as the left edge and y as the vertical centre of its hit box; type 6
			// takes x as the horizontal centre as well.
			if(mouseClick == 1 && mouseX >= j && mouseY >= k - i1 / 2 && mouseX <= j + l && mouseY <= k + i1 / 2) {
				focusIndex = i;
			}
		} else if(type[i] == 6) {
			if(mouseClick == 1 && mouseX >= j - l / 2 && mouseY >= k - i1 / 2 && mouseX <= j + l / 2 && mouseY <= k + i1 / 2) {
				focusIndex = i;
			}
			j -= surface.textWidth(s, j1) / 2;
		}
		if(focusIndex == i) {
			s = (new StringBuffer(String.valueOf(s))).append("*").toString();
		}
		drawText(i, j, (k + surface.textHeight(j1) / 3) - 0, s, j1);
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
	public void drawButton(int j, int k, int l, int i1) {
		surface.fillRect(j, k, l, i1, 0);
		surface.drawBoxEdge(j, k, l, i1, borderLight);
		surface.drawBoxEdge(j + 1, k + 1, l - 2, i1 - 2, borderMid);
		surface.drawBoxEdge(j + 2, k + 2, l - 4, i1 - 4, borderDark);
		surface.drawSprite(j, k, 2 + spriteBase);
		surface.drawSprite((j + l) - 7, k, 3 + spriteBase);
		surface.drawSprite(j, (k + i1) - 7, 4 + spriteBase);
		surface.drawSprite((j + l) - 7, (k + i1) - 7, 5 + spriteBase);
	}

	protected void drawIcon(int i, int j, int k) {
		surface.drawSprite(i, j, k);
	}

	protected void drawDivider(int i, int j, int k) {
		surface.drawHorizontalLine(i, j, k, 0);
	}

	protected void drawScrollList(int i, int j, int k, int l, int i1, int j1, String as[], int k1, int l1) {
		// Number of whole lines that fit, e.g. height 100 and font height 14 give 7 visible rows.
		int i2 = i1 / surface.textHeight(j1);
		// Clamps the offset to 0..count-visible so the last page stays full; this is what turns
		// the 999999 written by addOption into the last page.
		if(l1 > k1 - i2) {
			l1 = k1 - i2;
		}
		if(l1 < 0) {
			l1 = 0;
		}
		scrollOffset[i] = l1;
		// A scrollbar appears only when options exceed visible rows, which also keeps the
		// count-visible divisors below non-zero.
		if(i2 < k1) {
			int j2 = j + l - 12;
			// Thumb length is proportional to the visible fraction of a track that is height-27
			// long (two 12-pixel arrows plus separators), e.g. 73*7/20 = 25, with a floor of 6.
			int l2 = ((i1 - 27) * i2) / k1;
			if(l2 < 6) {
				l2 = 6;
			}
			int j3 = (((i1 - 27) - l2) * l1) / (k1 - i2);
			// Holding the button over the top or bottom 12-pixel arrow moves one line per frame,
			// within the clamp range.
			if(mouseDown == 1 && mouseX >= j2 && mouseX <= j2 + 12) {
				if(mouseY > k && mouseY < k + 12 && l1 > 0) {
					l1--;
				}
				if(mouseY > (k + i1) - 12 && mouseY < k + i1 && l1 < k1 - i2) {
					l1++;
				}
				scrollOffset[i] = l1;
			}
			// Once a drag has started, the accepted horizontal band widens to 12 pixels either
			// side of the bar, so the thumb keeps following a slightly drifting mouse.
			if(mouseDown == 1 && ((mouseX >= j2 && mouseX <= j2 + 12) || ((mouseX >= j2 - 12 && mouseX <= j2 + 24) && scrollDragging[i]))) {
				if(mouseY > k + 12 && mouseY < (k + i1) - 12) {
					scrollDragging[i] = true;
					// Maps the mouse position in the track, less half the thumb, to an option
					// index, then clamps it.
					l1 = ((mouseY - k - 12 - l2 / 2) * k1) / (i1 - 24);
					if(l1 > k1 - i2) {
						l1 = k1 - i2;
					}
					if(l1 < 0) {
						l1 = 0;
					}
					scrollOffset[i] = l1;
				}
			} else {
				scrollDragging[i] = false;
			}
			// Thumb position is recomputed from the updated offset so this frame shows the new
			// scroll.
			drawScrollbar(j, k, l, i1, (((i1 - 27) - l2) * l1) / (k1 - i2), l2);
		}
		int i3 = i1 - i2 * surface.textHeight(j1);
		// Leftover pixels below the last whole row are split evenly above and below, and the first
		// baseline sits 5/6 of a line down from that.
		int k2 = (k + surface.textHeight(j1) * 5 / 6 + i3 / 2) - 0;
		for(int k3 = l1; k3 < k1; k3++) {
			drawText(i, j + 2, k2, as[k3], j1);
			k2 += surface.textHeight(j1) - extraSpacing;
			// Stops once the next baseline would reach the bottom edge, so no line is drawn below
			// the list.
			if(k2 >= k + i1) {
				return;
			}
		}
	}

	/**
	 * Draws a 12-pixel column at the right edge of the list: arrow sprites spriteBase and
	 * spriteBase+1, a gradient track starting 14 pixels down and l-27 tall, and a thumb at offset
	 * i1 with length j1.
	 */
	protected void drawScrollbar(int i, int j, int k, int l, int i1, int j1) {
		int k1 = (i + k) - 12;
		surface.drawBoxEdge(k1, j, 12, l, 0);
		surface.drawSprite(k1 + 1, j + 1, spriteBase);
		surface.drawSprite(k1 + 1, (j + l) - 12, 1 + spriteBase);
		surface.drawHorizontalLine(k1, j + 13, 12, 0);
		surface.drawHorizontalLine(k1, (j + l) - 13, 12, 0);
		surface.drawGradient(k1 + 1, j + 14, 11, l - 27, panelFill, panelDark);
		surface.fillRect(k1 + 3, i1 + j + 14, 7, j1, buttonFill);
		surface.drawVerticalLine(k1 + 2, i1 + j + 14, j1, highlightLight);
		surface.drawVerticalLine(k1 + 2 + 8, i1 + j + 14, j1, sliderFill);
	}

	/**
	 * Measures the whole row, names plus two-space gaps, so that it can be centred on x.
	 */
	protected void drawOptionRow(int i, int j, int k, int l, String as[]) {
		int i1 = 0;
		int j1 = as.length;
		for(int k1 = 0; k1 < j1; k1++) {
			i1 += surface.textWidth(as[k1], l);
			if(k1 < j1 - 1) {
				i1 += surface.textWidth("  ", l);
			}
		}

		int l1 = j - i1 / 2;
		int i2 = (k + surface.textHeight(l) / 3) - 0;
		for(int j2 = 0; j2 < j1; j2++) {
			int k2;
			if(lightStyle[i]) {
				k2 = 0xffffff;
			} else {
				k2 = 0;
			}
			// Hit box spans the name's width and one text height above the baseline; a click here
			// selects the option and latches the widget's click.
			if(mouseX >= l1 && mouseX <= l1 + surface.textWidth(as[j2], l) && mouseY <= i2 && mouseY > i2 - surface.textHeight(l)) {
				if(lightStyle[i]) {
					k2 = 0x808080;
				} else {
					k2 = 0xffffff;
				}
				if(mouseClick == 1) {
					selectedIndex[i] = j2;
					clicked[i] = true;
				}
			}
			// Selected colour is applied after hover, so the selected option stays red even under
			// the mouse.
			if(selectedIndex[i] == j2) {
				if(lightStyle[i]) {
					k2 = 0xff0000;
				} else {
					k2 = 0xc00000;
				}
			}
			surface.drawString(as[j2], l1, i2, l, k2);
			l1 += surface.textWidth((new StringBuffer(String.valueOf(as[j2]))).append("  ").toString(), l);
		}

	}

	protected void drawOptionColumn(int i, int j, int k, int l, String as[]) {
		int i1 = as.length;
		// Starts half the stack height above y so the lines centre on y, e.g. 3 options at font
		// height 12 put the first baseline at y-12.
		int j1 = k - (surface.textHeight(l) * (i1 - 1)) / 2;
		for(int k1 = 0; k1 < i1; k1++) {
			int i2;
			if(lightStyle[i]) {
				i2 = 0xffffff;
			} else {
				i2 = 0;
			}
			int j2 = surface.textWidth(as[k1], l);
			// Subtracting 2 from mouseY moves the hit box 2 pixels down from the text's baseline
			// band.
			if(mouseX >= j - j2 / 2 && mouseX <= j + j2 / 2 && mouseY - 2 <= j1 && mouseY - 2 > j1 - surface.textHeight(l)) {
				if(lightStyle[i]) {
					i2 = 0x808080;
				} else {
					i2 = 0xffffff;
				}
				if(mouseClick == 1) {
					selectedIndex[i] = k1;
					clicked[i] = true;
				}
			}
			if(selectedIndex[i] == k1) {
				if(lightStyle[i]) {
					i2 = 0xff0000;
				} else {
					i2 = 0xc00000;
				}
			}
			surface.drawString(as[k1], j - j2 / 2, j1 - 0, l, i2);
			j1 += surface.textHeight(l);
		}

	}

	/**
	 * Same scroll handling as drawScrollList, plus per-frame hover tracking; when every option
	 * fits, the offset is forced back to 0.
	 */
	protected void drawSelectList(int i, int j, int k, int l, int i1, int j1, String as[], int k1, int l1) {
		int i2 = i1 / surface.textHeight(j1);
		if(i2 < k1) {
			if(l1 > k1 - i2) {
				l1 = k1 - i2;
				scrollOffset[i] = l1;
			}
			int j2 = (j + l) - 12;
			int k2 = ((i1 - 27) * i2) / k1;
			if(k2 < 6) {
				k2 = 6;
			}
			int l2 = (((i1 - 27) - k2) * l1) / (k1 - i2);
			if(mouseDown == 1 && mouseX >= j2 && mouseX <= j2 + 12) {
				if(mouseY > k && mouseY < k + 12 && l1 > 0) {
					l1--;
				}
				if(mouseY > (k + i1) - 12 && mouseY < k + i1 && l1 < k1 - i2) {
					l1++;
				}
				scrollOffset[i] = l1;
			}
			if(mouseDown == 1 && ((mouseX >= j2 && mouseX <= j2 + 12) || ((mouseX >= j2 - 12 && mouseX <= j2 + 24) && scrollDragging[i]))) {
				if(mouseY > k + 12 && mouseY < (k + i1) - 12) {
					scrollDragging[i] = true;
					l1 = ((mouseY - k - 12 - k2 / 2) * k1) / (i1 - 24);
					if(l1 < 0) {
						l1 = 0;
					}
					if(l1 > k1 - i2) {
						l1 = k1 - i2;
					}
					scrollOffset[i] = l1;
				}
			} else {
				scrollDragging[i] = false;
			}
			drawScrollbar(j, k, l, i1, (((i1 - 27) - k2) * l1) / (k1 - i2), k2);
		} else {
			l1 = 0;
			scrollOffset[i] = 0;
		}
		// Reset before the loop so that hoverIndex is -1 whenever the mouse is over no option this
		// frame.
		hoverIndex[i] = -1;
		int j3 = i1 - i2 * surface.textHeight(j1);
		int l3 = (k + surface.textHeight(j1) * 5 / 6 + j3 / 2) - 0;
		for(int i4 = l1; i4 < k1; i4++) {
			int k4;
			if(lightStyle[i]) {
				k4 = 0xffffff;
			} else {
				k4 = 0;
			}
			if(mouseX >= j + 2 && mouseX <= j + 2 + surface.textWidth(as[i4], j1) && mouseY - 2 <= l3 && mouseY - 2 > l3 - surface.textHeight(j1)) {
				if(lightStyle[i]) {
					k4 = 0x808080;
				} else {
					k4 = 0xffffff;
				}
				hoverIndex[i] = i4;
				if(mouseClick == 1) {
					selectedIndex[i] = i4;
					clicked[i] = true;
				}
			}
			// With showFocus false the selection is still kept but is not drawn in red.
			if(selectedIndex[i] == i4 && showFocus) {
				k4 = 0xff0000;
			}
			surface.drawString(as[i4], j + 2, l3, j1, k4);
			l3 += surface.textHeight(j1);
			if(l3 >= k + i1) {
				return;
			}
		}

	}

	/**
	 * Every add method fills the slot at widgetCount and returns that index; it is the handle for
	 * all later calls.
	 */
	public int addText(int x, int y, String s, int font, boolean flag) {
		type[widgetCount] = 0;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		lightStyle[widgetCount] = flag;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		text[widgetCount] = s;
		return widgetCount++;
	}

	public int addCenteredText(int x, int y, String s, int font, boolean flag) {
		type[widgetCount] = 1;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		lightStyle[widgetCount] = flag;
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

	public int addScrollList(int x, int y, int width, int height, int font, int maxLength_, boolean flag) {
		type[widgetCount] = 4;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		lightStyle[widgetCount] = flag;
		fontId[widgetCount] = font;
		maxLength[widgetCount] = maxLength_;
		optionCount[widgetCount] = 0;
		scrollOffset[widgetCount] = 0;
		// Allocates room for maxLength_ options; addOption relies on this size when dropping the
		// oldest entry.
		options[widgetCount] = new String[maxLength_];
		return widgetCount++;
	}

	public int addLeftTextField(int x, int y, int width, int height, int font, int maxLength_, boolean flag, boolean flag1) {
		type[widgetCount] = 5;
		enabled[widgetCount] = true;
        masked[widgetCount] = flag;
        clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		lightStyle[widgetCount] = flag1;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		maxLength[widgetCount] = maxLength_;
		text[widgetCount] = "";
		return widgetCount++;
	}

	public int addCenteredTextField(int x, int y, int width, int height, int font, int maxLength_, boolean flag, boolean flag1) {
		type[widgetCount] = 6;
		enabled[widgetCount] = true;
        masked[widgetCount] = flag;
        clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		lightStyle[widgetCount] = flag1;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.width[widgetCount] = width;
		this.height[widgetCount] = height;
		maxLength[widgetCount] = maxLength_;
		text[widgetCount] = "";
		return widgetCount++;
	}

	public int addSelectList(int x, int y, int width, int height, int font, int maxLength_, boolean flag) {
		type[widgetCount] = 9;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		lightStyle[widgetCount] = flag;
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

	public int addOptionRow(int x, int y, String options[], int font, boolean flag) {
		type[widgetCount] = 7;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		lightStyle[widgetCount] = flag;
		this.x[widgetCount] = x;
		this.y[widgetCount] = y;
		this.options[widgetCount] = options;
		return widgetCount++;
	}

	public int addOptionColumn(int x, int y, String options[], int font, boolean flag) {
		type[widgetCount] = 8;
		enabled[widgetCount] = true;
		clicked[widgetCount] = false;
		fontId[widgetCount] = font;
		lightStyle[widgetCount] = flag;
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
	public void clearOptions(int i) {
		optionCount[i] = 0;
	}

	public void resetScroll(int i) {
		scrollOffset[i] = 0;
		hoverIndex[i] = -1;
	}

	/**
	 * Raises the count to cover index j, so writing index 5 into an empty list makes the count 6.
	 */
	public void setOption(int i, int j, String s) {
		options[i][j] = s;
		if(j + 1 > optionCount[i]) {
			optionCount[i] = j + 1;
		}
	}

	public void addOption(int i, String s, boolean flag) {
		// When the array is full, the entries shift down one place and the oldest is dropped, e.g.
		// a,b,c at limit 3 plus d becomes b,c,d.
		int j = optionCount[i]++;
		if(j >= maxLength[i]) {
			j--;
			optionCount[i]--;
			for(int k = 0; k < j; k++) {
				options[i][k] = options[i][k + 1];
			}
		}
		options[i][j] = s;
		if(flag) {
			// A deliberately huge offset that drawScrollList clamps to the last page, scrolling to
			// the newest line.
			scrollOffset[i] = 999999;
		}
	}

	public void setText(int i, String s) {
		text[i] = s;
	}

	public String getText(int i) {
		// Returns the literal string "null" rather than a null reference, so callers can always
		// call String methods on the result.
		if(text[i] == null) {
			return "null";
		} else {
			return text[i];
		}
	}

	public void show(int i) {
		enabled[i] = true;
	}

	public void hide(int i) {
		enabled[i] = false;
	}

	/**
	 * No range check is made; the index must be a slot with text for handleKey to act on it.
	 */
	public void setFocus(int i) {
		focusIndex = i;
	}

	public int getSelected(int i) {
		return selectedIndex[i];
	}

	public int getHover(int i) {
		return hoverIndex[i];
	}

	public void setSelected(int i, int j) {
		selectedIndex[i] = j;
	}

}
