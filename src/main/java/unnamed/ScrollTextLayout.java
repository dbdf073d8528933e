/*
 * Lays out and animates text inside a rectangle on the host menu screen, in one of two forms. The
 * first is a single line that slides sideways when it is too wide. The second is wrapped lines
 * scrolled vertically by keys, touch or a timer. setLayout, or startScrolling (which first
 * switches to the wrapped form), stores the box, colour and alignment and calls setText. setText
 * splits and measures the text, then computes row height, visible row count and top y.
 * updateScroll runs once per tick to move the offsets, and draw renders from that same state.
 */
package unnamed;

public class ScrollTextLayout {
    private String[] lines;
    private int[] lineX;
    private int[] lineWidth;
    private int padding;
    private int lineSpacing;
    private int mode;
    /**
     * Rows of the last page already scrolled off the top in mode 2; draw skips this many rows.
     */
    private int overflow;
    /**
     * Touch y at the last applied drag step; it is the anchor for the next drag delta.
     */
    private int lastY;
    /**
     * Set by a new touch, so the drag anchor is taken on the first tick the touch is inside the
     * box, even if the press began outside it.
     */
    private boolean pressed;
    private int[] bounds = new int[4]; // x, y, w, h
    // horizontal offset, unused, horizontal step, vertical step, vertical offset
    private int[] scrollState = new int[5];
    // width of "W", lineHeight, color, alignment, tick counter, initial alignment
    private int[] counters = new int[6];
    // line height, visible lines, first visible line, top y
    private int[] lineState = new int[4];
    // flags[0] = repeat, flags[1] = scrolling text flag, flags[2] = scroll forward, flags[3] = setText is running
    private boolean flags[] = new boolean[4];
    private MenuScreen host;

    public ScrollTextLayout(MenuScreen host) {
        this.host = host;
        flags[1] = false;
    }

    /**
     * With adjust true, returns the text area's top y, raised by half the padding when lines are
     * hidden. With adjust false, returns the block height. When lines are hidden that is visible
     * rows times (row height + 2). Otherwise it is rows times row height, less one lineSpacing.
     * For example, 5 rows of 15 with lineSpacing 5 that all fit give 70.
     */
    public int getOffset(boolean adjust) {
        int yOffset = lineSpacing;
        if (adjust) {
            if (lineState[1] < lines.length) {
                yOffset = lineState[3] - (padding >> 1);
            } else {
                yOffset = lineState[3];
            }
        } else if (lineState[1] < lines.length) {
            yOffset = lineState[1] * (lineState[0] + 2);
        } else {
            yOffset = lineState[0] * lineState[1] - lineSpacing;
        }
        return yOffset;
    }

