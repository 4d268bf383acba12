/*
 * Draws a line chart as a custom Android view: a bottom axis, a dashed vertical guide and label
 * for each X label, Y labels scaled against the largest Y label, a line and dots through the
 * values, and a highlighted point with its value as text. onMeasure sets the point spacing from
 * the screen width and the X label count and sizes the view's width from it. The first onDraw
 * after construction or setValues reads the real size, builds the paints and aligns the values to
 * the X labels, and every draw then recomputes the point positions. A touch down picks the point
 * under the finger, and the hit test and the highlight share mValuePointPos and mCurrentPos.
 */
package com.meltabex.xmqq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.meltabex.xmqq.R;

public class LineChartView extends View {

	private Context mContext;
	private float mWidth;
	private float mHeight;
	/**
	 * Default top of the value scale; alignValues replaces it with the largest Y label before
	 * anything is drawn, so a value equal to it plots at the very top.
	 */
	private float mYMax = 500f;
	private float mXAisStartx;
	private float mXAisEndx;
	private float mXAisLength;
	private float mXAisStarty;
	private float mXAisEndy;
	private float mYAisStartx;
	private float mYAisEndx;
	private float mYAisLength;
	private float mYAisStarty;
	private float mYAisEndy;
	/**
	 * Drawn under the X axis just left of the first X label.
	 */
	private String mXAisStartLabel = "2013年";

	private float mMaringLeft;
	private float mMaringRight;
	// single dot lines space
	private float mDotLineSpace;
	private Paint mTransparentPaint;

	private Paint mArcPaint;

	private Paint mSmallCirclePaint;
	private Paint mShadowPaint;
	// 31 days
	public static final String[] LABEL_X_MONTH31 = { "1日", "2日", "3日", "4日",
			"5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日" };
	// 30 days
	public static final String[] LABEL_X_MONTH30 = { "1日", "2日", "3日", "4日",
			"5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日", "29日", "30日" };
	// 29 days
	public static final String[] LABEL_X_MONTH29 = { "1日", "2日", "3日", "4日",
			"5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日", "29日", };
	// 28 days
	public static final String[] LABEL_X_MONTH28 = { "1日", "2日", "3日", "4日",
			"5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日" };
	// 12 months
	public static final String[] LABEL_X_YEAR = { "1月", "2月", "3月", "4月", "5月",
			"6月", "7月", "8月", "9月", "10月", "11月", "12月" };
	// 24 hours
	public static final String[] LABEL_X_DAY = { "0时", "1时", "2时", "3时", "4时",
			"5时", "6时", "7时", "8时", "9时", "10时", "11时", "12时", "13时", "14时",
			"15时", "16时", "17时", "18时", "19时", "20时", "21时", "22时", "23时" };
	// The values need to match positions of horizontal axis
	private String[] LABEL_X = LABEL_X_YEAR;
	public String[] LABEL_Y = { "30", "60", "125", "250", "500" };
	public String[] VALUES = { "120", "190", "233", "100", "200", "260", "200",
			"150", "300", "235", "250", "230" };
	/**
	 * One [x, y] pixel pair per value, rebuilt by initValuesPosition on every draw and read by the
	 * touch hit test and the highlight.
	 */
	private float[][] mValuePointPos;
	private Paint mTextPaint;
	private Paint mLinePaint;
	private Paint mDotPaint;
	private Paint mAisPaint;
	private Paint mValuePoint;
	private int C_DOT_LINE = getResources().getColor(R.color.black_999999);

	/**
	 * Both shadow colors share the same RGB and differ only in their alpha byte, so the gradient
	 * fades from opaque to mostly transparent.
	 */
	private final int C_SHADOW_START = int2ARGB(0xFF29D9C7);
	private final int C_SHADOW_END = int2ARGB(0x1929D9C7);
	/**
	 * While true, the next onDraw reruns init and alignValues; setValues sets it again so new
	 * labels take effect.
	 */
	private boolean isFirstDraw = true;

	/**
	 * Plain x/y holder, used only by the deprecated drawShadow.
	 */
	private class Points {
		public float x;
		public float y;
	}

