/*
 * Shows seven days of sales counted from the record lists in ParmUtil, where the creation-date,
 * brand and model lists are read at the same index for one record. onCreateView binds the views
 * and starts initData, which posts updateUIWithData onto the UI thread. That method totals brands
 * and models for the window, fills the daily-average label and the per-day list, then sends
 * message 2052 to MyHandler. The handler calls addChartEntry, which draws one line for each
 * leading brand (at most five) across the seven days by recounting the records day by day.
 * SelectNum fills listShowBrand, which the chart step reads, so it has to run before the message
 * is sent.
 */
package com.ixderex.zeroplotter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixderex.adapter.DateListAdapter;
import com.ixderex.util.DateUtil;
import com.ixderex.util.DynamicLineChartManager;
import com.ixderex.util.ParmUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyFragment extends Fragment {

    private TextView tv_sales;
    private ListView list_date_sales;//按日期销量显示

    private TextView tvNowDate;//当前销量更新日期
    private TextView tvDailyPcs;//日均销量

    private View view;
    private LineChart mChart;

    private DynamicLineChartManager dynamicLineChartManager;
    private List<String> listInBrandSales = new ArrayList<String>();//近七天日销量集合（同一品牌）
    private List<String> listDate = new ArrayList<String>();//日期集合

    private DateListAdapter adapter;
    /**
     * Five line colours, with brand i drawn in colorData[i]; the five-item limits in getLineData
     * and addChartEntry index this array, so its length caps the chart at five lines.
     */
    private final int[] colorData = new int[]{
            Color.rgb(24,96,231),        //Blue
            Color.rgb(105,210,255),      //LightBlue
            Color.rgb(112,62,255),       //Purple
            Color.rgb(246,135,13),       //Orange
            Color.rgb(81,147,255)};      //LightBlue

    /**
     * Distinct brand names from the last SelectNum run, aligned by index with listAllSales. They
     * stay in first-seen order, or are sorted by sales descending when there are more than five;
     * the chart reads the first five.
     */
    private List<String> listShowBrand = new ArrayList<String>();//显示品牌全集合
    /**
     * Distinct model names, aligned by index with listModelSales and always sorted by sales
     * descending at the end of SelectNum.
     */
    private List<String> listShowModel = new ArrayList<String>();//显示品类全集合

    private List<String> listModelSales = new ArrayList<String>();//品类销量集合


    private List<String> listAllSales = new ArrayList<String>();//品牌销量集合

    /**
     * Scratch lists filled by SelectNum with one entry per distinct model<brand> key, so the same
     * index in the brand, model and both sales lists refers to the same key.
     */
    private List<String> listInDateBrand = new ArrayList<String>();//品牌品类
    private List<String> listInDateModel = new ArrayList<String>();//所有的品类
    private List<String> listInDateSales = new ArrayList<String>();//销量集合
    /**
     * Seven daily totals with index 0 for today, matching listDate by index; updateUIWithData
     * replaces the list object each run.
     */
    private List<String> listInDateSales2 = new ArrayList<String>();//每日销量集合
    private List<String> listInDateModelSales = new ArrayList<String>();//所有品类下的销量集合


    /**
     * Created in onCreateView before initData, so updateUIWithData always has a handler to send
     * to; it handles messages on the thread that created it.
     */
    private MyHandler mHandler;

    private String next1, next2;
    private String mobileName, getName, modelName, nameAll, temp;

    /**
     * Reused for every x position in addChartEntry: it is cleared and refilled with one count per
     * charted brand before each addEntry call.
     */
    private List<Integer> list = new ArrayList<Integer>();
    /**
     * Appended to on each addChartEntry call, then handed to DynamicLineChartManager; nothing here
     * clears it.
     */
    private List<Integer> colour = new ArrayList<Integer>();//曲线颜色集合

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_daily, null);
        // Must exist before initData runs, because the UI update at the end of loading sends its
        // chart message through it.
        mHandler = new MyHandler(this);
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued chart message, so addChartEntry does not run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        tv_sales = (TextView) view.findViewById(R.id.tv_sales);
        mChart = (LineChart) view.findViewById(R.id.chart);
        tvNowDate = (TextView) view.findViewById(R.id.tv_update_show);
        list_date_sales = (ListView) view.findViewById(R.id.list_show_brand);
        tvDailyPcs = (TextView) view.findViewById(R.id.tv_show_psc);
    }


    public void initData() {
        // getYMD takes a day offset from today, as used throughout: 0 is today and -6 is the start
        // of the seven-day window.
        tvNowDate.setText(getString(R.string.update_day)+DateUtil.getYMD(0));
        loadDataInBackground();
    }

    private void loadDataInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // updateUIWithData touches views, so it is posted back to the UI thread. All the
                // counting below therefore also runs on the UI thread, not in the background.
                // Nothing is counted once the screen is left before the task or the update runs.
                FragmentActivity activity = getActivity();
                if (activity == null) return null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) updateUIWithData();
                    }
                });
                return null;
            }
        }.execute();
    }

    private void updateUIWithData() {
        // Must run first: it fills listShowBrand, which MyHandler reads when it handles the
        // message sent at the end of this method.
        SelectNum(-6);
        int AllDay = 0;

        listInDateSales2.clear();
        listDate.clear();

        // Both fields get new list objects here, so the clear calls above only empty the old ones.
        listInDateSales2 = getDaySales();
        listDate = getDay();
        if (listInDateSales2.size() > 0) {//近七日日销量大于0的情况
            for (int j = 0; j < listInDateSales2.size(); j++) {
                AllDay += Integer.parseInt(listInDateSales2.get(j));
            }

            // Divides by seven whatever the list size, and integer division drops the remainder.
            // For example, totals 3,0,2,5,0,1,4 sum to 15, and 15/7 gives 2, shown as "2 PCS".
            AllDay = AllDay / 7;

            tvDailyPcs.setText(AllDay + " PCS");
        } else {
            tvDailyPcs.setText("0 PCS");
        }

        // The adapter pairs dates and totals by index; getDay and getDaySales both run from today
        // backwards.
        adapter = new DateListAdapter(getActivity(), listDate, listInDateSales2);  //创建适配器对象
        list_date_sales.setAdapter(adapter);  //绑定adapter对象

        //发送消息更新图表
        Message msg = new Message();
        // 2052 is the only message MyHandler acts on. The chart is built when the handler
        // processes the message, after this method returns.
        msg.what = 2052;
        mHandler.sendMessage(msg);

    }


    //统计品牌及品类销量
    private void SelectNum(int day) {

        // Builds a model<brand> key for each record dated in the window, counts each distinct key,
        // then sums those counts per brand and per model. For example, keys A<X>, A<X>, B<X>, A<Y>
        // give counts 2,1,1; brands X=3 and Y=1; models A=3 and B=1; the sales label then reads 4.
        List<String> startList = new ArrayList<String>();
        List<String> sumList = new ArrayList<String>();

        startList.clear();
        sumList.clear();

        listShowBrand.clear();
        listAllSales.clear();
        listShowModel.clear();
        listModelSales.clear();

        // With no records, the four result lists stay cleared and the total below comes out 0.
        if (ParmUtil.recordCreadteTimeList.size() > 0) {

            try {
                java.text.SimpleDateFormat myFmt2 = new java.text.SimpleDateFormat("yyyy-MM-dd");

                // The window bounds are parsed back from formatted day strings, so they compare at
                // the same yyyy-MM-dd precision as the record dates.
                Date dt1 = myFmt2.parse(DateUtil.getYMD(day));
                Log.e("startTime ", DateUtil.getYMD(day));
                Date dt2 = myFmt2.parse(DateUtil.getYMD(0));
                Log.e("endTime ", DateUtil.getYMD(0));

                for (int i = 0; i < ParmUtil.recordCreadteTimeList.size(); i++) {

                    String time = ParmUtil.recordCreadteTimeList.get(i);//数据的生产日期
                    java.text.SimpleDateFormat myFmt = new java.text.SimpleDateFormat("yyyy-MM-dd");
                    Date date = myFmt.parse(time);
                    // The window runs from getYMD(day) (six days back here) to today. Record i's
                    // date, model and brand are read at the same index from three lists, so the
                    // lists must stay the same length.
                    boolean isDateIn2 = DateUtil.isEffectiveDate(date, dt1, dt2);

                    if (isDateIn2) {

                        // Later steps rely on this key format: the model is the text before the
                        // first '<', and the brand is the text between the last '<' and the last
                        // '>'.
                        sumList.add(ParmUtil.recordMembrannNameList.get(i) + "<" + ParmUtil.recordBrandNameList.get(i) + ">");
                    }
                }

            } catch (ParseException e) {
                // A parse failure ends the record scan, but keys gathered before it are still
                // counted below.
                e.printStackTrace();
            }


            if (sumList.size() > 0) {

                // Duplicates are removed keeping first-seen order, so the counts built next line
                // up by index with sameBrandList.
                List<String> sameBrandList = getSameBrandList(sumList);

                List<String> sameBrandToSales = new ArrayList<String>();

                //遍历集合获取brand集合中指定元素的数量

                for (int m = 0; m < sameBrandList.size(); m++) {
                    String str = sameBrandList.get(m).toString().trim();

                    int count = 0;
                    for (int n = 0; n < sumList.size(); n++) {
                        String s1 = sumList.get(n).toString().trim();
                        if (str.equals(s1)) {
                            count = count + 1;
                        }
                    }
                    sameBrandToSales.add(String.valueOf(count));

                }

                // These four lists are reset only when the window has records; otherwise they keep
                // their contents from an earlier run.
                listInDateModel.clear();
                listInDateBrand.clear();
                listInDateSales.clear();
                listInDateModelSales.clear();


                for (int x = 0; x < sameBrandList.size(); x++) {
                    // The local mobileName and modelName declared in this loop shadow the fields
                    // with the same names.
                    String AllBrand = sameBrandList.get(x);
                    //品牌名字
                    String mobileName = AllBrand.substring(AllBrand.lastIndexOf("<") + 1, AllBrand.lastIndexOf(">"));
                    //品牌品类
                    String modelName = AllBrand.substring(0, AllBrand.indexOf("<"));

                    listInDateModel.add(modelName);
                    listInDateModelSales.add(String.valueOf(sameBrandToSales.get(x)));

                    listInDateBrand.add(mobileName);
                    listInDateSales.add(String.valueOf(sameBrandToSales.get(x)));

                }

                //删除重复的品牌，返回集合
                listShowBrand.clear();
                // Each distinct brand's total adds the counts of every key carrying that brand,
                // e.g. A<X>=2 and B<X>=1 give X=3.
                listShowBrand = getSameBrandList(listInDateBrand);
                for (int y = 0; y < listShowBrand.size(); y++) {
                    String str = listShowBrand.get(y).toString().trim();
                    int count = 0;
                    for (int n = 0; n < listInDateBrand.size(); n++) {
                        String s1 = listInDateBrand.get(n).toString().trim();
                        if (str.equals(s1)) {
                            int sales = Integer.parseInt(listInDateSales.get(n));
                            count = count + sales;
                        }
                    }
                    listAllSales.add(String.valueOf(count));
                }


                //删除重复的品类
                listShowModel.clear();
                // Model totals are built the same way, e.g. A<X>=2 and A<Y>=1 give A=3.
                listShowModel = getSameBrandList(listInDateModel);
                for (int p = 0; p < listShowModel.size(); p++) {
                    String model = listShowModel.get(p).toString().trim();
                    int count = 0;
                    for (int m = 0; m < listInDateModel.size(); m++) {
                        String s3 = listInDateModel.get(m).toString().trim();
                        if (model.equals(s3)) {
                            int sales = Integer.parseInt(listInDateModelSales.get(m));
                            count = count + sales;//计算品牌品类的销量
                        }
                    }

                    listModelSales.add(String.valueOf(count));

                }


                // Brands are sorted only when there are more than five, so the chart's first five
                // are the top sellers; with five or fewer, first-seen order is kept. The strict
                // less-than comparison leaves tied brands in their current order.
                if (listAllSales.size() > 5) {

                    for (int j = 0; j < listAllSales.size() - 1; j++) {
                        for (int i = 0; i < listAllSales.size() - j - 1; i++) {
                            if (Integer.parseInt(listAllSales.get(i)) < Integer.parseInt(listAllSales.get(i + 1))) {
                                String temp = listAllSales.get(i);
                                listAllSales.set(i, listAllSales.get(i + 1));
                                listAllSales.set(i + 1, temp);

                                // Brand names are swapped in step with their totals so the two
                                // lists stay aligned.
                                String temp1 = listShowBrand.get(i);
                                listShowBrand.set(i, listShowBrand.get(i + 1));
                                listShowBrand.set(i + 1, temp1);

                            }
                        }
                    }

                }

            } else {
                // The total label set just after this block overwrites this text; it also shows 0
                // here, since no model totals were added.
                tv_sales.setText(getString(R.string.sales) + "(0)");
            }
        }

        // The total is summed before the model sort; the sort reorders the totals but does not
        // change their sum.
        int total = 0;
        for (int i = 0; i < listModelSales.size(); i++) {
            total += Integer.parseInt(listModelSales.get(i));
        }
        String ts = String.valueOf(total);
        tv_sales.setText(getString(R.string.sales) + "(" + ts + ")");

        // Models are always sorted descending, with listShowModel swapped in step; ties keep their
        // order.
        for (int j = 0; j < listModelSales.size() - 1; j++) {
            for (int i = 0; i < listModelSales.size() - j - 1; i++) {
                if (Integer.parseInt(listModelSales.get(i)) < Integer.parseInt(listModelSales.get(i + 1))) {
                    String temp = listModelSales.get(i);
                    listModelSales.set(i, listModelSales.get(i + 1));
                    listModelSales.set(i + 1, temp);

                    String temp1 = listShowModel.get(i);
                    listShowModel.set(i, listShowModel.get(i + 1));
                    listShowModel.set(i + 1, temp1);

                }
            }

        }
    }


    //删除集合中重复的元素
    private List<String> getSameBrandList(List<String> sums) {

        // Keeps the first occurrence of each element by equals, so order is preserved. Each
        // contains call scans the result, making this quadratic; empty input gives an empty list.
        List<String> listsameBrand = new ArrayList<String>();
        listsameBrand.clear();
        // 遍历已存在的list，如果当前值在此list中不存在，则添加到list
        for (String str : sums) {
            if (!listsameBrand.contains(str)) {
                listsameBrand.add(str);
            }
        }

        return listsameBrand;

    }

    //折线图
    private LineData getLineData() {
        // Returns one data set for each of at most the first five brands in listShowBrand,
        // colouring brand i with colorData[i]; returns empty LineData when there are no brands.
        LineData dd = new LineData();
        if (listShowBrand.size() != 0) {

            if (listShowBrand.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    dd.addDataSet(getLineDataSet(colorData[i], listShowBrand.get(i)));
                }
            } else {
                for (int i = 0; i < listShowBrand.size(); i++) {
                    dd.addDataSet(getLineDataSet(colorData[i], listShowBrand.get(i)));
                }
            }
        }
        return dd;
    }

    //设置LineDataSet
    private LineDataSet getLineDataSet(int color, String s) {
        // Creates a set with no entries, labelled with the brand, bound to the left axis, with
        // point values hidden and the circle hole in the line colour.
        LineDataSet set = new LineDataSet(null, s);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(color);
        set.setLineWidth(2f);
        set.setFillAlpha(0x80);
        set.setValueTextColor(Color.BLACK);
        set.setCircleColorHole(color);
        set.setValueTextSize(12f);
        set.setDrawValues(false);
        return set;
    }

    //折线图内容
    private void addChartEntry(List<String> sumList) {

        // MyHandler calls this only with a non-empty list, and only a non-empty list creates
        // dynamicLineChartManager, which the day loop below uses.
        if (sumList.size() > 0) {

            int length1 = sumList.size() > 5 ? 5 : sumList.size();

            for (int j = 0; j < length1; j++) {
                colour.add(colorData[j]);//设置折线图的颜色
            }
            //初始化 y 轴设置
            dynamicLineChartManager = new DynamicLineChartManager(mChart, sumList, colour);
            dynamicLineChartManager.setYAxis(50, 0, 7);

        }


        //外层循环控制 x 轴
        for (int i = -6; i < 1; i++) {

            // Points run oldest first: i goes from -6 to 0 for seven days, each labelled by
            // getMD(i). Every day recounts all records for each brand, so the work grows as days ×
            // brands × records.
            list.clear();
            int length = sumList.size() > 5 ? 5 : sumList.size();

            //内层循环控制 y 轴数据
            for (int j = 0; j < length; j++) {
                //添加 y 轴数据
                int brandSales = getBrandInDaySale(sumList.get(j), i);
                list.add(brandSales);

            }

            //添加 y 轴数据,并传入 x 轴显示标题
            dynamicLineChartManager.addEntry(list, DateUtil.getMD(i));

        }

    }

    //获取每一日品牌的销量
    private int getBrandInDaySale(String brand, int day) {

        // Counts records dated on the single day at offset day whose brand equals brand, passing
        // that day as both bounds of isEffectiveDate. Returns 0 when the record list is null or a
        // date fails to parse.
        List<String> listBrand = new ArrayList<String>();
        listBrand.clear();

        try {

            java.text.SimpleDateFormat myFmt2 = new java.text.SimpleDateFormat("yyyy-MM-dd");
            Date dt1 = myFmt2.parse(DateUtil.getYMD(day));
            Date dt2 = myFmt2.parse(DateUtil.getYMD(day));

            if (ParmUtil.recordCreadteTimeList != null) {

                int curDateBrandSales = 0;

                for (int i = 0; i < ParmUtil.recordCreadteTimeList.size(); i++) {

                    String time = ParmUtil.recordCreadteTimeList.get(i);//数据的生产日期
                    java.text.SimpleDateFormat myFmt = new java.text.SimpleDateFormat("yyyy-MM-dd");
                    Date date = myFmt.parse(time);
                    boolean isDateIn2 = DateUtil.isEffectiveDate(date, dt1, dt2);

                    if (isDateIn2) {

                        // Assigns the mobileName field, not a local, so each matching record
                        // overwrites that field.
                        mobileName = ParmUtil.recordBrandNameList.get(i);
                        if (mobileName.equals(brand)) {
                            curDateBrandSales = curDateBrandSales + 1;
                        }

                    }
                }

                return curDateBrandSales;
            } else {
                return 0;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //输出日期
    private List<String> getDay() {
        // Seven yyyy-MM-dd strings from today (index 0) back to six days ago, in the same order
        // getDaySales uses.
        List<String> listDay = new ArrayList<String>();
        listDay.clear();
        for (int i = 0; i > -7; i--) {
            listDay.add(DateUtil.getYMD(i));
        }
        return listDay;
    }

    //获取品牌七日销量集合
    private List<String> getInBrandSale(String brand) {

        // Returns per-day counts for one brand, today first. A parse failure breaks the loop, so
        // the list can hold fewer than seven entries.
        List<String> listBrand = new ArrayList<String>();
        listBrand.clear();

        for (int i = 0; i > -7; i--) {

            try {

                java.text.SimpleDateFormat myFmt2 = new java.text.SimpleDateFormat("yyyy-MM-dd");
                Date dt1 = myFmt2.parse(DateUtil.getYMD(i));
                Date dt2 = myFmt2.parse(DateUtil.getYMD(i));

                int BrandSales = 0;

                if (ParmUtil.recordCreadteTimeList != null) {

                    for (int j = 0; j < ParmUtil.recordCreadteTimeList.size(); j++) {

                        String time = ParmUtil.recordCreadteTimeList.get(j);//数据的生产日期
                        java.text.SimpleDateFormat myFmt = new java.text.SimpleDateFormat("yyyy-MM-dd");
                        Date date = myFmt.parse(time);
                        boolean isDateIn2 = DateUtil.isEffectiveDate(date, dt1, dt2);

                        if (isDateIn2) {

                            String mobileName = ParmUtil.recordBrandNameList.get(j);
                            if (mobileName.equals(brand)) {
                                BrandSales = BrandSales + 1;
                            }
                        }
                    }
                }

                listBrand.add(String.valueOf(BrandSales));

            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return listBrand;
    }

    //获取日销量集合
    private List<String> getDaySales() {

        // For each of the seven days, today first, gathers that day's model<brand> keys, counts
        // each distinct key and adds the counts into one total; a day with no records adds "0".
        // For example, keys A<X>, A<X>, B<Y> give counts 2 and 1, so the total is 3.
        List<String> listAlldaySales = new ArrayList<String>();

        List<String> listDaySalesBrand = new ArrayList<String>();
        List<String> listDayModel = new ArrayList<String>();
        List<String> listDaySales = new ArrayList<String>();

        // A parse failure anywhere leaves the seven-day loop, so only the days already totalled
        // are returned.
        try {

            listAlldaySales.clear();

            for (int i = 0; i > -7; i--) {

                // The scratch lists are shared across days, so they are emptied at the start of
                // each iteration.
                listDayModel.clear();
                listDaySalesBrand.clear();
                listDaySales.clear();

                java.text.SimpleDateFormat myFmt2 = new java.text.SimpleDateFormat("yyyy-MM-dd");
                Date dt1 = myFmt2.parse(DateUtil.getYMD(i));
                Date dt2 = myFmt2.parse(DateUtil.getYMD(i));

                // Expects recordCreadteTimeList to be non-null; it is read here without the null
                // check the single-day counters use.
                for (int j = 0; j < ParmUtil.recordCreadteTimeList.size(); j++) {

                    String time = ParmUtil.recordCreadteTimeList.get(j);//数据的生产日期
                    java.text.SimpleDateFormat myFmt = new java.text.SimpleDateFormat("yyyy-MM-dd");
                    Date date = myFmt.parse(time);
                    boolean isDateIn2 = DateUtil.isEffectiveDate(date, dt1, dt2);

                    if (isDateIn2) {

                        listDayModel.add(ParmUtil.recordMembrannNameList.get(j) + "<" + ParmUtil.recordBrandNameList.get(j) + ">");
                    }
                }

                if (listDayModel.size() > 0) {

                    List<String> listdaySale = getRemoveSameList(listDayModel);
                    for (int m = 0; m < listdaySale.size(); m++) {
                        String str = listdaySale.get(m).toString().trim();
                        int count = 0;
                        for (int n = 0; n < listDayModel.size(); n++) {
                            String s1 = listDayModel.get(n).toString().trim();
                            if (str.equals(s1)) {
                                count = count + 1;
                            }
                        }

                        listDaySales.add(String.valueOf(count));
                    }
                }

                if (listDaySales.size() > 0) {
                    int total = 0;
                    for (int j = 0; j < listDaySales.size(); j++) {
                        total += Integer.parseInt(listDaySales.get(j));
                    }
                    listAlldaySales.add(String.valueOf(total));
                } else {
                    listAlldaySales.add("0");
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return listAlldaySales;
    }

    //删除list重复元素
    private List<String> getRemoveSameList(List<String> list) {
        // Same first-occurrence deduplication as getSameBrandList, preserving order.
        List<String> listNew = new ArrayList<String>();
        listNew.clear();
        // 遍历已存在的list，如果当前值在此list中不存在，则添加到list
        for (String str : list) {
            if (!listNew.contains(str)) {
                listNew.add(str);
            }
        }
        return listNew;
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep it
     * reachable; messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DailyFragment> mWeakReference;

        public MyHandler(DailyFragment activity) {
            mWeakReference = new WeakReference<DailyFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }

            // get() is called again and checked, because the referent can be cleared between the
            // two calls.
            DailyFragment curHandlerFragment = mWeakReference.get();
            if (curHandlerFragment != null) {
                switch (msg.what) {

                    case 2052:
                        //send only when more than 0 item
                        if (curHandlerFragment.listShowBrand.size() != 0) {
                            curHandlerFragment.addChartEntry(curHandlerFragment.listShowBrand);
                        }
                        break;
                }
            }
        }
    }
}
