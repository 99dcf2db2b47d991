/*
 * Base for the values a Unit can hold. Subclasses report whether they are simple or a list,
 * whether they are empty, and their Long form, which is null for non-numeric kinds.
 */
package mtk.pml.ntv;

import mtk.util.Dumpable;
import mtk.util.Dumper;

public abstract class ValueBase	implements Dumpable
{
    public abstract boolean simple();
    public abstract boolean empty();
    public abstract Long longValue();

    @Override
    public String toString()
    {
	return(toCompactPml());
    }

    public String toFormattedPml()
    {
	return(toPml(true));
    }

    public String toCompactPml()
    {
	return(toPml(false));
    }

    public String toPml(boolean _formatted)
    {
	// Renders only this value, through a Dumper built with the negated flag.
	return(new Dumper(!_formatted).p(this).toString());
    }

}
