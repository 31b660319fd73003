package com.ixderex.util;

import com.ixderex.data.PltDataPoint;
import com.ixderex.data.SpClassPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PLT data handling for the cut screens. The points and the transforms are those of
 * RedPltFileToPoint, which this class holds. The bounds are static, and only GetPointMinMax sets
 * them, so the lengths found before a mirror or swap are still there after
 * ReadFiletoPoint(OutputMiddlePLTData()).
 */
public class PLTFileHandle {
    public static long iMinX = -1;
    public static long iMinY = -1;
    public static long MaxXLenght = -1;
    public static long MaxYLenght = -1;

    // Box sizes for size ids 1 to 5 (XS to XL), taken from RedPltFileToPoint.OffsetCenter. Id 0
    // (no size) gets a 0 box, so CustomOffsetCenter only moves x by 120.
    private static final int[] BOX_X = {0, 7200, 7200, 8000, 9800, 11600};
    private static final int[] BOX_Y = {0, 3400, 4000, 11200, 12600, 16000};

    // One command: SP, PU or PD with its numbers, or "@", which ends the data.
    private static final Pattern CMD = Pattern.compile("(SP|PU|PD)([-\\d\\s,]*)|@");

    private RedPltFileToPoint red = new RedPltFileToPoint();

    /**
     * Reads "PUx,y;", "PUx y;", "PU x,y" (space-separated) and "SPn;" commands and ignores anything
     * else (IN, a bare "U0,0", line breaks). A command may carry several coordinate pairs. The
     * commands are rewritten as "PUx,y;PDx,y;...@" for RedPltFileToPoint.getCuttingString, so the
     * last group is kept even when the data has no closing "@".
     */
    public void ReadFiletoPoint(String data) {
        StringBuilder sb = new StringBuilder();
        Matcher m = CMD.matcher(data);
        while (m.find()) {
            String cmd = m.group(1);
            if (cmd == null) {
                break;
            }
            String[] num = m.group(2).trim().split("[\\s,]+");
            if (cmd.equals("SP")) {
                sb.append("SP").append(num[0].isEmpty() ? "0" : num[0]).append(';');
            } else if (num.length < 2) {
                sb.append(cmd).append(';');
            } else {
                for (int i = 0; i + 1 < num.length; i += 2) {
                    sb.append(cmd).append(num[i]).append(',').append(num[i + 1]).append(';');
                }
            }
        }
        red.getCuttingString(sb.append('@').toString());
    }

    public void GetPointMinMax() {
        red.setPointMinMax();
        iMinX = red.iMinX;
        iMinY = red.iMinY;
        MaxXLenght = red.MaxXLenght;
        MaxYLenght = red.MaxYLenght;
    }

    public void OffsetOrigin(long offsetX, long offsetY) {
        red.OffsetOrigin((int) offsetX, (int) offsetY);
    }

    public void DataMirror(int mirrorX, int mirrorY) {
        red.DataMirror(mirrorX, mirrorY);
    }

    public void ExChangeXY() {
        red.ExChangeXY();
    }

    public void Offset5mm() {
        red.Offset5mm();
    }

    public void Rotate(double degrees) {
        red.PeepParmAngle(degrees);
    }

    public void OffsetCenter(long realLength, long realWidth, int cutMode, boolean isFront) {
        red.OffsetCenter(realLength, realWidth, cutMode, isFront);
    }

    /**
     * Centres inside the box of size id 1 to 5 (XS to XL); 0 means no size. The lengths are the
     * ones GetPointMinMax found before the shape screens swap X and Y, which they do for ids 0 to 2
     * only. So for ids 0 to 2 lenX is now the Y length, as in OffsetCenter, and for 3 to 5 it is
     * still the X length.
     */
    public void OffsetCustomCenter(long lenX, long lenY, int sizeId) {
        if (sizeId >= 3) {
            red.CustomOffsetCenter(lenY, lenX, BOX_X[sizeId], BOX_Y[sizeId]);
        } else {
            red.CustomOffsetCenter(lenX, lenY, BOX_X[sizeId], BOX_Y[sizeId]);
        }
    }

    /**
     * The current points as "IN;SPn;PUx,y;PDx,y;...@", which ReadFiletoPoint reads back unchanged.
     */
    public String OutputMiddlePLTData() {
        StringBuilder sb = new StringBuilder("IN;");
        for (SpClassPoint sp : red.getSpClassPoints()) {
            sb.append("SP").append(sp.getType()).append(';');
            for (PltDataPoint p : sp.getPointList()) {
                sb.append(p.getPD() == 'U' ? "PU" : "PD").append(p.getX()).append(',').append(p.getY()).append(';');
            }
        }
        return sb.append('@').toString();
    }

