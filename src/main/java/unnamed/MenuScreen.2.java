package unnamed;

public class MenuScreen extends GameView {
	public static final int[] identityIndex = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

	private String[] labelTable;
	private BitmapWrapper backgroundImage;
	private BitmapWrapper backgroundImage2;
	private int bgOffsetY;
	private boolean isTouchMode;
	private String centerSoftkey;
	private String hintLeft;
	private String hintRight;
	private BitmapWrapper barImage;
	private BitmapWrapper itemImage;
	public boolean dirty;
	private BitmapWrapper pmImage;
	private String achievementText;
	private boolean isConfirmed;
	private String customCaption;
	private int bottomPadding;
	private BitmapWrapper highlightImage;
	public int selectedIndex2;
	private boolean actionReady;
	public ScrollTextLayout renderer;
	private ScrollTextLayout popupRenderer;
	public GameScene inputHandler;
	public boolean hitLeft;
	public boolean hitCenter;
	public boolean downPending;
	public int contentTop;
	private int currentStage;
	private int layoutMode;
	private int setupStep;
	public boolean achievementUnlocked;
	public String achievementKey;

	public int selectedIndex;
	public boolean dialogShown;
	public int animTick;
	public FrameAnimation icon;
	public int[] bonuses;
	private int[] itemIconIndexes;
	public short[][] itemStats;
	public int columnCount;
	public String[][] menuTable;
	public short[] keyCodes = new short[21];
	public String playerName;
	public int playerIconFrame;
	private String[] itemLabels;
	private char[] charSlots;
	private int charIndex;
	public boolean isSelected;
	private int lastSelect;
	public int[] commandIds;
	public int lifeCount;
	public ParticleEmitter audio;
	public int listTop;
	public byte gap;
	public byte lineHeight;
	public int marginX;
	public int marginBottom;
	public int marginY;
	public int[] cellValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public boolean[] bonusFlags = new boolean[4];
	private int[] gridSizes;
	public boolean[] achievementDone = new boolean[11];

	private int ownedMask;
	private int[] hintDirections = new int[] { 0, 0 };
	public String[] itemNames;
	protected boolean hasNoAds;
	public int gameMode;

