/*
 * A frame that inflates one list_calendar_item row and sends text, color, size and background
 * calls to the single TextView inside it, so callers style the label and never the frame. Both
 * constructors route through initView, which must run before any setter because every setter
 * dereferences recordText.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoto.member.R;

public class CalendarItem extends FrameLayout{
	protected Context mContext;
	private TextView recordText;
	public CalendarItem(Context context) {
		super(context);
		initView(context);
	}

	public CalendarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	

	/**
	 * Wraps the inflated row in this frame; both constructors call this, so recordText is set
	 * on either path.
	 */
	public void initView(Context context) {
		this.mContext=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.list_calendar_item, null);
		recordText=(TextView)mView.findViewById(R.id.item_record);
		// The wrapper frame takes neither clicks nor focus itself.
		setClickable(false);
		setFocusable(false);
		addView(mView);
	}
	
	public void setText(String str){
		recordText.setText(str);
	}
	/**
	 * TextView.setTextColor(int) expects a resolved color value, not a resource id, so pass the
	 * result of getMyColor here.
	 */
	public void setTextColor(int resId){
		recordText.setTextColor(resId);
	}
	/**
	 * TextView.setTextSize treats the number as scaled pixels (sp).
	 */
	public void setTextSize(int fontSize){
		recordText.setTextSize(fontSize);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// Both background overrides paint the inner text view instead of the frame; super is never
		// called, so the frame's own background is left as inflated.
		recordText.setBackgroundResource(resid);
	}
	@Override
	public void setBackgroundColor(int resid) {
		recordText.setBackgroundColor(resid);
	}
	public int getMyColor(int resId) {
		// Resolves a color resource through the context stored in initView; an unknown id raises
		// Resources.NotFoundException.
		return mContext.getResources().getColor(resId);
	}
	public String getTextStr(){
		return recordText.getText().toString();
	}
}
