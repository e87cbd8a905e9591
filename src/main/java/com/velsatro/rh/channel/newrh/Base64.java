/*
 * encode emits standard Base64 on one line. decode uses the MIME decoder, which ignores line
 * breaks and other characters outside the alphabet.
 */
package com.velsatro.rh.channel.newrh;

import java.nio.charset.StandardCharsets;

/**
 * Base64 文本编解码
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** 解码后按 UTF-8 转成文本 */
    public static String decode(String text) {
        return new String(java.util.Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
