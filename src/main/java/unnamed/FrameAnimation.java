package unnamed;

/**
 *  Frame based vector animations.
 */
public class FrameAnimation {
	protected BitmapWrapper atlas;
	protected int[] frameOffsets;

	private int[] frameWidths;
	private int[] frameHeights;
	/**
	 * Scales are 8.8 fixed point: 0x100 draws at full size, 0x80 at half.
	 */
	private int[] frameScales;
	/**
	 * A bitmap region shape is drawn only when the frame's scale is at least this value.
	 */
	private int[] frameThresholds;

	private MenuScreen loader;
	private DataReader reader;

	public FrameAnimation(MenuScreen loader) {
		this.loader = loader;
		this.reader = null;
	}

	/**
	 * Draw a triangle with a solid color, or with a color interpolated linearly from top to bottom
	 * when c1 is not -1.
	 */
	public static void drawGouraudTriangle(CanvasPainter g, int x0, int y0, int x1, int y1, int x2, int y2, int c0, int c1) {
		int tmp0, tmp1;

		// sort the points vertically
		if (y0 > y1) {
			tmp0 = x1;
			tmp1 = y1;
			x1 = x0;
			y1 = y0;
			x0 = tmp0;
			y0 = tmp1;
		}
		if (y1 > y2) {
			tmp0 = x2;
			tmp1 = y2;
			x2 = x1;
			y2 = y1;
			x1 = tmp0;
			y1 = tmp1;
		}
		if (y0 > y1) {
			tmp0 = x1;
			tmp1 = y1;
			x1 = x0;
			y1 = y0;
			x0 = tmp0;
			y0 = tmp1;
		}

		// edges from the top vertex to the bottom and middle ones, and from the middle to the bottom one
		int dxlf = (x2 - x0) << 16;
		// Edge x deltas are shifted into 16.16 fixed point so the per-row slope keeps a fraction.
		// From x0 = 0 to x2 = 10 over 5 rows, the slope is 0x20000, two pixels per row.
		int dxrf = (x1 - x0) << 16;
		int dxlb = (x2 - x1) << 16;
		int dy_lf = y2 - y0;
		int dy_rf = y1 - y0;
		int dy_lb = y2 - y1;

		int currentScanlineLeft = x0 << 16;
		int currentScanlineRight = x0 << 16;
		int slopeLeftForward = 0;
		int slopeRightForward = 0;
		int slopeLeftBackward = 0;
		if (dy_rf != 0) {
			slopeRightForward = dxrf / dy_rf;
		} else {
			// With a flat top the first loop draws no rows, so the right edge must already start
			// at the middle vertex for the second loop.
			currentScanlineRight = x1 << 16;
		}
		if (dy_lf != 0) {
			slopeLeftForward = dxlf / dy_lf;
		}
		if (dy_lb != 0) {
			slopeLeftBackward = dxlb / dy_lb;
		}

		/* depending on if c1 is set, draw solid or gradient color */
		if (c1 == -1) {
			int y = y0; // top vertex
			/* set drawing color */
			g.setColor(c0);
			// Rows y0 to y1 - 1 follow the top-to-middle edge and rows y1 to y2 - 1 the
			// middle-to-bottom edge. Row y2 itself is never filled, and a span whose ends meet
			// gets width 0.
			while (dy_rf > 0) {
				int x1rect = currentScanlineLeft >> 16;
				int x2rect = currentScanlineRight >> 16;
				if (x2rect > x1rect)
					g.fillRect(x1rect, y, x2rect - x1rect, 1);
				else
					g.fillRect(x2rect, y, x1rect - x2rect, 1);
				currentScanlineLeft += slopeLeftForward;
				currentScanlineRight += slopeRightForward;
				dy_rf--;
				y++;
			}
			while (dy_lb > 0) {
				int x1rect = currentScanlineLeft >> 16;
				int x2rect = currentScanlineRight >> 16;
				if (x2rect > x1rect)
					g.fillRect(x1rect, y, x2rect - x1rect, 1);
				else
					g.fillRect(x2rect, y, x1rect - x2rect, 1);
				currentScanlineLeft += slopeLeftForward;
				currentScanlineRight += slopeLeftBackward;
				dy_lb--;
				y++;
			}
		} else {
			/* calculate deltas */
			int r = (c0 & 0x00FF0000) >> 8;
			// Each channel is held as its 8-bit value shifted left by 8, so the per-row step keeps
			// a fraction. Alpha bits are dropped.
			int g0 = (c0 & 0x0000FF00);
			int b = (c0 & 0x000000FF) << 8;

			int deltaR = ((c1 & 0x00FF0000) >> 8) - r;
			int deltaG = (c1 & 0x0000FF00) - g0;
			int deltaB = ((c1 & 0x000000FF) << 8) - b;

			dxlf = dy_rf + dy_lb; /* abuse dxlf & co as they are not used anymore */
			// Deltas are spread over all y2 - y0 rows: red from 0 to 255 over 10 rows steps by
			// 6528, about 25.5 per row. A flat triangle draws no rows, so its undivided deltas are
			// never used.
			if (dxlf != 0) {
				deltaR /= dxlf;
				deltaG /= dxlf;
				deltaB /= dxlf;
			}

			int y = y0; // top vertex
			while (dy_rf > 0) {
				int x1rect = currentScanlineLeft >> 16;
				int x2rect = currentScanlineRight >> 16;
				g.setRgb(r >> 8, g0 >> 8, b >> 8);

				if (x2rect > x1rect)
					g.fillRect(x1rect, y, x2rect - x1rect, 1);
				else
					g.fillRect(x2rect, y, x1rect - x2rect, 1);

				r += deltaR;
				g0 += deltaG;
				b += deltaB;

				currentScanlineLeft += slopeLeftForward;
				currentScanlineRight += slopeRightForward;
				dy_rf--;
				y++;
			}
			while (dy_lb > 0) {
				int x1rect = currentScanlineLeft >> 16;
				int x2rect = currentScanlineRight >> 16;
				g.setRgb(r >> 8, g0 >> 8, b >> 8);

				if (x2rect > x1rect)
					g.fillRect(x1rect, y, x2rect - x1rect, 1);
				else
					g.fillRect(x2rect, y, x1rect - x2rect, 1);

				r += deltaR;
				g0 += deltaG;
				b += deltaB;
				currentScanlineLeft += slopeLeftForward;
				currentScanlineRight += slopeLeftBackward;
				dy_lb--;
				y++;
			}
		}
	}

