/*
 * Base layout for the ads: it stacks a full-size AdImageView from createContent beneath a
 * close-button ImageView, starts hidden and becomes visible in showAd. Overlays draw their labels
 * with drawSkipText and drawSkipArea during onDraw. drawSkipArea stores skipRect, which
 * SkipTouchListener tests on release to call close(), while other taps reach onClick and the
 * listener's onClicked(). The attached flag lets delayed tasks stop once the view leaves the
 * window.
 */
package com.obtatec.ad.skipview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtatec.nativead.AdLifecycle;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 基类统一处理
 * <ul>
 * <li>关闭按钮</li>
 * <li>图片拉伸</li>
 * <li>背景色</li>
 * <li>内部元素排列</li>
 * <li>大小</li>
 * <li>跳过逻辑</li>
 * <li>Text绘制</li>
 * </ul>
 * 
 */
abstract public class SkipAdLayout extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private boolean skipEnabled = true;
	/**
	 * Screen side that sets the close button's size (one fourteenth of it) and, via
	 * scaleCloseSize, the margin added around returned text areas.
	 */
	private int baseSize;
	private boolean closed = false;
	private AdLifecycle listener;
	/**
	 * One Paint shared by all drawSkipText calls, so settings not reset there, such as the shadow
	 * layer, carry into later draws.
	 */
	private Paint paint = new Paint();
	private ImageView closeButton;

	protected int[] screenSize;
	protected AdImageView contentView;

	public static String CLOSE_TEXT = "×";
	public static String SKIP_TEXT = "跳过";
	public static String AD_TEXT = "广告";

	protected boolean attached = false;

	@SuppressLint("ClickableViewAccessibility")
	public SkipAdLayout(Context context, int borderWidth) {
		super(context);
		this.context = context;
		this.screenSize = DeviceInfo.getScreenSize(context);
		// createContent runs inside this constructor, before subclass field initializers, so
		// implementations can rely only on the arguments they receive.
		contentView = createContent(context);
		paint.setAntiAlias(false);
		contentView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// BannerAdView passes 1 and gets a 5-pixel inset that shows the background as a frame;
		// CountdownAdView passes 2 and gets none.
		if (borderWidth == 1) {
			params.setMargins(5, 5, 5, 5);
		}
		addView(contentView, 0, params);

		setBackgroundColor(Color.parseColor("#7fffffff"));

		closeButton = new ImageView(this.context);
		Bitmap bitmap = loadAsset("gionee_bitmap/close_96.png");
		closeButton.setImageBitmap(bitmap);

		int[] screenSize = DeviceInfo.getScreenSize(context);
		int size =0;
		// Landscape takes screenSize[1], otherwise screenSize[0]; the close button is a square of
		// size / 14, e.g. 720 / 14 = 51 pixels.
		if (DeviceInfo.isLandscape(context)) {
			size = screenSize[1];
		} else {
			size = screenSize[0];
		}
		baseSize = size;
		closeButton.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				size / 14, size / 14);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		closeButton.setLayoutParams(relativeLayoutParams);
		closeButton.setOnClickListener(new CloseClickListener(this));
		addView(closeButton);

		// Both setters are final and ignore their argument, so these null calls still install
		// SkipTouchListener and make the layout its own click listener.
		setOnTouchListener(null);
		setOnClickListener(null);
		setVisibility(GONE);
	}

	/**
	 * This returns 14% of baseSize (the size the close button is measured from) times scale,
	 * truncated. For example, 200 * 0.14 * 0.35 = 9.8, which gives 9.
	 */
	private int scaleCloseSize(double scale) {
		return (int) (baseSize * 0.14 * scale);

	}

	/**
	 * Returns null if the asset can't be opened (the stack trace is printed) or can't be decoded.
	 */
	private Bitmap loadAsset(String path) {
		Resources res = getResources();
		AssetManager assetManager = res.getAssets();

		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = assetManager.open(path);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	/**
	 * 将区域向四周扩展，并限制在视图范围内
	 * 
	 * @param view
	 *            限制范围的视图
	 * @param rect
	 *            原区域
	 * @param minLength
	 *            扩展长度
	 * @return 扩展后的区域
	 */
	public static RectF expandRect(View view, RectF rect, int minLength) {
		// Example: rect (10, 10, 50, 30), minLength 9 and a 100 × 40 view give (1, 1, 59, 39).
		float left = Math.max(0, rect.left - minLength);
		float top = Math.max(0, rect.top - minLength);
		float right = Math.min(view.getWidth(), rect.right + minLength);
		float bottom = Math.min(view.getHeight(), rect.bottom + minLength);
		return new RectF(left, top, right, bottom);
	}

	protected int scaleWidth(int dimension) {
		// Scales a length meant for a 640-pixel-wide screen to screenSize[0], truncating: at 1080
		// pixels, 20 becomes 33.75, so 33.
		return (int) ((screenSize[0] / 640.0) * dimension);
	}

	/**
	 * 在指定位置绘制文本
	 * 
	 * @param text
	 *            文本
	 * @param textSize
	 *            文本大小
	 * @param margin
	 *            边距
	 * @param padding
	 *            内边距
	 * @param gravity
	 *            对齐方式
	 * @param isUseSkip
	 *            是否按跳过样式绘制
	 * @return 返回文本所在区域（已扩展）
	 */
	@SuppressLint("RtlHardcoded")
	public RectF drawSkipText(Canvas canvas, String text, int textSize,
			int margin, int padding, int gravity, boolean isUseSkip) {
		String countdown = null;
		if (isUseSkip && !CLOSE_TEXT.equals(text)) { // 不是关闭标签和小文字广告标签
			// Skip-style text is read as SKIP_TEXT followed by a countdown: whatever follows the
			// first SKIP_TEXT.length() characters is the countdown.
			countdown = text.substring(SKIP_TEXT.length(), text.length());
			String prefix = SKIP_TEXT;
			if (!TextUtils.isEmpty(countdown)) {
				// The box is measured with "00" in place of the digits, so its width holds as the
				// count falls; a single digit such as "5" is shown as "05".
				text = prefix + "00";
				if (countdown.length() == 1) {
					countdown = "0" + countdown;
				}
			} else {
				text = prefix + AD_TEXT;
			}
		}

		// rect starts at zero. The low four bits of gravity pick LEFT or RIGHT and the next four
		// pick TOP or BOTTOM; an axis matching neither stays at 0. Example: TOP|LEFT, margin 8,
		// padding 0 and 40 × 20 text give (8, 8, 48, 28).
		RectF rect = new RectF();
		Rect textBounds = new Rect();
		paint.setTextSize(textSize);
		// 测量文字所占区域
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// 水平位置
		if ((gravity & 0x0F) == Gravity.LEFT) {
			rect.left = margin;
			rect.right = rect.left + textBounds.width() + 2 * padding;
		} else if ((gravity & 0x0F) == Gravity.RIGHT) {
			rect.right = getMeasuredWidth() - margin;
			rect.left = rect.right - textBounds.width() - 2 * padding;
		}
		if ((gravity & 0xF0) == Gravity.TOP) {
			rect.top = margin;
			rect.bottom = rect.top + textBounds.height() + 2 * padding;
		} else if ((gravity & 0xF0) == Gravity.BOTTOM) {
			rect.bottom = getHeight() - margin;
			rect.top = rect.bottom - textBounds.height() - 2 * padding;
		}

		if (isUseSkip && !CLOSE_TEXT.equals(text)) { // 不是关闭标签和小文字广告标签
			paint.setColor(Color.parseColor("#66000000"));

			float radii = textSize * 0.5F; // 椭圆的半径
			canvas.drawRoundRect(rect, radii, radii, paint);
			// With a countdown, only SKIP_TEXT is drawn as the label; the padded digits are drawn
			// after it at the end.
			text = TextUtils.isEmpty(countdown) ? text : SKIP_TEXT;
		} else {
			if (isUseSkip && CLOSE_TEXT.equals(text)) { // 如果是关闭标签
				paint.setColor(Color.parseColor("#66000000"));
				// 在关闭标签下面加一个圆
				paint.setStrokeWidth(3);
				paint.setStyle(Style.STROKE);
				// For rect (8, 8, 48, 28) and margin 8, the centre is (28, 18 - 8 / 4) = (28, 16).
				float verticalCenter = ((rect.bottom - (rect.bottom - rect.top) / 2) - margin / 4);
				float horizontalCenter = (rect.right - (rect.right - rect.left) / 2);
				float circleRadius = textBounds.height() + padding;
				AdLogger.debug("adtest", "verticalCenter = " + verticalCenter + " horizontalCenter = "+ horizontalCenter 
						+ " circleRadius = " + circleRadius + "margn =" + margin + " padding = " + padding);
				canvas.drawCircle(horizontalCenter, verticalCenter, circleRadius, paint);
				
			}

			// Plain style first strokes the text 4 pixels wide in translucent black with a grey
			// shadow, giving an outline under the fill drawn next.
			paint.setShadowLayer(25, 0, 0, Color.GRAY);
			paint.setColor(Color.parseColor("#66000000"));
			paint.setStrokeWidth(4);
			paint.setStyle(Style.STROKE);
			canvas.drawText(text, rect.left + padding, rect.bottom - padding - 2,
					paint);
		}

		// 内容
		paint.setColor(Color.parseColor("#aaffffff"));
		paint.setStrokeWidth(3);
		paint.setStyle(Style.FILL);
		canvas.drawText(text, rect.left + padding, rect.bottom - padding - 2,
				paint);

		// The digits go in opaque white to the right of the label, offset by its measured width
		// plus 6 pixels.
		if (!TextUtils.isEmpty(countdown)) {
			Rect bounds = new Rect();
			paint.setColor(Color.parseColor("#ffffff"));
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(countdown, rect.left + padding + bounds.width()
					+ 5 + 1, rect.bottom - padding - 2, paint);
		}

		// The returned area grows by scaleCloseSize(0.35) on each side within this view, so the
		// touch target is larger than the drawn text; baseSize 720 gives 35 pixels.
		return expandRect(this, rect, scaleCloseSize(0.35));
	}

	@SuppressLint("RtlHardcoded")
	protected void drawSkipArea(Canvas canvas, int textSize, String skipText,
			int margin) {
		// Drawing a skip area hides the close button, so these layouts close through skipRect
		// instead.
		closeButton.setVisibility(View.INVISIBLE);
		if (skipEnabled) {

			if (!TextUtils.isEmpty(skipText)) {
				skipRect = drawSkipText(canvas, skipText, textSize, margin,
						scaleWidth(14), Gravity.TOP | Gravity.RIGHT, true);
			} else { // 为空默认填充跳过
				// An empty skipText draws nothing but still reserves a 60 × 40 touch area at the
				// top-right corner.
				skipRect = new RectF();
				int skip_x = getMeasuredWidth();
				skipRect.top = 0;
				skipRect.bottom = 40;
				skipRect.right = skip_x;
				skipRect.left = skip_x - 60;
			}
		} else {
			skipRect = null;
		}
	}

	/**
	 * Stays null until drawSkipArea runs, and while it is null SkipTouchListener never closes the
	 * ad.
	 */
	RectF skipRect;

	protected abstract AdImageView createContent(Context context);

	/**
	 * Only sets closed and notifies the listener: the view is neither hidden nor removed, and
	 * scheduled tasks are not cancelled. The closed flag guards only the call from
	 * onDetachedFromWindow.
	 */
	void close() {
		closed = true;
		if (listener != null) {
			listener.onClosed();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		attached = true;
		super.onAttachedToWindow();
	}

	/**
	 * 点击广告时调用
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClicked();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		if (!closed) {
			close();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		int[] preferredSize = getPreferredSize();
		// UNSPECIFIED and AT_MOST become EXACTLY at the preferred size plus padding, so
		// super.onMeasure lays the children out at that size. For example, a portrait BannerAdView
		// with screenSize {720, 1280}, no padding and AT_MOST specs gets 480 × 640.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		switch (widthMode) {
		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.AT_MOST:
			if (preferredSize != null) {
				width = getPaddingLeft() + getPaddingRight()
						+ preferredSize[0];
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.EXACTLY);
			}
			break;
		case MeasureSpec.EXACTLY:
			width = getPaddingLeft() + getPaddingRight() + widthSize;
			break;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.AT_MOST:
			if (preferredSize != null) {
				height = getPaddingTop() + getPaddingBottom()
						+ preferredSize[1];
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.EXACTLY);
			}
			break;
		case MeasureSpec.EXACTLY:
			height = getPaddingTop() + getPaddingBottom() + heightSize;
			break;
		}
		setMeasuredDimension(width, height);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 不能修改
	 */
	@Override
	public final void setOnClickListener(OnClickListener listener) {
		// The argument is discarded; the layout always listens to itself, so taps reach onClick.
		super.setOnClickListener(this);
	}

	/**
	 * 不能修改
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final void setOnTouchListener(OnTouchListener listener) {
		super.setOnTouchListener(new SkipTouchListener(this));
	}

	abstract public int[] getPreferredSize();

	/**
	 * The bitmap is shown before listener.onShown() is called.
	 */
	public void showAd(Bitmap bitmap) {
		contentView.setImageBitmap(bitmap);
		this.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onShown();
		}
	}

	public void setListener(AdLifecycle listener) {
		this.listener = listener;
	}

}
