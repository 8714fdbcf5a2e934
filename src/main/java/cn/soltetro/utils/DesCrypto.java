/*
 * Encrypts strings with DES into Base64 text and decrypts such text back. encrypt turns the string
 * into bytes with the platform charset, encrypts them and Base64-encodes with Android's DEFAULT
 * flags. decrypt Base64-decodes with Base64Codec, decrypts, and builds a string with the platform
 * charset. Both use Cipher.getInstance("DES"), so mode and padding are the provider's defaults.
 */
package cn.soltetro.utils;

import android.util.Base64;

import com.chinamobile.cloudapp.lib.Base64Codec;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto {

    private static final String ALGORITHM = "DES";

    protected static final String defaultKey = "";

    public static void main(String[] args) throws Exception {

        System.err.println(decrypt(defaultKey,""));
        System.err.println(decrypt(defaultKey,""));
        System.err.println(decrypt(defaultKey,""));

    }

    /**
     *   加密方法
     */
    public static String encrypt(String src, String crptoKey) throws Exception {
        // DEFAULT output carries line breaks every 76 characters and a trailing newline.
        return Base64.encodeToString(encryptBytes(src.getBytes(), crptoKey.getBytes()), Base64.DEFAULT);
    }

    /**
     * 解密方法
     */
    public static String decrypt(String src, String crptoKey) throws IOException, Exception {
        // A null input gives null instead of an exception; other bad input throws.
        if (src == null) {
            return null;
        }
        byte[] buf = Base64Codec.decode(src.toCharArray());
        byte[] bt = decryptBytes(buf, defaultKey.getBytes());
        return new String(bt);
    }


    /**
     * 加密到字节数组
     * @param data
     *            源数据
     */
    private static byte[] encryptBytes(byte[] data, byte[] key)
            throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从密钥原始字节数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密钥工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        // DESKeySpec reads only the first 8 key bytes and throws InvalidKeyException for shorter
        // keys, so bytes past the eighth make no difference.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        return cipher.doFinal(data);
    }


    /**
     * 解密
     * @param data
     *            源数据
     * @param key
     *            密钥
     */
    private static byte[] decryptBytes(byte[] data, byte[] key)
            throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从密钥原始字节数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密钥工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        // Throws, for example with BadPaddingException, when the data was not encrypted under this
        // key or its length does not fit the block size.
        return cipher.doFinal(data);
    }

}
