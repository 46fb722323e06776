/*
 * Shows a fixed list of preview page URLs in a ListView, and opens the tapped one through
 * ZhangHaoMiMaActivity.startCommonWeb. onCreate copies presetUrls into urlList and then attaches a
 * UrlAdapter. The adapter reads urlList for its count, its items and each row's text, so the list
 * has to be filled before the adapter is set.
 */
package com.dramevik.circle.launch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.R;

import java.util.ArrayList;
import java.util.List;

public class TestUrlActivity extends FragmentActivity {

    private ListView listView;
    /**
     * Backing list for UrlAdapter. Every preset is appended in array order, so the rows show the
     * same count and order as presetUrls.
     */
    private List<String> urlList = new ArrayList<>();
    String[] presetUrls = {"http://preview.m.example/s13/3358_64_index.html?nocache=sitecache",
                            "http://preview.m.example/s28/7015_66_index.html?nocache=sitecache",
                            "http://preview.m.example/s27/6947_66_index.html?nocache=sitecache",
                            "http://preview.m.example/s0/67_66_index.html?nocache=sitecache",
                            "http://preview.m.example/s27/6947_66_index.html?nocache=sitecache",
                            "http://preview.m.example//s15/3943_66_index.html?nocache=sitecache",
                            "http://preview.m.example/s28/7011_64_index.html?nocache=sitecache",
                            "http://preview.m.example/s27/6983_64_index.html?nocache=sitecache",
                            "http://preview.m.example/s27/6879_66_index.html?nocache=sitecache",
                            "http://preview.m.example/s27/6955_66_index.html?nocache=sitecache",
                            "http://preview.m.example/s25/6496_66_index.html?nocache=sitecache",
                            "http://preview.m.example/s25/6496_66_index.html?nocache=sitecache",
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_url);
        listView=(ListView)findViewById(R.id.lv_test);
        for(int i=0;i<presetUrls.length;i++){
            urlList.add(presetUrls[i]);
        }
        UrlAdapter adapter=new UrlAdapter();
        listView.setAdapter(adapter);
    }
    class UrlAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public Object getItem(int position) {
            return urlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position, so the ids run from 0 to getCount() - 1.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TestUrlActivity.this).inflate(R.layout.activity_test_url_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_test);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text and click listener are set on every call, including recycled rows, so a reused
            // row never keeps an earlier position's URL or click target.
            holder.titleView.setText(urlList.get(position));
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the URL at this row's position, with "" and "0" as the other two
                    // arguments.
                    ZhangHaoMiMaActivity.startCommonWeb(TestUrlActivity.this, "",
                            urlList.get(position), "0");
                }
            });
            return convertView;
        }
        /**
         * Caches the row's TextView in the row's tag.
         */
        class ViewHolder{
            private TextView titleView;
        }
    }
}
