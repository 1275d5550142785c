/*
 * Drives a SoundManager built over a two-name lookup table and reads its player map m_players
 * after each call, to find the MediaPlayer made for that call. Lookup sounds are keyed "id_" plus
 * their raw resource number, and file requests are keyed by their url. The Robolectric shadow
 * player gives every clip a length of 100 ms, so idling the main looper past that lets completion
 * run. Requests are JSON text turned into SoundRequest objects and passed to playRequest.
 */
package com.jalsator.sound;

import android.media.MediaPlayer;

import com.google.gson.JsonParser;
import com.zenritec.anything.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** L5: the sound manager playing, stopping and looping sounds, and requests from page script. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
    /**
     * Map key the manager uses for the reveal sound: "id_" joined to its raw resource number.
     */
    private static final String REVEAL = "id_" + R.raw.sound_reveal_1;
    private SoundManager m_sounds;

    @Before
    public void device()
    {
        // The device's part: every clip lasts a tenth of a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // These are the only two names the tests resolve, through playByLookupID and through a
        // request's id.
        HashMap<String, Integer> lookup = new HashMap<>();
        lookup.put("reveal", R.raw.sound_reveal_1);
        lookup.put("swipe", R.raw.sound_swipe_1);
        m_sounds = new SoundManager(RuntimeEnvironment.getApplication(), lookup);
    }

    /**
     * fromJSON takes an already parsed JsonObject, so the text is parsed here first.
     */
    private static SoundRequest request(String json)
    {
        return SoundRequest.fromJSON(JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * A released player's shadow sits in the END state.
     */
    private static boolean released(MediaPlayer player)
    {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.END;
    }

    @Test
    public void soundPlaysOnceUntilItCompletes()
    {
        m_sounds.playByLookupID("reveal");
        MediaPlayer player = m_sounds.m_players.get(REVEAL);
        assertTrue(player.isPlaying());
        // Playing the same sound again while it still plays keeps the existing player instead of
        // making a second one.
        m_sounds.playByLookupID("reveal");
        assertSame(player, m_sounds.m_players.get(REVEAL));
        // 200 ms covers the 100 ms clip, so completion fires and the manager drops the player from
        // the map.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(m_sounds.m_players.containsKey(REVEAL));
    }

    @Test
    public void requestsPlayAndStopByIdOrUrlAndBackgroundsReplaceEachOther()
    {
        // Parsing still reads id and command, but the test expects loop, given as an object, and
        // all to come back null.
        SoundRequest partial = request("{\"id\":\"swipe\",\"command\":\"play\",\"loop\":{},\"all\":true}");
        assertEquals("swipe play", partial.id + " " + partial.command);
        assertTrue(partial.loop == null && partial.all == null);
        // A request with no command plays nothing, so the map stays empty.
        m_sounds.playRequest(request("{\"url\":\"/sounds/a.wav\"}"));
        assertTrue(m_sounds.m_players.isEmpty());

        m_sounds.playRequest(request("{\"command\":\"play\",\"id\":\"reveal\",\"loop\":true,\"background\":true}"));
        MediaPlayer loop = m_sounds.m_players.get(REVEAL);
        assertTrue(loop.isLooping() && loop.isPlaying());
        // A second background request replaces the first: the looping reveal stops, and the url
        // wins over the id, so no swipe player is made.
        m_sounds.playRequest(request("{\"command\":\"play\",\"url\":\"/sounds/a.wav\",\"id\":\"swipe\",\"background\":true}"));
        MediaPlayer file = m_sounds.m_players.get("/sounds/a.wav");
        assertTrue(file.isPlaying());
        assertFalse(loop.isPlaying());
        assertFalse(m_sounds.m_players.containsKey("id_" + R.raw.sound_swipe_1));

        // Stop finds a player by id here and by url in the next request, and drops it from the
        // map.
        m_sounds.playRequest(request("{\"command\":\"stop\",\"id\":\"reveal\"}"));
        assertFalse(m_sounds.m_players.containsKey(REVEAL));
        m_sounds.playRequest(request("{\"command\":\"stop\",\"url\":\"/sounds/a.wav\"}"));
        assertFalse(file.isPlaying());
        assertTrue(m_sounds.m_players.isEmpty());

        m_sounds.playByLookupID("reveal", true, false);
        m_sounds.playByLookupID("swipe");
        // Stop with all set clears every player, whether it loops or plays once.
        m_sounds.playRequest(request("{\"command\":\"stop\",\"all\":true}"));
        assertTrue(m_sounds.m_players.isEmpty());
    }

    @Test
    public void replacedBackgroundPlaysAgainWhenAskedBack()
    {
        m_sounds.playByLookupID("reveal", true, true);
        MediaPlayer first = m_sounds.m_players.get(REVEAL);
        m_sounds.playByLookupID("swipe", true, true);
        // Asking for reveal again after swipe has replaced it must build a new player, because the
        // first one has been released.
        m_sounds.playByLookupID("reveal", true, true);
        MediaPlayer again = m_sounds.m_players.get(REVEAL);
        assertNotSame(first, again);
        assertTrue(again.isPlaying());
        assertTrue(released(first));
    }

    @Test
    public void stopRequestReleasesThePlayer()
    {
        m_sounds.playByLookupID("reveal");
        MediaPlayer player = m_sounds.m_players.get(REVEAL);
        m_sounds.playRequest(request("{\"command\":\"stop\",\"id\":\"reveal\"}"));
        assertTrue(released(player));
    }

    @Test
    public void stopAllReleasesPlayingAndPausedSounds()
    {
        m_sounds.playByLookupID("reveal");
        m_sounds.playByLookupID("swipe");
        MediaPlayer playing = m_sounds.m_players.get(REVEAL);
        MediaPlayer paused = m_sounds.m_players.get("id_" + R.raw.sound_swipe_1);
        // Pausing one player shows that stopAll also releases players that are not playing.
        paused.pause();
        m_sounds.stopAll();
        assertTrue(released(playing));
        assertTrue(released(paused));
    }

    @Test
    public void stopLoopingSoundsLeavesTheOthersPlaying()
    {
        // Only reveal loops here. stopLoopingSounds must release it and drop its key, and leave
        // the same swipe player in place and playing.
        m_sounds.playByLookupID("reveal", true, false);
        m_sounds.playByLookupID("swipe");
        MediaPlayer loop = m_sounds.m_players.get(REVEAL);
        MediaPlayer once = m_sounds.m_players.get("id_" + R.raw.sound_swipe_1);
        m_sounds.stopLoopingSounds();
        assertTrue(released(loop));
        assertTrue(once.isPlaying());
        assertFalse(m_sounds.m_players.containsKey(REVEAL));
        assertSame(once, m_sounds.m_players.get("id_" + R.raw.sound_swipe_1));
    }
}
