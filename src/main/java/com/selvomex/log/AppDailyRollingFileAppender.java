/*
 * Appends the system property app.id and ".log" to the configured file name before Log4J opens the
 * daily rolling file.
 */
package com.selvomex.log;

import org.apache.log4j.DailyRollingFileAppender;

public class AppDailyRollingFileAppender extends DailyRollingFileAppender {

	/**
	 * Each call appends again, so with fileName "logs/app" and app.id "web1" the file becomes
	 * "logs/appweb1.log"; if app.id is unset, getProperty returns null and the name becomes
	 * "logs/appnull.log".
	 */
	public void activateOptions( ){
		this.fileName = this.fileName + System.getProperty("app.id") + ".log";
		super.activateOptions();
	}
	
}
