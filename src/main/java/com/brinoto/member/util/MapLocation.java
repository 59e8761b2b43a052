/*
 * Wraps the AMap location SDK and map APIs for recording and showing routes. A start method or
 * activate() asks the shared LocationManagerProxy for updates; each result comes back through
 * onLocationChanged(AMapLocation), which builds a MyLocationBean and hands it to the map's
 * location layer and to the OnLocationStateListenr. stopLocation() destroys and clears that proxy,
 * and the next start method or activate() creates a new one. Routes are saved as JSON arrays in
 * two SharedPreferences files, one keyed by date and one by date plus user number. They are read
 * back as lists, cut into drawable segments around over-speed runs and gaps, and summed into
 * distances and an average speed.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.brinoto.member.bean.LiteAddrBean;
import com.brinoto.member.bean.MyLocationBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德地图操作
 */
public class MapLocation implements AMapLocationListener, LocationSource {
	/**
	 * JSON field names shared by the save and parse methods below; changing one makes routes saved
	 * earlier read back as NaN, false, 0 or an empty string for that field.
	 */
	private final String KEY_Longitude="longitude";
	private final String KEY_Latitude="latitude";
	private final String KEY_USABLED="usabled";
	private final String KEY_Over_Speed="overSpeed";
	private final String KEY_LocationTime="LocationTime";
	private final String KEY_LocationFullDate="LocationFullDate";
	private final String KEY_Speed="Speed";
	
	/**
	 * 历史数据定位经纬度（标注点，点到点的数据（线路另算））
	 */
	private static final String SharedPreferences_MAP_LatLng = "SharedPreferences_MAP_LatLng";

	/**
	 * 历史数据定位经纬度（此类数据同时记录时间，以及所有数据，标注点，跑步线路按日期不同展示）
	 */
	private static final String SharedPreferences_MAP_LocationBean = "SharedPreferences_MAP_LocationBean";



	/**
	 * Single proxy for every location request; stopLocation() sets it to null, and
	 * ensureLocationManagerProxy() or activate() rebuilds it from mContext.
	 */
	private Context mContext;
	private LocationManagerProxy mLocationManagerProxy;
	private OnLocationStateListenr onLocationStateListenr;
	private OnAddressToLatLonListenr onAddressToLatLonListenr;
	/**
	 * Listener the map passes to activate(); each successful fix is forwarded to it so the map's
	 * own location layer moves.
	 */
	private OnLocationChangedListener mListener;
	private boolean isRepeatLocation = false;// 是否重复定位
	/**
	 * Set only by the start overloads that take an interval, and only when that interval is above
	 * -1; cleared by stopLocation().
	 */
	private boolean isLocationing = false;
	/**
	 * Defaults used by activate(); the startLocation/startGPSLocation overloads with arguments
	 * overwrite both, so a later activate() reuses the last values given.
	 */
	private long minTime = 500;
	private float minDistance = (float) 0.1;

	public interface OnLatLngListener{
		
		 /**
		 * 线路所有的经纬度
		 * @param listLatLng 线路所有的经纬度
		 * @param distanceKm 线路距离
		 */
		public abstract void onLatLngList(List<LatLng> listLatLng,float distanceKm);

		/**
		 * 线路所有的经纬度
		 * @param listLatLngBabn 线路所有的经纬度
		 * @param distanceKm 线路距离
		 */
		public abstract void onLatLngBeanList(List<MyLocationBean> listLatLngBabn,float distanceKm);
	}
	
	/**
	 * Skips null entries and points whose latitude or longitude is -90, the value the segment code
	 * uses as an over-speed marker; returns null for a null or empty list or when every entry is
	 * skipped.
	 */
	public LatLng getFirstUseableLatLng(List<LatLng> latLngs){
		LatLng latLngTemp=null;
		if(latLngs!=null&&!latLngs.isEmpty()){
			for (LatLng latLng : latLngs) {
				if(latLng!=null&&latLng.latitude!=-90&&latLng.longitude!=-90){
					latLngTemp=latLng;
					break;
				}
			}
		}
		return latLngTemp;
	}

	/**
	 * Same test as getFirstUseableLatLng but scans from the last index down, so it yields the
	 * route's last real point or null.
	 */
	public LatLng getEndUseableLatLng(List<LatLng> latLngs){
		LatLng latLngTemp=null;
		if(latLngs!=null&&!latLngs.isEmpty()){
			int size=latLngs.size();
			int endIndex=size-1;
			for(int i=endIndex;i>-1;i--){
				LatLng latLng=latLngs.get(i);
				if(latLng!=null&&latLng.latitude!=-90&&latLng.longitude!=-90){
					latLngTemp=latLng;
					break;
				}
			}
		}
		return latLngTemp;
	}
	/**
	 * Creates the proxy at once, so activate() will not issue its own request until stopLocation()
	 * has cleared it.
	 */
	public MapLocation(Context contenxt) {
		mContext = contenxt;
		mLocationManagerProxy = LocationManagerProxy.getInstance(contenxt);
	}

