// Stand-in for Google Play services (not served here): opens a channel to a node; the listeners
// of that node (this device) are handed it.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class ChannelApi {
    ChannelApi() {
    }

    public PendingResult<OpenChannelResult> openChannel(GoogleApiClient client, String nodeId, String path) {
        if (!Wearable.localNode().getId().equals(nodeId)) {
            return new PendingResult<>(new OpenChannelResult(null));
        }
        Channel channel = new Channel(path);
        // Listeners are called synchronously here, before returning; Play services delivers this
        // asynchronously.
        for (WearableListenerService listener : WearableListenerService.LIVE) {
            listener.onChannelOpened(channel);
        }
        return new PendingResult<>(new OpenChannelResult(channel));
    }

    public static final class OpenChannelResult {
        private final Channel channel;

        OpenChannelResult(Channel channel) {
            this.channel = channel;
        }

        /** Null when no such node is connected. */
        public Channel getChannel() {
            return channel;
        }
    }
}
