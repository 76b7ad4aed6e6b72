/*
 * Carries one timed sample of stamina, tech and strength scores as boxed values, so each field is
 * null until set and unboxing a null one throws.
 */
package com.garvefen.mobiyy.bean;

public class GrowthPacket
{
	Long time;
	Float stamina;
	Float tech;
	Float strength;
	
	public Long getTime()
	{
		return time;
	}
	public void setTime(Long time)
	{
		this.time = time;
	}
	public Float getStamina()
	{
		return stamina;
	}
	public void setStamina(Float stamina)
	{
		this.stamina = stamina;
	}
	public Float getTech()
	{
		return tech;
	}
	public void setTech(Float tech)
	{
		this.tech = tech;
	}
	public Float getStrength()
	{
		return strength;
	}
	public void setStrength(Float strength)
	{
		this.strength = strength;
	}
	
	
}
