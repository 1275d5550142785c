/*
 * Maps short sound names to raw audio resource ids, so that callers can pick a sound by a string
 * key. The static block fills the table once, when the class is first loaded. Readers then call
 * LOOKUP.get with a name, and a name that is not in the table yields null from the HashMap.
 * Several names can share one resource id: "success_1", "success_2" and "success_3" all resolve to
 * the same sound.
 */
package com.zenritec.anything.sound;

import com.zenritec.anything.R;

import java.util.HashMap;

public class SoundManifest {
	
	/**
	 * The map is public and mutable, so any code can add or replace entries. A second put for an
	 * existing key overwrites the earlier id rather than adding another one.
	 */
	public static final HashMap<String, Integer> LOOKUP = new HashMap<String, Integer>();
	
	static {
		
		// A key does not have to match its resource file name, because each key resolves only to
		// the id put here.
		LOOKUP.put("correct_1", R.raw.sound_correct_1);
		LOOKUP.put("background_1", R.raw.sound_background_1);
		LOOKUP.put("incorrect_1", R.raw.sound_incorrect_1);
		LOOKUP.put("success_1", R.raw.sound_success_2);
		LOOKUP.put("failed_1", R.raw.sound_failure_1);
		
		LOOKUP.put("background_2", R.raw.sound_background_2);
		LOOKUP.put("submit_1", R.raw.sound_submit_1);
		LOOKUP.put("counter_1", R.raw.sound_counter_1);
		LOOKUP.put("complete_1", R.raw.sound_complete_1);
		LOOKUP.put("counter_ding_1", R.raw.sound_counter_ding_1);
		
		LOOKUP.put("background_3", R.raw.sound_background_3);
		LOOKUP.put("complete_2", R.raw.sound_complete_2);
		LOOKUP.put("camera_1", R.raw.sound_camera_1);
		
		LOOKUP.put("background_4", R.raw.sound_background_4);
		LOOKUP.put("complete_3", R.raw.sound_complete_3);
		LOOKUP.put("reveal_1", R.raw.sound_reveal_1);
		
		LOOKUP.put("background_5", R.raw.sound_background_5);
		
		LOOKUP.put("background_6", R.raw.sound_background_6);
		LOOKUP.put("complete_4", R.raw.sound_complete_4);
		
		LOOKUP.put("background_7", R.raw.sound_background_7);
		LOOKUP.put("correct_2", R.raw.sound_correct_2);
		LOOKUP.put("failure_2", R.raw.sound_failure_2);
		LOOKUP.put("success_2", R.raw.sound_success_2);
		LOOKUP.put("flip_cube", R.raw.sound_flip_cube);
		LOOKUP.put("reveal_2", R.raw.sound_reveal_2);
		
		LOOKUP.put("background_8", R.raw.sound_background_8);
		LOOKUP.put("card_flip_1", R.raw.sound_card_flip_1);
		LOOKUP.put("correct_3", R.raw.sound_correct_3);
		LOOKUP.put("incorrect_2", R.raw.sound_incorrect_2);
		LOOKUP.put("failure_3", R.raw.sound_failure_3);
		LOOKUP.put("success_3", R.raw.sound_success_2);
		
		LOOKUP.put("sticker_placement", R.raw.sound_sticker_placement);
		LOOKUP.put("background_9", R.raw.sound_background_9);
		LOOKUP.put("swipe_1", R.raw.sound_swipe_1);
		
		
	}
	
}
