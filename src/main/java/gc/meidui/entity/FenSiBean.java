/*
 * Carries two fan counts, a recommender's phone and id, and an error code and message, each behind
 * a plain getter and setter. The field names follow the keys in the sample block below, such as
 * error_code and error_message, and the int fields read 0 until set.
 */
package gc.meidui.entity;

public class FenSiBean {


    /**
     * fans2 : 2
     * fans1 : 0
     * error_code : 200
     * error_message : ok
     */

    private int fans2;
    private int fans1;
    private int error_code;
    /**
     * The two recommender fields have no entry in the sample block above and stay null until set.
     */
    private String recommenderPhone;
    private String recommenderId;
    private String error_message;

    public int getFans2() {
        return fans2;
    }

    public void setFans2(int fans2) {
        this.fans2 = fans2;
    }

    public int getFans1() {
        return fans1;
    }

    public void setFans1(int fans1) {
        this.fans1 = fans1;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getRecommenderPhone() {
        return recommenderPhone;
    }

    public void setRecommenderPhone(String recommenderPhone) {
        this.recommenderPhone = recommenderPhone;
    }

    public String getRecommenderId() {
        return recommenderId;
    }

    public void setRecommenderId(String recommenderId) {
        this.recommenderId = recommenderId;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
