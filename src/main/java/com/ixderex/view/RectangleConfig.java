/*
 * Generates a plotter command string for a rectangle with rounded corners, sized by the
 * constructor's width and height times 40, with a corner radius of twice the given radius, also
 * times 40. blist works through four quarter-circle corners, each split into m_SegmentNumble
 * chords. For each corner it builds an Android Path in a 100-pixel screen box, which advances the
 * angle a quarter turn, then continues from that angle to collect plotter points. Each corner's
 * points are emitted in reverse as PD moves, and the four runs are joined between a start and an
 * end move, stored in plt and returned.
 */
package com.ixderex.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ixderex.util.PLTPoint;

import java.util.ArrayList;
import java.util.List;

public class RectangleConfig{

    int screenWidth,screenHeight,gap;
    Paint strokePaint , textPaint  ,  blackPaint, blackStrokePaint, greenPaint,thinPaint,redPaint;  // 绘制曲线轮廓画笔

    float downWidth,downHeight;
    double m_ArcRadius = 10.0;					// 当前曲线半径
    double m_SegmentNumble = 100.0;				// 曲线拟合段数
    double m_ArcStartAngle,m_ArcEndAngle;	// 当前曲线开始角度、终止角度
    double m_ErrorValue;	// 当前直线化误差

    int dwStaticHeight ;		// 当前curve的高
    int dwStaticWidth;	// 当前curve的宽
    double dbScalePltDraw;		// 当前绘制缩放值
    RectF recta;
    /**
     * Five-decimal approximation of 2π, used for every degree-to-radian conversion below, so
     * angles come out very slightly short of exact.
     */
    double PI2 = 6.28318;
    double d_temp;
    String plt="";
    float topWidth = 200, topHeight=200;
    /**
     * Plotter-space size of the whole outline; the constructor overwrites these defaults with
     * width*40 and height*40, and the corner offsets below subtract 2*m_ArcRadius*40 from them.
     */
    double adwidth = 2000, adhight=4000;

    public RectangleConfig(double radius,double segmentNumble,double width , double height){
        // The stored radius is twice the argument: radius 5 gives m_ArcRadius 10, which after the
        // ×40 scale makes corners of radius 400 plotter units.
        this.m_ArcRadius = radius * 2.0;
        this.m_SegmentNumble=segmentNumble;
        this.adwidth = width*40;
        this.adhight = height*40;

    }