	@Override
	public void render(CanvasPainter canvas) {
		canvas.setClip(0, 0, width, height);
		canvas.setColor(0xffffff);

		if (mode == 11) {
			if (bgOffsetY < 10) {
				// loading screen with progress bar
				drawCaptionBox(canvas, isVolumeKey(107), false);
				renderer.draw(canvas);
				// Progress is bgOffsetY + 1 capped at 10 tenths of the width. For example,
				// bgOffsetY 4 on a 240 wide screen gives 5 * 240 / 10 = 120.
				int dimens = bgOffsetY + 1;
				if (dimens > 10)
					dimens = 10;
				int bmH = marginBottom >> 1;
				canvas.setColor(cellValues[1]);
				canvas.fillRect(0, height - bmH, width, bmH);
				canvas.setColor(cellValues[2]);
				canvas.setClip(0, height - bmH, width, bmH);
				if (pmImage != null) {
					// Tiles pmImage across the bar, stepping by its width.
					for (int a = 0; a < width; a += pmImage.getWidth())
						canvas.drawBitmapAt(pmImage, a, height - bmH, 0);
				}

				FrameAnimation.drawGradientLine(canvas, 0, (height - bmH) + 1, (dimens * width) / 10, marginBottom, 0xFFC000, 0xFF8000, false);
			} else {
				inputHandler.draw(canvas);
				if (inputHandler.state != 117)
					drawText(canvas, isVolumeKey(17), width - 3 - measureText(isVolumeKey(17), 0, true), height - lineHeight + 2, 0, 4, 0, 0);
			}
		} else if (mode == 10) {
			if (bgOffsetY < 10) {
				canvas.resetClip();
				canvas.setColor(0);
				canvas.fillRect(0, 0, width, height);
			} else
				inputHandler.draw(canvas);

			canvas.setClip(0, 0, width, height);
			canvas.setColor(0x010101);
			// Draws a dark line on every other row as a scanline shade over the background.
			for (int a = 0; a < height; a += 2)
				canvas.drawLine(0, a, width, a);

			canvas.setColor(cellValues[4]);
			canvas.setClip(0, 0, width, height);
			int j1 = listTop - (lineHeight >> 1);
			// The panel is symmetric about the vertical center. For example, height 320 and j1 100
			// give dh 120, so it spans 100 to 220.
			int dh = (height >> 1) - j1;
			dh = dh << 1;

			canvas.setColor(0xB0C1EA);
			canvas.fillRect(0, j1, width, dh);

			drawHeader(canvas, j1 - marginY, isVolumeKey(6), 0, false);
			if (isConfirmed) {
				dh = lineHeight + (lineHeight >> 2);
				String temp[] = wrapText(isVolumeKey(31), width - marginX, 0, 0);
				for (int a = 0; a < temp.length; a++)
					drawText(canvas, temp[a], (width - measureText(temp[a], 0, true)) >> 1, (height >> 1) - ((temp.length * dh) >> 1) + (a * dh), 0, 0, 1, 0);
			} else if (currentStage > 10) {
				j1 = (height - currentStage) >> 1;
				drawBorder(canvas, 0, j1, width, currentStage);
				drawHeader(canvas, j1 - marginY, achievementText, 0, false);
				popupRenderer.draw(canvas);
			} else
				drawFrame(canvas);

		} else if (mode == 4) {
			canvas.setColor(0);
			canvas.fillRect(0, 0, width, height);
			canvas.drawBitmapAt(backgroundImage2, 0, 0, 0);

			canvas.setColor(0x80);

			// The cap here is 12, so at the cap the bar length is 12/10 of the width. For example,
			// 288 on a 240 wide screen.
			int val = bgOffsetY + 1;
			final int lim = 12;
			if (val > lim)
				val = lim;
			FrameAnimation.drawGradientLine(canvas, 0, height - (marginBottom >> 1), (val * width) / 10, marginBottom, 0xFFC000, 0xFF8000, false);

		} else if (mode == 3) {
			if (lastSelect != -1)
				drawCaptionBox(canvas, labelTable[(commandIds[selectedIndex2] << 2) + 1], true);
			else
				drawCaptionBox(canvas, labelTable[(commandIds[selectedIndex2] << 2) + 1], true);
			drawFrame(canvas);
		} else if (mode == 2 || mode == 1) {
			canvas.setColor(0xf8f8f7);
			canvas.fillRect(0, 0, width, height);
			if (backgroundImage != null)
				canvas.drawBitmapAt(backgroundImage, (width - backgroundImage.getWidth()) >> 1, (height - backgroundImage.getHeight()) >> 1, 0);
			else {
				String s = mode == 1 ? "ACME PUBLISHING" : "ACME STUDIO";
				drawText(canvas, s, (width - measureText(s, 0, false)) >> 1, (height - gap) >> 1, 0, 20, 0, 0);
			}
		} else if (mode == 33 || mode == 79) {
			drawCaptionBox(canvas, mode == 33 ? isVolumeKey(115) : isVolumeKey(135), false);

			boolean draw_pars[] = { false, false, false, false };
			int pos_pars[] = { 0, 0, 0, 0 };

			draw_pars[0] = true;
			draw_pars[1] = true;
			draw_pars[2] = true;
			if (mode == 33)
				draw_pars[3] = true;

			if (draw_pars[0])
				pos_pars[0] = (gap << 1) + lineHeight + ((lineHeight * 3) >> 2);
			if (draw_pars[1]) {
				pos_pars[1] = gap << 1;
				pos_pars[1] += icon.getHeight(0);
				pos_pars[1] += gap >> 1;
			}
			if (draw_pars[2]) {
				pos_pars[2] = gap << 1;
				pos_pars[2] += itemImage.getHeight();
			}
			if (draw_pars[3])
				pos_pars[3] = (gap << 1) + lineHeight;

			int parCount = 0;
			int h_pars = 0;
			for (int a = 0; a < pos_pars.length; a++)
				h_pars += pos_pars[a];

			for (int a = 0; a < draw_pars.length; a++)
				if (draw_pars[a])
					parCount++;

			// draw_pars 0 to 2 are always set above, so parCount is at least 3 and the division is
			// safe.
			int size = (height - contentTop - marginBottom - lineHeight - h_pars) / parCount;
			int top = contentTop + (lineHeight >> 1);
			int cnd = width - marginX - (marginX >> 1) - 10 - measureText(">", 0, true);

			int pos;
			int vph;
			int rightEdge;
			// With setupStep 0 in mode 79, rows 0 to 2 are replaced by a life count row plus row
			// 3. h_pars and size were already summed over all rows, so this branch sets its own
			// step.
			if (mode == 79 && setupStep == 0) {
				draw_pars[0] = false;
				draw_pars[1] = false;
				draw_pars[2] = false;
				draw_pars[3] = true;

				pos_pars[0] = (gap << 1) + lineHeight + (gap >> 1);
				pos_pars[3] = (gap << 1) + lineHeight;

				int widthText = measureText(isVolumeKey(222), 0, false);
				int maxWidth = width - (marginX << 1);

				if (widthText > maxWidth)
					pos_pars[0] += gap + (gap >> 1);

				int step = (height - contentTop - marginBottom - (lineHeight << 1) - pos_pars[0] - pos_pars[3]) / 4;
				int y = top + step;
				drawHeader(canvas, y);
				int ty = (step >> 1) + y + (gap >> 1);

				int ly;
				if (widthText < maxWidth) {
					// The row whose index equals gridSizes[0] has focus, and its text style gets 4
					// added.
					drawText(canvas, isVolumeKey(222), (width - measureText(isVolumeKey(222), 0, false)) >> 1, ty, 0, (gridSizes[0] == 0 ? 4 : 0) + 8, 0, 0);
					ly = (gap >> 1) + gap + ty;
				} else {
					String temp[] = wrapText(isVolumeKey(222), maxWidth - 2, 16, 0);
					drawText(canvas, temp[0], (width - measureText(temp[0], 0, false)) >> 1, ty, 0, (gridSizes[0] == 0 ? 4 : 0) + 8, 0, 0);
					drawText(canvas, temp[1], (width - measureText(temp[1], 0, false)) >> 1, gap + ty + (gap >> 1), 0, (gridSizes[0] == 0 ? 4 : 0) + 8, 0, 0);
					ly = gap * 3 + ty;
				}

				// One character cell, "W" wide plus 1, is centered on the screen. For example,
				// width 240 and a W of 11 give posOff 126 and posOff2 114.
				int posOff = (width >> 1) + ((measureText("W", 0, true) + 1) >> 1);
				int posOff2 = posOff - (measureText("W", 0, true) + 1);

				drawText(canvas, "" + lifeCount, posOff2, ly, 0, gridSizes[0] == 0 ? 4 : 0, 0, 0);
				// (animTick & 7) > 3 makes the arrows blink, visible on ticks 4 to 7 of every 8.
				if (gridSizes[0] == 0 && (animTick & 7) > 3) {
					// The arrows show only where the value can still move: "<" above 2 and ">"
					// below 4.
					if (lifeCount > 2)
						drawText(canvas, "<", posOff2 - 10 - measureText("<", 0, true), ly, 0, 0, 0, 0);
					if (lifeCount < 4)
						drawText(canvas, ">", posOff + 10, ly, 0, 0, 0, 0);
				}
				if (isSelected && gridSizes[0] == 0) {
					// Clearing isSelected here lets only the first matching row take the tap in a
					// frame. render clears it again at the end, so an unclaimed tap is dropped.
					isSelected = false;
					if (touchX < posOff2 && touchY > ly - gap && touchY < gap * 3 + ly)
						hitLeft = true;
					if (touchX > posOff2 + 10 && touchY > ly - gap && touchY < gap * 3 + ly)
						downPending = true;
				}

				pos = pos_pars[0] + step + y;
				vph = step;
				rightEdge = posOff;
			} else {
				pos = top;
				vph = size;
				rightEdge = cnd;
			}

			int markerRight;
			int next;
			if (draw_pars[0]) {
				drawHeader(canvas, pos);
				int ty = (vph >> 1) + pos + (gap >> 1);
				drawText(canvas, isVolumeKey(108), (width - measureText(isVolumeKey(108), 0, false)) >> 1, ty, 0, (gridSizes[0] == 0 ? 4 : 0) + 8, 0, 0);
				int ly = ty + ((gap >> 1) + gap);

				int szW = measureText("W", 0, true) + 1;
				// Ten cells of szW are centered, with posOff2 as the left edge and posOff as the
				// right edge. Slot a is drawn at posOff2 + szW * a.
				int posOff = (width >> 1) + ((szW * 10) >> 1);
				int posOff2 = posOff - szW * 10;

				for (int a = 0; a < 10; a++)
					drawText(canvas, ' ' == charSlots[a] ? ("" + " ") : ("" + charSlots[a]), posOff2 + szW * a, ly, 0, gridSizes[0] == 0 ? 4 : 0, 0, 0);

				if (gridSizes[0] == 0 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOff2 - 10 - measureText("<", 0, true), ly, 0, 0, 0, 0);
					drawText(canvas, ">", posOff + 10, ly, 0, 0, 0, 0);
				}
				if (isSelected && gridSizes[0] == 0) {
					isSelected = false;
					if (touchX < posOff2 && touchY > ly - gap && touchY < gap + ly + lineHeight)
						hitLeft = true;
					if (touchX > posOff && touchY > ly - gap && touchY < gap + ly + lineHeight)
						downPending = true;
					if (touchX > posOff2 && touchX < posOff && touchY > ly - gap && touchY < (gap << 2) + ly)
						hitCenter = true;
				}

				// cursor under the selected character
				int cursorY = ly + ((lineHeight * 3) >> 2);
				// The "{" cursor sits three quarters of a line below the slot at charIndex and
				// blinks with the arrows.
				if (gridSizes[0] == 0 && (animTick & 7) > 3)
					drawText(canvas, "{", posOff2 + charIndex * szW, cursorY, 0, gridSizes[0] == 0 ? 4 : 0, 0, 0);

				markerRight = posOff;
				next = pos_pars[0] + vph + pos;
			} else {
				next = pos;
				markerRight = rightEdge;
			}

			if (draw_pars[1]) {
				drawHeader(canvas, next);
				int ty = (vph >> 1) + next + (gap >> 1);
				drawText(canvas, isVolumeKey(181), (width - measureText(isVolumeKey(181), 0, false)) >> 1, ty, 0, (gridSizes[0] == 1 ? 4 : 0) + 8, 0, 0);
				int ly = (gap >> 1) + gap + ty;

				int posOffX2;
				int posOffX;
				int posOffY;
				if (icon != null) {
					posOffX = (width >> 1) + (icon.getWidth(0) >> 1);
					posOffX2 = posOffX - icon.getWidth(0);
					// identityIndex maps an index to itself, so a frame index above 20 throws.
					icon.drawFrame(canvas, posOffX2, ly, identityIndex[gridSizes[2]]);
					posOffY = ly + ((icon.getHeight(0) - lineHeight) >> 1);
				} else {
					posOffX2 = markerRight;
					posOffX = markerRight;
					posOffY = ly;
				}

				if (gridSizes[0] == 1 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOffX2 - 10 - measureText("<", 0, true), posOffY, 0, 0, 0, 0);
					drawText(canvas, ">", posOffX + 10, posOffY, 0, 0, 0, 0);
				}
				if (isSelected && gridSizes[0] == 1) {
					isSelected = false;
					if (touchX < posOffX2 && touchY > posOffY - gap && touchY < gap * 3 + posOffY)
						hitLeft = true;
					if (touchX > posOffX2 + 10 && touchY > posOffY - gap && touchY < gap * 3 + posOffY)
						downPending = true;
				}

				next = pos_pars[1] + vph + next;
			}

