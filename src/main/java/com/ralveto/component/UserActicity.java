/*
 * Opens the user center for the tab named in the launch intent. The privacy and agreement tabs go
 * to CommonWebActivity with a URL looked up in AppConfig.initMap, and this activity then finishes;
 * any other tab shows UserWebfragmentV2 in the content view.
 */
package com.ralveto.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralveto.config.AppConfig;
import com.ralveto.module.user.fragment.UserWebfragmentV2;

/** 用户中心：按 tab 打开 UserWebfragmentV2，隐私条款与用户协议打开平台页面 */
public class UserActicity extends Activity {
	static final String KEY_TAB = "tab";

	public static Intent getCreateIntent(Context context, String tab) {
		return new Intent(context, UserActicity.class).putExtra(KEY_TAB, tab);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tab = getIntent().getStringExtra(KEY_TAB);
		if ("privacy".equals(tab) || "agreement".equals(tab)) {
			// The key is the tab plus _url, e.g. privacy_url. initMap is null when the init config
			// carried none, so the URL is null then.
			Object url = AppConfig.initMap == null ? null : AppConfig.initMap.get(tab + "_url");
			startActivity(new Intent(this, CommonWebActivity.class).putExtra(WebViewActivity.KEY_URL, (String) url));
			finish();
		} else if (savedInstanceState == null) {
			// This is skipped on recreation because the fragment manager restores the fragment
			// itself, and adding it again would stack a second copy.
			getFragmentManager().beginTransaction().add(android.R.id.content, UserWebfragmentV2.newInstance(tab)).commit();
		}
	}
}
