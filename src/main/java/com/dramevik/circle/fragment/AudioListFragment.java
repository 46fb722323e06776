/*
 * Shows a paged list of audio items, filled first from a local cache and then from the server, and
 * controls playback by broadcasting play, pause, continue and stop commands to the audio service.
 * listHandler parses each list response into allAudioList, which collects every loaded page and is
 * the list that currentPlayPosition indexes. A row click starts, pauses or resumes playback. The
 * service answers with "audio_prepare_completed" broadcasts, on which audioReceiver starts or
 * stops timerHandler. timerHandler counts the remaining time down once a second and, at zero,
 * resets the item and starts the next one.
 */
package com.dramevik.circle.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.cache.AudioCache;
import com.dramevik.circle.headlines.adapter.AudioAdapter;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.service.AudioService;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频列表
 */
public class AudioListFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private RelativeLayout progressLayout;
    private LinearLayout noResultLayout;//没有数据时显示的控件
    private TextView noResultText;//没有数据时显示的文本
    /**
     * Holds only the latest response page or the cache contents, while allAudioList keeps every
     * page loaded since the last refresh.
     */
    private List<AudioBean> audioList;//音频列表的数据：网络请求得到的音频数据
    private List<AudioBean> allAudioList;//全部音频的数据：包括加载更多得到的音频数据
    private AudioAdapter adapter;//音频列表的适配器
    private String totalCount;//音频总数
    private int pageIndex = 1;//音频列表页码
    private String typeId = "1";//音频列表分类Id
    /**
     * Takes the STATE_ constants. pausePlay does not change it; the switch to STATE_PAUSED happens
     * only when audioReceiver gets the "audioPause" flag.
     */
    private int playState = STATE_STOPPED;//播放状态：0停止，1暂停，2播放
    /**
     * Index into allAudioList, not into the latest page. It stays on the last played row after a
     * stop and goes back to 0 only after the final item finishes.
     */
    private int currentPlayPosition = 0;//当前播放的位置
    private int reservedCount;
    private ImageView playIcon;//音频播放状态图标
    private TextView playTimeText;//音频播放时间/音频播放/链接或下载中...
    private String playingId;//正在播放的音频Id
    /**
     * playMinute and playSecond hold the remaining time of the current audio. playSecond is set to
     * 60 when a whole minute is still to be counted down, as in startPlay and the timer.
     */
    private int playMinute;//正在播放的音频分
    private int playSecond;//正在播放的音频秒
    /**
     * Put back as the row's time text when that audio stops or another row is clicked, because
     * startPlay and the timer overwrite the bean's media time with a status text and the
     * countdown.
     */
    private String savedMediaTime;//某个音频刚点击播放前的播放时间
    private String displayTime;//某个音频播放中时的播放时间
    /**
     * Set just before playCountHandler runs, so the increment lands on the bean whose playback
     * sent that request.
     */
    private AudioBean playCountAudio;//播放次数请求对应的音频

    private SharedPreferences preferences;
    private AudioCache audioCache;//缓存音频用到的工具类
    private View contentView;
    private Activity activity;
    /**
     * Set in onDestroy and read by timerHandler, so a finished audio does not start the next one
     * once the fragment is gone.
     */
    private boolean destroyed = false;

    /**
     * 接收音频播放状态的广播。
     */
    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered in initData. The "flag" extra tells which service
            // step has just happened.
            if ("audio_prepare_completed".equals(intent.getAction())) {
                Logger2.info("Tag", "audio action:" + intent.getAction());
                String flag = intent.getStringExtra("flag");
                Logger2.info("Tag", "audio flag:" + flag);

                if ("audioPlay".equals(flag)) {//准备完成就开始启动定时器。
                    // The first one-second tick is scheduled when the media is prepared rather
                    // than at the click, so connection time is not counted down.
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                } else if ("audioPause".equals(flag)) {
                    //判断当前Fragment是否依附在宿主Activity上
                    if (isAdded()) {
                        // The isAdded check guards getResources(), which needs an attached
                        // fragment. The paused state is set here rather than in pausePlay, so the
                        // UI shows paused only after the service reports it.
                        playState = STATE_PAUSED;
                        playIcon.setImageResource(R.mipmap.news_vioce_play2);
                        playTimeText.setTextColor(getResources().getColor(R.color.audio_play_color));
                        allAudioList.get(currentPlayPosition).setAudioPlayState(1);
                        StatisticsUtils.onEvent(getActivity(), "点击暂停音频", "无|无|" + allAudioList.get(currentPlayPosition).getAudioTitle() + "|" + playingId, "无", 2, "无");
                        // Message 1 removes every pending tick and freezes playMinute and
                        // playSecond, so resumePlay continues from the same remaining time.
                        timerHandler.sendEmptyMessage(1);
                    }
                } else if ("audioContinuing".equals(flag)) {
                    // Continues the countdown from the frozen values after a resume.
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }
    };

    /**
     * 处理音频列表请求的结果，可以处理刷新和加载更多的情况。
     */
    private Handler listHandler = new Handler() {
        // A msg.what of 1 carries the response body in msg.obj, and 0 is a failed request.
        // msg.arg1 is compared with 1 for a first load or refresh and 2 for a load more, the
        // refreshType values that requestAudioList passes.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    noResultLayout.setVisibility(View.GONE);
                    List<AudioBean> cachedAudios = new ArrayList<>();
                    // The cache is read before any new item is saved, so cachedAudios holds the
                    // earlier contents and can be written back after the new page.
                    if (audioCache.loadAll() != null && audioCache.loadAll().size() > 0) {
                        cachedAudios.addAll(audioCache.loadAll());
                    }
                    if (cachedAudios.size() == 0 && AppUtils.isBlank((String) msg.obj)) {
                        // 没有缓存并且请求结果为空时，只结束刷新
                        refreshLayout.refreshComplete();
                    } else {
                        // 展示网络请求数据
                        refreshLayout.refreshComplete();
                        audioList = new ArrayList<>();
                        try {
                            Logger2.info("Tag", "音频列表：" + (String) msg.obj);
                            JSONObject rootJson = new JSONObject((String) msg.obj);
                            // A status other than "1" is handled like an empty page further down.
                            if ("1".equals(rootJson.getString("status"))) {
                                progressLayout.setVisibility(View.GONE);
                                totalCount = rootJson.getString("total");//音频总数
                                JSONArray arr = rootJson.getJSONArray("data");
                                if (null != arr && arr.length() > 0) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject object = arr.getJSONObject(i);
                                        AudioBean audioBean = new AudioBean();
                                        audioBean.setAudioId(object.getString("Id"));
                                        audioBean.setAudioTitle(object.getString("Title"));
                                        audioBean.setAudioImageUrl(object.getString("ImageUrl"));
                                        audioBean.setAudioMediaUrl(object.getString("MediaUrl"));
                                        audioBean.setAudioMediaTime(object.getString("MedieTime"));
                                        audioBean.setAudioPlayCount(object.getString("PlayCount"));
                                        // Marks the row of the audio that is still playing or
                                        // paused, so a refresh keeps showing its state. playingId
                                        // is null before the first play and is set to an empty
                                        // string after a stop.
                                        if (playingId == null) {
                                            audioBean.setPlay(false);
                                            audioBean.setAudioPlayState(0);
                                        } else if (playingId.equals(object.getString("Id"))) {
                                            if (playState == STATE_STOPPED) {
                                                audioBean.setPlay(false);
                                                audioBean.setAudioPlayState(0);
                                            } else if (playState == STATE_PLAYING) {
                                                audioBean.setPlay(true);
                                                audioBean.setAudioPlayState(2);
                                            } else if (playState == STATE_PAUSED) {
                                                audioBean.setPlay(true);
                                                audioBean.setAudioPlayState(1);
                                            }
                                        }
                                        if (msg.arg1 == 1) {
                                            //第一次进来或者进行刷新后才缓存，加载更多的时候不需要缓存。
                                            audioCache.save(audioBean);
                                        }
                                        audioList.add(audioBean);
                                    }
                                    if (msg.arg1 == 1) {
                                        //成功获取到新数据后，再把原有的缓存写回。
                                        if (cachedAudios.size() > 0 && audioList.size() > 0) {
                                            audioCache.saveAll(cachedAudios);
                                        }
                                        //刷新或第一次进来需要给allAudioList重新赋值
                                        allAudioList.clear();
                                        adapter.setAudios(audioList);
                                    } else if (msg.arg1 == 2) {
                                        adapter.addAudios(audioList);
                                    }
                                    // allAudioList was cleared above on refresh and is kept on
                                    // load more, so after page 3 it holds pages 1 to 3 in order.
                                    if (audioList != null && audioList.size() > 0) {
                                        allAudioList.addAll(audioList);
                                    }
                                    Logger2.info("Tag", "audioAllList.size():" + allAudioList.size());
                                    adapter.notifyDataSetChanged();
                                    listView.hideLoadingLayout();
                                } else {
                                    // An empty page ends loading more and takes pageIndex back.
                                    // For example, a load more that raised it from 2 to 3 and got
                                    // no data returns it to 2, so the next attempt asks for page 3
                                    // again; at 1 it stays 1.
                                    listView.onLoadFinished(false);
                                    if (pageIndex > 1) {
                                        pageIndex--;
                                    } else {
                                        pageIndex = 1;
                                    }
                                }
                            } else {
                                listView.onLoadFinished(false);
                                if (pageIndex > 1) {
                                    pageIndex--;
                                } else {
                                    pageIndex = 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure rolls the page back only for load more, since a
                            // refresh is already at page 1.
                            if (msg.arg1 == 2) {
                                listView.hideFooter();
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            }
                        }
                    }
                    break;

                // On a failed request the page raised by onLoadMore is taken back. The
                // tap-to-retry layout appears only when audioList has nothing to show.
                case 0:
                    refreshLayout.refreshComplete();
                    listView.hideFooter();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    if (audioList.size() == 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        noResultText.setText(R.string.network_err_click);
                    } else {
                        noResultLayout.setVisibility(View.GONE);
                    }
                    ToastUtils.showNotice(getContext(), getString(R.string.network_err_try_again));
                    break;
            }
        }
    };

    /**
     * 播放次数接口返回成功后，本地播放次数加一。
     */
    private Handler playCountHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A blank body is ignored, and the count changes only when the server returns
                    // status "1".
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        try {
                            JSONObject object = new JSONObject((String) msg.obj);
                            if ("1".equals(object.getString("status"))) {
                                // The count is kept as text, so it is parsed, raised by one and
                                // stored back: "12" becomes "13". The adapter refresh then shows
                                // it.
                                int playCount = Integer.parseInt(playCountAudio.getAudioPlayCount());
                                playCountAudio.setAudioPlayCount(String.valueOf(playCount + 1));
                                adapter.notifyDataSetChanged();
                            } else {
                                Log.i("Tag", "音频播放次数接口请求失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 播放计时：每秒更新播放时间，结束当前播放后开始下一个播放。
     */
    public Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is sent by the countdown one second after it shows 00:00 and means the
                // current audio has ended.
                case 0:
                    //此时是stop，不代表暂停
                    Logger2.info("Tag", "stop");
                    Logger2.info("Tag", "stop==currentPlayPosition:" + currentPlayPosition);
                    // The list may have shrunk since playback began, for example after a refresh.
                    // So the position is checked first; if it is out of range, only the state is
                    // reset and the service is told to stop.
                    if (currentPlayPosition >= allAudioList.size()) {
                        playState = STATE_STOPPED;
                        playingId = "";
                        playMinute = 0;
                        playSecond = 0;
                        displayTime = "";
                        timerHandler.removeCallbacksAndMessages(null);
                        Intent stopIntent = new Intent();
                        stopIntent.setAction(AudioService.ACTION_AUDIO_SERVICE);
                        stopIntent.putExtra("playState", AudioService.ACTION_STOP);
                        stopIntent.putExtra("type", "1");
                        activity.sendBroadcast(stopIntent);
                        return;
                    }
                    // Puts back the duration text saved in startPlay and clears the row's play
                    // flags before any next item starts.
                    allAudioList.get(currentPlayPosition).setPlay(false);
                    allAudioList.get(currentPlayPosition).setAudioPlayState(0);
                    allAudioList.get(currentPlayPosition).setAudioMediaTime(savedMediaTime);
                    playState = STATE_STOPPED;
                    playingId = "";
                    playMinute = 0;
                    playSecond = 0;
                    displayTime = "";
                    timerHandler.removeCallbacksAndMessages(null);
                    adapter.notifyDataSetChanged();
                    // Plays through the list: while a next row exists the position moves on and
                    // startPlay runs again. If the fragment was destroyed, the service is only
                    // stopped instead.
                    if (currentPlayPosition + 1 < allAudioList.size()) {
                        if (destroyed) {
                            timerHandler.removeCallbacksAndMessages(null);
                            Intent stopIntent = new Intent();
                            stopIntent.setAction(AudioService.ACTION_AUDIO_SERVICE);
                            stopIntent.putExtra("playState", AudioService.ACTION_STOP);
                            stopIntent.putExtra("type", "1");
                            activity.sendBroadcast(stopIntent);
                            return;
                        }
                        currentPlayPosition += 1;
                        Logger2.info("Tag", "播放下一个");
                        Logger2.info("Tag", "currentPlayPosition:" + currentPlayPosition);
                        startPlay();
                    } else {
                        // After the last item, every row is cleared and the position returns to 0.
                        Logger2.info("Tag", "播放停止");
                        for (int i = 0; i < allAudioList.size(); i++) {
                            allAudioList.get(i).setPlay(false);
                            allAudioList.get(i).setAudioPlayState(0);
                        }
                        adapter.notifyDataSetChanged();
                        Intent stopIntent = new Intent();
                        stopIntent.setAction(AudioService.ACTION_AUDIO_SERVICE);
                        stopIntent.putExtra("playState", AudioService.ACTION_STOP);
                        stopIntent.putExtra("type", "1");
                        activity.sendBroadcast(stopIntent);
                        currentPlayPosition = 0;
                    }
                    break;
                case 1:
                    // Removes all pending messages of this handler, both scheduled ticks and a
                    // pending stop.
                    timerHandler.removeCallbacksAndMessages(null);
                    break;
                case 2:
                    // Counts down one second and formats minutes and seconds, adding a leading
                    // zero where a branch adds one. Trace from "3:00": startPlay sets minute 3 and
                    // second 60. The first tick makes second 59 and, because it is 59, minute 2,
                    // showing "02:59". When second reaches 0, "02:00" is shown and second becomes
                    // 60 again, so the next tick gives "01:59".
                    playSecond--;
                    if (playMinute > 9) {
                        if (playSecond > 9) {
                            if (playSecond == 59) {
                                playMinute -= 1;
                            }
                            if (playMinute < 10) {
                                displayTime = "0" + playMinute + ":" + playSecond;
                            } else {
                                displayTime = playMinute + ":" + playSecond;
                            }
                        } else if (playSecond >= 0 && playSecond < 10) {
                            displayTime = playMinute + ":" + "0" + playSecond;
                            if (playSecond == 0) {
                                playSecond = 60;
                            }
                        }
                        timerHandler.sendEmptyMessageDelayed(2, 1000);
                    } else if (playMinute > 0 && playMinute < 10) {
                        if (playSecond > 9) {
                            if (playSecond == 59) {
                                playMinute -= 1;
                            }
                            displayTime = "0" + playMinute + ":" + playSecond;
                        } else if (playSecond >= 0 && playSecond < 10) {
                            displayTime = "0" + playMinute + ":" + "0" + playSecond;
                            if (playSecond == 0) {
                                playSecond = 60;
                            }
                        }
                        timerHandler.sendEmptyMessageDelayed(2, 1000);
                    } else if (playMinute == 0) {
                        if (playSecond > 9) {
                            displayTime = "0" + playMinute + ":" + playSecond;
                            timerHandler.sendEmptyMessageDelayed(2, 1000);
                        } else if (playSecond > 0 && playSecond < 10) {
                            displayTime = "0" + playMinute + ":" + "0" + playSecond;
                            timerHandler.sendEmptyMessageDelayed(2, 1000);
                        } else if (playSecond == 0) {
                            displayTime = "0" + playMinute + ":" + "0" + playSecond;
                            timerHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    // Writes the countdown into the playing row's time text. The index check
                    // covers a list that shrank in the meantime.
                    if (currentPlayPosition < allAudioList.size()) {
                        allAudioList.get(currentPlayPosition).setAudioMediaTime(displayTime);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 音频列表管理点击暂停和播放。
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // These two views of the clicked row are the ones later restyled by startPlay,
            // resumePlay and the pause branch of audioReceiver.
            playIcon = (ImageView) view.findViewById(R.id.audio_play_iv);
            playTimeText = (TextView) view.findViewById(R.id.audio_play_time_tv);
            Logger2.info("Tag", "position:" + position);
            // Clicking another row stops the current one first. This leaves playState at
            // STATE_STOPPED, so the check below starts the new row.
            if (position != currentPlayPosition) {
                boolean wasActive = playState != STATE_STOPPED;
                playState = STATE_STOPPED;
                timerHandler.removeCallbacksAndMessages(null);
                playingId = "";
                playMinute = 0;
                playSecond = 0;
                displayTime = "";
                for (int i = 0; i < allAudioList.size(); i++) {
                    if (i == currentPlayPosition) {
                        allAudioList.get(i).setPlay(false);
                        allAudioList.get(i).setAudioPlayState(0);
                        // The saved duration is put back only if the old row had been started,
                        // since savedMediaTime belongs to the last started audio.
                        if (wasActive) {
                            allAudioList.get(i).setAudioMediaTime(savedMediaTime);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // On the same row, clicks cycle: stopped starts, playing pauses and paused resumes.
            // With no network, a start or resume is skipped and nothing changes.
            if (playState == STATE_STOPPED) {
                if (!NetworkUtils.isNetworkUnavailable(getActivity())) {
                    currentPlayPosition = position;
                    Logger2.info("Tag", "start==currentPlayPosition:" + currentPlayPosition);
                    startPlay();
                }
            } else if (playState == STATE_PLAYING) {
                //当状态为播放的时候点击就暂停
                pausePlay();
            } else if (playState == STATE_PAUSED) {
                //当状态为暂停的时候点击就继续播放
                if (!NetworkUtils.isNetworkUnavailable(getActivity())) {
                    resumePlay();
                }
            }
        }
    };

    /**
     * 加载缓存的音频数据
     */
    private void loadCachedAudios() {
        // Rebuilds audioList from the cache and appends it to allAudioList without clearing that
        // list. loadData calls this before asking the network for page 1.
        if (audioList == null) {
            audioList = new ArrayList<>();
        } else {
            audioList.clear();
        }
        if (audioCache.loadAll() != null && audioCache.loadAll().size() > 0) {
            audioList.addAll(audioCache.loadAll());
        }
        if (audioList.size() > 0) {
            allAudioList.addAll(audioList);
            adapter.setAudios(audioList);
            adapter.notifyDataSetChanged();
            listView.hideLoadingLayout();
            pageIndex = 1;
            progressLayout.setVisibility(View.GONE);
        }
        refreshLayout.refreshComplete();
    }

    /**
     * 继续播放：播放时间图标状态改变与当前播放音频图标状态改变。
     */
    private void resumePlay() {
        // Sets STATE_PLAYING at once, unlike pausing, and sends ACTION_CONTINUING. The countdown
        // restarts only when the service reports "audioContinuing".
        playState = STATE_PLAYING;
        playIcon.setImageResource(R.mipmap.zixun_vioce_pause);
        playTimeText.setTextColor(getResources().getColor(R.color.audio_play_color));
        Intent continueIntent = new Intent();
        continueIntent.setAction(AudioService.ACTION_AUDIO_SERVICE);
        continueIntent.putExtra("playState", AudioService.ACTION_CONTINUING);
        continueIntent.putExtra("type", "1");
        activity.sendBroadcast(continueIntent);
        allAudioList.get(currentPlayPosition).setAudioPlayState(2);
        StatisticsUtils.onEvent(getActivity(), "点击播放音频", "无|无|" + allAudioList.get(currentPlayPosition).getAudioTitle() + "|" + playingId, "无", 2, "无");
    }

    /**
     * 暂停播放。
     */
    private void pausePlay() {
        // Only asks the service to pause. playState, the icon and the timer change when
        // audioReceiver gets "audioPause".
        Intent pauseIntent = new Intent();
        pauseIntent.setAction(AudioService.ACTION_AUDIO_SERVICE);
        pauseIntent.putExtra("playState", AudioService.ACTION_PAUSE);
        pauseIntent.putExtra("type", "1");
        activity.sendBroadcast(pauseIntent);
    }

    /**
     * 开始播放：播放时间图标状态改变与当前播放音频图标状态改变。
     */
    private void startPlay() {
        // Requires currentPlayPosition to be a valid index into allAudioList.
        playState = STATE_PLAYING;
        playIcon.setImageResource(R.mipmap.zixun_vioce_pause);
        playTimeText.setTextColor(getResources().getColor(R.color.audio_play_color));
        // The saved duration is the text put back on stop. The row shows a connecting text until
        // the first countdown tick replaces it.
        savedMediaTime = allAudioList.get(currentPlayPosition).getAudioMediaTime();
        allAudioList.get(currentPlayPosition).setAudioMediaTime("正在连接...");
        allAudioList.get(currentPlayPosition).setPlay(true);
        allAudioList.get(currentPlayPosition).setAudioPlayState(2);
        String playPath = allAudioList.get(currentPlayPosition).getAudioMediaUrl();
        // The duration must be minutes, a colon and seconds: "4:05" gives minute 4 and second 5.
        // Without a colon, or with non-digits, the parsing throws.
        int index = savedMediaTime.indexOf(":");
        playMinute = Integer.parseInt(savedMediaTime.substring(0, index));
        playSecond = Integer.parseInt(savedMediaTime.substring(index + 1));
        // A whole-minute value such as "3:00" becomes minute 3 and second 60, so the first tick
        // shows "02:59". "0:00" stays at 0 and 0.
        if (playSecond == 0 && playMinute > 0) {
            playSecond = 60;
        }
        // playingId finds this audio's row when a refreshed page is parsed, and it is sent as the
        // Id of the play-count request.
        playingId = allAudioList.get(currentPlayPosition).getAudioId();
        Intent playIntent = new Intent();
        playIntent.setAction(AudioService.ACTION_AUDIO_SERVICE);
        playIntent.putExtra("playState", AudioService.ACTION_PLAY);
        playIntent.putExtra("audioPath", playPath);
        Logger2.info("Tag", "playPath:" + playPath);
        playIntent.putExtra("type", "1");
        activity.sendBroadcast(playIntent);
        //统计音频播放
        StatisticsUtils.onEvent(getActivity(), "点击播放音频", "无|无|" + allAudioList.get(currentPlayPosition).getAudioTitle() + "|" + playingId, "无", 2, "无");
        //请求播放次数接口，成功后本地播放次数同步。
        RequestParams params = new RequestParams();
        params.put("Id", playingId);
        // playCountHandler increments the count of the item started here, even if another item
        // is playing when the response arrives.
        final AudioBean playedAudio = allAudioList.get(currentPlayPosition);
        HttpHelper.postWithContextCopy(activity, ApiUrls.soundsPlayUrl, params, new Handler() {
            public void handleMessage(Message msg) {
                playCountAudio = playedAudio;
                playCountHandler.handleMessage(msg);
            }
        });
        //标识是从音频列表开始的播放。
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AudioPlayFromType", "1");
        // commit writes the value at once and returns only after it is stored.
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Tag", "音频列表:onCreate()");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // Both overloads store the host. The activity field is what the broadcasts, the receiver
        // registration and the requests use.
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_audio;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.audio_refresh_layout);
        listView = (LoadMoreListView) findView(R.id.audio_lv);
        progressLayout = (RelativeLayout) findView(R.id.chakanjindu);
        noResultLayout = (LinearLayout) findView(R.id.audio_no_result_layout);
        noResultText = (TextView) findView(R.id.audio_no_result_tv);
        refreshLayout.setRefreshListener(this);
        listView.setLoadListener(this);
        // Runs after the views above are found, because it sets the adapter on listView.
        initData();
        listView.setOnItemClickListener(itemClickListener);
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后重新刷新数据
                onRefresh();
            }
        });
    }

    /**
     * 发起网络请求，获取音频列表的数据。
     */
    private void requestAudioList(final int refreshType, final String typeId) {
        // When offline, the spinner is only stopped and pageIndex stays as the caller set it.
        if (!AppUtils.isNetworkAvailable(activity)) {
            refreshLayout.refreshComplete();
        } else {
            if (refreshType == 1) {
                // A refresh resets the footer left by an earlier load more before page 1 is
                // fetched.
                listView.resetFooter();
            }
            RequestParams params = new RequestParams();
            params.put("TypeId", typeId);
            params.put("PageIndex", pageIndex);
            HttpHelper.postForMessageWithArgs(activity, ApiUrls.soundsListUrl, params, listHandler, refreshType, 30 * 1000);
        }
    }

    /**
     * 在View创建完成之后，给View设置一些初始化的数据。
     */
    private void initData() {
        // Creates the cache, the accumulated list and the adapter that loadCachedAudios and
        // listHandler use, so it has to run before loadData.
        preferences = getActivity().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        audioCache = AudioCache.getInstance(getActivity());
        allAudioList = new ArrayList<>();
        adapter = new AudioAdapter(activity);
        listView.setAdapter(adapter);
        //注册音频播放状态的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver is registered on the application context and removed in onDestroyView.
            // From Android 13, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            activity.getApplicationContext().registerReceiver(audioReceiver, new IntentFilter("audio_prepare_completed"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(audioReceiver, new IntentFilter("audio_prepare_completed"));
        }
    }

    @Override
    protected void loadData() {
        // Cached items are shown first, so the list is not empty while the network request runs.
        loadCachedAudios();
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            //如果有网络
            refreshLayout.startRefresh();
        } else {
            //如果无网络
            refreshLayout.refreshComplete();
            progressLayout.setVisibility(View.GONE);
            // When offline, the retry layout appears only when the cache gave nothing.
            if (audioList.size() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.network_err_click);
            } else {
                noResultLayout.setVisibility(View.GONE);
            }
            ToastUtils.showNotice(getContext(), getString(R.string.network_err));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removes the receiver registered in initData on the same application context.
        activity.getApplicationContext().unregisterReceiver(audioReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        //下拉刷新的时候滚动到第0个位置
        listView.setSelection(0);
        // A refresh always asks for page 1, and listHandler then replaces allAudioList.
        pageIndex = 1;
        if (NetworkUtils.isNetworkUnavailable(getActivity())) {
            // When offline, the refresh indicator is closed after 600 ms without sending a
            // request.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                }
            }, 600);
        } else {
            requestAudioList(1, typeId);
        }
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // Offline, the page index is not raised. After 2 s the footer hides and, while the page
            // is still there, the notice appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
                    }
                    listView.hideFooter();
                }
            }, 2 * 1000);
        } else {
            // The page number is raised before the request. listHandler lowers it again if that
            // page comes back empty, fails or cannot be parsed.
            pageIndex += 1;
            requestAudioList(2, typeId);
        }
    }

    /**
     * Playback states. The same numbers 0, 1 and 2 are stored as each AudioBean's play state.
     */
    private static final int STATE_STOPPED = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;
}
