/*
 * Holds app-wide settings and session values in static fields, and reads or deletes text files on
 * disk. Every getter and setter is an instance method, but each one reads or writes a static
 * field. Any instance, and any code that uses the public fields directly, therefore shares one set
 * of values for the life of the process. Nothing here saves the values, so they start again from
 * the field initializers each time the class loads. The file helpers do not depend on the
 * settings, and they report failures through the log or printed stack traces rather than by
 * throwing.
 */
package com.ixderex.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ParameterDataUtil {
    /**
     * The TYPE_ selectors default to 0, except TYPE_MODEL, which starts at 1; the setters store
     * any int without checking its range.
     */
    public static int TYPE_LINE;
    public static int TYPE_SERVER;
    public static int TYPE_PRODUCT;
    public static int TYPE_MODEL = 1;
    public static int TYPE_PRE_MODEL;

    /**
     * The string settings default to "0" rather than null, so they can be compared or concatenated
     * before any setter runs.
     */
    private static String daysRemaining = "0";
    public static String ip = "0";
    public static String port = "0";
    public static String nowtoken = "0";
    public static String nowBack = "0";
    /**
     * The three force values are kept as strings, starting at "300", "200" and "380"; callers must
     * parse them to get numbers.
     */
    public static String aForceNum = "300";
    public static String bForceNum = "200";
    public static String cForceNum = "380";

    public static String user = "0";
    public static String pass = "0";
    public static String deviceId = "0";
    public static String deviceKey = "0";
    public static String printName = "0";
    public static String printIpadress = "0";



    public static String deviceName = "0";
    public static String deviceAddress = "0";
    /**
     * isBle, isNum, isExchange, isYmirror and isOpenLed start true, and every other flag here
     * starts false.
     */
    public static boolean isBle = true;
    public static boolean isNum = true;
    /**
     * Private, so it is reachable only through setIsDaysRemainingState and
     * getIsDaysRemainingState.
     */
    private static boolean isDaysRemainingState;
    public static boolean isExchange = true;
    public static boolean isSort;
    public static boolean isXmirror;
    public static boolean isYmirror = true;
    public static boolean isEnglish;
    public static boolean isCloudBox;
    public static boolean isOpenLed = true;
    public static boolean isCentertShow = false;
    /**
     * These are boxed Doubles starting at 0.0; the setters accept null, so unboxing a getter
     * result can throw NullPointerException.
     */
    public static Double rotateNum = 0.0;
    public static Double agNum = 0.0;
    public static Double csNum = 0.0;

    private static List<String> modifiedProductInfo = new ArrayList<>();

    /**
     * Stores the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through the getter; passing null makes the getter return null.
     */
    public void setModifiedProductInfo(List<String> modifiedProductInfo) {
        ParameterDataUtil.modifiedProductInfo = modifiedProductInfo;
    }

    public List<String> getModifiedProductInfo() {
        return modifiedProductInfo;
    }

    public void setIsDaysRemainingState(boolean b) {
        isDaysRemainingState = b;
    }

    public boolean getIsDaysRemainingState() {
        return isDaysRemainingState;
    }

    public void setTypeLine(int index) {
        TYPE_LINE = index;
    }

    public int getTypeLine() {
        return TYPE_LINE;
    }

    public void setDaysRemaining(String num) {
        daysRemaining = num;
    }

    public String getDaysRemaining() {
        return daysRemaining;
    }

    public void setTypeServer(int index) {
        TYPE_SERVER = index;
    }

    public int getTypeServer() {
        return TYPE_SERVER;
    }

    public void setTypeProduct(int index) {
        TYPE_PRODUCT = index;
    }

    public int getTypeProduct() {
        return TYPE_PRODUCT;
    }

    public void setTypeModel(int index) {
        TYPE_MODEL = index;
    }

    public int getTypeModel() {
        return TYPE_MODEL;
    }

    public void setTypePreModel(int index) {
        TYPE_PRE_MODEL = index;
    }

    public int getTypePreModel() {
        return TYPE_PRE_MODEL;
    }

    /**
     * Writes isCloudBox; there is no matching getter here, so readers use the public field.
     */
    public void setTypePrint(boolean b) {
        isCloudBox = b;
    }

    public void setLedState(boolean b) {
        isOpenLed = b;
    }

    public boolean getLedState() {
        return isOpenLed;
    }

    public void setCentertShowState(boolean b) {
        isCentertShow = b;
    }

    public boolean getCentertShowState() {
        return isCentertShow;
    }

    public void setBleState(boolean b) {
        isBle = b;
    }

    public boolean getBleState() {
        return isBle;
    }

    /**
     * The "use version" state is stored in isNum.
     */
    public void setUseVersionState(boolean b) {
        isNum = b;
    }

    public boolean getUseVersionState() {
        return isNum;
    }

    public void setSortOutState(boolean b) {
        isSort = b;
    }

    public boolean getSortOutState() {
        return isSort;
    }

    public void setExchangeOutState(boolean b) {
        isExchange = b;
    }

    public boolean getExchangeOutState() {
        return isExchange;
    }

    public void setXmirrorOutState(boolean b) {
        isXmirror = b;
    }

    public boolean getXmirrorState() {
        return isXmirror;
    }

    public void setYmirrorOutState(boolean b) {
        isYmirror = b;
    }

    public boolean getYmirrorState() {
        return isYmirror;
    }

    public void setEnglishState(boolean b) {
        isEnglish = b;
    }

    public boolean getEnglishState() {
        return isEnglish;
    }

    /**
     * The back distance is stored in nowBack.
     */
    public void setBackDistance(String num) {
        nowBack = num;
    }

    public String getBackDistance() {
        return nowBack;
    }

    public void setDeviceAddress(String address) {
        deviceAddress = address;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceName(String network) {
        deviceName = network;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setIP(String network) {
        ip = network;
    }

    public String getIP() {
        return ip;
    }

    public void setPort(String network) {
        port = network;
    }

    public String getPort() {
        return port;
    }

    public void setToken(String cookie) {
        nowtoken = cookie;
    }

    public String getToken() {
        return nowtoken;
    }

    public void setForceA(String cookie) {
        aForceNum = cookie;
    }

    public String getForceA() {
        return aForceNum;
    }

    public void setForceB(String cookie) {
        bForceNum = cookie;
    }

    public String getForceB() {
        return bForceNum;
    }

    public void setForceC(String cookie) {
        cForceNum = cookie;
    }

    public String getForceC() {
        return cForceNum;
    }

    public void setUser(String cookie) {
        user = cookie;
    }

    public String getUser() {
        return user;
    }

    public void setPass(String cookie) {
        pass = cookie;
    }

    public String getPass() {
        return pass;
    }

    public void setDeviceID(String cookie) {
        deviceId = cookie;
    }

    public String getDeviceID() {
        return deviceId;
    }

    public void setDeviceKey(String cookie) {
        deviceKey = cookie;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setPrintName(String cookie) {
        printName = cookie;
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintIp(String cookie) {
        printIpadress = cookie;
    }

    public String getPrintIp() {
        return printIpadress;
    }

    public void setRotateNum(Double cookie) {
        rotateNum = cookie;
    }

    public Double getRotateNum() {
        return rotateNum;
    }

    public void setAgNum(Double cookie) {
        agNum = cookie;
    }

    public Double getAgNum() {
        return agNum;
    }

    public void setCsNum(Double cookie) {
        csNum = cookie;
    }

    public Double getCsNum() {
        return csNum;
    }

    /**
     * Reads a UTF-8 text file line by line into a new list and never returns null. If the path
     * does not name an existing regular file, it logs the problem and returns an empty list. If an
     * exception occurs while reading, it prints the stack trace and returns the lines collected up
     * to that point.
     */
    public List<String> readCutRecordToList(String filePath, String fileName) {
        List<String> dataRead = new ArrayList<>();
        try {
            File file = new File(filePath, fileName);
            if (file.isFile() && file.exists()) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String lineTxt = null;
                while ((lineTxt = br.readLine()) != null) {
                    // Only a file named exactly history_product takes this branch: each of its
                    // lines is added unchanged and logged at error level.
                    if (fileName.equals("history_product")) {
                        dataRead.add(lineTxt);
                        Log.e("lineTxt==", lineTxt);
                    } else {
                        // A line that contains both '<' and '>' is split at its last '<' and the
                        // two parts are joined back together. A line that lacks either character
                        // is added as it was read.
                        if ((lineTxt.lastIndexOf("<") != -1) && (lineTxt.lastIndexOf(">") != -1)) {
                            dataRead.add(lineTxt.substring(0, lineTxt.lastIndexOf('<')) + lineTxt.substring(lineTxt.lastIndexOf('<'), lineTxt.length()));
                        } else {
                            dataRead.add(lineTxt);
                        }
                    }
                }
                isr.close();
                br.close();
                return dataRead;
            } else {
                Log.e("read error", "can not find file:" + fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataRead;
    }

    /**
     * Static, unlike the readers. The boolean result of delete is ignored, so a failed delete goes
     * unreported. A missing path or a directory only produces a log line.
     */
    public static void deleteFile(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        if (file.isFile() && file.exists()) {
            file.delete();
        } else {
            Log.e("Login", "can not find file");
        }
    }

    /**
     * Returns the whole file as one string, or null when the path does not exist. If the path
     * exists but cannot be opened or read, for example because it is a directory, the stack trace
     * is printed and the text read so far is returned, which may be "".
     */
    public String readToText(String path) {
        String retContent;
        File f = new File(path);
        if (f.exists()) {
            StringBuffer sb = new StringBuffer();
            InputStream is = null;
            try {
                is = new FileInputStream(path);
                int len = 0;
                // The stream is decoded as UTF-8 and read in chunks of up to 2048 characters,
                // appended in order.
                InputStreamReader reader = new InputStreamReader(is, "utf-8");
                char[] buf = new char[2048];
                while ((len = reader.read(buf)) != -1) {
                    sb.append(buf, 0, len);
                }
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream again so that it is also released when an
                // exception skipped the close inside try.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after both success and a caught exception, so partial content is returned
            // rather than null.
            retContent = sb.toString();

        } else {
            retContent = null;
        }
        return retContent;
    }
}
