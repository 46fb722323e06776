/*
 * Turns an API response body into a model: the text read by StreamResponseParser reaches
 * parseJson, which rejects a null string, raises an error_response object as a YouzanException
 * with its code and message, and hands the response object to the subclass's parseResponse.
 */
package com.youzan.sdk.http;

import com.youzan.sdk.YouzanException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * youzanyun api的解析
 */

public abstract class ApiJsonParser<MODEL> extends StreamResponseParser<MODEL> {
    @Override
    public void addDefaultHeaders() {
        super.addDefaultHeaders();
        setApiName(getError());
    }

    @Override
    protected MODEL parseJson(String json) throws YouzanException, JSONException {
        if (json == null) {
            throw new YouzanException("json string is null");
        }

        JSONObject object = new JSONObject(json);
        JSONObject errorObject = object.optJSONObject("error_response");

        JSONObject response = object.optJSONObject("response");

        // The error is checked before the response, so a body holding both error_response and
        // response still throws.
        if (errorObject != null) {
            final ApiError apiError = new ApiError(errorObject);
            throw new YouzanException(apiError.getCode(), apiError.getMessage());
        }

        if (response == null) {
            throw new YouzanException("unsupport json framework");
        }

        return parseResponse(response);
    }

    protected abstract MODEL parseResponse(JSONObject data) throws YouzanException, JSONException;

    protected abstract String getError();
}
