package ru.valvonex.models.files;

/** A subtitles file that goes with a downloaded content. */
public class SubtitlesFile {
}
