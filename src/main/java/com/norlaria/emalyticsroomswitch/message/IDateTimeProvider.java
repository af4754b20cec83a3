/*
 * Supplies the current local date and time through one replaceable method.
 */
package com.norlaria.emalyticsroomswitch.message;

import java.time.LocalDateTime;

public interface IDateTimeProvider {
  LocalDateTime now();
}
