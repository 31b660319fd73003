/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and carries ciphertext
 * as Base64 text. The constructor derives the key and IV from strings by hashing them and creates
 * one Cipher per instance. Every encrypt or decrypt call re-inits that shared Cipher with the same
 * key and IV before using it, so calls on one instance must not overlap across threads. The static
 * pair builds a fresh instance with the same fixed key, bit count and IV string on each call, so
 * their outputs round-trip with each other.
 */
package com.ixderex.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EasyAES {
    /**
     * 用法： new EasyAES(key).encrypt(data);
     */
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";//算法/模式/补码方式
    private static final IvParameterSpec DEFAULT_IV=new IvParameterSpec(new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
    private Key key;
    private IvParameterSpec iv;
    private Cipher cipher;

    public EasyAES(String key){
        this(key, 128);
    }

    
    public EasyAES(String key, int bits){
        this(key, bits, null);
    }
    public EasyAES(String key, int bits, String iv){
        // bits selects the digest. 256 takes the 32-byte SHA-256 hash for AES-256; any other value
        // takes the 16-byte MD5 hash for AES-128, so 192 still gives a 128-bit key.
        if (bits == 256){
            this.key = new SecretKeySpec(getHash("SHA-256", key), ALGORITHM);
        } else {
            this.key = new SecretKeySpec(getHash("MD5", key), ALGORITHM);   
            
        }
        // An IV string is hashed with MD5 so it is always 16 bytes, the AES block size. Without
        // one, the fixed DEFAULT_IV is used and equal plaintexts give equal ciphertexts.
        if(iv!= null)
            this.iv = new IvParameterSpec(getHash("MD5", iv));
        else
            this.iv = DEFAULT_IV;
        init();
    }

    private static byte[] getHash(String algorithm, String text){
        try {
            return getHash(algorithm, text.getBytes("UTF-8"));
        }
        catch (Exception e){
            // Checked exceptions are rethrown unchecked, keeping only the message text.
            throw new RuntimeException(e.getMessage());
        }
    }
    
    private static byte[] getHash(String algorithm, byte[] bytes){
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            return digest.digest();
        }
        catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }
    
    
    
    private void init(){
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        }
        catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(String data){
        try {
            return encrypt(data.getBytes("UTF-8"));
        }
        catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }
    
    public String encrypt(byte[] data){
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key,iv);
            byte[] bytes = cipher.doFinal(data);
            // Base64.DEFAULT inserts line breaks in long output, so the result may contain
            // newlines. decrypt(String) uses the same flag to read it back.
            return new String(Base64.encode(bytes, Base64.DEFAULT),"UTF-8");
        }
        catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(String data){
        try {
            // Invalid Base64, a wrong key or bad padding all surface from here as
            // RuntimeException.
            return decrypt(Base64.decode(data, Base64.DEFAULT));
        }
        catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(byte[] bytes){
        try {
            cipher.init(Cipher.DECRYPT_MODE, key,iv);
            byte[] decrypted = cipher.doFinal(bytes);
            return new String(decrypted,"UTF-8");
        }
        catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }

    public static String encryptString(String content){
        EasyAES enjoyAES = new EasyAES("YOUR_AES_KEY", 128, "cmf");
        return  enjoyAES.encrypt(content);
    }

    public static String dencryptString(String content){
        EasyAES enjoyAES = new EasyAES("YOUR_AES_KEY", 128, "cmf");
        String str = null;
        try {
            // Unlike encryptString, a failure is printed and null is returned instead of thrown.
            str = enjoyAES.decrypt(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
