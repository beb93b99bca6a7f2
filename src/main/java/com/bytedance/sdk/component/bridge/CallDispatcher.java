/*
 * Routes a named request to a registered handler and returns either a final answer or a pending
 * marker. Stateless handlers are looked up by name and answered at once with a serialized result.
 * Stateful calls are created fresh from a provider for each request, tracked in activeCalls, and
 * answered later through the listener. Before any handler runs, a policy is resolved: it is fixed
 * to PRIVATE in private mode and otherwise comes from the router. A null policy throws
 * CallException(-1), and a Rejection during dispatch is answered at once as an error.
 */
package com.bytedance.sdk.component.bridge;

import com.xshield.dc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

class CallDispatcher implements RouterClient.Bridge {

    private final CallRouter router;
    private final CallMonitor monitor;
    private final Serializer serializer;
    private final CallListener listener;
    private final boolean loggingEnabled;
    private final boolean privateMode;

    /**
     * Stateless and raw handlers keyed by request name; registering the same name again replaces
     * the earlier handler.
     */
    private final Map<String, AbstractCall> handlers = new HashMap<String, AbstractCall>();
    /**
     * Factories for stateful calls; each dispatch creates a new instance, so requests never share
     * one call object.
     */
    private final Map<String, StatefulCall.Provider> statefulProviders = new HashMap<String, StatefulCall.Provider>();
    /**
     * Stateful calls that have started but not yet completed or failed; reset cancels every one of
     * them.
     */
    private final Set<StatefulCall> activeCalls = new HashSet<StatefulCall>();

    CallDispatcher(DispatcherConfig config, CallListener listener, CallRejectedException rejection) {
        this.listener = listener;
        this.serializer = config.serializer;
        // The router gets the rejection source here, then a back-reference to this dispatcher and
        // the default request.
        this.router = new CallRouter(rejection, config.context, config.resolver);
        this.router.setDispatcher(this);
        this.router.setDefaults(config.request);
        this.monitor = config.monitor;
        this.loggingEnabled = config.loggingEnabled;
        this.privateMode = config.privateMode;
    }

    CallResult dispatch(CallRequest request, CallContext context) throws Exception {
        // Lookup order: a registered stateless or raw handler first, then a stateful provider; if
        // neither matches the name, the method returns null.
        AbstractCall call = handlers.get(request.name);
        try {
            if (call != null) {
                CallPolicy policy = resolvePolicy(context.policyKey, call);
                // The policy is stored on the context so the handler can read it during the call.
                context.policy = policy;
                // A null policy means routing denied the call, so CallException(-1) is thrown
                // instead of running the handler.
                if (policy == null) {
                    throw new CallException(-1);
                }

                if (call instanceof StatelessCall) {
                    return invokeStateless(request, (StatelessCall) call, context);
                }

                if (call instanceof RawCall) {
                    return invokeRaw(request, (RawCall) call, policy);
                }
            }

            // A handler that is neither stateless nor raw also falls through to this provider
            // lookup.
            StatefulCall.Provider provider = statefulProviders.get(request.name);
            if (provider != null) {
                call = provider.create();
                // Provider-made calls never pass through registerStateless, so their name is set
                // here from the request.
                call.setName(request.name);
                context.policy = resolvePolicy(context.policyKey, call);
                if (context.policy != null) {
                    return invokeStateful(request, (StatefulCall) call, context);
                }

                ((StatefulCall) call).finish();
                throw new CallException(-1);
            }
        } catch (CallRejectedException.Rejection e) {
            // The refusal is the final answer, so the caller is not left waiting.
            return new CallResult(true, ResultFactory.error(e));
        }
        // Neither a handler nor a provider exists for this name; returning null tells the caller
        // the request was not handled.
        return null;
    }

    void registerStateless(String name, StatelessCall<?, ?> call) {
        call.setName(name);
        handlers.put(name, call);
    }

    void registerStateful(String name, StatefulCall.Provider provider) {
        statefulProviders.put(name, provider);
    }

    void reset() {
        // Calls are cancelled before the sets are cleared, so late callbacks from these instances
        // are refused by their active check.
        for (StatefulCall call : activeCalls) {
            call.cancel();
        }
        activeCalls.clear();
        handlers.clear();
        statefulProviders.clear();
        router.detach(this);
    }

    private CallResult invokeStateless(CallRequest request, StatelessCall call, CallContext context) throws Exception {
        // Params are decoded to the handler's first generic type argument, and the returned object
        // is serialized; success true marks this as the final answer.
        Object result = call.invoke(decodeArgument(request.params, call), context);
        return new CallResult(true, ResultFactory.of(serializer.serialize(result)));
    }

    private CallResult invokeStateful(final CallRequest request, final StatefulCall call, final CallContext context) throws Exception {
        // The call is added before start, so a callback fired synchronously inside start removes
        // it, not a call that was never added. If decoding or start throws, it is finished and
        // removed before the exception goes on.
        activeCalls.add(call);
        try {
            call.start(decodeArgument(request.params, call), context, new StatefulCall.Callback() {
                @Override
                public void complete(Object result) {
                    activeCalls.remove(call);
                    // With no listener the result is dropped.
                    if (listener == null) return;
                    listener.onResult(ResultFactory.of(serializer.serialize(result)), request);
                }

                @Override
                public void fail(Throwable e) {
                    activeCalls.remove(call);
                    if (listener == null) return;
                    listener.onResult(ResultFactory.error(e), request);
                }
            });
        } catch (Exception e) {
            activeCalls.remove(call);
            call.finish();
            throw e;
        }
        // The real answer reaches the caller later through the listener; this result only signals
        // that the call is pending.
        return new CallResult(false, ResultFactory.pending());
    }

    private CallResult invokeRaw(CallRequest request, RawCall call, CallPolicy policy) throws Exception {
        new RawInvoker(request.name, policy,
                new RawInvoker.Callback() {
                });
        return new CallResult(false, ResultFactory.pending());
    }

    private Object decodeArgument(String params, AbstractCall call) throws JSONException {
        // For a handler declared as extends StatelessCall<Params, Out>, this yields Params, the
        // type the JSON params are decoded into.
        Type type = getTypeArguments(call)[0];
        return serializer.deserialize(params, type);
    }

    // In private mode every call gets the PRIVATE policy.
    private CallPolicy resolvePolicy(String policyKey, AbstractCall call) {
        // Private mode bypasses the router entirely.
        if (privateMode) {
            return CallPolicy.PRIVATE;
        }
        return router.route(loggingEnabled, policyKey, call);
    }

    // Generic type arguments declared by the object's superclass.
    private static Type[] getTypeArguments(Object obj) {
        // Only the direct superclass is read; if it is not parameterized, the cast below throws
        // ClassCastException.
        Type type = obj.getClass().getGenericSuperclass();
        if (type == null) {
            throw new IllegalStateException(dc.Ɏȏ̑̌(-1716362558));
        }
        return ((ParameterizedType) type).getActualTypeArguments();
    }

    /**
     * Outcome of dispatch: success true means payload is the final answer, false means payload is
     * a pending marker.
     */
    static final class CallResult {
        boolean success;
        String payload;

        private CallResult(boolean success, String payload) {
            this.success = success;
            this.payload = payload;
        }
    }
}
