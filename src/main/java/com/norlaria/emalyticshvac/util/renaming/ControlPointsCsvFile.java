/*
 * Turns a network's points into a semicolon-separated CSV file and back into Point objects. write
 * places the file in the target folder under the network's name, stacking a '#' remark block from
 * CsvFile.getDescription, the header from getHeader and one row per point from Point.getFields
 * passed through toCsvString. read takes the lines FileIo.readLines has already split and
 * unquoted, uses the first as the header and maps each later line to a Point with createPoint.
 * Columns are looked up by name, so their order in the file may differ from getHeader.
 */
package com.norlaria.emalyticshvac.util.renaming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;

/**
 * Writes points and their relevant information of a {@link Network} to a CSV file
 */
class ControlPointsCsvFile
    extends CsvFile
{
  /**
   * Wrapper without Excel compatibility (BOM)
   * @see ControlPointsCsvFile#write(Network,Boolean,BOrd,String,boolean)
   */
  static void write(Network network, Boolean overwrite, BOrd bOrd, String formatVersion) throws Exception {
    // Passing false writes no byte order mark, so FileIo encodes the text with the platform
    // default charset.
    write(network, overwrite, bOrd, formatVersion, false);
  }

  /**
   * Writes all register points data to the given file path
   * @param network Selected {@code Network}
   * @param overwrite Overwrite existing file.
   * @param bOrd Target folder for the output file.
   *             If the target-task ort value is empty or the value is 'file:^',
   *             the system will place the file in the station home folder.
   * @param formatVersion sets the version of the format
   * @param excelCompatibility whether to use byte order mark for Excel compatibility
   * @throws Exception throws exception if things goes wrong
   */
  static void write(Network network, Boolean overwrite, BOrd bOrd, String formatVersion, boolean excelCompatibility) throws Exception {

    // The file name is the network name plus .csv. The bare station-home ord gets no slash, so
    // 'file:^' and network 'Modbus' give 'file:^Modbus.csv', while 'file:^exports' gives
    // 'file:^exports/Modbus.csv'; an empty ord falls back to the station home.
    String path;
    if (!bOrd.toString().isEmpty()) {
      if (bOrd.toString().equals("file:^")) {
        path = bOrd.toString() + network.getName() + ".csv";
      } else {
        path = bOrd.toString() + "/" + network.getName() + ".csv";
      }
    } else {
      path = "file:^" + network.getName() + ".csv";
    }

    StringBuilder sb = new StringBuilder();
    sb.append(getDescription(network.getName(), network.getType(), formatVersion));
    sb.append("\n");
    sb.append(getHeader());
    sb.append("\n");

    for (Point point : network.getPoints()) {
      sb.append(toCsvString(point.getFields()));
      sb.append("\n");
    }

    // Drops the newline after the last row. The header line always comes before it, so the builder
    // is never empty here, and with no points the file ends right after the header.
    sb.setLength(sb.length() - 1);

    // FileIo throws if the file exists and overwrite is false, so an earlier export is left
    // untouched.
    FileIo.writeFile(path, sb.toString(), overwrite, excelCompatibility);

  }

  /**
   * The first entry must be the header; a later line with no tokens becomes a null entry in the
   * result.
   */
  public static List<Point> read(List<List<String>> lines) throws Exception {
    List<Point> result = new ArrayList<>();
    List<String> header = null;

    boolean firstLine = true;
    for (List<String> tokens : lines) {
      if (firstLine) {
        header = tokens;
        firstLine = false;
        continue;
      }
      result.add(createPoint(tokens, header));
    }

    return result;
  }

  public static Point createPoint(List<String> tokens, List<String> header) {
    if (tokens.size() == 0) {
      return null;
    }

    Point point = new Point();
    // Columns fetched without an index check are required: if the header lacks one, indexOf gives
    // -1 and tokens.get throws IndexOutOfBoundsException.
    int tokenIndex = header.indexOf("Device");
    point.setDevice(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("DeviceDisplayName");
    // DeviceDisplayName is optional, so files without that column still load.
    if (tokenIndex >= 0) {
      point.setDeviceDisplayName(tokens.get(tokenIndex));
    }
    tokenIndex = header.indexOf("Name");
    // Only the name is converted back to Niagara syntax; every other cell is stored as read.
    point.setName(StringConverter.toNiagaraSyntax(tokens.get(tokenIndex)));
    tokenIndex = header.indexOf("DisplayName");
    point.setDisplayName(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("Type");
    point.setType(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("Facets");
    point.setFacets(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("DeviceFacets");
    point.setDeviceFacets(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("Conversion");
    point.setConversion(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("TuningPolicy");
    point.setTuningPolicy(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("PollFrequency");
    point.setPollFrequency(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("UpdateOnDelta");
    point.setUpdateOnDelta(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("AiType");
    point.setAiType(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("AlarmType");
    point.setAlarmType(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("AlarmClass");
    point.setAlarmClass(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("HighLimit");
    point.setHighLimit(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("LowLimit");
    point.setLowLimit(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("HighLimitText");
    point.setHighLimitText(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("LowLimitText");
    point.setLowLimitText(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("ToOffnormalText");
    point.setToOffnormal(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("ToFaultText");
    point.setToFault(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("ToNormalText");
    point.setToNormal(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("AlarmValue");
    point.setAlarmValue(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("Enabled");
    point.setEnabled(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("HistoryName");
    point.setHistoryName(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("HistoryDisplayName");
    point.setHistoryDisplayName(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("Capacity");
    point.setCapacity(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("Interval");
    point.setInterval(tokens.get(tokenIndex));
    tokenIndex = header.indexOf("ChangeTolerance");
    point.setChangeTolerance(tokens.get(tokenIndex));

    tokenIndex = header.indexOf("MetaData");
    // MetaData is optional in the same way as DeviceDisplayName.
    if (tokenIndex >= 0) {
      point.setMetaData(tokens.get(tokenIndex));
    }

    // Delete, Handle, Tags and Deadband are read only when the header has them after its first
    // column; otherwise their setters are not called.
    tokenIndex = header.indexOf("Delete");
    if (tokenIndex > 0) {
      point.setDelete(tokens.get(tokenIndex));
    }

    tokenIndex = header.indexOf("Path");
    point.setPath(tokens.get(tokenIndex));

    tokenIndex = header.indexOf("Handle");
    if (tokenIndex > 0) {
      point.setHandle(tokens.get(tokenIndex));
    }

    tokenIndex = header.indexOf("Tags");
    if (tokenIndex > 0) {
      point.setTags(tokens.get(tokenIndex));
    }

    tokenIndex = header.indexOf("Deadband");
    if (tokenIndex > 0) {
      point.setDeadband(tokens.get(tokenIndex));
    }

    return point;
  }

  /**
   * This header and every data row both end with the delimiter, because toCsvString appends one
   * after each cell.
   */
  static String getHeader() {
    return
        "Device;" +
        "Name;" +
        "DisplayName;" +
        "Type;" +
        "Facets;" +
        "DeviceFacets;" +
        "Conversion;" +
        "TuningPolicy;" +
        "PollFrequency;" +
        "UpdateOnDelta;" +
        "AiType;" +
        "AlarmType;" +
        "AlarmClass;" +
        "HighLimit;" +
        "LowLimit;" +
        "HighLimitText;" +
        "LowLimitText;" +
        "AlarmValue;" +
        "ToOffnormalText;" +
        "ToNormalText;" +
        "ToFaultText;" +
        "MetaData;" +
        "Enabled;" +
        "HistoryName;" +
        "Capacity;" +
        "Interval;" +
        "ChangeTolerance;" +
        "Delete;" +
        "Path;" +
        "Handle;" +
        "Tags;" +
        "Deadband;" +
        "HistoryDisplayName;" +
        "DeviceDisplayName;";

  }
}
