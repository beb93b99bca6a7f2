/*
 * Checks that a StatefulCall hands only its first outcome to the callback. Later complete or fail
 * calls, and a start after cancel, are logged under the Reporter tag and do not reach the
 * callback. The shared outcomes list gathers results and throwables in arrival order, so each
 * assertion reads the whole history of the test so far.
 */
package com.bytedance.sdk.component.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatefulCallTest {

    private final List<Object> outcomes = new ArrayList<>();

    /**
     * Results and failures go into the one list, so they share a single order and one count covers
     * both kinds.
     */
    private final StatefulCall.Callback callback = new StatefulCall.Callback() {
        public void complete(Object result) {
            outcomes.add(result);
        }

        public void fail(Throwable e) {
            outcomes.add(e);
        }
    };

    /** Answers its params at once, or fails when they are "fail". */
    private static class EchoCall extends StatefulCall<String, String> {
        @Override
        protected void execute(String params, CallContext request) {
            if ("fail".equals(params)) {
                // This path fails without a throwable, and the test below expects a null entry in
                // outcomes from it.
                failSilently();
            } else {
                complete(params);
            }
        }
    }

    @Test
    public void firstOutcomeOnlyReachesCallback() throws Exception {
        EchoCall call = new EchoCall();
        call.setName("echo");
        call.start("hi", new CallContext(), callback);
        call.complete("again");
        call.fail(new Exception());
        assertEquals(List.of("hi"), outcomes);
        // There are two log entries, one for the late complete and one for the late fail, and the
        // first carries an IllegalStateException.
        assertEquals(2, ShadowLog.getLogsForTag("Reporter").size());
        assertTrue(ShadowLog.getLogsForTag("Reporter").get(0).throwable instanceof IllegalStateException);

        EchoCall failing = new EchoCall();
        failing.start("fail", new CallContext(), callback);
        assertEquals(2, outcomes.size());
        assertEquals(null, outcomes.get(1));

        EchoCall cancelled = new EchoCall();
        // Cancelling before start means start delivers nothing: the outcome count stays at 2 and
        // the Reporter log grows from 2 entries to 3.
        cancelled.cancel();
        cancelled.start("late", new CallContext(), callback);
        assertEquals(2, outcomes.size());
        assertEquals(3, ShadowLog.getLogsForTag("Reporter").size());
    }
}
