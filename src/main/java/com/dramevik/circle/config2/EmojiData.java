package com.dramevik.circle.config2;

/**
 * The smileys of the posting screens' five emoji pages. pageNIds hold the drawable ids that
 * SmileyGridFragment fills in (pages 0 to 3: 20 smileys and the delete cell at 20; page 4: 10
 * smileys and the delete cell at 10). pageNEmojis hold the text put into a post for each smiley:
 * "[smiley_i]" for the drawable smiley_i.
 */
public class EmojiData {

    public static final int[] page0Ids = new int[21];
    public static final int[] page1Ids = new int[21];
    public static final int[] page2Ids = new int[21];
    public static final int[] page3Ids = new int[21];
    public static final int[] page4Ids = new int[11];

    public static final String[] page0Emojis = codes(0, 20);
    public static final String[] page1Emojis = codes(20, 20);
    public static final String[] page2Emojis = codes(40, 20);
    public static final String[] page3Emojis = codes(60, 20);
    public static final String[] page4Emojis = codes(80, 10);

    private static String[] codes(int first, int count) {
        String[] codes = new String[count];
        for (int i = 0; i < count; i++) {
            codes[i] = "[smiley_" + (first + i) + "]";
        }
        return codes;
    }
}
