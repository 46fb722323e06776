/*
 * Plays one audio stream at a time through a MediaPlayer, driven only by broadcasts with the
 * ACTION_AUDIO_SERVICE action that the receiver registered in onCreate picks up. Each broadcast
 * carries a "playState" extra naming play, pause, continue or stop, and a "type" extra of "1" or
 * "2". The type picks which reply action and flag go out after play, pause or resume. The last
 * handled state is kept in the static lastPlayState. pause saves the position that resume seeks
 * back to, and stop releases the player so the next play has to build a new one.
 */
package com.dramevik.circle.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dramevik.circle.utils.Logger2;

public class AudioService extends Service {
    /**
     * Null until onStart or play creates it, and null again after stop releases it, so each helper
     * checks for null before using it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds, written only by pause and read by resume, which seeks there only when the
     * value is above zero.
     */
    private int pausePosition;
    /**
     * Static, so it is readable without a service instance; it holds the ACTION_* constant of the
     * last command acted on and is null before the first one.
     */
    public static String lastPlayState;

    /**
     * The only action the receiver is registered for; the four constants below are values of the
     * "playState" extra, not broadcast actions.
     */
    public static final String ACTION_AUDIO_SERVICE = "com.dramevik.bbs.audioService";
    public static final String ACTION_PLAY = "com.dramevik.bbs.audioService.play";
    public static final String ACTION_PAUSE = "com.dramevik.bbs.audioService.pause";
    public static final String ACTION_CONTINUING = "com.dramevik.bbs.audioService.continuing";
    public static final String ACTION_STOP = "com.dramevik.bbs.audioService.stop";
    /**
     * Registered in onCreate and unregistered in onDestroy, so commands are handled only while the
     * service exists.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获得Action
            String action = intent.getAction();
            Logger2.info("Tag","action:"+action);
            if(ACTION_AUDIO_SERVICE.equals(action)){
                String playState = intent.getStringExtra("playState");
                String type=intent.getStringExtra("type");
                Log.i("Tag","playState:"+playState);

                // Type "1" replies with action "audio_prepare_completed" and "audio…" flags, and
                // type "2" below mirrors it with "article_prepare_completed" and "articleAudio…"
                // flags; any other type is ignored.
                if(type.equals("1")){//音频事件
                    Intent intentAudio=new Intent("audio_prepare_completed");
                    if (playState.equals(ACTION_PLAY)) {
                        String audioPath = intent.getStringExtra("audioPath");
                        // With a null path nothing plays, lastPlayState keeps its old value and no
                        // reply is sent.
                        if (audioPath != null && audioPath.trim() != null) {
                            play(audioPath);
                            lastPlayState=ACTION_PLAY;
                            intentAudio.putExtra("flag", "audioPlay");
                            sendBroadcast(intentAudio);
                        }
                    }
                    // The reply is sent even when pause did nothing because the player was null or
                    // not playing.
                    if (playState.equals(ACTION_PAUSE)) {
                        pause();
                        lastPlayState=ACTION_PAUSE;
                        intentAudio.putExtra("flag", "audioPause");
                        sendBroadcast(intentAudio);
                    }
                    if (playState.equals(ACTION_CONTINUING)) {
                        resume();
                        lastPlayState=ACTION_CONTINUING;
                        intentAudio.putExtra("flag", "audioContinuing");
                        sendBroadcast(intentAudio);
                    }
                    // Unlike play, pause and continue, stop sends no reply broadcast.
                    if (playState.equals(ACTION_STOP)) {
                        lastPlayState=ACTION_STOP;
                        stop();
                    }
                }else if(type.equals("2")){//文章详情事件
                     Intent intentArticle=new Intent("article_prepare_completed");
                    if (playState.equals(ACTION_PLAY)) {
                        String audioPath = intent.getStringExtra("audioPath");
                        if (audioPath != null && audioPath.trim() != null) {
                            play(audioPath);
                            lastPlayState=ACTION_PLAY;
                            intentArticle.putExtra("flag", "articleAudioPlay");
                            sendBroadcast(intentArticle);
                        }
                    }
                    if (playState.equals(ACTION_PAUSE)) {
                        pause();
                        lastPlayState=ACTION_PAUSE;
                        intentArticle.putExtra("flag", "articleAudioPause");
                        sendBroadcast(intentArticle);
                    }
                    if (playState.equals(ACTION_CONTINUING)) {
                        resume();
                        lastPlayState=ACTION_CONTINUING;
                        intentArticle.putExtra("flag", "articleAudioContinuing");
                        sendBroadcast(intentArticle);
                    }
                    if (playState.equals(ACTION_STOP)) {
                        lastPlayState=ACTION_STOP;
                        stop();
                    }
                }
            }
        }
    };

    /**
     * Seeks to the saved position before starting; for example, a pause at 42000 ms makes this
     * call seekTo(42000) and then start.
     */
    private void resume(){
        if (mediaPlayer == null) {
            return;
        }
        if (pausePosition > 0) {
            mediaPlayer.seekTo(pausePosition);
        }
        mediaPlayer.start();
    }

    /**
     * The position is saved only while the player is actually playing, so a second pause in a row
     * keeps the first position.
     */
    private void pause(){
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pausePosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }

    }
    /**
     * Reuses one player: reset returns it to the idle state so that setDataSource may be called
     * again, and prepare blocks until it is ready, so start can follow at once. Any failure, such
     * as a bad path, is printed and the error is not passed on.
     */
    private void play(String audioPath) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returning null means clients can start this service but cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AUDIO_SERVICE);
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps it from getting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Creates the player up front; play would create one anyway if it were still null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Releases the player and clears the field, so later pause and resume calls do nothing and the
     * next play creates a fresh player; it does nothing when no player exists.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed first, so no command can arrive while the player is being
        // released.
        unregisterReceiver(receiver);
        stop();
    }


}
