/*
 * Describes one district by its name and a zip code string, the leaf level under CityModel. Both
 * values pass through plain getters and setters unchecked.
 */
package gc.meidui.entity;

/**
 * 县model
 */
public class DistrictModel {
    // 县名
    private String sName;
    // 邮编
    private String sZipCode;

    public DistrictModel() {
        super();
    }

    public DistrictModel(String sName, String sZipCode) {
        super();
        this.sName = sName;
        this.sZipCode = sZipCode;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsZipCode() {
        return sZipCode;
    }

    public void setsZipCode(String sZipCode) {
        this.sZipCode = sZipCode;
    }
}
