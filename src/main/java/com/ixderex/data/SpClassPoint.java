/*
 * Stores the point list of one shape with its type, selection flag, X/Y offsets and X/Y zoom
 * factors, all kept through plain getters and setters with no derived logic.
 */
package com.ixderex.data;

import java.util.ArrayList;
import java.util.List;

/*一个封闭图形的数据*/
/*这个类用来存储某一个特定的形状的点集*/
public class SpClassPoint {
	int type=0;
	boolean isSelect=false;
	/**
	 * setPointList keeps the caller's list object itself, so later changes made through either
	 * reference show up in both; a new shape starts with an empty list.
	 */
	List<PltDataPoint> pointList=new ArrayList<PltDataPoint>();
	int offsetX=0;
	int offsetY=0;
	/**
	 * Zoom factors start at 1 and offsets at 0, so a new shape is unscaled and unshifted.
	 */
	float zoomNumX=1;
	float zoomNumY=1;
	
	public void setOffsetX(int x){
		offsetX=x;
	}
	
	public int getOffsetX(){
		return offsetX;
	}
	
	public void setOffsetY(int y){
		offsetY=y;
	}
	
	public int getOffsetY(){
		return offsetY;
	}
	
	public void setZoomNumX(float x){
		zoomNumX=x;
	}
	
	public float getZoomNumX(){
		return zoomNumX;
	}

	public void setZoomNumY(float x){
		zoomNumY=x;
	}
	
	public float getZoomNumY(){
		return zoomNumY;
	}
	
	public void setSelect(boolean x){
		isSelect=x;
	}
	
	public boolean getSelect(){
		return isSelect;
	}
	
	public void setType(int x){
		type=x;
	}
	
	public int getType(){
		return type;
	}
	
	public void setPointList(List<PltDataPoint> x){
		pointList=x;
	}
	
	public List<PltDataPoint> getPointList(){
		return pointList;
	}
}
