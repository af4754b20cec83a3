/*
 * Turns one reply from a device discovery scan into a discovery leaf and links that leaf to a
 * BEmalyticsMpDevice in the station. make takes response parameters 1 to 7 and builds a four-block
 * serial label. The label's first digit picks how the remaining bytes are read: as actuator
 * module, category and family, or as data-pool profile fields. Static lookup helpers turn code
 * bytes into display text and fall back to decimal text for codes they don't list. isExisting
 * matches devices by serial label, and updateTarget copies part of the decoded values onto a
 * matched device.
 */
package com.norlaria.emalyticsmp.learn;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.types.BEmalyticsBuiltInModule;
import com.norlaria.emalyticsmp.types.BEmalyticsDeviceCategory;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.norlaria.emalyticsmp.types.BEmalyticsMpAddress;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each property is declared twice, here and again by its slot constant, getter and setter below.
 * The default values and manager facets must be kept the same in both places when a property is
 * added or changed.
 */
@NiagaraType
@NiagaraProperties
({
   @NiagaraProperty(
      name = "discoveryName",
      type = "BString",
      defaultValue = "BString.DEFAULT",
      facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
   ),
   @NiagaraProperty(name = "serialNumber", type = "BString", defaultValue = "BString.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "address", type = "BEmalyticsMpAddress", defaultValue = "BEmalyticsMpAddress.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "functionalProfile", type = "BEmalyticsFunctionalProfile", defaultValue = "BEmalyticsFunctionalProfile.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")),
   @NiagaraProperty(name = "deviceFamily", type = "BString", defaultValue = "BString.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "manufacturer", type = "BString", defaultValue = "BString.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "thirdPartyDevice", type = "BBoolean", defaultValue = "BBoolean.FALSE", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")),
   @NiagaraProperty(name = "deviceCategory", type = "BEmalyticsDeviceCategory", defaultValue = "BEmalyticsDeviceCategory.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")),
   @NiagaraProperty(name = "builtInModule", type = "BEmalyticsBuiltInModule", defaultValue = "BEmalyticsBuiltInModule.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")),
   @NiagaraProperty(name = "profileType", type = "BString", defaultValue = "BString.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "profileCategory", type = "BString", defaultValue = "BString.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "mpx", type = "BBoolean", defaultValue = "BBoolean.FALSE", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "firmware", type = "BString", defaultValue = "BString.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")),
   @NiagaraProperty(name = "serialByte5", type = "BInteger", defaultValue = "BInteger.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN_READONLY)")),
   @NiagaraProperty(name = "mpFacility", type = "BBoolean", defaultValue = "BBoolean.FALSE", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN_READONLY)"))
})
public class BEmalyticsMpDeviceDiscoveryLeaf extends BNDiscoveryLeaf 
{

    public String getDiscoveryName() { return getString(discoveryName); }
    public void setDiscoveryName(String v) { setString(discoveryName, v, null); }
    // discoveryName is the only slot whose facets are built with BFacets.make directly rather than
    // SfUtil.incl; make fills it with the address text.
    public static final Property discoveryName = newProperty(0, BString.DEFAULT, BFacets.make("Mgr", "ed"));

    public String getSerialNumber() { return getString(serialNumber); }
    public void setSerialNumber(String v) { setString(serialNumber, v, null); }
    public static final Property serialNumber = newProperty(0, BString.DEFAULT, SfUtil.incl("ed" + "." + "ro"));

    public BEmalyticsMpAddress getAddress() { return (BEmalyticsMpAddress)get(address); }
    public void setAddress(BEmalyticsMpAddress v) { set(address, v, null); }
    public static final Property address = newProperty(0, BEmalyticsMpAddress.DEFAULT, SfUtil.incl("ed" + "." + "ro"));

    public BEmalyticsFunctionalProfile getFunctionalProfile() { return (BEmalyticsFunctionalProfile)get(functionalProfile); }
    public void setFunctionalProfile(BEmalyticsFunctionalProfile v) { set(functionalProfile, v, null); }
    public static final Property functionalProfile = newProperty(0, BEmalyticsFunctionalProfile.DEFAULT, SfUtil.incl("ed"));

