/*
 * Draws onto an Android Canvas through one shared Paint, so a colour or fill/stroke style set by
 * one call carries into every later draw. The canvas field must be assigned before any draw or
 * clip call. setSize records the full area that resetClip restores, and every clip replaces the
 * current one rather than narrowing it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;

public class CanvasPainter {
    public static PorterDuffXfermode screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    public Paint paint;
    private int width;
    private int height;
    private int clipLeft;
    private int clipTop;
    private int clipRight;
    private int clipBottom;
    public Canvas canvas;
    public static PorterDuffXfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    public static PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public CanvasPainter() {
        paint = new Paint();
    }

    public void resetClip() {
        setClip(0, 0, width, height);
    }

    public void setColor(int color) {
        // Forces full opacity and drops any alpha bits in the argument, so 0x123456 becomes
        // 0xFF123456.
        int argb = 0xFF000000 + (color & 0x00FFFFFF);
        paint.setColor(argb);
    }

    public void setRgb(int r, int g, int b) {
        paint.setARGB(0xFF, r, g, b);
    }

    /**
     * Takes a width and height, not a right and bottom: setClip(10, 20, 30, 40) clips to the box
     * from (10, 20) to (40, 60).
     */
    public void setClip(int clipLeft, int clipTop, int clipWidth, int clipHeight) {
        this.clipLeft = clipLeft;
        this.clipTop = clipTop;
        this.clipRight = clipLeft + clipWidth;
        this.clipBottom = clipTop + clipHeight;
        canvas.clipRect(this.clipLeft, this.clipTop, this.clipRight, this.clipBottom, Region.Op.REPLACE);
    }

    public void setSize(GameView host, int width, int height) {
        this.width = width;
        this.height = height;
        this.clipLeft = 0;
        this.clipTop = 0;
        this.clipRight = width;
        this.clipBottom = height;
    }

    public void drawBitmap(BitmapWrapper bitmap, int dstX, int dstY) {
        canvas.drawBitmap(bitmap.bitmap, dstX, dstY, paint);
    }

    public void drawBitmapAt(BitmapWrapper bitmap, int dstX, int dstY, int alpha) {
        drawBitmap(bitmap, dstX, dstY);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void strokeRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * Each axis with movement is lengthened by one pixel in its direction of travel, so the end
     * pixel is included. For example, (0, 0) to (3, 0) draws to (4, 0). When the direction is
     * negative the start moves instead, so (3, 0) to (0, 0) draws from (4, 0). A zero delta is
     * left alone.
     */
    public void drawLine(int x0, int y0, int x1, int y1) {
        int deltaX = x1 - x0;
        int deltaY = y1 - y0;
        if (deltaX > 0) {
            x1 += 1;
            deltaX += 1;
        }
        if (deltaX < 0) {
            deltaX -= 1;
            x0 += 1;
        }
        if (deltaY > 0) {
            y1 += 1;
            deltaY += 1;
        }
        if (deltaY < 0) {
            deltaY -= 1;
            y0 += 1;
        }
        canvas.drawLine(x0, y0, x0 + deltaX, y0 + deltaY, paint);
    }
}
