/*
 * Shared transport for the API classes: a request object is turned into JSON, encrypted and
 * Base64-encoded, posted as an octet stream, and a 200 reply is decoded, decrypted and parsed into
 * the given response type. The request path uses the default key and the management hosts and
 * records code, while requestEncrypted uses a numbered key and the channel hosts and records
 * errCode. Each call first resets its status field to -1 and message to empty, so subclasses read
 * getCode or getErrCode right after the call to learn that call's outcome.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.model.CommnReq;
import com.bw.gamecomb.lite.model.CommnResp;
import com.bw.gamecomb.lite.util.CryptoUtil;
import com.bw.gamecomb.lite.util.DataRS;
import com.bw.gamecomb.lite.util.JsonAdapter;
import com.bw.gamecomb.lite.util.NetworkHelper;
import com.bw.gamecomb.lite.util.SdkLog;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public abstract class BaseApi {

	// indexed by the server id; out-of-range ids fall back to index 0
	private static final String[] managementHosts = new String[] {
			"http://main.sdk-host.example",
			"http://en.sdk-host.example",
			"http://us.sdk-host.example",
			"http://tw.sdk-host.example"
	};

	public static String defaultBaseUrl = "http://203.0.113.10:8035/mpbusinesscenter";

	protected int code;
	protected int errCode;
	protected String message;
	/**
	 * Test mode ignores the server id and uses defaultBaseUrl; otherwise the id picks a management
	 * host, e.g. id 7 with four hosts falls back to host 0.
	 */
	private String buildUrl(String path) {
		int id = GcSdkLite.getInstance().getServerId();
		if (id >= managementHosts.length) {
			id = 0;
		}
		return GcSdkLite.getInstance().isTestMode() ? defaultBaseUrl + path
				: (managementHosts[id] + path);
	}
	/**
	 * The channel id is also the key id in requestEncrypted: 1 selects the log-receiving host, 2
	 * the platform host, each with a test-mode variant; any other id yields an empty URL.
	 */
	private String buildChannelUrl(String path,int channelId){
		String url = "";
		if(channelId == 1){
			url = GcSdkLite.getInstance().isTestMode() ? "http://log-test.sdk-host.example/dsp-logreceive" + path
					: ("http://log.sdk-host.example/dsp-logreceive" + path);
		}else if(channelId == 2){
			url = GcSdkLite.getInstance().isTestMode() ? "http://test.platform.sdk-host.example"+ path
					: ("http://platform.sdk-host.example" + path);
		}
		return url;
	}
	
	/**
	 * Encrypts the whole array and then Base64-encodes it; decrypt undoes the two steps in reverse
	 * order, so the pairs must stay symmetric.
	 */
	static byte[] encrypt(byte[] data) throws GeneralSecurityException {
		byte[] src = CryptoUtil.encryptRange(data, 0, data.length);
		return DataRS.base64Encode(src, 0, src.length);
	}
	
	static byte[] encryptWithKey(byte[] data,int keyId)throws GeneralSecurityException{
		byte[] src = CryptoUtil.encryptRangeWithKey(data, 0, data.length, keyId);
		return DataRS.base64Encode(src, 0, src.length);
	}

	static byte[] decrypt(byte[] data) throws GeneralSecurityException {
		byte[] src = DataRS.base64Decode(data, 0, data.length);
		return CryptoUtil.decryptRange(src, 0, src.length);
	}

	static byte[] decryptWithKey(byte[] data,int keyId) throws GeneralSecurityException{
		byte[] src = DataRS.base64Decode(data, 0, data.length);
		return CryptoUtil.decryptRangeWithKey(src, 0, src.length,keyId);
	}

	protected int getErrCode(){
		return errCode;
	}
	
	protected CommnResp request(String szPath, CommnReq req,
			Class<?> respType) {
		// Reset before the call so a non-200 reply or any exception leaves code at -1 with an
		// empty message.
		code = -1;
		message = "";

		CommnResp r = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			String in = JsonAdapter.toJson(req);
			SdkLog.info("[REQUEST-->]" + in);
			byte[] encrypted = encrypt(in.getBytes("UTF-8"));
			Map<String, String> headers = new Hashtable<String, String>();
			
			// Language and country joined by a hyphen, such as en-US; a locale with no country
			// gives a trailing hyphen, such as en-.
			final String language = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
			SdkLog.debug("Accept-Language:"+language);
			headers.put("Accept-Language", language);
			headers.put("Content-Type", "application/octet-stream");
			
			int httpCode = NetworkHelper.httpPost(buildUrl(szPath), headers,
					encrypted, bos);
			SdkLog.info("[resp-->]status = " + httpCode);
			// Only a 200 status has its body decrypted and parsed; any other status returns null
			// with code still -1.
			if (httpCode == 200) {
				byte[] decrypted = decrypt(bos.toByteArray());
				String out = new String(decrypted, "UTF-8");
				SdkLog.info("[RESPONSE-->]" + out);
				
				r = (CommnResp) JsonAdapter.fromJson(out, respType);
				
				code = r.getCode();
				message = r.getMsg();
			} else {
				r = null;
			}

			bos.close();
		} catch (Exception e) {
			// Encryption, network and JSON errors are all swallowed here; the stack trace is
			// printed only when SDK logging is enabled, and the caller just sees the status field
			// and the returned value.
			if(SdkLog.enabled){
				e.printStackTrace();
			}
		}
		
		return r;
	}
	
	protected CommnResp requestEncrypted(String szPath, CommnReq req,
			Class<?> respType, int kId) {
		// Keyed variant of request: resets errCode rather than code, and the same kId picks the
		// cipher key and, through buildChannelUrl, the host.
		errCode = -1;
		message = "";

		CommnResp r = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			String in = JsonAdapter.toJson(req);
			SdkLog.info("[REQUEST-->]" + in);
			byte[] encrypted = encryptWithKey(in.getBytes("UTF-8"),kId);
			Map<String, String> headers = new Hashtable<String, String>();
			
			final String language = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
			SdkLog.debug("Accept-Language:"+language);
			headers.put("Accept-Language", language);
			headers.put("Content-Type", "application/octet-stream");
			
			int httpCode = NetworkHelper.httpPost(buildChannelUrl(szPath,kId), headers,
					encrypted, bos);
			SdkLog.info("[resp-->]status = " + httpCode);
			if (httpCode == 200) {
				byte[] decrypted = decryptWithKey(bos.toByteArray(),kId);
				String out = new String(decrypted, "UTF-8");
				SdkLog.info("[RESPONSE-->]" + out);
				
				r = (CommnResp) JsonAdapter.fromJson(out, respType);
				
				errCode = r.getErrCode();
				message = r.getMsg();
			} else {
				r = null;
			}

			bos.close();
		} catch (Exception e) {
			if(SdkLog.enabled){
				e.printStackTrace();
			}
		}
		
		return r;
	}
	protected int getCode(){
		return code;
	}
	public String getMessage() {
		return message;
	}
}
