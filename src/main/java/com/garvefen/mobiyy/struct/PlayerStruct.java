/*
 * Keeps four player ratings on a 0–100 scale, each changed by its own update method from session
 * measurements. Stamina, technique and strength close a fraction of their gap to 100, that
 * fraction being a product of factors 1-e^(-input/base), so any zero input makes the update zero.
 * For non-negative inputs they never fall or pass 100.
 */
package com.garvefen.mobiyy.struct;

public class PlayerStruct {

	/**
	 * Starts at the midpoint so attack/defense can move either way.
	 */
	private float attackDefense = 50;
	private float stamina = 20;
	private float technique = 20;
	private float strength = 20;

	// Attack/Defense
	private int strokes_base = 50000;

	// Stamina
	private float t_active_base = 100;
	private float t_rest_base = 20;
	private float distance_base = 1000;
	private int numberOfJumps_base = 50;

	// Technique
	private int numberOfStrokes_base = 100;
	private float strokeDiversity_base = 20;

	// Strength
	private float meanVelocity_base = 1000;
	private float meanPower_base = 50;
	private float meanJumpHeight_base = 10;

	/**
	 * Moves the score toward 100 when attack strokes dominate and toward 0 otherwise, by at most
	 * half the remaining gap. Example: 50 with 75000 attack and 25000 defense gives
	 * 50*0.25*(1-e^-2) ≈ +10.8. Zero total strokes leave the score unchanged.
	 */
	public void updateAttackDefense(int defenseStrokes, int attackStrokes) {

		int totalStrokes = attackStrokes + defenseStrokes;
		if (totalStrokes == 0)
			return;
		float buff = (float) attackStrokes / totalStrokes;
		float range = attackStrokes > defenseStrokes ? (100 - attackDefense) : attackDefense;
		attackDefense += range * (buff - 0.5) * (1 - (1 / Math.exp((float) totalStrokes / strokes_base)));
	}

	public void updateStamina(float t_active, float t_rest, float distance, int numberOfJumps) {

		// Rest time counts toward stamina alongside activity, with a smaller base so it saturates
		// faster.
		stamina += (100 - stamina) * (1 - (1 / Math.exp(t_active / t_active_base)))
				* (1 - (1 / Math.exp(t_rest / t_rest_base))) * (1 - (1 / Math.exp(distance / distance_base)))
				* (1 - (1 / Math.exp((float) numberOfJumps / numberOfJumps_base)));
	}

	public void updateTechnique(int numberOfStrokes, float strokeDiversity) {

		// Example: 100 strokes and diversity 20 each give 1-e^-1 ≈ 0.632, so technique 20 gains
		// 80*0.632*0.632 ≈ 32.
		technique += (100 - technique) * (1 - (1 / Math.exp((float) numberOfStrokes / numberOfStrokes_base)))
				* (1 - (1 / Math.exp(strokeDiversity / strokeDiversity_base)));
	}

	public void updateStrength(int numberOfStrokes, float meanVelocity, float meanPower, int numberOfJumps,
			float meanJumpHeight) {

		// Reuses the technique stroke base and the stamina jump base.
		strength += (100 - strength) * (1 - (1 / Math.exp((float) numberOfStrokes / numberOfStrokes_base)))
				* (1 - (1 / Math.exp(meanVelocity / meanVelocity_base)))
				* (1 - (1 / Math.exp(meanPower / meanPower_base)))
				* (1 - (1 / Math.exp((float) numberOfJumps / numberOfJumps_base)))
				* (1 - (1 / Math.exp(meanJumpHeight / meanJumpHeight_base)));
	}

}
