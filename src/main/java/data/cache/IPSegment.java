/*
 * Represents an inclusive range of addresses as longs, ordered so that overlapping ranges compare
 * equal; a single-address segment used as a TreeMap key therefore finds the range that contains
 * it.
 */
package data.cache;

class IPSegment implements Comparable<IPSegment> {
    Long starpIP;
    Long endIP;

    public IPSegment(Long sIP, Long eIP) {
        this.starpIP = sIP;
        this.endIP = eIP;
    }


    public IPSegment(String sIP, String eIP) {
        this.starpIP = ServerAddrCache.convertIP2Long(sIP);
        this.endIP = ServerAddrCache.convertIP2Long(eIP);
    }

    public IPSegment(Long ip) {
        this.endIP = ip;
        this.starpIP = ip;
    }

    public IPSegment(String ip) {
        this.starpIP = this.endIP = ServerAddrCache.convertIP2Long(ip);
    }

    /**
     * Example: range [10,20] against single 15 gives 0 because neither lies wholly before the
     * other; against 25 gives -1; against 5 gives 1.
     */
    public int compareTo(IPSegment obj) {
        if (null != obj) {
            if (this.endIP < obj.starpIP) {
                return -1;
            } else if (this.starpIP > obj.endIP) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    public int hashCode() {
        return super.hashCode();
    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
