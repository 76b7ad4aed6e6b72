/*
 * Fixed-length window of float samples, preset to zeros, with summary statistics over the whole
 * window: mean, variance, range divided by mean, and evenly spaced downsampling.
 */
package com.garvefen.mobiyy.blueyu;

import java.util.LinkedList;

class Stat {
    int length;
    LinkedList<Float> sample;

    public Stat(int len){
        // On a non-positive size it only prints; length stays 0 and sample stays null, so getmean
        // then returns 0/0 = NaN.
        if(len <=0)
            System.out.println("Buffer size must be greater than zero!");
        else{
            length = len;
            sample = new LinkedList<Float>();
            for(int i = 0; i < length; i++)
                sample.offer(new Float(0));
        }
    }

    public float getmean(){
        float sum = 0;
        for(int i = 0; i < length; i++)
            sum += sample.get(i);
        return sum/length;
    }

    public float getvar(){
        float sum = 0;
        for(int i = 0; i < length; i++)
            sum += Math.pow(sample.get(i)-getmean(),2);
        return sum/length;
    }

    public float getmaxmin(){
        float min = Float.POSITIVE_INFINITY, max = Float.NEGATIVE_INFINITY;
        for(int i = 0; i < length; i++){
            if(sample.get(i) < min)
                min = sample.get(i);
            if(sample.get(i) > max)
                max = sample.get(i);
        }
        // A zero mean gives an infinite or NaN result.
        return (max-min)/getmean();
    }

    public void getdownsample(int len_ds, float[] downsample){   //将数据等间隔下采样至len_ds的长度
        //如果要下采样到的长度大于当前长度则不采样
        if(len_ds >= length)
            len_ds = length;
        // Integer division already floors; e.g. length 10, len_ds 3 gives diff 3 and picks indices
        // 0, 3, 6. downsample must hold len_ds entries.
        int diff = (int)Math.floor(length/len_ds);
        for(int i = 0; i < len_ds; i++)
            downsample[i] = sample.get(i*diff);
    }

}
