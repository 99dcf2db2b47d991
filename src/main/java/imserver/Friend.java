/*
 * Declares an empty public class Friend with no fields or methods.
 */
package imserver;

public class Friend {

}
