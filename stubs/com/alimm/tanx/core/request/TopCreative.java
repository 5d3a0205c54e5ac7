// Stand-in for the Tanx SDK's creative id sent first in a real-time request.
package com.alimm.tanx.core.request;

public class TopCreative {
    public final String id;

    public TopCreative(String id) { this.id = id; }
}
