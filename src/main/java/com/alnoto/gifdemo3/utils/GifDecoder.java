/*
 * Parses a whole GIF stream in memory and turns each image block into a full-canvas ARGB pixel
 * array. read copies the stream into data, and readContents walks the blocks from that byte buffer
 * through the shared pos cursor. A graphics control extension sets dispose and transIndex for the
 * next readImage only; readImage resets them after use. readImage applies the previous frame's
 * disposal to the shared image canvas, draws the LZW-decoded indices, and stores a copy in frames.
 * complete must run after read: it converts frames into Bitmaps, and getFrame only returns frames
 * from that step.
 */
package com.alnoto.gifdemo3.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码：read 读入整个文件并把每一帧（LZW 解压、按处置方式叠加到画布上）解成像素，
 * complete 把各帧做成 Bitmap。
 */
public class GifDecoder {

	/**
	 * Values returned by read and kept in status; STATUS_FORMAT_ERROR can coexist with frames
	 * already decoded.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * Upper bound of the LZW dictionary: codes are at most 12 bits, so 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private int status;
	private byte[] data;
	/**
	 * Read cursor into data, shared by u8, u16, readBlocks and readColorTable; each read advances
	 * it.
	 */
	private int pos;

	private int width, height;
	private int[] gct;
	/**
	 * Working canvas of width*height ARGB pixels; it persists across frames so each frame is drawn
	 * over the previous result.
	 */
	private int[] image;
	/**
	 * Snapshot of the canvas taken before a frame whose disposal is 3, restored before the next
	 * frame is drawn.
	 */
	private int[] saved;

	// 图形控制扩展：只作用于其后的一帧
	private int dispose = 0;
	/**
	 * -1 means no transparent index; any real index is 0..255, so -1 never matches a pixel.
	 */
	private int transIndex = -1;

	/**
	 * Disposal method and rectangle of the previous frame; readImage applies them before drawing
	 * the current frame.
	 */
	private int lastDispose = 0;
	private int lastX, lastY, lastW, lastH;

