package com.dramevik.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.core.Md5Util;
import com.common.core.ToastHelper;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.CommonUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.UserListView;

import java.sql.SQLException;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻
 */

public class NewsFragment extends BaseFragment implements View.OnClickListener, EventDispatcher.EventListener,
		RefreshLayout.OnRefreshListener, UserListView.OnListActionListener {

	private int shareItemType;
	private int sharePosition;
	private int audioPosition;
	private ImageView audioPlayIcon;
	private TextView audioPlayText;
	private String currentAudioId;
	private int audioMinutes;
	private int audioSeconds;
	private String audioDuration;
	private String audioElapsed;
	private SharedPreferences preferences;
	private Dao<AtlasPraiseEntity, Integer> atlasPraiseDao;
	private ArticleAdapter newsAdapter;
	private View headerView;
	private RelativeLayout headerLayout;
	private ImageView atlasImage;
	private ImageView iconImage;
	private TextView titleView;
	private RefreshLayout refreshLayout;
	private final int POLL_INTERVAL;
	private int audioPlayState;// 音频播放状态: 0 未播放, 1 暂停, 2 播放中
	private boolean autoRefresh;
	private Handler audioCountHandler;
	private Handler audioTimerHandler;

	class ArticleAdapter extends BaseAdapter {
		private Context context;
		private List<Object> items;
		private Animation animation;

		private class SectionHolder {
			private LinearLayout layout;
			private ImageView icon;
			private TextView title;
			private View divider;
			private TextView moreText;
			private ImageView moreIcon;
			private View bottomDivider;
		}

		private class AdViewHolder {
			private TextView title;
			private ImageView cover;
			private ImageView rightIcon;
			private ImageView centerIcon;
			private TextView authorText;
			private TextView dateText;
		}

		class SimpleReplaceHolder {
			private SimpleDraweeView leftIcon;
			private TextView title;
		}

		class AudioHolder {
			private SimpleDraweeView cover;
			private TextView title;
			private TextView playCount;
			private RelativeLayout playLayout;
			private ImageView playIcon;
			private TextView timeText;
		}

		class AtlasHolder {
			private LinearLayout bigLayout;
			private TextView title;
			private ImageView image;
			private LinearLayout praiseLayout;
			private ImageView praiseIcon;
			private TextView praiseCount;
			private TextView plusOneText;
			private LinearLayout shareLayout;
			private TextView shareCount;
			private LinearLayout commentLayout;
			private TextView commentCount;
			private LinearLayout collectLayout;
			private ImageView collectIcon;
			private TextView collectText;
			private TextView viewCount;
			private TextView imageCount;
			private LinearLayout smallLayout;
			private ImageView smallImage;
			private TextView smallTitle;
			private TextView smallViewCount;
			private TextView smallCommentCount;
		}

		class MediaCardHolder {
			private LinearLayout mainLayout;
			private TextView title;
			private RelativeLayout coverLayout;
			private SimpleDraweeView cover;
			private LinearLayout praiseLayout;
			private ImageView praiseIcon;
			private TextView praiseCount;
			private TextView plusOneText;
			private LinearLayout shareLayout;
			private TextView shareCount;
			private LinearLayout commentLayout;
			private TextView commentCount;
			private LinearLayout collectLayout;
			private ImageView collectIcon;
			private TextView collectText;
			private TextView viewCount;
			private LinearLayout smallLayout;
			private SimpleDraweeView smallImage;
			private TextView smallTitle;
			private TextView smallViewCount;
			private TextView smallCommentCount;
		}

		class ArticleHolder {
			private SimpleDraweeView articleImage;//文章图片
			private TextView titleText;//标题
			private TextView authorText;//作者
			private TextView timeText;//时间
			private SimpleDraweeView avatar;//头像
		}

		private void bindAudioItem(int type, AudioHolder holder, int position, View convertView) {
			holder.cover.setImageURI(Uri.parse(((AudioBean) items.get(position)).getAudioImageUrl()));
			holder.title.setText(((AudioBean) items.get(position)).getAudioTitle());
			holder.playCount.setText(((AudioBean) items.get(position)).getAudioPlayCount() + "\u64ad\u653e");
			holder.timeText.setText(((AudioBean) items.get(position)).getAudioMediaTime());
			if (((AudioBean) items.get(position)).isPlay()) {
				if (((AudioBean) items.get(position)).getAudioPlayState() == 1) {
					holder.playIcon.setImageResource(com.dramevik.circle.R.mipmap.news_vioce_play2);
				} else if (((AudioBean) items.get(position)).getAudioPlayState() == 2) {
					holder.playIcon.setImageResource(com.dramevik.circle.R.mipmap.zixun_vioce_pause);
				}
				holder.timeText.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.audio_play_color));
			} else {
				holder.playIcon.setImageResource(com.dramevik.circle.R.mipmap.news_vioce_play);
				holder.timeText.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_pre));
			}
			NewsFragment.this.audioPlayIcon = holder.playIcon;
			NewsFragment.this.audioPlayText = holder.timeText;
			holder.playLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 切换到另一条音频时重置上一条的播放状态
					if (NewsFragment.this.audioPosition != position) {
						NewsFragment.this.audioPlayState = 0;
						NewsFragment.this.audioTimerHandler.removeCallbacksAndMessages(null);
						NewsFragment.this.currentAudioId = "";
						NewsFragment.this.audioMinutes = 0;
						NewsFragment.this.audioSeconds = 0;
						NewsFragment.this.audioElapsed = "";
						if (NewsFragment.this.audioPosition != 0) {
							((AudioBean) ArticleAdapter.this.items.get(NewsFragment.this.audioPosition)).setPlay(false);
							((AudioBean) ArticleAdapter.this.items.get(NewsFragment.this.audioPosition)).setAudioPlayState(0);
							((AudioBean) ArticleAdapter.this.items.get(NewsFragment.this.audioPosition))
									.setAudioMediaTime(((AudioBean) ArticleAdapter.this.items
											.get(NewsFragment.this.audioPosition)).getAudioMediaTime());
							ArticleAdapter.this.notifyDataSetChanged();
						}
					}
					if (NewsFragment.this.audioPlayState == 0) {
						if (!NetworkUtils.noNetwork(NewsFragment.this.getActivity())) {
							NewsFragment.this.audioPosition = position;
							ArticleAdapter.this.playAudio(NewsFragment.this.audioPlayIcon,
									NewsFragment.this.audioPlayText, position);
						}
					} else if (NewsFragment.this.audioPlayState == 2) {
						ArticleAdapter.this.pauseAudio(NewsFragment.this.audioPlayIcon, NewsFragment.this.audioPlayText,
								position);
					} else if (NewsFragment.this.audioPlayState == 1
							&& !NetworkUtils.noNetwork(NewsFragment.this.getActivity())) {
						ArticleAdapter.this.resumeAudio(NewsFragment.this.audioPlayIcon,
								NewsFragment.this.audioPlayText, position);
					}
				}
			});
		}

		private void resumeAudio(ImageView icon, TextView text, int position) {
			NewsFragment.this.audioPlayState = 2;
			icon.setImageResource(com.dramevik.circle.R.mipmap.zixun_vioce_pause);
			text.setTextColor(NewsFragment.this.getResources().getColor(com.dramevik.circle.R.color.audio_play_color));
			Intent intent = new Intent();
			intent.setAction("com.dramevik.bbs.audioService");
			intent.putExtra("playState", "com.dramevik.bbs.audioService.continuing");
			intent.putExtra("type", "2");
			NewsFragment.this.getActivity().sendBroadcast(intent);
			((AudioBean) items.get(position)).setAudioPlayState(2);
			StatisticsUtils.onEvent(NewsFragment.this.getActivity(), "\u70b9\u51fb\u64ad\u653e\u97f3\u9891",
					"\u65e0|\u65e0|" + ((AudioBean) items.get(NewsFragment.this.audioPosition)).getAudioTitle() + "|"
							+ NewsFragment.this.currentAudioId, "\u65e0", 2, "\u65e0");
		}

		private void pauseAudio(ImageView icon, TextView text, int position) {
			Intent intent = new Intent();
			intent.setAction("com.dramevik.bbs.audioService");
			intent.putExtra("playState", "com.dramevik.bbs.audioService.pause");
			intent.putExtra("type", "2");
			NewsFragment.this.getActivity().sendBroadcast(intent);
		}

		private void playAudio(ImageView icon, TextView text, int position) {
			NewsFragment.this.audioPlayState = 2;
			icon.setImageResource(com.dramevik.circle.R.mipmap.zixun_vioce_pause);
			text.setTextColor(NewsFragment.this.getResources().getColor(com.dramevik.circle.R.color.audio_play_color));
			((AudioBean) items.get(position)).setPlay(true);
			((AudioBean) items.get(position)).setAudioPlayState(2);
			String audioMediaUrl = ((AudioBean) items.get(position)).getAudioMediaUrl();
			NewsFragment.this.audioDuration = ((AudioBean) items.get(position)).getAudioMediaTime();
			// 时长格式为 "分:秒"
			int indexOf = NewsFragment.this.audioDuration.indexOf(":");
			NewsFragment.this.audioMinutes = Integer.parseInt(NewsFragment.this.audioDuration.substring(0, indexOf));
			NewsFragment.this.audioSeconds = Integer.parseInt(NewsFragment.this.audioDuration.substring(indexOf + 1));
			((AudioBean) items.get(position)).setAudioMediaTime("\u6b63\u5728\u8fde\u63a5...");
			Intent intent = new Intent();
			intent.setAction("com.dramevik.bbs.audioService");
			intent.putExtra("playState", "com.dramevik.bbs.audioService.play");
			intent.putExtra("audioPath", audioMediaUrl);
			intent.putExtra("type", "2");
			NewsFragment.this.getActivity().sendBroadcast(intent);
			NewsFragment.this.currentAudioId = ((AudioBean) items.get(NewsFragment.this.audioPosition)).getAudioId();
			StatisticsUtils.onEvent(NewsFragment.this.getActivity(), "\u70b9\u51fb\u64ad\u653e\u97f3\u9891",
					"\u65e0|\u65e0|" + ((AudioBean) items.get(NewsFragment.this.audioPosition)).getAudioTitle() + "|"
							+ NewsFragment.this.currentAudioId, "\u65e0", 2, "\u65e0");
			RequestParams params = new RequestParams();
			params.put("Id", NewsFragment.this.currentAudioId);
			HttpHelper.sendRequest(NewsFragment.this.getActivity(), ApiUrls.AUDIO_PLAY_COUNT, params,
					NewsFragment.this.audioCountHandler);
			SharedPreferences.Editor editor = NewsFragment.this.preferences.edit();
			editor.putString("AudioPlayFromType", "2");
			editor.commit();
		}

		private void bindAtlasItem(int type, AtlasHolder holder, int position, View convertView) {
			if ("1".equals(((AtlasBean) items.get(position)).getSubType())) {
				holder.bigLayout.setVisibility(0);
				holder.smallLayout.setVisibility(8);
				holder.title.setText(((AtlasBean) items.get(position)).getAtlasTitle());
				ImageLoader.loadImage(((AtlasBean) items.get(position)).getAtlasImageUrl(), holder.image);
				if (((AtlasBean) items.get(position)).getIsClick() == 1) {
					holder.praiseIcon.setImageResource(com.dramevik.circle.R.mipmap.news_like_pre);
					holder.praiseCount.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_pre));
				} else {
					holder.praiseIcon.setImageResource(com.dramevik.circle.R.mipmap.news_like_nor);
					holder.praiseCount.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_nor));
				}
				if (Integer.parseInt(((AtlasBean) items.get(position)).getAtlasPraiseCount()) > 999) {
					holder.praiseCount.setText("999+");
				} else {
					holder.praiseCount.setText(((AtlasBean) items.get(position)).getAtlasPraiseCount());
				}
				if (Integer.parseInt(((AtlasBean) items.get(position)).getAtlasShareCount()) > 999) {
					holder.shareCount.setText("999+");
				} else {
					holder.shareCount.setText(((AtlasBean) items.get(position)).getAtlasShareCount());
				}
				if (Integer.parseInt(((AtlasBean) items.get(position)).getAtlasCommentCount()) > 999) {
					holder.commentCount.setText("999+");
				} else {
					holder.commentCount.setText(((AtlasBean) items.get(position)).getAtlasCommentCount());
				}
				if (((AtlasBean) items.get(position)).getCollection() == 1) {
					holder.collectIcon.setImageResource(com.dramevik.circle.R.mipmap.news_collect_pre);
					holder.collectText.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_pre));
				} else if (((AtlasBean) items.get(position)).getCollection() == 0) {
					holder.collectIcon.setImageResource(com.dramevik.circle.R.mipmap.news_collect_nor);
					holder.collectText.setTextColor(context.getResources().getColor(com.dramevik.circle.R.color.dh_text_nor));
				}
				holder.viewCount.setText(((AtlasBean) items.get(position)).getAtlasViewCount() + "\u67e5\u770b");
				holder.imageCount.setText(((AtlasBean) items.get(position)).getImgTotal() + "\u56fe");
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.noNetwork(NewsFragment.this.getActivity())) {
							NewsFragment.this.autoRefresh = false;
							StatisticsUtils.onEvent(NewsFragment.this.getActivity(),
									"\u9605\u8bfb\u8d44\u8baf-\u56fe\u96c6",
									"\u65e0|\u65e0|" + ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasTitle() + "|"
									+ ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId(), "\u65e0", 2, "\u65e0");
							Intent intent = new Intent(ArticleAdapter.this.context, AtlasDetailsActivity.class);
							intent.putExtra("atlasId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							intent.putExtra("typeId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getTypeId());
							ArticleAdapter.this.context.startActivity(intent);
							RequestParams params = new RequestParams();
							params.put("Id", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							HttpHelper.sendQuietRequest(NewsFragment.this.getActivity(), ApiUrls.ATLAS_VIEW_COUNT, params,
									new Handler() {
								@Override
								public void handleMessage(Message message) {
									super.handleMessage(message);
								}
							});
						}
					}
				});
				ImageView praiseIcon = holder.praiseIcon;
				TextView praiseCount = holder.praiseCount;
				holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.noNetwork(NewsFragment.this.getActivity())) {
							int isClick = ((AtlasBean) ArticleAdapter.this.items.get(position)).getIsClick();
							if (isClick == 0) {
								praiseIcon.setImageResource(com.dramevik.circle.R.mipmap.news_like_pre);
								praiseCount.setTextColor(ArticleAdapter.this.context.getResources()
										.getColor(com.dramevik.circle.R.color.dh_text_pre));
								holder.plusOneText.setText("+1");
								holder.plusOneText.setVisibility(0);
								holder.plusOneText.startAnimation(ArticleAdapter.this.animation);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										holder.plusOneText.setVisibility(8);
									}
								}, 1000L);
								((AtlasBean) ArticleAdapter.this.items.get(position)).setIsClick(1);
								AtlasPraiseEntity praiseEntity = new AtlasPraiseEntity();
								praiseEntity.setAtlasId(((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
								try {
									NewsFragment.this.atlasPraiseDao.create(praiseEntity);
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
								ArticleAdapter.this.notifyDataSetChanged();
								RequestParams params = new RequestParams();
								params.put("Id", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
								HttpHelper.sendCallbackRequest(NewsFragment.this.getActivity(), ApiUrls.ATLAS_PRAISE, params,
										new HttpHelper.ResponseCallback() {
									@Override
									public void onResponse(String s) {
										if (!"-1".equals(s) && !CommonUtils.isEmpty(s)) {
											try {
												String string = new JSONObject(s).getString("status");
												if ("1".equals(string)) {
													int i2 = Integer.parseInt(((AtlasBean) ArticleAdapter.this.items.get(position))
															.getAtlasPraiseCount()) + 1;
													((AtlasBean) ArticleAdapter.this.items.get(position))
															.setAtlasPraiseCount(String.valueOf(i2));
													NewsFragment.this.newsAdapter.notifyDataSetChanged();
												} else {
													"0".equals(string);
												}
											} catch (JSONException e2) {
												e2.printStackTrace();
											}
										}
									}
								});
							} else if (isClick == 1) {
								Toast.makeText(ArticleAdapter.this.context, "\u60a8\u5df2\u70b9\u8d5e\u8fc7", 0).show();
							}
						}
					}
				});
				holder.shareLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.noNetwork(NewsFragment.this.getActivity())) {
							NewsFragment.this.shareItemType = type;
							NewsFragment.this.sharePosition = position;
							ArticleAdapter.this.showShare(type, position);
						}
					}
				});
				TextView commentCount = holder.commentCount;
				holder.commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.noNetwork(NewsFragment.this.getActivity())) {
							Intent intent = new Intent(ArticleAdapter.this.context, WenZhangPingLunActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("Tid", ((AtlasBean) ArticleAdapter.this.items.get(position)).getTid());
							bundle.putString("Type", "1");
							bundle.putString("commentTitle", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasTitle());
							bundle.putString("articleId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							bundle.putString("author", "");
							bundle.putString("articleTime", "");
							intent.putExtras(bundle);
							ArticleAdapter.this.context.startActivity(intent);
						}
					}
				});
				ImageView collectIcon = holder.collectIcon;
				TextView collectText = holder.collectText;
				holder.collectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						String userId = UserUtil.getUserId();
						if (!CommonUtils.isNetworkConnected(NewsFragment.this.getContext())) {
							ToastHelper.showToast("\u7f51\u7edc\u5f02\u5e38");
						} else if (TextUtils.isEmpty(userId)) {
							LoginActivity.start(NewsFragment.this.getActivity(), "0", new String[0]);
						} else {
							String sign = Md5Util.md5(Md5Util.md5("SYNC_FAVORITE_SALT_PLACEHOLDER") + userId);
							AtlasBean bean = (AtlasBean) ArticleAdapter.this.items.get(position);
							int collection = bean.getCollection();
							// 4097: 收藏, 4098: 取消收藏
							if (collection == 0) {
								NewsFragment.this.syncFavorite(userId, String.valueOf(bean.getAtlasId()), bean.getTypeId(), sign,
										4097, collectIcon, collectText, bean);
							} else if (collection == 1) {
								NewsFragment.this.syncFavorite(userId, String.valueOf(bean.getAtlasId()), bean.getTypeId(), sign,
										4098, collectIcon, collectText, bean);
							}
							ArticleAdapter.this.notifyDataSetChanged();
						}
					}
				});
			} else if ("2".equals(((AtlasBean) items.get(position)).getSubType())) {
				holder.bigLayout.setVisibility(8);
				holder.smallLayout.setVisibility(0);
				holder.smallTitle.setText(((AtlasBean) items.get(position)).getAtlasTitle());
				ImageLoader.loadDraweeImage(((AtlasBean) items.get(position)).getAtlasShareImageUrl(), holder.smallImage);
				holder.smallViewCount.setText(((AtlasBean) items.get(position)).getAtlasViewCount() + "\u67e5\u770b");
				holder.smallCommentCount.setText(((AtlasBean) items.get(position)).getAtlasCommentCount() + "\u8bc4\u8bba");
				holder.smallLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (!NetworkUtils.noNetwork(NewsFragment.this.getActivity())) {
							NewsFragment.this.autoRefresh = false;
							StatisticsUtils.onEvent(NewsFragment.this.getActivity(),
									"\u9605\u8bfb\u8d44\u8baf-\u56fe\u96c6",
									"\u65e0|\u65e0|" + ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasTitle() + "|"
									+ ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId(), "\u65e0", 2, "\u65e0");
							Intent intent = new Intent(ArticleAdapter.this.context, AtlasDetailsActivity.class);
							intent.putExtra("atlasId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							intent.putExtra("typeId", ((AtlasBean) ArticleAdapter.this.items.get(position)).getTypeId());
							ArticleAdapter.this.context.startActivity(intent);
							RequestParams params = new RequestParams();
							params.put("Id", ((AtlasBean) ArticleAdapter.this.items.get(position)).getAtlasId());
							HttpHelper.sendQuietRequest(NewsFragment.this.getActivity(), ApiUrls.ATLAS_VIEW_COUNT, params,
									new Handler() {
								@Override
								public void handleMessage(Message message) {
									super.handleMessage(message);
								}
							});
						}
					}
				});
			}
		}
	}
}
