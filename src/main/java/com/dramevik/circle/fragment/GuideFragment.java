/*
 * Shows one page of a multi-page guide, picked by the integer "position" argument. onCreate reads
 * that argument, so the fragment must be created with an arguments Bundle that holds it.
 * onCreateView then inflates the layout, looks up its three views and sets their images, in that
 * order, because bindGuide needs the views found first.
 */
package com.dramevik.circle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dramevik.circle.R;

public class GuideFragment extends Fragment {

    /**
     * Read once in onCreate from the arguments; only the values 0, 1 and 2 select images.
     */
    private int position;//用于区分是第几张引导页
    private View rootView;
    private LinearLayout guideLayout;
    private ImageView titleImage;
    private ImageView contentImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");//Bundle,获取标记位置的值
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        findViews();
        bindGuide();
        return rootView;
    }

    /**
     * Each of the three cases sets a matching background, title image and content image; any other
     * position leaves the inflated layout's own defaults in place.
     */
    private void bindGuide() {
        switch (position){
            case 0:
                guideLayout.setBackgroundResource(R.mipmap.loading_1_bg);
                titleImage.setImageResource(R.mipmap.loading_one_text);
                contentImage.setImageResource(R.mipmap.guide_1);
                break;
            case 1:
                guideLayout.setBackgroundResource(R.mipmap.loading_2_bg);
                titleImage.setImageResource(R.mipmap.loading_two_text);
                contentImage.setImageResource(R.mipmap.guide_2);
                break;
            case 2:
                guideLayout.setBackgroundResource(R.mipmap.loading_3_bg);
                titleImage.setImageResource(R.mipmap.loading_three_text);
                contentImage.setImageResource(R.mipmap.guide_3);
                break;
        }
    }

    /**
     * Must run after rootView is inflated, because all three lookups search inside it.
     */
    private void findViews() {
        guideLayout = (LinearLayout) rootView.findViewById(R.id.guide_layout);
        titleImage = (ImageView) rootView.findViewById(R.id.guide_title_iv);
        contentImage = (ImageView) rootView.findViewById(R.id.guide_content_iv);
    }
}
