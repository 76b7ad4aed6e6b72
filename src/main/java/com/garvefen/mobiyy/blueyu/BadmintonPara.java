package com.garvefen.mobiyy.blueyu;

/**
 * Fixed arm and racket geometry shared by the sensor code. Angles are passed to Math.cos, so they
 * are in radians.
 */
public class BadmintonPara {
	
	public static float racketWeight = 100;
	public static float shuttleWeight = 5;
		
	static float RACKET_L = 0.8f;
	static float RACKET_W = 0.2f;
	static float RACKET_H = 0.01f;
	static float RACKET_SENSOR_PIVOT = 0.2f;
	static float FOREARM_L = 0.4f;
	static float UPPERARM_L = 0.3f;
	static float FORE_UPPER_A = 2.3561945f;
	static float FORE_RACKET_A = 2.1048672f;
	static float FORE_UPPER_A_FORESERVE = 2.3561945f;
	static float FORE_UPPER_A_BACKSERVE = 2.3561945f;
	/** scale the shuttle speed to km/h and the power to the units the screens show */
	public static float velocityCalib = 0.55f;
	public static float powerCalib = 1f;
	
	// Scales the sensor velocity to the racket head from the arm and racket geometry
	public static float vel_calculate(float vel_sensor) {
		return vel_calculate(vel_sensor, 0);
	}

	/** type is the stroke type's ordinal: the serves swing with their own arm angle. */
	public static float vel_calculate(float vel_sensor, int type) {
		float foreUpper = type == StrokeStruct.StrokeType.FOREHAND_SERVE.ordinal() ? FORE_UPPER_A_FORESERVE
				: type == StrokeStruct.StrokeType.BACKHAND_SERVE.ordinal() ? FORE_UPPER_A_BACKSERVE : FORE_UPPER_A;
		
		// Law of cosines over the forearm, the upper arm and the angle between them.
		double SHOULDER_HAND_L = Math.sqrt(Math.pow(FOREARM_L, 2) + Math.pow(UPPERARM_L, 2) - 2 * FOREARM_L* UPPERARM_L* Math.cos(foreUpper));
		double SHOULDER_HAND_FOREARM_A = Math.acos((Math.pow(SHOULDER_HAND_L,2)+ Math.pow(FOREARM_L,2)- Math.pow(UPPERARM_L,2))/(2*SHOULDER_HAND_L*FOREARM_L));
		double SHOULDER_RACKET_L = Math.sqrt(Math.pow(RACKET_L,2)+ Math.pow(SHOULDER_HAND_L,2)-2*RACKET_L*SHOULDER_HAND_L* Math.cos(FORE_RACKET_A-SHOULDER_HAND_FOREARM_A));

		// The factor depends only on the constants, so the result is linear in vel_sensor.
		// Doubling the input doubles the output.
		double vel_racket = vel_sensor * (SHOULDER_HAND_L+SHOULDER_RACKET_L)/SHOULDER_HAND_L;
		return (float) vel_racket;
	}
	
}
