/*
 * Started service that passes the blood sugar record held on HealthApplication, if there is one,
 * to QQHealthUtils.updateBloodSugar2QQ and then stops at once; with no pending record it does
 * nothing.
 */
package gz.dw.qq.health;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.BloodSugarRecord40Bean;

/**
 * QQ健康同步: sends the blood sugar record still waiting on HealthApplication (kept there when QQ
 * refused the token) to QQ Health with the saved QQ sign-in, then stops.
 */
public class QQHealthService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BloodSugarRecord40Bean pending = HealthApplication.getInstance().getBloodSugarRecord40Bean();
		if (pending != null) {
			QQHealthUtils.updateBloodSugar2QQ(getApplicationContext(), pending, null);
		}
		// stopSelf(startId) stops the service only if no later start has arrived, and
		// START_NOT_STICKY keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is only started.
		return null;
	}
}
