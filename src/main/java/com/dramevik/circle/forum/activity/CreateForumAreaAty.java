/*
 * Collects an application for an area forum and posts it. The application holds a chosen city, a
 * logo, a phone number and a reason. The city arrives through onEvent from CitySearchAty. The logo
 * follows a chain: showAvatarDialog starts the camera or gallery, onActivityResult passes the
 * picked image to cropImage, and the crop writes to the path that prepareOutputUri stored.
 * loadLogoPreview then displays the file, requestUploadToken fetches an upload token, and
 * uploadImage stores the server's key in logoKey. refreshSubmitState switches between the enabled
 * and disabled submit views whenever an input changes. The submit click additionally requires
 * logoKey and a valid mobile number, and submitApply's response comes back in onResult under code
 * 4097.
 */
package com.dramevik.circle.forum.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.dramevik.circle.utils.PhoneUtils;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.forum.model.CityModel;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;


import org.json.JSONException;
import org.json.JSONObject;

public class CreateForumAreaAty extends BaseFragmentActivity {

	private TextView areaNameView;
	private ImageView logoImage;
	private View phoneView;
	private View reasonView;
	private EditText reasonEdit;
	private EditText phoneEdit;
	private View showCreateView;
	private View hideCreateView;
	private View locationView;
	/**
	 * imagePath, imageFile and imageUri are set together by prepareOutputUri as the crop output
	 * and read once the crop returns.
	 */
	private String imagePath;
	private File imageFile;
	private Uri imageUri;
	/**
	 * Null until an upload succeeds and reset to null on any upload failure; submit is refused
	 * while it is null.
	 */
	private String logoKey;
	/**
	 * Set only by onEvent; submitApply reads its id.
	 */
	private CityModel selectedCity;

	@Override
	public void initLayout() {
		setContentView(R.layout.forum_aty_create_area);
	}

	@Override
	public void initViews() {

		findViewAndClick(R.id.forum_circle_title_back_iv);

		findViewAndClick(R.id.forum_area_creat_local);
		findViewAndClick(R.id.forum_img_logo);
		logoImage = (ImageView) findViewAndClick(R.id.forum_img_logo_top);

		// The watchers call refreshSubmitState, which reads views assigned below, so they must not
		// fire before initViews returns.
		bindInputListeners();

		areaNameView = (TextView) findView(R.id.tv_name);
		hideCreateView = findView(R.id.forum_tv_create_hide);
		showCreateView = findViewAndClick(R.id.forum_tv_create_show);
		locationView = findView(R.id.forum_create_tv_local);
		phoneView = findView(R.id.forum_create_tv_phone);
		reasonView = findView(R.id.forum_create_tv_reason);

	}

