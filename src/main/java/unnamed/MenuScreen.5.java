package unnamed;

public class MenuScreen extends GameView {

	public ScrollTextLayout renderer;
	public BattleState inputHandler;
	public byte gap;
	public byte lineHeight;
	public int animTick;
	public int marginX;
	public int marginBottom;
	public int marginY;
	int[] keyBuffer;
	public boolean dialogShown;
	public boolean isCompact;
	public int selectedIndex2;
	public int listTop;
	public BitmapWrapper headerImage;
	private byte[] advances;
	private ScrollTextLayout backgroundRenderer;
	private byte[] advancesSmall;
	private String[] labels;
	private int bgOffsetX;
	private int firstVisible;
	private int itemHeight;
	private int fontStyle;
	private int itemHeight2;
	private int fontSize;
	private int bottomPadding;
	private int cellSpacing;
	private int[] itemLengths;
	private int[] itemIconIndexes;
	private String[] itemLabels;
	private int iconOffsetX;
	private int iconOffsetY;
	private int dragPos;
	private int lastPos;
	private int[] itemOffsets;
	private int[] bounceOffsets;
	private String[] keyLabels;
	private int selectionStart;
	private int contentHeight;
	private BitmapWrapper shadowImage;
	private int actionCode;
	private int columnX;
	private int columnWidth2;
	private int visibleCount;
	private int layoutMode2;
	private int arrowOffset;

    public void setMessage(String keys, String content, String shadowImageKey) {
            this.setMessageWithAction(keys, content, shadowImageKey, -1);
    }

    /**
     * Lays out a dialog: key lines, an optional image, an optional action bar, then scrolling
     * content, centred vertically when it fits.
     */
    public void setMessageWithAction(String keys, String content, String shadowImageKey, int actionCode) {
            int headerHeight = 5;
            this.dialogShown = true;
            this.isCompact = false;

            if(keys != null && !keys.equals("")) {
                    this.keyLabels = this.wrapText(keys, this.width - (this.marginX << 1), 0, 0);
                    // One row per key line plus one blank row below them.
                    headerHeight = 5 + (this.lineHeight * this.keyLabels.length + this.lineHeight);
            } else {
                    this.keyLabels = null;
            }

            this.shadowImage = null;
            // small screens show no image
            if(this.height < 160) {
                    shadowImageKey = null;
            }

            if(shadowImageKey != null) {
                    // A key containing "ACH" marks a compact image. Only its top half is reserved
                    // here, and only that half is drawn in handleEvent.
                    if(shadowImageKey.indexOf("ACH") > -1) {
                            this.isCompact = true;
                    }

                    this.shadowImage = this.loadImageByKey(shadowImageKey);
            }

            if(this.shadowImage != null) {
                    int imageHeight;
                    if(this.isCompact) {
                            imageHeight = this.shadowImage.getHeight() >> 1;
                    } else {
                            imageHeight = this.shadowImage.getHeight();
                    }

                    imageHeight += 5;
                    headerHeight += imageHeight;
            }

            this.actionCode = actionCode;
            if(this.actionCode > 0) {
                    // Room for the action bar, one and a half rows.
                    headerHeight += this.lineHeight + (this.lineHeight >> 1);
            }

            int topHeight = this.marginY + headerHeight;
            int rowCount = this.wrapText(content, this.width - (this.marginX << 1), 8, 0).length;
            int textHeight = rowCount * (this.gap + 5) + this.gap;
            // When the text does not fit, its box is cut to the space left and pinned near the
            // top, and the scroller has to move it.
            if(topHeight + textHeight > this.height - (this.marginBottom << 1)) {
                    textHeight = this.height - (this.marginBottom << 1) - topHeight;
                    this.selectionStart = this.marginBottom - 2;
                    this.contentHeight = this.height - (this.marginBottom << 1);
            } else {
                    // The shift binds looser than the minus, so this is (height - total) / 2,
                    // which centres the box. For example, height 200, topHeight 40 and textHeight
                    // 80 give 40.
                    this.selectionStart = this.height - (topHeight + textHeight) >> 1;
                    this.contentHeight = topHeight + textHeight;
            }

            // Modes 10 and 11 use renderer and all others use backgroundRenderer. handleEvent
            // picks the same way, so the two checks must stay in step.
            if(this.mode != 11 && this.mode != 10) {
                    this.backgroundRenderer.startScrolling(content, this.marginX, this.selectionStart + headerHeight, this.width - (this.marginX << 1), textHeight, 8, 0, 1, 0);
            } else {
                    this.renderer.startScrolling(content, this.marginX, this.selectionStart + headerHeight, this.width - (this.marginX << 1), textHeight, 8, 0, 1, 0);
            }

    }

