/*
 * Gives subclasses a trace method logging under their own runtime class tag.
 */
package com.renberio.libandroid;

public class TmlLoggingObject {
	
	private TmlLogger log = new TmlLogger(this);

    protected void trace(String format, Object... args) {
        log.d(format,args);
    }
    
}
