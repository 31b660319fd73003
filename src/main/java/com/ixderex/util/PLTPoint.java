/*
 * Plain holder for one point: X and Y coordinates as long, and PD and SP as boxed Byte values that
 * may be null, with getters, setters and a debug toString.
 */
package com.ixderex.util;

public class PLTPoint {
    public long X;
    public long Y;
    public Byte PD;
    Byte SP;


    public long getX() {
        return X;
    }

    /**
     * The setters take an int that widens to long, so a coordinate outside int range can only be
     * stored by writing the public field.
     */
    public void setX(int x) {
        X = x;
    }

    public long getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    public Byte getPD() {
        return PD;
    }

    public void setPD(Byte PD) {
        this.PD = PD;
    }

    public Byte getSP() {
        return SP;
    }

    public void setSP(Byte SP) {
        this.SP = SP;
    }

    @Override
    public String toString() {
        return "PLTPoint{" +
                "X=" + X +
                ", Y=" + Y +
                ", PD=" + PD +
                ", SP=" + SP +
                '}';
    }
}
