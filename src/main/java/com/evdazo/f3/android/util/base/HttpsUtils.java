package com.evdazo.f3.android.util.base;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class HttpsUtils{

	private X509TrustManager trustManager = new X509TrustManager() {

		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
			LogUtil.d(getClass(), "cert: "+arg0[0].toString()+", authType: "+arg1);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	};

	private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			LogUtil.d(getClass(), "hostname: "+hostname);
			return true;
		}
	};
	
	/**
	 * @Description: 初始化https信息，设置信任全部证书及全部主机名
	 */
	public HttpsUtils(){
		
		SSLContext sslContext = null;
		
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new X509TrustManager[] { trustManager }, new SecureRandom());
		} catch (GeneralSecurityException e) {
		}

		if (sslContext != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
					.getSocketFactory());
		}
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	}
	
	/**
	 * @Description: https post请求，返回xml转存的document对象
	 */
	public Document sendSSLPost(String url, String param){
		HttpsURLConnection conn = null;
		try{
			URL u = new URL(url);
			conn = (HttpsURLConnection) u.openConnection();
			conn.setReadTimeout(6000);
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("Charset", "UTF-8");

			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			out.write(param);
			out.flush();
			out.close();
			
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
        	factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();  
            Document doc = builder.parse(conn.getInputStream());
            doc.getDocumentElement().normalize();
            
            return doc;
		}catch(Exception ex){
			LogUtil.e(HttpsUtils.class, ex.toString());
		}finally{
			if(conn!=null){
				conn.disconnect();
			}
		}
		
		return null;
	}
}
