/*
 * Builds an ordered list of page and icon pairs from an integer setup relative to an origin page,
 * then steps through them when the selector button is pressed, writing the current position and
 * icon to the controller. configure must run first, because the stepping methods act only on a
 * non-empty setup.
 */
package com.norlaria.emalyticsroomswitch.user;

import com.norlaria.emalyticsroomswitch.util.Helpers;

import java.util.ArrayList;
import java.util.List;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;

/**
 * Manages selector specific state and functionality.
 *
 */
class Selector
{
  protected static final int GROUP_CFG_ID = 0;

  protected final BVoyageController voyage;

  protected final Property originPage;

  protected List<PageIcon> pageSetup;

  protected boolean direct;


  Selector(BVoyageController voyage, Property originPage)
  {
    this.voyage = voyage;
    this.originPage = originPage;
  }


  boolean isValid()
  {
    return pageSetup != null && !pageSetup.isEmpty();
  }


  int getOriginPage()
  {
    return voyage.getInt(originPage);
  }


  int getStartPage()
  {
    return pageSetup == null || pageSetup.isEmpty() ? -1 : pageSetup.get(0).pageIdx;
  }


  void configure(int[] parsedCSV)
    throws Exception
  {
    pageSetup = new ArrayList<>(parsedCSV.length);

    // The group page always sits five pages after the origin, matching the check in
    // isSelectorPage.
    int groupPage = getOriginPage() + 5,
      iconIdx,
      maxIcon;
    int groupPagesCount = Helpers.countOf(parsedCSV, GROUP_CFG_ID),
      pagesWithoutGroup = parsedCSV.length - groupPagesCount;
    if (pagesWithoutGroup == 0)
    {
      throw new Exception("selector can't consist only of a \"Group Page\"");
    }
    // The number of non-group entries chooses the icon range: two entries use icons 1 and 2 with
    // the group at 3, while a single entry uses icon 0 for every page.
    switch (pagesWithoutGroup)
    {
    case 1:
      maxIcon = 0;
      iconIdx = 0;
      break;
    case 2:
      maxIcon = 2;
      iconIdx = 1;
      break;
    case 3:
      maxIcon = 6;
      iconIdx = 4;
      break;
    case 4:
      maxIcon = 11;
      iconIdx = 8;
      break;
    case 5:
      maxIcon = 17;
      iconIdx = 13;
      break;
    default:
      throw new Exception("too many pages");
    }
    for (int pageCfg : parsedCSV)
    {
      PageIcon selection;
      if (pageCfg == GROUP_CFG_ID)
      {
        selection = new PageIcon(groupPage, maxIcon == 0 ? 0 : maxIcon + 1);
      }
      else
      {
        // Entries are 1-based relative to the origin, so entry 1 maps to the origin page itself.
        selection = new PageIcon(pageCfg + getOriginPage() - 1, maxIcon == 0 ? 0 : iconIdx++);
      }
      pageSetup.add(selection);
    }
  }

  /**
   * Whether the given page index is part of this Selector, either the origin or group or listed in the page setup.
   */
  boolean isSelectorPage(int pageIdx)
  {
    // The origin and group pages count as selector pages even before configure has run.
    if (pageIdx == getOriginPage() || pageIdx == getOriginPage() + 5)
    {
      return true;
    }
    // A selector that was never configured (e.g. set B with an empty config) has no setup.
    if (pageSetup == null)
    {
      return false;
    }
    for (PageIcon pi : pageSetup)
    {
      if (pi.pageIdx == pageIdx)
      {
        return true;
      }
    }
    return false;
  }


  boolean onNextPage(int nextPageIdx)
  {
    if (isValid() && isSelectorPage(nextPageIdx))
    {
      // Entering a selector page resets the position to the default of the selectorIndex property
      // and shows the first entry's icon.
      voyage.getSelectorIndex().setValue(((BStatusNumeric)BVoyageController.selectorIndex.getDefaultValue()).getNumeric());
      voyage.getSelectorRV().setValue(pageSetup.get(0).iconIdx);
      return true;
    }
    return false;
  }


  int onSelectorButton(int pageIdx)
  {
    if (isValid() && isSelectorPage(pageIdx))
    {
      // Advances cyclically, so with three entries position 2 wraps to 0; the page of the new
      // entry is returned, or -1 when this selector does not handle the page.
      int selIdx = ((int)voyage.getSelectorIndex().getValue() + 1) % pageSetup.size();
      voyage.getSelectorIndex().setValue(selIdx);
      PageIcon selection = pageSetup.get(selIdx);
      voyage.getSelectorRV().setValue(selection.iconIdx);
      return selection.pageIdx;
    }
    return -1;
  }

  public void isDirect(boolean isDirect)
  {
    this.direct = isDirect;
  }
  public boolean isDirect()
  {
    return this.direct;
  }


  static final class PageIcon
  {
    final int pageIdx;

    final int iconIdx;


    PageIcon(int pageIdx, int iconIdx)
    {
      this.pageIdx = pageIdx;
      this.iconIdx = iconIdx;
    }
  }
}
