/*
 * A response that adds ranking data to BaseResp. It holds seven ranked lists of BaseRank entries,
 * one per category (city, velocity, distance, strokes, jumps, calories, power), plus a UserRank
 * with the requesting user's own positions. The setters store the given array reference as is, and
 * the getters return that same reference.
 */
package com.garvefen.mobiyy.resp;

public class RankResp extends BaseResp {
    private static final long serialVersionUID = 1L;
    /**
     * Every array stays null until its setter runs, so readers must handle null as well as empty
     * arrays. The class itself keeps no order or length rule for the entries.
     */
    private BaseRank[] city_rank;
    private BaseRank[] max_velocity_rank;
    private BaseRank[] distance_rank;
    private BaseRank[] strokes_all_rank;
    private BaseRank[] jumps_rank;
    private BaseRank[] calories_rank;
    private BaseRank[] max_power_rank;

    /**
     * The user's own standing is a single object, separate from the lists, so it can be filled
     * even when the user's entry is not in any array.
     */
    private UserRank userrank;


    public BaseRank[] getCity_rank() {
        return city_rank;
    }

    public void setCity_rank(BaseRank[] city_rank) {
        this.city_rank = city_rank;
    }

    public BaseRank[] getMax_velocity_rank() {
        return max_velocity_rank;
    }

    public void setMax_velocity_rank(BaseRank[] max_velocity_rank) {
        this.max_velocity_rank = max_velocity_rank;
    }

    public BaseRank[] getDistance_rank() {
        return distance_rank;
    }

    public void setDistance_rank(BaseRank[] distance_rank) {
        this.distance_rank = distance_rank;
    }

    public BaseRank[] getStrokes_all_rank() {
        return strokes_all_rank;
    }

    public void setStrokes_all_rank(BaseRank[] strokes_all_rank) {
        this.strokes_all_rank = strokes_all_rank;
    }

    public BaseRank[] getJumps_rank() {
        return jumps_rank;
    }

    public void setJumps_rank(BaseRank[] jumps_rank) {
        this.jumps_rank = jumps_rank;
    }

    public BaseRank[] getCalories_rank() {
        return calories_rank;
    }

    public void setCalories_rank(BaseRank[] calories_rank) {
        this.calories_rank = calories_rank;
    }

    public BaseRank[] getMax_power_rank() {
        return max_power_rank;
    }

    public void setMax_power_rank(BaseRank[] max_power_rank) {
        this.max_power_rank = max_power_rank;
    }

    public UserRank getUserrank() {
        return userrank;
    }

    public void setUserrank(UserRank userrank) {
        this.userrank = userrank;
    }
}
