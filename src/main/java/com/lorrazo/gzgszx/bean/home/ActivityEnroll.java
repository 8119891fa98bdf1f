/*
 * Serializable record of one enrolled person's name and phone, plus a checked flag, with plain
 * getters and setters. Serializable lets it be put into Intent extras and Bundles.
 */
package com.lorrazo.gzgszx.bean.home;

import java.io.Serializable;

/**
 * 活动报名人（姓名、电话），isCheck 为编辑状态下是否选中待删除
 */
public class ActivityEnroll implements Serializable {
    private boolean isCheck;
    private String name;
    private String telePhone;

    /**
     * Leaves the flag false and both strings null.
     */
    public ActivityEnroll() {
    }

    public ActivityEnroll(boolean isCheck, String name, String telePhone) {
        this.isCheck = isCheck;
        this.name = name;
        this.telePhone = telePhone;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }
}
