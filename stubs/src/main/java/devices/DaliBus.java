// Stand-in for a DALI bus (IEC 62386) with its control gear (part 102 and the device types 1..8 of the
// parts 2xx) and control devices with input instances (parts 103 and 301..304), behind a DALI line
// (CatanIoModule.setDaliBus). The line hands it each forward frame and puts the answer on the line;
// each unit answers from its own state: short and random address, levels, groups, scenes, DTRs, memory
// bank 0, device types, colour and instance values. Control devices send their events (24-bit frames,
// short address scheme) to the event listener (CatanIoModule.daliFrame). Several units that answer
// differently give a collision.
package devices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.IntConsumer;
import java.util.function.IntUnaryOperator;

public class DaliBus implements IntUnaryOperator
{
  /** Answer types, as a DALI line numbers them. */
  public static final int NONE = 0, DATA = 1, COLLISION = 2;
  public static final int MASK = 0xFF, YES = 0xFF;

  public final List<Gear> gears = new ArrayList<>();
  public final List<Device> devices = new ArrayList<>();
  /** Every forward frame the bus carried, in order (16-bit frames below 0x10000). */
  public final List<Integer> frames = new ArrayList<>();

  public Gear addGear(int shortAddress, int... deviceTypes)
  {
    Gear g = new Gear(shortAddress, deviceTypes.length == 0 ? new int[] {0} : deviceTypes);
    gears.add(g);
    return g;
  }

  public Device addDevice(int shortAddress, int... instanceTypes)
  {
    Device d = new Device(shortAddress, instanceTypes);
    devices.add(d);
    return d;
  }

  public void setEventListener(IntConsumer listener) { this.eventListener = listener; }

  /**
   * The line's view: the answer to a forward frame, -1 for none, above 0xFF for a collision. A frame
   * above 16 bits is a 24-bit one (a forward frame's first byte is never 0 there).
   */
  @Override
  public int applyAsInt(int frame)
  {
    int answer = send(frame > 0xFFFF, frame);
    return answer >> 8 == NONE ? -1 : answer >> 8 == DATA ? answer & 0xFF : 0x1FF;
  }

  /** Carries the forward frame (16 or 24 bit) and returns the answer: type << 8 | answer. */
  public synchronized int send(boolean bit24, int frame)
  {
    frames.add(frame);
    List<Integer> answers = new ArrayList<>();
    for (Unit u : bit24 ? devices : gears)
    {
      int a = bit24 ? ((Device)u).forward(frame >> 16 & 0xFF, frame >> 8 & 0xFF, frame & 0xFF)
        : ((Gear)u).forward(frame >> 8 & 0xFF, frame & 0xFF);
      if (a >= 0) answers.add(a);
    }
    if (!bit24 && frame >> 8 != 0xC1) for (Gear g : gears) g.enabledType = -1;
    if (answers.isEmpty()) return NONE << 8;
    return answers.stream().distinct().count() == 1 ? DATA << 8 | answers.get(0) : COLLISION << 8 | 0xFF;
  }

  private IntConsumer eventListener;
  private final Random random = new Random();

  /** What control gear and control devices share: addressing and the random-address search. */
  public abstract class Unit
  {
    Unit(int shortAddress)
    {
      this.shortAddress = shortAddress;
      this.randomAddress = random.nextInt(0x1000000);
      memory[0] = 26;
      for (int i = 3; i <= 20; i++) memory[i] = random.nextInt(256);
      memory[21] = 8;
    }

    public int shortAddress;
    public int randomAddress;
    public int searchAddress = 0xFFFFFF;
    public boolean initialising, withdrawn, identifying;
    public int dtr0, dtr1, dtr2;
    /** Memory bank 0: GTIN 3..8, firmware 9..10, ID 11..18, hardware 19..20, versions 21..23, units 24..26. */
    public final int[] memory = new int[27];

