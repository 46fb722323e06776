/*
 * Builds an emoji keyboard of five grid pages, and each instance shows one page. onCreate finds
 * drawable ids by field name through reflection: smiley_0 to smiley_89 plus the delete key. It
 * writes them into the static arrays in EmojiData and builds five adapters. Pages 0 to 3 hold 20
 * emojis each with the delete key at cell 20, and page 4 holds 10 with the delete key at cell 10.
 * onCreateView attaches the adapter that matches pageIndex. Each tap is forwarded to the host
 * activity, which must implement OnExpressionSelectedListener.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dramevik.circle.R;
import com.dramevik.circle.config2.EmojiData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情面板
 */
@SuppressLint("ValidFragment")
public class SmileyGridFragment extends Fragment {
    private GridView gridView;
    /**
     * Every instance builds all five adapters and rewrites all five static arrays, but only the
     * adapter matching pageIndex is attached.
     */
    private SimpleAdapter page0Adapter;
    private SimpleAdapter page1Adapter;
    private SimpleAdapter page2Adapter;
    private SimpleAdapter page3Adapter;
    private SimpleAdapter page4Adapter;
    /**
     * Which page this instance shows, 0 to 4. Only the one-argument constructor sets it, and it
     * keeps it in the arguments, from which onCreate reads it back when the system re-creates the
     * fragment. An instance made with the no-argument constructor alone shows page 0.
     */
    private int pageIndex;// 所在的表情页


    /**
     * The system uses this constructor when it re-creates the fragment, and onCreate then restores
     * pageIndex from the arguments.
     */
    public SmileyGridFragment() {

    }

