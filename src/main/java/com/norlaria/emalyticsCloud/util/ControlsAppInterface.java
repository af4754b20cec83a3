/*
 * Callbacks through which ControlsApp hands out ALIVE tokens and asks for a reset.
 */
package com.norlaria.emalyticsCloud.util;

public interface ControlsAppInterface
{
	void newAliveToken(String aliveToken);

	void resetValues(String resetValues, String swopVersion);
}
