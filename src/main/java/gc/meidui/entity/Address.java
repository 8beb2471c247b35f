/*
 * Plain data holder with a getter and setter per field and no logic. Each region level pairs a
 * display name with an id (province/provinceId, city/cityId, county/countyId). Nothing here keeps
 * a name and its id consistent, so a caller changing a region sets both.
 */
package gc.meidui.entity;

import java.io.Serializable;

/**
 * A shipping address from /address/list (and the "result" of /address/add). Serializable, as the
 * screens pass it in extras. The region is held both as names (shown) and as ids (sent back).
 */
public class Address implements Serializable {
    private String id;
    private String receiver;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String provinceId;
    private String cityId;
    private String countyId;
    /**
     * The part of the address below the county, held apart from the three region levels.
     */
    private String address;
    /**
     * 1 marks the default address.
     */
    private int prefered;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPrefered() {
        return prefered;
    }

    public void setPrefered(int prefered) {
        this.prefered = prefered;
    }
}
