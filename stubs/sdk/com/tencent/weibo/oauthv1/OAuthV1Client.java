// Stand-in of the Tencent Weibo SDK class com.tencent.weibo.oauthv1.OAuthV1Client: no network, tokens are built from the consumer key.
package com.tencent.weibo.oauthv1;

public class OAuthV1Client {

	/** Step 1: an unauthorized request token. */
	public static OAuthV1 requestToken(OAuthV1 oAuth) {
		oAuth.setOauthToken("request_" + oAuth.getOauthConsumerKey());
		oAuth.setOauthTokenSecret("request_secret_" + oAuth.getOauthConsumerKey());
		return oAuth;
	}

	/** Step 3: the access token, once the user authorized (verifier set). */
	public static OAuthV1 accessToken(OAuthV1 oAuth) {
		oAuth.setOauthToken("token_" + oAuth.getOauthConsumerKey());
		oAuth.setOauthTokenSecret("secret_" + oAuth.getOauthConsumerKey());
		return oAuth;
	}
}
