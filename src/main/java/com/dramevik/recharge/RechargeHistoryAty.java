/*
 * Shows the signed-in user's recharge order history as a paged list grouped by month. initView
 * requests the first page, and each server reply goes through onResult into parseOrders.
 * parseOrders appends a month header row, then that month's orders, to the shared orders list and
 * advances currentPage. Scrolling to the end calls onLoadMore, which requests currentPage, so the
 * page counter must move only in parseOrders. The adapter draws header rows and order rows from
 * the same list, telling them apart by whether month is set, and a tap on an order row opens its
 * detail screen.
 */
package com.dramevik.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadMoreListView;
import com.dramevik.recharge.model.OrderHistoryModel;
import com.dramevik.recharge.pay.OrderNavigator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryAty extends BaseFragmentActivity implements
		LoadMoreListView.OnLoadMoreListener {

	private LoadMoreListView listView;

	private BaseListAdapter<OrderHistoryModel> adapter;

	/**
	 * Next page to request; reset to 1 for a reload and incremented by parseOrders after each page
	 * that is not the last.
	 */
	private int currentPage = 1;

	/**
	 * Total pages reported by the latest reply; compared with currentPage to decide when to stop
	 * loading more.
	 */
	private int pageCount;
	private View noDataView;

	/**
	 * Backing list shared by the adapter, the click listener and parseOrders; rows with a
	 * non-empty month are headers and all others are orders.
	 */
	List<OrderHistoryModel> orders = new ArrayList<OrderHistoryModel>();

	@Override
	public void setLayout() {
		setContentView(R.layout.recharge_aty_history);
	}

	@Override
	public void initView() {
		findViewAndClick(R.id.top_back);
		setText(R.id.forum_circle_title_tv, "充值记录");
		noDataView = findView(R.id.noDataView);
		initList();
		showLoading();
		loadFirstPage();
	}

	private void initList() {
		listView = (LoadMoreListView) findView(R.id.listView);
		listView.setLoadListener(this);
		adapter = new BaseListAdapter<OrderHistoryModel>(this, orders,
				R.layout.recharge_item_history) {

			@Override
			public void convert(ViewHolder holder, OrderHistoryModel item) {
				// A non-empty month marks a header row: only the month label is shown, and the
				// order area and divider are hidden because a recycled view may still have them
				// visible.
				if (!TextUtils.isEmpty(item.getMonth())) {
					holder.setTextView(R.id.deal_tv_mouth, item.getMonth())
							.setVisibility(View.VISIBLE);
					holder.getView(R.id.realArea).setVisibility(View.GONE);
					holder.getView(R.id.deal_line).setVisibility(View.GONE);
				} else {
					if (item.getType() == 1) {
						holder.setBackgroundRes(R.id.deal_img,
								R.mipmap.bbs_news_buy_youka);
						String num = item.getNum();
						// Numbers longer than 10 characters are masked to the first 3 and last 2,
						// e.g. 12345678901 becomes 123****01; shorter or null numbers show the
						// name alone.
						if (num != null && num.length() > 10) {
							holder.setTextView(
									R.id.deal_tv_content,
									item.getName() + "-"
											+ num.substring(0, 3)
											+ "****"
											+ num.substring(num.length() - 2,
													num.length()));
						} else {
							holder.setTextView(R.id.deal_tv_content,
									item.getName());
						}

					} else {
						// Every type other than 1 shows the name and the unmasked number.
						holder.setBackgroundRes(R.id.deal_img,
								R.mipmap.bbs_news_buy_chongzhi);
						holder.setTextView(R.id.deal_tv_content,
								item.getName() + "-" + item.getNum());
					}
					holder.getView(R.id.deal_tv_mouth).setVisibility(View.GONE);
					holder.getView(R.id.realArea)
							.setVisibility(View.VISIBLE);
					// Day and time are both parsed from the same time string; if it does not match
					// the expected pattern both come out empty, so the day label reads just 日.
					holder.setTextView(R.id.deal_tv_data,
							formatDay(item.getTime()) + "日");
					holder.setTextView(R.id.deal_tv_time,
							formatTime(item.getTime()));
					holder.setTextView(R.id.deal_tv_money,
							"-" + item.getPay_price());
					TextView tv_fail = (TextView) holder
							.getView(R.id.deal_tv_fail);

					// The status label is hidden only for status 1; every other status shows a
					// label whose text and color are chosen below.
					if (item.getTopup_status() == 1) {
						tv_fail.setVisibility(View.GONE);
					} else {
						tv_fail.setVisibility(View.VISIBLE);

					}

					// Status -1 reads as awaiting payment in orange while isclose is 0, and as
					// closed in grey otherwise; any other status shows the server's msg in grey.
					if (item.getTopup_status() == -1) {
						if (item.getIsclose() == 0) {
							tv_fail.setTextColor(getResources().getColor(
									R.color.reruit_orange));
							tv_fail.setText("等待支付");
						}else{
							tv_fail.setTextColor(getResources().getColor(
									R.color.color_grey_999999));
							tv_fail.setText("交易关闭");
						}
						
					} else {
						tv_fail.setTextColor(getResources().getColor(
								R.color.color_grey_999999));
						tv_fail.setText(item.getMsg());
					}
					View line = holder.getView(R.id.deal_line);
					line.setVisibility(View.VISIBLE);

					// 下一项是月份标题或本项为最后一项时不显示分割线
					int p = holder.getPosition() + 1;
					if (p < orders.size()) {
						if (!TextUtils.isEmpty(orders.get(p).getMonth())) {
							line.setVisibility(View.GONE);
						}
					}

					if (holder.getPosition() == orders.size() - 1) {
						line.setVisibility(View.GONE);
					}
				}

			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows do nothing when tapped; only order rows open the detail screen.
				if (TextUtils.isEmpty(orders.get(position).getMonth())) {
					OrderNavigator.openOrderDetail(RechargeHistoryAty.this,
							orders.get(position));
				}
			}
		});

	}

	/**
	 * Reformats a string of pattern yyyy/MM/dd HH:mm to just HH:mm, returning an empty string when
	 * it cannot be parsed.
	 */
	public String formatTime(String str) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		String s = "";
		try {
			s = sdf2.format(sdf.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Same parse as formatTime but keeps only the two-digit day of the month.
	 */
	public String formatDay(String str) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
		String s = "";
		try {
			s = sdf2.format(sdf.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Resets the page counter before posting so a reload always asks for page 1 with 20 rows; the
	 * reply arrives in onResult under request code 4097.
	 */
	private void loadFirstPage() {
		currentPage = 1;
		post(4097,
				"https://cz.recharge.example/v1.0/api/userorder.ashx?action=getorder",
				new String[] { "userid", UserUtil.getUid(), "pagesize", "20",
						"currentpage", currentPage + "" });
	}

	@Override
	public void onLoadMore() {
		// Asks for currentPage, which parseOrders has already moved past the last loaded page; the
		// reply comes back under 4098 and is appended.
		post(4098,
				"https://cz.recharge.example/v1.0/api/userorder.ashx?action=getorder",
				new String[] { "userid", UserUtil.getUid(), "pagesize", "20",
						"currentpage", currentPage + "" });
	}

	@Override
	public void onEvent2(int i, Object... args) {
		switch (i) {
		case 4097:
			// Event 4097 triggers a full reload from page 1.
			loadFirstPage();
			break;

		}
	}

	@Override
	public void onResult(int i, JSONObject jo) {

		// A reply whose status is not 1 is only logged, leaving the list and the empty view
		// unchanged.
		if (jo.optInt("status") != 1) {
			Logger2.logMessage("请求数据失败：" + jo.toString());
			return;
		}

		switch (i) {
		// 加载首页
		case 4097:
			// A first-page reply replaces the list, then shows either the list or the empty view
			// depending on whether any rows were parsed.
			orders.clear();
			parseOrders(jo);
			if (orders == null || orders.size() == 0) {
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}

			break;

		case 4098:
			// A load-more reply is appended without clearing, and the empty view is left alone.
			parseOrders(jo);
			break;

		}
	}

	@Override
	public void onFailure(int i, String str) {
		switch (i) {
		// Only a failed first page shows the empty view; a failed load-more keeps the rows already
		// shown.
		case 4097:
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			break;

		}
	}

	private void parseOrders(JSONObject jo) {

		// A missing pagecount reads as 0.
		pageCount = jo.optInt("pagecount");

		JSONArray arry = jo.optJSONArray("list");
		if (arry != null && arry.length() > 0) {
			for (int i = 0; i < arry.length(); i++) {
				JSONObject j = arry.optJSONObject(i);

				// 每个月份先插入一条标题项，再追加该月的订单
				OrderHistoryModel model = new OrderHistoryModel();
				model.setMonth(j.optString("Month"));
				// The header is skipped when orders already holds an equal model, as judged by
				// OrderHistoryModel's equals, so a month that continues on the next page can avoid
				// a second header.
				if (!orders.contains(model)) {
					orders.add(model);
				}
				// The content field is itself a JSON array string of orders, parsed with fastjson
				// and appended after its header.
				List<OrderHistoryModel> items = JSON.parseArray(j.optString("content"),
						OrderHistoryModel.class);
				orders.addAll(items);
			}
		}

		adapter.notifyDataSetChanged();
		// On the last page further loading is paused, and with fewer than 10 rows in total the
		// loading footer is simply hidden; otherwise the counter advances, e.g. with pagecount 3
		// the requests go 1, 2, 3 and loading stops after page 3.
		if (pageCount == currentPage) {
			listView.pauseLoadMore();
			if (orders.size() < 10) {
				listView.hideLoadingLayout();
			} else {
				listView.onLoadFinished(false);
			}
		} else {
			listView.hideLoadingLayout();
			currentPage++;
		}

	}

}
