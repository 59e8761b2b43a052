/*
 * EditText that applies a number font from the app's assets, chosen by a style string read from
 * the RecordTextView styleable.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brinoto.member.R;

public class RecordEditView extends EditText {
	
	private Typeface numberType;
	private String style;

	public RecordEditView(Context context) {
		super(context);
		initView(context);
	}
	
	public RecordEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the attribute, taking index 0 of RecordTextView; the other
		// two leave style null and get the default number font.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecordTextView);
		style = array.getString(0);
		initView(context);
	}

	public RecordEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void initView(Context context){
		try{
			// A non-empty style that matches no branch keeps the inherited typeface. blod_b and
			// blod share one font file and differ only in the NORMAL or BOLD style flag.
			if(style!=null&&!"".equals(style)){
				if("blod_b".equals(style)){
					numberType = Typeface.createFromAsset(context.getAssets(), "fonts/number_big.ttf");
					setTypeface(numberType, Typeface.NORMAL);
				}else if("blod".equals(style)){
					numberType = Typeface.createFromAsset(context.getAssets(), "fonts/number_big.ttf");
					setTypeface(numberType, Typeface.BOLD);
					
				}else if("blod_head".equals(style)){
					numberType = Typeface.createFromAsset(context.getAssets(), "fonts/number_blod.ttf");
					setTypeface(numberType);
				}
			}else{
				numberType = Typeface.createFromAsset(context.getAssets(), "fonts/number.ttf");
				setTypeface(numberType, Typeface.NORMAL);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public String getStyle() {
		return style;
	}

	/**
	 * Changes only the stored value; the font is applied again only if initView is called.
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	

}
