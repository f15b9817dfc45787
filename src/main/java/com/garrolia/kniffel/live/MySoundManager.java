/*
 * Plays game sound effects through SoundPool. Three pools, each loaded with the diamond sound, let
 * blink effects overlap, and a fourth pool holds keypress and other effects keyed by raw resource
 * id. init must run after mainActivity is set, since it reads the settings and the audio service
 * from it, and onDestroy releases the pools. Every sound plays only when the in-game sound setting
 * is on and the ringer mode is normal.
 */
package com.garrolia.kniffel.live;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.garrolia.utils.Log;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

import java.util.HashMap;

@EBean
public class MySoundManager {

	  MainActivity mainActivity;
	  
	  /**
	   * Three pools let up to three blink sounds overlap; startBlinkPlayer cycles through them.
	   */
	  private SoundPool[] sound = new SoundPool[3];
	  private int diamondSound[] = new int[3];
	  
	  private ApplicationSettings applicationSettings;
	  private AudioManager am;
	  
	  /**
	   * Maps a raw resource id to the sound id that keypressSoundPool.load returned for it.
	   */
	  private HashMap<Integer, Integer> keypressSounds = new HashMap<>();
	  private SoundPool keypressSoundPool;
	  
	  /**
	   * Index of the pool for the next blink, kept between 0 and 2.
	   */
	  int soundCounter;
	  
	  /**
	   * Time in milliseconds of the last blink played by the throttled overload; starting at 0
	   * lets the first call play.
	   */
	  long lastBlink;
	  
	  @SuppressWarnings("deprecation")
	public void init(){
	    	applicationSettings = mainActivity.getApplicationSettings();
		    am = (AudioManager)mainActivity.getSystemService(MainActivity.AUDIO_SERVICE);

			// The pools must exist before the loads below.
			createNewSoundPool();

	        diamondSound[0] = sound[0].load(mainActivity, R.raw.diament, 1);
	        diamondSound[1] = sound[1].load(mainActivity, R.raw.diament, 1);
	        diamondSound[2] = sound[2].load(mainActivity, R.raw.diament, 1);


	        // Clearing first drops the ids from any earlier init before reloading.
	        keypressSounds.clear();
	        for(int res : new int[]{R.raw.bonus_sound, R.raw.congrats_sound, R.raw.diament, R.raw.diament_glosny, R.raw.keypress}){
	        	loadKeypressSound(res);
	        }
	  }

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	  protected void createNewSoundPool(){
	    	
		  AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

		  for(int i=0; i<sound.length; i++){
			  sound[i] = new SoundPool.Builder().setAudioAttributes(attributes).build();
		  }

		  keypressSoundPool = new SoundPool.Builder().setAudioAttributes(attributes).build();
	  }

	  protected void createOldSoundPool(){
		  for(int i = 0; i< sound.length; i++)
			  sound[i] = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	  }

	  public void loadKeypressSound(int resid) {
		  keypressSounds.put(resid, keypressSoundPool.load(mainActivity, resid, 1));
	  }
	  
	  public void startKeypressPlayer(){
		  startKeypressPlayer(R.raw.keypress);
	  }
	  
	  /**
	   * A null applicationSettings, meaning init has not run, makes this a no-op. A resource id
	   * that was never loaded falls back to the keypress sound.
	   */
	  public void startKeypressPlayer(int resid){
		  if(applicationSettings != null){
			  if(applicationSettings.isInGameSound() && isDeviceSoundEnabled()) {
				  if(keypressSounds.containsKey(resid)){
					  keypressSoundPool.play(keypressSounds.get(resid), 1, 1, 1, 0, 1);
				  }else{
					  keypressSoundPool.play(keypressSounds.get(R.raw.keypress), 1, 1, 1, 0, 1);
				  }
			  }
		  }
	  }

	  public void startCongratsSound(int type){
		  // The type is only logged; every type plays the same congrats sound.
		  Log.d("CongratsSound", "Type: " + type, true);
				  if(applicationSettings.isInGameSound() && isDeviceSoundEnabled())
					  startKeypressPlayer(R.raw.congrats_sound);
	  }
	  
	  public void startBonusPlayer(){
	    	if(applicationSettings.isInGameSound() && isDeviceSoundEnabled())
	    		startKeypressPlayer(R.raw.bonus_sound);
	  }
	  
	  /**
	   * Plays the same bonus sound as startBonusPlayer.
	   */
	  public void startKniffelPlayer(){
		  if(applicationSettings.isInGameSound() && isDeviceSoundEnabled())
			  startKeypressPlayer(R.raw.bonus_sound);
	  }
	  
	  @Background
	  public void startBlinkPlayer(){
	    	if(applicationSettings.isInGameSound() && isDeviceSoundEnabled()) {
	    		int i = soundCounter;
	    		// Example: with soundCounter 2, pool 2 plays and the counter wraps to (2 + 1) % 3
	    		// = 0.
	    		sound[i].play(diamondSound[i], 1, 1, 1, 0, 1);
				soundCounter = (i + 1) % sound.length;
	    	}
	  }
	  
	  @Background
	  public void startBlinkPlayer(int timestep){
		 long now = System.currentTimeMillis();
		 // Throttles blinks: with lastBlink 1000 and timestep 200, a call at 1150 is skipped,
		 // while one at 1250 plays and sets lastBlink to 1250.
		 if(now - lastBlink > timestep){
			 lastBlink = now;
			 startBlinkPlayer();
		 }
	  }

	  /**
	   * Silent and vibrate modes both count as sound disabled.
	   */
	  private boolean isDeviceSoundEnabled(){
		  return am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	  }

	  public void onDestroy(){
		  // Released pools can no longer play, so this belongs at the end of the owner's life.
		  for(SoundPool p : sound)
			  p.release();
	        
	        keypressSoundPool.release();
	  }
}
