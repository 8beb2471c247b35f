/*
 * Describes one province by its name and its list of CityModel entries, the top level of the
 * province, city and district tree.
 */
package gc.meidui.entity;

import java.util.List;

/**
 * @ClassName: ProvinceModel
 * @Description: 省model
 * @Package: gc.meidui.entity
 */
public class ProvinceModel {
    // 省名
    private String sName;

    // 对应城市列表
    private List<CityModel> lCityList;

    public ProvinceModel() {
        super();
    }

    public ProvinceModel(String sName, List<CityModel> lCityList) {
        super();
        this.sName = sName;
        this.lCityList = lCityList;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    /**
     * Returns the stored list as is, and it is null until set when the no-argument constructor was
     * used.
     */
    public List<CityModel> getlCityList() {
        return lCityList;
    }

    public void setlCityList(List<CityModel> lCityList) {
        this.lCityList = lCityList;
    }
}
