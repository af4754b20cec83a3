/*
 * Maps the device's 16-bit status codes to enum constants and to German user-facing messages.
 * Codes fall into two ranges: general results (0x0000, 0x1000 to 0x1014, 0x2000 and 0x4000) and
 * in-application-programming status codes from 0x3000 to 0x3013. valueOf(int) turns a received
 * code into a constant, isIAP picks the range, and toString hands off to the message table for
 * that range.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

public enum EResultCodes {
  /**
   * Zero is the only success value in the general range; the IAP range has its own success,
   * IAP_CMD_SUCCESS at 0x3000, and both print the same text.
   */
  BLR_OK(0x0000),
  BLR_ERROR(0x1000),
  BLR_ERROR_INVALID_FRAMELENGTH(0x1001),
  BLR_ERROR_INVALID_DATALENGTH(0x1002),
  BLR_ERROR_UNKNOWN_COMMAND(0x1003),
  BLR_ERROR_FLASH_AREA(0x1004),
  BLR_ERROR_FLASH_NOT_READABLE(0x1005),
  BLR_ERROR_FLASH_NOT_WRITEABLE(0x1006),
  BLR_ERROR_FLASH_NOT_ERASEABLE(0x1007),
  BLR_ERROR_FLASH_NOTERASED(0x1008),
  BLR_ERROR_FLASH_MALLOC(0x1009),
  BLR_ERROR_PROGRAM_NOT_VALID(0x100A),
  BLR_ERROR_FLASH_SIGNATURE(0x100B),
  BLR_ERROR_EEPROM_READ(0x100C),
  BLR_ERROR_EEPROM_WRITE(0x100D),
  BLR_ERROR_EEPROM_ERASE(0x100E),
  BLR_ERROR_EEPROM_CHECKSUM(0x100F),
  BLR_ERROR_EEPROM_DATALENGTH(0x1010),
  BLR_ERROR_SPIFLASH_ALIGNMENT(0x1011),
  BLR_ERROR_SPIFLASH_PROTECTED(0x1012),
  BLR_ERROR_PARAMETER(0x1013),
  BLR_ERROR_FORBIDDEN(0x1014),
  BLR_ERROR_IAP(0x2000),
  // The host's own range lies above the IAP status codes (0x30xx), so no two codes share a value.
  BLR_ERROR_HOST(0x4000),

  IAP_CMD_SUCCESS(0x3000),
  IAP_INVALID_COMMAND(0x3001),
  IAP_SRC_ADDR_ERROR(0x3002),
  IAP_DST_ADDR_ERROR(0x3003),
  IAP_SRC_ADDR_NOT_MAPPED(0x3004),
  IAP_DST_ADDR_NOT_MAPPED(0x3005),
  IAP_COUNT_ERROR(0x3006),
  IAP_INVALID_SECTOR(0x3007),
  IAP_SECTOR_NOT_BLANK(0x3008),
  IAP_SECTOR_NOT_PREPARED_FOR_WRITE_OPERAT(0x3009),
  IAP_COMPARE_ERROR(0x300A),
  IAP_BUSY(0x300B),
  IAP_PARAM_ERROR(0x300C),
  IAP_ADDR_ERROR(0x300D),
  IAP_ADDR_NOT_MAPPED(0x300E),
  IAP_CMD_LOCKED(0x300F),
  IAP_INVALID_CODE(0x3010),
  IAP_INVALID_BAUD_RATE(0x3011),
  IAP_INVALID_STOP_BIT(0x3012),
  IAP_CODE_READ_PROTECTION_ENABLED(0x3013)
  ;

  private final int raw;

  /**
   * Shared prefix for the exception text when a constant reaches the wrong message table.
   */
  private static final String UNEXPECTED_VALUE_STR_BASE = "Unexpected value: ";

  EResultCodes(int val) {
    this.raw = val;
  }

  /**
   * Scans every constant for an exact match, so 0x300B yields IAP_BUSY; any code not listed, such
   * as 0x1015, throws IllegalStateException instead of returning null. This overloads the
   * compiler-made valueOf(String), which still looks up by name.
   */
  public static EResultCodes valueOf(int v) {
    for (int i = 0; i < EResultCodes.values().length; ++i) {
      EResultCodes ret = EResultCodes.values()[i];
      if(v == ret.raw) {
        return ret;
      }
    }

    throw new IllegalStateException("Unexpected value: " + v);
  }

  public int getRaw() {
    return raw;
  }

  /**
   * True only from 0x3000 up to but not including 0x4000: IAP_BUSY (0x300B) counts as IAP, while
   * BLR_ERROR_IAP (0x2000) and BLR_ERROR_HOST (0x4000) do not. An IAP code added at or above
   * 0x4000 would be sent to the general table.
   */
  public boolean isIAP() {
    return raw >= IAP_CMD_SUCCESS.raw && raw < BLR_ERROR_HOST.raw;
  }

  /**
   * Chooses the table by isIAP, which keeps each helper's default branch unreached for every
   * current constant.
   */
  @Override
  public String toString() {
    if(isIAP()) {
      return iapString();
    } else {
      return generalString();
    }
  }

  /**
   * Covers exactly the constants isIAP accepts; a new IAP constant needs a case here or toString
   * throws.
   */
  private String iapString() {
    switch (this) {
      // IAP
      default:
        // The default comes first, but switch matching does not depend on order, so listed
        // constants still reach their own cases.
        throw new IllegalStateException(UNEXPECTED_VALUE_STR_BASE + this.raw);
      // Same text as BLR_OK, so the printed message alone does not show which range a success came
      // from.
      case IAP_CMD_SUCCESS:
        return "Erfolgreich, Kein Fehler.";
      case IAP_INVALID_COMMAND:
        return "Ungültiger Befehl.";
      case IAP_SRC_ADDR_ERROR:
        return "Ungültige Quelladresse.";
      case IAP_DST_ADDR_ERROR:
        return "Ungültige Zieladresse.";
      case IAP_SRC_ADDR_NOT_MAPPED:
        return "Die Quelladresse ist nicht im Speicher abgebildet.";
      case IAP_DST_ADDR_NOT_MAPPED:
        return "Die Zieladresse ist nicht im Speicher abgebildet.";
      case IAP_COUNT_ERROR:
        return "Die Byte Anzahl ist kein Vielfaches von 4 oder ungültig.";
      case IAP_INVALID_SECTOR:
        return "Die Sektorennummer ist ungültig.";
      case IAP_SECTOR_NOT_BLANK:
        return "Der Sektor ist nicht leer.";
      case IAP_SECTOR_NOT_PREPARED_FOR_WRITE_OPERAT:
        return "Der Sektor wurde nicht für den Schreibvorgang vorbereitet.";
      case IAP_COMPARE_ERROR:
        return "Quell- und Zieldaten stimmen nicht überein.";
      case IAP_BUSY:
        return "Flash Programmierhardware ist beschäftigt.";
      case IAP_PARAM_ERROR:
        return "Ungenügende Anzahl an Parametern oder ungültige Parameterwerte.";
      case IAP_ADDR_ERROR:
        return "Die Adresse ist nicht richtig ausgerichtet.";
      case IAP_ADDR_NOT_MAPPED:
        return "Die Adresse ist nicht im Speicher abgebildet.";
      case IAP_CMD_LOCKED:
        return "Der Befehl ist gesperrt.";
      case IAP_INVALID_CODE:
        return "Der Aufsperr-Code ist ungültig.";
      case IAP_INVALID_BAUD_RATE:
        return "Ungültige Baudraten Einstellung.";
      case IAP_INVALID_STOP_BIT:
        return "Ungültige Anzahl an StopBits.";
      case IAP_CODE_READ_PROTECTION_ENABLED:
        return "Der Ausleseschutz ist aktiviert.";
    }
  }

  /**
   * Covers every constant outside the IAP range, including BLR_ERROR_IAP and BLR_ERROR_HOST; a new
   * general code needs a case here or toString throws.
   */
  private String generalString() {
    switch (this) {
      default:
        throw new IllegalStateException(UNEXPECTED_VALUE_STR_BASE + this.raw);
      case BLR_OK:
        return "Erfolgreich, Kein Fehler.";
      case BLR_ERROR:
        return "Allgemeiner Fehler.";
      case BLR_ERROR_INVALID_FRAMELENGTH:
        return "Ungültige Framelänge.";
      case BLR_ERROR_INVALID_DATALENGTH:
        return "Ungültige Datenlänge.";
      case BLR_ERROR_UNKNOWN_COMMAND:
        return "Unbekannter Befehl.";
      case BLR_ERROR_FLASH_AREA:
        return "Ungültiger Flashbereich.";
      case BLR_ERROR_FLASH_NOT_READABLE:
        return "Der Flashbereich darf nicht gelesen werden.";
      case BLR_ERROR_FLASH_NOT_WRITEABLE:
        return "Der Flashbereich darf nicht beschrieben werden.";
      case BLR_ERROR_FLASH_NOT_ERASEABLE:
        return "Der Flashbereich darf nicht gelöscht werden.";
      case BLR_ERROR_FLASH_NOTERASED:
        return "Der Flashbereich ist nicht gelöscht.";
      case BLR_ERROR_FLASH_MALLOC:
        return "Nicht genügend RAM-Speicher.";
      case BLR_ERROR_PROGRAM_NOT_VALID:
        return "Applikation nicht installiert oder ungültig.";
      case BLR_ERROR_FLASH_SIGNATURE:
        return "Die übermittelte Signatur ist ungültig.";
      case BLR_ERROR_EEPROM_READ:
        return "Fehler beim Lesen aus dem EEProm.";
      case BLR_ERROR_EEPROM_WRITE:
        return "Fehler beim Schreiben in das EEProm.";
      case BLR_ERROR_EEPROM_ERASE:
        return "Fehler beim Löschen des EEProm.";
      case BLR_ERROR_EEPROM_CHECKSUM:
        return "Die EEProm Prüfsumme ist ungültig.";
      case BLR_ERROR_EEPROM_DATALENGTH:
        return "Ungültige EEProm Datenlänge.";
      case BLR_ERROR_SPIFLASH_ALIGNMENT:
        return "Ungültige Flashspeicher Ausrichtung.";
      case BLR_ERROR_SPIFLASH_PROTECTED:
        return "Flashspeicher ist geschützt.";
      case BLR_ERROR_PARAMETER:
        return "Ungültiger Parameter.";
      case BLR_ERROR_FORBIDDEN:
        return "Die Operation ist nicht erlaubt.";
      // The text for BLR_ERROR_IAP names the IAP code group rather than a single failure.
      case BLR_ERROR_IAP:
        return "InApplicationProgramming Fehlercodes.";
      // The text for BLR_ERROR_HOST marks the code as free for the host application's own use.
      case BLR_ERROR_HOST:
        return "Zur freien Verwendung für die Host Anwendung.";
    }
  }
}
