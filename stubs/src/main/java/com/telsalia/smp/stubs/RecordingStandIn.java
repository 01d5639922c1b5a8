// Stand-in for the UCCX recording endpoint, which in production places a phone call and records
// a prompt. That system is not rebuilt: this one only accepts the request and answers 200.
// Not part of the service.
package com.telsalia.smp.stubs;

import java.io.IOException;
import java.util.Properties;

public class RecordingStandIn {

    static void start(Properties settings) throws IOException {
        String endpoint = "/" + settings.getProperty("uccx_recording.recording_endpoint").replaceFirst("^/", "");
        StandIns.server(Integer.parseInt(settings.getProperty("uccx_recording.port"))).createContext(endpoint, exchange -> {
            System.out.println("Recording requested: " + exchange.getRequestURI().getQuery());
            StandIns.respond(exchange, 200, "text/plain", "");
        });
    }
}
