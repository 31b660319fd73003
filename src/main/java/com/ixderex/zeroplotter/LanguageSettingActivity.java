/*
 * Shows a list of 19 interface languages and lets the user pick one. The pick is saved to shared
 * preferences and the local database, the app locale is switched, and the screen is restarted in a
 * fresh task so its text reloads in the new language. A static position and display name in
 * ParmUtil carry the current choice across the restart, and onCreate reads them back to mark the
 * selected row. While the screen is open, a Bluetooth receiver forwards link-loss events through a
 * handler that updates the shared connection flag. The back key and the back button both leave
 * through the same two routes, chosen by the BACK_POSITION extra.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.adapter.LanguageListAdapter;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.MyDatabaseHelper;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so AndroidAutoSize takes this screen's scaling rules from isBaseOnWidth
 * and getSizeInDp instead of the app-wide defaults.
 */
public class LanguageSettingActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    private LinearLayout layout_back;
    private ListView list_lg;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only delivers events while this
     * instance exists.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    /**
     * Display names in a fixed order; the index of each name is the position the two switch
     * statements turn into a language code, so adding or reordering entries means changing both
     * switches and this list together.
     */
    private List<String> listShowLG = new ArrayList<String>();
    /**
     * selectStr holds the language code for the current choice, such as "ru". selectName holds the
     * localized display name, which is written into ParmUtil.selectName.
     */
    private String selectStr = "", selectName = "";
    private ParmUtil get;
    private LanguageListAdapter adapter;
    /**
     * Gets the English-state flag after each pick, true for every language except Chinese.
     */
    private ParameterDataUtil getParam = new ParameterDataUtil();
    private CommonTool getComm;
    /**
     * Set from the launching intent: 0 sends the user back to MainActivity, and any other value
     * goes to ClassifyActivity with id 1.
     */
    private int isBackPosition = 0;
    /**
     * Cleared in onDestroy so the handler ignores Bluetooth messages that arrive after teardown.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_language);
        // Must come before registerReceiverBle, which passes mHandler to the receiver; in the
        // other order the receiver would get the null set at the field declaration.
        initParm();
        initView();
        registerReceiverBle();
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTranslucentStatus(this);
        // Installs the crash handler with both the application context and this activity.
        CrashHandler.getInstance().init(this.getApplicationContext(),this);
        getComm = new CommonTool(LanguageSettingActivity.this);
        mHandler = new MyHandler(this);
        // Defaults to 0 when the key is missing. changeLanguage always supplies the key when it
        // restarts this screen.
        isBackPosition = this.getIntent().getExtras().getInt("BACK_POSITION",0);
    }

    /**
     * Listens only for ACL disconnects and hands the handler to the receiver, which is expected to
     * post messages to MyHandler.
     */
    private void registerReceiverBle() {
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter flt = new IntentFilter();
        flt.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, flt);
    }

    /**
     * Builds the language list, works out which row matches the stored name, and installs the
     * click handler that carries out a language change.
     */
    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        layout_back.setOnClickListener(this);
        list_lg = findViewById(R.id.language_lv);
        // Clearing first keeps the list at exactly 19 entries if initView ever runs again on the
        // same instance.
        listShowLG.clear();
        listShowLG.add(getString(R.string.chinese));
        listShowLG.add(getString(R.string.english));
        listShowLG.add(getString(R.string.russian));
        listShowLG.add(getString(R.string.italy));
        listShowLG.add(getString(R.string.ukraine));
        listShowLG.add(getString(R.string.korean));
        listShowLG.add(getString(R.string.spain));
        listShowLG.add(getString(R.string.portugal));
        listShowLG.add(getString(R.string.vietnamese));
        listShowLG.add(getString(R.string.thai));
        listShowLG.add(getString(R.string.arabic));
        listShowLG.add(getString(R.string.hebrew));
        listShowLG.add(getString(R.string.hungarian));
        listShowLG.add(getString(R.string.georgia));
        listShowLG.add(getString(R.string.turkey));
        listShowLG.add(getString(R.string.indonesia));
        listShowLG.add(getString(R.string.philippines));
        listShowLG.add(getString(R.string.malaysia));
        listShowLG.add(getString(R.string.french));

        // Recovers the current position and code by matching the stored display name against the
        // names just loaded. If nothing matches, languagePosition keeps its previous value and
        // selectStr stays empty.
        for (int i = 0; i < listShowLG.size(); i++) {
            if (listShowLG.get(i).equals(ParmUtil.selectName)) {
                ParmUtil.languagePosition = i;
                // Same index-to-code mapping as the click handler below. For example, a match at
                // index 11 gives "iw" and a match at index 15 gives "in".
                switch (i){
                    case 0:
                        selectStr = "zh";
                        break;
                    case 1:
                        selectStr = "en";
                        break;
                    case 2:
                        selectStr = "ru";
                        break;
                    case 3:
                        selectStr = "it";
                        break;
                    case 4:
                        selectStr = "uk";
                        break;
                    case 5:
                        selectStr = "ko";
                        break;
                    case 6:
                        selectStr = "es";
                        break;
                    case 7:
                        selectStr = "pt";
                        break;
                    case 8:
                        selectStr = "vi";
                        break;
                    case 9:
                        selectStr = "th";
                        break;
                    case 10:
                        selectStr = "ar";
                        break;
                    case 11:
                        selectStr = "iw";
                        break;
                    case 12:
                        selectStr = "hu";
                        break;
                    case 13:
                        selectStr = "ka";
                        break;
                    case 14:
                        selectStr = "tr";
                        break;
                    case 15:
                        selectStr = "in";
                        break;
                    case 16:
                        selectStr = "ph";
                        break;
                    case 17:
                        selectStr = "ms";
                        break;
                    case 18:
                        selectStr = "fr";
                        break;
                }
            }
        }

        // The adapter is given the stored name, so it can mark the row whose text equals that
        // name.
        adapter = new LanguageListAdapter(this, listShowLG, ParmUtil.selectName);
        list_lg.setAdapter(adapter);
        list_lg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the static field so the restarted instance can scroll to this row in
                // onResume.
                ParmUtil.languagePosition = position;
                // Turns the tapped row into a code and a display name. A position outside 0 to 18
                // leaves both values as they were from the previous pick or from startup.
                switch (position) {
                    case 0:
                        selectStr = "zh";
                        selectName = getString(R.string.chinese);
                        break;
                    case 1:
                        selectStr = "en";
                        selectName = getString(R.string.english);
                        break;
                    case 2:
                        selectStr = "ru";
                        selectName = getString(R.string.russian);
                        break;
                    case 3:
                        selectStr = "it";
                        selectName = getString(R.string.italy);
                        break;
                    case 4:
                        selectStr = "uk";
                        selectName = getString(R.string.ukraine);
                        break;
                    case 5:
                        selectStr = "ko";
                        selectName = getString(R.string.korean);
                        break;
                    case 6:
                        selectStr = "es";
                        selectName = getString(R.string.spain);
                        break;
                    case 7:
                        selectStr = "pt";
                        selectName = getString(R.string.portugal);
                        break;
                    case 8:
                        selectStr = "vi";
                        selectName = getString(R.string.vietnamese);
                        break;
                    case 9:
                        selectStr = "th";
                        selectName = getString(R.string.thai);
                        break;
                    case 10:
                        selectStr = "ar";
                        selectName = getString(R.string.arabic);
                        break;
                    case 11:
                        selectStr = "iw";
                        selectName = getString(R.string.hebrew);
                        break;
                    case 12:
                        selectStr = "hu";
                        selectName = getString(R.string.hungarian);
                        break;
                    case 13:
                        selectStr = "ka";
                        selectName = getString(R.string.georgia);
                        break;
                    case 14:
                        selectStr = "tr";
                        selectName = getString(R.string.turkey);
                        break;
                    case 15:
                        selectStr = "in";
                        selectName = getString(R.string.indonesia);
                        break;
                    case 16:
                        selectStr = "ph";
                        selectName = getString(R.string.philippines);
                        break;
                    case 17:
                        selectStr = "ms";
                        selectName = getString(R.string.malaysia);
                        break;
                    case 18:
                        selectStr = "fr";
                        selectName = getString(R.string.french);
                        break;
                }

                // The "language" preference is "1" only for Chinese and "0" for all other choices.
                // For example, tapping row 2 (Russian) stores "0".
                if (selectStr.equals("zh")) {
                    ParmUtil.SetSharedPreferences(LanguageSettingActivity.this, "language", "1");
                } else {
                    ParmUtil.SetSharedPreferences(LanguageSettingActivity.this, "language", "0");
                }

                // Recorded before the restart. switchLanguage overwrites it again further down.
                ParmUtil.selectName = selectName;
                MyDatabaseHelper dbHelper;
                ContentValues values = new ContentValues();
                // lgState holds the language code, for example "ru" after tapping row 2.
                values.put("lgState", selectStr);
                dbHelper = new MyDatabaseHelper(getApplicationContext());
                // The helper keeps a single row for the language: if the query returns nothing,
                // the row is inserted; otherwise the existing row is updated with the new code.
                Cursor cursor = dbHelper.query();
                try {
                    if (!cursor.moveToFirst()) {
                        dbHelper.insert(values);
                    } else {
                        dbHelper.update(selectStr);
                    }
                } finally {
                    // Runs even if insert or update throws, so the cursor and database connection
                    // are closed on every pass through this handler.
                    cursor.close();
                    dbHelper.close();
                }
                // Same Chinese-versus-other split as the preference above, but inverted: Chinese
                // gives false and every other language gives true.
                if (selectStr.equals("zh")){
                    getParam.setEnglishState(false);
                }else {
                    getParam.setEnglishState(true);
                }

                // Rebuilding the adapter with the new name moves the highlight to the tapped row
                // before the restart, and setSelection keeps that row in view.
                adapter = new LanguageListAdapter(LanguageSettingActivity.this, listShowLG, selectName);
                list_lg.setAdapter(adapter);
                list_lg.setSelection(ParmUtil.languagePosition);

                // Must come last, because it starts a fresh task that replaces this screen; the
                // saved preference, database row and static fields are what the new instance
                // reads.
                changeLanguage(selectStr);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Mirrors the back-key route in onKeyDown, so both exits stay in sync.
        if (v.getId() == R.id.LinearLayout_back) {
            if (isBackPosition == 0) {
                Intent intent0 = new Intent(this, MainActivity.class);
                startActivity(intent0);
                LanguageSettingActivity.this.finish();
            } else {
                // ClassifyActivity receives id 1 in its extras to choose what it shows.
                Bundle bundle = new Bundle();
                bundle.putInt("id", 1);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(v.getContext(), ClassifyActivity.class);
                v.getContext().startActivity(intent);
                this.finish();
            }
        }
    }

    /**
     * Applies the locale and then restarts this screen so every string reloads. It passes
     * BACK_POSITION along, reduced to 0 or 1; for example, an incoming value of 3 is forwarded as
     * 1.
     */
    private void changeLanguage(String lan) {
        switchLanguage(lan);
        Intent intent = new Intent(this, LanguageSettingActivity.class);
        if (isBackPosition == 0) {
            intent.putExtra("BACK_POSITION", 0);
        } else {
            intent.putExtra("BACK_POSITION", 1);
        }
        // CLEAR_TASK with NEW_TASK finishes every activity in the current task, this one included,
        // so only the new instance remains. For this reason nothing here calls finish.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Changes the configuration object returned by getResources() directly and pushes it back with
     * updateConfiguration. An unknown code leaves the locale unchanged but still runs the update.
     */
    protected void switchLanguage(String language) {
        //设置应用语言类
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();            //获取屏幕显示信息
        Configuration config = getResources().getConfiguration();    //获取设置对象
        // From API 24 the configuration holds a LocaleList; LocaleList.setDefault also changes the
        // JVM default Locale. Older versions only set the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (language.equals("en")) {
                LocaleList locales = new LocaleList(Locale.ENGLISH);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                // In each branch, ParmUtil.selectName gets the display name, which the next
                // initView matches against its list.
                ParmUtil.selectName = getString(R.string.english);
            } else if (language.equals("zh")) {
                LocaleList locales = new LocaleList(Locale.SIMPLIFIED_CHINESE);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.chinese);
            } else if (language.equals("es")) {
                Locale locale = new Locale("es","ES");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.spain);
            } else if (language.equals("it")) {
                Locale locale = new Locale("it","IT");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.italy);
            } else if (language.equals("ar")) {
                Locale locale = new Locale("ar","AR");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.arabic);
            } else if (language.equals("ko")) {
                Locale locale = new Locale("ko","KR");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.korean);
            } else if (language.equals("pt")) {
                Locale locale = new Locale("pt","PT");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.portugal);
            } else if (language.equals("ru")) {
                Locale locale = new Locale("ru","RU");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.russian);
            } else if (language.equals("th")) {
                Locale locale = new Locale("th","TH");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.thai);
            } else if (language.equals("vi")) {
                Locale locale = new Locale("vi","VN");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.vietnamese);
            } else if (language.equals("uk")) {
                Locale locale = new Locale("uk","UA");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.ukraine);
            } else if (language.equals("iw")) {
                // Java's Locale uses the legacy code "iw" for Hebrew, and the lookup here must use
                // the same string as in the switches above.
                Locale locale = new Locale("iw","IL");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.hebrew);
            } else if (language.equals("hu")) {
                Locale locale = new Locale("hu","HU");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.hungarian);
            } else if (language.equals("ka")) {
                Locale locale = new Locale("ka","GE");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.georgia);
            } else if (language.equals("tr")) {
                Locale locale = new Locale("tr","TR");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.turkey);
            } else if (language.equals("in")) {
                // "in" is Java's legacy code for Indonesian and is kept the same as the code the
                // switches produce.
                Locale locale = new Locale("in","ID");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.indonesia);
            } else if (language.equals("ms")) {
                Locale locale = new Locale("ms","MY");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.malaysia);
            } else if (language.equals("ph")) {
                Locale locale = new Locale("ph","PH");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.philippines);
            } else if (language.equals("fr")) {
                Locale locale = new Locale("fr","FR");
                LocaleList locales = new LocaleList(locale);
                LocaleList.setDefault(locales);
                config.setLocales(locales);
                ParmUtil.selectName = getString(R.string.french);
            }
        } else {
            // On API levels below 24, only the single locale field is set and the JVM default
            // Locale is left unchanged.
            if (language.equals("en")) {
                config.locale = Locale.ENGLISH;
                ParmUtil.selectName = getString(R.string.english);
            } else if (language.equals("zh")) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
                ParmUtil.selectName = getString(R.string.chinese);
            } else if (language.equals("es")) {
                config.locale = new Locale("es","ES");
                ParmUtil.selectName = getString(R.string.spain);
            } else if (language.equals("it")) {
                config.locale = new Locale("it","IT");
                ParmUtil.selectName = getString(R.string.italy);
            } else if (language.equals("ar")) {
                config.locale = new Locale("ar","AR");
                ParmUtil.selectName = getString(R.string.arabic);
            } else if (language.equals("ko")) {
                config.locale = new Locale("ko","KR");
                ParmUtil.selectName = getString(R.string.korean);
            } else if (language.equals("pt")) {
                config.locale = new Locale("pt","PT");
                ParmUtil.selectName = getString(R.string.portugal);
            } else if (language.equals("ru")) {
                config.locale = new Locale("ru","RU");
                ParmUtil.selectName = getString(R.string.russian);
            } else if (language.equals("th")) {
                config.locale = new Locale("th","TH");
                ParmUtil.selectName = getString(R.string.thai);
            } else if (language.equals("vi")) {
                config.locale = new Locale("vi","VN");
                ParmUtil.selectName = getString(R.string.vietnamese);
            } else if (language.equals("uk")) {
                config.locale = new Locale("uk","UA");
                ParmUtil.selectName = getString(R.string.ukraine);
            } else if (language.equals("iw")) {
                config.locale = new Locale("iw","IL");
                ParmUtil.selectName = getString(R.string.hebrew);
            } else if (language.equals("hu")) {
                config.locale = new Locale("hu","HU");
                ParmUtil.selectName = getString(R.string.hungarian);
            } else if (language.equals("ka")) {
                config.locale = new Locale("ka","GE");
                ParmUtil.selectName = getString(R.string.georgia);
            } else if (language.equals("tr")) {
                config.locale = new Locale("tr","TR");
                ParmUtil.selectName = getString(R.string.turkey);
            } else if (language.equals("in")) {
                config.locale = new Locale("in","ID");
                ParmUtil.selectName = getString(R.string.indonesia);
            } else if (language.equals("ms")) {
                config.locale = new Locale("ms","MY");
                ParmUtil.selectName = getString(R.string.malaysia);
            } else if (language.equals("ph")) {
                config.locale = new Locale("ph","PH");
                ParmUtil.selectName = getString(R.string.philippines);
            } else if (language.equals("fr")) {
                config.locale = new Locale("fr","FR");
                ParmUtil.selectName = getString(R.string.french);
            }
        }
        // Applies the changed configuration with the current display metrics, so screen density is
        // unchanged and only the language is affected.
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Whatever value the caller passes is ignored.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制竖屏
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls to the saved row. After a restart, this is the row that was just tapped.
        list_lg.setSelection(ParmUtil.languagePosition);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself instead of letting the system pop the stack. This matters
        // because a language change clears the task, which can leave nothing underneath to return
        // to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBackPosition == 0) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                LanguageSettingActivity.this.finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("id", 1);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(LanguageSettingActivity.this, ClassifyActivity.class);
                startActivity(intent);
                LanguageSettingActivity.this.finish();
            }
            // Returning true consumes the key, so the system's default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before removing messages, so a message already being handled also sees the screen as
        // gone.
        isInpage = false;
        // A null token removes every pending message and callback, so nothing is delivered for
        // this instance after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with registerReceiver in onCreate; unregistering here stops the receiver from
        // posting to a dead screen.
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public boolean isBaseOnWidth() {
        // Scales by screen height instead of width.
        return false;
    }

    @Override
    public float getSizeInDp() {
        // The design height used for that scaling: the screen height is treated as 750 dp.
        return 750;
    }

    /**
     * Initialized in initParm before registerReceiverBle passes it to the receiver.
     */
    private MyHandler mHandler = null;

    /**
     * A static class holding only a weak reference, so pending messages don't keep a destroyed
     * activity alive.
     */
    private static class MyHandler extends Handler {
        private String backData;
        private WeakReference<LanguageSettingActivity> mWeakReference;

        public MyHandler(LanguageSettingActivity LanguageSettingActivity) {
            mWeakReference = new WeakReference<>(LanguageSettingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referent can be cleared by garbage collection once the activity is gone; in that
            // case the message is dropped.
            if (mWeakReference.get() == null) return;
            LanguageSettingActivity LanguageSettingActivity = mWeakReference.get();
            // Messages that arrive after onDestroy are ignored, even while the weak reference is
            // still valid.
            if (LanguageSettingActivity != null && LanguageSettingActivity.isInpage) {
                switch (msg.what) {
                    case 2055://断开
                        ParmUtil.isConnectBle = false;
                        // Besides clearing the shared flag, it shows the show_state27 text through
                        // CommonTool.
                        LanguageSettingActivity.getComm.showText(LanguageSettingActivity.getString(R.string.show_state27));
                        break;
                    case 2056://连接

                        // Only sets the shared flag; no text is shown for this message.
                        ParmUtil.isConnectBle = true;
                        break;
                }
            }
        }
    }

}
