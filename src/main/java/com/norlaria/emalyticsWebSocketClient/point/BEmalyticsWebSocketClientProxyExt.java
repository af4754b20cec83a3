/*
 * Ties a control point to a WebSocket connection: a URL is built from the device url, the
 * apiEndpoint and the path and query parameters, a WebSocketClient is opened, an optional initial
 * message is sent with credentials filled in, and the point's write value is sent on writes.
 * Subscribing registers the extension with the network's poll scheduler. doPoll connects when
 * needed, pings, waits for a pong newer than the ping (recorded through setLastPong), re-reports
 * the read value, and after a failure while marked connected or connecting disconnects and tries
 * once more. Writes are queued on the network's write worker. Connection errors pass through
 * handleResponse, which fails the read, fills in the diagnosis and can clear the read value. The
 * client field, lastPong and loggingPath are shared between these paths, and loggingPath is only
 * set once started() has run.
 */
package com.norlaRia.emalyticsWebSocketClient.point;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocketException;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDevice;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientPassword;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientTokenAuth;
import com.norlaRia.emalyticsWebSocketClient.comm.WebSocketClient;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsWebSocketClientStatusEnum;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientHttpRequest;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientParameters;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientPasswords;
import com.norlaRia.emalyticsWebSocketClient.utils.HttpCommUtil;
import com.norlaRia.emalyticsWebSocketClient.utils.StringUtil;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.net.BHttpProxyService;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

/**
 * The properties, actions and topics declared here are mirrored by the generated block between the
 * BAJA markers, so a slot added or changed here must match there (for example flags = 3 on
 * connectionStatus and newProperty(3, ...)).
 */
