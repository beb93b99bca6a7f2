/*
 * A stateless EventHandler that passes every event it receives to
 * AnalyticsConnectorImpl.access$14700. The private constructor leaves the static zza field as the
 * only instance.
 */
package com.google.firebase.analytics.connector;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

final class zza implements EventHandler {
    static final zza zza = new zza();

    private zza() {
    }

    @Override // com.google.firebase.events.EventHandler
    public final void handle(Event event) {
        AnalyticsConnectorImpl.access$14700(event);
    }
}
