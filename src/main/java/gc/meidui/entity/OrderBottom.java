/*
 * Holds the three totals shown under one order: a line count, a money sum and a points sum, all
 * zero until set. Money and points are doubles, so sums of prices keep their fractions.
 */
package gc.meidui.entity;

/**
 * The totals footer of an order in the confirm-order list, summed by OrderListDataBean.
 */
public class OrderBottom {
    /**
     * Number of product lines.
     */
    private int nums;
    private double money;
    /**
     * Points.
     */
    private double score;

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
