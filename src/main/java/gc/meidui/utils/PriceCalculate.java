package gc.meidui.utils;

import java.math.BigDecimal;

/**
 * 计算金额加减乘除
 */
public class PriceCalculate {
   /**
    * 两个Double数相加
    * @param v1
    * @param v2
    * @return Double
    */
   public static double add(double v1, double v2){
      // valueOf goes through Double.toString, so 0.1 + 0.2 is added as decimals and returns 0.3,
      // not 0.30000000000000004. The result is then converted back to double.
      BigDecimal b1 = BigDecimal.valueOf(v1);
      BigDecimal b2 = BigDecimal.valueOf(v2);
      return b1.add(b2).doubleValue();
   }
   /**
    * 两个Double数相减
    * @param v1
    * @param v2
    * @return Double
    */
   public static double sub(double v1, double v2){
      BigDecimal b1 = BigDecimal.valueOf(v1);
      BigDecimal b2 = BigDecimal.valueOf(v2);
      return b1.subtract(b2).doubleValue();
   }
    /**
     * 两个Double数相乘
     * @param v1
     * @param v2
     * @return Double
     */
    public static double multiply(double v1, double v2){
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.multiply(b2).doubleValue();
    }
}
