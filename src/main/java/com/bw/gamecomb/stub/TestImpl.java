/*
 * doInit reports straight away through notifyFinished with code 0, an empty message and "{}" as
 * data; nothing else is overridden.
 */
package com.bw.gamecomb.stub;

import android.app.Activity;

import com.bw.gamecomb.stub.impl.GameCombSDKBase;

import java.util.Map;

/**
 * 渠道实现加载失败时使用的默认实现: 初始化直接成功, 其余操作使用基类的默认行为
 */
public class TestImpl extends GameCombSDKBase {

	@Override
	protected void doInit(Activity act, String gid, String cid,
			int orientation, boolean isTest, Map<String, String> extraArgs,
			Callback callback) {
		notifyFinished(callback, 0, "", "{}");
	}
}
