/*
 * Inflates one list-item layout and caches its child views so an adapter can bind data through
 * chained setters. get either inflates a new holder, which stores itself on its root view's tag
 * under TAG_KEY, or reads the holder back from a recycled view's tag. getView looks a child up
 * with findViewById on first use and then serves it from a sparse array keyed by view id, and
 * every view setter goes through getView. The context is used for inflation and for the older
 * background path, and position is a plain stored value that the caller updates with setPosition.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.core.ImageLoader;

public class ViewHolder {
    /** view的缓存 */
    private final SparseArray<View> views;
    /** 在adapter里的位置 */
    private int position;
    private Context context;
    private View convertView;

    /**
     * Key for View.setTag(int, Object), so the holder is stored on the root view without using its
     * plain tag; get reads it back with the same key.
     */
    private static int TAG_KEY = 0x12345788;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();

        // attachToRoot is false, so parent supplies the layout params but the view is not added to
        // it; the adapter returns it and the list attaches it.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        // 利用TAG_KEY设置convertView的Tag
        convertView.setTag(TAG_KEY, this);
    }

    /**
     * 拿到一个ViewHolder对象
     * 
     * @param context
     *            上下文
     * @param convertView
     * @param parent
     * @param layoutId
     *            布局资源ID
     * @param position
     *            所在位置
     * @return
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A null convertView means there is nothing to recycle, so a fresh holder is inflated.
        // Otherwise the holder stored by the constructor is returned with its cached child views,
        // and its position is left unchanged.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            return (ViewHolder) convertView.getTag(TAG_KEY);
        }
    }

    /** 拿到一个视图 */
    public View getConvertView() {
        return convertView;
    }

    /** 通过ViewId获取控件 */
    public <T extends View> T getView(int viewId) {
        // A missing id caches null, so findViewById runs again on the next call. The cast is
        // unchecked: asking for the wrong T fails with ClassCastException at the caller's
        // assignment.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // 把view加到views里
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 通过id获取视图 <br>
     * 并在首次获取时回调<i>listener</i>初始化视图
     */
    public <T extends View> T getView(int viewId,BaseListAdapter.OnViewInitListener listener) {
        // listener runs only on the first lookup of this id in this holder, so one-time setup is
        // not repeated when the holder is reused for another row.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (listener != null) {
                listener.onInitView(view);
            }
            // 把view加到views里
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** 设置TextView的文本 */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** 返回一个TextView */
    public TextView setTextView(int viewId, String text) {
        // Same as setText, but it returns the TextView instead of the holder, so the caller can
        // keep working on that view.
        TextView view = getView(viewId);
        view.setText(text);
        return view;
    }

    /** 设置背景资源 */
    public ViewHolder setBackgroundRes(int viewId, int resId) {
        View view = getView(viewId);
        // setBackground exists only from API 16 (JELLY_BEAN). Older devices use the deprecated
        // setBackgroundDrawable with a drawable loaded through the holder's context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(null);
            view.setBackgroundResource(resId);
        } else {
            view.setBackgroundDrawable(null);
            view.setBackgroundDrawable(context.getResources().getDrawable(resId));
        }
        return this;
    }

    /** 设置图片资源 */
    public ViewHolder setImageRes(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** 设置图片网址 */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // The holder hands the URL and target view to ImageLoader and returns at once.
        ImageLoader.loadImage(url, view);
        return this;
    }

    /** 设置可见性 */
    public ViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
