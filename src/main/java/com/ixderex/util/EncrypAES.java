package com.ixderex.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务器plt数据（AES/ECB/NoPadding，每次16字节）
 */
public class EncrypAES {

    /**
     * Decrypts one 16-byte block with the raw key. The server pads the text with zero bytes,
     * so trailing '\0' are cut: the callers join the blocks and parse the result as PLT.
     */
    public static String decrypt1(String key, byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        byte[] data = cipher.doFinal(block);
        int len = data.length;
        while (len > 0 && data[len - 1] == 0) {
            len--;
        }
        return new String(data, 0, len);
    }
}
