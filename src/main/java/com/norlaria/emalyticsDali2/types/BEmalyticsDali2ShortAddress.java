/*
 * Models a device's DALI short address as a Niagara frozen enum with 65 values. Ordinals 0 through
 * 63 each stand for the address with the same number, and ordinal 64 marks a device that has no
 * short address. The @NiagaraEnum range list, the int ordinal constants and the static instances
 * all follow one order, so the tag "shortAddress17" pairs with ordinal 17 and with the instance
 * shortAddress17. Callers get values either from the static instances or from the two make
 * factories, which look them up in the range of the type. No other values can be built, because
 * the constructor is private.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DALI short address 0..63 of a device, or unaddressed.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("shortAddress00"),
    @Range("shortAddress01"),
    @Range("shortAddress02"),
    @Range("shortAddress03"),
    @Range("shortAddress04"),
    @Range("shortAddress05"),
    @Range("shortAddress06"),
    @Range("shortAddress07"),
    @Range("shortAddress08"),
    @Range("shortAddress09"),
    @Range("shortAddress10"),
    @Range("shortAddress11"),
    @Range("shortAddress12"),
    @Range("shortAddress13"),
    @Range("shortAddress14"),
    @Range("shortAddress15"),
    @Range("shortAddress16"),
    @Range("shortAddress17"),
    @Range("shortAddress18"),
    @Range("shortAddress19"),
    @Range("shortAddress20"),
    @Range("shortAddress21"),
    @Range("shortAddress22"),
    @Range("shortAddress23"),
    @Range("shortAddress24"),
    @Range("shortAddress25"),
    @Range("shortAddress26"),
    @Range("shortAddress27"),
    @Range("shortAddress28"),
    @Range("shortAddress29"),
    @Range("shortAddress30"),
    @Range("shortAddress31"),
    @Range("shortAddress32"),
    @Range("shortAddress33"),
    @Range("shortAddress34"),
    @Range("shortAddress35"),
    @Range("shortAddress36"),
    @Range("shortAddress37"),
    @Range("shortAddress38"),
    @Range("shortAddress39"),
    @Range("shortAddress40"),
    @Range("shortAddress41"),
    @Range("shortAddress42"),
    @Range("shortAddress43"),
    @Range("shortAddress44"),
    @Range("shortAddress45"),
    @Range("shortAddress46"),
    @Range("shortAddress47"),
    @Range("shortAddress48"),
    @Range("shortAddress49"),
    @Range("shortAddress50"),
    @Range("shortAddress51"),
    @Range("shortAddress52"),
    @Range("shortAddress53"),
    @Range("shortAddress54"),
    @Range("shortAddress55"),
    @Range("shortAddress56"),
    @Range("shortAddress57"),
    @Range("shortAddress58"),
    @Range("shortAddress59"),
    @Range("shortAddress60"),
    @Range("shortAddress61"),
    @Range("shortAddress62"),
    @Range("shortAddress63"),
    @Range("unaddressed")
  },
  defaultValue = "unaddressed"
)
public final class BEmalyticsDali2ShortAddress extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int SHORT_ADDRESS_00 = 0;
  // Each ordinal equals the address number itself, so a numeric short address n in 0..63 is used
  // as the ordinal with no offset: address 42 is SHORT_ADDRESS_42 = 42. The position of each tag
  // in the @Range list matches these numbers, so a change to either the list or these values has
  // to keep both in the same order.
  public static final int SHORT_ADDRESS_01 = 1;
  public static final int SHORT_ADDRESS_02 = 2;
  public static final int SHORT_ADDRESS_03 = 3;
  public static final int SHORT_ADDRESS_04 = 4;
  public static final int SHORT_ADDRESS_05 = 5;
  public static final int SHORT_ADDRESS_06 = 6;
  public static final int SHORT_ADDRESS_07 = 7;
  public static final int SHORT_ADDRESS_08 = 8;
  public static final int SHORT_ADDRESS_09 = 9;
  public static final int SHORT_ADDRESS_10 = 10;
  public static final int SHORT_ADDRESS_11 = 11;
  public static final int SHORT_ADDRESS_12 = 12;
  public static final int SHORT_ADDRESS_13 = 13;
  public static final int SHORT_ADDRESS_14 = 14;
  public static final int SHORT_ADDRESS_15 = 15;
  public static final int SHORT_ADDRESS_16 = 16;
  public static final int SHORT_ADDRESS_17 = 17;
  public static final int SHORT_ADDRESS_18 = 18;
  public static final int SHORT_ADDRESS_19 = 19;
  public static final int SHORT_ADDRESS_20 = 20;
  public static final int SHORT_ADDRESS_21 = 21;
  public static final int SHORT_ADDRESS_22 = 22;
  public static final int SHORT_ADDRESS_23 = 23;
  public static final int SHORT_ADDRESS_24 = 24;
  public static final int SHORT_ADDRESS_25 = 25;
  public static final int SHORT_ADDRESS_26 = 26;
  public static final int SHORT_ADDRESS_27 = 27;
  public static final int SHORT_ADDRESS_28 = 28;
  public static final int SHORT_ADDRESS_29 = 29;
  public static final int SHORT_ADDRESS_30 = 30;
  public static final int SHORT_ADDRESS_31 = 31;
  public static final int SHORT_ADDRESS_32 = 32;
  public static final int SHORT_ADDRESS_33 = 33;
  public static final int SHORT_ADDRESS_34 = 34;
  public static final int SHORT_ADDRESS_35 = 35;
  public static final int SHORT_ADDRESS_36 = 36;
  public static final int SHORT_ADDRESS_37 = 37;
  public static final int SHORT_ADDRESS_38 = 38;
  public static final int SHORT_ADDRESS_39 = 39;
  public static final int SHORT_ADDRESS_40 = 40;
  public static final int SHORT_ADDRESS_41 = 41;
  public static final int SHORT_ADDRESS_42 = 42;
  public static final int SHORT_ADDRESS_43 = 43;
  public static final int SHORT_ADDRESS_44 = 44;
  public static final int SHORT_ADDRESS_45 = 45;
  public static final int SHORT_ADDRESS_46 = 46;
  public static final int SHORT_ADDRESS_47 = 47;
  public static final int SHORT_ADDRESS_48 = 48;
  public static final int SHORT_ADDRESS_49 = 49;
  public static final int SHORT_ADDRESS_50 = 50;
  public static final int SHORT_ADDRESS_51 = 51;
  public static final int SHORT_ADDRESS_52 = 52;
  public static final int SHORT_ADDRESS_53 = 53;
  public static final int SHORT_ADDRESS_54 = 54;
  public static final int SHORT_ADDRESS_55 = 55;
  public static final int SHORT_ADDRESS_56 = 56;
  public static final int SHORT_ADDRESS_57 = 57;
  public static final int SHORT_ADDRESS_58 = 58;
  public static final int SHORT_ADDRESS_59 = 59;
  public static final int SHORT_ADDRESS_60 = 60;
  public static final int SHORT_ADDRESS_61 = 61;
  public static final int SHORT_ADDRESS_62 = 62;
  public static final int SHORT_ADDRESS_63 = 63;
  // UNADDRESSED is 64, one past the last real address. A test such as ordinal < UNADDRESSED
  // therefore separates the addresses 0..63 from the no-address state. Its tag "unaddressed" is
  // also the annotation's defaultValue.
  public static final int UNADDRESSED = 64;

  // The class creates one instance per ordinal, 65 in all. Each instance wraps the matching
  // constant above, so shortAddress00.getOrdinal() is 0 and shortAddress63.getOrdinal() is 63. The
  // zero-padded names keep the Java field names identical to the @Range tags.
  public static final BEmalyticsDali2ShortAddress shortAddress00 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_00);
  public static final BEmalyticsDali2ShortAddress shortAddress01 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_01);
  public static final BEmalyticsDali2ShortAddress shortAddress02 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_02);
  public static final BEmalyticsDali2ShortAddress shortAddress03 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_03);
  public static final BEmalyticsDali2ShortAddress shortAddress04 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_04);
  public static final BEmalyticsDali2ShortAddress shortAddress05 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_05);
  public static final BEmalyticsDali2ShortAddress shortAddress06 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_06);
  public static final BEmalyticsDali2ShortAddress shortAddress07 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_07);
  public static final BEmalyticsDali2ShortAddress shortAddress08 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_08);
  public static final BEmalyticsDali2ShortAddress shortAddress09 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_09);
  public static final BEmalyticsDali2ShortAddress shortAddress10 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_10);
  public static final BEmalyticsDali2ShortAddress shortAddress11 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_11);
  public static final BEmalyticsDali2ShortAddress shortAddress12 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_12);
  public static final BEmalyticsDali2ShortAddress shortAddress13 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_13);
  public static final BEmalyticsDali2ShortAddress shortAddress14 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_14);
  public static final BEmalyticsDali2ShortAddress shortAddress15 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_15);
  public static final BEmalyticsDali2ShortAddress shortAddress16 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_16);
  public static final BEmalyticsDali2ShortAddress shortAddress17 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_17);
  public static final BEmalyticsDali2ShortAddress shortAddress18 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_18);
  public static final BEmalyticsDali2ShortAddress shortAddress19 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_19);
  public static final BEmalyticsDali2ShortAddress shortAddress20 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_20);
  public static final BEmalyticsDali2ShortAddress shortAddress21 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_21);
  public static final BEmalyticsDali2ShortAddress shortAddress22 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_22);
  public static final BEmalyticsDali2ShortAddress shortAddress23 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_23);
  public static final BEmalyticsDali2ShortAddress shortAddress24 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_24);
  public static final BEmalyticsDali2ShortAddress shortAddress25 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_25);
  public static final BEmalyticsDali2ShortAddress shortAddress26 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_26);
  public static final BEmalyticsDali2ShortAddress shortAddress27 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_27);
  public static final BEmalyticsDali2ShortAddress shortAddress28 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_28);
  public static final BEmalyticsDali2ShortAddress shortAddress29 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_29);
  public static final BEmalyticsDali2ShortAddress shortAddress30 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_30);
  public static final BEmalyticsDali2ShortAddress shortAddress31 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_31);
  public static final BEmalyticsDali2ShortAddress shortAddress32 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_32);
  public static final BEmalyticsDali2ShortAddress shortAddress33 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_33);
  public static final BEmalyticsDali2ShortAddress shortAddress34 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_34);
  public static final BEmalyticsDali2ShortAddress shortAddress35 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_35);
  public static final BEmalyticsDali2ShortAddress shortAddress36 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_36);
  public static final BEmalyticsDali2ShortAddress shortAddress37 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_37);
  public static final BEmalyticsDali2ShortAddress shortAddress38 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_38);
  public static final BEmalyticsDali2ShortAddress shortAddress39 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_39);
  public static final BEmalyticsDali2ShortAddress shortAddress40 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_40);
  public static final BEmalyticsDali2ShortAddress shortAddress41 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_41);
  public static final BEmalyticsDali2ShortAddress shortAddress42 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_42);
  public static final BEmalyticsDali2ShortAddress shortAddress43 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_43);
  public static final BEmalyticsDali2ShortAddress shortAddress44 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_44);
  public static final BEmalyticsDali2ShortAddress shortAddress45 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_45);
  public static final BEmalyticsDali2ShortAddress shortAddress46 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_46);
  public static final BEmalyticsDali2ShortAddress shortAddress47 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_47);
  public static final BEmalyticsDali2ShortAddress shortAddress48 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_48);
  public static final BEmalyticsDali2ShortAddress shortAddress49 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_49);
  public static final BEmalyticsDali2ShortAddress shortAddress50 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_50);
  public static final BEmalyticsDali2ShortAddress shortAddress51 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_51);
  public static final BEmalyticsDali2ShortAddress shortAddress52 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_52);
  public static final BEmalyticsDali2ShortAddress shortAddress53 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_53);
  public static final BEmalyticsDali2ShortAddress shortAddress54 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_54);
  public static final BEmalyticsDali2ShortAddress shortAddress55 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_55);
  public static final BEmalyticsDali2ShortAddress shortAddress56 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_56);
  public static final BEmalyticsDali2ShortAddress shortAddress57 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_57);
  public static final BEmalyticsDali2ShortAddress shortAddress58 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_58);
  public static final BEmalyticsDali2ShortAddress shortAddress59 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_59);
  public static final BEmalyticsDali2ShortAddress shortAddress60 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_60);
  public static final BEmalyticsDali2ShortAddress shortAddress61 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_61);
  public static final BEmalyticsDali2ShortAddress shortAddress62 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_62);
  public static final BEmalyticsDali2ShortAddress shortAddress63 = new BEmalyticsDali2ShortAddress(SHORT_ADDRESS_63);
  // DEFAULT below points to this instance, so the default value is the no-address state. If the
  // default were shortAddress00 instead, it would be indistinguishable from a real device at
  // address 0.
  public static final BEmalyticsDali2ShortAddress unaddressed = new BEmalyticsDali2ShortAddress(UNADDRESSED);

  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsDali2ShortAddress make(int ordinal)
  {
    // Looks the ordinal up in the enum range reached through shortAddress00. Any instance would
    // serve here, because every value of this type shares one range. For example, make(5) yields
    // shortAddress05 and make(64) yields unaddressed. What happens for an ordinal outside 0..64 is
    // decided by the range lookup, not by this method, so callers turning raw numbers into this
    // type keep them within 0..64 to get one of the listed values.
    return (BEmalyticsDali2ShortAddress)shortAddress00.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BEmalyticsDali2ShortAddress make(String tag)
  {
    // Resolves a tag against the same shared range. Tags are the exact @Range names, with
    // two-digit zero padding, so "shortAddress07" matches ordinal 7 while "shortAddress7" matches
    // none of the listed tags. As a further example, make("unaddressed") returns the instance
    // whose ordinal is 64.
    return (BEmalyticsDali2ShortAddress)shortAddress00.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsDali2ShortAddress(int ordinal)
  {
    // Hands the ordinal to BFrozenEnum, which keeps it as the value's position in the range.
    // Because the constructor is private, only the static initialisers above call it, so every
    // value carries one of the ordinals 0..64.
    super(ordinal);
  }

  // DEFAULT is an alias, not a new object, and it matches the annotation's defaultValue
  // "unaddressed". If one of them is changed without the other, the Java default and the declared
  // default disagree.
  public static final BEmalyticsDali2ShortAddress DEFAULT = unaddressed;

  @Override
  public Type getType() { return TYPE; }
  // Registers the class with the Niagara type system through Sys.loadType. getType returns this
  // one object for every instance, so all 65 values report the same type.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ShortAddress.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