    /**
     * Called once per tick. Keeps scrollState[4] within one row height either way, and
     * lineState[2] within 0 to lines.length - lineState[1], except in mode 2's second phase.
     */
    public void updateScroll() {
        boolean bottomTouched = false;
        boolean topTouched = false;

        // setText sets flags[3] while it rebuilds the arrays, so a tick during that rebuild does
        // nothing.
        if (flags[3]) {
            return;
        }

        // Single-line marquee, which moves only when the line is wider than the box, after a
        // 13-tick pause. With repeat on, the text runs left and restarts at the box's right edge
        // once fully past. Otherwise it bounces. For example, with width 300, box 200 and a "W"
        // width of 10, it turns when the offset passes -90. It turns back at 0, and each turn
        // restarts the pause.
        if (!flags[1]) {
            if (lineWidth[0] > bounds[2]) {
                if (counters[4]++ > 12) {
                    scrollState[0] -= scrollState[2];
                    if (flags[0]) {
                        if (scrollState[0] < -lineWidth[0]) {
                            scrollState[0] = bounds[2];
                        }
                    } else {
                        if (scrollState[2] > 0 && scrollState[0] < -(lineWidth[0] - bounds[2] - counters[0])
                                || scrollState[2] < 0 && scrollState[0] > 0) {
                            scrollState[2] = -scrollState[2];
                            counters[4] = 0;
                        }
                    }
                }
            }
            return;
        }

        // The arrow zones are within a fifth of the screen width either side of the box's centre.
        // They sit vertically around the top marker and around the bottom row edge; mode 0 treats
        // a touch there like an up or down key.
        if (host.touchDown && host.touchX > bounds[0] + (bounds[2] >> 1) - host.width / 5 && host.touchX < bounds[0] + (bounds[2] >> 1) + host.width / 5) {
            if (host.touchY > lineState[3] - padding - 15 && host.touchY < lineState[3] + padding + 10) {
                topTouched = true;
            } else if (host.touchY > lineState[3] + lineState[1] * lineState[0] - padding - 10 && host.touchY < lineState[3] + lineState[1] * lineState[0] - lineSpacing + padding + 15) {
                bottomTouched = true;
            }
        }

        // A fresh touch (down now, not held before) arms pressed. A release clears it.
        if (host.touchDown && !host.touchHeld) {
            pressed = true;
        }
        if (!host.touchDown && host.touchHeld) {
            pressed = false;
        }

        if (host.touchDown) {
            if (host.touchX > bounds[0] && host.touchX < bounds[0] + bounds[2] && host.touchY > bounds[1] && host.touchY < bounds[1] + bounds[3]) {
                if (host.touchDown && (!host.touchHeld || pressed)) {
                    lastY = host.touchY;
                    pressed = false;
                }

                if (host.touchDown && host.touchHeld) {
                    // Drag distance is turned into whole steps, truncated toward zero. For
                    // example, a step of 16 and a 40 px upward drag give 2 steps, so the offset
                    // rises by 32. With a row height of 20 that exceeds one row, so the offset
                    // resets and the first line moves down by one. Moves smaller than one step
                    // leave lastY in place to accumulate.
                    int dragDelta = lastY - host.touchY;
                    if (dragDelta > scrollState[3] || dragDelta < -scrollState[3]) {
                        int steps = dragDelta / scrollState[3];
                        lastY = host.touchY;

                        scrollState[4] += scrollState[3] * steps;

                        if (lineState[2] + lineState[1] == lines.length && scrollState[4] > 0) {
                            scrollState[4] = 0;
                        }
                        if (scrollState[4] > lineState[0]) {
                            scrollState[4] = 0;
                            lineState[2] += 1;
                        }
                        if (lineState[2] == 0 && scrollState[4] < 0) {
                            scrollState[4] = 0;
                        }
                        if (scrollState[4] < -lineState[0]) {
                            scrollState[4] = 0;
                            lineState[2] -= 1;
                            System.out.println("ggg labelLine[2] " + lineState[2]);
                        }
                        if (lineState[2] + lineState[1] >= lines.length) {
                            lineState[2] = lines.length - lineState[1];
                        }
                        if (lineState[2] < 0) {
                            lineState[2] = 0;
                        }
                    }
                }
            }
        }

        // In mode 0, up keys or the top zone scroll back and down keys or the bottom zone scroll
        // forward, one step per tick. A full row of offset moves the first line and resets the
        // offset. At either end the offset snaps to 0 instead of growing.
        switch (mode) {
            case 0:
                if (!host.keyUp && !host.key2 && !topTouched) {
                    if (!host.keyDown && !host.key8 && !bottomTouched) {
                        break;
                    }
                    scrollState[4] += scrollState[3];
                    if (scrollState[4] > lineState[0] || lineState[2] + lineState[1] == lines.length) {
                        scrollState[4] = 0;
                        lineState[2] += 1;
                    }
                    if (lineState[2] + lineState[1] >= lines.length) {
                        lineState[2] = lines.length - lineState[1];
                    }
                    lineState[2] = lineState[2] < 0 ? 0 : lineState[2];
                } else {
                    scrollState[4] -= scrollState[3];
                    if (scrollState[4] < -lineState[0] || lineState[2] == 0) {
                        scrollState[4] = 0;
                        lineState[2] -= 1;
                    }
                    if (lineState[2] < 0) {
                        lineState[2] = 0;
                    }
                }
                break;
            case 1:
                if (counters[4]++ > 0) {
                    counters[4] = 0;
                    if (flags[2]) {
                        scrollState[4] += scrollState[3];
                        if (scrollState[4] > lineState[0] || lineState[2] + lineState[1] == lines.length) {
                            scrollState[4] = 0;
                            lineState[2] += 1;
                        }
                        if (lineState[2] + lineState[1] > lines.length) {
                            lineState[2] = lines.length - lineState[1];
                            flags[2] = false;
                            counters[4] = -12;
                        }
                        lineState[2] = lineState[2] < 0 ? 0 : lineState[2];
                    } else {
                        scrollState[4] -= scrollState[3];
                        if (scrollState[4] < -lineState[0] || lineState[2] == 0) {
                            scrollState[4] = 0;
                            lineState[2] -= 1;
                        }
                        if (lineState[2] < 0) {
                            lineState[2] = 0;
                            flags[2] = true;
                            counters[4] = -12;
                        }
                    }
                }
                break;
            // In mode 2 the text scrolls forward continuously. At the last page the first line
            // stays clamped while the pixel offset keeps cycling. Each further full row, checked
            // once per row by the zero offset, raises overflow, so draw drops that many leading
            // rows and the page empties upward. When overflow reaches the visible count the phase
            // flips.
            case 2:
                if (flags[2]) {
                    scrollState[4] += scrollState[3];
                    if (scrollState[4] > lineState[0]) {
                        scrollState[4] = 0;
                        lineState[2] += 1;
                        counters[4] += 1;
                    }
                    if (lineState[2] + lineState[1] >= lines.length) {
                        lineState[2] = lines.length - lineState[1];
                        if (scrollState[4] == 0 && counters[4] > lines.length - lineState[1]) {
                            overflow += 1;
                        }
                        if (overflow >= lineState[1]) {
                            lineState[2] = -overflow;
                            flags[2] = false;
                            counters[4] = lineState[1] + 1;
                        }
                    }
                    // Once the phase has turned, lineState[2] stays at -overflow.
                    lineState[2] = lineState[2] < 0 && flags[2] ? 0 : lineState[2];
                } else {
                    scrollState[4] += scrollState[3];
                    if (scrollState[4] > lineState[0]) {
                        scrollState[4] = 0;
                        overflow -= 1;
                        lineState[2] += 1;
                    }
                    if (overflow < 0) {
                        overflow = 0;
                        flags[2] = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void draw(CanvasPainter painter) {
        if (flags[3]) {
            return;
        }
        int ix = 0;
        // The single line is clipped through the host using the scroll offset and the width left
        // inside the box. While the text re-enters from the right (offset above 0), the gap before
        // it is also subtracted, along with one "W" margin.
        if (!flags[1]) {
            String text = lines[0];
            if (lineWidth[0] > bounds[2]) {
                int availableWidth = 0;
                if (scrollState[0] > 0) {
                    availableWidth = bounds[2] - scrollState[0] - counters[0];
                } else {
                    availableWidth = bounds[2] - counters[0];
                }
                ix = host.firstVisibleOffset(lines[0], scrollState[0], counters[2], counters[1], availableWidth);
                text = host.truncateText(lines[0], scrollState[0], counters[2], counters[1], availableWidth);
            }
            host.drawText(painter, text, lineX[0] + ix, bounds[1], counters[2], counters[1], 0, 0);
        } else {
//  scrolling text
            switch (mode) {
                case 0:
                    // The markers blink, showing on 4 of every 8 animation ticks, and appear only
                    // while lines lie above or below the view.
                    if (lineState[2] > 0 && (host.animTick & 7) > 3) {
                        host.drawText(painter, "{", bounds[0] + (bounds[2] - host.measureText("{", counters[2], counters[1] <= 4) >> 1), lineState[3] - padding, 0, counters[1], 0, 0);
                    }
                    if (lineState[2] + lineState[1] + 1 < lines.length && (host.animTick & 7) > 3) {
                        host.drawText(painter, "}", bounds[0] + (bounds[2] - host.measureText("{", counters[2], counters[1] <= 4) >> 1), lineState[3] + lineState[1] * lineState[0] - lineSpacing, 0, counters[1], 0, 0);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // Draws only visible rows minus overflow, starting overflow rows further into
                    // the text. In the second phase each row is also pushed down by overflow rows.
                    for (int j = 0; j < lineState[1] - overflow; j += 1) {
                        int lineIndex = lineState[2] + overflow + j;
                        host.drawText(painter, lines[lineIndex], lineX[lineIndex], lineState[3] + j * lineState[0] - scrollState[4] + (!flags[2] ? overflow * lineState[0] : 0) + padding, counters[2], counters[1], 0, 0);
                    }
                    return;
                default:
                    return;
            }
            // Rows only partly inside the area are skipped: the top row when scrolled forward, and
            // the last row when scrolled back.
            int start = scrollState[4] > 0 ? 1 : 0;
            int end = scrollState[4] < 0 ? lineState[1] - 1 : lineState[1];
            for (int i = start; i < end; i += 1) {
                host.drawText(painter, lines[lineState[2] + i], lineX[lineState[2] + i],
                        lineState[3] + i * lineState[0] - scrollState[4], counters[2], counters[1], 0, 0);
            }
        }
    }

    /**
     * Nulls the arrays and holds flags[3] until they are rebuilt, so updateScroll and draw skip
     * instead of reading half-built state.
     */
    public void setText(String text) {
        flags[3] = true;
        lines = null;
        lineX = null;
        lineWidth = null;
        if (!flags[1]) {
            lines = new String[1];
            lines[0] = text;
            // The width of "W" is the marquee's bounce margin. The marquee starts at offset 0,
            // moving 2 px per step, with its pause counter cleared.
            counters[0] = host.measureText("W", counters[2], counters[1] <= 4);
            scrollState[2] = 2;
            scrollState[0] = 0;
            counters[4] = 0;
        } else {
            flags[2] = true;
            overflow = 0;
            scrollState[4] = 0;
            lines = host.wrapText(text, bounds[2], counters[1], counters[2]);
        }
        lineX = new int[lines.length];
        lineWidth = new int[lines.length];
        boolean alignTop = false;
        // Alignments 3, 4 and 5 mean top-aligned versions of 0, 1 and 2. Otherwise the block is
        // centred vertically.
        if (counters[5] > 2) {
            alignTop = true;
            counters[3] = counters[5] - 3;
        }
        for (int i = 0; i < lines.length; i += 1) {
            String line = lines[i];
            int ellipsisWidth = host.measureText("...", counters[2], counters[1] <= 4);
            lineWidth[i] = host.measureText(line, counters[2], counters[1] < 8);
            // Only the local copy gets the "...", so an over-wide single line is positioned by its
            // truncated width while lines[0] keeps the full text for the marquee.
            if (!flags[1] && lineWidth[i] > bounds[2]) {
                line = host.truncateText(line, 0, counters[2], counters[1], bounds[2] - ellipsisWidth) + "...";
            }
            // An odd value centres the line: in a box at x 10 and 200 wide, an 80 px line starts
            // at 10 + (120 >> 1) = 70. A value of 2 right-aligns the line; anything else is
            // left-aligned.
            if ((counters[3] & 1) == 1) {
                lineX[i] = bounds[0] + (bounds[2] - host.measureText(line, counters[2], counters[1] < 8) >> 1);
            } else if (counters[3] == 2) {
                lineX[i] = bounds[0] + bounds[2] - host.measureText(line, counters[2], counters[1] < 8);
            } else {
                lineX[i] = bounds[0];
            }
        }
        if (flags[1]) {
            // The row height is lineSpacing plus padding. The visible rows are the rows that fit
            // in the box height after padding on both sides, capped at the line count. For
            // example, a height of 200, padding 10 and lineSpacing 5 give rows of 15 and 12
            // visible rows.
            padding = counters[1] < 8 ? host.lineHeight : host.gap;
            lineState[0] = lineSpacing + padding;
            lineState[2] = 0;
            lineState[1] = bounds[3] - (padding << 1);
            lineState[1] /= lineState[0];
            if (lineState[1] >= lines.length) {
                lineState[1] = lines.length;
            }
            scrollState[3] = 4;
            if (host.height > 400) {
                scrollState[3] = 16;
            }
            // If only one line would be hidden, all lines are shown instead.
            if (lineState[1] + 1 == lines.length) {
                lineState[1] = lines.length;
            }
            lineState[3] = bounds[1] + (lineSpacing >> 1);
            if (!alignTop) {
                // Centres the visible rows vertically. For example, a height of 200 with 5 rows of
                // 15 and lineSpacing 5 gives a top of y + (200 - 75 + 5) / 2 = y + 65.
                lineState[3] = bounds[1] + (bounds[3] - lineState[1] * lineState[0] + lineSpacing >> 1);
            }
        }
        flags[3] = false;
    }

    /**
     * flags[1] and lineSpacing must be set before setLayout, because setText reads both.
     * lineSpacing is 5, or 10 when lineHeight is below 8. Nothing in this class clears flags[1]
     * again.
     */
    public void startScrolling(String text, int x, int y, int width, int height, int lineHeight, int color, int alignment, int scrollMode) {
        mode = scrollMode;
        flags[1] = true;
        flags[2] = true;
        overflow = 0;
        lineSpacing = 5;
        if (lineHeight < 8) {
            lineSpacing += 5;
        }
        setLayout(text, x, y, width, height, lineHeight, color, alignment, false);
    }

    /**
     * repeat is for the single-line marquee. alignment is stored twice because setText
     * derives counters[3] from counters[5].
     */
    public void setLayout(String text, int x, int y, int width, int height, int lineHeight, int color, int alignment, boolean repeat) {
        bounds[0] = x;
        bounds[1] = y;
        bounds[2] = width;
        bounds[3] = height;
        counters[1] = lineHeight;
        counters[2] = color;
        flags[0] = repeat;
        counters[3] = alignment;
        counters[5] = alignment;
        setText(text);
    }
}
