-- Removes all recent conversations of a user (key layout: addRecentConversation.lua).
-- KEYS: user id
local user = KEYS[1]
local msgidKey = 'ES:RC_MSGID:' .. user
for _, msgid in ipairs(redis.call('HVALS', msgidKey)) do
	if redis.call('HINCRBY', 'ES:RC_HOLDER:', msgid, -1) <= 0 then
		redis.call('HDEL', 'ES:RC_HOLDER:', msgid)
		redis.call('HDEL', 'ES:RC_BEAN:', msgid)
	end
end
redis.call('DEL', 'ES:RC_ACCOUNT:' .. user, msgidKey, 'ES:RC_DEL:' .. user, 'ES:RC_READ:' .. user)
