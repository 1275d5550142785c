/*
 * Plays Android MediaPlayer sounds from app resources or local files, keeping one live player per
 * key in m_players until it completes or is stopped. While a key is present, a play call for it
 * does nothing, so a sound is neither restarted nor doubled while it plays or is paused. At most
 * one player is tracked as the background sound, and starting another background sound stops it
 * first. Requests decoded from JSON reach the play and stop methods through playRequest, and the
 * shared lock serialises player creation, iteration and start and stop calls.
 */
package com.jalsator.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundManager {

    protected Context m_context;
    /**
     * The player last started with background set. It is also held in m_players, and is null when
     * no background sound is tracked.
     */
    protected MediaPlayer m_background;
    /**
     * Live players, keyed by "id_" plus the resource id or by the file path. Entries leave on
     * completion or stop, and the players they held are released.
     */
    protected ConcurrentHashMap<String, MediaPlayer> m_players;
    /**
     * Maps string sound ids to resource ids for the lookup-based calls.
     */
    protected HashMap<String, Integer> m_soundLookup;
    /**
     * Java monitors are reentrant, so methods holding this lock can call stopPlayer, startPlayer
     * or stopCurrentBackgroundSound, which take it again.
     */
    protected final Object m_syncLock = new Object();

    public SoundManager(Context context, HashMap<String, Integer> lookup) {
        m_context = context;
        m_players = new ConcurrentHashMap<String, MediaPlayer>();
        m_soundLookup = lookup;
    }

    public SoundManager(Context context) {
        this(context, new HashMap<String, Integer>());
    }

    /**
     * pauses playback for all sounds
     * note: on restart these sounds would restart playback
     */
    public void pauseAll () {

        synchronized (m_syncLock) {

            Iterator<Map.Entry<String, MediaPlayer>> itr = m_players.entrySet().iterator();

            while (itr.hasNext()) {

                Map.Entry<String, MediaPlayer> entry = itr.next();

                MediaPlayer m = entry.getValue();

                try {
                    m.pause();
                } catch (Throwable t) {
                    // do nothing
                }

            }

        }

    }

    /**
     *
     * play by sound id
     *
     * @param id
     */
    public void playByLookupID (String id) {
        playByLookupID(id, false, false);
    }

    public void playByLookupID (String id, Boolean loop, Boolean background) {
        // An id missing from the lookup gives null, and unboxing it to int throws
        // NullPointerException. playRequest swallows that error, but a direct call does not.
        playByResourceID(m_soundLookup.get(id), loop, background);
    }

    public void playRequest(SoundRequest request) {

        try {

            // A null command throws here and the catch below swallows it, so a malformed request
            // is silently ignored. For both commands url is checked before id, and stop uses all
            // only when neither is set.
            if (request.command.equals("play")) {
                if (request.url != null) {
                    playByURL(request.url, request.loop, request.background);
                } else if (request.id != null) {
                    playByLookupID(request.id, request.loop, request.background);
                }
            } else if (request.command.equals("stop")) {
                if (request.url != null) {
                    MediaPlayer player = m_players.get(request.url);
                    if (player != null) {
                        stopPlayer(player);
                    }
                    // The entry is dropped and its player released even if it was paused, so a
                    // later play creates a fresh player.
                    m_players.remove(request.url);
                } else if (request.id != null) {
                    // Rebuilds the key format that playByResourceID uses, so stopping an id mapped
                    // to resource 7 looks up "id_7".
                    String key = "id_" + m_soundLookup.get(request.id).intValue();
                    MediaPlayer player = m_players.get(key);
                    if (player != null) {
                        stopPlayer(player);
                    }
                    m_players.remove(key);
                } else if (request.all) {
                    stopAll();
                }
            }

        } catch(Throwable t) {
            // do nothing
        }

    }

    public void playByResourceID (int resId) {
        playByResourceID(resId, false, false);
    }

    /**
     *
     * play by sound id
     *
     * @param resId
     */
    public void playByResourceID (int resId, Boolean loop, Boolean background) {

        final String key = "id_" + resId;

        // An existing key, playing or paused, makes this call do nothing, so the loop and
        // background flags of a repeat call are not applied.
        if (!m_players.containsKey(key)) {

            synchronized (m_syncLock) {

                final MediaPlayer player = MediaPlayer.create(m_context, resId);

                if (background != null && background) {

                    // The new player is not in m_players yet, so only the previous background
                    // player is stopped and dropped.
                    stopCurrentBackgroundSound();

                    m_background = player;

                }

                if (loop != null && loop) {

                    player.setLooping(true);

                }

                m_players.put(key, player);

                // On natural completion the player removes its own entry and releases itself. A
                // looping player never reports completion, so it stays until it is stopped.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        m_players.remove(key);
                        player.reset();
                        player.release();
                    }

                });

                startPlayer(player);

            }

        }


    }

    /**
     * resumes all paused sounds
     * note: if a sound is not paused this call is ignored
     */
    public void resumeAll () {

        synchronized (m_syncLock) {

            Iterator<Map.Entry<String, MediaPlayer>> itr = m_players.entrySet().iterator();

            while (itr.hasNext()) {

                Map.Entry<String, MediaPlayer> entry = itr.next();

                // start() is called on every tracked player, and startPlayer swallows any failure.
                startPlayer(entry.getValue());

            }

        }

    }

    /**
     *
     * stops all playing sounds
     *
     */
    public void stopAll() {

        synchronized (m_syncLock) {

            // The ConcurrentHashMap iterator supports remove and does not fail on concurrent
            // change.
            Iterator<Map.Entry<String, MediaPlayer>> itr = m_players.entrySet().iterator();

            while (itr.hasNext()) {

                Map.Entry<String, MediaPlayer> entry = itr.next();

                // Removed first. Paused players are stopped and released as well.
                itr.remove();

                MediaPlayer m = entry.getValue();

                if (m != null) {
                    stopPlayer(m);
                }

            }

        }

    }

    /**
     * stops background sound
     */
    public void stopCurrentBackgroundSound() {

        synchronized (m_syncLock) {

            if (m_background != null) {
                stopPlayer(m_background);
                // Removes the entry whose value is this player, whatever its key.
                m_players.values().remove(m_background);
            }

            // Cleared even when stop failed.
            m_background = null;

        }

    }

    /**
     * stops all looping sounds
     */
    public void stopLoopingSounds() {

        synchronized (m_syncLock) {

            Iterator<Map.Entry<String, MediaPlayer>> itr = m_players.entrySet().iterator();

            while (itr.hasNext()) {

                Map.Entry<String, MediaPlayer> entry = itr.next();

                // Only looping players are removed and stopped. The others stay until they
                // complete, so stopAll can still stop them.
                MediaPlayer m = entry.getValue();

                if (m.isLooping()) {
                    itr.remove();
                    stopPlayer(m);
                }

            }

        }

    }

    protected void playByURL (String url) {
        playByURL(url, false, false);
    }

    /**
     *
     * play by sound url
     *
     * @param key
     */
    protected void playByURL (final String key, Boolean loop, Boolean background) {

        // The key serves both as the map key and as a local file path.
        if (!m_players.containsKey(key)) {

            synchronized (m_syncLock) {

                final File file = new File(key);

                // Uri.fromFile builds a file: URI from the path.
                final MediaPlayer player = MediaPlayer.create(m_context, Uri.fromFile(file));

                // A missing or undecodable file gives no player, and nothing is played.
                if (player == null) {
                    return;
                }

                if (background != null && background) {

                    stopCurrentBackgroundSound();

                    m_background = player;

                }

                if (loop != null && loop) {

                    player.setLooping(true);

                }

                m_players.put(key, player);

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        m_players.remove(key);
                        player.release();
                    }

                });

                startPlayer(player);

            }

        }

    }

    /**
     * Start failures are swallowed, so a player in a state that cannot start stays as it is.
     */
    protected void startPlayer(MediaPlayer player) {
        synchronized (m_syncLock) {

            if (player != null) {

                try {
                    player.start();
                } catch (Throwable t) {
                    // do nothing
                }

            }

        }
    }

    /** Stops and releases the player; every caller drops it afterwards. */
    protected void stopPlayer(MediaPlayer player) {
        synchronized (m_syncLock) {

            if (player != null) {
                try {
                    // release() below runs even when stop() threw.
                    player.stop();
                } catch (Throwable t) {
                    // do nothing
                }
                player.release();
            }

        }
    }
}
