/*
 * Builds an HP-GL-style plotter command string (IN, PU, PD) for a rectangle adwidth by adhight
 * with four rounded corners and a rectangular notch cut into the middle of its top edge. Each
 * curve is approximated by short PD line segments. The constructor fixes the sizes, and nlist does
 * all the work, reusing the instance fields as scratch state for one arc after another. For each
 * arc, nlist first traces an android Path on a 100-pixel RectF. It then generates the plotter
 * points, continuing from the angle that the Path loop left behind. The outer corners use
 * m_ArcRadius, the notch mouth uses t_ArcRadius and the notch floor uses d_ArcRadius, and the
 * pieces are joined into plt and returned.
 */
package com.ixderex.util;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotchConfig {
    /**
     * Radius of the four outer corners in raw units. nlist multiplies it by 40 wherever it becomes
     * a plotter coordinate, so 5 gives 200-unit corners.
     */
    double m_ArcRadius = 5.0D;// 转弯半径
    /**
     * nlist reassigns these angles, in degrees, before each of its eight arcs, including the notch
     * arcs that use the t_ and d_ radii.
     */
    double m_ArcStartAngle;// 起始角度
    double m_ArcEndAngle;// 结束角度
    double m_ErrorValue;// 误差值
    /**
     * Sets the number of steps per quarter arc for every arc in nlist, not only the outer corners.
     * 150 gives steps of 90 / 150 = 0.6 degrees and 151 plotted points per arc, except the left
     * floor fillet, which gets 150.
     */
    double m_SegmentNumble = 150.0D;// 圆弧分段

    /**
     * Radius of the two fillets where the notch walls meet the notch floor. The constructor also
     * subtracts this diameter from the notch depth, so the floor still lands at the full requested
     * depth.
     */
    double d_ArcRadius = 3.0D;// 转弯半径
    double d_ArcStartAngle;// 起始角度
    double d_ArcEndAngle;// 结束角度
    double d_temp;// 辅助计算
    /**
     * Pixels per radius unit for the Path preview: the shorter RectF side divided by the diameter.
     * For example, 100 / (2 × 5) = 10.
     */
    double dbScalePltDraw;// 辅助计算
    double d_SegmentNumble = 150.0D;// 圆弧分段

    /**
     * Radius of the two fillets where the top edge turns down into the notch walls.
     */
    double t_ArcRadius = 3.0D;// 转弯半径
    double t_ArcStartAngle;// 起始角度
    double t_ArcEndAngle;// 结束角度
    double t_SegmentNumble = 150;// 圆弧分段

    int dwStaticWidth;
    int dwStaticHeight;

    /**
     * Close approximation of 2π, used to convert degrees as PI2 × deg / 360.
     */
    double PI2 = 6.28318D;

    /**
     * Holds the last string nlist produced. Each call rebuilds it from scratch rather than
     * appending.
     */
    String plt= "";

    /**
     * Read by nlist only to derive downWidth and downHeight, which place the right-hand and bottom
     * preview rectangles.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Pixel offsets of the preview rectangles. These and downWidth/downHeight feed only the
     * android Path geometry in nlist, never the plotter coordinates.
     */
    float topWidth = 200.0F;
    float topHeight = 200.0F;
    float downWidth;
    float downHeight;

    // 试卷尺寸
    double adwidth = 80*25;
    /**
     * Outer width and height in plotter units. The constructor replaces these defaults with its
     * arguments times 40, and nlist pushes the right corners to x = adwidth and the bottom corners
     * to y = adhight.
     */
    double adhight = 80*50;

    // 刘海尺寸
    double n_width = 80*3;
    /**
     * n_width is the notch's full width in plotter units, centred so its walls sit at (adwidth ∓
     * n_width) / 2. n_hight holds only the straight part of each wall.
     */
    double n_hight = 80*3;

    /**
     * The four sizes are multiplied by 40 here to become plotter units, while the three radii are
     * stored raw and scaled by 40 inside nlist.
     */
    public NotchConfig(double m_ArcRadius, double d_ArcRadius, double t_ArcRadius,
                       double adwidth, double adhight, double n_width, double n_hight) {
        this.m_ArcRadius = m_ArcRadius;
        this.d_ArcRadius = d_ArcRadius;
        this.t_ArcRadius = t_ArcRadius;
        this.adwidth = adwidth *40;
        this.adhight = adhight *40;
        this.n_width = n_width *40;
        // Uses the argument d_ArcRadius, which has the same value as the field. For example,
        // n_hight 3 and d_ArcRadius 1 give (3 − 2) × 40 = 40. The floor fillets in nlist then add
        // 2 × 1 × 40 = 80, placing the floor at 120 = 3 × 40.
        this.n_hight = (n_hight-(d_ArcRadius*2)) *40;
    }

    /**
     * Every arc block follows the same steps: set the angles, run a 150-step preview loop that
     * advances the angle variable, keep advancing that same variable while computing plotter
     * points, then concatenate the points from last to first.
     */
    public String nlist() {

        downWidth = (float)(screenWidth*0.7);
        downHeight = (float)(screenWidth*0.7);
        downWidth = screenWidth - 200;
        downHeight = screenHeight - 200 - 200;

//        左i上角塔卡
        m_ArcStartAngle = 180D;
        m_ArcEndAngle = 270D;
        m_ErrorValue = 0;
        // 获取选择区域矩形
        RectF rectF = new RectF(topWidth, topHeight, topWidth + 100, topHeight + 100);
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(rectF.right - rectF.left);
        dwStaticHeight = (int) Math.abs(rectF.bottom - rectF.top);
        // d_temp is the shorter side of the 100 × 100 rectangle, so it is 100 and serves as the
        // preview diameter.
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        // A radius of 0 makes this Infinity. The plotter points below do not use this value.
        dbScalePltDraw = d_temp / (m_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angle = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double Num_angle = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;
        // Skips the start angle itself. With 150 segments the first preview point is at 180.6°,
        // and after the 150-step loop below, angle stands at 270.6°.
        angle += Num_angle;
        // 计算误差值
        m_ErrorValue = m_ArcRadius * (1D - Math.cos(Num_angle / 2D));


        // Preview around the centre of rectF, scaled by dbScalePltDraw. With the numbers above it
        // is a 50-pixel-radius arc.
        Path mPath = new Path();
        // 起始点
        mPath.moveTo((float) (((rectF.right + rectF.left) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((rectF.bottom + rectF.top) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPath.lineTo((float) (((rectF.right + rectF.left) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.cos(angle)),
                    (float) (((rectF.bottom + rectF.top) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.sin(angle)));
            angle += Num_angle;
        }


        // The plotter loop continues from angle = 270.6°, so it covers 270.6° to 360.6° in 151
        // points. With X = (R − R cos)·40 and Y = (R + R sin)·40, R = 5 gives points from about
        // (197, 0) to (0, 202), a quarter circle centred at (200, 200).
        List<String> dbPltArcPoints = new ArrayList<String>();
        double dbRadius = m_ArcRadius;

        String x = "";
        String yy = "";
        String yl = "";
        String xy = "";

        for (int j = 0; j < m_SegmentNumble + 1; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            // The long cast truncates toward zero, so 197.9 becomes 197. Only X and Y are read
            // back from ce, as an "X,Y" text pair.
            ce.X = (long) ((-(dbRadius) * Math.cos(angle) + dbRadius) * 40D);
            ce.Y = (long) (( (dbRadius) * Math.sin(angle) + dbRadius) * 40D);

            // Taken only from the first point (270.6°), but using +R·cos. For R = 5 that term
            // gives 202, so x = 102, yy = 0, xy = 302 and yl = −40.
            if(j == 0){
                x = String.valueOf((long)(((dbRadius) * Math.cos(angle) + dbRadius) * 40D)-100L);
                yy = String.valueOf( (long)(( (dbRadius) * Math.sin(angle) + dbRadius) * 40D));
                xy = String.valueOf( (long)(( (dbRadius) * Math.cos(angle) + dbRadius) * 40D)+100L);
                yl = String.valueOf( (long)(( (dbRadius) * Math.sin(angle) + dbRadius) * 40D)-40L);
            }

            angle += Num_angle;
            dbPltArcPoints.add(j, ce.X + "," + ce.Y);
        }
        // Header that starts the pen on the top edge. For R = 5 it reads "IN IN PU0,0; PU102,0;
        // PD102,0; ".
        String im = "IN IN PU0,0; PU"+x+","+yy+"; PD"+x+","+yy+"; ";

        String im0 = "";

        // Walks the list from last to first, so im0 draws the corner from about (0, 202) to (197,
        // 0), coming up the left edge onto the top edge.
        for (int i = dbPltArcPoints.size()-1; i >=0; i--) {
            String x1 = im0 + "PD" + dbPltArcPoints.get(i).toString() + "; ";

            im0 = x1;
        }

//        画左下角踏卡
        RectF dp = new RectF(topWidth, downHeight -100, topWidth+100, downHeight);
        // Bottom-left corner, built the same way with a start of 90°. The preview loop leaves angl
        // at 180.6°, so the plotter loop covers 180.6° to 270.6°.
        m_ArcStartAngle = 90D;
        m_ArcEndAngle = 180D;
        m_ErrorValue = 0;
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(dp.right - dp.left);
        dwStaticHeight = (int) Math.abs(dp.bottom - dp.top);
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        dbScalePltDraw = d_temp / (m_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angl = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double num_angl = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;
        angl += num_angl;
        // 计算误差值
        m_ErrorValue = m_ArcRadius * (1D - Math.cos(num_angl / 2D));

        Path mPa = new Path();
        // 起始点
        mPa.moveTo((float) (((dp.right + dp.left) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((dp.bottom + dp.top) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPa.lineTo((float) (((dp.right + dp.left) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.cos(angl)),
                    (float) (((dp.bottom + dp.top) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.sin(angl)));
            angl += num_angl;
        }

        List<String> dbPlArcPoints = new ArrayList<String>();
        double dbRadius1 = m_ArcRadius;
        for (int j = 0; j < m_SegmentNumble + 1; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            ce.X = (long) (( (dbRadius1) * Math.cos(angl) + dbRadius1) * 40D);
            // Y is mirrored (−R sin) and shifted by adhight − 2R·40 so the arc ends on the bottom
            // edge. For R = 5 the points run from about (0, adhight − 198) to (202, adhight).
            ce.Y = (long) ((-(dbRadius1) * Math.sin(angl) + dbRadius1) * 40D + (adhight - m_ArcRadius * 2D * 40D));
            angl += num_angl;
            dbPlArcPoints.add(j, ce.X + "," + ce.Y);
        }

        String im2 = "";

        // Reversed order, so im2 runs from the bottom edge up to the left edge.
        for (int i = dbPlArcPoints.size()-1; i >=0; i--) {
            String x1 = im2 + "PD" + dbPlArcPoints.get(i).toString() + "; ";

            im2 = x1;
        }


        //            画右下角塔卡
        RectF dp1 = new RectF(downWidth-100, downHeight-100, downWidth, downHeight);
        // Bottom-right corner. Here the first increment of angl1 happens just before the preview
        // loop, which has the same effect, so the plotter loop covers 90.6° to 180.6°.
        m_ArcStartAngle = 0D;
        m_ArcEndAngle = 90D;
        m_ErrorValue = 0;
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(dp1.right - dp1.left);
        dwStaticHeight = (int) Math.abs(dp1.bottom - dp1.top);
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        dbScalePltDraw = d_temp / (m_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angl1 = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double num_angl1 = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;

        // 计算误差值
        m_ErrorValue = m_ArcRadius * (1D - Math.cos(num_angl1 / 2D));

        Path mPath1 = new Path();
        // 起始点
        mPath1.moveTo((float) (((dp1.right + dp1.left) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((dp1.bottom + dp1.top) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        angl1 += num_angl1;
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPath1.lineTo((float) (((dp1.right + dp1.left) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.cos(angl1)),
                    (float) (((dp1.bottom + dp1.top) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.sin(angl1)));
            angl1 += num_angl1;
        }



        List<String> dbPlArcPoints1 = new ArrayList<String>();
        double dbRadius2 = m_ArcRadius;
        for (int j = 0; j < m_SegmentNumble + 1; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            // Both axes are shifted by size − 2R·40, which places the centre at (adwidth − 200,
            // adhight − 200) for R = 5. The points run from about (adwidth − 198, adhight) to
            // (adwidth, adhight − 202).
            ce.X = (long) ((-(dbRadius2) * Math.cos(angl1) + dbRadius2)*40D* 1D +(adwidth-m_ArcRadius*80)) ;
            ce.Y = (long) (( (dbRadius2) * Math.sin(angl1) + dbRadius2)*40D*1D + (adhight-m_ArcRadius*80));
            angl1 += num_angl1;
            dbPlArcPoints1.add(j, ce.X + "," + ce.Y);
        }

        String im3 = "";

        // Reversed order, so im3 runs from the right edge to the bottom edge.
        for (int i = dbPlArcPoints1.size()-1; i >=0; i--) {
            String x1 = im3 + "PD" + dbPlArcPoints1.get(i).toString() + "; ";

            im3 = x1;
        }

//        画右上角塔卡
        RectF dp2 = new RectF(downWidth -100, topHeight, downWidth, topHeight + 100);
        // Top-right corner. The plotter loop covers 360.6° to 450.6°.
        m_ArcStartAngle = 270D;
        m_ArcEndAngle = 360D;
        m_ErrorValue = 0;
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(dp2.right - dp2.left);
        dwStaticHeight = (int) Math.abs(dp2.bottom - dp2.top);
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        dbScalePltDraw = d_temp / (m_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angl2 = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double num_angl2 = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;

        // 计算误差值
        m_ErrorValue = m_ArcRadius * (1D - Math.cos(num_angl2 / 2D));

        Path mPath2 = new Path();
        // 起始点
        mPath2.moveTo((float) (((dp2.right + dp2.left) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((dp2.bottom + dp2.top) / 2F) + m_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        angl2 += num_angl2;
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPath2.lineTo((float) (((dp2.right + dp2.left) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.cos(angl2)),
                    (float) (((dp2.bottom + dp2.top) / 2F) + m_ArcRadius
                            * dbScalePltDraw * Math.sin(angl2)));
            angl2 += num_angl2;
        }

        List<String> dbPlArcPoints2 = new ArrayList<String>();
        double dbRadius3 = m_ArcRadius;
        for (int j = 0; j < m_SegmentNumble + 1; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            // X is shifted by adwidth − 2R·40 and Y is mirrored. For R = 5 the points go from
            // about (adwidth, 197) to (adwidth − 202, 0), and the reversed string draws from the
            // top edge down the right edge.
            ce.X = (long) (( (dbRadius3) * Math.cos(angl2) + dbRadius3)*40D + (adwidth-m_ArcRadius*80));
            ce.Y = (long) ((-(dbRadius3) * Math.sin(angl2) + dbRadius3)*40D);
            angl2 += num_angl2;
            dbPlArcPoints2.add(j, ce.X + "," + ce.Y);
        }

        String im4 = "";

        for (int i = dbPlArcPoints2.size()-1; i >=0; i--) {
            String x1 = im4 + "PD" + dbPlArcPoints2.get(i).toString() + "; ";

            im4 = x1;
        }

//               中间刘海
        new RectF(topWidth, topHeight, topWidth + 100, topHeight + 100);

        // Fillet where the notch's right wall meets the top edge, with radius t_ArcRadius. The
        // preview reuses rectF and leaves angl5 at 270.6°.
        m_ArcStartAngle = 180D;
        m_ArcEndAngle = 270D;
        m_ErrorValue = 0;
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(rectF.right - rectF.left);
        dwStaticHeight = (int) Math.abs(rectF.bottom - rectF.top);
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        dbScalePltDraw = d_temp / (t_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angl5 = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double num_angl5 = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;

        // 计算误差值
        m_ErrorValue = t_ArcRadius * (1D - Math.cos(num_angl5 / 2D));

        Path mPath5 = new Path();
        // 起始点
        mPath5.moveTo((float) (((rectF.right + rectF.left) / 2F) + t_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((rectF.bottom + rectF.top) / 2F) + t_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        angl5 += num_angl5;
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPath5.lineTo((float) (((rectF.right + rectF.left) / 2F) + t_ArcRadius
                            * dbScalePltDraw * Math.cos(angl5)),
                    (float) (((rectF.bottom + rectF.top) / 2F) + t_ArcRadius
                            * dbScalePltDraw * Math.sin(angl5)));
            angl5 += num_angl5;
        }

        List<String> dbPlArcPoints5 = new ArrayList<String>();
        double dbRadius5 = t_ArcRadius;


        // 起点位于纸张顶边
        PLTPoint ceq = new PLTPoint();
        // Extra point at the same angle as the first arc point, with Y forced to 0. It is added
        // first, so after the reversed concatenation it becomes the final PD of im5, landing the
        // pen exactly on the top edge.
        ceq.PD = 2;
        ceq.X = (long) (( (dbRadius5) * -Math.cos(angl5) + dbRadius5)*40D + (adwidth + n_width)/2) ;
        ceq.Y = 0 ;
        dbPlArcPoints5.add(ceq.X + "," + ceq.Y);
        for (int j = 0; j < m_SegmentNumble + 1; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            // With n = (adwidth + n_width) / 2, the right wall, the points run from about (n +
            // 40t, 0) to (n, 40t). For example, t = 3 gives roughly (n + 118, 0) to (n, 121).
            ce.X = (long) (( (dbRadius5) * -Math.cos(angl5) + dbRadius5)*40D + (adwidth + n_width)/2) ;
            ce.Y = (long) (( (dbRadius5) * Math.sin(angl5) + dbRadius5)*40D) ;
            angl5 += num_angl5;
            dbPlArcPoints5.add( ce.X + "," + ce.Y);
        }
        String im5 = "";


        // Reversed order, so im5 climbs from the right wall to the top edge.
        for (int i = dbPlArcPoints5.size()-1; i >=0; i--) {
            String x1 = im5 + "PD" + dbPlArcPoints5.get(i).toString() + "; ";

            im5 = x1;
        }

        new RectF(downWidth - 100, downHeight - 100, downWidth, downHeight);
        // Fillet between the notch floor and the right wall, with radius d_ArcRadius and previewed
        // in dp1. The plotter loop covers 90.6° to 180.6°.
        m_ArcStartAngle = 0D;
        m_ArcEndAngle = 90D;
        m_ErrorValue = 0;
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(dp1.right - dp1.left);
        dwStaticHeight = (int) Math.abs(dp1.bottom - dp1.top);
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        dbScalePltDraw = d_temp / (d_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angl6 = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double num_angl6 = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;

        // 计算误差值
        m_ErrorValue = d_ArcRadius * (1D - Math.cos(num_angl6 / 2D));

        Path mPath6 = new Path();
        // 起始点
        mPath6.moveTo((float) (((dp1.right + dp1.left) / 2F) + d_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((dp1.bottom + dp1.top) / 2F) + d_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        angl6 += num_angl6;
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPath6.lineTo((float) (((dp1.right + dp1.left) / 2F) + d_ArcRadius
                            * dbScalePltDraw * Math.cos(angl6)),
                    (float) (((dp1.bottom + dp1.top) / 2F) + d_ArcRadius
                            * dbScalePltDraw * Math.sin(angl6)));
            angl6 += num_angl6;
        }

        List<String> dbPlArcPoints6 = new ArrayList<String>();
        double dbRadius6 = d_ArcRadius;
        for (int j = 0; j < m_SegmentNumble + 1; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            // The centre sits at (n − 40d, n_hight + 40d), so the points run from about (n − 40d,
            // n_hight + 80d), which is the floor, to (n, n_hight + 40d) on the right wall.
            ce.X = (long) ((-(dbRadius6) * Math.cos(angl6) + dbRadius6)*40D + (adwidth + n_width)/2 - d_ArcRadius*80);
            ce.Y = (long) (( (dbRadius6) * Math.sin(angl6) + dbRadius6)*40D + n_hight);
            angl6 += num_angl6;
            dbPlArcPoints6.add(j, ce.X + "," + ce.Y);
        }
        // Reversed here and again by the descending loop below, so im6 keeps list order: along the
        // floor first, then up the right wall.
        Collections.reverse(dbPlArcPoints6);

        String im6 = "";

        for (int i = dbPlArcPoints6.size()-1; i >=0; i--) {
            String x1 = im6 + "PD" + dbPlArcPoints6.get(i).toString() + "; ";

            im6 = x1;
        }

        RectF dp3 = new RectF(topWidth, downHeight - 100, topWidth + 100, downHeight);
        // Fillet between the left wall and the notch floor, with radius d_ArcRadius. The preview
        // loop leaves angl7 at 180.6°.
        m_ArcStartAngle = 90D;
        m_ArcEndAngle = 180D;
        m_ErrorValue = 0;
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(dp3.right - dp3.left);
        dwStaticHeight = (int) Math.abs(dp3.bottom - dp3.top);
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        dbScalePltDraw = d_temp / (d_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angl7 = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double num_angl7 = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;

        // 计算误差值
        m_ErrorValue = d_ArcRadius * (1D - Math.cos(num_angl7 / 2D));

        Path mPath7 = new Path();
        // 起始点
        mPath7.moveTo((float) (((dp.right + dp.left) / 2F) + d_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((dp.bottom + dp.top) / 2F) + d_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        angl7 += num_angl7;
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPath7.lineTo((float) (((dp.right + dp.left) / 2F) + d_ArcRadius
                            * dbScalePltDraw * Math.cos(angl7)),
                    (float) (((dp.bottom + dp.top) / 2F) + d_ArcRadius
                            * dbScalePltDraw * Math.sin(angl7)));
            angl7 += num_angl7;
        }

        List<String> dbPlArcPoints7 = new ArrayList<String>();
        double dbRadius7 = d_ArcRadius;
        // This loop runs m_SegmentNumble times, one point fewer than the other arcs, so its last
        // point is at 180.6° + 149 × 0.6° = 270.0°. With l = (adwidth − n_width) / 2, the points
        // go from about (l, n_hight + 40d) to (l + 40d, n_hight + 80d).
        for (int j = 0; j < m_SegmentNumble; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            ce.X = (long) (( (dbRadius7) * Math.cos(angl7) + dbRadius7)*40D + (adwidth - n_width)/2);
            ce.Y = (long) ((-(dbRadius7) * Math.sin(angl7) + dbRadius7)*40D + n_hight);
            angl7 += num_angl7;
            dbPlArcPoints7.add(j, ce.X + "," + ce.Y);
        }
        // Reversed twice in total, so im7 descends the left wall first and then turns onto the
        // floor.
        Collections.reverse(dbPlArcPoints7);

        String im7 = "";

        for (int i = dbPlArcPoints7.size()-1; i >=0; i--) {
            String x1 = im7 + "PD" + dbPlArcPoints7.get(i).toString() + "; ";

            im7 = x1;
        }

        new RectF(downWidth - 100, topHeight, downWidth, 100 + topHeight);
        // Fillet where the top edge turns into the left wall, with radius t_ArcRadius and
        // previewed in dp2. The plotter loop covers 360.6° to 450.6°.
        m_ArcStartAngle = 270D;
        m_ArcEndAngle = 360D;
        m_ErrorValue = 0;
        // 获取矩形的宽与高,取其中较小数据为作图的直径
        dwStaticWidth = (int) Math.abs(dp2.right - dp2.left);
        dwStaticHeight = (int) Math.abs(dp2.bottom - dp2.top);
        d_temp = dwStaticWidth < dwStaticHeight ? dwStaticWidth : dwStaticHeight;
        dbScalePltDraw = d_temp / (t_ArcRadius * 2D);
        // 开始角度，换算成弧度
        double angl8 = PI2 * m_ArcStartAngle / 360D;
        // 分段角度，换算成弧度
        double num_angl8 = PI2
                * ((m_ArcEndAngle - m_ArcStartAngle) / m_SegmentNumble) / 360D;

        // 计算误差值
        m_ErrorValue = t_ArcRadius * (1D - Math.cos(num_angl8 / 2D));

        Path mPath8 = new Path();
        // 起始点
        mPath8.moveTo((float) (((dp2.right + dp2.left) / 2F) + t_ArcRadius
                        * dbScalePltDraw * Math.cos(PI2 * m_ArcStartAngle / 360D)),
                (float) (((dp2.bottom + dp2.top) / 2F) + t_ArcRadius
                        * dbScalePltDraw * Math.sin(PI2 * m_ArcStartAngle / 360D)));
        // 分段画线
        angl8 += num_angl8;
        for (int i = 0; i < m_SegmentNumble; i++) {
            mPath8.lineTo((float) (((dp2.right + dp2.left) / 2F) + t_ArcRadius
                            * dbScalePltDraw * Math.cos(angl8)),
                    (float) (((dp2.bottom + dp2.top) / 2F) + t_ArcRadius
                            * dbScalePltDraw * Math.sin(angl8)));
            angl8 += num_angl8;
        }

        List<String> dbPlArcPoints8 = new ArrayList<String>();
        double dbRadius8 = t_ArcRadius;
        for (int j = 0; j < m_SegmentNumble + 1; j++) {
            PLTPoint ce = new PLTPoint();
            ce.PD = 2;
            // The centre sits at (l − 40t, 40t), so the points run from about (l, 40t) to (l −
            // 40t, 0). Reversed below, im8 comes off the top edge and down into the left wall.
            ce.X = (long) (( (dbRadius8) * Math.cos(angl8) + dbRadius8)*40D + (adwidth - n_width)/2 - t_ArcRadius*40D*2D);
            ce.Y = (long) ((-(dbRadius8) * Math.sin(angl8) + dbRadius8)*40D);
            angl8 += num_angl8;
            dbPlArcPoints8.add(j, ce.X + "," + ce.Y);
        }

        String im8 = "";

        for (int i = dbPlArcPoints8.size()-1; i >=0; i--) {
            String x1 = im8 + "PD" + dbPlArcPoints8.get(i).toString() + "; ";

            im8 = x1;
        }

        // Lead-out point about 100 past the lead-in on x and 40 beyond the top edge on y, for
        // example PD302,-40 for R = 5.
        String x3 = "PD"+xy + "," + yl +"; ";

        // Closing text, appended verbatim after the lead-out.
        String x2 = "U0,0; @;";

        // Final order: the lead-in on the top edge, then the notch (im8, im7, im6, im5), then the
        // outer corners top-right, bottom-right, bottom-left and top-left (im4, im3, im2, im0),
        // then the lead-out. Consecutive PD points join each arc to the next with a straight edge.
        plt = im+im8+im7+im6+im5+im4+im3+im2+im0+ x3 +x2;

        // Restores the top-left corner's settings, so after any call these fields hold 180, 270
        // and 0.
        m_ArcStartAngle = 180D;
        m_ArcEndAngle = 270D;
        m_ErrorValue = 0;

        return plt;
    }

}
