/*
 * Shows a list of articles grouped by day, fetched page by page over HTTP, with pull-to-refresh
 * and load-more. Refresh and load-more each start a LoadArticlesTask. Its onPreExecute builds the
 * request URL from the fragment's shared lastRequestTime, which moves back in time with each page.
 * The task only passes that URL on, and onResult fetches it through HttpHelper with the app
 * version appended. parseArticles flattens the reply into row maps, with a date header row before
 * each day's articles. These rows replace the adapter's data on refresh and are appended to it on
 * load-more.
 */
package com.dramevik.circle.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.adapter.ThreadListAdapter;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListFragment2 extends Fragment implements
		RefreshLayout.OnRefreshListener
		, LoadMoreListView.OnLoadMoreListener {
	private LoadMoreListView listView;
	private List<Map<String, Object>> articles;
	private ThreadListAdapter adapter;
	private RefreshLayout refreshLayout;
	private RelativeLayout loadingLayout;
	private String baseUrl = "";
	/**
	 * Each task's onPreExecute writes this and copies it into that task's taskUrl, so a later task
	 * rebuilding it does not change the URL an earlier task fetches.
	 */
	private String requestUrl = "";
	/**
	 * Cursor in epoch seconds for the next load-more date. Each refresh sets it to now minus 7
	 * days, and each load-more moves it back 2 more days.
	 */
	long lastRequestTime = System.currentTimeMillis() / 1000;

	/**
	 * Must run before the list or layouts are used, since it also registers this fragment as the
	 * refresh and load-more listener.
	 */
	public void initViews(View view) {
		loadingLayout = (RelativeLayout) view.findViewById(R.id.chakanjindu);
		adapter = new ThreadListAdapter(getActivity());
		refreshLayout = (RefreshLayout) view
				.findViewById(R.id.ten_hot_forum_refresh_layout);
		listView = (LoadMoreListView) view.findViewById(R.id.xListView);
		refreshLayout.setRefreshListener(this);
		listView.setLoadListener(this);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra,
				container, false);
		initViews(view);
		// When offline no request is made, so the loading view is hidden here instead of by the
		// reply callback.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			new LoadArticlesTask(1).execute(new Void[0]);
		} else
		{
			loadingLayout.setVisibility(View.GONE);
		}
		this.listView.setAdapter(adapter);
		return view;
	}

	public void parseArticles(String result) throws JSONException {

		// A new list is made on every parse, so after a load-more it holds only the newly received
		// days, which is exactly what appendData is given.
		this.articles = new ArrayList();
		JSONArray days = new JSONObject(result).getJSONArray("articleList");
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.optJSONObject(i);
			JSONArray dayArticles = day.getJSONArray("articlelist");
			String dateStr = day.getString("date");
			// A date without a dash is taken as epoch seconds and formatted; any other string is
			// used as it is.
			if (!dateStr.contains("-"))
			{
				dateStr = formatDate(dateStr, "yyyy-MM-dd");
			}
			// 每天的列表前加一条日期标题
			Map dateRow = new HashMap();
			dateRow.put("date", dateStr);
			dateRow.put("id", "");
			dateRow.put("title", dateStr);
			dateRow.put("poster", "");
			dateRow.put("datime", "");
			dateRow.put("ad_url", "ad");
			dateRow.put("ad_src", "ad");
			dateRow.put("ad_icon", "ad");
			dateRow.put("ad_description", "ad");
			// Header rows are flagged as non-ads and have an empty id; their ad fields hold
			// placeholder strings.
			dateRow.put("is_ad", "false");
			this.articles.add(dateRow);
			for (int j = 0; j < dayArticles.length(); j++) {

				Map row = new HashMap();
				JSONObject article = dayArticles.optJSONObject(j);
				// An article counts as an ad only if isAd is present and true; a missing key means
				// a normal article.
				if (article.has("isAd") && article.getBoolean("isAd"))
				{
					String url = article.getString("url");
					String title = article.getString("title");
					String src = article.getString("src");
					String icon = article.getString("icon");
					String description = article.getString("description");
					row.put("id","ad");
					row.put("title",title);
					row.put("poster","ad");
					row.put("datime", "ad");
					row.put("date", dateStr);
					row.put("ad_url", url);
					row.put("ad_src", src);
					row.put("ad_icon", icon);
					row.put("ad_description", description);
					row.put("is_ad", "true");
					// The position is the 1-based index of the day block, not of the article, so
					// an ad in the second day gets "2".
					row.put("ad_position", ""+(i+1));
				}
				else {
					String id = article.getString("id");
					String ranking = article.getString("ranking");
					String title = article.getString("title");
					String poster = article.getString("poster");
					row.put("id", id);
					row.put("title", title);
					row.put("poster", poster);
					// The ranking is stored under the datime key, and normal rows carry posterId
					// but no ad_description.
					row.put("datime", ranking);
					row.put("date", dateStr);
					row.put("ad_url", "ad");
					row.put("ad_src", "ad");
					row.put("ad_icon", "ad");
					row.put("is_ad", "false");
					row.put("posterId", article.getString("posterID"));
				}
				this.articles.add(row);
			}
		}

	}

	/**
	 * Expects date as decimal epoch seconds, scales it to milliseconds and formats it in the
	 * default time zone. A non-numeric string throws NumberFormatException.
	 */
	public String formatDate(String date, String timeFormat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
		Long time = Long.parseLong(date) * 1000;
		return dateFormat.format(new Date(time));
	}


	@Override
	public void onRefresh() {
		// Waits 800 ms on the refresh layout's handler, then scrolls to the top and reloads as a
		// refresh.
		this.refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
				new LoadArticlesTask(1).execute(new Void[0]);
			}
		}, 800L);
	}


	@Override
	public void onLoadMore() {
		new LoadArticlesTask(2).execute(new Void[0]);
	}


	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	class LoadArticlesTask extends AsyncTask {
		// 1 为刷新，2 为加载更多
		private int pageType;
		private String taskUrl;

		@Override
		protected Object doInBackground(Object[] params) {
			// Does no network work itself: it returns the URL fixed in onPreExecute, which
			// onPostExecute hands to onResult on the main thread.
			return getRequestUrl((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		public LoadArticlesTask(int pageType) {
			this.pageType = pageType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Example: a refresh requests today's date with count 7 and sets the cursor to now
			// minus 604800 s. The next load-more requests that date with count 2 and moves the
			// cursor back a further 172800 s.
			if (this.pageType == 1) {
				listView.resetFooter();
				String timeStr = Long.toString(System.currentTimeMillis() / 1000);
				String dateStr = formatDate(timeStr, "yyyy-MM-dd");
				requestUrl = baseUrl + "7&date=" + dateStr;
				lastRequestTime = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 7;
			} else if (pageType == 2) {
				String timeStr = Long.toString(lastRequestTime);
				String dateStr = formatDate(timeStr, "yyyy-MM-dd");
				requestUrl = baseUrl + "2&date=" + dateStr;
				lastRequestTime -= 60 * 60 * 24 * 2;
			}
			// Any other pageType leaves requestUrl unchanged, so the task reuses the last URL
			// built.
			taskUrl = requestUrl;
		}

		protected String getRequestUrl(Void[] params) {
			return taskUrl;
		}

		protected void onResult(String result) {
			super.onPostExecute(result);

			// The URL here is the one doInBackground returned, with the cached version name added
			// as a query parameter.
			HttpHelper.getWithCallbackContext(
					getActivity(), result + "&version="
							+ InstallUtil.getCachedVersionName(getActivity()),
					new HttpHelper.StringCallback() {
						@Override
						public void onResult(String s) {
							// A "-1" reply only ends the refresh and hides the loading view; a
							// blank one also ends load-more with false.
							refreshLayout.refreshComplete();
							loadingLayout.setVisibility(View.GONE);
							if (!"-1".equals(s))
							{
								if (AppUtils.isBlank(s))
								{
									listView.onLoadFinished(false);
								}else
								{
									try {
										parseArticles(s);
										// A refresh replaces the adapter's rows, while a load-more
										// appends only the new page.
										if (pageType ==1)
										{
											adapter.setData(articles);
										}else if (pageType ==2)
										{
											adapter.appendData(articles);
										}

										adapter.notifyDataSetChanged();
										listView.hideLoadingLayout();
									} catch (JSONException e) {
										e.printStackTrace();
										listView.hideLoadingLayout();
									}
								}
							}
						}
					});
		}
	}
}
