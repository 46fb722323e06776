package com.dramevik.circle.utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.common.core.Md5Util;
import com.dramevik.circle.entity.RequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The digests and signatures the app sends with its requests. */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    @Test
    public void md5FormsAgreeOnTheStandardDigest() throws Exception {
        String abc = "900150983cd24fb0d6963f7d28e17f72";
        assertEquals(abc, Md5Util.md5("abc"));
        assertEquals(abc, SignUtil.digestToHex("abc"));
        assertEquals(abc, SignUtil.md5("abc"));
        assertEquals(abc, SignUtil.md5Unpadded("abc"));
        assertEquals(abc, SignUtil.md5Padded("abc"));
        assertEquals(abc.substring(8, 24), SignUtil.md5Half("abc"));
        // A digest with leading zero nibbles keeps its 32 digits.
        assertEquals(32, SignUtil.md5("a").length());
        assertEquals(SignUtil.md5("a"), SignUtil.md5Padded("a"));
    }

    /** Params are signed sorted by key, empty values left out, hashed twice with the key. */
    @Test
    public void signedParamsAreSortedAndSkipEmptyValues() throws Exception {
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("c", "3"));
        params.add(new RequestParam("b", ""));
        params.add(new RequestParam("a", "1"));

        String sign = SignUtil.signParams(params);

        assertEquals(Md5Util.md5(Md5Util.md5("a=1&c=3" + SignUtil.SIGN_KEY)), sign);
        assertEquals("a", params.get(0).getKey());
        assertEquals("a=1&b=&c=3", SignUtil.buildQueryString(params));
    }

    /** A value holding a separator, an equals sign or a space comes back whole from the query. */
    @Test
    public void queryValuesAreEncoded() {
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("q", "a b&c=d"));
        params.add(new RequestParam("r", "1"));
        android.net.Uri uri = android.net.Uri.parse("http://h/?" + SignUtil.buildQueryString(params));
        assertEquals("a b&c=d", uri.getQueryParameter("q"));
        assertEquals("1", uri.getQueryParameter("r"));
    }

    /** The login token is DES/CBC with the app's key and IV, in Base64: the server can open it. */
    @Test
    public void desTokenOpensWithTheKeyAndIv() throws Exception {
        String sealed = DesUtils.encryptDes(DesUtils.signKey, "{\"uid\":\"42\"}");

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DesUtils.signKey.getBytes())),
                new IvParameterSpec(DesUtils.desIv));
        assertEquals("{\"uid\":\"42\"}", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT))));
    }
}
