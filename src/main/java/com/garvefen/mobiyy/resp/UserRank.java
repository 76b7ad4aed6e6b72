/*
 * A plain holder for one user's own standing. It has an int position for each of the six metrics,
 * the city's ranking entry as a nested RankCity, a separate int for a city position, and the six
 * measured values themselves. Every field is reached only through its plain getter and setter, and
 * UserRank is itself held by RankResp as userrank. The field set mirrors BaseRank's metric pairs
 * but not its identity fields, so it cannot stand in for a BaseRank entry.
 */
package com.garvefen.mobiyy.resp;

public class UserRank {
    private static final long serialVersionUID = 1L;

    /**
     * All positions start at 0 until set, so a 0 here may mean the value was never filled.
     */
    private int rank_strokes_all;
    private int rank_jumps;
    private int rank_distance;
    private int rank_calories;
    private int rank_max_velocity;
    private int rank_max_power;
    /**
     * This object is null until setRank_city runs, so any call through getRank_city needs a null
     * check first. Its max_velocity is a float, unlike the double max_velocity below.
     */
    private RankCity rank_city;
    /**
     * This is a separate int position and is not read from rank_city. The two can differ, and
     * neither is checked against the other.
     */
    private int rank_user_city;

    /**
     * The measured values follow the same types as BaseRank: counts are ints and the other metrics
     * are doubles. Each metric here lines up with the rank field of the same name above.
     */
    private int strokes_all;
    private int jumps;
    private double distance;
    private double calories;
    private double max_velocity;
    private double max_power;

    public int getRank_strokes_all() {
        return rank_strokes_all;
    }

    public void setRank_strokes_all(int rank_strokes_all) {
        this.rank_strokes_all = rank_strokes_all;
    }

    public int getRank_jumps() {
        return rank_jumps;
    }

    public void setRank_jumps(int rank_jumps) {
        this.rank_jumps = rank_jumps;
    }

    public int getRank_distance() {
        return rank_distance;
    }

    public void setRank_distance(int rank_distance) {
        this.rank_distance = rank_distance;
    }

    public int getRank_calories() {
        return rank_calories;
    }

    public void setRank_calories(int rank_calories) {
        this.rank_calories = rank_calories;
    }

    public int getRank_max_velocity() {
        return rank_max_velocity;
    }

    public void setRank_max_velocity(int rank_max_velocity) {
        this.rank_max_velocity = rank_max_velocity;
    }

    public int getRank_max_power() {
        return rank_max_power;
    }

    public void setRank_max_power(int rank_max_power) {
        this.rank_max_power = rank_max_power;
    }

    public RankCity getRank_city() {
        return rank_city;
    }

    public void setRank_city(RankCity rank_city) {
        this.rank_city = rank_city;
    }

    public int getRank_user_city() {
        return rank_user_city;
    }

    public void setRank_user_city(int rank_user_city) {
        this.rank_user_city = rank_user_city;
    }

    public int getStrokes_all() {
        return strokes_all;
    }

    public void setStrokes_all(int strokes_all) {
        this.strokes_all = strokes_all;
    }

    public int getJumps() {
        return jumps;
    }

    public void setJumps(int jumps) {
        this.jumps = jumps;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getMax_velocity() {
        return max_velocity;
    }

    public void setMax_velocity(double max_velocity) {
        this.max_velocity = max_velocity;
    }

    public double getMax_power() {
        return max_power;
    }

    public void setMax_power(double max_power) {
        this.max_power = max_power;
    }


}
