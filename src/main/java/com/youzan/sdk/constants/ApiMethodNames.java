/*
 * String constants used across the SDK: dotted API method names that ApiRequest.setApiName turns
 * into gateway paths, the session-cookie endpoint, JavaScript snippets for a web view, and bridge
 * event names. It also declares a generic getResult accessor.
 */
package com.youzan.sdk.constants;

public interface ApiMethodNames<MODEL> {
    String ITEM_GET = "kdt.item.get";

    String PAY_WEIXIN_PREPAY_V2 = "kdtpartner.pay.weixin.prepayV2";

    String ITEMS_INVENTORY_GET = "kdt.items.inventory.get";
    /**
     * 方法名字
     */
    String ITEMS_ONSALE_GET = "kdt.items.onsale.get";

    String TRADE_GET = "kdt.trade.get";

    String ITEM_CATEGORIES_TAGS_GET = "kdt.itemcategories.tags.get";
    String ITEM_CATEGORIES_TAGS_GET_PAGE = "kdt.itemcategories.tags.getpage";

    /**
     * CookieLogin posts user details to this address to get back a session cookie.
     */
    String KDTUNION_INDEX_URL = "https://wap.shop.example/v2/buyer/kdtunion/index.json";
    String SHARE_TRIGGER_SCRIPT = "javascript:window.YouzanJSBridge.trigger('share')";
    String JS_BRIDGE_READY_SCRIPT = "javascript:var isReadyForYouZanJSBridge='2.0'";
    String WEB_READY = "webReady";
    String RETURN_SHARE_DATA = "returnShareData";
    String GET_USER_INFO = "getUserInfo";
    String APP_WX_PAY = "appWXPay";

    MODEL getResult();
}
