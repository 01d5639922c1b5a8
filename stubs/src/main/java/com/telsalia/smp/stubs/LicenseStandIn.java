// Stand-in for the licence and software-update server. It always refuses: every licence is
// invalid, no update is available, and any download is refused with 403. Not part of the service.
package com.telsalia.smp.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Properties;

public class LicenseStandIn {

    static void start(Properties settings) throws IOException {
        String host = settings.getProperty("license.ip");
        HttpServer server = StandIns.server(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        server.createContext("/api/softwareUpdate", exchange -> StandIns.respond(exchange, 200, "application/json",
                "{\"licenseValid\":false,\"updateAvailable\":false,\"downloadUrl\":\"http://" + host + "/download\"}"));
        server.createContext("/download", exchange -> StandIns.respond(exchange, 403, "text/plain", ""));
    }
}
