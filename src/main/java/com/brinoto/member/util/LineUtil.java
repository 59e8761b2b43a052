/*
 * Computes pixel positions for a line chart. getDataPoint maps one value to an x,y point, and the
 * two getBottomList overloads place the labels under the x axis. Apart from the width passed to
 * getDataPoint, they read the shared static layout fields, so callers set WIDTH, MAX and MIN
 * before drawing. Any change to a field moves every later result.
 */
package com.brinoto.member.util;

import com.brinoto.member.bean.BottomBean;
import com.brinoto.member.bean.PointBean;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 折线图工具类
 */
public class LineUtil {
		
	/**
	 * Starts at 0 and must be set to the drawing width before either getBottomList runs, since
	 * both use it as the width.
	 */
	public static int 	 WIDTH = 0;     									//绘图区宽度
	public static int    LEFT_COUNT   = 0; 									//决定左面有几个点
	public static int    BOTTOM_COUNT = 7; 									//决定下面有几个点
	public static float  HEAD_HEIGHT  = 80; 								//上面高
	public static float  BODY_HEIGHT  = 150; 								//中间高
	public static float  BOTTOM_HEIGHT = 50; 								//下面高
	public static float  BOTTOM_HEIGHT_START = 20; 							//bottom 起始位置  y
	public static float  LEFT_WIDTH = 40; 								//左面开始的宽
	public static float  HEAD_BODY_PADDING_DISTANCE = 20;					//上面与中间区域的间距
	/**
	 * Together with MIN this fixes the vertical scale, and the two must differ because
	 * getDataPoint divides by their difference.
	 */
	public static float  MAX = 0F;										//画布坐标最大值
	public static float  MIN = 0F;  									//画布坐标最小值
	public static float  LINE_LEFT_WIDTH  = 0;  					//实际坐标开始点
	public static float  LINE_RIGHT_WIDTH = 10;  					//实际坐标结束点
	
	/**
	 * 得到数据点
	 * @param data
	 * @param i 点数
	 * @param j 所有点
	 * @return
	 */
	public static PointBean getDataPoint( float data, int i , int j, int width){
		
		PointBean pointBean = new PointBean();
		
		// d runs from 0 when data equals MAX to BODY_HEIGHT when data equals MIN, so y grows
		// downward. For example, MAX 100, MIN 0 and data 25 give 0.75 * 150 = 112.5, and y = 20 +
		// 80 + 112.5 = 212.5.
		float d = ((MAX - data) / ( MAX - MIN)) * BODY_HEIGHT ; 			//按max和min之间的比例算出y轴偏移
		// Spreads j points evenly over the width left after both margins, with i as the 0-based
		// index. Width 330 minus margins 0 and 10 leaves 320, so j = 5 gives steps of 80 and i = 2
		// gives 160.
		float x = ( width * 1F - LINE_LEFT_WIDTH - LINE_RIGHT_WIDTH) / ( j - 1F) * (i * 1F ); 
		// With one point the divisor j - 1 is zero, so the point is pinned to the left margin.
		if( j == 1 ){
			x = 0F;
		}
		
		pointBean.setX( LINE_LEFT_WIDTH + x );
		pointBean.setY( HEAD_BODY_PADDING_DISTANCE + HEAD_HEIGHT + d );
		
		return pointBean;
	} 
	
