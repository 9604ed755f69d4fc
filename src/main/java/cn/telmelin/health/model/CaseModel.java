/*
 * Wraps a list of UserCasesTopatientModel entries together with an integer state and an
 * is_case_read flag; setData keeps the list reference it is given, so later changes to that list
 * show through getData.
 */
package cn.telmelin.health.model;

import java.util.List;

public class CaseModel {
    private int state;
    private int is_case_read;
    /**
     * Stays null until setData is called, so callers check before iterating.
     */
    private List<UserCasesTopatientModel> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIs_case_read() {
        return is_case_read;
    }

    public void setIs_case_read(int is_case_read) {
        this.is_case_read = is_case_read;
    }

    public List<UserCasesTopatientModel> getData() {
        return data;
    }

    public void setData(List<UserCasesTopatientModel> data) {
        this.data = data;
    }
}
