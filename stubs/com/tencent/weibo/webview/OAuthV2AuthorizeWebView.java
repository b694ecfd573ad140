// Stand-in for the Tencent Weibo SDK's authorisation screen (com.tencent.weibo.webview): no web
// page. With an account put in (openid), it returns RESULT_OK with the "oauth" extra filled in;
// otherwise RESULT_CANCELED.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {
	public static String openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		if (openid == null) {
			setResult(RESULT_CANCELED);
		} else {
			oAuth.setOpenid(openid);
			oAuth.setAccessToken("token-" + openid);
			setResult(RESULT_OK, new Intent().putExtra("oauth", oAuth));
		}
		finish();
	}
}
