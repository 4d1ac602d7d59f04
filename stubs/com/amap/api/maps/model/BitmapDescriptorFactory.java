// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
