/*
 * Draws a multi-series line chart on a Canvas: coloured reference levels with labels down the
 * left, x labels along the bottom, segments and dots for each series, and an optional shaded area
 * under the first series. Callers pass data through showLine or showAreaLine. These store the
 * series and labels, recompute the value range and x spacing in refreshAfterDataChanged, and post
 * a redraw. onMeasure records the height and sizes the width from the spacing. onDraw must run
 * drawLeft first, because drawLeft sets totlaLineHeight, xStart and yStart, which getDataPoint and
 * getDataPoint2 use to turn values into pixels.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.bean.LineChinaBean2;
import com.brinoto.member.bean.LineChinaLeft;
import com.brinoto.member.bean.PointBean;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Measuring, drawing and touch handling all share the state held in these fields, so a value set
 * in one pass, such as xSpace or xStart, is read by the next.
 */
public class LineChina extends View {
    /**
     * Selects the chart variant. Types 1 and 4 use levels 4.4, 7 and 10, type 2 uses 50/60/90/140,
     * and other values use 60/76. Type 4 also places points by column number, stacks its labels
     * vertically and ignores pinch gestures.
     */
    private int lineType = 1;

    /**
     * Series drawn by drawLines, drawDots and drawAreaLine, and by drawDots2 in type 4; their
     * values also set the y range in refreshAfterDataChanged.
     */
    private ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
    /**
     * Read only in type 4 by drawLines2. It keeps its previous value unless the six-argument
     * showLine replaces it.
     */
    private ArrayList<ArrayList<LineChinaBean2>> subLists = new ArrayList<ArrayList<LineChinaBean2>>();
    private List<String> bottomTextList = new ArrayList<String>();
    /**
     * Reference levels rebuilt by normalLine or areaLine on every refresh; drawLeft draws one
     * label and one gridline for each entry.
     */
    private ArrayList<LineChinaLeft> yDataList = new ArrayList<LineChinaLeft>();

    private Paint bottomTextPaint;

    /**
     * Height of the sample text "16.8" in bottomTextPaint. Together with bottomTextDescent and
     * padding, it is taken off the chart height to leave room for the x labels.
     */
    private int bottomTextHeight = 0;

    /**
     * Pixel distance between neighbouring x positions. New data resets it to xMinSpace, pinching
     * changes it, and both getDataPoint and the touch handler cap it at five times xMinSpace.
     */
    private float xSpace = 0;

    /**
     * Spacing that fits every x position across the screen width; recomputed on each refresh.
     */
    private float xMinSpace = 0;

    /**
     * Pixel height over which the range dMinValue..dMaxValue is spread; set in drawLeft from
     * mViewHeight and the margins.
     */
    private int totlaLineHeight = 0;
    /**
     * Offsets applied by getDataPoint: xStart moves points right of the level labels, and yStart
     * lifts them above the x labels. Both are assigned in drawLeft and stay zero until the first
     * draw.
     */
    private int xStart = 0;
    private int yStart = 0;
    /**
     * Preferred width computed in measureWidth, used as the right end of the solid gridlines in
     * area mode.
     */
    private float xTotalLength;

    /**
     * The range dMaxValue - dMinValue is at least 2 in normalLine and positive in areaLine, so the
     * divisions in getDataPoint and getDataPoint2 never divide by zero.
     */
    private float dMaxValue ;
    private float dMinValue ;

    private int bottomTextDescent;

