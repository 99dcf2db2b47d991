package mtk.nbr;

import java.util.List;

import mtk.base.Istr;
import mtk.util.Dumpable;

// All supported data in NBR is either simple data type or a container for key-values

public interface ValueBase extends Dumpable {

    /*! Value or Container
    */
    boolean simple();

    /*! Check if value by tag id is present
    */
    boolean has(int _tag);

    /*! Returns the value by tag id or null if not found
    */
    ValueBase get(int _tag);

    /**
     * Payload of a simple value; null for containers.
     */
    Istr value_string();
    /**
     * Items of a container in stream order; null for simple values.
     */
    List<ValueItem> value_list();

}
