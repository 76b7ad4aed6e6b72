/*
 * Captures one session's summary when constructed: it stamps the current time, keeps the stroke
 * and jump counts and the stroke array, tallies strokes by type, then derives calories from
 * distance.
 */
package com.garvefen.mobiyy.blueyu;

import java.util.Date;

public class GameStruct {
    private Date date;
    private float distance,
                calories,
                playTime,
                restTime;
    public StrokeStruct[] strokes;
    private int numberOfStrokes,
                numberOfJumps;
    private int strokeTypeCount[];

    public GameStruct(int numberOfStrokes, int numberOfJumps, StrokeStruct [] strokes){
        date = new Date();
        this.numberOfStrokes = numberOfStrokes;
        this.numberOfJumps = numberOfJumps;
        this.strokes = strokes;
        strokeTypeCount = new int[StrokeStruct.StrokeType.values().length];
        initializeStrokeTypeCount();

        calculateCalories();
    }

    private void initializeStrokeTypeCount() {
        for (int i = 0; i < numberOfStrokes; i++){
            // Only the first numberOfStrokes entries are read, so strokes must hold at least that
            // many non-null elements; each entry's type ordinal picks its counter.
            strokeTypeCount[strokes[i].type.ordinal()]++;
        }
    }

    private void calculateCalories() {
        float K = 1.036f;
        calories = 65*distance*K;
    }
}
