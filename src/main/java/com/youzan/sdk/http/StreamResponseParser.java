/*
 * Reads a response stream into one string in a configurable encoding, UTF-8 by default, and passes
 * it to the subclass's parseJson, turning read and parse failures into YouzanException.
 */
package com.youzan.sdk.http;

import com.youzan.sdk.YouzanException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 将字节流转为字符串，再进行内部处理
 */

public abstract class StreamResponseParser<MODEL> extends ApiRequest<MODEL> {

    /**
     * Charset name given to InputStreamReader; a name the platform lacks raises the
     * unsupported-encoding error.
     */
    private String encoding = "utf-8";

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    private String getEncoding() {
        return encoding;
    }

    @Override
    protected MODEL parseResponse(InputStream input) throws YouzanException {
        if (input == null) {
            throw new YouzanException("Input Stream Is Null On Read Byte From Input Stream");
        }

        try {
            final StringBuilder jsonObject = new StringBuilder(125);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(input, getEncoding()));
            String line;
            try {
                // readLine drops line breaks, so a body of {, "a":1 and } on three lines is joined
                // as {"a":1}.
                while ((line = buffer.readLine()) != null) {
                    jsonObject.append(line);
                }
            } finally {
                // Reader and stream are closed even when reading fails, before the exception
                // reaches the catches below.
                buffer.close();
                input.close();
            }
            return parseJson(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new YouzanException("Json parse error");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new YouzanException("The Encoding Format " + getEncoding() + " Is Unsupported");
        } catch (IOException e) {
            e.printStackTrace();
            throw new YouzanException(105, "IOException On Parse String Query");
        }
    }

    protected abstract MODEL parseJson(String json) throws YouzanException, JSONException;
}
