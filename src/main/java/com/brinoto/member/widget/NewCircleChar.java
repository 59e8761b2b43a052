/*
 * Draws a ring progress indicator: a background ring image, the same image revealed as a
 * pie-shaped sweep starting from the top, and round caps at the start and at the current end of
 * the sweep. setDirction either sets the sweep angle at once or, when animation is on, resets it
 * to 0 and lets the handler add one degree every 10 ms until its step count is used up. onDraw
 * rebuilds the revealed layer each frame. The cap methods draw onto the bitmap that
 * createRoundConerImage last made, so they must run after it. getXPoint turns the sweep angle into
 * the end cap's centre on a circle of radius height around the image centre.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.bean.PointBean;

public class NewCircleChar extends View {
	/**
	 * Offscreen layer shared by createRoundConerImage, which makes it, and the two cap methods,
	 * which draw onto it.
	 */
	private Bitmap target;
	private Canvas canvas;
	/** 起始方向*/
	public float startDirction = 270;
	/** 结束方向 */
	public float dirction; 
	/**是否需要动画显示*/
	public boolean isAnimation = true;
	/**动画剩余步数*/
	private int animationCount = 0;
	/**底部view所代表的bitmap*/
	private Bitmap bitmap = null;
	/**顶部显示进度所有的bitmap */
	private Bitmap upBitmap;
	/**刷新结束*/
	private boolean isEnd = false;
	/**当前圆的高度*/
	private float height;
	/**圆形的高度*/
	private float circleHeight;
	/**
	 * Message 100 drives the animation: while animationCount is at least 0 and the sweep is at
	 * most 360, each tick advances one degree and reschedules itself. Once the count drops below
	 * 0, the loop stops. For example, setDirction(90) adds about one degree every 10 ms.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (animationCount >= 0 && dirction <=360) {
					// After endAnimation, each tick first zeroes the sweep, so it stays at one
					// degree while the remaining steps run out.
					if(isEnd){
						dirction = 0;
						invalidate();
					}
					refresh();
					//每10毫秒刷新一次
					handler.sendEmptyMessageDelayed(100, 10);
				}
				break;
			}
		};
	};
	
	
	/**背景控件ID*/
	private int up,backgroud;
	/**画笔*/
	private Paint paint = new Paint();
	public NewCircleChar(Context context) {
		super(context);
	}

	public NewCircleChar(Context context, AttributeSet attrs) {
		super(context, attrs);
		attrs.getAttributeName(0);
		// Reads the first CircleChar attribute as the ring drawable, defaulting to
		// move_content_ring_white_new.
		backgroud = context.obtainStyledAttributes(attrs,
				R.styleable.CircleChar).getResourceId(0,
				R.drawable.move_content_ring_white_new);
		// The layout names one ring image; the revealed progress layer is that image too.
		up = backgroud;
		bitmap = BitmapFactory.decodeResource(getResources(), backgroud);
		upBitmap = BitmapFactory.decodeResource(getResources(), up);
		// The cap radius is 1/19 of the image height, and height is the track radius: half the
		// image minus one cap radius. For a 190 px image that gives 10 px caps on an 85 px radius.
		circleHeight = (float)upBitmap.getHeight()*1/19;
		height = ((float)upBitmap.getHeight()*1/2)-circleHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background ring is drawn first and the revealed sweep over it; the caps are drawn
		// only once the sweep is positive.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawBitmap(createRoundConerImage(), 0, 0, paint);
		if(dirction>0){
			canvas.drawBitmap(createStartCircle(), 0, 0, paint);
			canvas.drawBitmap(createEndCircle(), 0, 0, paint);
		}
	}

	private Bitmap createRoundConerImage(){
		Paint paint = new Paint();	
		paint.setAntiAlias(true);
		// Each frame gets a new ARGB_8888 layer: the arc is drawn as a filled pie, and SRC_IN then
		// keeps the ring image only where the pie is opaque, so the sweep reveals the image
		// instead of a flat colour.
		target = Bitmap.createBitmap(upBitmap.getWidth(), upBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(target);
		RectF rf = new RectF(0, 0, upBitmap.getWidth(), upBitmap.getHeight());
		// 270 is twelve o'clock in Canvas angles, which grow clockwise from three o'clock.
		canvas.drawArc(rf, startDirction, dirction, true, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(upBitmap, 0, 0, paint);
		return target;
	}
	/**
	 * 设置起始坐标是Circle
	 * @return
	 */
	public Bitmap createStartCircle(){
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The start cap is centred at (width/2, circleHeight), which is the top of the track and
		// matches the 270 degree start.
		canvas.drawCircle(upBitmap.getWidth()/2, circleHeight, circleHeight, paint);
		// SRC_IN redraws the image over everything already opaque in target, including the new cap
		// disc.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(upBitmap, 0, 0, paint);
		return target;
	}
	/**
	 * 设置结束坐标
	 * @return
	 */
	public Bitmap createEndCircle(){
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		//根据当前进度进行坐标点的获取
		PointBean pointBean = getXPoint(upBitmap.getWidth(), upBitmap.getHeight());
		canvas.drawCircle(pointBean.getX(), pointBean.getY(), circleHeight, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(upBitmap, 0, 0, paint);
		return target;
	}
	/**
	 * 得到XY坐标
	 * @param mX
	 * @param mY
	 * @return
	 */
	public PointBean getXPoint(float mX,float mY){
		PointBean pointBean = new PointBean();
		// Angles run clockwise from twelve o'clock, and dirction1 is the angle within its 90
		// degree quadrant.
		float dirction1 = dirction%90;
		//进行正切值的获取
		float rate = (float)Math.tan(Math.toRadians(dirction1));
		int temp = (int)(dirction/90);
		// In the second and fourth quadrants the complement angle is used, so x still comes out as
		// the horizontal offset from centre.
		if(temp==1||temp==3){
			rate = (float)Math.tan(Math.toRadians(90-dirction1));
		}
		float target = height*height;
		// With rate = tan t this equals height * sin t, and y = x / rate equals height * cos t.
		// For example, 30 degrees on an 85 px radius gives x 42.5 and y about 73.6.
		float x = (float)Math.sqrt(target/((1/rate/rate)+1));
		float y = 0f;
		// At exactly 180 the quadrant angle is 0, so rate is 0 and x / rate would be 0 / 0; y is
		// taken as the track radius instead.
		if(dirction!=180){
			y = x/rate;
		}else{
			y = mY/2f-circleHeight;
		};
		// dirction / 90 below 2 means the first half turn, right of centre. Angles strictly
		// between 90 and 270 are in the lower half, below centre.
		if(dirction/90<2){
			pointBean.setX(mX/2f+x);
		}else{
			pointBean.setX(mX/2f-x);
		}
		if(dirction>90&&dirction<270){
			pointBean.setY(mY/2f+y);
		}else{
			pointBean.setY(mY/2f-y);
		}
		return pointBean;
	}
	/**
	 * 设置起始弧的方向（不做任何处理）
	 * @param startDirction
	 */
	public void setStartDirction(float startDirction,float target){
	}
	/**
	 * 设置扫过角度（动画从当前方向添加角度）
	 * @param dirction
	 */
	public void setDirctionAdd(float dirction){
		// Adds to the sweep at once, with no animation and no clamp.
		this.dirction += dirction;
		invalidate();
	}
	/**
	 * 设置扫过角度
	 * @param dirction
	 */
	public void setDirction(float dirction){
		// Cancels any running animation first, so two loops never advance the sweep together.
		handler.removeMessages(100);
		startDirction = 270;
		// A target below one degree turns animation off for this call and every later one, since
		// only setAnimation turns it back on.
		if(dirction<1){
			isAnimation = false;
		}
		if(isAnimation){
			// Steps are whole degrees, so 90.7 truncates to 90, and the ring starts empty.
			animationCount = (int)dirction;
			this.dirction = 0;
			handler.sendEmptyMessage(100);
		}else{
			this.dirction = dirction;
			invalidate();
		}
	}
	/**
	 * 得到此时的度数
	 * @return
	 */
	public double getDirction() {
		return this.dirction;
	}

	/**
	 * 刷新当前进度
	 */
	public void refresh() {
		this.dirction += 1;
		animationCount--;
		invalidate();
	}
	/**
	 * 结束刷新
	 */
	public void endAnimation(){
		// Nothing in this class clears the flag, so it stays set for the view's lifetime.
		isEnd = true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes the view from the ring image alone, ignoring the parent's measure specs.
		setMeasuredDimension(bitmap.getHeight(), bitmap.getWidth());
	}

	public boolean isAnimation() {
		return isAnimation;
	}

	public void setAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}
}
