package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

/**
 * Static helper that snapshots a view into a bitmap, blurs it with RenderScript, and shows the
 * result in an ImageView.
 */
public class BlurHelper {

    /**
     * Blurs the view and sets the blurred image on the target ImageView
     *
     * @param context The activity context
     * @param target  The target ImageView
     * @param view    The view we want to blur
     * @param radius  Radius of the blur
     */
    public static void blur(Context context,
                            ImageView target,
                            View view,
                            float radius)
    {
        //Get the view bitmap
        Bitmap bitmap_from_view = getBitmapFromView(view);

        //Now blur that bitmap
        Bitmap blurred_bitmap = blurBitmap(context, bitmap_from_view, radius);

        //And set it to target
        target.setImageBitmap(blurred_bitmap);
    }

    private static Bitmap blurBitmap(Context context, Bitmap bitmap_from_view, float radius)
    {
        RenderScript renderScript = RenderScript.create(context);

        // The input allocation wraps the bitmap just drawn from the view, so the view must already
        // be laid out with a non-zero size.
        Allocation blurInput = Allocation.createFromBitmap(renderScript, bitmap_from_view);
        // The output allocation reuses the input's type, so it has the same size and pixel format
        // and can be copied straight back into the bitmap.
        Allocation blurOutput = Allocation.createTyped(renderScript, blurInput.getType());

        // The U8_4 element matches the ARGB_8888 bitmap made by getBitmapFromView; another bitmap
        // config would not match this element.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blurScript.setRadius(radius);

        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);

        // The blurred pixels overwrite the source bitmap in place, and that same bitmap object is
        // what gets returned.
        blurOutput.copyTo(bitmap_from_view);

        // The RenderScript context is created and destroyed on every call, so nothing is kept
        // between blurs.
        renderScript.destroy();
        return bitmap_from_view;
    }

    // create a bitmap from the provided view
    private static Bitmap getBitmapFromView(View view)
    {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);

        // draw the view on the canvas
        view.draw(canvas);

        //Return the bitmap
        return returnedBitmap;
    }
}
