/*
 * Prepares and shows one ad's material. renderAdView downloads bytes into the ad object and an
 * optional logo. showView then builds a GifView, an ImageView or a row layout and puts it at index
 * 0 of the parent, replacing what it put there before. Labels and buttons are drawn by the
 * listener that onDraw calls, which uses drawtext and drawAdLogo to position text and the logo
 * against this view's size.
 */
package com.zendalia.sdk.ad.asdkBase.core.adProxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.gif_view.GifView;
import com.zendalia.sdk.ad.asdkBase.common.interfaces.AdInnerViewInterface;
import com.zendalia.sdk.ad.asdkBase.common.listeners.AdInnerViewOnDrawListener;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;
import com.zendalia.sdk.ad.asdkBase.core.imageloader.ImageLoader;

import java.io.InputStream;

/**
 * 广告内容：图片（含 GIF）或图文混合素材铺在父 view 底层，本 view 作为透明的上层绘制广告标识、关闭按钮和 logo。
 */
public class AdInnerView extends FrameLayout implements AdInnerViewInterface {
	public static String AD_TEXT = "广告";
	public static String CLO_SIGN = "×";
	public static String CLO_TEXT = "跳过";

	private final int width, height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdInnerViewOnDrawListener drawListener;
	private AbsHjAd.Ad ad;
	private Bitmap logo;
	private View content;

	public AdInnerView(Context context, int adType) {
		// A width and height of 0 make a GIF use the view's own laid-out size.
		this(context, 0, 0);
	}