    /**
     * The machine format of RedPltFileToPoint.OutputNowPLTData; its last pen-up uses the static
     * MaxYLenght.
     */
    public String OutputNowPLTData() {
        red.MaxYLenght = (int) MaxYLenght;
        return red.OutputNowPLTData();
    }

    /**
     * 路径优化: starting from the origin, each next group is the one whose first point is nearest
     * to the last point of the group before. Groups are kept whole.
     */
    public void Sort() {
        List<SpClassPoint> left = new ArrayList<>(red.getSpClassPoints());
        List<SpClassPoint> sorted = new ArrayList<>();
        long x = 0;
        long y = 0;
        while (!left.isEmpty()) {
            int best = 0;
            long bestDist = Long.MAX_VALUE;
            for (int i = 0; i < left.size(); i++) {
                PltDataPoint p = left.get(i).getPointList().get(0);
                long dist = (p.getX() - x) * (p.getX() - x) + (p.getY() - y) * (p.getY() - y);
                if (dist < bestDist) {
                    best = i;
                    bestDist = dist;
                }
            }
            SpClassPoint sp = left.remove(best);
            sorted.add(sp);
            PltDataPoint end = sp.getPointList().get(sp.getPointList().size() - 1);
            x = end.getX();
            y = end.getY();
        }
        red.setSpClassPoints(sorted);
    }

    /**
     * Blade offset and overcut, then OutputNowPLTData. A closed path (last point on the first) is
     * cut again from its start for cs units. With ag > 0 every cut runs ag units past its end
     * point, and at a corner the pen turns around that point in steps of at most 30 degrees, so
     * the trailing blade tip follows the drawn outline.
     */
    public String ProcAngleClosed(int ag, int cs) {
        for (SpClassPoint sp : red.getSpClassPoints()) {
            List<double[]> p = new ArrayList<>();
            for (PltDataPoint d : sp.getPointList()) {
                if (d.getPD() == 'D' && (p.isEmpty() || !same(p.get(p.size() - 1), d.getX(), d.getY()))) {
                    p.add(new double[]{d.getX(), d.getY()});
                }
            }
            int n = p.size();
            if (n < 2) {
                continue;
            }
            if (same(p.get(0), p.get(n - 1)[0], p.get(n - 1)[1])) {
                double rest = cs;
                for (int i = 1; i < n && rest > 0; i++) {
                    double[] a = p.get(i - 1);
                    double[] b = p.get(i);
                    double len = Math.hypot(b[0] - a[0], b[1] - a[1]);
                    double t = Math.min(1, rest / len);
                    p.add(new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t});
                    rest -= len;
                }
            }
            List<PltDataPoint> out = new ArrayList<>();
            double dir = angle(p.get(0), p.get(1));
            add(out, 'U', p.get(0), ag, dir);
            add(out, 'D', p.get(0), ag, dir);
            for (int i = 1; i < p.size(); i++) {
                dir = angle(p.get(i - 1), p.get(i));
                add(out, 'D', p.get(i), ag, dir);
                if (i + 1 < p.size()) {
                    double turn = angle(p.get(i), p.get(i + 1)) - dir;
                    turn = Math.atan2(Math.sin(turn), Math.cos(turn));
                    int steps = (int) Math.ceil(Math.abs(turn) / (Math.PI / 6) - 1e-9);
                    for (int k = 1; k <= steps; k++) {
                        add(out, 'D', p.get(i), ag, dir + turn * k / steps);
                    }
                }
            }
            sp.setPointList(out);
        }
        return OutputNowPLTData();
    }

    private static boolean same(double[] a, double x, double y) {
        return a[0] == x && a[1] == y;
    }

    private static double angle(double[] a, double[] b) {
        return Math.atan2(b[1] - a[1], b[0] - a[0]);
    }

    // Adds the point r units from c in direction dir, unless the pen is already there.
    private static void add(List<PltDataPoint> out, char pd, double[] c, double r, double dir) {
        int x = (int) Math.round(c[0] + r * Math.cos(dir));
        int y = (int) Math.round(c[1] + r * Math.sin(dir));
        PltDataPoint last = out.isEmpty() ? null : out.get(out.size() - 1);
        if (last != null && last.getPD() == pd && last.getX() == x && last.getY() == y) {
            return;
        }
        PltDataPoint point = new PltDataPoint();
        point.setPD(pd);
        point.setX(x);
        point.setY(y);
        out.add(point);
    }
}
