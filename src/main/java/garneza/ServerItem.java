package garneza;

/**
 * IMGServer 使用的服务器项，同 imserver.ServerItem。
 */
public class ServerItem extends imserver.ServerItem {
}
