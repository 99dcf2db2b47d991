/*
 * Runs a subclass's work as a thread with lifecycle hooks. run calls onBirth once, repeats onLoop
 * while the flag is set and onLoop returns true, then calls onDeath, which also runs when onBirth
 * fails. close clears the flag, calls onStop and waits for the thread to end.
 */
package mtk.util;

import comm.udp.UDPEnv;

import mtk.log.Logger;

import org.apache.log4j.Level;

abstract public class SimpleThread extends Thread implements Dumpable {
    /**
     * The field is volatile, so the loop sees the flag once close clears it from another thread.
     */
    private volatile boolean running_ = true;
    public SimpleThread(String _name) {
        super(_name);
    }
    public void run() {
        if (onBirth_i()) {
            while (running_) {
                try {
                    if (!onLoop_i()) {
                        break;
                    }
                } catch (Exception e) {
                    UDPEnv.log(Level.ERROR, "SimpleThread.run() ", e);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                }
            }
        }
        onDeath_i();
    }
    /**
     * Must be called from another thread, since join on the thread itself would never return; the
     * flag only takes effect after the current onLoop returns.
     */
    public void close() {
        running_ = false;
        onStop_i();
        try {
            if (Logger.isInfoOn())
                Logger.info("waiting thread stop...");
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    public boolean running() {
        return running_;
    }
    public String name() {
        StringBuilder s = new StringBuilder(64);
        s.append(getName());
        s.append("{");
        s.append(getId());
        s.append("}");
        return s.toString();
    }
    private boolean onBirth_i() {
        if (Logger.isInfoOn())
            Logger.info(name() + " thread begin");
        boolean ok = onBirth();
        if (!ok && Logger.isInfoOn())
            Logger.info(name() + " thread begin failure");
        return ok;
    }
    private void onDeath_i() {
        if (Logger.isInfoOn())
            Logger.info(name() + " thread end");
        onDeath();
    }
    private boolean onLoop_i() {
        boolean ok = onLoop();
        if (!ok && Logger.isInfoOn())
            Logger.info(name() + " thread loop broken");
        return ok;
    }
    private void onStop_i() {
        onStop();
    }
    protected void onStop() {}
    protected boolean onBirth() {return true;}
    protected void onDeath() {}
    protected abstract boolean onLoop();
    public String toString() {
        return super.toString();
    }
    public void dump(Dumper _os) {
        _os.enter(this.getClass().getName());
        _os.write("name", getName());
        _os.write("id", getId());
        _os.write("running_", running_);
        _os.leave();
    }
}
