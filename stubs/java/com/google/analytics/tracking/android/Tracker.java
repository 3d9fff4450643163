/*
 * Stand-in for Google Analytics v3's Tracker: each hit is kept in hits as a map of its fields;
 * nothing is sent.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every send method records one map holding a "type" entry plus its arguments under their
 * parameter names, appended to hits in call order, where the real Tracker passes hits on for
 * dispatch.
 */
public class Tracker {

    public final String trackingId;
    public final List<Map<String, Object>> hits = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    private void hit(String type, Object... fields) {
        Map<String, Object> hit = new HashMap<String, Object>();
        hit.put("type", type);
        for (int i = 0; i < fields.length; i += 2)
            hit.put((String) fields[i], fields[i + 1]);
        hits.add(hit);
    }

    public void sendView(String name) {
        hit("view", "name", name);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        hit("event", "category", category, "action", action, "label", label, "value", value);
    }

    public void sendException(String description, boolean fatal) {
        hit("exception", "description", description, "fatal", fatal);
    }

    public void sendTransaction(Transaction transaction) {
        hit("transaction", "transaction", transaction);
    }
}
