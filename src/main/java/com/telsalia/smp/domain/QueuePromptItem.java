/*
 * Describes one queue prompt step (its index, prompt, whether hold music plays, and a delay),
 * bindable from JSON through the annotated constructor.
 */
package com.telsalia.smp.domain;

import java.beans.ConstructorProperties;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class QueuePromptItem {
	@NonNull protected int index;
	@NonNull protected String prompt;
	@NonNull protected Boolean playHoldMusic;
	@NonNull protected Integer queueDelayTime;

	/**
	 * A null prompt, playHoldMusic or queueDelayTime throws NullPointerException here.
	 */
	@ConstructorProperties({"index", "prompt", "playHoldMusic", "queueDelayTime"})
	public QueuePromptItem(@NonNull int index, @NonNull String prompt, @NonNull Boolean playHoldMusic,
			@NonNull Integer queueDelayTime) {
		this.index = index;
		this.prompt = prompt;
		this.playHoldMusic = playHoldMusic;
		this.queueDelayTime = queueDelayTime;
	}
}
