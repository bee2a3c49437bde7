package ca.drarivia.bench.client.controller;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Processor;

/**
 * Drives a processor to the configured or realized state and waits until it gets there.
 */
class Realizer implements ControllerListener
{
    Integer                 stateLock = new Integer(0);
    boolean                 failed = false;

    /**
     * Returns true once the processor reaches the state. Returns false if it closes or the waiting
     * thread is interrupted.
     */
    public synchronized boolean waitForState(Processor p, int state)
    {
        p.addControllerListener(this);
        if(state == Processor.Configured)
            p.configure();
        else if(state == Processor.Realized)
            p.realize();

        // The state is checked while holding the lock that controllerUpdate notifies on, so a
        // change between the check and the wait is not missed.
        synchronized (stateLock)
        {
            while(p.getState() < state && !failed)
            {
                try
                {
                    stateLock.wait();
                } catch(InterruptedException ie)
                {
                    return false;
                }
            }//end while
        }

        if(failed)
            return false;
        else
            return true;
    }

    public void controllerUpdate(ControllerEvent ce)
    {
        if(ce instanceof ControllerClosedEvent)
            failed = true;
        // Every controller event wakes the waiter, which then reads the processor state again.
        if(ce instanceof ControllerEvent)
        {
            synchronized (stateLock)
            {
                stateLock.notifyAll();
            }
        }
    }
}//end class
