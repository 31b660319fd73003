/*
 * Parses a semicolon- or space-separated plotter command string into groups of pen-up and pen-down
 * points, changes those points in place, and writes them back out as an encoded command string.
 * getCuttingString fills spClassPoints, which the transform and output methods then read and
 * change. setPointMinMax caches the bounding box in public fields. DataMirror, Rotate and
 * OutputNowPLTData read that box but never refresh it. A usual order is parse, compute bounds,
 * shift or mirror or rotate, then output; each transform overwrites coordinates, so calling one
 * twice applies it twice.
 */
package com.ixderex.util;

import com.ixderex.data.PltDataPoint;
import com.ixderex.data.SpClassPoint;

import java.util.ArrayList;
import java.util.List;

public class RedPltFileToPoint  {
	/**
	 * Holds the parsed groups. setSpClassPoints can replace it, but getCuttingString clears this
	 * same list at its start, so a list handed in through the setter is emptied on the next parse.
	 */
	private List<SpClassPoint> spClassPoints = new ArrayList<>();
	byte[] cmdBuf = new byte[20];
	int cnt = 0;
	char buffer;
	/**
	 * Approximation of pi that only PeepParmAngle uses, to convert degrees to radians.
	 */
	private static final double PI = 3.14159265;

	/**
	 * Bounding box and its width and height, all -1 until setPointMinMax runs; they are public, so
	 * callers can read them directly as well as through the getters.
	 */
	public int iMaxX = -1;
	public int iMaxY = -1;
	public int MaxYLenght = -1;
	public int MaxXLenght = -1;
	public int iMinY = -1;
	public int iMinX = -1;

	public void setSpClassPoints(List<SpClassPoint> spClassPoints) {
		this.spClassPoints = spClassPoints;
	}

	public List<SpClassPoint> getSpClassPoints() {
		return spClassPoints;
	}

