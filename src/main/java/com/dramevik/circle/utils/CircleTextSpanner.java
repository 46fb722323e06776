/*
 * Builds SpannableStringBuilder text for posts and ads, with clickable badges over URLs, clickable
 * #topic# tags and inline emoji images. linkifyUrls only wraps URLs in PathClickableSpan.
 * buildRichText and buildAdText first cover each URL match with a fixed-size badge
 * ClickableImageSpan. They then run one combined regex over the same text, where group 1 matches a
 * topic and group 2 an emoji from SmileyParser's pattern. Adding spans never changes the text, so
 * offsets from both passes stay valid. SpanLinkMovementMethod resolves the touch offset and calls
 * onClick on these spans.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.dramevik.circle.R;
import com.dramevik.circle.entity.CircleAdEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CircleTopicDeatialAty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleTextSpanner {
    /**
     * Shared static, reassigned by each build method after SmileyParser.init.
     */
    static SmileyParser emojiManager;

    /**
     * 链接正则:匹配http:// or https://开头，后面跟的任意字符串，直到:结尾,&nbsp 或者 一个
     * <p/>
     * 汉字 或者 一个 空白 或者 一个 全角空格 或者 &lt;br /&gt; 或者 尖括号 或者 下一个http/https
     */
    private static final String urlPattern = "((http|https)://).*?(?=(&nbsp;|[\\u4e00-\\u9fa5]|\\s|　|<br />|$|[<>]|http|https))";
    /**
     * 话题正则
     */
    private static final String topicPattern = "#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#";

    public static SpannableStringBuilder linkifyUrls( Context context, CharSequence cs) {
        SpannableStringBuilder msp = new SpannableStringBuilder(cs);
        Pattern p = Pattern.compile(urlPattern);
        Matcher m = p.matcher(msp);
        while (m.find()) {
            String url = m.group().toString();
            //设置链接可点击，并且设置链接响应
            PathClickableSpan pathClickableSpan = new PathClickableSpan(context, url);
            // SPAN_INCLUSIVE_INCLUSIVE only matters if the builder is edited later: text inserted
            // at either edge joins the span.
            msp.setSpan(pathClickableSpan, m.start(), m.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return msp;
    }

    public static SpannableStringBuilder buildRichText( String str, final Context context) {
        SmileyParser.init(context);
        emojiManager = SmileyParser.getInstance();
        String emojiPattern = emojiManager.getPatternString();
        //正则表达式  (#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|([:emoji:])
        String pic="(#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|("+emojiPattern+")";
        final SpannableStringBuilder builder = new SpannableStringBuilder(str);


        Pattern urlMatchPattern = Pattern.compile(urlPattern);
        Matcher m = urlMatchPattern.matcher(builder);
        while (m.find()) {


            final String url = m.group().toString();
            Drawable badgeImage = context.getResources().getDrawable(R.mipmap.moment_web_links);
            // The badge is a fixed 90x16 dp whatever the URL length, and it is drawn in place of
            // the whole URL text.
            badgeImage.setBounds(0, 0, AppUtils.dpToPx(context, 90.0F),
                    AppUtils.dpToPx(context, 16.0F));
            ClickableImageSpan clickableImageSpan=new ClickableImageSpan(badgeImage, ImageSpan.ALIGN_BOTTOM) {
                @Override
                public void onClick(View view) {
                    // Opens ZhangHaoMiMaActivity with the matched URL as "path", an empty "biaoti"
                    // and "type" "0".
                    Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                    Bundle b = new Bundle();
                    b.putString("path", url);
                    b.putString("biaoti", "");
                    b.putString("type", "0");
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            };
            builder.setSpan(clickableImageSpan, m.start(), m.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }

        Matcher topicMatcher = Pattern.compile(pic).matcher(builder);
        while (topicMatcher.find()) {


            // group(1) is null when the emoji branch matched, and group(2) is null when the topic
            // branch matched.
            final String topic = topicMatcher.group(1); // #话题#
            String emoji = topicMatcher.group(2); // :xxxx:

            if(topic!=null) {
                int topicStartIndex = topicMatcher.start(1);
                // Equal to topicMatcher.end(1), since the group text is contiguous.
                int topicEndIndex = topicStartIndex + topic.length();
                builder.setSpan(new TopicClickableSpan(context) {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(context, CircleTopicDeatialAty.class);
                                Bundle b = new Bundle();
                                // Strips the surrounding # and trims, so "#a b #" passes "a b".
                                b.putString("topic_title", topic.substring(1, topic.length() - 1).trim());
                                b.putString("type", "2");
                                intent.putExtras(b);
                                context.startActivity(intent);

                            }
                        }
                        , topicStartIndex, topicEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (emoji != null) {
                int emojiStartIndex = topicMatcher.start(2);
                int emojiEndIndex = emojiStartIndex + emoji.length();

                Drawable drawable = emojiManager.getIcon(emoji);
                // Emoji text without an icon gets no span and is shown as plain text.
                if (drawable != null) {
                    drawable.setBounds(0, 0, AppUtils.dpToPx(context, 20.0F),
                            AppUtils.dpToPx(context, 20.0F));
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) {
                        @Override
                        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                            Drawable b = getDrawable();
                            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                            int transY;
                            // Centres the drawable on the text: the midpoint of ascent and descent
                            // around baseline y, minus half the drawable height. With y=100,
                            // ascent -30, descent 8 and a 60 px drawable: (100+8+100-30)/2 = 89,
                            // then 89-30 = 59.
                            transY = y + fm.descent + y + fm.ascent;
                            transY = transY / 2 - b.getBounds().bottom / 2;
                            canvas.save();
                            canvas.translate(x, transY);
                            b.draw(canvas);
                            canvas.restore();
                        }

                        @Override
                        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                            Drawable d = getDrawable();
                            Rect rect = d.getBounds();
                            if (fm != null) {
                                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                                int fontHeight = fmPaint.bottom - fmPaint.top;
                                int drHeight = rect.bottom - rect.top;
                                // Makes the line box as tall as the drawable, shifted up by a
                                // quarter of the font height. For drHeight 60 and fontHeight 40:
                                // ascent -(30+10) = -40 and descent 30-10 = 20, a total of 60.
                                fm.top = fm.ascent = -(drHeight / 2 + fontHeight / 4);
                                fm.bottom = fm.descent = (drHeight / 2 - fontHeight / 4);


                            }
                            // The width is rect.right, which equals the drawable width only
                            // because the bounds start at 0.
                            return rect.right;
                        }

                    };

                    builder.setSpan(imageSpan, emojiStartIndex, emojiEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                }

            }
        }
        return builder;
    }
    /**
     * 富文本:普通文本+表情+链接+话题tag
     *
     * @param context
     * @param adEntity
     * @return
     */
    public static SpannableStringBuilder buildAdText(final Context context, final CircleAdEntity adEntity, final int position, final String type) {
        SmileyParser.init(context);
        emojiManager = SmileyParser.getInstance();
        String emojiPattern = emojiManager.getPatternString();
        //正则表达式  (#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|([:emoji:])
        String pic = "(#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#)|(" + emojiPattern + ")";
        //广告文字+广告url
        final String adText = adEntity.getAdContent() + adEntity.getAdClickUrl();
        // Trimmed before matching, so all offsets refer to the trimmed text.
        final SpannableStringBuilder builder = new SpannableStringBuilder(adText.trim());

        Pattern urlMatchPattern = Pattern.compile(urlPattern);
        Matcher m = urlMatchPattern.matcher(builder);
        while (m.find()) {
            final String url = m.group().toString();
            Drawable badgeImage = context.getResources().getDrawable(R.mipmap.moment_add_com);
            badgeImage.setBounds(0, 0, AppUtils.dpToPx(context, 90.0F),
                    AppUtils.dpToPx(context, 16.0F));
            ClickableImageSpan clickableImageSpan=new ClickableImageSpan(badgeImage, ImageSpan.ALIGN_BOTTOM) {
                @Override
                public void onClick(View view) {
                    //回调功能
                    for (int i = 0; i < adEntity.getClick().length; i++) {
                        HttpHelper.getIgnoreResponse(context, adEntity.getClick()[i]);
                    }

                    // The position is reported 1-based. Only types "hot" and "allNewest" report
                    // statistics; any other type skips straight to opening the ad.
                    if("hot".equals(type)){
                        StatisticsUtils.onEvent(context, "点击广告", "卡友圈-热门-"+(position+1)
                                + "", (TextUtils.isEmpty(adEntity.getAdTitle())?"无文字":adEntity.getAdTitle())+"|"+adEntity.getAdClickUrl());
                        StatsTracker.sendAppStat(context, "卡友圈-热门-"+(position+1), "advert_click", "5", "1", (position+1)+"");
                    }else if("allNewest".equals(type)){
                        StatisticsUtils.onEvent(context, "点击广告", "卡友圈-全部-最新-"+(position+1)
                                + "", (TextUtils.isEmpty(adEntity.getAdTitle())?"无文字":adEntity.getAdTitle())+"|"+adEntity.getAdClickUrl());
                        StatsTracker.sendAppStat(context, "卡友圈-全部-最新-"+(position+1), "advert_click", "5", "2", (position+1)+"");
                    }

                    Logger2.info("Tag", "卡友圈广告点击链接 :  " + url);
                    if (adEntity != null) {
                        AdNavigator.openCircleAd(context, adEntity);
                    }

                }

            };
            builder.setSpan(clickableImageSpan, m.start(), m.end(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }

        // Same topic and emoji handling as in buildRichText, with an extra log line on topic
        // click.
        Matcher topicMatcher = Pattern.compile(pic).matcher(builder);
        while (topicMatcher.find()) {
            final String topic = topicMatcher.group(1); // #话题#
            String emoji = topicMatcher.group(2); // :xxxx:
            if (topic != null) {
                int topicStartIndex = topicMatcher.start(1);
                int topicEndIndex = topicStartIndex + topic.length();
                builder.setSpan(new TopicClickableSpan(context) {
                    @Override
                    public void onClick(View v) {

                        Logger2.info("Tag", "话题点击  :   " + topic.substring(1, topic.length() - 1));
                        Intent intent = new Intent(context, CircleTopicDeatialAty.class);
                        Bundle b = new Bundle();
                        b.putString("topic_title", topic.substring(1, topic.length() - 1).trim());
                        b.putString("type", "2");
                        intent.putExtras(b);
                        context.startActivity(intent);

                    }
                }
                        , topicStartIndex, topicEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (emoji != null) {
                int emojiStartIndex = topicMatcher.start(2);
                int emojiEndIndex = emojiStartIndex + emoji.length();

                Drawable drawable = emojiManager.getIcon(emoji);
                if (drawable != null) {
                    drawable.setBounds(0, 0, AppUtils.dpToPx(context, 20.0F),
                            AppUtils.dpToPx(context, 20.0F));
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) {
                        @Override
                        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                            Drawable b = getDrawable();
                            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                            int transY;
                            // Same vertical centring as the buildRichText emoji span.
                            transY = y + fm.descent + y + fm.ascent;
                            transY = transY / 2 - b.getBounds().bottom / 2;
                            canvas.save();
                            canvas.translate(x, transY);
                            b.draw(canvas);
                            canvas.restore();
                        }

                        @Override
                        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                            Drawable d = getDrawable();
                            Rect rect = d.getBounds();
                            if (fm != null) {
                                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                                int fontHeight = fmPaint.bottom - fmPaint.top;
                                int drHeight = rect.bottom - rect.top;
                                // Same line-metric sizing as the buildRichText emoji span.
                                fm.top = fm.ascent = -(drHeight / 2 + fontHeight / 4);
                                fm.bottom = fm.descent = (drHeight / 2 - fontHeight / 4);


                            }
                            return rect.right;
                        }

                    };

                    builder.setSpan(imageSpan, emojiStartIndex, emojiEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

            }
        }
        return builder;
    }
}