    // Splits text into lines no wider than maxWidth, breaking at spaces; "\N" forces a line break.
    public String[] wrapText(String text, int maxWidth, int style, int spacing) {
            // bgOffsetX is reset on every call.
            this.bgOffsetX = 0;
            byte[] charWidths = this.advances;
            // Styles below 8 use the small width table.
            if(style < 8) {
                    charWidths = this.advancesSmall;
            }

            int textLength = text.length();
            int currentWidth = 0;
            boolean lineBreak = false;
            int lastSpaceIndex = -1;
            int previousWidth = 0;
            int lineCount = 0;

            // first pass: count the lines
            for(int charIndex = 0; charIndex < textLength; ++charIndex) {
                    char c = text.charAt(charIndex);
                    // Widths are looked up by the low byte only, so a character above 255 takes
                    // the width of another entry in the 256-entry table.
                    byte charWidth = charWidths[c & 0xff];
                    if(c == ' ') {
                            // Only a second space on the line checks the width, and then the break
                            // falls at the earlier space. So a line's first word is never split,
                            // even when it is wider than maxWidth.
                            if(lastSpaceIndex != -1) {
                                    if(currentWidth > maxWidth) {
                                            lineBreak = true;
                                            currentWidth = previousWidth;
                                            // Rewinds the loop to the earlier space, so the words
                                            // after it are measured again on the next line.
                                            charIndex = lastSpaceIndex;
                                            lastSpaceIndex = -1;
                                    } else {
                                            previousWidth = currentWidth;
                                            lastSpaceIndex = charIndex;
                                    }
                            } else {
                                    previousWidth = currentWidth;
                                    lastSpaceIndex = charIndex;
                            }
                    } else if(charIndex == textLength - 1) {
                            if(lastSpaceIndex != -1 && currentWidth + charWidth > maxWidth) {
                                    lineBreak = true;
                                    currentWidth = previousWidth;
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                            }
                    } else if(c == '\\' && charIndex < textLength - 1 && text.charAt(charIndex + 1) == 'N') {
                            if(currentWidth > maxWidth && lastSpaceIndex != -1) {
                                    lineBreak = true;
                                    currentWidth = previousWidth;
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                            } else {
                                    lineBreak = true;
                                    ++charIndex;
                                    lastSpaceIndex = -1;
                            }
                    }

                    int nextWidth;
                    // The last character always closes a line, so non-empty text gives at least
                    // one line and empty text gives an empty array.
                    if(!lineBreak && charIndex != textLength - 1) {
                            nextWidth = currentWidth + charWidth;
                    } else {
                            nextWidth = 0;
                            ++lineCount;
                            lineBreak = false;
                    }

                    // spacing is added after every character, including the first one of a new
                    // line.
                    currentWidth = nextWidth + spacing;
            }

            // second pass: build the lines
            String[] textLines = new String[lineCount];
            lastSpaceIndex = -1;
            int tempWidth = 0;
            boolean lineCompleted = false;
            int nextLineStart = 0;
            int lineIndex = 0;
            int widthAtSpace = 0;
            String line = "";
            int lineStart = 0;

            for(int charIndex = 0; charIndex < textLength; ++charIndex) {
                    char c = text.charAt(charIndex);
                    byte charWidth = charWidths[c & 0xff];
                    if(c == ' ') {
                            if(lastSpaceIndex != -1) {
                                    if(tempWidth > maxWidth) {
                                            lineCompleted = true;
                                            nextLineStart = lastSpaceIndex + 1;
                                            // Cuts the line back to just before the last space.
                                            // lineStart maps text indexes to positions in line, so
                                            // the word after the space is dropped here and read
                                            // again from lastSpaceIndex + 1.
                                            line = line.substring(0, lastSpaceIndex - 1 - lineStart + 1);
                                            charIndex = lastSpaceIndex;
                                            lastSpaceIndex = -1;
                                            tempWidth = widthAtSpace;
                                    } else {
                                            widthAtSpace = tempWidth;
                                            lastSpaceIndex = charIndex;
                                    }
                            } else {
                                    widthAtSpace = tempWidth;
                                    lastSpaceIndex = charIndex;
                            }
                    } else if(charIndex == textLength - 1) {
                            if(lastSpaceIndex != -1 && tempWidth + charWidth > maxWidth) {
                                    lineCompleted = true;
                                    nextLineStart = lastSpaceIndex + 1;
                                    line = line.substring(0, lastSpaceIndex - 1 - lineStart + 1);
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                                    tempWidth = widthAtSpace;
                            }
                    } else if(c == '\\' && charIndex < textLength - 1 && text.charAt(charIndex + 1) == 'N') {
                            if(tempWidth > maxWidth && lastSpaceIndex != -1) {
                                    lineCompleted = true;
                                    nextLineStart = lastSpaceIndex + 1;
                                    line = line.substring(0, lastSpaceIndex - 1 - lineStart + 1);
                                    charIndex = lastSpaceIndex;
                                    lastSpaceIndex = -1;
                                    tempWidth = widthAtSpace;
                            } else {
                                    lineCompleted = true;
                                    nextLineStart = charIndex + 2;
                                    ++charIndex;
                                    lastSpaceIndex = -1;
                            }
                    }

                    int nextWidth;
                    if(!lineCompleted && charIndex != textLength - 1) {
                            line = line + c;
                            nextWidth = tempWidth + charWidth;
                    } else {
                            if(!lineCompleted) {
                                    line = line + c;
                            }

                            textLines[lineIndex] = line;
                            nextWidth = 0;
                            line = "";
                            lineStart = nextLineStart;
                            lineCompleted = false;
                            ++lineIndex;
                    }

                    tempWidth = nextWidth + spacing;
            }

            return textLines;
    }