	public LineChartView(Context context) {
		super(context);
		this.mContext = context;
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * All four arguments must be non-null. Labels and values are parsed as floats when drawn.
	 * requestLayout is needed because onMeasure derives the width from the X label count, and the
	 * reset flag makes the next draw rebuild the geometry.
	 */
	public void setValues(String[] xLabel, String[] yLabel,
			String[] value, String xStartLabel) {
		if (xLabel == null || yLabel == null || value == null
				|| xStartLabel == null) {
			throw new NullPointerException(
					"xLabel==null || yLabel==null || value==null || xStartLabel==null");
		}
		LABEL_X = xLabel;
		LABEL_Y = yLabel;
		VALUES = value;

		this.mXAisStartLabel = xStartLabel;
		isFirstDraw = true;
		requestLayout();
		invalidate();
	}

	private void init() {
		// Runs inside onDraw, so the size is already laid out; mDotLineSpace must already be set
		// by onMeasure.
		mWidth = getWidth();
		mHeight = getHeight();
		mYAisStartx = 0;
		mYAisStarty = 0;
		// The bottom tenth of the height is left for the X labels: a height of 500 px puts the
		// axis at y = 450, and mYAisLength is also 450 because the axis starts at y = 0.
		mYAisEndy = mHeight * 9 / 10;
		mYAisEndx = mDotLineSpace;

		mXAisStartx = mDotLineSpace;
		mXAisStarty = mYAisEndy;
		// The label at index i sits at x = (i + 2) * mDotLineSpace, so n labels end at (n + 1)
		// spaces and the axis runs one space further.
		mXAisEndx = mDotLineSpace * (LABEL_X.length + 2);
		mXAisEndy = mXAisStarty;
		mYAisLength = mYAisEndy - mYAisStarty;
		mAisPaint = new Paint();
		mDotPaint = new Paint();
		mShadowPaint = new Paint();
		mTextPaint = new Paint();
		mValuePoint = new Paint();
		mTransparentPaint = new Paint();

		mArcPaint = new Paint();
		mSmallCirclePaint = new Paint();

		mAisPaint.setAntiAlias(true);
		mDotPaint.setAntiAlias(true);
		mShadowPaint.setAntiAlias(true);
		mTextPaint.setAntiAlias(true);
		mValuePoint.setAntiAlias(true);
		mTransparentPaint.setAntiAlias(true);
		mArcPaint.setAntiAlias(true);
		mSmallCirclePaint.setAntiAlias(true);
		mAisPaint.setColor(Color.GRAY);
		mAisPaint.setStrokeWidth(3f);

		mDotPaint.setColor(getResources().getColor(R.color.black_999999));
		mDotPaint.setStrokeWidth(1.5f);

		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(dip2px(mContext, 10));

		mLinePaint = new Paint();
		mLinePaint.setColor(C_DOT_LINE);
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setAntiAlias(true);

		mDotPaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setAntiAlias(true);
		// Dashes of 5 px with 5 px gaps, with the pattern started 1 px in.
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		mDotPaint.setPathEffect(effects);

		mValuePoint.setColor(Color.DKGRAY);
		mTransparentPaint.setColor(C_SHADOW_START);

		mTransparentPaint.setStyle(Paint.Style.FILL);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setColor(Color.WHITE);
		mArcPaint.setStrokeWidth(5.0f);
		mSmallCirclePaint.setColor(C_SHADOW_START);
		mSmallCirclePaint.setStyle(Paint.Style.FILL);

		// More than 12 labels means onMeasure used a fixed spacing of a fifteenth of the screen,
		// so the chart is wider than the screen.
		if (LABEL_X.length > 12) {
			isLongView = true;
		} else {
			isLongView = false;
		}
		// A new data set starts with the first point highlighted.
		mCurrentPos = 0;

	}

	private void initValuesPosition() {
		float mValueDividerV = mYAisLength / mYMax;// height / value =
		// float rate.

		mValuePointPos = new float[VALUES.length][2];
		for (int i = 0; i < VALUES.length; i++) {
			float value = Float.valueOf(VALUES[i]);
			float mValueDstance = 0;
			// Y grows downward, so bigger values sit higher: with mYAisLength 450 and mYMax 500,
			// the value 200 gives 450 - 200 * 0.9 = 270, and 0 lands on the axis.
			mValueDstance = mYAisLength - value * mValueDividerV;
			mValuePointPos[i][0] = mDotLineSpace * (i + 2);
			mValuePointPos[i][1] = mValueDstance;
		}
	}

	/**
	 * Takes the Y maximum from the Y labels and pads or trims the values to
	 * the number of X labels.
	 */
	private void alignValues() {
		// LABEL_Y must hold at least one entry, and every entry must parse as a float.
		float maxY = Float.valueOf(LABEL_Y[0]);
		for (int i = 1; i < LABEL_Y.length; i++) {
			if (maxY < Float.valueOf(LABEL_Y[i])) {
				maxY = Float.valueOf(LABEL_Y[i]);
			}
		}
		mYMax = maxY;
		String[] arrayStr = new String[LABEL_X.length];
		if (VALUES.length < LABEL_X.length) {
			for (int i = 0; i < arrayStr.length; i++) {

				if (i < VALUES.length) {
					arrayStr[i] = VALUES[i];
				} else {
					// Missing values are filled with half the scale: with mYMax 500 the filler is
					// "250.0".
					arrayStr[i] = mYMax / 2 + "";
				}
			}
		} else {
			// With as many or more values than X labels, only the first LABEL_X.length values are
			// kept.
			for (int i = 0; i < arrayStr.length; i++) {
				arrayStr[i] = VALUES[i];
			}
		}

		VALUES = arrayStr;
	}

	private void drawXYAis(Canvas canvas) {
		// Only the X axis is drawn; it runs half a space past the last label's slot.
		canvas.drawLine(mXAisStartx, mXAisStarty, mXAisEndx + mDotLineSpace
				/ 2, mXAisEndy, mAisPaint);
	}

	private void drawDotLine(Canvas canvas) {
		mDotPaint.setStyle(Paint.Style.STROKE);
		// Starts at 2 to match the x of each value point, one guide per X label.
		for (int i = 2; i < LABEL_X.length + 2; i++) {
			Path dotPath = new Path();
			dotPath.moveTo(i * mDotLineSpace, mYAisStarty);
			dotPath.lineTo(i * mDotLineSpace, mYAisEndy);
			canvas.drawPath(dotPath, mDotPaint);
		}
	}

	private void drawXYAisLabel(Canvas canvas) {

		float labelWidth = mTextPaint.measureText(mXAisStartLabel);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float height = fm.bottom - fm.top;
		// Placed so two thirds of its width lies left of the axis start, one font height below the
		// axis.
		canvas.drawText(mXAisStartLabel, mXAisStartx - labelWidth * 2 / 3,
				mXAisStarty + height, mTextPaint); // draw start label

		// draw X axis labels
		for (int i = 0; i < LABEL_X.length; i++) {
			labelWidth = mTextPaint.measureText(LABEL_X[i]);
			canvas.drawText(LABEL_X[i], (i + 2) * mDotLineSpace - labelWidth
					/ 2, mXAisStarty + height, mTextPaint);
		}

		// draw Y axis labels
		float mValueDividerV = mYAisLength / mYMax;
		for (int i = 0; i < LABEL_Y.length; i++) {
			float value = Float.valueOf(LABEL_Y[i]);
			float mValueDstance = 0;
			mValueDstance = mYAisLength - value * mValueDividerV;
			labelWidth = mTextPaint.measureText(LABEL_Y[i]);
			// Right-aligned to the axis start, with the baseline one font height below the value's
			// y so the text hangs under its level.
			canvas.drawText(LABEL_Y[i], mXAisStartx - labelWidth, mValueDstance
					+ height, mTextPaint);
		}
	}

	private void drawValuesLine(Canvas canvas) {
		initValuesPosition();
		// Joins neighbouring points; a single value draws no segment.
		for (int i = 0; i < mValuePointPos.length - 1; i++) {
			canvas.drawLine(mValuePointPos[i][0], mValuePointPos[i][1],
					mValuePointPos[i + 1][0], mValuePointPos[i + 1][1],
					mLinePaint);
		}
	}

	private void drawValuesPoint(Canvas canvas) {
		float mValueDividerV = mYAisLength / mYMax;
		for (int i = 0; i < VALUES.length; i++) {
			float value = Float.valueOf(VALUES[i]);
			float mValueDstance = 0;
			mValueDstance = mYAisLength - value * mValueDividerV;
			// Same y formula as initValuesPosition, so each dot sits on the line's vertex.
			canvas.drawCircle(mDotLineSpace * (i + 2), mValueDstance, 7,
					mValuePoint);
		}

	}

	/**
	 * Fills the area under the value line with a vertical gradient that
	 * starts at the lowest drawn point.
	 */
	private void drawShadow(Canvas canvas, Object ob) {
		Path path = new Path();
		int pos = 0;
		// Closed outline: up from the axis under the first point, through every point, then down
		// to the axis under the last point and back.
		path.moveTo(mValuePointPos[0][0], mYAisEndy);
		for (int i = 0; i < mValuePointPos.length; i++) {
			path.lineTo(mValuePointPos[i][0], mValuePointPos[i][1]);
			// pos ends on the point with the largest y, which is the smallest value, and the
			// gradient starts there.
			if (mValuePointPos[i][1] > mValuePointPos[pos][1]) {
				pos = i;
			}
		}
		path.lineTo(mValuePointPos[VALUES.length - 1][0], mYAisEndy);
		path.lineTo(mValuePointPos[0][0], mYAisEndy);
		// Vertical gradient from the lowest point down to the axis; CLAMP keeps the start color
		// for everything above that point.
		Shader mShader = new LinearGradient(mValuePointPos[pos][0],
				mValuePointPos[pos][1], mValuePointPos[pos][0], mYAisEndy,
				C_SHADOW_START, C_SHADOW_END, Shader.TileMode.CLAMP);
		mShadowPaint.setShader(mShader);
		canvas.drawPath(path, mShadowPaint);

	}

	@Deprecated
	private void drawShadow(Canvas canvas) {
		for (int i = 0; i < mValuePointPos.length - 1; i++) {

			float startx = mValuePointPos[i][0];
			float starty = 0;
			float endx = mValuePointPos[i + 1][0];
			float endy = mYAisEndy;
			// Rectangle from the lower of the two neighbouring points down to the axis.
			if (mValuePointPos[i][1] > mValuePointPos[i + 1][1]) {
				starty = mValuePointPos[i][1];
			} else {
				starty = mValuePointPos[i + 1][1];
			}

			Shader mShader = new LinearGradient(startx, starty, endx, endy,
					C_SHADOW_START, C_SHADOW_END, Shader.TileMode.CLAMP);
			mShadowPaint.setShader(mShader);
			canvas.drawRect(startx, starty, endx, endy, mShadowPaint);
		}

		Path path = new Path();
		Points p1 = new Points();
		Points p2 = new Points();
		Points p3 = new Points();

		for (int i = 0; i < mValuePointPos.length - 1; i++) {
			p1.x = mValuePointPos[i][0];
			p1.y = mValuePointPos[i][1];

			p2.x = mValuePointPos[i + 1][0];
			p2.y = mValuePointPos[i + 1][1];

			// The triangle's third corner takes the lower point's y and the other point's x,
			// filling the wedge between the segment and the rectangle's top.
			if (mValuePointPos[i][1] > mValuePointPos[i + 1][1]) {
				p3.y = mValuePointPos[i][1];
				p3.x = mValuePointPos[i + 1][0];
			} else {
				p3.y = mValuePointPos[i + 1][1];
				p3.x = mValuePointPos[i][0];
			}

			path.moveTo(p1.x, p1.y);
			path.lineTo(p2.x, p2.y);
			path.lineTo(p3.x, p3.y);
			path.lineTo(p1.x, p1.y);

			canvas.drawPath(path, mTransparentPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Spacing comes from the full screen width, not from the width spec.
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// label count plus spaces left of the Y axis and at the right end
		if (LABEL_X.length > 12) {
			// With a 1080 px screen, 31 labels give 1080 / 15 = 72 px and a width of 72 * 33 =
			// 2376 px; 12 labels give 1080 / 15 = 72 px and 72 * 14 = 1008 px.
			mDotLineSpace = outMetrics.widthPixels / 15;
		} else {
			// Three extra spaces: two before the first label and one after the last.
			mDotLineSpace = outMetrics.widthPixels / (LABEL_X.length + 3);
		}

		setMeasuredDimension((int) (mDotLineSpace * (LABEL_X.length + 2)),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
		// becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Rebuilds the color without its alpha byte, which the RGB factory sets fully opaque.
	 */
	private final static int int2RGB(int c) {
		return Color.rgb(Color.red(c), Color.green(c), Color.blue(c));
	}

	/**
	 * Rebuilds the same ARGB int from its four channels.
	 */
	public final static int int2ARGB(int c) {
		return Color.argb(Color.alpha(c), Color.red(c), Color.green(c),
				Color.blue(c));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry and values are set up only once per data set, since init and alignValues need
		// the laid-out size.
		if (isFirstDraw) {
			init();
			alignValues();
			isFirstDraw = false;
		}
		drawXYAis(canvas);
		drawDotLine(canvas);
		drawXYAisLabel(canvas);

		drawValuesLine(canvas);
		drawValuesPoint(canvas);

		drawPointValue(canvas);
	}

	private void drawPointValue(Canvas canvas) {

		// 0xFF means no point is highlighted.
		if (mCurrentPos == 0xFF) {
			return;
		}
		float startx = mValuePointPos[mCurrentPos][0];
		float starty = mValuePointPos[mCurrentPos][1];
		// draw small color circle.
		canvas.drawCircle(startx, starty, 14, mSmallCirclePaint);

		// draw circle stroke outside
		canvas.drawArc(new RectF(startx - mDotLineSpace / 4, starty
				- mDotLineSpace / 4, startx + mDotLineSpace / 4, starty
				+ mDotLineSpace / 4), 0, 360, false, mArcPaint);

		// draw value text above the point
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float height = fm.bottom - fm.top;
		// Both branches draw the text starting at the point's x, one font height above it.
		if (mCurrentPos > VALUES.length / 2) {
			canvas.drawText(VALUES[mCurrentPos], startx, starty - height,
					mTextPaint);
		} else {
			canvas.drawText(VALUES[mCurrentPos], startx, starty - height,
					mTextPaint);
		}
	}

	/**
	 * Returns the first point whose box of half a spacing in each direction holds the touch, or
	 * keeps the current selection. Returns 0 before the first draw. With a 72 px spacing and a
	 * point at (144, 270), x must fall in 109 to 179 and y in 235 to 305.
	 */
	private int xyToPointValue(float x, float y) {
		if (mValuePointPos == null) {
			return 0;
		}
		for (int i = 0; i < mValuePointPos.length; i++) {
			if ((int) x < (int) (mValuePointPos[i][0] + mDotLineSpace / 2)
					&& (int) x > (int) (mValuePointPos[i][0] - mDotLineSpace
							/ 2)
					&& (int) y < mValuePointPos[i][1] + mDotLineSpace
							/ 2
					&& (int) y > (int) (mValuePointPos[i][1] - mDotLineSpace
							/ 2)) {
				return i;
			}
		}
		return mCurrentPos;
	}

	/**
	 * Index into VALUES and mValuePointPos of the highlighted point.
	 */
	private int mCurrentPos = 0;
	private final int STYLE_MONTH = 12;
	private final int STYLE_YEAR = 0;
	private final int STYLE_DAY = 24;
	private int mStyle;
	/**
	 * Set by init; true when there are more than 12 X labels.
	 */
	public boolean isLongView = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press changes the selection; other actions leave it unchanged.
			mCurrentPos = xyToPointValue(event.getX(), event.getY());
			invalidate();
			break;
		default:
			break;
		}

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;

	}

}
