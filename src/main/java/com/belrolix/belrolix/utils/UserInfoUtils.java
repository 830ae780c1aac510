/*
 * Persists a user profile, a background image URL and a default vehicle into shared preferences,
 * one key per field, through SharedPreferencesUtils with the context from UIUtils. Each method
 * writes its fields one call at a time, so a call that fails partway leaves the earlier keys
 * already written.
 */
package com.belrolix.belrolix.utils;

import com.belrolix.belrolix.domain.Auto;
import com.belrolix.belrolix.domain.UserInfo;

public class UserInfoUtils {
    /** 保存用户信息 */
    public static void saveUserInfo(UserInfo member) {
        // Arguments are evaluated before the call, so a null member fails on member.uid before
        // anything is stored. Keys match the field names, and code that reads these values must
        // use the same strings, so changing a key here stops it matching values written earlier.
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "uid", member.uid);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "mobile", member.mobile);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "nickname", member.nickname);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "avatar_big", member.avatar_big);

        // Location is kept as id and name pairs for province, city and area, and both parts of
        // each pair come from the same member, so they are replaced together.
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "province_id", member.province_id);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "province_name",
                member.province_name);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "city_id", member.city_id);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "city_name", member.city_name);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "area_id", member.area_id);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "area_name", member.area_name);

        // newpm and gender go through saveInt and are stored as integers, while every other field
        // in this method, balance included, is stored as a string.
        SharedPreferencesUtils.saveInt(UIUtils.getContext(), "newpm", member.newpm);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "birthday", member.birthday);
        SharedPreferencesUtils.saveInt(UIUtils.getContext(), "gender", member.gender);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "driverday", member.driverday);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "balance", member.balance);
    }

    /** 保存背景图片信息 */
    public static void saveBgImg(String url) {
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "bg_img", url);
    }

    /** 保存默认车辆信息 */
    public static void saveDefaultAutoInfo(Auto auto) {
        // Vehicle keys carry the default_ prefix, so auto.name lands under default_name and
        // auto.auto_id under default_auto_id, apart from the user keys; a null auto fails on
        // auto.is_default before any write.
        SharedPreferencesUtils.saveInt(UIUtils.getContext(), "is_default",
                auto.is_default);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "default_auto_id",
                auto.auto_id);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "default_year",
                auto.year);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_listed_month",
                auto.listed_month);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_type_name",
                auto.type_name);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "default_name",
                auto.name);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_brand_id",
                auto.brand_id);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_brand_name",
                auto.brand_name);
        SharedPreferencesUtils.saveString(UIUtils.getContext(), "default_logo",
                auto.logo);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_mileage",
                auto.mileage);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_m_year",
                auto.m_year);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_m_month",
                auto.m_month);
        SharedPreferencesUtils.saveString(UIUtils.getContext(),
                "default_mileage_average",
                auto.mileage_average);
    }
}
