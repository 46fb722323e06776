/*
 * Drives a form for requesting a low vehicle price. It has five selector rows whose values are
 * picked in a right-side drawer, a name field, a phone field and an optional pick of up to three
 * distributors, all sent as a signed GET request. A seven-slot boolean array records which inputs
 * are complete. Main-text listeners and text watchers write it, and onClick and submitOrder read
 * it to gate the drawer and submission. Once the first five slots are true, loadDistributors
 * fetches a distributor list; distributorHandler refills the shown rows from the reply and prunes
 * stale selections. Views are mapped in onCreateView and wired in setupViews from
 * onActivityCreated, and the host activity must implement OnCategorySelectedListener.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.entity.DistributorEntity;
import com.dramevik.circle.entity.RequestParam;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NameChecker;
import com.dramevik.circle.utils.PhoneUtils;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.LowPriceBuyCarMainItemView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every selector row, clear icon, submit and back button,
 * dispatching on view id, and as the item-click listener for the distributor list.
 */
public class LowPriceBuyCarMainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set only through the second constructor; onCategorySelected opens this drawer each time a
     * selector row is accepted.
     */
    private DrawerLayout drawerLayout;
    private TextView titleText;
    private ImageView backButton;
    private EditText nameInput, phoneInput;
    private ImageView clearNameButton, clearPhoneButton;
    private LowPriceBuyCarMainItemView brandItem, truckClassItem, productItem, areaItem, loanItem;
    private Button submitButton;
    /**
     * Completion flags by index: 0 brand, 1 truck class, 2 product, 3 area, 4 loan, 5 name, 6
     * phone. Indices 0 to 4 match the category ids passed to the listener, and every slot lines up
     * with hintMessages.
     */
    private boolean[] selectionStatus;
    /**
     * The host activity, captured in onAttach; it receives the category id of each selector the
     * user opens.
     */
    private OnCategorySelectedListener listener;
    private LinearLayout distributorLayout;
    private ListView distributorList;
    /**
     * Distributor rows from the last successful fetch. Handed to the adapter in setupViews and
     * afterwards only cleared and refilled in place by distributorHandler.
     */
    private List<DistributorEntity> distributorList_Result;
    private DistributorAdapter adapter;
    /**
     * Ids of ticked distributors in the order chosen, capped at three by onItemClick and joined
     * with commas in submitOrder.
     */
    private List<String> selectedDistributorIds ;
    private static final String TAG = "LowPriceBuyCarMainFragment";
    /**
     * Prompt text per selectionStatus slot; onClick and submitOrder show the entry at the index of
     * the first incomplete slot.
     */
    private static final String [] hintMessages = { "请选择购买品牌","请选择购买车系","请选择购买车型","请选择提车地区","请选择贷款方式","请输入正确的姓名","请输入正确的手机号"} ;
    /**
     * Created anew on each submitOrder call and dismissed in each branch of submitHandler.
     */
    private LoadingDialog dialog;



    public LowPriceBuyCarMainFragment() {
    }

    @SuppressLint("ValidFragment")
    public LowPriceBuyCarMainFragment(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }


    /**
     * The id is 0 to 4, naming brand, truck class, product, area or loan in that order.
     */
    public interface OnCategorySelectedListener {
        public void onCategorySelected(int categoryId);
    }

    /**
     * Resets every completion flag to false; setupViews may then mark name and phone complete from
     * stored values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate");
        // 初始化所有的SelectionStaus
        selectionStatus = new boolean[]{false, false, false, false, false, false, false};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are only located here; listeners and initial values are attached later in
        // setupViews, which needs these fields set.
        View view = inflater.inflate(R.layout.fragment_lowpricebuycar_main, container, false);
        mapTitleViews(view);
        mapViews(view);
        return view;
    }

    private void mapTitleViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_title);
        backButton = (ImageView) view.findViewById(R.id.iv_title_left);
        titleText.setText("填写购车信息");
        // setupViews later replaces this background with a different back icon.
        backButton.setBackgroundResource(R.mipmap.dh_top_back);
        backButton.setVisibility(View.VISIBLE);

    }

    private void mapViews(View view) {
        nameInput = (EditText) view.findViewById(R.id.et_input_name);
        phoneInput = (EditText) view.findViewById(R.id.et_input_phone_num);

        clearNameButton = (ImageView) view.findViewById(R.id.iv_clear_name);
        clearPhoneButton = (ImageView) view.findViewById(R.id.iv_clear_phone);

        brandItem = (LowPriceBuyCarMainItemView) view.findViewById(R.id.view_brand);
        truckClassItem = (LowPriceBuyCarMainItemView) view.findViewById(R.id.view_truckclass);
        productItem = (LowPriceBuyCarMainItemView) view.findViewById(R.id.view_product);
        areaItem = (LowPriceBuyCarMainItemView) view.findViewById(R.id.view_area);
        loanItem = (LowPriceBuyCarMainItemView) view.findViewById(R.id.view_loan);

        distributorLayout = (LinearLayout) view.findViewById(R.id.ll_distributor);
        distributorList = (ListView) view.findViewById(R.id.lv_distributor);
        submitButton = (Button) view.findViewById(R.id.btn_bottom);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after onCreateView, so every field mapped in mapViews is set, and after onAttach,
        // so the listener is available.
        setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the callback fails here at attach time rather than on the
        // first selector tap.
        try {
            listener = (OnCategorySelectedListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement DataInterface");
        }
    }

    public void setupViews() {

        // Created before the main-text listeners are registered, because each listener calls
        // loadDistributors, which may clear this list.
        selectedDistributorIds = new ArrayList<>() ;
        String name = UserUtil.getName(getActivity());
        // A stored non-blank name marks slot 5 complete without passing through NameChecker, since
        // the name watcher is only added after this setText call.
        if (!TextUtils.isEmpty(name.trim())) {
            selectionStatus[5] = true;
            nameInput.setText(name);
            clearNameButton.setVisibility(View.VISIBLE);
            clearNameButton.setClickable(true);
        } else {
            clearNameButton.setVisibility(View.INVISIBLE);
            clearNameButton.setClickable(false);
        }
        String phone = UserUtil.getPhone(getActivity());
        // Same for the phone: a stored value marks slot 6 without PhoneUtils checking it, because
        // the phone watcher is added later.
        if (!TextUtils.isEmpty(phone.trim())) {
            selectionStatus[6] = true;
            phoneInput.setText(phone);
            clearPhoneButton.setVisibility(View.VISIBLE);
            clearPhoneButton.setClickable(true);
        } else {
            clearPhoneButton.setVisibility(View.INVISIBLE);
            clearPhoneButton.setClickable(false);
        }
        backButton.setBackgroundResource(R.mipmap.usedcars_back);
        backButton.setOnClickListener(this);
        brandItem.setTagName(getActivity().getResources().getString(R.string.tag_brand));
        truckClassItem.setTagName(getActivity().getResources().getString(R.string.tag_truckclass));
        productItem.setTagName(getActivity().getResources().getString(R.string.tag_product));
        areaItem.setTagName(getActivity().getResources().getString(R.string.tag_area));
        loanItem.setTagName(getActivity().getResources().getString(R.string.tag_loan));

        brandItem.setOnClickListener(this);
        truckClassItem.setOnClickListener(this);
        productItem.setOnClickListener(this);
        areaItem.setOnClickListener(this);
        loanItem.setOnClickListener(this);

        clearNameButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);

        // Each selector's flag is true only while its main text differs from its placeholder
        // string; for example, once a brand is chosen the text no longer equals main_brand. Every
        // change then re-checks whether the distributor list can be loaded.
        brandItem.setMainTextListener(new LowPriceBuyCarMainItemView.OnMainTextChangeListener() {
            @Override
            public void onChanged() {
                selectionStatus[0] = !brandItem.getMianText().toString().trim().equals(getActivity().getResources().getString(R.string.main_brand));
                Logger2.log(TAG, "购买品牌~~~~~~~~~~~~已经触发~~~~~~~~~~~~~~");
                loadDistributors();
            }
        });
        truckClassItem.setMainTextListener(new LowPriceBuyCarMainItemView.OnMainTextChangeListener() {
            @Override
            public void onChanged() {
                selectionStatus[1] = !truckClassItem.getMianText().toString().trim().equals(getActivity().getResources().getString(R.string.main_truckclass));
                Logger2.log(TAG, "购买车系~~~~~~~~~~~~已经触发~~~~~~~~~~~~~~");
                loadDistributors();
            }
        });
        productItem.setMainTextListener(new LowPriceBuyCarMainItemView.OnMainTextChangeListener() {
            @Override
            public void onChanged() {
                selectionStatus[2] = !productItem.getMianText().toString().trim().equals(getActivity().getResources().getString(R.string.main_product));
                Logger2.log(TAG, "购买车型~~~~~~~~~~~~已经触发~~~~~~~~~~~~~~");
                loadDistributors();

            }
        });
        areaItem.setMainTextListener(new LowPriceBuyCarMainItemView.OnMainTextChangeListener() {
            @Override
            public void onChanged() {
                selectionStatus[3] = !areaItem.getMianText().toString().trim().equals(getActivity().getResources().getString(R.string.main_area));
                Logger2.log(TAG, "提车地区~~~~~~~~~~~~已经触发~~~~~~~~~~~~~~");
                loadDistributors();

            }
        });
        loanItem.setMainTextListener(new LowPriceBuyCarMainItemView.OnMainTextChangeListener() {
            @Override
            public void onChanged() {
                selectionStatus[4] = !loanItem.getMianText().toString().trim().equals(getActivity().getResources().getString(R.string.main_loan));
                Logger2.log(TAG, "是否贷款~~~~~~~~~~~~已经触发~~~~~~~~~~~~~~");
                loadDistributors();
            }
        });

        // These initial texts are set after the listeners are registered; the loan row starts on a
        // fixed literal rather than its placeholder resource.
        brandItem.setMainText(getActivity().getResources().getString(R.string.main_brand));
        truckClassItem.setMainText(getActivity().getResources().getString(R.string.main_truckclass));
        productItem.setMainText(getActivity().getResources().getString(R.string.main_product));
        areaItem.setMainText(getActivity().getResources().getString(R.string.main_area));
        loanItem.setMainText("不贷款");
        // 更新初始化数据
        SharedPrefsCache.putCache(getActivity(), "LoanPager", "0");


        // LoanPager was reset to 0 just above, so submitOrder reports no loan until another value
        // is written under that key.
        submitButton.setOnClickListener(this);


        // Only afterTextChanged acts. A valid trimmed name is saved and marks slot 5; anything
        // else clears slot 5 and keeps the last saved name. Fully empty text also saves an empty
        // name, so the clear icon wipes the stored name too.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (NameChecker.isValidName(s.toString().trim())) {
                    UserUtil.saveName(getActivity(), s.toString().trim());
                    selectionStatus[5] = true;
                } else {
                    selectionStatus[5] = false;
                }

                if (TextUtils.isEmpty(s)) {
                    clearNameButton.setVisibility(View.INVISIBLE);
                    clearNameButton.setClickable(false);
                    UserUtil.saveName(getActivity(), s.toString().trim());
                } else {
                    clearNameButton.setVisibility(View.VISIBLE);
                    clearNameButton.setClickable(true);
                }
            }

        });

        // Mirrors the name watcher for slot 6: a partly typed number leaves the slot false and
        // keeps the previously saved phone, while empty text saves an empty phone and hides the
        // clear icon.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PhoneUtils.isMobileNumber(s.toString().trim())) {
                    UserUtil.savePhone(getActivity(), s.toString().trim());
                    selectionStatus[6] = true;
                } else {
                    selectionStatus[6] = false;
                }

                if (TextUtils.isEmpty(s)) {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                    clearPhoneButton.setClickable(false);
                    UserUtil.savePhone(getActivity(), s.toString().trim());
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                    clearPhoneButton.setClickable(true);
                }
            }
        });

        // Built last. distributorHandler refills this list in place and notifies the adapter, so
        // both must exist before any fetch reply is handled.
        distributorList_Result = new ArrayList<DistributorEntity>();
        adapter = new DistributorAdapter(distributorList_Result);
        distributorList.setAdapter(adapter);
        distributorList.setOnItemClickListener(this);


    }

    /**
     * Fetches distributors only when slots 0 to 4 are all true. Any incomplete selector hides the
     * distributor panel and drops all ticked ids, so resetting a choice to its placeholder
     * discards earlier picks.
     */
    public void loadDistributors() {
        String provinceId = null;
        String cityId = null;
        for (int i = 0; i < 5; i++) {
            if (!selectionStatus[i]) {

                distributorLayout.setVisibility(View.GONE);
                selectedDistributorIds.clear();
                return;
            }
        }
        distributorLayout.setVisibility(View.VISIBLE);
        // ProductPager holds the chosen product id and AreaPager a province,city pair, both read
        // from SharedPrefsCache.
        String productId = SharedPrefsCache.getCache(getActivity(), "ProductPager");

        String areaStrings = SharedPrefsCache.getCache(getActivity(), "AreaPager");
        String str = null;
        if (!TextUtils.isEmpty(areaStrings)) {
            Logger2.log(TAG, areaStrings + "~~~~~~~~~~~~~~~~~~~~");
            // With AreaPager set to 12,34 this gives provinceId 12 and cityId 34. When AreaPager
            // is empty, both stay null and string concatenation writes them into the URL as the
            // text null.
            String ui[] = areaStrings.split(",");
            provinceId = ui[0];
            cityId = ui[1];


        }


        // The type is fixed at 5, and the product id is sent under the query key produckId.
        str = ApiUrls.clueListUrl + "?type=" + 5 + "&produckId=" + productId + "&provinceId=" + provinceId + "&cityId=" + cityId;

        Logger2.log(TAG, str);


        // A reply of -1 or an empty body is dropped and leaves the list unchanged. Any other body
        // is posted to distributorHandler, which parses it on the handler's thread.
        com.dramevik.circle.net.HttpHelper.getWithCallbackContext(getActivity(), str, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!"-1".equals(response)) {
                    if (!AppUtils.isEmpty(response)) {
                        Message msg = Message.obtain();
                        msg.obj = response;
                        distributorHandler.sendMessage(msg);
                    }
                }

            }
        });

    }

    /**
     * Parses an object with status and data. Status 1 replaces the list with one entity per array
     * element, taking address, id and name, and then prunes selections. Any other status only
     * shows a failure toast and keeps the previous rows.
     */
    private Handler distributorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String str = (String) msg.obj;
            Logger2.log(TAG, str);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                String status = JsonUtils.getString(jsonObject, "status");
                if ("1".equals(status)) {

                    // The list is cleared before parsing, so a JSONException part-way through
                    // leaves only the rows read so far, which the notify below still shows.
                    distributorList_Result.clear();
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "data");
                    if(jsonArray!=null && jsonArray.length()>0){
                        for(int i=0 ;i<jsonArray.length() ; i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DistributorEntity entity = new DistributorEntity();
                            entity.setDistributorAddress(JsonUtils.getString(obj,"distributorAddress"));
                            entity.setDistributorId(JsonUtils.getString(obj,"distributorId"));
                            entity.setDistributorName(JsonUtils.getString(obj,"distributorName"));
                            distributorList_Result.add(entity) ;
                        }
                    }
                    // Keeps only the chosen ids that the new list still holds.
                    List<String> listedIds = new ArrayList<>();
                    for (DistributorEntity entity : distributorList_Result) {
                        listedIds.add(entity.getDistributorId());
                    }
                    // For example, ticked ids 7 and 9 with a new list of 9 and 11 leave only 9
                    // ticked.
                    selectedDistributorIds.retainAll(listedIds);


                } else {
                    ToastUtils.show(getActivity(), "获取数据失败");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Runs after success, a non-1 status and a parse error alike, so the checkboxes
            // re-render from selectedDistributorIds in each case.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Receives either -1 from onFailure or the raw response body and dismisses the loading dialog
     * in each branch. Only status 1 shows the success message and finishes the activity through
     * back().
     */
    private Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String str = (String) msg.obj;
            Logger2.print("guoTag"," low buy  cat  data   :   " + str) ;
            if("-1".equals(str)){
                Logger2.log(TAG,"连接失败");
                ToastUtils.show(getActivity(), "当前网络异常，请确认你的网络后再获取最低价");
                dialog.dismiss();
            }else{
                JSONObject jsonObject = null ;
                try {
                    jsonObject = new JSONObject(str);
                    // getString throws when status is absent, which lands in the catch below: the
                    // dialog is dismissed and no toast is shown.
                    String status = jsonObject.getString("status");

                    if ("1".equals(status)) {
                        Logger2.log(TAG,"提交完成");
                        ToastUtils.showWithTitle(getActivity(), "提交成功", "经销商会尽快与您联系，请保持手机畅通");
                        //关闭对话框
                        dialog.dismiss();
                        back();
                    }else{
                        Logger2.log(TAG,"连接失败2");
                        ToastUtils.show(getActivity(), "当前网络异常，请确认你的网络后再获取最低价");
                        dialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }

            }

        }
    };

    @Override
    public void onClick(View view) {
        // Selector rows open in order: brand opens freely, truck class needs brand, and product
        // needs brand and truck class. Area and loan open with no prerequisite.
        switch (view.getId()) {
            case R.id.view_brand:
                Logger2.log(TAG, "购买品牌 0 ");
                onCategorySelected(0);
                break;
            case R.id.view_truckclass:
                Logger2.log(TAG, "购买车系 0");
                if (selectionStatus[0]) {
                    Logger2.log(TAG, "购买车系 1");
                    onCategorySelected(1);
                } else {
                    ToastUtils.show(getActivity(), hintMessages[0]);
                }
                break;
            case R.id.view_product:
                Logger2.log(TAG, "购买车型 0");
                // Checks slots 0 and 1 in turn and shows the prompt for the first missing one;
                // with no brand, hintMessages[0] is shown even when truck class is also unset.
                for (int i = 0; i < 2; i++) {
                    if (!selectionStatus[i]) {
                        Logger2.log(TAG, "购买车型 1");
                        ToastUtils.show(getActivity(), hintMessages[i]);
                        return;
                    }
                }
                Logger2.log(TAG, "购买车型 2");
                onCategorySelected(2);
                break;
            case R.id.view_area:
                onCategorySelected(3);
                break;
            case R.id.view_loan:
                onCategorySelected(4);
                break;
            case R.id.btn_bottom:
                submitOrder();
                break;
            case R.id.iv_clear_name:
                // Clearing the text fires the name watcher, which clears slot 5, hides the icon
                // and saves an empty name.
                nameInput.setText("");
                break;
            case R.id.iv_clear_phone:
                // Takes the same path through the phone watcher for slot 6.
                phoneInput.setText("");
                break;
            case R.id.iv_title_left:
                back();
                break;
        }

    }

    /**
     * Checks all seven slots in index order and stops at the first incomplete one with its prompt.
     * Otherwise it shows a non-cancelable loading dialog and sends the form, leaving submitHandler
     * to dismiss the dialog.
     */
    private void submitOrder() {

        for (int i = 0; i < selectionStatus.length; i++) {
            if (!selectionStatus[i]) {
                ToastUtils.show(getActivity(), hintMessages[i]);
                return;
            }
        }

        dialog = new LoadingDialog(getActivity(),R.style.LoadingDialog,"请等待……") ;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        String productId = SharedPrefsCache.getCache(getActivity(), "ProductPager");
        String areaStrings = SharedPrefsCache.getCache(getActivity(), "AreaPager");

        // Expects AreaPager to hold a province,city pair; parts 0 and 1 become the province and
        // city parameters.
        String[] pcStrings = areaStrings.split(",");

        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String distribution = null;
        StringBuffer buffer = new StringBuffer() ;
        // Joins chosen ids with commas and no trailing separator, so ids 7 and 9 give 7,9; no
        // selection sends an empty did.
        if(selectedDistributorIds.size()>0){
            for(int i =0 ;i<selectedDistributorIds.size() ;i++){
                if(i == selectedDistributorIds.size()-1){
                    buffer.append(selectedDistributorIds.get(i)) ;
                }else{
                    buffer.append(selectedDistributorIds.get(i)+",") ;
                }
            }
            distribution = new String(buffer);
        }else if(selectedDistributorIds.size()==0){
            distribution="" ;
        }

        String isneedLoan = null;
        // Any LoanPager value other than 0 means a loan is wanted: 0 gives loan 0, while 3 gives
        // loan 1. The pct field carries the raw LoanPager value.
        if ("0".equals(SharedPrefsCache.getCache(getActivity(), "LoanPager"))) {
            isneedLoan = "0";
        } else {
            isneedLoan = "1";
        }

        String loanStartPager = SharedPrefsCache.getCache(getActivity(), "LoanPager");

        // This list only feeds the signature. It must carry the same keys and values as paramsMap
        // below, or the sign sent will not match the parameters sent.
        List<RequestParam> list = new ArrayList<>();
        list.add(new RequestParam("product", productId));
        list.add(new RequestParam("province", pcStrings[0]));
        list.add(new RequestParam("city", pcStrings[1]));
        list.add(new RequestParam("name", name));
        list.add(new RequestParam("phone", phone));
        list.add(new RequestParam("sn", "6"));
        list.add(new RequestParam("did", distribution));
        list.add(new RequestParam("loan", isneedLoan));
        list.add(new RequestParam("pct", loanStartPager));

        String url = ApiUrls.clueSubmitUrl;

        RequestParams paramsMap = new RequestParams();
        paramsMap.put("product", productId);
        paramsMap.put("province", pcStrings[0]);
        paramsMap.put("city", pcStrings[1]);
        paramsMap.put("name", name);
        paramsMap.put("phone", phone);
        paramsMap.put("sn", "6");
        paramsMap.put("did", distribution);
        paramsMap.put("loan", isneedLoan);
        paramsMap.put("pct", loanStartPager);
        // The sign is computed over the nine fields above and added only to the outgoing
        // parameters, not to the signed list.
        String sign = SignUtil.signParamsConcat(list);
        paramsMap.put("sign", sign);

        com.dramevik.circle.net.HttpHelper.getClient().get(getActivity(), url, paramsMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before handing it to
                // submitHandler.
                String result = new String(responseBody);
                Logger2.log(TAG, result);

                Message msg = Message.obtain();
                msg.obj = result;
                submitHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message msg = Message.obtain();
                msg.obj = "-1";
                submitHandler.sendMessage(msg);
            }
        });


    }


    /**
     * Opens the right-edge drawer, then tells the host which category to show, using the same 0 to
     * 4 ids as selectionStatus.
     */
    private void onCategorySelected(int categoryId) {
        drawerLayout.openDrawer(Gravity.RIGHT);
        listener.onCategorySelected(categoryId);
    }

    /**
     * Finishes the host activity rather than removing only this fragment.
     */
    public void back() {
        this.getActivity().finish();
    }

    /**
     * Toggles the tapped distributor. A ticked id is removed; an unticked one is added only while
     * fewer than three are ticked, and otherwise a toast refuses it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DistributorEntity entityBean = (DistributorEntity) parent.getAdapter().getItem(position);

        if(selectedDistributorIds.contains(entityBean.getDistributorId())){
            Logger2.log(TAG,"已经移除");
            selectedDistributorIds.remove(entityBean.getDistributorId());
        }else {
            if(selectedDistributorIds.size()>=3){
                ToastUtils.show(getActivity(),"最多选择3个经销商");
            }else{
                Logger2.log(TAG,"已经添加");
                selectedDistributorIds.add(entityBean.getDistributorId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class DistributorAdapter extends ListBaseAdapter<DistributorEntity> {

        public DistributorAdapter(List<DistributorEntity> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DistributorViewHolder holder =  null;
            if(convertView==null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_distributor,null);
                holder = new DistributorViewHolder() ;
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_distributor_name);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_distributor_address);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_distributor);
                convertView.setTag(holder);

            }else{
                holder = (DistributorViewHolder)convertView.getTag() ;
            }
            if(selectedDistributorIds.contains(getItem(position).getDistributorId())){
                holder.checkBox.setChecked(true);

            }else {
                holder.checkBox.setChecked(false);
            }
            holder.addressText.setText(getItem(position).getDistributorAddress());
            holder.nameText.setText(getItem(position).getDistributorName());

            return convertView;
        }

        private class DistributorViewHolder{
            TextView nameText,addressText;
            CheckBox checkBox ;
        }
    }

    /**
     * These getters return the selector rows mapped in onCreateView; they are null before that
     * runs.
     */
    public LowPriceBuyCarMainItemView getBrandItem() {
        return brandItem;
    }

    public LowPriceBuyCarMainItemView getTruckClassItem() {
        return truckClassItem;
    }

    public LowPriceBuyCarMainItemView getProductItem(){
        return productItem;
    }

    public LowPriceBuyCarMainItemView getAreaItem() {
        return areaItem;
    }

    public LowPriceBuyCarMainItemView getLoanItem() {
        return loanItem;
    }


}
