/*
 * A dialog-style picker screen that reads a family id, date and height from its launching intent
 * and shows six record-type tiles above a three-cell grid of alarm shortcuts. Tapping a tile
 * disables it for 2.5 seconds, finishes this screen and opens the matching record screen, passing
 * on the family id and date. Tapping a grid cell opens either the add or the list reminder screen,
 * depending on whether DrugRemindAdd.timeList is empty, tagged with a monitoring type. Helper
 * methods build staggered translate animations for the tiles, and the listener classes either
 * place each tile with layout() when it lands or start a screen once the last tile has slid away.
 * windowHeight and the up distances are shared by the animation builders and those listeners.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.me.DrugRemind;
import com.brinoto.member.me.DrugRemindAdd;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the grid's item listener itself; tile and cancel clicks arrive through the onClick it
 * overrides from BaseActivity.
 */
public class ShowActivity1 extends BaseActivity  implements AdapterView.OnItemClickListener{


    /**
     * The six record-type tiles. The click cases, timer tasks and animation listeners each refer
     * to one of them by its number.
     */
    private LinearLayout item1, item2, item3, item4, item5, item6;

    /**
     * Grid of three alarm shortcuts, filled by ReportAdapter and handled by onItemClick.
     */
    private GridView report_view;

    private TextView add_time_clock;
    private ImageView cancel;

    private LinearLayout layoutGroup;

    /**
     * Filled from the launching intent in getParams_2 and passed on with each tile launch. A
     * missing extra stays null and is passed on as null.
     */
    private String familyId;
    private String nowDate;
    /**
     * Forwarded only to the item3 target, as the "height" extra.
     */
    private String nowHeight;

    private ReportAdapter adapter;

    /**
     * Reference height for the slide-down distance in initAninDown and for the tile positions
     * computed by the AnimationListener classes.
     */
    private int windowHeight;
    private int iconHeight;

    //记录移动
    private int upDistance1 = 0; // 上升，第一行的距离
    private int upDistance2 = 0; //上升，第二行的距离
    private int downDistance1 = 0; // 下降，第一行的距离
    private int downDistance2 = 0; // 下降，第二行的距离

    private LinearLayout topLayout;

