/*
 * Builds every asset in one run. main calls the generators in order, and each adds named byte
 * arrays to shared static tables: blobs for e2.vth, blocks for a.vth, plus the sprite bytes and
 * palette offsets of paletted images. writeFiles then lays these out into files, with b.vth as the
 * index of names to offsets. image decides per name whether a drawing becomes a PNG blob or a
 * paletted sprite with one palette per variant. writeFiles reads every table, so it runs last, and
 * T_EN must be in blobs by then because five language keys reuse its offset.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

/**
 * Writes the game's assets into src/main/assets from the text files in tools/assets.
 * Run from the repository root: java tools/AssetGen.java
 * Layouts: b.vth (tables, inverted strings), a.vth (size-prefixed data blocks + 3 pad bytes),
 * e2.vth (size-prefixed blobs: texts, font metrics, colours, PNG sprites), c.vth (palettes),
 * d0.vth (paletted sprites), e0/e1.mid, *.wav.
 */
public class AssetGen {
    /**
     * Relative paths, resolved against the working directory.
     */
    static final Path IN = Paths.get("tools/assets"), OUT = Paths.get("src/main/assets");
    /**
     * The fonts must exist at this absolute path, or ttf stops the run.
     */
    static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
    /**
     * All tables are LinkedHashMaps, so entries reach the files in the order the generators add
     * them.
     */
    static final Map<String, byte[]> blobs = new LinkedHashMap<>();  // resource table, e2.vth
    static final Map<String, byte[]> blocks = new LinkedHashMap<>(); // image table, a.vth
    /**
     * Name to byte offset: palettes into paletteData (c.vth), sprites into spriteData (d0.vth).
     */
    static final Map<String, Integer> palettes = new LinkedHashMap<>(), sprites = new LinkedHashMap<>();
    static final Buf paletteData = new Buf(), spriteData = new Buf(); // c.vth, d0.vth
    /** The styles a player picks (0 to 4): MJUM, PL and PLSKIS have a palette each. */
    static final int STYLES = 5;
    /**
     * OUTLINE edges all drawn text; HIGHLIGHT is what the second font palette turns white into.
     */
    static final int OUTLINE = 0x101820, HIGHLIGHT = 0xFFD040;

    /** Little-endian byte buffer. */
    static class Buf extends ByteArrayOutputStream {
        Buf u8(int v) { write(v); return this; }
        /**
         * write keeps the low 8 bits, so 0x1234 becomes 34 12 and -1 becomes FF FF.
         */
        Buf s16(int v) { write(v); write(v >> 8); return this; }
        Buf u24(int v) { write(v); write(v >> 8); write(v >> 16); return this; }
        /**
         * 0x12345678 becomes 78 56 34 12.
         */
        Buf s32(int v) { s16(v); s16(v >> 16); return this; }
        /** DataReader string: Latin-1 bytes, then 0. */
        Buf str(String s) { for (char c : s.toCharArray()) write(latin1(c)); write(0); return this; }
        /** GameView string: each byte stored as 255 - c, then 0. */
        Buf istr(String s) { for (char c : s.toCharArray()) write(255 - latin1(c)); write(0); return this; }
    }

    static int latin1(char c) {
        // 0 is the string terminator, and 255 would become 0 under istr, so both are refused along
        // with anything that doesn't fit a byte.
        if (c < 1 || c > 254) throw new IllegalArgumentException("character not storable: " + (int) c);
        return c;
    }

