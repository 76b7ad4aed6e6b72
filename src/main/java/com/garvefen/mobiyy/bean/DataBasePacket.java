/*
 * Plain pair of a session time and one int value, with getters, setters and package-visible
 * fields.
 */
package com.garvefen.mobiyy.bean;

/**
 * One session's time and one chosen column of it, as DbUtils.getRecentData reads them.
 */
public class DataBasePacket
{
	long time;
	int option;

	public long getTime()
	{
		return time;
	}
	public void setTime(long time)
	{
		this.time = time;
	}
	public int getOption()
	{
		return option;
	}
	public void setOption(int option)
	{
		this.option = option;
	}
}