    /**
     * Can be called repeatedly: every field it uses is reassigned, and the output depends only on
     * m_ArcRadius, m_SegmentNumble, adwidth and adhight, so each call returns the same string.
     */
    public String blist(){
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(50);
        textPaint.setTypeface( Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.BLACK);

        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStrokeWidth(5);

        blackStrokePaint = new Paint();
        blackStrokePaint.setStyle(Paint.Style.STROKE);
        blackStrokePaint.setColor(Color.BLACK);
        blackStrokePaint.setStrokeWidth(5);

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(5);

        thinPaint = new Paint();
        thinPaint.setAntiAlias(true);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setColor(Color.BLACK);
        thinPaint.setStrokeWidth(1);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(1);

        downWidth = screenWidth - 150;
        downHeight = screenWidth - 500;
        System.out.println("top"+topWidth);
        // Only this second pair takes effect; downWidth and downHeight place the later Path boxes
        // on screen and do not touch the plotter coordinates.
        downWidth = screenWidth - 200;
        downHeight = screenHeight - 400;

        RectF rectx = null;

        rectx = new RectF(topWidth,topHeight,downWidth,downHeight);

        // This 100×100 box at (topWidth, topHeight) replaces the one above, so the measured width
        // and height are both 100 and d_temp becomes 100.
        rectx = new RectF(topWidth,topHeight,topWidth+100,topHeight+100);
        m_ArcStartAngle = 180.0;	// 曲线的起始角度和终止角度
        m_ArcEndAngle = 180.0 + 90.0;


        m_ErrorValue = 0.0;	// 直线化误差初始值

        /*设立比例*/
        // 获得曲线的高和宽 和 绘制时候的缩放值
        dwStaticWidth = (int) Math.abs(rectx.right - rectx.left); // 控件的宽 即保存矩形的宽
        System.out.println("rectx.right"+rectx.right+"rectx.left"+rectx.left);
        dwStaticHeight = (int) Math.abs(rectx.bottom - rectx.top);
        System.out.println(dwStaticWidth+","+dwStaticHeight);
        if(dwStaticWidth < dwStaticHeight)
        {
            d_temp = dwStaticWidth ;
        }
        else
        {
            d_temp = dwStaticHeight;
        }
        // With m_ArcRadius 10 the scale is 100/(2*10) = 5, so Path points sit 50 pixels from the
        // box centre.
        dbScalePltDraw = d_temp /(m_ArcRadius*2);	//因为m_ArcRadius采用毫米单位，而对于技术值来说它是pixel
        // 根据精度求出算法

        double cur_arc_a = PI2*m_ArcStartAngle/360;				// 设定当前笔头处的弧度	PI2*180/360 = PI
        // A quarter turn split evenly, 90/100 = 0.9 degrees by default. A segment count of 0 makes
        // this infinite, so every later cosine and sine is NaN and each (long) cast yields 0.
        double delta_a = 90/m_SegmentNumble;		//设定每段曲线对应的增量角度值	(270-180)/100 = 0.9
        System.out.println("delta_a"+delta_a);
        double delta_arc_a = PI2*delta_a/360.0 ;	// 根据增量角度值，将其转换为弧度 3.14*0.9/180  6.28*0.9/360
        System.out.println("delta_arc_a"+delta_arc_a);
        // Stepping before moveTo puts the first lineTo one chord past the start; after the loop
        // below the angle is 180° + 0.9° + 90° = 270.9° by default.
        cur_arc_a += delta_arc_a; 				// 当前笔头弧度增加delta_arc_a
        System.out.println("cur_arc_a"+cur_arc_a);
        // Largest gap between the arc and one chord, R(1 − cos(δ/2)); for R 10 and δ ≈ 0.0157 rad
        // this is about 0.0003. It stays in the field; the output does not read it.
        m_ErrorValue = (double) (m_ArcRadius*(1-Math.cos(delta_arc_a/2))); //直线化误差计算
        // 创建一段轨迹，这段轨迹即是曲线在绘制过程中的一段直线段
        Path pathx = new Path();
        pathx.moveTo((float)((rectx.right+rectx.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(PI2*m_ArcStartAngle/360.0))),(float)((rectx.bottom+rectx.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(PI2*m_ArcStartAngle/360.0))));
        // 根据分段多少进行轨迹段生成
        for(int i=0;i<m_SegmentNumble;i++)
        {
            pathx.lineTo((float)((rectx.right+rectx.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(cur_arc_a))),(float)((rectx.bottom+rectx.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(cur_arc_a))));
            cur_arc_a += delta_arc_a;
            System.out.println("cur_arc_a:"+cur_arc_a);
            System.out.println("x:"+(rectx.right/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(cur_arc_a)))
                    +"y:"+(rectx.bottom/2+ m_ArcRadius*dbScalePltDraw*(-Math.sin(cur_arc_a))));
        }
        List<String> all_list = new ArrayList<String>();
        PLTPoint plt_point = null;

