/*
 * Connects the eleven annotated view fields of a NewsMessageActivity to the views in its layout
 * and later clears them. ButterKnife.bind on the activity reaches bind, which resolves each id
 * through the Finder, checks the view's type and stores it in the matching field; unbind sets the
 * same fields back to null. The field list here must stay in step with the @Bind fields of the
 * activity, and each id must exist in the layout the activity has already set.
 */
package com.dramevik.circle.headlines.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class NewsMessageActivity$$ViewBinder<T extends NewsMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line looks the id up in source and then casts the view to the field's type. The
        // quoted text names the field in the exception thrown when the view is missing or has
        // another type, so a renamed field or id must be changed in both the id argument and this
        // text.
        target.backLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.news_message_back_layout, "field 'backLayout'"), R.id.news_message_back_layout, "field 'backLayout'");
        target.bbsNotifyLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.bbs_notify_layout, "field 'bbsNotifyLayout'"), R.id.bbs_notify_layout, "field 'bbsNotifyLayout'");
        target.bbsNotifyTipTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bbs_notify_tip_tv, "field 'bbsNotifyTipTv'"), R.id.bbs_notify_tip_tv, "field 'bbsNotifyTipTv'");
        target.bbsNotifyUnreadCountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bbs_notify_unread_count_tv, "field 'bbsNotifyUnreadCountTv'"), R.id.bbs_notify_unread_count_tv, "field 'bbsNotifyUnreadCountTv'");
        target.bbsPrivateLetterLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.bbs_private_letter_layout, "field 'bbsPrivateLetterLayout'"), R.id.bbs_private_letter_layout, "field 'bbsPrivateLetterLayout'");
        target.bbsPrivateLetterTipTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bbs_private_letter_tip_tv, "field 'bbsPrivateLetterTipTv'"), R.id.bbs_private_letter_tip_tv, "field 'bbsPrivateLetterTipTv'");
        target.bbsPrivateLetterUnreadCountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bbs_private_letter_unread_count_tv, "field 'bbsPrivateLetterUnreadCountTv'"), R.id.bbs_private_letter_unread_count_tv, "field 'bbsPrivateLetterUnreadCountTv'");
        target.messageOneLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_one_layout, "field 'messageOneLayout'"), R.id.message_one_layout, "field 'messageOneLayout'");
        target.messageTwoLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_two_layout, "field 'messageTwoLayout'"), R.id.message_two_layout, "field 'messageTwoLayout'");
        target.messageThreeLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_three_layout, "field 'messageThreeLayout'"), R.id.message_three_layout, "field 'messageThreeLayout'");
        target.messageFourLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_four_layout, "field 'messageFourLayout'"), R.id.message_four_layout, "field 'messageFourLayout'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the view hierarchy be released while the activity object
        // may still exist; any use of these fields after unbind sees null.
        target.backLayout = null;
        target.bbsNotifyLayout = null;
        target.bbsNotifyTipTv = null;
        target.bbsNotifyUnreadCountTv = null;
        target.bbsPrivateLetterLayout = null;
        target.bbsPrivateLetterTipTv = null;
        target.bbsPrivateLetterUnreadCountTv = null;
        target.messageOneLayout = null;
        target.messageTwoLayout = null;
        target.messageThreeLayout = null;
        target.messageFourLayout = null;
    }
}
