package com.norlaria.emalyticsroomswitch.user;

import com.norlaria.emalyticsroomswitch.util.Helpers;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BSceneManager
 *
 */
@NiagaraType
@NiagaraProperties({
  // actorsAmount sets how many In, Out and Config slot triples exist. sceneActive and sceneIndex
  // are 1-based, with 0 meaning no scene, and are transient, so they are not persisted.
  @NiagaraProperty(
    name = "actorsAmount",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "sceneActive",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.SUMMARY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "sceneIndex",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.SUMMARY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "sceneReset",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
  ),

  @NiagaraProperty(
    name = "outDelay",
    type = "BInteger",
    defaultValue = "BInteger.make(190)",
    facets = {
      @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
      @Facet(name = "BFacets.MIN", value = "164")
    },
    flags = Flags.HIDDEN
  )

})
@NiagaraTopic(
  name = "sceneResetTopic",
  flags = Flags.SUMMARY | Flags.READONLY
)
@NiagaraActions({
  @NiagaraAction(
    name = "sceneSave",
    flags = Flags.SUMMARY | Flags.ASYNC
  ),
  @NiagaraAction(
    name = "setOutToScene",
    parameterType = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "resetOut",
    flags = Flags.HIDDEN
  )
})
public class BSceneManager
  extends BComponent
{

/*@ $com.norlaria.emalyticsroomswitch.user.BSceneManager(4293216787)1.0$ @*/

  //region Property "actorsAmount"

  /**
   * Slot for the {@code actorsAmount} property.
   * @see #getActorsAmount
   * @see #setActorsAmount
   */
  public static final Property actorsAmount = newProperty(8, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code actorsAmount} property.
   * @see #actorsAmount
   */
  public int getActorsAmount() { return getInt(actorsAmount); }

  /**
   * Set the {@code actorsAmount} property.
   * @see #actorsAmount
   */
  public void setActorsAmount(int v) { setInt(actorsAmount, v, null); }

  //endregion Property "actorsAmount"

  //region Property "sceneActive"

  /**
   * Slot for the {@code sceneActive} property.
   * @see #getSceneActive
   * @see #setSceneActive
   */
  public static final Property sceneActive = newProperty(10, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code sceneActive} property.
   * @see #sceneActive
   */
  public int getSceneActive() { return getInt(sceneActive); }

  /**
   * Set the {@code sceneActive} property.
   * @see #sceneActive
   */
  public void setSceneActive(int v) { setInt(sceneActive, v, null); }

  //endregion Property "sceneActive"

  //region Property "sceneIndex"

  /**
   * Slot for the {@code sceneIndex} property.
   * @see #getSceneIndex
   * @see #setSceneIndex
   */
  public static final Property sceneIndex = newProperty(10, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code sceneIndex} property.
   * @see #sceneIndex
   */
  public int getSceneIndex() { return getInt(sceneIndex); }

  /**
   * Set the {@code sceneIndex} property.
   * @see #sceneIndex
   */
  public void setSceneIndex(int v) { setInt(sceneIndex, v, null); }

  //endregion Property "sceneIndex"

  //region Property "sceneReset"

  /**
   * Slot for the {@code sceneReset} property.
   * @see #getSceneReset
   * @see #setSceneReset
   */
  public static final Property sceneReset = newProperty(11, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code sceneReset} property.
   * @see #sceneReset
   */
  public boolean getSceneReset() { return getBoolean(sceneReset); }

  /**
   * Set the {@code sceneReset} property.
   * @see #sceneReset
   */
  public void setSceneReset(boolean v) { setBoolean(sceneReset, v, null); }

  //endregion Property "sceneReset"

  //region Property "outDelay"

  /**
   * Slot for the {@code outDelay} property.
   * @see #getOutDelay
   * @see #setOutDelay
   */
  public static final Property outDelay = newProperty(4, BInteger.make(190).getInt(), BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),BFacets.make("min", 164)));

  /**
   * Get the {@code outDelay} property.
   * @see #outDelay
   */
  public int getOutDelay() { return getInt(outDelay); }

  /**
   * Set the {@code outDelay} property.
   * @see #outDelay
   */
  public void setOutDelay(int v) { setInt(outDelay, v, null); }

  //endregion Property "outDelay"

  //region Action "sceneSave"

  /**
   * Slot for the {@code sceneSave} action.
   * @see #sceneSave()
   */
  public static final Action sceneSave = newAction(24, null);

  /**
   * Invoke the {@code sceneSave} action.
   * @see #sceneSave
   */
  public void sceneSave() { invoke(sceneSave, null, null); }

  //endregion Action "sceneSave"

  //region Action "setOutToScene"

  /**
   * Slot for the {@code setOutToScene} action.
   * @see #setOutToScene(BInteger parameter)
   */
  public static final Action setOutToScene = newAction(4, BInteger.make(0), null);

  /**
   * Invoke the {@code setOutToScene} action.
   * @see #setOutToScene
   */
  public void setOutToScene(BInteger parameter) { invoke(setOutToScene, parameter, null); }

  //endregion Action "setOutToScene"

  //region Action "resetOut"

  /**
   * Slot for the {@code resetOut} action.
   * @see #resetOut()
   */
  public static final Action resetOut = newAction(4, null);

  /**
   * Invoke the {@code resetOut} action.
   * @see #resetOut
   */
  public void resetOut() { invoke(resetOut, null, null); }

  //endregion Action "resetOut"

  //region Topic "sceneResetTopic"

  /**
   * Slot for the {@code sceneResetTopic} topic.
   * @see #fireSceneResetTopic
   */
  public static final Topic sceneResetTopic = newTopic(9, null);

  /**
   * Fire an {@code sceneResetTopic} event.
   * @see #sceneResetTopic
   */
  public void fireSceneResetTopic(BValue event) { fire(sceneResetTopic, event, null); }

  //endregion Topic "sceneResetTopic"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSceneManager.class);

  //endregion Type


  private static final String ACTOR_SLOT_NAME_PREFIX = "Actor";

  private static final String ACTOR_SLOT_IN_SUFFIX = "In";

  // Matches unescaped In slot names such as "Actor 3 In"; group 1 is the actor number.
  private static final Pattern ACTOR_SLOT_IN_PATTERN = Pattern.compile(
    ACTOR_SLOT_NAME_PREFIX + " (\\d+) " + ACTOR_SLOT_IN_SUFFIX);

  private static final String ACTOR_SLOT_OUT_SUFFIX = "Out";

  private static final String ACTOR_SLOT_CFG_SUFFIX = "Config";

  private static final String CFG_VALUES_SEPARATOR = ",";

  // Marks a scene that has no stored value for an actor. An empty entry between separators parses
  // to this.
  private static final int CFG_NO_VALUE = -1;

  // Slot names contain spaces, so they are escaped; regenerateSlots unescapes them before
  // matching.
  private static String actorInSlotName(int idx)
  {
    return SlotPath.escape(ACTOR_SLOT_NAME_PREFIX + " " + idx + " " + ACTOR_SLOT_IN_SUFFIX);
  }

  private static String actorOutSlotName(int idx)
  {
    return SlotPath.escape(ACTOR_SLOT_NAME_PREFIX + " " + idx + " " + ACTOR_SLOT_OUT_SUFFIX);
  }

  private static String actorCfgSlotName(int idx)
  {
    return SlotPath.escape(ACTOR_SLOT_NAME_PREFIX + " " + idx + " " + ACTOR_SLOT_CFG_SUFFIX);
  }


  // One timer is shared by setOutToScene and resetOut, so scheduling either cancels whichever is
  // pending. Only the latest change is acted on, outDelay after it.
  private Clock.Ticket setOutTimer = null;

  // Set while doSceneSave writes Config slots, so changed() ignores those writes and does not flag
  // a scene reset.
  private final AtomicBoolean isSaving = new AtomicBoolean(false);

  // Set while doSetOutToScene runs; In changes in that window do not schedule resetOut.
  private final AtomicBoolean isSettingOut = new AtomicBoolean(false);


  @Override
  public void started()
    throws Exception
  {
    // Slots are reconciled on start because changed() does nothing until the component is running.
    regenerateSlots();
  }

  /**
   * Adds or removes the In, Out and Config slots of the actors so that their number matches {@code actorsAmount}.
   */
  private void regenerateSlots()
  {
    // Holds actor numbers in slot order. The top is taken as the highest number, so new actors
    // continue from it and removal takes the most recently added first.
    Stack<Integer> existing = new Stack<>();

    Slot[] slotsArray = getSlotsArray();

    for (Slot sl : slotsArray)
    {
      String slName = SlotPath.unescape(sl.getName());

      Matcher matcher = ACTOR_SLOT_IN_PATTERN.matcher(slName);
      if (matcher.matches())
      {
        existing.add(Integer.parseInt(matcher.group(1), 10));
      }
    }

    int diff = getActorsAmount() - existing.size();
    if (diff > 0)
    {
      if (existing.isEmpty())
      {
        // With no actors, 0 is a base so the first new actor is 1. diff is already computed, so
        // this base is not counted.
        existing.push(0);
      }

      while (diff != 0)
      {
        Integer newActorIdx = existing.push(existing.peek() + 1);
        add(actorInSlotName(newActorIdx), new BStatusNumeric(0., BStatus.stale), Flags.SUMMARY, null, null);
        add(actorOutSlotName(newActorIdx), new BStatusNumeric(0., BStatus.nullStatus), Flags.SUMMARY | Flags.READONLY, null, null);
        add(actorCfgSlotName(newActorIdx), BString.DEFAULT, 0, null, null);

        diff--;
      }
    }
    else if (diff < 0)
    {
      while (diff != 0)
      {
        // For example, actors 1..4 with actorsAmount 2 removes actor 4 and then actor 3, each with
        // all three slots.
        Integer actorIdx = existing.pop();
        remove(actorInSlotName(actorIdx));
        remove(actorOutSlotName(actorIdx));
        remove(actorCfgSlotName(actorIdx));
        diff++;
      }
    }
  }

  // Reads actor i's Config (actors start at 1) as one int per scene, scene 0 first. "5,,7" gives
  // [5, -1, 7]; split drops trailing empty entries, so "5,," gives [5] and "" gives [-1]. A
  // non-numeric entry throws NumberFormatException.
  private int[] getActorConfig(int i)
  {
    BString cfgBStr = (BString)get(actorCfgSlotName(i));
    String cfgStr = cfgBStr.getString();
    String[] cfg = cfgStr.split(CFG_VALUES_SEPARATOR);
    int[] cfgInt = new int[cfg.length];
    for (int sceneIdx = 0; sceneIdx < cfg.length; sceneIdx++)
    {
      if (cfg[sceneIdx].isEmpty())
      {
        cfgInt[sceneIdx] = CFG_NO_VALUE;
      }
      else
      {
        cfgInt[sceneIdx] = Integer.parseInt(cfg[sceneIdx], 10);
      }
    }
    return cfgInt;
  }

  // Returns cfg with entry idx set. When idx is past the end, the array is grown and padded with
  // CFG_NO_VALUE: [5] with idx 3 and value 9 gives [5, -1, -1, 9]. When idx is in range, cfg
  // itself is changed and returned.
  private int[] setActorConfigValue(int[] cfg, int idx, int value)
  {
    if (idx >= cfg.length)
    {
      int[] newCfg = new int[idx + 1];
      // System.arraycopy(Object src, int srcPos, Object dest, int destPos, int length)
      System.arraycopy(cfg, 0, newCfg, 0, cfg.length);
      for (int i = cfg.length; i < newCfg.length; i++)
      {
        newCfg[i] = CFG_NO_VALUE;
      }
      newCfg[idx] = value;
      return newCfg;
    }
    cfg[idx] = value;
    return cfg;
  }

  // eq. sceneSave()
  public void doSceneSave()
  {
    // A call made while a save runs returns at once without saving.
    if (isSaving.compareAndSet(false, true))
    {
      try
      {
        if (getSceneIndex() == 0)
        {
          return;
        }
        // Scene numbers are 1-based, so sceneIndex 1 writes entry 0 of every Config.
        int sceneIndex = getSceneIndex() - 1;
        for (int i = 1; i <= getActorsAmount(); i++)
        {
          String inSlotName = actorInSlotName(i);
          BLink[] links = getLinks(getSlot(inSlotName));
          final int inValue;
          // An unlinked In is stored as no value, so recalling this scene gives that actor's Out
          // null status.
          if (links.length == 0)
          {
            inValue = CFG_NO_VALUE;
          }
          else
          {
            // The In value is truncated to int before storing.
            inValue = (int)((BStatusNumeric)get(inSlotName)).getValue();
          }
          // get config
          int[] originalCfg = getActorConfig(i);
          // set config
          int[] newCfg = setActorConfigValue(originalCfg, sceneIndex, inValue);
          // store config
          String newCfgStr = Helpers.joinToString(newCfg, CFG_VALUES_SEPARATOR, false);
          set(actorCfgSlotName(i), BString.make(newCfgStr));
        }
      }
      finally
      {
        isSaving.set(false);
      }
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Changes before start and during a save are ignored.
    if (isRunning() && !isSaving.get())
    {

      if (property == actorsAmount)
      {
        regenerateSlots();
      }
      else if (property == sceneActive)
      {
        if (getSceneActive() == 0)
        {
          // Deactivating only clears the reset flag; outputs are left as they are.
          setSceneReset(false);
          return;
        }
        // apply the scene values to the outputs after the delay
        if (setOutTimer != null)
        {
          setOutTimer.cancel();
        }
        // The action takes the 0-based entry, e.g. sceneActive 2 applies entry 1.
        setOutTimer = Clock.schedule(this, BRelTime.make(getOutDelay()), setOutToScene, BInteger.make(getSceneActive() - 1));
      }
      else
      {
        String name = property.getName();
        // Names here are escaped. The prefix and suffix contain only letters, so these checks
        // still match.
        if (name.startsWith(ACTOR_SLOT_NAME_PREFIX) && name.endsWith(ACTOR_SLOT_IN_SUFFIX))
        {
          // Changes caused while a scene is being applied do not count as manual changes.
          if (isSettingOut.get())
          {
            return;
          }
          if (setOutTimer != null)
          {
            setOutTimer.cancel();
          }
          // Debounced: a burst of In changes leads to a single resetOut, outDelay after the last
          // one.
          setOutTimer = Clock.schedule(this, BRelTime.make(getOutDelay()), resetOut, null);
        }
        else if (name.startsWith(ACTOR_SLOT_NAME_PREFIX) && name.endsWith(ACTOR_SLOT_CFG_SUFFIX))
        {
          // Editing a Config marks the scene reset at once; resetOut then rechecks after the
          // delay.
          setSceneReset(true);
          fireSceneResetTopic(null);
          if (setOutTimer != null)
          {
            setOutTimer.cancel();
          }
          setOutTimer = Clock.schedule(this, BRelTime.make(getOutDelay()), resetOut, null);
        }
      }
    }
  }

  public void doSetOutToScene(BInteger sceneIdx)
  {
    try
    {
      isSettingOut.set(true);
      int idx = sceneIdx.getInt();
      // A negative index applies nothing.
      if (idx < 0)
      {
        return;
      }

      for (int i = 1; i <= getActorsAmount(); i++)
      {
        final int[] originalCfg = getActorConfig(i);
        // An actor with no stored value for this scene keeps its last Out value but gets null
        // status.
        if (idx < originalCfg.length && originalCfg[idx] != CFG_NO_VALUE)
        {
          set(actorOutSlotName(i), new BStatusNumeric(originalCfg[idx], BStatus.ok));
        }
        else
        {
          ((BStatusNumeric)get(actorOutSlotName(i))).setStatus(BStatus.nullStatus);
        }
      }
    }
    finally
    {
      isSettingOut.set(false);
    }
  }

  // Compares each actor's In with the active scene's stored value. The first mismatch marks the
  // scene reset and gives every Out null status. Actors with no stored value get a null-status Out
  // in any case.
  public void doResetOut()
  {
    if (getSceneActive() == 0)
    {
      return;
    }
    int sceneIndex = getSceneActive() - 1;
    boolean someWereReset = false;
    for (int i = 1; i <= getActorsAmount(); i++)
    {
      final int[] originalCfg = getActorConfig(i);
      if (sceneIndex < originalCfg.length)
      {
        int cfgValue = originalCfg[sceneIndex];
        if (cfgValue != CFG_NO_VALUE)
        {
          BStatusNumeric inValue = (BStatusNumeric)get(actorInSlotName(i));
          // Only inputs with ok status count, so an unlinked In, which starts stale, never resets
          // the scene.
          if (inValue.getStatus().isOk() && cfgValue != (int)inValue.getValue())
          {
            someWereReset = true;
            break;
          }
        }
        else
        {
          ((BStatusNumeric)get(actorOutSlotName(i))).setStatus(BStatus.nullStatus);
        }
      }
      else
      {
        ((BStatusNumeric)get(actorOutSlotName(i))).setStatus(BStatus.nullStatus);
      }
    }
    if (someWereReset)
    {
      setSceneReset(true);
      fireSceneResetTopic(null);
      for (int i = 1; i <= getActorsAmount(); i++)
      {
        ((BStatusNumeric)get(actorOutSlotName(i))).setStatus(BStatus.nullStatus);
      }
    }
  }

}
