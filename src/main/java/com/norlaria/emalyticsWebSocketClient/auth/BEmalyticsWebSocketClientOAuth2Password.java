/*
 * Gets an OAuth2 bearer token from the configured authorization URL and adds it to outgoing
 * WebSocket handshakes as an Authorization header. It uses the refresh-token grant when a refresh
 * token is stored, and the password grant otherwise. getNewToken builds a form-encoded POST from
 * the credential properties, reading secrets under doPrivileged. It sends the request with the
 * diagnosis component and passes any non-null response to executeDiagnosis, while interpretJSON
 * stores the access token, refresh token and expiry from a JSON reply. The getToken action and
 * getTokenSync both drive getNewToken. Token state and both tokens belong to the inherited base
 * class, and editing any credential while running resets them.
 */
package com.norlaRia.emalyticsWebSocketClient.auth;

import com.neovisionaries.ws.client.WebSocket;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientHttpDiagnosis;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpMethodEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.utils.HttpCommUtil;
import com.tridium.json.JSONObject;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;

import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
		// username, password, clientId, clientSecret and scope feed the request body built by
		// createBody, and changed() discards the stored tokens whenever one of them is edited
		// while running.
		@NiagaraProperty(name = "username", type = "BString", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "password", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
		@NiagaraProperty(name = "clientId", type = "BString", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "clientSecret", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
		@NiagaraProperty(name = "scope", type = "BString", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "httpStatusLine", flags = 3, type = "BString", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(
				name = "diagnosis",
				type = "BEmalyticsWebSocketClientHttpDiagnosis",
				defaultValue = "new BEmalyticsWebSocketClientHttpDiagnosis()")
})
@NiagaraAction(name = "getToken")
public class BEmalyticsWebSocketClientOAuth2Password extends BEmalyticsWebSocketClientTokenAuth {

	/// region PROPERTY username
	public static final Property username = newProperty(0, BString.DEFAULT, null);

	public String getUsername() {
		return getString(username);
	}

	public void setUsername(String v) {
		setString(username, v, null);
	}
	///endregion
	
	/// region PROPERTY password
	public static final Property password = newProperty(0, BPassword.DEFAULT, null);

	public BPassword getPassword() {
		return (BPassword) get(password);
	}

	public void setPassword(BPassword v) {
		set(password, v, null);
	}
	///endregion
			
	/// region PROPERTY clientId
	public static final Property clientId = newProperty(0, BString.DEFAULT, null);

	public String getClientId() {
		return getString(clientId);
	}

	public void setClientId(String v) {
		setString(clientId, v, null);
	}
	///endregion
			
	/// region PROPERTY clientSecret
	public static final Property clientSecret = newProperty(0, BPassword.DEFAULT, null);

	public BPassword getClientSecret() {
		return (BPassword) get(clientSecret);
	}

	public void setClientSecret(BPassword v) {
		set(clientSecret, v, null);
	}
			
	///endregion

	/// region PROPERTY scope
	public static final Property scope = newProperty(0, BString.DEFAULT, null);

	public String getScope() {
		return getString(scope);
	}

	public void setScope(String v) {
		setString(scope, v, null);
	}
			
	///endregion

	/// region PROPERTY httpStatusLine
	public static final Property httpStatusLine = newProperty(3, BString.DEFAULT, null);

	public String getHttpStatusLine() {
		return getString(httpStatusLine);
	}

	public void setHttpStatusLine(String v) {
		setString(httpStatusLine, v, null);
	}
	///endregion
	
	/// region PROPERTY diagnosis
	public static final Property diagnosis = newProperty(0, new BEmalyticsWebSocketClientHttpDiagnosis(), null);

	public BEmalyticsWebSocketClientHttpDiagnosis getDiagnosis() {
		return (BEmalyticsWebSocketClientHttpDiagnosis) get(diagnosis);
	}

	public void setDiagnosis(BEmalyticsWebSocketClientHttpDiagnosis v) {
		set(diagnosis, v, null);
	}

	///endregion

	/// region ACTION getToken()
	public static final Action getToken = newAction(0, null);

	public void getToken() {
		invoke(getToken, null, null);
	}
	///endregion
	
	// region TYPE
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientOAuth2Password.class);

	// endregion

	/**
	 * key word in the response
	 */
	private final String ACCESS_TOKEN_STR = "access_token";
	private final String REFRESH_TOKEN_STR = "refresh_token";
	// expires_in is read as a string and parsed as whole seconds in interpretJSON.
	private final String EXPIRES_IN_STR = "expires_in";

	/**
	 * async call to get token
	 */
    public void doGetToken() throws Exception {
        // The action does nothing unless the component is enabled and its status is neither
        // disabled nor down, whereas getTokenSync does not check these.
        if (!getEnabled() || getStatus().isDisabled() || getStatus().isDown()) {
            return;
        }
        getNewToken();
    }


	/**
	 * sync call to get token
	 */
    @Override
	public synchronized BPassword getTokenSync() {
		// Only a NO_TOKEN state starts a request, so a stored token, or a request already in
		// progress, is returned or left as is; synchronized keeps concurrent callers from starting
		// parallel requests.
		if (tokenState == TokenState.NO_TOKEN) {
			setTokenState(TokenState.REQUEST_TOKEN);
			try {
				getNewToken();
			} catch (Exception e) {
				// A thrown request resets the state so that the retry below, and later calls,
				// start from NO_TOKEN again.
				setTokenState(TokenState.NO_TOKEN);
			}
			if (tokenState != TokenState.HAVE_TOKEN) {
				/// retry without refresh token
				setRefreshToken(BPassword.make(""));
				try {
					getNewToken();
				} catch (Exception e) {
					setTokenState(TokenState.NO_TOKEN);
				}
			}
		}
		// The result may still be empty if both attempts failed; callers get whatever access token
		// is currently stored.
		return getAccessToken();
	}

    public void getNewToken() throws Exception {

        String authUrl = getAuthUrl().trim();
        // The check is made on the trimmed URL, so a URL of only spaces is reported as missing and
        // ends the attempt with NO_TOKEN.
        if (authUrl.isEmpty()) {
            update("Authorization URL is missing", 2, TokenState.NO_TOKEN);
            return;
        }

        /// create POST request
        NHttpsRequest request;
        try {
            request = createHttpRequest(getAuthUrl(), BEmalyticsHttpMethodEnum.post.getString(), getDiagnosis());
        } catch (MalformedURLException e) {
            return;
        }

        // set accept to json
        request.addHeader(BEmalyticsHttpHeaderEnum.Accept.getString(), "application/json");

	    /// add POST body
		// secrets from the password properties
		final String passwordVal = getDecryptedValue(getPassword());
		final String clientSecretVal = getDecryptedValue(getClientSecret());
	    // The stored refresh token is read raw, and an empty value here is what selects the
	    // password grant in createBody.
	    final String refreshToken = AccessController.doPrivileged((PrivilegedAction<String>) getRefreshToken()::getValue);

	    // create string with all relevant parameters for HTTP POST
		final String body = createBody(refreshToken, passwordVal, clientSecretVal);
		HttpCommUtil.addBody(request, body, BEmalyticsRestBodyEnum.x_www_form_urlencoded);

		/// log the fake request if enabled
        if (log().isLoggable(Level.FINE)) {
            // Only the masked copy of the request is logged, so the real password, client secret
            // and refresh token never reach the log; building that copy can throw, which
            // propagates out of getNewToken.
            log().fine(getLoggingPath() + "Request" + "\n" + createFakeRequestForLogger(refreshToken, clientSecretVal, passwordVal, body));
        }

	    NHttpErrorResponse response;
	    // A failure while sending ends the attempt here without changing tokenState.
	    try {
		    /// get response from request
		     response = sendRequest(request, getDiagnosis());
	    } catch (Exception e) {
		    return;
	    }
	    try {
			if (response == null) {
				update("Null Response", 2, TokenState.NO_TOKEN);

			} else {
				executeDiagnosis(getDiagnosis(), response);
			}
		} catch (Exception e) {
			// The stack trace is printed only at FINEST, and the state is always reset to NO_TOKEN
			// so getTokenSync can retry.
			if (log().isLoggable(Level.FINEST)) {
				e.printStackTrace();
			}
			setTokenState(TokenState.NO_TOKEN);
			return;
		}
	}

    @Override
	protected void interpretJSON(final String strResponse) {

		/// interpret response
		JSONObject root = new JSONObject(strResponse);
		// create new access token
		final String accessToken = root.getString(ACCESS_TOKEN_STR);
		setAccessToken(BPassword.make(accessToken));


		// set new refresh token
		if (root.has(REFRESH_TOKEN_STR)) {
			final String refreshToken = root.getString(REFRESH_TOKEN_STR);
			setRefreshToken(BPassword.make(refreshToken));
		}

		// set expire time
		if (root.has(EXPIRES_IN_STR)) {
			final String expiresIn = root.getString(EXPIRES_IN_STR);
			setHasExpiresIn(true);
			// The multiplication uses a long factor, so large values do not overflow int; for
			// example expires_in "3600" sets the expiry to Clock.ticks() + 3,600,000 ms.
			setExpireTime(Clock.ticks() + (Integer.parseInt(expiresIn) * 1000L));
		}

	}
	
	/**
	 * Create the body according to OAuth2 
	 */
	private static String createOAuth2Body(String userName, String password, String clientId, String clientSecret, String scope) {
		
		// The body is built as comma-separated key/value lines that HttpCommUtil.addBody turns
		// into the form-urlencoded body; empty fields are omitted, so user "user1" with password
		// "pw" and nothing else gives "grant_type,password\nusername,user1\npassword,pw".
		String body = "grant_type,password";
		if (!userName.isEmpty()) {
			body += "\nusername," + userName;
		}
		if (!password.isEmpty()) {
			body += "\npassword," + password;
		}
		if (!clientId.isEmpty()) {
			body += "\nclient_id," + clientId;			
		}
		if (!clientSecret.isEmpty()) {
			body += "\nclient_secret," + clientSecret;
		}
		if (!scope.isEmpty()) {
			body += "\nscope," + scope;
		}	    

		return body;
	}
	
	/**
	 * Create the body according to the refresh token
	 */
	private static String createRefreshBody(String refreshToken, String clientId, String clientSecret) {
		
	    // The refresh token is always included because createBody only takes this path when it is
	    // non-empty; client_id and client_secret are added only when set, and scope is never sent
	    // here.
	    String body = "grant_type,refresh_token\nrefresh_token," + refreshToken;
	    if (!clientId.isEmpty()) {
			body += "\nclient_id," + clientId;
		}
		if (!clientSecret.isEmpty()) {
			body += "\nclient_secret," + clientSecret;
		}
	    
	
	    return body;
	}

	/**
	 * Create the body of the request
	 */
	private String createBody(String refreshToken, String passwordVal, String clientSecretVal) {

		String body;
		/// use refresh token if available
		if (!refreshToken.isEmpty()) {
			if (log().isLoggable(Level.FINEST)) {
				log().finest(getLoggingPath() + "request new access token with refresh token");
			}
			// The client secret is passed already decrypted, while the client id is trimmed here.
			body = createRefreshBody(refreshToken, getClientId().trim(), clientSecretVal);
		} else {
			// else: send user name and password
			if (log().isLoggable(Level.FINEST)) {
				log().finest(getLoggingPath() + "request new access token and refresh token with user data");
			}
			body = createOAuth2Body(getUsername().trim(), passwordVal,
					getClientId().trim(), clientSecretVal, getScope().trim());
		}

		return body;
	}

	/**
	 * Get the decrypted password from the password property
	 */
	private String getDecryptedValue(BPassword pw ) {
		final String val;
		if (!pw.isDefault()) {
			// The value is read inside AccessController.doPrivileged, so getValue runs with this
			// code's own permissions rather than the caller's.
			val = AccessController.doPrivileged((PrivilegedAction<String>) pw::getValue);
		} else {
			// A default, unset password is treated as an empty string, which the body builders
			// then omit.
			val = "";
		}

		return  val;
	}

	/**
	 * Create a secure request for the logging in which refresh token, password and client secret are hidden
	 */
	private NHttpsRequest createFakeRequestForLogger(String refreshToken,
													 String clientSecretVal,
													 String passwordVal,
													 String body) throws Exception {
		NHttpsRequest requestFake = HttpCommUtil.createHttpsRequest(getAuthUrl(), BEmalyticsHttpMethodEnum.post.getString());
		requestFake.addHeader(BEmalyticsHttpHeaderEnum.Accept.getString(), "application/json");
		String bodyFake;
		// use refresh token if available
		if (!refreshToken.isEmpty()) {
			// Empty values stay empty and only real values become "***", so the logged body
			// contains exactly the same keys as the real one; masking an empty field would add a
			// line the real body omits.
			if (clientSecretVal.isEmpty()) {
				bodyFake = createRefreshBody("***", getClientId().trim(), "");
			} else {
				bodyFake = createRefreshBody("***", getClientId().trim(), "***");
			}
		} else {
			// else: send user name and password
			final String fakePassword = (passwordVal.isEmpty()) ? "" : "***";
			final String fakeClientSecret = (clientSecretVal.isEmpty()) ? "" : "***";
			bodyFake = createOAuth2Body(getUsername().trim(), fakePassword,
							getClientId().trim(), fakeClientSecret, getScope().trim());
		}
		HttpCommUtil.addBody(requestFake, bodyFake, BEmalyticsRestBodyEnum.x_www_form_urlencoded);
		return requestFake;
	}

	@Override
	public WebSocket addAuthentication(WebSocket socket) {
		final BPassword token = getValidToken();
		if (token != null) {
			// When getValidToken yields null, the socket is returned without an Authorization
			// header.
			socket.addHeader("Authorization", "Bearer " + AccessController.doPrivileged((PrivilegedAction<String>) token::getValue));
		}
		return socket;
	}

	@Override
	public void changed(Property p, Context cx) {
		super.changed(p, cx);
		// Property changes are ignored while the component is not running.
		if (!isRunning()) return;

		if (p == username || p == password || p == clientId || p == clientSecret || p == scope) {
			// The refresh token is cleared along with the access token, so the next request uses
			// the new credentials through the password grant rather than a token issued for the
			// old ones.
			setRefreshToken(BPassword.make(""));
			setAccessToken(BPassword.make(""));
			setTokenState(TokenState.NO_TOKEN);
		}
	}

}
