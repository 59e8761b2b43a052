/*
 * Runs a two-choice questionnaire over ten generated questions shown in a list. onCreate builds
 * the questions, sizes the progress bar images, and hides the submit button until a scroll stops
 * with the last question visible. The adapter records each answer both in the question's temp
 * value and in a per-position map, and restores the radio buttons from that map every time a row
 * is bound, because rows are recycled as the list scrolls. The back bar's width follows the
 * container's measured width through a pre-draw listener.
 */
package com.brinoto.member.home;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.QuestionsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试界面
 */
public class TestingPage extends BaseActivity {
    
	   private List<QuestionsBean> mdata; 
	   private ListView listview;
	   private Button btnSubmit;
	   private ImageView image_font,image_back;
	   private FrameLayout layout;
	   /**
	    * Used only as the loop variable while building the list; after onCreate it refers to the
	    * last question added.
	    */
	   private QuestionsBean question;
       private ViewGroup.LayoutParams paraFont,paraBack;
       private TextView tvProgress;
       private int showWidth;
       private int width;
	   
      @Override
       protected void onCreate(Bundle savedInstanceState)
       {
    	   
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_test_questions);
           initTitleBar("评估", "55");
           
           // Ten placeholder questions named by index 0 to 9; getCount returns this list's size.
           mdata = new ArrayList<QuestionsBean>();
           for(int i = 0;i<10;i++){
        	   question =new QuestionsBean();
        	   question.setTextname("测试题"+i+",hello");
        	   mdata.add(question);
           }
           
           tvProgress = (TextView) findViewById(R.id.info_text);
           image_font = (ImageView) findViewById(R.id.image_font);
           image_back = (ImageView) findViewById(R.id.image_back);
           layout = (FrameLayout) findViewById(R.id.image_layout);
           paraFont = image_font.getLayoutParams();
           paraBack = image_back.getLayoutParams();
           
           ViewTreeObserver vto = layout.getViewTreeObserver();  
           // Runs before every draw, not only the first, since the listener is never removed;
           // returning true lets the frame draw with the updated width.
           vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
         		width = layout.getMeasuredWidth();
         		
         		paraBack.width = width;
				image_back.setLayoutParams(paraBack);
				return true;
			}
		});
           
           btnSubmit = (Button) findViewById(R.id.btn_continue); 
           listview = (ListView) findViewById(R.id.msgList);
           listAdapter adapter = new listAdapter(this);
           listview.setAdapter(adapter);
           // The front bar starts at width 0; paraFont is the same params object image_font holds,
           // so the change takes effect at its next layout.
           showWidth = 0;
           paraFont.width = showWidth;
           btnSubmit.setVisibility(View.GONE);
           
           
           listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 // Shows submit once a scroll comes to rest with the last row on screen; nothing
				 // hides it again, so it stays visible afterwards.
				 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					 btnSubmit.setVisibility(View.VISIBLE);
		        }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
       });
           
           btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				
			}
		});
       }
    class listAdapter extends BaseAdapter{
		private LayoutInflater mInflater ;
		/**
		 * Maps position to answer: 1 for the first button, 2 for the second, and the
		 * SparseIntArray default 0 for unanswered, which leaves both buttons unchecked.
		 */
		private final SparseIntArray mChoices = new SparseIntArray();
		
		public listAdapter(Context context){

			mInflater = LayoutInflater.from(context);			
		}
		@Override
		public int getCount() {
			
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}	
		
		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			  ViewHolder mHolder;
              if(converView == null)
              {
            	
            	  converView = mInflater.inflate(R.layout.activity_test_questions_list, null);            	             	        		 
            	              	       
            	  mHolder = new ViewHolder();               
            	  mHolder.tvtitle = (TextView) converView.findViewById(R.id.tvtext);
            	  mHolder.rabutton = (RadioButton) converView.findViewById(R.id.test_12_1);
            	  mHolder.rabutton2 = (RadioButton) converView.findViewById(R.id.test_12_2);
                  converView.setTag(mHolder);
              }
              else
              {
            	  mHolder = (ViewHolder) converView.getTag();             
              }            
             
              
              mHolder.tvtitle.setText(mdata.get(position).getTextname());           
              // Checked state comes from mChoices, not from the recycled view, so a row reused for
              // another question does not carry over the previous question's checks.
              int choice = mChoices.get(position);
              mHolder.rabutton.setChecked(choice == 1);
              mHolder.rabutton2.setChecked(choice == 2);
            final ViewHolder holder = mHolder;
    		// Listeners are replaced on every bind and capture this position and holder, so a
    		// click writes to the question now shown. Either branch leaves exactly one button
    		// checked and stores the same value in the bean and in mChoices.
    		mHolder.rabutton.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View view) {
    				if(holder.rabutton.isChecked()){    					
    					mdata.get(position).setTemp(1);
    					mChoices.put(position, 1);
    					holder.rabutton2.setChecked(false);					
    				}
    				else{    					
    					holder.rabutton2.setChecked(true);
    					mdata.get(position).setTemp(2);					
    					mChoices.put(position, 2);
    				}
    			}
    		});
    		
    		// Mirror of the first listener with the values swapped: checking the second button
    		// stores 2 and clears the first.
    		mHolder.rabutton2.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View view) {
    				if(holder.rabutton2.isChecked()){    					
    					mdata.get(position).setTemp(2);
    					mChoices.put(position, 2);
    					holder.rabutton.setChecked(false);					
    				}
    				else{    					
    					holder.rabutton.setChecked(true);
    					mdata.get(position).setTemp(1);					
    					mChoices.put(position, 1);
    				}
    			}
    		});           
  		
              return converView;         
		}		
	}
    /**
     * Caches a row's title and its two buttons so getView looks them up only when the row is first
     * inflated.
     */
    private class ViewHolder
    {
        public TextView tvtitle;
        public RadioButton rabutton;
        public RadioButton rabutton2;
    }	

}
