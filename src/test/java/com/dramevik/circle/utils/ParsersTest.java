/*
 * Feeds hand-built JSON strings to ForumJsonParser and AdJsonParser and checks the objects they
 * return. The cases cover filtering of essence rows, essence answers that fail, the media fields
 * of two ad types, the picture count of a text-and-picture ad, and the separate address and id of
 * a video. Each test builds its input inline, so the expected values can be read straight off the
 * strings.
 */
package com.dramevik.circle.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dramevik.circle.bean.ForumEssenceBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.VideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The parsers that turn the servers' answers into what the screens show and cache. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Builds one essence row with every field fixed except Type and Title, so each test varies
     * only those two.
     */
    private static String essence(String type, String title) {
        return "{\"AdId\":\"\",\"Type\":\"" + type + "\",\"SmallImg\":\"\",\"SubType\":\"0\",\"Repliesid\":\"9\","
                + "\"Title\":\"" + title + "\",\"ImgSrc\":\"\",\"CategoryId\":\"3\",\"CategoryName\":\"c\",\"Url\":\"\"}";
    }

    /** Type 2 rows of the essence list are left out; a failed answer gives no rows. */
    @Test
    public void essenceListSkipsTypeTwo() {
        // There are three rows with Types 0, 2 and 1; dropping the Type 2 row leaves two rows, and
        // b is the second.
        String json = "{\"isSucess\":\"1\",\"data\":[" + essence("0", "a") + "," + essence("2", "ad") + ","
                + essence("1", "b") + "]}";
        List<Object> rows = ForumJsonParser.parseEssenceList(json, "7");
        assertEquals(2, rows.size());
        assertEquals("b", ((ForumEssenceBean) rows.get(1)).getTitle());

        // An answer whose isSucess is 0 and text that is not JSON both give an empty list, not
        // null and not an exception.
        assertEquals(0, ForumJsonParser.parseEssenceList("{\"isSucess\":\"0\"}", "7").size());
        assertEquals(0, ForumJsonParser.parseEssenceList("not json", "7").size());
    }

    /** Picture ads (type 43) name their fields differently from text-and-picture ads (9, 12). */
    @Test
    public void adsOfTypeFortyThreeReadTheirOwnMediaFields() {
        // A type 43 ad keeps img_url, click_url and title inside media; the creative's click array
        // is read separately and returned by getClick.
        String json = "[{\"aid\":\"1\",\"set\":{\"atype\":43},\"creative\":[{\"cid\":\"c\",\"click\":[\"https://c.example/1\"],"
                + "\"download\":[],\"event\":\"0\",\"impression\":[],\"media\":{\"img_url\":\"https://i.example/1.jpg\","
                + "\"click_url\":\"https://l.example/1\",\"title\":\"T\"},\"mid\":\"m\",\"playstart\":[]}]}]";
        ADEntity ad = AdJsonParser.parseAdEntity(json);
        assertEquals("https://i.example/1.jpg", ad.getAdImageUrl());
        assertEquals("https://l.example/1", ad.getAdClickUrl());
        assertEquals("T", ad.getAdTitle());
        assertEquals("https://c.example/1", ad.getClick()[0]);

        // An empty top-level array gives null rather than an empty ad.
        assertNull(AdJsonParser.parseAdEntity("[]"));
    }

    /** Text-and-picture ads count their pictures, a missing middle one included. */
    @Test
    public void picturesOfAnAdAreCounted() {
        // Media has pic and pic_3 but no pic_2, and the expected count is 2, so the keys that are
        // present are counted rather than the highest index being taken.
        String json = "[{\"aid\":\"1\",\"set\":{\"atype\":9},\"creative\":[{\"cid\":\"c\",\"click\":[],\"download\":[],"
                + "\"event\":\"0\",\"impression\":[],\"media\":{\"text\":\"t\",\"url\":\"u\",\"pic\":\"p1\",\"pic_3\":\"p3\"},"
                + "\"mid\":\"m\",\"playstart\":[]}]}]";
        assertEquals(2, AdJsonParser.parseAdEntity(json).getPicNum());
    }

    /** A video keeps its address, and its video id beside it. */
    @Test
    public void aVideosAddressIsKeptApartFromItsVideoId() {
        String json = "{\"isSucess\":\"1\",\"data\":[{\"Name\":\"n\",\"Image\":\"i\",\"Id\":\"5\","
                + "\"Url\":\"https://v.example/5.mp4\",\"VideoId\":\"v5\"}]}";
        VideoEntity video = new ForumJsonParser().parseVideos(json).get(0);
        // The stored url and vid fields are read by name through ReflectionHelpers.
        assertEquals("https://v.example/5.mp4", ReflectionHelpers.getField(video, "url"));
        assertEquals("v5", ReflectionHelpers.getField(video, "vid"));
    }
}
