/*
 * Records the screen to an MPEG-4 file for a bound client. startRecord prepares a MediaRecorder,
 * turns the user's capture consent into a MediaProjection, and mirrors the display into the
 * recorder's surface. stopRecord finalizes the file and tears everything down. While recording,
 * the service is both started and in the foreground; stopRecord and each startRecord failure after
 * goForeground undo both. A non-null mediaRecorder marks a recording in progress.
 */
package com.screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * Owns the screen recorder: a MediaProjection mirrored into a MediaRecorder that writes an MPEG-4
 * file. Bound by the game; while recording it runs in the foreground (type mediaProjection), as
 * the system requires before it hands out a projection.
 */
public class ScreenRecordService extends Service {
    public static final String TAG = "ScreenRecordService";
    public static final String CHANNEL_ID = "screen_record";
    public static final int NOTIFICATION_ID = 30102;

    public class RecordBinder extends Binder {
        /**
         * Hands the bound client this service instance directly, so its calls go straight to the
         * methods here.
         */
        public ScreenRecordService getRecorder() {
            return ScreenRecordService.this;
        }
    }

    private final IBinder binder = new RecordBinder();
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private String outputPath;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    /**
     * Records the screen into path at width x height. resultCode and resultData are the user's
     * screen-capture consent. Returns whether recording started.
     */
    public boolean startRecord(int resultCode, Intent resultData, String path, int width, int height, int dpi, boolean withAudio) {
        // Only one recording at a time; a second start is refused rather than restarting the
        // first.
        if (isRecording()) {
            return false;
        }
        // H.264 needs even sizes
        width &= ~1;
        // Clearing the low bit rounds odd sizes down: 1081 x 2341 becomes 1080 x 2340.
        height &= ~1;
        // Goes foreground before any projection is requested; each later failure path calls
        // leaveForeground to undo this.
        goForeground();

        MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(this) : new MediaRecorder();
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The audio source has to be set before the output format, which is why withAudio is
            // checked twice.
            if (withAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(path);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            // About six bits per pixel: 1080 x 2340 gives 15,163,200 bits per second.
            recorder.setVideoEncodingBitRate(width * height * 6);
            // prepare must succeed before getSurface below can hand the virtual display a surface
            // to render into.
            recorder.prepare();
        } catch (Exception e) {
            Log.e(TAG, "startRecord: recorder setup failed", e);
            recorder.release();
            leaveForeground();
            return false;
        }

        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MediaProjection mediaProjection = null;
        try {
            // A consent the system rejects may surface as an exception or as a null result; the
            // null check below handles both.
            mediaProjection = manager.getMediaProjection(resultCode, resultData);
        } catch (Exception e) {
            Log.e(TAG, "startRecord: getMediaProjection failed", e);
        }
        if (mediaProjection == null) {
            Log.e(TAG, "startRecord: no media projection for this consent");
            recorder.release();
            new File(path).delete();
            leaveForeground();
            return false;
        }

        try {
            // 用户在系统界面停止投屏时，结束录制并保存文件
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // Runs on the main thread. When stopRecord itself stops the projection, this
                    // fires again but finds mediaRecorder null and does nothing.
                    stopRecord();
                }
            }, new Handler(Looper.getMainLooper()));
            // Auto-mirror copies the default display into the recorder's surface at the requested
            // size and dpi.
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            // Fields are filled before start so that stopRecord, including one triggered by
            // onStop, sees a complete recording.
            projection = mediaProjection;
            mediaRecorder = recorder;
            outputPath = path;
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecord: start failed", e);
            // Cleared before release so that the onStop caused by stopping the projection finds no
            // recording to stop.
            mediaRecorder = null;
            release(recorder, mediaProjection);
            new File(path).delete();
            leaveForeground();
            return false;
        }
        Log.i(TAG, "recording " + width + "x" + height + (withAudio ? " with audio" : "") + " to " + path);
        return true;
    }

    /* 停止录制，返回已写完的文件路径（未在录制时返回 null） */
    public String stopRecord() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return null;
        }
        // Fields are cleared before stopping, so a reentrant call from onStop or onDestroy returns
        // null.
        mediaRecorder = null;
        String path = outputPath;
        outputPath = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有任何数据，文件无效
            Log.e(TAG, "stopRecord: no data recorded", e);
            new File(path).delete();
            path = null;
        }
        release(recorder, projection);
        projection = null;
        leaveForeground();
        Log.i(TAG, "record finished: " + path);
        return path;
    }

    private void release(MediaRecorder recorder, MediaProjection mediaProjection) {
        // reset returns the recorder to idle before release frees it; the virtual display and then
        // the projection follow.
        recorder.reset();
        recorder.release();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    private void goForeground() {
        // 作为已启动的服务运行，解绑前后都能保持前台
        startService(new Intent(this, ScreenRecordService.class));
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("Screen recording")
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the foreground service type is passed explicitly as media
            // projection.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void leaveForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        // Ends the started state begun in goForeground; a client that is still bound keeps the
        // service alive.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Finishes and saves any recording still running when the service is destroyed.
        stopRecord();
        super.onDestroy();
    }
}
