/*
 * Holds a pin's status, datapoint id and pin id as plain fields, each null until set.
 * getPinIdAsInteger maps the pin id to a number by scanning the comma-separated PINS resource.
 */
package com.norlaria.emalyticsCloud.service;

import com.norlaria.emalyticsCloud.util.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EmalyticsCloudRecordPins {
  private String status;
  private String datapointId;
  private String pinId;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getDatapointId() {
    return datapointId;
  }

  public void setDatapointId(String datapointId) {
    this.datapointId = datapointId;
  }

  public String getPinId() {
    return pinId;
  }

  public void setPinId(String pinId) {
    this.pinId = pinId;
  }

  /**
   * Retrieves corresponding numeric pin id
   *
   * @return returns long numeric pin id
   */
  public long getPinIdAsInteger() {
    String lineInFile;
    long id = 0;
    String[] line;
    try (BufferedReader bufferedReader =
        new BufferedReader(new InputStreamReader(Resources.PINS.getInputStream()))) {
      while ((lineInFile = bufferedReader.readLine()) != null) {
        line = lineInFile.split(",");
        // Field 0 must equal pinId exactly. The loop does not stop at a match, so the last
        // matching line wins, and no match leaves 0.
        if (line[0].equals(String.valueOf(getPinId()))) {
          id = Long.parseLong(line[1]);
        }
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    // Unlike the record's component lookup, this result stays a long rather than text.
    return id;
  }
}
