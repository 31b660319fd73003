package com.ixderex.view;

/**
 * Builds a circle outline as a PLT string in RectConfig's format, at 40 units per unit of radius.
 * With R = 40 * radius the centre is (R,R), and the circle is cut in 360 straight segments from
 * its lowest point (R,0) round to that point again. As in RectangleConfig, the cut starts 160
 * units before that point on its tangent and ends at (R+100,-40).
 */
public class ArcConfig {
    double radius;

    public ArcConfig(double radius) {
        this.radius = radius;
    }

    public String arclist() {
        double r = radius * 40;
        long start = Math.round(r);
        StringBuilder plt = new StringBuilder("IN IN PU0,0; ");
        plt.append("PU").append(start - 160).append(",0; PD").append(start - 160).append(",0; ");
        for (int i = 0; i <= 360; i++) {
            double a = Math.toRadians(i - 90);
            plt.append("PD").append(Math.round(r + r * Math.cos(a))).append(',')
                    .append(Math.round(r + r * Math.sin(a))).append("; ");
        }
        plt.append("PD").append(start + 100).append(",-40; U0,0; @;");
        return plt.toString();
    }
}
