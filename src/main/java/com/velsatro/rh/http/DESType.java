/*
 * Pairs key material with a Type tag whose enum has a single constant, GAME_BLEND.
 */
package com.velsatro.rh.http;

/**
 * DES 解密配置：key 为解密响应用的密钥材料
 */
public class DESType {
    public String key;
    public Type type;

    public enum Type {
        GAME_BLEND
    }
}
