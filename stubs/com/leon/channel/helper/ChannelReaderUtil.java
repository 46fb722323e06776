// Stand-in for the VasDolly channel reader (com.leon.channel, not served): reads the market
// channel written into the installed APK's signing block. Here it reads the channel from the APK's
// ZIP comment when one was written there, and answers null when the APK carries none.
package com.leon.channel.helper;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {

    private static final int END_OF_CENTRAL_DIR_SIZE = 22;
    private static final int END_OF_CENTRAL_DIR_SIGNATURE = 0x06054b50;

    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long length = apk.length();
            long lowest = Math.max(0, length - END_OF_CENTRAL_DIR_SIZE - 0xFFFF);
            for (long pos = length - END_OF_CENTRAL_DIR_SIZE; pos >= lowest; pos--) {
                apk.seek(pos);
                if (Integer.reverseBytes(apk.readInt()) != END_OF_CENTRAL_DIR_SIGNATURE) {
                    continue;
                }
                apk.seek(pos + END_OF_CENTRAL_DIR_SIZE - 2);
                int commentLength = Short.reverseBytes(apk.readShort()) & 0xFFFF;
                if (commentLength == 0 || pos + END_OF_CENTRAL_DIR_SIZE + commentLength != length) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                apk.readFully(comment);
                String channel = new String(comment, StandardCharsets.UTF_8).trim();
                return channel.isEmpty() ? null : channel;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
