package com.telvanix.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that draws a picture with rounded corners, inset by a margin on every
 * side. As Picasso requires, transform recycles the source bitmap it replaces.
 */
public class RoundedImageTransform implements Transformation {

	/**
	 * Corner radius in pixels.
	 */
	private final int radius;
	/**
	 * Transparent border in pixels on each side.
	 */
	private final int margin;

	public RoundedImageTransform(int radius, int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

		source.recycle();
		return output;
	}

	/**
	 * Includes radius and margin, so differently rounded copies are cached apart.
	 */
	@Override
	public String key() {
		return "rounded(radius=" + radius + ", margin=" + margin + ")";
	}
}
