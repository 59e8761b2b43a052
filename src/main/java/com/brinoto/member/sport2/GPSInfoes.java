package com.brinoto.member.sport2;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.brinoto.member.util.GZUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a GpsStatus listener that reports the satellite count and mean SNR on every
 * satellite-status update.
 */
public class GPSInfoes
{
	private LocationManager mLocationManager = null;
	private Context mContext = null;
	public static interface OnGpsSignalListener
	{
		public void onSuccess(float value,int event,int satellite);
	}
	private OnGpsSignalListener onGpsSignalListener = null;
	
	public GPSInfoes(Context context)
	{
		mContext = context;
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
	public void setOnGpsSignalListener(OnGpsSignalListener onGpsSignalListener)
	{
		this.onGpsSignalListener = onGpsSignalListener;
	}
	public void addGpsStatusListener()
	{
		if(mLocationManager != null)
		{
			// Removing before adding means repeated calls leave a single registration.
			mLocationManager.removeGpsStatusListener(gpsListener);
			mLocationManager.addGpsStatusListener(gpsListener);
		}
	}
	public void removeGpsStatusListener()
	{
		if(mLocationManager != null)
		{
			mLocationManager.removeGpsStatusListener(gpsListener);
		}
	}
	private final GpsStatus.Listener gpsListener = new GpsStatus.Listener()
	{
		@Override
		public void onGpsStatusChanged(int event)
		{
			switch (event)
			{
			case GpsStatus.GPS_EVENT_STARTED:
				GZUtil.mySystemOut("gps启动了");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				GZUtil.mySystemOut("gps停止了");
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// 统计卫星数量和平均信噪比
				GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
				Iterable<GpsSatellite> allGpsStates = gpsStatus.getSatellites();

				Iterator<GpsSatellite> itr = allGpsStates.iterator();
				GpsSatellite gpsSta = null;
				List<Float> listSnr = new ArrayList<Float>();
				int satellite = 0;
				float snr = 0;
				while (itr.hasNext())
				{
					gpsSta = itr.next();
					snr = gpsSta.getSnr();
					listSnr.add(snr);
					// Every listed satellite is counted, whether or not it is used in a fix, so
					// this always equals listSnr.size().
					satellite++;
				}
				if(onGpsSignalListener != null)
				{
					final int count = listSnr.size();
					float total = 0;
					for (int i = 0; i < count; i++)
					{
						total += listSnr.get(i);
					}
					float average = 0;
					// This avoids 0/0 when no satellites are listed, in which case average stays
					// 0. For example, SNRs of 20, 30 and 40 give 30.
					if (total > 0 && count > 0)
					{
						average = total / count;
					}
					// event is always GPS_EVENT_SATELLITE_STATUS at this point.
					onGpsSignalListener.onSuccess(average, event, satellite);
				}
				break;
			default:
				break;
			}
		}
	};
}
