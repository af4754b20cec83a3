/*
 * Runs one WebSocket connection on behalf of a single proxy extension. The constructor finds the
 * device and builds a logging path from the component tree. connect(uri) builds a socket from a
 * factory, applying an optional HTTP proxy, a connection timeout, authentication query parameters,
 * and configured protocols, extensions, headers and authentication. A listener on that socket
 * forwards state changes, text messages, pings, pongs, errors and disconnects into the extension
 * and its diagnosis. send, ping and disconnect act on the socket from the last successful connect,
 * so connect must have succeeded before they are called.
 */
package com.norlaRia.emalyticsWebSocketClient.comm;

import com.neovisionaries.ws.client.ProxySettings;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDevice;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsWebSocketClientStatusEnum;
import com.norlaRia.emalyticsWebSocketClient.point.BEmalyticsWebSocketClientProxyExt;
import com.tridium.net.BProxyAuthenticationType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.net.BHttpProxyService;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;

public class WebSocketClient {

    /**
     * Holds the last URI passed to connect, replaced by the version with authentication query
     * parameters added.
     */
    private String server = "";

    /**
     * Connection timeout in milliseconds, as the WebSocket library takes it.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Stays null until a connect succeeds.
     */
    private WebSocket ws = null;

    private final Logger logger;
    private final BEmalyticsWebSocketClientProxyExt proxyExt;
    private final BEmalyticsWebSocketClientDevice device;
    private final String loggingPath;


    /**
     * Expects the extension's parent to be the point, two levels above that the device, and one
     * more the network, giving a path such as "network/device/point/".
     */
    public WebSocketClient(Logger logger, BEmalyticsWebSocketClientProxyExt proxyExt) {
        this.logger = logger;
        this.proxyExt = proxyExt;

        final String pointName = proxyExt.getParent().getDisplayName(null);
        this.device = (BEmalyticsWebSocketClientDevice) proxyExt.getParent().getParent().getParent();
        final String deviceName = device.getDisplayName(null);
        final String networkName = proxyExt.getParent().getParent().getParent().getParent().getDisplayName(null);

        loggingPath = networkName + "/" + deviceName + "/" + pointName + "/";
    }


    public void connect(String uri) throws Exception {
        // If connect() throws, ws keeps its previous socket, but server has already changed.
        server = uri;

        ws = connect();
    }


    public void send(String message) {
        ws.sendText(message);
        logger.fine(loggingPath + "Client:\n" + message);
        proxyExt.getDiagnosis().setLastSentMessage(BAbsTime.now());
    }

    /**
     * Sends one text but logs another, so a message holding secrets can be logged in a safe form.
     * Both forms stamp the last-sent time after sending.
     */
    public void send(String message, String logMessage) {
        ws.sendText(message);
        logger.fine(loggingPath + "Client:\n" + logMessage);
        proxyExt.getDiagnosis().setLastSentMessage(BAbsTime.now());
    }

    public void ping() {
        ws.sendPing();
        logger.finest(loggingPath + "Client:\nPing");
    }


    public void disconnect() {
        ws.disconnect();
    }


    /**
     * Steps run in this order: proxy, timeout, query parameters, socket creation, handshake
     * additions, listener, deflate extension, connect. The listener is added before connect() so
     * the handshake and first state changes reach the extension.
     */
    private WebSocket connect() throws Exception {
        WebSocketFactory factory = new WebSocketFactory();
        ProxySettings proxySettings = factory.getProxySettings();

        if (proxyExt.getProxyService() != null) {
            // Changes the factory's own settings object, so the returned reference needs no
            // further use.
            proxySettings = setProxySettings(proxySettings, proxyExt.getProxyService()); // set proxy settings
        }


        factory.setConnectionTimeout(TIMEOUT);


        final BEmalyticsWebSocketClientAuth auth = proxyExt.getAuthorization();
        if (auth != null) {
            // Query parameters must be added before createSocket, which fixes the URI.
            server = auth.addQueryParameters(server);
        }

        WebSocket socket = factory.createSocket(server);

        socket = addToHandshake(socket);


        socket.addListener(new WebSocketAdapter() {
            @Override
            public void onStateChanged(WebSocket websocket, WebSocketState newState) {
                // Each library state is mirrored into the extension's connection status.
                proxyExt.setConnectionStatus(getConnectionState(newState));
            }


            @Override
            public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) {
                // Stamps the call time on the connect request's HTTP diagnosis.
                proxyExt.getConnectRequest().getHttpDiagnosis().setLastCallTime(BAbsTime.now());
            }

            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                logger.info(loggingPath + ": Connected");

                // an empty null-status value of the point's kind (an empty text parses as no number)
                proxyExt.clearReadValue();
                // Counts each successful connect in the diagnosis.
                proxyExt.getDiagnosis().connectionCountUp();
                proxyExt.getDiagnosis().setLastSuccessfulConnect(BAbsTime.now());
            }


            @Override
            public void onTextMessage(WebSocket websocket, String message) {
                // The value is stored first, then the received-message event fires, then the
                // receive time is stamped.
                proxyExt.readOk(message);
                logger.fine(loggingPath + "Server:\n" + message);
                proxyExt.fireReceivedMessage(null);
                proxyExt.getDiagnosis().setLastReceivedMessage(BAbsTime.now());
            }


            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                // Three cases. A missing pong is flagged unwanted and the flag is reset so the
                // next disconnect is judged fresh. A close by the server is also unwanted. Any
                // other close counts as wanted.
                if (proxyExt.getUnwantedDisconnection()) {
                    logger.info(loggingPath + "\nUNWANTED Disconnected. No pong received.");
                    proxyExt.getDiagnosis().unwantedDisconnectionCountUp();
                    proxyExt.setUnwantedDisconnection(false);

                } else if (closedByServer) {
                    logger.info(loggingPath + "\nUNWANTED Disconnected. Closed by server.");
                    proxyExt.getDiagnosis().unwantedDisconnectionCountUp();

                } else {
                    logger.info(loggingPath + ": Disconnected");
                    proxyExt.getDiagnosis().wantedDisconnectionCountUp();
                }

                proxyExt.getDiagnosis().setLastDisconnect(BAbsTime.now());
            }

