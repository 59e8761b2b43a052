package im.fir.sdk;

import android.content.Context;

/**
 * Stand-in for the FIR crash-report SDK (not served; its service can't be had here): init is a
 * no-op, nothing is reported.
 */
public class FIR {

	public static void init(Context context) {
	}
}
