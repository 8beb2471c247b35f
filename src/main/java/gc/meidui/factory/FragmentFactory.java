/*
 * Maps a tab position from 0 to 3 to a new order fragment. It passes 0 for the all-orders tab and
 * an OrderEnums status value for the other three. Each matched call builds a new fragment and
 * stores it in a static field before returning it.
 */
package gc.meidui.factory;

import gc.meidui.fragment.AllOrderFragment;
import gc.meidui.fragment.ForPaymentFragment;
import gc.meidui.fragment.ForProductFragment;
import gc.meidui.fragment.ForSendProductFragment;
import gc.meidui.utils.OrderEnums;

/**
 * 订单中对fragme的选取
 */
public class FragmentFactory {
    /*订单对应的四种按钮*/
    public static final int FRAGMENT_ALL_ORDER = 0;
    public static final int FRAGMENT_FOR_PAYMENT = 1;
    public static final int FRAGMENT_FOR_PRODUCT = 2;
    public static final int FRAGMENT_FOR_SEND_PRODUCT = 3;

    /**
     * Holds the last fragment created. A position outside 0 to 3 returns it unchanged, or null if
     * no valid call has been made yet.
     */
    private static AllOrderFragment frament;

    public static AllOrderFragment createFragment(int position) {
        switch (position) {
            case FRAGMENT_ALL_ORDER:
                frament = new AllOrderFragment(0);
                break;
            case FRAGMENT_FOR_PAYMENT:
                frament = new ForPaymentFragment(OrderEnums.OrderStatus.WAITPAY.getValue());
                break;
            case FRAGMENT_FOR_PRODUCT:
                frament = new ForProductFragment(OrderEnums.OrderStatus.PAID.getValue());
                break;
            case FRAGMENT_FOR_SEND_PRODUCT:
                frament = new ForSendProductFragment(OrderEnums.OrderStatus.SHIPPED.getValue());
                break;

        }

        return frament;
    }

}
