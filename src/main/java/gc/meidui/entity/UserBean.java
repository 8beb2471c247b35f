/*
 * Holds the logged-in user's id, picture, name, phone, sex and two points counts as properties.
 * The two points counts have setters but no getters, so they are stored and serialised with the
 * object but cannot be read back through its methods.
 */
package gc.meidui.entity;

import java.io.Serializable;

/**
 * The logged-in user as LoginActivity stores it from /user/get. Serializable, as it is saved.
 */
public class UserBean implements Serializable {
    private String userId;
    private String headPic;
    /**
     * Read as "" when absent.
     */
    private String nickname;
    private String phone;
    /**
     * 0 is female.
     */
    private int sex;
    private int credits;
    /**
     * Like credits, this defaults to 0 and has no getter.
     */
    private int totalCredits;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setTotalCredits(int totalCredits) {
        this.totalCredits = totalCredits;
    }
}
