/*
 * Base class for calls that answer asynchronously. The dispatcher calls start with the decoded
 * params, the context and a callback. The subclass's execute then does the work and later calls
 * complete or fail once. After the first outcome, or after cancel, finish marks the instance
 * inactive. Any further complete or fail is then sent to Reporter as an IllegalStateException
 * instead of reaching the callback.
 */
package com.bytedance.sdk.component.bridge;

import com.xshield.dc;

public abstract class StatefulCall<P, R> extends AbstractCall<P, R> {

    /**
     * Only finish sets this to false and nothing sets it back, so each instance handles a single
     * request.
     */
    private boolean active = true;

    private CallContext request;

    private Callback callback;

    public interface Provider {
        StatefulCall create();
    }

    interface Callback {
        void complete(Object result);

        void fail(Throwable e);
    }

    /**
     * The callback runs before finish, so a second complete from inside the callback still passes
     * the active check.
     */
    protected final void complete(R result) {
        if (checkActive()) {
            callback.complete(result);
            finish();
        }
    }

    protected final void fail(Throwable e) {
        if (checkActive()) {
            callback.fail(e);
            finish();
        }
    }

    protected final void failSilently() {
        // The callback receives a null throwable.
        fail(null);
    }

    protected void finish() {
        active = false;
        request = null;
    }

    void start(P params, CallContext request, Callback callback) throws Exception {
        // The context and callback are stored before execute, so execute may call complete
        // synchronously.
        this.request = request;
        this.callback = callback;
        execute(params, request);
    }

    void cancel() {
        finish();
    }

    private boolean checkActive() {
        if (!active) {
            IllegalStateException e = new IllegalStateException(dc.Ǔ͍̑͑(-462359080) + getName() + dc.ʌǒȏ_(455281121) + hashCode());
            Reporter.report(e);
            return false;
        }
        return true;
    }

    protected abstract void execute(P params, CallContext request) throws Exception;
}
