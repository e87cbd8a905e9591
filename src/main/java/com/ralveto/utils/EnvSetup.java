/*
 * init loads the properties asset and stores its platform value in Constants. It then copies four
 * bundled pages from assets into a channel-named hidden directory under the app's files directory.
 * Any IOException, whether on the properties file or on a page, is logged and stops the copies
 * that remain.
 */
package com.ralveto.utils;

import android.content.Context;

import com.ralveto.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 读取 cfq.properties 的 platform，并把用户中心页面放到 UserWebfragmentV2.getActionUrl 读取的目录
 */
public class EnvSetup {
	static final String[] PAGES = { "index.html", "guest3.html", "findpsw.html", "recharge.html" };
	final Context context;

	public EnvSetup(Context context) {
		this.context = context;
	}

	public void init() {
		try {
			Properties properties = new Properties();
			InputStream in = context.getAssets().open(com.velsatro.rh.config.AppConfig.SIJIU_PROPERTIES);
			properties.load(in);
			in.close();
			Constants.platform = properties.getProperty("platform");
			// For the package "x.y.demo" the directory is files/ralveto/.demo; mkdirs does nothing
			// when the directory already exists.
			File dir = new File(context.getFilesDir() + File.separator + "ralveto" + File.separator
					+ "." + ChannelHelper.getChannel(context.getPackageName()));
			dir.mkdirs();
			for (String page : PAGES) {
				// Each page overwrites any earlier copy, since FileOutputStream truncates the
				// target file.
				copy(page, new File(dir, page));
			}
		} catch (IOException e) {
			LogUtils.printException(e);
		}
	}

	private void copy(String asset, File target) throws IOException {
		InputStream in = context.getAssets().open(asset);
		OutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at the end of the stream; the 4096-byte buffer copies each chunk of
		// whatever size read delivered.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}
}
