/*
 * Gathers the steps for getting an image from the user. initPop shows a three-item dialog that
 * starts the camera, the gallery or the document picker with request codes 11, 22 and 44, and the
 * caller's onActivityResult handles the reply. getPath turns a returned Uri into a file path,
 * getSampleSizedBitmap decodes a file scaled down toward a size limit, and saveBitmapToFile writes
 * a bitmap under path. The static file and bitmap fields are shared state that this class does not
 * set.
 */
package com.meltabex.xmqq.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择图片工具类：拍照(11)、相册(22)、文件(44)
 */
public class ChooseImageUtils {

	/** 图片目录，拍照保存为 path/temp.png */
	public static String path = Environment.getExternalStorageDirectory().getPath() + "/xmqq";
	public static File file;
	public static Bitmap bitmap;

	/** 弹出选择框 */
	public static void initPop(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择", "从文件选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if (which == 0) {
							File dir = new File(path);
							// The directory must exist before the camera writes temp.png into it;
							// mkdirs returns false when the directory already exists, which does
							// no harm here.
							dir.mkdirs();
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "temp.png")));
							activity.startActivityForResult(intent, 11);
						} else if (which == 1) {
							intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							activity.startActivityForResult(intent, 22);
						} else {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							activity.startActivityForResult(intent, 44);
						}
					}
				}).show();
	}

	/** 由Uri取得文件路径 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already holds the path, so no query is needed.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] selectionArgs = null;
		if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 文档id形如 image:123
			selection = MediaStore.Images.Media._ID + "=?";
			// For image:123, the part after the colon, 123, becomes the _ID matched against the
			// external images table.
			selectionArgs = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		String result = null;
		// A null cursor or an empty result leaves result null, and the cursor is closed whenever
		// the query returned one.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return result;
	}

	/** 按采样率缩小图片，使其约小于size KB */
	public static Bitmap getSampleSizedBitmap(File file, int size) {
		int sampleSize = 1;
		// Each doubling of the sample size cuts the pixel count by about four, so the file length
		// divided by sampleSize squared serves as an estimate. Example: a 1600 KB file with size
		// 200 goes from 1 to 2 (estimate 400 KB) and then to 4 (estimate 100 KB), and stops at 4.
		while (file.length() / (sampleSize * sampleSize) > size * 1024L) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** 保存图片到 path/fileName */
	public static File saveBitmapToFile(Bitmap bitmap, String fileName) {
		File dir = new File(path);
		dir.mkdirs();
		File outFile = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(outFile);
			// The bitmap is written as JPEG at quality 100 whatever extension fileName has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outFile;
	}
}
