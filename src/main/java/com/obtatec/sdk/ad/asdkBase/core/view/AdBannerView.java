/*
 * Shows an ad in a transparent FrameLayout, either as one full-size image or as a bar with an
 * icon, a picture and text. It also offers drawText and drawLogo for painting labels and a logo on
 * a canvas. canShow stores the request and fetches its bytes into it. bind then puts the matching
 * child into this view's parent and switches visibility between the two children, creating each
 * one once and reusing it. Every size derives from the view width through scale. A static block
 * may replace the default labels from an asset properties file.
 */
package com.obtatec.sdk.ad.asdkBase.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtatec.sdk.ad.asdkBase.internal.widget.AdImageView;
import com.obtatec.sdk.ad.asdkBase.internal.widget.ImageScaleMode;
import com.obtatec.sdk.ad.asdkBase.core.image.ImageLoader2;
import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.controller.AdRenderer;
import com.obtatec.sdk.ad.asdkBase.internal.listener.DrawListener;
import com.obtatec.sdk.ad.asdkBase.internal.AdCreative;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DeviceInfo;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.UiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Renders one of two layouts chosen by adInfo.creativeType. canShow must run before bind, which
 * reads adInfo.
 */
public class AdBannerView extends FrameLayout implements AdRenderer {
    
    /**
     * Set once in the static block; drawText and drawLogo compare it against fixed version
     * strings.
     */
    private static String sdkVersion = null;
    
    private int viewWidth;
    private int viewHeight;
    
    private AdRequestInfo adInfo;
    /**
     * Created lazily by bind (bar for type 3, cover for type 2) and added to the parent, not to
     * this view, then reused by later binds.
     */
    private AdBottomBar bottomBar;
    private AdImageView coverView;
    
    private DrawListener drawListener;
    /**
     * Shared by every drawText call; each call ends with it in FILL style, white-translucent color
     * and stroke width 3.
     */
    private Paint paint;
    /**
     * These defaults stay unless the static block loads a properties asset with the keys cloSign,
     * cloText and adText.
     */
    public static String closeSign = "×";  //本地加载的关闭按钮显示的内容
    public static String skipText = "跳过";    //本地加载的关闭按钮显示的内容
    public static String adText = "广告"; //默认是显示"广告",可以定制
    
    /**
     * Kept between drawLogo calls; a failed asset read leaves the previous bitmap in place.
     */
    private Bitmap logoBitmap;
    
    /**
     * width drives every scale call; width and height together size the cover image when bind
     * falls back to loadImage.
     */
    public AdBannerView(Context context, int width, int height) {
        super(context);
        
        viewWidth = width;
        viewHeight = height;
        
        paint = new Paint();
        paint.setAntiAlias(true);
        // Alpha 00 makes the background fully transparent; a ViewGroup with a background is drawn,
        // so onDraw and the draw listener run.
        setBackgroundColor(Color.parseColor("#00ff0000"));
    }
    
    /**
     * Takes 14% of the width times factor, truncated to int; with width 1000, scale(1) is 140 and
     * scale(0.5) is 70.
     */
    int scale(double factor) {
        return (int) (viewWidth * 0.14 * factor);
    }
    
