/*
 * Sets up process-wide services once, when the application starts: a shared LoginSpUtils, the
 * global ImageLoader singleton and crash reporting. onCreate builds the login helper first, then
 * configures images, and other components reach that single helper through getLoginSpUtils. The
 * image loader has to be initialised here, before any screen calls ImageLoader.getInstance() to
 * display an image.
 */
package com.meltabex.xmqq;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.meltabex.xmqq.utils.CacheManager;
import com.meltabex.xmqq.utils.LoginSpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class App extends Application {

    /**
     * One instance per process, created in onCreate and null before it runs.
     */
    private LoginSpUtils loginSpUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        loginSpUtils = new LoginSpUtils(getApplicationContext());
        configImageLoader();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }
    public LoginSpUtils getLoginSpUtils(){
        return loginSpUtils;
    }

    /**
     * Four worker threads below normal priority load images in FIFO order. Bitmaps sit in a
     * weak-reference memory cache that the garbage collector may clear. Files go to the directory
     * and sub-file that CacheManager supplies, named by the MD5 of their URI.
     */
    private void configImageLoader() {
        ImageLoaderConfiguration config =   new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(4)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new BaseDiscCache(new File(CacheManager.getDir(getApplicationContext())),CacheManager.getSubFile(getApplicationContext()),new Md5FileNameGenerator()){})
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

}
