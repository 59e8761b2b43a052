/*
 * Draws a line chart with translucent area fill on a custom view: left axis labels, horizontal
 * grid lines, one coloured polyline per data series, and date labels along the bottom. Each onDraw
 * first writes the view's current size into static LineUtil layout fields, then draws labels,
 * grid, lines and dates in that order. The grid reuses the label positions computed by the label
 * step, so that order must hold. Data arrives as a LineBean, either directly through setData or
 * built from a single float list by setDataArray2, and point positions come from LineUtil and
 * LineFactory helpers.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.bean.BottomBean;
import com.brinoto.member.bean.LineBean;
import com.brinoto.member.bean.LineLeftBean;
import com.brinoto.member.bean.PointBean;
import com.brinoto.member.util.LineFactory;
import com.brinoto.member.util.LineUtil;
import com.brinoto.member.util.RecordUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloumnChar extends View {
	private LineBean data; // 数据
	/**
	 * Filled by drawLeft on each draw and read by drawBackground; keys are axis values, each
	 * mapped to its label position.
	 */
	private Map<Float, LineLeftBean> leftData; // 左边的值和位置
	/**
	 * Alpha for the area fill under each line, out of 255, so 50 is roughly a fifth opaque.
	 */
	private int alpha = 50; // 透明度
	private int interval; // 底部间隔

	public CloumnChar(Context context) {
		super(context);
	}

	public CloumnChar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data, this pass only builds a default single series of 24 zeros and draws
		// nothing; the chart appears on a later draw pass.
		if (data == null) {
			List<List<Float>> list = new ArrayList<List<Float>>();
			List<Float> data = new ArrayList<Float>();
			for (int i = 0; i < 24; i++) {
				data.add(0.0f);
			}
			list.add(data);
			this.data = RecordUtil.getSportBean(getContext(), list);
		} else {
			// Layout fields must be set before any step reads them, and drawLeft must run before
			// drawBackground because it fills leftData.
			initConfigData();
			drawLeft(canvas);// 画左边边数据
			drawBackground(canvas);// 画背景
			drawLine(canvas); // 画线和填充背景
			drawBottom(canvas); // 画底部数据
		}
	}

	/**
	 * 初始化一些配置数据
	 */
	private void initConfigData() {
		// These fields are static, so they are shared process-wide and each draw overwrites them
		// with this view's size. Example: a 300 px tall view gives HEAD_HEIGHT 0 and BODY_HEIGHT
		// 249, so the date row starts at HEAD_BODY_PADDING_DISTANCE + 269.
		LineUtil.WIDTH = getWidth();
		LineUtil.HEAD_HEIGHT = getHeight() * 0f; // 不设置头部
		LineUtil.BODY_HEIGHT = getHeight() * 0.83f;
		LineUtil.LINE_LEFT_WIDTH = LineUtil.LEFT_WIDTH + 10;
		LineUtil.BOTTOM_HEIGHT_START = LineUtil.HEAD_HEIGHT + LineUtil.HEAD_BODY_PADDING_DISTANCE + LineUtil.BODY_HEIGHT + 20;
	}

	/**
	 * 画底部数据
	 * 
	 * @param canvas
	 */
	private void drawBottom(Canvas canvas) {
		// Skips the bottom row when there is no date list; label positions come from LineUtil,
		// paired with the data series.
		if (null == data || null == data.getDateList()) {
			return;
		}
		int size = 16;
		List<BottomBean> bottomList = LineUtil.getBottomList(data.getDataList(), data.getDateList()); // 获取底部的值的集合
		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.text_minor));
		p.setTextSize(size);
		p.setAntiAlias(true);
		for (int i = 0; i < bottomList.size(); i++) {
			BottomBean b = bottomList.get(i);
			// A date with exactly one space is split into two lines, the second drawn one text
			// size (16 px) lower.
			if (b.getDate() != null && b.getDate().split(" ").length == 2) {
				canvas.drawText(b.getDate().split(" ")[0], b.getBean().getX(), b.getBean().getY(), p);
				canvas.drawText(b.getDate().split(" ")[1], b.getBean().getX(), b.getBean().getY() + size, p);
			} else {
				String date = b.getDate();
				try {
					// Otherwise keeps only the second and third dash-separated parts, so a-b-c
					// becomes b-c. With fewer parts, or a null date, the exception is swallowed
					// and the original value stays; null dates are then skipped.
					date = b.getDate().split("-")[1] + "-" + b.getDate().split("-")[2];
				} catch (Exception e) {
					// 格式不符时保留原日期
				}
				if (date != null) {
					canvas.drawText(date, b.getBean().getX(), b.getBean().getY(), p);
				}
			}
		}
	}

	/**
	 * 画中间实线和填充区域
	 * 
	 * @param canvas
	 */
	private void drawLine(Canvas canvas) {
		int radius = 3;
		float strokeWidth = 1.5f;
		int radiusPading = 2;
		for (int i = 0; i < data.getDataList().size(); i++) {
			Paint linePaint = new Paint();
			linePaint.setColor(data.getColorList().get(i));
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(strokeWidth);

			Paint areaPaint = new Paint();
			areaPaint.setColor(data.getColorList().get(i));
			areaPaint.setAntiAlias(true);
			areaPaint.setAlpha(alpha);

			Paint cPaint = new Paint();
			cPaint.setColor(Color.WHITE);
			cPaint.setAntiAlias(true);

			Paint circleLinePaint = new Paint();
			circleLinePaint.setColor(data.getColorList().get(i));
			circleLinePaint.setAntiAlias(true);
			circleLinePaint.setStyle(Style.STROKE);
			circleLinePaint.setStrokeWidth(radiusPading);

			PointBean start = null;

			// Each point after the first closes a segment back to the previous point held in
			// start.
			for (int j = 0; j < data.getDataList().get(i).size(); j++) {
				float var = data.getDataList().get(i).get(j);
				PointBean end = LineUtil.getDataPoint(var, j, data.getDataList().get(i).size(), getWidth());
				if (j != 0 && start != null) {
					// 之后各点往前画
					// 先画区域背景
					Path path = new Path();
					// The fill is a four-sided shape from the bottom baseline up to both points.
					// It is drawn before the segment so the opaque line stays on top of the
					// translucent area.
					path.moveTo(start.getX(), LineUtil.HEAD_HEIGHT + LineUtil.BODY_HEIGHT + LineUtil.HEAD_BODY_PADDING_DISTANCE); // 沿X轴往下到底带部
					path.lineTo(start.getX(), start.getY()); // 点1
					path.lineTo(end.getX(), end.getY()); // 点2
					path.lineTo(end.getX(), LineUtil.HEAD_HEIGHT + LineUtil.BODY_HEIGHT + LineUtil.HEAD_BODY_PADDING_DISTANCE); // 沿X轴最底部
					canvas.drawPath(path, areaPaint);
					// 再画线
					canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), linePaint);
				}
				start = end;
			}
			// 如果只有一个点画一个圆点
			if (data.getDataList().get(i).size() == 1) {
				float var = data.getDataList().get(i).get(0);
				PointBean end = LineUtil.getDataPoint(var, 0, data.getDataList().get(i).size(), getWidth());
				canvas.drawCircle(end.getX(), end.getY(), radius, circleLinePaint);
				canvas.drawCircle(end.getX(), end.getY(), 2, cPaint);
			}
		}
	}

	/**
	 * 画中间线条
	 * 
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		// Top border of the plot body; the bottom border follows BODY_HEIGHT lower.
		float start = LineUtil.HEAD_HEIGHT + LineUtil.HEAD_BODY_PADDING_DISTANCE;
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.common_down_line));
		paint.setAntiAlias(true);
		canvas.drawLine(LineUtil.LINE_LEFT_WIDTH, start, getWidth() - LineUtil.LINE_RIGHT_WIDTH, start, paint);
		start = LineUtil.HEAD_HEIGHT + LineUtil.HEAD_BODY_PADDING_DISTANCE + LineUtil.BODY_HEIGHT;
		Paint dark = new Paint();
		dark.setColor(getResources().getColor(R.color.common_down_line));
		dark.setAntiAlias(true);
		canvas.drawLine(LineUtil.LINE_LEFT_WIDTH, start, getWidth() - LineUtil.LINE_RIGHT_WIDTH, start, dark);

		Set<Float> keys = leftData.keySet();
		for (Float key : keys) {
			// One grid line per axis value at its label height; the zero value uses the bottom
			// border's paint.
			canvas.drawLine(LineUtil.LINE_LEFT_WIDTH, leftData.get(key).getBean().getY(), getWidth() - LineUtil.LINE_RIGHT_WIDTH, leftData.get(key).getBean().getY(),
					(key == 0 ? dark : paint));
		}
	}

	/**
	 * 画左边的语句 0/100...
	 * 
	 * @param canvas
	 */
	private void drawLeft(Canvas canvas) {
		int size = 16;
		leftData = LineFactory.getLeftList2(data.getDataList()); // 获取左边的值和位置集合
		Set<Float> keys = leftData.keySet();
		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.text_minor));
		p.setTextSize(size);
		p.setAntiAlias(true);
		for (Float key : keys) {
			// Zero gets no label; other values are shown rounded to whole numbers, so 12.6 prints
			// as 13.
			if (key != 0) {
				DecimalFormat df = new DecimalFormat("0");
				canvas.drawText(df.format(key), leftData.get(key).getBean().getX(), leftData.get(key).getBean().getY(), p);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public LineBean getData() {
		return data;
	}

	/**
	 * Only stores the data; call refresh to redraw.
	 */
	public void setData(LineBean data) {
		this.data = data;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * 设置数据
	 * 
	 * @param dataArray2
	 */
	public void setDataArray2(List<Float> dataArray2) {
		// Wraps the list as the single series. If building the bean throws, the error is printed
		// and the previous data and drawing are kept.
		try {
			List<List<Float>> list = new ArrayList<List<Float>>();
			list.add(dataArray2);
			this.data = RecordUtil.getSportBean(getContext(), list);
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
