/*
 * Produces a plotter command string that traces a plain rectangle whose sides are the
 * constructor's width and height, each multiplied by 40. rectlist gathers five points as "x,y"
 * strings and writes them out in reverse as pen moves after PU0,0. It stores the text in plt, so
 * getPlt returns it afterwards.
 */
package com.ixderex.view;

import android.graphics.Paint;

import com.ixderex.util.PLTPoint;

import java.util.ArrayList;
import java.util.List;

public class RectConfig {
    double  height, width ;
    String  plt ;
    Paint textPaint;
    double screenHeight;
    double screenWidth ;
    float downHeight;
    float downWidth;


    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getPlt() {
        return plt;
    }

    public void setPlt(String plt) {
        this.plt = plt;
    }

    public  RectConfig(double width,double height){
        this.width = width;
        this.height = height;
    }


    public String rectlist() {
        List<String> rect_plt_list = new ArrayList<String>();
        PLTPoint plt_point;
        rect_plt_list.clear();
        plt_point = new PLTPoint();
        // 02 and 002 are octal literals, both equal to 2; only X and Y reach the output.
        plt_point.PD = 02;
        plt_point.X = 0L;
        plt_point.Y = 80L;
        rect_plt_list.add(plt_point.X + "," + plt_point.Y);
        plt_point = new PLTPoint();
        plt_point.PD = 02;
        plt_point.X = 0L;
        // The vertical sides run from 80 up to 40*(height+2), so the drawn box is 40*width by
        // 40*height; the (long) casts drop fractions.
        plt_point.Y = (long) (40* (height+2));
        rect_plt_list.add(plt_point.X + "," + plt_point.Y);
        plt_point = new PLTPoint();
        plt_point.PD = 002;
        plt_point.X = (long) (40 * (width+0));
        plt_point.Y = (long) (40*(height+2));
        rect_plt_list.add(plt_point.X + "," + plt_point.Y);
        plt_point = new PLTPoint();
        plt_point.PD = 002;
        plt_point.X = (long) (40 * (width+0));
        plt_point.Y = (long) 80;
        rect_plt_list.add(plt_point.X + "," + plt_point.Y);
        plt_point = new PLTPoint();
        plt_point.PD = 002;
        plt_point.X =-80L;
        plt_point.Y = 80L;
        rect_plt_list.add(plt_point.X + "," + plt_point.Y);
        String plt_str = "";
        // Walking backwards makes the last point added the entry point: width 10 and height 5 give
        // IN IN PU0,0; PU-80,80; PD-80,80; PD400,80; PD400,280; PD0,280; PD0,80; PD0,0; U0,0; @;
        for (int i = rect_plt_list.size() - 1; i >= 0; i--) {
            if (i == rect_plt_list.size() - 1) {
                plt_str = plt_str + "PU0,0; PU"
                        + rect_plt_list.get(i).toString() + "; PD"
                        + rect_plt_list.get(i).toString() + "; ";
            } else {
                plt_str = plt_str + "PD"
                        + rect_plt_list.get(i).toString() + "; ";
                if (i == 0) {
                    plt_str += "PD0,0; ";
                }
            }
        }
        plt_str += "U0,0; @;";
        plt ="IN " + "IN " + plt_str;
        return plt; // 返回生成的PLT结果
    }


}
