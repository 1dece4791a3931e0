/*
 * Reads and writes booleans and ints in the private preferences file named sp, through a lazily
 * created singleton.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evroza.pdfmj.MyApplication;

/**
 * SharedPreferences 工具类。The store is looked up on every call from MyApplication.getInstance(),
 * so the application must have been created first.
 */
public class SpHelper {
    private static final String SP_NAME = "sp";
    private static SpHelper instance;

    public static SpHelper getInstance() {
        // Created on first use; the instance holds no state of its own, since every call goes
        // through sp().
        if (instance == null) {
            instance = new SpHelper();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns before the disk write, but a getBoolean right after it already sees the
        // new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
