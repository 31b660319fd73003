package com.ixderex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ArcConfigTest {

    @Test
    public void radius10IsA400UnitCircleWithLeadInAndOut() {
        String plt = new ArcConfig(10).arclist();
        assertTrue(plt.startsWith("IN IN PU0,0; PU240,0; PD240,0; PD400,0; "));
        assertTrue(plt.endsWith("; PD400,0; PD500,-40; U0,0; @;"));
    }

    @Test
    public void arcPointsLieOnTheCircleAndClose() {
        for (double radius : new double[]{2.5, 12.3456, 60}) {
            String plt = new ArcConfig(radius).arclist();
            List<long[]> pd = new ArrayList<>();
            Matcher m = Pattern.compile("PD(-?\\d+),(-?\\d+);").matcher(plt);
            while (m.find()) {
                pd.add(new long[]{Long.parseLong(m.group(1)), Long.parseLong(m.group(2))});
            }
            List<long[]> arc = pd.subList(1, pd.size() - 1);
            double r = radius * 40;
            assertEquals(361, arc.size());
            assertEquals(arc.get(0)[0], arc.get(360)[0]);
            assertEquals(arc.get(0)[1], arc.get(360)[1]);
            for (long[] p : arc) {
                assertEquals(r, Math.hypot(p[0] - r, p[1] - r), 1.0);
            }
        }
    }
}
