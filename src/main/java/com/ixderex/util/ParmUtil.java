/*
 * Holds the app's shared mutable state as public static fields and offers helpers that act on an
 * Activity or Context: version comparison, hiding the soft keyboard, deleting a file, string
 * preferences, a Bluetooth prompt dialog and UI language switching. Other classes read and write
 * the static lists and flags directly, so every screen and every ParmUtil instance sees one copy
 * of them. Language setup runs in a fixed order: initLanguage reads the stored code through
 * MyDatabaseHelper, seeding the table from preferences when it is empty, then hands the code to
 * switchLanguage. switchLanguage rewrites the resource configuration and records the language's
 * display name in selectName. The preference helpers keep each value in its own preferences file
 * named after the key, and the getter reports "0" for absent values.
 */
package com.ixderex.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixderex.view.CommonDialog;
import com.ixderex.zeroplotter.BleConnectActivity;
import com.ixderex.zeroplotter.CustomPicCanonActivity;
import com.ixderex.zeroplotter.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.canon.android.print.ij.sdk.CanonPrintDeviceBase;

/**数据相关*/
public class ParmUtil {

    /**record data*/
    public static ArrayList<String> recordCreadteTimeList = new ArrayList<>();
    /**
     * Each record attribute has its own list; nothing in this class fills, clears or checks that
     * their sizes match, so code that indexes them together must keep them in step itself.
     */
    public static ArrayList<String> recordBrandNameList = new ArrayList<>();
    public static ArrayList<String> recordModelNameList = new ArrayList<>();
    public static ArrayList<String> recordMembrannNameList = new ArrayList<>();

    /**membrane data*/
    public static ArrayList<String> memBraneNameList = new ArrayList<>();
    /**
     * Membrane ids are boxed Integers, while the other membrane attributes, including size and the
     * X and Y values, are kept as Strings, so any numeric use needs parsing.
     */
    public static ArrayList<Integer> memBraneIdList = new ArrayList<>();
    public static ArrayList<String> memBraneUrlList = new ArrayList<>();
    public static ArrayList<String> memBraneSizeList = new ArrayList<>();
    public static ArrayList<String> memBraneXList = new ArrayList<>();
    public static ArrayList<String> memBraneYList = new ArrayList<>();
    public static ArrayList<String> memBraneFileNameList = new ArrayList<>();
    public static ArrayList<String> memBraneEnNameList = new ArrayList<>();

    /**model data*/
    public static ArrayList<String> modelNameList = new ArrayList<>();
    public static ArrayList<String> modelEnNameList = new ArrayList<>();
    /**
     * brandSearchIdList sits with the model lists and holds Integer ids; like the lists around it,
     * it is only declared here and starts empty.
     */
    public static ArrayList<Integer> brandSearchIdList = new ArrayList<>();
    public static ArrayList<Integer> modelIdList = new ArrayList<>();
    public static ArrayList<String> modelUrlList = new ArrayList<>();

    /**brand data*/
    public static ArrayList<String> brandNameList = new ArrayList<>();
    /**
     * Brand data carries three name lists (brandNameList, brandEnNameList, brandNameCList) beside
     * the id and URL lists, all starting empty.
     */
    public static ArrayList<String> brandEnNameList = new ArrayList<>();
    public static ArrayList<String> brandNameCList = new ArrayList<>();
    public static ArrayList<Integer> brandIdList = new ArrayList<>();
    public static ArrayList<String> brandUrlList = new ArrayList<>();

    /**category data*/
    public static ArrayList<String> catNameList = new ArrayList<>();
    /**
     * Category names come in two lists beside Integer ids and String URLs; none of them is
     * populated by this class.
     */
    public static ArrayList<String> catNameEnList = new ArrayList<>();
    public static ArrayList<Integer> catIdList = new ArrayList<>();
    public static ArrayList<String> catUrlList = new ArrayList<>();

    /**
     * Starts true; no method in this class reads or changes it.
     */
    public static boolean isFgtu = true;

