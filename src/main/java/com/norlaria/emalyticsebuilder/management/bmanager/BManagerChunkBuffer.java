package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Accumulates multi-chunk payloads.
 *
 * <p>Large JSON payloads arrive as {@code chunkIndex} / {@code totalChunks}
 * frames. This class holds the in-memory accumulation buffer for each entry and
 * reports when all chunks have arrived.
 *
 * <p>Not synchronized.
 */
public final class BManagerChunkBuffer {

    /** Per-entry accumulation state. */
    private static final class State {
        StringBuilder buf      = new StringBuilder();
        /**
         * An expected value of -1 means chunk 0 has not arrived for the current run, so received,
         * which is always at least 1 here, can never match it.
         */
        int           expected = -1;
        int           received = 0;
    }

    /**
     * Each entry name reassembles independently. Its State stays in the map after completion and
     * is reset for reuse.
     */
    private final Map<String, State> buffers = new HashMap<>();

    /**
     * Appends one chunk frame.
     *
     * <p>Returns {@link Optional#empty()} while more chunks are still expected.
     * Returns {@link Optional#of(Object)} with the fully reassembled data string
     * once the number of received chunks equals the expected total. The buffer
     * for this entry is cleared automatically in that case.
     *
     * @param name    the queue-entry name
     * @param payload the raw JSON slot value containing
     *                {@code chunkIndex}, {@code totalChunks}, and {@code data}
     * @return the complete reassembled data on the final chunk, empty otherwise
     */
    public Optional<String> append(String name, String payload) {
        String chunkIndexStr  = JsonHelps.extractValue(payload, "chunkIndex");
        String totalChunksStr = JsonHelps.extractValue(payload, "totalChunks");
        String data           = JsonHelps.extractValue(payload, "data");

        // A frame missing any of the three fields is ignored and does not count toward the total.
        if (chunkIndexStr == null || totalChunksStr == null || data == null) {
            return Optional.empty();
        }

        int i, total;
        try {
            i     = Integer.parseInt(chunkIndexStr);
            total = Integer.parseInt(totalChunksStr);
        } catch (NumberFormatException e) {
            return Optional.empty();
        }

        State s = buffers.computeIfAbsent(name, k -> new State());
        // Chunk 0 starts a fresh run and discards any partial data for this name. Only index 0 is
        // checked; other frames are appended and counted in arrival order.
        if (i == 0) {
            s.buf      = new StringBuilder();
            s.expected = total;
            s.received = 0;
        }

        s.buf.append(data);
        s.received++;

        // For example, with totalChunks 3, the third accepted frame after chunk 0 returns the
        // concatenation. A total of 1 completes on chunk 0 itself, and a total of 0 or less never
        // completes.
        if (s.received == s.expected) {
            String complete = s.buf.toString();
            // Reset so the entry can be reused if the same name arrives again.
            s.buf      = new StringBuilder();
            s.expected = -1;
            s.received = 0;
            return Optional.of(complete);
        }

        return Optional.empty();
    }

    /**
     * Convenience wrapper that validates the chunk frame, drives
     * {@link #append(String, String)}, and — when the final chunk arrives —
     * calls {@code onComplete} with the reassembled data string.
     *
     * <p>Returns a confirmation with {@code chunkReceived} and {@code totalChunks}
     * only for non-final chunks. The final-chunk result is owned by
     * {@code onComplete}.
     *
     * @param name       the queue-entry name
     * @param payload    the raw JSON slot value for the chunk frame
     * @param onComplete called with the complete reassembled data on the last chunk;
     *                   the returned {@link String} is used as the result
     * @return a response JSON string, or {@code null} if the frame is invalid
     */
    public String handle(String name, String payload,
                         Function<String, String> onComplete) {
        String chunkIndexStr  = JsonHelps.extractValue(payload, "chunkIndex");
        String totalChunksStr = JsonHelps.extractValue(payload, "totalChunks");
        if (chunkIndexStr == null || totalChunksStr == null) return null;

        int i, total;
        try {
            i     = Integer.parseInt(chunkIndexStr);
            total = Integer.parseInt(totalChunksStr);
        } catch (NumberFormatException e) {
            return null;
        }

        // onComplete runs only on the final chunk, and its return value becomes the response.
        Optional<String> complete = append(name, payload);
        if (complete.isPresent()) {
            return onComplete.apply(complete.get());
        }
        // The confirmation echoes the index and total parsed from this frame.
        return JsonHelps.getResponsJson(
            new String[][]{
                {"chunkReceived", String.valueOf(i)},
                {"totalChunks",   String.valueOf(total)}
            });
    }
}
