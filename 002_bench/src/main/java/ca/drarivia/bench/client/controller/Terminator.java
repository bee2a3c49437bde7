package ca.drarivia.bench.client.controller;

/**
 * An interface to provide functionality to the client to shut down the application gracefully.
 * Once a classes method is invoked, its shutdown task should be performed immediately.
 */
public interface Terminator
{
    /**
     * shuts down all services, threads, connections, GUI components and peripherals
     */
    public abstract void terminateAll();
}