    public SmileyGridFragment(int index) {
        pageIndex = index;
        Bundle args = new Bundle();
        args.putInt("pageIndex", index);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the page restored here decides which adapter the
        // grid gets.
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("pageIndex");
        }
        // Holds the delete key's drawable id. It stays 0 if the lookup fails. The field is static,
        // so get(null) reads it, and its Integer value is parsed back from its string form.
        int sss=0;
        try {
            Field disableFiled = R.drawable.class
                    .getDeclaredField("delete_expression");
            sss = Integer.parseInt(disableFiled
                    .get(null).toString());
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Page 0 maps smiley_0 to smiley_19 onto page0Ids[0..19]. If a drawable is missing, that
        // slot keeps its old value. Each map has the single key "image", which is bound to
        // gridviewimage.
        List<Map<String, Integer>> mylist = new ArrayList<Map<String, Integer>>();
        for (int i = 0; i < 20; i++) {
            if (i < 20) {
                try {
                    Field field;
                    field = R.drawable.class
                            .getDeclaredField("smiley_" + i);
                    int resourceId = Integer.parseInt(field
                            .get(null).toString());
                    EmojiData.page0Ids[i] = resourceId;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", EmojiData.page0Ids[i]);
            mylist.add(map);
        }
        // The 21st cell, index 20, is the delete key, so each 20-emoji page array needs at least
        // 21 slots.
        EmojiData.page0Ids[20] = sss;
        Map<String, Integer> deleteMap = new HashMap<String, Integer>();
        deleteMap.put("image", EmojiData.page0Ids[20]);
        mylist.add(deleteMap);
        page0Adapter = new SimpleAdapter(getActivity(), mylist,
                R.layout.biaoqinggridviewimage, new String[]{"image"},
                new int[]{R.id.gridviewimage});

        List<Map<String, Integer>> mylist1 = new ArrayList<Map<String, Integer>>();
        // Page 1 shifts names down by 20, so smiley_25 goes into page1Ids[5].
        for (int i = 20; i < 40; i++) {
            if (i < 40) {
                try {
                    Field field = R.drawable.class
                            .getDeclaredField("smiley_" + i);
                    int resourceId = Integer.parseInt(field
                            .get(null).toString());
                    EmojiData.page1Ids[i - 20] = resourceId;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", EmojiData.page1Ids[i - 20]);
            mylist1.add(map);
        }
        EmojiData.page1Ids[20] = sss;
        Map<String, Integer> deleteMap1 = new HashMap<String, Integer>();
        deleteMap1.put("image", EmojiData.page1Ids[20]);
        mylist1.add(deleteMap1);
        page1Adapter = new SimpleAdapter(getActivity(), mylist1,
                R.layout.biaoqinggridviewimage, new String[]{"image"},
                new int[]{R.id.gridviewimage});

        List<Map<String, Integer>> mylist2 = new ArrayList<Map<String, Integer>>();
        // Page 2 shifts names down by 40, so smiley_47 goes into page2Ids[7].
        for (int i = 40; i < 60; i++) {
            if (i < 60) {
                try {
                    Field field = R.drawable.class
                            .getDeclaredField("smiley_" + i);
                    int resourceId = Integer.parseInt(field
                            .get(null).toString());
                    EmojiData.page2Ids[i - 40] = resourceId;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", EmojiData.page2Ids[i - 40]);
            mylist2.add(map);
        }
        EmojiData.page2Ids[20] = sss;
        Map<String, Integer> deleteMap2 = new HashMap<String, Integer>();
        deleteMap2.put("image", EmojiData.page2Ids[20]);
        mylist2.add(deleteMap2);
        page2Adapter = new SimpleAdapter(getActivity(), mylist2,
                R.layout.biaoqinggridviewimage, new String[]{"image"},
                new int[]{R.id.gridviewimage});

        List<Map<String, Integer>> mylist3 = new ArrayList<Map<String, Integer>>();
        // Page 3 shifts names down by 60, covering smiley_60 to smiley_79.
        for (int i = 60; i < 80; i++) {
            if (i < 80) {
                try {
                    Field field = R.drawable.class
                            .getDeclaredField("smiley_" + i);
                    int resourceId = Integer.parseInt(field
                            .get(null).toString());
                    EmojiData.page3Ids[i - 60] = resourceId;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", EmojiData.page3Ids[i - 60]);
            mylist3.add(map);
        }
        EmojiData.page3Ids[20] = sss;
        Map<String, Integer> deleteMap3 = new HashMap<String, Integer>();
        deleteMap3.put("image", EmojiData.page3Ids[20]);
        mylist3.add(deleteMap3);
        page3Adapter = new SimpleAdapter(getActivity(), mylist3,
                R.layout.biaoqinggridviewimage, new String[]{"image"},
                new int[]{R.id.gridviewimage});

        List<Map<String, Integer>> mylist4 = new ArrayList<Map<String, Integer>>();
        // The last page holds only 10 emojis, smiley_80 to smiley_89, in slots 0 to 9.
        for (int i = 80; i < 90; i++) {
            if (i < 90) {
                try {
                    Field field = R.drawable.class
                            .getDeclaredField("smiley_" + i);
                    int resourceId = Integer.parseInt(field
                            .get(null).toString());
                    EmojiData.page4Ids[i - 80] = resourceId;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image", EmojiData.page4Ids[i - 80]);
            mylist4.add(map);
        }
        // The delete key sits at index 10, which gives this grid 11 cells; the click handler
        // checks this position for page 4.
        EmojiData.page4Ids[10] = sss;
        Map<String, Integer> deleteMap4 = new HashMap<String, Integer>();
        deleteMap4.put("image", EmojiData.page4Ids[10]);
        mylist4.add(deleteMap4);
        page4Adapter = new SimpleAdapter(getActivity(), mylist4,
                R.layout.biaoqinggridviewimage, new String[]{"image"},
                new int[]{R.id.gridviewimage});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biaoqingfragmentgridview,
                container, false);
        gridView = (GridView) view.findViewById(R.id.gridview);
        // A pageIndex outside 0 to 4 leaves the grid with no adapter.
        if (pageIndex == 0) {
            gridView.setAdapter(page0Adapter);
        }
        if (pageIndex == 1) {
            gridView.setAdapter(page1Adapter);
        }
        if (pageIndex == 2) {
            gridView.setAdapter(page2Adapter);
        }
        if (pageIndex == 3) {
            gridView.setAdapter(page3Adapter);
        }
        if (pageIndex == 4) {
            gridView.setAdapter(page4Adapter);
        }

        // The grid position equals the list index. For example, page 2 position 7 calls
        // onSmileySelected(2, 7, false), which is the cell filled from page2Ids[7]. Position 20,
        // or 10 on page 4, passes isDelete as true.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (pageIndex == 4) {
                    if (position == 10) {
                        // 当点击了删除按钮
                        listener.onSmileySelected(pageIndex, position, true);
                    } else
                        listener.onSmileySelected(pageIndex, position, false);
                } else {
                    if (position == 20) {
                        // 当点击了删除按钮
                        listener.onSmileySelected(pageIndex, position, true);
                    } else
                        listener.onSmileySelected(pageIndex, position, false);
                }
            }
        });
        return view;
    }

    /**
     * page and position are the grid page and the tapped cell; isDelete is true only for the
     * delete cell.
     */
    public interface OnExpressionSelectedListener {
        void onSmileySelected(int page, int position, boolean isDelete);// 回调函数
    }

    /**
     * This is the host activity, set in onAttach. Clicks use it without a null check.
     */
    OnExpressionSelectedListener listener;

    @Override
    public void onAttach(Activity activity) {

        // A host that does not implement the interface fails at attach time with a message naming
        // the activity, not later on the first tap.
        super.onAttach(activity);
        try {
            listener = (OnExpressionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }

}
