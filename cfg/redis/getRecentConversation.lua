-- Ids of the last messages of the conversations of a user changed after a time, newest first;
-- an id ends with "del" when the user deleted that message (key layout: addRecentConversation.lua).
-- KEYS: user id, time (ms)
local user = KEYS[1]
local msgidKey = 'ES:RC_MSGID:' .. user
local result = {}
for _, conv in ipairs(redis.call('ZREVRANGEBYSCORE', 'ES:RC_ACCOUNT:' .. user, '+inf', '(' .. KEYS[2])) do
	local msgid = redis.call('HGET', msgidKey, conv)
	if msgid then
		if redis.call('HGET', 'ES:RC_DEL:' .. user, conv) == msgid then
			msgid = msgid .. 'del'
		end
		result[#result + 1] = msgid
	end
end
return result
