/*
 * Wraps Universal Image Loader display calls. Each overload fills in defaults and passes them on
 * until one builds DisplayImageOptions and calls ImageLoader.displayImage, and every such builder
 * except getDisplayImageOptions uses power-of-two downsampling. The ImageProgress variants load
 * into its ImageView, while a wrapping listener switches between the image and its ProgressBar and
 * throttles progress updates. The remaining methods read, measure and clear the loader's disk
 * cache through one shared reference.
 */
package com.meltabex.xmqq.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.meltabex.xmqq.R;
import com.meltabex.xmqq.view.ImageProgress;

import java.io.File;

public class ImageLoaderUtils {

	/**
	 * Fetched once when the class first loads and then kept. The cast requires the configured disk
	 * cache to be a BaseDiscCache, and a cache set up later is not seen here.
	 */
	static BaseDiscCache cache = (BaseDiscCache) ImageLoader.getInstance().getDiskCache();

	/**
	 * Memory cache off, disk cache on, RGB_565, view reset before loading, and defaultResId shown
	 * while loading, for an empty URI and on failure.
	 */
	public static void displayPic(String url, ImageView image, int defaultResId) {
		displayPic(url, image, false, true, defaultResId, null);
	}

	/**
	 * Goes through the five-argument overload to the eight-argument one: memory and disk cache on,
	 * RGB_565, reset, no displayer, and no placeholder images.
	 */
	public static void displayPic(String url, ImageView image) {
		displayPic(url, image, true, true, null);
	}

	public static void displayPic(String url, ImageView image, boolean isMemory, boolean isDisc,
			int defaultResId, BitmapDisplayer display) {
		displayPic(url, image, isMemory, isDisc, defaultResId, true, Config.RGB_565, display, null);
	}

	/**
	 * One defaultResId serves as the loading, empty-URI and failure image alike.
	 */
	public static void displayPic(String url, ImageView image, boolean isMemory, boolean isDisc,
			int defaultResId, boolean reset, Config config, BitmapDisplayer displayer,
			ImageLoadingListener listener) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(isMemory)
				.cacheOnDisk(isDisc).bitmapConfig(config).showImageOnLoading(defaultResId)
				.resetViewBeforeLoading(reset);

