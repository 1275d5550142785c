/*
 * Test activity that plays one sound per screen touch, cycling through a fixed list of sound
 * lookup IDs. onCreate builds the list. onTouchEvent reads the shared index, wraps it, stops any
 * playing sound, plays the entry and advances the index. The sound manager arrives by injection
 * rather than being created here.
 */
package test.sound;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.jalsator.app.BaseActivity;
import com.jalsator.sound.SoundManager;
import com.google.inject.Inject;

import java.util.ArrayList;

public class TestSoundManager extends BaseActivity {
	
	/**
	 * Filled by injection. onTouchEvent calls it on every touch-down, so it has to be set before
	 * the first touch.
	 */
	@Inject
	protected SoundManager m_soundMgr;
	
	protected ArrayList<String> m_sounds;
	/**
	 * Index of the next sound to play. It starts at 0 as an int field default and wraps back to 0
	 * in onTouchEvent.
	 */
	protected int m_soundIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The order of the adds is the playback order. There are 33 entries, so the 34th touch
		// plays correct_1 again.
		m_sounds = new ArrayList<String>();
		m_sounds.add("correct_1");
		m_sounds.add("background_1");
		m_sounds.add("incorrect_1");
		m_sounds.add("success_1");
		m_sounds.add("failed_1");
		m_sounds.add("background_2");
		m_sounds.add("submit_1");
		m_sounds.add("counter_1");
		m_sounds.add("complete_1");
		m_sounds.add("counter_ding_1");
		m_sounds.add("background_3");		
		m_sounds.add("complete_2");
		m_sounds.add("camera_1");
		m_sounds.add("background_4");
		m_sounds.add("complete_3");
		m_sounds.add("reveal_1");
		m_sounds.add("background_5");
		m_sounds.add("background_6");
		m_sounds.add("complete_4");
		m_sounds.add("background_7");
		m_sounds.add("correct_2");
		m_sounds.add("failure_2");
		m_sounds.add("success_2");
		m_sounds.add("flip_cube");
		m_sounds.add("reveal_2");
		m_sounds.add("background_8");
		m_sounds.add("card_flip_1");
		m_sounds.add("correct_3");
		m_sounds.add("incorrect_2");
		m_sounds.add("failure_3");
		m_sounds.add("success_3");
		m_sounds.add("background_9");
		m_sounds.add("swipe_1");
		
		
		
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// Wrapping before the read keeps get() in range. With 33 entries, an index of 33
			// resets to 0.
			if(m_soundIndex >= m_sounds.size())
				m_soundIndex = 0;
			
			Log.d("Sound Test",m_sounds.get(m_soundIndex));
			
			// Stopping first keeps the previous sound, for example a long background track, from
			// overlapping the new one.
			m_soundMgr.stopAll();
			m_soundMgr.playByLookupID(m_sounds.get(m_soundIndex));
			
			m_soundIndex++;
		}
		// Only ACTION_DOWN changes state. Move and up events pass straight to the superclass.
		return super.onTouchEvent(event);
	}	
	
}
