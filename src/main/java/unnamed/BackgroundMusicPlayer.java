/*
 * Plays one background track at a time through a single MediaPlayer owned by a lazily created,
 * app-wide instance. play passes the path to createPlayer, which releases the previous player and
 * prepares a new one from a file, an http URL or an asset. Local sources start at once, while
 * remote ones start from preparedListener when async preparation ends. pause, resume, stop and
 * getProgress act on the current player, and an optional PlaybackListener hears about start,
 * pause, resume, completion and errors.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.alteria.AlteRiaApp;

import java.io.FileInputStream;

public class BackgroundMusicPlayer {
    private static BackgroundMusicPlayer instance;
    private static final String TAG = BackgroundMusicPlayer.class.getSimpleName();

    private final Context context;
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener;
    private boolean paused;
    private String currentPath;
    private PlaybackListener listener;
    private boolean looping = false;

    private BackgroundMusicPlayer(Context context) {
        this.context = context;
        reset();
        // Used for every remote source. It reads the looping field because play's loop argument is
        // gone by the time preparation finishes.
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                startPlayback(looping);
                if (listener != null) {
                    listener.onStarted(currentPath);
                }
            }
        };
    }

    public static BackgroundMusicPlayer getInstance() {
        if (instance == null) {
            instance = new BackgroundMusicPlayer(AlteRiaApp.getAppContext());
        }
        return instance;
    }

    public void play(final String path, boolean loop) {
        if (path == null) {
            return;
        }
        // Stored before createPlayer so a remote track that prepares later loops as requested.
        looping = loop;
        player = createPlayer(path);
        currentPath = path;
        // Null means createPlayer failed and has already notified the listener.
        if (player == null) {
            Log.e(TAG, "playBackgroundMusic: background media player is null");
        } else {
            // Only local sources are prepared by now; a remote one starts in preparedListener.
            if (!isRemoteUrl(path)) {
                startPlayback(loop);
                if (listener != null) {
                    listener.onStarted(currentPath);
                }
            }
        }
    }

    private void startPlayback(boolean loop) {
        // start throws when the player is not prepared; the error is logged and paused and looping
        // stay unchanged.
        try {
            player.start();
            player.setLooping(loop);
            paused = false;
            looping = loop;
        } catch (Exception e) {
            Log.e(TAG, "playBackgroundMusic: error state");
        }
    }

    public void stop() {
        if (player != null) {
            // reset leaves the player idle with no source, so play must run again before resume
            // can start it.
            player.stop();
            player.reset();
            paused = false;
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
            if (listener != null) {
                listener.onPaused(currentPath);
            }
        }
    }

    public void resume() {
        if (player != null) {
            player.start();
            paused = false;
            if (listener != null) {
                listener.onResumed(currentPath);
            }
        }
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    private void reset() {
        player = null;
        paused = false;
        currentPath = null;
    }

    private MediaPlayer createPlayer(final String path) {
        // Releasing the old player before making a new one keeps a single native player per
        // instance.
        if (player != null) {
            player.release();
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            // The prefix picks the source: "/" is a file path, "http" is a remote URL prepared
            // asynchronously, and anything else is an asset name. The stream and the asset
            // descriptor are closed after setDataSource.
            if (path.startsWith("/")) {
                FileInputStream fis = new FileInputStream(path);
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mp.prepare();
            } else if (path.startsWith("http")) {
                mp.setDataSource(context, Uri.parse(path));
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepareAsync();
                mp.setOnPreparedListener(preparedListener);
            } else {
                AssetFileDescriptor descriptor = context.getAssets().openFd(path);
                try {
                    mp.setDataSource(
                            descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(),
                            descriptor.getLength()
                    );
                } finally {
                    descriptor.close();
                }
                mp.prepare();
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinds so a later resume plays from the start; a looping player does not
                    // reach this callback.
                    if (player != null) {
                        player.seekTo(0);
                    }
                    if (listener != null) {
                        listener.onCompleted(path);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener, so the
                    // error counts as handled only once a listener was told and the player reset.
                    boolean isDispose = false;
                    if (listener != null) {
                        listener.onPlayError();
                        if (player != null) {
                            player.reset();
                        }
                        isDispose = true;
                    }
                    return isDispose;
                }
            });
        } catch (Exception e) {
            // Any setup failure releases the new player and returns null.
            mp.release();
            mp = null;
            if (listener != null) {
                listener.onPlayError();
            }
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        return mp;
    }

    private boolean isRemoteUrl(String currentPath) {
        return currentPath.startsWith("http");
    }

    public float getProgress() {
        // Fraction played, so 30000 ms of 120000 ms gives 0.25; the result is 0 with no player.
        return player != null ? (float) player.getCurrentPosition() / player.getDuration() : 0;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener {
        void onStarted(String path);

        void onPaused(String path);

        void onResumed(String path);

        void onCompleted(String path);

        void onPlayError();
    }
}
