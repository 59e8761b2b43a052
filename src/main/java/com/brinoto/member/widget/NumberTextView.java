/*
 * Shows a number that counts toward its target in steps, in a font loaded from the app's assets.
 * setValue takes or parses the value and sets a step of about a twentieth of it. doScrollNumber
 * then fixes the target and direction and posts REFRESH. handleMessage draws one step and reposts
 * itself every 50 ms until the target is reached, then writes the final text. All of them share
 * the counting fields, and the handler runs on the looper of the thread that built the view.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberTextView extends TextView {
    /**
     * Fraction digits for the final text: 0 formats with fnum, otherwise fnum1 is set to exactly
     * this many digits. Only the String setValue sets it.
     */
    private int round;
    private double mCurValue;
    private double mGalValue;
    /**
     * Step added per tick; when it is 0 or below, the handler writes the target at once.
     */
    private double mRate;
    private double mValue;
    private boolean refreshing;
    /**
     * Direction sign that multiplies both the step and the current value in the handler's test.
     */
    private int rate = 1;
    private Typeface numberType;
    private static final int REFRESH = 1;

    public static final int SmallToBig = 0;
    public static final int BigToSmall = 1;

    public NumberTextView(Context context) {
        super(context);
        initView(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        numberType = Typeface.createFromAsset(context.getAssets(), "fonts/number.ttf");
        df = new DecimalFormat("#.#");
        if (numberType != null) {
            setTypeface(numberType);
        }
    }

    public void setValue(double value, int SorB) {
        mCurValue = 0;
        mGalValue = isShown() ? value : 0;
        mValue = value;
        // A twentieth of the value, so about 20 ticks of 50 ms; e.g. 7 gives 0.35 per tick.
        mRate = mValue / 20;
        mRate = new BigDecimal(mRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        doScrollNumber(SorB);
    }

    public void setValue(String value, int SorB, int round) {
        try {
            this.round = round;
            mValue = Double.parseDouble(value);

            if (round == 0) {
                mCurValue = 0;
            } else {
                mCurValue = 0.0;
            }

            // Values under 1.0, negatives included, skip the count and show the string as passed.
            if (mValue >= 1.0) {
                mGalValue = isShown() ? mValue : 0;
                mRate = mValue / 20;
                BigDecimal b = new BigDecimal(mRate);

                if (round == 0) {
                    // For round 0 the step is rounded to a whole number, e.g. "100" gives 5, so
                    // the text runs 0, 5, ... 95, then 100.
                    mRate = b.setScale(round, BigDecimal.ROUND_HALF_UP).intValue();
                } else {
                    mRate = b.setScale(round, BigDecimal.ROUND_HALF_UP).doubleValue();
                }

                doScrollNumber(SorB);
            } else {
                setText("" + value);
            }
        } catch (Exception e) {
            // Text that does not parse as a double is shown unchanged.
            setText(value);
        }

    }

    /*********************************************************************/
    /** 滚动方法封装 **/
    /*********************************************************************/

    private void doScrollNumber(int SorB) {
        if (SorB == BigToSmall) {
            // With rate -1 and a target of 0, the handler's test -1 × 0 < 0 fails on the first
            // message, so the text goes straight to the target.
            rate = -1;
            mGalValue = 0; // 必须把目标设置为 0 否则无法从大就数字滚动为0
        } else if (SorB == SmallToBig) {
            rate = 1;
            mGalValue = mValue;
        }
        mHandler.sendEmptyMessage(REFRESH);
    }

    /*********************************************************************/
    /** 逐步刷新显示的数字 **/
    /*********************************************************************/

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH:
                // 步长为0时直接显示目标值，避免无限刷新
                if (mRate > 0 && (rate * mCurValue) < mGalValue) {
                    refreshing = true;

                    // Intermediate values use fnum's "0" pattern, so the count shows whole
                    // numbers; the value shown is the one before this tick's step is added.
                    setText(fnum.format(mCurValue));
                    mCurValue += (mRate * rate);
                    mHandler.sendEmptyMessageDelayed(REFRESH, 50);
                } else {
                    refreshing = false;
                    if (round == 0) {
                        setText(fnum.format(mGalValue));
                    } else {
                        // E.g. round 1 and "12.34" end as "12.3".
                        fnum1.setMinimumFractionDigits(round);
                        fnum1.setMaximumFractionDigits(round);
                        setText(fnum1.format(mGalValue));
                    }

                }
                break;
            }
        }
    };
    DecimalFormat fnum = new DecimalFormat("0");
    DecimalFormat fnum1 = new DecimalFormat("0.0");

    private DecimalFormat df;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
