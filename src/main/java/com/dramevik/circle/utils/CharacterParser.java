package com.dramevik.circle.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese characters to pinyin, for sorting and filtering lists by letter.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final Transliterator transliterator;

    private CharacterParser() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The text in lower-case pinyin without tone marks or spaces ("东风" gives "dongfeng"). Other
     * characters are kept; null gives "".
     */
    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
