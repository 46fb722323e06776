/*
 * Shows forum sections grouped by a common title, with a floating header that names the group at
 * the top of the list. Sections come from the AppCache copy when the saved update time is under a
 * day old and the cache is non-empty, and otherwise from a POST request. A reply that parses to at
 * least one section is written back to the cache, and its time to preferences. A scroll listener
 * updates the header and pushes it up at group boundaries, and tapping a section opens
 * JuLeBuDetailActivity for its forum id.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.entity.ForumBlockEntity;
import com.dramevik.circle.forum.activity.JuLeBuDetailActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppCache;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题论坛 —- 版块
 *
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class ForumBlockFragment extends Fragment
{

	private ListView listView;
	private RelativeLayout progressLayout;
	// Created in onCreate and refilled in place with clear and addAll on each load; the adapter
	// and the scroll code both index into it.
	List<ForumBlockEntity> blocks;
	private LinearLayout titleLayout;
	private TextView titleCatalogView;
	private ForumBlockAdapter adapter;

	private AppCache cache;
	SharedPreferences prefs;
	// Time in milliseconds of the last successful network load. It is 0 when never saved, which
	// forces a request.
	private long lastUpdateTime;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		blocks = new ArrayList<ForumBlockEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		View rootVlView = inflater.inflate(R.layout.activity_frum, container,
				false);
		cache = AppCache.getInstance(getActivity());
		prefs = getActivity().getSharedPreferences("Note.sample.roiding.com", getActivity().MODE_PRIVATE);
		lastUpdateTime = prefs.getLong("zhutiluntangengxinshijian",0);
		progressLayout = (RelativeLayout) rootVlView.findViewById(R.id.chakanjindu);
		listView = (ListView) rootVlView.findViewById(R.id.group_list);
		titleCatalogView = (TextView) rootVlView.findViewById(R.id.title_layout_catalog);
		titleLayout = (LinearLayout) rootVlView.findViewById(R.id.title_layout);

		long currentTime = System.currentTimeMillis();
		// 缓存超过一天则重新请求
		if (currentTime - lastUpdateTime > 1000 * 60 * 60 * 24)
		{
			loadBlocks(currentTime);
		}
		else
		{
			// Even within the day, a blank cache forces a request.
			if (AppUtils.isBlank(cache.get("luntanbankuai")))
			{
				loadBlocks(currentTime);
			}
			else
			{
				blocks.clear();
				blocks.addAll(ForumJsonParser.parseForumSections(cache.get("luntanbankuai")));
				progressLayout.setVisibility(View.GONE);
				if (blocks.size() > 0)
				{
					if (adapter == null)
					{
						adapter = new ForumBlockAdapter(blocks);
						listView.setAdapter(adapter);
					}
					else
					{
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}


				}


			}
		}
		setupScrollListener();
		return rootVlView;
	}


	// Index of the first visible row on the previous scroll callback; -1 makes the first callback
	// set the header.
	private int lastFirstVisible = -1;
	private void setupScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With one section or none, the header is left untouched.
				if (blocks.size() > 1) {
					String firstVisibleBlock = blockNameAt(firstVisibleItem);
					String nextBlock = blockNameAt(firstVisibleItem + 1);
					// Equals firstVisibleItem + 1 only when the next row starts a new group,
					// because indexOfBlock returns the first index of a title.
					int nextItemIsBlockIndex = indexOfBlock(nextBlock);

					if (firstVisibleItem != lastFirstVisible) {
						// 第一次显示或内容有移动
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						// Clearing the margin first undoes any push left from the previous group
						// before the new title is shown.
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						titleCatalogView.setText(blocks.get(indexOfBlock(firstVisibleBlock)).getCommonTitle());
					}

					if (nextItemIsBlockIndex == firstVisibleItem + 1) {
						// 下一个是板块首，要往上移出屏幕了，如果未移够一整个 View，则往上移一些
						View firstVisibleItemView = view.getChildAt(0);
						if (firstVisibleItemView != null) {
							int titleHeight = titleLayout.getHeight();
							int bottom = firstVisibleItemView.getBottom();
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
							// Example: with a 40 px header and the first row's bottom at 25 px,
							// the margin becomes -15, so the header slides up as the next group's
							// first row reaches it.
							if (bottom < titleHeight) {
								params.topMargin = (int) (float) (bottom - titleHeight);
								titleLayout.setLayoutParams(params);
							} else {
								if (params.topMargin != 0) {
									params.topMargin = 0;
									titleLayout.setLayoutParams(params);
								}
							}
						}
					}

					lastFirstVisible = firstVisibleItem;
				}
			}

			private String blockNameAt(int index) {
				return blocks.get(index).getCommonTitle();
			}

			// Linear search over all sections on every scroll callback. Rows sharing a title must
			// sit together for the first index to mark a group start.
			private int indexOfBlock(String targetBlockName) {
				int index;
				for (index = 0; index < blocks.size(); index++) {
					if (targetBlockName.equals(blocks.get(index).getCommonTitle())) {
						return index;
					}
				}
				return -1;
			}
		});
	}



	private void loadBlocks(final long currentTime)
	{
		RequestParams params = new RequestParams();
		params.put("action", "forum");

		HttpHelper.postWithCallbackLogged(getActivity(), "https://bbs-api.forum.example/interface/app/index.php", params,
				new HttpHelper.StringCallback() {
					@Override
					public void onResult(String result) {
						// On a -1 or blank reply nothing changes, so the progress view stays
						// visible.
						if (!"-1".equals(result)
								&& !AppUtils.isBlank(result)) {
							blocks.clear();
							blocks.addAll(ForumJsonParser
									.parseForumSections(result));
							progressLayout.setVisibility(View.GONE);
							// An empty parse hides the progress view but saves neither the time
							// nor the cache, so the next open requests again.
							if (blocks.size() > 0) {
								SharedPreferences.Editor editor = prefs.edit();
								editor.putLong("zhutiluntangengxinshijian", currentTime);
								editor.commit();
								cache.put("luntanbankuai", result);

								if (adapter == null) {
									adapter = new ForumBlockAdapter(blocks);
									listView.setAdapter(adapter);
								} else {
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} else if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

					}
				});
	}

	private class ForumBlockAdapter extends ListBaseAdapter<ForumBlockEntity> {

		public ForumBlockAdapter(
				List<ForumBlockEntity> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ForumBlockFragment.this.getContext()).inflate(
						R.layout.item_list_view, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.header);
				holder.contentView = (TextView) convertView.findViewById(R.id.example_text_view);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			final ForumBlockEntity block = getItem(position);

			// Example: titles A, A, B show a header at positions 0 and 2 only.
			if (position == indexOfBlock(blockNameAt(position))) {
				// 每个板块第一项要有标题显示
				holder.titleView.setVisibility(View.VISIBLE);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}

			holder.titleView.setText(block.getCommonTitle());
			holder.contentView.setText(block.getTitle());

			// The listener is set again on every bind, so a recycled row opens the section it now
			// shows.
			holder.contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Offline taps show a toast and open nothing.
					if (!AppUtils.isNetworkAvailable(ForumBlockFragment.this.getContext())) {
						Toast.makeText(ForumBlockFragment.this.getContext(), R.string.network_err,
								Toast.LENGTH_SHORT).show();
						return;
					}
					StatisticsUtils.onEvent(getActivity(), "主题论坛-" + block.getTitle());
					Intent intent = new Intent(ForumBlockFragment.this.getContext(),
							JuLeBuDetailActivity.class);
					Bundle b = new Bundle();
					// The detail screen receives the forum id, a fixed category string, the
					// section title and its allow value.
					b.putString("tagid", block.getForumId());
					b.putString("chexingfenlei", "lantanbankuai");
					b.putString("title", block.getTitle());

					b.putInt("allow", block.getAllow());

					intent.putExtras(b);

					ForumBlockFragment.this.getContext().startActivity(intent);
				}
			});


			return convertView;
		}

		private String blockNameAt(int index) {
			return blocks.get(index).getCommonTitle();
		}

		private int indexOfBlock(String targetBlockName) {
			int index;
			for (index = 0; index < blocks.size(); index++) {
				if (targetBlockName.equals(blocks.get(index).getCommonTitle())) {
					return index;
				}
			}
			return -1;
		}

		/**
		 * Kept in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView titleView;
			TextView contentView;
		}

	}

}
