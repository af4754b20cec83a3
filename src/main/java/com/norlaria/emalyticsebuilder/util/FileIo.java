package com.norlaria.emalyticsebuilder.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;

public class FileIo {

    
    private static final String UTF8_BOM_PREFIX = "\uFEFF";

    
    /**
     * Liest die angegebene Datei in eine Liste von Strings (eine pro Zeile) ein.
     * Ein UTF8-BOM am Anfang der ersten Zeile wird entfernt.
     * @param bOrd Quelle z.B. "file:^filename"
     * @return Liste aus Dateiinhalten.
     * @throws Exception wenn das Einlesen Fehler fallen lässt.
     */
    static List<String> readFileLines(BOrd bOrd) throws Exception {
        List<String> lines = new ArrayList<>();

        // The ORD must resolve to a BIFile, otherwise the cast throws.
        BIFile file = (BIFile) bOrd.resolve().get();

        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8)))
        {
            String line;

            while((line = bufferedReader.readLine()) != null) {
                
                // An empty list means this is the first line, so the BOM is removed there only.
                if (lines.size() == 0 && line.startsWith(UTF8_BOM_PREFIX)) {
                    line = line.substring(UTF8_BOM_PREFIX.length());
                }

                lines.add(line);
            }
        }

        return lines;
    }
}
