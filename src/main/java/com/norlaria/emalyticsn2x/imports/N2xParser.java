package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.util.JsonUtil;

import java.io.IOException;
import java.io.Reader;

/**
 * Parser for the N2X JSON model.
 * <p>
 * Reads the JSON from a {@link Reader} and deserializes it into a {@link N2xModel},
 * validating basic structural requirements.
 */
public class N2xParser {
  /**
   * Parses the JSON model and validates basic structural requirements.
   *
   * @param in reader positioned at JSON root
   * @return parsed {@link N2xModel}
   * @throws IOException on deserialization/validation issues
   */
  public N2xModel parse(Reader in) throws IOException {
    N2xModel m = JsonUtil.readValue(in, N2xModel.class);
    // A null result counts as a root that is not a JSON object.
    if (m == null) throw new IOException("Root JSON must be an object");
    // n2xVersion is the only field required at parse time.
    if (m.n2xVersion == null) throw new IOException("n2xVersion is required");
    return m;
  }
}