    /** The special commands of the random-address search; -1 when there is no answer. */
    int search(int cmd, int data)
    {
      boolean selected = initialising && randomAddress == searchAddress;
      switch (cmd)
      {
        case 0: initialising = false; identifying = false; return -1;                // TERMINATE
        // The initialisation state lasts here until TERMINATE or the next INITIALISE; in IEC 62386
        // it also ends by itself 15 minutes after INITIALISE.
        case 1: initialising = data != 0; withdrawn = false; return -1;                 // INITIALISE (data: selected)
        case 2: if (initialising) randomAddress = random.nextInt(0x1000000); return -1; // RANDOMISE
        case 3: return initialising && !withdrawn && randomAddress <= searchAddress ? YES : -1;  // COMPARE
        case 4: if (selected) withdrawn = true; return -1;                           // WITHDRAW
        case 5: searchAddress = searchAddress & 0x00FFFF | data << 16; return -1;    // SEARCHADDRH
        case 6: searchAddress = searchAddress & 0xFF00FF | data << 8; return -1;     // SEARCHADDRM
        case 7: searchAddress = searchAddress & 0xFFFF00 | data; return -1;          // SEARCHADDRL
        case 8: if (selected) shortAddress = data; return -1;                        // PROGRAM SHORT ADDRESS
        case 9: return initialising && shortAddress == data ? YES : -1;              // VERIFY SHORT ADDRESS
        default: return -1;
      }
    }

    /** READ MEMORY LOCATION (DTR1 bank, DTR0 offset): the byte, and DTR0 on to the next. */
    int readMemory()
    {
      if (dtr1 != 0 || dtr0 > memory[0]) return -1;
      return memory[dtr0++];
    }
  }

  /** Control gear (part 102) of one or more device types. */
  public class Gear extends Unit
  {
    Gear(int shortAddress, int[] deviceTypes)
    {
      super(shortAddress);
      this.deviceTypes = deviceTypes;
      memory[22] = 8;
      memory[23] = MASK;
      memory[24] = 0;
      memory[25] = 1;
      Arrays.fill(scenes, MASK);
      for (int[] c : colours) Arrays.fill(c, -1);
      if (supports(8)) colourFeatures = 0x02;
    }

    public final int[] deviceTypes;
    public int level = 254, lastActiveLevel = 254, minLevel = 1, maxLevel = 254, physicalMinLevel = 1;
    public int powerOnLevel = 254, systemFailureLevel = 254, fadeTime, fadeRate = 7, extendedFadeTime;
    public int groups, operatingMode, lightSourceType = 6, status;
    public final int[] scenes = new int[16];
    /** Colour (part 209): QUERY COLOUR TYPE FEATURES, then x, y, Tc (mired) and the RGBWAF levels. */
    public int colourFeatures, x = 0x5000, y = 0x5000, colourTemperature = 250;
    public final int[] rgbwaf = {MASK, MASK, MASK, MASK, MASK, MASK};
    /** The Tc limits in mired (STORE COLOUR TEMPERATURE Tc LIMIT, DTR2): coolest, warmest, physical coolest, physical warmest. */
    public final int[] colourTemperatureLimits = {153, 370, 153, 370};
    /** The colours stored with the scenes 0..15, the system failure (16) and the power-on level (17), as the temporary colour (-1: MASK). */
    public final int[][] colours = new int[18][9];
    /** The gear features/status (bit 0: automatic activation). */
    public int gearFeatures;
    /** The answers of device-type queries (type << 8 | opcode; above 0xFF: a 16-bit value), and the data of the commands. */
    public final Map<Integer, Integer> typeValues = new HashMap<>();
    int enabledType = -1;
    private int nextType = -1;
    private final int[] temporary = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    /** The stored colour that the last scene, system failure or power-on level query reports. */
    private int reported = 16;

    public boolean supports(int type)
    {
      for (int t : deviceTypes) if (t == type) return true;
      return false;
    }

    boolean addressed(int a)
    {
      if (a >= 0xFE) return true;
      if (a >= 0xFC) return shortAddress == MASK;
      if ((a & 0x80) != 0) return (a & 0xE0) == 0x80 && (groups >> (a >> 1 & 0x0F) & 1) != 0;
      return shortAddress == a >> 1;
    }

    /** One 16-bit forward frame: the answer, or -1. */
    int forward(int a, int b)
    {
      if ((a & 0xE1) == 0xA1 || (a & 0xE1) == 0xC1) return special(a, b);
      if (!addressed(a)) return -1;
      if ((a & 1) == 0) { arc(b); return -1; }
      if (b >= 0xE0 && enabledType >= 0) return supports(enabledType) ? typeCommand(enabledType, b) : -1;
      return command(b);
    }

    private void arc(int value)
    {
      if (value == MASK) return;
      // The level jumps to its new value at once here, whatever fadeTime and fadeRate hold; real
      // IEC 62386 gear fades to it over the fade time.
      level = value == 0 ? 0 : Math.max(minLevel, Math.min(maxLevel, value));
      if (level > 0) lastActiveLevel = level;
    }

