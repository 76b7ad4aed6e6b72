package com.garvefen.mobiyy.constants;

public class NetsConfig {

	public static final String Host = "http://203.0.113.10:81";
	public static final String Upload = Host + "/upload";
	public static final String Update = Host + "/update";
	public static final String Upload_firmware_version = Host + "/firmware_version";
	public static final String Rank = Host + "/rank";

	public static final String Register = Host + "/register";
	public static final String Check = Host + "/check";

}
