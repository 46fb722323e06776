// Stand-in for the Weex SDK (not served): how an image adapter should load an image.
package com.taobao.weex.common;

public class WXImageStrategy {
}
