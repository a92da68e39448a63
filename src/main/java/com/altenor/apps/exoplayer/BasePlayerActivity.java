package com.altenor.apps.exoplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.C;
import com.altenor.apps.databinding.ActivityUgcBinding;
import com.altenor.apps.databinding.ExoPlaybackControlViewBinding;
import com.altenor.apps.model.FeedBean;
import com.altenor.apps.model.SubBean;
import com.altenor.apps.xuefeng.Global;
import com.altenor.chinesevideo.R;

import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.SubtitlesStream;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

/**
 * The player screen's frame: it shows activity_ugc (whose player view uses the
 * exo_playback_control_view controls), holds the player and the loaded video, builds the media
 * source of a video and turns the player's events into the next video and the play button.
 */
public abstract class BasePlayerActivity extends AppCompatActivity implements View.OnClickListener {
    public SimpleExoPlayer player;
    public PlayerView mPlayerView;
    public ActivityUgcBinding binding;
    public ExoPlaybackControlViewBinding playback_binding;
    public Global myGlobal;
    public FeedBean curBean;
    public StreamInfo currentInfo;
    public Disposable currentWorker;
    public boolean fullscreen = false;
    public Animation animationEnter;
    public ImageView mImageBtnPlay;
    public RelativeLayout mRLPlayerTitle;
    public TextView tvVideoTitle;
    public MyPlayerHandler mHandler;
    public MediaSource mediaSource;
    public ArrayList<SubBean> langList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myGlobal = Global.Companion.instance();
        mHandler = new MyPlayerHandler(this);
        binding = ActivityUgcBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        playback_binding = ExoPlaybackControlViewBinding.bind(findViewById(R.id.exo_controller));
    }

    public FeedBean getCurBean() {
        return curBean;
    }

    /** Loads the video after the current one. */
    public abstract void playNext();

    /** Starts (true) or pauses (false) playback. */
    public void playerWork(boolean play) {
        if (player != null) {
            player.setPlayWhenReady(play);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exo_pause) {
            playerWork(false);
        } else if (currentInfo == null) {
            return;
        } else if (id == R.id.share_video) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, currentInfo.getName() + " " + currentInfo.getUrl());
            startActivity(Intent.createChooser(share, getString(R.string.app_name)));
        } else if (id == R.id.youtubelogo) {
            playerWork(false);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentInfo.getUrl())));
        }
    }

    /**
     * The video's first stream, with the subtitle whose language is Global.lang merged in when
     * the video has one ("nosub" matches none). Null when there is no video or no stream.
     */
    public MediaSource sourceOf(StreamInfo info) {
        if (info == null || info.getVideoStreams().isEmpty()) {
            return null;
        }
        DataSource.Factory factory = new DefaultDataSourceFactory(this);
        MediaSource video = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaItem.fromUri(info.getVideoStreams().get(0).getUrl()));
        for (SubtitlesStream subtitle : info.getSubtitles()) {
            String language = subtitle.getLocale().getLanguage();
            if (language.equals(myGlobal.getLang())) {
                MediaItem.Subtitle sub = new MediaItem.Subtitle(Uri.parse(subtitle.getUrl()), subtitle.getMimeType(),
                        language, C.SELECTION_FLAG_DEFAULT);
                return new MergingMediaSource(video,
                        new SingleSampleMediaSource.Factory(factory).createMediaSource(sub, C.TIME_UNSET));
            }
        }
        return video;
    }

    /**
     * Receives the player listener's messages: 16 when a video has ended (the next one loads),
     * 64 when ready and paused (the play button shows), 80 when ready and playing (it hides).
     * Other values are window indexes, which a one-video source has no use for.
     */
    public static class MyPlayerHandler extends Handler {
        private final WeakReference<BasePlayerActivity> activity;

        public MyPlayerHandler(BasePlayerActivity activity) {
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePlayerActivity player = activity.get();
            if (player == null || player.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 16:
                    player.playNext();
                    break;
                case 64:
                    player.mImageBtnPlay.setVisibility(View.VISIBLE);
                    break;
                case 80:
                    player.mImageBtnPlay.setVisibility(View.INVISIBLE);
                    break;
                default:
            }
        }
    }
}
