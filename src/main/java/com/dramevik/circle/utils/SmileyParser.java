/*
 * Turns smiley text codes inside a CharSequence into inline icon images. The smiley texts come
 * from the R.array.smiley_array resource and are paired by position with SMILEY_ICON_IDS. The
 * constructor builds two lookups from them: a text-to-icon map and a single regex that matches any
 * of the texts literally. replaceWithIcons walks the regex matches and uses the map to attach an
 * ImageSpan over each one. A single shared instance is created by init and read through
 * getInstance, so init must run before any caller uses getInstance.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.dramevik.circle.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 *
 */
public class SmileyParser {
    /**
     * The i-th text in this string array pairs with the i-th id in SMILEY_ICON_IDS. The two
     * lengths must be equal, or buildIconMap throws IllegalStateException while init is running.
     */
    public static final int SMILEY_ARRAY_RES = R.array.smiley_array;
    public static final int[] SMILEY_ICON_IDS = {

    };

    /**
     * Stays null until init is called, so getInstance returns null before that; each call to init
     * replaces it with a new parser.
     */
    private static SmileyParser instance;

    public static SmileyParser getInstance() {
        return instance;
    }

    /**
     * Keeps the given context for the life of the instance and uses it for every later resource
     * and drawable lookup.
     */
    public static void init(final Context context) {
        instance = new SmileyParser(context);
    }

    private final Context context;
    private final String[] smileyTexts;
    private final Pattern smileyPattern;
    private final HashMap<String, Integer> iconByText;

    /**
     * smileyTexts must be loaded first, because both buildIconMap and buildPattern read it.
     */
    private SmileyParser(final Context context) {
        this.context = context;
        smileyTexts = this.context.getResources().getStringArray(SMILEY_ARRAY_RES);

        iconByText = buildIconMap();
        smileyPattern = buildPattern();
    }

    /**
     * Pairs each text with the icon id at the same index. If a text appears twice, the later index
     * overwrites the earlier entry, so both matches show the later icon.
     */
    private HashMap<String, Integer> buildIconMap() {
        if (SMILEY_ICON_IDS.length != smileyTexts.length) {
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }

        final HashMap<String, Integer> result = new HashMap<String, Integer>(smileyTexts.length);
        for (int i = 0; i < smileyTexts.length; i++) {
            result.put(smileyTexts[i], SMILEY_ICON_IDS[i]);
        }

        return result;
    }

