/*
 * Drives one controller button from an integer setup: configure picks an operating mode and icon,
 * and changed dispatches to direct, toggle or status handling, each reading and writing the
 * button's slots on the shared controller. Direct mode switches to a page found in the
 * controller's page table, toggle mode flips an output on presses or input edges, and status mode
 * maps an input value to one of the configured icons.
 */
package com.norlaria.emalyticsroomswitch.user;

import com.norlaria.emalyticsroomswitch.util.Helpers;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;

/**
 * Button logic.
 *
 */
class Button
{
  protected final BVoyageController voyage;

  protected final Property btn;

  protected final Property iconIdx;

  protected final Property btnMode;

  protected final Property btnIn;

  protected final Property btnOut;

  protected int[] btnSetup = null;

  protected int directPageIdx = -1;

  protected boolean lastBtnInValue;

  protected boolean isPartOfNavSeq = false;


  public boolean isPartOfNavSeq()
  {
    return isPartOfNavSeq;
  }


  public BHomeButtonOpMode getMode()
  {
    return (BHomeButtonOpMode)voyage.get(btnMode);
  }


  Button(BVoyageController voyage,
         Property btn,
         Property iconIdx,
         Property btnMode,
         Property btnIn,
         Property btnOut)
  {
    this.voyage = voyage;
    this.btn = btn;
    this.iconIdx = iconIdx;
    this.btnMode = btnMode;
    this.btnIn = btnIn;
    this.btnOut = btnOut;
    // Seeds the edge detection used by toggle mode from the input's value at construction time.
    lastBtnInValue = ((BStatusNumeric)this.voyage.get(this.btnIn)).getValue() > 0;
  }


  void configure(int iconIdx)
  {
    ((BStatusNumeric)voyage.get(this.iconIdx)).setValue(iconIdx);
    voyage.set(btnMode, BHomeButtonOpMode.off, null);

    isPartOfNavSeq = false;
  }


  /**
   * A single value picks the mode by range: above 40 is status, 21 to 40 is toggle, and 20 or less
   * is direct; two or more values always mean status mode, with one icon per input value.
   */
  void configure(int[] parsedCSV)
    throws Exception
  {
    btnSetup = parsedCSV;
    if (btnSetup.length == 0)
    {
      voyage.set(btnMode, BHomeButtonOpMode.off, null);
    }
    else if (btnSetup.length == 1)
    {
      // override btOpMode
      if (btnSetup[0] > 40)
      {
        voyage.set(btnMode, BHomeButtonOpMode.status, null);
      }
      else if (btnSetup[0] > 20)
      {
        voyage.set(btnMode, BHomeButtonOpMode.toggle, null);
      }
      else
      {
        voyage.set(btnMode, BHomeButtonOpMode.direct, null);
      }
      ((BStatusNumeric)voyage.get(iconIdx)).setValue(btnSetup[0]);
      ((BStatusBoolean)voyage.get(btnOut)).setValue(false);
    }
    else
    {
      // status mode
      voyage.set(btnMode, BHomeButtonOpMode.status, null);
      execStatusMode();
    }
    if (voyage.get(btnMode) == BHomeButtonOpMode.direct)
    {
      ((BStatusNumeric)voyage.get(iconIdx)).setValue(btnSetup[0]);
      // Page table rows hold an icon value followed by a page index; the first row whose icon
      // matches sets the target page and ends the search.
      int[][] pageTable = Helpers.parse2D(voyage.getPageTable());
      for (int[] pages : pageTable)
      {
        if (btnSetup[0] == pages[0])
        {
          directPageIdx = pages[1];
          return;
        }
      }
    }
  }


  void changed(boolean causeIsBtn)
    throws Exception
  {
    switch (((BHomeButtonOpMode)voyage.get(btnMode)).getOrdinal())
    {
    case BHomeButtonOpMode.DIRECT:
      execDirectMode();
      break;

    case BHomeButtonOpMode.TOGGLE:
      execToggleMode(causeIsBtn);
      break;

    case BHomeButtonOpMode.STATUS:
      execStatusMode();
      break;
    }
  }


  // region MODES

  protected void execToggleMode(boolean causeIsBtn)
  {
    boolean v;
    if (causeIsBtn)
    {
      if (!((BStatusBoolean)voyage.get(btn)).getBoolean())
      {
        return;
      }
      // Only a press flips the current output; a release, where the button reads false, is ignored
      // so each press toggles once.
      v = !((BStatusBoolean)voyage.get(btnOut)).getValue();
    }
    else
    {
      boolean currentValue = ((BStatusNumeric)voyage.get(btnIn)).getValue() > 0;
      // The input acts only on edges: a rising edge turns the output on, a falling edge turns it
      // off, and an unchanged input leaves everything as is.
      if (currentValue && !lastBtnInValue)
      {
        v = true;
      }
      else if (!currentValue && lastBtnInValue)
      {
        v = false;
      }
      else
      {
        return;
      }
    }
    ((BStatusNumeric)voyage.get(iconIdx)).setValue(v ? (double)(btnSetup[0] + 1) : btnSetup[0]);
    ((BStatusBoolean)voyage.get(btnOut)).setValue(v);
    // Because the toggled state is stored here, the next input edge is compared against the output
    // rather than the raw input, so a button press also moves the baseline.
    lastBtnInValue = v;
  }


  protected void execDirectMode()
  {
    if (((BStatusBoolean)voyage.get(btn)).getBoolean())
    {
      voyage.switchPage((int)voyage.getCurrentPage().getValue(), directPageIdx);
    }
  }


  protected void execStatusMode()
    throws Exception
  {
    BStatusNumeric btnInValue = (BStatusNumeric)voyage.get(btnIn);
    // Clamps the input into 1 to the setup length, so with three icons an input of 0 shows the
    // first icon and an input of 7 shows the third.
    int in = Math.min(Math.max((int)btnInValue.getValue(), 1), btnSetup.length);
    if (in > btnSetup.length)
    {
      throw new Exception("button in `" + in + "` exceeds configuration length `" + btnSetup.length + "`");
    }
    ((BStatusNumeric)voyage.get(iconIdx)).setValue(btnSetup[in - 1]);
  }

  // endregion MODES
}
