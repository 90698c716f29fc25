package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.function.Supplier;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * Stand-in for the app's MQTT service (quiz and PK room chat): a Moquette broker on 127.0.0.1:1883,
 * reached as {@link #HOST} through stubs/hosts. A client logs in with the uid and the session token
 * that /dy/mqtt/get_config handed it, so the clients of a reset Store are refused.
 */
class Broker {
    static final String HOST = "mqtt.broker.example";
    static final int PORT = 1883;
    private final Server server = new Server();

    Broker(Supplier<Store> store) throws IOException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(PORT));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "false");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(config), Collections.emptyList(), null,
                (clientId, username, password) -> password != null
                        && store.get().tokens.getOrDefault(new String(password, StandardCharsets.UTF_8), "").equals(username),
                null);
    }

    /** Publishes json to every client subscribed to topic, as the server. */
    void publish(String topic, String json) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "server");
    }

    /** Drops every client, as a reset Store forgets their sessions. */
    void disconnectAll() {
        for (ClientDescriptor client : server.listConnectedClients()) {
            server.disconnectAndPurgeClientState(client.getClientID());
        }
    }
}