	public AdInnerView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		// A ViewGroup skips onDraw by default; clearing this flag lets the listener draw over the
		// content.
		setWillNotDraw(false);
	}

	@Override
	public void setOnDrawListener(AdInnerViewOnDrawListener listener) {
		drawListener = listener;
	}

	@Override
	public View getView() {
		return this;
	}

	/** 在工作线程下载素材，素材可用时返回 true */
	@Override
	public boolean renderAdView(AbsHjAd.Ad ad) {
		this.ad = ad;
		logo = ad.logo_switch == 1 ? loadLogo(ad) : null;
		switch (ad.creative_type) {
		case AbsHjAd.Ad.CRE_TYPE_IMAGE:
			ad.img = ImageLoader.getByteArray(ad.imgurl);
			// Only buffers longer than four bytes pass, because showView reads the first four
			// bytes to choose the image path.
			return ad.img != null && ad.img.length > 4;
		case AbsHjAd.Ad.CRE_TYPE_MIX:
			ad.mix.icon = ImageLoader.getByteArray(ad.mix.imgurl);
			ad.mix.acicon = ImageLoader.getByteArray(ad.mix.acimgurl);
			// The action icon is optional; success depends only on the main icon and a non-empty
			// title.
			return ad.mix.icon != null && ad.mix.icon.length > 4 && !TextUtils.isEmpty(ad.mix.title);
		default:
			return false;
		}
	}

	private Bitmap loadLogo(AbsHjAd.Ad ad) {
		// The remote logo is used when lg is 1 and lgsrc is set; otherwise the bundled asset is
		// used. Either way the result can be null, and then no logo is drawn.
		if (ad.lg == 1 && !TextUtils.isEmpty(ad.lgsrc)) {
			return ImageLoader.getBitmap(ad.lgsrc);
		}
		InputStream in = null;
		try {
			in = getContext().getAssets().open("zendalia_ad/ad_logo.png");
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			HjAdFileUtils.close(in);
		}
	}

	/** 在主线程把素材放到父 view 底层并显示父 view */
	@Override
	public boolean showView() {
		ViewGroup parent = (ViewGroup) getParent();
		// The view must be attached and renderAdView must have run; otherwise nothing changes and
		// the method returns false.
		if (parent == null || ad == null) {
			return false;
		}
		View view;
		if (ad.creative_type == AbsHjAd.Ad.CRE_TYPE_IMAGE) {
			// The first four bytes are hex-encoded and compared, ignoring case, with the signature
			// that selects GifView. Anything else is decoded as a still image.
			if (KeyUtil.bytesToHexString(new byte[] { ad.img[0], ad.img[1], ad.img[2], ad.img[3] })
					.equalsIgnoreCase("47494638")) {
				GifView gif = new GifView(getContext());
				gif.setShowDimension(width, height);
				gif.setGifImage(ad.img);
				view = gif;
			} else {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				Bitmap bitmap = ImageLoader.adapterData(image, ad.img);
				if (bitmap == null) {
					// If the still image cannot be decoded, the previous content stays in place.
					return false;
				}
				image.setImageBitmap(bitmap);
				view = image;
			}
		} else {
			view = createMixView(ad.mix);
		}
		// Removing the earlier content first stops repeated calls from stacking layers.
		parent.removeView(content);
		content = view;
		// Index 0 puts the material beneath this view's own drawing.
		parent.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.setVisibility(View.VISIBLE);
		invalidate();
		return true;
	}

	/** 图标、标题和副标题、行动图标横向排列 */
	private View createMixView(AbsHjAd.Ad.Mix mix) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// A missing or malformed color falls back to a white background and black text.
		layout.setBackgroundColor(parseColor(mix.bg_color, Color.WHITE));
		int textColor = parseColor(mix.text_color, Color.BLACK);
		ImageView icon = new ImageView(getContext());
		icon.setImageBitmap(BitmapFactory.decodeByteArray(mix.icon, 0, mix.icon.length));
		layout.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(LinearLayout.VERTICAL);
		for (String text : new String[] { mix.title, mix.sub_title }) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setTextColor(textColor);
			texts.addView(tv);
		}
		layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (mix.acicon != null && mix.acicon.length > 0) {
			ImageView action = new ImageView(getContext());
			action.setImageBitmap(BitmapFactory.decodeByteArray(mix.acicon, 0, mix.acicon.length));
			layout.addView(action);
		}
		return layout;
	}

	private static int parseColor(String color, int fallback) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return fallback;
		}
	}

	@Override
	public RectF drawtext(Canvas canvas, String text, int textSize, int margin, int padding, int gravity,
			boolean withBackground) {
		paint.setTextSize(textSize);
		// Box width is the text width plus padding on both sides; box height is textSize plus
		// padding on both sides. For example, size 30, padding 10 and text 60 px wide give an 80
		// by 50 box.
		float w = paint.measureText(text) + padding * 2, h = textSize + padding * 2;
		RectF rect = new RectF();
		// Only RIGHT and BOTTOM are checked; every other gravity places the box at the left or top
		// margin.
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
			rect.right = getWidth() - margin;
			rect.left = rect.right - w;
		} else {
			rect.left = margin;
			rect.right = margin + w;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			rect.bottom = getHeight() - margin;
			rect.top = rect.bottom - h;
		} else {
			rect.top = margin;
			rect.bottom = margin + h;
		}
		if (withBackground) {
			paint.setColor(0x66000000);
			// A corner radius of half the height gives a pill shape.
			canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(2, 0, 0, Color.BLACK);
		canvas.drawText(text, rect.left + padding, rect.bottom - padding - paint.descent(), paint);
		// The shared paint is reset so later drawing with it carries no shadow.
		paint.clearShadowLayer();
		// In the example above, the returned area grows by 25 px on every side, to 130 by 100.
		if (withBackground) {
			// 放大关闭按钮的点击区域
			return new RectF(rect.left - h / 2, rect.top - h / 2, rect.right + h / 2, rect.bottom + h / 2);
		}
		return rect;
	}

	/** 在右下角绘制 logo */
	@Override
	public void drawAdLogo(Canvas canvas, float scale) {
		if (logo == null) {
			return;
		}
		float w = logo.getWidth() * scale, h = logo.getHeight() * scale;
		// For example, a 40 by 20 logo at scale 1.5 fills the last 60 by 30 px of the view.
		canvas.drawBitmap(logo, null, new RectF(getWidth() - w, getHeight() - h, getWidth(), getHeight()), null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawListener != null) {
			drawListener.onAdDraw(canvas);
		}
	}
}