    /**
     * Returns a sorted copy and leaves the input array as it is. The order comes from compareTo,
     * so it is case-sensitive by char value.
     */
    public String[] sortStrings(String[] strings) {
            String[] keys = new String[strings.length];
            this.keyBuffer = new int[keys.length];

            for(int i = 0; i < this.keyBuffer.length; ++i) {
                    this.keyBuffer[i] = i;
                    keys[i] = strings[i];
            }

            // Bubble sort; keyBuffer keeps the original index of each key
            for(int pass = 0; pass < keys.length - 1; ++pass) {
                    // Swaps only when strictly greater, so equal strings keep their original
                    // order. keyBuffer[i] ends as the original index of sorted keys[i]. A null
                    // entry throws.
                    for(int c = 0; c < keys.length - 1; ++c) {
                            if(keys[c].compareTo(keys[c + 1]) > 0) {
                                    String tmp = keys[c];
                                    int saved = this.keyBuffer[c];
                                    keys[c] = keys[c + 1];
                                    this.keyBuffer[c] = this.keyBuffer[c + 1];
                                    keys[c + 1] = tmp;
                                    this.keyBuffer[c + 1] = saved;
                            }
                    }
            }

            return keys;
    }

    // Advances a negative offset by character widths until it is no longer negative and returns it.
    public int calcLines(String text, int offset, int spacing, int fontSize, int maxWidth) {
            byte[] charWidths = this.advances;
            int length = text.length();
            if(length > 0) {
                    // Sizes of 4 and below use the small width table.
                    if(fontSize <= 4) {
                            charWidths = this.advancesSmall;
                    }

                    for(int i = 0; i < length; ++i) {
                            int advance = charWidths[text.charAt(i) & 0xff] + spacing;
                            // The check runs before the advance is added, so a non-negative offset
                            // comes back unchanged. If the offset only turns non-negative after
                            // the last character, the result is 0. For example, offset -10 with
                            // advance 6 and spacing 1 goes -10, -3, 4 and returns 4.
                            if(offset >= 0) {
                                    return offset;
                            }

                            offset += advance;
                    }

                    return 0;
            }

            return 0;
    }

