/*
 * Server endpoint URLs built by appending fixed paths to Host. Host is read once, when the class
 * initializes, from the mobiyy.host system property or its default.
 */
package com.garvefen.mobiyy.constants;

public class NetsConfig {

	/** the ranking server; the mobiyy.host setting points runs at another one */
	public static final String Host = System.getProperty("mobiyy.host", "http://203.0.113.10:81");
	/**
	 * These are static final and computed at class load, so setting mobiyy.host after first use
	 * does not change any endpoint.
	 */
	public static final String Upload = Host + "/upload";
	public static final String Update = Host + "/update";
	public static final String Upload_firmware_version = Host + "/firmware_version";
	public static final String Rank = Host + "/rank";

	public static final String Register = Host + "/register";
	public static final String Check = Host + "/check";

}
