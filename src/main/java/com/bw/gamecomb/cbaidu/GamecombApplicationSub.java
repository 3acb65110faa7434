/*
 * Runs the base application setup, then DKPlatform's application-level initialization, during the
 * Application's onCreate.
 */
package com.bw.gamecomb.cbaidu;

import android.app.Application;

import com.bw.gamecomb.stub.ctx.GamecombApplication;
import com.duoku.platform.single.DKPlatform;

/**
 * 游戏Application类，初始化sdk
 */
public class GamecombApplicationSub extends GamecombApplication{
	
	@Override
	public void initInOnCreate(Application context) {
		super.initInOnCreate(context);
		DKPlatform.getInstance().invokeBDInitApplication(context);
	}

}
