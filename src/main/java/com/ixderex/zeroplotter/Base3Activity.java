/*
 * Picks the app's display language when an activity is created and applies it to that activity's
 * resources. onCreate calls initState, which reads the language code from the first row of the
 * MyDatabaseHelper table. When the table is empty, it seeds that row from
 * ParmUtil.GetSharedPreferences under the key "lg_state". initState then sets the English flag on
 * its ParameterDataUtil and passes the code to switchLanguage. switchLanguage builds a Locale in
 * one of three ways depending on the API level, writes a display name into the static
 * ParmUtil.selectName that other code can read, and pushes the changed Configuration back into the
 * resources.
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

import com.ixderex.util.MyDatabaseHelper;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;

import java.util.Locale;

public class Base3Activity extends Activity {
	/**
	 * Each activity instance creates its own ParameterDataUtil. initState sets its English flag to
	 * false only for "zh" and to true for every other stored code, including unrecognised ones.
	 */
	private ParameterDataUtil getParam=new ParameterDataUtil();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so the resources exist. A subclass that calls
		// super.onCreate before inflating its layout gets views resolved in the chosen locale.
		initState();
	}
	
	private void initState()
	{
		// A new helper is opened on every create. Only the first row of the query result is read,
		// so the table acts as a single stored setting.
		MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
        Cursor cursor = dbHelper.query();
        String lg_s="";
        // An empty cursor means no language has been stored yet. The preference value is copied
        // into a new row, so later launches read it from the database instead.
        if(!cursor.moveToFirst())
        {
        	lg_s=ParmUtil.GetSharedPreferences(this, "lg_state");
        	//插入数据
            ContentValues values = new ContentValues();
            values.put("lgState", lg_s);
            dbHelper.insert(values);
        }
        else
        		lg_s=cursor.getString(cursor.getColumnIndex("lgState"));
        // The string has already been copied out, so closing the cursor and helper before the
        // locale work loses nothing.
        cursor.close();
        dbHelper.close();
        // "zh" is the only code that clears the English flag. For example, "fr" sets the flag to
        // true and applies French, and "de" sets the flag to true and then falls through to the
        // final else below.
        if(lg_s.equals("zh"))
		{
			getParam.setEnglishState(false);
			switchLanguage(this, "zh");
		}
		else
		{
			getParam.setEnglishState(true);
			// Each recognised code is passed through unchanged. Any value not listed, such as an
			// empty string, ends in the last else and is treated as "en".
			if(lg_s.equals("en"))
				switchLanguage(this, "en");
			else if(lg_s.equals("ru"))
				switchLanguage(this, "ru");
			else if(lg_s.equals("ko"))
				switchLanguage(this, "ko");
			else if(lg_s.equals("ar"))
				switchLanguage(this, "ar");
			else if(lg_s.equals("pt"))
				switchLanguage(this, "pt");
			else if(lg_s.equals("es"))
				switchLanguage(this, "es");
			else if(lg_s.equals("it"))
				switchLanguage(this, "it");
			else if(lg_s.equals("th"))
				switchLanguage(this, "th");
			else if(lg_s.equals("vi"))
				switchLanguage(this, "vi");
			else if(lg_s.equals("uk"))
				switchLanguage(this, "uk");
			else if(lg_s.equals("iw"))
				switchLanguage(this, "iw");
			else if(lg_s.equals("hu"))
				switchLanguage(this, "hu");
			else if(lg_s.equals("ka"))
				switchLanguage(this, "ka");
			else if(lg_s.equals("tr"))
				switchLanguage(this, "tr");
			else if(lg_s.equals("in"))
				switchLanguage(this, "in");
			else if(lg_s.equals("ms"))
				switchLanguage(this, "ms");
			else if(lg_s.equals("ph"))
				switchLanguage(this, "ph");
			else if(lg_s.equals("fr"))
				switchLanguage(this, "fr");
			else
				switchLanguage(this, "en");
		}
	}

	/**
	 * Maps a code to a Locale and to a localized name string, then applies the Locale to the given
	 * activity's resources. A code matching no branch leaves both the configuration and
	 * ParmUtil.selectName unchanged, but updateConfiguration still runs with the unmodified
	 * config.
	 */
	protected void switchLanguage(Activity activity,String Lis) {
		Resources resources = activity.getResources();// 获得res资源对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		Configuration config = resources.getConfiguration();// 获得设置对象
		// From API 24 the configuration holds a LocaleList. LocaleList.setDefault also changes the
		// process-wide default list, so locale-sensitive formatting elsewhere follows the same
		// choice.
		if(Build.VERSION.SDK_INT>=24) {
			if (Lis.equals("en")) {
				//多国语言配置
				LocaleList locales = new LocaleList(Locale.ENGLISH);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				// getString is called on this activity before updateConfiguration, so the name is
				// resolved with the configuration in effect at that moment. The same applies in
				// every branch below.
				ParmUtil.selectName = getString(R.string.english);
			} else if (Lis.equals("zh")) {
				LocaleList locales = new LocaleList(Locale.SIMPLIFIED_CHINESE);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.chinese);
			} else if (Lis.equals("es")) {
				// Apart from "en" and "zh", which use the Locale constants, each code gets an
				// explicit language and country pair. For example, "es" becomes es_ES and "ko"
				// becomes ko_KR.
				Locale locale = new Locale("es","ES");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.spain);
			} else if (Lis.equals("it")) {
				Locale locale = new Locale("it","IT");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.italy);
			} else if (Lis.equals("ar")) {
				Locale locale = new Locale("ar","AR");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.arabic);
			} else if (Lis.equals("ko")) {
				Locale locale = new Locale("ko","KR");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.korean);
			}else if (Lis.equals("pt")) {
				Locale locale = new Locale("pt","PT");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.portugal);
			}else if (Lis.equals("ru")) {
				Locale locale = new Locale("ru","RU");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.russian);
			}else if (Lis.equals("th")) {
				Locale locale = new Locale("th","TH");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.thai);
			}else if (Lis.equals("vi")) {
				Locale locale = new Locale("vi","VN");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.vietnamese);
			}else if (Lis.equals("uk")) {
				Locale locale = new Locale("uk","UA");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.ukraine);
			}else if (Lis.equals("iw")) {
				Locale locale = new Locale("iw","IL");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.hebrew);
			}else if (Lis.equals("hu")) {
				Locale locale = new Locale("hu","HU");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.hungarian);
			}else if (Lis.equals("ka")) {
				Locale locale = new Locale("ka","GE");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.georgia);
			}else if (Lis.equals("tr")) {
				Locale locale = new Locale("tr","TR");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.turkey);
			}else if (Lis.equals("in")) {
				Locale locale = new Locale("in","ID");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.indonesia);
			}else if (Lis.equals("ms")) {
				Locale locale = new Locale("ms","MY");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.malaysia);
			}else if (Lis.equals("ph")) {
				Locale locale = new Locale("ph","PH");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.philippines);
			}else if (Lis.equals("fr")) {
				Locale locale = new Locale("fr","FR");
				LocaleList locales = new LocaleList(locale);
				LocaleList.setDefault(locales);
				config.setLocales(locales);
				ParmUtil.selectName = getString(R.string.french);
			}
		}else {
			// On API 17 to 23, Configuration.setLocale sets both the locale and the layout
			// direction. Unlike the branch above, no process default is changed here.
			if (Build.VERSION.SDK_INT >= 17) {
				if (Lis.equals("en")) {
					config.setLocale(Locale.ENGLISH);
					ParmUtil.selectName = getString(R.string.english);
				} else if (Lis.equals("zh")) {
					config.setLocale(Locale.SIMPLIFIED_CHINESE);
					ParmUtil.selectName = getString(R.string.chinese);
				} else if (Lis.equals("es")) {
					// Each branch mirrors the API 24 mapping one to one, so adding a language
					// means adding a case to all three API branches and to the chain in initState.
					config.setLocale(new Locale("es","ES"));
					ParmUtil.selectName = getString(R.string.spain);
				} else if (Lis.equals("it")) {
					config.setLocale(new Locale("it","IT"));
					ParmUtil.selectName = getString(R.string.italy);
				} else if (Lis.equals("ar")) {
					config.setLocale(new Locale("ar","AR"));
					ParmUtil.selectName = getString(R.string.arabic);
				} else if (Lis.equals("ko")) {
					config.setLocale(new Locale("ko","KR"));
					ParmUtil.selectName = getString(R.string.korean);
				}else if (Lis.equals("pt")) {
					config.setLocale(new Locale("pt","PT"));
					ParmUtil.selectName = getString(R.string.portugal);
				}else if (Lis.equals("ru")) {
					config.setLocale(new Locale("ru","RU"));
					ParmUtil.selectName = getString(R.string.russian);
				}else if (Lis.equals("th")) {
					config.setLocale(new Locale("th","TH"));
					ParmUtil.selectName = getString(R.string.thai);
				}else if (Lis.equals("vi")) {
					config.setLocale(new Locale("vi","VN"));
					ParmUtil.selectName = getString(R.string.vietnamese);
				}else if (Lis.equals("uk")) {
					config.setLocale(new Locale("uk","UA"));
					ParmUtil.selectName = getString(R.string.ukraine);
				}else if (Lis.equals("iw")) {
					config.setLocale(new Locale("iw","IL"));
					ParmUtil.selectName = getString(R.string.hebrew);
				}else if (Lis.equals("hu")) {
					config.setLocale(new Locale("hu","HU"));
					ParmUtil.selectName = getString(R.string.hungarian);
				}else if (Lis.equals("ka")) {
					config.setLocale(new Locale("ka","GE"));
					ParmUtil.selectName = getString(R.string.georgia);
				}else if (Lis.equals("tr")) {
					config.setLocale(new Locale("tr","TR"));
					ParmUtil.selectName = getString(R.string.turkey);
				}else if (Lis.equals("in")) {
					config.setLocale(new Locale("in","ID"));
					ParmUtil.selectName = getString(R.string.indonesia);
				}else if (Lis.equals("ms")) {
					config.setLocale(new Locale("ms","MY"));
					ParmUtil.selectName = getString(R.string.malaysia);
				}else if (Lis.equals("ph")) {
					config.setLocale(new Locale("ph","PH"));
					ParmUtil.selectName = getString(R.string.philippines);
				}else if (Lis.equals("fr")) {
					config.setLocale(new Locale("fr","FR"));
					ParmUtil.selectName = getString(R.string.french);
				}
			} else {
				// Below API 17, only the public locale field exists, so it is assigned directly.
				// Layout direction is not touched on this path.
				if (Lis.equals("en")) {
					config.locale = Locale.ENGLISH;
					ParmUtil.selectName = getString(R.string.english);
				} else if (Lis.equals("zh")) {
					config.locale = Locale.SIMPLIFIED_CHINESE;
					ParmUtil.selectName = getString(R.string.chinese);
				} else if (Lis.equals("es")) {
					config.locale = new Locale("es","ES");
					ParmUtil.selectName = getString(R.string.spain);
				} else if (Lis.equals("it")) {
					config.locale = new Locale("it","IT");
					ParmUtil.selectName = getString(R.string.italy);
				} else if (Lis.equals("ar")) {
					config.locale = new Locale("ar","AR");
					ParmUtil.selectName = getString(R.string.arabic);
				} else if (Lis.equals("ko")) {
					config.locale = new Locale("ko","KR");
					ParmUtil.selectName = getString(R.string.korean);
				}else if (Lis.equals("pt")) {
					config.locale = new Locale("pt","PT");
					ParmUtil.selectName = getString(R.string.portugal);
				}else if (Lis.equals("ru")) {
					config.locale = new Locale("ru","RU");
					ParmUtil.selectName = getString(R.string.russian);
				}else if (Lis.equals("th")) {
					config.locale = new Locale("th","TH");
					ParmUtil.selectName = getString(R.string.thai);
				}else if (Lis.equals("vi")) {
					config.locale = new Locale("vi","VN");
					ParmUtil.selectName = getString(R.string.vietnamese);
				}else if (Lis.equals("uk")) {
					config.locale = new Locale("uk","UA");
					ParmUtil.selectName = getString(R.string.ukraine);
				}else if (Lis.equals("iw")) {
					config.locale = new Locale("iw","IL");
					ParmUtil.selectName = getString(R.string.hebrew);
				}else if (Lis.equals("hu")) {
					config.locale = new Locale("hu","HU");
					ParmUtil.selectName = getString(R.string.hungarian);
				}else if (Lis.equals("ka")) {
					config.locale = new Locale("ka","GE");
					ParmUtil.selectName = getString(R.string.georgia);
				}else if (Lis.equals("tr")) {
					config.locale = new Locale("tr","TR");
					ParmUtil.selectName = getString(R.string.turkey);
				}else if (Lis.equals("in")) {
					config.locale = new Locale("in","ID");
					ParmUtil.selectName = getString(R.string.indonesia);
				}else if (Lis.equals("ms")) {
					config.locale = new Locale("ms","MY");
					ParmUtil.selectName = getString(R.string.malaysia);
				}else if (Lis.equals("ph")) {
					config.locale = new Locale("ph","PH");
					ParmUtil.selectName = getString(R.string.philippines);
				}else if (Lis.equals("fr")) {
					config.locale = new Locale("fr","FR");
					ParmUtil.selectName = getString(R.string.french);
				}
			}
		}
		// Pushes the modified config back into this activity's Resources, together with the
		// current display metrics. Until this call, none of the locale changes above affect
		// resource lookups.
		resources.updateConfiguration(config, dm);
	}

}
