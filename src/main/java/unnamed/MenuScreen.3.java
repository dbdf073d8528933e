package unnamed;

public class MenuScreen extends GameView {
    private BitmapWrapper cursorIcon;
    public int animTick;
    private byte[] advances;
    private BitmapWrapper badgeImage;
    private BitmapWrapper backgroundImage2;
    private short[] boldCharIndex;
    private short[] boldCharOffsets;
    private BitmapWrapper boldFont;
    private BitmapWrapper boldFont2;
    private BitmapWrapper boldFontAlt;
    private byte boldRowStep;
    public int[] cellValues = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    public int contentTop;
    private int contentX;
    public int marginBottom;
    public int marginY;
    public byte gap;
    public byte lineHeight;
    private byte glyphWidth;
    private BitmapWrapper font;
    private short[] offsetsX;
    private short[] offsetsY;
    private byte[] advancesSmall;

    public void drawHeader(CanvasPainter cp, int y) {
        cp.setClip(0, 0, width, height);
        cp.setColor(2368548);
        cp.fillRect(2, y, width - 4, 1);
    }

    /**
     * Splits count into columns of at most ten. For example, count 25 gives cols 3, so 9 icons are
     * shown and idx 0..24 maps to 0..8.
     */
    public void drawMedalRow(CanvasPainter cp, int idx, int count) {
        int cols = 1;
        for (int total = count - 10; total > 0; total -= 10) {
            cols++;
        }
        if (cols != 1) {
            count = ((count - 1) / cols) + 1;
            idx /= cols;
        }
        if (cursorIcon != null) {
            // The icon bitmap holds two frames side by side. Each frame is half the bitmap width,
            // and the gap between icons is half a frame.
            int spacing = cursorIcon.getWidth() >> 2;
            int iw = cursorIcon.getWidth() >> 1;
            int startX = (width - (((count * iw) + ((count - 1) * spacing)))) >> 1;
            // Centres the icon vertically inside the bottom margin.
            int startY = (height - marginBottom) + ((marginBottom - cursorIcon.getHeight()) >> 1);
            for (int i = 0; i < count; i++) {
                cp.setClip(startX, 0, iw, height);
                if (i == idx) {
                    // The clip is one frame wide, so shifting left by iw shows the second
                    // (selected) frame.
                    cp.drawBitmapAt(cursorIcon, startX - iw, startY, 0);
                } else {
                    cp.drawBitmapAt(cursorIcon, startX, startY, 0);
                }
                startX += iw + spacing;
            }
        }
    }

    public void drawBorder(CanvasPainter cp, int x, int y, int w, int h) {
        if (mode == 11 || mode == 10) {
            cp.setColor(cellValues[0]);
        } else {
            cp.setColor(cellValues[4]);
        }
        cp.setClip(0, 0, width, height);
        cp.fillRect(x, y, w, h);
        cp.setColor(cellValues[8]);
        cp.drawLine(x, y, x + w, y);
        cp.drawLine(x, y + h - 1, x + w, y + h - 1);
    }

    public void drawEntry(CanvasPainter cp, int y, String text, int font, boolean blink) {
        cp.setClip(0, 0, width, height);
        int half = marginY >> 1;
        cp.setColor(cellValues[7]);
        cp.fillRect(0, y, width, half);
        cp.setColor(cellValues[8]);
        cp.fillRect(0, y + half, width, half);
        cp.setColor(cellValues[6]);
        cp.fillRect(0, y, width, 1);
        cp.setColor(cellValues[9]);
        cp.fillRect(0, (y + marginY) - 1, width, 1);
        // With blink set, the text is hidden on 3 of every 8 ticks.
        if (text != null && (!blink || (animTick & 7) >= 3)) {
            boolean smallFont = false;
            if (font < 7) {
                smallFont = true;
            }
            int tw = measureText(text, 0, smallFont);
            // Text too wide for the screen is redrawn with font + 16.
            if (tw > width && smallFont) {
                int ty = y + ((marginY - gap) >> 1);
                int smallWidth = measureText(text, 0, false);
                drawText(cp, text, (width - smallWidth) >> 1, ty, 0, font + 16, 0, 0);
            } else {
                // The shift applies to the whole difference, so the text is centred within
                // marginY.
                int ty = y + (marginY - (smallFont ? lineHeight : gap) >> 1);
                drawText(cp, text, (width - tw) >> 1, ty, 0, font, 0, 0);
            }
        }
    }

