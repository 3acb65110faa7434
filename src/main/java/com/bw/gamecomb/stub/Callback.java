package com.bw.gamecomb.stub;

/**
 * 结果回调
 */
public interface Callback {
	/**
	 * @param code
	 *            状态码, 0 为成功
	 * @param msg
	 *            描述信息
	 * @param data
	 *            附加数据
	 */
	void onFinished(int code, String msg, String data);
}
