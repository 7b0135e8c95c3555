package com.Utils;

import android.content.Context;
import android.util.Base64;

import com.galdefen.global.RichApplication;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding, the key's first 8 bytes as IV) of the text with a key that
 * RichApplication stores in the preferences, as Base64 without line breaks. Signatures and
 * tokens for the servers use "desKey"; type 1 uses "apiPlatformDesKey", the API platform's key.
 */
public class DesUtil {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_API_PLATFORM = 1;

    public static String encrypt(String text) {
        return encrypt(text, TYPE_DEFAULT);
    }

    public static String encrypt(String text, int type) {
        Context context = RichApplication.getContext();
        String key = (String) SharedPreferenceUtils.get(context,
                type == TYPE_API_PLATFORM ? "apiPlatformDesKey" : "desKey", "");
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(keyBytes, 0, 8));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("DES encryption failed", e);
        }
    }
}