	/**
	 * Splits on single spaces when the input holds "IN IN ", and on semicolons otherwise, then
	 * walks the tokens. SP starts a group of a given type, PU starts a group with the current
	 * type, PD appends drawn points and @ stops the parse. A group is stored in spClassPoints only
	 * when a later SP, PU or @ token closes it and it holds at least one point. A PD token expects
	 * an earlier SP or PU to have created the point list.
	 */
	public void getCuttingString(String Data) {
		spClassPoints.clear();
		String[] gCode;
		Boolean isPU = false;
		int currentX = 0;
		int currentY = 0;
		SpClassPoint spClassPoint = null;
		List<PltDataPoint> pointList = null;
		int pointType = 0;
		if (Data.contains("IN IN ")) {
			gCode = Data.split(" ");
		} else {
			gCode = Data.split(";");
		}

		for (int i = 0; i < gCode.length; i++) {
			if (!gCode[i].isEmpty()) {
				if (gCode[i].contains("SP") || gCode[i].contains("@")) {
					// Closes the open group before handling this token; empty groups are dropped.
					if (null != pointList && pointList.size() > 0) {
						spClassPoint.setPointList(pointList);
						spClassPoints.add(spClassPoint);
					}
					if (gCode[i].contains("@")) {
						// The @ terminator ends the parse after the last group is saved, so any
						// tokens after it are ignored.
						return;
					}
					// The group type is the number after the first "P". For example, "SP3" gives
					// type 3, and a bare "SP" gives type 0.
					String penNumber = gCode[i].substring(gCode[i].indexOf("P") + 1, gCode[i].length()).trim();
					pointType = penNumber.isEmpty() ? 0 : Integer.parseInt(penNumber);
					spClassPoint = new SpClassPoint();
					spClassPoint.setType(pointType);
					pointList = new ArrayList<>();
					pointList.clear();
				}
				// Each PU begins a fresh group that keeps the last SP type and records the pen-up
				// position as its first point, marked 'U'. For example, "PU100,200" gives a 'U'
				// point at (100,200), and a PU with no coordinates gives (0,0).
				if (gCode[i].contains("PU")) {
					if (null != pointList && pointList.size() > 0) {
						spClassPoint.setPointList(pointList);
						spClassPoints.add(spClassPoint);
					}
					spClassPoint = new SpClassPoint();
					spClassPoint.setType(pointType);
					pointList = new ArrayList<>();
					pointList.clear();
					isPU = true;
					PltDataPoint pltDataPoint = new PltDataPoint();
					pltDataPoint.setPD('U');
					if (gCode[i].contains(",")) {
						currentX = Integer
								.parseInt(gCode[i].substring(gCode[i].indexOf("U") + 1, gCode[i].indexOf(",")));
						currentY = Integer.parseInt(gCode[i].substring(gCode[i].indexOf(",") + 1, gCode[i].length()));
					} else if (gCode[i].contains(" ")) {
						// Space-separated coordinates, as in "PU100 200", can only occur when the
						// input was split on semicolons.
						currentX = Integer.parseInt(gCode[i].substring(gCode[i].indexOf("U") + 1, gCode[i].indexOf(" ")));
						currentY = Integer.parseInt(gCode[i].substring(gCode[i].indexOf(" ") + 1, gCode[i].length()));
					} else {
						currentX = 0;
						currentY = 0;
					}
					pltDataPoint.setX(currentX);
					pltDataPoint.setY(currentY);
					pointList.add(pltDataPoint);
				} else if (gCode[i].contains("PD")) {
					int newX = 0;
					int newY = 0;
					if (gCode[i].contains(",")) {
						newX = Integer.parseInt(gCode[i].substring(gCode[i].indexOf("D") + 1, gCode[i].indexOf(",")));
						newY = Integer.parseInt(gCode[i].substring(gCode[i].indexOf(",") + 1, gCode[i].length()));
					} else if (gCode[i].contains(" ")) {
						newX = Integer.parseInt(gCode[i].substring(gCode[i].indexOf("D") + 1, gCode[i].indexOf(" ")));
						newY = Integer.parseInt(gCode[i].substring(gCode[i].indexOf(" ") + 1, gCode[i].length()));
					}
					// The first PD after a PU also writes a 'D' point at the pen-up position, so
					// each drawn group starts with a down point there. If the PD target equals
					// that position, only one 'D' point is added. Example: after PU10,10, the
					// token PD30,10 adds D(10,10) and then D(30,10).
					if (true == isPU) {
						if (newX == currentX && newY == currentY) {
							PltDataPoint pltDataPoint = new PltDataPoint();
							pltDataPoint.setPD('D');
							pltDataPoint.setX(newX);
							pltDataPoint.setY(newY);
							pointList.add(pltDataPoint);
						} else {
							PltDataPoint pltDataPoint = new PltDataPoint();
							pltDataPoint.setPD('D');
							pltDataPoint.setX(currentX);
							pltDataPoint.setY(currentY);
							pointList.add(pltDataPoint);

							pltDataPoint = new PltDataPoint();
							pltDataPoint.setPD('D');
							pltDataPoint.setX(newX);
							pltDataPoint.setY(newY);
							pointList.add(pltDataPoint);
						}
						currentX = newX;
						isPU = false;
					} else {
						// A later PD that repeats the current position adds nothing, so
						// consecutive duplicates are dropped.
						if (newX != currentX || newY != currentY) {
							PltDataPoint pltDataPoint = new PltDataPoint();
							pltDataPoint.setPD('D');
							pltDataPoint.setX(newX);
							pltDataPoint.setY(newY);
							pointList.add(pltDataPoint);
						}
						currentX = newX;
					}
					// currentY is updated here for both branches, while each branch sets currentX
					// itself.
					currentY = newY;
				}
			}

		}
	}