            @Override
            public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                logger.finest(loggingPath + "Server:\nPing");
                // Replies through the ws field, which holds the same socket once connect has
                // returned.
                ws.sendPong();
                proxyExt.fireSentPing(null);
                logger.finest(loggingPath + "Client:\nPong");
            }


            @Override
            public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                logger.finest(loggingPath + "Server:\nPong");
                BAbsTime pongTime = BAbsTime.now();
                proxyExt.setLastPong(pongTime);
            }

            @Override
            public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
                logger.fine(loggingPath + " Unexpected Error: " + cause.getMessage());
                // Errors trigger doPing on the extension.
                proxyExt.doPing();
            }


            @Override
            public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                // Errors on the device's ping extension are logged with their own label.
                if (proxyExt.equals(device.getPingProxyExt())) {
                    logger.fine(loggingPath + " Ping Error: " + cause.getMessage());
                } else {
                    logger.fine(loggingPath + " Error: " + cause.getMessage());
                }

                proxyExt.getDiagnosis().setLastError(BAbsTime.now());
                proxyExt.getDiagnosis().setLastErrorMessage(cause.toString());

                proxyExt.doPing();
            }


            @Override
            public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
                logger.fine("Callback Error: " + cause);
                proxyExt.doPing();
            }
        });

        // Requested on every connection, in addition to any extensions configured for the
        // handshake.
        socket.addExtension("permessage-deflate");

        return socket.connect();
    }


    /**
     * CREATED, CLOSED and any other state count as disconnected.
     */
    private BEmalyticsWebSocketClientStatusEnum getConnectionState(WebSocketState state) {
        switch (state) {
            case OPEN:
                return BEmalyticsWebSocketClientStatusEnum.connected;
            case CONNECTING:
                return BEmalyticsWebSocketClientStatusEnum.connecting;
            case CLOSING:
                return BEmalyticsWebSocketClientStatusEnum.disconnecting;
            case CREATED:
            case CLOSED:
            default:
                return BEmalyticsWebSocketClientStatusEnum.disconnected;
        }
    }


    private WebSocket addToHandshake(WebSocket socket) throws Exception {

        // Comma-separated and trimmed: "chat, v2" adds "chat" and "v2"; an empty setting adds
        // none.
        String protocol = proxyExt.getConnectRequest().getSec_WebSocket_Protocol().trim();
        if (!protocol.equals("")) {
            String[] protocolSplit = protocol.split(",");
            for (String s : protocolSplit) {
                socket.addProtocol(s.trim());
            }
        }


        String extensions = proxyExt.getConnectRequest().getSec_WebSocket_Extensions().trim();
        if (!extensions.equals("")) {
            String[] extensionsSplit = extensions.split(",");
            for (String s : extensionsSplit) {
                socket.addExtension(s.trim());
            }
        }


        // Each dynamic property under the connect request's headers becomes one handshake header.
        Property[] headerProp = proxyExt.getConnectRequest().getHeaders().getDynamicPropertiesArray();
        if (headerProp.length != 0) {
            for (Property header : headerProp) {
                // The "displayNames" property is skipped. The header name comes from the
                // property's default display name and the value from its default value; an
                // all-whitespace value is sent as an empty string.
                if (!header.getName().equals("displayNames")) {
                    if (header.getDefaultValue().toString().trim().length() == 0) {
                        socket.addHeader(header.getDefaultDisplayName(null), "");
                    } else {
                        socket.addHeader(header.getDefaultDisplayName(null), header.getDefaultValue().toString());
                    }

                }
            }
        }


        final BEmalyticsWebSocketClientAuth auth = proxyExt.getAuthorization();
        if (auth != null) {
            // Authentication is applied last, after the configured headers.
            socket = auth.addAuthentication(socket);
        }

        return socket;
    }


    public boolean isConnected() {
        // False before the first connect, and in every state except OPEN.
        return ws != null && ws.getState().equals(WebSocketState.OPEN);
    }


    /**
     * Leaves the settings untouched when the proxy service is disabled. Credentials are added only
     * for the basic authentication scheme.
     */
    public ProxySettings setProxySettings(ProxySettings proxySettings, BHttpProxyService httpProxyService) {

        if (httpProxyService.getEnabled()) {
            proxySettings.setHost(httpProxyService.getServer());
            proxySettings.setPort(httpProxyService.getPort());


            if (httpProxyService.getAuthenticationScheme().equals(BProxyAuthenticationType.basic)) {
                proxySettings.setCredentials(httpProxyService.getUser(), httpProxyService.getPassword()
                        .getValue());
            }
        }

        return proxySettings;
    }


    public String getInput() throws IOException {
        // Blocks until a line arrives on standard input; returns null at end of stream.
        return new BufferedReader(new InputStreamReader(System.in)).readLine();
    }


    /**
     * Each row is a name and a value pair, so a row shorter than two entries throws
     * ArrayIndexOutOfBoundsException. A null array leaves the socket unchanged.
     */
    public static WebSocket addHeaders(WebSocket socket, String[][] headers) {
        if (headers != null) {
            for (String[] header : headers) {
                socket.addHeader(header[0], header[1]);
            }
        }
        return socket;
    }
}
