// Stand-in for Google Play services (not served here): the data layer, in this process. The one
// node's id and name come from the system properties gallery.node.id and gallery.node.name, else
// from Build.
package com.google.android.gms.wearable;

import android.os.Build;
import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final ChannelApi ChannelApi = new ChannelApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }

    static Node localNode() {
        return new Node(System.getProperty("gallery.node.id", Build.DEVICE),
                System.getProperty("gallery.node.name", Build.MODEL));
    }
}
