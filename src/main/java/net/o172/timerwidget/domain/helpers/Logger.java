/*
 * App-side alias for TmlLogger, building its tag from the given object.
 */
package net.o172.timerwidget.domain.helpers;

import com.renberio.libandroid.TmlLogger;

public class Logger extends TmlLogger {
	public Logger(Object object) {
		super(object);
	}
}
