/*
 * Works out which phone country calling code to preselect at login. getLoginCountryCode tries the
 * SIM country, then the last saved login country name, then the system locale's country, and
 * finally "86". Each attempt goes through getCountryCode, which looks the value up in a list read
 * from area_phone_code.json through SideBarUtil and kept in the static mBeans cache.
 */
package com.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sideBar.AreaPhoneBean;
import com.sideBar.SideBarUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class LocationUtils {
    /**
     * Process-wide cache shared by every call. It is only filled while empty, so a file that
     * yields no entries is read again on each lookup.
     */
    private static ArrayList<AreaPhoneBean> mBeans = new ArrayList<>();
    public static String getCountryByLanguage(Context context){
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = config.locale;
        return sysLocale.getCountry();
    }
    public static String getCountryBySim(Context context){
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            String countryCodeValue = telManager.getSimCountryIso();
            // getSimCountryIso gives a lower-case ISO code; upper-casing it matches the form of
            // Locale.getCountry.
            return countryCodeValue.toUpperCase();
        }
        return "";
    }
    public static String getLastLoginCountry(Context context){
        return (String) SharedPreferenceUtils.get(context,"lastLoginCountry","");
    }

    /**
     * 获取手机区号
     * @return
     */
    public static String getLoginCountryCode(Context context){
        String countryCode = getCountryCode(getCountryBySim(context),null,context);
        if (TextUtils.isEmpty(countryCode)){
            // The last-login value is a country name, so it is passed as countryName, not as a
            // locale.
            countryCode =  getCountryCode(null,getLastLoginCountry(context),context);
        }
        if (TextUtils.isEmpty(countryCode)){
            countryCode =  getCountryCode(getCountryByLanguage(context),null,context);;
        }
        if (TextUtils.isEmpty(countryCode)){
            countryCode = "86";
        }
        return countryCode;
    }

    /**
     * 根据地区locale或者国家名获取列表中对应的区号
     * @param countryLocale
     * @param countryName
     * @param context
     * @return
     */
    public static String getCountryCode(String countryLocale,String countryName,Context context){
        if (mBeans.size()==0){
            JSONArray arr = SideBarUtil.getJSONArray("area_phone_code.json",context);
            if (arr == null) {
                arr = new JSONArray();
            }
            for (int i = 0; i < arr.length(); i++) {
                AreaPhoneBean bean = new AreaPhoneBean();
                bean.name = arr.optJSONObject(i).optString("en");
                bean.code = arr.optJSONObject(i).optString("code");
                bean.locale = arr.optJSONObject(i).optString("locale");
                bean.firstSpell = SideBarUtil.getFirstSpell(bean.name.substring(0,1));
                bean.namePy = SideBarUtil.getPinYin(bean.name);
                mBeans.add(bean);
            }
        }
        String countryCode ="";
        // The loop does not stop at the first hit, so when several entries share a locale or name,
        // the code of the last one wins. Either argument may be null; with both empty the result
        // is "".
        for (int i =0;i<mBeans.size();i++){
            if (!TextUtils.isEmpty(countryLocale) && mBeans.get(i).locale.equalsIgnoreCase(countryLocale)){
                countryCode = mBeans.get(i).code;
            }else if (!TextUtils.isEmpty(countryName) && countryName.replace(" ","").equalsIgnoreCase(mBeans.get(i).name)){
                countryCode = mBeans.get(i).code;
            }
        }
        return countryCode;
    }
}
