/*
 * A long counter whose every read and update holds the object's lock, so updates from several
 * threads do not interleave.
 */
package mtk.util;

public class Atomic {
    private long value;
    public Atomic() {
        this(0);
    }
    public Atomic(long value) {
        super();
        this.value = value;
    }
    synchronized public long get() {
        return value;
    }
    synchronized public void set(long value) {
        this.value = value;
    }
    /**
     * add, sub, inc and dec return the value after the change, so inc on 5 gives 6.
     */
    synchronized public long add(long value) {
        this.value += value;
        return this.value;
    }
    synchronized public long sub(long value) {
        this.value -= value;
        return this.value;
    }
    synchronized public long inc() {
        ++value;
        return value;
    }
    synchronized public long dec() {
        --value;
        return value;
    }
}
