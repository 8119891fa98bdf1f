/*
 * Province entry for the address picker: a name and its cities, each city carrying its list of
 * area names. The picker shows only the province name.
 */
package com.lorrazo.gzgszx.bean.selectaddress;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省市区数据（assets/province.json 的一项：省份，其下城市，城市下区县）
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes made to it change this bean.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    /** 选择器中显示的省份名称 */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
