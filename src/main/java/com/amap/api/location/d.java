/*
 * Registers GPS location and GPS status listeners on the LocationManager it is given, and removes
 * them again. a(long, float) adds the status listener and two location listeners on the "gps"
 * provider, all delivered on the main looper; b() removes those three. Status callbacks come in
 * through g and reach a(int, GpsStatus), which updates the session object e. If registering throws
 * a SecurityException, an AMapLocation carrying an AMapLocException is posted to handler d
 * instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {
    Context f;
    public LocationManager a = null;
    a e;
    a.a_2 d;
    LocationListener b = new e(this);

    LocationListener c = new f(this);
    private final GpsStatus.Listener g = new g(this);

    d(Context context, LocationManager manager, a.a_2 handler, a session) {
        this.f = context;
        this.a = manager;
        this.e = session;
        this.d = handler;
    }

    void a() {
    }

    /**
     * The first listener, c, uses the caller's interval and distance; the second, b, is always
     * asked for updates every 5000 ms with no distance threshold.
     */
    void a(long minTime, float minDistance) {
        try {
            Looper mainLooper = this.f.getMainLooper();
            // Gives the calling thread a looper if it has none, although every callback is bound
            // to mainLooper.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            this.a.addGpsStatusListener(this.g);
            this.a.requestLocationUpdates("gps", minTime, minDistance, this.c, mainLooper);
            this.a.requestLocationUpdates("gps", 5000L, 0.0F, this.b, mainLooper);
        } catch (SecurityException e) {
            Message message = Message.obtain();
            AMapLocation location = new AMapLocation("");
            AMapLocException exception = new AMapLocException("获取基站/WiFi信息为空或失败");
            location.setAMapException(exception);
            location.setProvider("gps");
            message.obj = location;
            message.what = 100;
            // Without a handler, the error location is built and dropped.
            if (this.d != null) {
                this.d.sendMessage(message);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Call after a(long, float); it unregisters the same listener instances that were registered
     * there.
     */
    void b() {
        if (this.c != null) {
            this.a.removeUpdates(this.c);
        }

        if (this.g != null) {
            this.a.removeGpsStatusListener(this.g);
        }

        if (this.b != null) {
            this.a.removeUpdates(this.b);
        }

    }

    void a(int event, GpsStatus status) {
        // 4: satellite status, 2: GPS stopped
        if (event == 4) {
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> satellites = status.getSatellites().iterator();

            int usedCount;
            // The loop counts satellites with usedInFix() true and stops once the count passes
            // maxSatellites. For example, 5 satellites with 3 used in the fix give usedCount 3.
            for(usedCount = 0; satellites.hasNext() && usedCount <= maxSatellites; usedCount += satellites.next().usedInFix() ? 1 : 0) {
                ;
            }

            // at least three satellites used in the fix
            if (usedCount >= 3) {
                // Records the time of the latest status event with a fix from three or more
                // satellites in the session field i.
                this.e.i = SystemClock.elapsedRealtime();
            }
        } else if (event != 1 && event == 2) {
            this.e.b(false);
        }
    }
}
