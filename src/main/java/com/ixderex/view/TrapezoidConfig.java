/*
 * Turns a trapezoid's top width, bottom width and height into a plotter command string of pen-up
 * (PU) and pen-down (PD) moves, scaling each unit by 40. tzlist collects the corner coordinates in
 * a list, then walks that list backwards to emit the moves. It stores the result in plt and also
 * returns it.
 */
package com.ixderex.view;

import android.graphics.Paint;

import com.ixderex.util.PLTPoint;

import java.util.ArrayList;
import java.util.List;

public class TrapezoidConfig {

    double top;
    double down;
    double height;
    String plt;
    Paint bpaint;
    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getDown() {
        return down;
    }

    public void setDown(double down) {
        this.down = down;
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

    /**
     * No checks are made on the inputs; the values are used as given when tzlist runs.
     */
    public TrapezoidConfig(double top, double down, double height) {
        this.top = top;
        this.down = down;
        this.height = height;
    }

    public String tzlist() {
        List<String> list_index = new ArrayList<String>();

        //原点
        PLTPoint firstData = new PLTPoint();
        firstData.PD = new Byte("2");
        firstData.X = (long)(0.0);
        firstData.Y = (long)(0.0);
        list_index.add( firstData.X+","+firstData.Y);

        //第三者
        PLTPoint thirdData = new PLTPoint();
        thirdData.PD = new Byte("2");
        // The top edge is centred over the base, starting (down - top) / 2 in from the left. The
        // cast to long truncates, and a top larger than down makes this offset negative.
        thirdData.X = (long) ((0.0 + (down-top) / 2)*40);
        thirdData.Y = (long)((0.0 + height)*40);

        list_index.add( thirdData.X+","+thirdData.Y);
        //第四者
        PLTPoint fourData = new PLTPoint();
        fourData.PD = (new Byte("2"));
        fourData.X = (long) ((down - ((down-top) / 2))*40);
        fourData.Y = (long)((0.0 + height)*40);
        list_index.add( fourData.X+","+fourData.Y);
        //第二者
        PLTPoint secondData = new PLTPoint();
        secondData.PD = (new Byte("2"));
        secondData.X = (long)(down*40);
        secondData.Y = (long)(0.0 )*40;
        list_index.add( secondData.X+","+secondData.Y);
        PLTPoint firstData_f = new PLTPoint();
        firstData_f.PD = (new Byte("2"));
        // A lead-in point 2.5 units left of the origin, at -100, where the pen first goes down.
        firstData_f.X = (long) ((0.0+-(2.5))*40);
        firstData_f.Y = (long)( (0.0) );
        list_index.add( firstData_f.X+","+firstData_f.Y);

        String plt = "";
        int j = 0;
        // Example: top 60, down 100 and height 50 give PU0,0; PU-100,0; PD-100,0; PD4000,0;
        // PD3200,2000; PD800,2000; PD0,0; PD0,-50; here the first pass, on the last list entry,
        // restarts the string, and the pass at index 0 adds the final PD0,-50.
        for (int i = list_index.size() - 1; i >= j; i--) {
            if (i == list_index.size() - 1) {
                plt = "PU0,0; PU" + list_index.get(i).toString() + "; PD" + list_index.get(i).toString() + "; ";
            } else {
                plt = plt + "PD" + list_index.get(i).toString()+ "; ";
                if(i == 0){
                    plt = plt+ "PD0,-50; ";
                }

            }
        }
        // Writes the field, since the local plt above shadows it, so getPlt returns this result
        // afterwards.
        this.plt ="IN IN " + plt  + "U0,0; @;";
        return this.plt;
    }
}
