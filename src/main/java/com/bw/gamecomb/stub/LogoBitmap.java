/*
 * Plain holder: the second constructor sets name and seconds, leaving bitmap null until a caller
 * loads it.
 */
package com.bw.gamecomb.stub;

import android.graphics.Bitmap;

/**
 * 启动图标: assets 中的文件名, 显示秒数, 以及读取后的图片
 */
public class LogoBitmap {
	public Bitmap bitmap;
	public int showSeconds;
	public String LogoName;

	public LogoBitmap() {
	}

	public LogoBitmap(String name, int seconds) {
		this.LogoName = name;
		this.showSeconds = seconds;
	}
}