        String startX="";
        String startY="";
        String endX="";
        String endY="";
        double center_x=m_ArcRadius;
        double center_y=m_ArcRadius;
        // 点位弧度接着轨迹段的弧度继续累加
        for(int i = 0 ; i < m_SegmentNumble+1;i++,cur_arc_a+=delta_arc_a)
        {
            plt_point = new PLTPoint();
            plt_point.PD = 002;

            double x1 = center_x + m_ArcRadius*(Math.cos(cur_arc_a));
            double y1 = center_y + m_ArcRadius*(Math.sin(cur_arc_a));

            // X uses −cos while x1 uses +cos, mirroring the point: with R 10 this gives about
            // (393, 0) at 270.9° and (0, 406) at 360.9°, the corner at the origin.
            plt_point.X = (long) ((center_x + m_ArcRadius*(-Math.cos(cur_arc_a)))*40 );
            plt_point.Y =(long) (y1*40);

            // The entry and exit moves come from the unmirrored x1 of the first point: with R 10,
            // x1*40 is about 406, so the start is about (246, 0) and the end about (506, −40).
            if(i == 0){
                startX = String.valueOf((long) (x1*40)-160);
                startY = String.valueOf((long) (y1*40));
                endX= String.valueOf((long) (x1*40)+100);
                endY = String.valueOf((long) (y1*40)-40);


            }

            // Points are stored in ascending angle order; the loop below emits them reversed, so
            // the pen travels each corner the other way.
            all_list.add(i, plt_point.X + "," + plt_point.Y);

        }


        String rec_plt_str="";
        for(int i = all_list.size()-1 ; i >= 0; i--)
        {
            rec_plt_str += "PD"
                    + all_list.get(i).toString() + "; ";
        }

        RectF rectx1 = null;
        // Second corner, in another 100-pixel box, so the scale matches the first; its plotter
        // points sweep about 180.9° to 270.9°.
        rectx1 = new RectF(topWidth,downHeight-100,topWidth+100,downHeight);
        m_ArcStartAngle = 90.0;	// 曲线的起始角度和终止角度
        m_ArcEndAngle = 90.0 + 90.0;

        m_ErrorValue = 0.0;	// 直线化误差初始值

        /*设立比例*/
        // 获得曲线的高和宽 和 绘制时候的缩放值
        dwStaticWidth = (int) Math.abs(rectx1.right - rectx1.left);
        dwStaticHeight = (int) Math.abs(rectx1.bottom - rectx1.top);
        if(dwStaticWidth < dwStaticHeight)
        {
            d_temp = dwStaticWidth ;
        }
        else
        {
            d_temp = dwStaticHeight;
        }
        dbScalePltDraw = d_temp /(m_ArcRadius*2);	//因为m_ArcRadius采用毫米单位，而对于技术值来说它是pixel
        // 根据精度求出算法
//        角弧度
        cur_arc_a = PI2*m_ArcStartAngle/360;
        delta_arc_a = PI2*delta_a/360.0 ;
        m_ErrorValue = (double) (m_ArcRadius*(1-Math.cos(delta_arc_a/2))); //直线化误差计算
        // 创建一段轨迹，这段轨迹即是曲线在绘制过程中的一段直线段
        Path pathx1 = new Path();
        pathx1.moveTo((float)((rectx1.right+rectx1.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(PI2*m_ArcStartAngle/360.0))),(float)((rectx1.bottom+rectx1.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(PI2*m_ArcStartAngle/360.0))));
        // Same early step as the first corner, so the plotter sweep again starts 90.9° past
        // m_ArcStartAngle.
        cur_arc_a += delta_arc_a;

        // 根据分段多少进行轨迹段生成
        for(int i=0;i<m_SegmentNumble;i++)
        {
            pathx1.lineTo((float)((rectx1.right+rectx1.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(cur_arc_a))),(float)((rectx1.bottom+rectx1.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(cur_arc_a))));
            cur_arc_a += delta_arc_a;
        }

        List<String> all_list1 = new ArrayList<String>();

        center_x = m_ArcRadius;
        center_y = m_ArcRadius;
        for(int i = 0 ; i < m_SegmentNumble+1;i++,cur_arc_a+=delta_arc_a)
        {
            plt_point = new PLTPoint();
            plt_point.PD = 002;
            double x1 = center_x + m_ArcRadius*(Math.cos(cur_arc_a));
            // Subtracting sin flips the arc, and the Y offset adhight − 2R·40 lifts it to the top:
            // with R 10 and adhight 4000 the points run from about (0, 3606) to (406, 3999).
            double y1 = center_y - m_ArcRadius*(Math.sin(cur_arc_a));
            plt_point.X = (long) (x1*40);
            plt_point.Y =(long)( y1*40 + (adhight-m_ArcRadius*2*40));

            all_list1.add(i, plt_point.X + "," + plt_point.Y);

        }

