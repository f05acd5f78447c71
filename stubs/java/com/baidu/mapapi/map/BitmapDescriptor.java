// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon handle; the stand-in map draws nothing, so it holds only the view an icon was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	// fromView 的视图（InfoWindow 显示的内容），资源图标为 null
	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
