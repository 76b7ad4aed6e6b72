/*
 * Reduces stored motion samples and averages to a six-value feature array. fillInData must run
 * first; extractFeatures then reads entries 3 to 6 of several samples as a scalar-first
 * quaternion, rotates an axis with ObjectZToEarth or EarthToObject and keeps selected components.
 * getFeatures and outputFeatures read the last result, or the zero-filled initial array before any
 * extraction.
 */
package com.garvefen.mobiyy.struct;

public class FeatureExtract {
	
	private float hitpoint[] = new float[10];
	private float hitpoint_p1[] = new float[10];
	private float hitpoint_p2[] = new float[10];
	private float hitpoint_a1[] = new float[10];
	private float hitpoint_a2[] = new float[10];
	private float ave_acc1;
	private float ave_acc2;
	private float ave_speed1;
	private float ave_speed2;
	
	static public final float pi = 3.1415926f;
	static public final int featuresize = 6;
	
	private float[] features = new float[featuresize];

	/**
	 * Keeps the caller's arrays by reference, so later changes to them reach the next extraction;
	 * each sample array needs at least seven entries.
	 */
	public void fillInData(float[] d_hitpoint, float[] d_hitpoint_p1, float[] d_hitpoint_p2, float[] d_hitpoint_a1, float[] d_hitpoint_a2,
							float d_ave_acc1, float d_ave_acc2, float d_ave_speed1, float d_ave_speed2){
		hitpoint = d_hitpoint;
		hitpoint_p1 = d_hitpoint_p1;
		hitpoint_p2 = d_hitpoint_p2;
		hitpoint_a1 = d_hitpoint_a1;
		hitpoint_a2 = d_hitpoint_a2;
		ave_acc1 = d_ave_acc1;
		ave_acc2 = d_ave_acc2;
		ave_speed1 = d_ave_speed1;
		ave_speed2 = d_ave_speed2;
	}
	
	public float[] extractFeatures(){
		// Each call builds a new array, in this fixed order: z of getPP's cross product, ave_acc1,
		// calculateAngle, then features 4 to 6.
		features = new float[] {getPP()[2], ave_acc1, calculateAngle(), getFeature4(), getFeature5(), getFeature6()};
		return features;
	}
	
	public float[] getFeatures(){
		return features;
	}
	
	public void outputFeatures(){
		for(int i=0; i<featuresize; i++){
			System.out.println(features[i]);
		}
	}

	/**
	 * Earth-frame z component of the object Z axis for the p2 sample; the identity quaternion
	 * (1,0,0,0) gives 1.
	 */
	public float getFeature4(){
		float[] q = new float[4];
		for(int m = 0; m<4; m++){
			q[m] = hitpoint_p2[m+3];
		}
		return ObjectZToEarth(q)[2];
	}
	
	public float getFeature5(){

		float[] q = new float[4];
		for(int m = 0; m<4; m++){
			q[m] = hitpoint[m+3];
		}
		return ObjectZToEarth(q)[2];
	}
	
	public float getFeature6(){
		float[] q = new float[4];
		for(int m = 0; m<4; m++){
			q[m] = hitpoint_a2[m+3];
		}
		return ObjectZToEarth(q)[2];
	}
		
	/**
	 * Crosses the earth-frame object Z axes of the p1 and a2 samples.
	 */
	public float[] getPP(){
		float[] q1 = new float[4];
		float[] q2 = new float[4];
		for(int m = 0; m<4; m++){
			q1[m] = hitpoint_p1[m+3];
			q2[m] = hitpoint_a2[m+3];
		}
		float[] degree = ObjectZToEarth(q1);
		float[] degree2 = ObjectZToEarth(q2);
		return crossProduct(degree, degree2);
	
	}
	
	public double norm(float[] sample){
		float temp_sum=0;
		for(int i=0; i<sample.length; i++){
			temp_sum += (sample[i]*sample[i]);
		}
		return Math.sqrt(temp_sum);
		
	}
	
	/**
	 * pi/2 minus the angle between object Y and the earth Z axis seen in the object frame, so the
	 * result lies in -pi/2 to pi/2.
	 */
	public  float calculateAngle(){
		float[] q = new float[4];
		float[] base = {0, 1, 0};
		for(int m = 0; m<4; m++){
			q[m] = hitpoint[m+3];
		}
		// Identity quaternion: the vector is (0,0,1), the product sum is 0, acos gives pi/2 and
		// the result is 0; an all-zero quaternion gives 0/0 and NaN.
		return (float) (pi/2 - Math.acos(  sumVector( vectorProduct( EarthToObject(q) , base ) ) / norm(EarthToObject(q))));
		
	}

	/**
	 * Elementwise product sized by vector1; summed by sumVector, it forms a dot product.
	 */
	public float[] vectorProduct(float[] vector1, float[] vector2){
		float[] new_vector = new float[vector1.length];
		for(int i=0; i<vector1.length; i++){
			new_vector[i] = vector1[i]*vector2[i];
		}
		return new_vector;
	}
	
	public float sumVector(float[] vector){
		float temp_sum = 0;
		for(int i=0; i<vector.length; i++){
			temp_sum = temp_sum + vector[i];
		}
		return temp_sum;
	}
	
	public float[] crossProduct(float[] v1, float[] v2){
		float[] new_vector = {v1[1]*v2[2] - v1[2]*v2[1], 
		        v1[2]*v2[0] - v1[0]*v2[2],
		        v1[0]*v2[1] - v1[1]*v2[0]};
		
		return new_vector;
	
	}
	
	/**
	 * Third row of the rotation matrix of a unit scalar-first quaternion; ObjectZToEarth below is
	 * its third column.
	 */
	public float[] EarthToObject(float[] q){
		float[] new_coordinate = new float[3];
		
		new_coordinate[0] = 2 * (q[1] * q[3] - q[0] * q[2]);
		new_coordinate[1] = 2 * (q[0] * q[1] + q[2] * q[3]);
		new_coordinate[2] = q[0] * q[0] - q[1] * q[1] - q[2] * q[2] + q[3] * q[3];
		
		return new_coordinate;	
	}

	public float[] ObjectZToEarth ( float[] q ) {
			float[] new_coordinate = new float[3];

			new_coordinate[0] = 2 * (q[1] * q[3] + q[0] * q[2]);
			new_coordinate[1] = 2 * (q[2] * q[3] - q[0] * q[1]);
			new_coordinate[2] = q[0] * q[0] - q[1] * q[1] - q[2] * q[2] + q[3] * q[3];
		
			return new_coordinate;
		}
}