    private int special(int a, int b)
    {
      // Each special command acts on a single frame here, where IEC 62386 gear acts on INITIALISE
      // and RANDOMISE only when the same frame comes twice within 100 ms.
      switch (a)
      {
        case 0xA1: return search(0, b);
        case 0xA3: dtr0 = b; return -1;
        case 0xA5: return search(1, b == 0 || b == 0xFF && shortAddress == MASK || (b & 0x81) == 1 && b >> 1 == shortAddress ? 1 : 0);
        case 0xA7: return search(2, b);
        case 0xA9: return search(3, b);
        case 0xAB: return search(4, b);
        case 0xB1: return search(5, b);
        case 0xB3: return search(6, b);
        case 0xB5: return search(7, b);
        case 0xB7: return search(8, b == MASK ? MASK : b >> 1);
        case 0xB9: return search(9, b >> 1);
        case 0xBB: return initialising && randomAddress == searchAddress ? (shortAddress == MASK ? MASK : shortAddress << 1 | 1) : -1;
        case 0xC1: enabledType = b; return -1;
        case 0xC3: dtr1 = b; return -1;
        case 0xC5: dtr2 = b; return -1;
        default: return -1;
      }
    }

    private int command(int op)
    {
      if (op < 0x10)
      {
        switch (op)
        {
          case 0x00: level = 0; break;
          // UP, DOWN and the continuous UP and DOWN commands move the level by one step here,
          // where real gear fades at the fade rate, for 200 ms or, for the continuous ones, until
          // stopped.
          case 0x01: case 0x03: case 0x0B: if (level > 0) arc(level + 1); break;
          case 0x02: case 0x04: case 0x0C: if (level > minLevel) arc(level - 1); break;
          case 0x05: arc(maxLevel); break;
          case 0x06: arc(minLevel); break;
          case 0x07: if (level <= minLevel) level = 0; else arc(level - 1); break;
          case 0x08: arc(level == 0 ? minLevel : level + 1); break;
          case 0x0A: arc(lastActiveLevel); break;
          default: break;
        }
        return -1;
      }
      if (op < 0x20) { arc(scenes[op & 0x0F]); return -1; }
      if (op >= 0x40 && op < 0x50) { scenes[op & 0x0F] = dtr0; keepColour(op & 0x0F); return -1; }
      if (op >= 0x50 && op < 0x60) { scenes[op & 0x0F] = MASK; Arrays.fill(colours[op & 0x0F], -1); return -1; }
      if (op >= 0x60 && op < 0x70) { groups |= 1 << (op & 0x0F); return -1; }
      if (op >= 0x70 && op < 0x80) { groups &= ~(1 << (op & 0x0F)); return -1; }
      if (op >= 0xB0 && op < 0xC0) { reported = op & 0x0F; return scenes[op & 0x0F]; }
      // Configuration commands such as RESET, the SET … LEVEL commands and SET SHORT ADDRESS act
      // on one frame here, where real gear acts only on the second of two identical frames within
      // 100 ms.
      switch (op)
      {
        case 0x20: level = 254; minLevel = physicalMinLevel; maxLevel = 254; powerOnLevel = 254; systemFailureLevel = 254;
                   fadeTime = 0; fadeRate = 7; extendedFadeTime = 0; groups = 0; Arrays.fill(scenes, MASK); return -1;
        case 0x21: dtr0 = level; return -1;
        case 0x23: operatingMode = dtr0; return -1;
        // Identification stays on here until TERMINATE; IEC 62386 gear also ends it by itself
        // after about 10 seconds.
        case 0x25: identifying = true; return -1;
        // A DTR0 of 0xFF gives a maximum level of 0xFF here, where real gear caps it at 254.
        case 0x2A: maxLevel = Math.max(dtr0, minLevel); return -1;
        case 0x2B: minLevel = Math.max(physicalMinLevel, Math.min(dtr0, maxLevel)); return -1;
        case 0x2C: systemFailureLevel = dtr0; keepColour(16); return -1;
        case 0x2D: powerOnLevel = dtr0; keepColour(17); return -1;
        // Out-of-range values are masked here, so DTR0 0x12 gives a fade time of 2 and a fade rate
        // of 0 is kept, where real gear takes 15 and 1.
        case 0x2E: fadeTime = dtr0 & 0x0F; return -1;
        case 0x2F: fadeRate = dtr0 & 0x0F; return -1;
        case 0x30: extendedFadeTime = dtr0 & 0x7F; return -1;
        // Any DTR0 other than MASK sets an address from its bits 1..6 here; real gear changes
        // nothing unless DTR0 is MASK or of the form 0AAAAAA1.
        case 0x80: shortAddress = dtr0 == MASK ? MASK : dtr0 >> 1 & 0x3F; return -1;
        case 0x90: return status | (level > 0 ? 0x04 : 0) | (shortAddress == MASK ? 0x40 : 0);
        case 0x91: return YES;
        case 0x93: return level > 0 ? YES : -1;
        case 0x96: return shortAddress == MASK ? YES : -1;
        case 0x97: return 8;
        case 0x98: return dtr0;
        case 0x99: nextType = 0; return deviceTypes.length == 1 ? deviceTypes[0] : MASK;
        case 0x9A: return physicalMinLevel;
        case 0x9C: return dtr1;
        case 0x9D: return dtr2;
        case 0x9E: return operatingMode;
        case 0x9F: return lightSourceType;
        case 0xA0: return level;
        case 0xA1: return maxLevel;
        case 0xA2: return minLevel;
        case 0xA3: reported = 17; return powerOnLevel;
        case 0xA4: reported = 16; return systemFailureLevel;
        case 0xA5: return fadeTime << 4 | fadeRate;
        case 0xA7:
          if (deviceTypes.length < 2 || nextType < 0) return -1;
          return nextType < deviceTypes.length ? deviceTypes[nextType++] : 254;
        case 0xA8: return extendedFadeTime;
        case 0xC0: return groups & 0xFF;
        case 0xC1: return groups >> 8 & 0xFF;
        case 0xC2: return randomAddress >> 16 & 0xFF;
        case 0xC3: return randomAddress >> 8 & 0xFF;
        case 0xC4: return randomAddress & 0xFF;
        case 0xC5: return readMemory();
        default: return -1;
      }
    }

