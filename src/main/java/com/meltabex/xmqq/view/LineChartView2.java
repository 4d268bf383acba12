/*
 * Draws a line chart as a custom View: a baseline, dashed vertical grid lines, axis labels, the
 * value polyline with dots, and a highlighted selected point with its value. onMeasure sets the
 * column spacing mDotLineSpace from the screen width and the label count. The first onDraw after
 * construction or setValues runs init and alignValues, which build the paints and axis geometry,
 * set mYMax and make VALUES as long as LABEL_X. Every onDraw then rebuilds mValuePointPos, which
 * drawPointValue and the touch hit test in xyToPointValue both read. A touch down selects the
 * index of the point under the finger in mCurrentPos and redraws.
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

public class LineChartView2 extends View {
	public static final String[] LABEL_X_YEAR = {"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	public static final String[] LABEL_X_MONTH28 = {"1日","2日","3日","4日","5日","6日","7日","8日","9日","10日","11日","12日","13日","14日","15日","16日","17日","18日","19日","20日","21日","22日","23日","24日","25日","26日","27日","28日"};
	public static final String[] LABEL_X_MONTH29 = {"1日","2日","3日","4日","5日","6日","7日","8日","9日","10日","11日","12日","13日","14日","15日","16日","17日","18日","19日","20日","21日","22日","23日","24日","25日","26日","27日","28日","29日"};
	public static final String[] LABEL_X_MONTH30 = {"1日","2日","3日","4日","5日","6日","7日","8日","9日","10日","11日","12日","13日","14日","15日","16日","17日","18日","19日","20日","21日","22日","23日","24日","25日","26日","27日","28日","29日","30日"};
	public static final String[] LABEL_X_MONTH31 = {"1日","2日","3日","4日","5日","6日","7日","8日","9日","10日","11日","12日","13日","14日","15日","16日","17日","18日","19日","20日","21日","22日","23日","24日","25日","26日","27日","28日","29日","30日","31日"};
	public static final String[] LABEL_X_DAY = {"0时","1时","2时","3时","4时","5时","6时","7时","8时","9时","10时","11时","12时","13时","14时","15时","16时","17时","18时","19时","20时","21时","22时","23时"};
	/**
	 * Active x labels; their count sets the number of columns, the measured width and how many
	 * VALUES entries are kept.
	 */
	private String[] LABEL_X = LABEL_X_YEAR;
	/**
	 * Each entry must parse as a float; the largest becomes mYMax, the value drawn at the top
	 * edge.
	 */
	public String[] LABEL_Y = { "30", "60", "125", "250", "500" };
	/**
	 * Entries are parsed with Float.valueOf on every draw, so a non-numeric entry throws
	 * NumberFormatException.
	 */
	public String[] VALUES = { "120", "190", "233", "100", "200", "260", "200",
			"150", "300", "235", "250", "230" };// 纵坐标值
	private float mMaringLeft, mMaringRight;
	private float mWidth;
	private float mHeight;
	private Context mContext;
	private float mXAisLength; // 横坐标轴的长度
	private float mYAisLength; // 纵坐标轴的长度
	// 坐标轴的开始坐标和结束坐标
	private float mXAisStartx, mXAisStarty;
	private float mXAisEndx, mXAisEndy;
	private float mYAisStartx, mYAisStarty;
	private float mYAisEndx, mYAisEndy;

	private Paint mAisPaint; // X轴和Y轴的画笔
	private Paint mTextPaint; // 字体的画笔
	private Paint mDotPaint; // 点线的画笔
	private Paint mValuePoint; // 顶点的画笔
	private float mYMax = 500;
	/**
	 * Set in onMeasure; init, every x position, the hit box and the selection ring all scale with
	 * it.
	 */
	private float mDotLineSpace; // 网格点之间的间距(x轴最小分度值)
	/**
	 * Screen coordinates [x, y] for each VALUES entry, rebuilt on every onDraw and null before the
	 * first one.
	 */
	private float[][] mValuePointPos; // 纵坐标的具体点坐标
	
	private String mXAisStartLabel="2013年";
	/**
	 * Resolved in the field initializer, which runs during construction before each constructor
	 * body.
	 */
	private int C_DOT_LINE = getResources().getColor(R.color.black_999999); // 点线条颜色
	private final int C_SHADOW_START = int2ARGB(0xFF29D9C7); // 阴影
	private final int C_SHADOW_END = int2ARGB(0x1929D9C7);
	
	private Paint mLinePaint;
	private Paint mTransparentPaint;// 渐变阴影透明渐变画笔
	private Paint mShadowPaint;// 渐变阴影画笔
	/**
	 * When true, the next onDraw reruns init and alignValues; setValues sets it again.
	 */
	private boolean isFirstDraw = true;
	public boolean isLongView = false;
	
	private Paint mArcPaint;
	private Paint mSmallCirclePaint;
	/**
	 * Index of the highlighted point; init resets it to 0, so a new data set starts with its first
	 * point selected.
	 */
	private int mCurrentPos=0;
	private final int STYLE_MONTH = 12;
	private final int STYLE_YEAR = 0;
	private final int STYLE_DAY = 24;
	private int mStyle;

	public LineChartView2(Context context) {
		super(context);
		this.mContext = context;
	}

	public LineChartView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public LineChartView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	/**
	 * Setting isFirstDraw makes the next onDraw rerun init and alignValues, so mYMax and the
	 * VALUES padding follow the new arrays. The layout pass requested here measures the spacing
	 * and width again for the new label count.
	 */
	public void setValues(String[] xLabel,String[] yLabel,String[] value,String xStartLabel){
		if(xLabel==null||yLabel==null||value==null||xStartLabel==null){
			throw new NullPointerException("xLabel==null || yLabel==null || value==null || xStartLabel==null");
		}
		LABEL_X = xLabel;
		LABEL_Y = yLabel;
		VALUES = value;
		mXAisStartLabel = xStartLabel;
		isFirstDraw = true;
		requestLayout();
		invalidate();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Reads the laid-out size, so this only works once layout has run. The y axis spans the
		// top nine tenths and leaves the bottom tenth for x labels; with a 500 px height,
		// mYAisEndy and mYAisLength are both 450.
		mWidth = getWidth();
		mHeight = getHeight();

		mYAisStartx = 0;
		mYAisStarty = 0;
		mYAisEndy = mHeight * 9 / 10;
		mYAisEndx = mDotLineSpace;
		mXAisStartx = mDotLineSpace;
		mXAisStarty = mYAisEndy;
		// Columns 0 and 1 are left for y labels, so the x labels occupy columns 2 to n+1 and the
		// axis reaches column n+2.
		mXAisEndx = (LABEL_X.length + 2) * mDotLineSpace;
		mXAisEndy = mXAisStarty;
		mYAisLength = mYAisEndy - mYAisStarty;
		// 初始化各种画笔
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
		mTextPaint.setTextSize(dip2px(mContext,10));

		mLinePaint = new Paint();
		mLinePaint.setColor(C_DOT_LINE);
		mLinePaint.setStrokeWidth(3f);
		mLinePaint.setAntiAlias(true);

		mDotPaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setAntiAlias(true);
		// Dashes and gaps of 5 px each, with phase 1.
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		mDotPaint.setPathEffect(effects);

		mValuePoint.setColor(Color.DKGRAY);

		// 初始化透明和阴影渐变
		mTransparentPaint.setColor(C_SHADOW_START);
		mTransparentPaint.setStyle(Paint.Style.FILL);

		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setColor(Color.WHITE);
		mArcPaint.setStrokeWidth(5f);
		mSmallCirclePaint.setColor(C_SHADOW_START);
		mSmallCirclePaint.setStyle(Paint.Style.FILL);
		
		// More than 12 labels marks a long view, the same threshold onMeasure uses to fix the
		// spacing.
		if(LABEL_X.length>12){
			isLongView = true;
		}else{
			isLongView = false;
		}
		mCurrentPos = 0;
	}

	/**
	 * 计算每一个 顶点的坐标
	 */
	private float[][] initValuesPosition() {
		// Pixels per data unit. Because the y axis starts at 0, a value v lands at mYAisLength - v
		// * mYAisLength / mYMax. With a 450 px axis and mYMax 500, 250 maps to y 225, 0 to the
		// baseline and 500 to the top, while values above mYMax give a negative y.
		float mYAisSpace = mYAisLength / mYMax; // 每一份的单位间隔

		float[][] mValuePointPos = new float[VALUES.length][2]; // 入住点的坐标,第一维是二维坐标

		for (int i = 0; i < VALUES.length; i++) { // 顶点值
			float t = Float.valueOf(VALUES[i]);
			float yAisPos = mYAisLength - t * mYAisSpace; // 转换为y坐标轴上的点
			// Point i shares its column with x label i, two columns in from the left.
			mValuePointPos[i][0] = (i + 2) * mDotLineSpace; // 这个表示横坐标
			mValuePointPos[i][1] = yAisPos; // 表示纵坐标
		}
		return mValuePointPos;
	}

	private void alignValues() {
		// Takes the numeric maximum rather than the last label, so unsorted labels still set the
		// scale; an empty LABEL_Y throws here.
		float tmp = Float.valueOf(LABEL_Y[0]);
		for (int i = 1; i < LABEL_Y.length; i++) {
			if (tmp < Float.valueOf(LABEL_Y[i])) {
				tmp = Float.valueOf(LABEL_Y[i]);
			}
		}
		mYMax = tmp;

		// 补齐VALUES
		String[] temp = new String[LABEL_X.length];
		// Rebuilds VALUES with one entry per x label: extra values are dropped and missing ones
		// are filled with half of mYMax as text. With mYMax 500 and 10 values for 12 labels,
		// entries 10 and 11 become "250.0".
		if (VALUES.length < LABEL_X.length) {
			for (int i = 0; i < temp.length; i++) {
				if (i < VALUES.length) {
					temp[i] = VALUES[i];
				} else {
					temp[i] = mYMax / 2 + "";
				}
			}
		} else {
			for (int i = 0; i < temp.length; i++) {
				temp[i] = VALUES[i];
			}
		}
		VALUES = temp;
	}

	/**
	 * 绘制 X 坐标轴
	 * 
	 * @param canvas
	 */
	private void drawXYAis(Canvas canvas) {
		// Extends half a column past the axis end, so the line overhangs the last column.
		canvas.drawLine(mXAisStartx, mXAisStarty, mXAisEndx + mDotLineSpace*1/2, mXAisEndy, mAisPaint);
	}

	/**
	 * 绘制点线
	 * 
	 * @param canvas
	 */
	private void drawDotLine(Canvas canvas) {
		// Draws one dashed line per x label, on the same columns as the labels and points, from
		// the top down to the baseline.
		mDotPaint.setStyle(Paint.Style.STROKE);
		// 绘制点线
		for (int i = 2; i < LABEL_X.length + 2; i++) {
			Path path = new Path();
			path.moveTo(i * mDotLineSpace, mYAisStarty);
			path.lineTo(i * mDotLineSpace, mYAisEndy);
			canvas.drawPath(path, mDotPaint);
		}
	}

	private void drawXYAisLabel(Canvas canvas) {
		// 绘制坐标轴标签
		float textWidth = mTextPaint.measureText(mXAisStartLabel), textheight = 0;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics(); // 主要用来计算字体高度
		// Full line height including descent, which puts the text one line below the baseline.
		textheight = fm.bottom - fm.top;
		// Shifted left by two thirds of its width, so the start label sits mostly before the axis
		// start.
		canvas.drawText(mXAisStartLabel, mXAisStartx - textWidth * 2 / 3, mXAisStarty + textheight,mTextPaint);

		// X轴
		for (int i = 0; i < LABEL_X.length; i++) {
			textWidth = mTextPaint.measureText(LABEL_X[i]);
			// Centres each label on its column.
			canvas.drawText(LABEL_X[i], (i + 2) * mDotLineSpace - textWidth / 2 , mXAisStarty + textheight, mTextPaint);
		}

		// Y轴
		float yAisSpace = mYAisLength / mYMax; // 每一份的单位间隔
		for (int i = 0; i < LABEL_Y.length; i++) {
			float t = Float.valueOf(LABEL_Y[i]);
			// Same mapping as initValuesPosition; each label is right-aligned to the axis start
			// and its baseline lies one text height below its level.
			float yAisPos = mYAisLength - t * yAisSpace; // 转换为y坐标轴上的点
			textWidth = mTextPaint.measureText(LABEL_Y[i]);
			canvas.drawText(LABEL_Y[i], mXAisStartx - textWidth, yAisPos + textheight, mTextPaint);
		}
	}
	
	/**
	 * 绘制折线图
	 * 
	 * @param canvas
	 * @param mValuePointPos
	 */
	private void drawValuesLine(Canvas canvas, float[][] mValuePointPos) {
		// Joins consecutive points only, so a single value draws no line.
		for (int i = 0; i < mValuePointPos.length - 1; i++) {
			canvas.drawLine(mValuePointPos[i][0], mValuePointPos[i][1],
					mValuePointPos[i + 1][0], mValuePointPos[i + 1][1],
					mLinePaint);
		}
	}
	
	/**
	 * 绘制点
	 * 
	 * @param canvas
	 */
	private void drawValuesPoint(Canvas canvas) {
		float mYAisSpace = mYAisLength / mYMax; // 每一份的单位间隔

		for (int i = 0; i < VALUES.length; i++) {
			float t = Float.valueOf(VALUES[i]);
			float yAisPos = mYAisLength - t * mYAisSpace; // 转换为y坐标轴上的点
			// Fixed 7 px radius, not scaled by density.
			canvas.drawCircle((i + 2) * mDotLineSpace, yAisPos, 7, mValuePoint);
		}
	}

	/**
	 * 新的填充阴影部分
	 */
	private void drawShadow(Canvas canvas, Object obj) {
		// Builds a closed polygon that starts on the baseline under the first point, runs through
		// every point, drops to the baseline under the last point and closes. tmp ends as the
		// index of the point with the largest y, the lowest on screen, and the gradient runs from
		// there down to the baseline; CLAMP keeps the start colour above it. It reads
		// mValuePointPos, so a draw must have happened first.
		Path path = new Path();
		int tmp = 0;
		path.moveTo(mValuePointPos[0][0], mYAisEndy);
		for (int i = 0; i < mValuePointPos.length; i++) {
			path.lineTo(mValuePointPos[i][0], mValuePointPos[i][1]);
			tmp = mValuePointPos[i][1] > mValuePointPos[tmp][1] ? i : tmp;
		}
		path.lineTo(mValuePointPos[VALUES.length - 1][0], mYAisEndy);
		path.lineTo(mValuePointPos[0][0], mYAisEndy);
		LinearGradient lgr = new LinearGradient(
				mValuePointPos[tmp][0],
				mValuePointPos[tmp][1],
				mValuePointPos[tmp][0],
				mYAisEndy,
				C_SHADOW_START,
				C_SHADOW_END,
				Shader.TileMode.CLAMP);
		mShadowPaint.setShader(lgr);
		canvas.drawPath(path, mShadowPaint);
	}

	/**
	 * 绘制折线下方颜色
	 * 
	 * @param canvas
	 */
	@Deprecated
	private void drawShadow(Canvas canvas) {
		// Fills each segment with a rectangle from the lower of its two points down to the
		// baseline. A triangle through both points and a corner level with the lower one then
		// covers the area between the line and that rectangle.
		for (int i = 0; i < mValuePointPos.length - 1; i++) {
			float sx = mValuePointPos[i][0];
			float ex = mValuePointPos[i + 1][0];
			float ey = mYAisEndy;
			float sy;
			sy = mValuePointPos[i][1] > mValuePointPos[i + 1][1] ? mValuePointPos[i][1]
					: mValuePointPos[i + 1][1];
			/***
			 * 用 Shader 实现下方渐变
			 */
			LinearGradient lgr = new LinearGradient(sx, sy, ex, ey,
					C_SHADOW_START, C_SHADOW_END, Shader.TileMode.CLAMP);
			mShadowPaint.setShader(lgr);
			canvas.drawRect(sx, sy, ex, ey, mShadowPaint);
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
			if (mValuePointPos[i][1] > mValuePointPos[i + 1][1]) {
				p3.y = mValuePointPos[i][1];
				p3.x = mValuePointPos[i + 1][0];
			} else { // 否则第3个点取 (p1.x, p2.y)
				p3.y = mValuePointPos[i + 1][1];
				p3.x = mValuePointPos[i][0];
			}
			// 做阴影
			path.moveTo(p1.x, p1.y);
			path.lineTo(p2.x, p2.y);
			path.lineTo(p3.x, p3.y);
			path.lineTo(p1.x, p1.y);

			canvas.drawPath(path, mTransparentPaint);
		}
	}

	private class Points {
		public float x, y;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// 获取屏幕像素
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// More than 12 labels use a fixed 15-way split of the screen width, so the view grows
		// wider than the screen; otherwise n+3 columns share it. The integer division truncates
		// the spacing, so 24 labels on a 1080 px screen give 72 px and a width of 72 * 26 = 1872
		// px.
		if (LABEL_X.length>12) {
			mDotLineSpace = metrics.widthPixels / (15);
		}else{
			mDotLineSpace = metrics.widthPixels / (LABEL_X.length + 3);
		}
		
		// Labels plus two leading columns. For example, 12 labels on a 1080 px screen give 1080 /
		// 15 = 72 px spacing, and the width is 72 * 14 = 1008 px.
		// 设置宽
		int width = (int) (mDotLineSpace * (LABEL_X.length + 2));
		// 设置高
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 设置显示宽度和高度
		setMeasuredDimension(width, height);

	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 3, 10 dp gives
		// 30.5, which becomes 30 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/* 此方法接受一个整型Color的值，返回一个RGB对应的整型值 */
	private static final int int2RGB(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		return Color.rgb(r, g, b);
	}

	/* 此方法接受一个整型的Color值，返回一个包含alpha通道的对应值 */
	public static final int int2ARGB(int color) {
		// Splitting into channels and recombining with Color.argb returns the same packed value,
		// alpha included.
		int alpha = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		return Color.argb(alpha, r, g, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry, scale and padding are computed once per data set, and later draws reuse them.
		if (isFirstDraw) {
			init();
			alignValues();
			isFirstDraw = false;
		}
		drawXYAis(canvas);
		drawDotLine(canvas);
		drawXYAisLabel(canvas);
		// Rebuilt on every draw and kept in the field, so drawPointValue and the touch hit test
		// see the current positions.
		mValuePointPos = initValuesPosition();
		drawValuesLine(canvas, mValuePointPos);
		drawValuesPoint(canvas);
		drawPointValue(canvas);
	}
	
	private void drawPointValue(Canvas canvas) {
		// The guard for 0xff never triggers in this class, because mCurrentPos only takes
		// indexes of mValuePointPos or 0.
		if(mCurrentPos==0xff)return;
		// mCurrentPos indexes mValuePointPos, which alignValues makes as long as LABEL_X.
		float x= mValuePointPos[mCurrentPos][0];
		float y = mValuePointPos[mCurrentPos][1];
		canvas.drawCircle(x, y, 14, mSmallCirclePaint);
		// White ring with a radius of a quarter column around the filled 14 px dot.
		RectF rectF = new RectF(x-mDotLineSpace/4, y-mDotLineSpace/4, x+mDotLineSpace/4, y+mDotLineSpace/4);
		canvas.drawArc(rectF, 0, 360, false, mArcPaint);
		float textHeight = 0;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		textHeight = fm.bottom - fm.top;
		if(mCurrentPos>VALUES.length/2){
			// Text starts at the point's x, with its baseline one line height above the point.
			canvas.drawText(VALUES[mCurrentPos], x, y-textHeight, mTextPaint);
		}else{
			canvas.drawText(VALUES[mCurrentPos], x, y-textHeight, mTextPaint);
		}
	}
	
	/**
	 * 获取点击的值
	 * @param x
	 * @param y
	 * @return 点击到的顶点下标
	 */
	private int xyToPointValue(float x,float y){
		if(mValuePointPos!=null){
			for(int i=0;i<mValuePointPos.length;i++){
				// A hit is a square one column wide centred on the point, and the first matching
				// index wins; both coordinates are truncated to int before comparing.
				if(((int)x)<(int)(mValuePointPos[i][0]+mDotLineSpace/2) && ((int)x) >(int)(mValuePointPos[i][0]-mDotLineSpace/2) && (int)y < (mValuePointPos[i][1]+mDotLineSpace/2) && (int)y >(int)(mValuePointPos[i][1]-mDotLineSpace/2)){
					return i;
				}
			}
			// A touch away from every point keeps the current selection.
			return mCurrentPos;
		}else{
			// Before the first draw there are no positions, so index 0 is selected.
			return 0;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN changes the selection; returning true for every action keeps the rest
		// of the gesture coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCurrentPos = xyToPointValue(event.getX(), event.getY());
			invalidate();
			break;
		}
		return true;
	}
}
