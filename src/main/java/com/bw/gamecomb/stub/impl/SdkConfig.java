/*
 * Holds the embedded configuration that GameCombSDKBase parses for its ids, test mode and logos.
 */
package com.bw.gamecomb.stub.impl;

public class SdkConfig {
	/**
	 * JSON read by loadInitProp (gid, cid, testMode) and getLogos (logos).
	 */
	public static final String args_json = "{\"channelFirst\":\"{\\\"BWDefault\\\":{\\\"BWMMFirst\\\":true,\\\"BWDefault\\\":{\\\"T\\\":true,\\\"U\\\":true,\\\"M\\\":true}}}\",\"cid\":\"1156\",\"gid\":\"252\",\"logos\":[],\"operatorsLimit\":\"{\\\"deviceDay\\\":\\\"40000\\\",\\\"deviceMonth\\\":\\\"90000\\\",\\\"smwyouxijidiDay\\\":\\\"\\\",\\\"smwyouxijidiMonth\\\":\\\"\\\"}\",\"plugins\":[\"CBaidu\"],\"testMode\":false}";
	public static final String sdk_package = "nto1";
}
