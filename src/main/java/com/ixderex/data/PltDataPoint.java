/*
 * Holds one plot point: integer X and Y coordinates and a character PD, reachable as public fields
 * or through accessors.
 */
package com.ixderex.data;

public class PltDataPoint {
	public int X;
	public int Y;
	public char PD;
	
	public PltDataPoint(){
		
	}

	public int getX() {
		return X;
	}

	public void setX(int x) {
		X = x;
	}

	public int getY() {
		return Y;
	}

	public void setY(int y) {
		Y = y;
	}

	public char getPD() {
		return PD;
	}

	public void setPD(char pD) {
		PD = pD;
	}
	
	
}
