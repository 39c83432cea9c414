/*
 * Plays bundled audio assets one at a time through a single MediaPlayer held by a lazily created
 * singleton, and each request stops and resets that player before loading the next asset.
 */
package hk.com.teltavio.android.lambbible.christmas.audio;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class Audio implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	protected static Audio     audio = null;
	MediaPlayer                mediaPlayer;
	private String             logTag;

	protected Audio() {
		this.logTag = Audio.class.getName();

		this.mediaPlayer = new MediaPlayer();

		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnErrorListener(this);
	}

	public static Audio getInstance() {

		synchronized(Audio.class) {

			if (Audio.audio == null) {
				Audio.audio = new Audio();
			}
		}

		return Audio.audio;
	}
	
	public void playAudioWithFileName(String audioFileName, AssetManager assetManager) throws IOException {
		
		// The descriptor points into the packaged app file, and the offset and length passed below
		// select only this asset's bytes.
		try (AssetFileDescriptor afd = assetManager.openFd(audioFileName)) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			
			// reset puts the player back in its idle state, the only state that accepts a new data
			// source, whether it was stopped, finished or failed.
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); 
			
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
		}
	}
	
	public void stop() {
		this.mediaPlayer.stop();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(this.logTag, "! audio playback completed");
		mp.stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(this.logTag, "! failed to play audio");
		mp.stop();
		
		// Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion as
		// well.
		return false;
	}

}
