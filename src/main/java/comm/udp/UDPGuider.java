/*
 * Declares an empty package-private class with no members.
 */
package comm.udp;

class UDPGuider {
}
