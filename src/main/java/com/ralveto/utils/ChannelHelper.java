/*
 * Returns the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name is
 * returned.
 */
package com.ralveto.utils;

/**
 * 渠道名：包名的最后一段，用户中心页面目录按它区分
 */
public class ChannelHelper {

	public static String getChannel(String packageName) {
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}
}
