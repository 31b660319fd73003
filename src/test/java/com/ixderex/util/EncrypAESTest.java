package com.ixderex.util;

import static org.junit.Assert.assertEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The cut files reach the plotter through these blocks in every cut; only here is a last block
 * with zero padding checked (the plotter stand-in would take the zeros as part of the file).
 */
public class EncrypAESTest {
    private static final String KEY = "k3Y9aQ7mZ2xW5pL0";

    private static byte[] encrypt(byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"));
        return cipher.doFinal(block);
    }

    @Test
    public void dropsTheZeroPaddingOfTheLastBlock() throws Exception {
        byte[] plain = new byte[16];
        System.arraycopy("PD1,2;@;".getBytes("US-ASCII"), 0, plain, 0, 8);
        assertEquals("PD1,2;@;", EncrypAES.decrypt1(KEY, encrypt(plain)));
    }
}
