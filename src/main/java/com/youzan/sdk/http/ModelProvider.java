package com.youzan.sdk.http;

/**
 * yield model
 */

interface ModelProvider<MODEL> {
    /*yield*/
    MODEL get();
}