    /**
     * Places the text's bounds plus padding on both sides in the corner chosen by gravity, offset
     * from the edges. It paints the text there and returns that box. Only LEFT or RIGHT and TOP or
     * BOTTOM are handled; any other bits leave that axis at 0.
     */
    @Override
    public RectF drawText(Canvas canvas, String text, int textSize, int offset, int padding,
            int gravity, boolean withBackground) {
   
       if (withBackground ) {
            if (!closeSign.equals(text) && sdkVersion.compareTo("1.4.2") >= 0) {
            }
        }
        
        RectF rect = new RectF();
        Rect r = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), r);
        // Horizontal.
        switch (gravity & 0xf) {
        case Gravity.LEFT: {
            rect.left = offset;
            rect.right = rect.left + r.width() + padding * 2;
            break;
        }
        case Gravity.RIGHT: {
            // RIGHT measures from getMeasuredWidth, while BOTTOM uses getHeight. For RIGHT|TOP
            // with bounds 30x20, padding 5, offset 10 and width 400, the box is left 350, top 10,
            // right 390, bottom 40, and the baseline falls at x 355, y 33.
            rect.right = getMeasuredWidth() - offset;
            rect.left = rect.right - r.width() - padding * 2;
            break;
        }
        }
        // Vertical.
        switch (gravity & 0xf0) {
        case Gravity.TOP: {
            rect.top = offset;
            rect.bottom = rect.top + r.height() + padding * 2;
            break;
        }
        case Gravity.BOTTOM: {
            rect.bottom = getHeight() - offset;
            rect.top = rect.bottom - r.height() - padding * 2;
            break;
        }
        }
        
        // Labels other than the close sign get a translucent black rounded box with a corner
        // radius of half the text size. The close sign, and any label without a background,
        // instead get a dark stroked outline with a gray shadow.
        if (withBackground && !closeSign.equals(text)) {
            paint.setColor(Color.parseColor("#66000000"));
            canvas.drawRoundRect(rect, textSize * 0.5f, textSize * 0.5f, paint);
        } else {

            paint.setShadowLayer(25, 0, 0, Color.GRAY);
            paint.setColor(Color.parseColor("#66000000"));
            paint.setStrokeWidth(4.0f);
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawText(text, rect.left + padding, rect.bottom - padding - 2, paint);
        }
        // Both branches finish by filling the text in translucent white over what was drawn
        // before.
        paint.setColor(Color.parseColor("#aaffffff"));
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, rect.left + padding, rect.bottom - padding - 2, paint);
        
        // Callers receive the painted box widened through UiUtils.expandRect by scale(0.35), not
        // the box itself.
        int expandSize = scale(0.35);
        return UiUtils.expandRect(this, rect , expandSize);
    }

    /**
     * Draws the logo flush with the bottom-right corner. Above version 1.3.3 the factor is density
     * times scaleX divided by 1.5, so density 3 and scaleX 1 give 2; otherwise it is scaleX alone.
     */
    @Override
    public void drawLogo(Canvas canvas, float scaleX) {
        AdLog.info("getLogo   adInfo == null : " + (adInfo == null));

        // The logo is reloaded only when refreshLogo is 1. Otherwise the bitmap from an earlier
        // call is drawn again.
        if (adInfo != null && adInfo.refreshLogo == 1) {
            AdLog.info("getLogo   显示logo");
            // A logoType of 0 or an empty URL selects the bundled asset image; otherwise the URL
            // goes to ImageLoader2.
            if (adInfo.logoType == 0 || TextUtils.isEmpty(adInfo.logoUrl)) {
                AdLog.info("显示本地logo");
                try {
                    logoBitmap = BitmapFactory.decodeStream(getContext().getAssets().open("gionee_ad/trade_logo.png"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                AdLog.info("加载指定logo   url  :  " + adInfo.logoUrl);
                logoBitmap = ImageLoader2.loadBitmap(adInfo.logoUrl);
            }
        }

        if (logoBitmap != null) {
            Bitmap bitmap = null;
            Matrix matrix = new Matrix();
            float dainsity = SdkConfig.screenDensity;
            // 根据不同分辨率在这里调整logo大小
            if (DisplayUtils.compareVersions(AdBannerView.sdkVersion, "1.3.3") > 0) {
                matrix.postScale(dainsity * scaleX / 1.5f, dainsity * scaleX / 1.5f);
            } else {
                matrix.postScale(scaleX, scaleX);
            }
            // The cached logoBitmap keeps its own size, so scaling never compounds across calls.
            bitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(),
                    logoBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth(), getHeight()
                    - bitmap.getHeight(), null);
        }
    }
    
    static {
        
        // Runs once at class load, before any instance exists, so the labels are settled before
        // anything draws.
        sdkVersion = DisplayUtils.getSdkVersion();
        try {
            // Properties are read only above API level 8; on older devices or on any exception the
            // defaults stay.
            if (DeviceInfo.getSdkInt() > Build.VERSION_CODES.FROYO) {
                Properties property = FileUtils.loadAssetProperties("gionee_ad");
                
                if (property != null) {
                    // A key missing from the file keeps the current default.
                    closeSign = property.getProperty("cloSign", closeSign);
                    skipText = property.getProperty("cloText", skipText);
                    adText = property.getProperty("adText", adText);
                    
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setDrawListener(DrawListener listener) {
        drawListener = listener;
    }
    
    /**
     * Needs a ViewGroup parent. The child is inserted at index 0 of that parent, beneath this
     * transparent view, which draws over it.
     */
    @Override
    public boolean bind() {
        boolean result = false;
        ViewGroup parent = (ViewGroup) getParent();
        // creativeType is the layout type here. Any other value returns false without touching
        // visibility.
        int type = adInfo.creativeType;
        // 2: full image, 3: icon with text
        switch (type) {
        case 2:
            if (coverView == null) {
                coverView = new AdImageView(getContext());
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                parent.addView(coverView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            byte[] imgBytes = adInfo.payload;
            // A direct decode is tried first. When it yields null, the bytes go to
            // AdImageView.loadImage in COVER mode, sized to the whole slot.
            Bitmap bitmap = ImageLoader2.decodeBitmap(coverView, imgBytes);
            if (bitmap == null) {
                coverView.setScaleMode(ImageScaleMode.COVER);
                coverView.setSize(viewWidth, viewHeight);
                coverView.loadImage(imgBytes);
                
            } else {
                coverView.setImageBitmap(bitmap);
            }
            
            // Dropping payload lets the bytes be collected. The result only reflects that bytes
            // were present, even if decoding failed.
            adInfo.payload = null;
            result = imgBytes != null;
            break;
            
        case 3:
            if (bottomBar == null) {
                bottomBar = new AdBottomBar(this, getContext());
                parent.addView(bottomBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            
            // bindContent reports false only when an exception escapes it.
            result = bottomBar.bindContent(adInfo.creative);
            break;

        default:
            return result;
        }
        
        // Only the child for the current type stays visible; one made by an earlier bind of the
        // other type is hidden, not removed.
        if (coverView != null) {
            coverView.setVisibility(type == 2 ? VISIBLE : INVISIBLE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(type == 3 ? VISIBLE : INVISIBLE);
        }
        // The parent is made visible even when result is false.
        parent.setVisibility(VISIBLE);
        
        return result;
    }

    /**
     * Fetches image bytes inline and writes them into info itself: payload for type 2,
     * creative.imageData and iconData for type 3. bind later consumes and clears those fields.
     */
    @Override
    public boolean canShow(AdRequestInfo info) {
        this.adInfo = info;
        
        boolean result = true;
        switch (info.creativeType) {
        case 2:
            // For type 2 the image URL is read from imageUrl.
            String fullImageUrl = info.imageUrl;
            // Times the load and logs the elapsed milliseconds.
            long start = System.currentTimeMillis();
            AdLog.info("start call ImageLoader.getByteArray() ");
            info.payload = ImageLoader2.loadBytes(fullImageUrl);
            AdLog.info("end call ImageLoader.getByteArray() cast " + (System.currentTimeMillis() - start));
            // A null or zero-length download means the ad cannot show.
            result = info.payload != null && info.payload.length > 0;
            break;
            
        case 3:
            AdCreative creative = info.creative;
            InputStream in = null;
            try {
                // Without an iconUrl, the icon is read from an asset named after interactionType;
                // for example, 1 opens ac_1.png. An IOException here is caught and leaves iconData
                // unset.
                creative.imageData = ImageLoader2.loadBytes(creative.imageUrl);
                if (TextUtils.isEmpty(creative.iconUrl)) {
                    in = getContext().getAssets().open(String.format("gionee_ad/ac_%s.png", info.interactionType));
                    if (in != null) {
                        creative.iconData = FileUtils.readStreamBytes(in);
                    }
                } else {
                    creative.iconData = ImageLoader2.loadBytes(creative.iconUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(in);
            }
            
            // Only the main image and the title decide the result; a missing icon still lets the
            // ad show.
            result = creative.imageData != null && creative.imageData.length > 0 && !TextUtils.isEmpty(creative.title);
            break;

        default:
            result = false;
            break;
        }
        
        
        return result;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The listener runs after the background is drawn, so its output lands on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        AdLog.info("------------onDraw-----------");
        super.onDraw(canvas);
        if (drawListener != null) {
        	   drawListener.onDraw(canvas);
        }
    }
    
}