	/**
	 * Fill a rectangle with a color gradient in strips two pixels wide, from top to bottom
	 * if horizontal is set, else from left to right.
	 */
	public static void drawGradientLine(CanvasPainter g, int x, int y, int width, int height, int c1, int c2,
			boolean horizontal) {
		// Same 8.8 channel layout as drawGouraudTriangle.
		int r = (c1 & 0x00FF0000) >> 8;
		int g0 = (c1 & 0x0000FF00);
		int b = (c1 & 0x000000FF) << 8;

		int deltaR = ((c2 & 0x00FF0000) >> 8) - r;
		int deltaG = (c2 & 0x0000FF00) - g0;
		int deltaB = ((c2 & 0x000000FF) << 8) - b;

		if (horizontal) {
			// One color step per two-pixel strip, so a height of 10 gives 5 strips. A height of 1
			// leaves the deltas undivided, but only one row is drawn, in c1.
			int dy = height >> 1;
			if (dy != 0) {
				deltaR /= dy;
				deltaG /= dy;
				deltaB /= dy;
			}

			dy = y + height;
			while (y < dy - 1) {
				g.setRgb(r >> 8, g0 >> 8, b >> 8);
				g.fillRect(x, y, width, 2);

				r += deltaR;
				g0 += deltaG;
				b += deltaB;

				y += 2;
			}
			// An odd size leaves one last single-pixel row.
			if (y == dy - 1) {
				g.setRgb(r >> 8, g0 >> 8, b >> 8);
				g.fillRect(x, y, width, 1);
			}
		} else {
			int dx = width >> 1;
			if (dx != 0) {
				deltaR /= dx;
				deltaG /= dx;
				deltaB /= dx;
			}

			dx = x + width;
			while (x < dx - 1) {
				g.setRgb(r >> 8, g0 >> 8, b >> 8);
				g.fillRect(x, y, 2, height);

				r += deltaR;
				g0 += deltaG;
				b += deltaB;

				x += 2;
			}
			if (x == dx - 1) {
				g.setRgb(r >> 8, g0 >> 8, b >> 8);
				g.fillRect(x, y, 1, height);
			}
		}
	}

