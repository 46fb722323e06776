/*
 * Loads a city list passed in as a JSON string in the launching intent's extra (keyed by the
 * CityModel class name), then filters it when the keyboard's search action or the search button
 * fires. Matches appear in a list with the keyword highlighted; an empty result shows a no-data
 * view instead. Tapping a match that has an id sends it through EventDispatcher under the
 * forum_aty_local_list layout id and returns to CreateForumAreaAty, whose onEvent picks it up. The
 * keyword and searchResults fields tie the steps together: searching fills them, and row rendering
 * and item clicks read them.
 */
package com.dramevik.circle.forum.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.ActivityManager2;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAty extends BaseFragmentActivity {

	private View clearButton;
	private EditText searchEdit;
	private ListView listView;
	private View noDataView;

	private BaseListAdapter<CityModel> cityAdapter;
	private List<CityModel> allCities;
	/**
	 * Latest filtered list; the item click listener indexes into it, so it must be the same list
	 * that was last handed to showResults.
	 */
	List<CityModel> searchResults;
	/**
	 * Set before each search; convert reads it while rendering rows to decide what to highlight.
	 */
	public String keyword;
	@Override
	public void initLayout() {
		setContentView(R.layout.forum_aty_city_serch);

		// Parsed once; every later search iterates this list rather than re-reading the intent.
		allCities = JSON.parseArray(getIntent().getStringExtra(CityModel.class.getName()), CityModel.class);
	}

	@Override
	public void initViews() {

		findViewAndClick(R.id.forum_circle_title_back_iv);
		clearButton = findViewAndClick(R.id.forum_search_right);
		findViewAndClick(R.id.forum_search_cancle);
		

		listView = (ListView) findView(R.id.listView);
		noDataView = findView(R.id.noData);
		searchEdit = (EditText) findView(R.id.top_edt);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:

					keyword = searchEdit.getText().toString();

					// With an empty keyword nothing is searched and the method returns false,
					// leaving the action to the editor's default handling.
					if (!TextUtils.isEmpty(keyword)) {
						searchResults = new ArrayList<>();
						// A city with an id matches when its name contains the keyword; otherwise
						// it matches when the keyword contains its firstchar in original, lower or
						// upper case. For example, firstchar "B" with keyword "bj" matches through
						// the lowercase form. Entries without an id can be listed but are ignored
						// on click.
						for (CityModel model : allCities) {
							if (model.getId() != null && model.getCity().contains(keyword)) {
								searchResults.add(model);
							} else if (model.getFirstchar() != null && (keyword.contains(model.getFirstchar()) || keyword.contains(model.getFirstchar().toLowerCase()) || keyword.contains(model.getFirstchar().toUpperCase()))) {
								searchResults.add(model);
							}
						}

						showResults(searchResults);
						ActivityHelper.hideSoftInput(CitySearchAty.this);
						// Returning true consumes the search action after results are shown.
						return true;
					}
					break;

				case KeyEvent.KEYCODE_CLEAR:
					searchEdit.setText(null);
					break;
				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the field has text.
				if (!TextUtils.isEmpty(s.toString())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Toggles between the list and the no-data view, then builds a fresh adapter on every call
	 * instead of updating an existing one.
	 */
	private void showResults(List<CityModel> cities) {
		if (cities == null || cities.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}
		cityAdapter = new BaseListAdapter<CityModel>(this, cities, R.layout.forum_item_city) {

			@Override
			public void convert(ViewHolder holder, CityModel item) {
				holder.getView(R.id.tv_index).setVisibility(View.GONE);

				TextView cityView = (TextView) holder.getView(R.id.tv_city);
				// An exact name match is rendered as the highlighted keyword alone.
				if (TextUtils.equals(keyword, item.getCity())) {
					cityView.setText(ActivityHelper.highlightKeyword("", "", keyword, ""));
				} else {
					// When the name contains the keyword, the text around its first occurrence is
					// passed to highlightKeyword together with the keyword, so that occurrence is
					// marked.
					if (item.getCity().contains(keyword)) {
						String city = item.getCity();
						String[] citys = city.replaceFirst(keyword, "").split("");
						if (citys.length == 1) {
							if (item.getCity().startsWith(keyword)) {
								cityView.setText(ActivityHelper.highlightKeyword("", "", keyword, citys[0]));
							} else {
								cityView.setText(ActivityHelper.highlightKeyword("", citys[0], keyword, ""));
							}
						} else {
							cityView.setText(ActivityHelper.highlightKeyword("", citys[0], keyword, citys[1]));
						}
					} else {
						// Names matched only through firstchar are shown without highlighting.
						cityView.setText(item.getCity());
					}
				}
				if (holder.getPosition() == cities.size() - 1) { // 最后一项隐藏分隔线
					holder.getView(R.id.line).setVisibility(View.GONE);
				} else {
					holder.getView(R.id.line).setVisibility(View.VISIBLE);
				}
			}

		};

		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int idx, long id) {
				CityModel model = searchResults.get(idx);
				// Entries without an id do nothing on click.
				if (model.getId() != null) {
					EventDispatcher.notifyListeners(R.layout.forum_aty_local_list, model);
					ActivityManager2.getInstance().backToActivity(CitySearchAty.this, CreateForumAreaAty.class);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clear button; emptying the field also hides this button through the text watcher.
		case R.id.forum_search_right:
			searchEdit.setText(null);
			break;
		// Runs the same search as the keyboard search action.
		case R.id.forum_search_cancle:

			keyword = searchEdit.getText().toString();

			if (!TextUtils.isEmpty(keyword)) {
				searchResults = new ArrayList<>();
				for (CityModel model : allCities) {
					if (model.getId() != null && model.getCity().contains(keyword)) {
						searchResults.add(model);
					} else if (model.getFirstchar() != null && (keyword.contains(model.getFirstchar()) || keyword.contains(model.getFirstchar().toLowerCase()) || keyword.contains(model.getFirstchar().toUpperCase()))) {
						searchResults.add(model);
					}
				}
				
				showResults(searchResults);
				ActivityHelper.hideSoftInput(CitySearchAty.this);
				
			}
			break;

		case R.id.forum_circle_title_back_iv:
			finish();
			break;
		}
	}

	/**
	 * No events are handled here.
	 */
	@Override
	public void onEvent(int what, Object... data) {

	}

}
