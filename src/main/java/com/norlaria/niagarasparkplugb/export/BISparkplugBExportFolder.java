/*
 * Lets the export manager reach the export table from either the table itself or a device
 * descriptor inside it.
 */
package com.norlaria.niagarasparkplugb.export;

/**
 * A place that the export manager opens: the export table or a device descriptor in it.
 */
public interface BISparkplugBExportFolder
{
  BSparkplugBExportTable getExports();
}
