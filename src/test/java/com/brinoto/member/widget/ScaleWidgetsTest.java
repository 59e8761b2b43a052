/*
 * Checks the app's scale widgets in a bare Activity under a plain Application. The tests read a
 * widget's value either from its listener or, through ReflectionHelpers, from its private child
 * layouts. RuleView is scrolled through a MyHorizontalScrollView. ScaleRulerView is given a new
 * range and its rebuilt ticks are counted. SliderRuler is dragged with touch events. HomeSportView
 * and NewCircleChar are measured and drawn on a bitmap canvas. A view must be measured and laid
 * out before it is scrolled or drawn, and each test does that first.
 */
package com.brinoto.member.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brinoto.member.R;
import com.brinoto.member.testkit.App;

import gz.dw.view.ScaleRulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The rulers of the blood sugar and weight entries: where they stand is the value recorded. And
 * the step rings, inflated from their layout attribute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleWidgetsTest {

	@Test
	public void bloodSugarRulerReportsItsDistanceFromTheMinimum() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyHorizontalScrollView scroll = new MyHorizontalScrollView(activity);
		final RuleView ruler = new RuleView(activity);
		scroll.addView(ruler);
		activity.setContentView(scroll);
		ruler.setMinScaleValue(1f);
		ruler.setMaxScaleValue(33f);
		ruler.setHorizontalScrollView(scroll);
		final List<Float> slid = new ArrayList<Float>();
		// The scroll view does not update the ruler itself; this listener passes each scroll
		// change on, and the ruler answers through onSlide.
		scroll.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				ruler.setScrollerChanaged(l, t, oldl, oldt);
			}
		});
		ruler.onChangedListener(new RuleView.onChangedListener() {
			@Override
			public void onSlide(float number) {
				slid.add(number);
			}
		});
		// The ruler, like the screen's, is as wide as the display.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Without a measure and layout pass the scroll view has no width and scrollTo would not
		// move it.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, width, 100);

		// onSlide reports the value less the minimum: scrollFor(6.0) gives 6.0 - 1.0 = 5.0, and
		// 7.3 gives 6.3.
		scroll.scrollTo(ruler.scrollFor(6.0f), 0);
		assertEquals(5.0f, slid.get(slid.size() - 1), 0.001f);
		scroll.scrollTo(ruler.scrollFor(7.3f), 0);
		assertEquals(6.3f, slid.get(slid.size() - 1), 0.001f);
		// 50 lies past the maximum of 33, so the report stops at 33 - 1 = 32.
		scroll.scrollTo(ruler.scrollFor(50f), 0);
		assertEquals("held at the maximum", 32f, slid.get(slid.size() - 1), 0.001f);
	}

	@Test
	public void scaleRulerRebuildsItsTicksForANewRange() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ScaleRulerView ruler = new ScaleRulerView(activity);
		activity.setContentView(ruler);
		// Ticks are built by the AsyncTask in the private field mScaleTask; the test waits for the
		// first build before changing the range.
		App.idleUntil(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(ruler, "mScaleTask").getStatus() == AsyncTask.Status.FINISHED, 10000);
		ruler.setMinScaleValue(2f);
		ruler.setMaxScaleValue(5f);
		// The new range starts a new build, read again from the same field; the short idle after
		// it runs work posted when the task ends.
		App.idleUntil(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(ruler, "mScaleTask").getStatus() == AsyncTask.Status.FINISHED, 10000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		LinearLayout ticks = ReflectionHelpers.getField(ruler, "mHsvLinearLayout");
		LinearLayout labels = ReflectionHelpers.getField(ruler, "mHsvBottomLinearLayout");
		// 31 ticks from 2.0 to 5.0 make 30 steps over 3.0, one every 0.1.
		assertEquals(31, ticks.getChildCount());
		assertEquals("2.0", ticks.getChildAt(0).getTag());
		assertEquals("5.0", ticks.getChildAt(30).getTag());
		// Four bottom labels, as many as the whole values 2 to 5.
		assertEquals(4, labels.getChildCount());
		// Tick widths and scroll offsets exist only after layout, so the ruler is sized to 480 by
		// 100 before it scrolls.
		ruler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		ruler.layout(0, 0, 480, 100);
		ruler.setScaleScroll(3f);
		// A second is given for the scroll to 3.0 to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// One tick step on screen is a tick's width plus an 8 dp gap.
		int pitch = ticks.getChildAt(0).getWidth() + ruler.dp2px(8F);
		// The ruler's first child holds the scroll; its offset over the pitch gives tick index 10
		// for 3.0, since (3.0 - 2.0) / 0.1 = 10.
		assertEquals("3.0", ticks.getChildAt(ruler.getChildAt(0).getScrollX() / pitch).getTag());
	}

	@Test
	public void weightRulerFollowsTheFingerWithinItsRange() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SliderRuler ruler = new SliderRuler(activity);
		LinearLayout root = new LinearLayout(activity);
		root.addView(ruler, new LinearLayout.LayoutParams(480, 100));
		activity.setContentView(root);
		final List<Float> changed = new ArrayList<Float>();
		ruler.setSliderChangedListener(new SliderRuler.SliderChangedListener() {
			@Override
			public void OnChanged(float current) {
				changed.add(current);
			}
		});
		// Touch positions are in pixels, so dp distances are multiplied by the density.
		float density = activity.getResources().getDisplayMetrics().density;
		// Going by the asserts below, the ruler starts at 65, moves one unit for each 20 dp
		// dragged and goes no lower than 10.
		ruler.reset(null, null, 20.0f, 14, 10, 210, 65);
		assertEquals("reset tells no one", 0, changed.size());

		long t = SystemClock.uptimeMillis();
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		// 100 dp left at 20 dp a unit is 5 units up: 65 + 5 = 70.
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 - 100 * density, 50, 0));
		assertEquals("dragging left by five units shows a larger weight", 70f, changed.get(changed.size() - 1), 0.01f);
		// 5000 dp right would be 250 units down, far below 10, so the value stops at 10.
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + 5000 * density, 50, 0));
		assertEquals(10f, changed.get(changed.size() - 1), 0.01f);
	}

	@Test
	public void stepRingsInflateAndDrawTheirProgress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty attribute set checks that the card inflates with no attributes given.
		HomeSportView card = new HomeSportView(activity, Robolectric.buildAttributeSet().build());
		// The ring gets its background drawable through the circle_background attribute, as a
		// layout would give it.
		NewCircleChar ring = new NewCircleChar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.circle_background, "@drawable/move_content_ring_white_new").build());
		ring.setAnimation(false);
		ring.setDirction(90);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		for (View v : new View[] { card, ring }) {
			// AT_MOST lets each view pick its own size up to 480 pixels; that size is then used
			// for layout and drawing.
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(canvas);
		}
		// The direction set above reads back unchanged once the ring has been drawn.
		assertEquals(90f, ring.getDirction(), 0f);
	}
}
