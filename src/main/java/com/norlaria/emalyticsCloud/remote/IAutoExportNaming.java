/*
 * Lets a component descriptor tell each child to recompute its export name.
 */
package com.norlaria.emalyticsCloud.remote;

public interface IAutoExportNaming
{
  public void autoExportName();
}