	private final List<int[]> frames = new ArrayList<int[]>();
	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * 读入并解码整个 GIF 流，返回状态
	 */
	public int read(InputStream is) {
		status = STATUS_OK;
		// Clearing both lists lets one decoder be reused; results from an earlier read are
		// dropped.
		frames.clear();
		bitmaps.clear();
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			// The whole file is buffered so that parsing can index bytes directly; a short read
			// cannot occur during parsing.
			data = bos.toByteArray();
		} catch (IOException e) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		pos = 0;
		try {
			// Reading past the end of data in u8 throws ArrayIndexOutOfBoundsException; that is
			// the only end-of-data signal the parser has.
			readContents();
		} catch (ArrayIndexOutOfBoundsException e) {
			// 文件被截断：保留已解出的帧
			status = STATUS_FORMAT_ERROR;
		}
		// Drops the file bytes once parsing is done; the decoded pixels stay in frames.
		data = null;
		return status;
	}

	/**
	 * 把解出的帧做成 Bitmap
	 */
	public void complete() {
		bitmaps.clear();
		for (int[] f : frames) {
			// Every frame has the full logical screen size, because readImage copies the whole
			// canvas, not just the frame rectangle.
			bitmaps.add(Bitmap.createBitmap(f, width, height, Bitmap.Config.ARGB_8888));
		}
		frames.clear();
		image = null;
		saved = null;
	}

	public int getFrameCount() {
		// frames is filled before complete and bitmaps after it, so this count is correct at
		// either stage.
		return Math.max(frames.size(), bitmaps.size());
	}

	public Bitmap getFrame(int n) {
		// Until complete has run bitmaps is empty, and every index returns null.
		if (n < 0 || n >= bitmaps.size()) {
			return null;
		}
		return bitmaps.get(n);
	}

	private int u8() {
		// The mask turns the signed byte into 0..255.
		return data[pos++] & 0xff;
	}

	private int u16() {
		// GIF stores 16-bit values little-endian: for bytes 0x40 0x01 the result is 0x140 = 320.
		int v = u8();
		return v | (u8() << 8);
	}

	private int[] readColorTable(int n) {
		// The table always has 256 entries, so any 8-bit pixel index can be looked up without a
		// bounds check even when n is smaller; unused entries stay 0 (transparent).
		int[] tab = new int[256];
		for (int i = 0; i < n; i++) {
			int r = u8(), g = u8(), b = u8();
			// Packs r, g, b into opaque ARGB, e.g. 255,0,0 becomes 0xFFFF0000.
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	/**
	 * 读出连续的数据子块
	 */
	private byte[] readBlocks() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int n;
		// Each sub-block starts with a length byte, and a length of 0 ends the chain; the payloads
		// are concatenated.
		while ((n = u8()) > 0) {
			bos.write(data, pos, n);
			pos += n;
		}
		return bos.toByteArray();
	}

	private void readContents() {
		// 13 bytes is the 6-byte signature plus the 7-byte logical screen descriptor.
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		// Skips the three version bytes after the signature.
		pos = 6;
		width = u16();
		height = u16();
		int packed = u8();
		pos += 2; // 背景色索引、像素宽高比
		// The low 3 bits give the table size as 2 << n; e.g. n = 7 gives 256 colours and n = 0
		// gives 2. The top bit says whether a global table is present.
		gct = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		// The canvas starts as all 0, i.e. fully transparent.
		image = new int[width * height];
		while (true) {
			int code = u8();
			// 0x2C is the image descriptor, 0x21 an extension and 0x3B the trailer; any other byte
			// stops parsing with a format error.
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				int label = u8();
				// 0xF9 is the graphics control extension. Bits 2-4 of flags hold the disposal
				// method, and bit 0 says whether trans is a transparent index.
				if (label == 0xF9) {
					u8(); // 块长度 4
					int flags = u8();
					u16(); // 延时
					int trans = u8();
					u8(); // 结束符
					dispose = (flags >> 2) & 7;
					transIndex = (flags & 1) != 0 ? trans : -1;
				} else {
					// Other extensions (comment, application, plain text) are skipped whole.
					readBlocks();
				}
			} else if (code == 0x3B) {
				return;
			} else {
				status = STATUS_FORMAT_ERROR;
				return;
			}
		}
	}

	private void readImage() {
		// Frame rectangle in canvas coordinates, followed by the packed flags of the image
		// descriptor.
		int ix = u16(), iy = u16(), iw = u16(), ih = u16();
		int packed = u8();
		boolean interlace = (packed & 0x40) != 0;
		// A local colour table, when flagged, is used for this frame only; otherwise the global
		// one is used.
		int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		int minCodeSize = u8();
		// The pixel data is read and decoded before the table check, so pos moves past this frame
		// even when it is rejected, and readContents keeps parsing the next block.
		byte[] pixels = decodeLzw(readBlocks(), minCodeSize, iw * ih);
		if (act == null) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		// 上一帧的处置方式：2 清回透明，3 恢复到上一帧之前的画布
		if (lastDispose == 2) {
			// The clear is clipped to the canvas, so a previous rectangle that reaches past the
			// screen edge does not index out of range.
			for (int y = lastY; y < Math.min(lastY + lastH, height); y++) {
				for (int x = lastX; x < Math.min(lastX + lastW, width); x++) {
					image[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && saved != null) {
			image = saved.clone();
		}
		// The snapshot is taken before this frame is drawn, so disposal 3 later returns the canvas
		// to how it looked before this frame.
		if (dispose == 3) {
			saved = image.clone();
		}

		// In interlaced images, source row i goes to canvas row line. Passes start at rows 0, 4,
		// 2, 1 with steps 8, 8, 4, 2. For ih = 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int pass = 0, step = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				// The loop moves to the next pass once line leaves the frame; the while also skips
				// passes that have no rows in short images.
				while (line >= ih && pass < 3) {
					pass++;
					line = pass == 1 ? 4 : (pass == 2 ? 2 : 1);
					step = pass == 1 ? 8 : (pass == 2 ? 4 : 2);
				}
				row = line;
				line += step;
			}
			int dy = iy + row;
			if (dy >= height) {
				continue;
			}
			// Pixels are read in source order (i, j) but written to the mapped row dy; columns
			// beyond the canvas are skipped.
			for (int j = 0; j < iw && ix + j < width; j++) {
				int idx = pixels[i * iw + j] & 0xff;
				// Transparent pixels leave the canvas untouched, so the previous frame shows
				// through.
				if (idx != transIndex) {
					image[dy * width + ix + j] = act[idx];
				}
			}
		}
		// A copy is stored because image keeps being changed by the following frames.
		frames.add(image.clone());

		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// The control extension applies to one image only, so the defaults return until another
		// extension is read.
		dispose = 0;
		transIndex = -1;
	}

	/**
	 * LZW 解压出 npix 个颜色索引（数据不够时其余为 0）
	 */
	private byte[] decodeLzw(byte[] block, int minCodeSize, int npix) {
		// Output is fixed at npix bytes, so missing data leaves trailing pixels at index 0 and
		// extra codes are ignored.
		byte[] out = new byte[npix];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// Example for minCodeSize 2: clear = 4, end = 5, first free code = 6, start width 3 bits,
		// mask 7.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int avail = clear + 2;
		int codeSize = minCodeSize + 1;
		int mask = (1 << codeSize) - 1;
		// Codes below clear are single-index roots; their prefix is never followed.
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int old = -1, first = 0, datum = 0, bits = 0, bi = 0, op = 0;
		while (op < npix) {
			// Bits are taken LSB first: whole bytes are added above the bits already held until a
			// full code is available.
			while (bits < codeSize) {
				if (bi >= block.length) {
					return out;
				}
				datum |= (block[bi++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & mask;
			datum >>= codeSize;
			bits -= codeSize;
			// A clear code resets the width and the dictionary; the next code is again emitted as
			// a plain root.
			if (code == clear) {
				codeSize = minCodeSize + 1;
				mask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			// A code above avail cannot be built from the current dictionary, so decoding stops
			// there, the same as at the end code.
			if (code == end || code > avail) {
				break;
			}
			if (old == -1) {
				out[op++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int in = code;
			int sp = 0;
			// A code equal to avail is not yet in the table (the KwKwK case): its string is old's
			// string followed by old's first index.
			if (code == avail) {
				stack[sp++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain and pushes the suffixes, so the string comes out reversed on
			// the stack.
			while (code > end) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[sp++] = (byte) first;
			// New entry = old's string + first index of the current string. Once 4096 codes exist
			// the table is frozen until the next clear.
			if (avail < MAX_CODES) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// The width grows when avail reaches a power of two: at avail = 8 with mask 7 the
				// width becomes 4 and mask 7 + 8 = 15. Growth stops at 12 bits.
				if ((avail & mask) == 0 && avail < MAX_CODES) {
					codeSize++;
					mask += avail;
				}
			}
			old = in;
			// Pops the stack to restore the order; the op bound drops whatever does not fit in
			// npix.
			while (sp > 0 && op < npix) {
				out[op++] = stack[--sp];
			}
		}
		return out;
	}
}
