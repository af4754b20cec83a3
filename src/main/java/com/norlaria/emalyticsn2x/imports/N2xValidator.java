package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.N2xModel;

/**
 * Performs minimal runtime validation on a parsed {@link N2xModel}.
 */
public class N2xValidator {
  /**
   * Validate required minimal fields.
   *
   * @param model model to validate
   * @throws IllegalArgumentException when required fields are missing
   */
  public void validate(N2xModel model) {
    // Only station.name is checked. A missing station object fails with the same message.
    if (model.station == null || model.station.name == null) {
      throw new IllegalArgumentException("station.name required");
    }
  }
}