    /**
     * 测量 底部
     */
    public static List<BottomBean> getBottomList(List<List<Float>> values, List<String> dates){
    	int endDistance 	= 35;					//最后一行的距离,留给末位字两位
    	int middleDistance  = 15; 					//中间一行和临近结束的距离,留给末位字一位  预留距离 文字大小直接数一位 留的整个文字的中心,要加手动把 字的图片弄小
    	List<BottomBean> bottomList = new ArrayList<BottomBean>();
    	// pointn ends as the longest series' length and flag as its index, and ties keep the
    	// first. With empty values pointn stays Integer.MIN_VALUE and the first branch runs.
    	int pointn = Integer.MIN_VALUE;
    	int flag   = 0; 
    	
    	for ( int i = 0; i < values.size();i++) {	// 除了日期时间为特例,其他的都在列表中,以最大数量为标准
			if( values.get( i ).size() >  pointn ){
				flag = i;
				pointn = values.get( i ).size();
			}
		} 
    	
    	if( pointn <= BOTTOM_COUNT ){   //新添点,算出日期在底部那一行显示的位置, 最后特例
    		for (int i = 0; i < dates.size(); i++) {
        		 PointBean currentBean = new PointBean();
        		 // Only x is used, so the value matters only by existing. The longest series needs
        		 // at least as many entries as dates, or get(i) throws.
        		 currentBean.setX( getDataPoint( (float)values.get( flag).get(i) ,i, pointn ,WIDTH).getX() );
        		 
        		 // Shifts labels left so their text sits around the point: the last by
        		 // endDistance, middle ones by middleDistance and the first not at all. A single
        		 // date counts as first.
        		 if(  dates.size() - 1 == i &&  i != 0 ){
        			 currentBean.setX( currentBean.getX() - endDistance );
        		 }else if(  i!= 0 ) {
        			 currentBean.setX( currentBean.getX() - middleDistance );
        		 }
        		 
        		 currentBean.setY( BOTTOM_HEIGHT_START - 6 ); 						//预留位置
        		 
        		 BottomBean currentBottomBean = new BottomBean();
        		 currentBottomBean.setDate( dates.get( i ) );
        		 currentBottomBean.setBean( currentBean );
        		 
        		 bottomList.add( currentBottomBean );
			}
    	}else{  //超过BOTTOM_COUNT个,底部绘制 四个即可
    		// Four labels go at indices 0, pointn / 3, pointn / 3 * 2 and pointn - 1, using
    		// integer division; for pointn 10 these are 0, 3, 6 and 9. dates needs at least pointn
    		// entries.
    		PointBean currentBean1 = new PointBean();
    		currentBean1.setX( getDataPoint( (float)values.get( flag).get(0) , 0, pointn, WIDTH).getX());
    		currentBean1.setY( BOTTOM_HEIGHT_START );
    		BottomBean currentBottomBean1 = new BottomBean();
    		currentBottomBean1.setDate( dates.get( 0 ) );
    		currentBottomBean1.setBean( currentBean1 );
    		
    		PointBean currentBean2 = new PointBean();
    		currentBean2.setX( getDataPoint( (float)values.get( flag).get( ( pointn / 3 * 1 ) ) , ( pointn / 3 * 1 ), pointn, WIDTH ).getX() - middleDistance );
    		currentBean2.setY( BOTTOM_HEIGHT_START );
    		BottomBean currentBottomBean2 = new BottomBean();
    		currentBottomBean2.setDate( dates.get( pointn / 3 * 1 ) );
    		currentBottomBean2.setBean( currentBean2 );
    		
    		PointBean currentBean3 = new PointBean();
    		currentBean3.setX( getDataPoint( (float)values.get( flag).get( ( pointn / 3 * 2 ) ) , ( pointn / 3 * 2 ), pointn, WIDTH ).getX() - middleDistance );
    		currentBean3.setY( BOTTOM_HEIGHT_START );
    		BottomBean currentBottomBean3 = new BottomBean();
    		currentBottomBean3.setDate( dates.get( ( pointn / 3 * 2 ) ) );
    		currentBottomBean3.setBean( currentBean3 );
    		
    		PointBean currentBean4 = new PointBean();
    		currentBean4.setX( getDataPoint( (float)values.get( flag).get( pointn - 1 ) , pointn - 1, pointn , WIDTH).getX() - endDistance );
    		currentBean4.setY( BOTTOM_HEIGHT_START );
    		BottomBean currentBottomBean4 = new BottomBean();
    		currentBottomBean4.setDate( dates.get( pointn - 1 ) );
    		currentBottomBean4.setBean( currentBean4 );
    		
    		bottomList.add( currentBottomBean1 );
    		bottomList.add( currentBottomBean2 );
    		bottomList.add( currentBottomBean3 );
    		bottomList.add( currentBottomBean4 );
    	} 

    	return bottomList;
    }	
    
    /**
	 * 返回 底部时间点的位置,和x轴的 y相同,x预留文字的一半大小
	 */
	public static List<BottomBean> getBottomList(){
		int endDistance 	= 35;					//最后一行的距离,留给末位字两位
		int middleDistance  = 15; 						//中间一行和临近结束的距离,留给末位字一位  预留距离 文字大小直接数一位 留的整个文字的中心,要加手动把 字的图片弄小
		List<BottomBean> bottomList = new ArrayList<BottomBean>();
		
		List<String> dates = getDateList();

		for (int i = 0; i < dates.size(); i++) {
			 PointBean currentBean = new PointBean();
			 // Spaces the five fixed labels without using any data. With WIDTH 330 and margins 0
			 // and 10 the step is 80, and after the offsets the x values are 0, 65, 145, 225 and
			 // 285.
			 float x = (WIDTH * 1F - LINE_LEFT_WIDTH - LINE_RIGHT_WIDTH)/ (dates.size() - 1F) * (i * 1F);
	        		
        		 if( i == dates.size() - 1 ){
        			 x = x - endDistance ;
        		 }else if( i != 0 ){
        			 x = x - middleDistance;
        		 }
        		 
        		 currentBean.setX( LINE_LEFT_WIDTH + x);
	        		
	        		currentBean.setY( BOTTOM_HEIGHT_START );
	        		
	        		BottomBean currentBottomBean = new BottomBean();
	        		currentBottomBean.setDate( dates.get( i ) );
	        		currentBottomBean.setBean( currentBean );
	        		
	        		bottomList.add( currentBottomBean );
		}

		return bottomList;
	}	
	
	/**
	 * Builds a new list on every call.
	 */
	public static List<String> getDateList(){
		List<String> dates = new ArrayList<String>();
		dates.add( "00:00" );
		dates.add( "06:00" );
		dates.add( "12:00" );
		dates.add( "18:00" );
		dates.add( "24:00" );
		
		return dates;
	}
}
