/*
 * Builds view visuals in code: rounded copies of bitmaps, padded rectangles kept inside a view,
 * bordered solid drawables, pressed/normal state lists and the platform fade-in.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class UiUtils {

    public static Bitmap roundBitmap(Bitmap bitmap, float pixels) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);

            // The black rounded rectangle is a mask on a transparent canvas; SRC_IN then keeps
            // bitmap pixels only inside it, leaving the corners clear. An exception returns the
            // input unchanged.
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
        } catch (Exception e) {
            return bitmap;
        }
        return output;
    }

    /**
     * Padding grows each side, clamped to the view: rect (5,5,95,95), padding 10, in a 100x100
     * view gives (0,0,100,100).
     */
    public static RectF expandRect(View view, RectF rect, int padding) {
        float left = Math.max(0, rect.left - padding);
        float top = Math.max(0, rect.top - padding);
        float right = Math.min(view.getWidth(), rect.right + padding);
        float bottom = Math.min(view.getHeight(), rect.bottom + padding);
        return new RectF(left, top, right, bottom);
    }

    public static GradientDrawable createRoundedStroke(int fillColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(fillColor);
        drawable.setStroke(1, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Normal state is filled with fillColor and pressed state with pressedColor, both with square
     * corners.
     */
    public static StateListDrawable createStateDrawable(int fillColor, int pressedColor) {
        return createStateListDrawable(createRoundedStroke(fillColor, fillColor, 0), createRoundedStroke(pressedColor, pressedColor, 0));
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        if (pressed == null) {
            // A mutated copy of normal is darkened with MULTIPLY, leaving normal itself unchanged;
            // normal must then be non-null.
            pressed = normal.getConstantState().newDrawable().mutate();
            pressed.setColorFilter(Color.parseColor("#30000000"), PorterDuff.Mode.MULTIPLY);
        }
        // StateListDrawable uses the first matching entry, so pressed+enabled precedes enabled,
        // and the empty set last also covers disabled views.
        states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        states.addState(new int[] { android.R.attr.state_enabled }, normal);
        states.addState(new int[] {}, normal);
        return states;
    }

    public static Animation createFadeInAnimation() {
        return AnimationUtils.loadAnimation(DisplayUtils.getContext(),  android.R.anim.fade_in);
    }
}
