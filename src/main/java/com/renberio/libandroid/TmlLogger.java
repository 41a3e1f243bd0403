/*
 * Debug logger bound to one object: the constructor builds a tag of the form "SimpleName
 * (package.name)" from the object's runtime class, with placeholder text for each missing piece,
 * and d writes only while TmlApp.DEBUG is true.
 */
package com.renberio.libandroid;

import android.util.Log;

public class TmlLogger {

    public TmlLogger(Object object)
    {
        m_logger = object;
        if (m_logger==null) {
        	m_tag = "null?";
        } else {
        	Class<?> cls = object.getClass();
        	if (cls==null) {
        		m_tag = "no class?";
        	} else {
	        	String className = cls.getSimpleName();
	        	if (className==null)
	        		className = "no class name";
	        	Package pkg = cls.getPackage();
	        	String packageName;
	        	if (pkg==null)
	        		packageName = "no package";
	        	else
	        		packageName = pkg.getName();
	        	if (packageName==null)
	        		packageName = "no package name";
	        	m_tag = String.format("%s (%s)",className,packageName);
        	}
        }
    }

    public void d(String format, Object... args) {
        if (TmlApp.DEBUG) {
            Log.d(m_tag,String.format(format,args));
        }
    }

    public void d(String msg) {
        // Routing through "%s" keeps percent signs in msg from being read as format specifiers.
        d("%s",msg);
    }

	Object m_logger;
	String m_tag;

}
