package com.lannevel.houai.utils;

import android.graphics.Bitmap;

public class FastBlur {
	/**
	 * Box blur: each pixel becomes the mean of the (2 * radius + 1)-pixel square around it (edges repeat the
	 * border pixels), done as one horizontal and one vertical pass over the ARGB pixels. Blurs the bitmap
	 * itself when canReuseInBitmap (it must then be mutable), else a copy. A radius below 1 leaves it as is.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] pass = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Rows: h lines of w pixels, step 1. Columns: w lines of h pixels, step w.
		blurLines(pixels, pass, h, w, w, 1, radius);
		blurLines(pass, pixels, w, h, 1, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
		int div = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
