/*
 * Represents one firmware file as a component. It holds an ord to the file plus read-only
 * properties: the header title, the version string and the signatures of four sections (program,
 * resources, images, sounds). It also holds an active flag. When the file property changes on a
 * running component, changed() parses the file with FWFile and fills the other properties,
 * clearing active. checkIfActive then compares the stored signatures with those a device reports
 * in a GetInfo. The silent setters pass an IgnoreRunningContext so that changed() skips parsing.
 * The static canOpenFile and isFilePathValid check an ord before it is used.
 */
package com.norlaria.emalyticsroomswitch.misc.fw;

import com.norlaria.emalyticsroomswitch.message.uibp.payload.GetInfo;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.EntryTypes;
import com.norlaria.emalyticsroomswitch.message.uibp.uiup.FWFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import javax.baja.file.BDataFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Every property carries Flags.READONLY, so users cannot edit them; they are filled by code
 * through the setters below.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "file",
        type = "BOrd",
        defaultValue = "BOrd.NULL",
        facets = {
            @Facet(
                name = "BFacets.FIELD_EDITOR",
                value = "\"emalyticsRoomSwitch:OrdFirmwareBrowseFERO\""
            )
        },
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "title",
        type = "BString",
        defaultValue = "(BString)TITLE_DISCOVERED",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "program",
        type = "BString",
        defaultValue = "BString.DEFAULT",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "resources",
        type = "BString",
        defaultValue = "BString.DEFAULT",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "images",
        type = "BString",
        defaultValue = "BString.DEFAULT",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "sounds",
        type = "BString",
        defaultValue = "BString.DEFAULT",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "version",
        type = "BString",
        defaultValue = "(BString)VERSION_UNKNOWN",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "active",
        type = "BBoolean",
        defaultValue = "BBoolean.FALSE",
      flags = Flags.READONLY
    )
})
public class BEmalyticsRoomSwitchFirmware
  extends BComponent
{


//////////////////////////////////////////////////////////////////////////////////////
// Constants / Fields
//////////////////////////////////////////////////////////////////////////////////////

  private static final Pattern FILE_PATH_PATTERN = Pattern.compile("^file:\\^.+\\.uLuxRes$");
  // Default title. isDiscovered() tests against this value, so the component counts as discovered
  // until a parsed header replaces it.
  public static final BString TITLE_DISCOVERED = BString.make("Discovered");
  // Default version, kept until changed() parses a file and stores its version string.
  public static final BString VERSION_UNKNOWN = BString.make("Unknown");
  
  //////////////////////////////////////////////////////////////////////////////////////
  //  Properties
  //////////////////////////////////////////////////////////////////////////////////////

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property file = newProperty(Flags.READONLY, BOrd.NULL, BFacets.make("fieldEditor", "emalyticsRoomSwitch:OrdFirmwareBrowseFERO"));  
  
  ////////////////////////////////////////////////////////////////
  // file
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code file} property.
   * @see #getFile
   * @see #setFile
   */
  public BOrd getFile() { return (BOrd)get(file); }
  
  /**
   * Set the {@code file} property.
   * @see #getFile
   */
  public void setFile(BOrd v) { set(file, v, null); }  
  
  // The default is TITLE_DISCOVERED, so it must be declared earlier in the class, before this
  // static initializer runs.
  public static final Property title = newProperty(Flags.READONLY, TITLE_DISCOVERED, null);  
  
  ////////////////////////////////////////////////////////////////
  // title
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code title} property.
   * @see #getTitle
   * @see #setTitle
   */
  public String getTitle() { return getString(title); }
  
  /**
   * Set the {@code title} property.
   * @see #getTitle
   */
  public void setTitle(String v) { setString(title, v, null); }  
  
  public static final Property program = newProperty(Flags.READONLY, BString.DEFAULT, null);  
  
  ////////////////////////////////////////////////////////////////
  // program
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code program} property.
   * @see #getProgram
   * @see #setProgram
   */
  public String getProgram() { return getString(program); }
  
  /**
   * Set the {@code program} property.
   * @see #getProgram
   */
  public void setProgram(String v) { setString(program, v, null); }  
  
  public static final Property resources = newProperty(Flags.READONLY, BString.DEFAULT, null);  
  
  ////////////////////////////////////////////////////////////////
  // resources
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resources} property.
   * @see #getResources
   * @see #setResources
   */
  public String getResources() { return getString(resources); }
  
  /**
   * Set the {@code resources} property.
   * @see #getResources
   */
  public void setResources(String v) { setString(resources, v, null); }  
  
  public static final Property images = newProperty(Flags.READONLY, BString.DEFAULT, null);  
  
  ////////////////////////////////////////////////////////////////
  // images
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code images} property.
   * @see #getImages
   * @see #setImages
   */
  public String getImages() { return getString(images); }
  
  /**
   * Set the {@code images} property.
   * @see #getImages
   */
  public void setImages(String v) { setString(images, v, null); }  
  
  public static final Property sounds = newProperty(Flags.READONLY, BString.DEFAULT, null);  
  
  ////////////////////////////////////////////////////////////////
  // sounds
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sounds} property.
   * @see #getSounds
   * @see #setSounds
   */
  public String getSounds() { return getString(sounds); }
  
  /**
   * Set the {@code sounds} property.
   * @see #getSounds
   */
  public void setSounds(String v) { setString(sounds, v, null); }  
  
  public static final Property version = newProperty(Flags.READONLY, VERSION_UNKNOWN, null);  
  
  ////////////////////////////////////////////////////////////////
  // version
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code version} property.
   * @see #getVersion
   * @see #setVersion
   */
  public String getVersion() { return getString(version); }
  
  /**
   * Set the {@code version} property.
   * @see #getVersion
   */
  public void setVersion(String v) { setString(version, v, null); }  
  
  // Stores the primitive false, read back through getBoolean.
  public static final Property active = newProperty(Flags.READONLY, BBoolean.FALSE.getBoolean(), null);  
  
  ////////////////////////////////////////////////////////////////
  // active
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code active} property.
   * @see #getActive
   * @see #setActive
   */
  public boolean getActive() { return getBoolean(active); }
  
  /**
   * Set the {@code active} property.
   * @see #getActive
   */
  public void setActive(boolean v) { setBoolean(active, v, null); }
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public void setFileSilently(BOrd v) {
    set(file, v, new IgnoreRunningContext());
  }
  
  // Like setFileSilently, this passes an IgnoreRunningContext so changed() returns at once. The
  // generated setActive passes a null context instead.
  public void setActiveSilently(boolean v) {
    set(active, BBoolean.make(v), new IgnoreRunningContext());
  }
  

  //////////////////////////////////////////////////////////////////////////////////////
  //  Type
  //////////////////////////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }


  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchFirmware.class);


 
