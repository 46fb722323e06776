/*
 * Menu page that lists truck classes, grouped by subclass, for the brand cached under
 * "BrandPager". The response arrives through a Handler and is flattened so that each car class
 * becomes one row carrying its subclass id and name. getView shows a subclass header only above
 * the first row of each group. The selection is cached under PAGER_NAME as
 * "subclassId,carClassId". Picking a different class also clears the cached product and resets the
 * product item text, because ProductPager builds its request from that pair.
 */
package com.dramevik.circle.menu.pager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.base.ViewController;
import com.dramevik.circle.entity.LpbcTruckClassEntity;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.circle.fragment.LowPriceBuyCarMenuFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.DigitUtils;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.view.LowPriceBuyCarMainItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TruckClassPager extends ViewController implements
		AdapterView.OnItemClickListener
{
	public static final String PAGER_NAME = "TruckClassPager";
	private ListView menuList;
	private TruckClassAdapter truckClassAdapter;
	private List<LpbcTruckClassEntity> items;

	private String brandId;
	/**
	 * The current selection, parsed from the cached value in initViews. Both stay null when
	 * nothing is cached, so no row is checked and any first tap counts as a change in onItemClick.
	 */
	private String carClassId;
	private String subclassId;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String result = (String) msg.obj;

			try
			{
				// Uses the throwing JSONObject getters, so any missing key jumps to the catch
				// block, and notifyDataSetChanged on the line below is not reached.
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				if (status.equals("1"))
				{
					// Each data element is a subclass with SubclassID, SubclassName and a list of
					// car classes. One entity is appended per car class, so a subclass with three
					// classes yields three consecutive rows sharing its id and name. items is not
					// cleared here, so a second response on the same instance appends to the
					// existing rows.
					JSONArray dataArray = json.getJSONArray("data");
					if (dataArray != null && dataArray.length() > 0)
					{
						for (int i = 0; i < dataArray.length(); i++)
						{
							JSONObject obj1 = dataArray.getJSONObject(i);
							String subclassID = obj1.getString("SubclassID");
							String subclassName = obj1
									.getString("SubclassName");
							JSONArray carClassList = obj1.getJSONArray("list");
							for (int j = 0; j < carClassList.length(); j++)
							{
								LpbcTruckClassEntity entity = new LpbcTruckClassEntity();
								JSONObject obj2 = carClassList.getJSONObject(j);
								entity.setSubclassName(subclassName);
								entity.setSubclassId(subclassID);
								entity.setCarClassId(obj2.getString("carClassId"));
								entity.setCarClassName(obj2
										.getString("carClassName"));
								Logger2.info(PAGER_NAME,
										entity.getCarClassId());
								items.add(entity);
							}
						}
					}
				}
				truckClassAdapter.notifyDataSetChanged();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	};

	public TruckClassPager(Activity activity)
	{
		super(activity);
	}

	@Override
	public View createView()
	{
		View view = View.inflate(activity, R.layout.pager_truckclass_list, null);
		Logger2.info(PAGER_NAME, "~~~~~~~~~TruckClassPager~~~~~~~~~~~");
		return view;
	}

	@Override
	public void initData()
	{
		initViews();
		brandId = SharedPrefsCache.getCache(activity, "BrandPager");
		String url = ApiUrls.clueListUrl + "?type=2" + "&brandId=" + brandId;
		HttpHelper.getWithCallbackContext(activity, url,
				new HttpHelper.StringCallback()
				{
					@Override
					public void onResponse(String result)
					{
						if (!result.equals("-1") && !AppUtils.isBlank(result))
						{
							Message msg = Message.obtain();
							msg.obj = new String(result);
							handler.sendMessage(msg);
						}
					}
				});
		bindListeners();
	}

	/**
	 * Restores the saved pair before the list is built, so the first draw already marks the
	 * selection.
	 */
	private void initViews()
	{
		String truckClassResult = SharedPrefsCache.getCache(activity,
				TruckClassPager.PAGER_NAME);
		Logger2.info(PAGER_NAME, truckClassResult);
		if (!TextUtils.isEmpty(truckClassResult))
		{
			String[] results = truckClassResult.split(",");
			subclassId = results[0];
			carClassId = results[1];
		}

		menuList = (ListView) activity.findViewById(R.id.lv_menu_truckclass);
		items = new ArrayList<LpbcTruckClassEntity>();
		truckClassAdapter = new TruckClassAdapter(items);
		menuList.setAdapter(truckClassAdapter);
	}

	private void bindListeners()
	{
		menuList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		LowPriceBuyCarMainFragment mainFragment = (LowPriceBuyCarMainFragment) activity
				.getFragmentManager().findFragmentByTag("main");
		LowPriceBuyCarMainItemView truckClassItem = mainFragment
				.getTruckClassItem();
		mainFragment.getTruckClassItem().setMainText(
				items.get(position).getCarClassName());

		// 如果不是原来选中的车型,需要清空产品
		if (!items.get(position).getSubclassId().equals(subclassId)
				|| !items.get(position).getCarClassId().equals(carClassId))
		{
			// A new class is any row where either id differs from the stored pair. For example,
			// subclass 12 with car class 346 instead of 345 counts as new. In that case the cached
			// product id is emptied, so ProductPager marks nothing as selected.
			truckClassItem.setMainText(items.get(position).getCarClassName());
			mainFragment.getProductItem().setMainText(
					activity.getResources().getString(R.string.main_product));
			SharedPrefsCache.putCache(activity, ProductPager.PAGER_NAME, "");
		}
		// Saved as "subclassId,carClassId", the format that initViews here and in ProductPager
		// split on the comma.
		SharedPrefsCache.putCache(activity, PAGER_NAME,
				items.get(position).getSubclassId() + ","
						+ items.get(position).getCarClassId());
		((LowPriceBuyCarMenuFragment) activity.getFragmentManager()
				.findFragmentByTag("menu")).closeDrawer();
	}

	private class TruckClassAdapter extends ListBaseAdapter<LpbcTruckClassEntity>
	{

		@SuppressWarnings("unchecked")
		public TruckClassAdapter(List list)
		{
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TruckClassViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_menu_truckclass, null);
				holder = new TruckClassViewHolder();
				holder.letterLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_letter);
				holder.letterText = (TextView) convertView
						.findViewById(R.id.tv_letter);
				holder.classNameText = (TextView) convertView
						.findViewById(R.id.tv_truckclass);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_truckclass);

				convertView.setTag(holder);
			}
			else
			{
				holder = (TruckClassViewHolder) convertView.getTag();
			}

			// the subclass header is shown only on the first item of each subclass
			int pos = findFirstPositionOfSubclass(Integer
					.parseInt(getItem(position)
							.getSubclassId()));
			// findFirstPositionOfSubclass scans from the top. With rows for subclass 12 at
			// positions 0 to 2, only position 0 equals pos and shows the header. This works
			// because the nested parsing loop keeps each subclass's rows contiguous.
			if (position == pos)
			{
				holder.letterLayout.setVisibility(View.VISIBLE);
				holder.letterText
						.setText(getItem(position)
								.getSubclassName());
			}
			else
			{
				holder.letterLayout.setVisibility(View.GONE);
			}
			holder.classNameText
					.setText(getItem(position)
							.getCarClassName());

			// A row is checked only when both its car class id and subclass id equal the restored
			// pair. Otherwise it is reset to black and unchecked, which clears state left on a
			// recycled view.
			if (getItem(position).getCarClassId()
					.equals(carClassId)
					&& getItem(position).getSubclassId().equals(subclassId))
			{
				holder.classNameText.setTextColor(activity.getResources()
						.getColor(R.color.bottom_orange));
				holder.checkBox.setChecked(true);

			}
			else
			{
				holder.classNameText.setTextColor(activity.getResources()
						.getColor(R.color.black));
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Linear scan that returns the first index whose subclass id passes
		 * DigitUtils.isDigitsByRegex and parses to the given number, or -1 if none does. Ids that
		 * fail the check are skipped rather than parsed. Because the comparison is numeric, "012"
		 * and "12" match when both pass that check.
		 */
		public int findFirstPositionOfSubclass(int subclassId)
		{
			for (int i = 0; i < getCount(); i++)
			{
				String subclass = getItem(i)
						.getSubclassId();
				if (DigitUtils.isDigitsByRegex(subclass)
						&& Integer.parseInt(subclass) == subclassId)
				{
					return i;
				}
			}
			return -1;
		}

		private class TruckClassViewHolder
		{
			LinearLayout letterLayout;
			TextView letterText;
			TextView classNameText;
			CheckBox checkBox;
		}

	}

}
