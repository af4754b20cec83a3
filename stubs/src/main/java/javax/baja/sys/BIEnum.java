// Stand-in for the Niagara framework's javax.baja.sys.BIEnum: a value with an ordinal and a tag in a range.
package javax.baja.sys;

public interface BIEnum extends BIObject
{
  int getOrdinal();
  String getTag();
  BEnumRange getRange();

  /** The enum of this value's ordinal in its range. */
  default BEnum getEnum() { return getRange().get(getOrdinal()); }
}