    /**connect device*/
    public static CanonPrintDeviceBase canonDevice = null;
    public static String searchStr1 = null;
    public static String searchStr2 = null;
    public static String deviceAddress = null;
    public static String deviceName = null;
    public static String connDeviceName = null;
    /**
     * Credentials and connection names are held as plain static Strings for the life of the
     * process and start null.
     */
    public static String user = null;
    public static String pass = null;
    public static String selectName = null;
    /**
     * Bluetooth device and adapter references also start null and are only declared here.
     */
    public static BluetoothDevice device = null;
    public static BluetoothAdapter mBTAdapter = null;

    /**
     * Shared streams for the Bluetooth link; they stay null until the code that opens the link
     * sets them.
     */
    public static OutputStream bleOs = null;
    public static InputStream bleIs = null;

    /**connect mobile*/
    public static String showMobileName = null;
    /**
     * Both mobile name fields start null and are never assigned within this class.
     */
    public static String getmobileName = null;

    /**connect model*/
    public static String getBrandUrl = null;
    /**
     * Selected brand and model details start null, unlike the selection fields further down, which
     * start as -1 or as empty strings.
     */
    public static String getBrandName = null;
    public static String getBrandNameC = null;
    public static String clickModelName = null;
    public static String getmodelUrl = null;
    public static String getmodelName = null;
    public static String historymodelName = null;
    public static String historymobileName = null;

    /**套系列ID，品牌ID，具体型号ID，手机膜类型ID*/
    public static int selectCatId = -1;//-1是初始化的值
    /**
     * Brand, model and membrane ids share the -1 starting value of selectCatId, so a comparison
     * with -1 tells whether that choice has been made yet.
     */
    public static int selectBrandId = -1;
    public static int selectModelId = -1;
    public static int selectMembraneId = -1;
    /**
     * These selection text fields start as empty strings, so a check with isEmpty, not a null
     * check, detects that nothing has been chosen yet.
     */
    public static String selectMembraneUrl = "";
    public static String selectCatName = "";
    public static String selectModelSize = "";
    public static String selectModelX = "";
    public static String selectModelY = "";
    public static String modelFileMore = "";
    public static String membraneName = "";
    public static String membraneEnName = "";

    /**
     * Unlike membraneName and membraneEnName above, these model and brand names start null.
     */
    public static String modelName = null;
    public static String modelEnName = null;
    public static String brandName = null;
    public static String brandEnName = null;

    /**init state*/
    public static boolean isInitCat = false;
    /**
     * Every init flag starts false; none of the methods below sets them.
     */
    public static boolean isInitBrand = false;
    public static boolean isInitModel = false;
    public static boolean isInitMembrane = false;
    public static boolean isInitRecord = false;
    public static boolean isChangeReconnect = true;
    /**
     * Choose_Size and Choose_TYPE start at 0, while SELECT_TYPE starts at 1.
     */
    public static int Choose_Size = 0;
    public static int Choose_TYPE = 0;
    public static int SELECT_TYPE = 1;

    /**ApkVersion info*/
    public static int versionCode = 0;
    /**
     * versionName starts as the text "0"; the static versionCode above is separate from the
     * parameter of the same name in isNeedUpdate(int, Context), which compares only the argument
     * with the installed package.
     */
    public static String versionName = "0";

    public static String nowMachineSecVesion = "0";
    public static String nowMachineFstVesion = "0";
    /**cut header max time*/
    public static String cutHeadUasageTime = "500";
    public static String nowSpeed = "0";
    public static String nowForce = "0";
    public static String nowPsc = "0";
    public static String nowBack = "0";
    /**get machine version*/
    public static String machineVer = "";

    /**Account->token&dataUsable*/
    public static Double agNum = 0.0;
    public static Double csNum = 0.0;
    public static Double rotateNum = 0.0;
    public static Double formfeedDistanceNum = 0.0;
    /**
     * Token and data counters default to "0", the same text GetSharedPreferences returns when a
     * key has no stored value.
     */
    public static String nowtoken = "0";
    public static String nowTotalData = "0";
    public static String nowUsable = "0";
    /**Account getInfo*/
    public static boolean isGetAccoutSucc = false;

