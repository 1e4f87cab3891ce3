package ru.valvonex.download.quality;

import ru.valvonex.models.format.ContentQuality;

/** The content quality that a quality number names. */
public interface IDownloadQualityResolver {

    ContentQuality getContentQuality(int quality);
}