	public int getHeight(int frame) {
		// There is no bounds or null check, so frame must be a loaded index and clear must not
		// have run since load.
		return (frameHeights[frame] * frameScales[frame]) >> 8;
	}

	public int getWidth(int frame) {
		return (frameWidths[frame] * frameScales[frame]) >> 8;
	}

	/**
	 * After this, both draw methods return without drawing until load runs again.
	 */
	public void clear() {
		this.atlas = null;
		this.frameOffsets = null;
		this.reader = null;
		this.frameWidths = null;
		this.frameHeights = null;
		this.frameScales = null;
		this.frameThresholds = null;
	}

	/** Draw a frame from the atlas, using its first shape as a bitmap region */
	public void drawFrame(CanvasPainter g, int x, int y, int frame) {
		if (frameOffsets == null)
			return;
		if (reader == null)
			return;
		if ((frame < 0) || (frame >= frameOffsets.length))
			return;

		// Only the first shape is read, and it is taken as a bitmap region. Neither scale nor
		// transform is applied.
		reader.setPosition(frameOffsets[frame]);
		reader.readUnsignedByte(); // number of shapes
		reader.readShort(); // frame width
		reader.readShort(); // frame height
		reader.readUnsignedByte(); // shape type
		short offsetX = reader.readShort(); // x
		short offsetY = reader.readShort(); // y
		short w = reader.readShort(); // clip width
		short h = reader.readShort(); // clip height
		short u = reader.readShort(); // atlas x offset
		short v = reader.readShort(); // atlas y offset

		// The first two shorts are the region's offset inside the frame.
		x += offsetX;
		y += offsetY;

		// clamp drawing region
		g.setClip(x, y, w, h);
		// The clip is still set to this region when the method returns.
		g.drawBitmapAt(atlas, x - u, y - v, 0);
	}

