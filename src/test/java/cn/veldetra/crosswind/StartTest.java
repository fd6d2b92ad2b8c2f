package cn.veldetra.crosswind;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void serverStartsAndRunsInfo() {
        TestServer s = TestServer.start(null, null);
        assertTrue(s.run("crosswind info").contains("Sable: Crosswind"));
    }
}