    /** Save latest received data*/
    public static List<String> ListType = new ArrayList<>();
    /**
     * These lists are declared as List but created as ArrayList, so any caller can add, remove or
     * clear entries.
     */
    public static List<String> ListOrigin = new ArrayList<>();
    public static List<String> ListShow = new ArrayList<>();
    public static List<String> ListModelType = new ArrayList<>();
    public static List<String> ListHistory = new ArrayList<>();
    public static List<String> ListStatistics = new ArrayList<>();
    public static List<String> ListTime = new ArrayList<>();
    public static List<String> ListBrandName = new ArrayList<>();
    public static List<String> ListFileName = new ArrayList<>();
    public static List<String> ListShowName = new ArrayList<>();

    /** Localize all data */
    public static List<String> listAllURL = new ArrayList<>();
    public static List<String> listAllBrandName = new ArrayList<>();
    public static List<String> listAllShowName = new ArrayList<>();
    public static List<String> listAllShowNameC = new ArrayList<>();
    /**
     * listAllPageNum holds Integer page numbers beside the String page names in listAllPageName.
     */
    public static List<Integer> listAllPageNum = new ArrayList<>();
    public static List<String> listAllPageName = new ArrayList<>();

    /**
     * Newly added entries get their own four lists, kept apart from the listAll lists above.
     */
    public static List<String> newAddListURL = new ArrayList<>();
    public static List<String> newAddListBrandName = new ArrayList<>();
    public static List<String> newAddListShowName = new ArrayList<>();
    public static List<String> newAddListShowNameC =new ArrayList<>();

    /**
     * Each device category (phone, iPad, camera, watch, car and other) has the same four lists:
     * URL, brand name, show name and the ShowNameC variant.
     */
    public static List<String> allPhoneListURL = new ArrayList<>();
    public static List<String> allPhoneListBrandName = new ArrayList<>();
    public static List<String> allPhoneListShowName = new ArrayList<>();
    public static List<String> allPhoneListShowNameC =new ArrayList<>();

    public static List<String> allIpadListURL = new ArrayList<>();
    public static List<String> allIpadListBrandName = new ArrayList<>();
    public static List<String> allIpadListShowName = new ArrayList<>();
    public static List<String> allIpadListShowNameC =new ArrayList<>();

    public static List<String> allCameraListURL = new ArrayList<>();
    public static List<String> allCameraListBrandName = new ArrayList<>();
    public static List<String> allCameraListShowName = new ArrayList<>();
    public static List<String> allCameraListShowNameC =new ArrayList<>();

    public static List<String> allWatchListURL = new ArrayList<>();
    public static List<String> allWatchListBrandName = new ArrayList<>();
    public static List<String> allWatchListShowName = new ArrayList<>();
    public static List<String> allWatchListShowNameC =new ArrayList<>();

    public static List<String> allCarListURL = new ArrayList<>();
    public static List<String> allCarListBrandName = new ArrayList<>();
    public static List<String> allCarListShowName = new ArrayList<>();
    public static List<String> allCarListShowNameC =new ArrayList<>();

    public static List<String> allOtherListURL = new ArrayList<>();
    public static List<String> allOtherListBrandName = new ArrayList<>();
    public static List<String> allOtherListShowName = new ArrayList<>();
    public static List<String> allOtherListShowNameC =new ArrayList<>();

    /**
     * A single brand-name list with no URL or show-name companions.
     */
    public static List<String> allListBrandName = new ArrayList<>();

    /** default setting value*/
    public static boolean isReactionOpen = true;