@NiagaraType
@NiagaraProperties(
   {
  /*01*/   @NiagaraProperty(
            name = "connectionStatus",
            type = "BEmalyticsWebSocketClientStatusEnum",
            defaultValue = "BEmalyticsWebSocketClientStatusEnum.disconnected",
            flags = 3
      ),  
  /*02*/   @NiagaraProperty(
            name = "apiEndpoint",
            type = "String",
            defaultValue = ""
      ),
            @NiagaraProperty(name="pathParameters",type="BEmalyticsWebSocketClientParameters",defaultValue="new BEmalyticsWebSocketClientParameters()"),
   /*03*/   @NiagaraProperty(
            name = "connectRequest",
            type = "BEmalyticsWebSocketClientHttpRequest",
            defaultValue = "new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.CONNECT_REQUEST)"
      ),
   /*05*/   @NiagaraProperty(
           name = "initialMessage",
           type = "String",
           defaultValue = ""
      ),
   /*06*/   @NiagaraProperty(
            name = "diagnosis",
            type = "BEmalyticsWebSocketClientDiagnosis",
            defaultValue = "new BEmalyticsWebSocketClientDiagnosis()"
      ),
    /*07*/     @NiagaraProperty(
            name="clearOutOnError",
            type="BBoolean",
            defaultValue="BBoolean.TRUE"
    )
   }
)
@NiagaraActions
   (
      {
         // ping and send appear as actions; connect and disconnect are hidden but are still
         // invoked from code, for example disconnect() from changed() and doPoll().
         @NiagaraAction(
   name="ping"   ),
         @NiagaraAction(
   name="connect",
           flags = Flags.HIDDEN        ),
         @NiagaraAction(
   name="send"   ),
         @NiagaraAction(
                 name="disconnect",
                 flags=Flags.HIDDEN
         )
      }
)
@NiagaraTopics
   (
      {
         // sentPing is fired with a null event in started(); nothing in this class fires
         // receivedMessage.
         @NiagaraTopic(
   name="receivedMessage"   ),
         @NiagaraTopic(
   name="sentPing"   )
      }
)
public class BEmalyticsWebSocketClientProxyExt extends BNProxyExt implements BINPollable
{
   /**
    * Get the status enumeration representing the connection status
    */
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  public static final Property connectionStatus = newProperty(3, BEmalyticsWebSocketClientStatusEnum.disconnected, null);
  // Compared with connected, connecting and disconnected in write(), changed() and doPoll();
  // nothing in this class sets it.
  public BEmalyticsWebSocketClientStatusEnum getConnectionStatus() { return (BEmalyticsWebSocketClientStatusEnum)get(connectionStatus); }
  public void setConnectionStatus(BEmalyticsWebSocketClientStatusEnum v) { set(connectionStatus, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "apiEndpoint"
  ////////////////////////////////////////////////////////////////
  
  /* api endpoint url is relative to the basic ws:// or wss:// url */
  public static final Property apiEndpoint = newProperty(0, "", null);
  // Relative to the device url: doConnect fails the read when it is blank, treats "-" as no suffix
  // at all, and changed() disconnects when it is edited while connected.
  public String getApiEndpoint() { return getString(apiEndpoint); }
  public void setApiEndpoint(String v) { setString(apiEndpoint, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "pathParameters"
  ////////////////////////////////////////////////////////////////
  
  public static final Property pathParameters = newProperty(0, new BEmalyticsWebSocketClientParameters(), null);
  // Its dynamic properties are substituted into the URL only when HttpCommUtil reports that the
  // combined URL contains path parameters.
  public BEmalyticsWebSocketClientParameters getPathParameters() { return (BEmalyticsWebSocketClientParameters)get(pathParameters); }
  public void setPathParameters(BEmalyticsWebSocketClientParameters v) { set(pathParameters, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "connectRequest"
  ////////////////////////////////////////////////////////////////
  
  /*
   * HTTP GET request to establish the connection and the web socket connection. <br>
   * The header and query parameters will be only valid for the web socket handshake shortcut
   */
  public static final Property connectRequest = newProperty(0, new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.CONNECT_REQUEST), null);
  // Its query parameters are appended to the connect URL, and its HTTP diagnosis is run from
  // handleResponse; editing it while connected disconnects.
  public BEmalyticsWebSocketClientHttpRequest getConnectRequest() { return (BEmalyticsWebSocketClientHttpRequest)get(connectRequest); }
  public void setConnectRequest(BEmalyticsWebSocketClientHttpRequest v) { set(connectRequest, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "initialMessage"
  ////////////////////////////////////////////////////////////////
  
  public static final Property initialMessage = newProperty(0, "", null);
  // Sent after each successful connect when it is not blank, with token or password placeholders
  // replaced first.
  public String getInitialMessage() { return getString(initialMessage); }
  public void setInitialMessage(String v) { setString(initialMessage, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "diagnosis"
  ////////////////////////////////////////////////////////////////
  
  public static final Property diagnosis = newProperty(0, new BEmalyticsWebSocketClientDiagnosis(), null);
  // handleResponse writes the time and, when present, the message of the last error here.
  public BEmalyticsWebSocketClientDiagnosis getDiagnosis() { return (BEmalyticsWebSocketClientDiagnosis)get(diagnosis); }
  public void setDiagnosis(BEmalyticsWebSocketClientDiagnosis v) { set(diagnosis, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "clearOutOnError"
  ////////////////////////////////////////////////////////////////
  
  public static final Property clearOutOnError = newProperty(0, BBoolean.TRUE.getBoolean(), null);
  // When true, handleResponse resets the read value to a null-status default on every reported
  // error.
  public boolean getClearOutOnError() { return getBoolean(clearOutOnError); }
  public void setClearOutOnError(boolean v) { setBoolean(clearOutOnError, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "ping"
  ////////////////////////////////////////////////////////////////
  
  public static final Action ping = newAction(0, null);
  // Dispatched to doPing, which runs a full doPoll on the caller's thread.
  public void ping() { invoke(ping, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "connect"
  ////////////////////////////////////////////////////////////////
  
  public static final Action connect = newAction(Flags.HIDDEN, null);
  // Dispatched to doConnect; send and disconnect likewise dispatch to doSend and doDisconnect.
  public void connect() { invoke(connect, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "send"
  ////////////////////////////////////////////////////////////////
  
  public static final Action send = newAction(0, null);
  public void send() { invoke(send, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "disconnect"
  ////////////////////////////////////////////////////////////////
  
  public static final Action disconnect = newAction(Flags.HIDDEN, null);
  public void disconnect() { invoke(disconnect, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Topic "receivedMessage"
  ////////////////////////////////////////////////////////////////
  
  public static final Topic receivedMessage = newTopic(0, null);
  public void fireReceivedMessage(BValue event) { fire(receivedMessage, event, null); }
  
  ////////////////////////////////////////////////////////////////
  // Topic "sentPing"
  ////////////////////////////////////////////////////////////////
  
  public static final Topic sentPing = newTopic(0, null);
  public void fireSentPing(BValue event) { fire(sentPing, event, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientProxyExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    WebSocketClient client;


    /*
     * Method to access the parent network of this proxy point
     */
    public final BEmalyticsWebSocketClientNetwork getEmalyticsWebSocketClientNetwork()
    {
        return (BEmalyticsWebSocketClientNetwork) getNetwork();
    }

    /*
     * Method to access the parent device of this proxy point
     */
    public final BEmalyticsWebSocketClientDevice getBEmalyticsWebSocketClientDevice()
    {
        // Walks up the component tree to the nearest device of this type, unlike getDevice() used
        // elsewhere in this class.
        return (BEmalyticsWebSocketClientDevice) DrUtil.getParent(this, BEmalyticsWebSocketClientDevice.TYPE);
    }

    /*
     * Method to access the device extension(PointDeviceExt) of the device that holds this proxy point
     */
    public final BEmalyticsWebSocketClientPointDeviceExt getEmalyticsWebSocketClientPointDeviceExt()
    {
        return (BEmalyticsWebSocketClientPointDeviceExt) getDeviceExt();
    }


    // read, write, subscribe, unsubscribe -----------------------------------
/*
     * readSubscribed
     */
    @Override
    public void readSubscribed(Context cx)
    {
        // Registering with the poll scheduler is what makes doPoll run at the rate from
        // getPollFrequency.
        BEmalyticsWebSocketClientNetwork network = getEmalyticsWebSocketClientNetwork();

        if (network != null) {
            network.getPollScheduler().subscribe(this);
            if (network.getLogger().isLoggable(Level.FINER)) {
                network.getLogger().log(Level.FINER, "Sub <" + loggingPath + ">");
            }
        }
    }
    /*
     * readUnsubscribed
     */
    @Override
    public void readUnsubscribed(Context cx) throws Exception
    {
        // The socket is closed before unsubscribing, so an unsubscribed point keeps no open
        // connection; the client object itself stays referenced.
        doDisconnect();
        BEmalyticsWebSocketClientNetwork network = getEmalyticsWebSocketClientNetwork();
        if (network != null) {
            network.getPollScheduler().unsubscribe(this);
            if (network.getLogger().isLoggable(Level.FINER)) {
                network.getLogger().log(Level.FINER, "Unsub <" + loggingPath + ">");
            }
        }
    }

    // Queues the real work and returns true at once; false is returned only for a null-status
    // write value, and then nothing is queued.
    @Override
    public boolean write(Context cx) throws Exception
    {
	    BEmalyticsWebSocketClientNetwork network = getEmalyticsWebSocketClientNetwork();

	    // This copy is taken on the calling thread and is the value reported by writeOk later;
	    // doSend itself sends whatever getWriteValue() holds when it runs.
	    BStatusValue writeValue = (BStatusValue) getWriteValue().newCopy();
	    if (writeValue.getStatus().isNull())
	    {
		    return false;
	    }

	    // The write runs later on the network's write worker, so write() reports success at once
	    // with writeOk(null). The worker then reports writeOk with the copied value, or writeFail
	    // when no connection was made or with the exception message.
	    Runnable runWrite = () ->
	    {
	    	try {
			    // Only attempts a connect when the status is not connected; doConnect is itself a
			    // no-op when a connected client already exists.
			    if (!getConnectionStatus().equals(BEmalyticsWebSocketClientStatusEnum.connected)) {
				    doConnect();
			    }
			    // doConnect can return without a connected client (disabled point, missing url or
			    // endpoint, handshake failure), so the worker checks the client directly.
			    if (client == null || !client.isConnected()) {
				    writeFail("Not connected");
				    return;
			    }
			    doSend();
			    writeOk(writeValue);
		    } catch (Exception e) {
	    		// Any exception from connecting or sending becomes a write failure carrying its
	    		// message; nothing is rethrown to the worker.
	    		e.printStackTrace();
	    		writeFail(e.getMessage());
		    }
	    };

	    network.getWriteWorker().post(runWrite);
        writeOk(null);
        return true;
    }

    @Override
    public Type getDeviceExtType()
    {
        return BEmalyticsWebSocketClientPointDeviceExt.TYPE;
    }

    //--------read only and write only----------
    @Override
    public BReadWriteMode getMode()
    {
        // Writability follows the parent point; readonly mode hides the send action in started()
        // and makes doSend skip sending.
        return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
    }

    // These checks look at the class of the parent point's out status value, so they reflect the
    // point type rather than any property of this extension.
    public boolean isBoolean()
    {
        return getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
    }

    public boolean isNumeric()
    {
        return getParentPoint().getOutStatusValue() instanceof BStatusNumeric;
    }

    public boolean isString()
    {
        return getParentPoint().getOutStatusValue() instanceof BStatusString;
    }

    public boolean isEnum()
    {
        return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
    }

    //-----------------------------------------


    // custom methods --------------------------------------------------------
    private boolean isPingEndpoint = false;
    // Set from outside through setLastPong and compared against the ping time in connectAndPing;
    // null until the first pong.
    private BAbsTime lastPong;
    // Built in started(); any log line written before that contains "null".
    private String loggingPath;
    // Set to true by doPoll just before a forced disconnect; nothing in this class sets it back to
    // false.
    private boolean unwantedDisconnection = false;

    public void setLastPong(BAbsTime lastPong)
    {
        this.lastPong = lastPong;
    }

    public BAbsTime getLastPong()
    {
        return lastPong;
    }

    public boolean getUnwantedDisconnection()
    {
        return unwantedDisconnection;
    }

    public void setUnwantedDisconnection(boolean unwantedDisconnection)
    {
        this.unwantedDisconnection = unwantedDisconnection;
    }


    // The first enabled auth child, in child order, wins; with none enabled the device's
    // authorization is used.
    public BEmalyticsWebSocketClientAuth getAuthorization()
    {
        BEmalyticsWebSocketClientAuth[]  auths = getChildren(BEmalyticsWebSocketClientAuth.class);
        for (BEmalyticsWebSocketClientAuth auth : auths)
        {
            if (auth.getEnabled()) return auth;
        }
        return ((BEmalyticsWebSocketClientDevice) getDevice()).getAuthorization();
    }


    // Connect/Disconnect
    public void doConnect() throws Exception {

    	// Disabled points never connect. write() then reports a write failure instead of sending.
    	if(isDisabled()){
    		return;
	    }

        // An existing connected client is kept as it is, so repeated calls are cheap.
        if (client == null || !client.isConnected())
        {
            // Example: an endpoint of "  /v1 " becomes "/v1", while "-" becomes "" so the device
            // url is used unchanged.
            String apiEndpoint = getApiEndpoint().trim();
            if (apiEndpoint.equals(""))
            {
                readFail("Api endpoint is missing");
                return;
            }
            if (apiEndpoint.equals("-"))
            {
                apiEndpoint = "";
            }

            String url = ((BEmalyticsWebSocketClientDevice) getDevice()).getUrl().trim();
            if (url.isEmpty())
            {
                // A missing device url fails both the device configuration and this point's read.
                getDevice().configFail("Url is missing");
                readFail("Url in device is missing");
                return;
            }
            // Plain concatenation with no separator added, so the endpoint must carry its own
            // leading slash if the url lacks a trailing one.
            url += apiEndpoint;

            // insert path parameters into url if needed
            if(HttpCommUtil.pathContainsPathParameters(url))
            {
                try
                {
                    // Malformed path placeholders raise IllegalArgumentException, which is logged
                    // as severe and turned into a read failure without connecting.
                    url = HttpCommUtil.insertPathParameters(url, getPathParameters().getDynamicPropertiesArray());
                }
                catch (IllegalArgumentException iae)
                {
                    getNetwork().getLogger().severe(loggingPath + ": Invalid api endpoint path.");
                    readFail("invalid api endpoint path");
                    return;
                }
            }

            // Query parameters from connectRequest are appended after path substitution, so they
            // are never treated as path placeholders.
            url = HttpCommUtil.addQueryParameters(url,
                    StringUtil.convertTo2DStringArray(getConnectRequest().getQueryParameters().getPropertiesArray()));
            // A new client is built for each connect attempt and replaces the previous reference;
            // it receives this extension so it can report back.
            client = new WebSocketClient(getEmalyticsWebSocketClientNetwork().getLogger(), this);
            try
            {
                client.connect(url);
            }

            catch (WebSocketException e)
            {
				// The token retry applies only when the handshake itself failed and the active
				// authorization is token based.
				if ((e instanceof OpeningHandshakeException) && (getAuthorization() instanceof BEmalyticsWebSocketClientTokenAuth))
				{
					// check error
					StatusLine statusLine = ((OpeningHandshakeException)e).getStatusLine();
					int sc = statusLine.getStatusCode();

					// token auth - 401 error : reset token, get new one and retry
					if (sc == 401)
					{
						// Forcing NO_TOKEN before getValidToken makes the auth fetch a fresh token
						// instead of reusing the one the server rejected.
						BEmalyticsWebSocketClientTokenAuth auth = (BEmalyticsWebSocketClientTokenAuth)getAuthorization();
						auth.setTokenState(BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
						auth.getValidToken();
						try
						{
							client.connect(url);
							// A successful retry runs the same success steps as the normal path
							// below and returns; a failed retry falls through with the original
							// exception e.
							handleResponse(null);
							if (!getInitialMessage().trim().isEmpty())
							{
								sendInitialMessage();
								Thread.sleep(1000);
							}
							return;
						}
						catch(WebSocketException exc) {
							// retry failed, continue with the error handling below
						}
					}
				}
				// ping magic
				if (this.equals(((BEmalyticsWebSocketClientDevice) getDevice()).getPingProxyExt()))
                {
                    // For the device's ping extension the error is recorded and then rethrown as a
                    // new WebSocketException with the same error, so connectAndPing and doPoll see
                    // it.
                    getNetwork().getLogger().fine(loggingPath + " Ping Error: " + e.getMessage());
                    handleResponse(e);
                    throw new WebSocketException(e.getError());

                }
                else
                {
                    // Other extensions only record the error; the caller sees a normal return and
                    // checks the client state.
                    getNetwork().getLogger().fine(loggingPath + " Error: " + e.getMessage());
                    handleResponse(e);
                }
                return;

            }
            catch (Exception e)
            {
                // Non-WebSocket failures are printed and recorded but never rethrown.
                e.printStackTrace();
                handleResponse(e);
                return;
            }
            // Passing null still runs the handshake diagnosis, recording a successful connect.
            handleResponse(null);
            if (!getInitialMessage().trim().isEmpty())
            {
                /* some web socket servers initialize the connection with an first message,
                * which is send immediately after the connection is established.
                */
                sendInitialMessage();
                // The one-second pause blocks the calling thread, which is the poll or write
                // worker, before anything else is sent.
                Thread.sleep(1000);
            }
        }
    }
    // Returns without sending when there is no connected client or the point is read-only; write()
    // still reports success in that case.
    public void doSend()
    {
        // this sends the current writeValue of the point
        if (client != null && client.isConnected() && getMode().equals(BReadWriteMode.readWrite))
        {
            client.send(getWriteValue().valueToString(null));
        }
    }
    private void sendInitialMessage()
    {
        if (client != null && client.isConnected())
        {
            String initMessage =  getInitialMessage();
            String initMessageLog = "";
            // The placeholder handling depends on which authorization getAuthorization picks at
            // send time.
            BEmalyticsWebSocketClientAuth auth = getAuthorization();

            if (auth != null)
            {
                // check for token placeholder for token auths
                String PLACEHOLDER_TOKEN = BEmalyticsWebSocketClientTokenAuth.PLACEHOLDER_TOKEN;
                // replaceAll treats the placeholder as a regular expression and the token as a
                // replacement pattern, so characters such as $ or \ in either have special
                // meaning.
                if (auth instanceof BEmalyticsWebSocketClientTokenAuth && initMessage.contains(PLACEHOLDER_TOKEN))
                {
                    BPassword password =  ((BEmalyticsWebSocketClientTokenAuth) auth).getValidToken();
                    // doPrivileged runs the password read with this code's own permissions rather
                    // than those of the caller's stack.
                    String passwordStr =  AccessController. doPrivileged((PrivilegedAction<String>) password::getValue);


                    initMessage = initMessage.replaceAll(PLACEHOLDER_TOKEN, passwordStr);
                }

                // check for password placeholders in password auths
                if (auth instanceof BEmalyticsWebSocketClientPassword)
                {
                    BEmalyticsWebSocketClientPasswords passwordArray = ((BEmalyticsWebSocketClientPassword)auth).getPasswordComp();
                    // Two versions are built: one with passwords masked as "***" for logging and
                    // one with the real values for sending.
                    initMessageLog = HttpCommUtil.replacePlaceholder(initMessage, passwordArray, "***");
                    initMessage = HttpCommUtil.replacePlaceholder(initMessage, passwordArray);
                }
            }
            // check if a message for the log has been created, otherwise send the message as it is
            if (initMessageLog.isEmpty())
            {
                client.send(initMessage);
            }
            else
            {
                client.send(initMessage, initMessageLog);
            }



        }
    }
    // Disconnect
    public void doDisconnect() {
        // Safe to call when no client was ever built or it is already closed; the client reference
        // is kept either way.
        if (client != null)
        {
            if (client.isConnected())
            {
                client.disconnect();
            }
        }
    }
    // Ping magic --------------------------------------------
    public void doPing()
    {
        // A manual ping goes through the same connect, ping and retry logic as a scheduled poll.
        doPoll();
    }
    // Returns true only when a pong newer than this ping has been recorded within the fixed wait.
    public boolean connectAndPing() throws WebSocketException {
        if (client == null || !client.isConnected())
        {
            try
            {
                doConnect();
            }
            catch (Exception e) {
                // Only an extension flagged as the ping endpoint propagates a WebSocketException;
                // all other connect failures print and return false.
                if (getIsPingEndpoint() && (e instanceof WebSocketException))
                {
                    // Ping magic
                    throw new WebSocketException(((WebSocketException) e).getError());
                }
                e.printStackTrace();
                return false;
            }
        }

        // The ping time is taken before sending, so any pong recorded after it counts as the
        // answer.
        BAbsTime pingTime = BAbsTime.now();
        if (client != null && client.isConnected())
        {
            // When no connection exists no ping is sent, yet the method still waits the full 2500
            // ms and then returns false unless a newer pong already exists.
            client.ping();
        }
        // Wait 2500 ms before returning false
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        BAbsTime lastPong =  getLastPong();
        if (lastPong != null)
        {
            // Strictly before: a ping at time t with a pong at t plus 300 ms returns true, while a
            // pong with the identical timestamp returns false.
            if (pingTime.isBefore(lastPong)) return true;
        }
        return false;
    }

    // Method to handle property changes ------------------
    @Override
    public void changed(Property property, Context cx)
    {
        // The superclass handles the change first; the rest runs only on a running component.
        super.changed(property, cx);

        if (!isRunning()) return;

        // Disabling a point that is not marked disconnected closes the client directly, without
        // going through the disconnect action.
        if (property == enabled && !getEnabled())
        {
            if (!getConnectionStatus().equals(BEmalyticsWebSocketClientStatusEnum.disconnected))
            {
                client.disconnect();
            }
        }
        // Changing the endpoint or connect request only closes the socket; the next poll or write
        // reconnects with the new settings through doConnect.
        if (property == BEmalyticsWebSocketClientProxyExt.apiEndpoint)
        {
            if (getConnectionStatus().equals(BEmalyticsWebSocketClientStatusEnum.connected))
            {
                disconnect();
            }
        }
        if (property == connectRequest)
        {
            if (getConnectionStatus().equals(BEmalyticsWebSocketClientStatusEnum.connected))
            {
                disconnect();
            }
        }

    }
    @Override
    public void started()
    {
        // The parent is the proxied point, so the path reads network/device/point in display
        // names.
        loggingPath = getNetwork().getDisplayName(null) + "/" + getDevice().getDisplayName(null) + "/" + getParent().getDisplayName(null);
        fireSentPing(null);
        if (getMode().equals(BReadWriteMode.readonly))
        {
            // The mode is checked only at start, so a point that becomes writable later keeps the
            // send action hidden.
            setFlags(BEmalyticsWebSocketClientProxyExt.send, Flags.HIDDEN);
        }
    }

	/**
	 * Use response to execute diagnosis when it is an error
	 * @param e : null if no exception/error occurred
	 */
    public void handleResponse(Exception e)
    {
        // A failure marks the read as failed, stamps the error time, stores the message when there
        // is one, and optionally clears the read value.
        if (e != null)
        {
        	readFail(e.getMessage());
        	getDiagnosis().setLastError(BAbsTime.now());

            if (e.getMessage() != null)
            {
                getDiagnosis().setLastErrorMessage(e.getMessage());
            }
            if (getClearOutOnError())
            {
                clearReadValue();
            }
        }
        // Handshake diagnosis runs on success (null) and on WebSocket errors; other exception
        // types skip it.
        if (e == null || e instanceof WebSocketException)
        {
            getConnectRequest().getHttpDiagnosis().executeDiagnosisHandshake((WebSocketException) e);
        }
    }

    // Scans the station's child components for the first service container and checks each of its
    // properties' default values for an HTTP proxy service; returns null when none is found.
    public BHttpProxyService getProxyService()
    {
        BHttpProxyService proxy = null;
        BComponent[] comps = Sys.getStation().getChildComponents();
        outer: for(BComponent comp : comps)
        {
            if (comp instanceof BServiceContainer)
            {
                Property[] services = comp.getPropertiesArray();
                for (Property service : services)
                {
                    if (service.getDefaultValue() instanceof BHttpProxyService)
                    {
                        proxy = (BHttpProxyService) service.getDefaultValue();
                        break outer;
                    }
                }
                // Only the first service container is examined, whether or not it holds a proxy
                // service.
                break;
            }
        }
        return proxy;
    }


    // Read by connectAndPing to decide whether a connect failure is rethrown; this class never
    // sets it.
    public boolean getIsPingEndpoint()
    {
        return isPingEndpoint;
    }

    public void setIsPingEndpoint(boolean isPingEndpoint) {
        this.isPingEndpoint = isPingEndpoint;
    }

    // Parses text by the parent point type; example: "3,5" on a numeric point becomes 3.5, and on
    // a boolean point anything but "true" (any case) becomes false.
    public void readOk(String value) {
        BComplex parent = getParent();
        if (parent instanceof BStringPoint)
        {
            readOk(new BStatusString(value));
        }
        else if (parent instanceof BBooleanPoint)
        {
            readOk(new BStatusBoolean(Boolean.parseBoolean(value)));
        }
        else if (parent instanceof BNumericPoint)
        {
            value = value.replace(",", ".");
            readOk(new BStatusNumeric(Double.parseDouble(value)));
        }
        else if (parent instanceof BEnumPoint)
        {
            BFacets facets = ((BEnumPoint) parent).getFacets();
            // Enum text is looked up as a tag first and otherwise parsed as an integer ordinal, so
            // non-numeric unknown tags throw NumberFormatException.
            BEnumRange facetsRange = (BEnumRange) facets.get(BFacets.RANGE);
            // TODO handle exceptions better (in multiple places)
            if (facetsRange.isTag(value))
            {
                readOk(new BStatusEnum(facetsRange.get(value)));
            }
            else
            {
                int respInt = Integer.parseInt(value);
                readOk(new BStatusEnum(BDynamicEnum.make(respInt)));
            }
        }
    }

    // Same conversion as readOk(String), but the given status is attached to the value instead of
    // the default.
    public void readOk(String value, BStatus status)
    {
        BComplex parent = getParent();
        if (parent instanceof BStringPoint)
        {
            readOk(new BStatusString(value, status));
        }
        else if (parent instanceof BBooleanPoint)
        {
            readOk(new BStatusBoolean(Boolean.parseBoolean(value), status));
        }
        else if (parent instanceof BNumericPoint)
        {
            value = value.replace(",", ".");
            readOk(new BStatusNumeric(Double.parseDouble(value), status));
        }
        else if (parent instanceof BEnumPoint)
        {
            BFacets facets = ((BEnumPoint) parent).getFacets();
            BEnumRange facetsRange = (BEnumRange) facets.get(BFacets.RANGE);
            // TODO handle exceptions better (in multiple places)
            if (facetsRange.isTag(value))
            {
                readOk(new BStatusEnum(facetsRange.get(value), status));
            }
            else
            {
                int respInt = Integer.parseInt(value);
                readOk(new BStatusEnum(BDynamicEnum.make(respInt), status));
            }
        }
    }

    // Resets the read value to a type-appropriate default with null status: "" for string, false
    // for boolean, 0 for numeric and the default enum; other point types are left untouched.
    public void clearReadValue()
    {
		// get parent
		BComplex parent = getParent();

        if (parent instanceof BStringPoint)
        {
            setReadValue(new BStatusString("", BStatus.nullStatus));
        }
        else if (parent instanceof BBooleanPoint)
        {
            setReadValue(new BStatusBoolean(false, BStatus.nullStatus));
        }
        else if (parent instanceof BNumericPoint)
        {

            setReadValue(new BStatusNumeric(0, BStatus.nullStatus));
        }
        else if(parent instanceof BEnumPoint)
		{
			setReadValue(new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus));
		}

    }
    /**
     * Connect and ping and report the current read value OK if a pong arrived.
     * Otherwise, if still marked as connected or connecting, disconnect and
     * try once more.
     */
    @Override
    public void doPoll()
    {
        // Runs on the poll scheduler or from the ping action; connection and ping failures are
        // reported through readFail in doConnect rather than here.
        getNetwork().getLogger().log(Level.FINEST, "doPoll");

            try
            {
                if(connectAndPing())
				{
					// No new value is read here; a confirmed pong only re-reports the current read
					// value as OK.
					readOk(getReadValue());
				}
				else if (getConnectionStatus().equals(BEmalyticsWebSocketClientStatusEnum.connected) ||
						getConnectionStatus().equals(BEmalyticsWebSocketClientStatusEnum.connecting))
				{
					// Flag as unexpected disconnect before reconnecting
					setUnwantedDisconnection(true);
					// One reconnect attempt per poll: disconnect, then connect and ping again; a
					// second failure leaves the read value as it is.
					disconnect();
					if (connectAndPing())
					{
						readOk(getReadValue());
					}
				}
            }
            catch (WebSocketException e)
            {
                   // Only a ping endpoint's WebSocketException reaches here; it is printed and the
                   // poll ends.
                   e.printStackTrace();
            }
    }
    /**
     * Returns the poll frequency of the parent device
     */
    @Override
    public BPollFrequency getPollFrequency()
    {
        // Every proxy under a device polls at that device's frequency.
        return getBEmalyticsWebSocketClientDevice().getPollFrequency();
    }

}
