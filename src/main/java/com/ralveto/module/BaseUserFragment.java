/*
 * Fragment base whose toast posts to the UI thread, so any thread may call it. It does nothing
 * once the fragment is detached from its activity.
 */
package com.ralveto.module;

import android.app.Activity;
import android.app.Fragment;
import android.widget.Toast;

public class BaseUserFragment extends Fragment {

	public void toast(final String message) {
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