	/**
	 * Draw a frame built from shapes.
	 * Frame data: number of shapes, frame width, frame height, then for each shape its type:
	 *     0 = line: color, x1, y1, x2, y2
	 *     1 = rectangle: color, x, y, width - 1, height - 1, border type
	 *         (0 = stroke, 1 = fill, 2 = gradient from top to bottom, other = gradient from left to right;
	 *         gradients read a second color)
	 *     2 = triangle: color, three vertices, a flag, a second color if the flag is set
	 *     3 = bitmap region: x, y, width, height, atlas x offset, atlas y offset;
	 *         drawn only when the scale reaches the frame's threshold
	 *     other = polygon: color, vertex count, vertices; filled as a triangle fan
	 * transform: 0 = none, 1 = flip horizontally, 2 = flip vertically, 3 = both.
	 */
	public void drawFrameTransformed(CanvasPainter g, int x, int y, int frame, int transform) {
		if (frameOffsets == null)
			return;
		if (reader == null)
			return;
		if ((frame < 0) || (frame >= frameOffsets.length))
			return;

		int i, j, k;
		int color;
		int color2;
		int borderType;

		int numShapes;
		int shapeType;
		int width;
		int height;
		int u;
		int v;
		int s;
		int t;
		int xoffset;
		int yoffset;

		// apply scale factor
		int scale = frameScales[frame];
		// A scale of 0 draws nothing.
		if (scale == 0)
			return;

		int xOff = 0, yOff = 0;

		// read metadata
		reader.setPosition(frameOffsets[frame]); // 1: offset
		numShapes = reader.readUnsignedByte(); // 2: number of shape primitives
		width = reader.readShort(); // 3: frame bounds
		height = reader.readShort();

		// for each shape
		for (i = 0; i < numShapes; i++) {
			shapeType = reader.readUnsignedByte(); // 4: shape type

			if (shapeType == 0) {
				color = reader.readInt(); // 5: color
				u = reader.readShort(); // 6: x1
				v = reader.readShort(); // 7: y1
				s = reader.readShort(); // 8: x2
				t = reader.readShort(); // 9: y2

				// handle transformations
				if (transform != 0) {
					if ((transform == 1) || (transform == 3)) {
						// Flips mirror about the frame bounds read from the header, and happen
						// before scaling.
						u = width - u;
						s = width - s;
					}

					if ((transform == 2) || (transform == 3)) {
						v = height - v;
						t = height - t;
					}
				}

				// apply scale
				if (scale != 0x100) {
					u = (u * scale) >> 8;
					v = (v * scale) >> 8;
					s = (s * scale) >> 8;
					t = (t * scale) >> 8;
				}

				// apply translation
				u += x;
				v += y;
				s += x;
				t += y;

				g.setColor(color);
				g.drawLine(u, v, s, t);
			} else if (shapeType == 1) {
				color = reader.readInt(); // 5: color
				u = reader.readShort(); // 6: x
				v = reader.readShort(); // 7: y
				s = reader.readShort() + 1; // 8: width
				t = reader.readShort() + 1; // 9: height

				// handle transformation
				if (transform != 0) {
					if ((transform == 1) || (transform == 3)) {
						// Rectangles are stored as size - 1, so s and t are now real sizes.
						// Mirroring maps the far edge onto the near one: in a frame 100 wide, u =
						// 10 and s = 20 becomes u = 70.
						u = width - (u + s);
					}

					if ((transform == 2) || (transform == 3)) {
						v = height - (v + t);
					}
				}

				// get bounds
				if (scale != 0x100) {
					// Size is taken as the difference of the scaled edges. At scale 0x80, u = 3
					// and s = 4 give u = 1 and s = 3.
					xOff = ((u + 1 + s) * scale) >> 8;
					yOff = ((v + 1 + t) * scale) >> 8;
					u = (u * scale) >> 8;
					v = (v * scale) >> 8;
					s = xOff - u;
					t = yOff - v;
				}

				// apply translation
				u += x;
				v += y;

				// The border type follows the geometry in the stream. Types 0 and 1 carry no
				// second color; every other type reads one.
				borderType = reader.readByte(); // 10: border type
				g.setColor(color);
				if (borderType == 0) {
					g.strokeRect(u, v, s - 1, t - 1);
				} else if (borderType == 1) {
					g.fillRect(u, v, s, t);
				} else if (borderType == 2) {
					color2 = reader.readInt(); // 11, 12: gradient color
					drawGradientLine(g, u, v, s, t, color, color2, true);
				} else {
					color2 = reader.readInt(); // 11, 12: gradient color
					drawGradientLine(g, u, v, s, t, color, color2, false);
				}
			} else if (shapeType == 2) {
				color = reader.readInt(); // 5: color
				u = reader.readShort(); // 6: vertex 1 x
				v = reader.readShort(); // 7: vertex 1 y
				s = reader.readShort(); // 8: vertex 2 x
				t = reader.readShort(); // 9: vertex 2 y
				xoffset = reader.readShort(); // 10: vertex 3 x
				yoffset = reader.readShort(); // 11: vertex 3 y

				// handle transformations
				if (transform != 0) {
					if ((transform == 1) || (transform == 3)) {
						s = width - s;
						xoffset = width - xoffset;
						u = width - u;
					}

					if ((transform == 2) || (transform == 3)) {
						t = height - t;
						yoffset = height - yoffset;
						v = height - v;
					}

				}

				// apply scale
				if (scale != 0x100) {
					s = (s * scale) >> 8;
					xoffset = (xoffset * scale) >> 8;
					u = (u * scale) >> 8;
					t = (t * scale) >> 8;
					yoffset = (yoffset * scale) >> 8;
					v = (v * scale) >> 8;
				}

				// apply translation
				u += x;
				v += y;
				s += x;
				t += y;
				xoffset += x;
				yoffset += y;

				// A zero flag draws solid. A second color of -1 also draws solid, since
				// drawGouraudTriangle treats -1 as no gradient.
				if (reader.readByte() == 0) {
					drawGouraudTriangle(g, u, v, s, t, xoffset, yoffset, color, -1);
				} else {
					color2 = reader.readInt(); // 12/13 second color
					drawGouraudTriangle(g, u, v, s, t, xoffset, yoffset, color, color2);
				}

			} else if (shapeType == 3) {
				u = reader.readShort(); // 5: x
				v = reader.readShort(); // 6: y
				s = reader.readShort(); // 7: width
				t = reader.readShort(); // 8: height
				xoffset = reader.readShort(); // 9: xoffset
				yoffset = reader.readShort(); // 10: yoffset

				// handle transformations
				if (transform != 0) {
					if (transform == 1 || (transform == 3)) {
						u = width - (u + s);

					}

					if (transform == 2 || (transform == 3)) {
						v = height - (v + t);
					}
				}

				// apply scale
				if (scale >= frameThresholds[frame]) {
					// Scaling moves the region's centre but keeps its size, since the bitmap
					// itself is not scaled. At scale 0x80, u = 40 and s = 20 give u = 15.
					if (scale != 0x100) {
						u = (((u + (s >> 1)) * scale) >> 8) - (s >> 1);
						v = (((v + (t >> 1)) * scale) >> 8) - (t >> 1);
					}

					u += x;
					v += y;

					// clamp drawing region
					g.setClip(u, v, s, t);
					g.drawBitmapAt(atlas, u - xoffset, v - yoffset, 0);

					// reset drawing region
					g.setClip(0, 0, loader.width, loader.height);
				}
			} else {
				int vCount;
				int[] xPoints;
				int[] yPoints;

				color = reader.readInt(); // 5
				vCount = reader.readShort(); // 6

				xPoints = new int[vCount];
				yPoints = new int[vCount];

				for (j = 0; j < vCount; j++) {
					xPoints[j] = reader.readShort();
					yPoints[j] = reader.readShort();
				}

				// apply scale
				if (scale != 0x100) {
					for (k = 0; k < vCount; k++) {
						xPoints[k] *= scale;
						yPoints[k] *= scale;

						xPoints[k] >>= 8;
						yPoints[k] >>= 8;
					}
				}

				// adjust for location
				for (k = 0; k < vCount; k++) {
					xPoints[k] += x;
					yPoints[k] += y;
				}

				// Polygons ignore transform. They are filled as a fan from vertex 0, so fewer than
				// three vertices draw nothing.
				for (k = 2; k < vCount; k++) {
					drawGouraudTriangle(g, xPoints[0], yPoints[0], xPoints[k - 1], yPoints[k - 1], xPoints[k],
							yPoints[k], color, -1);
				}
			}
		}
	}

