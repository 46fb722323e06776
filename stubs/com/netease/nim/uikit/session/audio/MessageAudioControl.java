// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): plays voice messages,
// through the earpiece when ear-phone mode is on, else through the speaker. No voice message
// arrives here (no IM service), so it only keeps the mode.
package com.netease.nim.uikit.session.audio;

import android.content.Context;

public class MessageAudioControl {

    private static MessageAudioControl instance;

    private boolean earPhoneModeEnable;

    private MessageAudioControl() {
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }
}
