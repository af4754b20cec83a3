/*
 * Declares access to a passwords component for resolving placeholders in request values.
 */
package com.norlaRia.emalyticsWebSocketClient.auth;

import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientPasswords;

public interface BEmalyticsWebSocketClientPassword {

	public BEmalyticsWebSocketClientPasswords getPasswordComp();

}
