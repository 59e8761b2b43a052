/*
 * Builds one tile of a record list by inflating list_record_child_big_item into this FrameLayout.
 * putonData then picks which of its views show, and with what text, colour or drawable, from a
 * type, a position index and a title flag. The two setDataType overloads feed putonData: one looks
 * up the entry whose time bucket matches in a list, the other takes a bean directly, and both
 * store a bean in dataBean for getDataBean. For type 0 with text, a Handler-driven runnable counts
 * totalMinutes down in the same text view once a minute. A tap on the tile goes to the listener
 * set with setListener.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.util.Util;

import java.util.List;

public class RecordBigItem extends FrameLayout{
    
    private ImageView recordFrom;
    private ImageView recordDefault;
    private TextView recordText;
    private TextView recordFirst;
    private LinearLayout layContent;
    private TextView layText1;
    private TextView layText2;
    /**
     * Holds the bean last handed to or found by setDataType, and is returned by getDataBean. It is
     * null before any setDataType call, or after the bean overload receives null.
     */
    private MainRecordBean dataBean;
    /**
     * May stay null; the tap handler checks for that before forwarding.
     */
    private OnTabBtnClickListener listener;
    protected Context mContext;
    
    public RecordBigItem(Context context) {
        super(context);
        initView(context);
    }
    
    public RecordBigItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public void initView(Context context){
        this.mContext=context;
        // Inflating with a null root means the layout root's own LayoutParams are not applied;
        // super.addView at the end puts the view into this frame with the frame's default params.
        View mView= LayoutInflater.from(context).inflate(R.layout.list_record_child_big_item, null);
        recordFrom=(ImageView) mView.findViewById(R.id.item_img_from);
        recordDefault=(ImageView) mView.findViewById(R.id.item_img_record);
        layContent=(LinearLayout) mView.findViewById(R.id.item_lay_record);
        layText1=(TextView) mView.findViewById(R.id.item_lay_text1);
        layText2=(TextView) mView.findViewById(R.id.item_lay_text2);
        recordText=(TextView) mView.findViewById(R.id.item_txt_record);
        recordFirst=(TextView) mView.findViewById(R.id.item_first_record);
        // The click listener sits on the inflated child, and the tap is forwarded only while a
        // listener is set.
        mView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick();
                }
            }
        });
        super.addView(mView);
    }
    
    /**
     * Maps a position index to the circle background drawn behind a title. For example, 3 gives
     * circle_bg_low and 7 gives circle_bg_green, and any index outside 0–8 gives 0.
     */
    public int getCircleBg(int dataType){
        int imgId=0;
        switch (dataType) {
        case 0:
            imgId=R.drawable.circle_bg_red;
            break;
        case 1:
            imgId=R.drawable.circle_bg_blue;
            break;
        case 2:
            imgId=R.drawable.circle_bg_red;
            break;
        case 3:
            imgId=R.drawable.circle_bg_low;
            break;
        case 4:
            imgId=R.drawable.circle_bg_blue;
            break;
        case 5:
            imgId=R.drawable.circle_bg_red;
            break;
        case 6:
            imgId=R.drawable.circle_bg_blue;
            break;            
        case 7:
            imgId=R.drawable.circle_bg_green;
            break;
        case 8:
            imgId=R.drawable.circle_bg_blue;
            break;
        default:
            break;
        }
        return imgId;
    }
    
    /**
     * Returns the "off" icon for a position. Index 7 has no case and returns 0, as do indexes
     * outside 0–8.
     */
    public int getDefaultImg(int dataType){
        int imgId=0;
        switch (dataType) {
        case 0:
            imgId=R.drawable.record_sugar_off;
            break;
        case 1:
            imgId=R.drawable.record_drug_off;
            break;
        case 2:
            imgId=R.drawable.record_eat_off;
            break;
        case 3:
            imgId=R.drawable.record_step_off;
            break;
        case 4:
            imgId=R.drawable.record_zz_off;
            break;
        case 5:
            imgId=R.drawable.record_blood_off;
            break;
        case 6:
            imgId=R.drawable.record_weight_off;
            break;
       
        case 8:
            imgId=R.drawable.record_hy_off;
            break;
        default:
            break;
        }
        return imgId;
    }
    
    /**
     * Resolves a color resource through the context kept by initView.
     */
    public int getMyColor(int resId){
        return mContext.getResources().getColor(resId);
    }
    
    /**
     * Gives the text colour for a warning level: 1 gives red, 2 gives record_blue, and anything
     * else keeps the minor black set as the starting value.
     */
    public int getTextColor(int postion){
        int colorId=getMyColor(R.color.text_minor_black);
        switch (postion) {
        case 0:
            colorId=getMyColor(R.color.text_minor_black);
            break;
        case 1:
            colorId=getMyColor(R.color.red);
            break;
        case 2:
            colorId=getMyColor(R.color.record_blue);
            break;
        default:
            break;
        }
        return colorId;
    }
    
    /**
     * The "on" icon is defined only for positions 1 and 8; any other position yields 0.
     */
    public int getImgOn(int dataType){
        int imgId=0;
        switch (dataType) {
        case 1:
            imgId=R.drawable.record_drug_on;
            break;
        case 8:
            imgId=R.drawable.record_hy_on;
            break;
        default:
            break;
        }
        return imgId;
    }
    
    /**
     * Scans linearly and returns the index of the first entry whose time bucket equals time; for
     * example, buckets [a, b, b] searched for b give 1. A null or empty list, or no match, gives
     * -1. Because time is the receiver of equals, it must be non-null when the list has entries.
     */
    public int getTimeValue(List<MainRecordBean> mList,String time){
        int position=-1;
        if(mList==null||mList.size()<1){
            return position;
        }else{
            int size=mList.size();
            for (int i = 0; i < size; i++) {
                if(time.equals(mList.get(i).getTimeBucket())){
                    position=i;
                    break;
                }
            }
        }
        return position;
    }
    
    /**
     * In this list variant, dataBean becomes the matched entry. Without a match the text is empty,
     * and dataBean keeps its earlier value, or becomes a new bean tagged with timeType if there
     * was none.
     */
    public void setDataType(int type,int position,String title,List<MainRecordBean> mList,String timeType){
        if(dataBean==null){
            dataBean=new MainRecordBean();
            dataBean.setTimeBucket(timeType);
        };
        String text="";
        boolean from=false;
        String warning="";
        int newPo=getTimeValue(mList, timeType);
        if(newPo==-1){
            text="";
        }else{
            dataBean=mList.get(newPo);
            text=dataBean.getRecord();
            from=dataBean.getDevice();
            warning=dataBean.getWarning();
        }
        // Replaces a warning that Util.checkEmpty rejects with "", so the equals checks in
        // putonData always compare against a string.
        if(!Util.checkEmpty(warning)){
            warning="";
        }
        putonData(type, position, title, text,warning, from);
    }
    
    /**
     * In this direct variant, the field stores the given bean as is. When it is null, an empty
     * bean tagged with timeType supplies text, device flag and warning for this call only, and the
     * field stays null.
     */
    public void setDataType(int type,int position,String title,MainRecordBean dataBean,String timeType){
        this.dataBean=dataBean;
        String text="";
        boolean from=false;
        String warning="";
        if(dataBean==null){
            dataBean=new MainRecordBean();
            dataBean.setTimeBucket(timeType);
        }
        text=dataBean.getRecord();
        from=dataBean.getDevice();
        warning=dataBean.getWarning();
        if(!Util.checkEmpty(warning)){
            warning="";
        }
        putonData(type, position, title, text,warning, from);
    }
    
    /**
     * 
     * @param type 数据类型
     * @param position  图片
     * @param title 显示值,-1或-2时代表显示图片
     * @param text
     * @param warning
     * @param from
     */
    public void putonData(int type,int position,String title,String text,String warning, boolean from){
        // Each type first resets visibility and then takes one branch. Non-empty text shows the
        // record; otherwise title "-1" (and, for type 0, also "-2") shows the default icon for
        // position, and any other title is drawn inside the circle from getCircleBg. Types outside
        // 0–3 change nothing.
        switch (type) {
        case 0:
        	layContent.setVisibility(GONE);
        	recordDefault.setVisibility(VISIBLE);
        	recordFrom.setVisibility(GONE);
        	recordText.setVisibility(GONE);
        	// Only type 0 starts the minute countdown after showing its text.
        	if(Util.checkEmpty(text)){//有数据时显示
        		recordText.setVisibility(VISIBLE);
        		recordDefault.setVisibility(GONE);
        		recordFirst.setVisibility(GONE);
        		recordText.setText(text);
        		if(from){
        			recordFrom.setVisibility(VISIBLE);
        		}
        		if(warning.equals("1")){
        			recordText.setTextColor(getTextColor(1));
        		}else if(warning.equals("2")){
        			recordText.setTextColor(getTextColor(2));
        		}else{
        			recordText.setTextColor(getTextColor(0));
        		}
        		// Removing the callback before posting keeps a single countdown chain when the
        		// tile is filled again. The run 1 ms later replaces the text just set with the
        		// remaining minutes.
        		handler.removeCallbacks(runnable);
        		handler.postDelayed(runnable, 1);
        		break;
        	}else if(title.equals("-2")){
        		recordText.setVisibility(GONE);
        		recordDefault.setVisibility(VISIBLE);
        		recordDefault.setImageResource(getDefaultImg(position));
        		break;
        	}else if(!title.equals("-1")){
        		recordDefault.setVisibility(GONE);
        		recordText.setVisibility(GONE);
        		recordFirst.setVisibility(VISIBLE);
        		recordFirst.setText(title);
        		recordFirst.setBackgroundResource(getCircleBg(position));
        		break;
        	}else{
        		recordText.setVisibility(GONE);
        		recordDefault.setVisibility(VISIBLE);
        		recordDefault.setImageResource(getDefaultImg(position));
        		break;
        	}
        case 1:
        	layContent.setVisibility(GONE);
        	recordDefault.setVisibility(VISIBLE);//条目图片
        	recordFrom.setVisibility(GONE);
        	recordText.setVisibility(GONE);
        	recordText.setVisibility(GONE);
        	recordFirst.setVisibility(GONE);
        	// Type 1 never shows the record text; having one only swaps the icon to
        	// getImgOn(position), which is 0 unless position is 1 or 8.
        	if(Util.checkEmpty(text)){
        		recordText.setVisibility(GONE);
        		recordDefault.setVisibility(VISIBLE);
        		recordFirst.setVisibility(GONE);
        		recordDefault.setImageResource(getImgOn(position));
        		break;
        	}else if(!title.equals("-1")){
        		recordDefault.setVisibility(GONE);
        		recordText.setVisibility(GONE);
        		recordFirst.setVisibility(VISIBLE);
        		recordFirst.setText(title);
        		recordFirst.setBackgroundResource(getCircleBg(position));
        		break;
        	}else{
        		recordText.setVisibility(GONE);
        		recordDefault.setVisibility(VISIBLE);
        		recordDefault.setImageResource(getDefaultImg(position));
        		break;
        	}
        case 2:
        	layContent.setVisibility(GONE);
        	recordDefault.setVisibility(VISIBLE);
        	recordFrom.setVisibility(GONE);
        	recordText.setVisibility(GONE);
        	recordText.setVisibility(GONE);
        	recordFirst.setVisibility(GONE);
        	// Type 2 shows the text in its warning colour, but with no device badge and no
        	// countdown.
        	if(Util.checkEmpty(text)){
        		recordText.setVisibility(VISIBLE);
        		recordDefault.setVisibility(GONE);
        		recordFirst.setVisibility(GONE);
        		recordText.setText(text);
        		if(warning.equals("1")){
        			recordText.setTextColor(getTextColor(1));
        		}else if(warning.equals("2")){
        			recordText.setTextColor(getTextColor(2));
        		}else{
        			recordText.setTextColor(getTextColor(0));
        		}
        		
        		break;
        	}else if(!title.equals("-1")){
        		recordDefault.setVisibility(GONE);
        		recordText.setVisibility(GONE);
        		recordFirst.setVisibility(VISIBLE);
        		recordFirst.setText(title);
        		recordFirst.setBackgroundResource(getCircleBg(position));
        		break;
        	}else{
        		recordText.setVisibility(GONE);
        		recordDefault.setVisibility(VISIBLE);
        		recordDefault.setImageResource(getDefaultImg(position));
        		break;
        	}
        case 3:
        	layContent.setVisibility(GONE);
        	recordDefault.setVisibility(VISIBLE);
        	recordFrom.setVisibility(GONE);
        	recordText.setVisibility(GONE);
        	recordText.setVisibility(GONE);
        	recordFirst.setVisibility(GONE);
        	if(Util.checkEmpty(text)){
        		layContent.setVisibility(VISIBLE);
        		recordText.setVisibility(GONE);
        		recordDefault.setVisibility(GONE);
        		recordFirst.setVisibility(GONE);
        		// text must hold a '/' between two values; for example, "12/34" puts 12 in
        		// layText1 and 34 in layText2, and anything after a second '/' is not shown.
        		String[] str=text.split("\\/");
        		layText1.setText(str[0]);
        		layText2.setText(str[1]);
        		if(from){
        			recordFrom.setVisibility(VISIBLE);
        		}
        		if(warning.equals("1")){
        			layText1.setTextColor(getTextColor(1));
        			layText2.setTextColor(getTextColor(1));
        		}else if(warning.equals("2")){
        			layText1.setTextColor(getTextColor(2));
        			layText2.setTextColor(getTextColor(2));
        		}else{
        			layText1.setTextColor(getTextColor(0));
        			layText2.setTextColor(getTextColor(0));
        		}
        		break;
        	}else if(!title.equals("-1")){
        		recordDefault.setVisibility(GONE);
        		recordText.setVisibility(GONE);
        		recordFirst.setVisibility(VISIBLE);
        		recordFirst.setText(title);
        		recordFirst.setBackgroundResource(getCircleBg(position));
        		break;
        	}else{
        		recordText.setVisibility(GONE);
        		recordDefault.setVisibility(VISIBLE);
        		recordDefault.setImageResource(getDefaultImg(position));
        		break;
        	}        
        default:
            break;
        }
        
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the
     * runnable's text updates run on that thread.
     */
    Handler handler=new Handler();
    
    /**
     * The count is decremented before it is checked. Starting from 120, the first run shows 119
     * and each later run comes a minute after the last. The run that brings the count to 0 shows
     * the fixed end text and stops rescheduling.
     */
    Runnable runnable=new Runnable(){

        @Override
        public void run() {
            totalMinutes--;
            if(totalMinutes>0){
                recordText.setText(totalMinutes+"");
                handler.postDelayed(this, 60000);//每分钟刷新一次
            }else{
                recordText.setText("开记");
            }  
        }        
    };
    
    /**
     * This count is shared by every countdown on this tile and is only ever decremented, so a
     * restarted countdown continues from the current count.
     */
    private long totalMinutes=120;
    public MainRecordBean getDataBean() {
        return dataBean;
    }
    
    /**
     * Returns whatever recordText holds now, which for type 0 with text may already be the
     * countdown number.
     */
    public String getTextStr(){
        return recordText.getText().toString();
    }
    
    public interface OnTabBtnClickListener {
        void onClick();
    }
    
    /**
     * Replaces any earlier listener; passing null turns tap forwarding off.
     */
    public void setListener(
            OnTabBtnClickListener listener) {
        this.listener = listener;
    }
}
