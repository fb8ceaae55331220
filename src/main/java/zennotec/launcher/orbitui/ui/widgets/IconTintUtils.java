package zennotec.launcher.orbitui.ui.widgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Builds app icons recoloured to one colour for the icon-sync theme. Safe to call off the main
 * thread: it touches no views.
 */
public class IconTintUtils {

    /**
     * Draws the app icon at sizePx square, turns it to grey by brightness and then multiplies the
     * grey by the RGB of tintColor, so shading and transparency survive while every hue becomes the
     * tint (the tint's own alpha is ignored, so icons never fade out).
     * A package that cannot be found gets the system default icon, tinted the same way.
     */
    public static Drawable getTintedAppIcon(Context context, String packageName, int sizePx, int tintColor) {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = pm.getDefaultActivityIcon();
        }

        // Drawing into a sizePx square gives every icon the same size, whatever its intrinsic
        // size, before the filter is applied.
        Bitmap source = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas sourceCanvas = new Canvas(source);
        icon.setBounds(0, 0, sizePx, sizePx);
        icon.draw(sourceCanvas);

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        // Grey 200 with tint 0xFF3366CC gives R 200*51/255 = 40, G 200*102/255 = 80, B 200*204/255
        // = 160.
        tint.setScale(Color.red(tintColor) / 255f, Color.green(tintColor) / 255f,
                Color.blue(tintColor) / 255f, 1f);
        // postConcat applies desaturation first and the tint second. The other order would grey
        // out the tint again.
        matrix.postConcat(tint);

        Bitmap tinted = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(tinted).drawBitmap(source, 0, 0, paint);
        // Only the tinted copy is returned, so the source's pixels can be freed now.
        source.recycle();
        return new BitmapDrawable(context.getResources(), tinted);
    }
}
