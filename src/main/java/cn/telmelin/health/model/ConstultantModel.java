/*
 * Wraps a list of consultant distribution entries with an integer state and an is_total_read flag.
 */
package cn.telmelin.health.model;

import java.util.List;

public class ConstultantModel  {
    private int state;
    /**
     * Stored on its own, not computed from the entries' is_read values, so it can disagree with
     * them if only one side is updated.
     */
    private int is_total_read;
    private List<ConstultantDistributionModel> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIs_total_read() {
        return is_total_read;
    }

    public void setIs_total_read(int is_total_read) {
        this.is_total_read = is_total_read;
    }

    public List<ConstultantDistributionModel> getData() {
        return data;
    }

    public void setData(List<ConstultantDistributionModel> data) {
        this.data = data;
    }
}
