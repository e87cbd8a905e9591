/*
 * Activity base that sets the subclass's layout id as the content view right after super.onCreate.
 */
package com.ralveto.module;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

	public abstract int getContentViewId();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
	}
}
