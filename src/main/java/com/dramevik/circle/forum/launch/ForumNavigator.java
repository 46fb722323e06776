/*
 * Static helpers that build Intents carrying Bundle extras and start forum screens from a given
 * Activity, plus two routines that animate a floating button menu open and closed. expandMenu
 * rotates the button, grows a background view and slides two sub menu views outward; collapseMenu
 * plays the same motions in reverse. The two share state only through the button's view tag:
 * expandMenu sets it to true, collapseMenu acts only while it is true and sets it to false, and
 * the collapse end listener hides the sub menus only if the tag has not turned true again. A
 * collapse therefore has an effect only after an expand.
 */
package com.dramevik.circle.forum.launch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.common.core.ActivityHelper;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.activity.ForumCircleClassAty;
import com.dramevik.circle.forum.activity.ForumCircleDetailsActivity;
import com.dramevik.circle.forum.activity.ForumClubDetailAty;
import com.dramevik.circle.forum.activity.ForumPostActivity;
import com.dramevik.circle.utils.AppUtils;

public class ForumNavigator {

    /**
     * Starts ForumCircleClassAty with the given type string as its only extra, under the key type.
     */
    public static void openCircleClass(Activity activity,String type){
        Intent intent=new Intent(activity, ForumCircleClassAty.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    /**
     * Opens ForumPostActivity with a fixed fname, a fixed fid and an empty newclubid; only
     * circleId, taken from postName, and the boolean joined, taken from isClub, change from call
     * to call.
     */
    public static void openPostActivity(Activity activity,String postName,boolean isClub){
        Intent it = new Intent(activity, ForumPostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("fname", "发帖");
        bundle.putCharSequence("fid", "6");
        bundle.putCharSequence("newclubid", "");
        bundle.putCharSequence("circleId", postName);
        bundle.putBoolean("joined",isClub);
        it.putExtras(bundle);
        activity.startActivity(it);
    }

    /**
     * Opens Showthread for thread tid with bbs_hui set to common; openThreadWithDist and
     * openReplyThread build the same kind of intent with added or changed extras.
     */
    public static void openThread(Activity activity, String tid, String circleId){
        Intent intent = new Intent(activity,Showthread.class);
        Bundle bundle = new Bundle();
        bundle.putString("bbs_tid", tid);
        bundle.putString("bbs_hui", "common");
        bundle.putString("bbs_circleId",circleId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Carries the same extras as openThread plus the int extra dist.
     */
    public static void openThreadWithDist(Activity activity, String tid, String circleId,int dist){
        Intent intent = new Intent(activity,Showthread.class);
        Bundle bundle = new Bundle();
        bundle.putString("bbs_tid", tid);
        bundle.putString("bbs_hui", "common");
        bundle.putString("bbs_circleId",circleId);
        bundle.putInt("dist",dist);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Sets bbs_hui to bbs_reply instead of common and adds the reply page and reply id as the
     * string extras bbsPage and bbsReplyId.
     */
    public static void openReplyThread(Activity activity, String tid, String circleId,String replyPage,String replyPid){
        Intent intent = new Intent(activity,Showthread.class);
        Bundle bundle = new Bundle();
        bundle.putString("bbs_tid", tid);
        bundle.putString("bbs_hui", "bbs_reply");
        bundle.putString("bbsPage",replyPage);
        bundle.putString("bbsReplyId",replyPid);
        bundle.putString("bbs_circleId",circleId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The screen is chosen by the bean's type: only an exact, case-sensitive CLUB opens
     * ForumClubDetailAty, and any other value, null included, opens ForumCircleDetailsActivity.
     * The bean itself must not be null, because getType is called on it. Each extra is keyed by
     * the simple class name of its target activity.
     */
    public static void openCircleDetail(Activity activity,InterestCircleBean interestCircleBean){
        if (TextUtils.equals(interestCircleBean.getType(), "CLUB")) {
            Intent it = new Intent(activity, ForumClubDetailAty.class);
            it.putExtra(ForumClubDetailAty.class.getSimpleName(), interestCircleBean);
            activity.startActivity(it);
        }else{
            Intent itx = new Intent(activity, ForumCircleDetailsActivity.class);
            itx.putExtra(ForumCircleDetailsActivity.class.getSimpleName(), interestCircleBean);
            activity.startActivity(itx);
        }
    }

    /**
     * Starts three independent 250 ms animations at the same moment. The button rotates from 0 to
     * 45 degrees, the background scales from 0 to 6 about its pivot, and the sub menus slide out
     * while fading in. Each view is made visible before its animation starts so the motion can be
     * seen.
     */
    public static void expandMenu(View fab,View buttonBackground,View subMenu1,View subMenu2){
        ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "rotation", 0, 45);
        animator.setDuration(250);
        animator.start();

        // the tag marks the menu as expanded for collapseMenu
        fab.setTag(true);

        buttonBackground.setVisibility(View.VISIBLE);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(buttonBackground, "scaleX", 0, 6);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(buttonBackground, "scaleY", 0, 6);

        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        scaleAnimatorSet.setDuration(250);
        scaleAnimatorSet.start();

        // Each sub menu ends 80 dp from its starting point, converted to pixels because the
        // translation properties take pixels.
        int maxTanslation = ActivityHelper.dpToPx(fab.getContext(), 80.0f);

        subMenu1.setVisibility(View.VISIBLE);
        subMenu2.setVisibility(View.VISIBLE);

        // sub menus fly out at 5 and 75 degrees
        PointF point1 = new PointF();
        // Worked example at 240 px (80 dp at density 3): point1 is (239.1, -20.9) and point2 is
        // (62.1, -231.8). The animators negate x, so subMenu1 ends to the left and slightly up,
        // and subMenu2 ends mostly up, since negative y points up on screen.
        point1.x = (float) Math.cos(5.0 / 180 * Math.PI) * maxTanslation;
        point1.y = (float) -Math.sin(5.0 / 180 * Math.PI) * maxTanslation;

        PointF point2 = new PointF();
        point2.x = (float) Math.cos(75.0 / 180 * Math.PI) * maxTanslation;
        point2.y = (float) maxTanslation * (float) -Math.sin(75.0 / 180 * Math.PI);

        ObjectAnimator subMenuAnimator1 = ObjectAnimator.ofFloat(subMenu1, "translationX", 0, -point1.x);
        ObjectAnimator subMenuAnimator2 = ObjectAnimator.ofFloat(subMenu1, "translationY", 0, point1.y);
        ObjectAnimator subMenuAnimator3 = ObjectAnimator.ofFloat(subMenu1, "alpha", 0, 1);
        ObjectAnimator subMenuAnimator4 = ObjectAnimator.ofFloat(subMenu2, "translationX", 0, -point2.x);
        ObjectAnimator subMenuAnimator5 = ObjectAnimator.ofFloat(subMenu2, "translationY", 0, point2.y);
        ObjectAnimator subMenuAnimator6 = ObjectAnimator.ofFloat(subMenu2, "alpha", 0, 1);

        AnimatorSet subMenuAnimatorSet = new AnimatorSet();
        subMenuAnimatorSet.setDuration(250);

        // Both play groups begin when the set starts, so all six property animators run together,
        // and each takes the set's 250 ms duration.
        subMenuAnimatorSet.play(subMenuAnimator1).with(subMenuAnimator2).with(subMenuAnimator3);
        subMenuAnimatorSet.play(subMenuAnimator4).with(subMenuAnimator5).with(subMenuAnimator6);

        subMenuAnimatorSet.start();
    }

    /**
     * Returns without doing anything unless the tag is Boolean true, so a call while already
     * collapsed, or before expandMenu has ever run, is a no-op.
     */
    public static void collapseMenu(final View fab,View buttonBackground,final View subMenu1,final View subMenu2) {

        Boolean isOpen = (Boolean) fab.getTag();
        if (isOpen != null && isOpen) {
            // The tag is cleared first, so a second collapse call made during this animation
            // returns at once.
            fab.setTag(false);
            ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "rotation", 45, 0);
            animator.setDuration(250);
            animator.start();

            // The background is only scaled back down to 0 and never set to GONE, so it stays
            // VISIBLE at zero size.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(buttonBackground, "scaleX", 6, 0);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(buttonBackground, "scaleY", 6, 0);

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
            scaleAnimatorSet.setDuration(250);
            scaleAnimatorSet.start();

            // The offsets are recomputed with the same 5 and 75 degree angles and the same 80 dp
            // distance, so each sub menu travels back from where expandMenu left it to its
            // original position.
            int maxTanslation = AppUtils.dpToPx(fab.getContext(), 80.0f);

            PointF point1 = new PointF();
            point1.x = (float) Math.cos(5.0 / 180 * Math.PI) * maxTanslation;
            point1.y = (float) -Math.sin(5.0 / 180 * Math.PI) * maxTanslation;

            PointF point2 = new PointF();
            point2.x = (float) Math.cos(75.0 / 180 * Math.PI) * maxTanslation;
            point2.y = (float) maxTanslation * (float) -Math.sin(75.0 / 180 * Math.PI);

            ObjectAnimator subMenuAnimator1 = ObjectAnimator.ofFloat(subMenu1, "translationX", -point1.x, 0);
            ObjectAnimator subMenuAnimator2 = ObjectAnimator.ofFloat(subMenu1, "translationY", point1.y, 0);
            ObjectAnimator subMenuAnimator3 = ObjectAnimator.ofFloat(subMenu1, "alpha", 1, 0);
            ObjectAnimator subMenuAnimator4 = ObjectAnimator.ofFloat(subMenu2, "translationX", -point2.x, 0);
            ObjectAnimator subMenuAnimator5 = ObjectAnimator.ofFloat(subMenu2, "translationY", point2.y, 0);
            ObjectAnimator subMenuAnimator6 = ObjectAnimator.ofFloat(subMenu2, "alpha", 1, 0);

            AnimatorSet subMenuAnimatorSet = new AnimatorSet();
            subMenuAnimatorSet.setDuration(250);

            subMenuAnimatorSet.play(subMenuAnimator1).with(subMenuAnimator2).with(subMenuAnimator3);
            subMenuAnimatorSet.play(subMenuAnimator4).with(subMenuAnimator5).with(subMenuAnimator6);

            subMenuAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If expandMenu runs again before this 250 ms set finishes, the tag is true
                    // again, and the sub menus stay visible instead of vanishing from the reopened
                    // menu.
                    if (!Boolean.TRUE.equals(fab.getTag())) {
                        subMenu1.setVisibility(View.GONE);
                        subMenu2.setVisibility(View.GONE);
                    }
                }
            });
            subMenuAnimatorSet.start();
        }
    }
}
