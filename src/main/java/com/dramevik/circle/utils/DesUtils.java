/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and returns it as Base64, and builds an
 * encrypted JSON token holding the current user id and a 30-second expiry. createSignedToken
 * assembles the JSON and hands it to encryptDes with signKey. encryptDes returns "" on any of its
 * listed crypto exceptions, and createSignedToken returns null on a JSON error.
 */
package com.dramevik.circle.utils;

import android.util.Base64;

import com.common.core.Logger2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录加密
 */

public class DesUtils {

    /**
     * The key text for createSignedToken. DESKeySpec needs at least 8 bytes and uses the first 8;
     * fewer throw InvalidKeyException, and encryptDes then returns "".
     */
    public static String signKey = "SIGN_KEY";

    public static String authKey = "AUTH_KEY";
    /**
     * The CBC initial vector; DES takes exactly 8 bytes, one block.
     */
    public static byte[] desIv = new byte[]{0x12, 0x7c, 0x5b, (byte) 0xdd, (byte) 0x90, (byte) 0xab,
            (byte) 0xbf, 0x13};

    public static String encryptDes(String key, String src) {
        try {
            IvParameterSpec iv = new IvParameterSpec(desIv);
            // key.getBytes() and src.getBytes() use the platform default charset, UTF-8 on
            // Android.
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secureKey = keyFactory.generateSecret(desKey);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secureKey, iv);
            byte[] result = cipher.doFinal(src.getBytes());

            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; trim removes
            // only the ends, so longer output keeps its inner line breaks.
            return Base64.encodeToString(result, Base64.DEFAULT).trim();
        } catch (InvalidKeyException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();

        } catch (BadPaddingException e) {
            e.printStackTrace();

        } catch (InvalidKeySpecException e) {
            e.printStackTrace();

        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();

        }

        // Reached only after a caught checked exception; runtime exceptions such as a null key
        // pass through.
        return "";
    }

    public static String createSignedToken() {
        JSONObject json = new JSONObject();

        try {
            // Whole seconds; the expiry is 30 seconds later, and both are stored as strings
            // through + "".
            long nowSec = System.currentTimeMillis() / 1000;

            json.put("uid", UserUtil.getUid());
            json.put("unique", "");
            json.put("expiry", nowSec + 30 + "");
            json.put("create_at", nowSec + "");
            // Logs the plain JSON before it is encrypted.
            Logger2.logMessage(json.toString());
            return DesUtils.encryptDes(DesUtils.signKey, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only on JSONException. A crypto failure inside encryptDes yields "" instead.
        return null;
    }
}
