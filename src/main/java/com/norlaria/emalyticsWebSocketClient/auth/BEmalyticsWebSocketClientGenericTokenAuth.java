/*
 * Obtains an access token by sending a configurable HTTP request, built from tokenHttpRequest, to
 * the authorization URL. The request's query parameters, headers and body have password
 * placeholders filled from passwords, and a token placeholder filled from the current token. The
 * token is then read from the JSON response under tokenName and stored as the access token. That
 * token goes onto the WebSocket handshake through the authorization headers and query parameters.
 * tokenState is inherited and shared: getTokenSync moves it from NO_TOKEN to REQUEST_TOKEN before
 * fetching, and failures and changes to tokenName, tokenHttpRequest or passwords set it back to
 * NO_TOKEN. getTokenSync and getNewToken synchronize on this component, so only one fetch runs at
 * a time.
 */
package com.norlaRia.emalyticsWebSocketClient.auth;

import com.neovisionaries.ws.client.WebSocket;
import com.norlaRia.emalyticsWebSocketClient.comm.WebSocketClient;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientHttpRequest;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientPasswords;
import com.norlaRia.emalyticsWebSocketClient.utils.HttpCommUtil;
import com.norlaRia.emalyticsWebSocketClient.utils.StringUtil;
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
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
)

@NiagaraProperties
        ({
                // tokenHttpRequest describes the request that fetches the token, authorization
                // describes what is added to the WebSocket connection, and passwords supplies the
                // values that replace password placeholders in both.
                @NiagaraProperty(
                        name = "tokenHttpRequest",
                        type = "BEmalyticsWebSocketClientHttpRequest",
                        defaultValue = "new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.TOKEN_HTTP_REQUEST)"
                ),
                @NiagaraProperty(
                        name = "tokenName",
                        type = "BString",
                        defaultValue = "BString.DEFAULT"
                ),
                @NiagaraProperty(
                        name = "authorization",
                        type = "BEmalyticsWebSocketClientHttpRequest",
                        defaultValue = "new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.AUTH)"
                ),
                @NiagaraProperty(
                        name = "passwords",
                        type = "BEmalyticsWebSocketClientPasswords",
                        defaultValue = "new BEmalyticsWebSocketClientPasswords()"
                )
        })
@NiagaraAction
        (
                name = "getToken"
        )
public class BEmalyticsWebSocketClientGenericTokenAuth extends BEmalyticsWebSocketClientTokenAuth implements BEmalyticsWebSocketClientPassword {

    //region Property "tokenHttpRequest"

