/*
 * Builds the bar for the icon-with-text layout: a dark RelativeLayout whose four children are
 * looked up again by the fixed ids 16 to 19. The constructor creates all children at once, sized
 * through the owning banner's scale. bindContent later fills them from a creative and releases its
 * byte arrays. The title and subtitle sit between view 16 on the left and view 17 on the right
 * through RIGHT_OF and LEFT_OF rules. The ids must therefore match across the add methods,
 * bindContent and onDraw.
 */
package com.obtatec.sdk.ad.asdkBase.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.sdk.ad.asdkBase.internal.widget.AdImageView;
import com.obtatec.sdk.ad.asdkBase.internal.widget.ImageScaleMode;
import com.obtatec.sdk.ad.asdkBase.core.image.ImageLoader2;
import com.obtatec.sdk.ad.asdkBase.internal.AdCreative;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.UiUtils;

public class AdBottomBar extends RelativeLayout {
    /**
     * Every size comes from its scale, so its width must be set before this bar is built.
     */
    final AdBannerView owner;

    public AdBottomBar(AdBannerView owner, Context context) {
        super(context);
        this.owner = owner;
        
        initViews();
    }
    
    private void initViews() {
        setBackgroundColor(Color.parseColor("#333333"));

        addIconView();
        addImageView();
        addTitleView();
        addSubtitleView();
    }
    
    /**
     * Square child 16 at the left, centred vertically; with width 1000 it is 103 pixels a side
     * with a 28-pixel left margin.
     */
    private void addIconView() {
        AdImageView iconView = new AdImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setId(16);
        LayoutParams lp = new LayoutParams(owner.scale(0.74), owner.scale(0.74));
        lp.leftMargin = owner.scale(0.2);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setLayoutParams(lp);
        
        addView(iconView, lp);
    }
    
    /**
     * Child 17 at the right, centred vertically, with a right margin as wide as itself (75 pixels
     * at width 1000).
     */
    private void addImageView() {
        AdImageView imageView = new AdImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(17);
        LayoutParams lp = new LayoutParams(owner.scale(0.54), owner.scale(0.44));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = owner.scale(0.54);
        imageView.setLayoutParams(lp);
        
        addView(imageView, lp);
    }
    
    private void addTitleView() {
        TextView titleView = new TextView(getContext());
        titleView.setIncludeFontPadding(false);
        titleView.setId(18);
        titleView.setSingleLine();
        titleView.setTextColor(Color.parseColor("#ffffff"));
        // The sizes are raw pixels from scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.scale(0.24));
        // Only the height is fixed.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, owner.scale(0.28));
        // Bounded by the icon on the left and the image on the right, and top-aligned with the
        // icon.
        lp.addRule(RelativeLayout.RIGHT_OF, 16);
        lp.addRule(RelativeLayout.ALIGN_TOP, 16);
        lp.addRule(RelativeLayout.LEFT_OF, 17);
        lp.leftMargin = owner.scale(0.18);
        lp.rightMargin = owner.scale(0.4);
        titleView.setLayoutParams(lp);
        
        addView(titleView, lp);
    }
    
    private void addSubtitleView() {
        TextView textView = new TextView(getContext());
        textView.setIncludeFontPadding(false);
        // At most two lines below the title, between icon and image; bindContent replaces the
        // preset text with creative.body.
        textView.setId(19);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
        textView.setText("副标题");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.scale(0.16));
        textView.setTextColor(Color.parseColor("#80ffffff"));
        textView.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, owner.scale(0.40));
        lp.addRule(RelativeLayout.RIGHT_OF, 16);
        lp.addRule(RelativeLayout.LEFT_OF, 17);
        lp.addRule(RelativeLayout.BELOW, 18);
        
        lp.topMargin = owner.scale(0.1);
        lp.leftMargin = owner.scale(0.18);
        lp.rightMargin = owner.scale(0.4);
        textView.setLayoutParams(lp);
        
        addView(textView, lp);
    }

    /**
     * Returns false only if an exception escapes the steps below; color errors are caught
     * separately and leave the result true.
     */
    public boolean bindContent(AdCreative creative) {
        boolean result = true;
        try {
            //1. title and body
            TextView titleTextView = (TextView) findViewById(18);
            TextView subTextView = (TextView) findViewById(19);
            titleTextView.setText(creative.title);
            subTextView.setText(creative.body);
            //2. title color and body color
            try {
                // Colors arrive as hex without the hash. The subtitle adds alpha 80, so ffffff
                // becomes #80ffffff, but an eight-digit value fails to parse there. The three
                // calls run in order, so a failure keeps the earlier ones and skips the rest.
                titleTextView.setTextColor(Color.parseColor("#" + creative.textColor));
                subTextView.setTextColor(Color.parseColor("#80" + creative.textColor));
                setBackgroundColor(Color.parseColor("#" + creative.bgColor));
            } catch (Exception e) {
                // 写这部分代码主要反馈服务器给的图文中 ，颜色字段的格式不对
                AdLog.warn("服务器给的图文中，颜色字段格式不对");
            }
            
            //3. icon and image
            if (creative.imageData != null && creative.imageData.length != 0) {
                // creative.imageData goes into view 16 with corners rounded by scale(0.08). If it
                // won't decode to a Bitmap, AdImageView.loadImage gets it at the icon's size.
                AdImageView iconView = (AdImageView) findViewById(16);
                Bitmap bitmap = ImageLoader2.decodeBitmap(iconView, creative.imageData);
                if (bitmap != null) {
                    iconView.setImageBitmap(UiUtils.roundBitmap(bitmap, owner.scale(0.08)));
                } else {
                    iconView.setScaleMode(ImageScaleMode.COVER);
                    iconView.setSize(owner.scale(0.74), owner.scale(0.74));
                    iconView.prepare();
                    iconView.loadImage(creative.imageData);
                    iconView.finish();
                }
                // Clearing the bytes frees them; a second bindContent with the same creative skips
                // this step.
                creative.imageData = null;
            }
            
            if (creative.iconData != null && creative.iconData.length != 0) {
                // iconData goes into view 17, rounded by scale(0.04), with the same fallback at
                // that view's size.
                AdImageView imageView = (AdImageView) findViewById(17);
                Bitmap bitmap = ImageLoader2.decodeBitmap(imageView, creative.iconData);
                if (bitmap != null) {
                    imageView.setImageBitmap(UiUtils.roundBitmap(bitmap, owner.scale(0.04)));
                } else {
                    imageView.setScaleMode(ImageScaleMode.COVER);
                    imageView.setSize(owner.scale(0.54), owner.scale(0.44));
                    imageView.loadImage(creative.iconData);
                }
                creative.iconData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw of the bar also invalidates the title and subtitle views.
        findViewById(18).invalidate();
        findViewById(19).invalidate();
    }
    
}
