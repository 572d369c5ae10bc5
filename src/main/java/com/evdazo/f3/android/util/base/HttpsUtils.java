/*
 * Sets process-wide HTTPS defaults and sends XML over HTTPS POST. The constructor installs a TLS
 * socket factory and a hostname verifier on HttpsURLConnection. Both log what they check and then
 * defer to the platform's own certificate and hostname checks. Because these defaults are global,
 * creating one instance affects every later HttpsURLConnection in the process, including the one
 * opened by sendSSLPost. sendSSLPost writes the body as UTF-8, parses the reply into a DOM
 * Document and returns null on any failure.
 */
package com.evdazo.f3.android.util.base;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class HttpsUtils{

	/**
	 * Client checks do nothing. Server checks log the first certificate of the chain and the auth
	 * type, then pass the whole chain to the platform trust manager.
	 */
	private X509TrustManager trustManager = new X509TrustManager() {

		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
			LogUtil.d(getClass(), "cert: "+arg0[0].toString()+", authType: "+arg1);
			// A new platform trust manager is built on every handshake; its CertificateException
			// aborts the connection.
			defaultTrustManager().checkServerTrusted(arg0, arg1);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	};

	/**
	 * Captured during class initialisation, before any constructor replaces the global default.
	 * The verifier below therefore delegates to the platform verifier and not to itself, even
	 * after several instances exist.
	 */
	private static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			LogUtil.d(getClass(), "hostname: "+hostname);
			return defaultHostnameVerifier.verify(hostname, session);
		}
	};

	/**
	 * Initialising with a null KeyStore selects the system default trust store. The first
	 * X509TrustManager found is returned, and setup errors are rethrown as CertificateException so
	 * checkServerTrusted can propagate them.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}
	
	/**
	 * @Description: 初始化https信息，设置证书校验及主机名校验
	 */
	public HttpsUtils(){
		
		SSLContext sslContext = null;
		
		try {
			sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; only the logging trust
			// manager is used for server validation.
			sslContext.init(null, new X509TrustManager[] { trustManager }, new SecureRandom());
		} catch (GeneralSecurityException e) {
		}

		// The default socket factory is replaced only when a context was obtained; the hostname
		// verifier below is installed either way.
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
			// The cast requires an https URL; an http URL throws ClassCastException, which the
			// catch turns into a null result.
			conn = (HttpsURLConnection) u.openConnection();
			// Both timeouts are 6000 ms, so a stalled connect or read fails after 6 seconds.
			conn.setReadTimeout(6000);
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("Charset", "UTF-8");

			// The body must be fully written and closed before getInputStream reads the response.
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			out.write(param);
			out.flush();
			out.close();
			
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
        	// Entity references stay as reference nodes in the tree instead of being replaced by
        	// their text.
        	factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();  
            // A non-2xx status makes getInputStream throw, which also ends in null.
            Document doc = builder.parse(conn.getInputStream());
            // Merges adjacent text nodes so callers see one text node per run of text.
            doc.getDocumentElement().normalize();
            
            return doc;
		}catch(Exception ex){
			LogUtil.e(HttpsUtils.class, ex.toString());
		}finally{
			// The Document is fully built before this runs, so disconnecting does not affect the
			// returned tree.
			if(conn!=null){
				conn.disconnect();
			}
		}
		
		return null;
	}
}
