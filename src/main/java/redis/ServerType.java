/*
 * Server type tags; ES and AP open the key prefixes built in RedisConstants.
 */
package redis;

enum ServerType {
	ES, AP, MA, PBN
}