//////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////
  
  public FWFile read() throws IOException {
    try {
      // The ord must resolve to a BDataFile. An unresolvable ord, an object of another type or a
      // parse failure is wrapped in an IOException, so callers handle one exception type.
      return FWFile.make(((BDataFile)getFile().get()).getInputStream());
    }
    catch(Exception any) {
      throw new IOException(any);
    }
  }
  
  public void changed(Property property, Context context) {
    // Compares the exact class, so only an IgnoreRunningContext instance is skipped, not a
    // subclass of it. This lets setFileSilently store an ord without parsing, leaving the other
    // properties as they were.
    if (context != null && context.getClass().equals(IgnoreRunningContext.class)) {
      return;
    }
    // Changes made while the component is not running, such as when it is loaded, are not parsed.
    if(!isRunning()) return;
    // The setters called below also trigger changed() with a null context; they fall through here
    // because their property is not file, so parsing does not recurse.
    if(property == file) {
      // If resolving, parsing or any entry lookup throws, the exception is swallowed. Setters that
      // already ran keep their new values, and the rest keep their old ones.
      try {
        FWFile fw = FWFile.make(((BDataFile)getFile().get()).getInputStream());
        setTitle(fw.getHeader());
        setVersion(fw.getVersionStr());
        setProgram(fw.getEntry(EntryTypes.FIRMWARE).getSignature().toString());
        setResources(fw.getEntry(EntryTypes.RESOURCES).getSignature().toString());
        setImages(fw.getEntry(EntryTypes.IMAGES).getSignature().toString());
        setSounds(fw.getEntry(EntryTypes.SOUNDS).getSignature().toString());
        // A newly loaded file starts inactive until checkIfActive matches it against a device.
        setActive(false);
      } catch(Exception e) {}
    }
  }
  
  public void checkIfActive(GetInfo info) {
    // True only when all four signature strings are equal to those in info, compared as toString
    // text. Example: program, resources and images match but sounds differs, so active becomes
    // false.
    setActive(
      getProgram().equals(info.getProgramFlashSignature().toString()) &&
      getResources().equals(info.getResourceFlashSignature().toString()) &&
      getImages().equals(info.getSpiFlashImageSignature().toString()) &&
      getSounds().equals(info.getSpiFlashSoundSignature().toString())
    );
  }
  
  public static boolean canOpenFile(final BOrd filePath) {
    try {
      // Resolving the ord may throw; the outer catch turns any such failure into false.
      final BObject obj = filePath.get();
      if(!(obj instanceof BDataFile)) return false;
      
      final BDataFile dataFile = (BDataFile)obj;
      BPermissions permissions = dataFile.getPermissions(null);
      if(!(permissions.has(16) || permissions.has(1))) return false; // Has no permissions to read the file
      
      try(InputStream stream = dataFile.getInputStream()) {
        // A stream that reports zero available bytes, such as an empty file, makes the result
        // false. Any error while opening or reading also gives false.
        return stream.available() != 0;
      } catch(Exception ex) {}
    } catch(Exception ex) {}
    // Reached when the outer try throws, or when the inner catch swallows an error.
    return false;
  }
  
  public static boolean isFilePathValid(final BOrd filePath) {
    // Checked first, so a null ord never reaches toString.
    if(filePath.isNull()) return false;
    final String filePathStr = filePath.toString(null);
    // The pattern is case-sensitive, while the two earlier string checks ignore case. It needs the
    // text to start with "file:^", have at least one more character and end with a literal
    // ".uLuxRes". Example: "file:^fw/switch.uLuxRes" passes, but "file:^fw/switch.ulux" fails.
    return !filePathStr.isEmpty() 
        && !"null".equalsIgnoreCase(filePathStr)
        && !"file:^".equalsIgnoreCase(filePathStr)
        && FILE_PATH_PATTERN.matcher(filePathStr).matches(); 
  }

  
// Marks property changes that changed() should ignore
public static class IgnoreRunningContext extends BasicContext {}
  
  
  // True while the title is still the default "Discovered". This also holds if a parsed header
  // happens to equal that text.
  public boolean isDiscovered() {
    return TITLE_DISCOVERED.toString(null).equals(getTitle());
  }
  
}
