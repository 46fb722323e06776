package com.dramevik.circle.truckfriends.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Zooms a view between a thumbnail rect and a container rect. Both rects come from
 * getVisibleRects: index 0 is the container, index 1 the thumbnail.
 */
public class ViewTransitionAnimator {

    private static AnimatorSet currentAnimator;
    private static int duration = 300;

    //放大
    public static void animateZoomIn(Rect[] globalRect, View view) {
        // An animation still running is cancelled; it is no longer current when its listeners run.
        if (currentAnimator != null) {
            AnimatorSet running = currentAnimator;
            currentAnimator = null;
            running.cancel();
        }
        final float startWidth;
        final float startHeight;

        // startRect is the caller's array element, and the widening below changes it in place.
        Rect startRect = globalRect[1];
        Rect finalRect = globalRect[0];

        final float startScaleFinal;
        // The thumbnail rect is widened to the container's aspect ratio. Example: container
        // 1000x500 and thumbnail 200x200 give scale 0.4 and startWidth 400, so deltaWidth is 100
        // and the rect becomes 400x200. The int compound assignment truncates fractional deltas.
        if ((float) finalRect.width() / finalRect.height()
                > (float) startRect.width() / startRect.height()) {
            // Extend start bounds horizontally
            startScaleFinal = (float) startRect.height() / finalRect.height();
            startWidth = startScaleFinal * finalRect.width();
            float deltaWidth = (startWidth - startRect.width()) / 2;
            startRect.left -= deltaWidth;
            startRect.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScaleFinal = (float) startRect.width() / finalRect.width();
            startHeight = startScaleFinal * finalRect.height();
            float deltaHeight = (startHeight - startRect.height()) / 2;
            startRect.top -= deltaHeight;
            startRect.bottom += deltaHeight;
        }

        AnimatorSet set = new AnimatorSet();
        // Moves the pivot to the top-left so that scaling grows from the same corner that x/y
        // position; alpha is forced back to 1.
        set.setDuration(1); // 1ms play animation
        set.play(ObjectAnimator.ofFloat(view, "pivotX", 0))
                .with(ObjectAnimator.ofFloat(view, "pivotY", 0))
                .with(ObjectAnimator.ofFloat(view, "alpha", 1));
        set.start();

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet animatorSet = new AnimatorSet();

        // Moves the view from the widened thumbnail rect to the container rect while the scale
        // runs from startScaleFinal to 1.
        ObjectAnimator xDirAni = ObjectAnimator.ofFloat(view, "x",
                startRect.left, finalRect.left);
        ObjectAnimator yDirAni = ObjectAnimator.ofFloat(view, "y",
                startRect.top, finalRect.top);

        ObjectAnimator xScaleAni = ObjectAnimator.ofFloat(view, "scaleX",
                startScaleFinal, 1f);
        ObjectAnimator yScaleAni = ObjectAnimator.ofFloat(view, "scaleY",
                startScaleFinal, 1f);

        animatorSet.play(xDirAni).with(yDirAni).with(xScaleAni).with(yScaleAni);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        currentAnimator = animatorSet;
    }

    // 缩小
    public static void animateZoomOut(final Rect[] globalRect, final View view, final View backView) {
        if (currentAnimator != null) {
            currentAnimator = null;
        }

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        final float startScaleFinal;

        Rect startRect = globalRect[1];
        Rect finalRect = globalRect[0];
        if ((float) finalRect.width() / finalRect.height()
                > (float) startRect.width() / startRect.height()) {
            // Extend start bounds horizontally
            startScaleFinal = (float) startRect.height() / finalRect.height();
            float startWidth = startScaleFinal * finalRect.width();
            float deltaWidth = (startWidth - startRect.width()) / 2;
            startRect.left -= deltaWidth;
            startRect.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScaleFinal = (float) startRect.width() / finalRect.width();
            float startHeight = startScaleFinal * finalRect.height();
            float deltaHeight = (startHeight - startRect.height()) / 2;
            startRect.top -= deltaHeight;
            startRect.bottom += deltaHeight;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // 先将整个View 的背景进行透明的变换。
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(backView, "alpha", 1f, 0f);
        // 将View的中心点向所需动画的点进行移动
        ObjectAnimator xDirAni = ObjectAnimator.ofFloat(view, "x",
                startRect.left);
        ObjectAnimator yDirAni = ObjectAnimator.ofFloat(view, "y",
                startRect.top);

        ObjectAnimator xScaleAni = ObjectAnimator.ofFloat(view, "scaleX",
                startScaleFinal);
        ObjectAnimator yScaleAni = ObjectAnimator.ofFloat(view, "scaleY",
                startScaleFinal);

        animatorSet.play(bgAnim).with(xDirAni).with(yDirAni).with(xScaleAni).with(yScaleAni);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both reset backView's alpha to 1, so its next showing starts
                // opaque. backView is hidden only while this zoom-out is current, not once a
                // zoom-in has cancelled it.
                view.clearAnimation();
                if (animation == currentAnimator) backView.setVisibility(View.GONE);
                backView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.clearAnimation();
                if (animation == currentAnimator) backView.setVisibility(View.GONE);
                backView.setAlpha(1f);
            }
        });
        animatorSet.setupStartValues();
        animatorSet.start();
        currentAnimator = animatorSet;
    }

    /**
     * Returns {container bounds, thumbnail bounds}. Both are shifted by the container's global
     * offset so they share the coordinate origin used by the x/y animations.
     */
    public static Rect[] getVisibleRects(View mGridView, View convertView) {
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        mGridView.getGlobalVisibleRect(startBounds);

        // 防止偏移。
        convertView.getGlobalVisibleRect(finalBounds, globalOffset);

        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        return new Rect[]{finalBounds, startBounds};
    }
}