    private boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show1);
        initView();
        // A touch outside this dialog-like window does not close it, so the screen is left through
        // cancel, a tile or a grid cell.
        setFinishOnTouchOutside(false);
        getParams_2();
    }
    public void getParams_2() {
        Intent intent = getIntent();
        familyId = intent.getStringExtra("familyId");
        nowDate = intent.getStringExtra("nowDate");
        nowHeight = intent.getStringExtra("height");
    }

    private void initView(){

        item1 = (LinearLayout) findViewById(R.id.item1);
        item2 = (LinearLayout) findViewById(R.id.item2);
        item3 = (LinearLayout) findViewById(R.id.item3);
        item4 = (LinearLayout) findViewById(R.id.item4);
        item5 = (LinearLayout) findViewById(R.id.item5);
        item6 = (LinearLayout) findViewById(R.id.item6);

        add_time_clock = (TextView) findViewById(R.id.add_time_clock);
        report_view = (GridView) findViewById(R.id.report_view);
        // ColorDrawable(0) is fully transparent, so a pressed grid cell shows no selector
        // highlight.
        report_view.setSelector(new ColorDrawable(0));

        report_view.setOnItemClickListener(this);

        cancel = (ImageView) findViewById(R.id.cancel);
        layoutGroup = (LinearLayout) findViewById(R.id.layout_group);
        adapter = new ReportAdapter();
        report_view.setAdapter(adapter);


        // The six tiles and cancel all route to onClick. add_time_clock is looked up but gets no
        // listener here.
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        item6.setOnClickListener(this);
        cancel.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        // Each click creates its own Timer. The task it schedules turns the tapped tile back on
        // after 2500 ms, which blocks a second tap on the same tile during that time.
        Timer timer = new Timer();
            switch (v.getId())
            {
                case R.id.item1:
                    item1.setClickable(false);
                    intent.setClass(this, BloodSugarActivity1.class);
                    timer.schedule(new MyTask1(),2500);
                    break;
                case R.id.item2:
                    item2.setClickable(false);
                    intent.setClass(this, BloodPressureActivity1.class);
                    timer.schedule(new MyTask2(),2500);
                    break;
                case R.id.item3:
                    item3.setClickable(false);
                    // Only the weight screen receives the height extra; familyId and nowDate are
                    // added for every tile further down.
                    intent.setClass(this, WeightActivity1.class).putExtra("height", nowHeight);
                    timer.schedule(new MyTask3(),2500);
                    break;
                case R.id.item4:
                    item4.setClickable(false);
                    intent.setClass(this, ReportUploadActivity2.class);
                    timer.schedule(new MyTask4(),2500);
                    break;
                case R.id.item5:
                    item5.setClickable(false);
                    intent.setClass(this, MoodSaveActivity2.class);
                    timer.schedule(new MyTask5(),2500);
                    break;
                case R.id.item6:
                    item6.setClickable(false);
                    intent.setClass(this, SLabActivity.class);
                    timer.schedule(new MyTask6(),2500);
                    break;

                  default:
                      break;
            }

        // Cancel only closes the screen. Every other listened view falls into the else branch and
        // launches the Intent built by the switch.
        if(R.id.cancel == v.getId()){
            finish();
            // overridePendingTransition has to follow finish to replace the default transition.
            // Here dialog_bottom animates the incoming screen and the closing one gets no
            // animation.
            overridePendingTransition(R.anim.dialog_bottom, 0);

        }else {

           finish();
            intent.putExtra("familyId", familyId);
            intent.putExtra("nowDate", nowDate);

            // The extras are added after finish(), which is fine because finish only schedules the
            // close and the Intent is still started from this Activity.
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_top,R.anim.dialog_bottom);
        }
       
    }

    /**
     * 简述：点击item后延迟恢复可点击
     */
    class MyTask1 extends TimerTask{
        @Override
        public void run(){
            // Runs on the Timer's background thread, not on the UI thread.
            item1.setClickable(true);
        }
    }

    /**
     * MyTask2 to MyTask6 repeat MyTask1 for tiles two to six, and each is scheduled only from its
     * own tile's case in onClick.
     */
    class MyTask2 extends TimerTask{
        @Override
        public void run(){
            item2.setClickable(true);
        }
    }
    class MyTask3 extends TimerTask{
        @Override
        public void run(){
            item3.setClickable(true);
        }
    }

    class MyTask4 extends TimerTask{
        @Override
        public void run(){
            item4.setClickable(true);
        }
    }

    class MyTask5 extends TimerTask{
        @Override
        public void run(){
            item5.setClickable(true);
        }
    }
    class MyTask6 extends TimerTask{
        @Override
        public void run(){
            item6.setClickable(true);
        }
    }


    /**
     * Only delegates to the Activity implementation.
     */
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Slides layoutGroup 1000 px down over 500 ms. setAnimation only attaches the animation, so it
     * plays when the view is next drawn.
     */
    private void initDown(Intent intent){

        final Animation translateAnimation1 =
                new TranslateAnimation(0, 0, 0, 1000);
        translateAnimation1.setDuration(500);
        layoutGroup.setAnimation(translateAnimation1);

    }

    /**
     * Slides every tile down by windowHeight in 150 ms steps, in reverse order. item6 starts at 0
     * ms, item5 at 120, item4 at 240, item3 at 360, item2 at 480 and item1 at 600. item1 therefore
     * finishes last, at 750 ms, and only its listener then opens the screen for the given id.
     */
    private void initAninDown(int id){

        final Animation translateAnimation =
                new TranslateAnimation(0, 0, 0, windowHeight);
        translateAnimation.setDuration(150);
        translateAnimation.setStartOffset(600);
        translateAnimation.setAnimationListener(new AnimationListenerDown1(id));
        // With fillAfter the tiles stay at their slid-down position instead of jumping back while
        // the next screen starts.
        translateAnimation.setFillAfter(true);


        final Animation translateAnimation1 =
                new TranslateAnimation(0, 0, 0, windowHeight);
        translateAnimation1.setDuration(150);
        translateAnimation1.setStartOffset(480);
        translateAnimation1.setFillAfter(true);


        final Animation translateAnimation2 =
                new TranslateAnimation(0, 0, 0, windowHeight);
        translateAnimation2.setDuration(150);
        translateAnimation2.setStartOffset(360);
        translateAnimation2.setFillAfter(true);


        final Animation translateAnimation3 =
                new TranslateAnimation(0, 0, 0, windowHeight);
        translateAnimation3.setDuration(150);
        translateAnimation3.setStartOffset(240);
        translateAnimation3.setFillAfter(true);


        final Animation translateAnimation4 =
                new TranslateAnimation(0, 0, 0, windowHeight);
        translateAnimation4.setDuration(150);
        translateAnimation4.setStartOffset(120);
        translateAnimation4.setFillAfter(true);


        final Animation translateAnimation5 =
                new TranslateAnimation(0, 0, 0, windowHeight);
        translateAnimation5.setDuration(150);
        translateAnimation5.setFillAfter(true);

        // Dropping any animation that is still attached first means the new set replaces earlier
        // ones instead of mixing with them.
        item1.clearAnimation();
        item2.clearAnimation();
        item3.clearAnimation();
        item4.clearAnimation();
        item5.clearAnimation();
        item6.clearAnimation();

        item1.setAnimation(translateAnimation);
        item2.setAnimation(translateAnimation1);
        item3.setAnimation(translateAnimation2);
        item4.setAnimation(translateAnimation3);
        item5.setAnimation(translateAnimation4);
        item6.setAnimation(translateAnimation5);
    }

    /**
     * Moves the tiles by the up distances in the order item1 to item6, each starting 120 ms after
     * the previous one. No fillAfter is set, so each tile's own listener clears the animation and
     * fixes the final spot with layout().
     */
    private void initAninUp(){

        final Animation translateAnimation =
                new TranslateAnimation(0, 0, 0, upDistance1);
        translateAnimation.setDuration(150);
        translateAnimation.setAnimationListener(new AnimationListener1());


        final Animation translateAnimation1 =
                new TranslateAnimation(0, 0, 0, upDistance1);
        translateAnimation1.setDuration(150);
        translateAnimation1.setStartOffset(120);
        translateAnimation1.setAnimationListener(new AnimationListener2());

        final Animation translateAnimation2 =
                new TranslateAnimation(0, 0, 0, upDistance1);
        translateAnimation2.setDuration(150);
        translateAnimation2.setStartOffset(240);
        translateAnimation2.setAnimationListener(new AnimationListener3());

        // item4 and item6 move by upDistance2. item1, item2, item3 and item5 move by upDistance1.
        final Animation translateAnimation3 =
                new TranslateAnimation(0, 0, 0, upDistance2);
        translateAnimation3.setDuration(150);
        translateAnimation3.setStartOffset(360);
        translateAnimation3.setAnimationListener(new AnimationListener4());

        final Animation translateAnimation4 =
                new TranslateAnimation(0, 0, 0, upDistance1);
        translateAnimation4.setDuration(150);
        translateAnimation4.setStartOffset(480);
        translateAnimation4.setAnimationListener(new AnimationListener5());

        final Animation translateAnimation5 =
                new TranslateAnimation(0, 0, 0, upDistance2);
        translateAnimation5.setDuration(150);
        translateAnimation5.setStartOffset(600);
        translateAnimation5.setAnimationListener(new AnimationListener6());

        item1.setAnimation(translateAnimation);
        item2.setAnimation(translateAnimation1);
        item3.setAnimation(translateAnimation2);
        item4.setAnimation(translateAnimation3);
        item5.setAnimation(translateAnimation4);
        item6.setAnimation(translateAnimation5);

    }
