/*
 * Carries only the platform value. RHUtils.getSdkInfo fills it, or returns null when the file
 * cannot be read.
 */
package com.velsatro.rh.bean;

/**
 * 打包信息（来自 cfq.properties）
 */
public class SdkInfo {
    public String platform;
}
