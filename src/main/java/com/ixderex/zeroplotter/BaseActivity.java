/*
 * Picks the UI language for every activity that extends this one. On creation it reads a language
 * code from the first row of a database table, or, on first run, takes it from shared preferences
 * and stores it there. It records on a parameter helper whether the code is anything other than
 * Chinese, then rewrites this activity's resource configuration to a matching locale.
 * `switchLanguage` also writes a display label for the chosen language into the static
 * `ParmUtil.selectName`. Because this runs inside `onCreate`, a subclass that calls
 * `super.onCreate` before inflating its layout gets resources in the chosen locale.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.util.MyDatabaseHelper;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;

import java.util.Locale;

/**
 * Base class to extend, not to show directly. The locale work runs once per `onCreate`, so each
 * new activity instance reapplies the stored language, including after recreation.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Per-instance helper that `initState` writes the English/non-English flag into; a new one is
     * created with every activity instance.
     */
    private ParameterDataUtil getParam = new ParameterDataUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after `super.onCreate` because the database helper and `getString` need this
        // activity's context to be set up.
        initState();
    }

    private void initState() {
        // The helper is opened and closed within this call, so no database connection outlives
        // `initState`.
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
        Cursor cursor = dbHelper.query();
        String language;
        // `moveToFirst` is false only when the query returned no rows. The first launch then seeds
        // the table with the preference value, so later launches read the stored row instead of
        // the preference.
        if (!cursor.moveToFirst()) {
            // no stored state yet: take the saved preference and store it
            language = ParmUtil.GetSharedPreferences(this, "lg_state");
            ContentValues values = new ContentValues();
            values.put("lgState", language);
            dbHelper.insert(values);
        } else {
            // Only the first row's `lgState` is used; any further rows are ignored.
            language = (cursor.getString(cursor.getColumnIndex("lgState")));
        }
        // The code is already copied into a `String`, so the cursor and helper can be closed
        // before the locale is switched.
        cursor.close();
        dbHelper.close();

        // Only "zh" clears the English flag; every other value, including codes not listed below,
        // sets it to true. For example "fr" gives a flag of true and locale fr_FR, and "zh" gives
        // false and Simplified Chinese.
        if (language.equals("zh")) {
            getParam.setEnglishState(false);
            switchLanguage(this,"zh");
        } else {
            getParam.setEnglishState(true);
            // Each recognized code is passed through unchanged, so this chain acts as a whitelist
            // in front of `switchLanguage`.
            if (language.equals("en")) {
                switchLanguage(this,"en");
            }else if(language.equals("ru")){
                switchLanguage(this,"ru");
            }else if(language.equals("ko")){
                switchLanguage(this,"ko");
            }else if(language.equals("ar")){
                switchLanguage(this,"ar");
            }else if(language.equals("pt")){
                switchLanguage(this,"pt");
            }else if(language.equals("es")){
                switchLanguage(this,"es");
            }else if(language.equals("it")){
                switchLanguage(this,"it");
            }else if(language.equals("th")){
                switchLanguage(this,"th");
            }else if(language.equals("vi")){
                switchLanguage(this,"vi");
            }else if(language.equals("uk")){
                switchLanguage(this,"uk");
            }else if(language.equals("iw")){
                switchLanguage(this,"iw");
            }else if(language.equals("hu")){
                switchLanguage(this,"hu");
            }else if(language.equals("ka")){
                switchLanguage(this,"ka");
            }else if(language.equals("tr")){
                switchLanguage(this,"tr");
            }else if(language.equals("in")){
                switchLanguage(this,"in");
            }else if(language.equals("ms")){
                switchLanguage(this,"ms");
            }else if(language.equals("ph")){
                switchLanguage(this,"ph");
            }else if(language.equals("fr")){
                switchLanguage(this,"fr");
            }else {
                switchLanguage(this,"en");
            }
        }
    }

    /**
     * Chooses one of three ways to set the locale by API level, then applies the configuration
     * once at the end. A code it does not list leaves the configuration and `selectName` as they
     * were, but `updateConfiguration` still runs with the unchanged configuration. The labels are
     * read through this activity's `getString`, not through the `activity` argument.
     */
    protected void switchLanguage(Activity activity, String language){
        // update language
        Resources resources = activity.getResources();

        // `updateConfiguration` requires display metrics; passing the current ones keeps density
        // and size unchanged while only the locale changes.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // API 24 and later use a `LocaleList`; a single-entry list makes the chosen locale the
        // only preference for resource lookup.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if (language.equals("en")) {
                LocaleList enlocal = new LocaleList(Locale.ENGLISH);
                // Besides this activity's configuration, `setDefault` replaces the process-wide
                // default locale list, so later default-locale formatting in the app follows the
                // choice. The two lower-API branches do not change the default.
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                // `selectName` is static and shared across the app, so it always holds the label
                // of the most recent switch, resolved from a string resource.
                ParmUtil.selectName = getString(R.string.english);
            } else if (language.equals("zh")) {
                LocaleList zhlocal = new LocaleList(Locale.SIMPLIFIED_CHINESE);
                LocaleList.setDefault(zhlocal);
                configuration.setLocales(zhlocal);
                ParmUtil.selectName = getString(R.string.chinese);
            } else if (language.equals("es")) {
                // Each code is paired with a country, for example "es" becomes es_ES. Resource
                // lookup then prefers a folder for that language and region and otherwise falls
                // back to the language-only folder.
                Locale locale = new Locale("es","ES");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.spain);
            }else if(language.equals("it")){
                Locale locale = new Locale("it","IT");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.italy);
            }else if(language.equals("ar")){
                // Arabic is a right-to-left script, so the layout direction that follows from the
                // locale matters here as well as the strings.
                Locale locale = new Locale("ar","AR");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.arabic);
            }else if(language.equals("ko")){
                Locale locale = new Locale("ko","KR");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.korean);
            }else if(language.equals("pt")){
                Locale locale = new Locale("pt","PT");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.portugal);
            }else if(language.equals("ru")){
                Locale locale = new Locale("ru","RU");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.russian);
            }else if(language.equals("th")){
                Locale locale = new Locale("th","TH");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.thai);
            }else if(language.equals("vi")){
                Locale locale = new Locale("vi","VN");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.vietnamese);
            }else if(language.equals("uk")){
                Locale locale = new Locale("uk","UA");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.ukraine);
            }else if(language.equals("iw")){
                // "iw" and "in" are the legacy language codes that Java's `Locale` uses for Hebrew
                // and Indonesian. They must match the codes stored by `initState`, which checks
                // for the same strings.
                Locale locale = new Locale("iw","IL");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.hebrew);
            }else if(language.equals("hu")){
                Locale locale = new Locale("hu","HU");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.hungarian);
            }else if(language.equals("ka")){
                Locale locale = new Locale("ka","GE");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.georgia);
            }else if(language.equals("tr")){
                Locale locale = new Locale("tr","TR");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.turkey);
            }else if(language.equals("in")){
                Locale locale = new Locale("in","ID");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.indonesia);
            }else if(language.equals("ms")){
                Locale locale = new Locale("ms","MY");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.malaysia);
            }else if(language.equals("ph")){
                Locale locale = new Locale("ph","PH");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.philippines);
            }else if(language.equals("fr")){
                Locale locale = new Locale("fr","FR");
                LocaleList enlocal = new LocaleList(locale);
                LocaleList.setDefault(enlocal);
                configuration.setLocales(enlocal);
                ParmUtil.selectName = getString(R.string.french);
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (language.equals("en")) {
                // This branch and the next mirror the `LocaleList` branch code for code, so a
                // language added in one branch has to be added to all three and to the chain in
                // `initState`.
                configuration.setLocale(Locale.ENGLISH);
                ParmUtil.selectName = getString(R.string.english);
            } else if (language.equals("zh")) {
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                ParmUtil.selectName = getString(R.string.chinese);
            } else if (language.equals("es")) {
                configuration.setLocale(new Locale("es","ES"));
                ParmUtil.selectName = getString(R.string.spain);
            }else if(language.equals("it")){
                configuration.setLocale(new Locale("it","IT"));
                ParmUtil.selectName = getString(R.string.italy);
            } else if(language.equals("ar")){
                configuration.setLocale(new Locale("ar","AR"));
                ParmUtil.selectName = getString(R.string.arabic);
            }else if(language.equals("ko")){
                configuration.setLocale(new Locale("ko","KR"));
                ParmUtil.selectName = getString(R.string.korean);
            }else if(language.equals("pt")){
                configuration.setLocale(new Locale("pt","PT"));
                ParmUtil.selectName = getString(R.string.portugal);
            }else if(language.equals("ru")){
                configuration.setLocale(new Locale("ru","RU"));
                ParmUtil.selectName = getString(R.string.russian);
            }else if(language.equals("th")){
                configuration.setLocale(new Locale("th","TH"));
                ParmUtil.selectName = getString(R.string.thai);
            }else if(language.equals("vi")){
                configuration.setLocale(new Locale("vi","VN"));
                ParmUtil.selectName = getString(R.string.vietnamese);
            }else if(language.equals("uk")){
                configuration.setLocale(new Locale("uk","UA"));
                ParmUtil.selectName = getString(R.string.ukraine);
            }else if(language.equals("iw")){
                configuration.setLocale(new Locale("iw","IL"));
                ParmUtil.selectName = getString(R.string.hebrew);
            }else if(language.equals("hu")){
                configuration.setLocale(new Locale("hu","HU"));
                ParmUtil.selectName = getString(R.string.hungarian);
            }else if(language.equals("ka")){
                configuration.setLocale(new Locale("ka","GE"));
                ParmUtil.selectName = getString(R.string.georgia);
            }else if(language.equals("tr")){
                configuration.setLocale(new Locale("tr","TR"));
                ParmUtil.selectName = getString(R.string.turkey);
            }else if(language.equals("in")){
                configuration.setLocale(new Locale("in","ID"));
                ParmUtil.selectName = getString(R.string.indonesia);
            }else if(language.equals("ms")){
                configuration.setLocale(new Locale("ms","MY"));
                ParmUtil.selectName = getString(R.string.malaysia);
            }else if(language.equals("ph")){
                configuration.setLocale(new Locale("ph","PH"));
                ParmUtil.selectName = getString(R.string.philippines);
            }else if(language.equals("fr")){
                configuration.setLocale(new Locale("fr","FR"));
                ParmUtil.selectName = getString(R.string.french);
            }
        }else {
            if (language.equals("en")) {
                // `Locale.ENGLISH` carries no country, unlike most codes here, so lookup uses the
                // language-only English resources.
                configuration.locale = Locale.ENGLISH;
                ParmUtil.selectName = getString(R.string.english);
            } else if (language.equals("zh")) {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                ParmUtil.selectName = getString(R.string.chinese);
            } else if (language.equals("es")) {
                configuration.locale = new Locale("es","ES");
                ParmUtil.selectName = getString(R.string.spain);
            }else if(language.equals("it")){
                configuration.locale = new Locale("it","IT");
                ParmUtil.selectName = getString(R.string.italy);
            }else if(language.equals("ar")){
                configuration.locale = new Locale("ar","AR");
                ParmUtil.selectName = getString(R.string.arabic);
            }else if(language.equals("ko")){
                configuration.locale = new Locale("ko","KR");
                ParmUtil.selectName = getString(R.string.korean);
            }else if(language.equals("pt")){
                configuration.locale = new Locale("pt","PT");
                ParmUtil.selectName = getString(R.string.portugal);
            }else if(language.equals("ru")){
                configuration.locale = new Locale("ru","RU");
                ParmUtil.selectName = getString(R.string.russian);
            }else if(language.equals("th")){
                configuration.locale = new Locale("th","TH");
                ParmUtil.selectName = getString(R.string.thai);
            }else if(language.equals("vi")){
                configuration.locale = new Locale("vi","VN");
                ParmUtil.selectName = getString(R.string.vietnamese);
            }else if(language.equals("uk")){
                configuration.locale = new Locale("uk","UA");
                ParmUtil.selectName = getString(R.string.ukraine);
            }else if(language.equals("iw")){
                configuration.locale = new Locale("iw","IL");
                ParmUtil.selectName = getString(R.string.hebrew);
            }else if(language.equals("hu")){
                configuration.locale = new Locale("hu","HU");
                ParmUtil.selectName = getString(R.string.hungarian);
            }else if(language.equals("ka")){
                configuration.locale = new Locale("ka","GE");
                ParmUtil.selectName = getString(R.string.georgia);
            }else if(language.equals("tr")){
                configuration.locale = new Locale("tr","TR");
                ParmUtil.selectName = getString(R.string.turkey);
            }else if(language.equals("in")){
                configuration.locale = new Locale("in","ID");
                ParmUtil.selectName = getString(R.string.indonesia);
            }else if(language.equals("ms")){
                configuration.locale = new Locale("ms","MY");
                ParmUtil.selectName = getString(R.string.malaysia);
            }else if(language.equals("ph")){
                configuration.locale = new Locale("ph","PH");
                ParmUtil.selectName = getString(R.string.philippines);
            }else if(language.equals("fr")){
                configuration.locale = new Locale("fr","FR");
                ParmUtil.selectName = getString(R.string.french);
            }
        }
        // Pushes the changed configuration into this activity's `Resources`, so `getString` and
        // layout inflation after this point use the new locale. Views that already exist are not
        // redrawn by this call.
        resources.updateConfiguration(configuration, metrics);

    }

}