	public void load(String name, BitmapWrapper spriteSheet) {
		this.atlas = spriteSheet;

		int i, j;
		int noFrames;
		int numShapes;
		short vCount;

		int shapeType;

		// The frame count is one unsigned byte, so a file holds at most 255 frames.
		DataReader frameReader = loader.loadData(name);
		noFrames = frameReader.readUnsignedByte();
		this.frameOffsets = new int[noFrames];
		this.frameWidths = new int[noFrames];
		this.frameHeights = new int[noFrames];
		this.frameScales = new int[noFrames];
		this.frameThresholds = new int[noFrames];

		for (i = 0; i < noFrames; i++) {
			// This offset points at the frame header, which both draw methods seek to and read
			// again.
			frameOffsets[i] = frameReader.getPosition();
			numShapes = frameReader.readUnsignedByte(); // 2: amount of shapes in frame
			this.frameWidths[i] = frameReader.readShort(); // 3: width
			this.frameHeights[i] = frameReader.readShort(); // 4: height
			this.frameScales[i] = 0x100;
			// 0x40 is a quarter of the 0x100 full scale.
			this.frameThresholds[i] = 0x40;

			// skip the shape data, only the frame start is kept
			for (j = 0; j < numShapes; j++) {
				shapeType = frameReader.readUnsignedByte(); // 5: shape type

				if (shapeType == 0) {
					// Skip counts must match what drawFrameTransformed reads for each type, or
					// every later frame offset lands mid-shape. Here 12 is a 4-byte color plus
					// four shorts.
					frameReader.skip(12);
				} else if (shapeType == 1) {
					frameReader.skip(12);
					// Border types above 1 carry a second 4-byte color.
					if (frameReader.readByte() > 1) {
						frameReader.skip(4);
					}
				} else if (shapeType == 2) {
					frameReader.skip(16);
					// A flag of 1 carries a second 4-byte color.
					if (frameReader.readByte() == 1) {
						frameReader.skip(4);
					}
				} else if (shapeType == 3) {
					frameReader.skip(12);
				} else { // polygon
					frameReader.skip(4);
					vCount = frameReader.readShort();
					// Each vertex is two shorts.
					frameReader.skip(vCount * 4);
				}
			}
		}

		// The reader is shared by both draw methods, and each call moves its position.
		this.reader = frameReader;
	}
}
