/*
 * Runs a fixed-rate game loop on its own thread over a SurfaceView and serves the assets and save
 * data that a subclass's update and render need. At construction, init builds the CRC table.
 * loadData then reads the b.vth index of palettes, sprites, images and resources, plus the screen,
 * score and timing settings, and then loads or creates the save file. surfaceCreated starts the
 * thread; gameLoop calls onStart once, then each frame sleeps to the frame delay and, holding the
 * view's lock, runs update, render and clearPendingKeys. Input callbacks take the same lock, so
 * key and touch flags change only between frames, and releases are deferred to the frame's end so
 * short presses are still seen once. Sprites are rebuilt as PNG bytes from d*.vth and c.vth and
 * cached under their sprite and palette names.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Subclasses supply update, render, onStart, onStop and onPause; the surface callbacks start and
 * suspend the loop, and run finishes the activity once the loop ends.
 */
public abstract class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    /**
     * surfaceCreated creates and starts it only while it is null; stopThread joins it.
     */
    public Thread gameThread;
    private Handler handler;

    /**
     * Reader over the a.vth image block, built by loadData only when the index lists at least one
     * image and null otherwise; imageOffsets are relative to its start.
     */
    protected DataReader levelData;

    public int mode;
    public boolean active;
    /**
     * Set by stop or stopThread; gameLoop checks it at the top of each frame and after a pause
     * wait, and shouldPause turns false once it is set so that wait can end.
     */
    protected boolean stopped;
    protected boolean ready;
    public boolean initialized;

    /**
     * Target milliseconds per frame, 1000 divided by the frame-rate byte of b.vth; a rate of 20
     * gives 50.
     */
    private int frameDelay;
    /**
     * Resolution the game's coordinates are designed for, chosen by a profile byte in b.vth;
     * scaleX and scaleY relate it to width and height.
     */
    public int baseWidth, baseHeight;

    /**
     * Touch coordinates in view pixels; the start point is where the last ACTION_DOWN landed, and
     * the prev values are copied at each frame's end so update can compare this frame with the
     * last.
     */
    public int touchX, touchY, touchStartX, touchStartY, prevTouchX, prevTouchY;
    public boolean touchDown, touchMoved, prevTouchDown;
    /**
     * Set by a release or cancel; clearPendingKeys turns it into touchDown false at the frame's
     * end, so update sees even a brief touch for one frame.
     */
    private boolean touchUpPending;
    /**
     * True for one frame after a release whose touch never moved more than 10 pixels from its
     * start.
     */
    public boolean tapped;
    /**
     * Trackball motion summed since the last frame, ten units per event unit, and zeroed by
     * clearPendingKeys.
     */
    public int trackballX, trackballY;

    /**
     * Follows the most recent key event of any code, true after a press and false after a release.
     */
    public boolean lastKeyState;
    public boolean keySoftLeft;
    public boolean keySoftRight;
    public boolean keyLeft;
    public boolean keyRight;
    public boolean keyUp;
    public boolean keyDown;
    public boolean keyFire;
    public boolean keyPound;
    public boolean keyStar;
    public boolean key0;
    public boolean key1;
    public boolean key2;
    public boolean key3;
    public boolean key4;
    public boolean key5;
    public boolean key6;
    public boolean key7;
    public boolean key8;
    public boolean key9;
    /**
     * Release requests for the matching key flags: setKeyState sets them on key up and
     * clearPendingKeys clears both after the frame, so a key pressed and released between two
     * frames still reads as down during one update.
     */
    private boolean pendingLastKey;
    private boolean pendingKeySoftLeft;
    private boolean pendingKeySoftRight;
    private boolean pendingKeyLeft;
    private boolean pendingKeyRight;
    private boolean pendingKeyUp;
    private boolean pendingKeyDown;
    private boolean pendingKeyFire;
    private boolean pendingKeyPound;
    private boolean pendingKeyStar;
    private boolean pendingKey0;
    private boolean pendingKey1;
    private boolean pendingKey2;
    private boolean pendingKey3;
    private boolean pendingKey4;
    private boolean pendingKey5;
    private boolean pendingKey6;
    private boolean pendingKey7;
    private boolean pendingKey8;
    private boolean pendingKey9;

    /**
     * When true, trackball events also go to the default View handling; when false, this view
     * reports only move events as handled.
     */
    public boolean trackballPassThrough;

    private Activity activity;
    public int width, height;

    private long lastFrameTime;

    private Random random;
    public VideoPlayer videoPlayer;
    public SoundClip sfx;
    public SoundClip music;

    /**
     * Sprite table from b.vth as parallel arrays: name, byte offset into d<id>.vth and the id of
     * that sheet file.
     */
    private int spriteCount;
    private String[] spriteNames;
    private int[] spriteOffsets;
    private byte[] spriteSheetIds;
    /**
     * Palette table: names and offsets into c.vth; offsets are stored as short, so decodeSprite
     * masks them with 0xFFFF to reach values up to 65535.
     */
    private int paletteCount;
    private String[] paletteNames;
    private short[] paletteOffsets;
    /**
     * Image table: names and offsets rebased by loadData so the first image starts at 0 in
     * levelData.
     */
    protected int imageCount;
    protected String[] imageNames;
    protected int[] imageOffsets;
    /**
     * Resource table: name, offset and the id of the e<id> file holding each entry;
     * indexOfResource searches it by name.
     */
    private int resourceCount;
    private String[] resourceNames;
    private int[] resourceOffsets;
    private byte[] resourceFileIds;
    private int counterCount;
    private String saveName;
    /**
     * Shape of the save data: scoreTables tables of scoreSlots entries, each name padded to
     * nameLength bytes.
     */
    private int scoreTables, scoreSlots, nameLength;
    /**
     * Static, so every GameView shares these arrays and loadData replaces them when a view is
     * built; table t occupies indexes t*scoreSlots up to t*scoreSlots+scoreSlots-1, best score
     * first.
     */
    private static int[] highScores;
    private static String[] highNames;
    /**
     * Counters persisted after the scores by saveScores and accessed through getStat and setStat.
     */
    private int[] counters;

    /**
     * Parallel cache arrays filled by decodeSprite and loadBitmap up to 256 entries; once full,
     * new bitmaps are returned but not stored.
     */
    private String[] cachedKeys;
    private BitmapWrapper[] cachedBitmaps;
    private int cachedCount;
    private CanvasPainter drawSurface;
    /**
     * Lookup table for crc32, built in init from the reflected polynomial 0xEDB88320.
     */
    private int[] crcTable;

    /**
     * View size over base size in fixed point with 12 fraction bits, where 4096 means 1.0; a
     * 480-wide view on a 240 base gives 8192.
     */
    public int scaleX, scaleY;

    /**
     * Any of paused, lost focus or suspended makes shouldPause true and holds the loop in wait;
     * each is written under the view's lock, with notify when it stops blocking.
     */
    private boolean paused;
    private boolean focused;
    private boolean surfaceReady;
    private boolean suspended;
    /**
     * Set by surfaceChanged; gameLoop resizes drawSurface and clears it on its next frame.
     */
    private boolean sizeChanged;
    public String versionName, titleText, menuText, infoText;

    /**
     * init reads the asset index and the save file here, on the caller's thread, before any
     * surface exists.
     */
    public GameView(Activity act)
    {
        super(act);
        activity = act;
        init();
    }

    // CRC-32 as used for PNG chunks
    private int crc32(byte[] data, int offset, int length)
    {
        // Table-driven CRC-32: start from all ones, fold in one byte per step and invert at the
        // end; callers pass the chunk type and data but not the length field, as PNG requires.
        int crc = 0xFFFFFFFF;
        int end = offset + length;
        for(int i = offset; i < end; i++)
            crc = crcTable[(crc ^ (data[i] & 0xFF)) & 0xFF] ^ (crc >>> 8);
        return ~crc;
    }

    // Rebuilds a paletted PNG in memory from the packed sprite data and a palette
    private BitmapWrapper decodeSprite(String spriteName, String paletteName, int prevColors, byte[] prevPalette)
    {
        BitmapWrapper bitmap = null;
        // The key joins sprite and palette names, so a sprite used with two palettes is decoded
        // and cached twice; the cache is checked before any table is searched.
        String cacheKey = spriteName + "_" + paletteName;
        for(int i = 0; i < cachedCount; i++)
        {
            if(cacheKey.compareTo(cachedKeys[i]) == 0)
            {
                return cachedBitmaps[i];
            }
        }
        int spriteIndex;
        for(spriteIndex = 0; spriteIndex < spriteCount; spriteIndex++)
        {
            if(spriteName.compareTo(spriteNames[spriteIndex]) == 0)
                break;
        }
        // A name missing from the sprite table falls back to loadBitmap, which looks it up among
        // resources; that result is then also cached here under the sprite_palette key.
        if(spriteIndex == spriteCount)
        {
            bitmap = loadBitmap(spriteName);
        }
        else
        {
            int paletteIndex = 0;
            // With no caller palette the named palette must exist, otherwise null is returned and
            // nothing is cached.
            if(prevColors == 0)
            {
                for(paletteIndex = 0; paletteIndex < paletteCount; paletteIndex++)
                {
                    if(paletteName.compareTo(paletteNames[paletteIndex]) == 0)
                        break;
                }
                if(paletteIndex == paletteCount)
                    return null;
            }
            try
            {
                // Each sprite record starts with a 10-byte header: width and height as two-byte
                // little-endian values, bit depth, last palette index, transparency flag and a
                // three-byte data size.
                InputStream is = activity.getAssets().open("d" + spriteSheetIds[spriteIndex] + ".vth");
                is.skip(spriteOffsets[spriteIndex]);
                int width = readShort(is);
                int height = readShort(is);
                int bitDepth = is.read();
                int lastColor = is.read();
                int hasTransparency = is.read();
                int dataSize = readInt24(is);
                // The palette's last index: 0 means one colour and 255 means 256.
                int colorCount = lastColor + 1;
                is.close();
                byte[] palette = new byte[colorCount * 3];
                // Each palette entry is two bytes with 5-bit fields at bits 0, 5 and 10, written
                // as the first, second and third colour byte; shifting left by 3 spreads 0..31 to
                // 0..248, so 0x7FFF gives 248, 248, 248.
                if(prevColors == 0)
                {
                    is = activity.getAssets().open("c.vth");
                    is.skip(paletteOffsets[paletteIndex] & 0xFFFF);
                    for(int i = 0; i < colorCount * 3;)
                    {
                        int rgb565 = readShort(is);
                        palette[i++] = (byte)((rgb565 & 0x1F) << 3);
                        palette[i++] = (byte)(((rgb565 >> 5) & 0x1F) << 3);
                        palette[i++] = (byte)(((rgb565 >> 10) & 0x1F) << 3);
                    }
                    is.close();
                }
                else
                {
                    for(int i = 0; i < colorCount * 3; i += 3)
                    {
                        byte red = 0;
                        byte green = 0;
                        byte blue = 0;
                        if(i < prevColors)
                        {
                            int src = i * 3;
                            red = prevPalette[src];
                            green = prevPalette[src + 1];
                            blue = prevPalette[src + 2];
                        }
                        palette[i] = red;
                        palette[i + 1] = green;
                        palette[i + 2] = blue;
                    }
                }
                // Size of the PNG built below: 8 signature + 25 IHDR + 12 PLTE overhead + 8 IDAT
                // length and type + 12 IEND = 65, plus palette bytes, stored data and 13 for a
                // tRNS chunk; 16 colours and 200 data bytes without transparency give 65 + 48 +
                // 200 = 313.
                int pngSize = 65 + colorCount * 3 + dataSize + (hasTransparency != 0 ? 13 : 0);
                is = activity.getAssets().open("d" + spriteSheetIds[spriteIndex] + ".vth");
                // Skipping past the 10 header bytes positions the stream at the stored data that
                // becomes the IDAT payload.
                is.skip(spriteOffsets[spriteIndex] + 10);
                byte[] pngData = new byte[pngSize];
                int idx = 0;
                // PNG signature, then the IHDR chunk: length 13, type, big-endian width and
                // height, bit depth, colour type 3 (indexed) and zero compression, filter and
                // interlace.
                pngData[idx++] = (byte)137;
                pngData[idx++] = 80;
                pngData[idx++] = 78;
                pngData[idx++] = 71;
                pngData[idx++] = 13;
                pngData[idx++] = 10;
                pngData[idx++] = 26;
                pngData[idx++] = 10;
                pngData[idx++] = 0;
                pngData[idx++] = 0;
                pngData[idx++] = 0;
                pngData[idx++] = 13;
                pngData[idx++] = 73;
                pngData[idx++] = 72;
                pngData[idx++] = 68;
                pngData[idx++] = 82;
                pngData[idx++] = (byte)((width >> 24) & 0xFF);
                pngData[idx++] = (byte)((width >> 16) & 0xFF);
                pngData[idx++] = (byte)((width >> 8) & 0xFF);
                pngData[idx++] = (byte)(width & 0xFF);
                pngData[idx++] = (byte)((height >> 24) & 0xFF);
                pngData[idx++] = (byte)((height >> 16) & 0xFF);
                pngData[idx++] = (byte)((height >> 8) & 0xFF);
                pngData[idx++] = (byte)(height & 0xFF);
                pngData[idx++] = (byte)bitDepth;
                pngData[idx++] = 3;
                pngData[idx++] = 0;
                pngData[idx++] = 0;
                pngData[idx++] = 0;
                // The CRC covers the 4 type bytes and 13 data bytes starting at index 12, just
                // after the signature and the length field.
                int ihdrCrc = crc32(pngData, 12, 17);
                pngData[idx++] = (byte)((ihdrCrc >> 24) & 0xFF);
                pngData[idx++] = (byte)((ihdrCrc >> 16) & 0xFF);
                pngData[idx++] = (byte)((ihdrCrc >> 8) & 0xFF);
                pngData[idx++] = (byte)(ihdrCrc & 0xFF);
                // PLTE chunk whose length is three bytes per colour, so 16 colours give 48.
                pngData[idx++] = (byte)((colorCount * 3 >> 24) & 0xFF);
                pngData[idx++] = (byte)((colorCount * 3 >> 16) & 0xFF);
                pngData[idx++] = (byte)((colorCount * 3 >> 8) & 0xFF);
                pngData[idx++] = (byte)((colorCount * 3) & 0xFF);
                pngData[idx++] = 80;
                pngData[idx++] = 76;
                pngData[idx++] = 84;
                pngData[idx++] = 69;
                for(int i = 0; i < colorCount * 3; i++)
                    pngData[idx++] = palette[i];
                // The CRC spans the PLTE type and the palette bytes just written, found by
                // stepping back from idx.
                int paletteCrc = crc32(pngData, idx - (colorCount * 3 + 4), colorCount * 3 + 4);
                pngData[idx++] = (byte)((paletteCrc >> 24) & 0xFF);
                pngData[idx++] = (byte)((paletteCrc >> 16) & 0xFF);
                pngData[idx++] = (byte)((paletteCrc >> 8) & 0xFF);
                pngData[idx++] = (byte)(paletteCrc & 0xFF);
                // Optional tRNS chunk holding one alpha value of 0, which makes palette index 0
                // fully transparent; its content never varies here, so its CRC is written as
                // constant bytes.
                if(hasTransparency == 1)
                {
                    pngData[idx++] = 0;
                    pngData[idx++] = 0;
                    pngData[idx++] = 0;
                    pngData[idx++] = 1;
                    pngData[idx++] = 116;
                    pngData[idx++] = 82;
                    pngData[idx++] = 78;
                    pngData[idx++] = 83;
                    pngData[idx++] = 0;
                    pngData[idx++] = 64;
                    pngData[idx++] = (byte)230;
                    pngData[idx++] = (byte)216;
                    pngData[idx++] = 102;
                }
                // The IDAT length is dataSize - 4 while dataSize bytes are copied, so the stored
                // data carries its own trailing 4-byte CRC.
                pngData[idx++] = (byte)(((dataSize - 4) >> 24) & 0xFF);
                pngData[idx++] = (byte)(((dataSize - 4) >> 16) & 0xFF);
                pngData[idx++] = (byte)(((dataSize - 4) >> 8) & 0xFF);
                pngData[idx++] = (byte)((dataSize - 4) & 0xFF);
                pngData[idx++] = 73;
                pngData[idx++] = 68;
                pngData[idx++] = 65;
                pngData[idx++] = 84;
                for(int i = 0; i < dataSize; i++)
                    pngData[idx++] = (byte)(is.read() & 0xFF);
                is.close();
                // Fixed IEND chunk: zero length, type and its constant CRC.
                pngData[idx++] = 0;
                pngData[idx++] = 0;
                pngData[idx++] = 0;
                pngData[idx++] = 0;
                pngData[idx++] = 73;
                pngData[idx++] = 69;
                pngData[idx++] = 78;
                pngData[idx++] = 68;
                pngData[idx++] = (byte)174;
                pngData[idx++] = 66;
                pngData[idx++] = 96;
                pngData[idx++] = (byte)130;
                // Decoding is bounded by idx, the count of bytes actually written.
                Bitmap decoded = BitmapFactory.decodeByteArray(pngData, 0, idx);
                bitmap = new BitmapWrapper(decoded);
            }
            catch(Exception ex) {}
            // A failed read or decode leaves bitmap null, and nulls are never cached, so the next
            // call tries again.
            if(bitmap != null && cachedCount < 256)
            {
                cachedKeys[cachedCount] = cacheKey;
                cachedBitmaps[cachedCount] = bitmap;
                cachedCount++;
            }
        }
        return bitmap;
    }

    /**
     * Two bytes little-endian, low byte first; the short cast makes values from 0x8000 up
     * negative, so bytes 0x00 0x80 give -32768 and callers needing unsigned values mask with
     * 0xFFFF.
     */
    private short readShort(InputStream is) throws IOException
    {
        return (short)((is.read() & 0xFF) | ((is.read() & 0xFF) << 8));
    }

    /**
     * Presses set the flag at once; releases only set the pending flag, which clearPendingKeys
     * applies after the frame. A code with no mapping changes only lastKeyState.
     */
    private void setKeyState(int keyCode, boolean down)
    {
        lastKeyState = down;
        // Q and MENU act as the left soft key, P and BACK as the right one, W/S/A/D mirror the
        // D-pad.
        if(keyCode == KeyEvent.KEYCODE_Q)
        {
            if(down)
                keySoftLeft = true;
            else
                pendingKeySoftLeft = true;
        }
        if(keyCode == KeyEvent.KEYCODE_P)
        {
            if(down)
                keySoftRight = true;
            else
                pendingKeySoftRight = true;
        }
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            if(down)
                keySoftLeft = true;
            else
                pendingKeySoftLeft = true;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(down)
                keySoftRight = true;
            else
                pendingKeySoftRight = true;
        }
        // Each check is a separate if, but no key code belongs to two groups, so their order does
        // not matter.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_W)
        {
            if(down)
                keyUp = true;
            else
                pendingKeyUp = true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_S)
        {
            if(down)
                keyDown = true;
            else
                pendingKeyDown = true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A)
        {
            if(down)
                keyLeft = true;
            else
                pendingKeyLeft = true;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_D)
        {
            if(down)
                keyRight = true;
            else
                pendingKeyRight = true;
        }
        // Both the D-pad centre and Enter act as fire.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        {
            if(down)
                keyFire = true;
            else
                pendingKeyFire = true;
        }
        if(keyCode == KeyEvent.KEYCODE_0)
        {
            if(down)
                key0 = true;
            else
                pendingKey0 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_1)
        {
            if(down)
                key1 = true;
            else
                pendingKey1 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_2)
        {
            if(down)
                key2 = true;
            else
                pendingKey2 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_3)
        {
            if(down)
                key3 = true;
            else
                pendingKey3 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_4)
        {
            if(down)
                key4 = true;
            else
                pendingKey4 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_5)
        {
            if(down)
                key5 = true;
            else
                pendingKey5 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_6)
        {
            if(down)
                key6 = true;
            else
                pendingKey6 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_7)
        {
            if(down)
                key7 = true;
            else
                pendingKey7 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_8)
        {
            if(down)
                key8 = true;
            else
                pendingKey8 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_9)
        {
            if(down)
                key9 = true;
            else
                pendingKey9 = true;
        }
        if(keyCode == KeyEvent.KEYCODE_STAR)
        {
            if(down)
                keyStar = true;
            else
                pendingKeyStar = true;
        }
        if(keyCode == KeyEvent.KEYCODE_POUND)
        {
            if(down)
                keyPound = true;
            else
                pendingKeyPound = true;
        }
    }

    /**
     * Three bytes little-endian, so values reach 16,777,215; bytes 0x10 0x27 0x00 give 10000.
     */
    private int readInt24(InputStream is) throws IOException
    {
        return (is.read() & 0xFF) | ((is.read() & 0xFF) << 8) | ((is.read() & 0xFF) << 16);
    }

    // Zero-terminated string with every byte stored inverted
    private String readString(InputStream is) throws IOException
    {
        // Each stored byte b becomes 255 - b, so 0xBE reads as 'A'; the raw zero byte ends the
        // string and is not added.
        String str = "";
        char ch;
        do
        {
            ch = (char)is.read();
            if(ch != 0)
            {
                ch = (char)(255 - (ch & 0xFF));
                str += ch;
            }
        }
        while(ch != 0);
        return str;
    }

    /**
     * Volume keys are the only ones onKeyDown and onKeyUp pass to the default handling, so the
     * system volume still responds.
     */
    private boolean isVolumeKey(int keyCode)
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns the first matching index, or resourceCount when the name is absent; callers must
     * test for that value before indexing the resource arrays.
     */
    private int indexOfResource(String resourceName)
    {
        int i;
        for(i = 0; i < resourceCount; i++)
        {
            if(resourceName.compareTo(resourceNames[i]) == 0)
                break;
        }
        return i;
    }

    private void init()
    {
        // Touch-mode focus lets the view receive key events as well as touches.
        setFocusableInTouchMode(true);
        drawSurface = null;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        // These sizes hold only until loadData reads the configured size from b.vth.
        width = 0;
        height = 0;
        random = new Random();
        handler = new PlayerHandler(this);
        active = true;
        stopped = false;
        ready = false;
        width = 320;
        height = 480;
        cachedCount = 0;
        // Both cache arrays hold 256 entries, matching the cachedCount < 256 checks in
        // decodeSprite and loadBitmap.
        cachedBitmaps = new BitmapWrapper[256];
        cachedKeys = new String[256];
        initialized = true;
        mode = 0;
        // Builds the reflected CRC-32 table: each byte value is shifted right eight times, xoring
        // the polynomial whenever the dropped bit was 1; entry 1 becomes 0x77073096.
        int poly = 0xEDB88320;
        crcTable = new int[256];
        for(int i = 0; i < 256; i++)
        {
            int crc = i;
            for(int bit = 0; bit < 8; bit++)
            {
                if((crc & 1) == 1)
                    crc = (crc >>> 1) ^ poly;
                else
                    crc = crc >>> 1;
            }
            crcTable[i] = crc;
        }
        music = null;
        videoPlayer = null;
        resetKeys();
        trackballPassThrough = true;
        loadData();
    }

    private void loadData()
    {
        try
        {
            // If the package lookup throws, versionName stays null.
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        }
        catch(Exception ex) {}
        try
        {
            // b.vth is read strictly in sequence: palette, sprite, image and resource tables, then
            // the settings bytes and three text strings; every field must be read in this order
            // for the next one to line up.
            InputStream is = activity.getAssets().open("b.vth");
            paletteCount = readShort(is);
            paletteOffsets = new short[paletteCount];
            paletteNames = new String[paletteCount];
            for(int i = 0; i < paletteCount; i++)
            {
                paletteNames[i] = readString(is);
                paletteOffsets[i] = readShort(is);
            }
            spriteCount = readShort(is);
            spriteOffsets = new int[spriteCount];
            spriteNames = new String[spriteCount];
            spriteSheetIds = new byte[spriteCount];
            for(int i = 0; i < spriteCount; i++)
            {
                spriteNames[i] = readString(is);
                spriteOffsets[i] = readInt24(is);
                spriteSheetIds[i] = (byte)(is.read() & 0xFF);
            }
            levelData = null;
            imageCount = readShort(is);
            imageOffsets = new int[imageCount];
            imageNames = new String[imageCount];
            for(int i = 0; i < imageCount; i++)
            {
                imageNames[i] = readString(is);
                imageOffsets[i] = readInt24(is);
            }
            resourceCount = readShort(is);
            resourceOffsets = new int[resourceCount];
            resourceNames = new String[resourceCount];
            resourceFileIds = new byte[resourceCount];
            for(int i = 0; i < resourceCount; i++)
            {
                resourceNames[i] = readString(is);
                resourceOffsets[i] = readInt24(is);
                resourceFileIds[i] = (byte)(is.read() & 0xFF);
            }
            // Profile byte 0, 1 or 2 picks 96x65, 128x128 or 176x208; any other value keeps
            // 240x320.
            baseWidth = 240;
            baseHeight = 320;
            switch(is.read() & 0xFF)
            {
            case 0:
                baseWidth = 96;
                baseHeight = 65;
                break;
            case 1:
                baseWidth = 128;
                baseHeight = 128;
                break;
            case 2:
                baseWidth = 176;
                baseHeight = 208;
                break;
            }
            scoreSlots = is.read() & 0xFF;
            nameLength = is.read() & 0xFF;
            saveName = readString(is);
            scoreTables = (byte)(is.read() & 0xFF);
            counterCount = readShort(is);
            counters = new int[counterCount];
            // Replaces the 320x480 defaults from init; surfaceChanged later overwrites them with
            // the real surface size.
            width = readShort(is);
            height = readShort(is);
            // Integer division rounds down: 25 gives 40 ms per frame and 30 gives 33.
            frameDelay = 1000 / (is.read() & 0xFF);
            titleText = readString(is);
            menuText = readString(is);
            infoText = readString(is);
            is.close();
            // Each image in a.vth is a three-byte size followed by that many bytes; the loop
            // totals them and rebases offsets on the first, so images at 100 (size 10) and 113
            // (size 5) become 0 and 13 with totalSize 21.
            if(imageCount > 0)
            {
                int offset = imageOffsets[0];
                is = activity.getAssets().open("a.vth");
                is.skip(offset);
                int totalSize = 0;
                for(int i = 0; i < imageCount; i++)
                {
                    int imgSize = readInt24(is);
                    totalSize += imgSize + 3;
                    imageOffsets[i] -= offset;
                    is.skip(imgSize);
                }
                is.close();
                // The reader starts 3 bytes past the first offset, just after the first image's
                // size field.
                levelData = new DataReader("a", offset + 3, totalSize, activity);
            }
            // The arrays are sized from the settings just read, before the save file is opened, so
            // a missing file can fill them with defaults.
            highScores = new int[scoreTables * scoreSlots];
            highNames = new String[scoreTables * scoreSlots];
            FileInputStream fis = null;
            try
            {
                fis = activity.openFileInput(saveName + ".dat");
            }
            catch(FileNotFoundException ex) {}
            // With no save file yet, scores become 0 with empty names and counters 0, and
            // saveScores writes that state so the file exists next time.
            if(fis == null)
            {
                for(int i = 0; i < scoreSlots * scoreTables; i++)
                {
                    highScores[i] = 0;
                    highNames[i] = "";
                }
                for(int i = 0; i < counterCount; i++)
                    counters[i] = 0;
                saveScores();
            }
            else
            {
                // Each slot takes nameLength + 4 bytes and each counter 4; 2 tables of 5 slots
                // with 3-byte names and 4 counters need 10*7 + 16 = 86 bytes.
                byte[] buffer = new byte[scoreSlots * scoreTables * (nameLength + 4) + counterCount * 4];
                // One read call fills the buffer; bytes a shorter file does not supply stay 0 and
                // decode as zero scores, empty names and zero counters.
                fis.read(buffer);
                int pos = 0;
                for(int i = 0; i < scoreSlots * scoreTables; i++)
                {
                    // Scores are 4-byte little-endian, the layout saveScores writes.
                    highScores[i] = (buffer[pos++] & 0xFF) | ((buffer[pos++] & 0xFF) << 8) |
                            ((buffer[pos++] & 0xFF) << 16) | ((buffer[pos++] & 0xFF) << 24);
                    String name = "";
                    for(int j = 0; j < nameLength; j++)
                    {
                        byte ch = buffer[pos++];
                        // Zero bytes are skipped rather than ending the name, so padding
                        // disappears.
                        if(ch != 0)
                            name += (char)ch;
                    }
                    highNames[i] = name;
                }
                for(int i = 0; i < counterCount; i++)
                {
                    counters[i] = (buffer[pos++] & 0xFF) | ((buffer[pos++] & 0xFF) << 8) |
                            ((buffer[pos++] & 0xFF) << 16) | ((buffer[pos++] & 0xFF) << 24);
                }
                fis.close();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        // Fixed point with 12 fraction bits: a 320-wide view on a 240 base gives (320 << 12) / 240
        // = 5461, about 1.333.
        scaleX = (width << 12) / baseWidth;
        scaleY = (height << 12) / baseHeight;
        // Starting the clock here makes the first frame's budget count from construction.
        lastFrameTime = System.currentTimeMillis();
    }

    private void gameLoop() throws InterruptedException
    {
        // The painter is created and onStart called only on the first entry, on the game thread,
        // before any frame runs.
        if(drawSurface == null)
        {
            drawSurface = new CanvasPainter();
            drawSurface.setSize(this, width, height);
            sizeChanged = false;
            onStart();
        }
        while(!stopped)
        {
            boolean wasPaused;
            int curWidth, curHeight;
            boolean resized;
            // The pause check and the size snapshot run under the view's lock, so surface, focus
            // and pause callbacks cannot interleave with them.
            synchronized(this)
            {
                // Captured before the wait, so the first frame after a pause() forces a resize
                // below.
                wasPaused = paused;
                if(shouldPause())
                {
                    onPause();
                    if(music != null)
                        music.pause();
                    if(videoPlayer != null)
                        videoPlayer.pause();
                    // Waits in a loop because notify also comes from focus and surface callbacks
                    // that may not end the pause.
                    while(shouldPause())
                        wait();
                    // When the wait ended because of a stop, media is not resumed and onStop is
                    // not called.
                    if(!stopped)
                    {
                        if(music != null)
                            music.resume();
                        if(videoPlayer != null)
                            videoPlayer.play();
                        onStop();
                    }
                    // Keys are cleared on leaving a pause so releases missed while paused cannot
                    // leave flags stuck down.
                    resetKeys();
                }
                if(stopped)
                    return;
                resized = sizeChanged;
                curWidth = width;
                curHeight = height;
                // This 100 ms sleep happens while holding the lock, so input and surface callbacks
                // block for that time.
                if(resized)
                    Thread.sleep(100);
                sizeChanged = false;
            }
            if(wasPaused)
            {
                resized = true;
                Thread.sleep(100);
            }
            // Resizing uses the size snapshot taken under the lock, not the live fields.
            if(resized)
                drawSurface.setSize(this, curWidth, curHeight);
            long now = System.currentTimeMillis();
            // Sleeps the rest of the frame budget, at least 5 ms: with a 50 ms delay and 30 ms
            // since the last wake it sleeps 20, and after 60 ms it still sleeps 5.
            long diff = frameDelay - (now - lastFrameTime);
            if(diff <= 5L)
                diff = 5L;
            try
            {
                Thread.sleep(diff);
            }
            catch(Exception ex) {}
            // Stamped after the sleep, so the next budget also covers the time spent in update and
            // render.
            lastFrameTime = System.currentTimeMillis();
            // update, drawing and the end-of-frame bookkeeping share one lock hold, so input
            // handlers change flags only between frames.
            synchronized(this)
            {
                update();
                // Drawing is skipped while the surface is missing or has no size, but update still
                // runs.
                if(curWidth > 0 && curHeight > 0 && initialized && surfaceReady)
                {
                    drawSurface.canvas = getHolder().lockCanvas();
                    render(drawSurface);
                    getHolder().unlockCanvasAndPost(drawSurface.canvas);
                }
                // The previous-touch copy and clearPendingKeys come after render, so update and
                // render both saw this frame's input.
                prevTouchDown = touchDown;
                prevTouchX = touchX;
                prevTouchY = touchY;
                clearPendingKeys();
            }
        }
    }

    private boolean shouldPause()
    {
        // The stopped term lets a pause wait end once a stop is requested.
        return ((paused || !focused) || suspended) && !stopped;
    }

    private void stopThread()
    {
        // Setting stopped and notifying under the lock wakes the loop if it is waiting in a pause.
        synchronized(this)
        {
            stopped = true;
            notify();
        }
        try
        {
            // Joining from the game thread itself would never return, so the join is skipped
            // there.
            if(Thread.currentThread() != gameThread)
            {
                if(gameThread != null)
                    gameThread.join();
            }
        }
        catch(InterruptedException e)
        {
            // Restores the interrupt flag that join cleared when it threw.
            Thread.currentThread().interrupt();
        }
    }

    // Releases keys and touches whose release arrived during the last frame
    private void clearPendingKeys()
    {
        // tapped and the trackball sums last one frame, so they are cleared before the release
        // handling may set tapped again.
        tapped = false;
        trackballX = 0;
        trackballY = 0;
        // A released touch counts as a tap only if it never strayed more than 10 pixels from where
        // it went down.
        if(touchUpPending)
        {
            touchDown = false;
            touchUpPending = false;
            if(!touchMoved)
                tapped = true;
        }
        if(pendingLastKey)
        {
            lastKeyState = false;
            pendingLastKey = false;
        }
        if(pendingKeySoftLeft)
        {
            keySoftLeft = false;
            pendingKeySoftLeft = false;
        }
        if(pendingKeySoftRight)
        {
            keySoftRight = false;
            pendingKeySoftRight = false;
        }
        if(pendingKeyUp)
        {
            keyUp = false;
            pendingKeyUp = false;
        }
        if(pendingKeyDown)
        {
            keyDown = false;
            pendingKeyDown = false;
        }
        if(pendingKeyLeft)
        {
            keyLeft = false;
            pendingKeyLeft = false;
        }
        if(pendingKeyRight)
        {
            keyRight = false;
            pendingKeyRight = false;
        }
        if(pendingKeyFire)
        {
            keyFire = false;
            pendingKeyFire = false;
        }
        if(pendingKey0)
        {
            key0 = false;
            pendingKey0 = false;
        }
        if(pendingKey1)
        {
            key1 = false;
            pendingKey1 = false;
        }
        if(pendingKey2)
        {
            key2 = false;
            pendingKey2 = false;
        }
        if(pendingKey3)
        {
            key3 = false;
            pendingKey3 = false;
        }
        if(pendingKey4)
        {
            key4 = false;
            pendingKey4 = false;
        }
        if(pendingKey5)
        {
            key5 = false;
            pendingKey5 = false;
        }
        if(pendingKey6)
        {
            key6 = false;
            pendingKey6 = false;
        }
        if(pendingKey7)
        {
            key7 = false;
            pendingKey7 = false;
        }
        if(pendingKey8)
        {
            key8 = false;
            pendingKey8 = false;
        }
        if(pendingKey9)
        {
            key9 = false;
            pendingKey9 = false;
        }
        if(pendingKeyPound)
        {
            keyPound = false;
            pendingKeyPound = false;
        }
        if(pendingKeyStar)
        {
            keyStar = false;
            pendingKeyStar = false;
        }
    }

    public int randomInt(int maxValue)
    {
        // Returns 0 to maxValue-1; zero or negative limits give 0 instead of the exception nextInt
        // would throw.
        return maxValue > 0 ? random.nextInt(maxValue) : 0;
    }

    public int addHighScore(int score, String name, int tableIndex)
    {
        // Table t starts at t*scoreSlots in the shared arrays.
        int offset = scoreSlots * tableIndex;
        int insertAt;
        // Finds the first slot whose score is not above the new one, so a tie places the new entry
        // above the old: in [500, 300, 100], 300 goes to slot 1, giving [500, 300, 300], and 100
        // drops out.
        for(insertAt = 0; insertAt < scoreSlots; insertAt++)
        {
            if(highScores[offset + insertAt] <= score)
                break;
        }
        // -1 means the score ranks below every slot and nothing changes.
        if(insertAt == scoreSlots)
        {
            insertAt = -1;
        }
        else
        {
            // Shifts lower entries down one slot from the end, discarding the last.
            for(int i = scoreSlots - 1; i > insertAt; i--)
            {
                highScores[offset + i] = highScores[(offset + i) - 1];
                highNames[offset + i] = highNames[(offset + i) - 1];
            }
            highScores[offset + insertAt] = score;
            // Names are cut to nameLength, the number of bytes saveScores stores; the change stays
            // in memory until saveScores runs.
            if(name.length() > nameLength)
                highNames[offset + insertAt] = name.substring(0, nameLength);
            else
                highNames[offset + insertAt] = name;
        }
        return insertAt;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public BitmapWrapper loadImage(String spriteName, String paletteName)
    {
        // Uses the named palette from c.vth, since prevColors 0 means no caller palette.
        return decodeSprite(spriteName, paletteName, 0, null);
    }

    public SoundClip loadSound(String resourceName)
    {
        // An unknown name gives resourceCount here, which indexes past resourceFileIds and throws.
        int idx = indexOfResource(resourceName);
        // Only the file id is used; the resource offset is not passed on.
        return createSound("e" + resourceFileIds[idx] + ".mid", false, false);
    }

    public SoundClip loadWave(String filename, int flags)
    {
        // flags is not used; the clip is always built as a sound effect from <name>.wav.
        return createSound(filename + ".wav", true, true);
    }

    public SoundClip createSound(String filename, boolean isSound, boolean isEffect)
    {
        SoundClip clip = new SoundClip(this, filename, isSound, isEffect);
        // Callers get null rather than a clip whose load failed.
        if(clip.isUnloaded())
            clip = null;
        return clip;
    }

    /**
     * Changes only memory; saveScores writes counters to the save file.
     */
    public void setStat(int index, int value)
    {
        counters[index] = value;
    }

    public void vibrate(long durationMs)
    {
        // The vibrator service is looked up on each call.
        Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(durationMs);
    }

    /**
     * Called on the game thread under the view's lock, with the painter's canvas locked from the
     * surface.
     */
    public abstract void render(CanvasPainter painter);

    public int getStat(int index)
    {
        return counters[index];
    }

    public DataReader loadResource(String resourceName)
    {
        int idx = indexOfResource(resourceName);
        // Resources get a length of 0, unlike the explicit total given for the image block.
        return idx == resourceCount ? null : new DataReader("e" + resourceFileIds[idx], resourceOffsets[idx], 0, activity);
    }

    /**
     * Only sets the flag; the loop notices it at the pause check of its next frame.
     */
    public void pause()
    {
        synchronized(this)
        {
            paused = true;
        }
    }

    /**
     * Looks the file up in the resource table via loadResource and decodes its bytes. An unknown
     * name makes reader null, and the caught exception then returns null. Results are cached under
     * "name_name".
     */
    public BitmapWrapper loadBitmap(String filename)
    {
        String cacheKey = filename + "_" + filename;
        for(int i = 0; i < cachedCount; i++)
        {
            if(cacheKey.compareTo(cachedKeys[i]) == 0)
                return cachedBitmaps[i];
        }
        BitmapWrapper bitmap = null;
        try
        {
            DataReader reader = loadResource(filename);
            Bitmap decoded = BitmapFactory.decodeByteArray(reader.data, 0, reader.length());
            bitmap = new BitmapWrapper(decoded);
        }
        catch(Exception ex) {}
        // Past 256 cached entries the bitmap is still returned but decoded again on every later
        // call.
        if(bitmap != null && cachedCount < 256)
        {
            cachedKeys[cachedCount] = cacheKey;
            cachedBitmaps[cachedCount] = bitmap;
            cachedCount++;
        }
        return bitmap;
    }

    /**
     * notify wakes a waiting loop, which stays paused if focus or the surface is still missing.
     */
    public void resume()
    {
        synchronized(this)
        {
            paused = false;
            notify();
        }
    }

    public BitmapWrapper loadImageByKey(String spriteName)
    {
        // The sprite name doubles as the palette name.
        return decodeSprite(spriteName, spriteName, 0, null);
    }

    /**
     * Called once per frame on the game thread under the view's lock, before render.
     */
    public abstract void update();

    /**
     * Called once on the game thread before the first frame.
     */
    public abstract void onStart();

    /**
     * Called after a pause ends, unless the loop is stopping; music and video have already
     * resumed.
     */
    public abstract void onStop();

    /**
     * Called on the game thread under the lock as a pause begins, before music and video are
     * paused.
     */
    public abstract void onPause();

    /**
     * Returns the PlayerHandler created in init instead of the View's own handler, for every
     * caller of getHandler on this view.
     */
    @Override
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Called by run after the loop exits, before media stops and the activity finishes.
     */
    public void onExit() {}

    /**
     * Clears every key flag with its pending release, plus touchDown and tapped; touch coordinates
     * and trackball sums are kept.
     */
    public void resetKeys()
    {
        lastKeyState = false;
        keySoftLeft = false;
        keySoftRight = false;
        keyLeft = false;
        keyRight = false;
        keyUp = false;
        keyDown = false;
        keyFire = false;
        keyPound = false;
        keyStar = false;
        key0 = false;
        key1 = false;
        key2 = false;
        key3 = false;
        key4 = false;
        key5 = false;
        key6 = false;
        key7 = false;
        key8 = false;
        key9 = false;
        pendingLastKey = false;
        pendingKeySoftLeft = false;
        pendingKeySoftRight = false;
        pendingKeyLeft = false;
        pendingKeyRight = false;
        pendingKeyUp = false;
        pendingKeyDown = false;
        pendingKeyFire = false;
        pendingKeyPound = false;
        pendingKeyStar = false;
        pendingKey0 = false;
        pendingKey1 = false;
        pendingKey2 = false;
        pendingKey3 = false;
        pendingKey4 = false;
        pendingKey5 = false;
        pendingKey6 = false;
        pendingKey7 = false;
        pendingKey8 = false;
        pendingKey9 = false;
        touchDown = false;
        tapped = false;
    }

    /**
     * Unlike stopThread it neither takes the lock nor notifies, so a loop waiting in a pause sees
     * it only after the next notify.
     */
    public void stop()
    {
        stopped = true;
    }

    public void saveScores()
    {
        try
        {
            // Same layout loadData reads: per slot a 4-byte little-endian score and nameLength
            // name bytes padded with 0, then 4 bytes per counter.
            byte[] buffer = new byte[scoreSlots * scoreTables * (nameLength + 4) + counterCount * 4];
            int pos = 0;
            for(int i = 0; i < scoreSlots * scoreTables; i++)
            {
                buffer[pos++] = (byte)(highScores[i] & 0xFF);
                buffer[pos++] = (byte)((highScores[i] >> 8) & 0xFF);
                buffer[pos++] = (byte)((highScores[i] >> 16) & 0xFF);
                buffer[pos++] = (byte)((highScores[i] >> 24) & 0xFF);
                for(int j = 0; j < nameLength; j++)
                {
                    if(j < highNames[i].length())
                    {
                        // Only the low 8 bits of each char are stored.
                        buffer[pos] = (byte)highNames[i].charAt(j);
                        pos++;
                    }
                    else
                    {
                        buffer[pos] = 0;
                        pos++;
                    }
                }
            }
            for(int i = 0; i < counterCount; i++)
            {
                buffer[pos++] = (byte)(counters[i] & 0xFF);
                buffer[pos++] = (byte)((counters[i] >> 8) & 0xFF);
                buffer[pos++] = (byte)((counters[i] >> 16) & 0xFF);
                buffer[pos++] = (byte)((counters[i] >> 24) & 0xFF);
            }
            // MODE_PRIVATE replaces the whole file on each save.
            FileOutputStream fos = activity.openFileOutput(saveName + ".dat", Context.MODE_PRIVATE);
            fos.write(buffer);
            fos.flush();
            fos.close();
        }
        catch(Exception ex) {}
    }

    public void vibrateShort()
    {
        vibrate(500L);
    }

    /**
     * stopThread joins the game thread, so this UI callback blocks until run has finished,
     * including its activity.finish call.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the thread only when no videoPlayer is set.
        if(videoPlayer == null)
            stopThread();
    }

    /**
     * Runs under the lock so flag changes never land in the middle of update; every key except
     * volume is reported as handled, so BACK and MENU are consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        synchronized(this)
        {
            setKeyState(keyCode, true);
            result = !isVolumeKey(keyCode) ? true : super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Releases only queue the pending flag, so the key reads as down until the current frame ends.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result;
        synchronized(this)
        {
            setKeyState(keyCode, false);
            result = !isVolumeKey(keyCode) ? true : super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * The position updates on every action, so touchX and touchY follow the finger and keep the
     * release point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        synchronized(this)
        {
            int action = event.getAction();
            touchX = (int)event.getX();
            touchY = (int)event.getY();
            // Cancel is treated as a release.
            if(action == MotionEvent.ACTION_DOWN)
            {
                touchDown = true;
                touchMoved = false;
                touchStartX = touchX;
                touchStartY = touchY;
            }
            else if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
            {
                touchUpPending = true;
            }
            else if(action == MotionEvent.ACTION_MOVE)
            {
                // Distance is measured from the down point, not the previous move; more than 10
                // pixels on either axis marks the touch as moved for the rest of the gesture.
                int dx = touchX - touchStartX;
                int dy = touchY - touchStartY;
                if(Math.abs(dx) > 10 || Math.abs(dy) > 10)
                    touchMoved = true;
            }
        }
        // Always true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        boolean result;
        synchronized(this)
        {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_MOVE)
            {
                // Trackball values are fractions scaled by 10 and truncated per event, so a move
                // of 0.05 adds nothing.
                trackballX += (int)(event.getX() * 10);
                trackballY += (int)(event.getY() * 10);
            }
            // With pass-through on, the default result is returned; otherwise only move events
            // count as handled.
            result = trackballPassThrough ? super.onTrackballEvent(event) : action == MotionEvent.ACTION_MOVE;
        }
        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus notifies the loop; losing it takes effect at the next frame's pause check.
        synchronized(this)
        {
            focused = hasFocus;
            if(focused)
                notify();
        }
    }

    /**
     * Whatever ends the loop, whether a stop, an exception or an interrupt, onExit runs, music and
     * video stop and the activity finishes.
     */
    @Override
    public void run()
    {
        try
        {
            gameLoop();
        }
        catch(InterruptedException ex) {}
        catch(Exception ex)
        {
            ex.printStackTrace();
            System.out.println("Runtime error: " + ex.toString());
        }
        onExit();
        if(music != null)
            music.stop();
        if(videoPlayer != null)
            videoPlayer.stopPlayback(true);
        activity.finish();
    }

    /**
     * Only records the size; the game thread sleeps 100 ms and resizes drawSurface on its next
     * frame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        synchronized(this)
        {
            width = w;
            height = h;
            sizeChanged = true;
        }
    }

    /**
     * Starts the game thread on the first creation only; later creations clear suspended and
     * notify a loop waiting in a pause.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        synchronized(this)
        {
            surfaceReady = true;
            suspended = false;
            if(gameThread == null)
            {
                gameThread = new Thread(this);
                gameThread.start();
            }
            notify();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Waits for a frame being drawn, then holds the loop until the surface is created again.
        synchronized(this)
        {
            // Clearing surfaceReady stops drawing, and suspended makes shouldPause hold the loop
            // until surfaceCreated.
            surfaceReady = false;
            suspended = true;
        }
    }
}
