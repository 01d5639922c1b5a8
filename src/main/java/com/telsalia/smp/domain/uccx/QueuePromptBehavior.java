/*
 * Describes one prompt slot as prompt text, a music flag and an integer delay. The constructor
 * runs each value through its setter, so the same rules apply at creation and afterwards.
 */
package com.telsalia.smp.domain.uccx;

import lombok.NonNull;

public class QueuePromptBehavior {
    @NonNull
    protected String prompt;
    @NonNull
    protected Boolean music;
    @NonNull
    protected Integer delay;

    /**
     * Default slot: placeholder prompt, music on, zero delay.
     */
    public static QueuePromptBehavior empty() {
        return new QueuePromptBehavior(Constants.EMPTY_STRING, true, 0);
    }

    /**
     * Lombok null checks make a null in any argument throw NullPointerException.
     */
    public QueuePromptBehavior(@NonNull String prompt, Boolean music, Integer delay) {
        setPrompt(prompt);
        setMusic(music);
        setDelay(delay);
    }

    public void setPrompt(@NonNull String prompt) {
        // An empty string is stored as "NULL"; any other text, even whitespace, is kept unchanged.
        this.prompt = prompt.isEmpty() ? Constants.EMPTY_STRING : prompt;
    }

    public @NonNull String getPrompt() {
        return this.prompt;
    }

    public @NonNull Boolean getMusic() {
        return this.music;
    }

    public void setMusic(@NonNull Boolean music) {
        this.music = music;
    }

    public @NonNull Integer getDelay() {
        return this.delay;
    }

    public void setDelay(@NonNull Integer delay) {
        this.delay = delay;
    }
}
