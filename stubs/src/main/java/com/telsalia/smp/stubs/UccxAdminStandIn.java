// Stand-in for the UCCX admin API's prompt download: serves the blank placeholder prompt files
// under prompts/{locale}/{name}. Not part of the service.
package com.telsalia.smp.stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class UccxAdminStandIn {

    static void start(Properties settings, Path prompts) throws IOException {
        String account = settings.getProperty("uccx.username") + ":" + settings.getProperty("uccx.password");

        // GET /adminapi/prompt/download/{locale}/{name}: the file's bytes, 404 for a file it doesn't have
        StandIns.server(Integer.parseInt(settings.getProperty("uccx.port"))).createContext("/adminapi/prompt/download/", exchange -> {
            if (!StandIns.basicCredentials(exchange).equals(account)) {
                StandIns.respond(exchange, 401, "text/plain", "");
                return;
            }
            Path file = prompts.resolve(exchange.getRequestURI().getPath().substring("/adminapi/prompt/download/".length())).normalize();
            if (file.startsWith(prompts) && Files.isRegularFile(file)) {
                StandIns.respond(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                StandIns.respond(exchange, 404, "text/plain", "");
            }
        });
    }
}
