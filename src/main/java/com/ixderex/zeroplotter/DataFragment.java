/*
 * Shows sales statistics for a chosen period: records in ParmUtil's parallel lists are filtered by
 * creation date and counted per model and per brand. The results appear as a total, a model list
 * sorted by count, and a pie chart of at most five brands. onCreateView builds the views and
 * chart, then loads the week view through an AsyncTask that hands SelectNum back to the UI thread.
 * The week, month and quarter buttons rerun SelectNum with -6, -30 or -90 days. SelectNum fills
 * the shared result lists and posts message 2052 to MyHandler, which ranks the brands and calls
 * showPieData and setData to draw the chart.
 */
package com.ixderex.zeroplotter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.ixderex.adapter.SalesListAdapeter;
import com.ixderex.util.CommonTool;
import com.ixderex.util.DateUtil;
import com.ixderex.util.ParmUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataFragment extends Fragment implements View.OnClickListener{

	private View view;

	/**
	 * 显示销量
	 */
	private TextView tv_sales;
	/**
	 * 型号销量列表
	 */
	private ListView list_show_brand;
	/**
	 * 公共工具类
	 */
	private CommonTool getComm;
	/**
	 * 星期Button
	 */
	private Button bt_week;
	/**
	 * 月Button
	 */
	private Button bt_month;
	/**
	 * 季度Button
	 */
	private Button bt_quarter;

	/**
	 * Five colours, one per pie slice; setData indexes this array, so a chart can have at most
	 * five slices.
	 */
	private final int[] colorData = new int[] {
			Color.rgb(24,96,231), 
			Color.rgb(105,210,255), 
			Color.rgb(112,62,255), 
			Color.rgb(246,135,13), 
			Color.rgb(81,147,255)
	};
	/**
	 * 日期内查找到：品牌名字
	 */
	private List<String> listInDateBrand = new ArrayList<>();

	/**
	 * 日期内查找到：品牌型号
	 */
	private List<String> listInDateModel = new ArrayList<>();
	/**
	 * 日期内查找到：品牌销量
	 */
	private List<String> listInDateSales = new ArrayList<>();
	/**
	 * 日期内查找到：型号销量
	 */
	private List<String> listInDateModelSales = new ArrayList<>();

	/**
	 * Scratch strings reused across the loops of SelectNum; MyHandler also uses temp for its
	 * swaps, and both run on the main thread.
	 */
	private String nameAll,getName,mobileName,modelName,next1,next2,temp;

	/**
	 * Created in onCreateView on the main thread, so its messages are handled on that thread after
	 * SelectNum returns.
	 */
	private MyHandler mHandler;

	/**
	 * 是否不存在数据
	 */
	private boolean isNoData = false;

	/**
	 * 显示：品牌销量饼图
	 */
	public PieChart mChart = null;

	/**
	 * The order matters: initView must fill the view fields before initChar and initData use them,
	 * and mHandler must exist before SelectNum sends to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tab_data,null);
		getComm = new CommonTool(getActivity());

		mHandler = new MyHandler(this);

		initView();

		initChar();

		initData();

		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing every pending message stops a queued 2052 from drawing the chart after the
		// fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The dark color marks the selected period; week is the default, matching the -6 below.
		bt_week.setTextColor(Color.parseColor("#4F4F4F"));
		bt_month.setTextColor(Color.parseColor("#ABABAB"));
		bt_quarter.setTextColor(Color.parseColor("#ABABAB"));
		loadDataInBackground(-6);
	}

	/**
	 * timeNum is the day offset passed unchanged to SelectNum; the background thread only reposts
	 * the work, so no counting happens off the UI thread.
	 */
	private void loadDataInBackground(final int timeNum) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// SelectNum updates views, so it runs on the UI thread, unless the screen is left
				// before the task or the update runs.
				FragmentActivity activity = getActivity();
				if (activity == null) return null;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (isAdded()) SelectNum(timeNum);
					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * 初始控件
	 */
	private void initView() {

		tv_sales = (TextView)view.findViewById(R.id.tv_sales);
		list_show_brand = (ListView)view.findViewById(R.id.list_show_brand);

		mChart = (PieChart) view.findViewById(R.id.test_chart);
		bt_week = (Button)view.findViewById(R.id.bt_week);
		bt_month = (Button)view.findViewById(R.id.bt_month);
		bt_quarter = (Button)view.findViewById(R.id.bt_quarter);

		bt_week.setOnClickListener(this);
		bt_month.setOnClickListener(this);
		bt_quarter.setOnClickListener(this);
	}

	private void initChar() {

		// Together with the PercentFormatter set in setData, slice values show as shares of the
		// summed entries: brand counts 6, 3 and 1 appear as 60%, 30% and 10%.
		mChart.setUsePercentValues(true);

		mChart.getDescription().setEnabled(false);
		mChart.setDragDecelerationFrictionCoef(0.95f);


		mChart.setDrawCenterText(true);

		SpannableString s = new SpannableString(getString(R.string.top_five));
		mChart.setCenterText(s);
		mChart.setExtraOffsets(20f, 0.f, 20f, 0.f);
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColor(Color.WHITE);

		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);

		// A hole of 55% inside a translucent ring of 60% draws the pie as a ring, with the
		// top_five text in the centre.
		mChart.setHoleRadius(55f);
		mChart.setTransparentCircleRadius(60f);

		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(true);
		mChart.setHighlightPerTapEnabled(true);

		mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

		mChart.setEntryLabelColor(Color.BLUE);
		mChart.setEntryLabelTextSize(16f);

		Legend l = mChart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
		l.setDrawInside(false);
		l.setEnabled(true);
	}

	/**
	 * Slice i gets colorData[i], so number must not exceed 5 or the entry count; the only caller,
	 * showPieData, is limited to five slices by MyHandler.
	 */
	private void setData(ArrayList<PieEntry> entries,int number) {

		PieDataSet dataSet = new PieDataSet(entries,"");
		dataSet.setSliceSpace(0f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int i=0;i<number;i++)
			colors.add(colorData[i]);

		dataSet.setColors(colors);

		dataSet.setValueLinePart1OffsetPercentage(80.f);
		dataSet.setValueLinePart1Length(0.3f);
		dataSet.setValueLinePart2Length(0.3f);

		dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
		dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(14f);
		data.setValueTextColor(Color.parseColor("#4F4F4F"));

		mChart.setData(data);

		// Clears any slice highlighted in the previous data before the redraw.
		mChart.highlightValues(null);

		mChart.invalidate();
	}

	/**
	 * 根据天数统计销量
	 * @param timeNum
	 */
	private void SelectNum(int timeNum) {

		// Rebuilds every result list for the range from timeNum days back to today, then fills the
		// total and the model list, and queues the pie drawing.
		List<String> list = new ArrayList<>();
		List<String> listBrandType = new ArrayList<>();

		List<String> listBrandNum = new ArrayList<>();

		list.clear();
		listBrandType.clear();
		listBrandNum.clear();
		// The field lists are emptied first, so a period with no records shows a total of 0, an
		// empty list and an empty pie instead of the previous period's figures.
		listShowBrand.clear();
		listAllSales.clear();
		listShowModel.clear();
		listModelSales.clear();
		// The three ParmUtil lists are read at the same index, so entry i of each describes the
		// same record.
		final int amount = ParmUtil.recordCreadteTimeList.size();

		if (amount>0 ){

			isNoData=false;

			// 获取品牌
			try {
				// 时间格式
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The range runs from timeNum days back (-6, -30 or -90) to today.
				Date date1 = sdf.parse(DateUtil.getYMD(timeNum));
				Date date2 = sdf.parse(DateUtil.getYMD(0));
				for (int i=0;i<ParmUtil.recordCreadteTimeList.size();i++){
					if (DateUtil.isEffectiveDate((sdf.parse(ParmUtil.recordCreadteTimeList.get(i))),date1,date2)) {
						// The key "model<brand>" keeps models of different brands apart while
						// counting.
						nameAll = ParmUtil.recordMembrannNameList.get(i) + "<" +
								ParmUtil.recordBrandNameList.get(i) + ">";// 型号<品牌>
						list.add(nameAll);
					}
				}
			} catch (ParseException e) {
				// A date that fails to parse ends the scan; records matched before it stay in list
				// and are still counted.
				e.printStackTrace();
			}
			if (list.size()>0) {
				// Example: keys A<X Foo>, A<X Foo>, B<Bar> give distinct keys [A<X Foo>, B<Bar>]
				// and counts [2, 1].
				List<String> listBrand = getSameBrandList(list);
				for (int i = 0; i < listBrand.size(); i++) {
					next1 = listBrand.get(i).toString().trim();
					int brandNumber=0;
					for (int j = 0; j < list.size(); j++) {
						next2 = list.get(j).toString().trim();
						if (next1.equals(next2)) {
							brandNumber++;
						}
					}
					listBrandNum.add(String.valueOf(brandNumber));
				}

				listInDateModel.clear();
				listInDateBrand.clear();
				listInDateSales.clear();
				listInDateModelSales.clear();
				for (int i = 0; i <listBrand.size(); i++) {

					getName = listBrand.get(i);
					// The brand is the text between the last "<" and ">"; if it contains a space,
					// only the text after the first space is kept, so "X Foo" becomes "Foo" while
					// "Bar" stays "Bar".
					mobileName = getName.substring(getName.lastIndexOf("<") + 1, getName.lastIndexOf(">"));
					if (mobileName.indexOf(" ")!=-1)
						mobileName = mobileName.substring(mobileName.indexOf(" ")+1,mobileName.length());

					modelName = getName.substring(0, getName.indexOf("<"));
					listInDateModel.add(modelName);
					listInDateModelSales.add(String.valueOf(listBrandNum.get(i)));

					listInDateBrand.add(mobileName);
					listInDateSales.add(String.valueOf(listBrandNum.get(i)));
				}

				listShowBrand.clear();
				// A brand that appears under several models gets its per-key counts summed here,
				// giving one total per distinct brand in first-seen order.
				listShowBrand = getSameBrandList(listInDateBrand);
				for (int i = 0; i < listShowBrand.size(); i++) {

					next1 = listShowBrand.get(i).toString().trim();
					int sumAllSales=0;
					for (int j = 0; j < listInDateBrand.size(); j++) {
						next2 = listInDateBrand.get(j).toString().trim();
						if (next1.equals(next2)) {
							sumAllSales=sumAllSales+Integer.parseInt(listInDateSales.get(j));
						}
					}
					listAllSales.add(String.valueOf(sumAllSales));
				}

				listShowModel.clear();
				// The same summing by model name merges a model sold under two brands into one
				// row.
				listShowModel = getSameBrandList(listInDateModel);
				for (int i = 0; i < listShowModel.size(); i++) {

					next1 = listShowModel.get(i).toString().trim();
					int sumModelSales=0;
					for (int j = 0; j < listInDateModel.size(); j++) {
						next2 = listInDateModel.get(j).toString().trim();
						if (next1.equals(next2)) {
							sumModelSales=sumModelSales+Integer.parseInt(listInDateModelSales.get(j));
						}
					}
					listModelSales.add(String.valueOf(sumModelSales));
				}
			}
		}

		// Bubble sort into descending count order; each swap also swaps listShowModel so names
		// stay paired with counts, and equal counts keep their first-seen order.
		for (int i=0;i<listModelSales.size()-1;i++){

			for (int j=0;j<listModelSales.size()-i-1;j++){

				if (Integer.parseInt(listModelSales.get(j))<Integer.parseInt(listModelSales.get(j+1))){
					temp=listModelSales.get(j);
					listModelSales.set(j,listModelSales.get(j+1));
					listModelSales.set(j+1,temp);

					temp=listShowModel.get(j);
					listShowModel.set(j,listShowModel.get(j+1));
					listShowModel.set(j+1,temp);
				}
			}
		}

		// Each matched record adds one to exactly one model, so this total equals the number of
		// records in the range.
		int allSales = 0;
		for (int i=0;i<listModelSales.size();i++){

			allSales = allSales + Integer.parseInt(listModelSales.get(i));

		}

		String sales = String.valueOf(allSales);
		tv_sales.setText(getString(R.string.sales)+"("+sales+")");

		adapter = new SalesListAdapeter(getActivity(), listShowModel, listModelSales);
		list_show_brand.setAdapter(adapter);

		// The pie is drawn later from the handler's queue, by which point the brand lists are
		// complete.
		Message msg = new Message();
		msg.what = 2052;
		mHandler.sendMessage(msg);
	}

	/**
	 * Removes duplicates while keeping the first-seen order; contains makes this quadratic in the
	 * list size.
	 */
	private List<String> getSameBrandList(List<String> list) {

		final List<String> newList=new ArrayList<String>();
		newList.clear();

		for (String name:list) {
			if (!newList.contains(name)){
				newList.add(name);
			}
		}

		return newList;
	}

	/**
	 * Runs on the UI thread, so SelectNum is called directly; the dark text colour marks the
	 * chosen period.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.bt_week) {

			bt_week.setTextColor(Color.parseColor("#4F4F4F"));
			bt_month.setTextColor(Color.parseColor("#ABABAB"));
			bt_quarter.setTextColor(Color.parseColor("#ABABAB"));

			SelectNum(-6);

		} else if (id == R.id.bt_month) {

			bt_week.setTextColor(Color.parseColor("#ABABAB"));
			bt_month.setTextColor(Color.parseColor("#4F4F4F"));
			bt_quarter.setTextColor(Color.parseColor("#ABABAB"));

			SelectNum(-30);
		} else if (id == R.id.bt_quarter) {

			bt_week.setTextColor(Color.parseColor("#ABABAB"));
			bt_month.setTextColor(Color.parseColor("#ABABAB"));
			bt_quarter.setTextColor(Color.parseColor("#4F4F4F"));

			SelectNum(-90);
		}

	}

	/**
	 * Takes the first count brands in their current order, so count must not exceed
	 * listAllSales.size(); percentages are shares of these entries only, not of all sales.
	 */
	private void showPieData(int count) {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		for (int i = 0; i < count; i++) {
			entries.add(new PieEntry(Integer.parseInt(listAllSales.get(i)), listShowBrand.get(i)));
		}
		setData(entries,count);
	}

	/**
	 * 品牌名字
	 */
	private List<String> listShowBrand = new ArrayList<String>();
	/**
	 * 型号名字
	 */
	private List<String> listShowModel = new ArrayList<String>();
	/**
	 * 型号销量
	 */
	private List<String> listModelSales = new ArrayList<String>();
	/**
	 * 品牌销量
	 */
	private List<String> listAllSales = new ArrayList<String>();

	/**
	 * Replaced with a new adapter on every SelectNum call.
	 */
	private SalesListAdapeter adapter;

	/**
	 * Holds the fragment weakly, so a queued message does not keep a dismissed fragment in memory.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<DataFragment> mWeakReference;

		public MyHandler(DataFragment service) {
			mWeakReference = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the fragment has already been collected, the message is dropped without drawing.
			if(mWeakReference.get()==null){
				return;
			}
			DataFragment fragment = mWeakReference.get();
			if (fragment == null) {
				return;
			}
			if (msg.what==2052){

				// Only with more than five brands are they sorted by descending sales and cut to
				// the top five. For example, seven brands draw the five largest, while three
				// brands are all drawn in first-seen order.
				if (fragment.listAllSales.size()>5){
					for (int i=0;i<fragment.listAllSales.size()-1;i++){

						for (int j=0;j<fragment.listAllSales.size()-i-1;j++){

							if (Integer.parseInt(fragment.listAllSales.get(j))<Integer.parseInt(fragment.listAllSales.get(j+1))){
								fragment.temp=fragment.listAllSales.get(j);
								fragment.listAllSales.set(j,fragment.listAllSales.get(j+1));
								fragment.listAllSales.set(j+1,fragment.temp);

								fragment.temp=fragment.listShowBrand.get(j);
								fragment.listShowBrand.set(j,fragment.listShowBrand.get(j+1));
								fragment.listShowBrand.set(j+1,fragment.temp);
							}
						}
					}
					fragment.showPieData(5);

				}else {

					fragment.showPieData(fragment.listAllSales.size());
				}
			}
		}
	}

}
