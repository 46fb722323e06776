/*
 * Offers four fixed loan-ratio choices and records the chosen one. initData reads the saved
 * choice, fills the option list and adapter, and listens for clicks. A click stores the row
 * position as text, puts that option's label on the main fragment's loan item and closes the
 * drawer.
 */
package com.dramevik.circle.menu.pager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.base.ViewController;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.circle.fragment.LowPriceBuyCarMenuFragment;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款比例
 */

public class LoanPager extends ViewController implements AdapterView.OnItemClickListener {
    /**
     * Cache key for the chosen row position, stored as text.
     */
    public static final String PAGER_NAME = "LoanPager";

    // 贷款比例列表
    private ListView loanList;

    // 贷款比例列表
    private List<String> loanNames;

    // 贷款比例Adapter
    private LoanAdapter loanAdapter;

    //选中的贷款比例位置
    private String selectedLoan;

    public LoanPager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.pager_loan_list, null);
        Logger2.info(PAGER_NAME, "~~~~~~~~~LoanPager~~~~~~~~~~~");
        return view;
    }

    @Override
    public void initData() {
        // Read before the adapter is set, so the first draw already shows the saved choice. Views
        // are found on the activity, so the layout must be attached.
        selectedLoan = SharedPrefsCache.getCache(activity,PAGER_NAME);
        loanList = (ListView) activity.findViewById(R.id.lv_menu_loan);
        loanNames = new ArrayList<>();
        // The order of these adds fixes the saved positions, 0 through 3.
        loanNames.add("不贷款");
        loanNames.add("贷款30%");
        loanNames.add("贷款40%");
        loanNames.add("贷款50%");

        loanAdapter = new LoanAdapter(loanNames);
        loanList.setAdapter(loanAdapter);

        loanList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LowPriceBuyCarMainFragment mainFragment = (LowPriceBuyCarMainFragment) activity.getFragmentManager().findFragmentByTag("main");
        // Saves the position as decimal text; the label shown is the option string itself.
        SharedPrefsCache.putCache(activity,PAGER_NAME, position + "");
        mainFragment.getLoanItem().setMainText(loanNames.get(position));
        ((LowPriceBuyCarMenuFragment) activity.getFragmentManager().findFragmentByTag("menu")).closeDrawer();
    }

    /**
     * 贷款比例Adapter
     */
    private class LoanAdapter extends ListBaseAdapter<String> {
        public LoanAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LoanViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_menu_loan, null);
                holder = new LoanViewHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.tv_loan);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_loan);

                convertView.setTag(holder);
            } else {
                holder = (LoanViewHolder) convertView.getTag();
            }
            // 设置贷款比例名称
            holder.nameView.setText(getItem(position));
            //判断被选中的贷款比例id
            if ((position + "").equals(selectedLoan)){
                // A row is checked only when its position text equals selectedLoan. A null or
                // unmatched value leaves every row unchecked, since equals returns false.
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.bottom_orange));
                holder.checkBox.setChecked(true);
            } else {
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        private class LoanViewHolder {
            TextView nameView;
            CheckBox checkBox;
        }
    }
}
