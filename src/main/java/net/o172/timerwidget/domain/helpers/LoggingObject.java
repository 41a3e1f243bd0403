/*
 * App-side base class inheriting TmlLoggingObject's trace logging unchanged.
 */
package net.o172.timerwidget.domain.helpers;

import com.renberio.libandroid.TmlLoggingObject;

public class LoggingObject extends TmlLoggingObject {
	
}