    /**
     * This static boolean shares its name with the instance method isNeedUpdate(int, Context), but
     * that method neither reads nor writes it.
     */
    public static boolean isNeedUpdate = false;
    public static boolean isCheckUpdate1 = false;
    public static boolean isCheckUpdateAPK = false;
    public static boolean isSend = false;
    public static boolean isGetAllPage = false;
    public static boolean isFirstInit = true;
    public static boolean isSearchForBrand = false;
    /**
     * Connection and send flags start false; this class never updates them.
     */
    public static boolean isConnectBle = false;
    public static boolean SEND_SUCCESS= false;
    public static boolean isCentertShow = true;//默认居中true
    public static boolean isXmirror = false;//x轴翻转
    /**
     * The axis flags have different defaults: Y mirroring starts on and X mirroring starts off.
     */
    public static boolean isOpenLed = true;
    public static boolean isInitAll =false;
    public static boolean isYmirror =true;//Y轴翻转
    public static boolean isExchange =true;
    public static boolean isSort =false;//是否初始化型号排序
    /**
     * Count and position fields all start at 0.
     */
    public static int usableNum = 0;
    public static int pagerPosition =0;
    public static int brandPosition =0;
    public static int catPosition = 0;
    public static int modelPosition = 0;
    public static int languagePosition=0;
    public static int brandIdPosition = 0;
    /**
     * Auto-login and user matching start true, while isGoInit1 starts false.
     */
    public static boolean isAutoLogin =true;
    public static boolean isGoInit1 = false;
    public static boolean isNowMatchUser = true;

    /**
     * Phone case state: the boolean starts false, the ids start at 0 and the names start as empty
     * strings.
     */
    public static boolean isPhoneCaseModel = false;
    public static int phoneCaseStyleId =0;
    public static int phoneCaseBrandId =0;
    public static int phoneCaseModelId =0;
    public static int phoneCaseMemberlId =0;
    public static String phoneCaseStyleName="";
    public static String phoneCaseBrandName="";
    public static String phoneCaseModelName="";
    /**
     * Two update lists of Strings, both empty at start.
     */
    public static ArrayList<String> updateList = new ArrayList<>();
    public static ArrayList<String> updateListStr = new ArrayList<>();
    /**
     * 定义打印机列表
     */
    public static List<CustomPicCanonActivity.PrinterItem> mPrinterList = new ArrayList<>();
    /**
     * Per-instance helper; initLanguage passes it false when the chosen language is Chinese and
     * true for any other code.
     */
    private ParameterDataUtil getParam = new ParameterDataUtil();

