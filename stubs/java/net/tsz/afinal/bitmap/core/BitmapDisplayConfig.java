// Replacement for afinal's BitmapDisplayConfig (afinal is not served by the registry): holds a loading image.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
	private Bitmap loadingBitmap;

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}
}
