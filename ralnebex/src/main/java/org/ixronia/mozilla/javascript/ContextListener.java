package org.ixronia.mozilla.javascript;

/**
 * The interface to support tracking of Context instances associated with
 * a ContextFactory.
 *
 */
public interface ContextListener extends ContextFactory.Listener
{
    /**
     * Notify about {@link Context} instance attaching to the current thread.
     * This will be called every time {@link Context#enter(Context)} is called.
     */
    void contextEntered(Context cx);

    /**
     * Notify about {@link Context#exit()} call.
     * When multiple {@link Context#enter(Context)} calls are made from the same
     * Java stack frame, this method will be called only for the last
     * {@link Context#exit()} call.
     */
    void contextExited(Context cx);
}
