/*
 * Holds one text payload for an actor: text id, three color bytes, a set of flag bits and the text
 * as encoded bytes. Outgoing texts come from the full constructor, which encodes the string and
 * chooses the flags. marshal then writes a 12-byte header plus the bytes and a closing zero, and
 * size must count the same bytes. Incoming texts start from the provider-only constructor and are
 * filled by unmarshal. Encoding and getValue both use the provider's charset, or CP1250 when the
 * provider is null, so both ends must share that choice.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.comm.ITextEncodingProvider;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class Text extends AGeneralMessage
{
  private final ITextEncodingProvider encodingProvider;
  /**
   * Color bytes, lowest byte of the packed color first; all zero unless the constructor gets a
   * usable array or unmarshal fills it.
   */
  private byte[] rgb = new byte[3];
  private int textId;
  /**
   * unmarshal replaces this with a freshly decoded set.
   */
  private Set<ETextFlags> flags;
  /**
   * Stays null for the short constructors and for delete, so size gives 12 and marshal writes no
   * text.
   */
  private byte[] valueInBytes;

  /**
   * Used to receive: actor id starts at 0 and unmarshal sets the remaining fields.
   */
  public Text(ITextEncodingProvider encodingProvider)
  {
    super(0);
    flags = EnumSet.noneOf(ETextFlags.class);
    this.encodingProvider = encodingProvider;
  }

  public Text(int actorId, int textId)
  {
    this(actorId, textId, null);
  }

  public Text(int actorId, int textId, ITextEncodingProvider encodingProvider)
  {
    super(actorId);
    flags = EnumSet.noneOf(ETextFlags.class);
    this.textId = textId;
    this.encodingProvider = encodingProvider;
  }

  /**
   * With delete set, only REMOVE is flagged and value, rgb and hide are ignored. Otherwise value
   * must be non-null and the flags become UPDATE_TEXT and UPDATE_VISIBILITY. VISIBLE is added
   * unless hide, and UPDATE_COLOR and USE_COLOR are added when rgb has three or more bytes.
   * Example: a shown, colored text encodes to 0x1F; a hidden one without color encodes to 0x0C.
   */
  public Text(
    int actorId, int textId, byte[] rgb, String value, ITextEncodingProvider encodingProvider,
    boolean delete, boolean hide)
  {
    super(actorId);
    flags = EnumSet.noneOf(ETextFlags.class);
    this.textId = textId;
    this.encodingProvider = encodingProvider;

    if (delete) {
      flags.add(ETextFlags.REMOVE);
    } else {

      if (this.encodingProvider == null) {
        valueInBytes = value.getBytes(Charset.forName("CP1250"));
      } else {
        valueInBytes = value.getBytes(this.encodingProvider.getCharset());
      }
      flags.add(ETextFlags.UPDATE_TEXT);
      if (rgb != null && rgb.length > 2) {
        // Keeps the caller's array itself, so later changes to it show up in marshal.
        this.rgb = rgb;
        flags.add(ETextFlags.UPDATE_COLOR);
        flags.add(ETextFlags.USE_COLOR);
      }

      flags.add(ETextFlags.UPDATE_VISIBILITY);
      if (!hide) {
        flags.add(ETextFlags.VISIBLE);
      }
    }
  }

  /**
   * Returns an empty string when no bytes are held, else decodes with the same charset choice the
   * constructor used.
   */
  public String getValue()
  {
    if (valueInBytes == null) {
      return "";
    }
    Charset charset;
    if (encodingProvider == null) {
      charset = Charset.forName("CP1250");
    } else {
      charset = encodingProvider.getCharset();
    }
    return new String(valueInBytes, charset);
  }

  public byte[] getRgb()
  {
    return rgb;
  }

  public int getTextId()
  {
    return textId;
  }

  public Set<ETextFlags> getFlags()
  {
    return flags;
  }

  @Override
  public EVariant getType()
  {
    return EVariant.ID_TEXT;
  }

  /**
   * Reads from the actor id onward; the size and type bytes that marshal writes first are not read
   * here.
   */
  @Override
  public void unmarshal(EndianDataInputStream in) throws Exception
  {
    actorId = in.readUnsignedShort();
    // Example: 0x00302010 gives rgb {0x10, 0x20, 0x30}; the top byte is dropped.
    int colorRaw = in.readInt();
    rgb[0] = (byte) (colorRaw & 0xFF);
    rgb[1] = (byte) ((colorRaw >> 8) & 0xFF);
    rgb[2] = (byte) ((colorRaw >> 16) & 0xFF);
    textId = in.readByte();
    flags = ETextFlags.valueOf(in.readByte());
    // Fails unless both reserved bytes are skipped.
    if (in.skip(2) != 2) {
      throw new IOException("invalid package");
    }
    // Everything left except the final byte is text, matching the closing zero that marshal
    // appends; with one byte or none left, the value stays as it was.
    if (in.available() > 1) {
      int bytesToRead = in.available() - 1;
      valueInBytes = new byte[bytesToRead];
      for (int i = 0; i < bytesToRead; i++) {
        valueInBytes[i] = in.readByte();
      }
    }
  }

  @Override
  public void marshal(ByteBuffer buf)
  {
    // Header of 12 bytes: size, type code, actor id, color packed as unmarshal unpacks it, text
    // id, flags byte, two zero bytes.
    buf.put((byte) size())
      .put(EVariant.ID_TEXT.encoded())
      .putShort((short) (actorId & 0xFFFF))
      .putInt((rgb[0] & 0xFF) | (rgb[1] & 0xFF) << 8 | (rgb[2] & 0xFF) << 16)
      .put((byte) textId)
      .put((byte) (flags.isEmpty() ? 0 : ETextFlags.encode(flags)))
      .putShort((short) 0);
    // An empty array writes no closing zero, in step with size.
    if (valueInBytes != null && valueInBytes.length != 0) {
      for (byte b : valueInBytes) {
        buf.put(b);
      }
      buf.put((byte) 0);
    }
  }

  @Override
  public int size()
  {
    // Example: three text bytes give 12 + 3 + 1 = 16.
    if (valueInBytes == null) {
      return 12;
    }
    return 12 + (valueInBytes.length == 0 ? 0 : valueInBytes.length + 1);
  }

  @Override
  public String toString()
  {
    return "Text{" +
      "value='" + getValue() + '\'' +
      ", rgb=" + Arrays.toString(rgb) +
      ", textId=" + textId +
      ", flags=" + flags +
      ", actorId=" + actorId +
      '}';
  }

  /**
   * Each constant owns one bit of the flags byte, so a set converts to a byte and back without
   * loss.
   */
  public enum ETextFlags
  {
    REMOVE(0x20),
    VISIBLE(0x10),
    UPDATE_VISIBILITY(0x08),
    UPDATE_TEXT(0x04),
    UPDATE_COLOR(0x02),
    USE_COLOR(0x01);

    private final int v;

    ETextFlags(int v)
    {
      this.v = v;
    }

    public static int encode(Set<ETextFlags> flags)
    {
      int encoded = 0;
      for (ETextFlags val : ETextFlags.values()) {
        if (flags.contains(val)) {
          encoded |= val.v;
        }
      }
      return encoded;
    }

    @Override
    public String toString()
    {
      return "ETextFlags{" +
        "v=" + this.name() +
        '}';
    }

    /**
     * Example: 0x24 decodes to REMOVE and UPDATE_TEXT; bits outside 0x3F are ignored.
     */
    public static Set<ETextFlags> valueOf(final int flags)
    {
      Set<ETextFlags> decoded = EnumSet.noneOf(ETextFlags.class);
      for (ETextFlags val : ETextFlags.values()) {
        if ((flags & val.v) != 0) {
          decoded.add(val);
        }
      }
      return decoded;
    }
  }
}
