/*
 * Authenticates the WebSocket with fixed headers and query parameters configured on the
 * authorization request property. Before use, each configured value goes through
 * HttpCommUtil.replacePlaceholder against the passwords component. addAuthentication writes the
 * resolved headers onto the socket, and addQueryParameters appends the resolved parameters to the
 * server address. The same passwords component is exposed through the
 * BEmalyticsWebSocketClientPassword interface.
 */
package com.norlaRia.emalyticsWebSocketClient.auth;

import com.neovisionaries.ws.client.WebSocket;
import com.norlaRia.emalyticsWebSocketClient.comm.WebSocketClient;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientHttpRequest;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientPasswords;
import com.norlaRia.emalyticsWebSocketClient.utils.HttpCommUtil;
import com.norlaRia.emalyticsWebSocketClient.utils.StringUtil;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "authorization", type = "BEmalyticsWebSocketClientHttpRequest", defaultValue = "new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.AUTH)"),
		@NiagaraProperty(
				name = "passwords",
				type = "BEmalyticsWebSocketClientPasswords",
				defaultValue = "new BEmalyticsWebSocketClientPasswords()")
})
public class BEmalyticsWebSocketClientStaticAuth extends BEmalyticsWebSocketClientAuth implements BEmalyticsWebSocketClientPassword{

	/* ----------------------------------------------------------------
	 * Authorization Request
	 * ---------------------------------------------------------------- */

	/// region PROPERTY authorization
	public static final Property authorization = newProperty(
			0, 
			new BEmalyticsWebSocketClientHttpRequest(BEmalyticsWebSocketClientHttpRequest.Usage.AUTH), 
			null);

	public BEmalyticsWebSocketClientHttpRequest getAuthorization() {
		return (BEmalyticsWebSocketClientHttpRequest) get(authorization);
	}

	public void setAuthorization(BEmalyticsWebSocketClientHttpRequest v) {
		set(authorization, v, null);
	}
	///endregion

	/// region PROPERTY passwords
	public static final Property passwords = newProperty(0, new BEmalyticsWebSocketClientPasswords(), null);

	public BEmalyticsWebSocketClientPasswords getPasswords() {
		return (BEmalyticsWebSocketClientPasswords) get(passwords);
	}

	public void setPasswords(BEmalyticsWebSocketClientPasswords v) {
		set(passwords, v, null);
	}
	///endregion

	// region TYPE
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientStaticAuth.class);

	/**
	 * add static query parameters
	 */
	@Override
	public String addQueryParameters(String server) {

		Property[] propArray = getAuthorization().getQueryParameters().getPropertiesArray();
		// With no configured query parameters, the server string is returned unchanged.
		if (propArray.length == 0) {
			return server;
		}

		/// convert property array in 2D-String array
		String[] paramStr = StringUtil.convertToStringArray(propArray);
		String[][] paramStr2D = new String[propArray.length][2];
		// Index i pairs propArray[i]'s name with the i-th converted value, so a parameter named
		// apikey whose value holds a placeholder becomes {"apikey", resolved value} in the array
		// passed to HttpCommUtil.addQueryParameters.
		for (int index = 0 ; index < paramStr.length ; index++) {
			paramStr[index] =  HttpCommUtil.replacePlaceholder(paramStr[index], getPasswords());
			paramStr2D[index] = new String[] {propArray[index].getName(), paramStr[index]};
		}

		return HttpCommUtil.addQueryParameters(server, paramStr2D);
	}

	@Override
	public WebSocket addAuthentication(WebSocket socket) {
		return WebSocketClient.addHeaders(socket, getHeaders());
	}

	public String[][] getHeaders() {

		Property[] propArray = getAuthorization().getHeaders().getPropertiesArray();
		// Header values are resolved against the passwords component first, and the result then
		// goes through HttpCommUtil.removeDisplayNames before it is handed to
		// WebSocketClient.addHeaders.
		String[][] strArray = HttpCommUtil.replacePlaceholder(propArray, getPasswords());
		return HttpCommUtil.removeDisplayNames(strArray);
	}

	@Override
	public BEmalyticsWebSocketClientPasswords getPasswordComp() {
		return getPasswords();
	}
}
