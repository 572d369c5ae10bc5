/*
 * Sends request parameters to a server and turns the reply into a result object, over either an
 * XML path or a JSON path. On the XML path, postValue, executeSSL and executeUrl each obtain a DOM
 * Document and hand it to the overridable parseXML; a null Document yields a Response with result
 * false and a fixed notice. execute(url, cv, timeout) prepares the call by adding version=1 to the
 * URL and an MD5Verify signature from getVerify before delegating to postValue, then logs the
 * outcome. The JSON overload fills default fields, puts the signature into the query string and
 * posts through sendPost. The byte-array overload wraps raw bytes with initPostJSON and sends them
 * through postRequest.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.HttpUtils;
import com.evdazo.f3.android.util.base.HttpsUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.XMLHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 处理请求网络，收发报文的父类
 * 
 */
public class Response {

	/**
	 * Overwritten on every parseXML call; the request methods declare their own local of the same
	 * name, so this field only ever holds the last parsed result.
	 */
	Response response;
	/**
	 * Set by XMLHandler.handlerDefaultNode while parsing, or set to false directly when no
	 * Document comes back.
	 */
	boolean result;
	String notice;
	Object tag;
	
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * XMl解析封装 供派生类继承
	 *
	 * @return
	 */
	public Response parseXML(Document doc) {
		// A new object is built on each call so derived classes can override parseXML to return
		// their own type; if the handler throws, the stack trace is printed and the partly filled
		// object is still returned.
		response = new Response();
		try {
			XMLHandler.handlerDefaultNode(doc, response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * XML默认解析节点
	 *
	 * @param doc
	 */
	protected void getDefaultNode(Document doc, Response response) {
		XMLHandler.handlerDefaultNode(doc, response);
	}

	/**
	 * XML按标签名取值
	 *
	 * @param doc
	 * @param tagName
	 * @return
	 */
	protected String getNodeByTagName(Document doc, String tagName) {
		return XMLHandler.handlerNodeByTagName(doc, tagName);
	}

	/**
	 * Builds the XML body from cv through initPostXML and passes timeout unchanged to
	 * HttpUtils.sendPost.
	 */
	public Response postValue(String reqUrl, ContentValues cv, int timeout) {
		Response response = new Response();
		Document doc = null;
		String postStr = initPostXML(cv);
		LogUtil.d(this.getClass(), postStr);
		// Because parseXML is an instance method, an override in a derived class decides how the
		// reply is read.
		doc = HttpUtils.sendPost(reqUrl, postStr, timeout);
		if (doc != null)
			response = parseXML(doc);
		else {
			response.setResult(false);
			response.setNotice("服务器无响应");
		}
		return response;
	}

	/**
	 *
	 * @Title: executeSSL
	 * @Description: 通过ssl 访问https
	 * @param @param reqUrl 访问的url
	 * @param @param cv 提交的参数
	 * @param @return
	 * @return Response
	 * @throws
	 */
	public Response executeSSL(String reqUrl, ContentValues cv) {
		Response response = new Response();
		Document doc = null;
		String postStr = initPostXML(cv);
		LogUtil.d(this.getClass(), postStr);
		HttpsUtils httpsUtils = new HttpsUtils();
		// Same flow as postValue but over HTTPS through a new HttpsUtils instance, with no timeout
		// argument.
		doc = httpsUtils.sendSSLPost(reqUrl, postStr);
		if (doc != null)
			response = parseXML(doc);
		else {
			response.setResult(false);
			response.setNotice("服务器无响应");
		}
		return response;
	}

	//只通过url访问获取xml并处理
	public Response executeUrl(String reqUrl, ContentValues cv) {
		Response response = new Response();
		Document doc = null;

		String postStr = "";
		Iterator<Map.Entry<String, Object>> iter = cv.valueSet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			postStr += "&" + entry.getKey() + "=" + entry.getValue().toString();
		}

		// A URL that already has "?" gets the pairs appended with their leading "&"; otherwise the
		// first "&" becomes "?".
		if (reqUrl.indexOf("?") > -1) {
			reqUrl += postStr;
		} else {
			// With an empty cv, postStr stays "" and the URL is left unchanged.
			if (postStr.startsWith("&")) {
				reqUrl += "?" + postStr.substring(1, postStr.length());
			}
		}

		LogUtil.d(this.getClass(), reqUrl);
		doc = HttpUtils.getRemoteXmlToDoc(reqUrl);
		if (doc != null)
			response = parseXML(doc);
		else {
			response.setResult(false);
			response.setNotice("服务器无响应");
		}
		return response;
	}

	protected String initPostXML(ContentValues cv) {
		return XMLHandler.initPostXML(cv);
	}

	public Response execute(String reqUrl, ContentValues cv) {
		// Uses 10 * 1000 as the timeout.
		return execute(reqUrl, cv, 10 * 1000);
	}

	public JSONObject execute(String reqUrl, byte[] data) {
		return postRequest(initPostJSON(reqUrl, data));
	}

	/**
	 * The body is written only when the client sends the request, with the raw bytes going out as
	 * given; if building the post throws, the trace is printed and whatever was built, possibly
	 * null, is returned.
	 */
	public static HttpPost initPostJSON(String reqUrl, final byte[] data) {
		HttpPost httppost = null;
		try {
			httppost = new HttpPost(reqUrl);
			final ContentProducer cp = new ContentProducer() {
				public void writeTo(final OutputStream outStream)
						throws IOException {
					outStream.write(data);
					OutputStreamWriter writer;
					writer = new OutputStreamWriter(outStream, "UTF-8");
					writer.write("");
					writer.flush();
				}
			};
			final HttpEntity entity = new EntityTemplate(cp);

			httppost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	/**
	 * 执行请求，直接获取数据
	 *
	 * @param reqUrl
	 *            请求地址
	 * @param cv
	 *            参数
	 * @param timeout
	 *            超时时间
	 * @return
	 */
	public Response execute(String reqUrl, ContentValues cv, int timeout) {
		// Any old signature is removed first, because getVerify signs every key present in cv.
		if (cv != null && cv.containsKey("MD5Verify")) {
			cv.remove("MD5Verify");
		}
		String url = null;
		// version=1 goes only into the URL, so it is not part of the signed parameters.
		if (reqUrl.contains("?")) {
			url = reqUrl + "&" + "version=1";
		} else {
			url = reqUrl + "?" + "version=1";
		}
		// The signature entry is added after the removal, so the posted XML carries exactly one
		// MD5Verify.
		cv.put("MD5Verify", getVerify(cv));
		Response response = postValue(url, cv, timeout);
		LogManager.logSysConnect(url, response.isResult(), response.getNotice());
		return response;
	}

	/**
	 * Missing ECID, Msisdn and IMEI are added before toString and getVerify, so the body and the
	 * signature both include them. A null cv sends an empty body with no signature. Returns null
	 * on a non-200 status or any exception.
	 */
	public JSONObject execute(String reqUrl, JSONObject cv) {
		JSONObject jsonObject = null;
		String send = "";
		try {
			if (cv != null) {
				if(!cv.has("ECID")){
					cv.put("ECID", "609710");
				}
				if(!cv.has("Msisdn")){
					cv.put("Msisdn", Constants.userId);					
				}
				if(!cv.has("IMEI")){
					cv.put("IMEI", Constants.imei);
				}
				send = cv.toString();
				// The query parameter is spelled Md5Verify, unlike the MD5Verify key used on the
				// ContentValues path.
				String MD5Verify = "Md5Verify=" + getVerify(cv);

				if (reqUrl.contains("?")) {
					reqUrl = reqUrl + "&" + MD5Verify;
				} else {
					reqUrl = reqUrl + "?" + MD5Verify;
				}
			}
			jsonObject = sendPost(reqUrl, send);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sets a 20000 ms connect timeout and a 30000 ms read timeout; only a 200 reply is parsed, and
	 * any exception is logged, leaving the result null.
	 */
	private static JSONObject sendPost(String url, String content) {
		HttpResponse httpResponse;
		JSONObject jsonObject = null;
		try {
			LogManager.d("send: " + content);
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpPost httpPost = new HttpPost(url);
			DefaultHttpClient hc = new DefaultHttpClient(httpParameters);
			httpPost.setHeader("Content-Type", "charset=UTF-8");
			httpPost.setEntity(new StringEntity(content, "UTF-8"));
			
			httpResponse = hc.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				LogManager.d("return: " + strResult);
				jsonObject = new JSONObject(strResult);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return jsonObject;
	}

	/**
	 * Uses a client with default parameters, so no timeouts are set here; a non-200 status or any
	 * exception gives null.
	 */
	public static JSONObject postRequest(HttpPost httpPost) {
		try {
			HttpResponse httpResponse;
			HttpClient hc = new DefaultHttpClient();

			httpPost.setHeader("Content-Type", "charset=UTF-8");

			httpResponse = hc.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				return jsonObject;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取加密串（MD5） 规则 参数按参数名称升序拼接 加 &loginpassword= 后做MD5
	 *
	 * @param cv
	 */
	public static String getVerify(ContentValues cv) {
		// Keys are sorted in their original case and then lowercased in the output, e.g. {b=2,
		// A=1} sorts to [A, b] and gives "a=1&b=2&loginpassword=" plus the password before
		// hashing.
		List<String> listName = new ArrayList<String>();
		String md5Str = "";
		try {
			Iterator<Map.Entry<String, Object>> iter = cv.valueSet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				listName.add(entry.getKey());
			}
		} catch (Exception e) {
		}
		Collections.sort(listName);
		for (int i = 0; i < listName.size(); i++) {
			if (!StringUtil.isNullOrEmpty(md5Str)) {
				md5Str += "&" + listName.get(i).toLowerCase() + "="
						+ cv.getAsString(listName.get(i));
			} else {
				md5Str = listName.get(i).toLowerCase() + "="
						+ cv.getAsString(listName.get(i));
			}
		}
		// For an empty cv the string is just "&loginpassword=" plus the password.
		md5Str += "&" + "loginpassword" + "=" + Constants.password;
		return StringUtil.toMD5(md5Str);
	}

	/**
	 * 获取加密串（MD5） 规则 参数名转小写后升序拼接 加 &loginpassword= 后做MD5
	 *
	 * @param cv
	 */
	public static String getVerify(JSONObject cv) {
		// Unlike the ContentValues version, keys are lowercased before sorting, e.g. {Msisdn=x,
		// ECID=y} becomes "ecid=y&msisdn=x&loginpassword=" plus the password; values are taken
		// through toString, so numbers are signed as their text.
		String md5Str = "";
		List<String> listName = new ArrayList<String>();
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Iterator<?> iter = cv.keys();
			while (iter.hasNext()) {
				String key = iter.next().toString();
				map.put(key.toLowerCase(), cv.get(key).toString());
				listName.add(key.toLowerCase());
			}
			Collections.sort(listName);
			for (int i = 0; i < listName.size(); i++) {
				if (!StringUtil.isNullOrEmpty(md5Str)) {
					md5Str += "&" + listName.get(i).toLowerCase() + "="
							+ map.get(listName.get(i)).toString();
				} else {
					md5Str = listName.get(i).toLowerCase() + "="
							+ map.get(listName.get(i)).toString();
				}
			}
			md5Str += "&" + "loginpassword" + "=" + Constants.password;
			md5Str = StringUtil.toMD5(md5Str);
			LogUtil.d("md5new", md5Str);
			LogManager.d("md5new:" + md5Str);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return md5Str;
	}
}
