/*
 * Paints the drawable as a filled circle instead of the usual image: onDraw copies it into a
 * bitmap at its intrinsic size and paints one circle through a scaled bitmap shader.
 */
package cn.itcast.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片画成一个圆
 */
public class CircleImageView extends ImageView {
	/**
	 * Reused on every draw; anti-aliasing smooths the circle's edge.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		// Skipped when there is nothing to copy, because createBitmap rejects sizes that are not
		// positive.
		if (drawable == null || size == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas source = new Canvas(bitmap);
		drawable.setBounds(0, 0, source.getWidth(), source.getHeight());
		drawable.draw(source);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Matches the bitmap's shorter side to size: a 200×300 drawable in a 100×120 view gives
		// 0.5, so the radius-50 circle at (50,50) shows the full width and the top 100 pixels.
		float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
	}
}
