package com.altebex.yiyuntong.activity.apply.we_salary;

import com.altebex.yiyuntong.net.ApiEndpoints;

/**
 * The "abnormal" tab of my attendance: the same monthly list as AllAttendanceFragment, holding only
 * the records the server marks abnormal (late, early leave, outside the range).
 */
public class NotNormalAttendanceFragment extends AllAttendanceFragment {

    public NotNormalAttendanceFragment() {
        listPath = ApiEndpoints.abnormalAttdListPath;
    }
}
