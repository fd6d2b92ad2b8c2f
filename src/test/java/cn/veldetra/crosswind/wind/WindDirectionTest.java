/*
 * Pins the edges of WindDirection.cardinalKey's sixteen 22.5° sectors centred on their points: n
 * ends near 11.25°, sw meets wsw near 236.25°, nnw meets n near 348.75°, and 350° and -10° both
 * wrap to n.
 */
package cn.veldetra.crosswind.wind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WindDirectionTest {
    @Test
    void sixteenSectorsCentredOnTheirPointsAnyAngleWrapped() {
        String p = "gui.crosswind.direction.";
        assertEquals(p + "n", WindDirection.cardinalKey(11.2f));
        assertEquals(p + "nne", WindDirection.cardinalKey(11.3f));
        assertEquals(p + "sw", WindDirection.cardinalKey(236.2f));
        assertEquals(p + "wsw", WindDirection.cardinalKey(236.3f));
        assertEquals(p + "nnw", WindDirection.cardinalKey(348.7f));
        assertEquals(p + "n", WindDirection.cardinalKey(350f));
        assertEquals(p + "n", WindDirection.cardinalKey(-10f));
    }
}
