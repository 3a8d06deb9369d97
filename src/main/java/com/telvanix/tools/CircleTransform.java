package com.telvanix.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops a picture to a circle, used for the round avatars and icons.
 * As Picasso requires, transform recycles the source bitmap it replaces.
 */
public class CircleTransform implements Transformation {

	/**
	 * A null source, for example a failed decode passed in directly, gives null.
	 */
	@Override
	public Bitmap transform(Bitmap source) {
		if (source == null)
			return null;
		Bitmap bitmap = getCircleBitmap(source);
		source.recycle();
		return bitmap;
	}

	/**
	 * Picasso caches the result under this key, so it must change whenever the output changes.
	 */
	@Override
	public String key() {
		return "circle";
	}

	/**
	 * Returns a new bitmap with source cropped to a circle, leaving source as it was (it is neither
	 * recycled nor changed), so the caller can still use it.
	 */
	public static Bitmap getCircleBitmap(Bitmap source) {
		// Center-crops to a square on the shorter side. For example, a 300x200 source gives size
		// 200, x 50 and y 0.
		int size = Math.min(source.getWidth(), source.getHeight());

		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		// createBitmap can return the source itself when the square covers the whole bitmap.
		Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);

		Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);

		// The circle is inscribed in the square. For size 200 it is centered at (100, 100) with
		// radius 100.
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		// The pixels have been drawn into bitmap, so a separate square copy is no longer needed.
		if (squaredBitmap != source) {
			squaredBitmap.recycle();
		}
		return bitmap;
	}
}
