/*
 * Displays a record's label text in one of two ways: as a full HTML page in a WebView, styled by
 * inline CSS built from the TextStyle, or as Html.fromHtml text in a TextView styled through
 * DrawableUtils. When the record is draggable, a second copy of the content is built for a
 * WindowManager overlay. FloatingTouchListener stores the touch offset on ACTION_DOWN. moveTo then
 * adds the overlay and hides the in-page view, and moveCenterTo follows the pointer. On release,
 * placeAt removes the overlay, may move the view to the drop point and fires a click when no move
 * was reported. onMeasure and onLayout place the TextView by gravity.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zalratec.core.TextStyle;
import cn.a.a.util.Padding;
import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.NamedRecord;

import com.dorvetra.util.ScreenLayout;
import com.dorvetra.ui.overclass.MoveController;
import com.dorvetra.ui.game.BaseGameView;

@SuppressLint("ViewConstructor")
public class FloatingHtmlView extends GameCell implements MoveController {

	/** View details cache. */
	private NamedRecord content;
	/** Can be move to float over all windows. */
	private boolean hasFloat;
	/** Text as HTML. */
	private String htmlText;
	/** Style applied to the text. */
	private TextStyle textStyle;

	/** Content view. */
	private View contentView;
	/** Floated view. */
	private View floatView;
	/** Floated view params. */
	private WindowManager.LayoutParams floatParams;
	/** Floating state. */
	private boolean moving = false;
	/** Window manager. */
	private WindowManager windowManager;
	
	/**
	 * Stays true unless setNoMove(false) is called. placeAt treats a release with noMove still
	 * true as a click; otherwise it only resets the flag to true for the next gesture.
	 */
	private boolean noMove = true;

	/**
	 * Create ui and listener.
	 */
	public FloatingHtmlView(Context context, BaseGameView activity,
			BaseRecord element, ScreenLayout style) {
		super(context, activity, element, style);
		// The cast requires every record passed here to be a NamedRecord; any other BaseRecord
		// type throws ClassCastException.
		content = (NamedRecord) element;
		htmlText = content.getLabel();
		// A null label skips the rewrites and leaves htmlText null, which setupViews checks before
		// filling a TextView.
		if (htmlText != null) {
			// Order matters here. Newlines must become <br> first so the second pattern, which
			// contains <br>, can match. The bare <span> rewrite must come last, because after it
			// no bare <span> is left for the second pattern to find. The four spaces become &nbsp;
			// so HTML does not collapse them.
			htmlText = htmlText
					.replace("\n", "<br>")
					.replace("<span><br>    </span>",
							"<span><br>&nbsp;&nbsp;&nbsp;&nbsp;</span>")
					.replace("<span>",
							"<span style=\" float: left; margin-left: 5px; text-align: center;\">");
		}
		textStyle = content.getTarget();
		// Only a draggable record gets the overlay copy, its window parameters and the touch
		// listener in setupViews; moveTo and moveCenterTo use floatParams and so depend on this
		// being true.
		hasFloat = element.getDataRecord().isDraggable();
		// Runs last because it reads htmlText, textStyle and hasFloat, which are set above.
		setupViews();
	}

	/** Format an integer as an eight digit ARGB hex string. */
	private String formatArgb(int value) {
		StringBuilder buff;
		// The sign bit is masked off here and restored below by adding 8 to the leading hex digit,
		// so every branch ends with exactly eight lowercase digits, alpha first.
		String hex = Integer.toHexString(value & 0x7FFFFFFF);
		int len = hex.length();
		if (value < 0) {
			if (len != 8) {
				buff = new StringBuilder();
				// Negative and short: 0x80FF0000 masks to "ff0000" (6 digits), and the loop writes
				// 7 - len zeros, giving "8" plus one zero plus "ff0000" = "80ff0000".
				buff.append("8");
				for (int i = 1; i < 8 - len; i++) {
					buff.append(0);
				}
				buff.append(hex);
				hex = buff.toString();
			} else {
				// Negative with eight digits: 0xFF112233 masks to "7f112233", and the first digit
				// 7 + 8 = 15 becomes "f", giving "ff112233".
				hex = Integer
						.toString(Integer.parseInt(hex.substring(0, 1), 16) + 8,
								16) + hex.substring(1, 8);
			}
		} else {
			if (len != 8) {
				buff = new StringBuilder();
				// Non-negative and short: pad with zeros to eight digits, so 0x00112233 gives
				// "112233" and then "00112233", and 0 gives "00000000".
				buff.append("0");
				for (int i = 1; i < 8 - len; i++) {
					buff.append(0);
				}
				buff.append(hex);
				hex = buff.toString();
			}
		}
		return hex;
	}

	/** Convert full width characters to half. */
	public static String toHalfWidth(String src) {
		char[] ch = src.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			// The ideographic space U+3000 becomes a plain ASCII space.
			if (ch[i] == '\u3000') {
				ch[i] = ' ';
			} else if (ch[i] > '\uFF00' && ch[i] < '\uFF5F') {
				// Full-width forms U+FF01..U+FF5E sit 65248 (0xFEE0) above ASCII 0x21..0x7E, so
				// the subtraction maps U+FF21 to 'A'. Characters outside that range pass through
				// unchanged.
				ch[i] = (char) (ch[i] - 65248);
			}
		}
		return new String(ch);
	}

	/** Initialize the view. */
	private void setupViews() {
		String html = null;
		// isVisible() selects the renderer: true builds a WebView from getHtmlContent(), false
		// builds a TextView. onLayout and onMeasure only position the TextView case.
		if (content.isVisible()) {
			html = getHtmlContent();
			contentView = new WebView(context);
			contentView.setBackgroundColor(Color.TRANSPARENT);
			((WebView) contentView).loadDataWithBaseURL(null, html, "text/html",
					"UTF-8", null);
			// The WebView gets this cell's full size directly; the TextView instead wraps its
			// content and is placed by onLayout.
			contentView.layout(0, 0, width, height);
		} else {
			contentView = new TextView(context);
			// Spaces become &nbsp; before fromHtml so that runs of spaces survive HTML whitespace
			// collapsing.
			if (htmlText != null) {
				((TextView) contentView).setText(Html.fromHtml(toHalfWidth(htmlText
						.replace(" ", "&nbsp;"))));
			}
			DrawableUtils.applyTextStyle(((TextView) contentView), textStyle, super.style, context, this);
			contentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		addView(contentView);

		// The overlay copy is a separate view with the same content, shown only while dragging;
		// moveTo hides the in-page view meanwhile.
		if (hasFloat) {
			if (content.isVisible()) {
				floatView = new WebView(context);
				floatView.setBackgroundColor(Color.TRANSPARENT);
				((WebView) floatView).loadDataWithBaseURL(null,
						html == null ? getHtmlContent() : html, "text/html",
						"UTF-8", null);
			} else {
				floatView = new TextView(context);
				if (htmlText != null) {
					((TextView) floatView).setText(Html.fromHtml(toHalfWidth(htmlText
							.replace(" ", "&nbsp;"))));
				}
				DrawableUtils.applyTextStyle(((TextView) floatView), textStyle, super.style, context, floatView);
			}

			// Initialize window manager used to hover over other windows.
			windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			// Layout for floating view.
			floatParams = new WindowManager.LayoutParams();
			floatParams.gravity = Gravity.LEFT | Gravity.TOP;
			// The overlay keeps the cell's size; its x and y are set on each move.
			floatParams.width = width;
			floatParams.height = height;
			// FLAG_NOT_TOUCHABLE lets touches pass through the overlay to the app window
			// underneath, and FLAG_NOT_FOCUSABLE leaves input focus with that window.
			floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			// Make the underlying application window visible through any
			// transparent parts.
			floatParams.format = PixelFormat.TRANSLUCENT;
			floatParams.windowAnimations = 0;

			// Move with touch.
			setOnTouchListener(new FloatingTouchListener(this));
		}
	}

	/**
	 * Compose html content.
	 */
	private String getHtmlContent() {
		// Builds a single div sized to this cell in pixels, whose inline CSS carries every
		// TextStyle attribute; htmlText is inserted unescaped as the div's content.
		StringBuilder builder = new StringBuilder();
		// Colors go through formatArgb. substring(2, 8) drops the alpha byte for #rrggbb values,
		// while the background splits all four bytes into rgba: 0x80FF0000 gives rgba(255, 0, 0,
		// 0.50196...), since 128 / 255.0 is the alpha. The font size is scaled by the ScreenLayout
		// when isScaled() is true, and shadow offsets, radius, line height and letter spacing are
		// truncated to int.
		builder.append("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" charset=\"utf-8\"/></head>")
				.append("<body topmargin=\"0\" leftmargin=\"0\"><div")
				.append(" style=\"")
				.append(" width: ")
				.append(width)
				.append("px;")
				.append(" height: ")
				.append(height)
				.append("px;")
				.append(textStyle.isBold() ? " font-weight:bold;" : "")
				.append(textStyle.isItalic() ? " font-style:italic;" : "")
				.append(textStyle.isUnderline() ? " text-decoration:underline;"
						: "")
				.append(" font-size:")
				.append(style.isScaled() ? style.scaleLength(textStyle
						.getFontSize()) : textStyle.getFontSize())
				.append("px;")
				.append(" color:#")
				.append(formatArgb(textStyle.getFontColor()).substring(2, 8))
				.append(";")
				.append(" text-shadow: #")
				.append(formatArgb(textStyle.getShadowColor()).substring(2, 8))
				.append(" ")
				.append((int) textStyle.getShadowDx())
				.append("px ")
				.append((int) textStyle.getShadowDy())
				.append("px ")
				.append((int) textStyle.getShadowRadius())
				.append("px")
				.append(";")
				.append(" line-height:")
				.append((int) textStyle.getLineSpace())
				.append("px;")
				.append(" letter-spacing:")
				.append((int) textStyle.getWordSpace())
				.append("px;")
				.append(" background-color: rgba(")
				.append(Integer.parseInt(formatArgb(textStyle.getDecoration().getBackgroundColor())
						.substring(2, 4), 16))
				.append(", ")
				.append(Integer.parseInt(formatArgb(textStyle.getDecoration().getBackgroundColor())
						.substring(4, 6), 16))
				.append(", ")
				.append(Integer.parseInt(formatArgb(textStyle.getDecoration().getBackgroundColor())
						.substring(6, 8), 16))
				.append(", ")
				.append((Integer.parseInt(formatArgb(textStyle.getDecoration().getBackgroundColor()).substring(0,
						2), 16)) / 255.0) 
				.append(") ")
				.append(";")
				.append(" border-radius: ")
				.append(textStyle.getDecoration().getCornerRadius())
				.append("px;")
				.append("-webkit-text-stroke: ")
				.append(textStyle.getStrokeWidth())
				.append("px")
				.append(" #")
				.append(formatArgb(textStyle.getStrokeColor()).substring(2,
						8)).append(";")
				.append("\">").append(htmlText)
				.append("</div></body></html>");
		return builder.toString();
	}

	/**
	 * Touch position inside this view at ACTION_DOWN, set by FloatingTouchListener. Subtracting it
	 * from raw screen coordinates keeps the same point of the view under the finger while dragging
	 * and on drop.
	 */
	float touchOffsetX, touchOffsetY;

	@Override
	public void moveTo(int x, int y) {
		// A touch 30 px into the view with the pointer at screen x 500 puts the overlay's left
		// edge at 470.
		floatParams.x = (int) (x - touchOffsetX);
		floatParams.y = (int) (y - touchOffsetY);
		// The first call adds the overlay once, registers this view as the page's activity touch
		// listener and hides the in-page copy. Later calls skip this block, and moveCenterTo
		// updates the window position.
		if (!moving) {
			page.setActivityTouchListener(this);
			windowManager.addView(floatView, floatParams);
			moving = true;
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void placeAt(int x, int y, boolean click) {
		// Only a movable record is laid out again at the drop point minus the touch offset,
		// keeping its size; otherwise the view stays where it was.
		if(item.getDataRecord().isMovable()){
			int newLeft = (int) (x - touchOffsetX);
			int newTop = (int) (y - touchOffsetY);
			layout(newLeft, newTop, newLeft + super.width, newTop
					+ super.height);
		}
		
		// Ends a drag by unregistering the activity touch listener, removing the overlay and
		// showing the in-page view again. It is skipped when no overlay was added.
		if (moving) {
			page.setActivityTouchListener(null);
			windowManager.removeView(floatView);
			moving = false;
			setVisibility(VISIBLE);
		}

		// A release counts as a click only if setNoMove(false) was not called since the last
		// release; either way noMove is true again afterwards.
		if(noMove){
			onClick(contentView);
		}else{
			noMove = true;
		}
	}

	@Override
	public boolean getMovingState() {
		return moving;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the TextView case is positioned here; the WebView keeps the full-size layout set in
		// setupViews.
		if (!content.isVisible()) {
			Padding padding = textStyle.getDecoration().getPadding();
			int border = textStyle.getDecoration().getBorderWidth();
			// The low nibble holds horizontal gravity (CENTER_HORIZONTAL 0x01, LEFT 0x03, RIGHT
			// 0x05) and the high nibble vertical gravity (CENTER_VERTICAL 0x10, TOP 0x30, BOTTOM
			// 0x50). Any other value falls to default and keeps offset 0.
			int hGravity = textStyle.getGravity() & 0x0f;
			int vGravity = textStyle.getGravity() & 0xf0;

			int contentLeft = 0, contentTop = 0;
			int width = contentView.getWidth();
			int height = contentView.getHeight();
			// The available space is the view size minus two padding values and the border on both
			// sides.
			int wWidth = getWidth() - padding.top - padding.bottom - border * 2;
			int wHeight = getHeight() - padding.right - padding.left - border
					* 2;
			// With an available width of 200 and a text width of 120, centering gives 40 and right
			// alignment gives 80. A negative result means the text is wider than the space and
			// starts before the padding edge.
			switch (hGravity) {
			case Gravity.CENTER_HORIZONTAL:
				contentLeft = (wWidth - width) / 2;
				break;
			case Gravity.LEFT:
				contentLeft = 0;
				break;
			case Gravity.RIGHT:
				contentLeft = wWidth - width;
				break;
			default:
				break;
			}
			switch (vGravity) {
			case Gravity.CENTER_VERTICAL:
				contentTop = (wHeight - height) / 2;
				break;
			case Gravity.TOP:
				contentTop = 0;
				break;
			case Gravity.BOTTOM:
				contentTop = wHeight - height;
				break;
			default:
				break;
			}
			// Offsets are relative to the inner area, so the leading padding and border are added
			// back before the child is laid out.
			contentLeft += padding.top + border;
			contentTop += padding.right + border;
			contentView.layout(contentLeft, contentTop, contentLeft + width,
					contentTop + height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);// measures this view
		// Repeats the placement from onLayout using the child's measured size. getWidth() and
		// getHeight() still hold the size from the previous layout pass, so the available space is
		// the old one.
		if (!content.isVisible()) {
			Padding padding = textStyle.getDecoration().getPadding();
			int border = textStyle.getDecoration().getBorderWidth();
			int hGravity = textStyle.getGravity() & 0x0f;
			int vGravity = textStyle.getGravity() & 0xf0;

			int contentLeft = 0, contentTop = 0;
			int width = contentView.getMeasuredWidth();
			int height = contentView.getMeasuredHeight();
			int wWidth = getWidth() - padding.top - padding.bottom - border * 2;
			int wHeight = getHeight() - padding.right - padding.left - border
					* 2;
			switch (hGravity) {
			case Gravity.CENTER_HORIZONTAL:
				contentLeft = (wWidth - width) / 2;
				break;
			case Gravity.LEFT:
				contentLeft = 0;
				break;
			case Gravity.RIGHT:
				contentLeft = wWidth - width;
				break;
			default:
				break;
			}
			switch (vGravity) {
			case Gravity.CENTER_VERTICAL:
				contentTop = (wHeight - height) / 2;
				break;
			case Gravity.TOP:
				contentTop = 0;
				break;
			case Gravity.BOTTOM:
				contentTop = wHeight - height;
				break;
			default:
				break;
			}
			contentLeft += padding.top + border;
			contentTop += padding.right + border;
			contentView.layout(contentLeft, contentTop, contentLeft + width,
					contentTop + height);
		}
	}
	
	@Override
	public void applyLayout() {
		super.applyLayout();
	}

	@Override
	public void attachListeners() {
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
	}

	@Override
	public void recycle() {
		super.recycle();
	}

	@Override
	public void moveCenterTo(int x, int y) {
		// Uses the same offset as moveTo. The window is only updated while the overlay is
		// attached, so calls before the first moveTo only change the stored parameters.
		floatParams.x = (int) (x - touchOffsetX);
		floatParams.y = (int) (y - touchOffsetY);
		if (floatView != null) {
			if (moving)
				windowManager.updateViewLayout(floatView, floatParams);
		}
	}

	@Override
	public void setNoMove(boolean nomove) {
		this.noMove = nomove;
	}
}
