/*
 * Holds one stroke's IMU samples (acceleration, velocity and a four-part quaternion), each in its
 * own array of imuDataSize entries, and derives power, velocity, angle and coherency from them.
 * Power, velocity and angle read only the sample at strokeIndex, while coherency scans the whole
 * window. updateAll must run before classify, because classify sends the velocity and angle it
 * leaves to the multi-class SVM.
 */
package com.garvefen.mobiyy.struct;

import com.garvefen.mobiyy.blueyu.BadmintonPara;
import com.garvefen.mobiyy.blueyu.MultiSvmStruct;

import java.util.Date;

public class StrokeStruct {

	public enum StrokeType {
		UNCLASSIFIED,
		FOREHAND_CLEAR,
		BACKHAND_CLEAR,
		FOREHAND_SMASH,
		BACKHAND_SMASH,
		FOREHAND_DRIVE,
		BACKHAND_DRIVE,
		FOREHAND_DROP,
		BACKHAND_DROP,
        FOREHAND_LIFT,
        BACKHAND_LIFT,
        FOREHAND_NETROLL,
        BACKHAND_NETROLL,
        FOREHAND_SERVE,
        BACKHAND_SERVE,
		PICK
	} 

	PlayerStruct player;             //owner
	private Date date = new Date();  
	StrokeType type = StrokeType.UNCLASSIFIED;
	/**
	 * This is the sample that the point features are read from. It must be below imuDataSize, or
	 * the update methods throw.
	 */
	private int strokeIndex = 0;

	private float power = 0.0f;      
	private float velocity = 0.0f;  
	private float angle = 0.0f;     
	private float burstPower = 0.0f;
	private float coherency = 0.0f;  

	public int imuDataSize;
	private float[] imuAccX;
	private float[] imuAccY;
	private float[] imuAccZ;
	private float[] imuVelX;
	private float[] imuVelY;
	private float[] imuVelZ;
	private float[] imuQ0;
	private float[] imuQ1;
	private float[] imuQ2;
	private float[] imuQ3;

	public MultiSvmStruct multiSvm;

	public StrokeStruct(int imuDataSize){

		this.imuDataSize = imuDataSize;
		imuAccX = new float[imuDataSize];
		imuAccY = new float[imuDataSize];
		imuAccZ = new float[imuDataSize];
		imuVelX = new float[imuDataSize];
		imuVelY = new float[imuDataSize];
		imuVelZ = new float[imuDataSize];
		imuQ0 = new float[imuDataSize];
		imuQ1 = new float[imuDataSize];
		imuQ2 = new float[imuDataSize];
		imuQ3 = new float[imuDataSize];
		multiSvm = MultiSvmStruct.newInstance();

	}

	/**
	 * Takes the Y acceleration at strokeIndex times the racket weight, a mass-times-acceleration
	 * product.
	 */
	private void updatePower() {

		power = imuAccY[strokeIndex] * BadmintonPara.racketWeight;

	}

	private void updateVelocity() {

		//获取球拍末端速度
		float vel_racket = BadmintonPara.vel_calculate(Math.abs(imuVelY[strokeIndex]));

		// Scales the racket-tip speed by the ratio of racket weight to shuttle weight.
		velocity = (vel_racket * BadmintonPara.racketWeight) / BadmintonPara.shuttleWeight;

	}

	private void updateAngle() {

		float[] sampleQ = {imuQ0[strokeIndex],imuQ1[strokeIndex],imuQ2[strokeIndex],imuQ3[strokeIndex]};
		float[] EarthZToObject = new float[3];
		float[] ObjectZToEarth = new float[3];
		Euler.getEarthToObjectZ(sampleQ,EarthZToObject);
		Euler.getObjectToEarthZ(sampleQ,ObjectZToEarth);
		float[] ObjectY = {0.0f,1.0f,0.0f};

		//击球动作平面与水平面夹角
		float PitchAngle =(float)(Euler.getAngleBetween(EarthZToObject,ObjectY)/ Math.PI * 180.0);
		// The angle from getAngleBetween is turned from radians into degrees and then
		// complemented, so a PitchAngle of 30 gives an angle of 60.
		angle = 90 - PitchAngle;

		float[] sampleQlast = new float[4];
		int delta = 12;
		// 检测前delta个数据击球面与地面夹角,判断positive or negative
		if(strokeIndex >= delta) {
			sampleQlast[0] = imuQ0[strokeIndex - delta];
			sampleQlast[1] = imuQ1[strokeIndex - delta];
			sampleQlast[2] = imuQ2[strokeIndex - delta];
			sampleQlast[3] = imuQ3[strokeIndex - delta];
		} else {
			sampleQlast = sampleQ;
		}

		float[] EarthZToObjectlast = new float[3];
		Euler.getEarthToObjectZ(sampleQlast,EarthZToObjectlast);
		float angle12last = 90 - (float)(Euler.getAngleBetween(EarthZToObjectlast,ObjectY)/ Math.PI * 180.0);

		// If the third component of ObjectZToEarth is negative, angle is negated only when it grew
		// over the last 12 samples. Otherwise it is forced to be non-negative.
		if(ObjectZToEarth[2] < 0) {
			angle = (angle12last < angle)?-angle:angle;  //Negative angle
		} else {
			angle = (angle<0)?-angle:angle;  //Positive angle
		}

	}

	private void updateCoherency() {

		//计算加速度、速度最大值位置，求时间差
		float acc_max = Float.NEGATIVE_INFINITY;
		float vel_max = Float.NEGATIVE_INFINITY;
		int acc_max_index = -1;
		int vel_max_index = -1;

		// The strict > keeps the earliest index on ties. With imuDataSize 0 both indices stay -1
		// and coherency becomes 0.
		for(int i = 0; i < imuDataSize; i++){

			if(imuAccY[i] > acc_max){
				acc_max = imuAccY[i];
				acc_max_index = i;
			}

			if(imuVelY[i] > vel_max){
				vel_max = imuVelY[i];
				vel_max_index = i;
			}

		}

		// Integer division truncates: 100 samples with peaks 30 apart give 3, not 3.33. Peaks at the
		// same sample count as 1 apart.
		coherency = imuDataSize / Math.max(1, Math.abs(vel_max_index - acc_max_index));
	}

	public void updateAll(){

		updatePower();
		updateVelocity();
		updateAngle();
		updateCoherency();

	}

	public float getPower() {
		return power;
	}

	public float getVelocity() {
		return velocity;
	}

	public float getAngle() {
		return angle;
	}

	public float getBurstpower() {
		return burstPower;
	}

	public float getCoherency() {
		return coherency;
	}

	/**
	 * The feature vector is velocity then angle, both as last set by updateAll.
	 */
	public void classify(){

		float feature[] = new float[2];

		feature[0] = velocity;
		feature[1] = angle;

		multiSvm.predict(feature);

	}

}