    /** 比较服务器版本号与当前安装的版本号 */
    public boolean isNeedUpdate(int versionCode, Context context){
        int versioncode = 0;
        Log.e("获取到的版本号：",versionCode+"");
        try {
            // getPackageInfo with flags 0 returns the basic package info for this app's own
            // package name, which is enough to read versionCode.
            versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;//获取手机内apk版本号
            Log.e("当前版本号：",versioncode+"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode < versionCode ;
    }

    /** 关闭软键盘 */
    public static void hideInput(Activity activity) {
        // Asks the input method manager to hide the keyboard tied to this window's token; flags 0
        // adds no extra conditions.
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; in that case the
        // method does nothing instead of forcing one to be created.
        View v = activity.getWindow().peekDecorView();
        if ( v != null) {
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Deletes the file at sPath/file only when it exists and is a regular file; a directory or a
     * missing path only logs an error under the "Login" tag. The result of delete() is ignored, so
     * callers learn nothing about whether the file was removed.
     */
    public static void deleteFile(String sPath,String file){
        // 用路径和文件名来创建File对象
        File myDelFile = new File(sPath, file);
        //若存在，则删除这个文件
        if (myDelFile.isFile() && myDelFile.exists()) {
            myDelFile.delete();
        } else {
            Log.e("Login","can not find file");
        }
    }

    /**
     * 设置裁切是否成功
     */
    public void setIsCutSuccess(boolean isCutSuccess){
        // This instance setter writes the static field, so the value is shared by every ParmUtil
        // instance and by direct static reads.
        ParmUtil.isCutSuccess = isCutSuccess;
    }

    /**
     * 获取裁切是否成功
     */
    public boolean getIsCutSuccess(){
        return isCutSuccess;
    }

    /**
     * 裁切是否成功
     */
    public static boolean isCutSuccess = true;

    /**
     * Uses key both as the preferences file name and as the entry key, matching
     * SetSharedPreferences. It returns "0" when the entry is absent, when it is stored as an empty
     * string, or when reading throws, for example if the entry holds a non-String value.
     */
    public static String GetSharedPreferences(Activity act, String key){
        try {
            SharedPreferences sp=act.getSharedPreferences(key, Context.MODE_PRIVATE);
            String str=sp.getString(key,"");
            // Example: a stored "en" returns "en", while a stored "" or no entry returns "0"; a
            // stored "0" therefore looks the same as no value.
            return (!str.isEmpty())? str  : "0";
        }catch (Exception e){
            return "0";
        }
    }

    /**
     * Writes val under key in a preferences file named after key; a null key or a null value makes
     * the call a no-op.
     */
    public static void SetSharedPreferences(Activity act, String key,String val){
        if(val!=null&&key!=null) {
            SharedPreferences sp = act.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor et = sp.edit();
            et.putString(key, val);
            // commit writes synchronously on the calling thread, and its boolean result is not
            // checked.
            et.commit();
        }
    }

//蓝牙连接弹框
    public static void openBleDialog(Activity mActivity,int backState){
        // Builds a CommonDialog with its title and message from string resources; the positive
        // button only closes it, while the negative button leads to BleConnectActivity.
        CommonDialog dialog = new CommonDialog(mActivity);
        dialog.setMessage(mActivity.getString(R.string.show_state112))
                .setTitle(mActivity.getString(R.string.show_state68))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        Intent intentGoCustomPic = new Intent(mActivity, BleConnectActivity.class);
                        // The caller's backState travels to the next activity as the int extra
                        // BACK_POSITION.
                        intentGoCustomPic.putExtra("BACK_POSITION",backState);//需要有返回动作
                        mActivity.startActivity(intentGoCustomPic);
                        // The current activity finishes right after starting the next one, so it
                        // leaves the back stack.
                        mActivity.finish();
                    }
                }).show();
    }
//Switch language，当前屏幕进行切换语言
    public void initLanguage(Activity mActivity) {
    //Collect language data from the database，取出数据库中的语言之
    MyDatabaseHelper dbHelper = new MyDatabaseHelper(mActivity);
    // query() returns a Cursor over the stored language rows; only the first row is read.
    Cursor cursor = dbHelper.query();
    String lgState;
    //Determine whether there is data
    if (!cursor.moveToFirst()){//没有查到数据就增加一条数据
        // When the table is empty, the code falls back to the "lg_state" preference and seeds the
        // table with it; because GetSharedPreferences returns "0" when nothing is stored, a first
        // run with no preference inserts "0".
        lgState = GetSharedPreferences(mActivity, "lg_state");
        ContentValues values = new ContentValues();
        values.put("lgState",lgState);
        dbHelper.insert(values);
    }else {
        // The column is looked up by name, and the first row's value wins even if the table holds
        // more rows.
        lgState = cursor.getString(cursor.getColumnIndex("lgState"));
    }
    // The cursor and the helper are closed before any locale work starts, so nothing below touches
    // the database.
    cursor.close();
    dbHelper.close();
    // Only "zh" sets the English state to false; every other code, known or not, sets it to true.
    // Example: a stored "0" matches none of the branches below and reaches the final else, which
    // switches to English.
    if (lgState.equals("zh")) {
        getParam.setEnglishState(false);
        switchLanguage(mActivity, "zh");
    } else {
        getParam.setEnglishState(true);
        if (lgState.equals("en")) {
            switchLanguage(mActivity, "en");
        } else if (lgState.equals("ru")) {
            switchLanguage(mActivity, "ru");
        } else if (lgState.equals("ko")) {
            switchLanguage(mActivity, "ko");
        } else if (lgState.equals("ar")) {
            switchLanguage(mActivity, "ar");
        } else if (lgState.equals("pt")) {
            switchLanguage(mActivity, "pt");
        } else if (lgState.equals("es")) {
            switchLanguage(mActivity, "es");
        }else if (lgState.equals("it")) {
            switchLanguage(mActivity, "it");
        }else if (lgState.equals("th")) {
            switchLanguage(mActivity, "th");
        }else if (lgState.equals("vi")) {
            switchLanguage(mActivity, "vi");
        }else if (lgState.equals("uk")) {
            switchLanguage(mActivity, "uk");
        }else if (lgState.equals("iw")) {
            switchLanguage(mActivity, "iw");
        }else if (lgState.equals("hu")) {
            switchLanguage(mActivity, "hu");
        }else if (lgState.equals("ka")) {
            switchLanguage(mActivity, "ka");
        }else if (lgState.equals("tr")) {
            switchLanguage(mActivity, "tr");
        }else if (lgState.equals("in")) {
            switchLanguage(mActivity, "in");
        }else if (lgState.equals("ms")) {
            switchLanguage(mActivity, "ms");
        }else if (lgState.equals("ph")) {
            switchLanguage(mActivity, "ph");
        }else if (lgState.equals("fr")) {
            switchLanguage(mActivity, "fr");
        } else {
            // Fallback for unrecognized codes, including the "0" default that comes from
            // preferences.
            switchLanguage(mActivity, "en");
        }
    }
}

    /**
     * Applies the locale for a language code to the activity's resources and stores that
     * language's display name in selectName. The branch depends on API level: N and above set a
     * LocaleList and also make it the process default, JELLY_BEAN_MR1 up to N call setLocale, and
     * older versions assign config.locale. A code with no branch leaves config and selectName
     * unchanged, yet updateConfiguration still runs.
     */
    protected void switchLanguage(Activity mActivity, String language) {
        Resources resources = mActivity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // config is the Configuration object taken from resources; it is changed in place and then
        // passed back through updateConfiguration.
        Configuration config = resources.getConfiguration();
        // 按系统版本设置Locale，最后更新资源配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上
            if (language.equals("en")) {
                // LocaleList.setDefault changes the process-wide default list, not just this
                // activity's resources.
                LocaleList localeList = new LocaleList(Locale.ENGLISH);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                // selectName is read through getString before updateConfiguration runs, so the
                // text comes from the configuration in effect when the method was called.
                selectName = mActivity.getString(R.string.english);
            } else if(language.equals("zh")) {
                LocaleList localeList = new LocaleList(Locale.SIMPLIFIED_CHINESE);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.chinese);
            } else if(language.equals("es")){
                // Most codes build a Locale from a language plus a country, for example "es"
                // becomes es_ES; only English and Chinese use the predefined Locale constants.
                Locale spain = new Locale("es", "ES");
                LocaleList localeList = new LocaleList(spain);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.spain);
            }else if(language.equals("it")){
                Locale italy = new Locale("it", "IT");
                LocaleList localeList = new LocaleList(italy);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.italy);
            }else if(language.equals("ar")){
                Locale arab = new Locale("ar", "AR");
                LocaleList localeList = new LocaleList(arab);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.arabic);
            }else if(language.equals("ko")){
                Locale korea = new Locale("ko", "KR");
                LocaleList localeList = new LocaleList(korea);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.korean);
            }else if(language.equals("pt")){
                Locale portugal = new Locale("pt", "PT");
                LocaleList localeList = new LocaleList(portugal);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.portugal);
            }else if(language.equals("ru")){
                Locale russia = new Locale("ru", "RU");
                LocaleList localeList = new LocaleList(russia);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.russian);
            }else if(language.equals("th")){
                Locale edition = new Locale("th", "TH");
                LocaleList localeList = new LocaleList(edition);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.thai);
            }else if(language.equals("vi")){
                Locale vietnam = new Locale("vi", "VN");
                LocaleList localeList = new LocaleList(vietnam);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.vietnamese);
            }else if(language.equals("uk")){
                Locale ukraine = new Locale("uk", "UA");
                LocaleList localeList = new LocaleList(ukraine);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.ukraine);
            }else if(language.equals("iw")) {
                // Hebrew and Indonesian use the older Java codes "iw" and "in", the same forms
                // initLanguage compares against.
                Locale hebrew = new Locale("iw", "IL");
                LocaleList localeList = new LocaleList(hebrew);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.hebrew);
            }else if(language.equals("hu")) {
                Locale hungarian = new Locale("hu", "HU");
                LocaleList localeList = new LocaleList(hungarian);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.hungarian);
            }else if(language.equals("ka")) {
                Locale georgian = new Locale("ka", "GE");
                LocaleList localeList = new LocaleList(georgian);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.georgia);
            }else if(language.equals("tr")) {
                Locale turkey = new Locale("tr", "TR");
                LocaleList localeList = new LocaleList(turkey);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.turkey);
            }else if(language.equals("in")) {
                Locale indonesia = new Locale("in", "ID");
                LocaleList localeList = new LocaleList(indonesia);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.indonesia);
            }else if(language.equals("ms")) {
                Locale malaysia = new Locale("ms", "MY");
                LocaleList localeList = new LocaleList(malaysia);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.malaysia);
            }else if(language.equals("ph")) {
                Locale philippines = new Locale("ph", "PH");
                LocaleList localeList = new LocaleList(philippines);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.philippines);
            }else if(language.equals("fr")) {
                Locale french = new Locale("fr", "FR");
                LocaleList localeList = new LocaleList(french);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);
                selectName = mActivity.getString(R.string.french);
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//4.2至7.0
            if (language.equals("en")) {
                // Configuration.setLocale sets both the locale and the layout direction for this
                // configuration.
                config.setLocale(Locale.ENGLISH);
                selectName = mActivity.getString(R.string.english);
            } else if(language.equals("zh")){
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
                selectName = mActivity.getString(R.string.chinese);
            } else if(language.equals("es")){
                Locale spain = new Locale("es", "ES");
                config.setLocale(spain);
                selectName = mActivity.getString(R.string.spain);
            }else if(language.equals("it")){
                Locale italy = new Locale("it", "IT");
                config.setLocale(italy);
                selectName = mActivity.getString(R.string.italy);
            }else if(language.equals("ar")){
                Locale arab = new Locale("ar", "AR");
                config.setLocale(arab);
                selectName = mActivity.getString(R.string.arabic);
            }else if(language.equals("ko")){
                Locale korea = new Locale("ko", "KR");
                config.setLocale(korea);
                selectName = mActivity.getString(R.string.korean);
            }else if(language.equals("pt")){
                Locale portugal = new Locale("pt", "PT");
                config.setLocale(portugal);
                selectName = mActivity.getString(R.string.portugal);
            }else if(language.equals("ru")){
                Locale russia = new Locale("ru", "RU");
                config.setLocale(russia);
                selectName = mActivity.getString(R.string.russian);
            }else if(language.equals("th")){
                Locale edition = new Locale("th", "TH");
                config.setLocale(edition);
                selectName = mActivity.getString(R.string.thai);
            }else if(language.equals("vi")){
                Locale vietnam = new Locale("vi", "VN");
                config.setLocale(vietnam);
                selectName = mActivity.getString(R.string.vietnamese);
            }else if(language.equals("uk")){
                Locale ukraine = new Locale("uk", "UA");
                config.setLocale(ukraine);
                selectName = mActivity.getString(R.string.ukraine);
            }else if(language.equals("iw")) {
                Locale hebrew = new Locale("iw", "IL");
                config.setLocale(hebrew);
                selectName = mActivity.getString(R.string.hebrew);
            }else if(language.equals("hu")) {
                Locale hungarian = new Locale("hu", "HU");
                config.setLocale(hungarian);
                selectName = mActivity.getString(R.string.hungarian);
            }else if(language.equals("ka")) {
                Locale georgian = new Locale("ka", "GE");
                config.setLocale(georgian);
                selectName = mActivity.getString(R.string.georgia);
            }else if(language.equals("tr")) {
                Locale turkey = new Locale("tr", "TR");
                config.setLocale(turkey);
                selectName = mActivity.getString(R.string.turkey);
            }else if(language.equals("in")) {
                Locale indonesia = new Locale("in", "ID");
                config.setLocale(indonesia);
                selectName = mActivity.getString(R.string.indonesia);
            }else if(language.equals("ms")) {
                Locale malaysia = new Locale("ms", "MY");
                config.setLocale(malaysia);
                selectName = mActivity.getString(R.string.malaysia);
            }else if(language.equals("ph")) {
                Locale philippines = new Locale("ph", "PH");
                config.setLocale(philippines);
                selectName = mActivity.getString(R.string.philippines);
            }else if(language.equals("fr")) {
                Locale french = new Locale("fr", "FR");
                config.setLocale(french);
                selectName = mActivity.getString(R.string.french);
            }
        }else {//4.2以下
            if (language.equals("en")) {
                // Below API 17 only the public locale field is available, so the locale is
                // assigned to it directly.
                config.locale = Locale.ENGLISH;
                selectName = mActivity.getString(R.string.english);
            } else if(language.equals("zh")) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
                selectName = mActivity.getString(R.string.chinese);
            } else if(language.equals("es")){
                Locale spain = new Locale("es", "ES");
                config.locale= spain;
                selectName = mActivity.getString(R.string.spain);
            }else if(language.equals("it")){
                Locale italy = new Locale("it", "IT");
                config.locale= italy;
                selectName = mActivity.getString(R.string.italy);
            }else if(language.equals("ar")){
                Locale arab = new Locale("ar", "AR");
                config.locale= arab;
                selectName = mActivity.getString(R.string.arabic);
            }else if(language.equals("ko")){
                Locale korea = new Locale("ko", "KR");
                config.locale= korea;
                selectName = mActivity.getString(R.string.korean);
            }else if(language.equals("pt")){
                Locale portugal = new Locale("pt", "PT");
                config.locale= portugal;
                selectName = mActivity.getString(R.string.portugal);
            }else if(language.equals("ru")){
                Locale russia = new Locale("ru", "RU");
                config.locale= russia;
                selectName = mActivity.getString(R.string.russian);
            }else if(language.equals("th")){
                Locale edition = new Locale("th", "TH");
                config.locale= edition;
                selectName = mActivity.getString(R.string.thai);
            }else if(language.equals("vi")){
                Locale vietnam = new Locale("vi", "VN");
                config.locale= vietnam;
                selectName = mActivity.getString(R.string.vietnamese);
            }else if(language.equals("uk")){
                Locale ukraine = new Locale("uk", "UA");
                config.locale= ukraine;
                selectName = mActivity.getString(R.string.ukraine);
            }else if(language.equals("iw")) {
                Locale hebrew = new Locale("iw", "IL");
                config.locale= hebrew;
                selectName = mActivity.getString(R.string.hebrew);
            }else if(language.equals("hu")) {
                Locale hungarian = new Locale("hu", "HU");
                config.locale= hungarian;
                selectName = mActivity.getString(R.string.hungarian);
            }else if(language.equals("ka")) {
                Locale georgian = new Locale("ka", "GE");
                config.locale= georgian;
                selectName = mActivity.getString(R.string.georgia);
            }else if(language.equals("tr")) {
                Locale turkey = new Locale("tr", "TR");
                config.locale= turkey;
                selectName = mActivity.getString(R.string.turkey);
            }else if(language.equals("in")) {
                Locale indonesia = new Locale("in", "ID");
                config.locale= indonesia;
                selectName = mActivity.getString(R.string.indonesia);
            }else if(language.equals("ms")) {
                Locale malaysia = new Locale("ms", "MY");
                config.locale= malaysia;
                selectName = mActivity.getString(R.string.malaysia);
            }else if(language.equals("ph")) {
                Locale philippines = new Locale("ph", "PH");
                config.locale= philippines;
                selectName = mActivity.getString(R.string.philippines);
            }else if(language.equals("fr")) {
                Locale french = new Locale("fr", "FR");
                config.locale= french;
                selectName = mActivity.getString(R.string.french);
            }
        }
        // Pushes the changed configuration and the current display metrics into the resources, so
        // later string and layout lookups through these resources use the new locale; views that
        // were already inflated keep their old text until they are reloaded.
        resources.updateConfiguration(config, dm);

}
}
