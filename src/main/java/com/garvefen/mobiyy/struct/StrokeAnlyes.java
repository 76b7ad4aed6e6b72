/*
 * Turns a stroke's measured acceleration and orientation into shuttle speed, power and pitch angle
 * figures scaled by BadmintonPara constants.
 */
package com.garvefen.mobiyy.struct;

import com.garvefen.mobiyy.blueyu.BadmintonPara;

public class StrokeAnlyes {
	
	private int foreOrBack = 1;
	
	/**
	 * Racket speed from BadmintonPara.vel_calculate times the racket-to-shuttle weight ratio and a
	 * calibration factor.
	 */
	public float updateVelocity(int type, float vel_Acc){
		float vel_racket = BadmintonPara.vel_calculate(vel_Acc, type);
		return BadmintonPara.racketWeight * vel_racket / BadmintonPara.shuttleWeight * BadmintonPara.velocityCalib;
	}	
	
	public float updatePower(float hor_Acc){
		return BadmintonPara.racketWeight * hor_Acc * BadmintonPara.powerCalib;
	}
	/**
	 * Reads entries 3 to 6 of each sample as a quaternion; the pitch is 90 degrees minus the angle
	 * between object Y and earth Z expressed in the object frame.
	 */
	public float updateAngle(float[] imuData, float[] imuData50ago){

		float[] sampleQ = {imuData[3], imuData[4], imuData[5], imuData[6]};
		float[] EarthZToObject = new float[3];
		float[] ObjectZToEarth = new float[3];
		Euler.getEarthToObjectZ(sampleQ, EarthZToObject);
		Euler.getObjectToEarthZ(sampleQ, ObjectZToEarth);
		float[] ObjectY = {0.0f, 1.0f, 0.0f};
		float PitchAngle = (float) (Euler.getAngleBetween(EarthZToObject,ObjectY )/ Math.PI * 180);
		
		float angle = 90.0f-PitchAngle;
		
		float[] sampleQlast = {imuData50ago[3], imuData50ago[4], imuData50ago[5], imuData50ago[6]};
		float[] EarthZToObjectlast = new float[3];
		Euler.getEarthToObjectZ(sampleQlast, EarthZToObjectlast);
		float anglelast = 90-(float) (Euler.getAngleBetween(EarthZToObjectlast,ObjectY ) / Math.PI * 180);
		
		// When object Z has a negative earth z, the angle is negated if it grew since the older
		// sample; otherwise it is made non-negative.
		if(ObjectZToEarth[2]<0){
			if(anglelast<angle)
				angle = -angle;
		}
		else{
			if(angle<0)
				angle = -angle;
		}
		return angle;
	}
}
