package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A shortcut of the OA home grid. The order of getBeanList is the order OAMainActivity's click
 * and long-click handlers expect: 签到, 补签, 记账, 日程.
 */
public class OABean implements Serializable {
    private int iconRes;
    private String name;

    public OABean(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public static List<OABean> getBeanList() {
        List<OABean> beans = new ArrayList<>();
        beans.add(new OABean(R.mipmap.oa_sign_in, "签到"));
        beans.add(new OABean(R.mipmap.oa_re_sign, "补签"));
        beans.add(new OABean(R.mipmap.oa_account, "记账"));
        beans.add(new OABean(R.mipmap.oa_schedule, "日程"));
        return beans;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