    public void drawCaption(CanvasPainter cp, String text) {
        drawCaptionBox(cp, text, true);
    }

    public void drawText(CanvasPainter cp, String text, int x, int y, int spacing, int font, int align, int areaWidth) {
        BitmapWrapper img = this.font;
        byte lineH = gap;
        byte[] advTable = this.advances;
        short[] yOff = this.offsetsY;
        int len = text.length();
        if (len > 0) {
            byte cellW = this.glyphWidth;
            short[] xOff = this.offsetsX;
            // Fonts above 4 keep the default metrics; 12 and 20 only swap the image. Fonts 0 to 4
            // switch to the other metric tables.
            if (font > 4) {
                if (font == 12 || font == 20) {
                    img = boldFont;
                }
            } else {
                lineH = lineHeight;
                advTable = advancesSmall;
                yOff = boldCharOffsets;
                img = (font == 0) ? boldFont2 : boldFontAlt;
                cellW = boldRowStep;
                xOff = boldCharIndex;
            }
            // positions are kept in 12-bit fixed point
            int advSum = spacing << 12;
            if (align == 1) {
                x += areaWidth >> 1;
            } else if (align == 2) {
                x += areaWidth;
            } else if (align == 3 && len > 1) {
                // Spreads areaWidth over the len - 1 gaps. For example, 10 px over 6 chars adds 2
                // px (8192) per gap. A negative result is clamped so letters never overlap
                // backwards.
                advSum += (areaWidth << 12) / (len - 1);
                if (advSum < 0) {
                    advSum = 0;
                }
            }
            int pos = x << 12;
            for (int i = 0; i < len; i++) {
                // Only the low byte indexes the glyph tables, so each table needs 256 entries.
                int ch = text.charAt(i) & 255;
                int cx = pos >> 12;
                // The clip is one cell, so neighbouring glyphs in the sheet stay hidden.
                cp.setClip(cx, y, cellW, lineH);
                cp.drawBitmapAt(img, cx - xOff[ch], y - yOff[ch], 0);
                pos += (advTable[ch] << 12) + advSum;
            }
        }
    }

    public void drawCaptionBox(CanvasPainter cp, String text, boolean drawGradient) {
        cp.setClip(0, 0, width, height);
        cp.setColor(cellValues[0]);
        cp.fillRect(0, 0, width, height);
        if (drawGradient) {
            FrameAnimation.drawGradientLine(cp, 0, 0, width, height, 11583978, 11583978, false);
            if (backgroundImage2 != null) {
                cp.drawBitmapAt(backgroundImage2, 0, contentTop, 0);
            }
        }
        // The header is drawn only when there is room above the entry bar.
        if (contentTop > marginY) {
            if (badgeImage != null) {
                FrameAnimation.drawGradientLine(cp, 0, 0, width, contentX, 6055538, 2305085, false);
                cp.drawBitmapAt(badgeImage, (width - badgeImage.getWidth()) >> 1, (contentX - badgeImage.getHeight()) >> 1, 0);
            } else {
                FrameAnimation.drawGradientLine(cp, 0, 0, width, contentX, 6055538, 2305085, false);
                String label = "SKI JUMPING 2012";
                drawText(cp, label, (width - measureText(label, 0, true)) >> 1, 2, 0, 0, 0, 0);
            }
        }
        // The entry bar sits directly above contentTop.
        drawEntry(cp, contentTop - marginY, text, 0, false);
    }

    public void drawGrid(CanvasPainter cp, String[][] rows, int x, int y, int cellW, int cellH, boolean hasHeader, boolean drawLines, int padX, int padY) {
        drawTable(cp, rows, x, y, cellW, cellH, hasHeader, drawLines, padX, padY, null);
    }
}
