package com.obvanix.sdk.channel.platform.tools;

import android.util.Base64;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Reads the billing server's answers, which it sends DES-encoded (ECB, PKCS5 padding) and in
 * Base64, with the key of the setting pd_des_key.
 */
public class DesUtil {

    public static String getPdxvReceiveString(String received) throws Exception {
        byte[] key = PlatformConfig.getChannelParam("pd_des_key").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        byte[] plain = cipher.doFinal(Base64.decode(received, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
