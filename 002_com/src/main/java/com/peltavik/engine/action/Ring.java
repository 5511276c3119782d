package com.peltavik.engine.action;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltavik.adam.R;
import com.peltavik.engine.request.HeartbeatStatus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@ActionType(name = "RING")
public class Ring extends Action
{
	private static final String TAG = "Ring";
	
	@Override
	public HeartbeatStatus perform(final Context ctx)
	{
		HeartbeatStatus ret = null;
		Log.v(TAG, "perform ring: " + duration);
		
		// A duration above 0 loops the sound for that many seconds. Zero or less plays it once.
		final boolean shouldLoop = duration > 0;
		
		final AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
		final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		try
		{
			final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			// The alarm stream is raised to its maximum, and the previous level is restored
			// afterwards.
			setVolume(audioManager, maxVolume);
			final MediaPlayer player = new MediaPlayer();
			player.setDataSource(ctx, Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.ring_device));
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			
			player.setLooping(shouldLoop);
			if (!shouldLoop)
			{
				// played once: release the player and restore the volume when the sound ends
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						mp.release();
						setVolume(audioManager, currentVolume);
					}
				});
			}
			player.prepare();
			player.start();
	
			if (shouldLoop)
			{
				// stop the player and restore the volume after the duration
				Handler handler = new Handler(Looper.getMainLooper());
				// Stopping, releasing and restoring the volume are done on the main looper after
				// the duration, for example 5 s gives 5000 ms.
				handler.postDelayed(new Runnable()
				{
					
					@Override
					public void run()
					{
						player.stop();
						player.release();
						setVolume(audioManager, currentVolume);
						
					}
				}, TimeUnit.MILLISECONDS.convert(duration, TimeUnit.SECONDS));
				
			}
			ret = HeartbeatStatus.acknowledged();
		}
		catch (IOException e)
		{
			ret = HeartbeatStatus.error(null, e);
		}
		finally
		{
			// A ring that started restores the volume itself, when the sound ends or after the
			// duration. Only a failed single play restores it here; a failure here while looping
			// leaves the volume at max.
			if (!shouldLoop && !HeartbeatStatus.acknowledged().equals(ret))
			{
				setVolume(audioManager, currentVolume);	
			}
		}
		
		return ret;
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	private void setVolume(final AudioManager audioManager, final int volume)
	{
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
	}
	
	@Override
	public String toString()
	{
		return "Ring";
	}
	
	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.ring);
	}
	
	//----------- Private interface --------------------------------------------
	private int duration = 5;
}