/**
 * A fixed three-cell adapter: blood-sugar alarm, blood-pressure alarm and "more". getItem and
 * getItemId simply return the position.
 */
public class ReportAdapter extends BaseAdapter
{
    public ReportAdapter()
    {
        super();
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a fresh view on every call and does not reuse convertView.
        View view = View.inflate(ShowActivity1.this, R.layout.activity_report_item1, null);
        HealthSmartImageView report_image = (HealthSmartImageView) view.findViewById(R.id.report_image1);
        // Position 0 sets the picture as the background, while positions 1 and 2 set it as the
        // image source.
        if (position == 0)
        {
            report_image.setBackgroundResource(R.drawable.bloodsuger_alarm);
        }
        else if (position == 1)
        {
            report_image.setImageResource(R.drawable.bloodpressure_alarm);
        }
        else if (position == 2)
        {
            report_image.setImageResource(R.drawable.dairy_list_more);
        }

        // The cast requires report_image's parent in activity_report_item1 to be a LinearLayout;
        // any other parent throws ClassCastException. The params object is changed in place before
        // the view is returned, so the grid measures the image at this size.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)report_image.getLayoutParams();
        layoutParams.width=Util.dip2px(ShowActivity1.this,55);
        layoutParams.height=Util.dip2px(ShowActivity1.this,55);

        return view;
    }
}

    /**
     * Gives the tile listeners empty start and repeat callbacks, so that each subclass only has to
     * supply onAnimationEnd.
     */
    abstract class AnimationListenerSuper implements Animation.AnimationListener{

        @Override
        public abstract void onAnimationEnd(Animation animation);

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

    /**
     * Places item1 at the left of the first row. With windowHeight 1000 and a tile height of 200,
     * the top is (1000-400)/2-28 = 272 and the bottom is 300+200 = 500.
     */
    class AnimationListener1  extends AnimationListenerSuper{


        @Override
        public void onAnimationEnd(Animation animation) {
            // The animation is cleared before the move so that its leftover translation is not
            // drawn on top of the new position.
            item1.clearAnimation();

            item1.layout(item1.getLeft(), (windowHeight
                            - item1.getHeight() * 2) / 2 - 28,
                    item1.getWidth(), (windowHeight - item1.getHeight() * 2) / 2
                            + item1.getHeight());

        }
    }

    class AnimationListener2 extends AnimationListenerSuper{
        @Override
        public void onAnimationEnd(Animation animation) {
            item2.clearAnimation();
            // The left edge is kept and the right edge becomes twice the tile width, which covers
            // the second column when the row starts at x = 0. item3 uses three times the width in
            // the same way.
            item2.layout(
                    item2.getLeft(), (windowHeight-item2.getHeight()*2)/2 - 28,
                    item2.getWidth()*2, (windowHeight-item2.getHeight()*2)/2 + item2.getHeight());

        }
    }

    class AnimationListener3 extends AnimationListenerSuper{
        @Override
        public void onAnimationEnd(Animation animation) {
            item3.clearAnimation();
            item3.layout(
                    item3.getLeft(), (windowHeight-item3.getHeight()*2)/2 - 28,
                    item3.getWidth()*3, (windowHeight-item3.getHeight()*2)/2 + item3.getHeight());

        }
    }

    class AnimationListener4 extends AnimationListenerSuper{
        @Override
        public void onAnimationEnd(Animation animation) {
            item4.clearAnimation();

            // 第二行的顶部位置
            int t = (windowHeight-item4.getHeight()*2)/2 + item4.getHeight();
            // Second-row example: with windowHeight 1000 and a height of 200, t = 300+200 = 500,
            // so the tile spans 472 to 672. The first row ends at 500, so the two rows overlap by
            // 28 px.
            item4.layout(item4.getLeft(), t - 28, item4.getWidth(),  item4.getHeight()+t - 28);

        }
    }

    class AnimationListener5 extends AnimationListenerSuper{
        @Override
        public void onAnimationEnd(Animation animation) {
            item5.clearAnimation();

            int t = (windowHeight-item5.getHeight()*2)/2 + item5.getHeight();
            // Same vertical span as item4, with the right edge at twice the width, like item2 in
            // the first row.
            item5.layout(item5.getLeft(), t - 28, item5.getWidth()*2,  item5.getHeight()+t - 28);
        }
    }

    class AnimationListener6 extends AnimationListenerSuper{
        @Override
        public void onAnimationEnd(Animation animation) {
            item6.clearAnimation();

            int t = (windowHeight-item6.getHeight()*2)/2 + item6.getHeight();
            // Same row as item4 and item5, with the right edge at three times the width, like
            // item3.
            item6.layout(item6.getLeft(), t - 28, item6.getWidth()*3,  item6.getHeight()+t - 28);

        }
    }

    /**
     * Launches a prepared Intent when its animation ends, then applies the home start animation
     * and closes this screen.
     */
    class AnimationListenerDown extends AnimationListenerSuper{

        private Intent intent;

        public AnimationListenerDown(Intent intent){

            this.intent = intent;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Starting first and finishing afterwards lets the start animation run over this
            // screen while it closes.
            startActivity(intent);
            BaseHomeActivity.onStartAnim(ShowActivity1.this);
            finish();
        }
    }

    /**
     * Chooses the target screen from the tile id passed in by initAninDown. item4 and item5 both
     * map to HotActivity, and an id that matches no case leaves the Intent without a target class.
     */
    class AnimationListenerDown1 extends AnimationListenerSuper{

        private int id;

        public AnimationListenerDown1(int id){

            this.id = id;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Intent intent = new Intent();
            switch (id)
            {
                case R.id.item1:
                    intent.setClass(ShowActivity1.this, BloodSugarActivity.class);
                    break;
                case R.id.item2:
                    intent.setClass(ShowActivity1.this, BloodPressureActivity.class);
                    break;
                case R.id.item3:
                    intent.setClass(ShowActivity1.this, InsulinActivity.class);
                    break;
                case R.id.item4:
                    intent.setClass(ShowActivity1.this, HotActivity.class);
                    break;
                case R.id.item5:
                    intent.setClass(ShowActivity1.this, HotActivity.class);
                    break;
                case R.id.item6:
                    intent.setClass(ShowActivity1.this, ReportUploadActivity.class);
                    break;
            }
            startActivity(intent);
            BaseHomeActivity.onStartAnim(ShowActivity1.this);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // timeList is a static list shared with DrugRemindAdd. When it is empty the add screen
        // opens, otherwise the reminder list opens.
        if (DrugRemindAdd.timeList.size() == 0)
        {
            intent.setClass(this, DrugRemindAdd.class);
        }
        else
        {
            intent.setClass(this, DrugRemind.class);
        }

        // Cell 0 tags the request as blood-sugar monitoring and cell 1 as blood-pressure
        // monitoring, both with watch_alarm true. Cell 2 sends watch_alarm false and no
        // value_type.
        if (position == 0)
        {
            intent.putExtra("value_type", "血糖监测");
            intent.putExtra("watch_alarm", true);
        }
        else if (position == 1)
        {
            intent.putExtra("value_type", "血压监测");
            intent.putExtra("watch_alarm", true);
        }
        else
        {
            intent.putExtra("watch_alarm", false);
        }
        startActivity(intent);
        // The start animation is applied after startActivity and before finish, the same order the
        // tile listeners use.
        BaseActivity.onStartAnim(this);
        finish();
    }
}
