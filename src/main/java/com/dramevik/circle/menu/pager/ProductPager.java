/*
 * Menu page that lists products for the truck class chosen in TruckClassPager. initData restores
 * the cached subclass and car class ids and requests the product list for them. The response is
 * passed through a Handler to the thread that created the pager, where it refills the list behind
 * the adapter. Tapping a row caches its product id under PAGER_NAME, shows its name on the main
 * fragment's product item and closes the drawer. getView compares each row against that cached id
 * to mark the selection.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.base.ViewController;
import com.dramevik.circle.entity.LpbcProductEntity;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.circle.fragment.LowPriceBuyCarMenuFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPager extends ViewController implements
		AdapterView.OnItemClickListener
{

	public final static String PAGER_NAME = "ProductPager";

	private ListView menuList;
	private ProductAdapter productAdapter;
	private List<LpbcProductEntity> products;

	/**
	 * Holds the product id saved by an earlier onItemClick; the row whose id equals it is drawn
	 * checked.
	 */
	private String selectedProductId = "";

	/**
	 * Both ids default to empty and are filled from the cached TruckClassPager value
	 * "subclassId,carClassId". For example, "12,345" gives subId "12" and carClassId "345".
	 */
	private String carClassId = "";
	private String subId = "";

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String result = (String) msg.obj;

			try
			{
				// With status "1", the list is cleared and rebuilt from data. With any other
				// status a failure toast appears and the old rows remain. A JSONException only
				// prints its stack trace.
				JSONObject json = new JSONObject(result);
				String status = JsonUtils.optString(json, "status");
				if ("1".equals(status))
				{
					products.clear();
					JSONArray dataArray = JsonUtils.optJSONArray(json, "data");

					if (dataArray != null && dataArray.length() > 0)
					{
						for (int i = 0; i < dataArray.length(); i++)
						{
							JSONObject o = dataArray.getJSONObject(i);
							LpbcProductEntity entity = new LpbcProductEntity();
							entity.setProductId(JsonUtils.optString(o,
									"productId"));
							entity.setProductName(JsonUtils.optString(o,
									"productName"));
							products.add(entity);
						}
					}
				}
				else
					ToastUtils.showCustomToast(activity, "获取数据失败");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Runs after parsing whether or not it succeeded, so the list redraws with whatever
			// rows were added before any exception.
			productAdapter.notifyDataSetChanged();
		}
	};

	public ProductPager(Activity activity)
	{
		super(activity);
	}

	@Override
	public View createView()
	{
		return View.inflate(activity, R.layout.pager_product_list, null);
	}

	@Override
	public void initData()
	{
		initViews();
		// The query combines type=3 with the car class and subclass ids. If no truck class is
		// cached, both ids are empty strings.
		String url = ApiUrls.clueListUrl + "?type=3" + "&carClassId="
				+ carClassId + "&subid=" + subId;

		Logger2.info(PAGER_NAME, url);
		HttpHelper.getWithCallbackContext(activity, url,
				new HttpHelper.StringCallback()
				{

					@Override
					public void onResponse(String result)
					{

						// Responses equal to "-1" or judged blank by AppUtils.isBlank never reach
						// the handler, so the list stays empty and no toast is shown.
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
	 * Must run before the URL is built in initData, because it fills subId and carClassId and
	 * creates the list and adapter that the handler later updates.
	 */
	private void initViews()
	{
		selectedProductId = SharedPrefsCache.getCache(activity, PAGER_NAME);

		String truckClassResult = SharedPrefsCache.getCache(activity,
				TruckClassPager.PAGER_NAME);

		Logger2.info(PAGER_NAME, truckClassResult);
		if (!TextUtils.isEmpty(truckClassResult))
		{
			String[] results = truckClassResult.split(",");
			subId = results[0];
			carClassId = results[1];
		}
		menuList = (ListView) activity.findViewById(R.id.lv_menu_product);
		products = new ArrayList<LpbcProductEntity>();
		productAdapter = new ProductAdapter(products);
		menuList.setAdapter(productAdapter);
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
		// The id is saved before the drawer closes, so the next initData marks this product as
		// selected.
		SharedPrefsCache.putCache(activity, PAGER_NAME, products.get(position)
				.getProductId());
		mainFragment.getProductItem().setMainText(
				products.get(position).getProductName());
		((LowPriceBuyCarMenuFragment) activity.getFragmentManager()
				.findFragmentByTag("menu")).closeDrawer();
	}

	private class ProductAdapter extends ListBaseAdapter<LpbcProductEntity>
	{

		public ProductAdapter(List<LpbcProductEntity> list)
		{
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ProductViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_menu_product, null);
				holder = new ProductViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_product);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb_product);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ProductViewHolder) convertView.getTag();
			}

			holder.nameText.setText(getItem(position).getProductName());
			if (getItem(position).getProductId().equals(selectedProductId))
			{
				holder.nameText.setTextColor(activity.getResources().getColor(
						R.color.bottom_orange));
				holder.checkBox.setChecked(true);
			}
			else
			{
				holder.nameText.setTextColor(activity.getResources().getColor(
						R.color.black));
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}

		private class ProductViewHolder
		{
			TextView nameText;
			CheckBox checkBox;
		}

	}
}
