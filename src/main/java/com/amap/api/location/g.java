/*
 * Forwards each GPS status event, with a fresh GpsStatus read from d's LocationManager, to
 * d.a(int, GpsStatus).
 */
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
    final d a;

    g(d outer) {
        this.a = outer;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        GpsStatus status = this.a.a.getGpsStatus(null);
        this.a.a(event, status);
    }
}
