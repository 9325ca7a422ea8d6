package app.locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Builds map marker icons: a drawable with a short text, such as a zone code, centred on it.
 */
public class MarkerIconHelper {

    /**
     * @param textSize text size in sp
     */
    public static Bitmap createMarkerIcon(Context context, @DrawableRes int drawableId, String text, int textSize) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
            // The baseline is moved down by half the text height so the text is centred vertically.
            float y = canvas.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, canvas.getWidth() / 2f, y, paint);
        }
        return bitmap;
    }
}
