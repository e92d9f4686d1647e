package quaririx.com.afine.utils.audioPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import quaririx.com.afine.utils.UtilsKt;

/**
 * The app's one audio player. It plays one MediaPlayer at a time and, while that plays, moves a
 * time label and a seek bar along with it. The caller owns the MediaPlayer's completion listener;
 * on completion the updates stop by themselves because the player no longer reports playing.
 */
public class AudioPlayerImpl {

  /**
   * 200 ms refreshes the position five times a second, so the seconds label never lags by much.
   */
  private static final long UPDATE_INTERVAL_MS = 200L;

  private final Handler handler;

  private MediaPlayer player;

  private TextView currentTime;

  private SeekBar seekBar;

  /**
   * Reschedules itself only while playing. A pause, a completion or a release ends the loop
   * without any callback.
   */
  private final Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      if (!isPlaying()) {
        return;
      }
      showProgress();
      handler.postDelayed(this, UPDATE_INTERVAL_MS);
    }
  };

  /**
   * One listener shared by every seek bar this player drives.
   */
  private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      // Only a drag by hand seeks; the updater's own progress changes come back here too.
      if (fromUser && player != null) {
        player.seekTo(progress);
        if (currentTime != null) {
          currentTime.setText(UtilsKt.milliSecondsToTimer(progress));
        }
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
  };

  public AudioPlayerImpl(Context context) {
    // Updates run on the main thread, where the views they touch live.
    handler = new Handler(context.getMainLooper());
  }

  /**
   * Plays the given player, or resumes it when it is already the current one. A different current
   * player is released first. The last argument has no meaning here; every caller passes 1.
   */
  public void play(MediaPlayer mediaPlayer, TextView currentTime, TextView maxTime, SeekBar seekBar,
      int n) {
    // Playing the current player again resumes it at its position. A different one frees the old
    // one and forgets its views.
    if (player != null && player != mediaPlayer) {
      release();
    }
    player = mediaPlayer;
    this.currentTime = currentTime;
    this.seekBar = seekBar;

    int duration = mediaPlayer.getDuration();
    maxTime.setText(UtilsKt.milliSecondsToTimer(duration));
    // Max and progress are both in milliseconds, so a bar position goes straight to seekTo.
    seekBar.setMax(duration);
    seekBar.setOnSeekBarChangeListener(seekListener);

    // Started before the updater is posted, so the updater's first isPlaying check sees it
    // playing.
    mediaPlayer.start();
    // Removing first keeps a single update loop when play is called again.
    handler.removeCallbacks(progressUpdater);
    handler.post(progressUpdater);
  }

  public void pause() {
    // Updates stop even when the player was not playing.
    handler.removeCallbacks(progressUpdater);
    if (isPlaying()) {
      player.pause();
    }
  }

  public boolean isPlaying() {
    if (player == null) {
      return false;
    }
    try {
      return player.isPlaying();
    } catch (IllegalStateException e) {
      // Released behind our back: it cannot be playing.
      return false;
    }
  }

  /**
   * Stops and frees the current player and forgets the views it moved. Safe to call at any time,
   * also when nothing was ever played.
   */
  public void release() {
    handler.removeCallbacks(progressUpdater);
    if (player != null) {
      try {
        player.stop();
      } catch (IllegalStateException e) {
        // Not in a state that can stop (e.g. never prepared); releasing is still valid.
      }
      // Runs even when stop threw; player is cleared so a later release or play starts fresh.
      player.release();
      player = null;
    }
    if (seekBar != null) {
      seekBar.setOnSeekBarChangeListener(null);
    }
    currentTime = null;
    seekBar = null;
  }

  /**
   * True before anything was played and after release(); false while a player is current.
   */
  public boolean isReleased() {
    return player == null;
  }

  private void showProgress() {
    // Only the updater calls this, after isPlaying proved player is not null.
    int position = player.getCurrentPosition();
    if (seekBar != null) {
      seekBar.setProgress(position);
    }
    if (currentTime != null) {
      currentTime.setText(UtilsKt.milliSecondsToTimer(position));
    }
  }
}
