/*
 * Variant of the button logic for the settings page: a single setup value of 20 or less keeps
 * whatever mode is already set instead of switching to direct, and direct mode does nothing, so
 * these buttons never change pages.
 */
package com.norlaria.emalyticsroomswitch.user;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;

/**
 * Settings page button.
 *
 */
public class SettingsButton
  extends Button
{
  SettingsButton(BVoyageController voyage,
                 Property btn,
                 Property iconIdx,
                 Property btnMode,
                 Property btnIn,
                 Property btnOut)
  {
    super(voyage, btn, iconIdx, btnMode, btnIn, btnOut);
  }

  @Override
  void configure(int[] parsedCSV)
    throws Exception
  {
    btnSetup = parsedCSV;
    if (btnSetup.length == 0)
    {
      voyage.set(btnMode, BHomeButtonOpMode.off, null);
      // An empty setup turns the button off and stops here, leaving the icon and output untouched.
      return;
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
      ((BStatusNumeric)voyage.get(iconIdx)).setValue(btnSetup[0]);
      ((BStatusBoolean)voyage.get(btnOut)).setValue(false);
    }
    else
    {
      // status mode
      voyage.set(btnMode, BHomeButtonOpMode.status, null);
      // Shows the icon for the current input value right away.
      execStatusMode();
    }
  }


  @Override
  protected void execDirectMode()
  {
  }
}
