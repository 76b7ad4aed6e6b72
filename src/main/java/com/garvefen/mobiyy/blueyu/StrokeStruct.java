/*
 * Per-stroke record that stores synchronized IMU series (acceleration, velocity, quaternion) and
 * derives stroke metrics from the sample at strokeIndex. updateAll must run before the getters or
 * classify. Until then they return the zero defaults. classify feeds velocity and angle to
 * multiSvm. Power and velocity scale single samples by BadmintonPara constants. Angle uses Euler
 * helpers on the current quaternion and on the one 12 samples earlier to choose a sign. Coherency
 * compares where the Y acceleration and Y velocity series peak.
 */
package com.garvefen.mobiyy.blueyu;

import com.garvefen.mobiyy.struct.Euler;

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

    ///////////////////IMU的前期数据//////////////////////////

    private Date date = new Date();            //表征击球的时刻

    StrokeType type = StrokeType.UNCLASSIFIED;        //类型
    private int strokeIndex = 0;     //击球点位置

    private float power = 0;         //球拍mv大小
    private float velocity = 0;      //羽毛球出拍速度km/h
    private float angle = 0;         //仰角，水平为0度，球拍底部向上抬为负，底部向下压为正，竖直为90度
    private float burstPower = 0;    //发力集中度大小
    private float coherency = 0;     //连贯性

    /**
     * All ten series share this length, and strokeIndex must lie within it.
     */
    public int imuDataSize;          //imu数据的共用长度
    private float[] imuAccX, imuAccY, imuAccZ;    //传递过来的IMU imu数据
    private float[] imuVelX, imuVelY, imuVelZ;    //传递过来的IMU imu数据
    private float[] imuQ0, imuQ1, imuQ2, imuQ3;    //四元数信息

    /////////////////////////////改进用于model training/testing//////////////////////////////////////////////
    public MultiSvmStruct multiSvm;

    /**
     * A negative IMUsize makes the array allocations throw NegativeArraySizeException.
     */
    public StrokeStruct(int IMUsize) {
        imuDataSize = IMUsize;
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

    //功率计算
    private void updatePower() {
        //根据BadmintonPara里面的参数进行运动力学参数的计算
        power = imuAccY[strokeIndex] * BadmintonPara.racketWeight;
    }

    //速度计算
    private void updateVelocity() {
        //vel_calculate是将球拍速度换算为击球速度的函数。
        float vel_racket = BadmintonPara.vel_calculate(Math.abs(imuVelY[strokeIndex]));
        //根据系数回归出来的球拍速度和击球速度的映射，并换算为羽毛球击球速度
        velocity = BadmintonPara.racketWeight * vel_racket / BadmintonPara.shuttleWeight;
    }

    //角度计算
    private void updateAngle() {
        // The four quaternion components at the stroke sample are copied in the order Q0 to Q3.
        float[] sampleQ = new float[4];
        sampleQ[0] = imuQ0[strokeIndex];
        sampleQ[1] = imuQ1[strokeIndex];
        sampleQ[2] = imuQ2[strokeIndex];
        sampleQ[3] = imuQ3[strokeIndex];

        //首先计算转化后Z轴与地面的夹角，地面为X-Y面的90度之下的值，Z轴接近于球拍方向，夹角即为仰角
        float[] EarthZToObject = new float[3];
        float[] ObjectZToEarth = new float[3];
        // Both Euler helpers write their result into the array passed in.
        Euler.getEarthToObjectZ(sampleQ, EarthZToObject);
        Euler.getObjectToEarthZ(sampleQ, ObjectZToEarth);

        //求Y轴（机身指向球拍的方向）与地面的夹角
        float[] ObjectY = new float[3];
        ObjectY[0] = 0;
        ObjectY[1] = 1;
        ObjectY[2] = 0;

        //PitchAngle可以理解为对面部击球水平俯仰角进行计算，并以水平面为0值
        //仰角为90度与之相关，仰角 = 90度 - PitchAngle
        float PitchAngle = (float) (180 * (Euler.getAngleBetween(EarthZToObject, ObjectY) / Math.PI));
        angle = 90 - PitchAngle;

        //与delta帧之前的仰角比较，用于确定仰角的符号
        float[] sampleQlast = new float[4];
        // The earlier quaternion is taken 12 samples back, which needs strokeIndex ≥ 12.
        int delta = 12;
        //对当前所在帧点进行比较，如果不足以求delta个步长之前的点，默认取当前点作为其前点
        if (strokeIndex >= delta) {
            sampleQlast[0] = imuQ0[strokeIndex - delta];
            sampleQlast[1] = imuQ1[strokeIndex - delta];
            sampleQlast[2] = imuQ2[strokeIndex - delta];
            sampleQlast[3] = imuQ3[strokeIndex - delta];
        } else
            sampleQlast = sampleQ;

        float[] EarthZToObjectlast = new float[3];
        Euler.getEarthToObjectZ(sampleQlast, EarthZToObjectlast);
        float angle12last = 90 - (float) (180 * (Euler.getAngleBetween(EarthZToObjectlast, ObjectY) / Math.PI));

        // The sign of the object Z axis's vertical component picks the branch. Forehand negates
        // the angle when it fell over the last 12 samples. Backhand always ends non-negative.
        if (ObjectZToEarth[2] < 0)
            //正拍
            angle = (angle12last < angle) ? -angle : angle;
        else
            //反拍
            angle = (angle < 0) ? -angle : angle;
    }

    //连贯性计算
    private void updateCoherency() {
        //定义为最大Y角速度与最大Y加速度之间的采样点距离，
        //两个越接近，两者的距离越小，连贯性越高。

        float acc_max = Float.NEGATIVE_INFINITY, vel_max = Float.NEGATIVE_INFINITY;
        // With imuDataSize 0 both indices stay -1, the distance becomes max(1, 0) = 1, and
        // coherency is 0.
        int acc_max_index = -1, vel_max_index = -1;
        for (int i = 0; i < imuDataSize; i++) {
            // Strict comparison keeps the first index when peaks tie.
            if (imuAccY[i] > acc_max) {
                acc_max = imuAccY[i];
                acc_max_index = i;
            }
            if (imuVelY[i] > vel_max) {
                vel_max = imuVelY[i];
                vel_max_index = i;
            }
        }

        // This is integer division before the float store; e.g. 100 samples with peaks 30 apart
        // give 100/30 = 3.
        coherency = imuDataSize / Math.max(1, Math.abs(vel_max_index - acc_max_index));
    }

    /**
     * The four updates only read the IMU arrays and strokeIndex, so their order does not change
     * the results.
     */
    public void updateAll(){
        updatePower();

        updateVelocity();

        updateAngle();

        updateCoherency();
    }



    ////////////以下为public方法，获取运动力学参数///////////////////////
    //////////////////////////////////////////////////////////////////

    //功率计算
    public float getPower() {
        return power;
    }

    //出拍速度计算
    public float getVelocity() {
        return velocity;
    }

    //仰角计算
    public float getAngle() {
        return angle;
    }

    //爆发力计算
    public float getBurstpower() {
        return burstPower;
    }

    //连贯度计算
    public float getCoherency() {
        return coherency;
    }

    //采用模型进行分类，预测结果尚未映射到击球类型
    public void classify() {
        // Features are passed as velocity then angle, the order the model expects, so updateAll
        // must already have run.
        float[] feature = {velocity, angle};
        switch (multiSvm.predict(feature)) {
            default: break;
        }
    }

}
