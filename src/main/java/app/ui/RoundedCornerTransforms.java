/*
 * Builds Picasso transformations that clip images to rounded corners and can paint a colored
 * border first. transform draws any border directly onto the source. It then paints the source
 * through a bitmap shader into a new ARGB_8888 bitmap inside a rounded rect and recycles the
 * source.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Locale;

import com.squareup.picasso.Transformation;

public abstract class RoundedCornerTransforms {
    public static Transformation createRoundedCorners(int radius, int color, int border) {
        return new RoundedCornerTransformation(radius, color, border);
    }

    public static Transformation createRoundedCorners(int radius) {
        return new RoundedCornerTransformation(radius);
    }

    private static class RoundedCornerTransformation implements Transformation {
        private final int radius;
        private final int color;
        private final int border;

        RoundedCornerTransformation(int radius) {
            // A border of -1 makes transform skip the border step, so color is never drawn.
            this(radius, 0, -1);
        }

        RoundedCornerTransformation(int radius, int color, int border) {
            this.radius = radius;
            this.color = color;
            this.border = border;
        }

        private RectF rectWithInset(int width, int height, int inset) {
            return new RectF(inset, inset, width - inset, height - inset);
        }

        private Paint createShaderPaint(Bitmap source) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            return paint;
        }

        private Paint createFillPaint() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            return paint;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Zero or negative borders skip this step entirely.
            if (border > 0) {
                // Paint the border: fill everything outside the inset rounded rect with the color
                Canvas canvasBorder = new Canvas(source);
                Paint paintBorder = createFillPaint();
                Path path = new Path();
                // INVERSE_EVEN_ODD fills everything outside the rounded rect. With border 4 on a
                // 100x80 image, the color covers the band outside rect (4,4)-(96,76) and its
                // rounded corners.
                path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                path.addRoundRect(rectWithInset(source.getWidth(), source.getHeight(), border),
                        radius, radius, Path.Direction.CW);
                canvasBorder.drawPath(path, paintBorder);
            }

            // Then we paint the rounded source bitmap
            final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            Paint paint = createShaderPaint(source);
            // Inset 0 spans the whole bitmap. Pixels cut off at the rounded corners stay
            // transparent because a newly created ARGB_8888 bitmap starts transparent.
            canvas.drawRoundRect(rectWithInset(source.getWidth(), source.getHeight(), 0),
                    radius, radius, paint);
            // Picasso's Transformation contract requires recycling the source when a new bitmap is
            // returned. Here output is always a new bitmap, so the source is always recycled.
            if (source != output) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // The key includes all three parameters, so Picasso caches each configuration
            // separately. For example, radius 8 with no border gives "rounded-8-0--1".
            return String.format(Locale.US, "rounded-%s-%s-%s", radius, color, border);
        }
    }
}
