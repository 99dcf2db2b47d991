/*
 * Lets an object write its own contents into a Dumper.
 */
package mtk.util;

public interface Dumpable {
    public void dump(Dumper _os);
}