	/**
	 * Scans every stored point and keeps the smallest and largest X and Y; while all four bounds
	 * are still -1, the next point seeds them. Example: points (10,5) and (30,2) give X 10..30 and
	 * Y 2..5, so the widths are 20 and 3. With no points, both lengths come out 0.
	 */
	public void setPointMinMax() {
		MaxYLenght = -1;
		MaxXLenght = -1;
		iMaxY = -1;
		iMinY = -1;
		iMinX = -1;
		iMaxX = -1;
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					if (iMaxX == -1 && iMinX == -1 && iMinY == -1 && iMaxY == -1) {
						iMaxX = spClassPoints.get(i).getPointList().get(j).getX();
						iMinX = spClassPoints.get(i).getPointList().get(j).getX();
						iMinY = spClassPoints.get(i).getPointList().get(j).getY();
						iMaxY = spClassPoints.get(i).getPointList().get(j).getY();
					} else {
						iMaxX = Math.max(spClassPoints.get(i).getPointList().get(j).getX(), iMaxX);
						iMaxY = Math.max(spClassPoints.get(i).getPointList().get(j).getY(), iMaxY);
						iMinX = Math.min(spClassPoints.get(i).getPointList().get(j).getX(), iMinX);
						iMinY = Math.min(spClassPoints.get(i).getPointList().get(j).getY(), iMinY);
					}
				}
			}
		}
		MaxYLenght = iMaxY - iMinY;
		MaxXLenght = iMaxX - iMinX;
	}

	public int getPointMinX() {
		return iMinX;
	}

	public int getPointMinY() {
		return iMinY;
	}

	public int getPointMaxX() {
		return iMaxX;
	}

	public int getPointMaxY() {
		return iMaxY;
	}

	public int getMaxXLenght() {
		return MaxXLenght;
	}

	public int getMaxYLenght() {
		return MaxYLenght;
	}

	/**
	 * 将所有坐标减去偏移量(offsetx, offsety)
	 */
	public void OffsetOrigin(int offsetx, int offsety) {

		// Passing iMinX and iMinY from setPointMinMax moves the shape so its box starts at (0,0).
		// The cached bounds are not updated and still describe the old position.
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					int x = spClassPoints.get(i).getPointList().get(j).getX();
					int y = spClassPoints.get(i).getPointList().get(j).getY();
					int srcx = x - offsetx;
					int srcy = y - offsety;
					spClassPoints.get(i).getPointList().get(j).setX(srcx);
					spClassPoints.get(i).getPointList().get(j).setY(srcy);
				}
			}
		}
	}

	/**
	 * 图形数据镜像转换
	 */
	public void DataMirror(int mirletX, int mirletY) {

		// Reflects X when mirletX is 1 and Y when mirletY is 1; any other value leaves that axis
		// as it is. The formula is x' = (iMaxX - iMinX) - x. With bounds 10..30, x=0 becomes 20
		// and x=20 becomes 0, so the result stays in 0..20 only if the points were first shifted
		// to start at zero.
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					if (mirletX == 1) {
						int srcx = iMaxX - iMinX - spClassPoints.get(i).getPointList().get(j).getX();
						spClassPoints.get(i).getPointList().get(j).setX(srcx);
					}
					if (mirletY == 1) {
						int srcy = iMaxY - iMinY - spClassPoints.get(i).getPointList().get(j).getY();
						spClassPoints.get(i).getPointList().get(j).setY(srcy);
					}
				}
			}
		}

	}

	/**
	 * 图形数据旋转
	 */
	public void Rotate() {
		// Maps each point to (H - y, W - x), where W and H are the cached width and height. With
		// W=20 and H=10, (0,0) goes to (10,20) and (20,10) goes to (0,0). The cached bounds are
		// not swapped afterwards, so setPointMinMax must run again before anything reads them.
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {

					int srcx = iMaxX - iMinX - spClassPoints.get(i).getPointList().get(j).getX();
					int srcy = iMaxY - iMinY - spClassPoints.get(i).getPointList().get(j).getY();
					spClassPoints.get(i).getPointList().get(j).setX(srcy);
					spClassPoints.get(i).getPointList().get(j).setY(srcx);
				}
			}
		}
	}

	/**
	 * 交换XY
	 */
	public void ExChangeXY() {

		// Swaps X and Y for every point in place and leaves the cached bounds as they were.
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					int x = spClassPoints.get(i).getPointList().get(j).getX();
					int y = spClassPoints.get(i).getPointList().get(j).getY();
					int srcx = y;
					int srcy = x;
					spClassPoints.get(i).getPointList().get(j).setX(srcx);
					spClassPoints.get(i).getPointList().get(j).setY(srcy);
				}
			}
		}
	}

	/**
	 * 将所有坐标数据按指定角度旋转
	 */
	public void PeepParmAngle(double angle) {
		// Angles within 0.01 degrees of zero, including exactly 0, leave the points untouched.
		if (angle > 0) {
			if (angle < 0.01)
				return;
		} else {
			if (angle > -0.01)
				return;
		}
		double tempangle = 0;
		double shiningduan = 0;
		double shiningyu = 0;
		tempangle = angle;
		double radian = 0;
		double dradian = 0;
		// Converts degrees to radians once; the same sine and cosine then serve every point.
		dradian = tempangle / 180.0 * PI;
		radian = dradian;
		shiningduan = Math.sin(radian);
		shiningyu = Math.cos(radian);

		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					int x = spClassPoints.get(i).getPointList().get(j).getX();
					int y = spClassPoints.get(i).getPointList().get(j).getY();
					// Rotates about the origin (0,0), not about the shape's centre, using x' = x
					// cos - y sin and y' = x sin + y cos; the casts truncate toward zero. At 90
					// degrees, (100,0) becomes (0,100).
					int srcx = (int) (long) (x * shiningyu - y * shiningduan);
					int srcy = (int) (long) (x * shiningduan + y * shiningyu);
					spClassPoints.get(i).getPointList().get(j).setX(srcx);
					spClassPoints.get(i).getPointList().get(j).setY(srcy);
				}
			}
		}
	}

	/**
	 * X方向偏移200
	 */
	public void Offset5mm() {

		// Adds 200 to every X; Y is unchanged.
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					int srcx = spClassPoints.get(i).getPointList().get(j).getX();
					srcx += 200;
					spClassPoints.get(i).getPointList().get(j).setX(srcx);
				}
			}
		}
	}

	/**
	 * Y方向偏移-80
	 */
	public void OffsetDA() {

		// Subtracts 80 from every Y; X is unchanged.
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					int srcy = spClassPoints.get(i).getPointList().get(j).getY();
					srcy -= 80;
					spClassPoints.get(i).getPointList().get(j).setY(srcy);
				}
			}
		}
	}

	/**
	 * 按给定范围居中
	 * @param realLength 与MAXIMAGE比较，决定Y偏移
	 * @param realWidth  与image4K4K比较，决定X偏移
	 */
	public void CustomOffsetCenter(long realLength,long realWidth,int image4K4K,int MAXIMAGE){
		// Centres the shape in a frame image4K4K wide and MAXIMAGE long. If the shape is narrower,
		// X moves by half the spare width; otherwise X moves by a fixed 120. If it is shorter, Y
		// moves by half the spare length minus 244; otherwise Y stays. Example: a 4000 by 4000
		// frame and a 3000 by 3000 shape give +500 on X and +256 on Y, the same shift for every
		// point.
		if(null!=spClassPoints&&spClassPoints.size()>0){
			for(int i=0;i<spClassPoints.size();i++){
				for(int j=0;j<spClassPoints.get(i).getPointList().size();j++){
            		int srcx=spClassPoints.get(i).getPointList().get(j).getX();
            		int srcy=spClassPoints.get(i).getPointList().get(j).getY();
            		if(realWidth < image4K4K){
                		srcx =(int)( srcx + (image4K4K - realWidth)/2);
            		}
            		else {
            			srcx += 120;
            		}
            		if(realLength < MAXIMAGE) {
            			srcy =(int)( srcy + ((long)(MAXIMAGE - realLength)/2 - 244));
            		}
            		spClassPoints.get(i).getPointList().get(j).setX(srcx);
            		spClassPoints.get(i).getPointList().get(j).setY(srcy);
				}
			}
		}
	}
	
	/**
	 * 按cutMode对应的范围居中
	 * @param realLength 决定Y偏移
	 * @param realWidth  决定X偏移
	 * @param cutMode 0时只向X方向偏移200
	 */
	public void OffsetCenter(long realLength,long realWidth,int cutMode,boolean isHorizontal){
		
		if(null!=spClassPoints&&spClassPoints.size()>0){
			for(int i=0;i<spClassPoints.size();i++){
				for(int j=0;j<spClassPoints.get(i).getPointList().size();j++){
            		int srcx=spClassPoints.get(i).getPointList().get(j).getX();
            		int srcy=spClassPoints.get(i).getPointList().get(j).getY();
            		
            		
            		// cutMode 0 always adds 200 to X. Modes 1 to 5 centre the shape in a fixed
            		// frame only when it fits in both directions, shifting Y by half the spare
            		// length minus 304; otherwise they add 200 to X alone. Any other mode leaves
            		// the points unchanged. Example in mode 1: width 6000 and length 3000 give
            		// +600 on X and 200 - 304 = -104 on Y.
            		switch (cutMode) {
					case 0:
	                		srcx += 200;
						break;
					case 1:
						if (realWidth < 7200 && realLength < 3400) {
							srcx = (int) (srcx + (7200 - realWidth) / 2);
							srcy = (int) (srcy + ((3400 - realLength) / 2 - 304));
						} else {
							srcx += 200;
						}
						break;
					case 2:
						if (realWidth < 7200 && realLength < 4000) {
							srcx = (int) (srcx + (7200 - realWidth) / 2);
							srcy = (int) (srcy + ((4000 - realLength) / 2 - 304));
						} else {
							srcx += 200;
						}
						break;
					case 3:
						if (realWidth < 8000 && realLength < 11200) {
							srcx = (int) (srcx + (8000 - realWidth) / 2);
							srcy = (int) (srcy + ((11200 - realLength) / 2 - 304));
						} else {
							srcx += 200;
						}
						break;
					case 4:
						if (realWidth < 9800 && realLength < 12600) {
							srcx = (int) (srcx + (9800 - realWidth) / 2);
							srcy = (int) (srcy + ((12600 - realLength) / 2 - 304));
						} else {
							srcx += 200;
						}
						break;
					case 5:
						if (realWidth < 11600 && realLength < 16000) {
							srcx = (int) (srcx + (11600 - realWidth) / 2);
							srcy = (int) (srcy + ((16000 - realLength) / 2 - 304));
						} else {
							srcx += 200;
						}
						break;
					default:
						break;
					}
            		 
            		spClassPoints.get(i).getPointList().get(j).setX(srcx);
            		spClassPoints.get(i).getPointList().get(j).setY(srcy);
				}
			}
		}
	}
	
	
	
	public void OffsetCenter2(long realLength, long realWidth, int cutMode, boolean isHorizontal) {
		int x = 0;
		int y = 0;
		// Picks frame width x and length y from cutMode and orientation; modes outside 1 to 6 keep
		// both at 0.
		switch (cutMode) {
		case 1:
			x = isHorizontal ? 7200 : 4800;
			y = isHorizontal ? 4000 : 6400;
			break;
		case 2:
			x = isHorizontal ? 7600 : 5200;
			y = isHorizontal ? 4400 : 6800;
			break;
		case 3:
			x = isHorizontal ? 7800 : 10000;
			y = isHorizontal ? 9200 : 7000;
			break;
		case 4:
			x = isHorizontal ? 8000 : 12000;
			y = isHorizontal ? 11200 : 7200;
			break;
		case 5:
			x = isHorizontal ? 9800 : 13400;
			y = isHorizontal ? 12600 : 9000;
			break;
		case 6:
			x = isHorizontal ? 11600 : 16800;
			y = isHorizontal ? 16000 : 10800;
			break;
		}
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
					int srcx = spClassPoints.get(i).getPointList().get(j).getX();
					int srcy = spClassPoints.get(i).getPointList().get(j).getY();

					// cutMode 0 only adds 120 to X. Other modes test width and length separately,
					// so a shape that is too wide still has Y centred, with 120 added to X
					// instead. Example in mode 3 horizontal (7800 by 9200): width 6800 and length
					// 8200 give +500 on X and 500 - 244 = 256 on Y.
					if (cutMode == 0) {
						srcx += 120;
						spClassPoints.get(i).getPointList().get(j).setX(srcx);
					} else {
						if (realWidth < x) {
							srcx = (int) (srcx + (x - realWidth) / 2);
						} else {
							srcx += 120;
						}

						if (realLength < y) {
							srcy = (int) (srcy + ((long) (y - realLength) / 2 - 244));
						}

						spClassPoints.get(i).getPointList().get(j).setX(srcx);
						spClassPoints.get(i).getPointList().get(j).setY(srcy);
					}
				}
			}
		}
	}
	

	public String OutputNowPLTData() {

		// The body starts with "XSR;IN;" and adds one encoded command per point, written Y first
		// and then X. For example, a 'U' point at x=12, y=34 becomes "U34,12;" before encoding.
		String outData = "XSR;IN;";
		if (null != spClassPoints && spClassPoints.size() > 0) {
			for (int i = 0; i < spClassPoints.size(); i++) {
				for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {

					int x = spClassPoints.get(i).getPointList().get(j).getX();
					int y = spClassPoints.get(i).getPointList().get(j).getY();
					if (spClassPoints.get(i).getPointList().get(j).getPD() == 'U') {
						outData += DoDataEncode("U" + y + "," + x + ";");
					} else {
						outData += DoDataEncode("D" + y + "," + x + ";");
					}
				}
			}
		}
		// A closing pen-up command "U<MaxYLenght>,0;" ends the body, followed by "@". MaxYLenght
		// is -1 unless setPointMinMax has run.
		outData += DoDataEncode("U" + ((String.valueOf(MaxYLenght))) + ",0;");
		outData += "@";
		// The DSZ header carries the body length, which includes "@" but not the header itself.
		String sDS = "DSZ:" + outData.length() + ";";
		outData = sDS + outData;

		return outData;
	}

	/**
	 * 数据编码，替换U/D后与","后的第一个字符
	 * 
	 * @param indata
	 * @return
	 */
	public static String DoDataEncode(String indata) {
		// Rewrites only the first character after the U or D and the first character after the
		// comma, using fixed digit swaps, and leaves the rest of the command as it is. U is
		// checked first, so a string holding both letters is treated as a U command. Example:
		// "D45,57;" becomes "D55,77;".
		String szSourceBody = "";
		// U和D只能存在一个
		int sU;
		int sD;
		if (indata.indexOf("U") != -1) {
			sU = 1;
			sD = 0;
			szSourceBody = indata.substring(indata.indexOf("U") + 1, indata.indexOf("U") + 2);
		} else {
			sU = 0;
			sD = 1;
			szSourceBody = indata.substring(indata.indexOf("D") + 1, indata.indexOf("D") + 2);
		}
		String szTargetBody = "";
		// Each replace swaps one character for one, so indexes taken from indata stay valid in sb.
		StringBuilder sb = new StringBuilder(indata);
		if (szSourceBody.equals("4")) {
			szTargetBody = "5";
		} else if (szSourceBody.equals("5")) {
			szTargetBody = "4";
		} else if (szSourceBody.equals("3")) {
			szTargetBody = "7";
		} else if (szSourceBody.equals("7")) {
			szTargetBody = "3";
		} else {
			szTargetBody = szSourceBody;
		}

		if (!szSourceBody.equals("-") && sU == 1)
			sb.replace(indata.indexOf("U") + 1, indata.indexOf("U") + 2, szTargetBody);
		else if (!szSourceBody.equals("-") && sD == 1) {
			sb.replace(indata.indexOf("D") + 1, indata.indexOf("D") + 2, szTargetBody);
		}

		// 将","后第一个字符保存进szSourceBody变量中。
		szSourceBody = indata.substring(indata.indexOf(",") + 1, indata.indexOf(",") + 2);
		// The digit after the comma uses a different pairing, 4 with 6 and 5 with 7; a '-' sign is
		// kept.
		if (szSourceBody.equals("4")) {
			szTargetBody = "6";
		} else if (szSourceBody.equals("6")) {
			szTargetBody = "4";
		} else if (szSourceBody.equals("5")) {
			szTargetBody = "7";
		} else if (szSourceBody.equals("7")) {
			szTargetBody = "5";
		} else {
			szTargetBody = szSourceBody;
		}
		if (!szSourceBody.equals("-"))
			sb.replace(indata.indexOf(",") + 1, indata.indexOf(",") + 2, szTargetBody);
		return sb.toString();
	}
}
