// Stand-in for the Cisco Finesse REST API: checks an agent's credentials and lists the agents,
// from finesse-agents.properties (loginId=password). Not part of the service.
package com.telsalia.smp.stubs;

import java.io.IOException;
import java.util.Properties;

public class FinesseStandIn {

    static void start(Properties settings, Properties agents) throws IOException {
        String admin = settings.getProperty("finesse.readOnlyAdmin.username") + ":"
                + settings.getProperty("finesse.readOnlyAdmin.password");

        // GET /finesse/api/User/{id}: 200 to that agent's own credentials, else 401
        // GET /finesse/api/Users/: the agents, to the read-only admin only
        StandIns.server(Integer.parseInt(settings.getProperty("finesse.port"))).createContext("/finesse/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String credentials = StandIns.basicCredentials(exchange);
            if (path.startsWith("/finesse/api/User/")) {
                String id = path.substring("/finesse/api/User/".length());
                String password = agents.getProperty(id);
                boolean valid = password != null && credentials.equals(id + ":" + password);
                StandIns.respond(exchange, valid ? 200 : 401, "application/xml", valid ? "<User><loginId>" + id + "</loginId></User>" : "");
            } else if (path.equals("/finesse/api/Users/") && credentials.equals(admin)) {
                StringBuilder xml = new StringBuilder("<Users>");
                agents.stringPropertyNames().stream().sorted()
                        .forEach(id -> xml.append("<User><loginId>").append(id).append("</loginId></User>"));
                StandIns.respond(exchange, 200, "application/xml", xml.append("</Users>").toString());
            } else {
                StandIns.respond(exchange, 401, "application/xml", "");
            }
        });
    }
}