    public String getDeviceFamily() { return getString(deviceFamily); }
    public void setDeviceFamily(String v) { setString(deviceFamily, v, null); }
    public static final Property deviceFamily = newProperty(0, BString.DEFAULT, SfUtil.incl("ed" + "." + "ro"));

    public String getManufacturer() { return getString(manufacturer); }
    public void setManufacturer(String v) { setString(manufacturer, v, null); }
    public static final Property manufacturer = newProperty(0, BString.DEFAULT, SfUtil.incl("ed" + "." + "ro"));

    public boolean getThirdPartyDevice() { return getBoolean(thirdPartyDevice); }
    public void setThirdPartyDevice(boolean v) { setBoolean(thirdPartyDevice, v, null); }
    public static final Property thirdPartyDevice = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl("ed"));

    public BEmalyticsDeviceCategory getDeviceCategory() { return (BEmalyticsDeviceCategory)get(deviceCategory); }
    public void setDeviceCategory(BEmalyticsDeviceCategory v) { set(deviceCategory, v, null); }
    public static final Property deviceCategory = newProperty(0, BEmalyticsDeviceCategory.DEFAULT, SfUtil.incl("ed"));

    public BEmalyticsBuiltInModule getBuiltInModule() { return (BEmalyticsBuiltInModule)get(builtInModule); }
    public void setBuiltInModule(BEmalyticsBuiltInModule v) { set(builtInModule, v, null); }
    public static final Property builtInModule = newProperty(0, BEmalyticsBuiltInModule.DEFAULT, SfUtil.incl("ed"));

    public String getProfileType() { return getString(profileType); }
    public void setProfileType(String v) { setString(profileType, v, null); }
    public static final Property profileType = newProperty(0, BString.DEFAULT, SfUtil.incl("ed" + "." + "ro"));

    public String getProfileCategory() { return getString(profileCategory); }
    public void setProfileCategory(String v) { setString(profileCategory, v, null); }
    public static final Property profileCategory = newProperty(0, BString.DEFAULT, SfUtil.incl("ed" + "." + "ro"));

    public boolean getMpx() { return getBoolean(mpx); }
    public void setMpx(boolean v) { setBoolean(mpx, v, null); }
    public static final Property mpx = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl("ed" + "." + "ro"));

    public String getFirmware() { return getString(firmware); }
    public void setFirmware(String v) { setString(firmware, v, null); }
    public static final Property firmware = newProperty(0, BString.DEFAULT, SfUtil.incl("ed" + "." + "ro"));

    public int getSerialByte5() { return getInt(serialByte5); }
    public void setSerialByte5(int v) { setInt(serialByte5, v, null); }
    // Holds raw parameter 5 as received. make derives the third-party flag and the module and
    // category nibbles, or the profile type, from this byte, and updateTarget passes it on to the
    // device unchanged.
    public static final Property serialByte5 = newProperty(0, BInteger.DEFAULT.getInt(), SfUtil.incl("ed" + "." + "un" + "." + "ro"));

    public boolean getMpFacility() { return getBoolean(mpFacility); }
    public void setMpFacility(boolean v) { setBoolean(mpFacility, v, null); }
    public static final Property mpFacility = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl("ed" + "." + "un" + "." + "ro"));

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsMpDeviceDiscoveryLeaf.class);

    // Reads the third dash-separated block of a serial label as a decimal number. The split limit
    // of 4 leaves any further dashes inside the fourth block. Fewer than four blocks throws
    // IllegalArgumentException, and a block that is not numeric throws NumberFormatException from
    // parseInt.
    public  static int getActuatorGeneration(String serialNumber) {
        String[] split = serialNumber.split("-", 4);
        if (split.length != 4)
            throw new IllegalArgumentException("serial number must have 4 digit blocks separated by `-`");
        // Only the low 8 bits are kept, so "300" yields 300 & 0xFF = 44. In labels built by make,
        // this block is parameter 6.
        return Integer.parseInt(split[2], 10) & 0xFF;
    }

    // The boundary is inclusive: 140 counts as new and 139 does not, as in "01234-00001-141-002",
    // which gives 141 and therefore true.
    public static boolean isNewGen(int generationValue) {
        return generationValue >= 140;
    }

    public static BEmalyticsMpDeviceDiscoveryLeaf make(BEmalyticsMpAddress addr, EmalyticsMpMessage res) {
        
        // Parameters 1 to 4 form the first two label blocks, 6 and 7 form the last two, and 5 is
        // kept apart as the classification byte.
        int b1 = res.getParam(1);
        int b2 = res.getParam(2);
        int b3 = res.getParam(3);
        int b4 = res.getParam(4);
        int b5 = res.getParam(5);
        int b6 = res.getParam(6);
        int b7 = res.getParam(7);

        // The first parameter of each pair is shifted into the high byte. For example, b1=39 and
        // b2=16 give 39*256+16 = 10000.
        int b1b2 = (b1 << 8) | b2;
        int b3b4 = (b3 << 8) | b4;
        
        // Zero-padding to five digits makes the first character the ten-thousands digit of b1b2. A
        // value of 10000 gives "10000-…", so prefix '1', while 9984 gives "09984-…", so prefix
        // '0'. b6 and b7 are padded to three digits.
        String serialNumLabel = String.format("%05d-%05d-%03d-%03d", b1b2, b3b4, b6, b7);
        BEmalyticsMpDeviceDiscoveryLeaf leaf = new BEmalyticsMpDeviceDiscoveryLeaf();

        // This flag reaches the device through setMp in updateTarget.
        leaf.setMpFacility(res.withMP());
        leaf.setDiscoveryName(addr.toString(null));
        leaf.setSerialNumber(serialNumLabel);
        leaf.setAddress(addr);
        leaf.setSerialByte5(b5);
        // A value of 255 in parameter 5 marks a third-party device. In the '0'/'1' branch the
        // nibbles are still decoded, which gives module and category valueOf(15).
        boolean isThirdParty = b5 == 255;
        leaf.setThirdPartyDevice(isThirdParty);
        
         // The switch keys on a label character rather than on b1b2 itself. Any b1b2 from 0 to
         // 39999 therefore lands in one of the four handled cases.
         char prefix = serialNumLabel.charAt(0);
         switch (prefix) {
            case '0':
            case '1': {
                // The high nibble selects the module and the low nibble the category. Because >>>
                // binds tighter than &, b5=0x23 gives module valueOf(2) and category valueOf(3).
                BEmalyticsBuiltInModule module = BEmalyticsBuiltInModule.valueOf(b5 >>> 4 & 0xF);
                BEmalyticsDeviceCategory category = BEmalyticsDeviceCategory.valueOf(b5 & 0xF);
                if (!isThirdParty) {
                    // ordinals of the device category
                    switch (category.getOrdinal()) {
                        // The case labels are int ordinal constants, which is why the switch uses
                        // getOrdinal(). Any category not listed falls to the unknown profile.
                        case BEmalyticsDeviceCategory.DIRECT_COUPLED_OR_SPRING_RETURN_OR_AIR_CAT:
                        case BEmalyticsDeviceCategory.VALVE_ACTUATOR_LINEAR_CAT:
                            leaf.setFunctionalProfile(BEmalyticsFunctionalProfile.mpDamperValveActuator);
                            break;

                        case BEmalyticsDeviceCategory.MPL_ACTUATOR_CAT:
                            leaf.setFunctionalProfile(BEmalyticsFunctionalProfile.mplDamperValveActuator);
                            break;

                        case BEmalyticsDeviceCategory.VAV_ACTUATOR_CAT:
                            leaf.setFunctionalProfile(BEmalyticsFunctionalProfile.vavControllerEPIV2Way);
                            break;

                        case BEmalyticsDeviceCategory.FIRE_SMOKE_DAMPER_ACTUATOR_CAT:
                            leaf.setFunctionalProfile(BEmalyticsFunctionalProfile.fireSmokeDamperActuator);
                            break;

                        default:
                            leaf.setFunctionalProfile(BEmalyticsFunctionalProfile.unknown);
                    }
                    // The category is passed so that a family code missing from the table shows as
                    // "MPL-Actuator" for MPL actuators.
                    leaf.setDeviceFamily(getDeviceFamily(b6 & 0xff, category));
                }
                else {
                    // Third-party devices get no device family. Their manufacturer comes from
                    // parameter 6, whereas prefix '3' reads it from parameter 7.
                    leaf.setFunctionalProfile(BEmalyticsFunctionalProfile.thirdParty);
                    leaf.setManufacturer(getManufacturer(b6 & 0xff));
                }

                // Module and category are stored for both first-party and third-party devices in
                // this branch.
                leaf.setBuiltInModule(module);
                leaf.setDeviceCategory(category);
                break;
            }  
            case '2':
            case '3': {
                // Prefixes '2' and '3' leave builtInModule and deviceCategory at their defaults.
                // Parameter 5 is shown as a decimal profile type, so 0x23 becomes "35".
                leaf.setFunctionalProfile(BEmalyticsFunctionalProfile.dataPoolDevices);
                leaf.setProfileType(String.valueOf(b5 & 0xff));
                leaf.setProfileCategory(getProfileCategory(b6 & 0xff));

                // mpx is only computed for prefix '2', where isMPX reduces to b6 == 1. Prefix '3'
                // leaves mpx false and sets a manufacturer instead.
                if (prefix == '3')
                    leaf.setManufacturer(getManufacturer(b7 & 0xff));
                else
                    leaf.setMpx(isMPX(prefix, b6));
                break;
            } 
            default:
                // Any other first character, such as '4' from b1b2 = 40000, rejects the whole
                // response, and no leaf is returned for it.
                throw new IllegalArgumentException("unknown serial number prefix '" + prefix + "'");
        }
        return leaf;
    }

    @Override
    public TypeInfo[] getValidDatabaseTypes() {
        // Restricts what a discovered leaf can be added as to the MP device type alone.
        return new TypeInfo[] { BEmalyticsMpDevice.TYPE.getTypeInfo() };
    }

    @Override
    public void updateTarget(BComponent target) {
        // A null target passes the cast and is skipped by the check below. A target of any other
        // type fails here with ClassCastException.
        BEmalyticsMpDevice dev = (BEmalyticsMpDevice)target;
        if (null != dev) {
            // Only serial, address, category, profile, byte 5, mpx and the MP flag are copied.
            // Family, manufacturer, module, profile type and category, firmware and the
            // third-party flag stay on the leaf only.
            dev.setSerialNumber(getSerialNumber());
            dev.setAddress(getAddress());
            dev.setDeviceCategory(getDeviceCategory());
            dev.setFunctionalProfile(getFunctionalProfile());
            dev.setSerialByte5(getSerialByte5());
            dev.setMpx(getMpx());
            dev.setMp(getMpFacility());
        }
    }

    @Override
    public boolean isExisting(BComponent target) {
        // The serial label is the identity key. A device counts as existing when its label equals
        // this leaf's exactly, whatever its address, and a null target gives false through
        // instanceof.
        return target instanceof BEmalyticsMpDevice && ((BEmalyticsMpDevice)target).getSerialNumber().equals(getSerialNumber());
    }

    public static String getDeviceFamily(int b6, BEmalyticsDeviceCategory category) {
        // Callers pass b6 masked to 0..255, so each case compares against one code byte.
        switch (b6) {
            case 0x01: return "NMV-D2";
            case 0x02: return "NMV-D2M";
            case 0x03: return "VRP-M";

            case 0x10: return "VRD2";
            case 0x11: return "VRD2-L";
            case 0x12: return "VRD2M";
            case 0x13: return "VRD3";

            case 0x18: return "GM-MFT";
            case 0x3C: return "LM-MFT";
            case 0x3E: return "NM-MFT";
            case 0x3F: return "NMQ-MFT (Schnelll\u00e4ufer)";
            case 0x40: return "AM-M1";
            case 0x41: return "AM-MFT";
            case 0x42: return "AMQ-MFT";
            case 0x43: return "AM-MFT als M1 -Ersatz f\u00fcr USA";
            case 0x44: return "AM-MFT als M1 -Ersatz f\u00fcr EU";
            case 0x50: return "LF-MFT";
            case 0x52: return "NF-MFT";
            case 0x54: return "AF-MFT";
            case 0x55: return "AF24-SR";
            case 0x56: return "AF24-V";
            case 0x57: return "TF24-MFT";
            case 0x58: return "TF24-SR, TF24-3";

            case 0x64: return "BLF-MFT-Top";
            case 0x68: return "BF-MFT-Top";
            case 0x69: return "BFG-MFT-TL";
            case 0x6A: return "BF-SR";

            case 0x70: return "ZEVO";
            case 0x78: return "BE-MFT";

            case 0x80: return "NV-MFT (800N)";
            case 0x81: return "NVF-MFT (800N)";
            case 0x82: return "NVF-MFT-E (800N)";
            case 0x83: return "NVS-MFT (1200N)";
            case 0x84: return "AV-MFT";
            case 0x88: return "FLS";

            case 0x8C: return "Usual Drehantrieb";
            case 0x8D: return "Usual Hubantrieb";
            case 0x8E: return "Excellent Drehantrieb";
            case 0x8F: return "Excellent Hubantrieb";
            case 0x90: return "Wasser Drehantrieb";
            case 0x91: return "Wasser Hubantrieb";
            case 0x92: return "VAVAntrieb Usual";
            case 0x93: return "VAVAntrieb Excellent";
            case 0x9D: return "EPIV";
            case 0x9E: return "D3-Compact";
            case 0x9F: return "----------";

            case 0xA0: return "CM-VAV";
            case 0xA3: return "PR";

            case 0xFB: return "THC24-MP";
            case 0xFC: return "3rd-party Sensors";
            case 0xFD: return "UST-3";
            case 0xFE: return "MFT-H (Handy)";

            // A code not in the table becomes "MPL-Actuator" for the MPL category and decimal text
            // otherwise, so 0x05 gives "5".
            default:
                if (category == BEmalyticsDeviceCategory.mplActuatorCat)
                    return "MPL-Actuator";
                else
                    return String.valueOf(b6);
        }
    }

    // make uses this for third-party actuators with parameter 6 and for prefix '3' devices with
    // parameter 7. An unlisted code is returned in decimal.
    private static String getManufacturer(int b) {
        switch (b) {
            case 0xfe: return "Escatec";
            case 0xfc: return "Thermokon";
            case 0xfb: return "Yamatake or AZBIL";
            case 0xfa: return "AL-KO Therm";
            case 0xf9: return "BV-Control";
            case 0xf8: return "SE-Elektronik";
            case 0xf7: return "JB Converters, CZ";
            default: return String.valueOf(b);
        }
    }

    // Used only for the data-pool prefixes '2' and '3', always with parameter 6 masked to a byte.
    // An unlisted code is returned in decimal.
    public static String getProfileCategory(int b6) {
        switch (b6) {
            case 0x01: return "Actuator";
            case 0x02: return "Humidity sensor";
            case 0x03: return "Light intensity sensor";
            case 0x04: return "Occupancy sensor";
            case 0x05: return "Pressure sensor";
            case 0x06: return "Air flow sensor";
            case 0x07: return "Air quality sensor";
            case 0x08: return "Temperature sensor";
            case 0x0A: return "Multi sensor Temp. / Humidity / Air quality";
            case 0x0B: return "Multi sensor Temp. / Humidity / Pressure";
            case 0x0C: return "Room terminal";

            case 0x0D: return "Analogue input module";
            case 0x0E: return "Digital input module";
            case 0x0F: return "Analogue output module";
            case 0x10: return "Digital output module";
            case 0x11: return "Mixed signal input module";
            case 0x12: return "Mixed signal output module";
            case 0x13: return "Combined I/O module";
            case 0x14: return "Pump / Fan control module (frequency converter)";

            case 0xFD: return "LC module";
            case 0xFE: return "Gateways";

            default: return String.valueOf(b6);
        }
    }

    // Masks b6 itself, so a raw parameter works as well as a masked one. The result is true only
    // for prefix '2' with low byte 0x01.
    protected static boolean isMPX(char snPrefix, int b6) {
        return '2' == snPrefix && (b6 & 0xff) == 0x01;
    }
}
