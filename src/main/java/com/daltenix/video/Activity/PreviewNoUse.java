package com.daltenix.video.Activity;

/**
 * The preview under its other name: PreviewFrameAdapter and the PreviewNoUse listeners use it.
 */
public class PreviewNoUse extends PreviewMusicActivity {
}
