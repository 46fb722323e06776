// Stand-in of the app's picture store: the circle API's upload tokens (?c=qiNiuToken&m=getQiNiuToken)
// and the cloud storage that the upload SDK talks to with them: its zone query (/v2/query), which
// names this stand-in's own upload host, and the form upload (a multipart POST of token, key and
// file), which keeps the file's key, size, hash and bytes in the Store; the picture hosts serve each
// upload under its key (the address is the host before the key, as the token's answer and the app
// make it), and any other of their paths (the data's pictures) with the placeholder
// stubs/data/placeholder.png. Tokens are signed with a key made at start, so only tokens that this
// stand-in gave out are taken.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UploadApi {

    private static final String ACCESS_KEY = "stub";
    private static final byte[] SECRET = new byte[20];
    /** The upload host that the zone query names: one of the app's circle API hosts (mapped to this machine). */
    private static final String UP_HOST = "circle-api.example";
    /** The hosts that the app puts before an uploaded key (named in the code, so mapped to this machine); the data's pictures are on the first. */
    private static final List<String> PICTURE_HOSTS = Arrays.asList("img1.media.example", "img6.media.example",
            "img7.media.example", "i.media.example", "img1.portal.example");

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private UploadApi() {
    }

    static String handle(Req r) {
        if ("qiNiuToken".equals(r.p("c")) && "getQiNiuToken".equals(r.p("m"))) {
            return token(r);
        }
        if (r.pathEnds("/v2/query") && r.params.containsKey("ak") && r.params.containsKey("bucket")) {
            JSONObject up = new JSONObject(true);
            for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
                JSONArray main = new JSONArray();
                main.add(UP_HOST);
                up.put(kind, Store.obj("main", main, "backup", new JSONArray()));
            }
            JSONArray io = new JSONArray();
            io.add(UP_HOST);
            return Store.obj("ttl", 86400, "io", Store.obj("src", Store.obj("main", io)), "up", up).toJSONString();
        }
        if ("POST".equals(r.method) && "/".equals(r.path) && r.fileData.containsKey("file") && r.params.containsKey("token")) {
            return upload(r);
        }
        return null;
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GET of a picture host: the upload stored under the path's key, else the placeholder; null for other requests. */
    static JSONObject picture(Req r) throws IOException {
        if (!"GET".equals(r.method) || !PICTURE_HOSTS.contains(r.host)) {
            return null;
        }
        JSONObject upload = Store.get("uploads", "key", r.path.substring(1));
        return upload != null ? upload : Store.obj("type", "image/png",
                "data", Files.readAllBytes(new File(Store.dataDir(), "placeholder.png").toPath()));
    }

    /** An upload token for the bucket named by "type" (the "image" bucket when none is named), valid for an hour. */
    private static String token(Req r) {
        String bucket = r.p("type").trim().isEmpty() ? "image" : r.p("type").trim();
        String policy = b64(Store.obj("scope", bucket, "deadline", System.currentTimeMillis() / 1000 + 3600).toJSONString()
                .getBytes(StandardCharsets.UTF_8));
        return Store.obj("status", true, "token", ACCESS_KEY + ":" + b64(sign(policy)) + ":" + policy,
                "host", "https://" + PICTURE_HOSTS.get(0) + "/").toJSONString();
    }

    /** The policy of a token that this stand-in signed and that has not expired, or null. */
    private static JSONObject policy(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !b64(sign(parts[2])).equals(parts[1])) {
            return null;
        }
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        return policy.getLongValue("deadline") < System.currentTimeMillis() / 1000 ? null : policy;
    }

    /** The storage's hash of the bytes: SHA-1 of each 4 MB block, marked and URL-safe base64. */
    static String etag(byte[] data) throws Exception {
        int block = 4 << 20;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        if (data.length <= block) {
            byte[] out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(sha1.digest(data), 0, out, 1, 20);
            return b64(out);
        }
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        for (int i = 0; i < data.length; i += block) {
            all.update(sha1.digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
        }
        byte[] out = new byte[21];
        out[0] = (byte) 0x96;
        System.arraycopy(all.digest(), 0, out, 1, 20);
        return b64(out);
    }

    private static String upload(Req r) {
        JSONObject policy = policy(r.p("token"));
        if (policy == null) {
            return Store.obj("error", "bad token").toJSONString();
        }
        byte[] data = r.fileData.get("file");
        try {
            String hash = etag(data);
            String key = r.p("key").isEmpty() ? hash : r.p("key");
            synchronized (Store.class) {
                String bucket = policy.getString("scope");
                Store.remove("uploads", row -> bucket.equals(row.getString("bucket")) && key.equals(row.getString("key")));
                String type = URLConnection.guessContentTypeFromName(key);
                Store.add("uploads", "id", Store.obj("bucket", bucket, "key", key, "size", data.length, "hash", hash, "time", Store.now(),
                        "type", type == null ? "application/octet-stream" : type, "data", data));
            }
            return Store.obj("key", key, "hash", hash).toJSONString();
        } catch (Exception e) {
            return Store.obj("error", e.toString()).toJSONString();
        }
    }
}
