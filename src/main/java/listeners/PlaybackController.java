/*
 * Implemented by the playback side; setSpeed receives a position index.
 */
package listeners;

/**
 * Playback buttons of the timeline: play from the start, pause, resume, and speed (0-6).
 */
public interface PlaybackController {
    void play();

    void pause();

    void resume();

    void setSpeed(int position);
}