    /**
     * Draws the dialog set by setMessageWithAction, clipped to its box. Nothing is drawn while no
     * dialog is shown.
     */
    public void handleEvent(CanvasPainter painter) {
            if(this.dialogShown) {
                    this.setClip(painter, 0, this.selectionStart, this.width, this.contentHeight);
                    if(this.mode != 11 && this.mode != 10) {
                            this.backgroundRenderer.updateScroll();
                    } else {
                            this.renderer.updateScroll();
                    }

                    // The first baseline sits three quarters of a row into the box.
                    int verticaloffset = this.selectionStart + (this.lineHeight * 3 >> 2);
                    if(this.keyLabels != null) {
                            for(int index = 0; index < this.keyLabels.length; ++index) {
                                    this.drawText(painter, this.keyLabels[index], this.width - this.measureText(this.keyLabels[index], 0, true) >> 1, verticaloffset + this.lineHeight * index, 0, 0, 0, 0);
                            }

                            verticaloffset = this.keyLabels.length * this.lineHeight + 5 + (this.lineHeight >> 2) + verticaloffset;
                    }

                    // The still image is drawn here only for a negative actionCode. Codes above 4
                    // draw it blinking under the bar, and codes 0 to 4 draw none.
                    if(this.shadowImage != null && this.actionCode < 0) {
                            int imageWidth;
                            if(this.mode == 120) {
                                    imageWidth = this.shadowImage.getWidth() >> 1;
                            } else {
                                    imageWidth = this.shadowImage.getWidth();
                            }

                            // For a compact image the clip height keeps only its top half.
                            painter.setClip(this.width - imageWidth >> 1, verticaloffset, imageWidth, this.isCompact ? this.shadowImage.getHeight() >> 1 : this.shadowImage.getHeight());
                            painter.drawBitmapAt(this.shadowImage, this.width - imageWidth >> 1, verticaloffset, 0);
                    }

                    if(this.actionCode > 4 && this.inputHandler != null) {
                            // On for 15 of every 32 ticks.
                            boolean blink = (this.animTick & 0x1f) < 15;
                            // The bar is drawn with a fixed cooldown of 80, or 500 for codes 6 and
                            // 8, and the real value is put back right after, so the handler's
                            // state is unchanged once this returns. cooldowns must hold at least
                            // actionCode - 4 entries.
                            int savedCooldown = this.inputHandler.cooldowns[this.actionCode - 5];
                            if(this.actionCode != 6 && this.actionCode != 8) {
                                    this.inputHandler.cooldowns[this.actionCode - 5] = 80;
                            } else {
                                    this.inputHandler.cooldowns[this.actionCode - 5] = 500;
                            }

                            this.inputHandler.drawBarAt(painter, this.width >> 1, verticaloffset, this.actionCode, blink);
                            this.inputHandler.cooldowns[this.actionCode - 5] = savedCooldown;
                            int iconY = this.lineHeight + (this.lineHeight >> 1) + verticaloffset;
                            if(this.shadowImage != null && blink) {
                                    // Opens the clip to the whole screen, because the earlier
                                    // clips may not cover the row below the bar.
                                    painter.setClip(0, 0, this.width, this.height);
                                    painter.drawBitmapAt(this.shadowImage, this.width - this.shadowImage.getWidth() >> 1, iconY, 0);
                            }
                    }

                    if(this.mode != 11 && this.mode != 10) {
                            this.backgroundRenderer.draw(painter);
                    } else {
                            this.renderer.draw(painter);
                    }

                    this.drawEntry(painter, this.selectionStart + this.contentHeight - this.marginY, this.isVolumeKey(145), 16, true);
            }

    }

    /**
     * Throws if the index is outside labels.
     */
    public String isVolumeKey(int textToFind) {
            return this.labels[textToFind];
    }