    /** SET SCENE, SET SYSTEM FAILURE LEVEL and SET POWER ON LEVEL store the temporary colour with the level. */
    private void keepColour(int k)
    {
      System.arraycopy(temporary, 0, colours[k], 0, temporary.length);
      Arrays.fill(temporary, -1);
    }

    /** A command of a device type (opcodes 0xE0..0xFF after ENABLE DEVICE TYPE). */
    private int typeCommand(int type, int op)
    {
      if (type == 8)
      {
        switch (op)
        {
          case 0xE0: temporary[0] = dtr1 << 8 | dtr0; return -1;
          case 0xE1: temporary[1] = dtr1 << 8 | dtr0; return -1;
          case 0xE7: temporary[2] = dtr1 << 8 | dtr0; return -1;
          case 0xEB: temporary[3] = dtr0; temporary[4] = dtr1; temporary[5] = dtr2; return -1;
          case 0xEC: temporary[6] = dtr0; temporary[7] = dtr1; temporary[8] = dtr2; return -1;
          case 0xE2:                                                                    // ACTIVATE
            if (temporary[0] >= 0) x = temporary[0];
            if (temporary[1] >= 0) y = temporary[1];
            if (temporary[2] >= 0) colourTemperature = temporary[2];
            for (int i = 0; i < 6; i++) if (temporary[3 + i] >= 0) rgbwaf[i] = temporary[3 + i];
            Arrays.fill(temporary, -1);
            return -1;
          case 0xE3: x += 256; return -1;
          case 0xE4: x -= 256; return -1;
          case 0xE5: y += 256; return -1;
          case 0xE6: y -= 256; return -1;
          // The colour temperature steps by one mired with no check against
          // colourTemperatureLimits here; real DT8 gear does not step past the coolest or warmest
          // limit.
          case 0xE8: colourTemperature--; return -1;                                   // STEP COOLER
          case 0xE9: colourTemperature++; return -1;                                   // STEP WARMER
          case 0xF2: if (dtr2 < 4) colourTemperatureLimits[dtr2] = dtr1 << 8 | dtr0; return -1; // STORE Tc LIMIT
          case 0xF3: gearFeatures = gearFeatures & ~1 | dtr0 & 1; return -1;         // STORE GEAR FEATURES/STATUS
          case 0xF7: return gearFeatures;
          case 0xF9: return colourFeatures;
          case 0xFA:                                                                    // QUERY COLOUR VALUE
            // 0x80..0x83: Tc coolest, physical coolest, warmest, physical warmest; 0xE0..0xE2, 0xE9..0xEE: the reported colour
            int s = dtr0 & 0x0F;
            boolean level = s >= 9 && s <= 14 && (dtr0 >> 4 == 0 || dtr0 >> 4 == 0xE);
            int value = dtr0 == 0 ? x : dtr0 == 1 ? y : dtr0 == 2 ? colourTemperature : dtr0 >= 9 && dtr0 <= 14 ? rgbwaf[dtr0 - 9]
              : dtr0 >= 0x80 && dtr0 <= 0x83 ? colourTemperatureLimits[(s & 1) << 1 | s >> 1]
              : dtr0 >= 0xE0 && dtr0 <= 0xE2 || level ? colours[reported][level ? s - 6 : s] & 0xFFFF
              : typeValues.getOrDefault(8 << 16 | dtr0, 0xFFFF);
            if (level) return value & 0xFF;
            dtr0 = value & 0xFF;
            return value >> 8 & 0xFF;
          default: break;
        }
      }
      if (type == 1 && op == 0xF2) return typeValues.getOrDefault(1 << 16 | 0xF2 << 8 | dtr0, -1); // QUERY TEST TIMING
      if (type == 1 && op >= 0xE3 && op <= 0xE5)                     // START FUNCTION / DURATION TEST, STOP TEST
      {
        int mode = typeValues.getOrDefault(1 << 8 | 0xFA, 0x01) & ~0x30;                  // QUERY EMERGENCY MODE
        typeValues.put(1 << 8 | 0xFA, op == 0xE5 ? mode : mode | (op == 0xE3 ? 0x10 : 0x20));
        return -1;
      }
      if (op == 0xFF) return 2;                                                         // QUERY EXTENDED VERSION NUMBER
      if (op < FIRST_QUERY[type]) { typeValues.put(type << 8 | op, dtr0); return -1; }
      int value = typeValues.getOrDefault(type << 8 | op, -1);
      if (value <= 0xFF) return value;
      dtr0 = value & 0xFF;                                                              // a 16-bit value: its low byte to DTR0
      return value >> 8;
    }
  }

