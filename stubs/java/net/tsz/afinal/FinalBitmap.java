// Replacement for afinal's FinalBitmap (afinal is not served by the registry): loads an image URL off the main thread through a file cache and sets it on the view on the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
	private static FinalBitmap instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 每个 View 最后要显示的地址，先发起的加载晚到时不覆盖（仅在主线程访问）
	private final Map<View, String> lastUris = new WeakHashMap<View, String>();
	private File diskCacheDir;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context;
		diskCacheDir = new File(context.getCacheDir(), "images");
	}

	// 同一应用共用一个实例（同一缓存目录与配置）
	public static synchronized FinalBitmap create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new FinalBitmap(app);
		}
		return instance;
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCacheDir = new File(path);
		return this;
	}

	// 缓存不设上限：大小只被接受
	public FinalBitmap configDiskCacheSize(int size) {
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(View view, String uri) {
		// Passes no loading image, so the view keeps its old content until the load ends; afinal
		// shows the image set by configLoadingImage meanwhile.
		display(view, uri, 0, 0, null, loadfailDrawable());
	}

	// 按不小于 width × height 的尺寸缩小解码
	public void display(View view, String uri, int width, int height) {
		display(view, uri, width, height, null, loadfailDrawable());
	}

	public void display(View view, String uri, Bitmap loadingBitmap, Bitmap laodfailBitmap) {
		display(view, uri, 0, 0, drawable(loadingBitmap), drawable(laodfailBitmap));
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 先显示加载中的图，后台取图（先查缓存），回到主线程显示；失败显示失败图。图为 null 时不改动 View。
	 */
	private void display(final View view, final String uri, final int width, final int height, Drawable loading,
			final Drawable fail) {
		if (view == null || TextUtils.isEmpty(uri)) {
			return;
		}
		lastUris.put(view, uri);
		show(view, loading);
		final File dir = diskCacheDir;
		// One new thread per call and no memory cache, so a repeat decodes again from disk or the
		// network; afinal keeps decoded bitmaps in memory and loads on a thread pool.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(dir, uri, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(lastUris.get(view))) {
							lastUris.remove(view);
							show(view, bitmap != null ? drawable(bitmap) : fail);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(File dir, String uri, int width, int height) {
		try {
			File file = new File(dir, new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8")))
					.toString(16));
			byte[] data;
			if (file.isFile()) {
				data = readAll(new FileInputStream(file));
			} else {
				data = readAll(new URL(uri).openStream());
				// 缓存写不进时照样显示
				try {
					dir.mkdirs();
					File tmp = File.createTempFile("load", ".tmp", dir);
					OutputStream out = new FileOutputStream(tmp);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					tmp.renameTo(file);
				} catch (IOException e) {
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (width > 0 && height > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int sample = 1;
				while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null) {
				// 不是图片：不留在缓存里
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private Drawable loadfailDrawable() {
		return loadfailImage != 0 ? context.getResources().getDrawable(loadfailImage) : null;
	}

	private Drawable drawable(Bitmap bitmap) {
		return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
	}

	// ImageView 设图片，其他 View 设背景
	private static void show(View view, Drawable drawable) {
		if (drawable == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
