/*
 * Drives a search screen for position listings. Touching the search switch area reveals the input
 * and the stored keyword history. A keyword that is typed or picked from the history starts a
 * paged list request, and its rows fill a load-more list. Separately, the two filter labels fetch
 * provinces, cities and license types into drop-down popups, and the chosen ids are kept in fields
 * that the search button passes to another activity. Network replies arrive in onRequestSuccess
 * keyed by request id, popup choices come back through onEvent, and the keyword history lives in
 * SearchHistory and is saved when the fragment is destroyed.
 */
package com.dramevik.recruitment.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.ui.BaseFragment;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.recruitment.SearchPoiAty;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.CityMdl;
import com.dramevik.recruitment.model.DriveTypeMdl;
import com.dramevik.recruitment.model.PositionMdl;
import com.dramevik.recruitment.model.ProvienceMdl;
import com.dramevik.recruitment.popup.CityPickerPopup;
import com.dramevik.recruitment.popup.DictPickerPopup;
import com.dramevik.recruitment.util.RecruitViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSelectFragment extends BaseFragment {

	/**
	 * Single endpoint for every request here; the action parameter selects province, city,
	 * license-type or position-list data.
	 */
	private static final String DRIVE_REQUIRE_URL = "https://job.m.recruit.example/Api/DriveRequire.aspx?";

	private View noDataView;
	private android.widget.ListView historyList;
	private LoadMoreListView positionList;
	private BaseListAdapter<String> historyAdapter;
	private EditText searchInput;
	private TextView driveTypeText;
	private TextView regionText;
	private View searchArea;
	private View titleBar;
	private BaseListAdapter<PositionMdl> positionAdapter;
	private String keyword;
	/**
	 * Accumulates every page of the current search; showPositions appends to it, and each new
	 * search or cancel clears it first.
	 */
	private List<PositionMdl> positions = new ArrayList<>();
	/**
	 * Next page to request on load-more: set to 2 after a first page and raised by one after each
	 * further page.
	 */
	private int pageIndex = 1;
	/**
	 * Filter ids chosen in the popups; null or empty means no filter of that kind.
	 */
	private String cityId;
	private String driveTypeId;
	/**
	 * Display width in pixels, read once at creation and passed to the row binder.
	 */
	public int screenWidth;

	@Override
	public View onCreateContentView(LayoutInflater inflater) {
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		return inflater.inflate(R.layout.recruit_frg_search_select, null);
	}

	@Override
	public void initViews(View view) {
		titleBar = findView(R.id.fl_dh_top);
		setText(R.id.tv_main_title, "搜索");
		searchArea = findView(R.id.searchArea);
		/** 通过设置触碰监听 触发事件区域打开搜索历史 */
		findView(R.id.searchSwitchArea).setOnTouchListener(
				searchAreaTouchListener);
		findViewAndClick(R.id.tv_cancle);
		searchInput = (EditText) findView(R.id.et_search);

		/** 设置键盘回调监听 */
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							keyword = searchInput.getText().toString();

							if (!TextUtils.isEmpty(keyword)) {// 查询非空
								SearchHistory.getInstance().addKeyword(keyword);
								// 隐藏键盘
								ActivityHelper.hideSoftInput(getActivity());
								// Drops the rows of the previous search before the new first page
								// arrives, because showPositions only appends.
								positions.clear();
								if (positionAdapter != null) {
									positionAdapter.notifyDataSetChanged();
								}
								// 显示等待
								showLoading();
								// A new search always asks for page 1 with 20 rows; 20 is also the
								// size that the FRG_REQ_LIST reply checks to detect the last page.
								loadPositions(FRG_REQ_LIST, keyword, "1", "20");
								return true;
							}
							break;
						case 28:// 清空输入
							searchInput.setText(null);
							break;
						}
						// Empty keywords and other actions are not consumed, so the editor keeps
						// its default handling.
						return false;
					}
				});
		findViewAndClick(R.id.btn_search);
		driveTypeText = (TextView) findViewAndClick(R.id.ruit_persion_tv_mySee);
		regionText = (TextView) findViewAndClick(R.id.ruit_persion_tv_myResume);
		noDataView = findView(R.id.noDataView);
		positionList = (LoadMoreListView) findView(R.id.listViewPosition);
	}

	/**
	 * Returns true for every touch event, so one tap can run this several times; showHistory
	 * tolerates repeats because the list setup and the footer are each added only once.
	 */
	View.OnTouchListener searchAreaTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 显示搜索元素
			searchArea.setVisibility(View.VISIBLE);
			// 打开键盘
			ActivityHelper.showSoftInput(getActivity());
			searchInput.requestFocus();
			// 显示搜索历史
			showHistory();
			return true;
		}
	};

	private void showHistory() {
		// 查询历史
		noDataView.setVisibility(View.GONE);
		positionList.setVisibility(View.GONE);
		// The history list and its adapter are built on first use only.
		if (historyList == null) {
			// 初始化历史列表
			historyList = (ListView) findView(R.id.listView);
			historyAdapter = new BaseListAdapter<String>(getActivity(),
					SearchHistory.getInstance().getHistory(),
					R.layout.recruit_item_drive_type) {

				@Override
				public void convert(ViewHolder holder, String mdl) {
					holder.setText(R.id.tv, "  " + mdl);
					// The keyword is stored as the row tag so the click handler can read it back
					// from the view.
					holder.getConvertView().setTag(mdl);
				}

			};
			historyList.setAdapter(historyAdapter);
			historyList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The clear footer sits after the last keyword, so its position equals
							// the history size; e.g. with 3 keywords, rows 0 to 2 run a search and
							// position 3 clears.
							if (position < SearchHistory.getInstance()
									.getHistory().size()) {
								keyword = view.getTag().toString();
								searchInput.setText(keyword);
								positions.clear();
								showLoading();
								// Unlike the keyboard path, a history pick does not add the
								// keyword again, since it is already stored.
								loadPositions(FRG_REQ_LIST, keyword, "1", "20");
							} else {
								// 清空历史记录
								SearchHistory.getInstance().clearHistory();
								searchInput.setText(null);
								keyword = null;
								historyAdapter.notifyDataSetChanged();
								historyList.setVisibility(View.GONE);
							}
						}
					});
		}
		if (SearchHistory.getInstance().getHistory().size() == 0) {
			historyList.setVisibility(View.GONE);
		} else {
			historyList.setVisibility(View.VISIBLE);
		}
		// 添加清空
		if (SearchHistory.getInstance().getHistory().size() > 0
				&& historyList.getFooterViewsCount() == 0) {
			TextView tv = new TextView(getActivity());
			tv.setText("清空历史记录");

			tv.setGravity(Gravity.CENTER);
			tv.setMinHeight(80);
			tv.setTextSize(15);
			historyList.addFooterView(tv);

		}
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends a page of results; an empty page shows the no-data view only when nothing has been
	 * loaded yet, so an empty later page leaves earlier rows in place.
	 */
	private void showPositions(List<PositionMdl> mdls) {
		historyList.setVisibility(View.GONE);
		if (mdls != null && mdls.size() != 0) {
			noDataView.setVisibility(View.GONE);
			positions.addAll(mdls);
			positionList.setVisibility(View.VISIBLE);
			// The adapter and load-more listener are created once, on the first non-empty page,
			// and reused for every later search.
			if (positionAdapter == null) {
				positionAdapter = new BaseListAdapter<PositionMdl>(
						getActivity(), positions, R.layout.recruit_item_positon) {
					@Override
					public void convert(ViewHolder holder, PositionMdl mdl) {
						RecruitViewHelper.bindItem(holder, mdl,
								SearchSelectFragment.this, screenWidth);
					}
				};
				positionList.setAdapter(positionAdapter);
				positionList
						.setLoadListener(new LoadMoreListView.OnLoadMoreListener() {
							@Override
							public void onLoadMore() {
								// Requests the page held in pageIndex, e.g. "2" right after a
								// first page, always with the current keyword.
								loadPositions(FRG_REQ_LIST_MORE, keyword,
										pageIndex + "", "20");
							}
						});
			}
			positionAdapter.notifyDataSetChanged();
		} else if (positions.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Request ids tag each post so onRequestSuccess can route the reply; the event ids are the
	 * values matched in onEvent.
	 */
	private static final int FRG_REQ_CITY_PROVINCE = 0x1001;
	private static final int FRG_REQ_CITY = 0x1002;
	private static final int FRG_REQ_DRIVE_TYPE = 0x1003;
	private static final int FRG_REQ_LIST = 0x1004;
	private static final int FRG_REQ_LIST_MORE = 0x1005;
	private static final int FRG_EVT_DRIVE_TYPE = 0x1005;
	private static final int FRG_EVT_CITY = 0x1006;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消搜索 返回列表
		case R.id.tv_cancle:
			searchArea.setVisibility(View.GONE);
			searchInput.clearFocus();
			ActivityHelper.hideSoftInput(getActivity());
			searchInput.setText(null);
			positions.clear();
			if (positionAdapter != null) {
				positionAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.content:
			PositionMdl mdl = (PositionMdl) v.getTag();
			// The viewed id is recorded only when the helper reports that the detail was opened.
			if (RecruitViewHelper.openDetailIfOnline(getActivity(), mdl)) {
				SearchHistory.getInstance().addViewed(mdl.getRid());
				positionAdapter.notifyDataSetChanged();
			}
			break;
		// 地区选择
		case R.id.ruit_persion_tv_myResume:
			loadProvinces();
			break;
		// 驾照类型选择
		case R.id.ruit_persion_tv_mySee:
			loadDriveTypes();
			break;
		// 搜索
		case R.id.btn_search:
			Intent data = new Intent(getActivity(), SearchPoiAty.class);
			// At least one filter is required; cityId and driveTypeId are then passed as they are,
			// even when null, while the province id is added only when a province is picked.
			if (TextUtils.isEmpty(cityId) && TextUtils.isEmpty(driveTypeId)
					&& province == null) {
				ToastUtils.showCustomToast(getActivity(), "请选择搜索的内容");
				break;
			}
			if (province != null) {
				data.putExtra(ProvienceMdl.class.getName(),
						province.getProviceId());
			}
			data.putExtra(CityMdl.class.getName(), cityId);
			data.putExtra(DriveTypeMdl.class.getName(), driveTypeId);
			startActivity(data);
			break;
		// 重置地区选择
		case R.id.pop_reset:
			// Reached through the reset listener that the province reply registers on the city
			// popup; clears the province, the city and the label together.
			cityPopup.dismiss();
			cityId = null;
			regionText.setText(null);
			province = null;
			break;
		}
	}

	@Override
	public void onEvent(int what, Object... objs) {
		switch (what) {
		// 驾照类型选定
		case FRG_EVT_DRIVE_TYPE:
			DriveTypeMdl drive = (DriveTypeMdl) objs[0];
			// An entry without a card id clears the label and leaves driveTypeId null.
			if (drive.getCardId() != null) {
				driveTypeText.setText(drive.getCardName());
			} else {
				driveTypeText.setText(null);
			}
			driveTypeId = drive.getCardId();
			break;
		// 城市选定
		case FRG_EVT_CITY:
			// A city is accepted only after a province was picked; the label then reads the
			// province name, four spaces and the city name.
			if (province != null) {
				CityMdl city = (CityMdl) objs[0];
				regionText
						.setText(province.getProviceName() + "    "
								+ city.getCityName());
				cityId = city.getCityId();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 搜查历史记录存储
		SearchHistory.getInstance().saveHistory();

	}

	@Override
	public void onRequestSuccess(int requestId, JSONObject jo) {
		switch (requestId) {
		case FRG_REQ_CITY_PROVINCE:
			try {
				// The city popup is created on the first province reply and reused; it is opened
				// before the data is read, so a bad reply still leaves it open.
				cityPopup = cityPopup == null ? new CityPickerPopup(
						getActivity()) : cityPopup;
				cityPopup.showAsDropDown(titleBar);
				String provinces = jo.getString("data");
				List<ProvienceMdl> pms = JSON.parseArray(provinces,
						ProvienceMdl.class);
				// 绑定listener
				cityPopup.setResetListener(this);
				cityPopup.showProvinces(pms, provinceClickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FRG_REQ_CITY:
			try {
				String cities = jo.getString("data");
				List<CityMdl> cs = JSON.parseArray(cities, CityMdl.class);
				// cityPopup exists here because a city request is only sent from a province click
				// in that popup.
				cityPopup.showCities(cs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FRG_REQ_DRIVE_TYPE:
			try {
				String drives = jo.getString("data");
				List<DriveTypeMdl> dcs = JSON.parseArray(drives,
						DriveTypeMdl.class);
				driveTypePopup = driveTypePopup == null ? new DictPickerPopup(
						getActivity()) : driveTypePopup;
				driveTypePopup.showAsDropDown(titleBar);
				DriveTypeMdl driveTypeMdl = new DriveTypeMdl();
				driveTypeMdl.setCardName("重置");
				// A reset entry with only a name is put first in the list the popup shows.
				dcs.add(0, driveTypeMdl);
				driveTypePopup.showDriveTypes(dcs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FRG_REQ_LIST:
			try {
				String lists = jo.getString("data");
				List<PositionMdl> mdls = JSON.parseArray(lists,
						PositionMdl.class);
				// A first page resets paging so the next load-more asks for page 2.
				pageIndex = 2;
				showPositions(mdls);
				// Fewer than 20 rows, or none, means there is no further page, so load-more is
				// paused.
				if (mdls == null || mdls.size() < 20) {
					positionList.onLoadFinished(false);
					// 列表暂停加载更多
					positionList.pauseLoadMore();
				}
				positionList.hideLoadingLayout();
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply shows the no-data view.
				noDataView.setVisibility(View.VISIBLE);
			}
			break;
		case FRG_REQ_LIST_MORE:
			try {
				String lists = jo.getString("data");
				List<PositionMdl> mdls = JSON.parseArray(lists,
						PositionMdl.class);
				// Counts the page just received, e.g. after page 2 arrives the next request asks
				// for 3.
				pageIndex++;
				showPositions(mdls);

				if (mdls == null || mdls.size() < 20) {
					positionList.onLoadFinished(false);
					// 列表暂停加载更多
					positionList.pauseLoadMore();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hides the footer whether or not the reply parsed.
			positionList.hideLoadingLayout();
			break;
		}

	}

	@Override
	public void onRequestFailed(int requestId) {
		// A failed load-more hides the footer, so the page can be asked for again.
		if (requestId == FRG_REQ_LIST_MORE) {
			positionList.hideLoadingLayout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the position rows on return, e.g. after a detail was opened from one of them.
		if (positionAdapter != null)
			positionAdapter.notifyDataSetChanged();
	}

	private void loadProvinces() {
		showLoading();
		post(FRG_REQ_CITY_PROVINCE, DRIVE_REQUIRE_URL, "action", "getprovince");
	}

	private void loadDriveTypes() {
		showLoading();
		post(FRG_REQ_DRIVE_TYPE, DRIVE_REQUIRE_URL, "action", "getdrivecard");
	}

	/**
	 * All paging values travel as strings; the current user id is sent with every list request.
	 */
	private void loadPositions(int requestId, String key, String page,
			String pageSize) {
		post(requestId, DRIVE_REQUIRE_URL, "action", "requirementlist",
				"pageIndex", page, "pageSize", pageSize, "position", key,
				"userId", UserUtil.getUid(getActivity()));
	}

	private AdapterView.OnItemClickListener provinceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			province = (ProvienceMdl) view.getTag();
			// A city of the earlier province no longer goes with this one.
			cityId = null;
			view.setBackgroundColor(getResources().getColor(R.color.white1));
			regionText.setText(null);
			// The label shows only the province until a city is chosen.
			regionText.setText(province.getProviceName());
			// 给popup指定选中
			cityPopup.setSelectedView(view);
			// 获取城市列表
			showLoading();
			// Asks for the cities of the picked province; the reply fills the popup that is
			// already open.
			post(FRG_REQ_CITY, DRIVE_REQUIRE_URL, "action", "getcity",
					"procinceId", province.getProviceId());
		}
	};

	/**
	 * Province picked in the city popup; null means none, and the reset button clears it.
	 */
	ProvienceMdl province;
	private DictPickerPopup driveTypePopup;
	private CityPickerPopup cityPopup;
}