		// Only a non-null displayer replaces the builder's default one.
		if (displayer != null) {
			builder.displayer(displayer);
		}
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(url, image, options, listener);
	}

	/**
	 * Forces view reset and goes to the seven-argument overload, which adds a null listener.
	 */
	public static void displayPic(String url, ImageView image, boolean isMemory, boolean isDisc, Config config,
			BitmapDisplayer displayer) {
		displayPic(url, image, isMemory, isDisc, true, config, displayer);
	}

	public static void displayPic(String url, ImageView image, boolean isMemory, boolean isDisk,
			BitmapDisplayer displayer) {
		displayPic(url, image, isMemory, isDisk, Config.RGB_565, displayer);
	}

	/**
	 * Unlike the displayPic paths, this one also takes a progress listener. It always shows the
	 * launcher icon for an empty URI or a failed load, with no loading placeholder.
	 */
	public static void displayerPic(String url, ImageView image, boolean isMemory, boolean isDisk, boolean isReset,
			Config config, BitmapDisplayer displayer, ImageLoadingListener imageLoadingListener,
			ImageLoadingProgressListener imageLoadingProgressListener) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(isMemory).cacheOnDisk(isDisk)
				.bitmapConfig(config).resetViewBeforeLoading(isReset).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher);
		if (displayer != null) {
			builder.displayer(displayer);
		}
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(url, image, options, imageLoadingListener, imageLoadingProgressListener);

	}

	/**
	 * Sets no placeholder images, so on an empty URI or failure the view keeps whatever the reset
	 * flag left.
	 */
	public static void displayPic(String url, ImageView image, boolean isMemory, boolean isDisk, boolean isReset,
			Config config, BitmapDisplayer displayer, ImageLoadingListener imageLoadingListener) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(isMemory).cacheOnDisk(isDisk)
				.bitmapConfig(config).resetViewBeforeLoading(isReset);
		if (displayer != null) {
			builder.displayer(displayer);
		}
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(url, image, options, imageLoadingListener);

	}

	public static void displayPic(String url, ImageView image, boolean isMemory, boolean isDisk, boolean isReset,
			Config config, BitmapDisplayer displayer) {
		displayPic(url, image, isMemory, isDisk, isReset, config, displayer, null);

	}

	/**
	 * The ImageProgress overloads fill in RGB_565, reset and a null listener in turn until the
	 * last displayPic overload does the work.
	 */
	public static void displayPic(String uri, ImageProgress image, boolean isMemory, boolean isDisc,
			BitmapDisplayer displauer) {

		displayPic(uri, image, isMemory, isDisc, Config.RGB_565, displauer);
	}

	public static void displayPic(String uri, ImageProgress image, boolean isMemory, boolean isDisc, Config config,
			BitmapDisplayer displauer) {
		displayPic(uri, image, isMemory, isDisc, true, config, displauer);
	}

	/**
	 * Memory cache off, disk cache on, reset, RGB_565 and the default displayer.
	 */
	public static void displayPic(String url, ImageProgress image) {
		displayPic(url, image, false, true, true, Config.RGB_565, null);

	}

	public static void displayPic(String uri, ImageProgress image, boolean isMemory, boolean isDisc, boolean isReset,
			Config config, BitmapDisplayer display) {
		displayPic(uri, image, isMemory, isDisc, isReset, config, display, null);

	}

	/**
	 * Returns options instead of displaying. Unlike the other builders, it downsamples by any
	 * integer factor (IN_SAMPLE_INT) and always uses RGB_565 with reset on.
	 */
	public static DisplayImageOptions getDisplayImageOptions(boolean isMemory, boolean isDisc, BitmapDisplayer display) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(isMemory).cacheOnDisk(isDisc).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Config.RGB_565);
		if (display != null) {
			builder.displayer(display);
		}
		return builder.build();
	}

	public static void displayPic(String uri, final ImageProgress image, boolean isMemory, boolean isDisc,
			boolean isReset, Config config, BitmapDisplayer display, final ImageLoadingListener listener) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(isMemory).cacheOnDisk(isDisc)
				.bitmapConfig(config).resetViewBeforeLoading(isReset);
		if (display != null) {
			builder.displayer(display);
		}
		DisplayImageOptions options = builder.build();
		// Loads into the wrapped ImageView, not the ImageProgress itself. The listener makes its
		// own view changes first and then forwards to the caller's listener when one is given.
		ImageLoader.getInstance().displayImage(uri, image.getImageView(), options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						if (listener != null) {
							listener.onLoadingCancelled(imageUri, view);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Complete and failed both show the image again and hide the bar, so the
						// view ends up visible either way.
						image.getImageView().setVisibility(View.VISIBLE);
						image.getProgressBar().setVisibility(View.GONE);
						if (listener != null) {
							listener.onLoadingComplete(imageUri, view, loadedImage);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						image.getImageView().setVisibility(View.VISIBLE);
						image.getProgressBar().setVisibility(View.GONE);
						if (listener != null) {
							listener.onLoadingFailed(imageUri, view, failReason);
						}
						Log.i("info", failReason.toString());
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						// Hides the image and shows a bar reset to 0, so the throttle below
						// measures this load from zero rather than from the previous load's
						// progress.
						image.getImageView().setVisibility(View.GONE);
						image.getProgressBar().setVisibility(View.VISIBLE);
						image.getProgressBar().setProgress(0);
						if (listener != null) {
							listener.onLoadingStarted(imageUri, view);
						}
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {

						// 进度变化超过总量的1/15时才刷新进度条
						ProgressBar b = image.getProgressBar();
						// total / 15 is integer division. With a total of 3000, the bar moves only
						// when current is more than 200 ahead of what it shows; any total under 15
						// gives 0, so every increase is drawn.
						if (b != null && (current - b.getProgress()) > total / 15) {
							b.setMax(total);
							b.setProgress(current);
						}
					}
				});
	}

	public static File getCacheFile() {
		return cache.getDirectory();
	}

	/**
	 * Adds the lengths of the cache directory's direct entries only. listFiles returns null when
	 * the path is not a readable directory, and 0 is then returned.
	 */
	public static long getCacheSize() {
		long size = 0;

		File[] fils = cache.getDirectory().listFiles();
		if (fils == null) {
			return size;
		}
		for (File f : fils) {
			size += f.length();
		}
		return size;
	}

	public static void clearCache() {
		cache.clear();
	}

	public static File getImageFile(String url) {
		return cache.get(url);
	}

	public static String getImageUrl(String url_) {

		// Gives the absolute path of the File the disk cache returns for this key; the file's
		// existence is not checked here.
		return cache.get(url_).getAbsolutePath();
	}

}
