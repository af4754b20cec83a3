/*
 * Extends the selector page list so each configured entry is followed by a matching blind rotation
 * page, shifted by an offset read from a controller property, and records those rotation page
 * indexes so they can be looked up later.
 */
package com.norlaria.emalyticsroomswitch.user;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.baja.sys.BInteger;
import javax.baja.sys.Property;

/**
 * Specialization of Selector that adds a blind rotation page after each level selection.
 *
 */
class BlindsSelector
  extends Selector
{
  protected final Property rotationPageOffset;

  protected final Set<Integer> blindRotationPages = new HashSet<>();


  BlindsSelector(BVoyageController voyage, Property originPage, Property rotationPageOffset)
  {
    super(voyage, originPage);

    this.rotationPageOffset = rotationPageOffset;
  }


  public int getRotationPageOffset()
  {
    return ((BInteger)voyage.get(rotationPageOffset)).getInt();
  }

  public boolean isBlindRotationPage(int pageIdx)
  {
    return blindRotationPages.contains(pageIdx);
  }


  @Override
  void configure(int[] parsedCSV)
    throws Exception
  {
    super.configure(parsedCSV);

    // add rotation page for each level selection
    ArrayList<PageIcon> originalPageSetup = new ArrayList<>(pageSetup);
    // The offset is read once here, so changing the property has no effect until configure runs
    // again.
    int offset = ((BInteger)voyage.get(rotationPageOffset)).getInt();
    int iOffset = 0;
    blindRotationPages.clear();
    for (int i = 0; i < originalPageSetup.size(); i++)
    {
      PageIcon levelSelection = originalPageSetup.get(i);
      int pageIdx = levelSelection.pageIdx + offset;
      // The insertion index counts entries already added: with entries at pages 10 and 11 and an
      // offset of 20, the list becomes 10, 30, 11, 31, each rotation page reusing its source icon.
      pageSetup.add(i + 1 + iOffset++, new PageIcon(pageIdx, levelSelection.iconIdx));
      blindRotationPages.add(pageIdx);
    }
  }

}