    /** Lines of an input file without comments and blank lines. */
    static List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<>();
        for (String l : Files.readAllLines(IN.resolve(name), StandardCharsets.UTF_8))
            if (!l.isBlank() && !l.startsWith("#")) out.add(l.strip());
        return out;
    }

    static String[] cols(String line) { return line.trim().split("\\s+"); }

    static int hex(String s) { return Integer.parseInt(s, 16); }

    public static void main(String[] args) throws Exception {
        // Headless AWT lets fonts and images be drawn with no display.
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(OUT);
        texts();
        font("FS", "DejaVuSans-Bold.ttf", 13f);
        font("FB", "DejaVuSans.ttf", 12f);
        Buf c = new Buf();
        // Each line of colors.txt is a hex RGB value stored as 4 little-endian bytes.
        for (String l : lines("colors.txt")) c.s32(hex(l));
        blobs.put("C", c.toByteArray());
        data();
        track();
        anims();
        for (String l : lines("sprites.txt")) sprite(l);
        writeFiles();
    }

    static void texts() throws IOException {
        Buf l = new Buf();
        for (String s : lines("langs.txt")) l.str(s);
        blobs.put("L", l.toByteArray());
        // 246 slots, each defaulting to its own number as text, so an id missing from texts_en.txt
        // still yields a string.
        String[] t = new String[246];
        for (int i = 0; i < t.length; i++) t[i] = "" + i;
        for (String s : lines("texts_en.txt")) {
            int sp = s.indexOf(' ');
            // Each line is "<id> <text>": a line with no space, or an id of 246 or more, throws.
            t[Integer.parseInt(s.substring(0, sp))] = s.substring(sp + 1);
        }
        List<String> hills = lines("hills.txt");
        for (int i = 0; i < hills.size(); i++) {
            String[] h = cols(hills.get(i));
            // Slot 36 + i for hill i holds column 1 times 100, then columns 6 and 7, joined by the
            // two characters \N. A 95 in column 1 gives "9500\N…".
            t[36 + i] = Integer.parseInt(h[1]) * 100 + "\\N" + h[6] + "\\N" + h[7];
        }
        StringBuilder n = new StringBuilder();
        // Nation lines lose their first seven characters and are joined with \N into slot 67;
        // anims reads the first column of the same lines as a hex colour.
        for (String s : lines("nations.txt")) n.append(n.length() > 0 ? "\\N" : "").append(s.substring(7));
        t[67] = n.toString();
        Buf b = new Buf();
        for (String s : t) b.str(s);
        blobs.put("T_EN", b.toByteArray());
    }

    /** Hills JI, jumpers PI, cup WCI. */
    static void data() throws IOException {
        List<String> hills = lines("hills.txt");
        // Each table starts with its entry count as s16.
        Buf b = new Buf().s16(hills.size());
        for (String l : hills) {
            String[] h = cols(l);
            // Columns 8 onward are joined back with single spaces, so a hill name of several words
            // survives the split.
            b.str(String.join(" ", Arrays.copyOfRange(h, 8, h.length)));
            // d0 K point, d1 record, d2 scenery, d3 flag, d4 speed, d5 hill size
            for (int k : new int[] {0, 1, 2, 3, 4, 5}) b.s16(Integer.parseInt(h[k]));
        }
        blobs.put("JI", b.toByteArray());
        List<String> js = lines("jumpers.txt");
        b = new Buf().s16(js.size());
        for (String l : js) {
            String[] j = cols(l);
            // A jumper is the string in column 2, then columns 0 and 1 as shorts.
            b.str(j[2]).s16(Integer.parseInt(j[0])).s16(Integer.parseInt(j[1]));
        }
        blobs.put("PI", b.toByteArray());
        List<String> cup = lines("cup.txt");
        b = new Buf().s16(cup.size());
        for (String l : cup) {
            String[] e = cols(l);
            // A cup entry is two shorts and one byte, with no string.
            b.s16(Integer.parseInt(e[0])).s16(Integer.parseInt(e[1])).u8(Integer.parseInt(e[2]));
        }
        blobs.put("WCI", b.toByteArray());
    }

    /** Track L1 and its tile sprites L1R<nn>: the area below the surface line, one polygon. */
    static void track() throws IOException {
        List<String> t = lines("track.txt");
        String[] h = cols(t.get(0));
        // The first line is a header of shorts, so the count leaves it out.
        Buf b = new Buf().s16(t.size() - 1);
        for (String v : h) b.s16(Integer.parseInt(v));
        for (String l : t.subList(1, t.size())) {
            String[] c = cols(l);
            // A segment line holds a name, four shorts (the 2nd and 3rd are the surface's end
            // heights), a hex fill and an optional width, 64 by default. The 24 extra rows keep
            // fill below the deeper end: with y1 10 and y2 40 the tile is 64 high and the polygon
            // runs (0,10) (64,40) (64,64) (0,64).
            int y1 = Integer.parseInt(c[2]), y2 = Integer.parseInt(c[3]), ht = Math.max(y1, y2) + 24;
            int w = c.length > 6 ? Integer.parseInt(c[6]) : 64;
            b.str(c[0]);
            for (int k = 1; k <= 4; k++) b.s16(Integer.parseInt(c[k]));
            BufferedImage img = new BufferedImage(w, ht, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(hex(c[5])));
            g.fillPolygon(new int[] {0, w, w, 0}, new int[] {y1, y2, ht, ht}, 4);
            blobs.put("L1R" + c[0], png(img));
        }
        // The track data goes to a.vth, and its tile PNGs to e2.vth.
        blocks.put("L1", b.toByteArray());
    }

    /** FrameAnimation blocks: each frame is one type-3 shape showing one atlas cell. */
    static void anims() throws IOException {
        List<String> nations = lines("nations.txt");
        for (String l : lines("anims.txt")) {
            String[] a = cols(l);
            // An anim line holds name, cell width, height and frame count, then any number of
            // seven-column cell groups.
            int w = Integer.parseInt(a[1]), h = Integer.parseInt(a[2]), n = Integer.parseInt(a[3]);
            List<int[]> cells = new ArrayList<>(); // first frame, shape, colour, x, y, w, h
            // With no groups, nation i gets a full-size rectangle in its colour, first used at
            // frame i.
            if (a.length == 4)
                for (int i = 0; i < nations.size(); i++)
                    cells.add(new int[] {i, 'R', hex(cols(nations.get(i))[0]), 0, 0, w, h});
            // k + 6 < a.length means only complete groups are read, and trailing columns are
            // ignored.
            for (int k = 4; k + 6 < a.length; k += 7)
                cells.add(new int[] {Integer.parseInt(a[k]), a[k + 1].charAt(0), hex(a[k + 2]),
                        Integer.parseInt(a[k + 3]), Integer.parseInt(a[k + 4]), Integer.parseInt(a[k + 5]), Integer.parseInt(a[k + 6])});
            // Cells sit side by side in one row, cell i at x = i * w.
            BufferedImage img = new BufferedImage(w * cells.size(), h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            for (int i = 0; i < cells.size(); i++) {
                int[] c = cells.get(i);
                shape(g, c[1], c[2], i * w + c[3], c[4], c[5], c[6]);
            }
            image(a[0], img);
            Buf b = new Buf().u8(n);
            // Frame f takes the last cell whose first frame is at most f, so cells must be listed
            // in rising order. With first frames 0 and 3 and n = 5, frames 0–2 show cell 0 and
            // frames 3–4 show cell 1.
            for (int f = 0, cell = 0; f < n; f++) {
                while (cell + 1 < cells.size() && cells.get(cell + 1)[0] <= f) cell++;
                // The frame record is a 1, the frame size, the shape type 3, then 0, 0, w, h and
                // the cell's atlas x with y 0.
                b.u8(1).s16(w).s16(h).u8(3).s16(0).s16(0).s16(w).s16(h).s16(cell * w).s16(0);
            }
            blocks.put(a[0], b.toByteArray());
        }
    }

    static void shape(Graphics2D g, int shape, int rgb, int x, int y, int w, int h) {
        // The false flag drops any alpha byte, so shapes are always opaque.
        g.setColor(new Color(rgb, false));
        // Only 'E' draws an ellipse and every other letter a rectangle. The antialiasing hint
        // stays on g for later drawing on the same image.
        if (shape == 'E') {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.fillOval(x, y, w, h);
        } else g.fillRect(x, y, w, h);
    }

    /** A sprite line of sprites.txt: frames of one shape each, words drawn on top. */
    static void sprite(String line) throws IOException {
        String[] s = cols(line);
        int w = Integer.parseInt(s[1]), h = Integer.parseInt(s[2]);
        boolean vert = s[3].equals("V");
        // A sprite line holds name, frame width, height, "V" to stack frames downward (anything
        // else lays them across), a shape letter, comma colours, then optional comma words.
        String[] colours = s[5].split(","), words = s.length > 6 ? s[6].split(",") : new String[0];
        // The colour list sets the frame count: extra words are ignored, and missing ones leave
        // frames without text.
        int n = colours.length;
        BufferedImage img = new BufferedImage(vert ? w : w * n, vert ? h * n : h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < n; i++) {
            int x = vert ? 0 : i * w, y = vert ? i * h : 0;
            // Colour "0" leaves the frame transparent, but its words are still drawn.
            if (!colours[i].equals("0")) shape(g, s[4].charAt(0), hex(colours[i]), x, y, w, h);
            if (i < words.length && !words[i].equals("_")) {
                // "/" splits a frame into equal cells and "~" stands for a space, since spaces
                // split columns. A 60-px frame with "A/B" gets two 30-px cells.
                String[] cells = words[i].split("/");
                int cw = w / cells.length;
                for (int k = 0; k < cells.length; k++) word(g, cells[k].replace('~', ' '), x + k * cw, y, cw, h);
            }
        }
        image(s[0], img);
    }

    /** White bold text with a dark outline, centred in a box. */
    static void word(Graphics2D g, String text, int x, int y, int w, int h) {
        // The size starts at 14 or three quarters of the box height, whichever is smaller, and
        // drops a point at a time until the text fits in w - 4. It stops at 6 even if the text
        // still overflows.
        Font f = ttf("DejaVuSans-Bold.ttf", Math.min(14f, h * 0.75f));
        while (g.getFontMetrics(f).stringWidth(text) > w - 4 && f.getSize2D() > 6) f = f.deriveFont(f.getSize2D() - 1);
        FontMetrics fm = g.getFontMetrics(f);
        // The baseline is the box top plus half the spare height plus the ascent, which centres
        // the line box vertically.
        outlined(g, f, text, x + (w - fm.stringWidth(text)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
    }

    static void outlined(Graphics2D g, Font f, String text, int x, int y) {
        g.setFont(f);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(OUTLINE));
        // The eight one-pixel offsets build the outline, and the white pass on top covers its
        // centre.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (dx != 0 || dy != 0) g.drawString(text, x + dx, y + dy);
        g.setColor(Color.WHITE);
        g.drawString(text, x, y);
    }

    static Font ttf(String file, float size) {
        try {
            // The font file is read again on every call; any failure becomes unchecked and ends
            // the run.
            return Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + file)).deriveFont(size);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bitmap font: atlas <key>1 with 16 glyph cells per column, read column by column, and the
     * metrics <key>: space advance, cell height, column step, then {code, advance} ended by 0xFF.
     */
    static void font(String key, String file, float size) throws IOException {
        Font f = ttf(file, size);
        // The 1×1 image only supplies a Graphics for metrics.
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(f);
        List<Character> chars = new ArrayList<>();
        // This takes 33–126 and 161–254, which is 94 + 94 = 188 glyphs.
        for (char c = 33; c < 255; c++)
            if (c < 127 || c > 160) chars.add(c);
        // cellH leaves 2 px for the outline; step is the widest glyph's advance plus 3.
        int rows = 16, cellH = fm.getAscent() + fm.getDescent() + 2, step = 0;
        for (char c : chars) step = Math.max(step, fm.charWidth(glyph(c)) + 3);
        // 188 glyphs in columns of 16 need 12 columns, so the atlas is 12 * step wide.
        BufferedImage img = new BufferedImage((chars.size() + rows - 1) / rows * step, rows * cellH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Buf m = new Buf().u8(fm.charWidth(' ') + 1).u8(cellH).u8(step);
        for (int k = 0; k < chars.size(); k++) {
            char c = chars.get(k);
            // Glyph k sits in column k / 16, row k % 16, so k = 17 is column 1, row 1. The clip
            // keeps a wide glyph's outline out of its neighbours.
            g.setClip(k / rows * step, k % rows * cellH, step, cellH);
            outlined(g, f, "" + glyph(c), k / rows * step + 1, k % rows * cellH + 1 + fm.getAscent());
            // The metrics keep the code the game writes ('{' stays '{') with the drawn glyph's
            // advance plus 1.
            m.u8(c).u8(fm.charWidth(glyph(c)) + 1);
        }
        // Codes stop at 254, so 0xFF can only be the end mark.
        blobs.put(key, m.u8(0xFF).toByteArray());
        // The atlas is named key + "1" (FS1, FB1), which variants turns into two palettes.
        image(key + "1", img);
    }

    /** The game draws '{' and '}' as its up and down arrows (list scroll marks, name cursor). */
    static char glyph(char c) {
        return c == '{' ? '\u25B4' : c == '}' ? '\u25BE' : c;
    }

    /**
     * The palettes a sprite is drawn with, each a map of its colours: the fonts white (1) and
     * highlighted (2), the styles turned round the colour circle by a fifth each. None: a PNG blob.
     */
    static Map<String, IntUnaryOperator> variants(String name) {
        Map<String, IntUnaryOperator> v = new LinkedHashMap<>();
        if (name.equals("FS1") || name.equals("FB1")) {
            String key = name.substring(0, 2);
            v.put(key + "1", rgb -> rgb);
            // Outline to white shades become outline to highlight shades.
            v.put(key + "2", rgb -> mix(OUTLINE, HIGHLIGHT, ((rgb >> 8 & 0xFF) - (OUTLINE >> 8 & 0xFF)) / (float) (0xFF - (OUTLINE >> 8 & 0xFF))));
        } else if (name.equals("MJUM1") || name.equals("PL1") || name.equals("PLSKIS1"))
            for (int k = 0; k < STYLES; k++) {
                // For MJUM1 this makes MJUM1 to MJUM5. k = 0 is the unchanged colours, and each
                // next style turns the hue a further fifth. HSBtoRGB uses only the fractional part
                // of the hue, so turns past 1 wrap.
                float turn = k / (float) STYLES;
                v.put(name.substring(0, name.length() - 1) + (k + 1), rgb -> {
                    float[] hsb = Color.RGBtoHSB(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, null);
                    return Color.HSBtoRGB(hsb[0] + turn, hsb[1], hsb[2]) & 0xFFFFFF;
                });
            }
        // An empty map tells image to store a plain PNG blob.
        return v;
    }

    static int mix(int from, int to, float t) {
        // t is clamped to 0–1, and each channel is blended and rounded: mix(0x000000, 0xFFFFFF,
        // 0.5) gives 0x808080.
        t = Math.max(0, Math.min(1, t));
        int out = 0;
        for (int shift = 0; shift < 24; shift += 8)
            out |= Math.round((from >> shift & 0xFF) * (1 - t) + (to >> shift & 0xFF) * t) << shift;
        return out;
    }

    static void image(String name, BufferedImage img) throws IOException {
        Map<String, IntUnaryOperator> v = variants(name);
        if (v.isEmpty()) blobs.put(name, png(img));
        else paletted(name, img, v);
    }

    /**
     * A sprite of d0.vth: u16 width, u16 height, u8 bit depth, u8 colours - 1, u8 transparency,
     * u24 size, the zlib stream of its scanlines (8-bit indices; 0 transparent, the opaque colours
     * at 5 bits a channel after it), then the big-endian CRC-32 of "IDAT" and that stream. Its
     * palettes go to c.vth as xBGR555 (red in the low bits), one entry an index.
     */
    static void paletted(String name, BufferedImage img, Map<String, IntUnaryOperator> variants) throws IOException {
        // Index 0 is kept for transparency (key -1). Other colours get indexes in the order the
        // scan first meets them.
        List<Integer> colours = new ArrayList<>(List.of(-1));
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Each scanline starts with the PNG filter byte 0.
                z.write(0); // filter: none
                for (int x = 0; x < img.getWidth(); x++) {
                    // Pixels under half alpha count as transparent. The rest keep 5 bits a
                    // channel, so colours that differ only in the low bits share one index.
                    int argb = img.getRGB(x, y), rgb = argb >>> 24 < 128 ? -1 : argb & 0xF8F8F8;
                    if (!colours.contains(rgb)) colours.add(rgb);
                    z.write(colours.indexOf(rgb));
                }
            }
        }
        // Up to 256 entries, transparency included, fit the index byte; the check runs only after
        // all pixels are written.
        if (colours.size() > 256) throw new IllegalStateException(name + ": over 256 colours");
        byte[] data = idat.toByteArray();
        CRC32 crc = new CRC32();
        // The CRC covers "IDAT" and the stream, as a PNG chunk's does.
        crc.update("IDAT".getBytes());
        crc.update(data);
        // The offset is taken before writing, so it points at this sprite's header.
        sprites.put(name, spriteData.size());
        // Storing colours - 1 lets a count of 256 fit in a byte. The size covers the stream plus
        // the 4 CRC bytes.
        spriteData.s16(img.getWidth()).s16(img.getHeight()).u8(8).u8(colours.size() - 1).u8(1).u24(data.length + 4);
        spriteData.writeBytes(data);
        spriteData.writeBytes(new byte[] {(byte) (crc.getValue() >> 24), (byte) (crc.getValue() >> 16), (byte) (crc.getValue() >> 8), (byte) crc.getValue()});
        // Every variant lists the same colours in the same order, so the sprite's indexes work
        // with each of its palettes.
        for (Map.Entry<String, IntUnaryOperator> v : variants.entrySet()) {
            palettes.put(v.getKey(), paletteData.size());
            for (int rgb : colours) {
                int p = rgb == -1 ? 0 : v.getValue().applyAsInt(rgb);
                // Entry 0 is written as 0. The top 5 bits of red go low and blue high: 0xFF0000
                // becomes 0x001F and 0xF8F8F8 becomes 0x7FFF.
                paletteData.s16((p >> 19 & 0x1F) | (p >> 11 & 0x1F) << 5 | (p >> 3 & 0x1F) << 10);
            }
        }
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    /** Format 0 MIDI with one note. */
    static byte[] midi(int note) {
        Buf b = new Buf();
        b.writeBytes("MThd".getBytes());
        // The header chunk is 6 bytes long: format 0, one track, 96 ticks per quarter note.
        b.writeBytes(new byte[] {0, 0, 0, 6, 0, 0, 0, 1, 0, 96});
        b.writeBytes("MTrk".getBytes());
        // 12 track bytes: note on at velocity 64, note off 96 ticks later, then the end-of-track
        // meta event.
        b.writeBytes(new byte[] {0, 0, 0, 12, 0, (byte) 0x90, (byte) note, 64, 96, (byte) 0x80, (byte) note, 64, 0, (byte) 0xFF, 0x2F, 0});
        return b.toByteArray();
    }

    /** 0.1 s of an 8-bit mono 8 kHz square wave. */
    static byte[] wav(int hz) {
        // 800 samples at 8000 Hz make the 0.1 s.
        int n = 800;
        Buf b = new Buf();
        b.writeBytes("RIFF".getBytes());
        b.s32(36 + n);
        b.writeBytes("WAVEfmt ".getBytes());
        // The fmt chunk is 16 bytes: PCM, one channel, 8000 samples and bytes a second, 1-byte
        // blocks, 8 bits.
        b.s32(16).s16(1).s16(1).s32(8000).s32(8000).s16(1).s16(8);
        b.writeBytes("data".getBytes());
        b.s32(n);
        // The value flips every half period: at 400 Hz, i * 800 / 8000 is i / 10, so samples 0–9
        // are high and 10–19 low.
        for (int i = 0; i < n; i++) b.u8(i * hz * 2 / 8000 % 2 == 0 ? 0xA0 : 0x60);
        return b.toByteArray();
    }

    static void writeFiles() throws IOException {
        // a becomes a.vth, e becomes e2.vth, and b becomes the b.vth index written below.
        Buf a = new Buf(), e = new Buf(), b = new Buf();
        b.s16(palettes.size());
        // Each palette entry is its inverted name and an s16 offset into c.vth.
        for (Map.Entry<String, Integer> x : palettes.entrySet()) b.istr(x.getKey()).s16(x.getValue());
        b.s16(sprites.size());
        for (Map.Entry<String, Integer> x : sprites.entrySet()) b.istr(x.getKey()).u24(x.getValue()).u8(0);
        b.s16(blocks.size());
        for (Map.Entry<String, byte[]> x : blocks.entrySet()) {
            // A block's offset points at its u24 size prefix in a.vth.
            b.istr(x.getKey()).u24(a.size());
            a.u24(x.getValue().length).writeBytes(x.getValue());
        }
        a.u24(0); // 3 pad bytes: GameView's DataReader range ends 3 bytes past the last block
        Map<String, Integer> offsets = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> x : blobs.entrySet()) {
            offsets.put(x.getKey(), e.size());
            e.u24(x.getValue().length).writeBytes(x.getValue());
        }
        // The five other language keys reuse the English blob's offset and add no bytes.
        for (String t : new String[] {"T_FR", "T_DE", "T_ES", "T_PT", "T_IT"}) offsets.put(t, offsets.get("T_EN"));
        // The count includes MMENU and MINGAME, which are written ahead of the blobs.
        b.s16(offsets.size() + 2);
        // MMENU and MINGAME are listed at offset 0 and end in 0 and 1; every blob entry ends in 2.
        b.istr("MMENU").u24(0).u8(0).istr("MINGAME").u24(0).u8(1);
        for (Map.Entry<String, Integer> x : offsets.entrySet()) b.istr(x.getKey()).u24(x.getValue()).u8(2);
        // 240x320, 8 score slots, names of 10, save name, 2 score tables, 750 counters, size, 25 fps
        b.u8(3).u8(8).u8(10).istr("skijump").u8(2).s16(750).s16(240).s16(320).u8(25);
        b.istr("SKI JUMP").istr("MENU").istr("INFO");
        Files.write(OUT.resolve("b.vth"), b.toByteArray());
        Files.write(OUT.resolve("a.vth"), a.toByteArray());
        Files.write(OUT.resolve("e2.vth"), e.toByteArray());
        Files.write(OUT.resolve("c.vth"), paletteData.toByteArray());
        Files.write(OUT.resolve("d0.vth"), spriteData.toByteArray());
        Files.write(OUT.resolve("e0.mid"), midi(60));
        Files.write(OUT.resolve("e1.mid"), midi(67));
        String[] waves = {"WPUBLIC", "WBEEP", "WJUMP", "WLANDING", "WMB", "WMA", "WMS"};
        // The waves run from 400 Hz to 1000 Hz in steps of 100.
        for (int i = 0; i < waves.length; i++) Files.write(OUT.resolve(waves[i] + ".wav"), wav(400 + 100 * i));
    }
}
