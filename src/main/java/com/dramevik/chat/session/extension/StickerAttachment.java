package com.dramevik.chat.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker sent as a custom IM message: the sticker set (catalog) and the sticker's name in it
 * (chartlet). On the wire: {"type":3,"data":{"catalog":...,"chartlet":...}}.
 */
public class StickerAttachment implements MsgAttachment {

    public static final int TYPE = 3;

    private String catalog;
    private String chartlet;

    public StickerAttachment(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("catalog", catalog);
            data.put("chartlet", chartlet);
            json.put("type", TYPE);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Turns the custom messages' JSON back into attachments: stickers only; any other custom type
     * gets no attachment.
     */
    public static class Parser implements MsgAttachmentParser {
        @Override
        public MsgAttachment parse(String json) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.optInt("type") == TYPE) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        return new StickerAttachment(data.optString("catalog"), data.optString("chartlet"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
