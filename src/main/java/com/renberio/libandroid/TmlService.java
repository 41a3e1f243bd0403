/*
 * Service base class offering trace logging tagged with the runtime subclass; binding is
 * unsupported, so onBind throws UnsupportedOperationException.
 */
package com.renberio.libandroid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TmlService extends Service {

	private TmlLogger log = new TmlLogger(this);
	protected void trace(String format, Object... args) {
		log.d(format,args);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

}