    public void drawFrame(CanvasPainter painter) {
            if(this.layoutMode2 == 0) {
                    String itemText = this.itemLabels[this.selectedIndex2];
                    int xAdjust = 0;
                    int textY = this.listTop + (this.bottomPadding >> 1);
                    // Labels wider than the column are scrolled by lastPos. calcLines gives the
                    // leftover pixel shift and truncateText the visible part.
                    if(this.itemLengths[this.selectedIndex2] > this.columnWidth2) {
                            xAdjust = this.calcLines(itemText, this.lastPos, this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                            itemText = this.truncateText(this.itemLabels[this.selectedIndex2], this.lastPos, this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                    }

                    this.drawText(painter, itemText, this.itemIconIndexes[this.selectedIndex2] + xAdjust, textY, this.fontStyle, this.itemHeight2, 0, 0);
                    // The side arrows blink, shown for 4 of every 8 ticks, and are hidden at the
                    // first and last item.
                    if((this.animTick & 7) > 3 && this.selectedIndex2 != 0) {
                            this.drawText(painter, "<", this.columnX - this.measureText("< ", this.fontStyle, this.fontSize <= 4), textY, 0, this.fontSize, 0, 0);
                    }

                    if((this.animTick & 7) > 3 && this.itemLabels.length - 1 > this.selectedIndex2) {
                            this.drawText(painter, ">", this.columnX + this.columnWidth2 + this.measureText(" ", this.fontStyle, this.fontSize <= 4), textY, 0, this.fontSize, 0, 0);
                    }
            } else {
                    // Rows firstVisible to firstVisible + visibleCount - 1 must all exist in
                    // itemLabels and the parallel arrays.
                    for(int row = 0; row < this.visibleCount; ++row) {
                            int oIndex = this.firstVisible + row;
                            int currentY = this.listTop + this.itemHeight * row;
                            String columnText = this.itemLabels[oIndex];
                            int xAdjust;
                            if(this.itemLengths[oIndex] > this.columnWidth2) {
                                    xAdjust = this.calcLines(columnText, this.itemOffsets[oIndex], this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                                    columnText = this.truncateText(this.itemLabels[oIndex], this.itemOffsets[oIndex], this.fontStyle, this.fontSize, this.columnWidth2 - this.dragPos);
                            } else {
                                    xAdjust = 0;
                            }

                            // The selected row gets the highlighted cell, the itemHeight2 size and
                            // the scroll shift.
                            if(oIndex == this.selectedIndex2) {
                                    this.drawIconCell(painter, this.iconOffsetX - this.bounceOffsets[oIndex], currentY, this.headerImage, true);
                                    int textY = this.iconOffsetY + currentY;
                                    this.drawText(painter, columnText, this.itemIconIndexes[oIndex] + xAdjust + this.bounceOffsets[oIndex], textY + 0, this.fontStyle, this.itemHeight2, 0, 0);
                            } else {
                                    this.drawIconCell(painter, this.iconOffsetX - this.bounceOffsets[oIndex], currentY, this.headerImage, false);
                                    int textY = this.iconOffsetY + currentY;
                                    this.drawText(painter, columnText, this.itemIconIndexes[oIndex] + this.bounceOffsets[oIndex], textY + 0, this.fontStyle, this.fontSize, 0, 0);
                            }
                    }

                    // blinking scroll arrows above and below the list
                    if(this.firstVisible > 0 && (this.animTick & 7) > 3) {
                            // -1 centres the arrow in the column. Any other value centres it on a
                            // spot arrowOffset / 2 left of the column's right edge.
                            if(this.arrowOffset == -1) {
                                    this.drawText(painter, "{", this.columnX + (this.columnWidth2 - this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop - this.cellSpacing, 0, this.fontSize, 0, 0);
                            } else {
                                    this.drawText(painter, "{", this.columnX + this.columnWidth2 - (this.arrowOffset >> 1) - (this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop - this.cellSpacing, 0, this.fontSize, 0, 0);
                            }
                    }

                    if(this.firstVisible + this.visibleCount < this.itemLabels.length && (this.animTick & 7) > 3) {
                            if(this.arrowOffset == -1) {
                                    this.drawText(painter, "}", this.columnX + (this.columnWidth2 - this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop + this.visibleCount * this.itemHeight - this.bottomPadding, 0, this.fontSize, 0, 0);
                            } else {
                                    this.drawText(painter, "}", this.columnX + this.columnWidth2 - (this.arrowOffset >> 1) - (this.measureText("{", this.fontStyle, this.fontSize <= 4) >> 1), this.listTop + this.visibleCount * this.itemHeight - this.bottomPadding, 0, this.fontSize, 0, 0);
                            }
                    }
            }

    }

}
