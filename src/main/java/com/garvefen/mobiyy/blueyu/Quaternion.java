/*
 * Quaternion arithmetic for rotating 3-D vectors, with value holding the scalar part at index 0
 * and the vector part at indices 1 to 3. A rotation builds a pure quaternion from the point, then
 * runs two Hamilton products (quatmultiply), q·p and then that result times quatinv(q). quatinv
 * divides the conjugate by the squared norm. For a zero quaternion it returns the identity
 * instead. Every operation returns a fresh Quaternion and never changes its arguments, except that
 * the array overload writes its result into the caller's p_r.
 */
package com.garvefen.mobiyy.blueyu;

class Quaternion
{
    /**
     * Layout is [w, x, y, z]; every method here indexes it that way.
     */
    float value[]= new float[4];

    public Quaternion() {
        // The default is the identity quaternion (1,0,0,0), which quatinv returns unchanged when
        // the norm is zero.
        value[0] = 1f;
        for (int i = 1; i < 4; i++)
            value[i] = 0f;
    }

    public Quaternion(float q0, float q1, float q2, float q3){
        value[0] = q0;
        value[1] = q1;
        value[2] = q2;
        value[3] = q3;
    }

    ////////////////////四元数求积运算///////////////////////////////////
    //输入： 四元数p，q
    //输出： 四元数p，q乘积
    ///////////////////////////////////////////////////////////////////////////////
    public static Quaternion quatmultiply(Quaternion p, Quaternion q){
        Quaternion r = new Quaternion();
        // The Hamilton product is not commutative, so argument order matters; e.g. p=i=(0,1,0,0),
        // q=j=(0,0,1,0) gives r=(0,0,0,1)=k, while swapping them gives -k.
        r.value[0] = p.value[0] * q.value[0] - p.value[1] * q.value[1] - p.value[2] * q.value[2] - p.value[3] * q.value[3];
        r.value[1] = p.value[0] * q.value[1] + p.value[1] * q.value[0] + p.value[2] * q.value[3] - p.value[3] * q.value[2];
        r.value[2] = p.value[0] * q.value[2] - p.value[1] * q.value[3] + p.value[2] * q.value[0] + p.value[3] * q.value[1];
        r.value[3] = p.value[0] * q.value[3] + p.value[1] * q.value[2] - p.value[2] * q.value[1] + p.value[3] * q.value[0];
        return r;
    }

    ///////////////////////求四元数的逆////////////////////////////////////////////
    //输入： 四元数q
    //输出： 四元数q的逆
    /////////////////////////////////////////////////////////////////////
    public static Quaternion quatinv(Quaternion q){
        //inverse of quaternion
        Quaternion q_inv = new Quaternion();
        // the squared norm: the inverse is the conjugate divided by it
        float q_norm = (float) ( Math.pow(q.value[0],2) + Math.pow(q.value[1],2) + Math.pow(q.value[2],2) + Math.pow(q.value[3],2));

        //if the q_norm is zero, we cannot solve, so the identity quaternion is returned
        if (q_norm != 0) {
            // For a unit quaternion q_norm is 1, so this reduces to the plain conjugate.
            q_inv.value[0] = q.value[0] / q_norm;
            q_inv.value[1] = -q.value[1] / q_norm;
            q_inv.value[2] = -q.value[2] / q_norm;
            q_inv.value[3] = -q.value[3] / q_norm;
        }
        return q_inv;
    }

    //////////////////////四元数旋转/////////////////////////////////////////////
    //输入： 原始坐标p[x,y,z]
    //      旋转四元数q
    //输出： 旋转后坐标p_r[x,y,z]，引用
    //////////////////////////////////////////////////////////////////////
    public static void quatrotate(float[] p, Quaternion q, float[] p_r){
        // The point becomes a pure quaternion with zero scalar part; p is read fully here before
        // p_r is written, so p and p_r may be the same array.
        Quaternion p_quat = new Quaternion( 0, p[0] , p[1] , p[2] );

        Quaternion v = quatmultiply( q , p_quat);
        Quaternion q_inv = quatinv(q);
        Quaternion w = quatmultiply( v , q_inv);

        int i;
        // Only the vector part of w is copied out, so p_r needs at least three entries and
        // w.value[0] is dropped.
        for( i=0; i < 3; i++)
            p_r[i] = w.value[i + 1];
    }

    //quatrotate重载：用于求球坐标系的测量角度，(0, x, y, z) 应为四元数: w = 0, i = x, j = y, k = z
    //quaternion:q  axis:p
    //rotation is q * p * inv(q)
    public static Quaternion quatrotate(Quaternion p, Quaternion q){
        // Same order as the array overload, q·p then ·inv(q); swapping the products would rotate
        // the opposite way.
        Quaternion v = quatmultiply(q, p);
        Quaternion q_inv = quatinv(q);
        Quaternion w = quatmultiply(v, q_inv);
        return w;
    }
}
