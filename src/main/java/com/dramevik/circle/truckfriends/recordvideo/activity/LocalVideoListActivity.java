/*
 * Lists the device's local .mp4 videos in a grid and lets the user pick one for compression, then
 * hands the compressed result back to its own caller. loadVideos queries MediaStore in a
 * background task and builds a PhotoEntity with a thumbnail for each video. Once it is done, it
 * either fills the grid or shows the empty layout. A tap refuses videos longer than one minute or
 * larger than the limit from the "videoSize" extra; otherwise it starts LocalVideoCompressActivity
 * with request code 2. onActivityResult passes that screen's "videoPath" and "videoImagePath" on
 * to this screen's caller and finishes.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.entity.PhotoEntity;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 本地视频列表
 */
public class LocalVideoListActivity extends Activity {

    /**
     * 控件相关
     */
    @Bind(R.id.choose_video_cancel_tv)
    protected TextView chooseVideoCancelTv;
    @Bind(R.id.video_no_result_layout)
    protected LinearLayout videoNoResultLayout;
    @Bind(R.id.local_video_gv)
    protected GridView localVideoGv;

    /**
     * 数据
     */
    private List<PhotoEntity> videoInfos = new ArrayList<PhotoEntity>();
    /**
     * Column order matters, because loadVideos reads name, size, duration and path by indexes 0 to
     * 3 in this order.
     */
    String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, // 视频的名字
            MediaStore.Video.Media.SIZE, // 视频的大小
            MediaStore.Video.Media.DURATION, // 视频的长度
            MediaStore.Video.Media.DATA};// 视频的路径
    private VideoGridAdapter videoAdapter;
    /**
     * Maximum size in MB, kept as a string and parsed with Integer.parseInt on each tap, so it
     * must hold a whole number.
     */
    private String maxSizeMb;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_list);
        ButterKnife.bind(this);
        Logger2.info("Tag", "LocalVideoListActivity====onCreate");
        maxSizeMb = getIntent().getStringExtra("videoSize");
        // An absent or empty extra falls back to a limit of 30 MB.
        if(TextUtils.isEmpty(maxSizeMb)){
            maxSizeMb = "30";
        }
        initLoadingDialog();
        // Starts the background load; the grid only gets its adapter later, in onPostExecute.
        loadVideos();
        chooseVideoCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        localVideoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.info("Tag", "position:" + position);
                Logger2.info("Tag", "time:" + videoInfos.get(position).getDateAdded());
                Logger2.info("Tag", "videoSize:" + videoInfos.get(position).getPath());

                // In these entities, getPath holds the size text made by formatSize and
                // getDateAdded holds the duration in milliseconds, as set in loadVideos.
                String videoSize = videoInfos.get(position).getPath();// 获取视频大小字符串
                // 60000 ms is one minute, so a 61000 ms clip is refused while a 60000 ms clip
                // passes.
                if (videoInfos.get(position).getDateAdded() > 60000) {// 视频时长大于1分钟 不能选择
                    ToastUtils.showAlert(LocalVideoListActivity.this, "目前仅支持小于等于1分钟的视频");

                } else {
                    // formatSize only uses the MB suffix above 1 MB, so sizes shown in KB skip the
                    // limit check. For "45.5MB" the text before "MB" parses to 45.5, which exceeds
                    // the default limit of 30 and is refused, while "12.3MB" passes.
                    if (videoSize.contains("MB")) {// 已经超过了1MB 则判断视频大小是否超过限制 超过则提示 不执行压缩
                        // 截取"MB"之前的字符串
                        String split = videoSize.substring(0, videoSize.indexOf("MB"));
                        float tempVideoSize = Float.valueOf(split);
                        Logger2.info("Tag", "tempVideoSize:" + tempVideoSize);
                        Logger2.info("Tag", "videoSize:" + Integer.parseInt(maxSizeMb));
                        // 如果视频大小超过了最大视频限制
                        if (tempVideoSize > Integer.parseInt(maxSizeMb)) {
                            ToastUtils.showAlert(LocalVideoListActivity.this, "目前仅支持小于30MB的视频");
                        } else {

                            Intent intent = new Intent(LocalVideoListActivity.this, LocalVideoCompressActivity.class);
                            // getUrl holds the full file path taken from the MediaStore data
                            // column.
                            intent.putExtra("videoPath", videoInfos.get(position).getUrl());// 从视频数据库中获取的完整视频地址
                            Log.i("Tag", "videoInfoList.get(position).getPath():" + videoInfos.get(position).getUrl());
                            Bitmap bitmap = videoInfos.get(position).getThumbnail();
                            if (bitmap != null) {
                                ByteArrayOutputStream os = new ByteArrayOutputStream();
                                // The thumbnail is passed as PNG bytes under "videoImageBitmap",
                                // and the compress screen decodes it back into a Bitmap.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                byte[] bitmapByte = os.toByteArray();
                                Logger2.info("Tag", "bitmapByte:" + bitmapByte);
                                intent.putExtra("videoImageBitmap", bitmapByte);
                            } else {
                                intent.putExtra("videoImageBitmap", "");
                            }

                            intent.putExtra("videoSize", videoInfos.get(position).getPath());// 视频大小
                            // Request code 2 is the code that onActivityResult passes on.
                            startActivityForResult(intent, 2);
                        }
                    } else {
                        // Sizes shown in KB, meaning 1 MB or less, go straight to the compress
                        // screen with the same extras as above.
                        Intent intent = new Intent(LocalVideoListActivity.this, LocalVideoCompressActivity.class);
                        intent.putExtra("videoPath", videoInfos.get(position).getUrl());// 从视频数据库中获取的完整视频地址
                        Log.i("Tag", "videoInfoList.get(position).getPath():" + videoInfos.get(position).getUrl());
                        Bitmap bitmap = videoInfos.get(position).getThumbnail();
                        if (bitmap != null) {
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            byte[] bitmapByte = os.toByteArray();
                            Logger2.info("Tag", "bitmapByte:" + bitmapByte);
                            intent.putExtra("videoImageBitmap", bitmapByte);
                        } else {
                            intent.putExtra("videoImageBitmap", "");
                        }

                        intent.putExtra("videoSize", videoInfos.get(position).getPath());// 视频大小
                        startActivityForResult(intent, 2);
                    }
                }
            }
        });

    }

    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在加载...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.info("Tag", "LocalVideoListActivity====onStart");
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info("Tag", "LocalVideoListActivity====onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries data is passed on; if the compress screen was
        // cancelled, this list stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        Intent intent = new Intent();
                        intent.putExtra("videoPath", data.getStringExtra("videoPath"));
                        intent.putExtra("videoImagePath", data.getStringExtra("videoImagePath"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }


                    break;
            }
        }

    }

    private void loadVideos() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ContentResolver cr = getContentResolver();
                // When external storage is not mounted nothing is queried, so the list stays empty
                // and onPostExecute shows the empty layout.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Cursor cursor = cr.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, null);
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        long size = cursor.getLong(1);
                        long duration = cursor.getLong(2);
                        String data = cursor.getString(3);
                        Logger2.info("Tag", "name:" + name + "===size:" + formatSize(size) + "===duration:" + duration + "===data:" + data);
                        // Keeps only entries with a positive duration and a path ending in ".mp4".
                        // The suffix test is case-sensitive, so ".MP4" files are skipped.
                        if (duration > 0 && data != null && data.endsWith(".mp4")) {
                            // Thumbnail extraction runs here, off the UI thread, and videos whose
                            // thumbnail cannot be made are left out of the list.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Video.Thumbnails.MINI_KIND);
                            if(bitmap!=null){
                                PhotoEntity videoInfo = new PhotoEntity();
                                videoInfo.setName(name);
                                // setPath receives the formatted size and setDateAdded the
                                // duration; the click handler and the adapter read these back.
                                videoInfo.setPath(formatSize(size));
                                videoInfo.setDateAdded(duration);
                                videoInfo.setUrl(data);
                                videoInfo.setThumbnail(bitmap);
                                // videoInfos is filled on the background thread, and the UI reads
                                // it only from onPostExecute onward.
                                videoInfos.add(videoInfo);
                            }
                        }
                    }
                    cursor.close();
                    Logger2.info("Tag", "videoInfoList.size():" + videoInfos.size());
                    Logger2.info("Tag", "videoInfoList.size()1:" + videoInfos.size());

                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before doInBackground runs, and dismissed in
                // onPostExecute.
                loadingDialog.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingDialog.dismiss();
                if (videoInfos.size() > 0) {
                    // The adapter keeps a reference to the same list instance rather than a copy.
                    videoAdapter = new VideoGridAdapter(LocalVideoListActivity.this, videoInfos);
                    localVideoGv.setAdapter(videoAdapter);
                } else {
                    videoNoResultLayout.setVisibility(View.VISIBLE);
                    localVideoGv.setVisibility(View.GONE);
                }
            }
        }.execute();
    }


    /**
     * 将字节数格式化为保留两位小数的MB或KB字符串
     */
    public static String formatSize(long size) {
        // Divides by 1048576 (1024 * 1024) to two decimals, rounding up, so 5,000,000 bytes gives
        // 4.77 and thus "4.77MB". At exactly 1048576 bytes the result 1.00 is not above 1, so it
        // falls through to KB as "1024.0KB". ROUND_UP rounds away from zero, so 1000 bytes becomes
        // 0.98 KB.
        BigDecimal bigInt = new BigDecimal(size);
        BigDecimal bigInt2 = new BigDecimal(1048576);
        BigDecimal bigDecimal = bigInt.divide(bigInt2, 2, BigDecimal.ROUND_UP);
        Float divideResult = bigDecimal.floatValue();
        if (divideResult > 1) {
            return divideResult + "MB";
        } else {
            BigDecimal bigDecimal1;
            bigDecimal1 = bigInt.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP);
            Float divideResult1 = bigDecimal1.floatValue();
            return divideResult1 + "KB";
        }
    }


    /**
     * Grid adapter over the loaded entries, where each cell shows the thumbnail and the duration.
     */
    class VideoGridAdapter extends BaseAdapter {
        private Context context;
        private List<PhotoEntity> videos;

        public VideoGridAdapter(Context mContext, List<PhotoEntity> videos) {
            this.context = mContext;
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A cell is inflated only when no recycled one is passed in. The ViewHolder stored as
            // its tag avoids repeated findViewById calls when the cell is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_local_video_list, null);
                viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.local_video_image_iv);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.local_video_time_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.thumbnailView.setImageBitmap(videos.get(position).getThumbnail());
            long duration = videos.get(position).getDateAdded();
            // Formats the millisecond duration as a time of day in GMT, so it reads as elapsed
            // time; for example, 75000 ms shows "00:01:15".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String time = formatter.format(duration);
            viewHolder.timeView.setText(time);
            return convertView;
        }

        /**
         * Caches the two child views of one grid cell.
         */
        class ViewHolder {
            private ImageView thumbnailView;
            private TextView timeView;
        }
    }

}