    /**
     * Builds the regular expression we use to find smileys in text.
     */
    private Pattern buildPattern() {
        // With no smileys (smiley_array is empty) the pattern matches nothing.
        if (smileyTexts.length == 0) {
            // "(?!)" is an empty negative lookahead, which fails at every position, so find()
            // never returns true and replaceWithIcons adds no spans.
            return Pattern.compile("(?!)");
        }
        // Set the StringBuilder capacity with the assumption that the average smiley is 3 characters long.
        final StringBuilder patternString = new StringBuilder(smileyTexts.length * 3);

        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies properly so they will be interpreted
        // literally by the regex matcher.
        patternString.append('(');
        // For the texts ":)" and ":(", the loop builds "(\Q:)\E|\Q:(\E|", and the trailing bar is
        // then swapped for ")". Pattern.quote keeps characters such as ")" from acting as regex
        // syntax.
        for (String s : smileyTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        // Alternatives are tried left to right, so when one text is a prefix of another, whichever
        // comes first in smiley_array wins at that position.
        return Pattern.compile(patternString.toString());
    }

    /**
     * The matcher runs over the original text, and the spans go onto a copy that holds the same
     * characters, so the match offsets line up directly. The copy is returned even when nothing
     * matches.
     */
    public CharSequence replaceWithIcons(final CharSequence text) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        final Matcher matcher = smileyPattern.matcher(text);
        // Find all smiley text snippets, iterate over them and set the span for each one.
        while (matcher.find()) {
            final String smileyText = matcher.group();
            // The lookup always finds an entry, because every alternative in the pattern comes
            // from the same texts used as map keys.
            int iconId = iconByText.get(smileyText);
            Drawable icon = context.getResources().getDrawable(iconId);
            // An ImageSpan sizes itself from the drawable's bounds, so each icon is given a 20dp
            // square, converted to pixels for the current screen density.
            icon.setBounds(0, 0, AppUtils.dpToPx(context, 20.0F), AppUtils.dpToPx(context, 20.0F));
            final ImageSpan span = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM);
            // With EXCLUSIVE_EXCLUSIVE, text typed right before or after a smiley does not grow
            // the span.
            builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Returns the same alternation text that buildPattern compiles, so that callers can embed it
     * in larger expressions. The two methods must be kept in step.
     */
    public String getPatternString() {
        // With no smileys the group matches nothing.
        if (smileyTexts.length == 0) {
            // The never-matching lookahead is wrapped in a group so the result still has one
            // capturing group, like the non-empty case.
            return "((?!))";
        }
        // Set the StringBuilder capacity with the assumption that the average smiley is 3 characters long.
        final StringBuilder patternString = new StringBuilder(smileyTexts.length * 3);

        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies properly so they will be interpreted
        // literally by the regex matcher.
        patternString.append('(');
        for (String s : smileyTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return patternString.toString();
    }

    /**
     * Unlike replaceWithIcons, this sets no bounds on the drawable. The text must be a key in the
     * map, or unboxing the null result throws NullPointerException.
     */
    public Drawable getIcon(String text) {
        int iconId = iconByText.get(text);
        return context.getResources().getDrawable(iconId);
    }

    /**
     * Maps a position to an icon id through SMILEY_ICON_TABLE.
     */
    static class SmileyIndex {
        private static final int[] SMILEY_ICON_TABLE = {};

        /**
         * Indexes the table directly, so index must be at least 0 and less than the table's
         * length.
         */
        public static int getIconId(int index) {
            return SMILEY_ICON_TABLE[index];
        }

        /**
         * SMILEY_0 to SMILEY_89 are 90 mutable int positions, each equal to the number in its
         * name.
         */
        public static int SMILEY_0 = 0;
        public static int SMILEY_1 = 1;
        public static int SMILEY_2 = 2;
        public static int SMILEY_3 = 3;
        public static int SMILEY_4 = 4;
        public static int SMILEY_5 = 5;
        public static int SMILEY_6 = 6;
        public static int SMILEY_7 = 7;
        public static int SMILEY_8 = 8;
        public static int SMILEY_9 = 9;
        public static int SMILEY_10 = 10;
        public static int SMILEY_11 = 11;
        public static int SMILEY_12 = 12;
        public static int SMILEY_13 = 13;
        public static int SMILEY_14 = 14;
        public static int SMILEY_15 = 15;
        public static int SMILEY_16 = 16;
        public static int SMILEY_17 = 17;
        public static int SMILEY_18 = 18;
        public static int SMILEY_19 = 19;
        public static int SMILEY_20 = 20;
        public static int SMILEY_21 = 21;
        public static int SMILEY_22 = 22;
        public static int SMILEY_23 = 23;
        public static int SMILEY_24 = 24;
        public static int SMILEY_25 = 25;
        public static int SMILEY_26 = 26;
        public static int SMILEY_27 = 27;
        public static int SMILEY_28 = 28;
        public static int SMILEY_29 = 29;
        public static int SMILEY_30 = 30;
        public static int SMILEY_31 = 31;
        public static int SMILEY_32 = 32;
        public static int SMILEY_33 = 33;
        public static int SMILEY_34 = 34;
        public static int SMILEY_35 = 35;
        public static int SMILEY_36 = 36;
        public static int SMILEY_37 = 37;
        public static int SMILEY_38 = 38;
        public static int SMILEY_39 = 39;
        public static int SMILEY_40 = 40;
        public static int SMILEY_41 = 41;
        public static int SMILEY_42 = 42;
        public static int SMILEY_43 = 43;
        public static int SMILEY_44 = 44;
        public static int SMILEY_45 = 45;
        public static int SMILEY_46 = 46;
        public static int SMILEY_47 = 47;
        public static int SMILEY_48 = 48;
        public static int SMILEY_49 = 49;
        public static int SMILEY_50 = 50;
        public static int SMILEY_51 = 51;
        public static int SMILEY_52 = 52;
        public static int SMILEY_53 = 53;
        public static int SMILEY_54 = 54;
        public static int SMILEY_55 = 55;
        public static int SMILEY_56 = 56;
        public static int SMILEY_57 = 57;
        public static int SMILEY_58 = 58;
        public static int SMILEY_59 = 59;
        public static int SMILEY_60 = 60;
        public static int SMILEY_61 = 61;
        public static int SMILEY_62 = 62;
        public static int SMILEY_63 = 63;
        public static int SMILEY_64 = 64;
        public static int SMILEY_65 = 65;
        public static int SMILEY_66 = 66;
        public static int SMILEY_67 = 67;
        public static int SMILEY_68 = 68;
        public static int SMILEY_69 = 69;
        public static int SMILEY_70 = 70;
        public static int SMILEY_71 = 71;
        public static int SMILEY_72 = 72;
        public static int SMILEY_73 = 73;
        public static int SMILEY_74 = 74;
        public static int SMILEY_75 = 75;
        public static int SMILEY_76 = 76;
        public static int SMILEY_77 = 77;
        public static int SMILEY_78 = 78;
        public static int SMILEY_79 = 79;
        public static int SMILEY_80 = 80;
        public static int SMILEY_81 = 81;
        public static int SMILEY_82 = 82;
        public static int SMILEY_83 = 83;
        public static int SMILEY_84 = 84;
        public static int SMILEY_85 = 85;
        public static int SMILEY_86 = 86;
        public static int SMILEY_87 = 87;
        public static int SMILEY_88 = 88;
        public static int SMILEY_89 = 89;

    }
}