  /** A control device (part 103) with input instances of the types 0..4 (parts 301..304). */
  public class Device extends Unit
  {
    Device(int shortAddress, int[] instanceTypes)
    {
      super(shortAddress);
      memory[22] = MASK;
      memory[23] = 8;
      memory[24] = 1;
      memory[25] = 0;
      instances = new Instance[instanceTypes.length];
      for (int i = 0; i < instances.length; i++) instances[i] = new Instance(instanceTypes[i]);
    }

    public final Instance[] instances;
    public int operatingMode, status;
    public boolean quiescent, powerCycleSeen = true;
    /** The answers of other device queries (opcode). */
    public final Map<Integer, Integer> values = new HashMap<>();

    /** An input instance: type, resolution, value, event settings and timers (set opcode → value). */
    public class Instance
    {
      Instance(int type)
      {
        this.type = type;
        this.resolution = type == 1 ? 1 : type == 3 ? 2 : 10;
      }

      public final int type;
      public int resolution, value, eventPriority = 4, eventScheme, eventFilter = 0xFFFFFF, error = -1;
      public boolean enabled = true;
      public final Map<Integer, Integer> timers = new HashMap<>();
    }

    /** The instance sends an event (10 bits of event information) when it is enabled. */
    public void event(int instance, int info)
    {
      IntConsumer l = eventListener;
      // The frame always uses the short address scheme here, and neither eventScheme nor
      // eventFilter is applied; a real device formats the frame by its event scheme and drops the
      // events its filter masks.
      if (l != null && instances[instance].enabled && !quiescent && shortAddress != MASK)
        l.accept(shortAddress << 17 | 0x8000 | instance << 10 | info & 0x3FF);
    }

    boolean addressed(int a)
    {
      if (a == 0xFF) return true;
      if (a == 0xFD) return shortAddress == MASK;
      return (a & 0x80) == 0 && shortAddress == a >> 1;
    }

