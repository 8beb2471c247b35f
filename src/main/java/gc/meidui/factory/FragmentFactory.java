package gc.meidui.factory;

import gc.meidui.fragment.AllOrderFragment;
import gc.meidui.fragment.ForPaymentFragment;
import gc.meidui.fragment.ForProductFragment;
import gc.meidui.fragment.ForSendProductFragment;

/**
 * 订单中对fragme的选取
 */
public class FragmentFactory {
    /*订单对应的四种按钮*/
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_APP = 1;
    public static final int FRAGMENT_GAME = 2;
    public static final int FRAGMENT_SUBJECT = 3;

    private static AllOrderFragment frament;

    /**
     * Each call builds a new fragment with a per-tab argument of 0, 100, 200 or 300. Any other
     * position returns the previously created fragment, or null before the first call.
     */
    public static AllOrderFragment createFragment(int position) {
        switch (position) {
            case FRAGMENT_HOME:
                frament = new AllOrderFragment(0);
                break;
            case FRAGMENT_APP:
                frament = new ForPaymentFragment(100);
                break;
            case FRAGMENT_GAME:
                frament = new ForProductFragment(200);
                break;
            case FRAGMENT_SUBJECT:
                frament = new ForSendProductFragment(300);
                break;

        }

        return frament;
    }

}
