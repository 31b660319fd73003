package com.ixderex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PLTFileHandleTest {
    private static final String TRIANGLE = "PU10,20;PD110,20;PD110,70;PD10,20;";

    private static PLTFileHandle read(String data) {
        PLTFileHandle h = new PLTFileHandle();
        h.ReadFiletoPoint(data);
        return h;
    }

    // The triangle moved to the origin: (0,0) (100,0) (100,50), lengths 100 x 50.
    private static PLTFileHandle triangle() {
        PLTFileHandle h = read(TRIANGLE);
        h.GetPointMinMax();
        h.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        return h;
    }

    // The points of a one-group handle, without "IN;SP0;" and "@".
    private static String body(PLTFileHandle h) {
        String s = h.OutputMiddlePLTData();
        return s.substring(7, s.length() - 1);
    }

    private static void assertBounds(long minX, long minY, long lenX, long lenY) {
        assertEquals(minX, PLTFileHandle.iMinX);
        assertEquals(minY, PLTFileHandle.iMinY);
        assertEquals(lenX, PLTFileHandle.MaxXLenght);
        assertEquals(lenY, PLTFileHandle.MaxYLenght);
    }

    @Test
    public void readsEveryInputFormAndFindsTheBounds() {
        // Generator text: the lone PU0,0 is a group of its own, the bare U0,0 is ignored.
        PLTFileHandle h = read("IN IN PU0,0; PU-80,80; PD-80,80; PD400,80; PD400,280; PD0,280; PD0,80; PD0,0; U0,0; @;");
        assertEquals("IN;SP0;PU0,0;SP0;PU-80,80;PD-80,80;PD400,80;PD400,280;PD0,280;PD0,80;PD0,0;@",
                h.OutputMiddlePLTData());
        h.GetPointMinMax();
        assertBounds(-80, 0, 480, 280);

        // Space-separated form without a closing "@": the last group is kept.
        h = read("IN IN PU2,6000 PD3180,6000 PD3200,20 PD174,6015");
        assertEquals("PU2,6000;PD2,6000;PD3180,6000;PD3200,20;PD174,6015;", body(h));
        h.GetPointMinMax();
        assertBounds(2, 20, 3198, 5995);

        // Decrypted server text: pen numbers, "x y" pairs, several pairs, zero fill at the end.
        String server = "IN;\r\nSP1;\r\nPU10 20;\r\nPD30 20;\r\nPD30,40,10,40;\r\nSP0@@@@@@@\r\n\0\0\0";
        h = read(server);
        assertEquals("IN;SP1;PU10,20;PD10,20;PD30,20;PD30,40;PD10,40;@", h.OutputMiddlePLTData());
        h.GetPointMinMax();
        assertBounds(10, 20, 20, 20);

        // Its own middle output reads back unchanged, and reading never touches the bounds.
        h.ReadFiletoPoint("IN IN PU0,0; PU500,900; PD700,900; @;");
        h.ReadFiletoPoint(read(server).OutputMiddlePLTData());
        assertEquals("IN;SP1;PU10,20;PD10,20;PD30,20;PD30,40;PD10,40;@", h.OutputMiddlePLTData());
        assertBounds(10, 20, 20, 20);
    }

    @Test
    public void transformsMoveEveryPoint() {
        assertEquals("PU0,0;PD0,0;PD100,0;PD100,50;PD0,0;", body(triangle()));
        PLTFileHandle h = triangle();
        h.DataMirror(1, 0);
        assertEquals("PU100,0;PD100,0;PD0,0;PD0,50;PD100,0;", body(h));
        h = triangle();
        h.DataMirror(0, 1);
        assertEquals("PU0,50;PD0,50;PD100,50;PD100,0;PD0,50;", body(h));
        h = triangle();
        h.ExChangeXY();
        assertEquals("PU0,0;PD0,0;PD0,100;PD50,100;PD0,0;", body(h));
        h = triangle();
        h.Offset5mm();
        assertEquals("PU200,0;PD200,0;PD300,0;PD300,50;PD200,0;", body(h));
        h = read("PU10,0;PD0,10;");
        h.Rotate(90);
        assertEquals("PU0,10;PD0,10;PD-10,0;", body(h));
    }

    @Test
    public void customCenterUsesTheSizeBox() {
        // XS (7200 x 3400), lengths swapped as the screens swap XS: x += (7200-50)/2, y += (3400-100)/2-244.
        PLTFileHandle h = triangle();
        h.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, 1);
        assertEquals("PU3575,1406;PD3575,1406;PD3675,1406;PD3675,1456;PD3575,1406;", body(h));
        // M (8000 x 11200), not swapped: x += (8000-100)/2, y += (11200-50)/2-244.
        h = triangle();
        h.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, 3);
        assertEquals("PU3950,5331;PD3950,5331;PD4050,5331;PD4050,5381;PD3950,5331;", body(h));
        // No size: x += 120 only.
        h = triangle();
        h.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, 0);
        assertEquals("PU120,0;PD120,0;PD220,0;PD220,50;PD120,0;", body(h));
    }

    @Test
    public void sortStartsEachPathNearestThePreviousEnd() {
        PLTFileHandle h = read("PU500,0;PD600,0;PU110,10;PD200,10;PU0,10;PD400,0;");
        h.Sort();
        assertEquals("IN;SP0;PU0,10;PD0,10;PD400,0;SP0;PU500,0;PD500,0;PD600,0;SP0;PU110,10;PD110,10;PD200,10;@",
                h.OutputMiddlePLTData());
    }

    @Test
    public void outputNowIsTheEncodedMachineStream() {
        PLTFileHandle h = read("PU30,40;PD50,70;");
        h.GetPointMinMax();
        // "U y,x;" with the first digit after U/D (4<->5, 3<->7) and after "," (4<->6, 5<->7)
        // swapped, then the pen-up to (MaxYLenght,0); DSZ counts from "XSR" to "@".
        assertEquals("DSZ:35;XSR;IN;U50,30;D50,30;D30,70;U70,0;@", h.OutputNowPLTData());
    }

    @Test
    public void procAngleClosedOvercutsClosedPathsOnly() {
        PLTFileHandle h = read("PU0,0;PD100,0;PD100,100;PD0,100;PD0,0;PU200,0;PD300,0;");
        h.GetPointMinMax();
        String expected = read("PU0,0;PD100,0;PD100,100;PD0,100;PD0,0;PD10,0;PU200,0;PD300,0;").OutputNowPLTData();
        assertEquals(expected, h.ProcAngleClosed(0, 10));
    }

    @Test
    public void procAngleClosedTurnsTheBladeRoundCorners() {
        // Offset 10: each cut runs 10 past its end, and the corner at (100,0) is turned in 30 degree steps.
        PLTFileHandle h = read("PU0,0;PD100,0;PD100,100;");
        h.GetPointMinMax();
        String expected = read("PU10,0;PD110,0;PD109,5;PD105,9;PD100,10;PD100,110;").OutputNowPLTData();
        assertEquals(expected, h.ProcAngleClosed(10, 0));
    }
}
