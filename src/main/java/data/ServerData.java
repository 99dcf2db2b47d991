/*
 * Holds one server's address, name, id, credentials and group; equality and hashing use only name,
 * ip and port, so two entries for the same endpoint match even when id, password or group differ.
 */
package data;

public class ServerData {
    public String ip;
    public int port;
    public String name;

    /**
     * Starts at Integer.MIN_VALUE until a caller assigns an id.
     */
    public int serverID = Integer.MIN_VALUE;
    public String pwd;
    public String salt;
    public String serverGroup;


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ServerData)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (this.name.equals(((ServerData) obj).name) &&
                this.ip.equals(((ServerData) obj).ip) &&
                this.port == ((ServerData) obj).port) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String s = this.name + this.ip + this.port;
        return s.hashCode();
    }
}