	private void bindInputListeners() {
		phoneEdit = (EditText) findView(R.id.forum_ed_creat_phone);
		reasonEdit = (EditText) findView(R.id.forum_ed_creat_reason);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshSubmitState();
			}
		});

		reasonEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshSubmitState();
			}
		});

		// On gaining focus, shows the focused field's label view and hides the other field's label
		// if that field is empty; losing focus changes nothing.
		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					switch (v.getId()) {
					case R.id.forum_ed_creat_reason:
						reasonView.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
							phoneView.setVisibility(View.INVISIBLE);
						}
						break;
					case R.id.forum_ed_creat_phone:
						phoneView.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
							reasonView.setVisibility(View.INVISIBLE);
						}
						break;
					}
				}
			}
		};

		reasonEdit.setOnFocusChangeListener(focusListener);
		phoneEdit.setOnFocusChangeListener(focusListener);
	}

	private void refreshSubmitState() {
		// Enabled only when the trimmed reason is non-empty, a city has been chosen (locationView
		// is made visible only by onEvent), and the phone text is exactly 11 characters. For
		// example, a 10-digit number keeps the disabled view showing. Full number validation
		// happens later, on click.
		boolean valid = !TextUtils.isEmpty(reasonEdit.getText().toString().trim()) && locationView.getVisibility() == View.VISIBLE && phoneEdit.getText().toString().length() == 11;
		if (valid) {
			showCreateView.setVisibility(View.VISIBLE);
			hideCreateView.setVisibility(View.GONE);
		} else {
			showCreateView.setVisibility(View.GONE);
			hideCreateView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_circle_title_back_iv:
			finish();
			break;
		case R.id.forum_img_logo:
		case R.id.forum_img_logo_top:
			showAvatarDialog();
			break;
		case R.id.forum_area_creat_local:
			startActivity(new Intent(this, CityListAty.class));
			break;
		case R.id.forum_tv_create_show:
			// Checked in order: logo uploaded first, then phone format; the first failure shows a
			// toast and stops.
			if (logoKey == null) {
				ActivityHelper.showToast("请选地区圈子头像");
				return;
			} else if (!PhoneUtils.isMobileNumber(phoneEdit.getText().toString())) {
				ActivityHelper.showToast("请输入正确的手机号");
				return;
			} else {

				submitApply();
			}

			break;
		}
	}

	/**
	 * Bottom-anchored, full-width picker with camera, gallery and cancel buttons; each button
	 * dismisses the dialog after acting.
	 */
	private void showAvatarDialog() {
		View dlgView = this.getLayoutInflater().inflate(R.layout.dialog_touxiangxuanze, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
		dialog.setContentView(dlgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView camera = (TextView) dlgView.findViewById(R.id.paizhaoanniu);
		TextView gallery = (TextView) dlgView.findViewById(R.id.congxiangcexuanzeanniu);
		TextView cancel = (TextView) dlgView.findViewById(R.id.quxiaoanniu);

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.takePhoto(CreateForumAreaAty.this); // 拍照
				dialog.dismiss();
			}
		});
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Older releases use ACTION_GET_CONTENT, newer ones ACTION_PICK on external
				// images; both return under request code 19.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, ""), 19);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, ""), 19);
				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the system crop activity for a square image, 1:1 and sized to the screen width, written
	 * to the URI from prepareOutputUri; the result returns under request code 20.
	 */
	private void cropImage(Uri fileUri) {
		Intent executeIntent = new Intent("com.android.camera.action.CROP");
		executeIntent.setDataAndType(fileUri, "image/*");
		executeIntent.putExtra(MediaStore.EXTRA_OUTPUT, prepareOutputUri(fileUri));
		executeIntent.putExtra("crop", "true");
		executeIntent.putExtra("aspectX", 1);
		executeIntent.putExtra("aspectY", 1);
		executeIntent.putExtra("outputX", AppUtils.getScreenWidth());
		executeIntent.putExtra("outputY", AppUtils.getScreenWidth());
		executeIntent.putExtra("scale", true);
		executeIntent.putExtra("scaleUpIfNeeded", true);
		executeIntent.putExtra("noFaceDetection", true);
		startActivityForResult(executeIntent, 20);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == AppUtils.REQUEST_TAKE_PHOTO) {
				if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
					// The media scanner broadcast registers the new photo before it is handed to
					// the crop step.
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri fileUri = Uri.fromFile(AppUtils.photoFile);
					scanIntent.setData(fileUri);
					sendBroadcast(scanIntent);
					if (fileUri != null) {
						cropImage(fileUri);
					}
				} else {
					ToastUtils.showNotice(this, "");
				}

			} else if (requestCode == 19) {
				if (data != null && data.getData() != null) {
					Uri fileUri = data.getData();
					cropImage(fileUri);
				}
			} else if (requestCode == 20) {
				// The cropped image is read from imagePath, not from the returned intent. The
				// loading indicator stays up until the upload finishes or a failure path hides it.
				showLoading();
				if (BitmapUtils.isValidImage(imagePath)) {
					loadLogoPreview();
				} else {
					hideLoading();
					ToastUtils.showMessage(this, "上传头像失败！");
				}
			}
		}
	}

	/**
	 * Builds a file path in CACHE_DIR from the formatted current time plus the source image's
	 * extension, creating the directory if needed. Stores the path, File and Uri in fields for the
	 * later steps. Returns null, with a toast, when external storage is not mounted.
	 */
	private Uri prepareOutputUri(Uri fileUri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File cache = new File(StorageUtils.CACHE_DIR);
			if (!cache.exists()) {
				cache.mkdirs();
			}
			SimpleDateFormat formatter = new SimpleDateFormat("");
			Date now = new Date();

			// Extension lookup: direct file path first, then resolution through the activity, then
			// extraction; jpg is used if all of these give nothing.
			String extension = StorageUtils.uriToFilePath(fileUri);
			if (AppUtils.isBlank(extension))
				extension = StorageUtils.getPathFromActivityUri(this, fileUri);
			extension = StorageUtils.getFileExtension(extension);
			if (AppUtils.isBlank(extension))
				extension = "jpg";

			imagePath = StorageUtils.CACHE_DIR + formatter.format(now) + "." + extension;
			Logger2.info("Tag", imagePath);
			imageFile = new File(imagePath);
			imageUri = Uri.fromFile(imageFile);
			return imageUri;
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	private void loadLogoPreview() {
		if (!AppUtils.isBlank(imagePath) && imageFile.exists()) {
			// A null decode is treated as an unusable crop, and the upload is abandoned.
			Bitmap bitmap = BitmapUtils.decodeSampledFile(imagePath, 700, 2000);
			if (bitmap == null) {
				hideLoading();
				ToastUtils.showMessage(this, "上传头像失败！");
				return;
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
			logoImage.setVisibility(View.VISIBLE);
			// The preview loads from imageUri with a circular crop and shows the placeholder on
			// error.
			Glide.with(SampleApplicationLike.app_application).load(imageUri).placeholder(R.mipmap.bbs_tribune_none).error(R.mipmap.bbs_tribune_none).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())}).crossFade().into(logoImage);
			// Token fetch starts only after the preview succeeds; loading remains shown.
			requestUploadToken();
		}
	}

	/**
	 * Posts the upload type and a signed token. Handler message 0 means request failure, and
	 * message 1 carries the response JSON. Only a true status with a non-empty token proceeds to
	 * uploadImage; the other failure paths clear logoKey and hide loading.
	 */
	private void requestUploadToken() {
		if (!AppUtils.isNetworkAvailable(this)) {
			hideLoading();
			ToastUtils.showMessage(this, "上传头像失败,请检查您的网络！");
		} else {
			RequestParams params = new RequestParams();
			params.put("type", "bbsimage");

			try {
				params.put("token", SignUtil.digestToHex(""));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			HttpHelper.postWithContextCopy(this, "https://circle-api.example/?c=qiNiuToken&m=getQiNiuToken", params, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						hideLoading();
						ToastUtils.showMessage(CreateForumAreaAty.this, "上传头像失败！");
						break;
					case 1:
						String json = (String) msg.obj;
						if (!TextUtils.isEmpty(json)) {
							Logger2.info("Tag", "token:" + json);
							try {
								JSONObject jsonObject = new JSONObject(json);
								boolean status = jsonObject.getBoolean("status");
								if (status) {
									String token = jsonObject.getString("token");
									if (!TextUtils.isEmpty(token)) {
										uploadImage(token);
									} else {
										logoKey = null;
										hideLoading();
										ToastUtils.showMessage(CreateForumAreaAty.this, "上传头像失败！");
									}
								} else {
									logoKey = null;
									hideLoading();
									ToastUtils.showMessage(CreateForumAreaAty.this, "上传头像失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								logoKey = null;
								hideLoading();
								ToastUtils.showMessage(CreateForumAreaAty.this, "上传头像失败！");
							}
						}
						break;
					}
				}

			});
		}
	}

	/**
	 * Uploads imageFile under a key built by UploadHelper in the forumCircle folder. On success,
	 * logoKey takes the "key" field from the response JSON rather than the locally built key, and
	 * the submit state is refreshed. On failure, logoKey is cleared.
	 */
	private void uploadImage(String token) {
		if (!AppUtils.isNetworkAvailable(this)) {
			hideLoading();
			ToastUtils.showMessage(this, "上传头像失败！");
		} else {
			String key = UploadHelper.buildFilePath("forumCircle", ".jpg");
			UploadManager uploadManager = new UploadManager();
			showLoading();
			uploadManager.put(imageFile, key, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
					hideLoading();
					if (info.isOK()) {
						try {
							String logoUrlKey = jsonObject.getString("key");
							logoKey = logoUrlKey;

							refreshSubmitState();
						} catch (JSONException e) {
							logoKey = null;
							e.printStackTrace();
						}
					} else {
						logoKey = null;
						ToastUtils.showMessage(CreateForumAreaAty.this, "上传头像失败！");
					}
				}
			}, null);
		}
	}

	/**
	 * Sends all form fields under request code 4097; the outcome is handled in onResult.
	 */
	private void submitApply() {
		showLoading();
		// 提交动作处理
		post(4097, "https://circle-api.example/?c=subForum&m=apply", "uid", UserUtil.getUid(), "name", areaNameView.getText().toString(), "logo", logoKey, "reason", reasonEdit.getText().toString(), "mobile",
				phoneEdit.getText().toString(), "type", "AREA", "city_id", selectedCity.getId());
	}

	/**
	 * Receives the CityModel posted by CitySearchAty under the forum_aty_local_list id and shows
	 * its name in areaNameView, dropping trailing characters according to the suffix checks below.
	 */
	@Override
	public void onEvent(int what, Object... data) {
		switch (what) {
		case R.layout.forum_aty_local_list:
			if (data != null) {

				selectedCity = (CityModel) data[0];
				String cityStr = selectedCity.getCity();
				if (cityStr.endsWith("")) {
					areaNameView.setText(selectedCity.getCity().substring(0, cityStr.length() - 1) + "");
				} else if (cityStr.endsWith("")) {
					areaNameView.setText(selectedCity.getCity().substring(0, cityStr.length() - 3) + "");
				} else {
					areaNameView.setText(selectedCity.getCity() + "");
				}

				// Showing locationView is what satisfies the location condition in
				// refreshSubmitState.
				locationView.setVisibility(View.VISIBLE);
				refreshSubmitState();
			}
			break;
		}
	}

	/**
	 * A true status shows a success toast, records a statistics event and closes the screen;
	 * otherwise the server's msg is shown and the form stays open.
	 */
	@Override
	public void onResult(int code, JSONObject result) {
		switch (code) {
		case 4097:
			boolean status = result.optBoolean("status");
			if (status) {
				ActivityHelper.showToast("创建论坛成功");
				StatisticsUtils.onEvent(this, "创建兴趣小组或地区论坛", "", "创建地区论坛");
				finish();
			} else {
				ActivityHelper.showToast(result.optString("msg"));
			}
			break;
		}
	}

}
