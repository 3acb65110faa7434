/*
 * Uploads user-limit data as a string through the default request, posting to the same path that
 * PayResultUploadApi uses, and returns the resulting code, or -1 on failure.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.SendUserLimitDataReq;
import com.bw.gamecomb.lite.model.SendUserLimitDataResp;

public class UserLimitUploadApi extends BaseApi {

	public int uploadUserLimit(String userLimitData) throws Exception{
		SendUserLimitDataReq req = new SendUserLimitDataReq(userLimitData);
		req.setUserLimitData(req.getUserLimitData());
		SendUserLimitDataResp resp = (SendUserLimitDataResp) request(
				"/singleGame_uploadPayResult.do", req,SendUserLimitDataResp.class);
		return getCode();
	}
}
