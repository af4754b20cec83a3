package com.norlaria.emalyticsebuilder.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleUnaryOperator;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Normalisiert einen importierten Raum auf das Koordinatensystem der
 * Blaupause ({@code level.svg}).
 *
 * <p>Die {@code room.svg} wird mittig in die viewBox der {@code level.svg}
 * hineingerechnet und die {@code posRoom}-Werte in {@code sensoren.js} und
 * {@code aktoren.js} werden mit DERSELBEN affinen Transformation versehen.</p>
 *
 * <p>Fehlt eine Datei, ist die viewBox unlesbar, degeneriert oder bereits
 * identisch, wird nichts geschrieben. Jede Exception wird geloggt und nicht
 * weitergereicht.</p>
 *
 * <p>{@link #layoutRoomIconsInBBox} ordnet dagegen NUR die Icons neu an,
 * ohne die {@code room.svg} zu verändern.</p>
 */
public final class RoomViewBoxUtil {

    /** Dezimalzahl – Ziffern, optionales Minus, optionale Nachkommastellen und Exponent. */
    private static final String NUM = "-?\\d+(?:\\.\\d+)?(?:[eE][+\\-]?\\d+)?";

    private RoomViewBoxUtil() { /* static utility */ }

    /**
     * Liest {@code level.svg} (Blaupause) und {@code room.svg} (importierter
     * Raum) aus dem SharedFolder, rechnet die Geometrie auf die viewBox der
     * Blaupause um (room.svg UND posRoom in sensoren.js/aktoren.js
     * konsistent) und schreibt die angepassten Dateien zurück.
     *
     * @param roomDir Share-Verzeichnis des Raums.
     * @param levelDir Share-Verzeichnis des Levels.
     * @param log optional – für Diagnose; darf {@code null} sein.
     */
    public static void normalizeImportedRoom(final String roomDir, final String levelDir, final Logger log) {
        try {
            final String roomSvgPath = roomDir + "/room.svg";
            final String levelSvgPath = levelDir + "/level.svg";

            final String roomSvg = readIfExists(roomSvgPath);
            final String levelSvg = readIfExists(levelSvgPath);
            // An empty file is treated the same as a missing one.
            if (roomSvg == null || roomSvg.isEmpty()
                    || levelSvg == null || levelSvg.isEmpty()) {
                logFine(log, "[RoomViewBoxUtil] room.svg oder level.svg fehlt – skip (" + roomDir + ")");
                return;
            }

            final double[] src = parseViewBox(roomSvg); // importierter Raum
            final double[] tgt = parseViewBox(levelSvg); // Blaupause
            if (src == null || tgt == null) {
                logFine(log, "[RoomViewBoxUtil] viewBox nicht lesbar – skip (" + roomDir + ")");
                return;
            }
            // Zero or negative sizes stop here. s divides by src[2] and src[3], and a non-positive
            // target size gives no usable box.
            if (src[2] <= 0 || src[3] <= 0 || tgt[2] <= 0 || tgt[3] <= 0) {
                logFine(log, "[RoomViewBoxUtil] degenerierte viewBox – skip (" + roomDir + ")");
                return;
            }

            if (approxEquals(src, tgt)) {
                logFine(log, "[RoomViewBoxUtil] viewBox identisch – keine Normalisierung nötig ("
                        + roomDir + ")");
                return;
            }

            // Einheitlicher Skalierungsfaktor (min = «contain», bewahrt Form)
            // + Mittig-Einpassung der room.svg in die viewBox der Blaupause.
            final double s = Math.min(tgt[2] / src[2], tgt[3] / src[3]);
            // Centring offset for x. Example: room viewBox 0 0 200 100 into level 0 0 400 400
            // gives s = min(2, 4) = 2 and a scaled size of 400 x 200. Then dx = 0 + (400 - 400)/2
            // - 0 = 0 and dy = 0 + (400 - 200)/2 - 0 = 100, so room corner (0,0) lands at (0,100)
            // and (200,100) at (400,300). Subtracting src[0]*s moves the room's own origin along
            // with the scale.
            final double dx = tgt[0] + (tgt[2] - src[2] * s) / 2.0 - src[0] * s;
            final double dy = tgt[1] + (tgt[3] - src[3] * s) / 2.0 - src[1] * s;

            // room.svg auf die Blaupausen-viewBox umrechnen. viewBox wird
            // gesetzt; vorhandene width/height werden entsprechend
            // mitgezogen (w/h der neuen viewBox).
            final String newSvg = transformSvg(roomSvg, s, dx, dy, tgt, log);
            // room.svg is written before the two .js files. Failures there are caught and logged
            // inside transformPosRoomFile and do not undo this write.
            FileUtil.writeFile("file:^" + roomSvgPath, newSvg, true);

            // posRoom aus sensoren.js UND aktoren.js mit derselben
            // Transformation s·p+(dx,dy) transformieren, damit die Icons an
            // derselben relativen Stelle wie in der room.svg liegen.
            transformPosRoomFile(roomDir + "/sensoren.js", s, dx, dy, log);
            transformPosRoomFile(roomDir + "/aktoren.js", s, dx, dy, log);

            logFine(log, "[RoomViewBoxUtil] Raum normalisiert (" + roomDir
                    + "): scale=" + s + ", dx=" + dx + ", dy=" + dy);
        } catch (final Exception e) {
            // Bewusst nicht weiterwerfen.
            logWarning(log, "[RoomViewBoxUtil] Normalisierung fehlgeschlagen (non-fatal) für "
                    + roomDir + ": " + e.getMessage());
        }
    }

    // ----------------------------------------------------------------------
    // Geometrie-Scan (BBox der Raum-Geometrie)
    // ----------------------------------------------------------------------

    /**
     * Bounding-Box der gezeichneten Raum-Geometrie (rect/circle/ellipse/
     * line/points).
     *
     * @return {@code [minX, minY, width, height]} oder {@code null}.
     */
    public static double[] geometryBBox(final String svg) {
        if (svg == null || svg.isEmpty()) return null;
        final int open = svg.indexOf("<svg");
        final int close = open >= 0 ? svg.indexOf('>', open) : -1;
        // Only the text after the root tag is scanned, so the root's own width, height and viewBox
        // never enter the box. Without a root tag the whole text is scanned.
        final String body = close >= 0 ? svg.substring(close + 1) : svg;

        final double[] acc = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
        final boolean[] found = { false };

        // The attributes must appear in this order (x, y, width, height) within one tag, and
        // [^>]*? stops at the end of the tag. A rect that lists them in another order or lacks x
        // or y is not counted.
        final Matcher rm = Pattern.compile(
                "<rect\\b[^>]*?(?<![\\w-])x\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])y\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])width\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])height\\s*=\\s*\"(" + NUM + ")\"")
            .matcher(body);
        while (rm.find()) {
            final double x = parse(rm.group(1));
            final double y = parse(rm.group(2));
            final double w = parse(rm.group(3));
            final double h = parse(rm.group(4));
            extend(acc, found, x, y);
            extend(acc, found, x + w, y + h);
        }

        final Matcher cm = Pattern.compile(
                "<circle\\b[^>]*?(?<![\\w-])cx\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])cy\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])r\\s*=\\s*\"(" + NUM + ")\"")
            .matcher(body);
        while (cm.find()) {
            final double cx = parse(cm.group(1));
            final double cy = parse(cm.group(2));
            final double r = parse(cm.group(3));
            extend(acc, found, cx - r, cy - r);
            extend(acc, found, cx + r, cy + r);
        }

        final Matcher em = Pattern.compile(
                "<ellipse\\b[^>]*?(?<![\\w-])cx\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])cy\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])rx\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])ry\\s*=\\s*\"(" + NUM + ")\"")
            .matcher(body);
        while (em.find()) {
            final double cx = parse(em.group(1));
            final double cy = parse(em.group(2));
            final double rx = parse(em.group(3));
            final double ry = parse(em.group(4));
            extend(acc, found, cx - rx, cy - ry);
            extend(acc, found, cx + rx, cy + ry);
        }

        final Matcher lm = Pattern.compile(
                "<line\\b[^>]*?(?<![\\w-])x1\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])y1\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])x2\\s*=\\s*\"(" + NUM + ")\""
                        + "[^>]*?(?<![\\w-])y2\\s*=\\s*\"(" + NUM + ")\"")
            .matcher(body);
        while (lm.find()) {
            extend(acc, found, parse(lm.group(1)), parse(lm.group(2)));
            extend(acc, found, parse(lm.group(3)), parse(lm.group(4)));
        }

        // Matches a points attribute on any element. Pairs that fail to parse are skipped one at a
        // time, unlike mapPoints, which leaves all points unchanged.
        final Matcher pm = Pattern.compile("points\\s*=\\s*\"([^\"]*)\"").matcher(body);
        while (pm.find()) {
            final String[] coords = pm.group(1).trim().split("[\\s,]+");
            for (int i = 0; i + 1 < coords.length; i += 2) {
                try {
                    extend(acc, found, Double.parseDouble(coords[i]),
                            Double.parseDouble(coords[i + 1]));
                } catch (final NumberFormatException ignore) {
                    // ignorieren – Best-Effort
                }
            }
        }

        // null when no finite point was seen. A single point or a vertical line gives a width or
        // height of 0, which layoutRoomIconsInBBox rejects.
        if (!found[0] || acc[2] < acc[0] || acc[3] < acc[1]) return null;
        // (minX, minY, width, height)
        return new double[] { acc[0], acc[1], acc[2] - acc[0], acc[3] - acc[1] };
    }

    private static double parse(final String s) { return Double.parseDouble(s); }

    private static void extend(final double[] acc, final boolean[] found,
            final double x, final double y) {
        // Non-finite values, e.g. 1e999 parsing to Infinity, are skipped and do not set found.
        if (Double.isNaN(x) || Double.isNaN(y)
                || Double.isInfinite(x) || Double.isInfinite(y)) return;
        if (x < acc[0]) acc[0] = x;
        if (y < acc[1]) acc[1] = y;
        if (x > acc[2]) acc[2] = x;
        if (y > acc[3]) acc[3] = y;
        found[0] = true;
    }

    // ----------------------------------------------------------------------
    // Icons in eine BBox einordnen
    // ----------------------------------------------------------------------

    /**
     * Ordnet die Icons mit {@code posRoom}-Block in vertikalen Streifen
     * innerhalb der BBox an: Sensoren am linken, Aktoren am rechten Rand.
     *
     * @param roomDir Share-Verzeichnis des Raums.
     * @param bbox BBox ({@code [minX, minY, w, h]}).
     * @param log optional.
     */
    public static void layoutRoomIconsInBBox(final String roomDir, final double[] bbox,
            final Logger log) {
        // Accepts geometryBBox's result directly, null included. A zero-size box is rejected as
        // well.
        if (bbox == null || bbox.length < 4 || bbox[2] <= 0 || bbox[3] <= 0) {
            logFine(log, "[RoomViewBoxUtil] layoutRoomIconsInBBox: ungültige BBox – skip ("
                    + roomDir + ")");
            return;
        }
        layoutPosRoomFile(roomDir + "/sensoren.js", bbox[0], bbox[1], bbox[2], bbox[3], true, log);
        layoutPosRoomFile(roomDir + "/aktoren.js", bbox[0], bbox[1], bbox[2], bbox[3], false, log);
    }

    /**
     * Setzt alle {@code posRoom}-Werte einer sensoren.js/aktoren.js deterministisch
     * auf einen vertikalen Streifen am linken bzw. rechten Rand der BBox.
     * Alle anderen Properties bleiben erhalten – es wird ausschliesslich in der
     * {@code posRoom}-Sektion ({@code "x":}/{@code "y":}) substituiert.
     */
    private static void layoutPosRoomFile(final String relPath,
            final double bx, final double by, final double bw, final double bh,
            final boolean leftSide, final Logger log) {
        try {
            if (!FileUtil.fileExistInSharedFolder(relPath)) return;
            final String js = FileUtil.readFile("file:^" + relPath);
            if (js == null || js.isEmpty()) return;

            final String jsonArr = JsonHelps.extractJsonFromAmdModule(js);
            final List<String> entries = JsonHelps.parseJsonArrayToStringList(jsonArr);
            if (entries == null || entries.isEmpty()) return;

            final double iconSize = 24.0;
            final double pad = 4.0;
            final double spacing = iconSize + 8.0;
            // On the right side the icon width plus padding is kept off the edge: bx=0, bw=300
            // gives x = 272.
            final double targetX = leftSide
                    ? bx + pad
                    : (bx + bw - iconSize - pad);

            final List<String> out = new ArrayList<>(entries.size());
            int placed = 0;
            for (int i = 0; i < entries.size(); i++) {
                final String entry = entries.get(i);
                final String posBlock = extractPosRoomBlock(entry);
                if (posBlock == null) { out.add(entry); continue; }
                // The y offset uses the entry index i, not the count placed, so an entry without
                // posRoom still keeps its slot empty. Spacing is 24 + 8 = 32. Example: by=10, i=2
                // gives 10 + 4 + 2·32 = 78.
                final double ty = by + pad + i * spacing;
                out.add(replacePosRoomXY(entry, targetX, ty));
                placed++;
            }
            // Nothing is written when no entry had a posRoom block. transformPosRoomFile, in
            // contrast, rewrites the file whenever it has entries.
            if (placed == 0) return;

            final String jsonOut = JsonHelps.listToJsonArray(out);
            // The file is rebuilt from this fixed AMD wrapper. Anything in the original module
            // besides the returned array is not carried over.
            final String content = "define(function () {\n"
                    + "    'use strict';\n"
                    + "    return " + jsonOut + ";\n"
                    + "});\n";
            FileUtil.writeFile("file:^" + relPath, content, true);
            logFine(log, "[RoomViewBoxUtil] " + relPath + ": " + placed + " Icons neu angeordnet ("
                    + (leftSide ? "links" : "rechts") + ")");
        } catch (final Exception e) {
            logWarning(log, "[RoomViewBoxUtil] layoutPosRoomFile fehlgeschlagen für "
                    + relPath + ": " + e.getMessage());
        }
    }

    // ----------------------------------------------------------------------
    // viewBox-Extraktion
    // ----------------------------------------------------------------------

    /**
     * Liest {@code viewBox="minX minY vbW vbH"}. Fallback: {@code width}+
     * {@code height} (dann minX/minY = 0). {@code null} im Nichtbefundfall.
     */
    static double[] parseViewBox(final String svg) {
        // The first viewBox anywhere in the text is used, whichever element carries it.
        final Matcher m = Pattern.compile("viewBox\\s*=\\s*\"([^\"]+)\"").matcher(svg);
        if (m.find()) {
            // Separators may be spaces or commas. Parts beyond the fourth are ignored, and a
            // non-numeric part falls back to width/height.
            final String[] parts = m.group(1).trim().split("[\\s,]+");
            if (parts.length >= 4) {
                try {
                    return new double[] {
                            Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
                            Double.parseDouble(parts[2]), Double.parseDouble(parts[3]) };
                } catch (final NumberFormatException ignore) {
                    // fall through to width/height
                }
            }
        }
        final Double w = firstAttr(svg, "width");
        final Double h = firstAttr(svg, "height");
        // Both must be positive. The fallback box always starts at 0,0.
        if (w != null && h != null && w > 0 && h > 0) {
            return new double[] { 0, 0, w, h };
        }
        return null;
    }

    /** Erster numerischer Attributwert (Wort-Grenze, kein Substring je Attribut). */
    private static Double firstAttr(final String svg, final String name) {
        // No closing quote is required, so width="100px" reads as 100. The whole text is searched
        // and the first match wins.
        final Matcher m = Pattern.compile(
                "(?<![\\w-])" + name + "\\s*=\\s*\"(" + NUM + ")").matcher(svg);
        if (m.find()) {
            try {
                return Double.parseDouble(m.group(1));
            } catch (final NumberFormatException ignore) {
                return null;
            }
        }
        return null;
    }

    private static boolean approxEquals(final double[] a, final double[] b) {
        for (int i = 0; i < 4; i++) {
            // Tolerance of 1e-6 per component, so tiny floating-point noise does not trigger a
            // rewrite.
            if (Math.abs(a[i] - b[i]) > 1e-6) return false;
        }
        return true;
    }

    // ----------------------------------------------------------------------
    // SVG-Transformation
    // ----------------------------------------------------------------------

    /**
     * Setzt die viewBox (und vorhandene width/height) des Root-Tags auf die
     * Ziel-viewBox und transformiert den Inhalt durch reine Attribut-
     * Skalierung ({@code x,y,cx,cy,width,height,x1,y1,x2,y2,r,rx,ry,points}).
     * Enthält der Inhalt {@code <path/>} oder {@code transform=}, wird
     * stattdessen ein Wrapper {@code <g transform="matrix(...)">} um den
     * bisherigen Inhalt gelegt.
     */
    static String transformSvg(final String svg, final double s, final double dx, final double dy,
            final double[] tgt, final Logger log) {
        final int open = svg.indexOf("<svg");
        if (open < 0) return svg; // defensiv
        final int close = svg.indexOf('>', open);
        if (close < 0) return svg;

        final String head = svg.substring(0, open); // XML-Deklarationen etc.
        final String rootTag = svg.substring(open, close + 1);
        final String body = svg.substring(close + 1);

        final String targetVb = trimNum(tgt[0]) + " " + trimNum(tgt[1]) + " "
                + trimNum(tgt[2]) + " " + trimNum(tgt[3]);
        String newRoot = setRootAttr(rootTag, "viewBox", targetVb);
        // Optional vorhandene width/height an die neue viewBox-Größe angleichen
        if (Pattern.compile("(?<![\\w-])width\\s*=").matcher(rootTag).find()) {
            newRoot = setRootAttr(newRoot, "width", trimNum(tgt[2]));
        }
        if (Pattern.compile("(?<![\\w-])height\\s*=").matcher(rootTag).find()) {
            newRoot = setRootAttr(newRoot, "height", trimNum(tgt[3]));
        }

        // Any <path anywhere in the body, or any transform attribute, switches the whole document
        // to the wrapper. Path data and existing transforms are never rewritten attribute by
        // attribute.
        final boolean complex = body.contains("<path")
                || Pattern.compile("(?<![\\w-])transform\\s*=").matcher(body).find();
        if (!complex) {
            String b = body;
            // affine Skalierung + Translation für alle zahlenhaften Attribute
            b = mapAttr(b, "x", v -> v * s + dx);
            b = mapAttr(b, "y", v -> v * s + dy);
            b = mapAttr(b, "x1", v -> v * s + dx);
            b = mapAttr(b, "y1", v -> v * s + dy);
            b = mapAttr(b, "x2", v -> v * s + dx);
            b = mapAttr(b, "y2", v -> v * s + dy);
            b = mapAttr(b, "cx", v -> v * s + dx);
            b = mapAttr(b, "cy", v -> v * s + dy);
            // Größenattribute nur skalieren (keine Translation)
            b = mapAttr(b, "width", v -> v * s);
            b = mapAttr(b, "height", v -> v * s);
            b = mapAttr(b, "r", v -> v * s);
            b = mapAttr(b, "rx", v -> v * s);
            b = mapAttr(b, "ry", v -> v * s);
            b = mapPoints(b, s, dx, dy);
            return head + newRoot + b;
        }

        // Fallback: Inhalt in Wrapper-Gruppe mit gleicher affiner Transform
        logWarning(log, "[RoomViewBoxUtil] Komplexer SVG-Inhalt (path/transform) – Wrapper-Transform genutzt");
        // lastIndexOf keeps any inner </svg> of nested elements inside the wrapper. If there is no
        // closing tag, one is appended.
        final int endIdx = body.lastIndexOf("</svg>");
        final String inner = endIdx >= 0 ? body.substring(0, endIdx) : body;
        final String tail = endIdx >= 0 ? body.substring(endIdx) : "</svg>";
        // matrix(s 0 0 s dx dy) maps a point p to s·p+(dx,dy). That is the same mapping the
        // attribute path uses and the one applied to posRoom, so icons and geometry stay aligned
        // either way.
        final String wrapped = "<g transform=\"matrix(" + trimNum(s) + " 0 0 " + trimNum(s) + " "
                + trimNum(dx) + " " + trimNum(dy) + ")\">" + inner + "</g>";
        return head + newRoot + wrapped + tail;
    }

    /** Setzt oder fügt ein Attribut im Root-Tag-String hinzu. */
    private static String setRootAttr(final String rootTag, final String name, final String value) {
        final Pattern p = Pattern.compile("(?<![\\w-])" + name + "\\s*=\\s*\"[^\"]*\"");
        final Matcher m = p.matcher(rootTag);
        final String repl = name + "=\"" + value + "\"";
        if (m.find()) {
            return m.replaceFirst(Matcher.quoteReplacement(repl));
        }
        // Attribut hinzufügen – direkt hinter dem <svg Tag-Namen einsetzen.
        return rootTag.replaceFirst("<svg", Matcher.quoteReplacement("<svg " + repl));
    }

    /** Mappt alle numerischen Werte eines Attributs im übergebenen Text. */
    private static String mapAttr(final String body, final String name,
            final java.util.function.DoubleUnaryOperator fn) {
        // The number must fill the quotes completely, so values like "10px", "50%" or ".5" do not
        // match and stay unchanged. Groups 1 and 3 keep the original spacing and quotes.
        final Pattern p = Pattern.compile("((?<![\\w-])" + name + "\\s*=\\s*\")("
                + NUM + ")(\")");
        final Matcher m = p.matcher(body);
        final StringBuffer sb = new StringBuffer();
        while (m.find()) {
            final double v = Double.parseDouble(m.group(2));
            final String repl = m.group(1) + trimNum(fn.applyAsDouble(v)) + m.group(3);
            m.appendReplacement(sb, Matcher.quoteReplacement(repl));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Skaliert und verschiebt alle Zahlenpaare der {@code points}-Attribute. */
    private static String mapPoints(final String body, final double s,
            final double dx, final double dy) {
        final Pattern p = Pattern.compile("(points\\s*=\\s*\")([^\"]*)(\")");
        final Matcher m = p.matcher(body);
        final StringBuffer sb = new StringBuffer();
        while (m.find()) {
            final String pts = m.group(2).trim();
            final StringBuilder out = new StringBuilder();
            if (!pts.isEmpty()) {
                final String[] coords = pts.split("[\\s,]+");
                for (int i = 0; i + 1 < coords.length; i += 2) {
                    double x;
                    double y;
                    try {
                        x = Double.parseDouble(coords[i]);
                        y = Double.parseDouble(coords[i + 1]);
                    } catch (final NumberFormatException ex) {
                        // Returns its input. If any pair in any points attribute fails to parse,
                        // no points attribute is changed, while attributes mapped before this call
                        // stay mapped.
                        return body; // defensiv: unveränderter Inhalt
                    }
                    if (out.length() > 0) out.append(' ');
                    // Output is rewritten as "x,y x,y" and a trailing odd coordinate is dropped.
                    // Example with s=2, dx=0, dy=100: "10,20" becomes "20,140".
                    out.append(trimNum(x * s + dx)).append(',').append(trimNum(y * s + dy));
                }
            }
            final String repl = m.group(1) + out + m.group(3);
            m.appendReplacement(sb, Matcher.quoteReplacement(repl));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ----------------------------------------------------------------------
    // posRoom-Transformation in sensoren.js / aktoren.js (String-Ebene)
    // ----------------------------------------------------------------------

    /**
     * Transformiert alle {@code posRoom}-Koordinaten einer sensoren.js bzw.
     * aktoren.js mit s·p+(dx,dy) – konsistent zur room.svg-Transformation.
     * Einträge ohne {@code posRoom}-Block bleiben unverändert.
     */
    private static void transformPosRoomFile(final String relPath, final double s,
            final double dx, final double dy, final Logger log) {
        try {
            if (!FileUtil.fileExistInSharedFolder(relPath)) return;
            final String js = FileUtil.readFile("file:^" + relPath);
            if (js == null || js.isEmpty()) return;

            final String jsonArr = JsonHelps.extractJsonFromAmdModule(js);
            final List<String> entries = JsonHelps.parseJsonArrayToStringList(jsonArr);
            if (entries == null || entries.isEmpty()) return;

            final List<String> out = new ArrayList<>(entries.size());
            int changed = 0;
            for (final String entry : entries) {
                final String posBlock = extractPosRoomBlock(entry);
                final Double x = posBlock == null ? null : extractNumberField(posBlock, "x");
                final Double y = posBlock == null ? null : extractNumberField(posBlock, "y");
                if (x == null || y == null) { out.add(entry); continue; }
                final double nx = x * s + dx;
                final double ny = y * s + dy;
                out.add(replacePosRoomXY(entry, nx, ny));
                changed++;
            }

            final String newJsonArr = JsonHelps.listToJsonArray(out);
            // Same fixed wrapper as in layoutPosRoomFile. The file is rewritten even when changed
            // is 0.
            final String content = "define(function () {\n"
                    + "    'use strict';\n"
                    + "    return " + newJsonArr + ";\n"
                    + "});\n";
            FileUtil.writeFile("file:^" + relPath, content, true);
            logFine(log, "[RoomViewBoxUtil] " + relPath + ": " + changed + " posRoom transformiert");
        } catch (final Exception e) {
            logWarning(log, "[RoomViewBoxUtil] posRoom-Transform fehlgeschlagen für "
                    + relPath + ": " + e.getMessage());
        }
    }

    /** Extrahiert den {@code "posRoom": { ... }}-Block mit balancierten Klammern. */
    private static String extractPosRoomBlock(final String entry) {
        if (entry == null) return null;
        final Matcher m = Pattern.compile("\"posRoom\"\\s*:\\s*\\{").matcher(entry);
        if (!m.find()) return null;
        // Starts on the opening brace, so depth becomes 1 at once and returns to 0 at the matching
        // brace. Returns null if the braces never balance.
        final int start = m.end() - 1; // auf { bleiben
        int depth = 0;
        for (int i = start; i < entry.length(); i++) {
            final char c = entry.charAt(i);
            if (c == '{') depth++;
            else if (c == '}') {
                depth--;
                if (depth == 0) return entry.substring(start, i + 1);
            }
        }
        return null;
    }

    /** Numerischer Feldwert in einem JSON-Blockfragment, {@code null} wenn fehlend. */
    private static Double extractNumberField(final String block, final String fieldName) {
        if (block == null) return null;
        final Matcher m = Pattern.compile("\"" + Pattern.quote(fieldName) + "\"\\s*:\\s*("
                + NUM + ")").matcher(block);
        if (!m.find()) return null;
        try { return Double.parseDouble(m.group(1)); } catch (final NumberFormatException e) { return null; }
    }

    /** Ersetzt {@code posRoom.x} und {@code posRoom.y} innerhalb {@code entry}. */
    private static String replacePosRoomXY(final String entry, final double tx, final double ty) {
        if (entry == null) return null;
        final Matcher m = Pattern.compile("\"posRoom\"\\s*:\\s*\\{").matcher(entry);
        if (!m.find()) return entry;
        final int blockStart = m.end() - 1;
        int depth = 0;
        int blockEnd = -1;
        for (int i = blockStart; i < entry.length(); i++) {
            final char c = entry.charAt(i);
            if (c == '{') depth++;
            else if (c == '}') {
                depth--;
                if (depth == 0) { blockEnd = i + 1; break; }
            }
        }
        // When the braces never balance, the entry is returned unchanged.
        if (blockEnd < 0) return entry;
        final String block = entry.substring(blockStart, blockEnd);

        // Only the first "x" and the first "y" inside the block are replaced, written back as
        // "x":value without spaces. A missing field is not added.
        String nb = block
                .replaceFirst("(\"x\"\\s*:\\s*)(" + NUM + ")",
                        java.util.regex.Matcher.quoteReplacement("\"x\":" + trimNum(tx)));
        nb = java.util.regex.Pattern.compile("(\"y\"\\s*:\\s*)(" + NUM + ")")
                .matcher(nb).replaceFirst(java.util.regex.Matcher.quoteReplacement("\"y\":" + trimNum(ty)));
        return entry.substring(0, blockStart) + nb + entry.substring(blockEnd);
    }

    /** Rundet auf 4 Nachkommastellen und lässt bei ganzen Zahlen das {@code .0} weg; NaN/Infinity ergibt "0". */
    private static String trimNum(final double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return "0";
        // Keeps four decimals: 1.23456 gives "1.2346", 2.0 gives "2" and -0.00001 gives "0".
        // Values below 0.001 come out in exponent form such as "1.0E-4". NUM accepts the exponent,
        // so such output can be read back.
        final double r = Math.round(v * 10000) / 10000.0;
        if (r == Math.floor(r) && Math.abs(r) < 1e15) {
            return Long.toString((long) r);
        }
        return Double.toString(r);
    }

    // ----------------------------------------------------------------------
    // kleine Utilities
    // ----------------------------------------------------------------------

    private static String readIfExists(final String relPath) throws Exception {
        // Existence is checked on the bare relative path, while the read uses the "file:^" form,
        // as writeFile does elsewhere.
        if (!FileUtil.fileExistInSharedFolder(relPath)) return null;
        return FileUtil.readFile("file:^" + relPath);
    }

    private static void logFine(final Logger log, final String msg) {
        if (log != null) log.fine(msg);
    }

    private static void logWarning(final Logger log, final String msg) {
        if (log != null) log.warning(msg);
    }
}
