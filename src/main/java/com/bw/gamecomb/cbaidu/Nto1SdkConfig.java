package com.bw.gamecomb.cbaidu;

/**
 * Builds one fixed JSON string of configuration flags when the class loads;
 * GameCombSDKSub.initData parses it for its flags.
 */
public class Nto1SdkConfig {
	public static final String args_json;
	static {
		StringBuilder argsjson = new StringBuilder();
		argsjson.append("{");
		argsjson.append("\"cid\":\"1156\"");
		argsjson.append(",\"gid\":\"252\"");
        argsjson.append(",\"isLandScape\":\"true\"");
        argsjson.append(",\"isNeedLogin\":\"false\"");
        argsjson.append(",\"paytypesupported\":\"1\"");
		argsjson.append("}");
		args_json = argsjson.toString();
	}
}
