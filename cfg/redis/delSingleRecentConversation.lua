-- Removes one conversation from the recent conversations of a user (key layout: addRecentConversation.lua).
-- KEYS: user id, conversation id
local user, conv = KEYS[1], KEYS[2]
local msgidKey = 'ES:RC_MSGID:' .. user
local msgid = redis.call('HGET', msgidKey, conv)
if msgid and redis.call('HINCRBY', 'ES:RC_HOLDER:', msgid, -1) <= 0 then
	redis.call('HDEL', 'ES:RC_HOLDER:', msgid)
	redis.call('HDEL', 'ES:RC_BEAN:', msgid)
end
redis.call('ZREM', 'ES:RC_ACCOUNT:' .. user, conv)
redis.call('HDEL', msgidKey, conv)
redis.call('HDEL', 'ES:RC_DEL:' .. user, conv)
redis.call('HDEL', 'ES:RC_READ:' .. user, conv)
