/*
 * Captures standard error while the test server starts and checks the registration log line, then
 * checks that the technique registry holds ids 101 to 112 and enhancements for seven listed base
 * ids.
 */
package fr.miribex.jjkf3.content;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.technique.engine.TechniqueRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class Jjkf3TechniquesTest {

    @Test
    void setUpRegistersAllTwelveTechniquesAndSevenEnhancements() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for an in-memory buffer only around Host.server(), and the finally
        // block puts it back even if startup throws.
        System.setErr(new PrintStream(log, true));
        try {
            Host.server();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Registered 12 technique(s) and 7 technique enhancement(s)"), log.toString());
        TechniqueRegistry registry = TechniqueRegistry.get();
        // rangeClosed(101, 112) covers twelve ids, the twelve techniques the log line counts.
        assertTrue(IntStream.rangeClosed(101, 112).allMatch(id -> registry.technique(id).isPresent()));
        assertTrue(IntStream.of(20, 1, 13, 10, 15, 2, 6).allMatch(id -> registry.enhancement(id).isPresent()));
    }
}