        String rec_plt_str1="";
        for(int i = all_list1.size()-1 ; i >= 0; i--)
        {
            rec_plt_str1 += "PD"
                    + all_list1.get(i).toString() + "; ";
        }


        RectF rectx2 = null;
        // Third corner; its plotter points sweep about 90.9° to 180.9°.
        rectx2 = new RectF(downWidth-100,downHeight-100,downWidth,downHeight);
        m_ArcStartAngle = 0.0;	// 曲线的起始角度和终止角度
        m_ArcEndAngle = 90.0;

        m_ErrorValue = 0.0;	// 直线化误差初始值

        /*设立比例*/
        // 获得曲线的高和宽 和 绘制时候的缩放值
        dwStaticWidth = (int) Math.abs(rectx2.right - rectx2.left);
        dwStaticHeight = (int) Math.abs(rectx2.bottom - rectx2.top);
        if(dwStaticWidth < dwStaticHeight)
        {
            d_temp = dwStaticWidth ;
        }
        else
        {
            d_temp = dwStaticHeight;
        }
        dbScalePltDraw = d_temp /(m_ArcRadius*2);	//因为m_ArcRadius采用毫米单位，而对于技术值来说它是pixel
        // 根据精度求出算法
//        角弧度
        cur_arc_a = PI2*m_ArcStartAngle/360;
        delta_arc_a = PI2*delta_a/360.0 ;
        m_ErrorValue = (double) (m_ArcRadius*(1-Math.cos(delta_arc_a/2))); //直线化误差计算
        // 创建一段轨迹，这段轨迹即是曲线在绘制过程中的一段直线段
        Path pathx2 = new Path();
        pathx2.moveTo((float)((rectx2.right+rectx2.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(PI2*m_ArcStartAngle/360.0))),(float)((rectx2.bottom+rectx2.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(PI2*m_ArcStartAngle/360.0))));
        cur_arc_a += delta_arc_a;

        // 根据分段多少进行轨迹段生成
        for(int i=0;i<m_SegmentNumble;i++)
        {
            pathx2.lineTo((float)((rectx2.right+rectx2.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(cur_arc_a))),(float)((rectx2.bottom+rectx2.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(cur_arc_a))));
            cur_arc_a += delta_arc_a;
        }

        List<String> all_list2 = new ArrayList<String>();

        center_x = m_ArcRadius;
        center_y = m_ArcRadius;
        for(int i = 0 ; i < m_SegmentNumble+1;i++,cur_arc_a+=delta_arc_a)
        {
            plt_point = new PLTPoint();
            plt_point.PD = 002;
            // Mirrored in X and shifted by both offsets, this corner sits at (adwidth, adhight):
            // with adwidth 2000, adhight 4000 and R 10 it runs from about (1606, 3999) to (1999,
            // 3593).
            double x1 = center_x + m_ArcRadius*(-Math.cos(cur_arc_a));
            double y1 = center_y + m_ArcRadius*(Math.sin(cur_arc_a));
            plt_point.X = (long) (x1*40 + (adwidth-m_ArcRadius*2*40));
            plt_point.Y =(long) (y1*40 + (adhight-m_ArcRadius*2*40));
            all_list2.add(i, plt_point.X + "," + plt_point.Y);

        }

        String rec_plt_str2="";
        for(int i = all_list2.size()-1 ; i >= 0; i--)
        {
            rec_plt_str2 += "PD"
                    + all_list2.get(i).toString() + "; ";
        }


        RectF rectx3 = null;
        // Fourth corner; its plotter points sweep about 360.9° to 450.9°.
        rectx3 = new RectF(downWidth-100,topHeight,downWidth,topHeight+100);
        m_ArcStartAngle = 270.0;	// 曲线的起始角度和终止角度
        m_ArcEndAngle = 360.0;

