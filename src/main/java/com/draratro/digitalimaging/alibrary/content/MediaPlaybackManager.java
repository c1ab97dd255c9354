package com.draratro.digitalimaging.alibrary.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app-wide coordinator of audio and video playback across pages; nothing plays yet.
 */
@Singleton
public class MediaPlaybackManager {
    @Inject
    public MediaPlaybackManager() {
    }
}