    /**
     Slot for the {@code tokenHttpRequest} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#getTokenHttpRequest
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#setTokenHttpRequest
     */
    public static final Property tokenHttpRequest = newProperty(0, new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.TOKEN_HTTP_REQUEST),null);

    /**
     Get the {@code tokenHttpRequest} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#tokenHttpRequest
     */
    public BEmalyticsWebSocketClientHttpRequest getTokenHttpRequest() { return (BEmalyticsWebSocketClientHttpRequest)get(tokenHttpRequest); }

    /**
     Set the {@code tokenHttpRequest} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#tokenHttpRequest
     */
    public void setTokenHttpRequest(BEmalyticsWebSocketClientHttpRequest v) { set(tokenHttpRequest,v,null); }

    //endregion Property "tokenHttpRequest"

    //region Property "tokenName"

    /**
     Slot for the {@code tokenName} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#getTokenName
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#setTokenName
     */
    public static final Property tokenName = newProperty(0, BString.DEFAULT,null);

    /**
     Get the {@code tokenName} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#tokenName
     */
    public String getTokenName() { return getString(tokenName); }

    /**
     Set the {@code tokenName} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#tokenName
     */
    public void setTokenName(String v) { setString(tokenName,v,null); }

    //endregion Property "tokenName"

    //region Property "authorization"

    /**
     Slot for the {@code authorization} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#getAuthorization
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#setAuthorization
     */
    public static final Property authorization = newProperty(0, new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.AUTH),null);

    /**
     Get the {@code authorization} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#authorization
     */
    public BEmalyticsWebSocketClientHttpRequest getAuthorization() { return (BEmalyticsWebSocketClientHttpRequest)get(authorization); }

    /**
     Set the {@code authorization} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#authorization
     */
    public void setAuthorization(BEmalyticsWebSocketClientHttpRequest v) { set(authorization,v,null); }

    //endregion Property "authorization"

    //region Property "passwords"

    /**
     Slot for the {@code passwords} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#getPasswords
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#setPasswords
     */
    public static final Property passwords = newProperty(0, new BEmalyticsWebSocketClientPasswords(),null);

    /**
     Get the {@code passwords} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#passwords
     */
    public BEmalyticsWebSocketClientPasswords getPasswords() { return (BEmalyticsWebSocketClientPasswords)get(passwords); }

    /**
     Set the {@code passwords} property.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#passwords
     */
    public void setPasswords(BEmalyticsWebSocketClientPasswords v) { set(passwords,v,null); }

    //endregion Property "passwords"

    //region Action "getToken"

    /**
     Slot for the {@code getToken} action.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#getToken()
     */
    public static final Action getToken = newAction(0,null);

    /**
     Invoke the {@code getToken} action.
     @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth#getToken()
     */
    public void getToken() { invoke(getToken,null,null); }

    //endregion Action "getToken"

    //DEFAULTMETAMODEL support
    public Type getType() {
        return TYPE;
    }
    // Registers the class with the Niagara type system; getType must return this TYPE.
    public static final Type TYPE =
            Sys.loadType(BEmalyticsWebSocketClientGenericTokenAuth.class);

    public void doGetToken()
            throws Exception
    {
        // The action does nothing unless enabled is true and the status is neither disabled nor
        // down.
        if( !getEnabled() || getStatus().isDisabled() || getStatus().isDown() )
            return;
        getNewToken();
    }

    // Synchronized together with getNewToken, so a second caller waits for a running fetch instead
    // of starting another.
    @Override
    public synchronized BPassword getTokenSync() {

        // A fetch happens only in the NO_TOKEN state; in any other state the current access token
        // is returned as it is.
        if( tokenState == TokenState.NO_TOKEN )
        {
            //mark the request as running so that no second token request is sent meanwhile
            tokenState = TokenState.REQUEST_TOKEN;
            try
            {
                getNewToken();
            }
            catch( Exception e)
            {
                // An exception from the fetch puts the state back to NO_TOKEN so a later call
                // tries again; the exception itself is not rethrown.
                tokenState = TokenState.NO_TOKEN;
            }
        }
        // The stored token is returned whether or not the fetch just succeeded.
        return getAccessToken();
    }

    public synchronized void getNewToken()
            throws Exception
    {

        // The trimmed value only decides whether the URL is missing; the URL built below uses
        // getAuthUrl() untrimmed.
        String authUrl = getAuthUrl().trim();
        if( authUrl.isEmpty() )
        {
            // The missing URL is reported through update with NO_TOKEN, and no request is built.
            update("Authorization URL is missing", 2, TokenState.NO_TOKEN);
            return;
        }

        // Only dynamic properties of the token request's query parameters are used, with passwords
        // and, if configured, the current token substituted.
        String[][] queryParamArray = replacePlaceholderAndToken(getTokenHttpRequest().getQueryParameters().getDynamicPropertiesArray(), false);
        String url = HttpCommUtil.addQueryParameters(getAuthUrl(), queryParamArray);



        NHttpsRequest request;
        try
        {
            // A malformed URL ends the method without an exception and without changing
            // tokenState.
            request = createHttpRequest(url, getTokenHttpRequest().getHttpMethod().getString(), getTokenHttpRequest().getHttpDiagnosis());
        }
        catch( MalformedURLException e )
        {
            return;
        }

        String[][] headerArray = replacePlaceholderAndToken(getTokenHttpRequest().getHeaders().getDynamicPropertiesArray(), false);
        HttpCommUtil.addHeaders(request, headerArray);
        // The body goes through the same password and token substitution as the query parameters
        // and headers.
        String body = replacePlaceholderAndToken(getTokenHttpRequest().getBody(), false);
        HttpCommUtil.addBody(request, body, getTokenHttpRequest().getBodyType());

        // The masked copy of the request is built only when FINE logging is on, so real passwords
        // and tokens never reach the log.
        if( log().isLoggable(Level.FINE) ) log().fine(getLoggingPath() + "Request\n" + createFakeRequestForLogger());

        NHttpErrorResponse response;
        try
        {
            // A failure while sending ends the method quietly, leaving tokenState as it was.
            response = sendRequest(request, getTokenHttpRequest().getHttpDiagnosis());
        }
        catch( Exception e )
        {
            return;
        }

        try
        {
            // A null response is reported and sets NO_TOKEN; otherwise the response is checked
            // using the token request's diagnosis settings.
            if( response == null )
            {
                update("Null Response", 2, TokenState.NO_TOKEN);
            }
            else
                executeDiagnosis(getTokenHttpRequest().getHttpDiagnosis(), response);
        }
        catch( Exception e )
        {
            // The stack trace is printed only at FINEST, but the state is reset to NO_TOKEN at any
            // log level.
            if( log().isLoggable(Level.FINEST) ) e.printStackTrace();
            tokenState = TokenState.NO_TOKEN;
        }
    }

    /***********************************************************************
     *                  Authorization information for all HttpRequests
     ***********************************************************************/

    @Override
    //todo: do we loop till TokenState is validToken ???
    public String addQueryParameters(String server)
    {

        // With no token yet, one is fetched synchronously first, so the token placeholder in the
        // parameters can be filled.
        if( getTokenState().equals(TokenState.NO_TOKEN) )
            getTokenSync();

        // Here all properties of the authorization query parameters are read, not just the dynamic
        // ones.
        Property[] propArray = getAuthorization().getQueryParameters().getPropertiesArray();
        // With no authorization parameters, the server URL is returned unchanged.
        if( propArray.length == 0 )
            return server;
        String[][] paramStr = replacePlaceholderAndToken(propArray, false);
        return HttpCommUtil.addQueryParameters(server, paramStr);
    }

    @Override
    //todo: do we loop till TokenState is validToken ???
    public WebSocket addAuthentication(WebSocket socket)
    {
        // The base getValidToken is called before the headers are built, because the headers embed
        // the access token as it stands after that call.
        getValidToken();
        String[][] headers = getHeaders();
        return WebSocketClient.addHeaders(socket, headers);
    }

    /**
     *
     * @return Header array with the placeholders replaced by the password and the token
     */
    public String[][] getHeaders() {

        Property[] propArray = getAuthorization().getHeaders().getPropertiesArray();
        String[][] strArray = replacePlaceholderAndToken(propArray, false);
        // The substituted header pairs pass through removeDisplayNames before being returned.
        return HttpCommUtil.removeDisplayNames(strArray);
    }

    // With isFake true, both password values and the token become "***", giving a masked copy for
    // logging; otherwise the real values are used.
    private String[][] replacePlaceholderAndToken(Property[] prop, boolean isFake)
    {
        String[][] str;
        if(isFake)
            str = HttpCommUtil.replacePlaceholder(prop, getPasswords(), "***");
        else
            str = HttpCommUtil.replacePlaceholder(prop, getPasswords());


        //todo: maybe check if AccessToken is valid and try to get new one? !!!Danger of infinite loop!!!
        if( !getTokenName().trim().isEmpty() )
        {
            // The token is substituted only when tokenName is non-blank and at least one entry
            // contains '%'; otherwise the password-replaced array is returned as it is.
            if( StringUtil.containsChar(str, "%"))
            {
                // The token's plain value is read inside a privileged action.
                String token = isFake ? "***" : AccessController.doPrivileged((PrivilegedAction<String>) getAccessToken()::getValue);
                str = StringUtil.replaceIn2DArray(str, PLACEHOLDER_TOKEN, token);
            }
        }
        return str;
    }

    // The single-string form of the array version, with the same rules for masking and for when
    // the token is substituted.
    private String replacePlaceholderAndToken(String str, boolean isFake)
    {
        if(isFake)
            str = HttpCommUtil.replacePlaceholder(str, getPasswords(), "***");
        else
            str = HttpCommUtil.replacePlaceholder(str, getPasswords());


        //todo: maybe check if AccessToken is valid and try to get new one? !!!Danger of infinite loop!!!
        if( !getTokenName().trim().isEmpty() && str.contains("%") )
        {
            String token = isFake ? "***" : AccessController.doPrivileged((PrivilegedAction<String>) getAccessToken()::getValue);
            str = str.replace(PLACEHOLDER_TOKEN, token);
        }
        return str;
    }

    @Override
    protected String[] getTokenNames() {
        // Always a one-element array; a blank tokenName gives an array holding one empty string.
        return new String[] { getTokenName().trim() };
    }

    @Override
    protected void interpretJSON(String strResponse)
    {
        JSONObject root = new JSONObject(strResponse);
        // With a blank tokenName the response is parsed but the stored access token stays
        // unchanged.
        if( !getTokenName().trim().isEmpty() )
        {
            String accessToken = root.getString(getTokenName().trim());
            // For example, tokenName " access_token " and a response of {"access_token":"abc"}
            // look up the trimmed key and store "abc" as the token.
            setAccessToken(BPassword.make(accessToken));
        }
    }

    // Mirrors the request that getNewToken builds, but with all secrets masked; it is only logged
    // and never sent.
    private NHttpsRequest createFakeRequestForLogger()
            throws Exception
    {
        //Url
        String url = HttpCommUtil.addQueryParameters(
                getAuthUrl(),
                replacePlaceholderAndToken(getTokenHttpRequest().getQueryParameters().getDynamicPropertiesArray(), true));
        NHttpsRequest requestFake = HttpCommUtil.createHttpsRequest(url, getTokenHttpRequest().getHttpMethod().getString());

        //Header
        HttpCommUtil.addHeaders(requestFake, replacePlaceholderAndToken(getTokenHttpRequest().getHeaders().getDynamicPropertiesArray(), true));

        //Body
        HttpCommUtil.addBody(requestFake,  replacePlaceholderAndToken(getTokenHttpRequest().getBody(), true), getTokenHttpRequest().getBodyType());

        return requestFake;
    }

    @Override
    public void changed(Property property, Context context)
    {
        super.changed(property, context);
        // Changes made while the component is not running do not reset the token.
        if( !isRunning() ) return;


        //reset Token
        if( tokenName.equals(property)
           || tokenHttpRequest.equals(property)
           || passwords.equals(property)){
            // Clearing the state and the token makes the next getTokenSync or addQueryParameters
            // call fetch a fresh token. A change to authorization does not trigger this reset.
            setTokenState(TokenState.NO_TOKEN);
            setAccessToken(BPassword.make(""));
        }
    }

    @Override
    public BEmalyticsWebSocketClientPasswords getPasswordComp() {
        // Gives the password interface the same passwords component that placeholder replacement
        // uses.
        return this.getPasswords();
    }
}
