/*
 * Builds the app's paths scApp/cache and scApp/cc. They sit on external storage when it is mounted
 * and on the internal files directory otherwise. These methods only form paths or File objects,
 * and none of them creates a directory.
 */
package com.meltabex.xmqq.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheManager {
    /**
     * 设置文件缓存路径
     * 1.若没有sd卡,使用应用内部files目录下的cache路径
     * 2.若有sd卡,使用sd卡下的cache路径
     * @param context
     * @return
     */
    public static String getDir(Context context) {
        /**
         * 如果没有SD卡，返回应用内部files目录下的 scApp/cache
         */
        if (!SdisUsed()){
            return context.getFilesDir().toString()+ File.separator+ "scApp"
                    +File.separator+"cache";
        }
        /**
         * 有SD卡
         */
        return Environment.getExternalStorageDirectory().toString()+File.separator+"scApp"
                + File.separator+"cache";
    }

    /**
     * Same root choice as getDir, but ends in cc rather than cache.
     */
    public static String getSubDir(Context context) {
        if (!SdisUsed()){//若没有sd卡，设置默认cache路径
            return context.getFilesDir().toString()+ File.separator+ "scApp"
                    +File.separator+"cc";
        }
        return Environment.getExternalStorageDirectory().toString()+File.separator+"scApp"
                + File.separator+"cc";
    }


    /**
     * Wraps the getSubDir path in a File without checking that it exists.
     */
    public static File getSubFile(Context context) {
        if (!SdisUsed()){//若没有sd卡，设置默认cache路径
            return new File(context.getFilesDir().toString()+ File.separator+ "scApp"
                    +File.separator+"cc");
        }
        return new File(Environment.getExternalStorageDirectory().toString()+
                File.separator+"scApp"
                + File.separator+"cc");
    }



    /**
     * True only for the MEDIA_MOUNTED state, so a read-only or removed card falls back to internal
     * storage.
     */
    public static boolean SdisUsed(){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        else return false;
    }
}
