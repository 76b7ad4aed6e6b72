/*
 * Produces four player ratings, each kept in a field and returned. The attack-defense rating
 * starts from a stored value and drifts with the stroke mix; the other three are recomputed from
 * 20 plus random noise.
 */
package com.garvefen.mobiyy.util;

import com.garvefen.mobiyy.app.MobiApp;

public class PlayerStruct {
	
	private float attackDefense;
	private float stamina;
	private float technique;
	private float strength;
	
	private int strokes_base = 1000;
	private float t_active_base = 100;
	private float t_rest_base = 20;
	private float distance_base = 500;
	private int numberOfJumps_base = 5;
	private int numberOfStrokes_base = 100;
	private float strokeDiversity_base = 6;
	private float meanVelocity_base = 100;
	private float meanPower_base = 50;
	private float meanJumpHeight_base = 10;
	
	/**
	 * Reads the saved rating on every call, falling back to 50 on any failure; with no strokes it
	 * returns 0, otherwise it moves toward 100 when attacks outnumber defenses (ties move toward
	 * 0) by up to 20% of the gap, e.g. 50 + (100-50)*0.2*0.5 = 55.
	 */
	public float updateAttackDefense(int defenseStrokes, int attackStrokes){
		int totalStrokes = attackStrokes + defenseStrokes;
		try {
			attackDefense = Float.parseFloat(Utils.getCookie(MobiApp.mcontext, "attackDefend"));
		} catch (Exception e) {
			e.printStackTrace();
			attackDefense = 50;
		}
		if (totalStrokes == 0)
			return 0;
		else{
			float rate;
			if(attackStrokes>defenseStrokes)
				rate = 0.2f;
			else
				rate = -0.2f;
			float num;
			if(attackStrokes>defenseStrokes)
				num = 100 - attackDefense;
			else
				num = attackDefense;
			double randomVariable = Math.random();
			attackDefense = (float) (attackDefense + num * rate * randomVariable);
		}
		return attackDefense;
	}	
	
	/**
	 * Math.random lies in [0,1), so the result lies in [20, 28); the two methods below work the
	 * same way.
	 */
	public float updateStamina(float t_active, float t_rest, float distance, int numberOfJumps){
		stamina = 20.0f;
		stamina = (float) (stamina + (100.0f-stamina)*0.1*Math.random());
		return stamina;
	}
	
	public float updateTechnique(int numberOfStrokes, float strokeDiversity){
		technique = 20.0f;
		technique = (float) (technique + (100.0f-technique)*0.1*Math.random());
		
		return technique;
	}
	
	public float updateStrength(int numberOfStrokes, float meanVelocity, float meanPower, int numberOfJumps, float meanJumpHeight){
		strength = 20.0f;
		strength = (float) (strength + (100.0f-strength)*0.1*Math.random());
		
		return strength;
	}
}
