package com.dramevik.circle.utils;

import android.text.TextUtils;

import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.CircleAdEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an ad entity from the ad JSON. Only the first ad in the top array and its first creative
 * are read. Later entries are ignored.
 */
public class AdJsonParser {
	
	/**
	 * 解析广告json
	 * @param json
	 */
	public static ADEntity parseAdEntity(String json) {
		// Stays null when the text is not a JSON array or the array is empty. Once created, a
		// JSONException midway still returns the entity, holding only the fields set before the
		// failure.
		ADEntity mAdEntity = null;
		try {
			JSONArray array =  new JSONArray(json);
			if (array != null && array.length() > 0) {
				mAdEntity = new ADEntity();
				JSONObject jsonObject = array.getJSONObject(0);
				// getString, getJSONObject and getJSONArray throw when a key is absent. So aid,
				// set.atype, creative, cid, click, download, event, impression, media, mid and
				// playstart must all be present, or later fields stay unset.
				mAdEntity.setAid(jsonObject.getString("aid"));
				JSONObject setObject = jsonObject.getJSONObject("set");
				int atype = setObject.getInt("atype");
				mAdEntity.setaType(atype);
				JSONArray creativeArray = jsonObject.getJSONArray("creative");
				if (creativeArray != null && creativeArray.length() > 0) {
					JSONObject creativeObject = creativeArray.getJSONObject(0);
					mAdEntity.setCid(creativeObject.getString("cid"));
					
					JSONArray clickArray = creativeObject.getJSONArray("click");
					if (clickArray != null && clickArray.length() > 0) {
						// An empty array leaves the field unset instead of storing an empty array.
						// The same applies to download, impression and playstart.
						String[] clickArr = new String[clickArray.length()];
						for (int i = 0; i < clickArray.length(); i++) {
							clickArr[i] = clickArray.getString(i);
						}
						mAdEntity.setClick(clickArr);
					}
					
					
					JSONArray downloadArray = creativeObject.getJSONArray("download");
					if (downloadArray != null && downloadArray.length() > 0) {
						String[] downloadArr = new String[downloadArray.length()];
						for (int i = 0; i < downloadArray.length(); i++) {
							downloadArr[i] = downloadArray.getString(i);
						}
						mAdEntity.setDownload(downloadArr);
					}
					
					
					mAdEntity.setEvent(creativeObject.getString("event"));
					
					JSONArray impressionArray = creativeObject.getJSONArray("impression");
					if (impressionArray != null && impressionArray.length() > 0) {
						String[] impressionArr = new String[impressionArray.length()];
						for (int i = 0; i < impressionArray.length(); i++) {
							impressionArr[i] = impressionArray.getString(i);
						}
						mAdEntity.setImpression(impressionArr);
					}
					
					
					JSONObject mediaObject = creativeObject.getJSONObject("media");
					// Types 9 and 12 read text/url/pic, and 43 reads img_url/click_url/title. Any
					// other atype leaves the media fields unset, but media itself must still
					// exist.
					if (atype == 9 || atype == 12) {
						mAdEntity.setAdTitle(mediaObject.getString("text"));
						mAdEntity.setAdClickUrl(mediaObject.getString("url"));
						mAdEntity.setAdImageUrl(mediaObject.getString("pic"));
						if (mediaObject.has("pic_2")) {	//图片个数可能为1个到3个
							mAdEntity.setAdImageUrl2(mediaObject.getString("pic_2"));
						}
						if (mediaObject.has("pic_3")) {	//图片个数可能为1个到3个
							mAdEntity.setAdImageUrl3(mediaObject.getString("pic_3"));
						}
						// Counts non-empty image URLs, so a gap is allowed. For example, pic and
						// pic_3 set with pic_2 absent gives 2.
						int picNum = !TextUtils.isEmpty(mAdEntity.getAdImageUrl()) ? 1 : 0;
						picNum = !TextUtils.isEmpty(mAdEntity.getAdImageUrl2()) ? picNum+1 : picNum;
						picNum = !TextUtils.isEmpty(mAdEntity.getAdImageUrl3()) ? picNum+1 : picNum;
						mAdEntity.setPicNum(picNum);
						if (mediaObject.has("type")) {
							mAdEntity.setType(mediaObject.getString("type"));
						}
						if (mediaObject.has("ID")) {
							mAdEntity.setAdId(mediaObject.getString("ID"));
						}
						
					} else if (atype == 43) {
						mAdEntity.setAdImageUrl(mediaObject.getString("img_url"));
						mAdEntity.setAdClickUrl(mediaObject.getString("click_url"));
						mAdEntity.setAdTitle(mediaObject.getString("title"));
					}
					
					// These are read after media, so a missing required media key also leaves mid
					// and playstart unset.
					mAdEntity.setMid(creativeObject.getString("mid"));
                    JSONArray playstartArray = creativeObject.getJSONArray("playstart");
                    if (playstartArray != null && playstartArray.length() > 0) {
                        String[] playstartArr = new String[playstartArray.length()];
						for (int i = 0; i < playstartArray.length(); i++) {
                            playstartArr[i] = playstartArray.getString(i);
						}
                        mAdEntity.setPlayStart(playstartArr);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mAdEntity;
	}
	
	
	
    /**
     * Same layout and failure rules as parseAdEntity. Media fields are only read for atype 12, but
     * media is still required for every type.
     */
    public static CircleAdEntity parseCircleAdEntity(String json) {
        CircleAdEntity mAdEntity = null;
        try {
            JSONArray array =  new JSONArray(json);
            if (array != null && array.length() > 0) {
            	mAdEntity = new CircleAdEntity();
                JSONObject jsonObject = array.getJSONObject(0);
                mAdEntity.setAid(jsonObject.getString("aid"));
                JSONObject setObject = jsonObject.getJSONObject("set");
                int atype = setObject.getInt("atype");
                mAdEntity.setaType(atype);
                JSONArray creativeArray = jsonObject.getJSONArray("creative");
                if (creativeArray != null && creativeArray.length() > 0) {
                    JSONObject creativeObject = creativeArray.getJSONObject(0);
                    mAdEntity.setCid(creativeObject.getString("cid"));
                    
                    JSONArray clickArray = creativeObject.getJSONArray("click");
                    if (clickArray != null && clickArray.length() > 0) {
                        String[] clickArr = new String[clickArray.length()];
                        for (int i = 0; i < clickArray.length(); i++) {
                            clickArr[i] = clickArray.getString(i);
                        }
                        mAdEntity.setClick(clickArr);
                    }
                    
                    
                    JSONArray downloadArray = creativeObject.getJSONArray("download");
                    if (downloadArray != null && downloadArray.length() > 0) {
                        String[] downloadArr = new String[downloadArray.length()];
                        for (int i = 0; i < downloadArray.length(); i++) {
                            downloadArr[i] = downloadArray.getString(i);
                        }
                        mAdEntity.setDownload(downloadArr);
                    }
                    
                    
                    mAdEntity.setEvent(creativeObject.getString("event"));
                    
                    JSONArray impressionArray = creativeObject.getJSONArray("impression");
                    if (impressionArray != null && impressionArray.length() > 0) {
                        String[] impressionArr = new String[impressionArray.length()];
                        for (int i = 0; i < impressionArray.length(); i++) {
                            impressionArr[i] = impressionArray.getString(i);
                        }
                        mAdEntity.setImpression(impressionArr);
                    }
                    
                    
                    JSONObject mediaObject = creativeObject.getJSONObject("media");
                    
                    // Here logo, text, content, url, type and ID are required. picurl, videourl
                    // and pic1 to pic9 are optional.
                    if (atype == 12) {
                        mAdEntity.setLogo(mediaObject.getString("logo"));
                        mAdEntity.setAdTitle(mediaObject.getString("text"));
                        mAdEntity.setAdContent(mediaObject.getString("content"));
                        mAdEntity.setAdClickUrl(mediaObject.getString("url"));
                        mAdEntity.setType(mediaObject.getString("type"));
                        mAdEntity.setAdId(mediaObject.getString("ID"));
                        if (mediaObject.has("picurl")) {
                        	mAdEntity.setVideoPicUrl(mediaObject.getString("picurl"));
                        }
                        if (mediaObject.has("videourl")) {
                        	mAdEntity.setVideoUrl(mediaObject.getString("videourl"));
                        }
                        // Absent or empty pic keys are skipped, so the list is compacted in key
                        // order. For example, pic1 and pic4 alone give a two-item list.
                        List<String> picList = new ArrayList<String>();
                        if (mediaObject.has("pic1") && !TextUtils.isEmpty(mediaObject.getString("pic1"))) {
                        	picList.add(mediaObject.getString("pic1"));
                        }
                        if (mediaObject.has("pic2") && !TextUtils.isEmpty(mediaObject.getString("pic2"))) {
                        	picList.add(mediaObject.getString("pic2"));
                        }
                        if (mediaObject.has("pic3") && !TextUtils.isEmpty(mediaObject.getString("pic3"))) {
                        	picList.add(mediaObject.getString("pic3"));
                        }
                        if (mediaObject.has("pic4") && !TextUtils.isEmpty(mediaObject.getString("pic4"))) {
                        	picList.add(mediaObject.getString("pic4"));
                        }
                        if (mediaObject.has("pic5") && !TextUtils.isEmpty(mediaObject.getString("pic5"))) {
                        	picList.add(mediaObject.getString("pic5"));
                        }
                        if (mediaObject.has("pic6") && !TextUtils.isEmpty(mediaObject.getString("pic6"))) {
                        	picList.add(mediaObject.getString("pic6"));
                        }
                        if (mediaObject.has("pic7") && !TextUtils.isEmpty(mediaObject.getString("pic7"))) {
                        	picList.add(mediaObject.getString("pic7"));
                        }
                        if (mediaObject.has("pic8") && !TextUtils.isEmpty(mediaObject.getString("pic8"))) {
                        	picList.add(mediaObject.getString("pic8"));
                        }
                        if (mediaObject.has("pic9") && !TextUtils.isEmpty(mediaObject.getString("pic9"))) {
                        	picList.add(mediaObject.getString("pic9"));
                        }
                        mAdEntity.setImageList(picList);
                        // Pictures take priority over video. Flag 2 needs zero pictures plus both
                        // a video URL and a cover URL. With no pictures and no complete video, no
                        // flag is set.
                        if (picList.size() == 0 && !TextUtils.isEmpty(mAdEntity.getVideoUrl()) && !TextUtils.isEmpty(mAdEntity.getVideoPicUrl())) {	//视频
                        	mAdEntity.setFlag(2);
                        } else if (picList.size() == 1) {	//单图
                        	mAdEntity.setFlag(0);
                        } else if (picList.size() > 1) {	//多图
                        	mAdEntity.setFlag(1);
                        }
                    }
                    
                    mAdEntity.setMid(creativeObject.getString("mid"));
                    JSONArray playstartArray = creativeObject.getJSONArray("playstart");
                    if (playstartArray != null && playstartArray.length() > 0) {
                        String[] playstartArr = new String[playstartArray.length()];
                        for (int i = 0; i < playstartArray.length(); i++) {
                            playstartArr[i] = playstartArray.getString(i);
                        }
                        mAdEntity.setPlayStart(playstartArr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return mAdEntity;
    }
    
}