    int forward(int a, int b, int c)
    {
      if (a == 0xC1)
      {
        if (b == 0x30) dtr0 = c;
        else if (b == 0x31) dtr1 = c;
        else if (b == 0x32) dtr2 = c;
        else if (b == 0x01) return search(1, c == 0xFF || c == 0x7F && shortAddress == MASK || c == shortAddress ? 1 : 0);
        else return search(b, c);
        return -1;
      }
      if (a == 0xC7) { dtr1 = b; dtr0 = c; return -1; }
      if (a == 0xC9) { dtr2 = b; dtr1 = c; return -1; }
      if ((a & 1) == 0 || !addressed(a)) return -1;
      if (b == 0xFE) return deviceCommand(c);
      int answer = -1;
      for (int i = 0; i < instances.length; i++)
        if (b == 0xFF || b == i) answer = instanceCommand(i, instances[i], c);
      return answer;
    }

    private int deviceCommand(int op)
    {
      switch (op)
      {
        case 0x00: identifying = true; return -1;
        case 0x01: powerCycleSeen = false; return -1;
        case 0x10: operatingMode = 0; for (Instance in : instances) in.enabled = true; return -1;
        // Any DTR0 other than MASK is masked to 0..63 here, where a real device leaves its address
        // unchanged for a DTR0 outside 0..63.
        case 0x14: shortAddress = dtr0 == MASK ? MASK : dtr0 & 0x3F; return -1;
        case 0x18: operatingMode = dtr0; return -1;
        // Quiescent mode lasts here until STOP QUIESCENT MODE; in IEC 62386-103 it also ends by
        // itself after 15 minutes.
        case 0x1D: quiescent = true; return -1;
        case 0x1E: quiescent = false; return -1;
        case 0x30: return status | (quiescent ? 0x02 : 0) | (shortAddress == MASK ? 0x04 : 0) | (powerCycleSeen ? 0x20 : 0);
        case 0x35: return instances.length;
        case 0x39: return randomAddress >> 16 & 0xFF;
        case 0x3A: return randomAddress >> 8 & 0xFF;
        case 0x3B: return randomAddress & 0xFF;
        case 0x3C: return readMemory();
        case 0x3E: return operatingMode;
        default: return values.getOrDefault(op, -1);
      }
    }

    private int instanceCommand(int i, Instance in, int op)
    {
      for (int[] pair : TIMERS)
      {
        if (op == pair[0]) { in.timers.put(op, dtr0); return -1; }
        if (op == pair[1]) return in.timers.getOrDefault(pair[0], -1);
      }
      switch (op)
      {
        case 0x61: in.eventPriority = dtr0; return -1;
        case 0x62: in.enabled = true; return -1;
        case 0x63: in.enabled = false; return -1;
        case 0x67: in.eventScheme = dtr0; return -1;
        case 0x68: in.eventFilter = dtr2 << 16 | dtr1 << 8 | dtr0; return -1;
        case 0x80: return in.type;
        case 0x81: return in.resolution;
        case 0x82: return in.error;
        case 0x84: return in.eventPriority;
        case 0x86: return in.enabled ? YES : -1;
        case 0x8B: return in.eventScheme;
        case 0x8C: latch = 0; latchBytes = (in.resolution + 7) / 8;               // the value's bits repeated to whole bytes
                   for (int n = 0; n < 8 * latchBytes; n++) latch = latch << 1 | (long)in.value >> in.resolution - 1 - n % in.resolution & 1;
                   return (int)(latch >> 8 * --latchBytes & 0xFF);
        case 0x8D: return latchBytes > 0 ? (int)(latch >> 8 * --latchBytes & 0xFF) : -1;
        case 0x90: return in.eventFilter & 0xFF;
        default: return -1;
      }
    }

    private long latch;
    private int latchBytes;
  }

  /** The first query opcode of each device type; the opcodes below it are commands (parts 201..209). */
  static final int[] FIRST_QUERY = {0xF0, 0xF1, 0xF1, 0xF0, 0xEE, 0xEE, 0xED, 0xF0, 0xF7};

  /** Instance timers: the set opcode (from DTR0) and its query (parts 301..304). */
  static final int[][] TIMERS = {{0x00, 0x0A}, {0x01, 0x0C}, {0x02, 0x0E}, {0x03, 0x0F}, {0x10, 0x1E}, {0x11, 0x1D},
    {0x21, 0x2D}, {0x22, 0x2E}, {0x23, 0x2C}, {0x30, 0x3E}, {0x31, 0x3F}, {0x32, 0x3D}};
}
