/*
 * Plays a stored video address as a looping live wallpaper. setVideoWallpaper saves the address
 * under the key url in the video_wallpaper preferences and opens the system chooser. Each engine
 * reads that key back when its surface appears, prepares a MediaPlayer on that surface, and starts
 * it once prepared if the wallpaper is visible. After that, visibility changes start or pause the
 * player, and surface loss or engine destruction releases it.
 */
package com.evroza.pdfmj.service;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Live wallpaper that plays the video chosen in setVideoWallpaper, looping.
 */
public class VideoWallPaperService extends WallpaperService {

    /**
     * Keeps the url for the engine, then opens the system's live-wallpaper chooser for this service.
     */
    public static void setVideoWallpaper(Context context, String url) {
        // apply writes to disk in the background, but the in-memory value updates at once, so the
        // engine reads the new url even while the file write is still pending.
        context.getSharedPreferences("video_wallpaper", Context.MODE_PRIVATE).edit().putString("url", url).apply();
        // The NEW_TASK flag is needed because context may not be an activity, and starting an
        // activity from a non-activity context without it throws.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallPaperService.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        public MediaPlayer mediaPlayer;
        // start and pause are only valid once the player is prepared.
        public boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String url = getSharedPreferences("video_wallpaper", MODE_PRIVATE).getString("url", null);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                // Returning leaves the player created but with no data; prepared stays false, so
                // onVisibilityChanged ignores it, and release still frees it.
                return;
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Visibility may have changed during preparation; if the wallpaper is hidden
                    // now, the next onVisibilityChanged(true) starts it instead.
                    if (isVisible()) {
                        mp.start();
                    }
                }
            });
            // Prepares off the calling thread. Until onPrepared runs, the prepared flag keeps
            // onVisibilityChanged from calling start or pause, which MediaPlayer rejects before
            // preparation.
            mediaPlayer.prepareAsync();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        /**
         * Both the surface and the engine destroy callbacks call this; the null check, together
         * with clearing the field, makes the second call do nothing.
         */
        public void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                prepared = false;
            }
        }
    }
}
