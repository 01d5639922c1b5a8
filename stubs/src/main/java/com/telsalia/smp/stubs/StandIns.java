// Stand-in launcher: starts every stand-in that this project's service needs and that can't run
// here (MongoDB, LDAP, Cisco Finesse, the UCCX admin API, the UCCX recording endpoint and the
// licence server), on the ports named in .telsalia/smp.properties. Not part of the service.
package com.telsalia.smp.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;

public class StandIns {

    static final String HOST = "127.0.0.1";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args.length > 0 ? args[0] : "stubs");
        Properties settings = load(base.resolve(".telsalia/smp.properties"));

        // MongoDB: mongo-java-server, in memory
        new MongoServer(new MemoryBackend()).bind(HOST, Integer.parseInt(settings.getProperty("mongo.port")));

        // LDAP: UnboundID's in-memory directory, schema checking off so that sAMAccountName is taken
        InMemoryDirectoryServerConfig ldapConfig = new InMemoryDirectoryServerConfig(settings.getProperty("ldap.base"));
        ldapConfig.addAdditionalBindCredentials(settings.getProperty("ldap.username"), settings.getProperty("ldap.password"));
        ldapConfig.setSchema(null);
        ldapConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(HOST),
                Integer.parseInt(settings.getProperty("ldap.port")), null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(ldapConfig);
        // The directory holds only the entries imported here from directory.ldif, kept in memory,
        // so searches find nothing else and any changes are lost when the process stops, unlike a
        // standing LDAP server.
        ldap.importFromLDIF(true, base.resolve("directory.ldif").toFile());
        ldap.startListening();

        FinesseStandIn.start(settings, load(base.resolve("finesse-agents.properties")));
        UccxAdminStandIn.start(settings, base.resolve("prompts"));
        RecordingStandIn.start(settings);
        LicenseStandIn.start(settings);
        System.out.println("Stand-ins ready");
    }

    static Properties load(Path file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    static HttpServer server(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.start();
        return server;
    }

    /** The "user:password" of a Basic Authorization header, or "" when there is none. */
    static String basicCredentials(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return "";
        }
        return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
    }

    static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        respond(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
