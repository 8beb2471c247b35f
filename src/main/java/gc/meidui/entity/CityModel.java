/*
 * Describes one city by its name and the list of its districts, the middle level of a tree with
 * ProvinceModel above and DistrictModel below.
 */
package gc.meidui.entity;

import java.util.List;

/**
 * 城市model
 */
public class CityModel {
    // 城市名字
    private String sName;

    // 对应县城列表
    private List<DistrictModel> lDistrictList;

    public CityModel() {
        super();
    }

    public CityModel(String sName, List<DistrictModel> lDistrictList) {
        super();
        this.sName = sName;
        this.lDistrictList = lDistrictList;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until set when the no-argument
     * constructor was used.
     */
    public List<DistrictModel> getlDistrictList() {
        return lDistrictList;
    }

    public void setlDistrictList(List<DistrictModel> lDistrictList) {
        this.lDistrictList = lDistrictList;
    }
}
