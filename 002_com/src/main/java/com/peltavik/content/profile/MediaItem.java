package com.peltavik.content.profile;

import com.peltavik.engine.a.DownloadContent;

/**
 * A media file to download as part of a Content Profile.
 */
public class MediaItem extends DownloadContent {

}
