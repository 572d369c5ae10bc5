// Stand-in of the Tencent Weibo SDK activity com.tencent.weibo.webview.OAuthV1AuthorizeWebView: authorizes at once, no page shown.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv1.OAuthV1;

public class OAuthV1AuthorizeWebView extends Activity {
	public static final int RESULT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV1 oAuth = (OAuthV1) getIntent().getSerializableExtra("oauth");
		// The verifier is made here from the consumer key. In OAuth 1.0 it is returned by the
		// provider after the user signs in.
		oAuth.setOauthVerifier("verifier_" + oAuth.getOauthConsumerKey());
		Intent data = new Intent();
		data.putExtra("oauth", oAuth);
		setResult(RESULT_CODE, data);
		finish();
	}
}
