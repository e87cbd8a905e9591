package com.ralveto.config;

public class Constants {
	/** cfq.properties 中的 platform */
	public static String platform;
}
