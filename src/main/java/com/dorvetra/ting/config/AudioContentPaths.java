/*
 * Appends the audio content image path to the inherited serverHost value.
 */
package com.dorvetra.ting.config;

import com.dorvetra.util.AppConfig;

public class AudioContentPaths extends AppConfig {

    public static final String IMAGE_DIR = serverHost + "audiocontent/images/";
}
