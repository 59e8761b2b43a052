package com.brinoto.member.sport2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.brinoto.member.util.GZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a satellite-status listener that reports the satellite count and mean SNR on every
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
			mLocationManager.unregisterGnssStatusCallback(gpsListener);
			mLocationManager.registerGnssStatusCallback(gpsListener);
		}
	}
	public void removeGpsStatusListener()
	{
		if(mLocationManager != null)
		{
			mLocationManager.unregisterGnssStatusCallback(gpsListener);
		}
	}
	/**
	 * GnssStatus stands in for the GpsStatus listener the platform no longer serves (API 31 and
	 * above): each status update reports the satellite count and their mean carrier-to-noise
	 * density, the SNR of the old API.
	 */
	private final GnssStatus.Callback gpsListener = new GnssStatus.Callback()
	{
		@Override
		public void onStarted()
		{
			GZUtil.mySystemOut("gps启动了");
		}

		@Override
		public void onStopped()
		{
			GZUtil.mySystemOut("gps停止了");
		}

		@Override
		public void onSatelliteStatusChanged(GnssStatus gpsStatus)
		{
			// 统计卫星数量和平均信噪比
			List<Float> listSnr = new ArrayList<Float>();
			int satellite = 0;
			for (int i = 0; i < gpsStatus.getSatelliteCount(); i++)
			{
				listSnr.add(gpsStatus.getCn0DbHz(i));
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
				onGpsSignalListener.onSuccess(average, GpsStatus.GPS_EVENT_SATELLITE_STATUS, satellite);
			}
		}
	};
}