			int after;
			if (draw_pars[2]) {
				drawHeader(canvas, next);
				int ty = (vph >> 1) + next + (gap >> 1);
				drawText(canvas, isVolumeKey(113), (width - measureText(isVolumeKey(113), 0, false)) >> 1, ty, 0, (gridSizes[0] == 2 ? 4 : 0) + 8, 0, 0);
				int ly = (gap >> 1) + gap + ty;

				int r;
				int posOffX2;
				int posOffX;
				int posOffY;
				if (itemImage != null) {
					posOffX = (width >> 1) + (itemImage.getWidth() >> 1);
					posOffX2 = posOffX - itemImage.getWidth();
					canvas.setClip(0, 0, width, height);
					canvas.drawBitmapAt(itemImage, posOffX2, ly, 0);
					posOffY = ly + ((itemImage.getHeight() - lineHeight) >> 1);
					r = itemImage.getHeight() >> 1;
				} else {
					posOffX2 = markerRight;
					posOffX = markerRight;
					posOffY = ly;
					r = lineHeight;
				}

				if (gridSizes[0] == 2 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOffX2 - 10 - measureText("<", 0, true), posOffY, 0, 0, 0, 0);
					drawText(canvas, ">", posOffX + 10, posOffY, 0, 0, 0, 0);
				}
				if (isSelected && gridSizes[0] == 2) {
					isSelected = false;
					if (touchX < posOffX2 && touchY > posOffY - r && touchY < posOffY + r)
						hitLeft = true;
					if (touchX > posOffX2 + 10 && touchY > posOffY - r && touchY < posOffY + r)
						downPending = true;
				}

