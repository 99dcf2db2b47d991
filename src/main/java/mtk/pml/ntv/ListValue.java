/*
 * Holds an ordered list of child units plus a name index over the named ones.
 */
package mtk.pml.ntv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mtk.util.Dumper;

public class ListValue extends ValueBase
{
    private List<Unit>		data_;
    private Map<String, Unit>	map_;

    public ListValue()
    {
	data_ = new ArrayList<Unit>();
	map_ = new TreeMap<String, Unit>();
    }

    public boolean simple()
    {
	return(false);
    }

    @Override
    public boolean empty()
    {
	return(size() == 0);
    }

    public Long longValue()
    {
	return(null);
    }

    public int size()
    {
	return(data_ == null ? 0 : data_.size());
    }

    public List<Unit> data()
    {
	return(data_);
    }

    /**
     * Null units are ignored. Every other unit joins the list, but only named ones enter the
     * index; with a repeated name the list keeps both and the index points at the later one.
     */
    public void add(Unit _u)
    {
	if(_u != null)
	{
	    data_.add(_u);
	    if(!_u.nameIsEmpty())
		map_.put(_u.name(), _u);
	}
    }

    public Unit get(String _name)
    {
	// A null name returns null before it reaches the TreeMap.
	if(_name == null)
	    return(null);
	return(map_.get(_name));
    }

    public void dump(Dumper _os)
    {
	// Children are written in insertion order, each without a separate name argument.
	_os.enter(null, false);
	for(Unit i: data_)
	    _os.write(null, i);
	_os.leave();
    }
}