    /**
     * Field initializers run after the View constructor has stored the context, so getContext()
     * already returns it here. bottomH is the gap between the two lines of a split x label.
     */
    private int bottomH = MyUtils.dip2px(getContext(), 16);
    private int padding = MyUtils.dip2px(getContext(), 5);
    /**
     * refreshAfterDataChanged raises this to half the sample label width when that is larger.
     * Twice this value is the x of the first bottom label, and of column 11 in type 4.
     */
    private int sideLineLength = MyUtils.dip2px(getContext(), 45) / 3 * 2;// 左边纵向的线条长度
    /**
     * Minimum distance, in drawBottom, between the x of one drawn label and the next.
     */
    private int backgroundGridWidth = MyUtils.dip2px(getContext(), 30);// 单个后面网格的宽 ,实际上为文字的宽
    private int marginLeft = MyUtils.dip2px(getContext(), 8);
    private int marginRight = MyUtils.dip2px(getContext(), 10);
    private int marginTop = MyUtils.dip2px(getContext(), 10);
    private int marginBottom = MyUtils.dip2px(getContext(), 20);
    private final int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 1);// 点中间的小园半径
    /**
     * Dot radius for types other than 4; drawDots2 uses DOT_OUTER_CIR_RADIUS2 instead.
     */
    private final int DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 3.5f);// 点外面的大圆半径
    private final int DOT_OUTER_CIR_RADIUS2 = MyUtils.dip2px(getContext(), 3);// 点外面的大圆半径

    /**
     * Lower bound returned by getHorizontalGridNum.
     */
    private final int MIN_HORIZONTAL_GRID_NUM = 1;
    /**
     * Set by showAreaLine and cleared by both showLine methods. It switches the levels to
     * quarters, draws gridlines solid instead of dashed, draws only the first dot, adds the shaded
     * fill and disables pinching.
     */
    private boolean isAreaLine = false;
    /**
     * Set in onMeasure; every y position is computed from it.
     */
    private int mViewHeight;

    /**
     * Consulted only in type 4, where false skips the subLists segments.
     */
    private boolean drawLine = true;

    public LineChina(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LineChina(Context context) {
        this(context, null);
    }

    /**
     * Shared paint for x labels and gridlines. Draw methods change its colour and stroke width as
     * they go, so its state carries from one call to the next.
     */
    public void initPaint() {
        bottomTextPaint = new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 11));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setAntiAlias(true);
    }

    /**
     * Used by index: 0 for the top level and highest dots, 1, 2 and 6 for the lower levels, 3 for
     * label text and area levels, 4 for area gridlines, 5 for the band and 7 for type-4 column
     * dashes.
     */
    private String[] colorArray = new String[]{"#ff7a22","#6C93FF","#44B813","#999999","#e5e5e5","#6cadff","#ff7a22","#ebebeb"};

    /**
     * Opacity out of 255, applied to the reference band and the area fill.
     */
    private int alpha=25;

    /**
     * Switches to area mode but leaves lineType and drawLine as they were. Passing true to
     * refreshAfterDataChanged resets the spacing to its minimum. postInvalidate allows the call
     * from a non-UI thread.
     */
    public void showAreaLine(ArrayList<LineChinaBean> linedataLists,
                             List<String> xLabelList) {
        isAreaLine = true;
        this.dataLists = linedataLists;
        bottomTextList = xLabelList;
        refreshAfterDataChanged(true);
        setMinimumWidth(0);
        this.postInvalidate();
    }

    /**
     * Turns drawLine back on and leaves subLists unchanged, so a type 4 chart set up through here
     * joins whichever subLists were last supplied.
     */
    public void showLine(ArrayList<LineChinaBean> linedataLists,
                         List<String> xLabelList, List<String> yGridList, int type) {
        this.dataLists = linedataLists;
        bottomTextList = xLabelList;
        lineType = type;
        isAreaLine = false;
        drawLine = true;
        refreshAfterDataChanged(true);
        setMinimumWidth(0);
        this.postInvalidate();
    }

    /**
     * Only form that supplies subLists, which type 4 joins with segments when drawLine is true.
     */
    public void showLine(ArrayList<LineChinaBean> linedataLists,
                         List<String> xLabelList, List<String> yGridList, int type,ArrayList<ArrayList<LineChinaBean2>> subLists,boolean drawLine) {
        this.dataLists = linedataLists;
        bottomTextList = xLabelList;
        lineType = type;
        isAreaLine = false;
        this.drawLine = drawLine;
        this.subLists=subLists;
        refreshAfterDataChanged(true);
        setMinimumWidth(0);
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLeft(canvas);
        if (lineType==4){
            drawBottom2(canvas);
            if (drawLine) drawLines2(canvas);
            drawDots2(canvas);
        }else{
            drawBottom(canvas);
            drawLines(canvas);
            if (isAreaLine) {
                drawAreaLine(canvas);
            }
            drawDots(canvas);
        }

    }

    /**
     * Recomputes text metrics, the value range, xSpace and the levels. With toSamll true, xSpace
     * is reset to the minimum; with false, as from onMeasure and pinching, a spacing already set
     * is kept.
     */
    public void refreshAfterDataChanged(boolean toSamll) {
        Rect r = new Rect();
        String longestStr = "16.8";
        bottomTextDescent = 0;
        // The sample string stands in for the widest label. Its bounds give the text height, and
        // r.bottom gives the part below the baseline.
        bottomTextPaint.getTextBounds(longestStr, 0, longestStr.length(), r);
        bottomTextHeight = r.height();

        int longestWidth = r.width();
        if (bottomTextDescent < Math.abs(r.bottom))
            bottomTextDescent = Math.abs(r.bottom);

        // If the sample is wider than the grid, the grid becomes the sample width plus the width
        // of its first character.
        if (backgroundGridWidth < longestWidth)// 当网格显示的宽度小于坐标最长字符的宽度，把网格宽度设置为坐标最宽信息的宽度
            backgroundGridWidth = (int) bottomTextPaint.measureText(longestStr,
                    0, 1) + longestWidth;
        if (sideLineLength < longestWidth / 2)
            sideLineLength = longestWidth / 2;// 当两边线条的宽度小于左边数据的一半的宽度，重新把线条的宽度设置为最长数据的一半

        // Both extremes start at 0, so MaxValue never drops below 0 and MinValue never rises above
        // 0; values 5..12 give 12 and 0. Each non-null series needs at least one value, since
        // Collections.max and min throw on an empty collection.
        float MaxValue = 0;float MinValue = 0;
        if (dataLists != null && dataLists.size() >= 1) {
            for (int k = 0; k < dataLists.size(); k++) {
                if (dataLists.get(k) != null) {
                    float nowMax = Collections.max(dataLists.get(k).getData());
                    float nowMin = Collections.min(dataLists.get(k).getData());
                    if (nowMax > MaxValue)
                        MaxValue = nowMax;
                    if (nowMin < MinValue)
                        MinValue = nowMin;
                }
            }
        }

        // Example: a 1080 px screen, marginLeft 24, marginRight 30 and sideLineLength 90 give 1080
        // - 24 - 30 - 180 = 846.
        int minWidth = Util.getScreenWidth(getContext()) - marginLeft- marginRight - sideLineLength* 2;
        // 设置x轴最小的间距。
        if (lineType==4){
            // Type 4 always fits eight columns and ignores any pinched spacing, so 846 gives
            // 105.75.
            xMinSpace = minWidth * 1.0f / 8f;
            xSpace = xMinSpace;
        }else {
            // With 7 labels there are 6 gaps, so (24 + 846) / 6 = 145.
            xMinSpace = (marginLeft + minWidth) * 1.0f / getHorizontalGridNum();
            if (xSpace == 0 || toSamll)
                xSpace = xMinSpace;
        }
        if (isAreaLine) {
            areaLine(MaxValue,MinValue);
        } else {
            normalLine(MaxValue,MinValue);
        }

    }

    /**
     * The top is raised 2 above the largest value, and the bottom is the smallest value (never
     * above 0). Each branch adds fixed levels and then a top level of at least a floor.
     */
    public void normalLine(float MaxValue,float MinValue) {
        yDataList = new ArrayList<LineChinaLeft>();
        dMaxValue = 2 + MaxValue;
        dMinValue = MinValue;

        // Example: a maximum of 12 gives 14, which is below 16.7, so the top becomes 16.7; a
        // maximum of 20 keeps 22.
        if (lineType == 1 || lineType == 4) {
            yDataList.add(new LineChinaLeft(4.4f,colorArray[6]));
            yDataList.add(new LineChinaLeft(7f,colorArray[1]));
            yDataList.add(new LineChinaLeft(10f,colorArray[2]));
            if (dMaxValue > 16.7) {
                yDataList.add(new LineChinaLeft(dMaxValue,colorArray[0]));
            } else {
                dMaxValue = 16.7f;
                yDataList.add(new LineChinaLeft(dMaxValue,colorArray[0]));
            }
        }else if (lineType==2){
            // The top is 150 unless the data plus 2 exceeds 140.
            yDataList.add(new LineChinaLeft(50f,colorArray[1]));
            yDataList.add(new LineChinaLeft(60f,colorArray[1]));
            yDataList.add(new LineChinaLeft(90f,colorArray[2]));
            yDataList.add(new LineChinaLeft(140f,colorArray[0]));
            if (dMaxValue > 140) {
                yDataList.add(new LineChinaLeft(dMaxValue,colorArray[0]));
            } else {
                dMaxValue = 150f;
                yDataList.add(new LineChinaLeft(dMaxValue,colorArray[0]));
            }
        }else {
            // Shared by type 3 and any type not handled above; the top is at least 80.
            yDataList.add(new LineChinaLeft(60f,colorArray[1]));
            yDataList.add(new LineChinaLeft(76f,colorArray[2]));
            if (dMaxValue > 76) {
                yDataList.add(new LineChinaLeft(dMaxValue,colorArray[0]));
            } else {
                dMaxValue = 80f;
                yDataList.add(new LineChinaLeft(dMaxValue,colorArray[0]));
            }
        }
    }

    /**
     * The axis runs from 0 to 10% above the largest value, or to 1000 when nothing is positive.
     * Example: a maximum of 200 gives 220 and levels 55, 110, 165 and 220, each truncated to int.
     */
    public void areaLine(float MaxValue,float MinValue) {
        float max = MaxValue <= 0 ? 1000 : MaxValue + MaxValue / 10;
        float min = 0;
        float quarter1 = min + (max - min) / 4 * 1;
        float quarter2 = min + (max - min) / 4 * 2;
        float quarter3 = min + (max - min) / 4 * 3;

        yDataList = new ArrayList<LineChinaLeft>();
        dMaxValue = max;
        dMinValue = min;
        yDataList.add(new LineChinaLeft((int) quarter1,colorArray[3]));
        yDataList.add(new LineChinaLeft((int) quarter2,colorArray[3]));
        yDataList.add(new LineChinaLeft((int) quarter3,colorArray[3]));
        yDataList.add(new LineChinaLeft((int) dMaxValue,colorArray[3]));

    }

    /**
     * The x position comes from lineState, not index: column = lineState - 11. With sideLineLength
     * 90 and xSpace 105.75, lineState 13 gives 180 + 211.5 = 391.5. The y position uses the same
     * formula as getDataPoint.
     */
    public PointBean getDataPoint2(float data, int index,int lineState,boolean fromLeft) {
        PointBean bean = new PointBean();

        // 实际的计算距离要低去bottomTextHeight的距离
        float y = mViewHeight
                - ( data / (dMaxValue - dMinValue)  ) * totlaLineHeight;
        float x;

            x= sideLineLength*2+ xSpace * (lineState - 11);

        bottomTextPaint.measureText("早");
        bean.setX(x);

        bean.setY(y - yStart);
        return bean;
    }

    /**
     * The y position is mViewHeight - data / (dMaxValue - dMinValue) * totlaLineHeight - yStart.
     * Example: height 600, range 16.7, line height 400, yStart 100 and data 10 give 600 - 239.5 -
     * 100 = 260.5. The x position is index * xSpace + xStart.
     */
    public PointBean getDataPoint(float data,int index, boolean fromLeft) {
        PointBean bean = new PointBean();
        if (xSpace>=xMinSpace*5)
            xSpace=xMinSpace*5;

        if(lineType == 3 && !fromLeft) {
            float scaled = (data / (dMaxValue - dMinValue) ) * totlaLineHeight;
        }
        // 实际的计算距离要低去bottomTextHeight的距离
        float y = mViewHeight
                - (data / (dMaxValue - dMinValue) ) * totlaLineHeight;
        float x = xSpace  * (index * 1.0f);
        bean.setX(x + xStart);
        bean.setY(y - yStart);
        return bean;
    }

    /**
     * Draws the x axis, then one label and one gridline per level. It also sets the geometry that
     * every later draw call in the frame relies on.
     */
    private synchronized void drawLeft(Canvas canvas) {


        // Type 4 needs a taller bottom margin because its labels are stacked one character per
        // line.
        if (lineType==4){
             marginBottom = MyUtils.dip2px(getContext(), 36);
        }else {
             marginBottom = MyUtils.dip2px(getContext(), 20);
        }
        // The axis is drawn before the paint's colour is set here, so it uses whatever colour the
        // paint last held.
        canvas.drawLine(marginLeft + padding + sideLineLength,
                mViewHeight - marginBottom - bottomTextDescent - padding
                        - bottomTextHeight, getWidth() - padding - marginRight,
                mViewHeight - marginBottom - bottomTextDescent - padding
                        - bottomTextHeight, bottomTextPaint);
        bottomTextPaint.setStrokeWidth(2);
        bottomTextPaint.setColor(Color.parseColor(colorArray[3]));
        bottomTextPaint.setStrokeWidth(1);
        // The chart height left after the margins, the padding and the x label text.
        totlaLineHeight = mViewHeight - marginBottom - marginTop- bottomTextDescent - padding- bottomTextHeight;// 总得线的高度
        totalLineWidth = getWidth() - xStart - marginRight - padding;// 总得线的宽度
        xStart=marginLeft + padding + sideLineLength+ padding-10;
        yStart=marginBottom + bottomTextDescent + padding+ bottomTextHeight+10;// 因为底部s字的高度，减是减去底部一部分空间
        Paint mPaint = new Paint();
        mPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Each level is placed like a data point. Only the y position is used: the label goes at
        // the left margin and the line at the same height.
        for (int i = 0; i < yDataList.size(); i++) {
            PointBean b = getDataPoint(yDataList.get(i).getData(), i,true);
            mPaint.setColor(Color.parseColor(yDataList.get(i).getColorId()));
            canvas.drawText("" + yDataList.get(i).getDataStr(), marginLeft + 5,
                    b.getY() + 10, mPaint);

            // Area mode uses solid lines from xStart to the measured width; the other modes use
            // dashed lines in the level's colour across the view.
            if (isAreaLine) {
                bottomTextPaint.setColor(Color.parseColor(colorArray[4]));
                canvas.drawLine(xStart, b.getY() - sideLineLength/ 8 + 10, xTotalLength, b.getY() - sideLineLength/ 8 + 10, bottomTextPaint);// 画横线
            } else {

                drawDash(canvas,b.getY() - sideLineLength/ 8 + 10,sideLineLength,Color.parseColor(yDataList.get(i).getColorId()), 1);
            }
        }

        // Tints the band between the first and third levels (4.4 and 10). normalLine always adds
        // four levels for these types, so indexes 0 and 2 exist.
        if (lineType == 1 || lineType == 4) {
            PointBean b = getDataPoint(yDataList.get(0).getData(),0,true);
            PointBean b1 = getDataPoint(yDataList.get(2).getData(),2,true);
            drawRect(canvas,b.getY() - sideLineLength/ 8 + 10,sideLineLength,b1.getY() - sideLineLength/ 8 + 10,Color.parseColor(colorArray[5]));
        }

    }

    private int totalLineWidth;

    /**
     * Joins consecutive points of each subLists entry, placing each point by its own type as a
     * column. A list with fewer than two points draws nothing.
     */
    private synchronized void drawLines2(Canvas canvas) {
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
        linePaint.setColor(Color.parseColor(colorArray[0]));
        for (int k = 0; k < subLists.size(); k++) {
            PointBean b,b1 ;
            List<LineChinaBean2> one = subLists.get(k);
            linePaint.setColor(Color.parseColor(colorArray[0]));
            for (int i = 0; i < one.size() - 1; i++) {
                 b = getDataPoint2(one.get(i).getData(), i,one.get(i).getType(),false);
                 b1 = getDataPoint2(one.get(i + 1).getData(), i + 1,one.get(i + 1).getType(),false);
                canvas.drawLine(b.getX(), b.getY(), b1.getX(), b1.getY(),linePaint);
            }
        }
    }

    /**
     * Joins each series' consecutive values by index, all in colour 0.
     */
    private synchronized void drawLines(Canvas canvas) {
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
        for (int k = 0; k < dataLists.size(); k++) {
            PointBean b,b1 ;
            List<Float> one = dataLists.get(k).getData();
            linePaint.setColor(Color.parseColor(colorArray[0]));
            for (int i = 0; i < one.size() - 1; i++) {
                b = getDataPoint(one.get(i), i,false);
                b1 = getDataPoint(one.get(i + 1), i + 1,false);
                canvas.drawLine(b.getX(), b.getY(), b1.getX(), b1.getY(),linePaint);
            }
        }
    }

    /**
     * Type 4 dots come from dataLists, not subLists. Every value in a series shares that series'
     * getType column, and the colours follow the 4.4/7/10 bands.
     */
    private synchronized void drawDots2(Canvas canvas) {
        Paint bigCirPaint = new Paint();
        bigCirPaint.setAntiAlias(true);
        Paint smallCirPaint = new Paint(bigCirPaint);
        smallCirPaint.setColor(Color.parseColor("#FFFFFF"));
        PointBean b;
        int horizontalGridNum = getHorizontalGridNum();
        for (int k = 0; k < dataLists.size(); k++) {
            List<Float> one = dataLists.get(k).getData();
            int type=dataLists.get(k).getType();
            for (int i = 0; i < one.size(); i++) {
                // Values of zero or below get no dot.
                if (one.get(i)<=0) continue;
                b = getDataPoint2(one.get(i),i,type,false);

                if (one.get(i)<=4.4 ) {
                    bigCirPaint.setColor(Color.parseColor(colorArray[6]));
                }else if (one.get(i)<=7 ) {
                    bigCirPaint.setColor(Color.parseColor(colorArray[1]));
                }else if (one.get(i)<=10 ) {
                    bigCirPaint.setColor(Color.parseColor(colorArray[2]));
                } else {
                    bigCirPaint.setColor(Color.parseColor(colorArray[0]));
                }

                // Dots shrink to radius 0 when the spacing is at its minimum and there are more
                // than 7 gaps (more than 8 labels), so dense charts show only lines.
                if (!(xSpace > xMinSpace) && horizontalGridNum > 7) {
                    canvas.drawCircle(b.getX(), b.getY(), 0,
                            bigCirPaint);
                } else {
                    canvas.drawCircle(b.getX(), b.getY(), DOT_OUTER_CIR_RADIUS2,
                           bigCirPaint);
                }
            }
        }
    }


    /**
     * Colours each dot by its value band for types 1 and 3. Other types use the series index, so k
     * % 4 cycles through the first four colours.
     */
    private synchronized void drawDots(Canvas canvas) {
        Paint bigCirPaint = new Paint();
        bigCirPaint.setAntiAlias(true);
        Paint smallCirPaint = new Paint(bigCirPaint);
        smallCirPaint.setColor(Color.parseColor("#FFFFFF"));
        PointBean b;
        int horizontalGridNum = getHorizontalGridNum();
        for (int k = 0; k < dataLists.size(); k++) {
            List<Float> one = dataLists.get(k).getData();
            for (int i = 0; i < one.size(); i++) {
                b = getDataPoint(one.get(i),i,false);
                if (lineType==1){
                    if (one.get(i)<=4.4 ) {
                        bigCirPaint.setColor(Color.parseColor(colorArray[6]));
                    }else if (one.get(i)<=7 ) {
                        bigCirPaint.setColor(Color.parseColor(colorArray[1]));
                    }else if (one.get(i)<=10 ) {
                        bigCirPaint.setColor(Color.parseColor(colorArray[2]));
                    } else {
                        bigCirPaint.setColor(Color.parseColor(colorArray[0]));
                    }
                }else{
                    if(lineType == 3){
                        if(one.get(i)<=60){
                            bigCirPaint.setColor(Color.parseColor(colorArray[1]));
                        }else if(one.get(i)<=76){
                            bigCirPaint.setColor(Color.parseColor(colorArray[2]));
                        }else{
                            bigCirPaint.setColor(Color.parseColor(colorArray[0]));
                        }
                    }else {
                        bigCirPaint.setColor(Color.parseColor(colorArray[k%4]));
                    }
                }


                // In area mode, only the first point gets a visible dot.
                if (isAreaLine){
                    if (i==0){
                        canvas.drawCircle(b.getX(), b.getY(),
                                DOT_OUTER_CIR_RADIUS, bigCirPaint);
                    }else{
                        canvas.drawCircle(b.getX(), b.getY(), 0,
                                bigCirPaint);
                    }
                }else {
                    if (!(xSpace > xMinSpace)
                            && horizontalGridNum > 7) {
                        canvas.drawCircle(b.getX(), b.getY(), 0,
                                bigCirPaint);
                    } else {
                        canvas.drawCircle(b.getX(), b.getY(),
                                  DOT_OUTER_CIR_RADIUS, bigCirPaint);
                    }
                }

            }
        }
    }

    /**
     * Places labels left to right and skips any label that would land within backgroundGridWidth
     * of the last one drawn.
     */
    private synchronized void drawBottom(Canvas canvas) {
        if (bottomTextList != null) {
            bottomTextPaint.setColor(Color.parseColor(colorArray[3]));
            int y = mViewHeight - bottomTextDescent - marginBottom;
            int oldX=0;
            int size = bottomTextList.size();
            // Labels are spaced 1/40 closer than the points; xSpace itself is left as it is.
            float labelSpace=xSpace*39/40;
            for (int i = 0; i < size; i++) {
                // Example: sideLineLength 90, marginRight 30 and xSpace 145 give labelSpace
                // 141.375. Label 0 is at 150 and label 1 at 291; both are drawn when the grid
                // width is 90.
                int nowX = (int) (sideLineLength * 2  + labelSpace * i) - marginRight;

                if (nowX > backgroundGridWidth+oldX) {
                    oldX=nowX;
                    // At minimum spacing, labels within 100 px of the right screen edge are also
                    // dropped.
                    if (xSpace==xMinSpace){
                        if (nowX < Util.getScreenWidth(getContext()) - marginRight-100) {
                            // The regex matches one space. The part before it goes on the
                            // baseline, the second part bottomH lower, and any further parts are
                            // not drawn.
                            String[] te = bottomTextList.get(i).split("\\ ");
                            canvas.drawText(te[0], oldX, y,
                                    bottomTextPaint);
                            if (te.length>=2){
                                canvas.drawText(te[1], oldX, bottomH + y,
                                        bottomTextPaint);
                            }
                        }
                    }else {
                        String[] te = bottomTextList.get(i).split("\\ ");
                        canvas.drawText(te[0], oldX, y,
                                bottomTextPaint);
                        if (te.length>=2){
                            canvas.drawText(te[1], oldX, bottomH + y,
                                    bottomTextPaint);
                        }
                    }

                }

            }
        }
    }

    /**
     * Draws every label as a vertical stack of characters at its column, with a dashed vertical
     * line, and does no overlap check.
     */
    private synchronized void drawBottom2(Canvas canvas) {
        if (bottomTextList != null) {
            bottomTextPaint.setColor(Color.parseColor(colorArray[3]));
            int y = mViewHeight - bottomTextDescent - marginBottom;

            int size = bottomTextList.size();
            Paint.FontMetrics fontMetrics = bottomTextPaint.getFontMetrics();
            // Line height of the paint's font, rounded up, used to step between stacked
            // characters.
            float hight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            for (int i = 0; i < size; i++) {
                float nowX =  sideLineLength * 2 + xSpace * i ;
                drawText(canvas,bottomTextList.get(i),nowX,y,hight,bottomTextPaint,270);
                drawDash( canvas, nowX, 0,Color.parseColor(colorArray[7]),2);
            }
        }
    }
    /**
     * Draws one character per line, each (height + 2) below the previous, starting at y.
     */
    public void drawText(Canvas canvas, String text, float x, float y, float height,Paint paint,float angle){
        char[] s =text.toCharArray();
        for (int i = 0; i < s.length; i++) {
            canvas.drawText(""+s[i], x, (height + 2) * i + y, paint);
        }
    }

    /**
     * Fills the rectangle from the level labels to the right edge, between y1 (upper) and y
     * (lower). The fill is a vertical gradient from the given colour to a fixed colour.
     */
    public void drawRect(Canvas canvas,float y,float leftLength,float y1,int color){
        Paint mPaint = new Paint();
        mPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setAlpha(alpha);

        Rect r = new Rect();

        r.left = (int) (marginLeft + padding + leftLength);
        r.right = getWidth() - marginRight - padding;
        r.top = (int) y1;
        r.bottom = (int) y;


        LinearGradient gradient=new LinearGradient(0, y1, 0, y,color,Color. parseColor("#193fd0ff"),Shader.TileMode.REPEAT);
        mPaint.setShader(gradient);


        canvas.drawRect(r,mPaint);
    }

    /**
     * Type 1 draws a horizontal dashed line at height y. Any other type treats y as an x position
     * and draws a vertical line from the top down to just above the bottom margin.
     */
    public synchronized void drawDash(Canvas canvas,float y,float leftLength,int color,int type){
        Paint mPaint = new Paint();
        mPaint.setTextSize(1);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);

        // 4 px on, 2 px off, starting 1 px into the pattern.
        DashPathEffect effects = new DashPathEffect(new float[] { 4, 2 }, 1);
        mPaint.setPathEffect(effects);
        android.graphics.Path path = new android.graphics.Path();
        if (type==1){
            path.moveTo(marginLeft + padding + leftLength, y);
            path.lineTo(getWidth() - marginRight - padding, y);
        }else {
            int ys= mViewHeight - bottomTextDescent - marginBottom- marginTop -6;
            path.moveTo(y, 0);
            path.lineTo(y, ys);
        }

        canvas.drawPath(path, mPaint);
    }

    /**
     * Shades the region under the first series only, and only when it has two or more points. The
     * outline runs along the baseline, up through each point and back down.
     */
    public synchronized void drawAreaLine(Canvas canvas) {
        if (dataLists.size() >= 1) {
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(Color.parseColor(colorArray[0]));
            linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));

            Paint areaPaint = new Paint();
            areaPaint.setStyle(Paint.Style.FILL);
            areaPaint.setColor(Color.parseColor(colorArray[0]));
            areaPaint.setAlpha(alpha);

            PointBean b;
            List<Float> data = dataLists.get(0).getData();
            if (data.size() > 1) {
                // 如果只有2个点或者更多的点。可以绘制线
                Path path = new Path();
                Path path2 = new Path();
                b = getDataPoint(data.get(0),0,false);
                path.moveTo(xStart, b.getY());
                // The baseline is the y of a zero value; getDataPoint(0) gives mViewHeight -
                // yStart, and the +10 matches the offset used for the level lines.
                path2.moveTo(xStart,(mViewHeight - yStart)+10);
                for (int i = 0; i < data.size(); i++) {
                    b = getDataPoint(data.get(i),i,false);
                    path.lineTo(b.getX(), b.getY());
                    path2.lineTo(b.getX(), b.getY());
                }
                b = getDataPoint(data.get(data.size() - 1),data.size() - 1,false);
                // Dropping to the baseline at the last x closes the shape; drawPath fills it back
                // to the start point.
                path2.lineTo(b.getX(),(mViewHeight - yStart)+10);
                // 画填充区域
                canvas.drawPath(path2, areaPaint);
            }
        }
    }

    /**
     * Counts the gaps between x labels: 7 labels give 6. A null or empty list, or a single label,
     * gives 1, so callers can divide by it.
     */
    private int getHorizontalGridNum() {
        int horizontalGridNum ;
        if (bottomTextList == null || bottomTextList.size() < 1)// x轴数据
            horizontalGridNum = 1;
        else {
            horizontalGridNum = (bottomTextList.size() - 1);
            if (horizontalGridNum < MIN_HORIZONTAL_GRID_NUM)
                horizontalGridNum = MIN_HORIZONTAL_GRID_NUM;
        }
        return horizontalGridNum;
    }

    /**
     * The width comes from measureWidth, which uses xSpace from before this refresh. mViewHeight
     * is stored before refreshAfterDataChanged(false), which keeps any pinched spacing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        refreshAfterDataChanged(false);

        /*
         * Finally we have some simple logic that calls the measurement methods
         * and set the measured width and height.
         */

        setMeasuredDimension(mViewWidth, mViewHeight);

    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec
     *            A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        // The preferred width is the gap count times xSpace plus both side margins; 6 gaps at 145
        // with sideLineLength 90 give 1050. It is stored in xTotalLength for the area gridlines.
        int horizontalGridNum = getHorizontalGridNum();
        int preferred = backgroundGridWidth * horizontalGridNum
                + sideLineLength*2;
        int acturalTextWidth = Util.getScreenWidth(getContext())- MyUtils.dip2px(getContext(), 60);
        preferred = (int) ((horizontalGridNum * xSpace+ sideLineLength*2));
        xTotalLength = preferred;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec
     *            A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        // With a preferred height of 0, an AT_MOST or UNSPECIFIED spec yields 0, so the chart only
        // gets height from an EXACTLY spec.
        int preferred = 0;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * Determines the size of this view
     *
     * @param measureSpec
     *            A measureSpec packed into an int
     * @param preferred
     *            The default size of the view
     * @return The size of the view
     */
    private int getMeasurement(int measureSpec, int preferred) {
        // UNSPECIFIED falls into the default branch and takes the preferred size unchanged.
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    /**
     * Straight-line distance between the first two pointers. If reading pointer 1 throws
     * IllegalArgumentException, the error is logged and 0 is returned.
     */
    private double spacing(MotionEvent event) {
        double newDis=0;
        int xlen;
        int ylen;
        try {
            xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
            ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));

            newDis = Math
                    .sqrt((double) xlen * xlen + (double) ylen * ylen);
        } catch (IllegalArgumentException e) {
            Log.v("TAG", e.getLocalizedMessage());
        }

        return newDis;
    }
    private float startX = 0;
    /**
     * Finger distance and spacing captured when the second finger goes down; every later move
     * measures against them.
     */
    private double initDis = 0;
    private float initSpace = 0;

    // 双指缩放时调整横向间距
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Type 4 keeps a fixed eight-column spacing, so its gestures go to the default handling.
        if (lineType==4){
              return super.onTouchEvent(event);
        }else{
            // Masking drops the pointer index, so a second finger reads as ACTION_POINTER_DOWN.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_POINTER_DOWN:
                    initDis = spacing(event);
                    initSpace = xSpace;
                    break;

                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2 && !isAreaLine) {
                        double newDis = spacing(event);
                        // initDis and initSpace are taken on the second finger's down, so each move
                        // sets the spacing from the whole change since then, at half rate. The
                        // result is truncated to int and clamped between xMinSpace and five times
                        // xMinSpace.
                        if (newDis > initDis) {
                            // 放大
                            xSpace =( int) (initSpace + (newDis - initDis) * 0.5);
                            if (xSpace>=xMinSpace*5)
                                xSpace=xMinSpace*5;

                        } else {
                            // 缩小
                            xSpace = (int) (initSpace - (initDis - newDis) * 0.5);
                            if (xSpace <= xMinSpace)
                                xSpace = xMinSpace;
                        }

                        // Passing false keeps the new xSpace. requestLayout lets onMeasure widen
                        // or narrow the view to the new spacing, and invalidate redraws it.
                        refreshAfterDataChanged(false);
                        requestLayout();
                        invalidate();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
                // Returning true, including for ACTION_DOWN, keeps the view receiving the rest of
                // the gesture.
                return true;
       }
    }




}
