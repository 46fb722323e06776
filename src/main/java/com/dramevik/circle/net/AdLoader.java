/*
 * Requests one ad by POST, sending passed-in values together with network, version and device
 * fields read here, and routes the reply by the caller's position. Positions 21 to 24 broadcast
 * the parsed ADEntity through EventDispatcher with a string tag and never touch the cache. Other
 * positions go through cacheAd, which swaps that slot's entry in the list from
 * SampleApplicationLike.adHelper.getAds() and saves the list under key "ad". When no ad comes
 * back, cacheAd is called with null, which removes the slot's old ad. Everything after the request
 * runs in the async response handler.
 */
package com.dramevik.circle.net;

import com.dramevik.chat.core.util.DeviceUtil;
import android.content.Context;
import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.utils.AdJsonParser;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.Logger2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求加载器
 */
public class AdLoader {
  /**
   * Returns without sending a request, and without touching the cache, when context is null, the
   * network is unavailable or aid is empty. Most string arguments are put into the request
   * unchanged. position is final because the response handler captures it.
   */
  public static void requestAd(Context context,
      String aid,
      String mnc,
      String adnm,
      String ip,
      String lct,
      String lt,
      String ct,
      String extData,
      String bn,
      String mcc,
      String sz,
      String rs,
      String mac,
      String dpr,
      final int position) {
    if (context == null || !NetworkUtils.isNetworkAvailable(context)) return;
    if (TextUtils.isEmpty(aid)) return;
    RequestParams requestParams = new RequestParams();
    requestParams.put("aid", aid);
    // Network type, provider, version code and name, model, OS version and IMEI come from utility
    // classes rather than from arguments.
    requestParams.put("net", NetworkUtils.getNetworkType(context));
    requestParams.put("netp", NetworkUtils.getNetworkProvider(context));
    requestParams.put("mnc", mnc);
    requestParams.put("adnm", adnm);
    requestParams.put("apvc", InstallUtil.getVersionCode(context));
    requestParams.put("apvn", InstallUtil.getCachedVersionName(context));
    requestParams.put("ip", ip);
    requestParams.put("lct", lct);
    requestParams.put("lt", lt);
    requestParams.put("ct", ct);
    requestParams.put("ver", "1");
    requestParams.put("extdata", extData);
    requestParams.put("bn", bn);
    requestParams.put("mn", DeviceUtil.getModel());
    requestParams.put("os", "Android");
    requestParams.put("osv", DeviceUtil.getOsVersion());
    requestParams.put("mcc", mcc);
    requestParams.put("sz", sz);
    requestParams.put("rs", rs);
    requestParams.put("mac", mac);
    requestParams.put("imei", NetworkUtils.getImei(context));
    requestParams.put("imei_enc", "");
    requestParams.put("dpr", dpr);
    String url = "https://afpapi.alimama.com/api";
    // Uses the shared client from HttpHelper, so this request follows that client's settings.
    HttpHelper.getClient().post(context, url, requestParams, new AsyncHttpResponseHandler() {
      @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // Only status 200 is parsed. Any other code reaching onSuccess is handled like a failure
        // and clears the slot for cache positions.
        if (statusCode == 200) {
          // Decodes the body with the platform default charset.
          String responseData = new String(responseBody);
          Logger2.info("Tag", "广告result:" + responseData);
          if (!TextUtils.isEmpty(responseData)){
            try {
              JSONObject jsonObject = new JSONObject(responseData);
              // A missing "status" key makes getString throw JSONException, which the catch below
              // swallows, leaving the cache unchanged.
              String status = jsonObject.getString("status");
              if ("ok".equals(status)) {//有广告返回
                String ad = jsonObject.getJSONArray("ad").toString();
                ADEntity entity = AdJsonParser.parseAdEntity(ad);
                // Each of the positions 21 to 24 dispatches the same event id with a different tag
                // ("news", "bbs", "circle", "chooseCar"). Any other position caches the entity
                // instead.
                if (position == 21) {//新闻
                  EventDispatcher.notifyListeners(12294, entity, "news");
                } else if (position == 22) {//论坛
                  EventDispatcher.notifyListeners(12294, entity, "bbs");
                } else if (position == 23) {//车圈
                  EventDispatcher.notifyListeners(12294, entity, "circle");
                } else if (position == 24) {
                  EventDispatcher.notifyListeners(12294, entity, "chooseCar");
                } else {
                  //缓存ADEntity
                  cacheAd(entity, position);
                }
              } else if ("failure".equals(status)) {
                // Only errcode "204" or "500" clears the slot. Any other errcode leaves the
                // previously cached ad in place, and so does a status that is neither "ok" nor
                // "failure".
                String errCode = jsonObject.getString("errcode");
                if ("204".equals(errCode)) {
                  // The range test excludes 21 to 24 because those positions use events and own no
                  // cache slot.
                  if (position < 21 || position > 24) {
                    cacheAd(null, position);
                  }
                } else if ("500".equals(errCode)) {
                  if (position < 21 || position > 24) {
                    cacheAd(null, position);
                  }
                }
              }
            } catch (JSONException e) {
              // A malformed reply only prints the stack trace; nothing is cached and no event is
              // sent.
              e.printStackTrace();
            }
          }else{
            // An empty 200 body clears the slot, the same as an explicit failure.
            if (position < 21 || position > 24) {
              cacheAd(null, position);
            }
          }
        } else {
          if (position < 21 || position > 24) {
            cacheAd(null, position);
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        // A transport failure also removes the slot's previous ad for cache positions.
        if (position < 21 || position > 24) {
          cacheAd(null, position);
        }
      }
    });
  }

  // 移除该位置原有的广告，再缓存新的广告
  private static void cacheAd(ADEntity entity, int position) {
    // Each handled position maps to one fixed aid string. The branch removes the matching old
    // entry, appends the new entity when it is non-null and saves the whole list. Positions with
    // no branch here (8 to 14, 21 to 24, above 26) change and save nothing when the list exists.
    List<ADEntity> list = SampleApplicationLike.adHelper.getAds();
    if (list != null) {
      // Example: the list holds [A with another aid, B with aid "135822725"] and entity E arrives.
      // B is removed and E appended, so [A, E] is saved.
      if (position == 0) {
        // The size check only skips the scan when the list is empty; the add and save below still
        // run.
        if (list.size() > 0) {
          ADEntity nav = null;
          // The loop has no break, so the last matching item wins, and only that one is removed if
          // duplicates exist.
          for (ADEntity item : list) {
            if ("135822725".equals(item.getAid())) {
              nav = item;
            }
          }
          if (nav != null) {
            list.remove(nav);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        // Saves after every change in this branch, including a pure removal when entity is null.
        CacheUtil.saveList(list, "ad");
      } else if (position == 1) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100308342".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 2) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100300724".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 3) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100296750".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 4) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100304547".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 5) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100296793".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 6) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("101512207".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 7) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100300854".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 15) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100318062".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 16) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100314362".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 17) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100312495".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 18) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100318158".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 19) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100302943".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 20) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100312541".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 25) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100304815".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      } else if (position == 26) {
        if (list.size() > 0) {
          ADEntity car = null;
          for (ADEntity item : list) {
            if ("100304826".equals(item.getAid())) {
              car = item;
            }
          }
          if (car != null) {
            list.remove(car);
          }
        }
        if (entity != null) {
          list.add(entity);
        }
        CacheUtil.saveList(list, "ad");
      }
    } else {
      // With no cached list, a new one is created only when entity is non-null, for any position.
      // When entity is null too, list stays null and is still passed to saveList.
      if (entity != null) {
        list = new ArrayList<>();
        list.add(entity);
      }
      CacheUtil.saveList(list, "ad");
    }
  }
}
