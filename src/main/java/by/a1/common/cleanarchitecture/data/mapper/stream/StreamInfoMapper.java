/*
 * Converts a possibly null stream response into a StreamInfo, and substitutes defaults for missing
 * lists so that the result never holds a null drms or platforms list.
 */
package by.a1.common.cleanarchitecture.data.mapper.stream;

import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse;
import by.a1.common.cleanarchitecture.domain.model.stream.StreamInfo;

import java.util.Collections;
import java.util.List;

import toothpick.InjectConstructor;

@InjectConstructor
public final class StreamInfoMapper {

    public static StreamInfo toStreamInfo(StreamInfoResponse streamInfoResponse) {
        // A null response and a null drms list are handled the same way: both produce the empty
        // list.
        List drms = streamInfoResponse == null ? null : streamInfoResponse.getDrms();
        if (drms == null) {
            drms = Collections.emptyList();
        }
        List platforms = streamInfoResponse == null ? null : streamInfoResponse.getPlatforms();
        if (platforms == null) {
            // Without platform info the stream is assumed to be for android only
            platforms = Collections.singletonList("android");
        }
        // Example: a response with drms [d] and null platforms gives StreamInfo([d], ["android"]).
        return new StreamInfo(drms, platforms);
    }
}
