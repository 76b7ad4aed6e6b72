/*
 * A serializable data holder for one user's entry in a ranking: who the user is, their overall
 * position, and six metrics, each paired with an int position for that metric. Apart from the
 * constant, every field is private and is read or written only through its own getter and setter,
 * which do no checking or conversion. Under JavaBeans naming the accessors keep the underscores,
 * so getNumber_of_users exposes a property named number_of_users. RankResp holds arrays of these
 * objects, one array per ranking.
 */
package com.garvefen.mobiyy.resp;

import java.io.Serializable;

public class BaseRank implements Serializable {
    /**
     * The fixed stream version lets serialized instances keep deserializing after compatible
     * edits. Changing it makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String username;
    private String city;
    /**
     * The int fields start at 0 and username and city start at null until their setters run, so an
     * unset field cannot be told apart from a real zero.
     */
    private int rank;
    private int sex;
    private int image_index;
    private int number_of_users;

    /**
     * Each measured value is followed by its own position. Values that can be fractional (power,
     * velocity, distance, calories) are doubles, while counts and positions are ints.
     */
    private double max_power;
    private int rank_max_power;

    private double max_velocity;
    private int rank_max_velocity;

    private int jumps;
    private int rank_jumps;

    private double distance;
    private int rank_distance;

    private double calories;
    private int rank_calories;

    /**
     * The strokes total is a count, so it is an int like jumps, not a double.
     */
    private int strokes_all;
    private int rank_strokes_all;

    /**
     * The public no-argument constructor lets reflective mappers create an empty instance and then
     * fill it through the setters.
     */
    public BaseRank() {
    }

    public int getNumber_of_users() {
        return number_of_users;
    }

    public void setNumber_of_users(int number_of_users) {
        this.number_of_users = number_of_users;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getImage_index() {
        return image_index;
    }

    public void setImage_index(int image_index) {
        this.image_index = image_index;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRank_max_power() {
        return rank_max_power;
    }

    public void setRank_max_power(int rank_max_power) {
        this.rank_max_power = rank_max_power;
    }

    public double getMax_power() {
        return max_power;
    }

    public void setMax_power(double max_power) {
        this.max_power = max_power;
    }

    public int getRank_jumps() {
        return rank_jumps;
    }

    public void setRank_jumps(int rank_jumps) {
        this.rank_jumps = rank_jumps;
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

    public int getRank_distance() {
        return rank_distance;
    }

    public void setRank_distance(int rank_distance) {
        this.rank_distance = rank_distance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getRank_calories() {
        return rank_calories;
    }

    public void setRank_calories(int rank_calories) {
        this.rank_calories = rank_calories;
    }

    public int getStrokes_all() {
        return strokes_all;
    }

    public void setStrokes_all(int strokes_all) {
        this.strokes_all = strokes_all;
    }

    public int getRank_strokes_all() {
        return rank_strokes_all;
    }

    public void setRank_strokes_all(int rank_strokes_all) {
        this.rank_strokes_all = rank_strokes_all;
    }

    public int getRank_max_velocity() {
        return rank_max_velocity;
    }

    public void setRank_max_velocity(int rank_max_velocity) {
        this.rank_max_velocity = rank_max_velocity;
    }

    public double getMax_velocity() {
        return max_velocity;
    }

    public void setMax_velocity(double max_velocity) {
        this.max_velocity = max_velocity;
    }
}