        m_ErrorValue = 0.0;	// 直线化误差初始值

        /*设立比例*/
        // 获得曲线的高和宽 和 绘制时候的缩放值
        dwStaticWidth = (int) Math.abs(rectx3.right - rectx3.left);
        dwStaticHeight = (int) Math.abs(rectx3.bottom - rectx3.top);
        if(dwStaticWidth < dwStaticHeight)
        {
            d_temp = dwStaticWidth ;
        }
        else
        {
            d_temp = dwStaticHeight;
        }
        dbScalePltDraw = d_temp /(m_ArcRadius*2);	//因为m_ArcRadius采用毫米单位，而对于技术值来说它是pixel
        // 根据精度求出算法
//        角弧度
        cur_arc_a = PI2*m_ArcStartAngle/360;
        delta_arc_a = PI2*delta_a/360.0 ;
        m_ErrorValue = (double) (m_ArcRadius*(1-Math.cos(delta_arc_a/2))); //直线化误差计算
        // 创建一段轨迹，这段轨迹即是曲线在绘制过程中的一段直线段
        Path pathx3 = new Path();
        pathx3.moveTo((float)((rectx3.right+rectx3.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(PI2*m_ArcStartAngle/360.0))),(float)((rectx3.bottom+rectx3.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(PI2*m_ArcStartAngle/360.0))));
        cur_arc_a += delta_arc_a;

        // 根据分段多少进行轨迹段生成
        for(int i=0;i<m_SegmentNumble;i++)
        {
            pathx3.lineTo((float)((rectx3.right+rectx3.left)/2+ m_ArcRadius*dbScalePltDraw*(Math.cos(cur_arc_a))),(float)((rectx3.bottom+rectx3.top)/2+ m_ArcRadius*dbScalePltDraw*(Math.sin(cur_arc_a))));
            cur_arc_a += delta_arc_a;
        }



        List<String> all_list3 = new ArrayList<String>();

        center_x = m_ArcRadius;
        center_y = m_ArcRadius;
        for(int i = 0 ; i < m_SegmentNumble+1;i++,cur_arc_a+=delta_arc_a)
        {
            plt_point = new PLTPoint();
            plt_point.PD = 002;
            double x1 = center_x + m_ArcRadius*(Math.cos(cur_arc_a));
            // Shifted only in X, this corner lies at (adwidth, 0): with the same numbers it runs
            // from about (1999, 393) to (1593, 0).
            double y1 = center_y + m_ArcRadius*(-Math.sin(cur_arc_a));
            plt_point.X = (long) (x1*40 + (adwidth-m_ArcRadius*2*40));
            plt_point.Y =(long) (y1*40);
            all_list3.add(i, plt_point.X + "," + plt_point.Y);

        }

        String rec_plt_str3="";
        for(int i = all_list3.size()-1 ; i >= 0; i--)
        {
            rec_plt_str3 += "PD"
                    + all_list3.get(i).toString() + "; ";
        }


        // Corners are joined in the order (adwidth, 0), (adwidth, adhight), (0, adhight), origin,
        // each reversed, and the pen draws the straight edges between runs. With the numbers above
        // the pen goes (246,0) → (1593,0) … (1999,393) → (1999,3593) … (1606,3999) → (406,3999) …
        // (0,3606) → (0,406) … (393,0), ending at (506,−40).
        plt = "IN " + "IN " + "PU0,0; "
                + "PU"+startX+","+startY+"; " +"PD"+startX+","+startY+"; " + rec_plt_str3 + rec_plt_str2 + rec_plt_str1 + rec_plt_str + "PD"+endX+","+endY+"; " +"U0,0; @;";
        // Puts back the first corner's angles and clears m_ErrorValue, so after blist these fields
        // hold the values set for the first corner.
        m_ArcStartAngle = 180.0;	// 曲线的起始角度和终止角度
        m_ArcEndAngle = 180.0 + 90.0;
        m_ErrorValue = 0.0;

        return plt;
    }

}
