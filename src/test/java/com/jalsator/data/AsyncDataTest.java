/*
 * Plain JUnit tests for AsyncDataHandler, AsyncDataMultiHandler and CommandMap. Recorder appends
 * its name plus one letter per callback: S started, P progress, + success, - failure, C cancel, F
 * finished. Each test then compares the call order and the public state fields against the
 * expected log.
 */
package com.jalsator.data;

import com.jalsator.commands.CommandMap;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

/** L2: async data handlers and their fan-out; L3: the command map. */
public class AsyncDataTest
{
    static class Recorder extends AsyncDataHandler
    {
        final String name;
        final StringBuilder log;
        boolean throwOnSuccess;
        Recorder(String name, StringBuilder log) { this.name = name; this.log = log; }
        @Override public void onStarted() { log.append(name).append('S'); }
        @Override public void onProgressChanged(float v, float t, String l) { log.append(name).append('P'); }
        @Override public void onSucceeded(Object d)
        {
            log.append(name).append('+');
            // Lets a test make a child throw from its own success callback.
            if (throwOnSuccess) throw new IllegalStateException();
        }
        @Override public void onFailed(Throwable e) { log.append(name).append('-'); }
        @Override public void onCanceled() { log.append(name).append('C'); }
        @Override public void onFinished() { log.append(name).append('F'); }
    }

    @Test
    public void handlerRunsStartProgressSuccessAndFinish()
    {
        StringBuilder log = new StringBuilder();
        Recorder h = new Recorder("", log);
        h.dispatchStarted();
        // Only processing is set while running; finished and succeeded wait for the outcome.
        assertTrue(h.processing && !h.finished && !h.succeeded);
        h.dispatchProgress(5, 10, "half");
        assertEquals(5f, h.progressValue, 0);
        assertEquals("half", h.progressLabel);
        h.dispatchSuccessAndFinished("done");
        // Finish always comes after the outcome: "+" before "F".
        assertEquals("SP+F", log.toString());
        assertTrue(h.succeeded && h.finished && !h.processing);
        assertEquals("done", h.data);
    }

    @Test
    public void errorCancelAndMultiHandlerFanOut()
    {
        StringBuilder log = new StringBuilder();
        Recorder h = new Recorder("", log);
        Throwable error = new Exception();
        h.dispatchStarted();
        h.dispatchErrorAndFinished(error);
        assertTrue(h.finished && !h.succeeded && !h.processing);
        assertSame(error, h.data);
        // Cancelling after a finish clears finished and data, and still calls onCanceled.
        h.dispatchCancel();
        assertTrue(!h.finished && h.data == null);
        assertEquals("S-FC", log.toString());

        log.setLength(0);
        AsyncDataMultiHandler multi = new AsyncDataMultiHandler();
        Recorder a = new Recorder("a", log), b = new Recorder("b", log);
        multi.add(a);
        multi.add(b);
        // Although a is added twice, the log shows each child once, with b reached before a.
        multi.add(a);
        multi.dispatchStarted();
        multi.dispatchSuccessAndFinished(7);
        // Each phase goes to every child before the next phase starts: all starts, then all
        // successes, then all finishes.
        assertEquals("bSaSb+a+bFaF", log.toString());
        assertTrue(a.succeeded && a.finished && b.data.equals(7));

        // A child failing on success turns the result into a failure for every child; the list
        // is emptied on finish, so a later run reaches nobody.
        log.setLength(0);
        multi.add(a);
        multi.add(b);
        b.throwOnSuccess = true;
        multi.dispatchSuccessAndFinished(8);
        assertEquals("b+b-a-bFaF", log.toString());
        assertFalse(a.succeeded);
        assertTrue(a.data instanceof IllegalStateException);
        log.setLength(0);
        multi.dispatchSuccessAndFinished(9);
        // The children were cleared on the previous finish, so nothing is logged.
        assertEquals("", log.toString());
    }

    @Test
    public void commandMapRunsTheNamedCommandAndSwallowsItsFailure()
    {
        ArrayList<Object> ran = new ArrayList<>();
        CommandMap map = new CommandMap();
        // ran::add serves as the ICommand, recording the payload.
        map.add("go", ran::add);
        map.add("boom", data -> { throw new IllegalStateException(); });
        map.execute("go", 1);
        map.execute("boom", 2);
        map.execute("unknown", 3);
        // Adding under an existing name replaces the command.
        map.add("go", data -> ran.add("replaced " + data));
        map.execute("go", 4);
        map.remove("go");
        map.execute("go", 5);
        map.add("go", ran::add);
        map.removeAll();
        map.execute("go", 6);
        // Only payloads 1 and 4 ran: the throwing command is swallowed, an unknown name does
        // nothing, and remove and removeAll stop the later runs.
        assertEquals(2, ran.size());
        assertEquals(1, ran.get(0));
        assertEquals("replaced 4", ran.get(1));
    }
}
