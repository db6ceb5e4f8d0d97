/*
 * Gives the system-control classes one shared object, obtained from getInstance, for boolean
 * switches kept as integers in the Android settings tables. Every call takes the caller's Context,
 * so no context is held here. Setters turn the flag into an int and return putInt's result.
 * Getters supply the enabled value as the default for an absent entry and compare what they read
 * against it.
 */
package com.rscja.team.mtk.system;

import android.content.Context;
import android.provider.Settings;

/**
 * Per-key switches in Settings.Secure, with the navigation bar in Settings.Global, using 1 for
 * enabled and 0 for disabled (the screenshot key the other way round). Writes need
 * WRITE_SECURE_SETTINGS; without it putInt throws SecurityException rather than returning false.
 */
public class KeySettingsUtils {

    /**
     * Created lazily by getInstance with no locking. Instances hold only constant fields, so any
     * two behave alike.
     */
    public static KeySettingsUtils instance;
    public final String homeKey = "pwm_home";
    public final String menuKey = "pwm_menu";
    public final String backKey = "pwm_back";
    public final String screenshotKey = "pwm_scap";
    public final String enterKey = "pwm_enter";
    public final String settingKey = "pwm_setting";
    public final String statusBarKey = "pwm_statusbar";
    public final String touchKey = "pwm_touch";
    public final String otgKey = "pwm_otg";

    public final String homeType = "home";
    public final String backType = "back";
    /**
     * Also the Secure setting name that setRecentKeyEnabled and isRecentKeyEnabled use.
     */
    public final String recentType = "recent";

    public final String navBarName = "NavBar";

    //启用 1，禁用 0
    public final int enabledValue = 1;
    public final int disabledValue = 0;

    public static KeySettingsUtils getInstance(){
        if(instance == null){
            instance = new KeySettingsUtils();
        }
        return instance;
    }

    /**
     * 设置系统主页键
     * @param context app上下文
     * @param enable 启用true or 禁用false
     * @return true or false
     */
    public boolean setHomeKeyEnabled(Context context,boolean enable){
        int value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        // putInt creates the entry if it is absent and returns false when the settings provider
        // rejects the write.
        return Settings.Secure.putInt(context.getContentResolver(),homeKey,value);
    }

    /**
     * 获取系统主页键状态
     * @param context app上下文
     * @return true or false
     */
    public boolean isHomeKeyEnabled(Context context){
        // Example: an unset key reads as 1 and so as enabled, a stored 0 reads as disabled, and
        // any other value such as 2 also reads as disabled.
        int status = Settings.Secure.getInt(context.getContentResolver(),
                homeKey, enabledValue);
        return status == enabledValue;
    }

    /**
     * 设置系统菜单键
     */
    public boolean setMenuKeyEnabled(Context context,boolean enable){
        int value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return Settings.Secure.putInt(context.getContentResolver(),menuKey,value);
    }

    /**
     * 获取系统菜单键状态
     */
    public boolean isMenuKeyEnabled(Context context){
        int status = Settings.Secure.getInt(context.getContentResolver(),
                menuKey, enabledValue);
        return status == enabledValue;
    }

    /**
     * 设置导航栏显示
     */
    public boolean setNavigationBarEnabled(Context context,boolean enable){
        int value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        // The navigation bar uses a Global name written inline rather than one of the pwm_ fields.
        return Settings.Global.putInt(context.getContentResolver(),"cw_show_navigationbar",value);
    }

    /**
     * 获取导航栏显示状态
     */
    public boolean isNavigationBarEnabled(Context context){
        int status = Settings.Global.getInt(context.getContentResolver(),
                "cw_show_navigationbar",enabledValue);
        return status == enabledValue;
    }

    /**
     * 设置otg
     */
    public boolean setOtgEnabled(Context context,boolean enable){
        int value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return Settings.Secure.putInt(context.getContentResolver(),otgKey,value);
    }

    /**
     * 获取otg状态
     */
    public boolean isOtgEnabled(Context context){
        int status = Settings.Secure.getInt(context.getContentResolver(),
                otgKey, enabledValue);
        return status == enabledValue;
    }

    /**
     * 设置状态栏
     */
    public boolean setStatusBarEnabled(Context context,boolean enable){
        int value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return Settings.Secure.putInt(context.getContentResolver(),statusBarKey,value);
    }

    /**
     * 获取状态栏状态
     */
    public boolean isStatusBarEnabled(Context context){
        int status = Settings.Secure.getInt(context.getContentResolver(),
                statusBarKey, enabledValue);
        return status == enabledValue;
    }

    /**
     * 设置最近任务键
     */
    public boolean setRecentKeyEnabled(Context context,boolean enable){
        int value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        // Stored under the name held in recentType rather than a pwm_ field.
        return Settings.Secure.putInt(context.getContentResolver(),
                recentType, value);
    }

    /**
     * 获取最近任务键状态
     */
    public boolean isRecentKeyEnabled(Context context){
        int status = Settings.Secure.getInt(context.getContentResolver(),
                recentType, enabledValue);
        return status == enabledValue;
    }

    /**
     * 设置屏幕截屏，写入的值与 enable 相反
     */
    public boolean setScreenshotEnabled(Context context,boolean enable){

        // Worked values: enable true writes 0 and false writes 1, and isScreenshotEnabled reads 0
        // as enabled.
        int value = !enable?1:0;
        return Settings.Secure.putInt(context.getContentResolver(),screenshotKey,value);
    }

    /**
     * 获取屏幕截屏
     */
    public boolean isScreenshotEnabled(Context context){
        // Stored inverted, as setScreenshotEnabled writes it. Default 0, so an unset key reads as
        // enabled, like the other getters.
        int status = Settings.Secure.getInt(context.getContentResolver(),
                screenshotKey, 0);
        return status == disabledValue;
    }

    public boolean isBackKeyEnabled(Context context){
        // Same default-enabled read as the home key.
        int status = Settings.Secure.getInt(context.getContentResolver(),
                backKey, enabledValue);
        return status == enabledValue;
    }

    public boolean setBackKeyEnabled(Context context,boolean enable){

        // The same 1 or 0 mapping as the other setters, written as a conditional expression.
        int value = enable?enabledValue:disabledValue;
        return Settings.Secure.putInt(context.getContentResolver(),backKey,value);
    }
}
