// Stand-in for the Xiaomi push SDK (not served): a push message with its title, content and extras.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final String title;
    private final String content;
    private final Map<String, String> extra;

    public MiPushMessage(String title, String content, Map<String, String> extra) {
        this.title = title;
        this.content = content;
        this.extra = extra == null ? new HashMap<String, String>() : extra;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", content=" + content + ", extra=" + extra + "}";
    }
}