	/**
	 * 
	 * @param contenxt
	 *            上下文
	 * @param clearPastData
	 *            是否清除之前的数据
	 * @param user_no
	 *            用户id
	 */
	public MapLocation(Context contenxt, boolean clearPastData, String user_no) {

		mContext = contenxt;
		mLocationManagerProxy = LocationManagerProxy.getInstance(contenxt);
		// Keeps only today's entry for the current user: curKey is today's date plus the logged-in
		// user's number read from Constant, not the user_no argument.
		if (clearPastData) {// 清除之前的数据
			SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LocationBean,
					Context.MODE_PRIVATE);
			@SuppressWarnings("unchecked")
			Map<String, String> mapJsonArry = (Map<String, String>) spf.getAll();
			if (mapJsonArry != null && !mapJsonArry.isEmpty()) {
				String curKey = TimeUtil41.getCurrentDate() + Constant.getUserBean().getUser_no();
				if (!TextUtils.isEmpty(curKey) && curKey.length() >= TimeUtil41.getCurrentDate().length()) {
					SharedPreferences.Editor editor = spf.edit();
					Set<String> keySet = mapJsonArry.keySet();
					Iterator<String> keys = keySet.iterator();
					while (keys.hasNext()) {
						String tempKey = keys.next();
						// Removes every other key whose length equals curKey's; keys of a
						// different length, such as ones for a user number of another length, are
						// left in place.
						if (tempKey != null && !tempKey.equals(curKey) && tempKey.length() == curKey.length()) {
							editor.remove(tempKey);
						}
					}
					// commit() writes synchronously, so the pruning is on disk before the
					// constructor returns.
					editor.commit();
				}
			}
		}
	}

	/**
	 * For each location result, onLocationFinish follows either onLocationSuccess or
	 * onLocationFail, so it can be used to end a loading state in both cases.
	 */
	public interface OnLocationStateListenr {
		public abstract void onLocationSuccess(MyLocationBean myLocationBean, AMapLocation aMapLocation);

		public abstract void onLocationFinish();

		public abstract void onLocationFail(int errorCode);

	}

	/**
	 * After each geocode reply, onFinish comes after either onSuccess or onFail; a null
	 * LiteAddrBean triggers none of them.
	 */
	public interface OnAddressToLatLonListenr {
		public abstract void onSuccess(MyLocationBean cameraPositionBean);

		public abstract void onFinish();

		public abstract void onFail();
	}

	/**
	 * 设置定位监听器
	 * 
	 * @param onLocationStateListenr
	 */
	public void setOnLocationStateListenr(OnLocationStateListenr onLocationStateListenr) {
		this.onLocationStateListenr = onLocationStateListenr;
	}

	/**
	 * 设置地址翻译成经纬度的监听器
	 * 
	 * @param onAddressToLatLonListenr
	 */
	public void setOnAddressToLatLonListenr(OnAddressToLatLonListenr onAddressToLatLonListenr) {
		this.onAddressToLatLonListenr = onAddressToLatLonListenr;
	}

	/**
	 * 定当前定位
	 * 
	 * @param amap
	 * @param locationBean 定位的bean
	 * @param imgResIdes    标注的图片资源
	 */
	public void markerMap(AMap amap, MyLocationBean locationBean, int... imgResIdes) {
		// Every resource id in imgResIdes becomes one BitmapDescriptor in the list passed to
		// icons(); with no ids the list is empty.
		LatLng latLng = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.draggable(true);

		// 设置标注图片
		ArrayList<BitmapDescriptor> listBmps = new ArrayList<BitmapDescriptor>();
		for (int i = 0; i < imgResIdes.length; i++) {
			listBmps.add(BitmapDescriptorFactory.fromResource(imgResIdes[i]));
		}

		options.icons(listBmps);
		Marker marker = amap.addMarker(options);
		// The marker is draggable and its info window opens immediately after it is added.
		marker.showInfoWindow();
	}

	/**
	 * 平移到某个点位，缩放级别为13
	 */
	public void moveToPoint(AMap amap, MyLocationBean locationBean) {
		final float ZomnLevel = 13;
		CameraUpdate position = CameraUpdateFactory
				.newLatLngZoom(new LatLng(locationBean.getLatitude(), locationBean.getLongitude()), ZomnLevel);
		amap.moveCamera(position);
	}

	/**
	 * 平移到某个点位 zoom 缩放级别，小于10时按10处理
	 */
	public void moveToPoint(AMap amap, MyLocationBean locationBean, float zoom) {

		LatLng latLngMy = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
		// Clamps low zooms: a zoom of 8 becomes 10, while 15 is passed through unchanged.
		CameraUpdate position = CameraUpdateFactory.newLatLngZoom(latLngMy, zoom < 10 ? 10 : zoom);
		amap.moveCamera(position);
	}

	/**
	 * 初始化地图的描绘线条
	 * 
	 * @param amap
	 * @param lineWidth
	 *            线条宽度
	 * @param lineColor
	 *            线条颜色
	 */
	public Polyline getMapLine(AMap amap, int lineWidth, int lineColor) {
		// Returns a polyline already added to the map but with no points; color and width are set
		// on the live object, and the caller supplies the points.
		PolylineOptions lineOpts = new PolylineOptions();
		Polyline polyline = amap.addPolyline(lineOpts);
		polyline.setColor(lineColor);
		polyline.setWidth(lineWidth);
		return polyline;
	}

	/**
	 * 返回分段的经纬度
	 * 
	 * @param latLngList
	 *            所有经纬度
	 * @param disceMeter
	 *            小于1时默认为500米
	 * @return
	 */
	public static List<List<LatLng>> getSectionLatLngs(List<LatLng> latLngList, float disceMeter) {
		// 分段的经纬度list
		List<List<LatLng>> list = new ArrayList<List<LatLng>>();
				
		// Any distance below 1 meter, including 0 or a negative value, falls back to a 500 m gap
		// threshold.
		if (disceMeter < 1) {
			disceMeter = 500;
		}
		// Treats a -90 latitude as a toggle marker: in a normal segment it opens an over-speed
		// segment that keeps the marker at its head, and in an over-speed segment it closes it.
		// For example [A, M, B, C, M, D], with M a marker, gives [A], [M, B, C], [D].
		if (latLngList != null && !latLngList.isEmpty()) {
			List<LatLng> tempList = new ArrayList<LatLng>();
			list.add(tempList);
			int size = latLngList.size();

			for (int i = 0; i < size; i++) {
				try {
					LatLng latLngCur = latLngList.get(i);
					tempList.add(latLngCur);
					int tempSize = tempList.size();
					
					// An over-speed segment only grows; distance to the next point is not checked
					// while the head is the marker.
					if (tempList.get(0).latitude == -90) {
						// 上次之前超速存在
						if (latLngCur.latitude == -90 && tempSize > 1) {
							// 当前异常，上个不是
							tempList.remove(tempSize - 1);
							tempList = new ArrayList<LatLng>();
							list.add(tempList);
						}
					} else {
						// 上次之前正常
						if (latLngCur.latitude == -90 && tempSize > 1) {
							// 当前异常，上个不是
							tempList.remove(tempSize - 1);
							tempList = new ArrayList<LatLng>();
							tempList.add(latLngCur);
							list.add(tempList);
						} else {
							// For a normal point, a gap to the next input point larger than
							// disceMeter starts a new segment, so the line is not drawn across the
							// jump.
							int nextIndex = i + 1;
							if (nextIndex < size) {
								LatLng latLngNext = latLngList.get(nextIndex);
								float disc = AMapUtils.calculateLineDistance(latLngCur, latLngNext);
								if (disc > disceMeter) {
									tempList = new ArrayList<LatLng>();
									list.add(tempList);
								}
							}
						}
					}
				} catch (IndexOutOfBoundsException e) {
					// A failed index access is logged, and the loop goes on with the next point.
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 返回分段的经纬度
	 * 
	 * @param latLngListBean
	 *            所有经纬度
	 * @param disceMeter
	 *            小于1时默认为500米
	 * @return
	 */
	public static List<List<LatLng>> getSectionLatLngBeans(List<MyLocationBean> latLngListBean, float disceMeter) {
		// 分段的经纬度list
		List<List<LatLng>> list = new ArrayList<List<LatLng>>();
		if (disceMeter < 1) {
			disceMeter = 500;
		}
		// Builds segments from beans and writes a LatLng(-90, -90) marker at the head of each
		// over-speed segment, which getSectionLatLngs and the useable-point helpers then
		// recognise. For example normal A, over-speed B and C, then normal D give [A], [marker, B,
		// C], [D].
		if (latLngListBean != null && !latLngListBean.isEmpty()) {
			List<LatLng> tempList = new ArrayList<LatLng>();
			list.add(tempList);
			int size = latLngListBean.size();
			for (int i = 0; i < size; i++) {
				try {
					MyLocationBean locBean = latLngListBean.get(i);
					LatLng latLngCur = new LatLng(locBean.getLatitude(), locBean.getLongitude());
					int tempSize = tempList.size();
					// An over-speed bean joins the current segment if it already starts with the
					// marker; otherwise it starts a new marked segment. An empty current segment,
					// left by a distance break, is reused and marked instead.
					if (locBean.isOverSpeed()) {
						// 当前异常
						if (tempSize == 0) {
							tempList.add(0, new LatLng(-90, -90));
							tempList.add(latLngCur);
						} else if (tempSize > 0) {
							// 上次之前超速存在
							LatLng firstLatlng = tempList.get(0);
							if (firstLatlng.latitude == -90) {
								tempList.add(latLngCur);
							} else {
								tempList = new ArrayList<LatLng>();
								tempList.add(0, new LatLng(-90, -90));
								tempList.add(latLngCur);
								list.add(tempList);
							}
						}
					} else {
						// 当前正常
						if (tempSize > 0) {
							LatLng firstLatlng = tempList.get(0);
							// A normal bean after an over-speed run opens a fresh unmarked
							// segment.
							if (firstLatlng.latitude == -90) {
								tempList = new ArrayList<LatLng>();
								list.add(tempList);
							}
						}
						tempList.add(latLngCur);
						int nextIndex = i + 1;
						// Gap check as in getSectionLatLngs: with the default 500 m, points 600 m
						// apart end up in separate segments; over-speed beans are never split this
						// way.
						if (nextIndex < size) {
							MyLocationBean nextLocBean = latLngListBean.get(nextIndex);
							LatLng latLngNext = new LatLng(nextLocBean.getLatitude(), nextLocBean.getLongitude());
							float disc = AMapUtils.calculateLineDistance(latLngCur, latLngNext);
							if (disc > disceMeter) {
								tempList = new ArrayList<LatLng>();
								list.add(tempList);
							}
						}
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Network ("lbs") request with a -1 interval and a 50 m distance; unlike the overloads it
	 * leaves isLocationing and the stored minTime/minDistance unchanged.
	 */
	public void startLocation() {
		ensureLocationManagerProxy();
		mLocationManagerProxy.requestLocationData("lbs", -1, 50f, this);
	}
	/**
	 * Same as startLocation() but asks for the "gps" provider.
	 */
	public void startGPSLocation(){
		ensureLocationManagerProxy();
		mLocationManagerProxy.requestLocationData("gps", -1, 50f, this);
		System.out.println("启动GPS定位了");
	}
	/**
	 * 开启定位
	 * 
	 * @param minTime
	 *            定位时间间隔
	 * @param minDistance
	 *            距离时间间隔
	 */
	public void startLocation(long minTime, float minDistance) {
		// Stored before the request so that activate() later uses the same interval and distance.
		this.minTime = minTime;
		this.minDistance = minDistance;
		ensureLocationManagerProxy();
		// GPS is enabled alongside the "lbs" request, so results may come from either source.
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData("lbs", minTime, minDistance, this);
		if (minTime > -1) {
			isLocationing = true;
		}
	}

	public void startGPSLocation(long minTime, float minDistance){
		ensureLocationManagerProxy();
		this.minTime = minTime;
		this.minDistance = minDistance;
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData("gps", minTime, minDistance, this);
		if (minTime > -1) {
			isLocationing = true;
		}
		System.out.println("启动GPS定位了-->"+minTime+"--"+minDistance);
	}
	/**
	 * 将地址转换为经纬度
	 * 
	 * @param liteAddrBean
	 */
	public void addressToLatLon(LiteAddrBean liteAddrBean) {
		// A new GeocodeSearch is made per call, so overlapping calls each get their own reply; a
		// null bean does nothing and sends no callback.
		if (liteAddrBean != null) {
			GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
			// 按地址名称和区域编码查询
			GeocodeQuery query = new GeocodeQuery(liteAddrBean.getAddrName(),liteAddrBean.getAdCode());
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				/**
				 * 地址解析成经纬度的事件回调
				 * 
				 * @param result
				 *            返回结果
				 * @param rCode
				 *            响应码，0为成功，其他为失败
				 */
				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
					if (rCode == 0) {
						if (result != null && result.getGeocodeAddressList() != null
								&& result.getGeocodeAddressList().size() > 0) {
							// Only the first geocode match is used; any further candidates are
							// ignored.
							GeocodeAddress address = result.getGeocodeAddressList().get(0);
							LatLonPoint latLonPoint = address.getLatLonPoint();
							String addrName = address.getFormatAddress();

							// The listener field is read when the reply arrives, so a listener set
							// after the call still receives it, and one cleared in the meantime
							// receives nothing.
							if (onAddressToLatLonListenr != null) {
								MyLocationBean mapBean = new MyLocationBean();
								mapBean.setAddress(addrName);
								mapBean.setLatitude(latLonPoint.getLatitude());
								mapBean.setLongitude(latLonPoint.getLongitude());

								onAddressToLatLonListenr.onSuccess(mapBean);
							}

							System.out.println("查询后的地址-->" + addrName);
							System.out.println("经度-->" + latLonPoint.getLongitude());
							System.out.println("纬度-->" + latLonPoint.getLatitude());
						} else {
							if (onAddressToLatLonListenr != null) {
								onAddressToLatLonListenr.onFail();
							}
						}
					} else {
						if (onAddressToLatLonListenr != null) {
							onAddressToLatLonListenr.onFail();
						}
					}

					// Runs after success and after both failure paths.
					if (onAddressToLatLonListenr != null) {
						onAddressToLatLonListenr.onFinish();
					}
				}

				/**
				 * 经纬度解析成地址的事件回调
				 * 
				 * @param result
				 *            返回结果
				 * @param rCode
				 *            响应码
				 */
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

				}
			});

			// The query is asynchronous; results arrive later in the listener above, not before
			// this method returns.
			geocodeSearch.getFromLocationNameAsyn(query);
		}
	}

	public LocationManagerProxy getLocationManagerProxy() {
		return mLocationManagerProxy;
	}

	/**
	 * The platform Location callbacks below only log; all handling happens in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
		System.out.println("onLocationChanged(Location location)");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("onProviderDisabled");
	}

	/**
	 * 定位返回的结果
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		// The error code decides the branch: non-zero sends onLocationFail and then
		// onLocationFinish; zero builds a bean and sends onLocationSuccess and then
		// onLocationFinish.
		int errorCode = aMapLocation.getAMapException().getErrorCode();

		String provider = aMapLocation.getProvider();
		System.out.println("定位provider-->" + provider);
		if (errorCode != 0) {
			// 定位错误
			System.out.println("定位失败");
			if (onLocationStateListenr != null) {
				onLocationStateListenr.onLocationFail(errorCode);
			}
			if (onLocationStateListenr != null) {
				onLocationStateListenr.onLocationFinish();
			}
		} else {
			if (aMapLocation != null && errorCode == 0) {
				double latitude = aMapLocation.getLatitude();
				double longitude = aMapLocation.getLongitude();// 经纬度
				MyLocationBean mapBean = new MyLocationBean();
				mapBean.setLatitude(latitude);
				mapBean.setLongitude(longitude);
				// Province, city, district and address are filled only for "lbs" results; for a
				// GPS fix the bean carries just latitude and longitude.
				if (provider.equals("lbs")) {
					// 网络定位
					String province = aMapLocation.getProvince();// 获取省
					String city = aMapLocation.getCity();// 获取市
					String district = aMapLocation.getDistrict();// 获取区
					String address = aMapLocation.getAddress();// 获取地址
					System.out.println("province-->" + province);
					System.out.println("city-->" + city);
					System.out.println("district-->" + district);
					mapBean.setProvince(province);
					mapBean.setAddress(address);
					mapBean.setCity(city);
					mapBean.setDistrict(district);
				} else if (provider.equals(android.location.LocationManager.GPS_PROVIDER)) {
					// GPS定位
				}
				System.out.println("定位成功");

				// The map's listener gets the raw AMapLocation before the state listener, so the
				// map's location layer updates first.
				if (mListener != null) {
					mListener.onLocationChanged(aMapLocation);
				}

				// 状态改变了
				if (onLocationStateListenr != null) {
					onLocationStateListenr.onLocationSuccess(mapBean, aMapLocation);
				}
			}

			if (onLocationStateListenr != null) {
				onLocationStateListenr.onLocationFinish();
			}
		}

	}

	/**
	 * 初始化地图定位基本属性信息
	 * 
	 * @param aMap
	 */
	public void setLocationProperty(AMap aMap) {
		// Registers this object as the map's LocationSource, so turning on the location layer
		// makes the map call activate() with its listener.
		isRepeatLocation = true;
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/**
	 * 查询当前是否正在定位
	 * 
	 * @return
	 */
	public boolean isLocationing() {
		// Reports false once stopLocation() has cleared the proxy, even though isLocationing is
		// also reset there.
		if (mLocationManagerProxy == null) {
			return false;
		} else {
			return isLocationing;
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// The field is cleared after destroy(), so a later start or activate() creates a new
		// proxy.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		isLocationing = false;
	}

	/**
	 * Lets a start method work after stopLocation() by rebuilding the proxy that stopLocation()
	 * destroyed.
	 */
	private void ensureLocationManagerProxy() {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		}
	}

	/**
	 * 保存线路，按日期把每天的数据保存下来
	 */
	public void saveListLatLngToLocal(List<LatLng> listLatLng) {
		// Serialises only latitude and longitude; a null or empty list writes nothing and leaves
		// the day's stored route as it was.
		if (listLatLng != null && !listLatLng.isEmpty()) {
			JSONArray jsonArry = new JSONArray();
			for (LatLng latLng : listLatLng) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put(KEY_Latitude, latLng.latitude);
					jsonObj.put(KEY_Longitude, latLng.longitude);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArry.put(jsonObj);
			}

			String listLatLngJson = jsonArry.toString();

			SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LatLng,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			// 以系统日期为键存储
			editor.putString(TimeUtil.getCurrentDate(), listLatLngJson);
			editor.commit();
		}
	}

	/**
	 * 保存线路，按日期和用户把每天的数据保存下来
	 */
	public synchronized void saveListLocationBeanToLocal(List<MyLocationBean> listLocationBean, String user_no) {
		if (listLocationBean != null && !listLocationBean.isEmpty()) {
			JSONArray jsonArry = new JSONArray();
			for (MyLocationBean bean : listLocationBean) {
				// Null beans are skipped, so the stored array can be shorter than the input list.
				if (bean != null) {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put(KEY_Latitude, bean.getLatitude());
						jsonObj.put(KEY_Longitude, bean.getLongitude());
						jsonObj.put(KEY_USABLED, bean.isUsable());
						jsonObj.put(KEY_Over_Speed, bean.isOverSpeed());
						jsonObj.put(KEY_LocationTime, bean.getLocationTime());
						jsonObj.put(KEY_LocationFullDate, bean.getLocationFullDate());
						jsonObj.put(KEY_Speed, bean.getSpeed());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArry.put(jsonObj);
				}
			}
			String listLatLngJson = jsonArry.toString();
			SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LocationBean,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			// 以系统日期加用户id为键存储
			editor.putString(TimeUtil.getCurrentDate() + user_no, listLatLngJson);
			editor.commit();
		}
	}

	/**
	 * 根据时间获取本地经纬度
	 * 
	 * @param date
	 *            日期
	 * @return
	 */
	public List<LatLng> getLocalListLatLng(String date) {
		List<LatLng> listLatLng = new ArrayList<LatLng>();
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LatLng,
				Context.MODE_PRIVATE);
		// A missing date returns an empty list; a parse error partway through returns the points
		// read before the error.
		String strJsonArry = spf.getString(date, null);
		if (strJsonArry != null) {
			try {
				JSONArray jsonArry = new JSONArray(strJsonArry);
				for (int i = 0; i < jsonArry.length(); i++) {
					JSONObject jsonObj = jsonArry.getJSONObject(i);
					// optDouble yields NaN for a missing field, so a malformed entry still
					// produces a LatLng rather than being skipped.
					double longitude = jsonObj.optDouble(KEY_Longitude);
					double latitude = jsonObj.optDouble(KEY_Latitude);
					LatLng latLng = new LatLng(latitude, longitude);
					listLatLng.add(latLng);
				}
			} catch (JSONException e) {
				System.out.println("json解析本地存储的经纬度异常！！！");
				e.printStackTrace();
			}
		}

		return listLatLng;
	}

	/**
	 * 根据时间获取本地经纬度
	 * 
	 * @param date
	 *            日期
	 * @param user_no
	 *            用户id
	 * @return
	 */
	public List<MyLocationBean> getLocalListLocationBean(String date, String user_no) {
		List<MyLocationBean> listBean = new ArrayList<MyLocationBean>();
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LocationBean,
				Context.MODE_PRIVATE);
		// The lookup key must be built the same way as in saveListLocationBeanToLocal: date first,
		// then user_no, with no separator.
		String strJsonArry = spf.getString(date + user_no, null);
		if (strJsonArry != null) {
			try {
				JSONArray jsonArry = new JSONArray(strJsonArry);
				for (int i = 0; i < jsonArry.length(); i++) {
					JSONObject jsonObj = jsonArry.getJSONObject(i);
					/**longtitide和latitude**/
					double longitude = jsonObj.optDouble(KEY_Longitude);
					double latitude = jsonObj.optDouble(KEY_Latitude);
					/**是否可用**/
					boolean useabled = jsonObj.optBoolean(KEY_USABLED);
					/**是否超速**/
					boolean overSpeed = jsonObj.optBoolean(KEY_Over_Speed);
					/**定位的时间**/
					long locationTime = jsonObj.optLong(KEY_LocationTime);
					/**定位的完整日期**/
					String locationFullDate = jsonObj.optString(KEY_LocationFullDate);
					/**定位的速度**/
					float speed = (float) jsonObj.optDouble(KEY_Speed, 0);
					/**把数据封装到locationBean**/
					MyLocationBean bean = new MyLocationBean();
					bean.setLatitude(latitude);
					bean.setLongitude(longitude);
					bean.setUsable(useabled);
					bean.setOverSpeed(overSpeed);
					bean.setLocationTime(locationTime);
					bean.setLocationFullDate(locationFullDate);
					// Only this overload records the date that was requested; the string-parsing
					// overload leaves it unset.
					bean.setLocationCurrentDate(date);
					// Speed defaults to 0 when missing, so entries saved without a speed pull the
					// average in getGpsAvgSpeed down.
					bean.setSpeed(speed);
					listBean.add(bean);
				}
			} catch (JSONException e) {
				System.out.println("json解析本地存储的经纬度异常！！！");
				e.printStackTrace();
			}
		}

		return listBean;
	}
	
	
	
	/**
	 * 根据时间获取本地经纬度json
	 * 
	 * @param date
	 *            日期
	 * @param user_no
	 *            用户id
	 * @return
	 */
	public String getLocalListLocationBeanJsonStr(String date, String user_no) {
		
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LocationBean,
				Context.MODE_PRIVATE);
		String strJsonArry = spf.getString(date + user_no, null);
	
		// Raw stored JSON, or null when nothing was saved for that date and user.
		return strJsonArry;
	}
	
	
	/**
	 * 解析经纬度json
	 * @param strJsonArry 经纬度json
	 * @return
	 */
	public List<MyLocationBean> getLocalListLocationBean(String strJsonArry) {
		List<MyLocationBean> listBean = new ArrayList<MyLocationBean>();
	
		// Null or empty input returns an empty list; this accepts the string returned by
		// getLocalListLocationBeanJsonStr or getLocalListLocationJSON.
		if (!TextUtils.isEmpty(strJsonArry)) {
			try {
				JSONArray jsonArry = new JSONArray(strJsonArry);
				for (int i = 0; i < jsonArry.length(); i++) {
					JSONObject jsonObj = jsonArry.getJSONObject(i);
					/**longtitide和latitude**/
					double longitude = jsonObj.optDouble(KEY_Longitude);
					double latitude = jsonObj.optDouble(KEY_Latitude);
					/**是否可用**/
					boolean useabled = jsonObj.optBoolean(KEY_USABLED);
					/**是否超速**/
					boolean overSpeed = jsonObj.optBoolean(KEY_Over_Speed);
					/**定位的时间**/
					long locationTime = jsonObj.optLong(KEY_LocationTime);
					/**定位的完整日期**/
					String locationFullDate = jsonObj.optString(KEY_LocationFullDate);
					/**定位的速度**/
					float speed = (float) jsonObj.optDouble(KEY_Speed, 0);
					/**把数据封装到locationBean**/
					MyLocationBean bean = new MyLocationBean();
					bean.setLatitude(latitude);
					bean.setLongitude(longitude);
					bean.setUsable(useabled);
					bean.setOverSpeed(overSpeed);
					bean.setLocationTime(locationTime);
					bean.setLocationFullDate(locationFullDate);
					bean.setSpeed(speed);
					listBean.add(bean);
				}
			} catch (JSONException e) {
				System.out.println("json解析本地存储的经纬度异常！！！");
				e.printStackTrace();
			}
		}

		return listBean;
	}

	/**
	 * 获取GPS定位速度平均值
	 * @param date
	 * @param user_no
	 * @return
	 */
	public String getGpsAvgSpeed(String date, String user_no) {
		// Returns "0.00" when the date or user is empty or nothing is stored.
		String avgSpeed = "0.00";
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(user_no)) {
			List<MyLocationBean> listBean = getLocalListLocationBean(date, user_no);
			if (listBean != null && !listBean.isEmpty()) {
				int size = listBean.size();
				double totalSpeed = 0;
				for (int i = 0; i < size; i++) {
					MyLocationBean bean = listBean.get(i);
					if (bean != null) {
						// A null bean adds nothing to the total, but size still counts it, which
						// lowers the average.
						totalSpeed += bean.getSpeed();
					}
				}
				DecimalFormat df = new DecimalFormat("0.00");
				// Mean speed multiplied by 3600/1000; for example stored speeds 2 and 4 give a
				// mean of 3, then 10.8, formatted as "10.80".
				double avgSpeedKm = ((totalSpeed / size) * 3600) / 1000;
			 avgSpeed = df.format(avgSpeedKm);
			}
		}
		return avgSpeed;
	}
	
	/**
	 * 根据时间获取本地经纬度
	 * 
	 * @param date
	 *            日期
	 * @param user_no
	 *            用户id
	 * @return
	 */
	public String getLocalListLocationJSON(String date, String user_no) {
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LocationBean,
				Context.MODE_PRIVATE);
		// Same lookup as getLocalListLocationBeanJsonStr; null when nothing is stored.
		return spf.getString(date + user_no, null);
	}
	/**
	 * 把
	 * locationJSON转成List<LatLng>
	 * @param strJsonArry
	 * @return
	 */
	public List	<LatLng> locationJSON2List(String strJsonArry){
		List<LatLng>list=new ArrayList<LatLng>();
		// Reads only latitude and longitude, so it parses either store's JSON and drops the
		// over-speed, usable, time and speed fields.
		if (!TextUtils.isEmpty(strJsonArry)) {
			try {
				JSONArray jsonArry = new JSONArray(strJsonArry);
				for (int i = 0; i < jsonArry.length(); i++) {
					JSONObject jsonObj = jsonArry.getJSONObject(i);
					double longitude = jsonObj.optDouble(KEY_Longitude);
					double latitude = jsonObj.optDouble(KEY_Latitude);
					LatLng latLng=new LatLng(latitude, longitude);
					list.add(latLng);
				}
			} catch (JSONException e) {
				System.out.println("json解析本地存储的经纬度异常！！！");
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 判断两个经纬度相等
	 */
	public boolean  equealLatLng(LatLng latLng1,LatLng latLng2){
		// Exact double comparison with no tolerance; false if either argument is null.
		boolean isSure=false;
		if(latLng1!=null&&latLng2!=null){
			double lat1=latLng1.latitude;
			double lat2=latLng2.latitude;
			double lng1=latLng1.longitude;
			double lng2=latLng2.longitude;
			if(lat1==lat2&&lng1==lng2){
				isSure=true;
			}
		}
		return isSure;
	}
	
	
	/**
	 * 获取所有的数据
	 * 
	 * @return
	 */
	public Map<String, List<LatLng>> getLocalAllListLatLng() {
		SharedPreferences spf = mContext.getSharedPreferences(SharedPreferences_MAP_LatLng,
				Context.MODE_PRIVATE);
		Map<String, ?> mapAll = spf.getAll();
		Map<String, List<LatLng>> mapAllList = new HashMap<String, List<LatLng>>();
		// Each date key is parsed again through getLocalListLatLng; the result is a HashMap, so
		// its iteration order follows no date order.
		for (String key : mapAll.keySet()) {
			mapAllList.put(key, getLocalListLatLng(key));
		}
		return mapAllList;
	}

	/**
	 * 清除所有的线路数据
	 * 
	 * @param contenxt
	 */
	public static void removeAllLatLng(Context contenxt) {
		// Clears only the date-keyed LatLng store; saved bean routes are untouched, see
		// removeAllLatLngBean.
		SharedPreferences spf = contenxt.getSharedPreferences(SharedPreferences_MAP_LatLng,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 清除所有的线路数据
	 * 
	 * @param contenxt
	 */
	public static void removeAllLatLngBean(Context contenxt) {
		SharedPreferences spf = contenxt.getSharedPreferences(SharedPreferences_MAP_LocationBean,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 清除某一天的线路
	 * 
	 * @param contenxt
	 * @param date
	 *            日期
	 */
	public static void removeDateLatLng(Context contenxt, String date) {
		SharedPreferences spf = contenxt.getSharedPreferences(SharedPreferences_MAP_LatLng,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Affects only the LatLng store; bean routes are keyed by date plus user number and are
		// not removed here.
		editor.remove(date);
		editor.commit();
	}

	/*************** 定位 start ***************/
	@Override
	public void activate(OnLocationChangedListener listener) {
		System.out.println("activate()");
		// Requests updates only when no proxy exists; since the constructors always create one,
		// this happens only after stopLocation(), and otherwise updates depend on an earlier start
		// call.
		mListener = listener;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
			mLocationManagerProxy.requestLocationData("lbs", minTime, minDistance, this);
		}
	}

	@Override
	public void deactivate() {
		// Only logs; the stored listener and any running updates are kept until stopLocation() is
		// called.
		System.out.println("deactivate()");
	}
	
	/**
	 * 计算线路的距离
	 */
	public static float calLatLngLineDistance(LatLng startLatLng, LatLng endLatLng) {
		return AMapUtils.calculateLineDistance(startLatLng, endLatLng);
	}

	/**
	 * 计算线路的距离
	 */
	public static float calLatLngLineDistance(List<LatLng>listLatLng){
		float dinstance=0;
		// Lists with fewer than two points give 0. Otherwise the distances between neighbouring
		// points are summed: three points 100 m and then 200 m apart give 300.
		if(listLatLng!=null&&!listLatLng.isEmpty()&&listLatLng.size()!=1){
			LatLng lastLatLng=null;
			for (LatLng latLng : listLatLng) {
				if(lastLatLng==null){
					lastLatLng=latLng;
				}else{
					dinstance+=AMapUtils.calculateLineDistance(lastLatLng, latLng);
					lastLatLng=latLng;
				}
			}
			dinstance=Math.abs(dinstance);
		}
		return dinstance;
	}
	
	/**
	 * 计算线路的距离
	 */
	public static float calLatLngLineDistanceFromBean(List<MyLocationBean>listLocationBean){
		float dinstance=0;
		if(listLocationBean!=null&&!listLocationBean.isEmpty()&&listLocationBean.size()!=1){
			int size=listLocationBean.size();
			for(int i=0;i<size;i++){
				MyLocationBean bean=listLocationBean.get(i);
				if(bean!=null){
					// Counts a leg only when both ends are not over-speed. For normal A, B,
					// over-speed C, then normal D, E, the sum is AB + DE: at B the over-speed C
					// makes i skip past C, and the loop resumes at D.
					if(!bean.isOverSpeed()){
						int nextIndex=i+1;
						if(nextIndex<size){
							MyLocationBean nextBean=listLocationBean.get(nextIndex);
							if(!nextBean.isOverSpeed()){
								LatLng latLngCur=new LatLng(bean.getLatitude(), bean.getLongitude());
								LatLng latLngNext=new LatLng(nextBean.getLatitude(), nextBean.getLongitude());
								float tempDinstance=AMapUtils.calculateLineDistance(latLngCur, latLngNext);
								dinstance+=tempDinstance;
							}else{
								i++;
							}
						}
					}
				}
			}
			dinstance=Math.abs(dinstance);
		}
		return dinstance;
	}
	
	/**
	 * 将listlocationBean的经纬度转换到listlatLng
	 * @param listLocationBean
	 * @return listLatLng
	 */
	public static List<LatLng> getLatLngList(List<MyLocationBean> listLocationBean,boolean removedNoUsed){
		List<LatLng>list=new ArrayList<LatLng>();
		if(listLocationBean!=null&&!listLocationBean.isEmpty()){
			for (MyLocationBean bean : listLocationBean) {
				// With removedNoUsed true only usable beans are kept; null beans are dropped in
				// both modes.
				if(removedNoUsed){
					//移除不可用的
					if(bean!=null&&bean.isUsable()){
						LatLng latLng=new LatLng(bean.getLatitude(), bean.getLongitude());
						list.add(latLng);
					}
				}else{
					//保留不可用的
					if(bean!=null){
						LatLng latLng=new LatLng(bean.getLatitude(), bean.getLongitude());
						list.add(latLng);
					}
				}
			}
		}
		return list;
	}
	
	
	
	/**
	 * Meters to a two-decimal kilometre string, for example 1234 gives "1.23".
	 */
	public static String formatDistance2Km(double distanceM){
		DecimalFormat dmft=new DecimalFormat("0.00");
		return dmft.format(distanceM/1000);
	}

}
