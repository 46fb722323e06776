/*
 * Hosts a screen built from two fragments inside a DrawerLayout: a main fragment in fl_main and a
 * menu fragment in fl_menu, each given the drawer. The activity keeps the two in step. Category
 * picks from the main fragment go to the menu fragment through setPosition, and the menu's
 * updateSelection runs each time the drawer opens or closes. The back key first closes an open
 * right drawer; otherwise the main fragment's back() runs before the default handling. Both
 * fragments are looked up by tag when needed, not held in fields.
 */
package com.dramevik.circle.explore;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.fragment.LowPriceBuyCarMenuFragment;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.circle.utils.Logger2;
import com.umeng.message.PushAgent;

public class LowPriceBuyCarActivity extends Activity implements
        DrawerLayout.DrawerListener, View.OnClickListener ,LowPriceBuyCarMainFragment.OnCategorySelectedListener{

    private static final String TAG="LowPriceBuyCarActivity";
    private DrawerLayout drawerLayout;
    private View leftView;

    /**
     * These tags are set in setupFragments. getMainFragment and getMenuFragment find the fragments
     * by them, so both places must use the same values.
     */
    private final static String MAIN_FRAGMENT_TAG="main";
    private final static String MENU_FRAGMENT_TAG = "menu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lowpricebuycar);
        PushAgent.getInstance(this).onAppStart();
        Logger2.info(TAG, "~~~~~~~~~~~进入底价买车~~~~~~~~~~~");
        // initViews must run before setupFragments, which hands drawerLayout to both fragments and
        // sets listeners on the drawer and leftView.
        initViews();
        setupFragments();
    }

    private void initViews() {
        drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
        leftView=findViewById(R.id.v_left);
    }

    private void setupFragments() {
        /***LowPriceBuyCarMainFragment***/
        getFragmentManager().beginTransaction().replace(R.id.fl_main, new LowPriceBuyCarMainFragment(drawerLayout), MAIN_FRAGMENT_TAG).commit();
        /***LowPriceBuyCarMenuFragment***/
        getFragmentManager().beginTransaction().replace(R.id.fl_menu, new LowPriceBuyCarMenuFragment(drawerLayout), MENU_FRAGMENT_TAG).commit();
        // LOCKED_CLOSED stops the user from swiping the drawer open; code can still open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Sends the drawer's open, close, slide and state events to this activity's DrawerListener
        // methods.
        drawerLayout.setDrawerListener(this);
        leftView.setOnClickListener(this);
    }

    /**
     * Returns null until the transaction committed in setupFragments has run, because commit() is
     * asynchronous.
     */
    public Fragment getMainFragment() {
        return getFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
    }

    public Fragment getMenuFragment() {
        return getFragmentManager().findFragmentByTag(MENU_FRAGMENT_TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The drawer handled here is the one at Gravity.RIGHT.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawers();
                // Returning before super.onKeyDown keeps the default back handling from starting,
                // so this press only closes the drawer.
                return false;
            }
            ((LowPriceBuyCarMainFragment)getMainFragment()).back();
        }
        // When the drawer was closed, the main fragment's back() has already run, and the default
        // back handling still follows.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Tapping v_left closes the right drawer if it is open and does nothing otherwise.
            case R.id.v_left:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawers();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The menu refreshes its selection on close as well as on open.
     */
    @Override
    public void onDrawerClosed(View view) {
        ((LowPriceBuyCarMenuFragment)getMenuFragment()).updateSelection();
    }

    /**
     * 抽屉打开时隐藏软键盘
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        LowPriceBuyCarMenuFragment mLowPriceBuyCarMenuFragment=(LowPriceBuyCarMenuFragment)getMenuFragment();
        // The keyboard is hidden only when the window's softInputMode is not
        // SOFT_INPUT_STATE_HIDDEN, and only if some view has focus, since hideSoftInputFromWindow
        // needs that view's window token.
        if(getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
            InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(getCurrentFocus()!=null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Runs whether or not the keyboard was hidden.
        mLowPriceBuyCarMenuFragment.updateSelection();
    }

    /**
     * Empty because only open and close events matter here; DrawerListener requires the method.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * The main fragment calls this when a category is chosen; the position goes to the menu
     * fragment's setPosition.
     */
    @Override
    public void onCategorySelected(int position) {
        LowPriceBuyCarMenuFragment mLowPriceBuyCarMenuFragment=(LowPriceBuyCarMenuFragment)getMenuFragment();
        mLowPriceBuyCarMenuFragment.setPosition(position);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // StatService receives matching resume and pause calls for this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
