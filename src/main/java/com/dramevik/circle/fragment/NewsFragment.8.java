package com.dramevik.circle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.NetworkUtils2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.UserListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener,
		EventDispatcher.EventListener, RefreshLayout.OnRefreshListener,
		UserListView.OnListActionListener {
	private final int requestCode;
	private UMShareListener shareListener;
	/**
	 * items can hold beans of different types. showShareDialog casts the item at a position
	 * according to the type it is given, so the caller must pass a type that matches that item.
	 */
	class ArticleAdapter extends BaseAdapter {
		private Context context;
		private List<Object> items;

		private class ArticleHolder2 {
			private LinearLayout container;
			private ImageView cover;
			private TextView title;
			private View divider;
			private TextView authorText;
			private ImageView actionImage;
			private View bottomBar;
		}

		class ImageTextHolder {
			private SimpleDraweeView adImage;
			private TextView adTitle;
		}

		class AudioHolder {
			private SimpleDraweeView audioImage;
			private TextView titleText;
			private TextView playCountText;
			private RelativeLayout bottomBar;
			private ImageView playIcon;
			private TextView count;
		}

		class ArticleHolder {
			private SimpleDraweeView articleImage;
			private TextView titleText;
			private TextView authorText;
			private TextView timeText;
			private SimpleDraweeView avatar;
		}

		// type 4 shares a VideoBean item, type 5 an AtlasBean item
		private void showShareDialog(int type,final int position) {
			// Builds and shows the share sheet for one list item and wires each target to that
			// item's position. The calories count is filled in before any listener is set. Every
			// share target dismisses the dialog before it shares or copies.
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_share_calories, null);
			final Dialog dialog = new Dialog(context,
					R.style.transparentFrameWindowStyle1);
			dialog.setContentView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Bottom gravity plus full width lays the dialog along the bottom edge of the screen.
			// The changed attributes are pushed through onWindowAttributesChanged before show().
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			window.setGravity(Gravity.BOTTOM);
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			// A touch outside the sheet closes it, just like the close icon.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			LinearLayout chatFriend = (LinearLayout) view
					.findViewById(R.id.lay_chat_friend);
			LinearLayout qQ = (LinearLayout) view.findViewById(R.id.lay_qq);
			LinearLayout sina = (LinearLayout) view.findViewById(R.id.lay_sina);
			LinearLayout chatCircle = (LinearLayout) view
					.findViewById(R.id.lay_chat_circle);
			LinearLayout qZone = (LinearLayout) view
					.findViewById(R.id.lay_qq_zone);
			LinearLayout link = (LinearLayout) view.findViewById(R.id.lay_link);
			LinearLayout layout_rules = (LinearLayout) view
					.findViewById(R.id.lay_rules);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			TextView caloriesCount = (TextView) view
					.findViewById(R.id.tv_calories_number);
			LinearLayout layout_circle = (LinearLayout) view
					.findViewById(R.id.layout_circle);
			CaloriesHelper.showCaloriesCount(context, caloriesCount);
			// For any type other than 4 or 5, the share targets and the circle entry get no
			// listener. Only the rules link and the close icon respond.
			switch (type) {
			case 4: {
				// Each handler reads items.get(position) again when tapped rather than capturing
				// the bean now, so the item at that position must still be a VideoBean at tap time
				// or the cast throws.
				layout_circle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsUtils.recordEvent(getActivity(), "分享到卡友圈",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "资讯-视频");
						// Among these StatsTracker arguments, only the second to last differs
						// between the share targets of the video branch. The atlas branch sends no
						// StatsTracker events.
						StatsTracker.sendEventStat(context, "推荐列表视频分享到卡友圈"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "7","0");
						// Both statistics calls above run before this check, so they are recorded
						// even when the tap only leads to the login screen. Without a user id the
						// dialog stays open and only LoginActivity starts; CirclePostActivity
						// opens only for a logged-in user.
						if (AppUtils.isBlank(UserUtil
								.getUserId(context))) {
							LoginActivity.start(getActivity(), "0");
						} else 
						{
							// The dialog is dismissed only on this logged-in path. The login path
							// leaves it open so the user can come back to it.
							dialog.dismiss();
							Intent it = new Intent(context,
									CirclePostActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("post_id", "");
							bundle.putString("source", "forward_video");
							bundle.putString("sourceId",
									((VideoBean) items.get(position)).getVideoId());
							// A blank share image URL reaches the post screen as an empty
							// "sourceImg" string instead of the blank value itself.
							if (AppUtils.isBlank(((VideoBean) items.get(position)).getVideoShareImageUrl())) {
								bundle.putString("sourceImg", "");
							} else {
								bundle.putString("sourceImg", ((VideoBean) items.get(position))
										.getVideoShareImageUrl());
							}

							bundle.putString("sourceTitle", ((VideoBean) items.get(position))
									.getVideoTitle());
							bundle.putString("sourceUrl",
									((VideoBean) items.get(position)).getShareUrl());
							// Only video forwards carry "sourceShareSlot". The atlas branch sends
							// "sourceImageTypeId" instead.
							bundle.putString("sourceShareSlot", "3");
							bundle.putString("sourceType", "1");
							it.putExtras(bundle);
							context.startActivity(it);
						}
					}
				});
				// The thumbnail is built once, when the dialog opens, and all platform handlers
				// below share it. A blank share image URL falls back to the launcher icon bitmap.
				final UMImage thumb;
				if (AppUtils.isBlank(((VideoBean) items.get(position)).getVideoShareImageUrl())) {
					Bitmap bmp = BitmapFactory.decodeResource(
							context.getResources(),
							R.mipmap.ic_launcher);
					thumb = new UMImage(context, bmp);
				} else {
					thumb = new UMImage(context, ((VideoBean) items.get(position)).getVideoShareImageUrl());

				}
				chatFriend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// StatsTracker runs before StatisticsUtils here. The other video targets
						// keep the same order.
						StatsTracker.sendEventStat(context, "推荐列表视频分享到微信好友"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "1","0");
						// The label has the form "无|无|<title>|<id>". The atlas branch uses the
						// same form with the atlas title and id.
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "微信好友",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频");
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());
						// ShareAction takes an Activity, so the adapter's context must be an
						// Activity here or this cast throws.
						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(shareListener).share();
						
					}

				});
				qQ.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到QQ好友"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "5","0");
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "QQ好友",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频");
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());

						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.QQ)
								.setCallback(shareListener).share();
						
					}

				});

				sina.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到新浪微博"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "6","0");
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "新浪微博",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频" );
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());

						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.SINA)
								.setCallback(shareListener).share();
					}

				});
				chatCircle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到微信朋友圈"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "3","0");
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "微信朋友圈",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						// Unlike the other targets, WeChat Moments gets the item title as the
						// title and the fixed "点击查看详情" as the description and text.
						video.setTitle(((VideoBean) items.get(position)).getVideoTitle());
						video.setDescription("点击查看详情");

						new ShareAction((Activity) context)
								.withMedia(video)
								.withText("点击查看详情")
								.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(shareListener).share();
					}
				});
				qZone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatsTracker.sendEventStat(context, "推荐列表视频分享到QQ空间"
								, "act", "1", ((VideoBean) items.get(position)).getVideoId(),"2","3","", "4","0");
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-视频",
								"无|无|" + ((VideoBean) items.get(position)).getVideoTitle()+ "|" + ((VideoBean) items.get(position)).getVideoId(), "QQ空间",2,"无");
						UMVideo video = new UMVideo(
								((VideoBean) items.get(position)).getShareUrl());
						video.setThumb(thumb);
						video.setTitle("分享视频");
						video.setDescription(((VideoBean) items.get(position)).getVideoTitle());
						new ShareAction((Activity) context)
								.withMedia(video)
								.withText(((VideoBean) items.get(position)).getVideoTitle())
								.setPlatform(SHARE_MEDIA.QZONE)
								.setCallback(shareListener).share();
					}
				});
				link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						int currentapiVersion = android.os.Build.VERSION.SDK_INT;
						// ClipData exists from API 11 on. Because the test is "> 11", API 11
						// itself takes the legacy branch. On those levels the service object is
						// android.content.ClipboardManager, which extends the text
						// ClipboardManager, so the cast in the else branch still holds.
						if (currentapiVersion > 11) {
							ClipboardManager clipboard = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(
									((VideoBean) items.get(position)).getVideoTitle(), ((VideoBean) items.get(position)).getShareUrl());
							clipboard.setPrimaryClip(clip);
						} else {
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(((VideoBean) items.get(position)).getShareUrl());
						}
						// The toast appears after either clipboard branch, so it does not show
						// which API path was used.
						Toast.makeText(context, "已复制", Toast.LENGTH_SHORT)
								.show();
					}
				});
				break;
			}
			case 5:{

				layout_circle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The atlas circle entry records only the StatisticsUtils event, with
						// "资讯-图集" as its category.
						StatisticsUtils.recordEvent(getActivity(), "分享到卡友圈",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "资讯-图集");
						if (AppUtils.isBlank(UserUtil
								.getUserId(context))) {
							// This branch passes the adapter context to LoginActivity.start, while
							// the video branch passes getActivity().
							LoginActivity.start(context, "0");
						} else 
						{
							dialog.dismiss();
							Intent it = new Intent(context,
									CirclePostActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("post_id", "");
							bundle.putString("source", "forward_image");
							bundle.putString("sourceId",
									((AtlasBean) items.get(position)).getAtlasId());
							if (AppUtils.isBlank(((AtlasBean) items.get(position)).getAtlasShareImageUrl())) {
								bundle.putString("sourceImg", "");
							} else {
								bundle.putString("sourceImg", ((AtlasBean) items.get(position))
										.getAtlasShareImageUrl());
							}

							bundle.putString("sourceTitle", ((AtlasBean) items.get(position))
									.getAtlasTitle());
							bundle.putString("sourceImageTypeId", ((AtlasBean) items.get(position))
									.getTypeId());
							bundle.putString("sourceUrl",
									((AtlasBean) items.get(position)).getAtlasShareUrl());
							bundle.putString("sourceType", "1");
							it.putExtras(bundle);
							context.startActivity(it);
						}
					}
				});				
				// Same rule as in the video branch: one thumbnail for every handler, with the
				// launcher icon used when the share image URL is blank. Atlases are shared as a
				// UMWeb page, not as UMVideo.
				final UMImage thumb;
				if (AppUtils.isBlank(((AtlasBean) items.get(position)).getAtlasShareImageUrl())) {
					Bitmap bmp = BitmapFactory.decodeResource(
							context.getResources(),
							R.mipmap.ic_launcher);
					thumb = new UMImage(context, bmp);
				} else {
					thumb = new UMImage(context, ((AtlasBean) items.get(position)).getAtlasShareImageUrl());

				}
				chatFriend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "微信好友",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());
						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(shareListener).share();

					}

				});
				qQ.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "QQ好友",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());

						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.QQ)
								.setCallback(shareListener).share();
					}

				});

				sina.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "新浪微博",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());

						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.SINA)
								.setCallback(shareListener).share();
					}

				});
				chatCircle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "微信朋友圈",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle(((AtlasBean) items.get(position)).getAtlasTitle());
						web.setThumb(thumb);
						web.setDescription("点击查看详情");

						new ShareAction((Activity) context)
								.withText("点击查看详情")
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(shareListener).share();
					}
				});
				qZone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatisticsUtils.recordShareEvent(getActivity(), "分享资讯-图集",
								"无|无|" + ((AtlasBean) items.get(position)).getAtlasTitle()+ "|" + ((AtlasBean) items.get(position)).getAtlasId(), "QQ空间",2,"无");
						UMWeb web = new UMWeb(
								((AtlasBean) items.get(position)).getAtlasShareUrl());
						web.setTitle("分享图片");
						web.setThumb(thumb);
						web.setDescription(((AtlasBean) items.get(position)).getAtlasTitle());
						new ShareAction((Activity) context)
								.withText(((AtlasBean) items.get(position)).getAtlasTitle())
								.withMedia(web)
								.setPlatform(SHARE_MEDIA.QZONE)
								.setCallback(shareListener).share();
					}
				});
				link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						int currentapiVersion = android.os.Build.VERSION.SDK_INT;
						if (currentapiVersion > 11) {
							ClipboardManager clipboard = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(
									((AtlasBean) items.get(position)).getAtlasTitle(), ((AtlasBean) items.get(position)).getAtlasShareUrl());
							clipboard.setPrimaryClip(clip);
						} else {
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(((AtlasBean) items.get(position)).getAtlasShareUrl());
						}
						Toast.makeText(context, "已复制", Toast.LENGTH_SHORT)
								.show();
					}
				});
				break;
			}
			default:
				break;
			}



			layout_rules.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When offline, only the network error notice appears and the dialog stays
					// open.
					if (!NetworkUtils2.isNetworkAvailable(context)) {
						ToastUtils
								.showNotice(
										context,
										getResources().getString(
												R.string.network_err));
					} else {
						Intent intent = new Intent(context,
								ZhangHaoMiMaActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("path",
								"https://bbs.forum.example/m/rule-page.html");
						bundle.putString("biaoti", "卡路里规则");
						intent.putExtras(bundle);
						// This startActivity, and getResources above, belong to the enclosing
						// fragment, so the fragment must still be attached when the rules link is
						// tapped.
						startActivity(intent);
					}
				}
			});
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}

	}
}
