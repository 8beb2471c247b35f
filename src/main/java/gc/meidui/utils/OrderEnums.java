/*
 * Maps the server's numeric order states to named constants. The codes are not contiguous, so
 * compare by getValue rather than by ordinal.
 */
package gc.meidui.utils;

/**
 * Codes the server uses for orders.
 */
public class OrderEnums {

    /**
     * An order's status code.
     */
    public enum OrderStatus {
        /** 等待付款 */
        WAITPAY(100),
        /** 已付款 */
        PAID(200),
        /** 已发货 */
        SHIPPED(300),
        /** 已完成 */
        FINISHED(400),
        /** 已取消 */
        CANCELLED(1000),
        /** 已撤销 */
        REVOKED(1200);

        private final int value;

        OrderStatus(int value) {
            this.value = value;
        }

        /**
         * The number the server sends, such as 300 for SHIPPED.
         */
        public int getValue() {
            return value;
        }
    }
}
