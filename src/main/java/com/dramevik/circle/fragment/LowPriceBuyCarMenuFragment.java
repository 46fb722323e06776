/*
 * Right-hand drawer panel for combined filtering. It holds six ViewController pages, the last an
 * EmptyPager, in a NoWheelViewPager, and the pages are built once the activity has been created. A
 * caller picks a page with setPosition and then calls updateSelection. While the right drawer is
 * open, updateSelection shows that page's title, switches to the page and calls its initData;
 * while it is closed, it switches to the empty page at index 5. The close image in the title bar
 * closes the drawers of the DrawerLayout.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.base.ListPagerAdapter;
import com.dramevik.circle.base.ViewController;
import com.dramevik.circle.menu.pager.AreaPager;
import com.dramevik.circle.menu.pager.BrandPager;
import com.dramevik.circle.menu.pager.EmptyPager;
import com.dramevik.circle.menu.pager.LoanPager;
import com.dramevik.circle.menu.pager.ProductPager;
import com.dramevik.circle.menu.pager.TruckClassPager;
import com.dramevik.circle.view.NoWheelViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合筛选
 */
@SuppressLint("ValidFragment")
public class LowPriceBuyCarMenuFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LowPriceBuyCarMenuFragment.class.getSimpleName();
    /**
     * Used by updateSelection and closeDrawer. Only the one-argument constructor sets it, so the
     * no-argument constructor leaves it null.
     */
    private DrawerLayout drawerLayout;

    private TextView titleView;
    private ImageView leftTitleImage;
    private List<ViewController> menuItems;
    /**
     * 记录打开的是哪个筛选项
     */
    private int currentPosition;

    private boolean closeClicked = false;

    /**
     * One title per real filter page, indexed by currentPosition, which therefore must be 0 to 4
     * when the drawer is open.
     */
    private final String[] titles = {"", "", "", "", "",};


    @Bind(R.id.nvp_list)
    NoWheelViewPager nvpList;

    public LowPriceBuyCarMenuFragment() {
    }

    public LowPriceBuyCarMenuFragment(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind runs after the title bar is set up, and nvpList is available only after
        // bind.
        View root = inflater.inflate(R.layout.fragment_lowpricebuycar_menu, container, false);
        initTitleBar(root);
        ButterKnife.bind(this, root);
        return root;
    }

    private void initTitleBar(View root) {
        leftTitleImage = (ImageView) root.findViewById(R.id.iv_title_left);
        leftTitleImage.setBackgroundResource(R.mipmap.close_orange);
        leftTitleImage.setVisibility(View.VISIBLE);
        leftTitleImage.setOnClickListener(this);


        titleView = (TextView) root.findViewById(R.id.tv_title);
    }

    /**
     * 根据打开的筛选项设置标题
     */
    public void updateSelection() {
        // Only the right-hand drawer is checked.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            titleView.setText(titles[currentPosition]);
            nvpList.setCurrentItem(currentPosition);
            menuItems.get(currentPosition).initData();
        } else {
            titleView.setText("");
            // Index 5 is the EmptyPager, the sixth item added in initAdapter.
            nvpList.setCurrentItem(5);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages are built here because nvpList was bound in onCreateView and each page needs
        // getActivity.
        initAdapter();
    }

    private void initAdapter() {
        menuItems = new ArrayList<>();
        menuItems.add(new BrandPager(getActivity()));
        menuItems.add(new TruckClassPager(getActivity()));
        menuItems.add(new ProductPager(getActivity()));
        menuItems.add(new AreaPager(getActivity()));
        menuItems.add(new LoanPager(getActivity()));
        menuItems.add(new EmptyPager(getActivity()));
        MenuPagerAdapter adapter = new MenuPagerAdapter(menuItems);
        nvpList.setAdapter(adapter);
    }

    /**
     * 设置二级筛选项位置
     */
    public void setPosition(int position) {
        // Only stores the index; updateSelection applies it.
        currentPosition = position;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                closeClicked = false;
                closeDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound nvpList reference together with the destroyed view.
        ButterKnife.unbind(this);
    }

    /**
     * Pager adapter over the controller list. Each page's view comes from its controller, is added
     * to the container, and is also returned as the page key.
     */
    private class MenuPagerAdapter extends ListPagerAdapter<ViewController> {
        public MenuPagerAdapter(List<ViewController> items) {
            super(items);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getItems().get(position).getView();
            container.addView(view);
            return view;
        }
    }

}
