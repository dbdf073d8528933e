/*
 * Holds an Android Bitmap in a public field and passes its width and height straight through.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapWrapper {
    public Bitmap bitmap;

    public BitmapWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
