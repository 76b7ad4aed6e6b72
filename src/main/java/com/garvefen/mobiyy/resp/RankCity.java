/*
 * A plain holder for a city's ranking entry: its position, how many users it counts and a top
 * velocity, each set and read through its own accessor without checks.
 */
package com.garvefen.mobiyy.resp;

public class RankCity {
    private static final long serialVersionUID = 1L;
    private int rank;
    private int number_of_users;
    private String city;
    /**
     * This is a float, while BaseRank and UserRank store max_velocity as a double, so copying a
     * value from them into this field needs a narrowing cast.
     */
    private float max_velocity;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getNumber_of_users() {
        return number_of_users;
    }

    public void setNumber_of_users(int number_of_users) {
        this.number_of_users = number_of_users;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getMax_velocity() {
        return max_velocity;
    }

    public void setMax_velocity(float max_velocity) {
        this.max_velocity = max_velocity;
    }
}
