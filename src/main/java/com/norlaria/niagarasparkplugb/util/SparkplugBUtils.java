/*
 * Small static helpers: reversible name escaping through SlotPath, kind tests on Niagara control
 * points, and tag reading.
 */
package com.norlaria.niagarasparkplugb.util;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.tag.Id;

/**
 * Name conversions between Sparkplug B ids and Niagara slot names, and point kinds.
 */
public class SparkplugBUtils
{
  private SparkplugBUtils()
  {
  }

  /** A Sparkplug name ("Node Control/Rebirth") as a slot name ("Node$20Control$2fRebirth"). */
  public static String toNiagaraSyntax(String name)
  {
    // Used wherever a Sparkplug id becomes a slot name, as for the learn job's node keys;
    // toNormalSyntax undoes it.
    return SlotPath.escape(name);
  }

  /** A slot name back to the Sparkplug name. */
  public static String toNormalSyntax(String name)
  {
    return SlotPath.unescape(name);
  }

  /**
   * These test the Niagara point class, unlike a discovery point's tests, which go by the ordinal
   * of its pointType.
   */
  public static boolean isBoolean(BControlPoint point) { return point instanceof BBooleanPoint; }
  public static boolean isNumeric(BControlPoint point) { return point instanceof BNumericPoint; }
  public static boolean isEnum(BControlPoint point) { return point instanceof BEnumPoint; }
  public static boolean isString(BControlPoint point) { return point instanceof BStringPoint; }
  /**
   * Asks the point itself, so a writable point of any kind answers true.
   */
  public static boolean isWritablePoint(BControlPoint point) { return point.isWritablePoint(); }

  /** The value of the component's tag as text; empty when the component has no such tag. */
  public static BString getTagValue(BComponent component, Id id)
  {
    // Any tag value, numeric or boolean included, comes back as its toString text. A missing tag
    // and a tag whose text is empty both give the same empty string.
    return component.tags().get(id).map(v -> BString.make(v.toString())).orElse(BString.make(""));
  }
}
