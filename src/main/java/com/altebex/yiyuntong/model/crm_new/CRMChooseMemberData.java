/*
 * Holds two lists of CRMChooseMemberItemData, workin and workout, filled by the setters or by
 * deserialization; both getters return null until their list has been set.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.util.List;

public class CRMChooseMemberData {

    private List<CRMChooseMemberItemData> workin;
    private List<CRMChooseMemberItemData> workout;

    public List<CRMChooseMemberItemData> getWorkin() {
        return workin;
    }

    public void setWorkin(List<CRMChooseMemberItemData> workin) {
        this.workin = workin;
    }

    public List<CRMChooseMemberItemData> getWorkout() {
        return workout;
    }

    public void setWorkout(List<CRMChooseMemberItemData> workout) {
        this.workout = workout;
    }
}
