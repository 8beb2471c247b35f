/*
 * Checks PriceCalculate's add, sub and multiply with a zero delta, so each result must equal the
 * decimal value exactly.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;

import gc.meidui.utils.PriceCalculate;

import org.junit.Test;

/** The money sums the cart and order totals rest on: decimal, without binary rounding residue. */
public class PriceCalculateTest {

    @Test
    public void sumsAreDecimal() {
        // Plain double addition gives 0.30000000000000004 here, so an exact 0.3 shows the sum is
        // not done in binary.
        assertEquals(0.3, PriceCalculate.add(0.1, 0.2), 0);
        assertEquals(0.2, PriceCalculate.sub(0.3, 0.1), 0);
        assertEquals(3.3, PriceCalculate.multiply(1.1, 3), 0);
    }
}
