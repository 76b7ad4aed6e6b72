/*
 * Plain holder for one hit, filled through its setters or, inside the package, directly on its
 * fields.
 */
package com.garvefen.mobiyy.bean;

/**
 * One hit of a session: when, how fast, how strong, at which angle and of which stroke type.
 */
public class BadmintonPacket
{
	long time;
	int speed;
	/**
	 * TimeFragment shows this as power × 0.8 / 100 newtons.
	 */
	int power;
	int angle;
	/**
	 * Matched by exact string against ActionFragment's six stroke names.
	 */
	String type;

	public long getTime()
	{
		return time;
	}
	public void setTime(long time)
	{
		this.time = time;
	}
	public int getSpeed()
	{
		return speed;
	}
	public void setSpeed(int speed)
	{
		this.speed = speed;
	}
	public int getPower()
	{
		return power;
	}
	public void setPower(int power)
	{
		this.power = power;
	}
	public int getAngle()
	{
		return angle;
	}
	public void setAngle(int angle)
	{
		this.angle = angle;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
}