				after = pos_pars[2] + vph + next;
			} else {
				after = next;
			}

			int last;
			if (draw_pars[3]) {
				drawHeader(canvas, after);
				int ty = (vph >> 1) + after + (gap >> 1);
				drawText(canvas, isVolumeKey(244), (width - measureText(isVolumeKey(244), 0, false)) >> 1, ty, 0, (gridSizes[0] == 3 ? 4 : 0) + 8, 0, 0);
				int ly = ty + ((gap >> 1) + gap);

				int maxLabel = measureText(isVolumeKey(236), 0, true);
				if (maxLabel < measureText(isVolumeKey(237), 0, true))
					maxLabel = measureText(isVolumeKey(237), 0, true);
				if (maxLabel < measureText(isVolumeKey(238), 0, true))
					maxLabel = measureText(isVolumeKey(238), 0, true);

				int choice = getStat(4);
				int posOffX = (width >> 1) + (maxLabel >> 1);
				int posOffX2 = (width >> 1) - (maxLabel >> 1);
				String str = isVolumeKey(236);
				if (choice == 1)
					str = isVolumeKey(237);
				if (choice == 2)
					str = isVolumeKey(238);
				drawText(canvas, str, (width - measureText(str, 0, true)) >> 1, ly, 0, gridSizes[0] == 3 ? 4 : 0, 0, 0);

				if (gridSizes[0] == 3 && (animTick & 7) > 3) {
					drawText(canvas, "<", posOffX2 - 10 - measureText("<", 0, true), ly, 0, 0, 0, 0);
					drawText(canvas, ">", posOffX + 10, ly, 0, 0, 0, 0);
				}
				if (isSelected && gridSizes[0] == 3) {
					isSelected = false;
					if (touchX < posOffX2 && touchY > ly - gap && touchY < gap * 2 + ly)
						hitLeft = true;
					if (touchX > posOffX2 + 10 && touchY > ly - gap && touchY < gap * 2 + ly)
						downPending = true;
				}

				last = pos_pars[3] + vph + after;
			} else {
				last = after;
			}

			drawHeader(canvas, last);
		} else if (mode == 6) {
			drawCaptionBox(canvas, isVolumeKey(10), false);
			renderer.draw(canvas);
		} else if (mode == 5) {
			canvas.setColor(0);
			canvas.fillRect(0, 0, width, height);
			drawCaptionBox(canvas, "", true);
		} else if (mode == 8) {
			drawCaption(canvas, isVolumeKey(hasNoAds ? 156 : 19));
			drawFrame(canvas);
		} else if (mode == 13 || mode == 15) {
			drawCaptionBox(canvas, isVolumeKey(16), false);
			renderer.draw(canvas);
		} else if (mode == 14 || mode == 50 || mode == 54 || mode == 78 || mode == 55) {
			int val = 15;
			switch (mode) {
			case 50:
				val = 28;
				break;
			case 54:
				val = 27;
				break;
			case 78:
				val = 135;
				break;
			default:
				break;
			}
			if (mode == 55) {
				switch (gameMode) {
				case 4:
					val = 70;
					break;
				case 7:
					val = 211;
					break;
				case 8:
					val = 209;
					break;
				case 9:
					val = 212;
					break;
				default:
					break;
				}
			}

			drawCaption(canvas, val == -1 ? "" : isVolumeKey(val));
			drawFrame(canvas);
		} else if (mode >= 36 && mode <= 39) {
			int contentTop = this.contentTop;
			int val = 34;
			if (mode == 36)
				val = 18;
			else if (mode == 38)
				val = 164;
			else if (mode == 39)
				val = 174;
			drawCaptionBox(canvas, isVolumeKey(val), false);
			renderer.draw(canvas);
		} else if (mode == 69) {
			canvas.setColor(0xf8f8f7);
			canvas.fillRect(0, 0, width, height);
			canvas.drawBitmapAt(backgroundImage, (width - backgroundImage.getWidth()) >> 1, (renderer.getHeight(true) - backgroundImage.getHeight()) >> 1, 0);
			renderer.draw(canvas);
			if (hintRight != "")
				drawFrame(canvas);
		} else if (mode == 58 || mode == 66 || mode == 53) {
			if (mode == 53)
				drawCaptionBox(canvas, isVolumeKey(26), false);
			else if (gameMode == 3)
				drawCaptionBox(canvas, isVolumeKey(22), false);
			else if (gameMode == 4)
				drawCaptionBox(canvas, isVolumeKey(70), false);
			else if (gameMode == 7)
				drawCaptionBox(canvas, isVolumeKey(211), false);
			else if (gameMode == 8)
				drawCaptionBox(canvas, isVolumeKey(209), false);
			else if (gameMode == 11)
				drawCaptionBox(canvas, isVolumeKey(210), false);
			else if (gameMode != 9 && gameMode != 10)
				drawCaptionBox(canvas, "", false);
			else
				drawCaptionBox(canvas, isVolumeKey(135), false);

			// In mode 58 selectedIndex follows selectedIndex2 before the frame is drawn. The owned
			// check and the medal row then use the same index.
			if (mode == 58)
				selectedIndex = selectedIndex2;
			drawFrame(canvas);

			int posOffY = contentTop + lineHeight;
			int belowImage;
			if (barImage != null) {
				canvas.setClip(0, 0, width, height);
				int posOffX = (width - barImage.getWidth()) >> 1;
				canvas.drawBitmapAt(barImage, posOffX, posOffY, 0);
				// Bit selectedIndex of ownedMask clear means the item is not owned. Java uses only
				// the low five bits of a shift count, so indexes from 32 up alias lower bits.
				if (mode == 58 && itemImage != null && (ownedMask & (1 << selectedIndex)) == 0) {
					// hatch over the locked item
					int w = barImage.getWidth();
					int h = barImage.getHeight();
					canvas.setClip(posOffX, posOffY, w, h);
					// Lines start h pixels left of the bar so their diagonals still reach its left
					// corner. A step of 2 hatches every other column, and the clip keeps the lines
					// inside the bar.
					for (int u = posOffX - h; u < posOffX + w; u += 2) {
						canvas.setColor(0x020202);
						canvas.drawLine(u, posOffY, u + h, posOffY + h);
					}
					canvas.setClip(0, 0, width, height);
					canvas.drawBitmapAt(itemImage, (width - itemImage.getWidth()) >> 1, ((barImage.getHeight() - itemImage.getHeight()) >> 1) + posOffY, 0);
				}
				belowImage = posOffY + barImage.getHeight() + lineHeight;
			} else {
				if (mode == 58 && itemImage != null && (ownedMask & (1 << selectedIndex)) == 0) {
					canvas.setClip(0, 0, width, height);
					canvas.drawBitmapAt(itemImage, (width - itemImage.getWidth()) >> 1, listTop + (bottomPadding >> 1) + ((lineHeight - itemImage.getHeight()) >> 1), 0);
				}
				belowImage = posOffY;
			}

			int row = mode == 66 ? selectedIndex : selectedIndex2;
			// itemStats[row][3] is the icon frame, and row depends on the mode while the x
			// position always comes from selectedIndex2.
			icon.drawFrame(canvas, itemIconIndexes[selectedIndex2], listTop + (bottomPadding >> 1) + ((lineHeight - icon.getHeight(0)) >> 1), itemStats[row][3], 0);

			int sepY = (lineHeight << 1) + belowImage;
			drawHeader(canvas, sepY);

			if (mode == 53) {
				int rest = height - sepY - marginBottom;
				boolean oneLine = true;
				// "999.9M" stands in for the widest value, so the label and value go on one line
				// only if the widest case fits.
				if (measureText(isVolumeKey(58) + ": 999.9M", 0, false) > width)
					oneLine = false;
				if (oneLine && measureText(isVolumeKey(138) + ": 999.9M", 0, false) > width)
					oneLine = false;

				if (oneLine) {
					int ly = sepY + (rest / 3 - (gap >> 1));
					String s = isVolumeKey(58);
					String s1 = " " + (int) itemStats[selectedIndex2][1] + "M";
					int tx = (width - measureText(s + s1, 0, false)) >> 1;
					drawText(canvas, s, tx, ly, 0, 16, 0, 0);
					drawText(canvas, s1, tx + measureText(s, 0, false), ly, 0, 20, 0, 0);

					int ly2 = ly + rest / 3;
					String s2 = isVolumeKey(138) + ":";
					String s3;
					if (keyCodes[selectedIndex2] == -1)
						s3 = "";
					else
						s3 = " " + (keyCodes[selectedIndex2] >> 1) + ((keyCodes[selectedIndex2] & 1) == 1 ? ".5" : ".0") + "M";
					int tx2 = (width - measureText(s2 + s3, 0, false)) >> 1;
					drawText(canvas, s2, tx2, ly2, 0, 16, 0, 0);
					drawText(canvas, s3, tx2 + measureText(s2, 0, false), ly2, 0, 20, 0, 0);
				} else {
					int ly = sepY + (rest / 3 - gap);
					String s = isVolumeKey(58);
					String s1 = " " + (int) itemStats[selectedIndex2][1] + "M";
					drawText(canvas, s, (width - measureText(s, 0, false)) >> 1, ly, 0, 16, 0, 0);
					drawText(canvas, s1, (width - measureText(s1, 0, false)) >> 1, ly + gap, 0, 20, 0, 0);

					int ly2 = ly + rest / 3;
					String s2 = isVolumeKey(138) + ":";
					String s3;
					if (keyCodes[selectedIndex2] == -1)
						s3 = "";
					else
						s3 = " " + (keyCodes[selectedIndex2] >> 1) + ((keyCodes[selectedIndex2] & 1) == 1 ? ".5" : ".0") + "M";
					drawText(canvas, s2, (width - measureText(s2, 0, false)) >> 1, ly2, 0, 16, 0, 0);
					drawText(canvas, s3, (width - measureText(s3, 0, false)) >> 1, ly2 + gap, 0, 20, 0, 0);
				}
			} else
				renderer.draw(canvas);

			if (isConfirmed) {
				if (!dialogShown)
					setMessage("", isVolumeKey(143), null);
				handleEvent(canvas);
			}
		} else if (mode == 65) {
			drawCaptionBox(canvas, isVolumeKey(176), false);
			drawTable(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, columnCount, 3);
		} else if (mode == 64 || mode == 81) {
			drawCaptionBox(canvas, isVolumeKey(131), false);
			int temp[] = { 0, 1100, 0 };
			drawTable(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, columnCount, 0, temp);
		} else if (mode == 67 || mode == 86 || mode == 84 || mode == 89) {
			int note = mode == 86 ? 209 : 70;
			note = mode == 84 ? 211 : note;
			drawCaptionBox(canvas, isVolumeKey(mode == 89 ? 210 : note), false);

			if (mode == 86 || mode == 84 || mode == 89) {
				int posOffY = contentTop + (lineHeight >> 1);
				String s = itemNames[selectedIndex];
				int posOffX = (width - measureText(s, 0, false)) >> 1;
				if (icon != null) {
					int half = gap >> 1;
					posOffX += (icon.getWidth(0) + half) >> 1;
					icon.drawFrame(canvas, posOffX - icon.getWidth(0) - half, gap - icon.getHeight(0) + posOffY, identityIndex[itemStats[selectedIndex][3]]);
				}
				drawText(canvas, s, posOffX, posOffY, 0, 16, 0, 0);
			}

			int ty = contentTop + lineHeight + gap;
			// Height of four double-height rows plus a quarter line. For example, lineHeight 16
			// gives 128 + 4 = 132.
			int tgg = (lineHeight << 1) * 4 + (lineHeight >> 2);
			int tph = (height - marginBottom - lineHeight - ty - tgg) >> 1;

			int space;
			if (layoutMode == 1) {
				int need = tgg + (lineHeight << 2);
				if (itemImage != null)
					need += itemImage.getHeight() >> 1;
				space = (height - marginBottom - lineHeight - ty - need) / 3;
			} else
				space = tph;

			// When layout 1 leaves under 6 pixels per gap, isConfirmed is set and the space is
			// recomputed without the info block. The flag stays set after this frame and feeds the
			// checks below and the dialog pass at the end.
			if (space < 6 && layoutMode == 1) {
				isConfirmed = true;
				int tgg2 = (lineHeight << 1) * 4 + (lineHeight >> 2);
				space = (height - marginBottom - lineHeight - ty - tgg2) >> 1;
			}

			int tpd3;
			if (gridSizes[0] == 1 && isConfirmed) {
				int need = lineHeight << 2;
				if (itemImage != null)
					need += itemImage.getHeight() >> 1;
				tpd3 = (height - marginBottom - lineHeight - ty - need) >> 1;
			} else
				tpd3 = space;

			ty += tpd3;

			int infoY;
			if (gridSizes[0] == 0) {
				drawText(canvas, isVolumeKey(147), (width - measureText(isVolumeKey(147), 0, true)) >> 1, ty - 4, 0, 0, 0, 0);

				if (mode == 67) {
					int colonsTemp[] = { 0, 1100, 0 };
					drawTable(canvas, menuTable, marginX >> 1, ty + lineHeight, width - marginX, (lineHeight + (lineHeight >> 1)) * 3, true, false, columnCount, 0, colonsTemp);
				} else
					drawTable(canvas, menuTable, marginX >> 1, ty + lineHeight, width - marginX, (lineHeight << 1) * 3 - (mode == 84 ? (int) lineHeight : -(lineHeight + (lineHeight >> 1) + 4)), true, false, columnCount, 1);

				infoY = (lineHeight << 1) * 4 + tpd3 + (lineHeight >> 1) + ty;
			} else
				infoY = ty;

			if (layoutMode == 1 && (gridSizes[0] == 0 && !isConfirmed || gridSizes[0] == 1 && isConfirmed)) {
				drawText(canvas, isVolumeKey(132), (width - measureText(isVolumeKey(132), 0, true)) >> 1, infoY, 0, 4, 0, 0);
				int iy = (lineHeight << 1) + infoY;
				if (itemImage != null) {
					canvas.setClip(0, iy, width, itemImage.getHeight() >> 1);
					canvas.drawBitmapAt(itemImage, (width - itemImage.getWidth()) >> 1, iy, 0);
					iy += (itemImage.getHeight() >> 1) + lineHeight;
				}

				if (measureText(isVolumeKey(214), 0, false) < width - marginX)
					drawText(canvas, isVolumeKey(214), (width - measureText(isVolumeKey(214), 0, false)) >> 1, iy, 0, 16, 0, 0);
				else {
					iy -= gap >> 1;
					String temp[] = wrapText(isVolumeKey(214), width - (marginX >> 1), 16, 0);
					for (int a = 0; a < temp.length; a++) {
						drawText(canvas, temp[a], (width - measureText(temp[a], 0, false)) >> 1, iy, 0, 16, 0, 0);
						iy += gap;
					}
				}
			}
		} else if (mode == 88) {
			drawCaptionBox(canvas, isVolumeKey(231), false);
			int temp[] = { 0, 1100, 0 };
			drawTable(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, columnCount, 5, temp);
			if (dialogShown)
				handleEvent(canvas);
		} else if (mode == 72) {
			drawCaptionBox(canvas, isVolumeKey(178), false);
			int temp[] = { 0, 1100, 0 };
			drawTable(canvas, menuTable, marginX >> 1, contentTop + lineHeight, width - marginX, height - marginBottom - contentTop - (lineHeight << 1), true, true, columnCount, 0, temp);

			if (selectedIndex2 == 1) {
				// name entry popup
				drawBorder(canvas, 0, (height >> 1) - (lineHeight << 1), width, lineHeight << 2);
				drawText(canvas, isVolumeKey(179), (width - measureText(isVolumeKey(179), 0, false)) >> 1, (height >> 1) - lineHeight - (lineHeight >> 1), 0, 16, 0, 0);
				int midY = height >> 1;
				int rowW = measureText("WWWWWWWWWW", 2, true);
				int szW = measureText("W", 0, true);
				for (int a = 0; a < 10; a++) {
					String s = ' ' == charSlots[a] ? ("" + " ") : ("" + charSlots[a]);
					// Each character is centered inside a cell szW wide, and cells are szW + 2
					// apart.
					drawText(canvas, s, ((width - rowW) >> 1) + (szW + 2) * a + ((szW - measureText(s, 0, true)) >> 1), height >> 1, 0, charIndex == a ? 4 : 0, 0, 0);
					if (charIndex == a)
						drawText(canvas, "{", ((width - rowW) >> 1) + (szW + 2) * a + ((szW - measureText("{", 0, true)) >> 1), (height >> 1) + lineHeight, 0, 4, 0, 0);
				}
				int left = (width - rowW) >> 1;
				int right = ((width - rowW) >> 1) + rowW;
				// Here the arrows show on ticks 0 to 2 of every 8, a different phase from the
				// other screens.
				if ((animTick & 7) < 3) {
					drawText(canvas, "<", left - 10 - measureText("<", 0, false), midY, 0, 0, 0, 0);
					drawText(canvas, ">", right + 10, midY, 0, 0, 0, 0);
				}
				int cy = height >> 1;
				if (isSelected) {
					isSelected = false;
					if (touchX < left && touchY > cy - (gap << 1) && touchY < (gap << 1) + cy + gap)
						hitLeft = true;
					if (touchX > right && touchY > cy - (gap << 1) && touchY < (gap << 1) + cy + gap)
						downPending = true;
					if (touchX > left && touchX < right && touchY > cy - (gap >> 1) && touchY < cy + lineHeight + (gap << 1))
						hitCenter = true;
				}
			}
		} else if (mode == 35) {
			drawCaptionBox(canvas, isVolumeKey(177), false);
			canvas.setClip(0, 0, width, height);
			int blockH = lineHeight * 3 + (gap << 1);
			int blockH2 = itemImage != null ? blockH + itemImage.getHeight() : blockH;
			int spacing = (height - contentTop - marginBottom - blockH2) >> 2;
			int nameY = contentTop + lineHeight + spacing;
			int nameX = (width - measureText(playerName, 0, true)) >> 1;
			int textX;
			if (icon != null) {
				int iconX = nameX - ((icon.getWidth(0) * 3) >> 2);
				icon.drawFrame(canvas, iconX, nameY - ((icon.getHeight(0) - lineHeight) >> 1), identityIndex[playerIconFrame]);
				textX = iconX + ((icon.getWidth(0) * 3) >> 1);
			} else
				textX = nameX;
			drawText(canvas, playerName, textX, nameY, 0, 0, 0, 0);

			int y = (lineHeight << 1) + nameY + spacing;
			canvas.setClip(0, 0, width, height);
			if (itemImage != null) {
				int ix = (width - itemImage.getWidth()) >> 1;
				int ih = itemImage.getHeight();
				canvas.drawBitmapAt(itemImage, ix, y, 0);
				y += ih;
			}

			int rowSpace = height - marginBottom - y - gap;
			int minRow = gap + (gap >> 1);
			int rowH;
			if (rowSpace > minRow)
				rowH = rowSpace;
			else
				rowH = minRow;
			int labelW = measureText(isVolumeKey(129), 0, false);
			drawHeader(canvas, y);

			// one row per bonus with its percentage bar
			int row = 0;
			int rowY = y;
			while (row < 1) {
				int textOff = (rowH - gap) >> 1;
				int label = 129;
				int percent = bonuses[3];
				if (row == 1) {
					label = 126;
					percent = bonuses[0];
				} else if (row == 2) {
					label = 127;
					percent = bonuses[1];
				} else if (row == 3) {
					label = 128;
					percent = bonuses[2];
				}
				drawText(canvas, isVolumeKey(label), marginX, rowY + textOff, 0, 16, 0, 0);
				String pct = "" + percent + "%";
				drawText(canvas, pct, width - marginX - measureText(pct, 0, false), rowY + textOff, 0, 20, 0, 0);

				if (barImage != null) {
					int barX = marginX + labelW + gap;
					int barW = width - barX - marginX - measureText("100%", 0, false) - gap;
					int barH = barImage.getHeight() >> 2;
					int capW = barImage.getWidth() >> 1;
					int barY = rowY + ((rowH - barH) >> 1);
					canvas.setClip(barX, barY, barW, barH);
					canvas.drawBitmapAt(barImage, barX, barY - barH, 0);
					// The bar sheet holds four bands of barH rows each. Drawing at barY - barH
					// shows band 1, barY - 3*barH shows band 3, barY shows band 0 and barY -
					// 2*barH shows band 2. The last two are the filled look, clipped to the filled
					// width.
					canvas.drawBitmapAt(barImage, barX + barW - (capW << 1), barY - barH, 0);
					canvas.setClip(barX + capW, barY, barW - (capW << 1), barH);
					for (int u = barX + capW; u < barX + barW - (capW << 1); u += capW << 1)
						canvas.drawBitmapAt(barImage, u, barY - barH * 3, 0);

					// Filled width in pixels. For example, 40 percent of a 150 pixel bar gives 60;
					// a zero or negative percent skips the filled pass.
					int fill = percent * barW / 100;
					if (fill > 0) {
						canvas.setClip(barX, barY, fill, barH);
						canvas.drawBitmapAt(barImage, barX, barY, 0);
						canvas.drawBitmapAt(barImage, barX + barW - (capW << 1), barY, 0);
						int inner;
						// Filled middle tiles stop capW short of the bar's end, so they never run
						// over the right cap drawn above.
						if (fill > barW - capW)
							inner = barW - capW;
						else
							inner = fill;
						canvas.setClip(barX, barY, inner, barH);
						for (int u = barX + capW; u < barX + inner; u += capW << 1)
							canvas.drawBitmapAt(barImage, u, barY - (barH << 1), 0);
					}
				}

				rowY += rowH;
				drawHeader(canvas, rowY);
				row++;
			}
		} else if (mode == 52 || mode == 51) {
			drawCaptionBox(canvas, mode == 52 ? isVolumeKey(25) : isVolumeKey(24), false);
			drawFrame(canvas);

			int posOffY = contentTop + lineHeight;
			if (itemImage != null) {
				boolean flag = mode == 52 ? achievementDone[selectedIndex2] : bonusFlags[selectedIndex2];
				int w = itemImage.getWidth();
				int h = itemImage.getHeight();
				int posOffX = (width - w) >> 1;
				canvas.setClip(posOffX, posOffY, w, h >> 1);
				// itemImage holds two states stacked vertically. The clip shows one half: the top
				// half when flag is set, the lower half when it is not.
				canvas.drawBitmapAt(itemImage, posOffX, posOffY - (!flag ? h >> 1 : 0), 0);
				posOffY += (h >> 1) + lineHeight;
			}

			posOffY += lineHeight << 1;

			// Screens under 160 pixels tall pull the separator up by most of a line.
			if (height < 160)
				posOffY -= lineHeight - 2;

			drawHeader(canvas, posOffY);

			if (mode == 52) {
				renderer.draw(canvas);
			}

			if (mode == 51) {
				int ww = 0;
				if (selectedIndex2 == 0)
					ww = getStat(250);
				if (selectedIndex2 == 1)
					ww = getStat(251);
				if (selectedIndex2 == 2)
					ww = getStat(252);
				if (selectedIndex2 == 3)
					ww = getStat(253);

				int sl = getStat(250) + getStat(251) + getStat(252) + getStat(253);

				// Negative stats are shown as 0, both for the single stat and for the total.
				if (ww < 0)
					ww = 0;
				if (sl < 0)
					sl = 0;

				int y = (height - marginBottom - posOffY) >> 1;

				String snt = isVolumeKey(235) + ": ";
				String scu = "" + ww;
				int textX = (width - measureText(snt, 0, true) - measureText(scu, 0, true)) >> 1;
				int ty = (y >> 1) + posOffY - (lineHeight >> 1);

				drawText(canvas, snt, textX, ty, 0, 0, 0, 0);
				drawText(canvas, scu, textX + measureText(snt, 0, true), ty, 0, 4, 0, 0);

				int av = posOffY + y;
				drawHeader(canvas, av);

				snt = isVolumeKey(234) + ": ";
				scu = "" + sl;
				textX = (width - measureText(snt, 0, true) - measureText(scu, 0, true)) >> 1;

				int ty2 = av + (y >> 1) - (lineHeight >> 1);
				// A textX of zero or less means the total line does not fit, so label and value
				// are split onto two centered lines.
				if (textX > 0) {
					drawText(canvas, snt, textX, ty2, 0, 0, 0, 0);
					drawText(canvas, scu, textX + measureText(snt, 0, true), ty2, 0, 4, 0, 0);
				} else {
					drawText(canvas, snt, (width - measureText(snt, 0, true)) >> 1, ty2 - (lineHeight >> 1), 0, 0, 0, 0);
					drawText(canvas, scu, (width - measureText(scu, 0, true)) >> 1, ty2 + (lineHeight >> 1), 0, 4, 0, 0);
				}
			}
		}

		if (mode == 70) {
			drawCaptionBox(canvas, "", false);
			renderer.draw(canvas);
		} else if (mode == 30) {
			if (customCaption != null)
				drawCaptionBox(canvas, customCaption, false);
			else
				drawCaptionBox(canvas, isVolumeKey(233), false);
			renderer.draw(canvas);
		} else if (mode == 9) {
			drawCaption(canvas, isVolumeKey(9));
			drawFrame(canvas);
		} else if (mode == 40) {
			drawCaption(canvas, isVolumeKey(245));
			drawFrame(canvas);
		} else if (mode == 7) {
			canvas.setClip(0, height - marginBottom, width, marginBottom);
		}

		// Modes 10 and 11 draw their own confirm text and loading screen, so the dialog overlay is
		// skipped there. isConfirmed takes priority over the achievement popup.
		if (isConfirmed && mode != 10 && mode != 11) {
			handleEvent(canvas);
		} else if (achievementUnlocked && mode != 10 && mode != 11) {
			// dialogShown guards setMessage so the popup text is set only once while it stays
			// open.
			if (!dialogShown) {
				setMessage(isVolumeKey(142), achievementText, achievementKey);
			}
			// Particles are created only once per popup. dirty then keeps them updating every
			// frame below, on top of the dialog.
			if (!dirty) {
				audio.createParticles();
				dirty = true;
			}
			handleEvent(canvas);
		}

		if (dirty)
			audio.updateAndDraw(canvas, true);

		// soft key bar
		if (actionReady) {
			canvas.setClip(0, 0, width, height);
			if (isTouchMode) {
				canvas.setClip(0, height - marginBottom, width, marginBottom);

				if (pmImage != null) {
					for (int a = 0; a < width; a += pmImage.getWidth())
						canvas.drawBitmapAt(pmImage, a, height - marginBottom, 0);
				} else {
					int bmH = marginBottom >> 1;
					canvas.setColor(cellValues[2]);
					canvas.fillRect(0, height - marginBottom, width, marginBottom);
					canvas.setColor(cellValues[3]);
					canvas.fillRect(0, height - bmH, width, bmH);
					canvas.setColor(cellValues[1]);
					canvas.fillRect(0, height - marginBottom, width, 1);
				}
			}

			// Centers a text line of height gap in the bottom bar, plus one pixel. For example,
			// marginBottom 30 and gap 12 give height - 30 + 9 + 1.
			int ty = height - marginBottom + ((marginBottom - gap) >> 1) + 1;

			if (hintLeft != "")
				drawText(canvas, hintLeft, 4, ty, 0, 20, 0, 0);
			if (hintRight != "")
				drawText(canvas, hintRight, -4, ty, 0, 20, 2, width - measureText(hintRight, 0, false));
			if (centerSoftkey != "")
				drawText(canvas, centerSoftkey, (width - measureText(centerSoftkey, 0, false)) >> 1, ty, 0, 20, 0, 0);

			if (highlightImage != null) {
				// highlightImage is a strip of square frames bmH wide. The clip shows one square,
				// and shifting left by hintDirections[i] * bmH picks frame i; -1 hides that side.
				int bmX = marginX >> 1;
				int iy = height - marginBottom + ((marginBottom - highlightImage.getHeight()) >> 1);
				int bmH = highlightImage.getHeight();
				if (hintDirections[0] > -1) {
					canvas.setClip(bmX, 0, bmH, height);
					canvas.drawBitmapAt(highlightImage, bmX - (hintDirections[0] * bmH), iy, 0);
				}
				bmX = width - (marginX >> 1) - bmH;
				if (hintDirections[1] > -1) {
					canvas.setClip(bmX, 0, bmH, height);
					canvas.drawBitmapAt(highlightImage, bmX - (bmH * hintDirections[1]), iy, 0);
				}
			}
		}

		// The medal row is drawn last, over the soft key bar.
		if (mode == 58 || mode == 53 || mode == 52 || mode == 51)
			drawMedalRow(canvas, mode == 58 ? selectedIndex : selectedIndex2, itemLabels.length);

		// Touch and key flags are cleared each frame, so input not consumed during this render is
		// dropped.
		isSelected = false;
		pressedFlag = false;
		releasedFlag = false;
	}

}
