/*
 * Static helpers that send HTTP requests, save response bodies to local files, and parse XML from
 * local files or URLs into DOM Documents. The form-POST methods turn a Hashtable of fields into an
 * Apache HttpClient request. The connection-based methods use HttpURLConnection and build a new
 * DocumentBuilder on every call. No fields exist, so no state is shared between calls. Most
 * methods catch exceptions, log them, and return null or false instead of throwing, so callers
 * must check results.
 */
package com.evdazo.f3.android.util.base;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HttpUtils {

	/**
	 * Sends each Hashtable entry as a URL-encoded form field. It returns null without any request
	 * when strUrl is empty or the table is null or empty. strUrl itself must not be null, because
	 * equals is called on it first.
	 */
	public static HttpResponse getHttpFunction(String strUrl,Hashtable<String, String> ht){  
		HttpResponse hp = null;
		if(strUrl.equals("") || ht == null || ht.size() <= 0) return hp;
		try{  
			HttpClient client = new DefaultHttpClient();  
			Enumeration<String> keys = ht.keys();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(ht.size());
			HttpPost httpPost = new HttpPost(strUrl);
			// Field order follows Hashtable enumeration, not insertion order, so a body may read
			// b=2&a=1 for entries put as a then b.
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				params.add(new BasicNameValuePair(key,ht.get(key)));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			// On an IOException hp stays null. On success the caller receives the live response
			// and owns its entity.
			hp = client.execute(httpPost);  
		}catch(UnsupportedEncodingException e){  
			e.printStackTrace();
		}catch(IOException e){  
			e.printStackTrace();  
		}
		return hp;  
	}

	/**
	 * description：http post
	 * @param strUrl
	 * @return
	 */
	public static HttpResponse getHttpFunction(String strUrl){  
		// Posts to the URL with no request body; an empty URL returns null without connecting.
		HttpResponse hp = null;
		if(!strUrl.equals("")){
			try{  
				HttpClient client = new DefaultHttpClient();  
				HttpPost httpPost = new HttpPost(strUrl);
				hp = client.execute(httpPost);  
			}catch(UnsupportedEncodingException e){  
				e.printStackTrace();
			}catch(IOException e){  
				e.printStackTrace();  
			}  
		}
		return hp;  
	}  	

	/**
	 * 连接url，得到reponse的StringBuffer
	 * @param urlAddress
	 * @return
	 */
	public static StringBuffer getHttpResponse(String urlAddress){
		URL url=null;
		HttpURLConnection httpConn=null;
		BufferedReader in=null;
		StringBuffer sb=null;
		String line=null;
		try {

			if ( ! urlAddress.startsWith( "http://" ) ) {
				urlAddress = "http://" + urlAddress;
			}

			url = new URL( urlAddress );
		} catch (MalformedURLException e) {
			url = null;
			if (urlAddress != null)
				Log.e("HttpOperate->getHttpResponse", urlAddress+"->ERROR", e);
		}
		if(url!=null){
			try {
				httpConn = (HttpURLConnection)url.openConnection();
				in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
				// The buffer is created only once the input stream has opened, so a null return
				// means the request failed before any reading. Each line is prefixed with "\n", so
				// lines "a" and "b" give "\na\nb".
				sb= new StringBuffer("");
				while ((line = in.readLine()) != null) {
					sb.append("\n"+line);
				}
				in.close();
				httpConn.disconnect();
			}catch (IOException e) {
				if (urlAddress != null)
					Log.e("HttpOperate->getHttpResponse", urlAddress+"->ERROR", e);
			}
		}else{
			if (urlAddress != null)
				Log.e("HttpOperate->getHttpResponse", urlAddress+"-> url NULL");
		}

		return sb;
	}

	/**
	 * 链接网址，得到InputStream保存到相应位置
	 * @param urlAddress
	 * @param localpath
	 * @return
	 */
	public boolean getHttpResponseToFile(String urlAddress, String localpath){
		// Instance method; it reads the URL with a plain URLConnection and returns true only after
		// the whole body is copied to localpath.
		URL url;
		boolean result = false;
		try {
			InputStream inStream = null;
			url = new URL(urlAddress);

			URLConnection urlConn = url.openConnection();
			inStream = urlConn.getInputStream();

			File file = new File(localpath);
			// An existing file is deleted so createNewFile below can succeed. Otherwise the parent
			// directories are created from the text before the last "/", e.g. "/sdcard/x/a.xml"
			// gives "/sdcard/x". In that branch localpath must contain "/", or substring(0, -1)
			// throws.
			if(file.exists()){
				file.delete();
			}else{
				String parentPath = localpath.substring(0,localpath.lastIndexOf("/"));
				File parent = new File(parentPath);
				parent.mkdirs();
			}

			// If the file cannot be created the method returns false.
			boolean returncode = file.createNewFile();
			if(!returncode) return result;

			// Append mode has no effect here because the file was just created empty.
			FileOutputStream writer = new FileOutputStream(localpath,true);
			int byteread = 0; // 读取的字节数
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) { 
				writer.write(buffer, 0, byteread);
			}
			writer.close();
			writer = null;
			buffer = null;

			inStream.close();
			inStream = null;

			result = true;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Same form encoding as the Hashtable overload of getHttpFunction. The body is written to
	 * localpath only when the status is 200, and any other status returns false without touching
	 * the file.
	 */
	public static boolean getHttpResponseToFile(String strUrl,Hashtable<String, String> ht, String localpath){
		boolean result = false;
		if(strUrl.equals("") || ht == null || ht.size() <= 0) return false;
		try{  
			HttpClient client = new DefaultHttpClient();  
			Enumeration<String> keys = ht.keys();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(ht.size());
			HttpPost httpPost = new HttpPost(strUrl);
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				params.add(new BasicNameValuePair(key,ht.get(key)));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse hp = client.execute(httpPost);  

			if (hp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = hp.getEntity().getContent();  
				BufferedInputStream bis = new BufferedInputStream(is);  

				// This stream truncates any existing file at localpath.
				FileOutputStream fos = new FileOutputStream(localpath);
				byte[] buf = new byte[1024];  

				int readLen = 0;
				while ((readLen = bis.read(buf)) != -1) {
					fos.write(buf,0,readLen);
				}
				fos.close();
				bis.close();
				result = true;
			} else {
				result = false;
			}
		}catch(UnsupportedEncodingException e){  
			e.printStackTrace();
		}catch(IOException e){  
			e.printStackTrace();  
		}

		return result;
	}

	/**
	 * 根据文件路径获取Document对象（gb2312编码）
	 * @param url
	 * @return 
	 */
	public static Document getXmlToDoc(String url) {

		// Here url is a local file path, not a network address. Any failure, including a missing
		// file or malformed XML, returns null.
		Document doc = null;

		try{
			LogUtil.d("getXmlToDoc URL : " + url);
			File file = new File(url);
			FileInputStream fis = new FileInputStream(file);
			InputSource is = new InputSource(fis);
			// The input bytes are decoded as gb2312.
			is.setEncoding("gb2312");
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			doc = null;
		} 
		return doc;
	}

	/**
	 * 根据路径获取Document对象
	 * @param url
	 * @param type
	 * @return
	 */
	public static Document getXmlToDoc(String url, String type) {

		Document doc = null;

		try {
			File file = new File(url);
			FileInputStream fis = new FileInputStream(file);
			InputSource is = new InputSource(fis);
			// The caller supplies the charset name, for example "UTF-8", that is used to decode
			// the file bytes.
			is.setEncoding(type);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			doc = null;
		}

		return doc;
	}

	/**
	 * 从服务器获取xml文件并转换成Document对象
	 * @param url
	 * @return
	 */
	public static Document getRemoteXmlToDoc(String url) {

		Document doc = null;
		HttpURLConnection conn = null;

		try {
			// Issues a GET and parses the response stream directly. The finally block disconnects
			// on both success and failure, and errors return null.
			URL lUrl = new URL(url);
			conn = (HttpURLConnection) lUrl.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("Charset","UTF-8");

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(conn.getInputStream());
			// normalize merges adjacent text nodes so each element's text sits in one node.
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return doc;
	}

	public static Document sendPost(String url, String parm){
		// Uses 6000 ms as both the connect and the read timeout.
		return sendPost(url, parm, 6000);
	}

	public static Document sendPost(String url, String parm, int timeout) {
		Document doc = null;
		HttpURLConnection conn = null;

		try {
			URL lUrl = new URL(url);
			conn = (HttpURLConnection) lUrl.openConnection();
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("Charset","UTF-8");

			// The body must be written and closed before getInputStream is called, since that call
			// sends the request and reads the reply. The text is encoded as UTF-8.
			OutputStreamWriter lOutWriter = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			lOutWriter.write(parm);
			lOutWriter.flush();
			lOutWriter.close();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(conn.getInputStream());
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			// Failures are logged through LogUtil instead of printed, and null is returned.
			LogUtil.e(HttpUtils.class, e.toString());
			doc = null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return doc;

	}

	/**
	 * 用于从其他服务器获取xml文件节点内数据
	 * @param url - 服务器地址
	 * @param item - 需要获取的标签
	 * @return - 若成功则返回存储NodeList，失败返回null
	 */
	public static NodeList getNodeFromXML(String url, String item) {
		NodeList nodelist = null;
		try {
			URL lUrl = new URL(url);
			// openStream performs a GET, and the InputStreamReader decodes with the platform
			// default charset. The result lists matching elements in document order and is empty
			// when no tag named item exists; null means the fetch or parse failed.
			InputStream istream = lUrl.openStream();
			InputStreamReader isr = new InputStreamReader(istream);
			InputSource is = new InputSource(isr);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
			nodelist = doc.getElementsByTagName(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nodelist;
	}

	public static void main(String[] args){
	}

	public static void printResponse(Class<?> object, InputStream input){
		try{
			String Response = "";
			byte[] b = new byte[100];
			int len;
			// The loop ends when read returns 0 or -1, and each 100-byte chunk is decoded on its
			// own. The stream is consumed, so the caller cannot read it again afterwards.
			while((len = input.read(b)) > 0){
				Response += new String(b, 0, len);
			}
			LogUtil.d(object, "[XML]: " + Response);
		}
		catch(Exception e){
			LogUtil.e(object, e.toString());
		}
	}

	public static String readInputStream(InputStream input){
		String Response = "";
		// Bytes are collected first and decoded once with the platform default charset. Any
		// exception leaves the result as "", because Response is assigned only after the read
		// completes.
		try{
			byte[] b = new byte[100];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while((len = input.read(b)) > 0){
				bos.write(b, 0, len);
			}
			Response = new String(bos.toByteArray());
		}
		catch(Exception e){
		}
		return Response;
	}

}
